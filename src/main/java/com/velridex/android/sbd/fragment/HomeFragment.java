/*
 * Home screen: builds a fixed six-entry menu, shows it in a grid, and loads the latest message
 * text into a header line. Tapping a grid cell passes that entry's icon index to the hosting
 * HomeActivity, which changes page. Once the activity is created, update() runs a background task,
 * and its success callback writes the first message's content, rendered from HTML, into
 * realTimeInfo. The host must be a HomeActivity because of the casts, and onCreate must fill
 * homeMenus before onCreateView hands it to the adapter.
 */
package com.velridex.android.sbd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.activity.HomeActivity;
import com.velridex.android.sbd.adapter.HomeMenuAdapter;
import com.velridex.android.sbd.business.HomeMenu;
import com.velridex.android.sbd.business.JsonResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 首页
 */
public class HomeFragment extends Fragment {

	private HomeActivity homeActivity;
	private List<HomeMenu> homeMenus;
	private TextView realTimeInfo;
	private ImageView childStatusIv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the fragment is attached to any other activity type.
		homeActivity = (HomeActivity) getActivity();

		// List order is grid order. The second argument is the index later passed to
		// updateCurrentPage, so tapping the fourth cell passes 4.
		homeMenus = new ArrayList<HomeMenu>();
		homeMenus.add(new HomeMenu("视频查看", 1));
		homeMenus.add(new HomeMenu("位置查询", 2));
		homeMenus.add(new HomeMenu("打卡图像", 3));
		homeMenus.add(new HomeMenu("消息通知", 4));
		homeMenus.add(new HomeMenu("孩子信息", 5));
		homeMenus.add(new HomeMenu("账户设置", 6));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		init(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each time the host activity is created, the message line is reloaded and the title is
		// reset.
		update();
		homeActivity.updateTitle("首\t页");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void init(View view) {
		realTimeInfo = (TextView) view.findViewById(R.id.home_frg_real_time_information_tv);
		childStatusIv = (ImageView) view.findViewById(R.id.home_frg_child_status_iv);
		GridView gridView = (GridView) view.findViewById(R.id.home_frg_menu_gv);
		gridView.setAdapter(new HomeMenuAdapter(homeActivity, homeMenus));
		gridView.setOnItemClickListener(new MyOnItemClickListener());
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter was given this same list, so a grid position indexes homeMenus directly.
			int index = homeMenus.get(position).getIconIndex();
			homeActivity.updateCurrentPage(index);
		}

	}

	/**
	 * 用户加载信息
	 */
	public void userInformation() {
		// The "" passed to execute is never read; doInBack ignores its params.
		new BaseTask<String, Integer, JsonResult>(homeActivity, R.string.loading) {
			@Override
			protected JsonResult doInBack(String... params) throws HttpException, IOException, TaskResultException {
				// The second argument is a fixed 1 on every call.
				return CRApplication.getApp().userInformation(homeActivity, 1);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				JSONArray jsonArray = data.getRecord().optJSONArray("msgs");
				// Only the first message is shown. With an empty array the previous text stays in
				// place.
				if (jsonArray.length() > 0) {
					realTimeInfo.setText(Html.fromHtml(jsonArray.optJSONObject(0).optString("msgContent")));
				}
			}
		}.execute("");
	}

	public void update(){
		// Covers update() being called before onCreate has stored the activity.
		if(homeActivity == null){
			homeActivity = (HomeActivity) getActivity();
		}
		userInformation();
	}

}
