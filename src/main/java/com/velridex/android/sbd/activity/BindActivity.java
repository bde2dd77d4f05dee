/*
 * Binds a student by IC card number. One button requests a verification code and another sends the
 * IC number and code to look up the child. Both requests run in a BaseTask with a loading message:
 * doInBack makes the call with the strings given to execute, and onSuccess handles the JsonResult.
 * After a successful lookup, the IC number, the code and a Child built from the result record are
 * passed to ChildInfoActivity, and this screen closes. The IC number is trimmed and checked for
 * emptiness before either request.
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

public class BindActivity extends Activity {
	private EditText studentIcEdt, verificationCodeEdt;
	private SharedPreferences.Editor childrenEditor;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);

		childrenEditor = getSharedPreferences("children", MODE_PRIVATE).edit();

		init();
	}

	private void init() {
		// The User is built from this context, and its telephone is sent along with the code
		// request in getCode.
		user = new User(this);

		((TextView) findViewById(R.id.top_title_title_tv)).setText("信息绑定");
		findViewById(R.id.top_title_account_iv).setVisibility(View.GONE);
		findViewById(R.id.top_title_calendar_iv).setVisibility(View.GONE);
		MyOnClickListener myOnClickListener = new MyOnClickListener();

		studentIcEdt = (EditText) findViewById(R.id.bind_frg_ic_edt);
		verificationCodeEdt = (EditText) findViewById(R.id.bind_frg_verification_code_edt);
		findViewById(R.id.bind_frg_verification_code_btn).setOnClickListener(
				myOnClickListener);
		findViewById(R.id.bind_frg_confirm_btn).setOnClickListener(
				myOnClickListener);
		findViewById(R.id.top_title_back_iv).setOnClickListener(
				myOnClickListener);
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The IC number is read on every click, including back, because both request buttons
			// need it.
			String icStr = studentIcEdt.getText().toString().trim();
			switch (v.getId()) {
			case R.id.bind_frg_verification_code_btn:
				// An empty or all-whitespace IC number shows a toast and returns before any
				// request is made.
				if (TextUtils.isEmpty(icStr)) {
					Toast.makeText(BindActivity.this, "学生IC卡号不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// The type is sent through execute as a decimal string, so "2" reaches
					// doInBack as params[0].
					getCode(2, icStr);
				}
				break;
			case R.id.bind_frg_confirm_btn:
				String verificationCodeStr = verificationCodeEdt.getText()
						.toString().trim();
				if (TextUtils.isEmpty(icStr)) {
					Toast.makeText(BindActivity.this, "学生IC卡号不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(verificationCodeStr)) {
					Toast.makeText(BindActivity.this, "验证码不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					getChildrenInfo(icStr, verificationCodeStr);
				}
				break;
			case R.id.top_title_back_iv:
				finish();
				break;

			default:
				break;
			}
		}
	}

	private void getCode(int type, String extraStr) {
		new BaseTask<String, Integer, JsonResult>(this, R.string.loading) {

			@Override
			protected JsonResult doInBack(String... params)
					throws HttpException, IOException, TaskResultException {
				// The argument order is type string, then the user's telephone, then the IC
				// number, for example ("2", telephone, icStr).
				return CRApplication.getApp().getCode(params[0],
						user.getTelephone(), params[1]);
			}

			@Override
			protected void onSuccess(JsonResult result) {
				String message = result.getMessage();
				// On success the server message is replaced with a fixed notice that the code was
				// sent. Otherwise the server's own message is shown.
				if (result.isSuccess()) {
					message = "验证码已发送";
				}
				Toast.makeText(BindActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}.execute("" + type, extraStr);
	}

	private void getChildrenInfo(final String studentIc, final String code) {
		new BaseTask<String, Void, JsonResult>(this, R.string.loading) {

			@Override
			protected JsonResult doInBack(String... params)
					throws HttpException, IOException, TaskResultException {
				// The activity is passed as the context for the lookup, along with the IC number
				// and code in execute order.
				return CRApplication.getApp().getChildrenInfo(BindActivity.this,
						params[0], params[1]);
			}

			@Override
			protected void onSuccess(JsonResult result) {

				String message = result.getMessage();
				if (result.isSuccess()) {
					Intent intent = new Intent(BindActivity.this,
							ChildInfoActivity.class);
					intent.putExtra("studentIc", studentIc);
					// ChildInfoActivity reads this extra with getSerializableExtra and casts it to
					// Child. It also reads the keys "studentIc" and "code", so these names must
					// stay in step with that screen.
					intent.putExtra("child", new Child(result.getRecord()));
					intent.putExtra("code", code);
					startActivity(intent);
					// Finishing removes the bind screen, so the flow continues only in
					// ChildInfoActivity. On failure the screen stays open with the server message.
					finish();
				} else {
					Toast.makeText(BindActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}
		}.execute(studentIc, code);
	}
}
