/*
 * Shows the home menu, a grid of six entries that each open HomeActivity on the page given by the
 * entry's index. It also shows the latest message, fetched when the screen is created.
 * userInformation runs the request through a BaseTask and, on success, loads the first message's
 * head image into the avatar and renders its HTML content. A "firstLogin" extra, if present, is
 * shown as a toast.
 */
package com.velridex.android.sbd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.sbd.task.BaseTask;
import com.velridex.android.base.util.NullUtils;
import com.velridex.android.sbd.CRApplication;
import com.velridex.android.sbd.R;
import com.velridex.android.sbd.adapter.HomeMenuAdapter;
import com.velridex.android.sbd.business.HomeMenu;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.customui.CircleImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * MenuActivity，主页页面
 */
public class MenuActivity extends Activity {
    private List<HomeMenu> homeMenus;
    /**
     * One Intent is reused for every tap; each tap overwrites its "index" extra before starting
     * HomeActivity.
     */
    private Intent intent;
    private CircleImageView avatarIv;
    private TextView realTimeInfo;
    private ImageView childStatusIv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        init();
    }


    private void init() {
        // 标题栏设置
        findViewById(R.id.top_title_account_iv).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.top_title_title_tv)).setText("首\t页");
        avatarIv = (CircleImageView) findViewById(R.id.home_frg_logo_iv);
        findViewById(R.id.top_title_back_iv).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		onBackPressed();
        	}
        });
        
        if (getIntent().hasExtra("firstLogin")) {
        	Toast.makeText(this, getIntent().getStringExtra("firstLogin"), Toast.LENGTH_LONG).show();
        }

        intent = new Intent(this, HomeActivity.class);
        homeMenus = new ArrayList<HomeMenu>();
        // The second argument is the page index used by HomeActivity's pager, and entries are
        // added in that order, so a grid position equals its page: 0 is video through 5 account
        // settings.
        homeMenus.add(new HomeMenu("视频查看", 0));
        homeMenus.add(new HomeMenu("位置查询", 1));
        homeMenus.add(new HomeMenu("打卡图像", 2));
        homeMenus.add(new HomeMenu("消息通知", 3));
        homeMenus.add(new HomeMenu("孩子信息", 4));
        homeMenus.add(new HomeMenu("账户设置", 5));
        
        realTimeInfo = (TextView) findViewById(R.id.home_frg_real_time_information_tv);
        childStatusIv = (ImageView) findViewById(R.id.home_frg_child_status_iv);
        
        GridView gridView = (GridView) findViewById(R.id.home_frg_menu_gv);
        gridView.setAdapter(new HomeMenuAdapter(this, homeMenus));
        gridView.setOnItemClickListener(new MyOnItemClickListener());
        userInformation();
    }
    
    public void userInformation() {
        new BaseTask<String, Integer, JsonResult>(this, R.string.loading) {
            @Override
            protected JsonResult doInBack(String... params)
                    throws HttpException, IOException, TaskResultException {
                return CRApplication.getApp().userInformation(MenuActivity.this, 1);
            }

            @Override
            protected void onSuccess(JsonResult jsonResult) {
            	// A failed result shows the server message and leaves the avatar and text as laid
            	// out.
            	if (!jsonResult.isSuccess()) {
            		Toast.makeText(MenuActivity.this, jsonResult.getMessage(), Toast.LENGTH_LONG).show();
            		return;
            	}
            	JSONArray jsonArray = jsonResult.getRecord().optJSONArray("msgs");
            	// A missing or empty msgs array leaves the screen unchanged. Otherwise only
            	// element 0 is used, and icon_child_default is passed to the image loader along
            	// with the URL as the default image.
            	if (NullUtils.isNotNull(jsonArray) && jsonArray.length() > 0) {
            		CRApplication.getImageLoader().showImageAsyn(new SoftReference<ImageView>(
            				avatarIv), jsonArray.optJSONObject(0).optString("headImage"),
                			Integer.valueOf(R.drawable.icon_child_default));
            		realTimeInfo.setText(Html.fromHtml(jsonArray.optJSONObject(0).optString("msgContent")));
            	}
            }
        }.execute("");
    }
    
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: tapping the third cell reads index 2, so HomeActivity opens on the capture
            // page.
            int index = homeMenus.get(position).getIconIndex();
            intent.putExtra("index",  index);
            startActivity(intent);
        }
    }
}
