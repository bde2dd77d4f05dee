/*
 * Password change form. Confirm checks the three fields locally, stopping at the first problem
 * with a toast, and otherwise sends them to the server in a background task. Cancel finishes the
 * whole hosting AccountActivity. After a reply, a fixed success text or the server's message is
 * shown, and the fields keep what was typed.
 */
package com.velridex.android.sbd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.activity.AccountActivity;
import com.velridex.android.sbd.business.JsonResult;

import java.io.IOException;

/**
 * 修改密码页面
 */
public class ModifyPasswordFragment extends Fragment {

	private AccountActivity accountActivity;
	/**
	 * Current password, new password and the repeated new password, in form order.
	 */
	private EditText passwordEdt,newPasswordEdt,repeatPasswordEdt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountActivity = (AccountActivity) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
		init(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void init(View view) {
		// One listener serves both buttons and branches on the clicked view's id.
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		passwordEdt = (EditText) view.findViewById(R.id.modify_password_frg_password_edt);
		newPasswordEdt = (EditText) view.findViewById(R.id.modify_password_frg_new_password_edt);
		repeatPasswordEdt = (EditText) view.findViewById(R.id.modify_password_frg_repeat_password_edt);
		view.findViewById(R.id.modify_password_frg_confirm_btn).setOnClickListener(myOnClickListener);
		view.findViewById(R.id.modify_password_frg_cancel_btn).setOnClickListener(myOnClickListener);
	}
	
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.modify_password_frg_confirm_btn:
				// Each value is trimmed first, so input made only of spaces counts as empty.
				String password = passwordEdt.getText().toString().trim();
				String newPassword = newPasswordEdt.getText().toString().trim();
				String repeatNewPassword = repeatPasswordEdt.getText().toString().trim();
				// Checks run in order and only the first failure is reported. If the current
				// password is empty and the new passwords also differ, only the empty-current
				// message appears.
				if(TextUtils.isEmpty(password)){
					Toast.makeText(accountActivity, "当前密码，不能为空", Toast.LENGTH_LONG).show();
				}else if(TextUtils.isEmpty(newPassword)){
					Toast.makeText(accountActivity, "新密码，不能为空", Toast.LENGTH_LONG).show();
				}else if(TextUtils.isEmpty(repeatNewPassword)){
					Toast.makeText(accountActivity, "再次确认密码，不能为空", Toast.LENGTH_LONG).show();
				}else if(!repeatNewPassword.equals(newPassword)){
					Toast.makeText(accountActivity, "两次输入的密码不同，请重新输入", Toast.LENGTH_LONG).show();
				}else{
					// The repeated password is sent along with the other two.
					changePassword(password,newPassword,repeatNewPassword);
				}
				
				break;
			case R.id.modify_password_frg_cancel_btn:
				// Cancel ends the host activity, not just this fragment.
				accountActivity.finish();
				break;
			}
		}
		
	}

	/**
	 * 修改密码
	 * @param password 当前密码
	 * @param newPassword 新密码
	 * @param repeatPassword 再次确认密码
	 */
	private void changePassword(String password,String newPassword , String repeatPassword) {
		new BaseTask<String, Void, JsonResult>(accountActivity, R.string.loading) {
			@Override
			protected JsonResult doInBack(String... params) throws HttpException, IOException, TaskResultException {
				// params arrive in execute order: current, new, repeat.
				return CRApplication.getApp().changePassword(accountActivity, params[0],params[1],params[2]);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				// Defaults to the server's message and is replaced only on success.
				String msg = data.getMessage();
				if (data.isSuccess()) {
					msg = "密码修改成功";
				}
				// Success only shows the toast; the form stays open with its fields filled.
				Toast.makeText(accountActivity, msg, Toast.LENGTH_LONG).show();
			}
		}.execute(password,newPassword,repeatPassword);
	}
}
