/*
 * Shows one message's HTML content, taken from the serialized "message" extra. The same message
 * and its "itemPosition" go back to the caller as an OK result whenever the screen is left with
 * back, from either the title icon or the system key.
 */
package com.velridex.android.sbd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velridex.android.sbd.R;
import com.velridex.android.sbd.business.MessageNotification;

/**
 * 推送信息详细信息展示activity
 */
public class MessageDetailActivity extends Activity implements View.OnClickListener {
	private TextView contentTv;
	private MessageNotification message;
	private int itemPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		init();
	}

	private void init() {
        // 标题栏设置
        findViewById(R.id.top_title_account_iv).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_title_title_tv)).setText("消息详情");
        findViewById(R.id.top_title_back_iv).setOnClickListener(this);
        
        contentTv = (TextView) findViewById(R.id.message_aty_content_tv);
		
		message = (MessageNotification) getIntent().getSerializableExtra("message");
		// Defaults to 0 when the caller sends no position.
		itemPosition= getIntent().getIntExtra("itemPosition", 0);
		contentTv.setText(Html.fromHtml(message.getMsgContent()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back_iv:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// setResult has to run before super.onBackPressed finishes the activity, or the caller
		// would not receive this result.
		setResult(Activity.RESULT_OK, new Intent().putExtra("message", message).putExtra("itemPosition", itemPosition));
		super.onBackPressed();
	}
	
}
