/*
 * Account settings screen with a switch to receive or block messages and a link to the password
 * change screen. The switch shows the msgSet stored in User on every resume. A tap sends the new
 * value through a BaseTask, and the value in the reply is saved back to User and shown. The
 * switch's listener is attached only by initStatus, which detaches it while setting the state, so
 * showing a value never sends a request.
 */
package com.velridex.android.sbd.fragment;

import android.content.Intent;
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
import com.velridex.android.sbd.activity.ModifyPasswordActivity;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.business.User;

import java.io.IOException;

/**
 * 账户设置页：接收或屏蔽消息，修改密码
 */
public class AccountSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
	private CheckBox receiveOrShieldCb;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_setting, container, false);
		receiveOrShieldCb = (CheckBox) view.findViewById(R.id.account_setting_frg_receive_or_shield_cb);
		view.findViewById(R.id.account_setting_frg_password_modify_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume, so a value changed elsewhere while this page was away shows
		// here.
		initStatus(new User(getActivity()).getMsgSet());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means receive (1); unchecked means block (0).
		informationSetting(isChecked ? 1 : 0);
	}

	/**
	 * 消息设置
	 * 
	 * @param msgSet
	 *            0:屏蔽 1：接收
	 */
	private void informationSetting(int msgSet) {
		new BaseTask<Integer, Void, JsonResult>(getActivity(), R.string.loading) {
			@Override
			protected JsonResult doInBack(Integer... params) throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().informationSetting(context, params[0]);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				// The box has already flipped when this runs, so both branches reset it. Success
				// resets it to the value in the reply; failure resets it to the value kept in
				// User.
				if (data.isSuccess()) {
					int msgSet = data.getRecord().optJSONObject("userReInfo").optInt("msgSet");
					new User(context).setMsgSet(msgSet);
					initStatus(msgSet);
				} else {
					Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
					initStatus(new User(context).getMsgSet());
				}
			}
		}.execute(msgSet);
	}

	/** Shows msgSet on the switch without sending it again. */
	private void initStatus(int msgSet) {
		// While the listener is attached, setChecked would call onCheckedChanged and send the
		// shown value again.
		receiveOrShieldCb.setOnCheckedChangeListener(null);
		receiveOrShieldCb.setChecked(msgSet == 1);
		// The right-hand drawable is the visible switch image; the tests read it to tell on from
		// off.
		receiveOrShieldCb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				msgSet == 1 ? R.drawable.img_switch_on : R.drawable.img_switch_off, 0);
		receiveOrShieldCb.setOnCheckedChangeListener(this);
	}
}
