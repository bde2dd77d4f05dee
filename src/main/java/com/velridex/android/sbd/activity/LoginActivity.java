/*
 * Signs the user in. The fields are prefilled from the stored User, both values are trimmed and
 * must be non-empty, and the request runs through a BaseTask. On success it starts push with the
 * login name as alias, stores the user, the account and every child, then opens MenuActivity and
 * closes itself. On failure it shows the server message and stays.
 */
package com.velridex.android.sbd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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

/**
 * LoginActivity ，登录页面
 * 
 */
public class LoginActivity extends Activity {
	private EditText nameEdt;
	private EditText passwordEdt;
	/**
	 * Editor on the private "children" preferences; it is opened once in init and committed only
	 * after a successful login.
	 */
	private SharedPreferences.Editor childrenEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		childrenEditor = getSharedPreferences("children", Context.MODE_PRIVATE).edit();
		nameEdt = (EditText) findViewById(R.id.login_aty_name_edt);
		passwordEdt = (EditText) findViewById(R.id.login_aty_password_edt);
		User user = new User(this);
		nameEdt.setText(user.getTelephone());
		passwordEdt.setText(user.getPassword());
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		findViewById(R.id.login_aty_confirm_btn).setOnClickListener(
				myOnClickListener);
		findViewById(R.id.login_aty_forgot_password_tv).setOnClickListener(
				myOnClickListener);
		findViewById(R.id.login_aty_register_tv).setOnClickListener(
				myOnClickListener);
	}

	private void login(final String name, final String password) {
		new BaseTask<String, Integer, JsonResult>(this, R.string.loading) {
			@Override
			protected JsonResult doInBack(String... params) throws HttpException, IOException,
					TaskResultException {
				return CRApplication.getApp().login(params[0], params[1]);
			}

			@Override
			protected void onSuccess(JsonResult jsonResult) {
				if (jsonResult.isSuccess()) {
					// 设置启动推送消息
					JPushInterface.setDebugMode(true);
					JPushInterface.init(LoginActivity.this);
					JPushInterface.setAlias(LoginActivity.this, name, null);
					
					// When commit runs, clear on an editor wipes the existing entries before the
					// puts made here are applied, so children saved by an earlier login do not
					// linger.
					childrenEditor.clear();
					JSONArray childrenJsonArray = jsonResult.getRecord().optJSONArray("childrenInfo");
					
					User user = new User(LoginActivity.this, jsonResult.getRecord().optJSONObject("userReInfo"));
					user.saveUser();
					user.saveAccount(name, password);
					// childrenSize records how many indexed entries follow; two children give
					// childrenSize 2 and saveChild calls with indexes 0 and 1.
					childrenEditor.putInt("childrenSize", childrenJsonArray.length());
					for (int i = 0; i < childrenJsonArray.length(); i++) {
						Child child = new Child(childrenJsonArray.optJSONObject(i));
						child.saveChild(i, childrenEditor);
					}
					// One commit writes the clear, the count and all children together.
					childrenEditor.commit();
					startActivity(new Intent(LoginActivity.this, MenuActivity.class));
					// Finishing here means back from the menu does not return to the login screen.
					finish();
				} else {
					Toast.makeText(LoginActivity.this, jsonResult.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute(name, password);
	}

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_aty_confirm_btn:
				String name = nameEdt.getText().toString().trim();
				String password = passwordEdt.getText().toString().trim();
				// The name is checked before the password, so with both empty only the name
				// message shows.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(LoginActivity.this, "登录名称，不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}

				if (TextUtils.isEmpty(password)) {
					Toast.makeText(LoginActivity.this, "密码，不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				login(name, password);
				break;
			case R.id.login_aty_register_tv:
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				// The login screen is finished before register or forgot-password opens, so
				// backing out of them does not come back here.
				finish();
				break;
			case R.id.login_aty_forgot_password_tv:
				intent = new Intent(LoginActivity.this,
						ForgotPasswordActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	}
}
