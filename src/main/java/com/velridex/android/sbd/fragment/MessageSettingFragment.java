/*
 * Message-receive switch on the account screen. onResume shows the setting stored on the device
 * through User. Each user toggle sends 1 (receive) or 0 (shield) to the server. A successful reply
 * redraws the switch from the value the server returns and stores that value locally; a failure
 * shows the server's message. The host must be an AccountActivity because of the cast.
 */
package com.velridex.android.sbd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.activity.AccountActivity;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.business.User;

import java.io.IOException;

/**
 * 消息设置页 将用户在该页面的操作传输给服务器
 */
public class MessageSettingFragment extends Fragment {

	private AccountActivity accountActivity;
	private CheckBox receiveOrShieldCb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountActivity = (AccountActivity) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_setting, container, false);
		init(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		User user = new User(accountActivity);
		// Reads the stored value on every resume, so the switch shows the latest saved setting.
		initStatus(user.getMsgSet());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void init(View view) {
		receiveOrShieldCb = (CheckBox) view.findViewById(R.id.message_setting_frg_receive_or_shield_cb);
		receiveOrShieldCb.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
	}

	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked maps to 1 (receive) and unchecked maps to 0 (shield).
			if (isChecked) {
				informationSetting(1);
			} else {
				informationSetting(0);
			}
		}

	}

	/**
	 * 消息设置
	 * 
	 * @param msgSet
	 *            0:屏蔽 1：接收
	 */
	private void informationSetting(int msgSet) {
		new BaseTask<Integer, Void, JsonResult>(accountActivity, R.string.loading) {
			@Override
			protected JsonResult doInBack(Integer... params) throws HttpException, IOException, TaskResultException {
				// params[0] is the msgSet passed to execute below.
				return CRApplication.getApp().informationSetting(accountActivity, params[0]);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				if (data.isSuccess()) {
					// The switch follows the value the server sends back, not the one requested.
					// If 1 is sent but 0 is returned, the switch turns back off.
					int msgSet = data.getRecord().optJSONObject("userReInfo").optInt("msgSet");
					initStatus(msgSet);

					// The confirmed value is stored so the next onResume shows it.
					new User(accountActivity).setMsgSet(msgSet);
				} else {
					Toast.makeText(accountActivity, data.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}.execute(msgSet);
	}

	private void initStatus(int msgSet) {
		// The checked state follows the drawable with the change listener off, so showing a
		// setting sends nothing. Values other than 0 and 1 leave the switch as it is.
		receiveOrShieldCb.setOnCheckedChangeListener(null);
		if (1 == msgSet) {
			receiveOrShieldCb.setChecked(true);
			receiveOrShieldCb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_switch_on, 0);
		} else if (msgSet == 0){
			receiveOrShieldCb.setChecked(false);
			receiveOrShieldCb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_switch_off, 0);
		}
		// A fresh listener instance is attached once the state has been drawn.
		receiveOrShieldCb.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
	}
}
