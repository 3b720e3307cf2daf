package com.mivaro.dnscache.b;

import android.text.TextUtils;

import com.mivaro.dnscache.ConfigFetcher;
import com.mivaro.dnscache.DnsCacheManager;
import com.mivaro.dnscache.model.DomainRequest;
import com.mivaro.dnscache.net.HttpClient2;
import com.mivaro.dnscache.net.HttpRequest2;
import com.mivaro.dnscache.net.HttpResponse2;
import com.mivaro.dnscache.strategy.DnsStrategy;
import com.mivaro.dnscache.strategy.DnsSwitcher;
import com.mivaro.dnscache.type.DnsType;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.util.DnsResolver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the configured HTTP-DNS services for hosts and reads their JSON answers; when none answers
 * and dg2localOpen is set, the local resolver's answer is used.
 *
 * <p>Request: {@code <scheme>://<server>/<apiVer>/<accountId>/d?host=<host>} (several hosts
 * comma-separated when merged). Answer: one object, or {"dns":[…]} of objects, with "host", "ips"
 * (array), "ttl" (seconds), optional "cname", "backupCname", "backupIps", "clientIp".
 * ZDNS and JX use the jx* settings, SN the sn* settings; DEFAULT asks no service.
 */
public class DnsResponseParser implements HttpDnsRequester {
    private volatile DnsType mainType = DnsType.DEFAULT;
    private volatile DnsType backupType;
    private volatile boolean dnsServerOpen;
    private volatile boolean mergeQuery;
    private final HttpClient2 client = new HttpClient2();

    /** True for null or a response without addresses. */
    public static boolean isEmpty(DomainRequest response) {
        return response == null || response.ips == null || response.ips.isEmpty();
    }

    @Override
    public void configure(DnsType mainType, DnsType backupType, boolean dnsServerOpen, boolean mergeQuery) {
        this.mainType = mainType == null ? DnsType.DEFAULT : mainType;
        this.backupType = backupType;
        this.dnsServerOpen = dnsServerOpen;
        this.mergeQuery = mergeQuery;
    }

    private List<DnsType> order() {
        List<DnsType> order = new ArrayList<>();
        ConfigFetcher config = config();
        if (config != null && config.hsrcStat == 1) {
            order.addAll(DnsSwitcher.getInstance().getOrder());
        } else if (config != null && config.hsrcStat == 2) {
            order.addAll(DnsStrategy.getInstance().getOrder());
        }
        if (order.isEmpty()) {
            order.add(mainType);
            if (backupType != null && backupType != mainType) {
                order.add(backupType);
            }
        }
        return order;
    }

    private static ConfigFetcher config() {
        DnsCacheManager manager = DnsCacheManager.getInstance();
        return manager == null ? null : manager.getConfig();
    }

    @Override
    public DomainRequest request(String host, boolean netCheck) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        for (DnsType type : order()) {
            List<DomainRequest> answers = query(type, java.util.Collections.singletonList(host));
            for (DomainRequest answer : answers) {
                if (host.equals(answer.host) && !isEmpty(answer)) {
                    return answer;
                }
            }
        }
        return localFallback(host);
    }

    @Override
    public List<DomainRequest> requestAll(List<String> hosts, boolean netCheck) {
        List<DomainRequest> result = new ArrayList<>();
        if (hosts == null || hosts.isEmpty()) {
            return result;
        }
        List<String> missing = new ArrayList<>(hosts);
        if (mergeQuery) {
            for (DnsType type : order()) {
                if (missing.isEmpty()) {
                    break;
                }
                for (DomainRequest answer : query(type, missing)) {
                    if (!isEmpty(answer) && missing.remove(answer.host)) {
                        result.add(answer);
                    }
                }
            }
        }
        for (String host : missing) {
            DomainRequest answer = request(host, netCheck);
            if (!isEmpty(answer)) {
                result.add(answer);
            }
        }
        return result;
    }

    /** The answers of one service for hosts; empty when it is not configured or fails. */
    List<DomainRequest> query(DnsType type, List<String> hosts) {
        List<DomainRequest> answers = new ArrayList<>();
        ConfigFetcher config = config();
        String url = buildUrl(type, config, hosts);
        if (url == null) {
            return answers;
        }
        long start = System.currentTimeMillis();
        boolean ok = false;
        try {
            HttpRequest2 request = new HttpRequest2(url);
            int timeout = type == DnsType.SN ? config.snServerConnTimeout : config.jxServerConnTimeout;
            request.setConnectTimeout(timeout);
            request.setReadTimeout(timeout);
            HttpResponse2 response = client.execute(request);
            if (response.getCode() == 200) {
                answers.addAll(parse(response.getBody(), hosts.size() == 1 ? hosts.get(0) : null));
                ok = !answers.isEmpty();
            } else {
                DnsLogger.log("DnsResponseParser", "%s answered %d", url, response.getCode());
            }
        } catch (Exception e) {
            DnsLogger.log("DnsResponseParser", "%s failed: %s", url, e);
        }
        DnsSwitcher.getInstance().record(type, ok);
        DnsStrategy.getInstance().record(type, ok, System.currentTimeMillis() - start);
        return answers;
    }

    static String buildUrl(DnsType type, ConfigFetcher config, List<String> hosts) {
        if (config == null || type == null || type == DnsType.DEFAULT) {
            return null;
        }
        String scheme;
        String server;
        String account;
        if (type == DnsType.SN) {
            scheme = config.snScheme;
            server = pickServer(config.snServerIp, config.snServerIpList, config.snServerDomainList);
            account = config.snAccountId;
        } else {
            scheme = config.jxScheme;
            server = pickServer(config.jxServerIp, config.jxServerIpList, config.jxServerDomainList);
            account = config.jxAccountId;
        }
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (String host : hosts) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(host);
        }
        try {
            return (TextUtils.isEmpty(scheme) ? "http" : scheme) + "://" + server + "/"
                    + (TextUtils.isEmpty(config.snApiVer) ? "v2" : config.snApiVer) + "/"
                    + (account == null ? "" : account) + "/d?host=" + URLEncoder.encode(names.toString(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String pickServer(String ip, String ipList, String domainList) {
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        for (String list : new String[]{ipList, domainList}) {
            if (!TextUtils.isEmpty(list)) {
                for (String s : list.split("[,;]")) {
                    if (!s.trim().isEmpty()) {
                        return s.trim();
                    }
                }
            }
        }
        return null;
    }

    /** Reads an answer; defaultHost names an entry without "host". */
    public static List<DomainRequest> parse(String body, String defaultHost) {
        List<DomainRequest> answers = new ArrayList<>();
        if (TextUtils.isEmpty(body)) {
            return answers;
        }
        try {
            String text = body.trim();
            JSONArray entries;
            if (text.startsWith("[")) {
                entries = new JSONArray(text);
            } else {
                JSONObject object = new JSONObject(text);
                entries = object.optJSONArray("dns");
                if (entries == null) {
                    entries = new JSONArray().put(object);
                }
            }
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                DomainRequest answer = new DomainRequest();
                answer.host = entry.optString("host", defaultHost);
                if (TextUtils.isEmpty(answer.host)) {
                    continue;
                }
                answer.ips = strings(entry.optJSONArray("ips"));
                answer.ttl = entry.optLong("ttl", 0);
                answer.cname = emptyToNull(entry.optString("cname", null));
                answer.backupCname = emptyToNull(entry.optString("backupCname", null));
                answer.backupIps = strings(entry.optJSONArray("backupIps"));
                answer.clientIp = emptyToNull(entry.optString("clientIp", null));
                answer.serverIp = emptyToNull(entry.optString("serverIp", null));
                answer.source = DnsSource.HTTP_DNS;
                answers.add(answer);
            }
        } catch (Exception e) {
            DnsLogger.log("DnsResponseParser", "bad answer: %s", e);
        }
        return answers;
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s) ? null : s;
    }

    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i, null);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /** The local resolver's answer when dg2localOpen allows it, else null. */
    DomainRequest localFallback(String host) {
        ConfigFetcher config = config();
        if (config != null && !config.dg2localOpen) {
            return null;
        }
        InetAddress[] addresses = DnsResolver.lookup(host);
        if (addresses.length == 0) {
            return null;
        }
        DomainRequest answer = new DomainRequest();
        answer.host = host;
        for (InetAddress address : addresses) {
            answer.ips.add(address.getHostAddress());
        }
        answer.localDnsIp = answer.ips.get(0);
        answer.source = DnsSource.LOCAL_DNS;
        answer.ttl = 60;
        return answer;
    }
}
