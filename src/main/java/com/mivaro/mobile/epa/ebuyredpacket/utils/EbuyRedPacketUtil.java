/*
 * Channel checks and per-request header setup for the red packet module's network calls.
 */
package com.mivaro.mobile.epa.ebuyredpacket.utils;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;

public class EbuyRedPacketUtil {

    public static boolean IsPPSports(String easyCode) {
        // True only for exactly "04".
        return !TextUtils.isEmpty(easyCode) && "04".equals(easyCode);
    }

    public static boolean IsPPSportsChannel(String channel) {
        return !TextUtils.isEmpty(channel) && "PPSports".equals(channel);
    }

    public static EpaBeanRequest handleRequest(EpaBeanRequest epaBeanRequest) {
        if (!EbuyRedPacketEntryHelp.getInstance().isFromEpa()) {
            // Host channels get their extra headers from the host callback. The request is changed
            // in place and returned.
            epaBeanRequest.setHeaders(EbuyRedPacketEntryHelp.getInstance().getAdditionalHeader());
        }
        return epaBeanRequest;
    }
}
