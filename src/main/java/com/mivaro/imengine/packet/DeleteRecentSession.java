/*
 * Builds a jabber:iq:delMySession query carrying the given session id string, and Provider reads
 * the text of the reply's delete element into a Result.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;
import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeleteRecentSession extends IQ {
    public static final String NAMESPACE = "jabber:iq:delMySession";
    public static final String TAG = DeleteRecentSession.class.getSimpleName();

    /**
     * Written verbatim inside sessionIds; a null or empty value produces an empty query element.
     */
    private String mSessionIDs;

    public DeleteRecentSession(final String sessionId) {
        mSessionIDs = sessionId;
    }


    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns='").append(NAMESPACE).append("'>");

        if (!TextUtils.isEmpty(mSessionIDs)) {
            buf.append("<sessionIds>").append(mSessionIDs).append("</sessionIds>");
        }

        buf.append("</query>");

        return buf.toString();
    }

    public static class Result extends IQ {
        private final String mReult;

        public Result(String result) {
            mReult = result;
        }

        public String getResult() {
            return mReult;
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
            // Stops at the end of either query or the enclosing iq, so a reply without a query
            // element still ends the loop; with several delete elements the last one's text wins,
            // and with none the result stays null.
            while (!done) {
                final int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equals("delete")) {
                    result = parser.nextText();
                    Log.d(TAG, result);
                }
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
