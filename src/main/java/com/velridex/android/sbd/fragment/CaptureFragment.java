/*
 * Shows capture photos for one date. update fetches that day's records, each becoming a Capture,
 * and showChildren turns them into one radio button per child. Choosing a child puts that child's
 * image list in images, which the inner pager adapter pages through, while text views show the bus
 * number and time of the current photo. The date is picked through HomeActivity's calendar icon,
 * and update may run before or after the view exists.
 */
package com.velridex.android.sbd.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.activity.HomeActivity;
import com.velridex.android.sbd.business.Capture;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.util.Constant;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打卡图像页
 */
public class CaptureFragment extends Fragment {
	private List<Capture> captures = new ArrayList<Capture>();
	/**
	 * The chosen child's image list, shared by showImages, showImageInfo and ImageAdapter. It is
	 * never null.
	 */
	private JSONArray images = new JSONArray();
	private RadioGroup childrenRg;
	private TextView busNumTv, timeTv;
	private ViewPager imageVp;
	/**
	 * Last date passed to update, used to open the date picker there. All three are 0 until the
	 * first update.
	 */
	private int mYear, mMonth, mDay;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_capture, container, false);
		childrenRg = (RadioGroup) view.findViewById(R.id.capture_frg_children_rg);
		busNumTv = (TextView) view.findViewById(R.id.capture_frg_bus_num_tv);
		timeTv = (TextView) view.findViewById(R.id.capture_frg_time_tv);
		imageVp = (ViewPager) view.findViewById(R.id.capture_frg_image_vp);
		imageVp.setAdapter(new ImageAdapter());
		imageVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showImageInfo(position);
			}
		});
		childrenRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// NO_ID arrives when showChildren clears the check. Any other id is the list index
				// set in showChildren.
				if (checkedId != View.NO_ID) {
					showImages(captures.get(checkedId).getImgIndex());
				}
			}
		});
		((HomeActivity) getActivity()).getCalendarIv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int day) {
						update(getActivity(), year, month, day);
					}
				}, mYear, mMonth, mDay).show();
			}
		});
		showChildren();
		return view;
	}

	/**
	 * @param month
	 *            as Calendar gives it, 0 for January
	 */
	public void update(Context context, int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
		new BaseTask<String, Void, JsonResult>(context, R.string.loading) {
			@Override
			protected JsonResult doInBack(String... params) throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().photographImage(context, params[0]);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				if (data.isSuccess()) {
					captures.clear();
					JSONArray records = data.getRecords();
					for (int i = 0; i < records.length(); i++) {
						captures.add(new Capture(records.optJSONObject(i)));
					}
					showChildren();
				} else {
					Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}.execute(String.format("%04d-%02d-%02d", year, month + 1, day));
	}

	/** One radio button per child, its id the index in captures; the first is chosen. */
	private void showChildren() {
		// update can finish before onCreateView. The captures then stay in the list and are shown
		// by the call in onCreateView.
		if (childrenRg == null) {
			return;
		}
		// Clearing the check first fires the listener with NO_ID before the old buttons are
		// removed. showImages then empties the pager.
		childrenRg.clearCheck();
		childrenRg.removeAllViews();
		showImages(new JSONArray());
		for (int i = 0; i < captures.size(); i++) {
			RadioButton rb = new RadioButton(getActivity());
			rb.setId(i);
			rb.setText(captures.get(i).getChildName());
			childrenRg.addView(rb);
		}
		if (!captures.isEmpty()) {
			// check(0) fires the listener, which shows the first child's images. With no captures,
			// the pager stays empty.
			childrenRg.check(0);
		}
	}

	private void showImages(JSONArray imgIndex) {
		images = imgIndex == null ? new JSONArray() : imgIndex;
		imageVp.getAdapter().notifyDataSetChanged();
		// Jumps to the first page without animation. showImageInfo is called directly because
		// onPageSelected may not fire when the pager is already on page 0.
		imageVp.setCurrentItem(0, false);
		showImageInfo(0);
	}

	private void showImageInfo(int position) {
		JSONObject image = images.optJSONObject(position);
		busNumTv.setText(image == null ? "" : image.optString("busNum"));
		timeTv.setText(image == null ? "" : image.optString("time"));
	}

	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.length();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, so a new child's photos replace the old views.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			int index = images.optJSONObject(position).optInt("index");
			// __fileName gives each photo its own file in the loader's cache
			CRApplication.getImageLoader().showImageAsyn(new SoftReference<ImageView>(imageView),
					Constant.URL.IMAGE_BY_INDEX + index + "&__fileName=" + index + ".png", R.drawable.icon_child_default);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
