/*
 * Runs one configuration pull on the task executor, trying sources in order until one reports
 * success. The order is: the last successful host, when it is a v2 domain; the two default hosts
 * in weighted random order, each checked through local DNS first; one address from each shuffled
 * group of fixed IP addresses; a single v1 request to a randomly chosen default host; and finally
 * the configuration cached on disk. Every attempt goes through ConfigFetcher.requestConfigVia, and
 * a success is recorded with setLastSucHost so the next run starts there. When the network is up,
 * the run always ends by stamping the pull time and setting configReady.
 */
package com.mivaro.dnscache;

import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.dnscache.task.NamedTask;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.util.DnsResolver;
import com.mivaro.dnscache.util.PreferenceStore;
import com.mivaro.dnscache.net.networktype.NetworkTypeMonitor;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 拉取配置的线程
 */
public final class PullConfigTask extends NamedTask {
    /**
     * 请求配置时携带的参数
     */
    public final String host;

    /**
     * 是否刷新配置
     */
    public final boolean forceRefresh;

    /**
     * 配置的管理者
     */
    public final ConfigFetcher configFetcher;

    /**
     * 拉取配置
     */
    public PullConfigTask(ConfigFetcher configFetcher, String name, String host, boolean refresh) {
        super(name);
        this.configFetcher = configFetcher;
        this.host = host;
        this.forceRefresh = refresh;
    }

    /**
     * Returning early on no network leaves both configReady and lastPullTime as they were.
     */
    @Override
    public final void execute() {
        // 尝试拉取配置的结果
        boolean pullResult = false;
        // 无网络返回
        if (!NetworkTypeMonitor.instance.isConnected()) {
            DnsLogger.error("getconfig", "Network Colsed!!!");
            return;
        }
        // 获取已配置的支持V2的域名列表
        List v2Domains;
        String cfgV2Domains = (String) PreferenceStore.get(ConfigFetcher.getContext(configFetcher), "cfgV2Domains", "");
        if (TextUtils.isEmpty(cfgV2Domains)) {
            // With no saved list, only the second default host is treated as v2; the first is then
            // requested with v1 in the loop below.
            v2Domains = Collections.singletonList(ConfigFetcher.getDefaultHosts()[1]);
        } else {
            v2Domains = Arrays.asList(cfgV2Domains.split(","));
        }

        // 获取上次成功的域名，优先走这个域名请求一次api
        String lastSucHost = ConfigFetcher.getLastSucHost(configFetcher);

        long start = System.currentTimeMillis();
        // 优先使用上次成功的域名请求api
        if (!TextUtils.isEmpty(lastSucHost) && v2Domains.contains(lastSucHost)) {
            DnsLogger.debug("getconfig", "use lastSucHost:%s request config api.", lastSucHost);
            pullResult = ConfigFetcher.requestConfigVia(configFetcher, host, forceRefresh, lastSucHost, true);
            // 上次使用成功但是请求失败的情况，进行记录，使下次主动执行下面的域名请求策略
            if (!pullResult) {
                ConfigFetcher.setLastSucHost(configFetcher, "");
            }

        }

        // 使用域名策略进行解析尝试
        if (!pullResult) {
            int ratio1 = 5;
            int ratio2 = 5;
            // 获取域名配置比例
            String cfgDomainWeightRatio = (String) PreferenceStore.get(ConfigFetcher.getContext(configFetcher), "cfgDomainWeightRatio", "");
            String[] hostOrder;

            if (TextUtils.isEmpty(cfgDomainWeightRatio)) {
                hostOrder = ConfigFetcher.pickHostOrder(ConfigFetcher.getDefaultHosts()[0], ConfigFetcher.getDefaultHosts()[1], ratio1, ratio2);
            } else {
                String[] ratioStr = cfgDomainWeightRatio.split(":");
                // For "7:3" the weights become 7 and 3; a value that does not split into exactly
                // two parts keeps 5:5, and a part that is not a number makes parseInt throw
                // NumberFormatException.
                ratio1 = ratioStr.length == 2 ? Integer.parseInt(ratioStr[0]) : ratio1;
                ratio2 = ratioStr.length == 2 ? Integer.parseInt(ratioStr[1]) : ratio2;

                hostOrder = ConfigFetcher.pickHostOrder(ConfigFetcher.getDefaultHosts()[0], ConfigFetcher.getDefaultHosts()[1], ratio1, ratio2);
            }

            String domainOrIp;
            // 根据比例选择优先使用域名，并根据域名解析策略发起api请求try
            for (int i = 0; i < 2; i++) {
                domainOrIp = hostOrder[i];
                // Skips the host already tried above, so no domain is requested twice in one run.
                if (domainOrIp.equalsIgnoreCase(lastSucHost)) {
                    continue;
                }
                boolean isV2 = v2Domains.contains(domainOrIp);

                // 使用localdns解析当前域名,如果解析异常，停止此轮域名请求轮询
                InetAddress[] ips = DnsResolver.lookup(domainOrIp);

                DnsLogger.debug("getconfig", "localDNS ips: %s", Arrays.asList(ips));
                // A failed or empty local lookup ends the whole domain loop and moves on to the IP
                // step, instead of trying the other domain.
                if (DnsLogger.isEmpty(ips)) {
                    DnsLogger.error("getconfig", String.format("host %s get localDNS failure/timeout, skip to ips retry", domainOrIp));
                    break;
                }
                // 解析结果不可用时跳过此域名
                if (DnsResolver.hasInvalidAddress(ips)) {
                    continue;
                }

                DnsLogger.debug("getconfig", "use domain %s request config api %s, waited %d ms", domainOrIp, isV2 ? "v2" : "v1", System.currentTimeMillis() - start);
                pullResult = ConfigFetcher.requestConfigVia(configFetcher, host, forceRefresh, domainOrIp, isV2);
                if (pullResult) {
                    ConfigFetcher.setLastSucHost(configFetcher, domainOrIp);
                    break;
                }
            }
        }

        // 使用ip请求api
        if (!pullResult) {
            // The decoded text is split on "#" into groups and on ";" into addresses; the group
            // order is shuffled so runs spread across groups.
            List<String> uniqueIpGroups = Arrays.asList(new String(Base64.decode("MjIyLjE5MC4xMTYuMTM7MjIyLjE5MC4xNTAuMTg4IzExMi4yNS4yMzQuMjMzOzM2LjE1Mi4xOS4xOTAjMTAzLjI1NS45My4xMzY7MTAxLjEyNS4zLjE4Mg==", Base64.NO_WRAP)).split("#"));
            Collections.shuffle(uniqueIpGroups);
            for (String ip : uniqueIpGroups) {
                // 单个ip组内的使用策略
                List<String> ips = Arrays.asList(ip.split(";"));
                // Only one randomly chosen address per group is tried; a failure moves on to the
                // next group.
                Collections.shuffle(ips);
                DnsLogger.debug("getconfig", "use IP %s reuqest config api，waited %d ms", ips.get(0), System.currentTimeMillis() - start);
                // IP requests use v2 only when the first default host appears in the v2 domain
                // list.
                pullResult = ConfigFetcher.requestConfigVia(configFetcher, host, forceRefresh, ips.get(0), v2Domains.contains(ConfigFetcher.getDefaultHosts()[0]));
                // 配置通过一个ip拉取到，就跳出
                if (pullResult) {
                    ConfigFetcher.setLastSucHost(configFetcher, ips.get(0));
                    break;
                }
            }
        }

        if (!pullResult) {
            // 请求v1降级操作
            DnsLogger.error("getconfig", "Downgrade use api v1, waited %d ms", System.currentTimeMillis() - start);
            // Equal 5:5 weights give a fair choice, and only one host is tried here.
            String[] hostOrder = ConfigFetcher.pickHostOrder(ConfigFetcher.getDefaultHosts()[0], ConfigFetcher.getDefaultHosts()[1], 5, 5);
            pullResult = ConfigFetcher.requestConfigVia(configFetcher, host, forceRefresh, hostOrder[0], false);
            if (pullResult) {
                ConfigFetcher.setLastSucHost(configFetcher, hostOrder[0]);
            }
        }

        // 从本地获取配置
        if (!pullResult) {
            DnsLogger.error("getconfig", "use disk cache, waited %d ms", System.currentTimeMillis() - start);
            // Applies the saved configuration, if any, as a refresh parse.
            pullResult = ConfigFetcher.hasCachedConfig(configFetcher);
        }
        // Stamped after every run, so the 3-second throttle in pullConfig is measured from the end
        // of the task.
        ConfigFetcher.setLastPullTime(configFetcher, System.currentTimeMillis());
        configFetcher.configReady = true;

        DnsLogger.debug("getconfig", "cur config execute result:%s, total cost:%d ms", pullResult ? "suc" : "fail", ConfigFetcher.getLastPullTime(configFetcher) - start);
    }
}
