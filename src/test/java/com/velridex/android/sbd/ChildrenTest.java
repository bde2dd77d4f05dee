/*
 * Drives the children page, opened from menu tile 4, through binding a new child and changing a
 * child's photo. Binding goes through BindActivity with a code read from BackendStub.lastCode,
 * then ChildInfoActivity's confirm; pausing and resuming the home activity then makes the list
 * show the third child. The photo test plays the system's part by hand. It returns an album or
 * camera result, expects a crop request on the same picture and writes the cropped file itself. It
 * then checks that the backend got those bytes and that the row shows the new image. A third test
 * checks that bind refuses empty fields and an unknown IC number.
 */
package com.velridex.android.sbd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velridex.android.sbd.activity.BindActivity;
import com.velridex.android.sbd.activity.ChildInfoActivity;
import com.velridex.android.sbd.activity.HomeActivity;
import com.velridex.android.sbd.business.Child;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the children page, binding a child, changing a child's photo. */
public class ChildrenTest extends AppTestBase {

	/**
	 * Builds a fresh row from the adapter, so no list layout is needed to read a name.
	 */
	static String name(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.children_adp_name_tv)).getText().toString();
	}

	@Test
	public void bindAChildFromTheChildrenPage() {
		// The controller is kept so the home activity's lifecycle can be driven after the bind
		// finishes.
		ActivityController<HomeActivity> home = HomeTest.openTileController(signIn(PHONE, PASSWORD), 4);
		HomeActivity menuHome = home.get();
		assertEquals("孩子信息", HomeTest.title(menuHome));
		ListView list = (ListView) menuHome.findViewById(R.id.children_info_frg_child_lv);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("张小明", name(list, 0));

		click(menuHome, R.id.children_info_frg_bind_btn);
		BindActivity bind = follow(menuHome, BindActivity.class);
		type(bind, R.id.bind_frg_ic_edt, "3200000004");
		click(bind, R.id.bind_frg_verification_code_btn);
		waitForToast("验证码已发送");
		// The code is read from the backend for the same phone and IC number the app just asked a
		// code for.
		type(bind, R.id.bind_frg_verification_code_edt, backend.lastCode(PHONE, 2, "3200000004"));
		click(bind, R.id.bind_frg_confirm_btn);
		ChildInfoActivity info = follow(bind, ChildInfoActivity.class);
		assertEquals("赵小刚", ((TextView) info.findViewById(R.id.children_adp_name_tv)).getText().toString());
		assertEquals("3200000004", ((TextView) info.findViewById(R.id.children_adp_ic_tv)).getText().toString());
		click(info, R.id.child_info_aty_confirm_btn);
		waitForToast("绑定学生成功");
		// A successful bind closes the info screen, and the backend now links the child to the
		// account.
		assertTrue(info.isFinishing());
		assertTrue(backend.isBound(PHONE, 3200000004L));

		// The list only reloads on resume, so this pause and resume cycle is what brings in the
		// third child.
		home.pause().resume();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("赵小刚", name(list, 2));
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("3200000004", ((TextView) row.findViewById(R.id.children_adp_ic_tv)).getText().toString());
	}

	@Test
	public void changeAChildsPhotoWithTheCameraOrTheAlbum() throws Exception {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 4);
		ListView list = (ListView) home.findViewById(R.id.children_info_frg_child_lv);
		// The first child's stored avatar address serves as a baseline to detect the change.
		String oldAvatar = new Child(home, 0).getAvatar();

		list.getAdapter().getView(0, null, list).findViewById(R.id.children_adp_avatar_rl).performClick();
		// The album choice must start an implicit ACTION_PICK for images.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_album_tv).performClick();
		ShadowActivity.IntentForResult album = startedForResult(home, Intent.ACTION_PICK);
		assertEquals("image/*", album.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Delivering the picked address as the result must start a crop request on that same
		// address.
		shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, startedForResult(home, "com.android.camera.action.CROP").intent.getData());

		list.getAdapter().getView(0, null, list).findViewById(R.id.children_adp_avatar_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera_tv).performClick();
		// For the camera, the app names the output address in EXTRA_OUTPUT, so the result carries
		// no intent and the crop must use that address.
		ShadowActivity.IntentForResult camera = startedForResult(home, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri shot = (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = startedForResult(home, "com.android.camera.action.CROP");
		assertEquals(shot, crop.intent.getData());
		// the crop app writes the cropped photo where it was asked to
		byte[] photo = Files.readAllBytes(new File("stubs/backend/photo_out.png").toPath());
		// The bytes go to the path the app named as the crop output.
		Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		// The stored avatar address changes only after the upload succeeds.
		waitUntil(() -> !oldAvatar.equals(new Child(home, 0).getAvatar()));
		assertArrayEquals(photo, backend.headImage(1));
		// The visible, laid-out row is used here because the image loader fills the row that is on
		// screen, not one built afresh.
		View row = list.getChildAt(0);
		ImageView avatar = (ImageView) row.findViewById(R.id.children_adp_avatar_iv);
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// Both the stored address and the decoded bitmap's source must end with the same path, so
		// the row shows the new upload.
		assertTrue(new Child(home, 0).getAvatar().endsWith("/headImage/1/2.png"));
		assertTrue(shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromPath()
				.endsWith("/headImage/1/2.png"));
	}

	@Test
	public void bindRefusesEmptyFieldsAndAnUnknownIc() {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 4);
		click(home, R.id.children_info_frg_bind_btn);
		BindActivity bind = follow(home, BindActivity.class);
		// An empty IC number is refused without a request, so the toast is already there and needs
		// no wait.
		click(bind, R.id.bind_frg_verification_code_btn);
		assertEquals("学生IC卡号不能为空", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.bind_frg_ic_edt, "99999");
		click(bind, R.id.bind_frg_confirm_btn);
		// Confirm checks for an empty code before it sends anything.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		click(bind, R.id.bind_frg_verification_code_btn);
		// An unknown IC number is refused by the backend, so the test waits for the toast.
		waitForToast("学生IC卡号不存在");
		type(bind, R.id.bind_frg_verification_code_edt, "123456");
		click(bind, R.id.bind_frg_confirm_btn);
		waitForToast("学生IC卡号不存在");
		// The refusal keeps the bind screen open.
		assertFalse(bind.isFinishing());
		assertNotNull(bind.findViewById(R.id.bind_frg_confirm_btn));
	}
}
