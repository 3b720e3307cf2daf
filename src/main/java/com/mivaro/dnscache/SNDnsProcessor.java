/*
 * Static entry point to an HTTP DNS cache. Init rejects a null context and, when DnsLogger.canInit
 * allows it, stores the switch, key and listener; only with the switch on does it flush a buffered
 * user id, start DnsCacheManager and set isSNDnsInit. The query methods read DnsCacheManager's
 * cached records and answer null, -1 or false until that has happened and isHttpDnsOn is true.
 * lookup may also start a resolve and wait for it. setHttpDnsOn later toggles the manager under
 * the same lock as init, and the okhttp methods hand out a DnsOkhttp3 resolver.
 */
package com.mivaro.dnscache;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.dnscache.b.DnsSource;
import com.mivaro.dnscache.b.DomainMatchChecker;
import com.mivaro.dnscache.strategy.DomainRegistry;
import com.mivaro.dnscache.task.TaskExecutor2;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.util.DnsResolver;
import com.mivaro.dnscache.model.DnsRecord;
import com.mivaro.dnscache.okhttp.DnsOkhttp3;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class SNDnsProcessor {

    static Context context;
    /**
     * User id buffered by setUserId before Init has stored a context; init forwards it once
     * httpdns is on.
     */
    static String tmpUserId;

    private static boolean lastHttpDnsOn;
    private static String maaKey;
    private static boolean isHttpDnsOn;
    private static HttpDNSListener dnsListener;

    private static Object lock = new Object();
    /**
     * 函数入口处做sdk开关判断
     * 是否成功初始化
     */
    private static boolean isSNDnsInit;

    /**
     * 初始化方法
     *
     * @param context    上下文对象
     * @param maaAppKey  maa中申请的appKey
     * @param httpdnsOpt 是否开启
     */
    public static void Init(Context context, String maaAppKey, boolean httpdnsOpt) {
        init(context, maaAppKey, httpdnsOpt, false, null);
    }

    /**
     * 带httpdns开关和log开关的初始化
     *
     * @param context            context
     * @param maaAppKey          为maa管理后台填写的appkey，若填写错误后期无法获取到配置的httpdns
     * @param httpdnsOpt         对该初始化链接的httpdns进行开关
     * @param isLogEnable        对整个sdk的logcat开关
     * @param listener           httpdns监听
     */
    public static void Init(Context context, String maaAppKey, boolean httpdnsOpt,
                            boolean isLogEnable, HttpDNSListener listener) {
        init(context, maaAppKey, httpdnsOpt, isLogEnable, listener);
    }

    /**
     * 初始化方法
     *
     * @param context    上下文对象
     * @param maaAppKey  maa中申请的appKey
     * @param httpdnsOpt 是否开启
     */
    private static void init(Context context, String maaAppKey,
                             boolean httpdnsOpt, boolean isLogEnable, HttpDNSListener listener) {
        if(context == null) {
            // Thrown before the lock is taken, so a null context leaves every stored field
            // unchanged.
            throw new RuntimeException("SNDnsProcessor Init; context can not be null!!!");
        }

        ConfigFetcher.logEnabled = isLogEnable;

        synchronized (lock) {

            // When canInit refuses, nothing is stored and later lookups keep returning null.
            if (DnsLogger.canInit(context)) {

                isHttpDnsOn = httpdnsOpt;
                lastHttpDnsOn = isHttpDnsOn;
                maaKey = maaAppKey;
                dnsListener = listener;
                SNDnsProcessor.context = context;

                //打开或者关闭httpdns
                if (!isHttpDnsOn) {
                    // With httpdns off the fields are stored but isSNDnsInit stays false, so
                    // setHttpDnsOn returns early and cannot turn httpdns on later, and lookups
                    // return null.
                    return;
                }

                //保存临时缓存的userid
                if (tmpUserId != null) {
                    // context was assigned just above, so setUserId schedules the save instead of
                    // buffering the id again.
                    setUserId(tmpUserId);
                }

                DnsCacheManager.getInstance().init(context, maaAppKey, httpdnsOpt, listener);
                isSNDnsInit = true;
            }
        }
    }

    /**
     * 查询域名的httpdns地址
     *
     * @param domain 域名
     * @return null 表示未从httpdns获取地址值 非null 返回ip地址以字符串数据保存
     */
    public static String[] lookup(String domain) {
        String[] ipTypeWithBackUpIp = null;

        try {
            domain = DnsLogger.normalizeHost(domain);

            // Until Init has enabled httpdns and started the manager, e.g. after Init with
            // httpdnsOpt false, every lookup returns null.
            if (TextUtils.isEmpty(domain) || !isHttpDnsOn || !isSNDnsInit) {
                return null;
            }

            // 优先从内部获取结果
            if (DnsCacheManager.getInstance().isEnabled()) {
                // No answer comes from httpdns while the manager is not yet initialized, or for
                // domains that are neither listed in the configuration nor matching a wildcard.
                if (!DnsCacheManager.getInstance().initialized ||
                        (!DnsCacheManager.isConfiguredHost(domain)
                                && !DnsCacheManager.matchesWildcard(domain))) {
                    return null;
                }

                // 是否开启http flag
                if (!DnsCacheManager.getInstance().getConfig().typeLookupEnabled) {
                    return null;
                }

                // httpdns 获取
                ipTypeWithBackUpIp = getHttpdnsWithType(domain);
                if (ipTypeWithBackUpIp != null) {
                    return ipTypeWithBackUpIp;
                }

                // On a cache miss a resolve is started, and the status read afterwards decides
                // whether waiting is worthwhile: only 1001 and 1003 go on to the wait below, and
                // anything else gives null.
                DomainRegistry.getInstance().startResolve(domain);


                int flag = DomainRegistry.getInstance().getStatus(domain);
                // 只有这两种状态才继续等待结果
                if (flag != 1001 && flag != 1003) {
                    return null;
                }
            }

            // 等待解析结果后再取httpdns
            if (!DnsResolver.shouldSkipWait(domain)) {
                // When the manager is disabled, control comes straight here. The wait is passed
                // 1000 and false; the cache is re-read only after a successful wait that left a
                // stored httpdns result, otherwise the method falls through to null.
                if (DnsResolver.isSuccess(DnsResolver.waitForResult(domain, 1000, false))) {
                    if (DnsLogger.hasHttpDnsResult(domain)) {
                        ipTypeWithBackUpIp = getHttpdnsWithType(domain);
                        if (ipTypeWithBackUpIp != null) {
                            DnsLogger.debug("lookup", "After waiting, domain: %s get httpdns", new Object[]{domain});
                            return ipTypeWithBackUpIp;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Any failure during normalization, lookup or waiting is reported as null, the same as
            // no result.
            ipTypeWithBackUpIp = null;
        }
        return null;
    }

    /**
     * 返回整理好的cname数据
     *
     * @param domain 域名
     * @return 返回[cname， ip]结果
     */
    public static String[][] lookup2(String domain) {
        String[][] ipTypeWithBackUpIp = null;

        try {
            domain = DnsLogger.normalizeHost(domain);

            if (TextUtils.isEmpty(domain) || !isHttpDnsOn || !isSNDnsInit) {
                return null;
            }

            if (!DnsCacheManager.getInstance().isEnabled()) {
                return null;
            }

            if (!DnsCacheManager.getInstance().getConfig().cnameLookupEnabled) {
                return null;
            }

            // Unlike lookup, this never starts a resolve or waits: a cache miss or an empty
            // grouping returns null at once.
            if (DnsCacheManager.getInstance().initialized
                    && (DnsCacheManager.isConfiguredHost(domain)
                    || DnsCacheManager.matchesWildcard(domain))) {
                ipTypeWithBackUpIp = getHttpdnsWithCname(domain);
                if (ipTypeWithBackUpIp != null && ipTypeWithBackUpIp.length > 0) {
                    return ipTypeWithBackUpIp;
                }
            }

        } catch (Throwable e) {
            ipTypeWithBackUpIp = null;
        }
        return null;
    }

    /**
     * 按cname分组返回ip
     *
     * @param host serverDomain
     * @return [cname, ip1, ...], [backup cname, ip, ...], [localdns, ip]
     */
    private static String[][] getHttpdnsWithCname(String host) {
        String[][] ipTypeWithBackUpIp = null;
        String[] httpDnsIpWithType;
        String[] cnames;
        String[] backIpType = null;
        String localDnsIp = null;
        try {

            // 获取httpdns存储信息
            DnsRecord cacheMap = DnsCacheManager.getInstance().getCachedRecord(host);
            // Only records that came from HTTP_DNS and carry a cname and at least one ip are
            // grouped.
            if (cacheMap == null) {
                return null;
            }
            if (cacheMap.source != DnsSource.HTTP_DNS) {
                return null;
            }

            if (TextUtils.isEmpty(cacheMap.cname)) {
                return null;
            }
            ArrayList<String> ips = cacheMap.ips;
            if (ips == null || ips.isEmpty()) {
                return null;
            }

            // The primary list is filtered with the configured ipPrefer and true, and the backup
            // list below with false. The cname goes into slot 0 ahead of the filtered ips, e.g.
            // cname c1 with ips ip1, ip2 gives [c1, ip1, ip2]; a primary list filtered down to
            // nothing gives null.
            List<String> result = DnsResolver.filterIps(cacheMap.ips,
                    DnsCacheManager.getInstance().getConfig().ipPrefer, true);
            if (result.size() > 0) {
                // my ips,cname...
                httpDnsIpWithType = new String[result.size() + 1];

                httpDnsIpWithType[0] = cacheMap.cname;

                for (int i = 0; i < result.size(); i++) {
                    httpDnsIpWithType[i + 1] = result.get(i);
                }
            } else {
                return null;
            }

            if (!TextUtils.isEmpty(cacheMap.backupCname)) {
                List<String> result2 = DnsResolver.filterIps(cacheMap.backupIps,
                        DnsCacheManager.getInstance().getConfig().ipPrefer,
                        false);

                if (result2.size() > 0) {
                    // my back ips
                    cnames = new String[result2.size() + 1];

                    cnames[0] = cacheMap.backupCname;

                    for (int i = 0; i < result2.size(); i++) {
                        cnames[i + 1] = result2.get(i);
                    }
                } else {
                    cnames = null;
                }
            } else {
                cnames = null;
            }


            try {
                localDnsIp = cacheMap.localDnsIp;
            } catch (Throwable ignored) {
            }

            // Rows come in a fixed order: primary; then backup when its filtered list is
            // non-empty; then ["localdns", ip] when the record has a local ip. E.g. backup and
            // local both present give three rows, and neither gives one.
            if (cnames != null) {
                // ips, cnames
                if (localDnsIp != null) {
                    // ips, cnames, local
                    String[] localIpType = new String[2];
                    localIpType[0] = "localdns";
                    localIpType[1] = localDnsIp;

                    ipTypeWithBackUpIp = new String[][] { httpDnsIpWithType, cnames, localIpType };

                } else {
                    // ips, cnames
                    ipTypeWithBackUpIp = new String[][] { httpDnsIpWithType, cnames };
                }
                return ipTypeWithBackUpIp;
            }

            if (localDnsIp != null) {
                // ips, local
                String[] localIpType = new String[2];
                localIpType[0] = "localdns";
                localIpType[1] = localDnsIp;
                backIpType = localIpType;

                ipTypeWithBackUpIp = new String[][] { httpDnsIpWithType, backIpType };
                return ipTypeWithBackUpIp;
            } else {
                // ips
                ipTypeWithBackUpIp = new String[][]{httpDnsIpWithType};
                return ipTypeWithBackUpIp;
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 取host的带类型ip列表
     *
     * @param host serverDomain
     * @return res [ip1, ip2, ..., flag]
     */
    private static String[] getHttpdnsWithType(String host) {
        String[] ipTypeArray = null;
        int i;

        try {
            // 查看是否开启该查询
            if (!DnsCacheManager.getInstance().getConfig().typeLookupEnabled) {
                return null;
            }

            // 获取httpdns存储信息
            DnsRecord cacheMap = DnsCacheManager.getInstance().getCachedRecord(host);
            // Any non-null source is accepted here, unlike getHttpdnsWithCname, which requires
            // HTTP_DNS.
            if (cacheMap == null || cacheMap.source == null) {
                return null;
            }
            ArrayList<String> ipList = cacheMap.ips;
            if (ipList == null || ipList.size() <= 0) {
                return null;
            }

            // 原始列表
            List<String> ipList1 = new ArrayList<>(cacheMap.ips);

            // 开启时若存在localIp，在首个同类型地址之后插入localIp
            if (DnsCacheManager.getInstance().getConfig().insertLocalDns) {
                if (!TextUtils.isEmpty(cacheMap.localDnsIp)) {
                    // localLookup is true for an IPv4 local address and false for IPv6. The local
                    // ip is placed right after the first cached address of the same family, e.g.
                    // [v6a, v4a, v4b] with an IPv4 local ip becomes [v6a, v4a, local, v4b]; with
                    // no address of that family it is not inserted.
                    boolean localLookup = InetAddress.getByName(cacheMap.localDnsIp) instanceof Inet4Address;
                    // 设置查找判断
                    int j = -1;
                    for (int i1 = 0; i1 < ipList1.size(); i1++) {
                        InetAddress address = InetAddress.getByName(ipList1.get(i1));
                        if ((address instanceof Inet4Address && localLookup)
                                || (address instanceof Inet6Address && !localLookup)) {

                            j = i1;
                            break;
                        }
                    }

                    // 插入localIp
                    if (j >= 0) {
                        ipList1.add(j + 1, cacheMap.localDnsIp);
                    }
                }
            }

            ipTypeArray = new String[ipList1.size() + 1];
            for (i = 0; i < ipList1.size(); i++) {
                ipTypeArray[i] = ipList1.get(i);
            }
            // The last slot holds the source flag as a string, so the array is one longer than the
            // ip list and the ips fill every slot but the last.
            ipTypeArray[ipList1.size()] = "" + cacheMap.source.flag;
        } catch (Throwable e) {
        }
        // A throwable before the array is allocated, such as one from InetAddress.getByName,
        // leaves the result null.
        return ipTypeArray;
    }

    /**
     * okhttp3 专用的dns调用入口
     *
     * @return okhttp3 接口解析类
     */
    public static Dns getHttpDnsForOkhttp3() {
        return new DnsOkhttp3();
    }

    /**
     * 使用自定义的OkhttpDns
     *
     * @param builder okhttp3.Builder
     * @return okhttp3.Builder
     */
    public static OkHttpClient.Builder setOkhttp3Dns(OkHttpClient.Builder builder) {
        if (builder == null) {
            // A null builder is returned unchanged after the warning.
            DnsLogger.warn("");
            return builder;
        }
        builder.dns(new DnsOkhttp3());
        return builder;
    }

    /**
     * 用户需要设置一个userId，用于httpdns做过滤用
     *
     * @param userId user id
     */
    public static void setUserId(String userId) {
        if (SNDnsProcessor.context == null) {
            // Before Init has stored a context the id is only kept, with null turned into "", for
            // init to save later.
            tmpUserId = userId == null ? "" : userId;
            return;
        }
        // Once a context exists, the save is handed to TaskExecutor2 as a SaveUserIdTask.
        TaskExecutor2.getInstance().execute(new SaveUserIdTask(userId));

    }

    // 该接口废弃
    @Deprecated
    public static boolean getDnsDiffStatus(String host) {
        if (host != null && isHttpDnsOn && isSNDnsInit && DnsCacheManager.getInstance().initialized) {
            host = DnsLogger.normalizeHost(host);
            return DomainMatchChecker.getInstance().getDiffStatus(host);
        }
        return false;
    }

    /**
     * 查询domain结果
     *
     * @param host domainName
     * @return DomainInfo[]
     */
    public static DomainInfo[] getDomainServerIp(String host) {
        if (isHttpDnsOn && isSNDnsInit) {
            return DnsCacheManager.getInstance().getDomainInfos(host);
        } else {
            return null;
        }
    }

    /**
     * 获取httpdns的标志，若从httpdns走
     *
     * @param host host
     * @return dns 标识
     */
    public static int getHttpDnsFlag(String host) {
        try {
            host = DnsLogger.normalizeHost(host);

            // 取合法性判断
            if (TextUtils.isEmpty(host) || !isHttpDnsOn || !isSNDnsInit
                    || !DnsCacheManager.getInstance().initialized
                    || (!DnsCacheManager.isConfiguredHost(host)
                            && !DnsCacheManager.matchesWildcard(host))) {
                // -1 means the host is not eligible for httpdns. Further down, 0 means eligible
                // but with no cached record or source, and a throwable also gives 0; otherwise the
                // cached source's flag is returned.
                return -1;
            }

            DnsRecord cacheMap = DnsCacheManager.getInstance().getCachedRecord(host);
            if (cacheMap != null) {
                if (cacheMap.source != null) {
                    // 获取dns lookup的数值类型信息
                    return cacheMap.source.flag;
                }
            }

        } catch (Throwable e) {
            // ignore
        }

        return 0;
    }

    /**
     * 开关界面数据
     *
     * @param isHttpDnsOn boolean
     */
    public static void setHttpDnsOn(boolean isHttpDnsOn) {
        // These quick checks run outside the lock: nothing changes before a successful Init with
        // httpdns on, or when the value matches the last one set.
        if (context == null || !isSNDnsInit || isHttpDnsOn == lastHttpDnsOn) {
            return;
        }
        synchronized (lock) {
            lastHttpDnsOn = isHttpDnsOn;
            SNDnsProcessor.isHttpDnsOn = isHttpDnsOn;
            // The manager is paused or resumed to match, and lookups return null while isHttpDnsOn
            // is false.
            DnsCacheManager.getInstance().resumeOrPause(SNDnsProcessor.isHttpDnsOn);
        }
    }

    /**
     * 已废弃，不再生效
     */
    @Deprecated
    public static void setOkHttpNetWork(com.squareup.okhttp.OkHttpClient okHttpClient) {
    }

    /**
     * 已废弃，不再生效
     */
    @Deprecated
    public static void onPause() {
    }

    /**
     * 已废弃，不再生效
     */
    @Deprecated
    public static void onResume() {
    }
}
