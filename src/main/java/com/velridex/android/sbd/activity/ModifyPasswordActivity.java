/*
 * Changes the password. The three fields are trimmed and checked in order, then all three values
 * go to the server through a BaseTask. On success the screen shows a fixed confirmation and
 * closes; on failure it shows the server's message and stays so the user can retry. The title back
 * icon closes the screen without sending anything.
 */
package com.velridex.android.sbd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.business.JsonResult;

import java.io.IOException;

/**
 * 修改密码页面ModifyPasswordActivity
 */
public class ModifyPasswordActivity extends Activity {
	private EditText passwordEdt;
	private EditText newPasswordEdt;
	private EditText repeatPasswordEdt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		init();
	}

	private void init() {
		findViewById(R.id.top_title_account_iv).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.top_title_title_tv))
				.setText(getString(R.string.modify_password));

		MyOnClickListener myOnClickListener = new MyOnClickListener();
		passwordEdt = (EditText) findViewById(R.id.modify_password_aty_password_edt);
		newPasswordEdt = (EditText) findViewById(R.id.modify_password_aty_new_password_edt);
		repeatPasswordEdt = (EditText) findViewById(R.id.modify_password_aty_repeat_password_edt);

		findViewById(R.id.top_title_back_iv).setOnClickListener(myOnClickListener);
		findViewById(R.id.modify_password_aty_confirm_btn).setOnClickListener(myOnClickListener);
	}
	
	private void changePassword(final String password, final String newPassword, final String repeatPassword) {
		new BaseTask<String, Void, JsonResult>(this, R.string.loading) {

			@Override
			protected JsonResult doInBack(String... params)
					throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().changePassword(ModifyPasswordActivity.this, params[0], params[1], params[2]);
			}

			@Override
			protected void onSuccess(JsonResult jsonResult) {
				// The server message is shown on failure; success replaces it with a fixed text
				// and closes the screen.
				String msg = jsonResult.getMessage();
				if (jsonResult.isSuccess()) {
					msg = "密码修改成功";
					finish();
				}
				Toast.makeText(ModifyPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}.execute(password, newPassword, repeatPassword);
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_title_back_iv:
				finish();
				break;
			case R.id.modify_password_aty_confirm_btn:
				String password = passwordEdt.getText().toString().trim();
				String newPassword = newPasswordEdt.getText().toString().trim();
				String repeatNewPassword = repeatPasswordEdt.getText().toString().trim();

				// Checks stop at the first failure: empty current, empty new, empty repeat, then
				// mismatch. The comparison is on trimmed text, so "abc " and "abc" count as equal.
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(ModifyPasswordActivity.this,
							"当前密码，不能为空", Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(newPassword)) {
					Toast.makeText(ModifyPasswordActivity.this,
							"新密码，不能为空", Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(repeatNewPassword)) {
					Toast.makeText(ModifyPasswordActivity.this,
							"再次确认密码，不能为空", Toast.LENGTH_LONG).show();
					return;
				} else if (!repeatNewPassword.equals(newPassword)) {
					Toast.makeText(ModifyPasswordActivity.this,
							"两次输入的密码不同，请重新输入", Toast.LENGTH_LONG).show();
					return;					
				}
				// The repeat value is sent along with the other two even though it was already
				// compared here.
				changePassword(password, newPassword, repeatNewPassword);
				break;
			}

		}
	}

}
