/*
 * Resets a forgotten password in two steps. First it requests a code for the phone number; then it
 * submits the phone, the code and the new password entered twice. Inputs are checked in a fixed
 * order, and the first failure shows a toast and stops. On success, the returned record supplies
 * user info, which is saved through User.saveUser, and a childrenInfo array, which replaces the
 * "children" preferences. LoginActivity is then started and this screen closes. Back, from either
 * the system button or the title bar, also leads to LoginActivity.
 */
package com.velridex.android.sbd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.velridex.android.sbd.business.Child;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.business.User;

import java.io.IOException;

import org.json.JSONArray;

public class ForgotPasswordActivity extends Activity {
	private EditText accountEdt, verificationCodeEdt, newPasswordEdt,
			repeatNewPasswordEdt;
	private SharedPreferences.Editor childrenEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		init();
	}

	private void init() {
		// INVISIBLE keeps the icon's space in the title layout, unlike the GONE used on the other
		// screens.
		findViewById(R.id.top_title_account_iv).setVisibility(View.INVISIBLE);

		// The editor must exist before a reset can succeed, since resetPassword's onSuccess writes
		// through it.
		childrenEditor = getSharedPreferences("children", MODE_PRIVATE).edit();

		((TextView) findViewById(R.id.top_title_title_tv)).setText("忘记密码");
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		findViewById(R.id.top_title_back_iv).setOnClickListener(
				myOnClickListener);

		accountEdt = (EditText) findViewById(R.id.forgot_password_aty_account_edt);
		verificationCodeEdt = (EditText) findViewById(R.id.forgot_password_aty_verification_code_edt);
		newPasswordEdt = (EditText) findViewById(R.id.forgot_password_aty_new_password_edt);
		repeatNewPasswordEdt = (EditText) findViewById(R.id.forgot_password_aty_repeat_new_password_edt);
		findViewById(R.id.forgot_password_aty_modify_password_btn)
				.setOnClickListener(myOnClickListener);
		findViewById(R.id.forgot_password_aty_get_verification_code_btn)
				.setOnClickListener(myOnClickListener);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then LoginActivity is started so that back from
		// this screen always leads to login.
		super.onBackPressed();
		startActivity(new Intent(ForgotPasswordActivity.this,
				LoginActivity.class));
		finish();
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The phone number is read on every click, because both the code request and the reset
			// need it.
			String accountStr = accountEdt.getText().toString().trim();
			switch (v.getId()) {
			case R.id.forgot_password_aty_get_verification_code_btn:
				if (TextUtils.isEmpty(accountStr)) {
					Toast.makeText(ForgotPasswordActivity.this, "手机号码，不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// The type is sent as the string "3". No third value is passed to getCode,
					// whereas BindActivity sends the user's telephone there.
					getCode(3, accountStr);
				}
				break;
			case R.id.top_title_back_iv:
				// The title-bar back reuses onBackPressed, so both back paths end in
				// LoginActivity.
				onBackPressed();
				break;
			case R.id.forgot_password_aty_modify_password_btn:
				String verificationCodeStr = verificationCodeEdt.getText()
						.toString().trim();
				String newPasswordStr = newPasswordEdt.getText().toString()
						.trim();
				String repeatNewPasswordStr = repeatNewPasswordEdt.getText()
						.toString().trim();
				// The checks run in order: phone, code, new password, confirmation, then match.
				// Only the first failing check shows a toast; for example, a filled phone with an
				// empty code shows only the code message.
				if (TextUtils.isEmpty(accountStr)) {
					Toast.makeText(ForgotPasswordActivity.this, "手机号码，不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(verificationCodeStr)) {
					Toast.makeText(ForgotPasswordActivity.this, "验证码，不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(newPasswordStr)) {
					Toast.makeText(ForgotPasswordActivity.this, "新密码，不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(repeatNewPasswordStr)) {
					Toast.makeText(ForgotPasswordActivity.this, "再次确认密码，不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else if (!repeatNewPasswordStr.equals(newPasswordStr)) {
					Toast.makeText(ForgotPasswordActivity.this,
							"两次输入的密码不同，请重新输入", Toast.LENGTH_LONG).show();
					return;
				} else {
					// Both passwords are sent, even though they have already been checked as
					// equal.
					resetPassword(accountStr, verificationCodeStr,
							newPasswordStr, repeatNewPasswordStr);
				}
				break;
			}
		}
	}

	private void getCode(int type, String extraStr) {
		new BaseTask<String, Integer, JsonResult>(this, R.string.loading) {

			@Override
			protected JsonResult doInBack(String... params)
					throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().getCode(params[0], params[1], null);
			}

			@Override
			protected void onSuccess(JsonResult result) {
				String message = result.getMessage();
				if (result.isSuccess()) {
					message = "验证码已发送";
				}
				Toast.makeText(ForgotPasswordActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}.execute("" + type, extraStr);
	}

	/**
	 * 重置密码
	 */
	private void resetPassword(final String account,
			final String verificationCode, final String password,
			final String repeatPassword) {
		new BaseTask<String, Void, JsonResult>(this, R.string.loading) {

			@Override
			protected JsonResult doInBack(String... params)
					throws HttpException, IOException, TaskResultException {
				// The params follow the execute order: account, code, password, repeated password.
				return CRApplication.getApp().resetPassword(params[0], params[1],
						params[2], params[3]);
			}

			@Override
			protected void onSuccess(JsonResult result) {
				if (result.isSuccess()) {
					// Clearing first means that, once committed, only the children returned by
					// this reset remain in the file.
					childrenEditor.clear();

					JSONArray childrenJsonArray = result.getRecord()
							.optJSONArray("childrenInfo");
					// The user info comes from the record's "userReInfo" object and is saved
					// separately from the children preferences.
					User user = new User(ForgotPasswordActivity.this, result
							.getRecord().optJSONObject("userReInfo"));
					user.saveUser();

					childrenEditor.putInt("childrenSize",
							childrenJsonArray.length());
					// Each child is stored under its array index, so three returned children take
					// indices 0 to 2 with childrenSize 3.
					for (int i = 0; i < childrenJsonArray.length(); i++) {
						Child child = new Child(
								childrenJsonArray.optJSONObject(i));
						child.saveChild(i, childrenEditor);
					}
					// A single commit applies the clear, the size and every child together before
					// LoginActivity opens.
					childrenEditor.commit();
					startActivity(new Intent(ForgotPasswordActivity.this,
							LoginActivity.class));
					finish();
				} else {
					// On failure the server message is shown and the inputs stay filled, so the
					// user can correct them and retry.
					Toast.makeText(ForgotPasswordActivity.this,
							result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}.execute(account, verificationCode, password, repeatPassword);
	}
}
