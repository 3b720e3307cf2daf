/*
 * Keeps two sets of session ids in memory and in account shared preferences: sessions where the
 * user was @-mentioned, and the subset flagged for a special @ message. Every static entry point
 * goes through getInstance(), whose first call builds the singleton and loads both sets from
 * preferences. Each change updates a set under the instance lock, rewrites that set's whole stored
 * string with apply(), and then posts an EventBus event. Readers get copies, so they never see the
 * live sets.
 */
package com.mivaro.logic.manager;

import android.content.SharedPreferences;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.events.LogicEvents;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * At我的会话管理器
 */

public class AtMeManager {

    /**
     * @我的群名集合（持久化&&list去重）
     */
    public HashSet<String> atMeSessions;

    /**
     * 特殊@我的信息对应的群名集合
     */
    public HashSet<String> specialAtSessions;

    /**
     * Null until the first getInstance() call. clear() resets it, so the next access builds a
     * fresh object that reloads from preferences.
     */
    public static AtMeManager instance;

    /**
     * 获取单例对象
     *
     * @return AtMeManager
     */
    public static AtMeManager getInstance() {
        // The class lock makes check-and-create atomic, so concurrent first callers all receive
        // the same object.
        synchronized (AtMeManager.class) {
            if (instance == null) {
                instance = new AtMeManager();
            }
            return instance;
        }
    }

    /**
     * 清除静态数据
     */
    public static void clear() {
        // Only drops the reference; stored preferences are untouched, and callers still holding
        // the old object keep using it.
        synchronized (AtMeManager.class) {
            instance = null;
        }
    }

    /**
     * 加入@我的群名
     *
     * @param sessionIds 群名list
     */
    public static void addAtMeSession(ArrayList<String> sessionIds) {
        // Like every static wrapper here, this resolves the singleton first, so any of them can be
        // the call that triggers loading.
        getInstance().addAtMeSessionsImpl(sessionIds);
    }

    /**
     * 加入 特殊@我的信息 会话
     *
     * @param sessionIds 群名list
     */
    public static void addSpecialAtSession(ArrayList<String> sessionIds) {
        getInstance().addSpecialAtSessionsImpl(sessionIds);
    }

    /**
     * 删除群名的@我状态
     *
     * @param sessionIds 群名list
     */
    public static void removeAtSession(ArrayList<String> sessionIds) {
        getInstance().removeAtSessionsImpl(sessionIds);
    }

    /**
     * 是否@me的会话
     *
     * @param sessionId 会话
     * @return true@me
     */
    public static boolean containsAtMeSession(String sessionId) {
        return getInstance().containsAtMeSessionImpl(sessionId);
    }

    /**
     * 是否包含特殊@我的信息的会话
     *
     * @param sessionId 会话
     * @return true包含
     */
    public static boolean containsSpecialAtSession(String sessionId) {
        return getInstance().containsSpecialAtSessionImpl(sessionId);
    }

    /**
     * 重置所有@me会话
     *
     * @param sessionIds 群名list
     */
    public static void updateAllAtMeSession(ArrayList<String> sessionIds) {
        getInstance().updateAllAtMeSessionsImpl(sessionIds);
    }

    /**
     * 获取所有@me群名数据
     *
     * @return 群名list
     */
    public static HashSet<String> getAtMeSessions() {
        return getInstance().getAtMeSessionsImpl();
    }

    /**
     * 获取所有 特殊@我的信息 的会话数据
     *
     * @return 群名list
     */
    public static HashSet<String> getSpecialAtSessions() {
        return getInstance().getSpecialAtSessionsImpl();
    }

    /**
     * 构造方法
     */
    public AtMeManager() {
        loadFromPreferences();
    }

    /**
     * 加入@我的群名
     *
     * @param sessionIds 群名list
     */
    public final synchronized void addAtMeSessionsImpl(ArrayList<String> sessionIds) {
        // A null or empty list returns early, with no write and no event.
        if (null == sessionIds || sessionIds.isEmpty()) {
            return;
        }
        for (String sessionId : sessionIds) {
            // The set ignores ids it already holds, but the write and event still happen. For
            // example, adding ["g1"] when g1 is present rewrites the same string and posts
            // AddAtMeSessionEvent.
            atMeSessions.add(sessionId);
        }
        // The whole set is serialized, not just the new ids, so the stored value replaces the
        // previous one. apply() updates the preferences in memory at once and writes to disk in
        // the background.
        String atMeSessionsStr = CommonUtils.getNoRepeatListString(atMeSessions);
        SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext())
                .edit()
                .putString("at_me_sessions", atMeSessionsStr)
                .apply();
        EventBus.getDefault().post(new LogicEvents.AddAtMeSessionEvent());
    }

    /**
     * 加入 特殊@我的信息 会话
     *
     * @param sessionIds 群名list
     */
    public final synchronized void addSpecialAtSessionsImpl(ArrayList<String> sessionIds) {
        // Same flow as the @me add, but for the special set and its own key and event.
        if (null == sessionIds || sessionIds.isEmpty()) {
            return;
        }
        for (String sessionId : sessionIds) {
            specialAtSessions.add(sessionId);
        }
        String specialAtSessionsStr = CommonUtils.getNoRepeatListString(specialAtSessions);
        SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext())
                .edit()
                .putString("special_at_sessions", specialAtSessionsStr)
                .apply();
        EventBus.getDefault().post(new LogicEvents.AddSpecialAtSessionEvent());
    }

    /**
     * 删除群名的@我状态
     *
     * @param sessionIds 群名list
     */
    public final synchronized void removeAtSessionsImpl(ArrayList<String> sessionIds) {
        if (null == sessionIds || sessionIds.isEmpty()) {
            return;
        }
        // Each id is cleared from both sets, so dropping the @me state also drops any special
        // marker for that session.
        for (String sessionId : sessionIds) {
            atMeSessions.remove(sessionId);
            specialAtSessions.remove(sessionId);
        }
        String atMeSessionsStr = CommonUtils.getNoRepeatListString(atMeSessions);
        String specialAtSessionsStr = CommonUtils.getNoRepeatListString(specialAtSessions);
        // One editor writes both keys, so the two stored strings change together.
        SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext())
                .edit()
                .putString("at_me_sessions", atMeSessionsStr)
                .putString("special_at_sessions", specialAtSessionsStr)
                .apply();
        EventBus.getDefault().post(new LogicEvents.RemoveAtMeSessionEvent());
    }

    /**
     * 是否@me的会话
     *
     * @param msgSessionId 会话
     * @return true@me
     */
    public final synchronized boolean containsAtMeSessionImpl(String msgSessionId) {
        // Shares the instance lock with the writers, so a lookup never runs during a change.
        return atMeSessions.contains(msgSessionId);
    }

    /**
     * 是否包含特殊@我的信息的会话
     *
     * @param sessionId 会话
     * @return true包含
     */
    public final synchronized boolean containsSpecialAtSessionImpl(String sessionId) {
        return specialAtSessions.contains(sessionId);
    }

    /**
     * 重置所有@me会话
     *
     * @param sessionIds 群名list
     */
    public final synchronized void updateAllAtMeSessionsImpl(ArrayList<String> sessionIds) {
        // Unlike the add methods, null or empty input is not ignored: it empties the set and still
        // writes and posts the event. The special set is left as it is.
        atMeSessions.clear();
        if (sessionIds != null && !sessionIds.isEmpty()) {
            atMeSessions.addAll(sessionIds);
        }
        String atMeSessionsStr = CommonUtils.getNoRepeatListString(atMeSessions);
        SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext())
                .edit()
                .putString("at_me_sessions", atMeSessionsStr)
                .apply();
        // The event carries the argument as passed, possibly null or with repeats, not the
        // resulting set.
        EventBus.getDefault().post(new LogicEvents.UpdateAllAtMeSessionEvent(sessionIds));
    }

    /**
     * 获取所有@me群名数据
     *
     * @return 群名list
     */
    private synchronized HashSet<String> getAtMeSessionsImpl() {
        // Returns a copy taken under the lock, so callers can iterate or modify it without
        // affecting state.
        return new HashSet<>(atMeSessions);
    }

    /**
     * 获取所有 特殊@我的信息 的会话数据
     *
     * @return 群名list
     */
    private synchronized HashSet<String> getSpecialAtSessionsImpl() {
        return new HashSet<>(specialAtSessions);
    }

    /**
     * 从本地读取数据
     */
    public final synchronized void loadFromPreferences() {
        // New sets are created first, so a missing key leaves an empty set, and reloading replaces
        // whatever was in memory with the stored contents.
        atMeSessions = new HashSet<>();
        specialAtSessions = new HashSet<>();
        SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        String atMeSessionsStr = sp.getString("at_me_sessions", null);
        ArrayList<String> atMeSessionsList = CommonUtils
                .getStringArrayListByListString(atMeSessionsStr);
        // The parse result is null-checked before use; for a null list the set stays empty.
        if (null != atMeSessionsList) {
            atMeSessions.addAll(atMeSessionsList);
        }
        String specialAtSessionsStr = sp.getString("special_at_sessions", null);
        ArrayList<String> specialAtSessionsList = CommonUtils
                .getStringArrayListByListString(specialAtSessionsStr);
        if (null != specialAtSessionsList) {
            specialAtSessions.addAll(specialAtSessionsList);
        }
    }
}
