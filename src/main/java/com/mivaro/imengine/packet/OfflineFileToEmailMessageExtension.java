/*
 * Parses a server reply about forwarding an offline file to email into a code, an attachment, a
 * size and a reason. The constructor is private, so only the Provider creates instances. It walks
 * the child tags, fills the matching field, and stops at an end tag named reason or x. Numeric
 * fields fall back to -1 when their text is empty or not a number, while fields whose tags never
 * appear keep 0 or null. toXML returns null, so this type has no outgoing form.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 描述:离线文件转发到邮箱反馈
 */
public class OfflineFileToEmailMessageExtension implements PacketExtension {

    public static final String ELEMENT = "x";

    public static final String NAMESPACE = "http://jabber.org/protocol/chat#transAttach";

    /**
     * Stays 0 if no code tag arrives, but becomes -1 if the tag is present with unusable text.
     */
    private int code;

    private String attach;

    private int reason;

    private long size;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    private OfflineFileToEmailMessageExtension() {}

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        return null;
    }

    public static class Provider implements PacketExtensionProvider {

        public Provider() {

        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            OfflineFileToEmailMessageExtension extension = new OfflineFileToEmailMessageExtension();
            boolean done = false;
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    // 1，得到code标签，该标签的应该返回的是int类型的错误码，判断是否为int类型
                    if (TextUtils.equals(parser.getName(), "code")) {
                        // nextText reads the element's text and leaves the parser on that
                        // element's end tag before the next loop step.
                        extension.setCode(this.safeParseInt(parser.nextText()));
                    } else

                    // 2，得到attach标签
                    if (TextUtils.equals(parser.getName(), "attach")) {
                        extension.setAttach(parser.nextText());
                    } else

                    // 3，得到size标签
                    if (TextUtils.equals(parser.getName(), "size")) {
                        extension.setSize(this.safeParseLong(parser.nextText()));
                    } else

                    // 4，得到reason标签
                    if (TextUtils.equals(parser.getName(), "reason")) {
                        extension.setReason(this.safeParseInt(parser.nextText()));
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    // End tags with other names, such as those of unknown children, do not stop
                    // the loop.
                    if (TextUtils.equals(parser.getName(), "reason")
                            || TextUtils.equals(parser.getName(), OfflineFileToEmailMessageExtension.ELEMENT)) {
                        done = true;
                    }
                }
            }

            // 返回一个组装的扩展包对象
            return extension;
        }

        /**
         * Returns -1 for null, empty or non-numeric text. For example, "42" gives 42, while " 42"
         * gives -1 because parseInt does not trim, and "abc" gives -1.
         */
        int safeParseInt(String value) {
            int result = -1;
            try {
                if (!TextUtils.isEmpty(value)) {
                    result = Integer.parseInt(value);
                }
            } catch (NumberFormatException ignore) {
            }
            return result;
        }

        /**
         * Uses the same fallback as safeParseInt but with the long range, so a size such as
         * "3000000000", which is above Integer.MAX_VALUE, parses intact.
         */
        long safeParseLong(String value) {
            long result = -1L;
            try {
                if (!TextUtils.isEmpty(value)) {
                    result = Long.parseLong(value);
                }
            } catch (NumberFormatException ignore) {
            }
            return result;
        }

    }

}
