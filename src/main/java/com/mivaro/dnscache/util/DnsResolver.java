package com.mivaro.dnscache.util;

import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.dnscache.ConfigFetcher;
import com.mivaro.dnscache.DnsCacheManager;
import com.mivaro.dnscache.model.DnsRecord;
import com.mivaro.dnscache.strategy.DomainRegistry;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Local-resolver helpers: system lookups with a time limit, a TXT query over UDP, address filters
 * by family, and waiting for a running HTTP-DNS lookup.
 */
public final class DnsResolver {
    /** {@link #waitForResult} codes. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_TIMEOUT = -1;
    public static final int RESULT_NO_CACHE = -2;

    /** ipPrefer values: 0 every address as answered, 1 IPv4 only, 2 IPv6 only, 3 IPv4 first, 4 IPv6 first. */
    public static final int PREFER_ALL = 0;
    public static final int PREFER_V4_ONLY = 1;
    public static final int PREFER_V6_ONLY = 2;
    public static final int PREFER_V4_FIRST = 3;
    public static final int PREFER_V6_FIRST = 4;

    public static final String DEFAULT_DNS_SERVER = "114.114.114.114";
    public static final int LOOKUP_TIMEOUT_MS = 5000;

    private static volatile ExecutorService lookupPool;

    private DnsResolver() {
    }

    public static synchronized void init() {
        if (lookupPool == null) {
            lookupPool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "dnscache-lookup");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    /** System lookup limited to {@link #LOOKUP_TIMEOUT_MS}; an empty array on failure or timeout. */
    public static InetAddress[] lookup(final String host) {
        if (TextUtils.isEmpty(host)) {
            return new InetAddress[0];
        }
        init();
        Future<InetAddress[]> future = lookupPool.submit(new Callable<InetAddress[]>() {
            @Override
            public InetAddress[] call() throws Exception {
                return InetAddress.getAllByName(host);
            }
        });
        try {
            InetAddress[] result = future.get(LOOKUP_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return result == null ? new InetAddress[0] : result;
        } catch (Exception e) {
            future.cancel(true);
            DnsLogger.log("DnsResolver", "lookup %s failed: %s", host, e);
            return new InetAddress[0];
        }
    }

    /**
     * True when an answer looks hijacked: a loopback, wildcard, link-local or private address.
     */
    public static boolean hasInvalidAddress(InetAddress[] addresses) {
        if (addresses == null) {
            return false;
        }
        for (InetAddress address : addresses) {
            if (address == null || address.isLoopbackAddress() || address.isAnyLocalAddress()
                    || address.isLinkLocalAddress() || address.isSiteLocalAddress()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The local resolver's answer for host: [0] its IPv4 addresses sorted and comma-joined (what a
     * TXT record of the HTTP-DNS service lists), [1] the first address. Empty texts on failure.
     */
    public static String[] queryLocal(String host) {
        InetAddress[] addresses = lookup(host);
        List<String> v4 = new ArrayList<>();
        String first = "";
        for (InetAddress address : addresses) {
            if (first.isEmpty()) {
                first = address.getHostAddress();
            }
            if (address instanceof Inet4Address) {
                v4.add(address.getHostAddress());
            }
        }
        Collections.sort(v4);
        return new String[]{TextUtils.join(",", v4), first};
    }

    /**
     * The TXT record of name, asked over UDP to the configured public DNS server (or
     * {@link #DEFAULT_DNS_SERVER}); its strings are joined, and addresses in it are sorted and
     * comma-joined as {@link #queryLocal} does. "error" on any failure.
     */
    public static String queryTxt(String name) {
        String server = DEFAULT_DNS_SERVER;
        try {
            DnsCacheManager manager = DnsCacheManager.getInstance();
            ConfigFetcher config = manager == null ? null : manager.getConfig();
            if (config != null && !TextUtils.isEmpty(config.pubDnsServer)) {
                server = config.pubDnsServer;
            }
        } catch (Throwable ignored) {
        }
        DatagramSocket socket = null;
        try {
            int id = new Random().nextInt(0xffff);
            byte[] query = buildQuery(id, name, 16);
            socket = new DatagramSocket();
            socket.setSoTimeout(3000);
            InetAddress serverAddress = InetAddress.getByName(server);
            socket.send(new DatagramPacket(query, query.length, serverAddress, 53));
            byte[] buffer = new byte[1500];
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            socket.receive(answer);
            List<String> texts = parseTxtAnswer(Arrays.copyOf(buffer, answer.getLength()), id);
            if (texts.isEmpty()) {
                return "error";
            }
            List<String> parts = new ArrayList<>();
            for (String text : texts) {
                for (String part : text.split("[,;\\s]+")) {
                    if (!part.isEmpty()) {
                        parts.add(part);
                    }
                }
            }
            Collections.sort(parts);
            return TextUtils.join(",", parts);
        } catch (Exception e) {
            DnsLogger.log("DnsResolver", "queryTxt %s failed: %s", name, e);
            return "error";
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    static byte[] buildQuery(int id, String name, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id >> 8);
        out.write(id & 0xff);
        out.write(0x01); // recursion desired
        out.write(0x00);
        out.write(0);
        out.write(1); // one question
        for (int i = 0; i < 6; i++) {
            out.write(0);
        }
        for (String label : name.split("\\.")) {
            byte[] bytes = label.getBytes();
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
        out.write(type >> 8);
        out.write(type & 0xff);
        out.write(0);
        out.write(1); // class IN
        return out.toByteArray();
    }

    static List<String> parseTxtAnswer(byte[] msg, int id) {
        List<String> texts = new ArrayList<>();
        if (msg.length < 12 || (((msg[0] & 0xff) << 8) | (msg[1] & 0xff)) != id) {
            return texts;
        }
        int qd = ((msg[4] & 0xff) << 8) | (msg[5] & 0xff);
        int an = ((msg[6] & 0xff) << 8) | (msg[7] & 0xff);
        int pos = 12;
        for (int i = 0; i < qd; i++) {
            pos = skipName(msg, pos) + 4;
        }
        for (int i = 0; i < an && pos < msg.length; i++) {
            pos = skipName(msg, pos);
            int type = ((msg[pos] & 0xff) << 8) | (msg[pos + 1] & 0xff);
            int rdLength = ((msg[pos + 8] & 0xff) << 8) | (msg[pos + 9] & 0xff);
            pos += 10;
            if (type == 16) {
                int end = pos + rdLength;
                int p = pos;
                StringBuilder sb = new StringBuilder();
                while (p < end) {
                    int len = msg[p] & 0xff;
                    sb.append(new String(msg, p + 1, len));
                    p += 1 + len;
                }
                texts.add(sb.toString());
            }
            pos += rdLength;
        }
        return texts;
    }

    private static int skipName(byte[] msg, int pos) {
        while (pos < msg.length) {
            int len = msg[pos] & 0xff;
            if (len == 0) {
                return pos + 1;
            }
            if ((len & 0xc0) == 0xc0) {
                return pos + 2;
            }
            pos += 1 + len;
        }
        return pos;
    }

    /** Waiting would block the main thread, so it is skipped there. */
    public static boolean shouldSkipWait(String domain) {
        return TextUtils.isEmpty(domain) || Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Waits up to timeoutMs for a record of domain with addresses to appear in the cache.
     * {@link #RESULT_OK} when one did; on timeout a still-running lookup counts as failed.
     */
    public static int waitForResult(String domain, int timeoutMs, boolean allowExpired) {
        DnsCacheManager manager = DnsCacheManager.getInstance();
        if (manager == null || manager.cacheStore == null) {
            return RESULT_NO_CACHE;
        }
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            DnsRecord record = manager.cacheStore.get(domain);
            if (record != null && record.ips != null && !record.ips.isEmpty()
                    && (allowExpired || !record.isExpired(System.currentTimeMillis()) || manager.mayReturnExpireCache)) {
                return RESULT_OK;
            }
            if (System.currentTimeMillis() >= deadline) {
                if (DomainRegistry.getInstance().getStatus(domain) == DomainRegistry.STATUS_RESOLVING) {
                    DomainRegistry.getInstance().onResolved(domain, false);
                }
                return RESULT_TIMEOUT;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return RESULT_TIMEOUT;
            }
        }
    }

    public static boolean isSuccess(int result) {
        return result == RESULT_OK;
    }

    /**
     * The addresses by the ipPrefer setting. With primary false (the backup CNAME's addresses) an
     * empty result of a single-family preference falls back to every address.
     */
    public static List<String> filterIps(List<String> ips, int prefer, boolean primary) {
        List<String> v4 = new ArrayList<>();
        List<String> v6 = new ArrayList<>();
        List<String> all = new ArrayList<>();
        if (ips == null) {
            return all;
        }
        for (String ip : ips) {
            if (TextUtils.isEmpty(ip)) {
                continue;
            }
            all.add(ip);
            if (ip.indexOf(':') >= 0) {
                v6.add(ip);
            } else {
                v4.add(ip);
            }
        }
        List<String> result;
        switch (prefer) {
            case PREFER_V4_ONLY:
                result = v4;
                break;
            case PREFER_V6_ONLY:
                result = v6;
                break;
            case PREFER_V4_FIRST:
                result = new ArrayList<>(v4);
                result.addAll(v6);
                break;
            case PREFER_V6_FIRST:
                result = new ArrayList<>(v6);
                result.addAll(v4);
                break;
            default:
                result = all;
        }
        if (result.isEmpty() && !primary) {
            return all;
        }
        return result;
    }

    /** True for an IPv6 literal. */
    public static boolean isIpv6(InetAddress address) {
        return address instanceof Inet6Address;
    }
}
