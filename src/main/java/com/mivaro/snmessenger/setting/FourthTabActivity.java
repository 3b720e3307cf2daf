/*
 * Settings tab screen that shows the signed-in user's name and portrait, a new-version marker on
 * the settings entry, and rows for the children of app group "group2", built inside mParent. init
 * binds the views and fills them from the staff cache, shared preferences and the database. It
 * then registers a broadcast receiver and an EventBus handler that keep those parts current, and
 * onDestroy unregisters both. mGroupList is shared state: the database load and the AddGroupsEvent
 * handler both replace its contents before the rows are rebuilt from it.
 */
package com.mivaro.snmessenger.setting;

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

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.model.AppGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.AppUtils;
import com.mivaro.logic.events.AppEvents;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.apps.AppTools;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ExitMenu;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FourthTabActivity extends SNBaseActivity implements
    View.OnClickListener {

  private LinearLayout mSelfInfoItem;

  private LinearLayout mParent;

  private TextView mUserName;

  private CircleView mUserHeader;

  private MyBroadcastReceiver mReceiver;

  private LinearLayout mSettingItem;

  private EventBusHandler mEventBusHandler;

  private TextView mHaveNew;

  /**
   * Holds the "group2" children now on screen. It is cleared and refilled in place, then passed to
   * AppTools.createLayoutAndRefresh to build the rows.
   */
  private List<AppBaseBean> mGroupList = new ArrayList<AppBaseBean>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fourth_tab_activity_layout);
    init();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void init() {
    initTitle();
    // mParent must be bound before loadGroupsFromDbAndRefresh below builds rows into it.
    mParent = (LinearLayout) findViewById(R.id.parent_view);
    mSelfInfoItem = (LinearLayout) findViewById(R.id.self_info_item);
    mUserName = (TextView) findViewById(R.id.self_name);
    mUserHeader = (CircleView) findViewById(R.id.user_header);
    refreshUserInfo();
    mSelfInfoItem.setOnClickListener(this);

    mSettingItem = (LinearLayout) findViewById(R.id.setting_item);
    mHaveNew = (TextView) findViewById(R.id.have_new);
    refreshAppItem();
    mSettingItem.setOnClickListener(this);
    loadGroupsFromDbAndRefresh();

    // Listeners are registered only after every view is bound, because their callbacks write to
    // mHaveNew, mUserName and mParent.
    mReceiver = new MyBroadcastReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.mivaro.snmessenger.intent.action.event.APP_UPDATE");
    intentFilter.addAction("com.mivaro.imengine.util.intent.action.event.APP_NOTIFY");
    registerReceiver(mReceiver, intentFilter); // 注册广播
    mEventBusHandler = new EventBusHandler();
    EventBus.getDefault().register(mEventBusHandler);
  }

  private void refreshAppItem() {
    // The flag defaults to false when it was never stored, so the marker stays hidden. INVISIBLE
    // rather than GONE keeps the marker's space in the layout.
    boolean haveNew =
        SharedPreferencesManager.getAppSharedPreferences(this).getBoolean(
            "version_check_need_update", false);
    mHaveNew.setVisibility(haveNew ? View.VISIBLE : View.INVISIBLE);
  }

  private void refreshUserInfo() {
    // If the cache has no entry for the current uid, the name and portrait keep whatever they
    // showed before.
    SmallStaffBean smallStaffBean =
        SmallStaffCache.get(XmppAccountManager.getAccount().getUid());
    if (smallStaffBean != null) {
      mUserName.setText(smallStaffBean.getName());
      AppTools.setIcon(mUserHeader, smallStaffBean.getPortraitId());
    }
  }

  /**
   * 从数据库拿到组集合，并且刷新层级
   */
  private void loadGroupsFromDbAndRefresh() {
    // A null result leaves both mGroupList and the views unchanged. This method does not clear
    // mParent, so a caller that rebuilds must remove the old rows first, as onUpdateRedMarkEvent
    // does.
    List<AppBaseBean> groups = AppUtils.getGroupByParentId("group2");
    if (groups != null) {
      mGroupList.clear();
      mGroupList.addAll(groups);
      AppTools.createLayoutAndRefresh(mGroupList, this, mParent);
    }
  }

  /**
   * 从事件拿到组集合，并且刷新层级
   */
  private void reloadGroupsByEvent() {
    // Uses mGroupList as already refilled by onAddGroupsEvent. Clearing first keeps the old rows
    // from staying next to the new ones.
    mParent.removeAllViews();
    AppTools.createLayoutAndRefresh(mGroupList, this, mParent);
  }

  private void initTitle() {
    View view = findViewById(R.id.forth_tab_title_layout);
    setStatusBarTintResource(R.color.title_bar_color);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
    // A top margin equal to the status bar height keeps the title clear of the status bar area.
    params.setMargins(0, getStatusBarHeight(), 0, 0);
    view.setLayoutParams(params);
    setStatusBarTintResource(R.color.title_bar_color);
    TextView titleText = (TextView) view.findViewById(R.id.title_text);
    titleText.setText(R.string.tab_settings);

    IconText logo = (IconText) findViewById(R.id.title_icon1);
    logo.setTextColor(getResources().getColor(R.color.main_theme_color_alpha));
    logo.setText(R.string.ttf_logo);

    IconText add = (IconText) findViewById(R.id.title_icon2);
    add.setVisibility(View.GONE);

    IconText vioceAdd = (IconText) findViewById(R.id.title_icon3);
    vioceAdd.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {

    // One Intent serves both items, and it is started only for the two known ids.
    Intent intent = new Intent();
    switch (v.getId()) {
      case R.id.self_info_item:
        intent.setClass(this, SelfInfoActivity.class);
        this.startActivity(intent);
        break;
      case R.id.setting_item:
        intent.setClass(this, SettingActivity.class);
        this.startActivity(intent);
        break;
      default:
        break;
    }
  }

  // 返回键转入后台运行，MENU键切换退出菜单
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Returning true for Back and Menu stops the default handling, so Back never finishes this
    // tab. Every other key goes to the base class.
    boolean returnValue;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        IMSystem.runAppInBackground(FourthTabActivity.this);
        returnValue = true;
        break;
      case KeyEvent.KEYCODE_MENU:
        ExitMenu.toggle(this);
        returnValue = true;
        break;
      default:
        returnValue = super.onKeyDown(keyCode, event);
        break;
    }
    return returnValue;

  };

  @Override
  protected void onDestroy() {
    // Undoes the two registrations made in init, so neither listener calls into this destroyed
    // activity.
    unregisterReceiver(mReceiver);
    super.onDestroy();
    EventBus.getDefault().unregister(mEventBusHandler);
  }

  /**
   * APP_UPDATE re-reads the version flag, and APP_NOTIFY hands the whole intent to
   * AppTools.refreshAppRedMark. Any other action is ignored.
   */
  private class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case "com.mivaro.snmessenger.intent.action.event.APP_UPDATE":
          refreshAppItem();
          break;
        case "com.mivaro.imengine.util.intent.action.event.APP_NOTIFY":
          AppTools.refreshAppRedMark(intent);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Registered with EventBus as its own object. Every handler runs on the main thread, so each one
   * can touch views directly.
   */
  private class EventBusHandler {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
      SmallStaffBean smallStaffBean = event.getStaff();
      // Reacts only to events about the user's own JID, and only for update types 1 and 2. Other
      // types are ignored.
      if (ProtocolUtils.isMyJid(smallStaffBean.getJid())) {
        int updateType = event.getUpdateType();
        if (updateType == 1
            || updateType == 2) {
          refreshUserInfo();
        }
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGroupsEvent(AppEvents.AddGroupsEvent event) {

      // Takes the first AppGroupBean with id "group2" and stops scanning there, even when its
      // children are null. For example, the list [AppBean, group1, group2 with 3 children] leaves
      // mGroupList holding those 3 entries and rebuilds the rows.
      List<AppBaseBean> appBaseBeans = event.getApps();
      if (appBaseBeans != null) {
        for (AppBaseBean appBaseBean : appBaseBeans) {
          if (appBaseBean instanceof AppBean) {
            continue;
          } else {
            // Any entry that is not an AppBean is cast to AppGroupBean.
            AppGroupBean appGroupBean = (AppGroupBean) appBaseBean;
            if (TextUtils.equals(appGroupBean.getGroupId(), "group2")) {
              if (appGroupBean.getChildren() != null) {
                if (mGroupList != null) {
                  mGroupList.clear();
                } else {
                  mGroupList = new ArrayList<AppBaseBean>();
                }
                mGroupList.addAll(appGroupBean.getChildren());
                reloadGroupsByEvent();
              }
              break;
            }
          }
        }
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRedMarkEvent(AppEvents.UpdateRedMarkEvent event) {
      // Any non-null bean triggers a full rebuild from the database, whichever bean it is. Views
      // are removed first because the load does not clear them.
      AppBaseBean appBaseBean = event.getBean();
      if (appBaseBean != null) {
        mParent.removeAllViews();
        loadGroupsFromDbAndRefresh();
      }
    }

  }

}
