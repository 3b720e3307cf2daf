/*
 * Keeps a static, lazily created list of the login and authentication activities so they can be
 * finished together. put adds to the list and pop removes one. Either clear finishes the tracked
 * activities and discards the list, which the next put recreates.
 */
package com.mivaro.mobile.epa.authenticate.login.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴权、登录的Activity管理器
 */
public class ActivityManager {
    public static List<Activity> activities;

    /**
     * 结束并移除所有登录相关Activity
     */
    public static void clear() {
        if (null != activities && activities.size() > 0) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
            // Nulling the list after clearing makes size report 0 and makes put build a fresh
            // list.
            activities = null;
        }
    }
    /**
     * 结束并移除所有登录相关Activity,除了当前Activity
     */
    public static void clear(Activity thisActivity) {
        if (null != activities && activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity != thisActivity) {
                    activity.finish();
                }
            }
            // The kept activity is dropped from tracking as well, so a later clear will not finish
            // it unless it is put again.
            activities.clear();
            activities = null;
        }
    }
    /**
     * 移除一个Activity
     */
    public static void pop(Activity activity) {
        if (null != activities && activities.size() > 0) {
            activities.remove(activity);
        }
    }

    /**
     * 保存Activity
     */
    public static void put(Activity activity) {
        if (null == activities) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }

    /**
     * 总数
     */
    public static int size() {
        return null == activities ? 0 : activities.size();
    }
}
