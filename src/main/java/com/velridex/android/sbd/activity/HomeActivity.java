/*
 * Hosts six tab pages in a ViewPager and keeps the shared title bar in step with whichever page is
 * showing. init builds the fragments and wires the pager, the tab radio group and the title icons,
 * then moves to the page named by the launching intent's "index" extra. Page changes from the
 * radio group, updateCurrentPage and onNewIntent go through setCurrentItem and so reach
 * onPageSelected. That listener sets the title, shows the back icon, toggles the calendar icon and
 * asks the first four pages to refresh.
 */
package com.velridex.android.sbd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velridex.android.sbd.R;
import com.velridex.android.sbd.adapter.ContentPagerAdapter;
import com.velridex.android.sbd.customui.MainViewPager;
import com.velridex.android.sbd.fragment.AccountSettingFragment;
import com.velridex.android.sbd.fragment.CaptureFragment;
import com.velridex.android.sbd.fragment.ChildrenInfoFragment;
import com.velridex.android.sbd.fragment.LocationFragment;
import com.velridex.android.sbd.fragment.NotificationFragment;
import com.velridex.android.sbd.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * HomeActivity ，主页面Activity
 */
public class HomeActivity extends FragmentActivity {
	/**
	 * 查看视频
	 */
	private Fragment videoFragment;
	/**
	 * 查看位置
	 */
	private Fragment locationFragment;
	/**
	 * 打卡图像
	 */
	private Fragment captureFragment;
	/**
	 * 通知，消息通知
	 */
	private Fragment notificationFragment;
	/**
	 * 儿童信息fragment
	 */
	private Fragment childrenInfoFragment;
	/**
	 * 账户设置
	 */
	private Fragment accountSettingFragment;

	private MainViewPager contentVp;
	private RadioGroup tabBarRg;
	private TextView titleTv;
	private ImageView calendarIv;
	/**
	 * Today's date, read once in init and handed to the capture page. mMonth comes from
	 * Calendar.MONTH and is zero-based, so in March it holds 2.
	 */
	private int mYear, mMonth, mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		init();
	}

	private void init() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Both icons start hidden. The back icon is shown again on each page selection and in the
		// index-0 start branch, while the account icon stays hidden in this class.
		findViewById(R.id.top_title_back_iv).setVisibility(View.GONE);
		findViewById(R.id.top_title_account_iv).setVisibility(View.GONE);

		MyOnClickListener myOnClickListener = new MyOnClickListener();
		findViewById(R.id.top_title_back_iv).setOnClickListener(
				myOnClickListener);
		findViewById(R.id.top_title_account_iv).setOnClickListener(
				myOnClickListener);

		titleTv = (TextView) findViewById(R.id.top_title_title_tv);

		calendarIv = (ImageView) findViewById(R.id.top_title_calendar_iv);

		tabBarRg = (RadioGroup) findViewById(R.id.home_aty_tabbar_rg);
		tabBarRg.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		contentVp = (MainViewPager) findViewById(R.id.home_aty_content_vp);
		contentVp.setSlipping(false);
		// Final so the anonymous page listener can read it. Positions 0 to 5 are video, location,
		// capture, notification, children info and account settings, and the casts in
		// onPageSelected depend on this order.
		final List<Fragment> fragments = new ArrayList<Fragment>();
		captureFragment = new CaptureFragment();
		locationFragment = new LocationFragment();
		videoFragment = new VideoFragment();
		notificationFragment = new NotificationFragment();
		childrenInfoFragment = new ChildrenInfoFragment();
		accountSettingFragment = new AccountSettingFragment();
		fragments.add(videoFragment);
		fragments.add(locationFragment);
		fragments.add(captureFragment);
		fragments.add(notificationFragment);
		fragments.add(childrenInfoFragment);
		fragments.add(accountSettingFragment);
		contentVp.setAdapter(new ContentPagerAdapter(getSupportFragmentManager(), fragments));
		contentVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				findViewById(R.id.top_title_back_iv).setVisibility(View.VISIBLE);
				// Example: a menu tap with index 2 arrives here as position 2, so the capture
				// title is set, CaptureFragment.update gets the date read in init, and the
				// calendar icon becomes visible. Pages 4 and 5 only change the title and hide the
				// calendar.
				switch (position) {
				case 0:
					updateTitle("视频查看");
					((VideoFragment) fragments.get(position)).update(HomeActivity.this);
					calendarVisible(View.INVISIBLE);
					break;
				case 1:
					updateTitle("位置查询");
					((LocationFragment) fragments.get(position)).update(HomeActivity.this);
					calendarVisible(View.INVISIBLE);
					break;
				case 2:
					updateTitle("打卡图像");
					((CaptureFragment) fragments.get(position)).update(HomeActivity.this, mYear, mMonth, mDay);
					calendarVisible(View.VISIBLE);
					break;
				case 3:
					updateTitle("消息通知");
					((NotificationFragment) fragments.get(position)).update(HomeActivity.this);
					calendarVisible(View.INVISIBLE);
					break;
				case 4:
					updateTitle("孩子信息");
					calendarVisible(View.INVISIBLE);
					break;
				case 5:
					updateTitle("账户设置");
					calendarVisible(View.INVISIBLE);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		// A missing extra defaults to 0. For 0, the title, back icon and video refresh are done
		// directly because the pager already sits on page 0; any other value goes through
		// setCurrentItem and onPageSelected.
		int index = getIntent().getIntExtra("index", 0);

		if (index == 0) {
			updateTitle("视频查看");
			findViewById(R.id.top_title_back_iv).setVisibility(View.VISIBLE);
			((VideoFragment) videoFragment).update(this);
		} else {
			updateCurrentPage(index);
		}
	}
	
	public ImageView getCalendarIv() {
		return calendarIv;
	}

	public void updateCurrentPage(int index) {
		contentVp.setCurrentItem(index, true);
	}

	public void updateTitle(String title) {
		titleTv.setText(title);
	}

	public void homeTabBarVisible(int status) {
		tabBarRg.setVisibility(status);
	}

	public void calendarVisible(int status) {
		calendarIv.setVisibility(status);
	}

	/**
	 * Checking the button fires MyOnCheckedChangeListener, which moves the pager; the child at
	 * index must be a RadioButton for the cast to hold.
	 */
	public void updateHomeTabBarChecked(int index) {
		((RadioButton) tabBarRg.getChildAt(index)).setChecked(true);
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_title_back_iv:
				onBackPressed();
				break;
			case R.id.top_title_account_iv:
				startActivity(new Intent(HomeActivity.this, AccountActivity.class));
				break;
			}
		}

	}

	private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Home and video both go to page 0, location to 1, capture to 2, notification to 3,
			// and any other id falls back to 0. No button here leads to pages 4 or 5.
			switch (checkedId) {
			case R.id.home_aty_home_rb:
				updateCurrentPage(0);
				break;
			case R.id.home_aty_capture_rb:
				updateCurrentPage(2);
				break;
			case R.id.home_aty_location_rb:
				updateCurrentPage(1);
				break;
			case R.id.home_aty_video_rb:
				updateCurrentPage(0);
				break;
			case R.id.home_aty_notification_rb:
				updateCurrentPage(3);
				break;
			default:
				updateCurrentPage(0);
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent always shows page 4, the children info page, and its extras are not read;
		// getIntent still returns the first intent.
		updateCurrentPage(4);
		super.onNewIntent(intent);
	}
}
