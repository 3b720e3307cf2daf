/*
 * Caches agent beans and per-agent session data in static maps that every caller shares. Agent
 * beans sit in a 50-entry LRU cache that reads through to ServiceStorage on a miss, while updates
 * only overwrite beans already cached. Each user id also carries a session state (idle, waiting or
 * working), one stored session entity and a comment flag, and the entity getters return the entity
 * only when the stored state matches its kind. The state and entity maps are guarded by the class
 * lock, the bean cache and comment map by their own monitors, and clear() empties all four.
 */
package com.mivaro.logic.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.imengine.entity.tcp.AgentSessionEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.WaitingSessionEntity;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.manager.EventManager;

import java.util.HashMap;
import java.util.List;

/**
 * AgentBean 缓存集合 <br>
 */
public class AgentCache {
    public static final String TAG = AgentCache.class.getSimpleName();

    // 空闲状态
    public static final int AGENT_SESSION_STATE_IDLE = 0;
    // 排队状态
    public static final int AGENT_SESSION_STATE_WAITING = 1;
    // 通话中状态
    public static final int AGENT_SESSION_STATE_WORKING = 2;


    /**
     * Holds at most 50 agents keyed by user id; putting a 51st evicts the least recently used
     * entry.
     */
    public static final LruCache<String, AgentBean> beanCache = new LruCache<>(50);

    /**
     * A missing user id reads as AGENT_SESSION_STATE_IDLE, so an idle user needs no entry.
     */
    public static final HashMap<String, Integer> sessionStates = new HashMap<>();

    /**
     * One slot per user holds either the waiting or the working entity, so storing one replaces
     * the other.
     */
    public static final HashMap<String, ProtocolEntity> sessionEntities = new HashMap<>();

    /**
     * A missing user id reads as not commented.
     */
    public static final HashMap<String, Boolean> commentStates = new HashMap<>();

    // 仅替换已在缓存中的条目
    public static void refreshCachedAgent(AgentBean bean) {
        String userId = bean.getUserId();
        // The get also marks the entry as recently used; beans not yet cached are ignored, so they
        // enter the cache only through getAgent.
        AgentBean cachedBean = beanCache.get(userId);
        if (cachedBean != null) {
            beanCache.put(userId, bean);
        }
    }

    /**
     * 清空缓存
     */
    public static void clear() {
        synchronized (AgentCache.class) {
            sessionStates.clear();
            sessionEntities.clear();
            beanCache.evictAll();
        }
        synchronized (commentStates) {
            commentStates.clear();
        }
    }

    public static AgentBean getAgent(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // On a miss the bean is loaded from ServiceStorage and cached; a null result is not
        // cached, so the next call asks storage again.
        synchronized (beanCache) {
            AgentBean bean = beanCache.get(userId);
            if (bean == null) {
                bean = ServiceStorage.getAgent(userId);
                if (bean != null) {
                    beanCache.put(userId, bean);
                }
            }
            return bean;
        }
    }

    public static boolean getAgentSessionCommentState(String userId) {
        synchronized (commentStates) {
            Boolean bool = commentStates.get(userId);
            bool = bool != null ? bool : false;
            LogX.d(TAG, "getAgentSessionCommentState() ---- commented=" + bool);
            return bool;
        }
    }

    public static int getAgentSessionState(String userId) {
        int state;
        synchronized (AgentCache.class) {
            Integer value = sessionStates.get(userId);
            state = value != null ? value: AGENT_SESSION_STATE_IDLE;
        }
        LogX.d(TAG, "getAgentSessionState() ---- state=" + state);
        return state;
    }

    public static WaitingSessionEntity getAgentSessionWaitingEntity(String userId) {
        synchronized (AgentCache.class) {
            Integer value = sessionStates.get(userId);
            int state = value != null ? value: AGENT_SESSION_STATE_IDLE;
            // Example: a user in the working state gets null here even if a waiting entity is
            // still stored.
            if (state != AGENT_SESSION_STATE_WAITING) {
                return null;
            }
            ProtocolEntity entity = sessionEntities.get(userId);
            // The type check also filters out a working entity left in the shared slot.
            if (!(entity instanceof WaitingSessionEntity)) {
                return null;
            }
            LogX.d(TAG, "getAgentSessionWaitingEntity() ---- entity=" + entity);
            return (WaitingSessionEntity) entity;
        }
    }

    public static AgentSessionEntity getAgentSessionWorkingEntity(String userId) {
        synchronized (AgentCache.class) {
            Integer value = sessionStates.get(userId);
            int state = value != null ? value: AGENT_SESSION_STATE_IDLE;
            if (state != AGENT_SESSION_STATE_WORKING) {
                return null;
            }
            ProtocolEntity entity = sessionEntities.get(userId);
            if (!(entity instanceof AgentSessionEntity)) {
                return null;
            }

            LogX.d(TAG, "getAgentSessionWorkingEntity() ---- entity=" + entity);
            return (AgentSessionEntity) entity;
        }
    }

    public static AgentSessionEntity getLastWorkingEntity(String userId) {
        synchronized (AgentCache.class) {
            Integer value = sessionStates.get(userId);
            int state = value != null ? value: AGENT_SESSION_STATE_IDLE;
            // Only an idle user qualifies: setting the state never touches sessionEntities, so a
            // working entity stored during a session stays readable here after the state returns
            // to idle.
            if (state != AGENT_SESSION_STATE_IDLE) {
                return null;
            }

            ProtocolEntity entity = sessionEntities.get(userId);
            if (!(entity instanceof AgentSessionEntity)) {
                return null;
            }

            LogX.d(TAG, "getLastWorkingEntity() ---- entity=" + entity);
            return (AgentSessionEntity) entity;
        }
    }

    public static void removeAgent(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (beanCache) {
            beanCache.remove(userId);
        }
    }

    public static void setAgentSessionCommentState(String userId, boolean commented) {
        synchronized (commentStates) {
            commentStates.put(userId, commented);

        }
    }

    public static void setAgentSessionState(String userId, int state) {
        synchronized (AgentCache.class) {
            Integer value = sessionStates.get(userId);
            int oldState = value != null ? value: AGENT_SESSION_STATE_IDLE;

            // An unchanged state, including idle for a user with no entry, stores nothing and
            // posts no event.
            if (oldState == state) {
                return;
            }

            sessionStates.put(userId, state);
        }
        // Posted after leaving the lock; the event carries only the new state, not the user id.
        EventManager.postEvent(new CacheEvents.UpdateAgentSessionStateEvent(state));
    }

    public static void setAgentSessionWaitingEntity(String userId, WaitingSessionEntity entity) {
        synchronized (AgentCache.class) {
            sessionEntities.put(userId, entity);
        }
    }

    public static void setAgentSessionWorkingEntity(String userId, AgentSessionEntity entity) {
        synchronized (AgentCache.class) {
            sessionEntities.put(userId, entity);
        }
    }

    public static void updateAgent(AgentBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (beanCache) {
            // Holding beanCache's monitor keeps the check-then-replace in refreshCachedAgent from
            // interleaving with getAgent or removeAgent.
            refreshCachedAgent(bean);
        }
    }

    public static void updateAgents(List<AgentBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        synchronized (beanCache) {
            // Each bean is refreshed on its own; beans not already cached are skipped.
            for (AgentBean bean : beans) {
                refreshCachedAgent(bean);
            }
        }
    }

}
