/*
 * Registers a user by phone number and SMS verification code, then signs them in. init wires one
 * shared click listener to the register, send-code, already-registered and back controls. The
 * listener checks the trimmed inputs and then starts either getCode or firstLogin, each of which
 * makes its server call in BaseTask.doInBack and handles the JsonResult in onSuccess. A successful
 * first login stores the user and a default account, clears locally stored children and opens
 * MenuActivity. Leaving by the back icon or the already-registered link goes through
 * onBackPressed, which returns to LoginActivity.
 */
package com.velridex.android.sbd.activity;

import android.app.Activity;
import android.content.Intent;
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

/** 注册 */
public class RegisterActivity extends Activity {
	/**
	 * Read fresh on each click, so a request uses whatever is in the fields at that moment.
	 */
	private EditText mobileNumberEdt, verificationCodeEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	/** 初始控件 */
	private void init() {
		findViewById(R.id.top_title_account_iv).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.top_title_title_tv)).setText("注册页面");
		mobileNumberEdt = (EditText) findViewById(R.id.register_aty_mobile_number_edt);
		verificationCodeEdt = (EditText) findViewById(R.id.register_aty_verification_code_edt);
		// One listener instance serves all four controls and dispatches on the clicked view's id.
		View.OnClickListener myOnClickListener = new MyOnClickListener();
		findViewById(R.id.register_aty_register_btn).setOnClickListener(
				myOnClickListener);
		findViewById(R.id.register_aty_send_verification_code_btn)
				.setOnClickListener(myOnClickListener);
		findViewById(R.id.register_aty_existe_tv).setOnClickListener(
				myOnClickListener);
		findViewById(R.id.top_title_back_iv).setOnClickListener(
				myOnClickListener);
	}

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String mobileNumber;
			switch (v.getId()) {
			// Both fields are checked in order. The first empty one shows a toast, and the break
			// skips the request, so no call is made with blank input.
			case R.id.register_aty_register_btn:
				mobileNumber = mobileNumberEdt.getText().toString().trim();
				String verificationCode = verificationCodeEdt.getText()
						.toString().trim();
				if (TextUtils.isEmpty(mobileNumber)) {
					Toast.makeText(RegisterActivity.this, "手机号码，不能为空",
							Toast.LENGTH_LONG).show();
					break;
				}
				if (TextUtils.isEmpty(verificationCode)) {
					Toast.makeText(RegisterActivity.this, "验证码，不能为空",
							Toast.LENGTH_LONG).show();
					break;
				}
				firstLogin(mobileNumber, verificationCode);
				break;
			case R.id.register_aty_send_verification_code_btn:
				mobileNumber = mobileNumberEdt.getText().toString().trim();
				if (TextUtils.isEmpty(mobileNumber)) {
					Toast.makeText(RegisterActivity.this, "手机号码，不能为空",
							Toast.LENGTH_LONG).show();
					break;
				}
				// The literal 1 is passed as codeType; getCode turns it into the text 1 for the
				// request.
				getCode(1, mobileNumber);
				break;
			case R.id.register_aty_existe_tv:
				onBackPressed();
				break;
			case R.id.top_title_back_iv:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity by default. Starting LoginActivity explicitly
		// makes back lead to login whatever sat below this screen in the task.
		super.onBackPressed();
		startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
		finish();
	}

	/**
	 * 首次登录接口
	 * 
	 * @param telephone
	 * @param code
	 *            验证码
	 */
	private void firstLogin(final String telephone, String code) {
		// The execute arguments become params, so params[0] is the telephone and params[1] the
		// code; swapping the execute order would swap them in the request.
		new BaseTask<String, Integer, JsonResult>(RegisterActivity.this,
				R.string.loading) {
			@Override
			protected JsonResult doInBack(String... params)
					throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().firstLogin(params[0], params[1]);
			}

			@Override
			protected void onSuccess(JsonResult jsonResult) {
				if (jsonResult.isSuccess()) {
					User user = new User(RegisterActivity.this, jsonResult
							.getRecord().optJSONObject("userReInfo"));
					// The default password is the phone number's last six characters, so a number
					// ending in 654321 stores 654321. The number must have at least six
					// characters, or substring throws.
					user.saveUser();
					// 默认密码为手机号码后6位
					user.saveAccount(telephone,
							telephone.substring(telephone.length() - 6));
					// 保存登录完成后，清空数据库中的所有学生信息
					Child child = new Child();
					child.deleteAllChild(RegisterActivity.this);
					// 登录成功弹出登陆成功
					Intent intent = new Intent(RegisterActivity.this,
							MenuActivity.class);
					// The extra carries a notice for MenuActivity to show. finish then removes
					// this screen, so going back from the menu does not return here.
					intent.putExtra("firstLogin",
							"登陆成功，您的默认密码是手机号码后6位，建议您去修改默认密码");
					startActivity(intent);
					finish();
				} else {
					// A failed result shows the server's message and leaves the fields filled so
					// the user can try again.
					Toast.makeText(RegisterActivity.this,
							jsonResult.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}.execute(telephone, code);
	}

	/**
	 * 获取验证码
	 * 
	 * @param codeType
	 *            操作类型
	 * @param telephone
	 */
	private void getCode(int codeType, String telephone) {
		// studentIc is passed as null, which CRApp.getCode leaves out of the request. codeType +
		// "" turns the int into its decimal text.
		new BaseTask<String, Integer, JsonResult>(RegisterActivity.this,
				R.string.loading) {
			@Override
			protected JsonResult doInBack(String... params)
					throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().getCode(params[0], params[1],
						null);
			}

			@Override
			protected void onSuccess(JsonResult jsonResult) {
				String msg = jsonResult.getMessage();
				// On success a fixed confirmation replaces the server message; on failure the
				// server's own message is shown.
				if (jsonResult.isSuccess()) {
					msg = "验证码已发送";
				}
				Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG)
						.show();
			}
		}.execute(codeType + "", telephone);
	}
}
