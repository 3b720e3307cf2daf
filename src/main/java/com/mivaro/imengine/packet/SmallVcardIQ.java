/*
 * Asks the server for small vCards of given users and parses the reply into SmallVcard objects.
 * The request places the user ids, the version list and a subscribe flag as plain text inside a
 * namespaced <query>. Provider reads each <item> in the reply, and Result hands the list back. The
 * jid is cut to its local part, version defaults to -1, and status 0 or absent means true.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class SmallVcardIQ extends IQ {
    
    public static final String TAG = SmallVcardIQ.class.getSimpleName();
    
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:vcard";
    
    /**
     * Raw strings placed as-is into the request; their format, such as how several ids are
     * separated, is left to the caller.
     */
    private String mUIds;
    private String mVersions;
    private boolean mNeedSubscribe;
    
    /**
     * Single-user form with subscription turned off.
     */
    public SmallVcardIQ(String jid, String version ) {
        super();
        
        mUIds = jid;
        mVersions = version;
        mNeedSubscribe = false;
        Log.d(TAG, "mUIds --->" + mUIds +"-- mVersions-->" + mVersions + "-- mNeedSubscribe-->" + mNeedSubscribe);
    }
    
    /**
     * The subscribe flag is written as the text true or false.
     */
    public SmallVcardIQ(String userIds, String versions, boolean needSubscribe) {

        super();
        
        mUIds = userIds;
        mVersions = versions;
        mNeedSubscribe = needSubscribe;
        Log.d(TAG, "mUserIds --->" + mUIds +"-- mVersions-->" + mVersions + "-- mNeedSubscribe-->" + mNeedSubscribe);
    }
    
    @Override
    public String getChildElementXML() {
        
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>");
        // Ids and versions are appended unescaped, and a null one appears as the text null.
        buf.append("<userIds>").append(mUIds).append("</userIds>");
        buf.append("<subscribe>").append(mNeedSubscribe).append("</subscribe>");
        buf.append("<versions>").append(mVersions).append("</versions>");
        buf.append("</").append(ELEMENT).append(">");

        return buf.toString();
    }
    
    public static class Provider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {

            boolean done = false;
            
            long version = -1;
            boolean employee = true;

            List<SmallVcard> users = new ArrayList<SmallVcard>();

            // Advances before each check, so the element the parser starts on is not itself
            // examined. The loop ends at the closing </query>.
            while (!done) {

                int eventType = parser.next();

                if (eventType == XmlPullParser.START_TAG) {

                    if (parser.getName().equals("item")) {

                        // jid must be present. A full jid is reduced by StringUtils.parseName, and
                        // an id without @ is kept as is.
                        String userjid = parser.getAttributeValue(null, "jid");
                        if(userjid.contains("@")){
                            userjid = StringUtils.parseName(userjid);
                        }

                        String username = parser.getAttributeValue(null, "nickname");
                        String employeeCode = parser.getAttributeValue(null, "employeeCode");
                        String photo = parser.getAttributeValue(null, "photo");
                        String sign = parser.getAttributeValue(null, "sign");

                        String temp = parser.getAttributeValue(null, "version");
                        
                        String temp2 = parser.getAttributeValue(null, "status");
                        
                        // An empty version gives -1; e.g. "12" gives 12.
                        try {
                            if (TextUtils.isEmpty(temp)) {
                                version = -1;
                            } else {
                                version = Long.parseLong(temp);
                            }
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "ParseIQ error version =" + temp);
                        }
                        
                        // An empty status counts as true; "0" gives true and "1" gives false.
                        try {
                            if (TextUtils.isEmpty(temp2)) {
                                employee = true;
                            } else {
                                employee = Integer.parseInt(temp2) == 0 ? true : false;
                            }
                            
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "ParseIQ error employee =" + temp);
                        }
                        
                        SmallVcard user = new SmallVcard(userjid, username, version, photo,
                                sign, employee, employeeCode);
                        users.add(user);
                    }

                }

                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("query")) {
                        done = true;
                    }
                }
            }

            return new Result(users);

        }
    }
    
    /**
     * Holds the parsed cards in reply order and writes no XML.
     */
    public static class Result extends IQ {
        
        private final List<SmallVcard> mUsers;
        
        public Result(List<SmallVcard> employees) {
            
            super();
            
            mUsers = employees;
        }
        
        public List<SmallVcard> getUsers() {
            return mUsers;
        }
        
        public String getChildElementXML() {
            return null;
        }
    }

}
