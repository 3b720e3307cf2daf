/*
 * Asks the jabber:iq:seqRegion service about one session and user, and wraps the text of the
 * reply's seqRegion element in a Result. sessionId and userId are each written only when
 * non-empty, so two empty values produce an empty query.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GetReadSeqRegion extends IQ {
    public static final String NAMESPACE = "jabber:iq:seqRegion";
    public static final String TAG = GetReadSeqRegion.class.getSimpleName();
    public static final String ELEMENT = "query";

    private String mSessionId;
    private String mUserId;

    public GetReadSeqRegion(final String sessionId, final String userId) {
        mSessionId = sessionId;
        mUserId = userId;
    }


    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>");

        if (!TextUtils.isEmpty(mSessionId)) {
            buf.append("<sessionId>").append(mSessionId).append("</sessionId>");
        }

        if (!TextUtils.isEmpty(mUserId)) {
            buf.append("<userId>").append(mUserId).append("</userId>");
        }
        buf.append("</").append(ELEMENT).append(">");

        return buf.toString();
    }

    public static class Result extends IQ {
        /**
         * Stays null when the reply has no seqRegion element; otherwise it holds that element's
         * untrimmed text.
         */
        private String mResult = null;

        public Result(String result) {
            mResult = result;
        }

        public String getResult() {
            return mResult;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }

    public static class Provider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {

            String result = null;
            boolean done = false;
            while (!done) {
                final int eventType = parser.next();
                // nextText moves the parser to the element's end tag; with several seqRegion
                // elements, the last one's text wins.
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("seqRegion")) {
                    result = parser.nextText();
                }
                // Either </query> or </iq> ends the loop, so a reply with no query element still
                // stops at the end of the iq.
                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("query")) {
                        done = true;
                    }
                    if (parser.getName().equals("iq")) {
                        done = true;
                    }
                }

            }

            return new Result(result);
        }
    }
}
