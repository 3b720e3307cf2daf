/*
 * Tracks contacts' online presence per device and folds it into a single status code.
 * updatePresence applies each incoming Presence to that user's PresenceState in presenceMap, then
 * posts one update event with the distinct user ids touched. applyPresence sets device flags from
 * the resource and platform strings and recomputes onlineStatus from them. getOnlineStatus reads
 * the code back, getSomeonePresenceStatus computes one from a list without touching the map, and
 * getIconTextByOnlineStatus turns a code into text from a string-array resource.
 */
package com.mivaro.logic.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.Presence;
import com.mivaro.logic.R;
import com.mivaro.logic.events.PresenceEvents;
import com.mivaro.logic.manager.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactStatus {
    public static final String PLATFORM_ANDROID = "Android";
    public static final String PLATFORM_IOS     = "IOS";
    public static final String PLATFORM_MAC     = "MAC";
    public static final String PLATFORM_WINDOWS = "WINDOWS";

    public static final String RES_MOBILE       = "mobile";
    public static final String RES_PAD          = "pad";
    public static final String RES_PC           = "pc";
    public static final String RES_MOBILE_VIRTUAL = "virtual";
    public static final String RES_PAD_VIRTUAL    = "padvirtual";

    /**
     * Loaded once when the class initialises, so ProtocolEngine's context must already exist; a
     * status code is used directly as an index into this array.
     */
    public static final String[] iconTexts = ProtocolEngine.getContext().getResources().getStringArray(R.array.online_status_icon_text);

    public static final HashMap<String, PresenceState> presenceMap = new HashMap<String, PresenceState>();

    public static void postPresenceUpdate(ArrayList<String> userIds) {
        EventManager.postDbEvent(new PresenceEvents.UpdatePresenceEvent(userIds));
    }

    public static void broadcastRefreshUI(ArrayList<String> userIds) {
        // Sends the changed user ids as a string-list extra of a broadcast intent.
        Intent intent = new Intent("com.mivaro.snmessenger.intent.action.FRIENDS_STATUS_CHANGED");
        intent.putStringArrayListExtra("com.mivaro.IM.extra.JID", userIds);
        ProtocolEngine.getContext().sendBroadcast(intent);
    }

    /**
     * Mutates state in place; a resource or platform combination that no branch recognises returns
     * early and leaves both the flags and onlineStatus unchanged.
     */
    public static void applyPresence(PresenceState state, Presence presence) {
        if (state == null || presence == null) {
            return;
        }

        String platform = presence.getPlatform();
        String res = presence.getResource();

        if (presence.isAvailable()) { // 上线通知
            // Comparisons are exact and case-sensitive, and a null resource matches no branch.
            if (TextUtils.equals(res, RES_PC)) {
                state.pcOnline = true;
            } else if (TextUtils.equals(res, RES_MOBILE) || TextUtils.equals(res, RES_MOBILE_VIRTUAL)) {
                if (TextUtils.equals(platform, PLATFORM_ANDROID)) {
                    // A mobile device is tracked on one platform at a time: coming online on
                    // Android clears the iOS mobile flag, and the reverse.
                    state.androidMobile = true;
                    state.iosMobile = false;
                } else if (TextUtils.equals(platform, PLATFORM_IOS)) {
                    state.androidMobile = false;
                    state.iosMobile = true;
                } else {
                    return;
                }
            } else if (TextUtils.equals(res, RES_PAD) || TextUtils.equals(res, RES_PAD_VIRTUAL)) {
                if (TextUtils.equals(platform, PLATFORM_ANDROID)) {
                    state.androidPad = true;
                    state.iosPad = false;
                } else if (TextUtils.equals(platform, PLATFORM_IOS)) {
                    state.androidPad = false;
                    state.iosPad = true;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else { // 下线通知
            if (TextUtils.equals(res, RES_PC)) {
                state.pcOnline = false;
            } else if (TextUtils.equals(res, RES_MOBILE)) {
                if (TextUtils.equals(platform, PLATFORM_ANDROID)) {
                    state.androidMobile = false;
                } else if (TextUtils.isEmpty(platform)) {
                    state.androidMobile = false;
                    state.iosMobile = false;
                } else {
                    return;
                }
            } else if (TextUtils.equals(res, RES_PAD)) {
                if (TextUtils.equals(platform, PLATFORM_ANDROID)) {
                    state.androidPad = false;
                } else if (TextUtils.isEmpty(platform)) {
                    state.androidPad = false;
                    state.iosPad = false;
                } else {
                    return;
                }
            } else if (TextUtils.equals(res, RES_MOBILE_VIRTUAL)) {
                // Virtual resources go offline only for IOS; any other platform leaves the flags
                // untouched.
                if (TextUtils.equals(platform, PLATFORM_IOS)) {
                    state.iosMobile = false;
                } else {
                    return;
                }
            } else if (TextUtils.equals(res, RES_PAD_VIRTUAL)) {
                if (TextUtils.equals(platform, PLATFORM_IOS)) {
                    state.iosPad = false;
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        // A PC presence selects among 5, 6 and 1, its absence among 3, 4 and 8; within a group
        // Android mobile is checked first, then iOS mobile, Android pad and iOS pad. Example: PC
        // plus iOS mobile plus Android pad gives 6, and no device at all gives 8.
        if (state.pcOnline) {
            if (state.androidMobile) {
                state.onlineStatus = 5;
            } else if (state.iosMobile) {
                state.onlineStatus = 6;
            } else if (state.androidPad) {
                state.onlineStatus = 5;
            } else if (state.iosPad) {
                state.onlineStatus = 6;
            } else {
                state.onlineStatus = 1;
            }
        } else {
            if (state.androidMobile) {
                state.onlineStatus = 3;
            } else if (state.iosMobile) {
                state.onlineStatus = 4;
            } else if (state.androidPad) {
                state.onlineStatus = 3;
            } else if (state.iosPad) {
                state.onlineStatus = 4;
            } else {
                state.onlineStatus = 8;
            }
        }
    }

    public static void clear() {
        synchronized (presenceMap) {
            presenceMap.clear();
        }
        // Clearing posts a null id list, unlike the explicit id list sent by updatePresence.
        postPresenceUpdate(null);
    }

    public static String getIconTextByOnlineStatus(int onlineStatus) {
        // Example: a negative code, or one equal to iconTexts.length, returns null instead of
        // throwing.
        if (onlineStatus < 0 || onlineStatus >= iconTexts.length) {
            return null;
        }
        return iconTexts[onlineStatus];
    }

    public static int getOnlineStatus(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return 8;
        }

        int onlineStatus = 8;
        synchronized (presenceMap) {
            // An empty map or an unknown user gives the default 8, as an empty id does above.
            if (presenceMap.isEmpty()) {
                return onlineStatus;
            }
            if (presenceMap.containsKey(userId)) {
                onlineStatus = presenceMap.get(userId).onlineStatus;
            }
            return onlineStatus;
        }
    }

    public static int getSomeonePresenceStatus(List<Presence> presences) {
        int onlineStatus = 8;
        if (presences == null || presences.isEmpty()) {
            return onlineStatus;
        }

        // A fresh state starts at 8 with every flag false, so a list of only unrecognised
        // presences also yields 8.
        PresenceState state = new PresenceState();
        for (Presence p : presences) {
            applyPresence(state, p);
        }

        return state.onlineStatus;
    }

    /** The presences of a PresenceEntity (the older receivers' form) as engine Presence objects. */
    public static List<Presence> fromPresenceItems(List<com.mivaro.imengine.entity.PresenceEntity.Presence> items) {
        List<Presence> presences = new ArrayList<>();
        if (items == null) {
            return presences;
        }
        // Fields are copied one by one in list order; a null list gives an empty list, not null.
        for (com.mivaro.imengine.entity.PresenceEntity.Presence item : items) {
            Presence p = new Presence();
            p.userId = item.getUserId();
            p.available = item.getAvailable();
            p.resource = item.getResource();
            p.timestamp = item.getTimestamp();
            p.platform = item.getPlatform();
            p.status = item.getStatus();
            p.show = item.getShow();
            presences.add(p);
        }
        return presences;
    }

    public static void updatePresence(List<Presence> presences) {
        if (presences == null || presences.isEmpty()) {
            return;
        }

        ArrayList<String> updatedUserIds = new ArrayList<>();
        synchronized (presenceMap) {
            for (Presence presence : presences) {
                final String userId = presence.getUserId();
                PresenceState state = presenceMap.get(userId);
                // A user seen for the first time gets a fresh state; several presences for one
                // user are applied in list order to the same state.
                if (state == null) {
                    state = new PresenceState();
                }
                applyPresence(state, presence);
                presenceMap.put(userId, state);
                // Each user id is kept once, in first-seen order.
                if (!updatedUserIds.contains(userId)) {
                    updatedUserIds.add(userId);
                }
            }
        }
        if (!updatedUserIds.isEmpty()) {
            // Posted only after the lock is released.
            postPresenceUpdate(updatedUserIds);
        }
    }

    /**
     * Per-user device flags plus the code applyPresence derives from them; a new instance means
     * nothing online, code 8.
     */
    public static class PresenceState {
        public int onlineStatus;
        public boolean pcOnline;
        public boolean androidMobile;
        public boolean androidPad;
        public boolean iosMobile;
        public boolean iosPad;
        public PresenceState() {
            this.onlineStatus = 8;
            this.pcOnline = false;
            this.androidMobile = false;
            this.androidPad = false;
            this.iosMobile = false;
            this.iosPad = false;
        }
    }
}
