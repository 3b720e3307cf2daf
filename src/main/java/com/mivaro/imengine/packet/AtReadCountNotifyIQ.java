/*
 * Handles a jabber:iq:readnotify IQ that reports a read count for a session and sequence number.
 * Provider pulls sessionId, seq and count out of the XML and broadcasts them through the
 * XMPPService when all three are valid. It then returns a Result holding the three values; the
 * outer IQ itself has no child XML.
 */
package com.mivaro.imengine.packet;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.XMPPService;
import com.mivaro.imengine.util.LogX;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class AtReadCountNotifyIQ extends IQ {

    private static final String TAG = AtReadCountNotifyIQ.class.getSimpleName();

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "jabber:iq:readnotify";

    public String getChildElementXML() {
        return null;
    }

    private static class Result extends IQ {
        private String mSessionId;
        private long mSeq;
        private int mCount;

        public Result(String sessionId, long seq, int count) {
            mSessionId = sessionId;
            mSeq = seq;
            mCount = count;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public long getSeq() {
            return mSeq;
        }

        public int getCount() {
            return mCount;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }

    public static class Provider implements IQProvider {

        private final XMPPService mService;

        public Provider(XMPPService service) {
            mService = service;
        }

        public IQ parseIQ(XmlPullParser parser) throws Exception {

            // The null and -1 starting values mark fields not found, and sendBroadcast uses them
            // to skip incomplete reports.
            String sessionId = null;
            long seq = -1L;
            int count = -1;
            boolean done = false;
            // Runs until the end tag of query or iq is seen.
            while (!done) {
                // Any exception, such as a NumberFormatException from non-numeric seq or count
                // text, is logged and ends the loop, keeping whatever was parsed before it.
                try {
                    final int eventType = parser.next();
                    String currentTag = parser.getName();
                    if (eventType == XmlPullParser.START_TAG) {
                        if (currentTag.equals("sessionId")) {
                            sessionId = parser.nextText();
                        } else if (currentTag.equals("seq")) {
                            seq = Long.valueOf(parser.nextText());
                        } else if (currentTag.equals("count")) {
                            count = Integer.parseInt(parser.nextText());
                        }
                    }

                    if (eventType == XmlPullParser.END_TAG) {
                        if (currentTag.equals(ELEMENT)) {
                            done = true;
                        }
                        if (currentTag.equals("iq")) {
                            done = true;
                        }
                    }
                } catch (Exception e) {
                    LogX.e(TAG, e);
                    done = true;
                }
            }

            // The Result is returned even when the broadcast is skipped.
            sendBroadcast(sessionId, seq, count);
            return new Result(sessionId, seq, count);
        }

        private void sendBroadcast(String sessionId, long seq, int count) {
            // Example: sessionId s1, seq 12 and count 3 produce an AT_READ_COUNT_NOTIFY intent
            // with extras session_id s1, seq 12 and at_read_count 3. If count is missing it stays
            // -1 and nothing is sent.
            if (TextUtils.isEmpty(sessionId) || seq < 0 || count < 0) {
                return;
            }

            Intent intent = new Intent("com.mivaro.IM.intent.AT_READ_COUNT_NOTIFY");
            intent.putExtra("session_id", sessionId);
            intent.putExtra("seq", seq);
            intent.putExtra("at_read_count", count);
            mService.sendBroadcast(intent);
        }
    }
}
