/*
 * Checks three HomeActivity pages opened from menu tiles 0, 1 and 2 after signing in. These are
 * the video page's child buttons and stream state, the map with one bus marker per child and its
 * info window, and the photo pager that follows the date picked in a DatePickerDialog. Each page
 * loads its data in the background, so every test waits for that data before asserting. Bus
 * numbers, the stream address and the photo indexes are the values the BackendStub serves for the
 * signed-in account.
 */
package com.velridex.android.sbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.velridex.android.sbd.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 6-8: live bus video, bus location on the map, check-in photos. */
public class BusTest extends AppTestBase {

	/**
	 * Reads a TextView's current text by id, for short asserts.
	 */
	static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void videoShowsTheChosenChildsBusAndStream() {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 0);
		assertEquals("视频查看", HomeTest.title(home));
		RadioGroup children = (RadioGroup) home.findViewById(R.id.video_frg_children_rg);
		// One radio button per child of the account.
		waitUntil(() -> children.getChildCount() == 2);
		ShadowVideoView video = shadowOf((VideoView) home.findViewById(R.id.video_frg_video_sv));
		assertEquals("张小明", ((RadioButton) children.getChildAt(0)).getText().toString());
		assertEquals("粤B12345", text(home, R.id.video_frg_bus_num_tv));
		assertEquals("rtsp://127.0.0.1:8554/live/bus1", video.getVideoURIString());
		// Loading selects the first child, whose bus stream is set and started at once.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// The second child's bus has no camera, so the label shows that message instead of a bus
		// number and the video is stopped.
		children.getChildAt(1).performClick();
		assertEquals("该车辆未安装摄像头", text(home, R.id.video_frg_bus_num_tv));
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
	}

	@Test
	public void mapShowsABusMarkerPerChildAndTheTappedOnesInfo() {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 1);
		assertEquals("位置查询", HomeTest.title(home));
		BaiduMap map = ((MapView) home.findViewById(R.id.location_frg_map_mv)).getMap();
		// Markers arrive with the background load: one per child.
		waitUntil(() -> map.getOverlays().size() == 2);
		Marker first = (Marker) map.getOverlays().get(0);
		Marker last = (Marker) map.getOverlays().get(1);
		// The map is centred on the last marker added; a delta of 0 demands exact equality.
		assertEquals(last.getPosition().latitude, map.getMapStatus().target.latitude, 0);
		assertEquals(last.getPosition().longitude, map.getMapStatus().target.longitude, 0);

		// Tapping a marker opens an info window whose view is a TextView with the bus number and
		// the child's name on two lines.
		map.performMarkerClick(first);
		TextView info = (TextView) map.getInfoWindow().getBitmapDescriptor().getView();
		assertEquals("粤B12345\n张小明", info.getText().toString());
		map.performMarkerClick(last);
		assertEquals("粤B67890\n张小红", ((TextView) map.getInfoWindow().getBitmapDescriptor().getView()).getText()
				.toString());
		// A tap elsewhere on the map closes the window.
		map.performMapClick(new LatLng(0, 0));
		assertNull(map.getInfoWindow());

		click(home, R.id.location_frg_refresh_btn);
		// Refresh replaces the markers: the count stays 2, but the first overlay must be a new
		// object, compared by reference.
		waitUntil(() -> map.getOverlays().size() == 2 && map.getOverlays().get(0) != first);
	}

	@Test
	public void photosOfTheDatesPickedThroughTheCalendar() {
		HomeActivity home = HomeTest.openTile(signIn(PHONE, PASSWORD), 2);
		assertEquals("打卡图像", HomeTest.title(home));
		assertEquals(View.VISIBLE, home.getCalendarIv().getVisibility());
		View bar = (View) home.getCalendarIv().getParent();
		// The calendar icon must be shown on this page and sit in the right half of the laid-out
		// title bar.
		assertTrue(bar.getWidth() > 0 && home.getCalendarIv().getLeft() > bar.getWidth() / 2);
		RadioGroup children = (RadioGroup) home.findViewById(R.id.capture_frg_children_rg);
		ViewPager photos = (ViewPager) home.findViewById(R.id.capture_frg_image_vp);

		pickDate(home, 2026, 11, 2);
		// The first child has four photos on the first picked date.
		waitUntil(() -> children.getChildCount() == 2 && photos.getAdapter().getCount() == 4);
		assertEquals("张小明", ((RadioButton) children.getChildAt(0)).getText().toString());
		assertEquals("粤B12345", text(home, R.id.capture_frg_bus_num_tv));
		assertEquals("07:10:00", text(home, R.id.capture_frg_time_tv));
		// The first page must show the photo with index 17.
		waitForPhoto(photos, 17);

		// The time label follows the current page.
		photos.setCurrentItem(1);
		assertEquals("07:50:00", text(home, R.id.capture_frg_time_tv));

		pickDate(home, 2026, 11, 3);
		// Picking another date reloads and moves the pager back to page 0.
		waitUntil(() -> text(home, R.id.capture_frg_time_tv).equals("07:10:00") && photos.getCurrentItem() == 0);
		waitForPhoto(photos, 33);
		// Switching child changes the bus number and the photo set, whose first photo has index
		// 34.
		children.getChildAt(1).performClick();
		assertEquals("粤B67890", text(home, R.id.capture_frg_bus_num_tv));
		waitForPhoto(photos, 34);
	}

	/**
	 * Opens the calendar dialog, sets the date and presses the positive button as a user would;
	 * DatePicker months are zero-based.
	 */
	private static void pickDate(HomeActivity home, int year, int month, int day) {
		home.getCalendarIv().performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits until the pager shows, as its first page, the photo with that index. */
	private static void waitForPhoto(ViewPager photos, int index) {
		waitUntil(() -> {
			// The pager creates and positions its pages only during measure and layout, so a 480
			// by 480 layout is forced on every poll.
			photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
			photos.layout(0, 0, 480, 480);
			for (int i = 0; i < photos.getChildCount(); i++) {
				ImageView page = (ImageView) photos.getChildAt(i);
				// The current page is the child whose left edge equals the pager's scroll; only a
				// BitmapDrawable shows that the download has finished.
				if (page.getLeft() == photos.getScrollX() && page.getDrawable() instanceof BitmapDrawable) {
					String path = shadowOf(((BitmapDrawable) page.getDrawable()).getBitmap()).getCreatedFromPath();
					// Robolectric records the path a bitmap was decoded from, so the check
					// compares the end of the image address.
					return path != null && path.endsWith("/imageByIndex/" + index + ".png");
				}
			}
			// No page is current yet, or its image has not arrived.
			return false;
		});
	}
}
