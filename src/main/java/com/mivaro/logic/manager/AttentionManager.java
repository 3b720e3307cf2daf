/*
 * Tracks followed sessions and followed people for the account, kept in memory and in shared
 * preferences. People are held twice: an ordered list for returning them in insertion order, and a
 * set for duplicate checks and lookups. The add, remove and update methods keep the list and set
 * in step. The first getInstance() call loads all three collections from preferences. Each
 * mutation runs under the instance lock, rewrites the affected key in full with apply(), then
 * posts its EventBus event. The static wrappers resolve the singleton and delegate to the matching
 * Impl method.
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
 * 关注管理器
 */

public class AttentionManager {

    /**
     * 关注人集合
     */
    public ArrayList<String> attentionPeoples;

    /**
     * 关注人hash集合，防止重复
     */
    public HashSet<String> attentionPeopleSet;

    /**
     * 关注群名集合
     */
    public HashSet<String> attentionSessions;

    /**
     * Null until first use; clear() resets it so the next access reloads from preferences.
     */
    public static AttentionManager instance;

    /**
     * 获取单例对象
     *
     * @return AttentionManager
     */
    public static AttentionManager getInstance() {
        // The class lock makes check-and-create atomic, so concurrent first callers share one
        // object.
        synchronized (AttentionManager.class) {
            if (instance == null) {
                instance = new AttentionManager();
            }
            return instance;
        }
    }

    /**
     * 清除静态数据
     */
    public static void clear() {
        // Drops only the reference; stored data stays and is read again by the next instance.
        synchronized (AttentionManager.class) {
            instance = null;
        }
    }

    /**
     * 加入关注会话
     *
     * @param sessionIds 群名list
     */
    public static void addAttentionSession(ArrayList<String> sessionIds) {
        getInstance().addAttentionSessionImpl(sessionIds);
    }

    /**
     * 加入关注人account
     *
     * @param peoples 用户account list
     */
    public static void addAttentionPeople(ArrayList<String> peoples) {
        getInstance().addAttentionPeopleImpl(peoples);
    }

    /**
     * 删除关注群名
     *
     * @param sessionIds 群名list
     */
    public static void removeAttentionSession(ArrayList<String> sessionIds) {
        getInstance().removeAttentionSessionImpl(sessionIds);
    }

    /**
     * 删除关注人
     *
     * @param peoples 用户account list
     */
    public static void removeAttentionPeople(ArrayList<String> peoples) {
        getInstance().removeAttentionPeopleImpl(peoples);
    }

    /**
     * 是否关注此群名
     *
     * @param sessionId 群名
     * @return true 已关注
     */
    public static boolean containsAttentionSession(String sessionId) {
        return getInstance().containsAttentionSessionImpl(sessionId);
    }

    /**
     * 是否关注此人
     *
     * @param account 用户
     * @return true 已关注
     */
    public static boolean containsAttentionPeople(String account) {
        return getInstance().containsAttentionPeopleImpl(account);
    }

    /**
     * 重置所有关注群名数据
     *
     * @param sessionIds 群名list
     */
    public static void updateAllAttentionSession(ArrayList<String> sessionIds) {
        getInstance().updateAllAttentionSessionImpl(sessionIds);
    }

    /**
     * 重置所有关注人数据
     *
     * @param peoples 用户account list
     */
    public static void updateAllAttentionPeople(ArrayList<String> peoples) {
        getInstance().updateAllAttentionPeopleImpl(peoples);
    }

    /**
     * 获取所有关注群名
     *
     * @return 群名list
     */
    public static HashSet<String> getAttentionSessions() {
        return getInstance().getAttentionSessionsImpl();
    }

    /**
     * 获取所有关注人
     *
     * @return 用户account list
     */
    public static ArrayList<String> getAttentionPeoples() {
        return getInstance().getAttentionPeoplesImpl();
    }

    /**
     * 构造方法
     */
    public AttentionManager() {
        // Loading runs in the constructor, which getInstance() calls inside its class lock, so no
        // caller sees a half-loaded object.
        loadFromPreferences();
    }

    /**
     * 加入关注会话
     *
     * @param sessionIds 群名list
     */
    public final synchronized void addAttentionSessionImpl(ArrayList<String> sessionIds) {
        // Null or empty input returns with no write and no event.
        if (null == sessionIds || sessionIds.isEmpty()) {
            return;
        }
        for (String sessionId : sessionIds) {
            // Already-followed ids are absorbed by the set, yet the full rewrite and the event
            // still follow.
            attentionSessions.add(sessionId);
        }
        String attentionSessionsStr = CommonUtils.getNoRepeatListString(attentionSessions);
        final SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        sp.edit().putString("attention_sessions", attentionSessionsStr).apply();
        EventBus.getDefault().post(new LogicEvents.AddAttentionSessionEvent());
    }

    /**
     * 加入关注人account
     *
     * @param peoples 用户account list
     */
    public final synchronized void addAttentionPeopleImpl(ArrayList<String> peoples) {
        // Null or empty input returns early, before any write or event.
        if (null == peoples || peoples.isEmpty()) {
            return;
        }
        for (String people : peoples) {
            // The set check keeps the list free of repeats, including repeats inside one call. For
            // example, adding [a, a] to an empty state appends a once, then skips the second a.
            if (attentionPeopleSet.contains(people)) {
                continue;
            }
            attentionPeoples.add(people);
            attentionPeopleSet.add(people);
        }
        // The list, not the set, is serialized, so the stored order is insertion order.
        String attentionPeoplesStr = CommonUtils.getNoRepeatListString(attentionPeoples);
        final SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        sp.edit().putString("attention_peoples", attentionPeoplesStr).apply();
        EventBus.getDefault().post(new LogicEvents.AddAttentionPeopleEvent());
    }

    /**
     * 删除关注群名
     *
     * @param sessionIds 群名list
     */
    public final synchronized void removeAttentionSessionImpl(ArrayList<String> sessionIds) {
        if (null == sessionIds || sessionIds.isEmpty()) {
            return;
        }
        for (String sessionId : sessionIds) {
            // Removing an id that is not followed is a no-op for that id, but the key is still
            // rewritten and the event posted.
            attentionSessions.remove(sessionId);
        }
        String attentionSessionsStr = CommonUtils.getNoRepeatListString(attentionSessions);
        final SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        sp.edit().putString("attention_sessions", attentionSessionsStr).apply();
        EventBus.getDefault().post(new LogicEvents.RemoveAttentionSessionEvent());
    }

    /**
     * 删除关注人
     *
     * @param peoples 用户account list
     */
    public final synchronized void removeAttentionPeopleImpl(ArrayList<String> peoples) {
        if (null == peoples || peoples.isEmpty()) {
            return;
        }
        for (String people : peoples) {
            // Both collections drop the account, so containsAttentionPeopleImpl and
            // getAttentionPeoplesImpl stay in agreement. List remove(Object) drops the first
            // match, which is the only one while the list has no repeats.
            attentionPeoples.remove(people);
            attentionPeopleSet.remove(people);
        }
        String attentionPeoplesStr = CommonUtils.getNoRepeatListString(attentionPeoples);
        final SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        sp.edit().putString("attention_peoples", attentionPeoplesStr).apply();
        EventBus.getDefault().post(new LogicEvents.RemoveAttentionPeopleEvent());
    }

    /**
     * 是否关注此群名
     *
     * @param msgSessionId 群名
     * @return true 已关注
     */
    public final synchronized boolean containsAttentionSessionImpl(String msgSessionId) {
        // Lookup uses the shared instance lock, so it never interleaves with a mutation.
        return attentionSessions.contains(msgSessionId);
    }

    /**
     * 是否关注此人
     *
     * @param account 用户
     * @return true 已关注
     */
    public final synchronized boolean containsAttentionPeopleImpl(String account) {
        // Checks the set rather than the list, giving a hash lookup instead of a linear scan.
        return attentionPeopleSet.contains(account);
    }

    /**
     * 重置所有关注群名数据
     *
     * @param sessionIds 群名list
     */
    public final synchronized void updateAllAttentionSessionImpl(ArrayList<String> sessionIds) {
        // Null or empty input clears all followed sessions, then still persists and posts.
        attentionSessions.clear();
        if (sessionIds != null && !sessionIds.isEmpty()) {
            attentionSessions.addAll(sessionIds);
        }
        String attentionSessionsStr = CommonUtils.getNoRepeatListString(attentionSessions);
        final SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        sp.edit().putString("attention_sessions", attentionSessionsStr).apply();
        // The event carries the raw argument, which may be null, not the stored set.
        EventBus.getDefault().post(new LogicEvents.UpdateAllAttentionSessionEvent(sessionIds));
    }

    /**
     * 重置所有关注人数据
     *
     * @param peoples 用户account list
     */
    public final synchronized void updateAllAttentionPeopleImpl(ArrayList<String> peoples) {
        // Both people collections are cleared before refilling, so they describe the same accounts
        // afterwards.
        attentionPeoples.clear();
        attentionPeopleSet.clear();
        if (peoples != null && !peoples.isEmpty()) {
            for (String people : peoples) {
                // set.add returns true only the first time an account is seen, so the list keeps
                // first-seen order without repeats. For example, [a, b, a] becomes [a, b].
                if (attentionPeopleSet.add(people)) {
                    attentionPeoples.add(people);
                }
            }
        }
        String attentionPeoplesStr = CommonUtils.getNoRepeatListString(attentionPeoples);
        final SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        sp.edit().putString("attention_peoples", attentionPeoplesStr).apply();
        // The event carries the caller's list as given, repeats included, not the deduplicated
        // one.
        EventBus.getDefault().post(new LogicEvents.UpdateAllAttentionPeopleEvent(peoples));
    }

    /**
     * 获取所有关注群名
     *
     * @return 群名list
     */
    private synchronized HashSet<String> getAttentionSessionsImpl() {
        // Returns a copy made under the lock, so callers cannot change internal state through it.
        return new HashSet<>(attentionSessions);
    }

    /**
     * 获取所有关注人
     *
     * @return 用户account list
     */
    private synchronized ArrayList<String> getAttentionPeoplesImpl() {
        // Returns an ordered copy, so reordering or editing it leaves the stored list unchanged.
        return new ArrayList<>(attentionPeoples);
    }

    /**
     * 从本地读取数据
     */
    public final synchronized void loadFromPreferences() {
        // Fresh collections are created first, so a missing key leaves nothing followed.
        attentionPeoples = new ArrayList<>();
        attentionPeopleSet = new HashSet<>();
        final SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        final String attentionPeoplesStr = sp
                .getString("attention_peoples", null);
        ArrayList<String> attentionPeoplesList = CommonUtils
                .getStringArrayListByListString(attentionPeoplesStr);
        if (null != attentionPeoplesList) {
            // The parsed list becomes the backing list itself, and the set is filled from the same
            // list so both start with identical contents.
            attentionPeoples = attentionPeoplesList;
            attentionPeopleSet.addAll(attentionPeoplesList);
        }
        // Sessions are rebuilt from their own key, independent of how the people entries parsed.
        attentionSessions = new HashSet<>();
        final String attentionSessionsStr = sp
                .getString("attention_sessions", null);
        ArrayList<String> attentionSessionsList = CommonUtils
                .getStringArrayListByListString(attentionSessionsStr);
        if (null != attentionSessionsList) {
            attentionSessions.addAll(attentionSessionsList);
        }
    }
}
