/*
 * Map page: initialises the map SDK, hides some built-in map controls, and on each refresh press
 * fetches positions from the server and places one marker per record. The fragment's lifecycle
 * calls are passed on to the MapView. listLoc collects every fetched location, and tapping a
 * marker looks up its text by matching coordinates against that list. Tapping the map or the info
 * window closes the window.
 */
package com.velridex.android.sbd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.activity.HomeActivity;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.business.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 位置查询页
 */
public class LocationFragment extends Fragment {
	private HomeActivity homeActivity;
	private MapView mapMv;
	private BaiduMap mBaiduMap;
	private List<Location> listLoc;
	View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = (HomeActivity) getActivity();
		// Initialises the SDK before onCreateView inflates the layout containing the MapView,
		// which the map SDK needs to happen first.
		SDKInitializer.initialize(homeActivity.getApplicationContext());

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_location, container, false);
		init(view);
		// When the fragment is not marked visible, no view is returned. init has already run, so
		// mapMv is still set for the lifecycle forwarding below.
		if (!getUserVisibleHint()) {
			return null;
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume, pause and destroy are passed on to the MapView so it follows the fragment's
		// state.
		mapMv.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapMv.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapMv.onDestroy();
	}

	private void init(View view) {
		// listLoc is created only here. Later refreshes append to it without clearing it.
		listLoc = new ArrayList<Location>();
		mapMv = (MapView) view.findViewById(R.id.location_frg_map_mv);
		view.findViewById(R.id.location_frg_refresh_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userGps(getActivity());
			}
		});
		initBaiduMap();
	}

	// 初始化百度地图
	private void initBaiduMap() {
		mBaiduMap = mapMv.getMap();
		// Scans the MapView's children for the first ZoomControls and hides it.
		int childCount = mapMv.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapMv.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		int count = mapMv.getChildCount();
		View scale = null;
		for (int i = 0; i < count; i++) {
			View child = mapMv.getChildAt(i);
			if (child instanceof ZoomControls) {
				scale = child;
				break;
			}
		}
		scale.setVisibility(View.GONE);
		// The compass stays enabled on the map UI.
		mBaiduMap.getUiSettings().setCompassEnabled(true);
		// Removes whatever child sits at index 1 of the MapView after the scans above.
		mapMv.removeViewAt(1);
	}

	/**
	 * 获取位置信息
	 */
	private void userGps(final Context myContext) {
		new BaseTask<Void, Void, JsonResult>(myContext, R.string.loading) {
			@Override
			protected JsonResult doInBack(Void... params) throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().userGps(myContext);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				// A successful reply clears every overlay before redrawing. A failed one shows the
				// server's message instead.
				if (data.isSuccess()) {
					mBaiduMap.clear();
					JSONArray jsonArray = data.getRecords();
					Location location;
					for (int i = 0; i < jsonArray.length(); i++) {
						location = new Location(jsonArray.optJSONObject(i));

						// The camera moves to each record in turn at zoom 15, so after the loop it
						// rests on the last record.
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));
						initMarker(location);
						listLoc.add(location);
					}
				} else {
					Toast.makeText(homeActivity, data.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}.execute();

	}

	// 初始化标签及标签点击监听事件
	private void initMarker(final Location location) {
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		Log.d("de", location.getLatitude() + "---" + location.getLongitude() + location.getChildName());
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker);

		// The marker title carries the bus number.
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).title(location.getBusNum());
		mBaiduMap.addOverlay(option);

		// The map keeps one marker listener, so each call replaces it and location is the last one
		// added. initMarkInfo therefore finds its text by the tapped marker's position.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				initMarkInfo(marker, location);
				return true;
			}

		});
		// A tap on empty map closes any open info window. POI taps return false, so they are not
		// consumed.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}

		});
	}

	/**
	 * 标签内容
	 * 
	 * @param marker
	 *            地图标签
	 */
	private void initMarkInfo(Marker marker, Location location) {
		LatLng latLng = marker.getPosition();
		TextView textView;
		InfoWindow mInfoWindow;
		textView = new TextView(homeActivity);
		textView.setBackgroundResource(R.drawable.bg_map_marker);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(5, 30, 5, 0);
		String childName = "";
		String busNum = "";
		// Uses exact double equality with no break, so the last matching entry wins. If nothing
		// matches, the window shows only a newline.
		for (Location loc : listLoc) {
			if (marker.getPosition().latitude == loc.getLatitude() && marker.getPosition().longitude == loc.getLongitude()) {
				childName = loc.getChildName();
				busNum = loc.getBusNum();
			}
		}
		textView.setText(busNum + "\n" + childName);
		// The window is drawn 50 pixels above the marker point and closes when it is tapped.
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), latLng, -50, new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Lets the host start a refresh with its own context.
	 */
	public void update(Context context) {
		userGps(context);
	}
}
