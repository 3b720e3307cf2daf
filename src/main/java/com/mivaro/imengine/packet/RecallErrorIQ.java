/*
 * Handles the error a server sends when a message recall fails by broadcasting its error code. The
 * Provider keeps the last non-blank text seen before the closing error tag. If that text is not
 * empty, it sends a recall_message_fail Intent through the XMPPService, with the code in
 * error_code. It returns null rather than an IQ, so the broadcast is its only output.
 */
package com.mivaro.imengine.packet;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.XMPPService;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 描述: 撤回消息时服务器返回的错误IQ
 */
public class RecallErrorIQ extends IQ {

    /**
     * 根节点名
     */
    public static final String ELEMENT = "error";

    /**
     * 命名空间
     */
    public static final String NAMESPACE = "http://jabber.iq.recall";

    @Override
    public String getChildElementXML() {
        return null;
    }

    /**
     * Provider of recall error IQ
     */
    public static class Provider implements IQProvider {
        private final String tag = "RecallErrorIQ.Provider";
        private final XMPPService mService;

        public Provider(XMPPService service) {
            mService = service;
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            boolean done = false;
            String errorCode = null;
            while (!done) {
                int eventType = parser.next();
                // Each non-blank text replaces the one before, so the last piece wins. For
                // example, <error><a>x</a>42</error> gives 42.
                if (eventType == XmlPullParser.TEXT && !parser.isWhitespace()) {
                    errorCode = parser.getText();
                }
                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals(RecallErrorIQ.ELEMENT)) {
                        done = true;
                        // An error element with no text ends the loop without any broadcast.
                        if (!TextUtils.isEmpty(errorCode)) {
                            sendBroadcast(errorCode);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * 发送广播，告知撤回消息时服务器返回的错误码
         */
        private void sendBroadcast(String errorCode) {
            // No package is set on this Intent, unlike the pan notice, so it is sent as an
            // implicit broadcast.
            Intent intent = new Intent("recall_message_fail");
            intent.putExtra("error_code", errorCode);
            mService.sendBroadcast(intent);
        }
    }
}
