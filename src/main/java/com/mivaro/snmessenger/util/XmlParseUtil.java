/*
 * Pulls tag values out of XML text by plain substring search rather than by parsing, through a
 * lazily created singleton that uses double-checked locking. parseXml reads the content, img and
 * link tags of a service message into a ServiceMessage.
 */
package com.mivaro.snmessenger.util;

/**
 * 从xml字符串中截取指定节点的值
 */
public class XmlParseUtil {

    private static final String TAG = XmlParseUtil.class.getSimpleName();
    private static XmlParseUtil instance;

    public static XmlParseUtil getInstance() {
        if (instance == null) {
            synchronized (XmlParseUtil.class) {
                if (instance == null) {
                    instance = new XmlParseUtil();
                }
            }

        }
        return instance;
    }

    private XmlParseUtil() {

    }

    /**
     * Finds the first open tag and then the first close tag after it. For "<a>hi</a>" and key "a",
     * s is 0 and e is 5, giving "hi". A tag that carries attributes does not match, and a missing
     * tag gives "".
     */
    public String xmlParseValue(String xml, String key) {
        String sOpenKey="<" + key + ">";
        String sCloseKey="</" + key + ">";

        int s = xml.indexOf(sOpenKey);
        int e = xml.indexOf(sCloseKey, s + 1);
        return (s < 0 || e < 0) ? "" : xml.substring(s + sOpenKey.length(), e);
    }


    /**
     * A service account's message: its text, picture and link.
     */
    public static class ServiceMessage {
        public String mContent;
        public String mImg;
        public String mLink;
    }

    /**
     * Reads a service message's content, img and link tags; null for an empty body.
     */
    public ServiceMessage parseXml(String xml) {
        // A non-empty body always yields a message; any tag it lacks is stored as "".
        if (xml == null || xml.length() == 0) {
            return null;
        }
        ServiceMessage message = new ServiceMessage();
        message.mContent = xmlParseValue(xml, "content");
        message.mImg = xmlParseValue(xml, "img");
        message.mLink = xmlParseValue(xml, "link");
        return message;
    }
}
