/*
 * Pairs a home-menu label with an icon index; the constructor sets both and the class only reads
 * them afterwards.
 */
package com.velridex.android.sbd.business;

public class HomeMenu {
	private String menuName;
	private int iconIndex;
	private Class<?> activity;

	public HomeMenu(String menuName, int iconIndex) {
		this.menuName = menuName;
		this.iconIndex = iconIndex;
	}

	public String getMenuName() {
		return menuName;
	}

	public int getIconIndex() {
		return iconIndex;
	}

	public Class<?> getActivity() {
		return activity;
	}
}
