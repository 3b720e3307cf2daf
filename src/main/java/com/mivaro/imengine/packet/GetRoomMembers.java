/*
 * Sends a disco#items query carrying a version number and collects the reply's member ids and
 * version into a GetRoomMembersResult, wrapped in Result. Provider reads each item's userId
 * attribute and the version element, and stops at </query>.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GetRoomMembers extends IQ {
    public static final String NAMESPACE = "http://jabber.org/protocol/disco#items";
    public static final String ELEMENT = "query";
    private static final String TAG = GetRoomMembers.class.getSimpleName();

    private long mVersion = -1;

    public GetRoomMembers(long version) {
        mVersion = version;
    }


    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns='").append(NAMESPACE).append("'>");

        // Written unconditionally, so a caller passing -1 still sends <version>-1</version>.
        buf.append("<version>").append(mVersion).append("</version>");
        buf.append("</query>");

        return buf.toString();
    }

    public static class Result extends IQ {

        private GetRoomMembersResult result;

        public Result(final long version, final List<String> members) {
            result = new GetRoomMembersResult(version, members);
        }

        public GetRoomMembersResult getResult() {
            return result;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }

    public static class Provider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            boolean done = false;
            long version = -1;
            List<String> members = new ArrayList<>();
            while (!done) {
                final int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if (TextUtils.equals(parser.getName(), "item")) {
                        // Members are taken from the userId attribute in document order; items
                        // that lack it or have an empty value are skipped, and duplicates are
                        // kept.
                        String jid = parser.getAttributeValue(null, "userId");
                        LogX.d(TAG, "parseIQ() ---- jid=" + jid);
                        if (!TextUtils.isEmpty(jid)) {
                            members.add(jid);
                        }
                    } else if (TextUtils.equals(parser.getName(), "version")) {
                        // A non-numeric version makes parseLong throw out of parseIQ; without a
                        // version element the result keeps -1.
                        version = Long.parseLong(parser.nextText());
                    }
                }

                // Only </query> ends this loop, unlike the other providers here, which also stop
                // at </iq>.
                if (eventType == XmlPullParser.END_TAG && TextUtils.equals(parser.getName(), "query")) {
                    done = true;
                }
            }

            return new Result(version, members);
        }
    }
}
