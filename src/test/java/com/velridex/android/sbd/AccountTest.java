/*
 * Robolectric tests that drive the account settings tile, the account screen's message and
 * password tabs, and the password change screen. They check both the views and the state reported
 * by backend. Each test signs in and opens a HomeActivity tile first, and uses waitUntil or
 * waitForToast where the screens send requests through background tasks. The two successful
 * password tests end by signing in with the new password.
 */
package com.velridex.android.sbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.velridex.android.sbd.activity.AccountActivity;
import com.velridex.android.sbd.activity.HomeActivity;
import com.velridex.android.sbd.activity.ModifyPasswordActivity;
import com.velridex.android.sbd.business.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-14: account settings, message setting, change password, the account screen. */
public class AccountTest extends AppTestBase {

	/**
	 * Index 2 of getCompoundDrawables is the right-hand drawable, which the settings screens set
	 * to the on or off switch image. The shadow reports the resource it was created from.
	 */
	static int switchImage(CheckBox cb) {
		return shadowOf(cb.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void accountSettingsSwitchBlocksThenReceivesMessages() {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 5);
		CheckBox cb = (CheckBox) home.findViewById(R.id.account_setting_frg_receive_or_shield_cb);
		assertEquals(R.drawable.img_switch_on, switchImage(cb));
		cb.performClick();
		// Polls until both the backend value and the switch image have changed, since the request
		// runs in a task.
		waitUntil(() -> backend.msgSet(PHONE) == 0 && switchImage(cb) == R.drawable.img_switch_off);
		assertEquals(0, new User(home).getMsgSet());
		cb.performClick();
		waitUntil(() -> backend.msgSet(PHONE) == 1 && switchImage(cb) == R.drawable.img_switch_on);
		assertEquals(1, new User(home).getMsgSet());
	}

	@Test
	public void changePasswordFromAccountSettings() {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 5);
		click(home, R.id.account_setting_frg_password_modify_tv);
		ModifyPasswordActivity modify = follow(home, ModifyPasswordActivity.class);
		type(modify, R.id.modify_password_aty_password_edt, PASSWORD);
		type(modify, R.id.modify_password_aty_new_password_edt, "n3w-pass");
		type(modify, R.id.modify_password_aty_repeat_password_edt, "n3w-pass");
		click(modify, R.id.modify_password_aty_confirm_btn);
		waitForToast("密码修改成功");
		assertTrue(modify.isFinishing());
		signIn(PHONE, "n3w-pass");
	}

	@Test
	public void accountScreenTabsSetMessagesAndChangePassword() {
		// This account starts with messages blocked and one bound child, as the asserts below
		// expect.
		String phone = "13800000002";
		HomeActivity home = HomeTest.openTile(signIn(phone, "654321"), 0);
		click(home, R.id.top_title_account_iv);
		AccountActivity account = follow(home, AccountActivity.class);
		ViewPager pager = (ViewPager) account.findViewById(R.id.account_aty_content_vp);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(1, ((android.widget.ListView) account.findViewById(R.id.children_info_frg_child_lv))
				.getAdapter().getCount());

		click(account, R.id.account_aty_message_setting_rb);
		assertEquals(1, pager.getCurrentItem());
		CheckBox cb = (CheckBox) account.findViewById(R.id.message_setting_frg_receive_or_shield_cb);
		assertEquals(R.drawable.img_switch_off, switchImage(cb));
		cb.performClick();
		waitUntil(() -> backend.msgSet(phone) == 1 && switchImage(cb) == R.drawable.img_switch_on);
		assertEquals(1, new User(account).getMsgSet());

		click(account, R.id.account_aty_modify_password_rb);
		assertEquals(2, pager.getCurrentItem());
		type(account, R.id.modify_password_frg_password_edt, "654321");
		type(account, R.id.modify_password_frg_new_password_edt, "tab-pass");
		type(account, R.id.modify_password_frg_repeat_password_edt, "tab-pass");
		click(account, R.id.modify_password_frg_confirm_btn);
		waitForToast("密码修改成功");
		// The cancel button closes the whole account screen.
		click(account, R.id.modify_password_frg_cancel_btn);
		assertTrue(account.isFinishing());
		signIn(phone, "tab-pass");
	}

	@Test
	public void messageSettingTabBlocksAReceivingAccountWithOneTap() {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 0);
		click(home, R.id.top_title_account_iv);
		AccountActivity account = follow(home, AccountActivity.class);
		click(account, R.id.account_aty_message_setting_rb);
		CheckBox cb = (CheckBox) account.findViewById(R.id.message_setting_frg_receive_or_shield_cb);
		assertEquals(R.drawable.img_switch_on, switchImage(cb));
		cb.performClick();
		waitUntil(() -> backend.msgSet(PHONE) == 0 && switchImage(cb) == R.drawable.img_switch_off);
		assertEquals(0, new User(account).getMsgSet());
	}

	@Test
	public void passwordChangeChecksFieldsInOrderAndTheCurrentPassword() {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 5);
		click(home, R.id.account_setting_frg_password_modify_tv);
		ModifyPasswordActivity modify = follow(home, ModifyPasswordActivity.class);
		// Confirm is clicked with one more field filled each round: empty current password, then
		// empty new password, then empty repeat, then "other" against "n3w-pass" for a mismatch.
		// In the last round no field is left to fill.
		String[] toasts = { "当前密码，不能为空", "新密码，不能为空", "再次确认密码，不能为空", "两次输入的密码不同，请重新输入" };
		int[] fields = { R.id.modify_password_aty_password_edt, R.id.modify_password_aty_new_password_edt,
				R.id.modify_password_aty_repeat_password_edt };
		String[] values = { "wrong1", "n3w-pass", "other" };
		for (int i = 0; i < toasts.length; i++) {
			click(modify, R.id.modify_password_aty_confirm_btn);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(modify, fields[i], values[i]);
			}
		}
		// A matching repeat leaves only the wrong current password, which the backend rejects.
		type(modify, R.id.modify_password_aty_repeat_password_edt, "n3w-pass");
		click(modify, R.id.modify_password_aty_confirm_btn);
		waitForToast("原密码错误");
		// The screen stays open and the old password still checks out.
		assertTrue(!modify.isFinishing() && backend.checkPassword(PHONE, PASSWORD));
	}
}
