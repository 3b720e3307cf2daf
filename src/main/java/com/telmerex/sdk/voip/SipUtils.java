/*
 * Keeps the SIP engine's stored NAT-traversal (STUN) server, P-CSCF host and P-CSCF port in step
 * with the values the server hands out. isSameHost compares the three stored entries with the
 * assigned ones and logs each comparison. commitNatt writes all three entries into the engine's
 * configuration service. Only after a successful commit does it also set the media layer's default
 * STUN server.
 */
package com.telmerex.sdk.voip;

import android.text.TextUtils;

import com.telmerex.sdk.aouth.Connection;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.tinyWRAP.MediaSessionMgr;

public class SipUtils {

    /**
     * Fixed STUN port passed to the media layer; it is not read from or stored in the
     * configuration.
     */
    private static final int NATT_STUN_PORT = 6478;
    private static final String TAG = SipUtils.class.getSimpleName();

    private static void print(String content) {
        Connection.getInstance().print(TAG, content);
    }

    /**
     * 判断是否是同一个ip
     */
    public static boolean isSameHost(String nattHost, String sipHost, int sipPort) {
        INgnConfigurationService configurationService = NgnEngine.getInstance().getConfigurationService();
        String originalNatt = configurationService.getString(NgnConfigurationEntry.NATT_STUN_SERVER, "");
        print("原natt host:" + originalNatt + ", 分配的natt host:" + nattHost);
        // A value that was never stored comes back as "", which counts as a mismatch. So a first
        // run always reports false and leads to a commit.
        if (TextUtils.isEmpty(originalNatt) || !originalNatt.equals(nattHost)) {
            print("natt地址不同");
            return false;
        }

        String originalSipHost = configurationService.getString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, "");
        print("原sip host:" + originalSipHost + ", 分配的sip host:" + sipHost);
        if (TextUtils.isEmpty(originalSipHost) || !sipHost.equals(originalSipHost)) {
            print("sip地址不同");
            return false;
        }

        int originalPort = configurationService.getInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 0);
        print("原sip port:" + originalPort + ", 分配的sip port:" + sipPort);
        // A stored port of 0 is the unset default and is treated as different, even when sipPort
        // is also 0.
        if (originalPort == 0 || originalPort != sipPort) {
            print("sip端口不同");
            return false;
        }

        print("都相同");
        return true;
    }

    /**
     * sip注册信息提交
     */
    public static boolean commitNatt(String nattHost, String sipHost, int sipPort) {
        print("设置natt:" + nattHost + "  sip host:" + sipHost + "  sipPort:" + sipPort);
        // An empty NATT host skips all writes and still reports success, so the existing
        // configuration stays as it is.
        if (TextUtils.isEmpty(nattHost)) {
            return true;
        }

        INgnConfigurationService configurationService = NgnEngine.getInstance().getConfigurationService();

        configurationService.putString(NgnConfigurationEntry.NATT_STUN_SERVER, nattHost);
        configurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, sipHost);
        configurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, sipPort);
        // Writes nothing to the media layer when the commit fails, and returns false so the caller
        // can see the failure.
        boolean result = configurationService.commit();
        if (result) {
            print("设置natt成功");
            MediaSessionMgr.defaultsSetStunServer(nattHost, NATT_STUN_PORT);
        }
        return result;
    }
}
