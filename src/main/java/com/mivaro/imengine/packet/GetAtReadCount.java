/*
 * Requests jabber:iq:atReadCount data for one session and a list of sequence numbers, and turns
 * the reply's read elements into a map from seq to count. The request includes sessionId and
 * seqList only when each is non-empty. Provider builds the map and wraps it in a Result, whose own
 * child XML is null.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GetAtReadCount extends IQ {
    public static final String NAMESPACE = "jabber:iq:atReadCount";
    private static final String TAG = GetAtReadCount.class.getSimpleName();
    public static final String ELEMENT = "query";

    private String mSessionId;

    private String mSeqList;

    public GetAtReadCount(final String sessionId, final String seqList) {
        mSessionId = sessionId;
        mSeqList = seqList;
    }


    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>");

        if (!TextUtils.isEmpty(mSessionId)) {
            buf.append("<sessionId>").append(mSessionId).append("</sessionId>");
        }
        if (!TextUtils.isEmpty(mSeqList)) {
            buf.append("<seqList>").append(mSeqList).append("</seqList>");
        }

        buf.append("</").append(ELEMENT).append(">");

        return buf.toString();
    }

    public static class Result extends IQ {
        private Map<Long, Integer> mReadNumMap;

        public Result(final Map<Long, Integer> result) {
            mReadNumMap = result;
        }

        public Map<Long, Integer> getReadCountMap() {
            return mReadNumMap;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }

    public static class Provider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            Map<Long, Integer> map = new HashMap<>();
            boolean done = false;
            // seq and count live outside the loop, so a read element missing one attribute reuses
            // the previous element's value; for example, seq=5 count=2 followed by a read with
            // only count=3 leaves {5=3}.
            long seq = -1;
            int count = -1;
            while (!done) {
                try {
                    final int eventType = parser.next();
                    String node = parser.getName();
                    if (eventType == XmlPullParser.START_TAG && node.equals("read")) {
                        String value = parser.getAttributeValue(null, "seq");
                        if (!TextUtils.isEmpty(value)) {
                            seq = Long.valueOf(value);
                        }
                        value = parser.getAttributeValue(null, "count");
                        if (!TextUtils.isEmpty(value)) {
                            count = Integer.valueOf(value);
                        }
                        // Both values must be non-negative before storing, so the first read needs
                        // both attributes; a repeated seq overwrites its earlier count.
                        if (seq > -1 && count > -1) {
                            map.put(seq, count);
                        }
                    }
                    // Ends at </query> or </iq>, whichever closes first.
                    if (eventType == XmlPullParser.END_TAG) {
                        if (node.equals("query")) {
                            done = true;
                        }
                        if (node.equals("iq")) {
                            done = true;
                        }
                    }
                } catch (Exception e) {
                    // A parse error, such as a non-numeric attribute, is logged and ends the loop,
                    // so the entries gathered so far are returned instead of an exception.
                    LogX.e(TAG, e);
                    break;
                }
            }
            return new Result(map);
        }
    }
}
