package com.mivaro.mobile.epa.NetworkKits.net.other;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Hosts and cookie domains of urls.
 */
public class NetUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** The host of a url ("https://a.b.com:8080/x" gives "a.b.com"); a bare host comes back as given. */
    public static String obtainHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? url : host;
    }

    /** Whether the host is an IPv4 address. */
    public static boolean isIpAddress(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    /**
     * The cookie domain of a host: its last two labels with a leading dot ("m.a.example.com" gives
     * ".example.com"); a host of one or two labels comes back as given.
     */
    public static String getDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        return "." + labels[labels.length - 2] + "." + labels[labels.length - 1];
    }
}
