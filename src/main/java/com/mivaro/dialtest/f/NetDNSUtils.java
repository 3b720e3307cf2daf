/*
 * Builds a text report of DNS answers for a host using the dnsjava Lookup API. It runs CNAME, A
 * and NS queries, then lists the default resolver's server addresses. Each query's answer records,
 * or its single error line, form one block, and lookupAll joins the blocks with newlines. A
 * records are also collected as InetAddress values into the list the caller passes in.
 */
package com.mivaro.dialtest.f;

import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * dns查询
 */

public class NetDNSUtils {

    /**
     * @param name 解析的主机或者ip地址
     * @return 返回 dns解析信息
     */
    public static String lookupAll(String name) {
        // Collects A-record addresses from the lookups; lookupAll does not return this list.
        List ipList = new ArrayList();
        String result = "";
        try {
            result = lookup(name, Type.CNAME, ipList) + "\n"
                    + lookup(name, Type.A, ipList) + "\n"
                    + lookup(name, Type.NS, ipList) + "\n"
                    + getDnsServers();
        } catch (Throwable e) {
            result = "NetDNSUtils Exception:\n" + Log.getStackTraceString(e);
        }
        return result;
    }

    /**
     * dns查询.
     *
     * @param hostName dns查询的域名
     * @param type     dns查询类型
     * @return dns查询结果
     * @throws TextParseException 域名格式错误时抛出
     */
    public static String lookup(String hostName, int type, List<InetAddress> ipList) throws TextParseException {
        StringBuilder sb = new StringBuilder();
        Lookup lookup = new Lookup(hostName, type);
        lookup.run();
        // A failed query produces one line with the host, the type name and dnsjava's error text,
        // instead of throwing.
        if (lookup.getResult() != Lookup.SUCCESSFUL) {
            sb.append(hostName)
                    .append(" ")
                    .append(Type.string(type))
                    .append("  error: ")
                    .append(lookup.getErrorString())
                    .append("\n");
        } else {
            Record[] results = lookup.getAnswers();
            for (Record result : results) {
                sb.append(result.toString()).append("\n");
                // Only A records are collected, so CNAME and NS answers add text but no addresses.
                if (result instanceof ARecord) {
                    ipList.add(((ARecord)result).getAddress());
                }
            }
        }
        lookup.setCache(null);
        // trim removes the trailing newline, so lookupAll's separators leave one newline between
        // blocks.
        return sb.toString().trim();
    }

    /**
     * @return 默认解析器所使用的DNS服务器地址
     */
    public static String getDnsServers() {
        StringBuilder sb = new StringBuilder();
        // The casts expect the default resolver to be an ExtendedResolver made of SimpleResolvers;
        // otherwise a ClassCastException reaches lookupAll's catch.
        ExtendedResolver extendedResolver = (ExtendedResolver) Lookup.getDefaultResolver();
        Resolver[] resolvers = extendedResolver.getResolvers();
        sb.append("DNS IP:");
        for (Resolver resolver : resolvers) {
            sb.append('\n').append(((SimpleResolver) resolver).getAddress().toString());
        }
        return sb.toString();
    }
}
