/*
 * Covers the menu shown after sign-in and the HomeActivity pages its six tiles open.
 * openTileController clicks a grid tile and follows the HomeActivity that click starts; BusTest
 * and ChildrenTest reuse it and title. The notification tests wait for a first page of 20
 * messages, open one through MessageDetailActivity and hand its result back to show it read. They
 * also drive the list's scroll listener by hand to load the next page.
 */
package com.velridex.android.sbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velridex.android.sbd.activity.HomeActivity;
import com.velridex.android.sbd.activity.MenuActivity;
import com.velridex.android.sbd.activity.MessageDetailActivity;
import com.velridex.android.sbd.customui.MainViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5 and 9: the home menu, the pages it opens, and the notifications page. */
public class HomeTest extends AppTestBase {
	/**
	 * The newest message, shown on the menu and first in the notification list.
	 */
	static final String NEWEST = "张小红 2026-12-03 17:10:00 在 粤B67890 下车";

	static HomeActivity openTile(MenuActivity menu, int tile) {
		return openTileController(menu, tile).get();
	}

	static ActivityController<HomeActivity> openTileController(MenuActivity menu, int tile) {
		GridView grid = (GridView) menu.findViewById(R.id.home_frg_menu_gv);
		// The tile view comes from the adapter; position and id are both the tile index.
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
		return followController(menu, HomeActivity.class);
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.top_title_title_tv)).getText().toString();
	}

	static int icon(View row, int id) {
		// Gives the resource id a row icon was loaded from, so icons compare as ids.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void menuShowsTilesAndNewestMessageAndATileOpensItsPage() {
		MenuActivity menu = signIn(PHONE, PASSWORD);
		TextView info = (TextView) menu.findViewById(R.id.home_frg_real_time_information_tv);
		// The newest message comes from a background load.
		waitUntil(() -> NEWEST.equals(info.getText().toString()));
		assertNotNull(((ImageView) menu.findViewById(R.id.home_frg_logo_iv)).getDrawable());
		GridView grid = (GridView) menu.findViewById(R.id.home_frg_menu_gv);
		assertEquals(6, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(2, null, grid);
		assertEquals("打卡图像", ((TextView) tile.findViewById(R.id.home_menu_adp_name_tv)).getText().toString());
		assertEquals(R.drawable.icon_home_capture, icon(tile, R.id.home_menu_adp_icon_iv));

		HomeActivity home = openTile(menu, 5);
		assertEquals("账户设置", title(home));
		MainViewPager pager = (MainViewPager) home.findViewById(R.id.home_aty_content_vp);
		// Tile 5 opens the pager on page 5: tile index and page number match.
		assertEquals(5, pager.getCurrentItem());
		// The pager refuses touches, so pages change only through the radio buttons.
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		// The capture button moves the pager to page 2 and updates the title.
		click(home, R.id.home_aty_capture_rb);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("打卡图像", title(home));
		click(home, R.id.top_title_back_iv);
		assertTrue(home.isFinishing());
	}

	@Test
	public void openingANotificationMarksItRead() {
		HomeActivity home = openTile(signIn(PHONE, PASSWORD), 3);
		assertEquals("消息通知", title(home));
		ListView list = (ListView) home.findViewById(R.id.notification_frg_content_lv);
		// The first page of notifications holds 20 messages.
		waitUntil(() -> list.getAdapter().getCount() == 20);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(NEWEST, ((TextView) row.findViewById(R.id.notification_adp_content_tv)).getText().toString());
		assertEquals(R.drawable.icon_msg_unread, icon(row, R.id.notification_adp_icon_iv));

		// Opening the message marks it, message 46, read on the backend before the detail screen
		// shows it.
		list.performItemClick(row, 0, 0);
		ShadowActivity.IntentForResult started = startedForResult(home, MessageDetailActivity.class.getName());
		assertTrue(backend.isRead(PHONE, 46));
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, started.intent)
				.setup().get();
		assertEquals(NEWEST, ((TextView) detail.findViewById(R.id.message_aty_content_tv)).getText().toString());
		click(detail, R.id.top_title_back_iv);
		Intent result = shadowOf(detail).getResultIntent();
		// The detail's result is handed back as the system would; the row's icon changes only
		// through this result.
		shadowOf(home).receiveResult(started.intent, shadowOf(detail).getResultCode(), result);
		assertEquals(R.drawable.icon_msg_read, icon(list.getAdapter().getView(0, null, list), R.id.notification_adp_icon_iv));
		// Only the opened row changes; the next stays unread.
		assertEquals(R.drawable.icon_msg_unread, icon(list.getAdapter().getView(1, null, list), R.id.notification_adp_icon_iv));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLast() {
		HomeActivity home = openTile(signIn(PHONE, PASSWORD), 3);
		ListView list = (ListView) home.findViewById(R.id.notification_frg_content_lv);
		waitUntil(() -> list.getAdapter().getCount() == 20);
		scrollToEnd(list);
		// Reaching the end starts the next page's load and shows the loading toast.
		assertEquals(home.getString(R.string.data_loding), ShadowToast.getTextOfLatestToast());
		// The second page adds 4 messages, 24 in all.
		waitUntil(() -> list.getAdapter().getCount() == 24);
		scrollToEnd(list);
		// At the last page the end toast shows and nothing more is loaded.
		assertEquals(home.getString(R.string.end_page), ShadowToast.getTextOfLatestToast());
		assertEquals(24, list.getAdapter().getCount());
	}

	/**
	 * setSelection alone lays nothing out, so the list is measured and laid out at 480 by 800 to
	 * bring the last row into place. The listener is then told that scrolling stopped, since no
	 * real scroll happens in the test.
	 */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
