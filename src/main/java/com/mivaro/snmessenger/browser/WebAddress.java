package com.mivaro.snmessenger.browser;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An address typed or passed to the browser, split into scheme, host, port and path. Text
 * without a scheme is read as http; the host is lower-cased.
 */
public class WebAddress {

    private static final Pattern ADDRESS = Pattern.compile(
            "(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:[^@/?#]*@)?([^:/?#]*)(?::(\\d*))?([^#]*)?.*");

    private String mScheme = "http";
    private String mHost = "";
    private int mPort = -1;
    private String mPath = "/";

    public WebAddress(String address) {
        if (address == null) {
            throw new NullPointerException("address is null");
        }
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Bad address: " + address);
        }
        if (m.group(1) != null) {
            mScheme = m.group(1).toLowerCase(Locale.ROOT);
        }
        if (m.group(2) != null) {
            mHost = m.group(2).toLowerCase(Locale.ROOT);
        }
        if (m.group(3) != null && m.group(3).length() > 0) {
            try {
                mPort = Integer.parseInt(m.group(3));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad port: " + address);
            }
        }
        if (m.group(4) != null && m.group(4).length() > 0) {
            mPath = m.group(4).startsWith("/") ? m.group(4) : "/" + m.group(4);
        }
        if (mPort == -1) {
            mPort = "https".equals(mScheme) ? 443 : 80;
        }
    }

    public String getScheme() {
        return mScheme;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public String toString() {
        boolean defaultPort = (mPort == 443 && "https".equals(mScheme)) || (mPort == 80 && "http".equals(mScheme));
        return mScheme + "://" + mHost + (defaultPort ? "" : ":" + mPort) + mPath;
    }
}
