package com.mivaro.imengine.packet;

import android.util.Log;

import com.mivaro.imengine.util.CommonUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 描述: ping send as <IQ/> to server
 */
public class PingIQ extends IQ {

    /**
     * 类型名
     */
    public static final String ELEMENT = "ping";

    public static final String NAMESPACE = "urn:xmpp:ping";

    /** A short packet id for a ping, as the engine's other short-id packets use. */
    public static String shortID() {
        return CommonUtils.getShortId();
    }

    @Override
    public String getChildElementXML() {
        return this.getType() == Type.RESULT ? null : "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" />";
    }

    /**
     * Provider of Ping IQ
     */
    public static class Provider implements IQProvider {
        private final String tag = "PingExtension.Provider";

        public Provider() {

        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            Log.d(tag, "ParseIQ ping");
            return new PingIQ();
        }

    }
}
