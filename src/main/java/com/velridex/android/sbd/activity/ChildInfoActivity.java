/*
 * Shows the child record handed over by the bind screen and, on confirm, sends the IC number and
 * verification code to add the child to the account. On success, the returned childrenInfo array
 * replaces the contents of the "children" preferences: the editor is cleared, childrenSize is
 * written, each Child saves itself under its index, and a single commit applies it all. The
 * starting intent must carry the "studentIc", "code" and "child" extras, because init reads the
 * child's fields straight away.
 */
package com.velridex.android.sbd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.business.Child;
import com.velridex.android.sbd.business.JsonResult;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONArray;

public class ChildInfoActivity extends Activity {
	private String studentIc, verificationCode;
	private ImageView  avatarIv;
	private TextView  nameTv, idTv, icTv, schoolTv, classTv, classTeacherTv,
			telphoneTv, addressTv;
	private SharedPreferences.Editor childrenEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_info);

		// The editor is created once here and reused for the write in addChildren's onSuccess.
		childrenEditor = getSharedPreferences("children", MODE_PRIVATE).edit();
		
		init();
	}

	private void init() {
		Intent intent = getIntent();
		studentIc = intent.getStringExtra("studentIc");
		verificationCode = intent.getStringExtra("code");
		// The key names match the extras put by BindActivity.
		Child child = (Child) intent.getSerializableExtra("child");

		findViewById(R.id.top_title_account_iv).setVisibility(View.GONE);
		((TextView)findViewById(R.id.top_title_title_tv)).setText("孩子信息");
		
		avatarIv = (ImageView) findViewById(R.id.children_adp_avatar_iv);
		nameTv = (TextView) findViewById(R.id.children_adp_name_tv);
		idTv = (TextView) findViewById(R.id.children_adp_id_tv);
		icTv = (TextView) findViewById(R.id.children_adp_ic_tv);
		schoolTv = (TextView) findViewById(R.id.children_adp_school_tv);
		classTv = (TextView) findViewById(R.id.children_adp_class_tv);
		classTeacherTv = (TextView) findViewById(R.id.children_adp_class_teacher_tv);
		telphoneTv = (TextView) findViewById(R.id.children_adp_telphone_tv);
		addressTv = (TextView) findViewById(R.id.children_adp_address_tv);

		MyOnClickListener myOnClickListener = new MyOnClickListener();
		findViewById(R.id.child_info_aty_confirm_btn).setOnClickListener(
				myOnClickListener);
		findViewById(R.id.top_title_back_iv).setOnClickListener(
				myOnClickListener);
		
		// The avatar loads asynchronously into a SoftReference to the view, so the loader does not
		// hold the ImageView strongly. The launcher drawable id is passed as the third argument.
		CRApplication.getImageLoader().showImageAsyn(new SoftReference<ImageView>(avatarIv), child.getAvatar(), Integer.valueOf(R.drawable.ic_launcher));
		nameTv.setText(child.getStudentName());
		// Concatenating with an empty string turns the value into a String. If the value were an
		// int, setText would treat it as a resource id instead of showing the number.
		idTv.setText("" + child.getStudentNum());
		icTv.setText("" + child.getStudentIc());
		schoolTv.setText(child.getStudentSchool());
		classTv.setText(child.getStudentClass());
		classTeacherTv.setText(child.getStudentTeacher());
		telphoneTv.setText(child.getTeacherTelephone());
		addressTv.setText(child.getStudentAddress());
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.child_info_aty_confirm_btn:
				// Uses the IC number and code taken from the intent in init, not values re-entered
				// on this screen.
				addChildren(studentIc, verificationCode);
				break;
			case R.id.top_title_back_iv:
				finish();
				break;
			}
		}
	}

	private void addChildren(String studentIc, String verificationCode) {
		new BaseTask<String, Void, JsonResult>(this, R.string.loading) {

			@Override
			protected JsonResult doInBack(String... params)
					throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().addChildren(ChildInfoActivity.this, params[0], params[1]);
			}

			@Override
			protected void onSuccess(JsonResult result) {
				String message = result.getMessage();
				if (result.isSuccess()) {
					// The clear is applied before the puts at commit, so children no longer
					// returned by the server do not linger in the file.
					childrenEditor.clear();
					JSONArray childrenJsonArray = result.getRecord().optJSONArray("childrenInfo");
					// childrenSize tells readers how many indexed entries exist. For example, two
					// children are saved at indices 0 and 1, with childrenSize 2.
					childrenEditor.putInt("childrenSize", childrenJsonArray.length());
					for (int i = 0; i < childrenJsonArray.length(); i++) {
						Child child = new Child(childrenJsonArray.optJSONObject(i));
						child.saveChild(i, childrenEditor);
					}
					// One commit writes the clear, the size and every child together.
					childrenEditor.commit();
					message = "绑定学生成功";
					// On success the screen closes and the toast shows the fixed success text. On
					// failure the server message is shown and the screen stays open.
					finish();
				}
				Toast.makeText(ChildInfoActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}.execute(studentIc, verificationCode);
	}
}
