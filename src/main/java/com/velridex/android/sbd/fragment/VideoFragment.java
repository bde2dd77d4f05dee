/*
 * Shows live video per child. update fetches one Video record per child, showChildren builds a
 * radio button for each, and choosing one either plays that child's stream or shows the record's
 * desc text. Radio button ids are indexes into videos, so the buttons are rebuilt whenever the
 * list is replaced.
 */
package com.velridex.android.sbd.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.business.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 视频查看页
 */
public class VideoFragment extends Fragment {
	private List<Video> videos = new ArrayList<Video>();
	private RadioGroup childrenRg;
	private TextView busNumTv;
	private VideoView videoView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video, container, false);
		childrenRg = (RadioGroup) view.findViewById(R.id.video_frg_children_rg);
		busNumTv = (TextView) view.findViewById(R.id.video_frg_bus_num_tv);
		videoView = (VideoView) view.findViewById(R.id.video_frg_video_sv);
		childrenRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// NO_ID arrives from clearCheck in showChildren; any other id is a list index.
				if (checkedId != View.NO_ID) {
					showVideo(videos.get(checkedId));
				}
			}
		});
		showChildren();
		return view;
	}

	public void update(Context context) {
		new BaseTask<Void, Void, JsonResult>(context, R.string.loading) {
			@Override
			protected JsonResult doInBack(Void... params) throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().actualTimeVideo(context);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				if (data.isSuccess()) {
					videos.clear();
					JSONArray records = data.getRecords();
					for (int i = 0; i < records.length(); i++) {
						videos.add(new Video(records.optJSONObject(i)));
					}
					showChildren();
				} else {
					Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	/** One radio button per child, its id the index in videos; the first is chosen. */
	private void showChildren() {
		// With no view yet, the videos wait for the call in onCreateView. An empty result leaves
		// the current buttons as they are.
		if (childrenRg == null || videos.isEmpty()) {
			return;
		}
		childrenRg.clearCheck();
		childrenRg.removeAllViews();
		for (int i = 0; i < videos.size(); i++) {
			RadioButton rb = new RadioButton(getActivity());
			rb.setId(i);
			rb.setText(videos.get(i).getChildName());
			childrenRg.addView(rb);
		}
		// check(0) fires the listener, so the first child's video starts at once.
		childrenRg.check(0);
	}

	private void showVideo(Video video) {
		// Stops the current stream before switching, even when the new record has no video.
		videoView.stopPlayback();
		// On success, the bus number is shown and the URL streamed. Otherwise desc takes the bus
		// number's place and nothing plays.
		if (video.isSuccess()) {
			busNumTv.setText(video.getBusNum());
			videoView.setVideoURI(Uri.parse(video.getUrl()));
			videoView.start();
		} else {
			busNumTv.setText(video.getDesc());
		}
	}
}
