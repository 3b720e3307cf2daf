/*
 * Requests a room's member list with vCard details and turns the reply into SmallVcard objects.
 * getChildElementXML writes a disco#items query carrying an empty withVCard child. The Provider
 * reads the reply, builds one SmallVcard for each item element that has a non-empty userId, and
 * wraps the list in a Result. Callers read the list from Result.getMembers. Result has no child
 * XML of its own, because it only carries parsed data.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GetRoomMembersWithVCard extends IQ {
    private static final String TAG = GetRoomMembersWithVCard.class.getSimpleName();
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "http://jabber.org/protocol/disco#items";

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // The output is fixed as <query xmlns='...'><withVCard/></query>. No instance state
        // changes it.
        buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>");
        buf.append("<withVCard/>");
        buf.append("</").append(ELEMENT).append(">");
        return buf.toString();
    }

    public static class Provider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            boolean done = false;
            List<SmallVcard> members = new ArrayList<SmallVcard>();
            // Reads events until the closing query tag. Item tags are collected wherever they
            // appear before that tag, and all other tags are passed over.
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if (TextUtils.equals(parser.getName(), "item")) {
                        String jid = parser.getAttributeValue(null, "userId");
                        LogX.d(TAG, "parseIQ() ---- jid=" + jid);
                        // Items without a userId are dropped, so the list can be shorter than the
                        // number of item tags. A reply with no items gives an empty list, not
                        // null.
                        if (!TextUtils.isEmpty(jid)) {
                            SmallVcard smallVcard = null;
                            String nickName = parser.getAttributeValue(null, "nickName");
                            // Stays -1 when version is missing or not a number.
                            // Long.parseLong(null) also throws NumberFormatException, so a missing
                            // attribute is caught here too.
                            long version = -1l;
                            try {
                                version = Long.parseLong(parser.getAttributeValue(null, "version"));
                            } catch (NumberFormatException e) {
                                LogX.e(TAG, e);
                            }
                            // A missing or non-numeric status keeps 0, which counts as open. For
                            // example, status="1" gives isOpen false, while status="abc" gives
                            // true.
                            int statusCode = 0;
                            try {
                                statusCode = Integer.parseInt(parser.getAttributeValue(null,
                                        "status"));
                            } catch (NumberFormatException e) {
                                LogX.e(TAG, e);
                            }
                            // 服务器返回int值，0代表user选择了open，1代表close
                            boolean isOpen = statusCode == 0;
                            // getAttributeValue returns null for absent attributes, so
                            // employeeCode, photoName, sign and nickName may reach SmallVcard as
                            // null.
                            String employeeCode = parser.getAttributeValue(null, "employeeCode");
                            String vcardName = parser.getAttributeValue(null, "photoName");
                            String hexSign = parser.getAttributeValue(null, "sign");
                            smallVcard = new SmallVcard(jid, nickName, version, vcardName, hexSign, isOpen,
                                    employeeCode);
                            members.add(smallVcard);
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (TextUtils.equals(parser.getName(), ELEMENT)) {
                        done = true;
                    }
                }
            }
            return new Result(members);
        }
    }

    public static class Result extends IQ {
        /**
         * Holds the provider's list by reference, so a list obtained from getMembers is this same
         * object.
         */
        private final List<SmallVcard> mMembers;

        public Result(List<SmallVcard> members) {
            mMembers = members;
        }

        public List<SmallVcard> getMembers() {
            return mMembers;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }
}
