/*
 * Asks the server for the presence of a set of users and parses the answer into RosterPresence
 * entries. setUserIds and setSubscribe must be called before the packet is serialized, because
 * getChildElementXML reads both when it writes the urn:xmpp:presence query. That query holds the
 * comma-joined IDs and the subscribe flag. The Provider copies each presence element's attributes
 * into a RosterPresence until the closing presences tag, then wraps the list in a Result.
 */
package com.mivaro.imengine.packet;

import com.mivaro.imengine.entity.RosterPresence;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * PresenceIQ <br/>
 * <br/>
 * 请求朋友在线状态的IQ
 */
public class PresenceIQ extends IQ {

    public static final String TAG = PresenceIQ.class.getSimpleName();
    /**
     * 根节点名
     */
    public static final String ELEMENT = "query";
    /**
     * 命名空间
     */
    public static final String NAMESPACE = "urn:xmpp:presence";
    /**
     * 联系人id串
     */
    public StringBuilder mUserIds = new StringBuilder();
    /**
     * Written as the text true or false, and it is false unless setSubscribe(true) is called.
     */
    private boolean mSubscribe = false;

    public PresenceIQ() {
        super();

    }

    @Override
    public String getChildElementXML() {

        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>");
        // userIds
        buf.append("<userIds>").append(mUserIds).append("</userIds>");
        // subscribe
        buf.append("<subscribe>").append(mSubscribe).append("</subscribe>");
        // query
        buf.append("</").append(ELEMENT).append(">");
        return buf.toString();
    }

    /**
     * 设置是否订阅
     * 
     * @param flag
     *            是否订阅
     */
    public void setSubscribe(boolean flag) {
        this.mSubscribe = flag;
    }

    /**
     * 设置需要订阅在线状态的id
     * 
     * @param userIds
     *            需要订阅在线状态的id
     */
    public void setUserIds(List<String> userIds) {
        // Call this once per packet. IDs are appended to mUserIds, and commas go only between the
        // items of this call. An empty list leaves the buffer unchanged, so userIds is sent empty.
        if (!userIds.isEmpty()) {
            for (int i = 0; i < userIds.size(); i++) {
                if (i > 0) {
                    mUserIds.append(",");
                }
                String userId;
                // Keeps only the text before the first @. For example, [alice@host, bob] becomes
                // alice,bob.
                if (userIds.get(i).contains("@")) {
                    userId = userIds.get(i).split("@")[0];
                } else {
                    userId = userIds.get(i);
                }
                mUserIds.append(userId);
            }
        }
    }

    /**
     * PresenceIQ IQProvider<br/>
     * <br/>
     * 发送在线状态请求IQ后,服务器返回结果的Item
     */
    public static class Provider implements IQProvider {
        public Provider() {

        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            boolean done = false;
            List<RosterPresence> mRosterPresence = new ArrayList<RosterPresence>();
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("presence")) {
                        // Each attribute is kept as raw text and is null when absent. timestamp,
                        // status and show are not converted here.
                        String userId = parser.getAttributeValue(null, "userId");
                        String type = parser.getAttributeValue(null, "type");
                        String resource = parser.getAttributeValue(null, "resource");
                        String time = parser.getAttributeValue(null, "timestamp");
                        String platform = parser.getAttributeValue(null, "platform");
                        String status = parser.getAttributeValue(null, "status");
                        // 服务器返回的类型无具体值，如有则为1，无则为0
                        String show = parser.getAttributeValue(null, "show");

                        RosterPresence presence = new RosterPresence(userId, type, resource, time, platform, status,
                                show);
                        mRosterPresence.add(presence);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Collection stops at the closing presences tag, not at the query element
                    // named by ELEMENT.
                    if (parser.getName().equals("presences")) {
                        done = true;
                    }
                }
            }
            return new Result(mRosterPresence);
        }
    }

    /**
     * Presence result object <br/>
     * <br/>
     * 发出后返回的结果IQ集合
     */
    public static class Result extends IQ {
        /**
         * Holds the provider's list by reference, so getRosterPresence returns that same list.
         */
        private final List<RosterPresence> mRosterPresence;

        public Result(List<RosterPresence> rosterPresences) {
            mRosterPresence = rosterPresences;
        }

        public List<RosterPresence> getRosterPresence() {
            return mRosterPresence;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }

    }
}
