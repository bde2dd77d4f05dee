/*
 * Hosts three account-settings pages in a MainViewPager and switches among them from a
 * radio-button tab bar. init attaches MyOnCheckedChangeListener to the tab RadioGroup, builds the
 * fragment list and sets the pager adapter. Each checked tab id maps to a page index, which is
 * passed to updateCurrentPage. The order in which fragments are added must match the indices the
 * listener uses: children info 0, message settings 1, modify password 2.
 */
package com.velridex.android.sbd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velridex.android.sbd.R;
import com.velridex.android.sbd.adapter.ContentPagerAdapter;
import com.velridex.android.sbd.customui.MainViewPager;
import com.velridex.android.sbd.fragment.ChildrenInfoFragment;
import com.velridex.android.sbd.fragment.MessageSettingFragment;
import com.velridex.android.sbd.fragment.ModifyPasswordFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends FragmentActivity {
	
	private MainViewPager contentVp;
	
	private RadioButton modifyPasswordRb, childrenInfoRb, messageSettingRb;
	
	private class MyOnCheckedChangeListener implements  RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// A checked id that is not one of the three tabs matches no case, so the current page
			// stays as it is.
			switch (checkedId) {
			case R.id.account_aty_children_info_rb:
				updateCurrentPage(0);
				break;
			
			case R.id.account_aty_message_setting_rb:
				updateCurrentPage(1);
				break;

			case R.id.account_aty_modify_password_rb:
				updateCurrentPage(2);
				break;
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		
		init();
	}
	private void init(){
		RadioGroup rg = (RadioGroup) findViewById(R.id.account_aty_tab_rg);
		// The listener is attached before childrenInfoRb.setChecked(true) at the end of init. That
		// call therefore also goes through this listener.
		rg.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		
		childrenInfoRb = (RadioButton) findViewById(R.id.account_aty_children_info_rb);
		messageSettingRb = (RadioButton) findViewById(R.id.account_aty_message_setting_rb);
		modifyPasswordRb = (RadioButton) findViewById(R.id.account_aty_modify_password_rb);
		
		View v = findViewById(R.id.top_title_back_iv);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		contentVp = (MainViewPager) findViewById(R.id.account_aty_content_vp);
		
		TextView titleTv = (TextView) findViewById(R.id.top_title_title_tv);
		titleTv.setText(R.string.account_settting);
		View accountIv = findViewById(R.id.top_title_account_iv);
		accountIv.setVisibility(View.GONE);
		
		// The order of the add calls fixes the page indices that the listener passes to
		// updateCurrentPage.
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment fragment = new ChildrenInfoFragment();
		fragments.add(fragment);
		
		fragment = new MessageSettingFragment();
		fragments.add(fragment);
		
		fragment = new ModifyPasswordFragment();
		fragments.add(fragment);
		
		contentVp.setAdapter(new ContentPagerAdapter(getSupportFragmentManager(),fragments));
		// Checking the first tab fires the group listener, which selects page 0. contentVp must
		// already have its adapter at this point, which is why this call comes last.
		childrenInfoRb.setChecked(true);
	}
	/**
	 * position is an index into the fragment list given to the adapter; 0 to 2 here.
	 */
	public void updateCurrentPage(int position){
		contentVp.setCurrentItem(position);
	}
}
