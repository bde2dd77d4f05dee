/*
 * Lists the children saved on the device and lets the user bind another child or change a child's
 * photo. A photo change passes through several activity results. A row's avatar tap stores its
 * studentId and opens a dialog; the camera or album result goes to the system crop screen; the
 * cropped file is uploaded with that studentId. A successful upload rewrites the whole "children"
 * preferences from the reply and rebuilds the list.
 */
package com.velridex.android.sbd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.activity.BindActivity;
import com.velridex.android.sbd.adapter.ChildrenInfoAdapter;
import com.velridex.android.sbd.business.Child;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.util.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 孩子信息页：已绑定的孩子，绑定孩子，修改孩子头像
 */
public class ChildrenInfoFragment extends Fragment implements View.OnClickListener {
	private ListView childLv;
	private Dialog settingDialog;
	private int studentId;
	/**
	 * Fixed files in the external cache dir, overwritten by every capture and crop.
	 */
	private File cameraFile, cropFile;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_children_info, container, false);
		childLv = (ListView) view.findViewById(R.id.children_info_frg_child_lv);
		view.findViewById(R.id.children_info_frg_bind_btn).setOnClickListener(this);
		cameraFile = new File(getActivity().getExternalCacheDir(), "camera.jpg");
		cropFile = new File(getActivity().getExternalCacheDir(), "head.jpg");
		// One choice dialog per view. Its camera and album items report to onClick, as the list
		// rows do.
		settingDialog = new Dialog(getActivity(), R.style.myDialog);
		settingDialog.setContentView(R.layout.layout_setting_dialog);
		settingDialog.findViewById(R.id.dialog_camera_tv).setOnClickListener(this);
		settingDialog.findViewById(R.id.dialog_album_tv).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showChildren();
	}

	/**
	 * Reloads when the pager makes this page visible. Before onCreateView, childLv is null and
	 * onResume loads the list instead.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && childLv != null) {
			showChildren();
		}
	}

	/**
	 * Builds a new adapter from the stored count each time, reading child i for every index below
	 * it. This fragment is handed in as the rows' click listener.
	 */
	private void showChildren() {
		List<Child> children = new ArrayList<Child>();
		int size = new Child(getActivity()).getChildrenSize();
		for (int i = 0; i < size; i++) {
			children.add(new Child(getActivity(), i));
		}
		childLv.setAdapter(new ChildrenInfoAdapter(getActivity(), children, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.children_info_frg_bind_btn:
			startActivity(new Intent(getActivity(), BindActivity.class));
			break;
		case R.id.children_adp_avatar_rl:
			// The row tags its avatar with the student id under the same view id. The id is kept
			// in a field because the upload runs only after the camera or album screen and the
			// crop screen return.
			studentId = (Integer) v.getTag(R.id.children_adp_avatar_rl);
			settingDialog.show();
			break;
		case R.id.dialog_camera_tv:
			settingDialog.dismiss();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT, the camera writes to cameraFile, so the result is read from that
			// file rather than from the returned intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, Constant.CAMERA_REQUEST_CODE);
			break;
		case R.id.dialog_album_tv:
			settingDialog.dismiss();
			Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			album.setType("image/*");
			startActivityForResult(album, Constant.ALBUM_REQUEST_CODE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled step ends the chain. studentId keeps its value until the next avatar tap.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case Constant.CAMERA_REQUEST_CODE:
			cropPhoto(Uri.fromFile(cameraFile));
			break;
		case Constant.ALBUM_REQUEST_CODE:
			// The album returns the picked image's Uri in the result intent.
			cropPhoto(data.getData());
			break;
		case Constant.CROP_REQUEST_CODE:
			saveHeadImage(cropFile.getPath());
			break;
		}
	}

	/** 系统裁剪，结果写入 cropFile */
	private void cropPhoto(Uri uri) {
		// Asks for a square 150 by 150 crop written to cropFile. return-data false keeps the image
		// out of the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		startActivityForResult(intent, Constant.CROP_REQUEST_CODE);
	}

	private void saveHeadImage(String path) {
		new BaseTask<String, Void, JsonResult>(getActivity(), R.string.loading) {
			@Override
			protected JsonResult doInBack(String... params) throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().saveHeadImage(context, studentId, params[0]);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				if (data.isSuccess()) {
					SharedPreferences.Editor childrenEditor = context.getSharedPreferences("children",
							Activity.MODE_PRIVATE).edit();
					// Clearing first drops any child the reply no longer lists; childrenSize and
					// each child at its index are then written again. commit is synchronous, so
					// showChildren reads the new values.
					childrenEditor.clear();
					JSONArray childrenJsonArray = data.getRecord().optJSONArray("childrenInfo");
					childrenEditor.putInt("childrenSize", childrenJsonArray.length());
					for (int i = 0; i < childrenJsonArray.length(); i++) {
						new Child(childrenJsonArray.optJSONObject(i)).saveChild(i, childrenEditor);
					}
					childrenEditor.commit();
					showChildren();
				} else {
					Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}.execute(path);
	}
}
