/*
 * Covers the login, register and forgotten-password screens against the BackendStub. A successful
 * sign-in must store the account, the children and the push alias, read back through User, Child
 * and JPushInterface. Register and reset read the code the backend sent with lastCode, and then
 * check the backend's state. Empty fields and mismatched passwords must be refused with a toast
 * before any request is made, which is why those toasts are asserted at once without waiting.
 */
package com.velridex.android.sbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.velridex.android.sbd.activity.ForgotPasswordActivity;
import com.velridex.android.sbd.activity.LoginActivity;
import com.velridex.android.sbd.activity.MenuActivity;
import com.velridex.android.sbd.activity.RegisterActivity;
import com.velridex.android.sbd.business.Child;
import com.velridex.android.sbd.business.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Jobs 1-3: sign in, register with a code, reset a forgotten password. */
public class SignInTest extends AppTestBase {

	@Test
	public void signInStoresAccountChildrenAndPushAlias() {
		LoginActivity login = start();
		// The test environment runs the app's own application class.
		assertTrue(RuntimeEnvironment.getApplication() instanceof CRApplication);
		signIn(PHONE, PASSWORD);
		// User and Child read back what sign-in stored, from any context of the app.
		User user = new User(login);
		assertEquals(PHONE, user.getTelephone());
		assertEquals(PASSWORD, user.getPassword());
		// The message setting stored at sign-in is 1 for this account.
		assertEquals(1, user.getMsgSet());
		Child children = new Child(login);
		assertEquals(2, children.getChildrenSize());
		assertEquals("张小明", new Child(login, 0).getStudentName());
		assertEquals("10002", new Child(login, 1).getStudentIc());
		// The push alias is set to the phone number.
		assertEquals(PHONE, JPushInterface.alias);

		// the next start shows the stored account
		LoginActivity again = start();
		// A new login screen fills both fields from the stored account.
		assertEquals(PHONE, ((EditText) again.findViewById(R.id.login_aty_name_edt)).getText().toString());
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.login_aty_password_edt)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessageAndStays() {
		LoginActivity login = start();
		type(login, R.id.login_aty_name_edt, PHONE);
		type(login, R.id.login_aty_password_edt, "000000");
		click(login, R.id.login_aty_confirm_btn);
		// Waits for any toast and then checks its text, so a different message fails with the text
		// that was shown.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// No next screen is started and no token is stored.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(new User(login).getToken());
	}

	@Test
	public void registerWithCodeThenSignInWithTheDefaultPassword() {
		// A phone the backend has no account for yet.
		String phone = "13800000003";
		LoginActivity login = start();
		click(login, R.id.login_aty_register_tv);
		RegisterActivity register = follow(login, RegisterActivity.class);
		type(register, R.id.register_aty_mobile_number_edt, phone);
		click(register, R.id.register_aty_send_verification_code_btn);
		waitForToast("验证码已发送");
		type(register, R.id.register_aty_verification_code_edt, backend.lastCode(phone, 1));
		click(register, R.id.register_aty_register_btn);
		MenuActivity menu = follow(register, MenuActivity.class);
		assertEquals("登陆成功，您的默认密码是手机号码后6位，建议您去修改默认密码", ShadowToast.getTextOfLatestToast());
		// The default password is the phone's last six digits: 13800000003 gives 000003.
		assertEquals("000003", new User(menu).getPassword());

		signIn(phone, "000003");
		assertEquals(phone, JPushInterface.alias);

		// a phone that has an account gets no code; "existe account" returns to login
		LoginActivity next = start();
		click(next, R.id.login_aty_register_tv);
		RegisterActivity again = follow(next, RegisterActivity.class);
		type(again, R.id.register_aty_mobile_number_edt, PHONE);
		click(again, R.id.register_aty_send_verification_code_btn);
		waitForToast("该手机号已注册");
		// No code is issued for a number that already has an account.
		assertNull(backend.lastCode(PHONE, 1));
		// This link goes back to the login screen.
		click(again, R.id.register_aty_existe_tv);
		follow(again, LoginActivity.class);
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		LoginActivity login = start();
		click(login, R.id.login_aty_forgot_password_tv);
		ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
		type(forgot, R.id.forgot_password_aty_account_edt, PHONE);
		click(forgot, R.id.forgot_password_aty_get_verification_code_btn);
		waitForToast("验证码已发送");
		type(forgot, R.id.forgot_password_aty_verification_code_edt, backend.lastCode(PHONE, 3));
		type(forgot, R.id.forgot_password_aty_new_password_edt, "abc123");
		type(forgot, R.id.forgot_password_aty_repeat_new_password_edt, "abc123");
		click(forgot, R.id.forgot_password_aty_modify_password_btn);
		follow(forgot, LoginActivity.class);
		// The backend now holds the new password.
		assertTrue(backend.checkPassword(PHONE, "abc123"));

		LoginActivity old = start();
		type(old, R.id.login_aty_password_edt, PASSWORD);
		click(old, R.id.login_aty_confirm_btn);
		// After the reset, the old password is refused.
		waitForToast("账号或密码错误");
		signIn(PHONE, "abc123");
	}

	@Test
	public void emptyFieldsAndMismatchedPasswordsAreRefusedBeforeSending() {
		LoginActivity login = start();
		// An empty name is refused before anything is sent.
		type(login, R.id.login_aty_name_edt, "");
		click(login, R.id.login_aty_confirm_btn);
		assertEquals("登录名称，不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_aty_name_edt, PHONE);
		// A password of a single space counts as empty.
		type(login, R.id.login_aty_password_edt, " ");
		click(login, R.id.login_aty_confirm_btn);
		assertEquals("密码，不能为空", ShadowToast.getTextOfLatestToast());

		click(login, R.id.login_aty_register_tv);
		RegisterActivity register = follow(login, RegisterActivity.class);
		click(register, R.id.register_aty_send_verification_code_btn);
		assertEquals("手机号码，不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_aty_mobile_number_edt, PHONE);
		click(register, R.id.register_aty_register_btn);
		assertEquals("验证码，不能为空", ShadowToast.getTextOfLatestToast());

		LoginActivity next = start();
		click(next, R.id.login_aty_forgot_password_tv);
		ForgotPasswordActivity forgot = follow(next, ForgotPasswordActivity.class);
		String[] toasts = { "手机号码，不能为空", "验证码，不能为空", "新密码，不能为空", "再次确认密码，不能为空", "两次输入的密码不同，请重新输入" };
		int[] fields = { R.id.forgot_password_aty_account_edt, R.id.forgot_password_aty_verification_code_edt,
				R.id.forgot_password_aty_new_password_edt, R.id.forgot_password_aty_repeat_new_password_edt };
		String[] values = { PHONE, "123456", "abc123", "abc124" };
		// The five toasts come in field order: each click shows the toast for the first empty
		// field, and the loop then fills that field. The fifth click has every field filled, but
		// abc123 and abc124 differ, so it shows the mismatch toast.
		for (int i = 0; i < toasts.length; i++) {
			click(forgot, R.id.forgot_password_aty_modify_password_btn);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(forgot, fields[i], values[i]);
			}
		}
		// Nothing was sent, so the account keeps its original password.
		assertTrue(backend.checkPassword(PHONE, PASSWORD));
	}
}
