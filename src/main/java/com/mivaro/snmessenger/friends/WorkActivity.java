/*
 * Shows the work tab, built from the app groups whose parent id is "group1". onCreate loads the
 * stored groups, renders them into mParent through AppTools and asks AppTools to fetch all apps.
 * The views are rebuilt on EventBus events, handled on the main thread by the inner
 * EventBusHandler, and on dynamic-status broadcasts. Both the receiver and the handler are
 * registered in init and unregistered in onDestroy. Back sends the app to the background instead
 * of closing it.
 */
package com.mivaro.snmessenger.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.DynamicStatusNotifyEntity;
import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.model.AppGroupBean;
import com.mivaro.logic.db.manager.utils.AppUtils;
import com.mivaro.logic.events.AppEvents;
import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.apps.AppTools;
import com.mivaro.snmessenger.friendcircle.DynamicManager;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ExitMenu;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作tab
 */
public class WorkActivity extends SNBaseActivity {
	private static final String TAG = WorkActivity.class.getSimpleName();
	private static final int DEF_NOTIFY_NUM = 0;//梳理红点写死为0
	public static final String MICRO_APP_GROUP_ID = "group7";
	public static final int GRAY_HEIGHT = 40;
	private LinearLayout mParent;
	private View mTitleLayout;
	/**
	 * Shared by both render paths; it is cleared and refilled before each render.
	 */
	private List<AppBaseBean> mGroupList = new ArrayList<>();
	private EventBusHandler mEventBusHandler;
	private MyBroadcastReceiver mReceiver;
	/**
	 * A separate subscriber object is registered with EventBus; it reads and writes the activity's
	 * fields directly.
	 */
	private class EventBusHandler {

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAddGroupsEvent(AppEvents.AddGroupsEvent event) {
			List<AppBaseBean> list = event.getApps();
			if (list == null) {
				return;
			}
			for (AppBaseBean bean : list) {
				if (!(bean instanceof AppBean)) {
					AppGroupBean groups = (AppGroupBean) bean;
					if (TextUtils.equals(groups.getGroupId(), "group1")) {
						List<AppBaseBean> child = groups.getChildren();
						if (child != null) {
							if (mGroupList != null) {
								mGroupList.clear();
							} else {
								mGroupList = new ArrayList<>();
							}
							mGroupList.addAll(groups.getChildren());
							//refresh
							reloadGroupsByEvent();
						}
						break;
					}
				}
			}
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdateRedMarkEvent(AppEvents.UpdateRedMarkEvent event){
			AppBaseBean bean = event.getBean();
			if (bean != null) {
				mParent.removeAllViews();
				loadGroupsFromDbAndRefresh();
			}
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "com.mivaro.imengine.util.intent.action.event.APP_NOTIFY":
					// App notifications go only to AppTools here; this screen doesn't rebuild its
					// views for them.
					AppTools.refreshAppRedMark(intent);
					break;
				case "com.mivaro.imengine.util.intent.action.event.DYNAMIC_STATUS_NOTIFY":
					refreshNotifyNum(intent);
					break;
				default:
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friends);
		init();
		// Runs after init, because initContentView is what sets mParent.
		loadGroupsFromDbAndRefresh();
		AppTools.getAllMyApps();//每次创建的时候都去获取所有的app应用，刷新db和UI
	}

	private void init() {
		// 动态
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mivaro.imengine.util.intent.action.event.DYNAMIC_STATUS_NOTIFY");
		intentFilter.addAction("com.mivaro.snmessenger.intent.action.GET_FUNCTION_LIST");
		intentFilter.addAction("com.mivaro.imengine.util.intent.action.event.APP_NOTIFY");
		mReceiver = new MyBroadcastReceiver();
		registerReceiver(mReceiver, intentFilter);
		mEventBusHandler = new EventBusHandler();
		// Registered after the receiver and unregistered after it in onDestroy, keeping the two
		// lifetimes matched.
		EventBus.getDefault().register(mEventBusHandler);
		initContentView();

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(mEventBusHandler);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			ExitMenu.toggle(this);
			return true;
		// The key is consumed, so Back moves the app to the background and this tab isn't
		// finished.
		case KeyEvent.KEYCODE_BACK:
			IMSystem.runAppInBackground(this);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initContentView() {
		mTitleLayout = findViewById(R.id.find_title_layout);
		setStatusBarTintResource(R.color.title_bar_color);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
		// The title bar is pushed down by the status bar height so it sits below the tinted status
		// bar; the cast needs a LinearLayout parent.
		param.setMargins(0,getStatusBarHeight(),0,0);
		mTitleLayout.setLayoutParams(param);
		((TextView) mTitleLayout.findViewById(R.id.title_text)).setText(R.string.tab_add);
		IconText logo = (IconText) findViewById(R.id.title_icon1);
		logo.setTextColor(getResources().getColor(R.color.main_theme_color_alpha));
		logo.setText(R.string.ttf_logo);
		View addIcon = (IconText) findViewById(R.id.title_icon2);
		addIcon.setVisibility(View.GONE);
		IconText search = (IconText) findViewById(R.id.title_icon3);
		search.setVisibility(View.GONE);
		View line = findViewById(R.id.gray_line);
		line.setVisibility(View.GONE);
		mParent = (LinearLayout) findViewById(R.id.parent_view);
	}

	/**
	 * Doesn't clear mParent itself, so callers that re-render remove the old views first. When the
	 * DB returns null, both the list and the views stay as they were.
	 */
	private void loadGroupsFromDbAndRefresh() {
		List<AppBaseBean> groupList = AppUtils.getGroupByParentId("group1");
		if (groupList != null) {
			mGroupList.clear();
			mGroupList.addAll(groupList);
			AppTools.createLayoutAndRefresh(mGroupList, this, mParent);
		}
	}

	/**
	 * Renders whatever the AddGroupsEvent put in mGroupList, without reading the DB.
	 */
	private void reloadGroupsByEvent() {
		mParent.removeAllViews();
		AppTools.createLayoutAndRefresh(mGroupList, this, mParent);
	}

	/**
	 * 更新通知数量
	 */
	private void refreshNotifyNum(Intent intent) {
		// 更新动态数据
		final DynamicStatusNotifyEntity entity = intent.getExtras()
				.getParcelable("com.mivaro.imengine.util.intent.extra.event.PROTOCOL_ENTITY");
		// 更新动态数据接口返回的数据
		if (entity != null) {
			// Stores the count and image id through DynamicManager, then rebuilds the group views
			// from the DB.
			int count = entity.getCount();
			String img = entity.getImgId();
			DynamicManager.setNotifyVaule(count, img);
			mParent.removeAllViews();
			loadGroupsFromDbAndRefresh();
		}
	}
}
