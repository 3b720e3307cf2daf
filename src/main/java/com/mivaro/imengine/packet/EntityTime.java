/*
 * Builds an empty jabber:iq:time query and reads the reply's utc element into a Result holding
 * milliseconds since the epoch. The public static convertGmtTimesamp does the text-to-time
 * conversion, and Provider calls it for each utc element it meets.
 */
package com.mivaro.imengine.packet;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class EntityTime extends IQ {
    public static final String NAMESPACE = "jabber:iq:time";
    public static final String ELEMENT = "query";

    public EntityTime() {
        super();
    }

    public static long convertGmtTimesamp(String sTimestamp) {
        try {
            SimpleDateFormat dateFormat;
            // The choice rests on length alone: exactly 24 characters selects the pattern with
            // milliseconds and a trailing Z, and anything else, such as a 17-character compact
            // value, is tried against the second pattern.
            if (sTimestamp.length() == "2013-04-17T03:37:27.332Z".length()) {
                // 取格式2013-04-17T03:37:27.332Z
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            } else {
                // 取格式20130724T13:59:39
                dateFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.ENGLISH);
            }
            // Both layouts are read as GMT, and strict parsing rejects out-of-range fields such as
            // month 13 instead of rolling them over.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateFormat.setLenient(false);
            Date timeDate = dateFormat.parse(sTimestamp);
            return timeDate.getTime();
        } catch (Exception e) {
            Log.e("EntityTime", "", e);
        }
        // Any failure, including null or unparseable input, is logged and returns 0, which callers
        // cannot tell apart from the epoch itself.
        return 0;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("' />");
        return buf.toString();
    }

    public static class Result extends IQ {
        private long mTime = 0;

        public Result() {
        }

        public long getTime() {
            return mTime;
        }

        public void setTime(long time) {
            mTime = time;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }

    public static class Provider implements IQProvider {
        private final String tag = "EntityTime.Provider";

        public Provider() {
        }

        public IQ parseIQ(XmlPullParser parser) throws Exception {

            boolean flag = false;
            Result result = new Result();
            while (!flag) {
                final int next = parser.next();
                if (next == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("utc")) {
                        // Without a utc element the time stays 0, the same value a failed
                        // conversion gives.
                        final long gmt = convertGmtTimesamp(parser.nextText().trim());
                        result.setTime(gmt);
                    }

                }
                if (next == XmlPullParser.END_TAG && parser.getName().equals("query")) {
                    flag = true;
                }
            }

            Log.d(tag, "ParseIQ time=" + result.getTime());
            return result;
        }
    }
}
