/*
 * Holds the SDK's process-wide configuration in static fields. It has fixed constants (header
 * keys, config hosts, result codes) and mutable switches, limits and domain lists that other
 * classes read. The defaults leave both channel statuses CLOSE and URL-connection and WebView
 * routing off until changed. getConfigServer builds the config request address from one of two
 * encoded templates.
 */
package com.mivaro.maa;

import android.text.TextUtils;

import com.mivaro.maa.util.NetworkUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MAAGlobal {
    public static final String version = "V2.3";
    public static final String CT_METHOD = "method";

    public static final String CT_TRACE_ID_K = "snTraceId";
    public static final String CT_TRACE_TYPE_K = "snTraceType";
    public static final String CT_TRACE_TYPE_V = "SDK";

    public static final String CT_PAGEURL_K = "sn_page_source";

    public static final String CT_E_NETWORK = "netlib";
    public static final String CT_E_HDNS = "hdns";
    public static final String CT_E_CFGMODE = "cfgMode";

    public static final String MRT_5XX = "5xx";
    public static final String MRT_NETERR = "neterr";
    public static final String MRT_SLOW = "slow";
    public static final String MRT_CERTERR = "certerr";

    public static final boolean httpCronet=true;
    /**
     * These values match MAAApi.getMaaSpeedUp's results: -1 when the fast path is not allowed, 0
     * when it is allowed but unused, and 1 when Cronet applies.
     */
    public static final int WHITE_DEFAULT = -1;
    public static final int WHITE_NFAST = 0;
    public static final int WHITE_FAST = 1;
    /**
     * The first entry is the fallback host in getConfigServer when no domain is given.
     */
    public static final String[] CONFIG_DOMAINS = new String[]{
            "fastcfg.provider.example",
            "fastcfg2.provider.example"};
    /**
     * Both templates are decoded once at class load; getConfigServer substitutes a host for their
     * HOST token.
     */
    public static final String configServers = NetworkUtil2.decode("aHR0cDovL0hPU1QvbWFhL2dldENvbmZpZ0J5VmVyQWxsLmRv");
    public static final String configV2Servers = NetworkUtil2.decode("aHR0cDovL0hPU1QvbWFhL3YyL2dldENvbmZpZ0J5VmVyQWxsLmRv");
    public static String dacServer = NetworkUtil2.decode("aHR0cDovL3pqY2RubG9nLnN1bmluZy5jb206MTIzNDA=");

    public static boolean isMAA_START_HTTPS=false; // just for final status of whole HTTPS
    /**
     * MAAApi compares only against CLOSE, so OPEN and SAMPLE both let a channel pass the status
     * gate in getMaaSpeedUp.
     */
    public static enum maa_status{OPEN,CLOSE,SAMPLE}
    public static maa_status MAA_STATUS = maa_status.CLOSE;
    public static maa_status MAA_STATUS_HTTPS = maa_status.CLOSE;

    public static int percent = 50;
    public static int percentHttps = 50;
    public static int unReadBodyTimeoutS = 60;
    public static int unReadBodyQueueSize =100;
    public static int cronetAllConnMax = 256;
    public static int cronetGroupConnMax = 256;
    public static int cronetConnTimeout = 20_000;
    public static int cronetReadTimeout = 20_000;
    public static int cronetWriteTimeout = 20_000;
    public static boolean httpdns = true;
    /**
     * When HTTPS filtering is off and this is true, URLs whose host is an IP address are kept off
     * the fast channel.
     */
    public static boolean httpsIpSkip = true;
    public static boolean mecdnOpen = false;

    /**
     * When filtering is on, a URL needs its full string or host in the matching whitelist. When it
     * is off, the matching blacklist is checked by host alone.
     */
    public static boolean isMAAFilter = false;
    public static boolean isMAAFilterHttps = false;
    public static List<String> whiteList = new ArrayList<>();
    public static Set<String> blackList = new HashSet<>();

    public static List<String> whiteListHttps = new ArrayList<>();
    public static Set<String> blackListHttps = new HashSet<>();
    public static boolean uaFlag = true;
    /**
     * Gates Cronet connections in getURLConnectionByMaa and, together with webviewOpen, WebView
     * page-start handling.
     */
    public static boolean urlconnOpen = false;
    public static boolean v4Prefer = false;
    public static boolean mrOpen = false;
    public static boolean mrH2Open = true;
    public static int mrDelayInterval = 3000;
    public static boolean mrTriggerSlow = true;
    public static boolean mrTrigger5xx = true;
    public static boolean mrTriggerCertErr = true;
    public static Set<Integer> mrTriggerCodeSet = new TreeSet<>();

    public static boolean h2Open = true;

    public static boolean mrAddDT = true;

    public static boolean logFileOpen = false;
    public static int logFileSizeMB = 20;

    public static boolean perReqTimeoutOpen = true;
    //quic:
    public static boolean quicOpen = false;
    public static Set<String> quicDomainSet = new HashSet<>();

    public static int quicTotalTimeoutMs = 0;
    public static String quicVers = "";
    //webview
    public static boolean webviewOpen = false;
    public static Set<String> wvWhitelistDomainSet = new HashSet<>();
    public static Set<String> wvBlacklistDomainSet = new HashSet<>();
    public static boolean wv3xxBackResend = false;


    public static String getConfigServer(String domain, boolean isSingle){
        if(TextUtils.isEmpty(domain)) {
            // Only the first HOST occurrence is replaced. For example, isSingle true with an empty
            // domain puts CONFIG_DOMAINS[0] into the v2 template, while a non-empty domain is used
            // as given.
            return (isSingle ? configV2Servers : configServers).replaceFirst("HOST", CONFIG_DOMAINS[0]);
        }else{
            return (isSingle ? configV2Servers : configServers).replaceFirst("HOST", domain);
        }
    }

    public static boolean logFileUpOpen = false;
    public static boolean logFileUpInWifi = true;
    public static int logFileUpIntervalTime = 240;
    public static int logFileUpSize = 1024; //每次上报文件大小

    public static boolean unreadCollect = true;
    public static boolean monitorUpOpen=false;

    @Deprecated
    public static void setProxyParameter(String key){}

    @Deprecated
    public static void setProxyOrEncrypt(int id){}

}
