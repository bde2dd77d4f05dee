/*
 * Wraps each server endpoint as a blocking call. Each call builds a parameter map, sends it to a
 * URL from Constant.URL through the shared HttpClient, parses the reply as a JSON object and
 * returns a JsonResult tagged with the payload shape the caller expects. Calls made for a
 * signed-in user first read the stored token through a new User built from the given Context, so
 * they rely on a token having been saved earlier. HttpException and IOException pass straight to
 * the caller, as in RegisterActivity, which calls these from BaseTask.doInBack. saveHeadImage is
 * the only call that uses upload instead of post.
 */
package com.velridex.android.sbd.business;

import android.content.Context;
import android.text.TextUtils;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.http.HttpClient;
import com.velridex.android.base.http.HttpResponse;
import com.velridex.android.sbd.util.Constant;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CRApp {
	private static final String TAG = "CRApp";
	/**
	 * Static, so every CRApp shares one client, and each new CRApp replaces it for all of them.
	 */
	private static HttpClient client;

	public CRApp() {
		client = new HttpClient();
	}

	/**
	 * Returns the shared client, which is the one created by the most recently constructed CRApp.
	 */
	public HttpClient getHttpClient() {
		return client;
	}


	/**
	 * 实时视频
	 * 
	 * @param context
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult actualTimeVideo(Context context) throws HttpException,
			IOException {
		// The token is read from stored user data on every call, so a token saved after login is
		// picked up without rebuilding this object.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		HttpResponse response = client.post(Constant.URL.ACTUAL_TIME_VIDEO, params);
		JSONObject json = response.asJSONObject();
		// ARRAY marks the payload as a list, as in photographImage and userGps. The other calls
		// use OBJECT, except getUserInfomationCount, which uses STRING.
		return new JsonResult(json, JsonResult.Type.ARRAY);
	}

	/**
	 * 登录接口
	 * 
	 * @param telephone
	 * @param password
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult login(String telephone, String password)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sent as given; no trimming or empty check happens here.
		params.put("telephone", telephone);
		params.put("password", password);
		HttpResponse response = client.post(Constant.URL.LOGIN, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 首次登录接口
	 * 
	 * @param telephone
	 * @param code
	 *            验证码
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult firstLogin(String telephone, String code)
			throws HttpException, IOException {
		// Needs no token. RegisterActivity reads the userReInfo object from the record of this
		// reply to build the stored User.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("telephone", telephone);
		params.put("code", code);
		HttpResponse response = client.post(Constant.URL.FIRST_LOGIN, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 获取验证码
	 * 
	 * @param codeType
	 *            操作类型
	 * @param telephone
	 * @param studentIc
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult getCode(String codeType, String telephone,
			String studentIc) throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		// codeType is always sent. telephone and studentIc are added only when non-empty, so a
		// null or empty value leaves the key out. RegisterActivity passes a telephone with a null
		// studentIc, so only codeType and telephone go out.
		params.put("codeType", codeType);
		if (!TextUtils.isEmpty(telephone)) {
			params.put("telephone", telephone);
		}
		if (!TextUtils.isEmpty(studentIc)) {
			params.put("studentIc", studentIc);
		}
		HttpResponse response = client.post(Constant.URL.GET_CODE, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 获取用户消息
	 * 
	 * @param context
	 * @param currentPage
	 *            当前页码
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult userInformation(Context context, int currentPage)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		// The page size is fixed at 20. currentPage is sent as given, so page numbering follows
		// whatever the server expects.
		params.put("currentPage", currentPage);
		params.put("pageSize", 20);
		HttpResponse response = client.post(Constant.URL.USER_INFORMATION, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 抓拍图片
	 * 
	 * @param context
	 * @param date
	 *            抓拍日期
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult photographImage(Context context, String date)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		params.put("date", date);
		HttpResponse response = client.post(Constant.URL.PHOTOGRAPH_IMAGE, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.ARRAY);
	}

	/**
	 * 更新信息状态
	 * 
	 * @param context
	 * @param accountMsgId
	 *            消息id
	 */
	public JsonResult updateInfoState(Context context, int accountMsgId)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		// accountMsgId identifies the message whose state the server updates.
		params.put("accountMsgId", accountMsgId);
		HttpResponse response = client.post(Constant.URL.UPDATE_INFO_STATE, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 获取用户信息总条数
	 * 
	 * @param context
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult getUserInfomationCount(Context context)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		HttpResponse response = client
				.post(Constant.URL.USER_INFORMATION_COUNT, params);
		JSONObject json = response.asJSONObject();
		// STRING marks the payload as a single value rather than an object or list.
		return new JsonResult(json, JsonResult.Type.STRING);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param oldpassword
	 *            原密码
	 * @param password1
	 *            新密码
	 * @param password2
	 *            新密码（重复）
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult changePassword(Context context, String oldpassword,
			String password1, String password2) throws HttpException,
			IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		// All three passwords go to the server unchanged; nothing here checks that password1
		// equals password2.
		params.put("oldpassword", oldpassword);
		params.put("password1", password1);
		params.put("password2", password2);
		HttpResponse response = client.post(Constant.URL.CHANGE_PASSWORD, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 重置密码
	 * 
	 * @param telephone
	 * @param code
	 *            验证码
	 * @param password1
	 *            新密码
	 * @param password2
	 *            新密码（重复）
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult resetPassword(String telephone, String code,
			String password1, String password2) throws HttpException,
			IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		// No token is sent; the telephone and verification code identify the user instead.
		params.put("telephone", telephone);
		params.put("code", code);
		params.put("password1", password1);
		params.put("password2", password2);
		HttpResponse response = client.post(Constant.URL.RESET_PASSWORD, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 消息设置
	 * 
	 * @param context
	 * @param msgSet
	 *            消息代码
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult informationSetting(Context context, int msgSet)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		// msgSet is sent as an int with no range check here.
		params.put("msgSet", msgSet);
		HttpResponse response = client.post(Constant.URL.INFORMATION_SETTING, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 添加孩子
	 * 
	 * @param context
	 * @param studentIc
	 *            学生的身份证号
	 * @param code
	 *            验证码
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult addChildren(Context context, String studentIc, String code)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		// Same parameters as getChildrenInfo; only the endpoint differs.
		params.put("studentIc", studentIc);
		params.put("code", code);
		HttpResponse response = client.post(Constant.URL.ADD_CHILDREN, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 获取孩子的基本信息
	 * 
	 * @param context
	 * @param studentIc
	 * @param code
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult getChildrenInfo(Context context, String studentIc,
			String code) throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		params.put("studentIc", studentIc);
		params.put("code", code);
		HttpResponse response = client.post(Constant.URL.GET_CHILDREN, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}

	/**
	 * 获取所有孩子实时信息
	 * 
	 * @param context
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult userGps(Context context)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		HttpResponse response = client.post(Constant.URL.USER_GPS, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.ARRAY);
	}

	/**
	 * 保存用户头像
	 * 
	 * @param context
	 * @param studentId
	 * @param headImage
	 * @throws HttpException
	 * @throws IOException
	 */
	public JsonResult saveHeadImage(Context context, int studentId, String headImage)
			throws HttpException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", new User(context).getToken());
		if (studentId != 0) {// 为0时不传学生id
			params.put("studentId", studentId);
		}
		// The path is wrapped in a File and sent with upload rather than post. No existence check
		// is made before the upload.
		params.put("headImage", new File(headImage));
		HttpResponse response = client.upload(Constant.URL.SAVE_HEAD_IMAGE, params);
		JSONObject json = response.asJSONObject();
		return new JsonResult(json, JsonResult.Type.OBJECT);
	}
}
