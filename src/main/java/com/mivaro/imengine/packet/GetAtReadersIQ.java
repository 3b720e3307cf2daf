/*
 * Requests jabber:iq:atReaders for one session and a list of sequence numbers, and maps each reply
 * read element's seq to its readers attribute string. The request and Provider follow the same
 * shape as GetAtReadCount, but here a parse error propagates to the caller.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GetAtReadersIQ extends IQ {
    public static final String NAMESPACE = "jabber:iq:atReaders";
    public static final String ELEMENT = "query";

    private String mSessionId;

    private String mSeqList;

    public GetAtReadersIQ(final String sessionId, final String seqList) {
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
        /**
         * Keyed by seq; each value is the raw readers text, not split further.
         */
        private Map<Long, String> mReadNumMap;

        public Result(final Map<Long, String> result) {
            mReadNumMap = result;
        }

        public Map<Long, String> getReadersMap() {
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
            Map<Long, String> map = new HashMap<>();
            boolean done = false;
            // seq persists across read elements, so one without a seq attribute stores its readers
            // under the previous seq; for example, seq=7 readers=a followed by a read with only
            // readers=b leaves {7=b}.
            long seq = -1;
            while (!done) {
                final int eventType = parser.next();
                String node = parser.getName();
                if (eventType == XmlPullParser.START_TAG && node.equals("read")) {
                    String vaulue = parser.getAttributeValue(null, "seq");
                    if (!TextUtils.isEmpty(vaulue)) {
                        // A non-numeric seq throws NumberFormatException out of parseIQ, since
                        // nothing here catches it.
                        seq = Long.valueOf(vaulue);
                    }
                    String readers = parser.getAttributeValue(null, "readers");
                    // Empty or missing readers are skipped, as is any read element that comes
                    // before the first valid seq.
                    if (seq > -1 && !TextUtils.isEmpty(readers)) {
                        map.put(seq, readers);
                    }
                }
                if (eventType == XmlPullParser.END_TAG) {
                    if (node.equals("query")) {
                        done = true;
                    }
                    if (node.equals("iq")) {
                        done = true;
                    }
                }
            }
            return new Result(map);
        }
    }
}
