/*
 * Binds a list of Child records to rows of the adapter_children layout, reusing recycled row views
 * through a ViewHolder kept in each view's tag. Each row loads its avatar asynchronously through
 * the image loader and fills the text fields. It also tags the avatar container with the student
 * id and row position, so the single click listener supplied by the caller can tell which child
 * was tapped. After layout, posted runnables measure the school and address text: each is aligned
 * right when it fits on one line and left when it wraps.
 */
package com.velridex.android.sbd.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.business.Child;

import java.lang.ref.SoftReference;
import java.util.List;

public class ChildrenInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list show up once the list view is
	 * refreshed.
	 */
	private List<Child> children;
	/**
	 * Scratch fields written by the posted runnables. They are reset at the start of every getView
	 * and shared by all rows.
	 */
	private int schoolLineCount;
	private int addressLineCount;
	private View.OnClickListener onClickListener;

	public ChildrenInfoAdapter(Context context, List<Child> children,
			View.OnClickListener onClickListener) {
		inflater = LayoutInflater.from(context);
		this.children = children;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public Child getItem(int position) {
		return children.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the child if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		addressLineCount = 0;
		schoolLineCount = 0;
		final ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder stored in the tag. Otherwise the holder found there saves repeating the
		// findViewById lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_children, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 异步加载学生头像
		CRApplication.getImageLoader().showImageAsyn(
				new SoftReference<ImageView>(holder.avatarIv),
				children.get(position).getAvatar(), R.drawable.ic_launcher);
		// Appending "" converts each value to text, so numeric fields can be passed to setText as
		// well as strings.
		holder.nameTv.setText(children.get(position).getStudentName() + "");
		holder.idTv.setText(children.get(position).getStudentNum() + "");
		holder.icTv.setText(children.get(position).getStudentIc() + "");
		holder.schoolTv.setText(children.get(position).getStudentSchool() + "");
		holder.classTv.setText(children.get(position).getStudentClass() + "");
		holder.classTeacherTv.setText(children.get(position).getStudentTeacher()
				+ "");
		holder.telphoneTv.setText(children.get(position).getTeacherTelephone()
				+ "");
		holder.addressTv.setText(children.get(position).getStudentAddress()
				+ "");
		// 设置头像点击事件
		holder.avatarRl.setOnClickListener(onClickListener);
		// Tags are keyed by view ids so two values can share one view: the student id sits under
		// children_adp_avatar_rl and the position under children_adp_avatar_iv, where the caller's
		// listener can read them.
		holder.avatarRl.setTag(R.id.children_adp_avatar_rl, children.get(
				position).getStudentId());
		holder.avatarRl
				.setTag(R.id.children_adp_avatar_iv, Integer.valueOf(position));
		// 计算学校行数
		holder.schoolTv.post(new Runnable() {
			@Override
			public void run() {
				// getLineCount reflects the text only after layout, which is why this runs from
				// post rather than directly in getView. For example, a school name that wraps to
				// three lines gets left gravity, while a one-line name gets right gravity.
				schoolLineCount = holder.schoolTv.getLineCount();
				if (schoolLineCount < 2) {
					holder.schoolTv.setGravity(Gravity.RIGHT);
				} else if (schoolLineCount >= 2) {
					holder.schoolTv.setGravity(Gravity.LEFT);
				}
			}
		});
		// 计算地址行数
		holder.addressTv.post(new Runnable() {
			@Override
			public void run() {
				// Same rule for the address. A recycled view keeps its old gravity, so setting it
				// in both branches makes each row match its own text.
				addressLineCount = holder.addressTv.getLineCount();
				if (addressLineCount < 2) {
					holder.addressTv.setGravity(Gravity.RIGHT);
				} else if (addressLineCount >= 2) {
					holder.addressTv.setGravity(Gravity.LEFT);
				}
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views so each recycled row needs only one set of lookups.
	 */
	private static class ViewHolder {
		private RelativeLayout avatarRl;
		private ImageView avatarIv;
		private TextView nameTv;
		private TextView idTv;
		private TextView icTv;
		private TextView schoolTv;
		private TextView classTv;
		private TextView classTeacherTv;
		private TextView telphoneTv;
		private TextView addressTv;

		public ViewHolder(View view) {
			avatarRl = (RelativeLayout) view
					.findViewById(R.id.children_adp_avatar_rl);
			avatarIv = (ImageView) view
					.findViewById(R.id.children_adp_avatar_iv);
			nameTv = (TextView) view.findViewById(R.id.children_adp_name_tv);
			idTv = (TextView) view.findViewById(R.id.children_adp_id_tv);
			icTv = (TextView) view.findViewById(R.id.children_adp_ic_tv);
			schoolTv = (TextView) view
					.findViewById(R.id.children_adp_school_tv);
			classTv = (TextView) view.findViewById(R.id.children_adp_class_tv);
			classTeacherTv = (TextView) view
					.findViewById(R.id.children_adp_class_teacher_tv);
			telphoneTv = (TextView) view
					.findViewById(R.id.children_adp_telphone_tv);
			addressTv = (TextView) view
					.findViewById(R.id.children_adp_address_tv);
		}
	}
}
