/*
 * Tracks each contact's online presence per device kind and turns it into an OnlineStatus for
 * display. Presence events enter through setStatus or updatePresenceAndPlatform. These merge PC,
 * Android and iOS flags into a per-user record held in one static concurrent map. getOnlineStatus
 * reads that map, and getIconTextByOnlineStatus maps a status to its icon text. After a batch
 * update or a reset, broadcastRefreshUI sends an app-wide broadcast carrying the affected user
 * ids, and every caller shares the same map until recycle clears it.
 */
package com.mivaro.snmessenger.friends;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.entity.RosterPresence;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 好友在线状态
 */
public class FriendsStatus {

    /**
     * Resource and platform values are matched case-sensitively with TextUtils.equals. Both
     * "mobile" and "virtual" count as a phone, and the platform then decides whether it is Android
     * or iOS.
     */
    public static final String RES_MOBILE = "mobile";
    public static final String RES_VIRTUAL = "virtual";
    public static final String RES_PC = "pc";
    public static final String PLATFORM_ANDROID = "Android";
    public static final String PLATFORM_IOS = "IOS";
    public static final String PLATFORM_WINDOWS = "WINDOWS";

    private static final String TAG = FriendsStatus.class.getSimpleName();

    /**
     * Loaded once when the class is first touched, so the application context must already exist
     * by then. It is indexed by OnlineStatus ordinal, so it needs one entry per enum constant, in
     * enum order.
     */
    private static final String[] sStatusIconText = SnApp.getAppContext().getResources()
            .getStringArray(R.array.online_status_icon_text);

    private static ConcurrentHashMap<String, PresenceAndPlatform> sPresenceAndPlatformMap =
            new ConcurrentHashMap<String, FriendsStatus.PresenceAndPlatform>();

    public static String getIconTextByOnlineStatus(OnlineStatus status) {
        return sStatusIconText[status.ordinal()];
    }

    /**
     * Gives OFFLINE for a null jid, an empty map or an unknown user. For example, "u1@host" is
     * looked up as "u1".
     */
    public static OnlineStatus getOnlineStatus(String jid) {
        OnlineStatus status = OnlineStatus.OFFLINE;
        if (jid != null) {
            if (jid.contains("@")) {
                jid = jid.split("@")[0];
            }
            if (!sPresenceAndPlatformMap.isEmpty()) {
                if(sPresenceAndPlatformMap.containsKey(jid)){
                    status = sPresenceAndPlatformMap.get(jid).status;
                }else{
                    status = OnlineStatus.OFFLINE;
                }
                
                LogX.d(TAG, "getOnlineStatus() ---- status=" + status);
            }
        }
        return status;
    }

    /**
     * Drops every stored presence and then broadcasts with a null id list.
     */
    public static void recycle() {
        sPresenceAndPlatformMap.clear();

        broadcastRefreshUI(null);
    }

    /**
     * The id list may be null, as recycle passes it, and is put under the extra key unchanged.
     */
    public static void broadcastRefreshUI(ArrayList<String> jids) {
        Intent intent = new Intent("com.mivaro.snmessenger.intent.action.FRIENDS_STATUS_CHANGED");
        intent.putStringArrayListExtra("com.mivaro.IM.extra.JID", jids);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * setStatus. - just as initialization.
     * 
     * @param allPresences
     *            available List<RosterPresence>
     */
    public static void setStatus(List<RosterPresence> allPresences) {
        // Each presence adds its user, so a user with several presences appears once per presence.
        ArrayList<String> jids = new ArrayList<String>();

        // A null or empty list updates nothing and sends no broadcast.
        if (allPresences != null && !allPresences.isEmpty()) {
            for (RosterPresence presence : allPresences) {
                String userName = presence.getUserId();
                String type = presence.getType();
                String platform = presence.getPlatform();
                String resource = presence.getResource();
                // Only the type "available" counts as online; any other type, including null,
                // takes the offline branch.
                updatePresenceAndPlatform(userName, TextUtils.equals(type, "available"), platform,
                        resource);

                jids.add(userName);
            }

            broadcastRefreshUI(jids);
        }
    }

    /**
     * Merges one presence event into the user's stored flags and recomputes the status. Flags
     * persist between calls, so order matters: Android available on mobile gives ANDROID_ONLY, a
     * later PC available gives PC_AND_ANDROID, then mobile unavailable with iOS offline clears
     * Android and leaves PC_ONLY.
     */
    public static void updatePresenceAndPlatform(String userName, boolean isAvailable,
            String platform, String resource) {
        // A fresh record has all flags false and status OFFLINE; it is kept only when the user has
        // no entry yet.
        PresenceAndPlatform pap = new PresenceAndPlatform();
        if (sPresenceAndPlatformMap.containsKey(userName)) {
            pap = sPresenceAndPlatformMap.get(userName);
        }
        if (isAvailable) {
            // An available event with an unrecognised resource, or a phone resource with an
            // unknown platform, sets no flag but the record is still recomputed and stored.
            if (TextUtils.equals(resource, RES_MOBILE) || TextUtils.equals(resource, RES_VIRTUAL)) {
                if (TextUtils.equals(platform, PLATFORM_ANDROID)) {
                    pap.isAndroidOnline = true;
                } else if (TextUtils.equals(platform, PLATFORM_IOS)) {
                    pap.isIosOnline = true;
                }
            } else if (TextUtils.equals(resource, RES_PC)) {
                pap.isPcOnline = true;
            }
        } else {
            if (TextUtils.equals(resource, RES_MOBILE)) {
                // 线上手机没有即指Android手机掉线，如果ios还在线就不处理，都不在线则去掉线上图标
                if (pap.isIosOnline) {
                    // Returning here skips both the status recompute and the map write, so the
                    // stored record stays as it was.
                    return;
                } else {
                    pap.isAndroidOnline = false;
                }
            } else if (TextUtils.equals(resource, RES_PC)) {
                pap.isPcOnline = false;
            } else if (TextUtils.equals(resource, RES_VIRTUAL)
                    && TextUtils.equals(platform, PLATFORM_IOS)) {
                pap.isIosOnline = false;
            } else {
                // 未带可识别的resource信息时，全部置为离线
                pap.isIosOnline = false;
                pap.isAndroidOnline = false;
                pap.isPcOnline = false;
            }
        }

        boolean isPc = pap.isPcOnline;
        boolean isAn = pap.isAndroidOnline;
        boolean isIos = pap.isIosOnline;
        if (!isPc && !isAn && !isIos) {
            pap.status = OnlineStatus.OFFLINE;
        } else if (!isPc && !isAn && isIos) {
            pap.status = OnlineStatus.IOS_ONLY;
        } else if (!isPc && isAn && !isIos) {
            pap.status = OnlineStatus.ANDROID_ONLY;
        } else if (isPc && isAn && !isIos) {
            pap.status = OnlineStatus.PC_AND_ANDROID;
        } else if (isPc && !isAn && isIos) {
            pap.status = OnlineStatus.PC_AND_IOS;
        } else if (isPc && !isAn && !isIos) {
            pap.status = OnlineStatus.PC_ONLY;
        } else { // 其余组合（安卓与IOS同时在线）按离线处理
            pap.status = OnlineStatus.OFFLINE;
        }
        // Stores the record on every path that reaches here, so a new user gets an entry on the
        // first event, whether online or not.
        sPresenceAndPlatformMap.put(userName, pap);
    }
    
    /**
     * Per-user state: three device flags that build up across presence events, plus the status
     * derived from them at the end of each update.
     */
    private static class PresenceAndPlatform {
        OnlineStatus status = OnlineStatus.OFFLINE;
        boolean isPcOnline = false;
        boolean isAndroidOnline = false;
        boolean isIosOnline = false;

    }

}
