package com.mivaro.imengine.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;

import org.jivesoftware.smack.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * This is a class that provides several utility methods for the Protocol
 * packages. These methods provide Base64 encoding, JID parsing, XML escaping
 * and other common operations.
 */
public class ProtocolUtils {
    /** AT所有人 */
    public static final String AT_ALL = "_all";

    public static final String DEFAULT_BODY_ENCODING = "UTF-8";

    // 登录状态
    public static final int IM_CONNECTION_STATUS_UNKNOWN = 0;
    public static final int IM_CONNECTION_STATUS_KICKOFF = 1;
    public static final int IM_CONNECTION_STATUS_NETWORK_DOWN = 2;
    public static final int IM_CONNECTION_STATUS_UNKNOWN_DISCONNECT = 3;
    public static final int IM_CONNECTION_STATUS_CONNECT_FAIL = 4;
    public static final int IM_CONNECTION_STATUS_CONNECT_SUCCESS = 5;
    public static final int IM_CONNECTION_STATUS_CONNECTING = 6;
    public static final int IM_CONNECTION_STATUS_VERSION_LOW = 7;
    public static final int IM_CONNECTION_STATUS_PASSPORT_EXPIRED = 8;
    public static final int IM_CONNECTION_STATUS_ACCOUNT_LOCKED = 9;
    public static final int IM_CONNECTION_STATUS_LICENSE_EXPIRE = 10;

    /**
     * 视频房间限制用户上限
     */
    public static final int VIDEO_ROOM_MAX_MEMBER_NUMBER = 10000;

    /**
     * 视频房间限制时长
     */
    public static final long VIDEO_ROOM_DURATION_IN_SECOND = 3600;

    /**
     * 视频房间一次分享/邀请操作最大用户上限
     */
    public static final int LIVE_ROOM_PER_INVITATION_MAX_NUMBER = 2000;

    /**
     * UID类型-未知
     */
    public static final int UID_TYPE_UNKNOWN = -1;
    /**
     * UID类型-普通聊天
     */
    public static final int UID_TYPE_CHAT = 0;
    /**
     * UID类型-群聊
     */
    public static final int UID_TYPE_GROUP_CHAT = 1;
    /**
     * UID类型-客服
     */
    public static final int UID_TYPE_SERVICE = 2;
    /**
     * UID类型-渠道
     */
    public static final int UID_TYPE_AGENT = 3;
    /**
     * UID类型-大房间
     */
    public static final int UID_TYPE_VROOM = 4;
    /**
     * UID类型-会议
     */
    public static final int UID_TYPE_MEETING = 5;
    /**
     * UID类型-系统通知
     */
    public static final int UID_TYPE_SYSTEM = 6;
    /***
     * UID类型-服务群
     */
    public static final int UID_TYPE_CNOTIFY = 7;
    /**
     * UID类型-好友申请
     */
    public static final int UID_TYPE_FRIEND = 8;
    /**
     * UID类型-业务消息
     */
    public static final int UID_TYPE_SYSMSG = 9;
    /**
     * UID类型-大房间系统通知
     */
    public static final int UID_TYPE_LNOTIFY = 10;

    public static final String logTag = "ProtocolUtils";
    /**
     * The pattern is shared and mutable. Every use must lock on it, as parseXEP0082Date and
     * formatXEP0082Date do.
     */
    public static final DateFormat xep0082DateFormat;

    /**
     * Used in the escapeForXML method.
     */
    public static final char[] quotEntity = "&quot;".toCharArray();
    public static final char[] aposEntity = "&apos;".toCharArray();
    public static final char[] ampEntity = "&amp;".toCharArray();
    public static final char[] ltEntity = "&lt;".toCharArray();
    public static final char[] gtEntity = "&gt;".toCharArray();

    static {
        // The 'Z' is a quoted literal, so no offset is read or written. The UTC zone set below is
        // what makes a trailing Z mean UTC, as in 1969-07-21T02:56:15.000Z.
        xep0082DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        xep0082DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * 解析2字节转整形数
     * 
     * @param by
     * @return
     */
    public static int bytes2ToInt(byte[] by) {
        // Big-endian, reading only by[0] and by[1]. The 0xff masks stop sign extension, so {0x01,
        // 0x02} gives 258 and {0xFF, 0xFF} gives 65535. An array shorter than 2 throws.
        return (by[0] & 0xff) << 8 | by[1] & 0xff;
    }

    /**
     * 解析4字节转整形数
     * 
     * @param by
     * @return
     */
    public static int bytes4ToInt(byte[] by) {
        // Big-endian, reading only the first four bytes. The result is negative when by[0] has its
        // top bit set: {0x80, 0, 0, 0} gives Integer.MIN_VALUE, and {0, 0, 1, 0} gives 256.
        return (by[0] & 0xff) << 24 | (by[1] & 0xff) << 16 | (by[2] & 0xff) << 8 | by[3] & 0xff;
    }

    /**
     * 解码64编码字符串
     * 
     * @param data 待解码的字符串
     * @return 解码后的字节数组
     */
    public static byte[] decodeBase64(String data) {
        return Base64.decode(data);
    }

    /**
     * 编码64编码字符串
     * 
     * @param data 待编码的字符串
     * @return 64编码字符串
     */
    public static String encodeBase64(String data) {
        byte[] bytes = null;
        try {
            // ISO-8859-1 maps each char from 0 to 255 to one byte. Characters above 255 cannot be
            // mapped and are written as '?' by getBytes.
            bytes = data.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodeBase64(bytes);
    }

    /**
     * Encodes a byte array into a base64 encoded String.
     *
     * @param bytes byte[] array to convert of base64 format.
     * @return base64EncodedStr the base 64 encoded String.
     */
    public static String encodeBase64(byte[] bytes) {
        return encodeBase64(bytes,false);
    }

    /**
     * Encodes a byte array into a base64 encoded String.
     *
     * @param bytes byte[] array to convert of base64 format.
     * @param urlSafe selects the options passed to the encoder
     * @return base64EncodedStr the base 64 encoded String.
     */
    public static  String encodeBase64(byte[] bytes, boolean urlSafe) {
        return encodeBase64(bytes,0,bytes.length,urlSafe);
    }

    /**
     * Encodes a byte array into a base64 encoded String.
     *
     * @param bytes byte[] array to convert of base64 format.
     * @param offset the starting offset in the bytes[] encoder
     * @param len the length to read in the byte[] to encode
     * @param urlSafe true encodes with no options, false with option 8
     * @return base64EncodedStr the base 64 encoded String.
     */
    public static  String encodeBase64(byte[] bytes,int offset, int len,  boolean urlSafe){
        return Base64.encodeBytes(  bytes, offset, len,  urlSafe ? 0 : 8 );
    }

    /**
     * Returns its input string as a word that has hex bytes for any part of the string that wouldn't be valid in a
     * user or resource name part of a JID.
     * 
     * @param string the string to escape.
     * @return the string escaped using XEP-0106
     */
    public static String escapeNode(String string) {
        if (string == null) {
            return null;
        } else {
            // Each escape turns one character into three. The extra 8 only pre-sizes the buffer;
            // it does not limit the output.
            StringBuilder buf = new StringBuilder(string.length() + 8);

            /* Escape well-know chars. */
            for (int i = 0, n = string.length(); i < n; i++) {
                char c = string.charAt(i);

                // Each listed character becomes a backslash and two lowercase hex digits, so "a
                // b@c" gives "a\20b\40c". Other whitespace is checked only after these cases. A
                // null input returns null.
                switch (c) {
                case 34: // "
                    buf.append("\\22");
                    break;
                case 38: // &
                    buf.append("\\26");
                    break;
                case 39: // '
                    buf.append("\\27");
                    break;
                case 47: // /
                    buf.append("\\2f");
                    break;
                case 58: // :
                    buf.append("\\3a");
                    break;
                case 60: // <
                    buf.append("\\3c");
                    break;
                case 62: // >
                    buf.append("\\3e");
                    break;
                case 64: // @
                    buf.append("\\40");
                    break;
                case 92: // \ backslash
                    buf.append("\\5c");
                    break;
                default:
                    if (Character.isWhitespace(c)) {
                        buf.append("\\20");
                    } else {
                        buf.append(c);
                    }
                }
            }

            return buf.toString();
        }
    }

    /**
     * Encode a byte array as a hex string.
     *
     * @param bytes The array of bytes to covert to hex.
     * @return The hex string.
     */
    public static String encodeHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        // Loop through each byte.
        for (byte aByte : bytes) {
            // Masking keeps negative bytes in 0..255. Integer.toString drops leading zeros, so
            // values below 0x10 get a "0" prefix to keep exactly two lowercase digits per byte.
            // For example, -1 gives "ff" and 10 gives "0a".
            int i = aByte & 0xFF;
            if (i < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toString(i, 16));
        }

        return hex.toString();
    }

    /**
     * The purpose of this method is to take the characters &lt;, &gt;, &amp;, &quot;, &apos;
     * and convert them to their entity safe counter parts (&lt; &gt; &amp; &quot; and &apos; respectively).
     *
     * @param string The string to convert.
     * @return The resulting safe xml String.
     */
    public static String escapeForXML(String string) {
        if (string == null) {
            return null;
        }
        char ch;
        int i = 0;
        // last marks the start of the run of input not yet copied to out. Each replacement first
        // flushes input[last, i), then moves last past the special character.
        int last = 0;
        char[] input = string.toCharArray();
        int len = input.length;
        StringBuilder out = new StringBuilder((int) (len * 1.3));
        for (; i < len; i++) {
            ch = input[i];
            // All five special characters sort at or below '>', so anything higher is skipped
            // without further checks and stays in the pending run.
            if (ch > '>') {
            } else if (ch == '<') {
                if (i > last) {
                    out.append(input, last, i - last);
                }
                last = i + 1;
                out.append(ltEntity);
            } else if (ch == '>') {
                if (i > last) {
                    out.append(input, last, i - last);
                }
                last = i + 1;
                out.append(gtEntity);
            } else if (ch == '&') {
                if (i > last) {
                    out.append(input, last, i - last);
                }
                last = i;
                // Do nothing if the string is of the form &#235; (unicode value)
                if (!(len > i + 5 && input[i + 1] == '#' && Character.isDigit(input[i + 2])
                        && Character.isDigit(input[i + 3]) && Character.isDigit(input[i + 4]) && input[i + 5] == ';')) {
                    last = i + 1;
                    out.append(ampEntity);
                }
            } else if (ch == '"') {
                if (i > last) {
                    out.append(input, last, i - last);
                }
                last = i + 1;
                out.append(quotEntity);
            } else if (ch == '\'') {
                if (i > last) {
                    out.append(input, last, i - last);
                }
                last = i + 1;
                out.append(aposEntity);
            }
        }
        // last becomes i + 1 at every replacement, so it is still 0 only when nothing was
        // replaced. In that case the original string is returned without copying.
        if (last == 0) {
            return string;
        }
        if (i > last) {
            out.append(input, last, i - last);
        }
        return out.toString();
    }

    /**
     * Returns the full jid username + hostname information without the resource component.
     *
     * @param jid The JID to check.
     * @return Returns the full jid username + hostname information without the resource component.
     */
    public static String parseBareAddress(String jid) {
        if (jid == null) {
            return null;
        }
        // This uses the first '/', unlike parseLeftJid, so "u@h/r/x" gives "u@h". A leading '/'
        // gives "".
        int slashIndex = jid.indexOf("/");
        if (slashIndex < 0) {
            // No '/' char so return whole jid
            return jid;
        } else if (slashIndex == 0) {
            // The jid has a '/' as the first character so return the empty string
            return "";
        } else {
            // Otherwise, the string is a normal jid so return the bare address.
            return jid.substring(0, slashIndex);
        }
    }

    /**
     * Returns the portion of the JID located before the last &#047; symbol.
     *
     * @param jid The JID to check.
     * @return the content before the last &#047; symbol, or the whole JID if there is none.
     */
    public static String parseLeftJid(String jid) {
        if (jid == null) {
            return null;
        }
        // This uses the last '/', so "u@h/r/x" gives "u@h/r".
        int slashIndex = jid.lastIndexOf('/');
        return slashIndex != -1 ? jid.substring(0, slashIndex) : jid;
    }

    /**
     * Takes a JID and returns the portion before the last @ symbol.
     *
     * @param jid The JID to parse.
     * @return the node portion of the JID, an empty string if the JID starts with @, or the whole JID if it has no @.
     */
    public static String parseName(String jid) {
        if (jid == null) {
            return null;
        }

        if (jid.contains("@")) {
            // Node exists. The node is before the last @ symbol.
            int atSign = jid.lastIndexOf("@");
            // The node ends at the last '@', so "a@b@c" gives "a@b" and "@h" gives "".
            return (atSign > 0) ? jid.substring(0, atSign) : "";
        } else {
            // Node doesn't exist, so just return the domain.
            return jid;
        }
    }

    /**
     * Returns the resource portion of the JID, which is the content located after
     * the &#047; symbol.
     *
     * @param jid The JID to check.
     * @return Returns the resource portion of the JID, which is the content located after the &#047; symbol.
     */
    public static String parseResource(String jid) {
        if (jid == null) {
            return null;
        }
        // This uses the first '/', so "u@h/r/x" gives "r/x". No slash, or a trailing one, gives
        // "".
        int slashIndex = jid.indexOf('/');
        return (slashIndex + 1 > jid.length() || slashIndex < 0) ? "" : jid.substring(slashIndex + 1);
    }

    /**
     * Returns the portion of the JID located after the last &#047; symbol.
     *
     * @param jid The JID to check.
     * @return the content after the last &#047; symbol, or <tt>null</tt> if there is none.
     */
    public static String parseRightJid(String jid) {
        if (jid == null) {
            return null;
        }
        // This uses the last '/', so "u@h/r/x" gives "x". Unlike parseResource, it returns null
        // when there is no slash.
        int slashIndex = jid.lastIndexOf('/');
        return slashIndex != -1 ? jid.substring(slashIndex + 1) : null;
    }

    /**
     * Takes a JID and returns just the server portion of the JID.
     *
     * @param jid The JID to parse.
     * @return the server portion of the JID.
     */
    public static String parseServer(String jid) {
        if (jid == null) {
            return null;
        }
        // With no '@', atIndex is -1 and the server is read from index 0.
        int atIndex = jid.lastIndexOf("@");
        if (atIndex + 1 > jid.length()) {
            return "";
        }
        int slashIndex = jid.indexOf("/");
        // A slash cuts the result only when it comes after the '@'. "u@h/r" gives "h", "h/r" gives
        // "h", and "h/r@x" gives "x".
        if (slashIndex > 0 && slashIndex > atIndex) {
            return jid.substring(atIndex + 1, slashIndex);
        }
        return jid.substring(atIndex + 1);
    }

    /**
     * Returns the Date parsed from the specified XEP-0082 date String.
     * <p>
     *
     * XEP-0082 specifies the format <tt>CCYY-MM-DDThh:mm:ss.sssZ</tt><br>
     * For example: <tt>1969-07-21T02:56:15.000Z</tt>
     *
     * @param dateString The String to be parsed.
     * @return a Date.
     * @throws ParseException
     *             When the date String could not be parsed.
     */
    public static Date parseXEP0082Date(String dateString) throws ParseException {
        // SimpleDateFormat keeps parse state in the instance, and this one is shared by every
        // thread. Both parse and format lock on the same object. Any other caller of the public
        // field must take the same lock.
        synchronized (xep0082DateFormat) {
            return xep0082DateFormat.parse(dateString);
        }
    }

    /**
     * The purpose of this method is to return the passed in string with any node characters that
     * have escape sequences converted back to normal characters. For example <b>hi\26ho</b> would
     * be converted back to <b>hi&ho</b>.
     *
     * @param node the string with escape sequences converted to normal characters.
     * @return the unescaped node.
     */
    public static String unescapeNode(String node) {
        if (node == null) {
            return null;
        }
        char[] input = node.toCharArray();
        StringBuilder buf = new StringBuilder(input.length);
        for (int i = 0, n = input.length; i < n; i++) {
            char ch = node.charAt(i);
            // A sequence needs two more characters after the backslash. Only the lowercase hex
            // forms written by escapeNode are decoded, so "\2F" is left as is. For any
            // unrecognised sequence the backslash is kept and the following characters are read
            // normally.
            if (ch == '\\' && i + 2 < n) {
                char seq1 = input[i + 1];
                char seq2 = input[i + 2];
                if (seq1 == '2') {
                    if (seq2 == '0') {
                        // escapeNode turns every whitespace character into \20, so a tab or
                        // newline comes back as a plain space.
                        buf.append(' ');
                        i = i + 2;
                    } else if (seq2 == '2') {
                        buf.append('"');
                        i = i + 2;
                    } else if (seq2 == '6') {
                        buf.append('&');
                        i = i + 2;
                    } else if (seq2 == '7') {
                        buf.append('\'');
                        i = i + 2;
                    } else if (seq2 == 'f') {
                        buf.append('/');
                        i = i + 2;
                    } else {
                        buf.append(ch);
                    }
                } else if (seq1 == '3') {
                    if (seq2 == 'a') {
                        buf.append(':');
                        i = i + 2;
                    } else if (seq2 == 'c') {
                        buf.append('<');
                        i = i + 2;
                    } else if (seq2 == 'e') {
                        buf.append('>');
                        i = i + 2;
                    } else {
                        buf.append(ch);
                    }
                } else if (seq1 == '4') {
                    if (seq2 == '0') {
                        buf.append("@");
                        i = i + 2;
                    } else {
                        buf.append(ch);
                    }
                } else if (seq1 == '5') {
                    if (seq2 == 'c') {
                        buf.append("\\");
                        i = i + 2;
                    } else {
                        buf.append(ch);
                    }
                } else {
                    buf.append(ch);
                }
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * This field is only guarded by the synchronized hash method; using it from elsewhere bypasses
     * that lock.
     */
    public static MessageDigest sha1Digest = null;
    public static Random random = new Random();
    /**
     * The digits appear twice in this table, so each digit is drawn more often than any single
     * letter.
     */
    public static char[] randomChars =
            "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Generates a string hash using the SHA-1 algorithm.
     * The returned hash always has 40 characters.
     *
     * @param data the String to compute the hash of.
     * @return a hashed version of the passed-in String
     */
    public static synchronized String hash(String data) {
        // The digest is created once and reused under the class lock. digest() resets it after
        // each call, and the 20 result bytes give 40 hex characters.
        if (sha1Digest == null) {
            try {
                sha1Digest = MessageDigest.getInstance("SHA-1");
            }
            catch (NoSuchAlgorithmException nsae) {
                System.err.println("Failed to load the SHA-1 MessageDigest. "
                        + "Jive will be unable to function normally.");
            }
        }
        // Now, compute hash.
        try {
            sha1Digest.update(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            System.err.println(e);
        }
        return encodeHex(sha1Digest.digest());
    }

    /**
     * 生成一个随机串
     */
    public static String randomString(int length) {
        // Any length below 1 returns null rather than an empty string.
        if (length < 1) {
            return null;
        }
        // Create a char buffer to put random letters and numbers in.
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = randomChars[random.nextInt(71)];
        }
        return new String(randBuffer);
    }

    /**
     * 根据sessionid获取jid
     * 
     * @param sessionId
     * @return
     */
    public static String getJidBySessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        String myJid = LoginAccountManager.getAccount().getUid();
        String jid = null;
        if (ProtocolUtils.isGroupChatSession(sessionId)) {
            jid = sessionId;
        } else {
            // A one-to-one session id is two uids joined by '_' (see getSessionIdByJid), so a uid
            // containing '_' would split into extra parts. The first part that is not my uid is
            // the peer: with my uid "b", "a_b" gives "a".
            String[] fromArray = sessionId.split("_");
            for (String id : fromArray) {
                if (!id.equals(myJid)) {
                    jid = id;
                    break;
                }
            }
            // If every part equals my uid, as in "b_b", my own uid is returned.
            jid = jid != null ? jid : myJid; // 服务器消息
        }

        return jid;
    }

    /**
     * 根据jid获取sesssionId
     * 
     * @param jid
     * @return
     */
    public static String getSessionIdByJid(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }

        String sessionId;
        String myJid = LoginAccountManager.getAccount().getUid();
        if (ProtocolUtils.isGroupChatJid(jid)) {
            sessionId = jid;
        } else {
            // The pair is ordered by String.compareTo so both users build the same id. With my uid
            // "b" and jid "a", both sides get "a_b".
            if (jid.compareTo(myJid) < 0) {
                sessionId = jid + "_" + myJid;
            } else {
                sessionId = myJid + "_" + jid;
            }
        }

        return sessionId;
    }

    /**
     * 根据sessionId获取会话类型
     * 
     * @param sessionId
     * @return
     */
    public static int getSessionTypeBySessionId(String sessionId) {
        int type;
        // The first matching check wins, so the order sets the result for mixed ids:
        // "isrv1_system" gives 2, not 301. Codes 1 to 4 match the UID_TYPE constants. Codes 301 to
        // 305 must stay in step with isServerNotifySession.
        if (ProtocolUtils.isGroupChatJid(sessionId)) {
            type = 1;
        } else if (ProtocolUtils.isServiceChatSession(sessionId)) {
            type = 2;
        } else if (ProtocolUtils.isAgentChatSession(sessionId)) {
            type = 3;
        } else if (ProtocolUtils.isVRoomSession(sessionId)) {
            type = 4;
        } else if (ProtocolUtils.isSystemSession(sessionId)) {
            type = 301;
        } else if (ProtocolUtils.isCNotifySession(sessionId)) {
            type = 302;
        } else if (ProtocolUtils.isFriendSession(sessionId)) {
            type = 303;
        } else if (ProtocolUtils.isSysMsgSession(sessionId)) {
            type = 304;
        } else if (ProtocolUtils.isLNotifySession(sessionId)) {
            type = 305;
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * 获取jid类型
     * 
     * @param jid
     * @return
     */
    public static int getUidType(String jid) {
        int type;
        // Order decides ties, and group prefixes are tested first. This method never returns
        // UID_TYPE_MEETING or UID_TYPE_UNKNOWN; every id that matches none of the checks counts as
        // a plain chat.
        if (isGroupChatJid(jid)) {
            type = UID_TYPE_GROUP_CHAT;
        } else if (isServiceChatCode(jid)) {
            type = UID_TYPE_SERVICE;
        } else if (isChannelId(jid)) {
            type = UID_TYPE_AGENT;
        } else if (isVRoomId(jid)) {
            type = UID_TYPE_VROOM;
        } else if (isSystemId(jid)) {
            type = UID_TYPE_SYSTEM;
        } else if (isCNotifyId(jid)) {
            type = UID_TYPE_CNOTIFY;
        } else if (isFriendId(jid)) {
            type = UID_TYPE_FRIEND;
        } else if (isSysMsgId(jid)) {
            type = UID_TYPE_SYSMSG;
        } else if (isLNotifyId(jid)) {
            type = UID_TYPE_LNOTIFY;
        } else {
            type = UID_TYPE_CHAT;
        }
        return type;
    }

    /**
     * 是否是群聊标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isGroupChatJid(String jid) {
        // This is a prefix match only, so any id beginning with "of" or "room" counts as a group.
        // getSessionTypeBySessionId relies on the same two prefixes as isGroupChatSession.
        return !TextUtils.isEmpty(jid) && (jid.startsWith("of") || jid.startsWith("room"));
    }

    /**
     * 是否是机器人标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isRobotId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.startsWith("imrobot");
    }

    /**
     * 是否是房间公告标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isRoomNoticeId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.startsWith("sys0002");
    }

    /**
     * 是否是房间待办标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isRoomToDoId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.startsWith("sys0001");
    }

    /**
     * 是否是biu标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isBiuId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.startsWith("biu");
    }

    /**
     * 是否是系统通知标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isSystemId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.equals("system");
    }

    /**
     * 是否是服务群通知标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isCNotifyId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.equals("cnotify");
    }

    /**
     * 是否是好友申请标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isFriendId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.equals("friend");
    }

    /**
     * 是否是业务消息标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isSysMsgId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.equals("sysmsg");
    }

    /**
     * 是否是大房间通知标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isLNotifyId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.equals("lnotify");
    }

    /**
     * 是否是大房间标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isVRoomId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.equals("vroom");
    }

    /**
     * 是否是渠道标识符
     * 
     * @param jid
     * @return
     */
    public static boolean isChannelId(String jid) {
        return !TextUtils.isEmpty(jid) && jid.startsWith("KFCNL");
    }

    /**
     * 是否是服务商标识符（客服）
     * 
     * @param jid
     * @return
     */
    public static boolean isServiceChatCode(String jid) {
        return !TextUtils.isEmpty(jid) && (jid.startsWith("isrv") || jid.startsWith("iapp") || jid.startsWith("globalIsrv"));
    }

    /**
     * 是否是biu会话id
     * 
     * @param sessionId
     * @return
     */
    public static boolean isBiuSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isBiuId(userIds[0]) || isBiuId(userIds[1]);
    }

    /**
     * 是否是系统通知会话id
     * 
     * @param sessionId
     * @return
     */
    public static boolean isSystemSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        // Only the first two '_' parts are examined. An id with no '_', such as a bare "system",
        // is not a system session even though isSystemId accepts it.
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isSystemId(userIds[0]) || isSystemId(userIds[1]);
    }

    /**
     * 是否是大房间会话id
     * 
     * @param sessionId
     * @return
     */
    public static boolean isVRoomSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isVRoomId(userIds[0]) || isVRoomId(userIds[1]);
    }

    /**
     * 判断是否是服务群会话id
     * 
     * @param sessionId
     * @return
     */
    public static boolean isCNotifySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isCNotifyId(userIds[0]) || isCNotifyId(userIds[1]);
    }

    /**
     * 是否是好友申请会话id
     * 
     * @param sessionId
     * @return
     */
    public static boolean isFriendSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isFriendId(userIds[0]) || isFriendId(userIds[1]);
    }

    /**
     * 是否是业务消息会话id
     * 
     * @param sessionId
     * @return
     */
    public static boolean isSysMsgSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isSysMsgId(userIds[0]) || isSysMsgId(userIds[1]);
    }

    /**
     * 是否是大房间通知会话Id
     * 
     * @param sessionId
     * @return
     */
    public static boolean isLNotifySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isLNotifyId(userIds[0]) || isLNotifyId(userIds[1]);
    }

    /**
     * 判断是否是服务商会话id（客服）
     * 
     * @param sessionId
     * @return
     */
    public static boolean isServiceChatSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isServiceChatCode(userIds[0]) || isServiceChatCode(userIds[1]);
    }

    /**
     * 判断是否是渠道会话id
     * 
     * @param sessionId
     * @return
     */
    public static boolean isAgentChatSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        String[] userIds = sessionId.split("_");
        if (userIds.length < 2) {
            return false;
        }
        return isChannelId(userIds[0]) || isChannelId(userIds[1]);
    }

    /**
     * 是否是群聊会话
     * 
     * @param sessionId
     * @return
     */
    public static boolean isGroupChatSession(String sessionId) {
        return !TextUtils.isEmpty(sessionId) && (sessionId.startsWith("of") || sessionId.startsWith("room"));
    }

    /**
     * 判断消息是否与我相关
     * 
     * @param messageBean
     * @return
     */
    public static boolean isMessageAtMe(MessageBean messageBean) {
        boolean isAtMe = false;
        // Only messages with direction 0 are checked. An @ of my uid or of AT_ALL both count.
        if (messageBean != null && messageBean.getDirection() == 0) {
            // 判断是否@我或者@所有人
            String myUid = LoginAccountManager.getAccount().getUid();
            ArrayList<String> atIds = CommonUtils.getStringArrayListByListString(messageBean.getAtIds());
            if (atIds != null && (atIds.contains(myUid) || atIds.contains(AT_ALL))) {
                isAtMe = true;
            }
        }

        return isAtMe;
    }

    /**
     * 判断消息是否是AT所有人消息
     * 
     * @param messageBean
     * @return
     */
    public static boolean isMessageAtAll(MessageBean messageBean) {
        if (messageBean == null) {
            return false;
        }

        // 判断是否包含@所有人
        ArrayList<String> atIds = CommonUtils.getStringArrayListByListString(messageBean.getAtIds());
        if (atIds != null && atIds.contains(AT_ALL)) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否为我的jid
     * 
     * @param jid
     * @return
     */
    public static boolean isMyJid(String jid) {
        String myJid = LoginAccountManager.getAccount().getUid();
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(myJid, jid);
    }

    /**
     * 获取当前版本号
     * 
     * @param context
     * @return
     */
    public static int getCurrentVersionCode(Context context) {
        int versionCode = 0;
        try {
            // This returns 0 when the package cannot be found.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(logTag,e);
        }
        return versionCode;
    }

    /**
     * Format a Date using the specification XEP-0082. This XEP specifies the
     * format is <tt>CCYY-MM-DDThh:mm:ss.sssZ</tt> and as an example:
     * <tt>1969-07-21T02:56:15.000Z</tt>.
     *
     * @param date The date to format
     * @return the formated date
     */
    public static String formatXEP0082Date(Date date) {
        synchronized (xep0082DateFormat) {
            return xep0082DateFormat.format(date);
        }
    }

    public static boolean isLargeRoomLevel(RoomBean roomBean) {
        if (roomBean == null) {
            return false;
        }
        // Only room levels 1 and 2 count as large. A null room returns false.
        return roomBean.getRoomLevel() == 1
                || roomBean.getRoomLevel() == 2;
    }

    public static boolean isServerNotifySession(int sessionType) {
        boolean result = false;
        switch (sessionType) {
            // These are the server notification codes produced by getSessionTypeBySessionId; the
            // two lists must change together.
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    public static boolean needKeepAliveWhenFileForward(int uidType) {
        boolean result = false;
        switch (uidType) {
            case ProtocolUtils.UID_TYPE_AGENT:
            case ProtocolUtils.UID_TYPE_VROOM:
            case ProtocolUtils.UID_TYPE_MEETING:
            case ProtocolUtils.UID_TYPE_SYSTEM:
            case ProtocolUtils.UID_TYPE_CNOTIFY:
            case ProtocolUtils.UID_TYPE_LNOTIFY:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

}
