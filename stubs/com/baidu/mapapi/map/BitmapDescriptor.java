// Stand-in for the map SDK's BitmapDescriptor, which no registry serves: holds the resource id or
// the View it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** The drawable id from fromResource; 0 for one made from a View. */
	public int getResourceId() {
		return resourceId;
	}

	/** The View from fromView; null for one made from a resource. */
	public View getView() {
		return view;
	}
}
