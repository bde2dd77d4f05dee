/*
 * Pages through the user's message notifications. update clears the list, asks for the total count
 * and loads page 1; scrolling to the last row loads the next page while fewer than total messages
 * are held. The loading flag allows one page request at a time, and currentPage moves only when a
 * page arrives. Tapping a row marks it read and opens the detail screen, whose returned copy
 * replaces the row.
 */
package com.velridex.android.sbd.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.activity.MessageDetailActivity;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.business.MessageNotification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 消息通知页
 */
public class NotificationFragment extends Fragment {
	private static final int DETAIL_REQUEST_CODE = 1;
	private List<MessageNotification> messages = new ArrayList<MessageNotification>();
	private MessageAdapter adapter = new MessageAdapter();
	/**
	 * Last page loaded successfully; the next scroll asks for currentPage + 1.
	 */
	private int currentPage;
	/**
	 * Total message count from the count request; 0 until that request first returns.
	 */
	private int total;
	private boolean loading;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification, container, false);
		ListView contentLv = (ListView) view.findViewById(R.id.notification_frg_content_lv);
		contentLv.setAdapter(adapter);
		contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				updateInfoState(position);
			}
		});
		contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				// Fires once scrolling settles with the last row in view. With 10 of 25 messages
				// held after page 1, reaching row 9 requests page 2.
				if (scrollState == SCROLL_STATE_IDLE && v.getLastVisiblePosition() == messages.size() - 1) {
					if (messages.size() < total) {
						Toast.makeText(getActivity(), R.string.data_loding, Toast.LENGTH_SHORT).show();
						userInformation(getActivity(), currentPage + 1);
					} else {
						Toast.makeText(getActivity(), R.string.end_page, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}

	/**
	 * Loads the first page and the total number of messages.
	 */
	public void update(Context context) {
		messages.clear();
		adapter.notifyDataSetChanged();
		// The count request runs alongside page 1 without a loading message. Until it returns,
		// total keeps its old value (0 the first time), so a bottom scroll reports the end.
		new BaseTask<Void, Void, JsonResult>(context) {
			@Override
			protected JsonResult doInBack(Void... params) throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().getUserInfomationCount(context);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				// recordStr holds the count as text.
				total = Integer.parseInt(String.valueOf(data.getRecordStr()));
			}
		}.execute();
		userInformation(context, 1);
	}

	private void userInformation(final Context context, final int page) {
		// A call made while a page is loading is dropped, not queued. This includes the page 1
		// call from update.
		if (loading) {
			return;
		}
		loading = true;
		new BaseTask<Void, Void, JsonResult>(context, R.string.loading) {
			@Override
			protected JsonResult doInBack(Void... params) throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().userInformation(context, page);
			}

			@Override
			protected void onSuccess(JsonResult data) {
				// Reset on every outcome, here and in onError, so later pages can still load.
				loading = false;
				if (data.isSuccess()) {
					// Set only on success, so a failed page is requested again on the next scroll.
					currentPage = page;
					JSONArray msgs = data.getRecord().optJSONArray("msgs");
					for (int i = 0; i < msgs.length(); i++) {
						messages.add(new MessageNotification(msgs.optJSONObject(i)));
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected void onError() {
				loading = false;
				super.onError();
			}
		}.execute();
	}

	/**
	 * Marks the message read, then opens it.
	 */
	private void updateInfoState(final int position) {
		final MessageNotification notification = messages.get(position);
		new BaseTask<Void, Void, JsonResult>(getActivity(), R.string.loading) {
			@Override
			protected JsonResult doInBack(Void... params) throws HttpException, IOException, TaskResultException {
				return CRApplication.getApp().updateInfoState(context, notification.getAccountMsgId());
			}

			@Override
			protected void onSuccess(JsonResult data) {
				// The detail screen opens whether or not marking read succeeded; on failure the
				// row stays unread.
				if (data.isSuccess()) {
					notification.setIsLook(1);
				}
				Intent intent = new Intent(context, MessageDetailActivity.class);
				intent.putExtra("message", notification);
				// The position goes out with the intent and comes back, so the result replaces the
				// same row.
				intent.putExtra("itemPosition", position);
				startActivityForResult(intent, DETAIL_REQUEST_CODE);
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The returned message is a deserialized copy, so it is swapped into the list rather
			// than updated in place. A missing position falls back to 0.
			messages.set(data.getIntExtra("itemPosition", 0),
					(MessageNotification) data.getSerializableExtra("message"));
			adapter.notifyDataSetChanged();
		}
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public MessageNotification getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification_message, parent,
						false);
			}
			MessageNotification message = messages.get(position);
			((ImageView) view.findViewById(R.id.notification_adp_icon_iv))
					.setImageResource(message.getIsLook() == 1 ? R.drawable.icon_msg_read : R.drawable.icon_msg_unread);
			((TextView) view.findViewById(R.id.notification_adp_content_tv)).setText(Html.fromHtml(message
					.getMsgContent()));
			return view;
		}
	}
}
