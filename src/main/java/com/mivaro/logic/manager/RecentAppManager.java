/*
 * Keeps the workbench's recently used app codes, most recent first. The list is loaded from the
 * "workbench_recent_apps" key in the account SharedPreferences at construction and rewritten after
 * each change. addRecentApp moves or inserts a code at the front, removeRecentApp drops one, and
 * saveRecentApps replaces the whole list from app beans. getAndUpdateImpl resolves the codes to
 * WorkbenchAppBean records through WorkbenchAppStorage. When fewer come back, it rewrites the list
 * from the beans found. The static helpers reach the singleton through getInstance.
 */
package com.mivaro.logic.manager;

import android.content.SharedPreferences;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.events.WorkbenchAppEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 工作台最近使用应用管理类
 */
public class RecentAppManager {
    /**
     * addRecentApp drops index 7 before inserting a new code when the list holds exactly this
     * many.
     */
    public static final int RECENT_APP_MAX_NUM = 8;

    public ArrayList<String> recentAppCodes;
    public static RecentAppManager instance = null;

    /**
     * 添加到最近使用列表中
     *
     * @param appCode App的唯一标识
     */
    public static void add(String appCode) {
        RecentAppManager.getInstance().addRecentApp(appCode);
    }

    /**
     * 读取或更新最近使用应用
     *
     * @return WorkbenchAppBean的集合
     */
    public static ArrayList<WorkbenchAppBean> getAndUpdate() {
        return RecentAppManager.getInstance().getAndUpdateImpl();
    }

    /**
     * 根据appCode，在最近使用列表中移除该app
     *
     * @param appCode App的唯一标识
     */
    public static void remove(String appCode) {
        RecentAppManager.getInstance().removeRecentApp(appCode);
    }

    public static RecentAppManager getInstance() {
        synchronized (RecentAppManager.class) {
            if (instance == null)
                instance = new RecentAppManager();
            return instance;
        }
    }

    public static void clear() {
        synchronized (RecentAppManager.class) {
            instance = null;
        }
    }

    public RecentAppManager() {
        recentAppCodes = null;
        loadFromPreferences();
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller skip storage and events.
     */
    public synchronized ArrayList<String> getRecentAppCodes() {
        return recentAppCodes;
    }

    /**
     * Starts from an empty list and keeps it when the helper returns null, so recentAppCodes is
     * non-null after construction; the other methods rely on that.
     */
    public final synchronized void loadFromPreferences() {
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        String codesString = share.getString("workbench_recent_apps", null);
        recentAppCodes = new ArrayList<>();
        ArrayList<String> appCodes = CommonUtils.getStringArrayListByListString(codesString);
        if (appCodes != null) {
            recentAppCodes = appCodes;
        }
    }

    /**
     * 当appCode存在时，移到首位，否则若已达到最大数目，去除最后一个app，然后插入首位
     */
    public final synchronized void addRecentApp(String appCode) {
        // Example: [A, B, C] plus B removes B to give [A, C], then inserts it to give [B, A, C].
        // With eight codes and a new X, index 7 is dropped and X becomes index 0.
        if (recentAppCodes.contains(appCode)) {
            recentAppCodes.remove(appCode); //有重复值先删除
        } else {
            if (recentAppCodes.size() == RECENT_APP_MAX_NUM) {
                recentAppCodes.remove(RECENT_APP_MAX_NUM - 1);
            }
        }
        recentAppCodes.add(0, appCode);

        String listString = CommonUtils.getNoRepeatListString(recentAppCodes);
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = share.edit();
        editor.putString("workbench_recent_apps", listString);
        editor.apply();
        EventBus.getDefault().post(new WorkbenchAppEvents.AddOrUpdateRecentAppEvent());
    }

    /**
     * 用给定的应用列表替换最近使用列表，并发送更新事件
     *
     * @param list 工作台APP消息体列表
     */
    public void addOrUpdateRecentApp(ArrayList<WorkbenchAppBean> list) {
        // Unlike saveRecentApps alone, this posts AddOrUpdateRecentAppEvent after storing.
        saveRecentApps(list);
        EventBus.getDefault().post(new WorkbenchAppEvents.AddOrUpdateRecentAppEvent());
    }

    /**
     * A null or empty list clears the recent list and stores that empty state; otherwise the bean
     * order becomes the new order.
     */
    public final synchronized void saveRecentApps(ArrayList<WorkbenchAppBean> list) {
        recentAppCodes.clear();
        if (null != list && !list.isEmpty()) {
            for (WorkbenchAppBean bean : list) {
                recentAppCodes.add(bean.getAppCode());
            }
        }
        String listString = CommonUtils.getNoRepeatListString(recentAppCodes);
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = share.edit();
        editor.putString("workbench_recent_apps", listString);
        editor.apply();
    }

    //查询本地数据库数据，当与数据库数据不一致时，更新
    private synchronized ArrayList<WorkbenchAppBean> getAndUpdateImpl() {
        // An empty list returns null rather than an empty list.
        if (recentAppCodes == null || recentAppCodes.isEmpty())
            return null;

        ArrayList<WorkbenchAppBean> list = WorkbenchAppStorage.getRecentAppBeans(recentAppCodes);
        // The sizes differ when some codes have no bean in the database. The list is then rebuilt
        // in the order storage returned, and no event is posted.
        if (list != null && list.size() != recentAppCodes.size()) { //数据库中已不存在的应用从最近列表中移除
            saveRecentApps(list);
        }
        return list;
    }

    public final synchronized void removeRecentApp(String appCode) {
        // remove(Object) returns false when the code is absent, so nothing is written and no event
        // is posted; only the first occurrence is removed.
        if (!recentAppCodes.remove(appCode))
            return;
        String listString = CommonUtils.getNoRepeatListString(recentAppCodes);
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = share.edit();
        editor.putString("workbench_recent_apps", listString);
        editor.apply();
        EventBus.getDefault().post(new WorkbenchAppEvents.RemoveRecentAppEvent());
    }
}
