package com.mivaro.imengine.util;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.imengine.XmppAccount;
import com.mivaro.imengine.XmppAccountManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * JID helpers for the XMPP path. A JID is node@server/resource; rooms live on the server's
 * "conference." sub-domain.
 */
public class StringUtils {

    public static final String ROOM_SERVICE_PREFIX = "conference.";

    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** The node part of a JID (before '@'); a JID without '@' gives "". */
    public static String parseName(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at <= 0 ? "" : jid.substring(0, at);
    }

    /** The server part of a JID (between '@' and '/'). */
    public static String parseServer(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        if (at + 1 > jid.length()) {
            return "";
        }
        int slash = jid.indexOf('/');
        return slash > 0 && slash > at ? jid.substring(at + 1, slash) : jid.substring(at + 1);
    }

    /** The JID without its resource. */
    public static String parseBareAddress(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : slash == 0 ? "" : jid.substring(0, slash);
    }

    private static String nodeDomain() {
        XmppAccount account = XmppAccountManager.getAccount();
        return account == null ? null : account.getNodeDomain();
    }

    /** A room id made a full room JID (id@conference.domain); a JID that has '@' stays as it is. */
    public static String completeRoomJID(String roomJid, Context context) {
        if (TextUtils.isEmpty(roomJid) || roomJid.indexOf('@') >= 0) {
            return roomJid;
        }
        String domain = nodeDomain();
        return TextUtils.isEmpty(domain) ? roomJid : roomJid + "@" + ROOM_SERVICE_PREFIX + domain;
    }

    /** A user id made a full user JID (id@domain); a JID that has '@' stays as it is. */
    public static String completeUserJID(String userJid, Context context) {
        if (TextUtils.isEmpty(userJid) || userJid.indexOf('@') >= 0) {
            return userJid;
        }
        String domain = nodeDomain();
        return TextUtils.isEmpty(domain) ? userJid : userJid + "@" + domain;
    }

    /** XEP-0082 date-time in UTC, e.g. 2016-05-04T03:02:01.123Z. */
    public static String formatXEP0082Date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A random string of letters and digits, e.g. for packet ids. */
    public static String randomString(int length) {
        if (length < 1) {
            return null;
        }
        SecureRandom random = new SecureRandom();
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length()));
        }
        return new String(chars);
    }
}
