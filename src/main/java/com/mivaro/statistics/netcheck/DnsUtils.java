/*
 * Produces a text DNS report for one host using dnsjava. diagnoseDns finds the device's DNS server
 * addresses, from the active network's link properties on Android 6.0 and later or from dnsjava's
 * default resolver before that. It then passes the first address to lookupRecords for CNAME, A and
 * NS queries in turn. lookupRecords adds every A-record address it sees to the caller's list, so
 * one list gathers addresses from all three queries.
 */
package com.mivaro.statistics.netcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.utils.DeviceUtils2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

/**
 * 域名解析相关方法
 */
public final class DnsUtils {
    public static DnsUtils instance;

    /**
     * Runs one query of the given record type. A non-empty dnsServer sends the query to that
     * server; null or empty keeps dnsjava's default resolver. Exceptions from building the lookup
     * or the resolver propagate; diagnoseDns catches them.
     */
    public static String lookupRecords(String host, int type, List<InetAddress> ipList, String dnsServer) throws Exception {
        StringBuilder sb = new StringBuilder();
        Lookup lookup = new Lookup(host, type);
        if (!TextUtils.isEmpty(dnsServer)) {
            Resolver resolver1 = new SimpleResolver(dnsServer);
            lookup.setResolver(resolver1);
        }
        lookup.run();
        if (lookup.getResult() != Lookup.SUCCESSFUL) {
            // A failed query gives one line, such as "example.com CNAME  error: " followed by
            // dnsjava's error text, and adds nothing to ipList.
            sb.append(host).append(" ").append(Type.string(type)).append("  error: ").append(lookup.getErrorString()).append("\n");
        } else {
            Record[] records = lookup.getAnswers();
            for (Record r : records) {
                sb.append(r.toString()).append("\n");
                if (r instanceof ARecord) {
                    ARecord aRecord = (ARecord) r;
                    ipList.add(aRecord.getAddress());
                }
            }
        }
        lookup.setCache(null);
        // Trimming drops the trailing newline, so a successful query with no answers returns an
        // empty string.
        return sb.toString().trim();
    }

    public static String diagnoseDns(String host, List<InetAddress> ipList) {
        try {
            // Stays empty when no server is found, which makes dnsServer null below and the report
            // end with "DNS IP:[]".
            String[] dnsArr = new String[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context context = StatisticsService2.getContext();
                // Link properties are read only when a context exists and the network is
                // connected; otherwise the array stays empty.
                if (context != null && DeviceUtils2.isNetworkConnected(context)) {
                    ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connManager != null) {
                        Network net = connManager.getActiveNetwork();
                        if (net != null) {
                            LinkProperties lp = connManager.getLinkProperties(net);
                            if (lp != null) {
                                List<InetAddress> addresses = lp.getDnsServers();
                                String[] items = new String[addresses.size()];
                                for (int i = 0; i < addresses.size(); i++) {
                                    items[i] = addresses.get(i).getHostAddress();
                                }
                                dnsArr = items;
                            }
                        }
                    }
                }
            } else {
                // Before Android 6.0 the list comes from dnsjava's default resolver; a resolver of
                // another class makes these casts throw, and the outer catch turns that into an
                // exception report.
                ExtendedResolver extendedResolver = (ExtendedResolver) Lookup.getDefaultResolver();
                Resolver[] resolvers = extendedResolver.getResolvers();
                if (resolvers != null && resolvers.length > 0) {
                    String[] items = new String[resolvers.length];
                    for (int i = 0; i < resolvers.length; i++) {
                        SimpleResolver sim = (SimpleResolver) resolvers[i];
                        InetSocketAddress address = sim.getAddress();
                        // An unresolved socket address has no InetAddress, so its host name is
                        // reported instead.
                        if (address.isUnresolved()) {
                            items[i] = address.getHostName();
                        } else {
                            items[i] = String.valueOf(address.getAddress().getHostAddress());
                        }
                    }
                    dnsArr = items;
                }
            }
            // Only the first server is queried: with servers [a, b] all three lookups go to a,
            // while the report still lists both.
            String dnsServer = dnsArr.length > 0 ? dnsArr[0] : null;
            String cname = lookupRecords(host, Type.CNAME, ipList, dnsServer);
            String a = lookupRecords(host, Type.A, ipList, dnsServer);
            String ns = lookupRecords(host, Type.NS, ipList, dnsServer);

            return cname + "\n" + a + "\n" + ns + "\nDNS IP:" + String.valueOf(Arrays.asList(dnsArr));
        } catch (Throwable t) {
            // Catching Throwable means this method never throws; any failure becomes a report
            // holding the stack trace.
            return "NetDNSUtils" + " Exception:\n" + CloudyLogger.stackTraceToString(t);
        }
    }

}
