package com.mivaro.imengine.packet;

import android.content.Intent;
import android.util.Log;

import com.mivaro.imengine.XMPPService;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A push of an internal app (IAPP) message in jabber:iq:iappMsg: the query carries the message as
 * JSON text, which the provider hands on to the app in a broadcast.
 */
public class IAPPMsgIQ extends IQ {
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "jabber:iq:iappMsg";
    public static final String ACTION_IAPP_MESSAGE = "com.mivaro.IM.intent.IAPP_MESSAGE";
    public static final String EXTRA_MESSAGE = "ext.message";

    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public String getChildElementXML() {
        return null;
    }

    /**
     * Reads the JSON text of the query and broadcasts it (ACTION_IAPP_MESSAGE, EXTRA_MESSAGE).
     */
    public static class Provider implements IQProvider {
        private final String tag = "IAPPMsgIQ.Provider";
        private final XMPPService mService;

        public Provider(XMPPService service) {
            mService = service;
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            IAPPMsgIQ iq = new IAPPMsgIQ();
            StringBuilder text = new StringBuilder();
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_DOCUMENT
                        || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                    break;
                }
            }
            iq.setMessage(text.toString());
            Log.d(tag, "iapp message: " + iq.getMessage().length() + " chars");
            Intent intent = new Intent(ACTION_IAPP_MESSAGE);
            intent.setPackage(mService.getPackageName());
            intent.putExtra(EXTRA_MESSAGE, iq.getMessage());
            mService.sendBroadcast(intent);
            return iq;
        }
    }
}
