/*
 * Keeps the account profile in the private "users" preferences file. The JSON constructor fills
 * fields that reach storage only through saveUser. Every getter reads the file rather than the
 * fields, so values parsed from JSON are not visible through the getters until saveUser commits
 * them. Login credentials are kept apart and written only by saveAccount.
 */
package com.velridex.android.sbd.business;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class User {
	private String token;
	private String account;
	private String loginName;
	private String telephone;
	private String email;
	private int sex;
	private String address;
	private String registerTime;
	private String password;
	private int msgSet;
	private SharedPreferences sharedPreferences;

	/**
	 * Leaves account and password unset; those come only from saveAccount.
	 */
	public User(Context context, JSONObject jsonObj) {
		this.token = jsonObj.optString("token");
		this.loginName = jsonObj.optString("loginName");
		this.telephone = jsonObj.optString("telephone");
		this.email = jsonObj.optString("email");
		this.sex = jsonObj.optInt("sex");
		this.address = jsonObj.optString("address");
		this.registerTime = jsonObj.optString("registerTime");
		this.msgSet = jsonObj.optInt("msgSet");
		this.getSharedPreferences(context);
	}

	public User(Context context) {
		this.getSharedPreferences(context);
	}

	/**
	 * Opens "users" once and caches the handle; later calls ignore context.
	 */
	private SharedPreferences getSharedPreferences(Context context) {
		if (this.sharedPreferences == null) {
			this.sharedPreferences = context.getSharedPreferences("users",
					Context.MODE_PRIVATE);
		}

		return this.sharedPreferences;
	}

	public String getToken() {
		return this.sharedPreferences.getString("token", null);
	}

	public String getLoginName() {
		return this.sharedPreferences.getString("loginName", null);
	}

	public String getTelephone() {
		return this.sharedPreferences.getString("telephone", null);
	}

	public String getEmail() {
		return this.sharedPreferences.getString("email", null);
	}

	public int getSex() {
		return this.sharedPreferences.getInt("sex", 0);
	}

	public String getAddress() {
		return this.sharedPreferences.getString("address", null);
	}

	public String getRegisterTime() {
		return this.sharedPreferences.getString("registerTime", null);
	}

	/**
	 * Writes straight to storage and commits, unlike the other fields, which go through saveUser;
	 * the msgSet field itself is left unchanged.
	 */
	public void setMsgSet(int msgSet) {
		this.sharedPreferences.edit().putInt("msgSet", msgSet).commit();
	}

	public int getMsgSet() {
		return this.sharedPreferences.getInt("msgSet", 0);
	}

	/**
	 * Defaults to an empty string, not null, when nothing was saved, as getPassword does too.
	 */
	public String getAccount() {
		return this.sharedPreferences.getString("account", "");
	}

	public String getPassword() {
		return this.sharedPreferences.getString("password", "");
	}

	/**
	 * Commits all profile fields in one synchronous write; the account and password keys are left
	 * untouched.
	 */
	public void saveUser() {
		SharedPreferences.Editor usersEditor = this.sharedPreferences.edit();
		usersEditor.putString("token", this.token);
		usersEditor.putString("loginName", this.loginName);
		usersEditor.putString("telephone", this.telephone);
		usersEditor.putString("email", this.email);
		usersEditor.putInt("sex", this.sex);
		usersEditor.putString("address", this.address);
		usersEditor.putString("registerTime", this.registerTime);
		usersEditor.putInt("msgSet", this.msgSet);
		usersEditor.commit();
	}

	public void saveAccount(String account, String password) {
		SharedPreferences.Editor usersEditor = this.sharedPreferences.edit();
		usersEditor.putString("account", account);
		usersEditor.putString("password", password);
		usersEditor.commit();
	}
}
