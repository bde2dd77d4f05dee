/*
 * Fills an adapter view with home menu tiles, each showing the icon and name of one HomeMenu from
 * the given list. Icons come from the fixed ICONS table, chosen by each menu's icon index, and
 * item ids are just positions.
 */
package com.velridex.android.sbd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velridex.android.sbd.R;
import com.velridex.android.sbd.business.HomeMenu;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {
	/** Icons by HomeMenu's index, in MenuActivity's order. */
	private static final int[] ICONS = { R.drawable.icon_home_video, R.drawable.icon_home_location,
			R.drawable.icon_home_capture, R.drawable.icon_home_notification, R.drawable.icon_home_child_info,
			R.drawable.icon_home_account_setting };
	private LayoutInflater inflater;
	private List<HomeMenu> homeMenus;

	public HomeMenuAdapter(Context context, List<HomeMenu> homeMenus) {
		inflater = LayoutInflater.from(context);
		this.homeMenus = homeMenus;
	}

	@Override
	public int getCount() {
		return homeMenus.size();
	}

	@Override
	public HomeMenu getItem(int position) {
		return homeMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused as they are. Both the icon and the text are set again below, so
		// no stale content survives reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_home_menu, parent, false);
		}
		// getIconIndex must lie between 0 and 5, the bounds of ICONS, or the lookup throws. Index
		// 2, for example, shows the capture icon.
		HomeMenu homeMenu = homeMenus.get(position);
		((ImageView) view.findViewById(R.id.home_menu_adp_icon_iv)).setImageResource(ICONS[homeMenu.getIconIndex()]);
		((TextView) view.findViewById(R.id.home_menu_adp_name_tv)).setText(homeMenu.getMenuName());
		return view;
	}
}
