/*
 * Turns a roster-change IQ into a RosterChangeResult and announces it to the rest of the app as an
 * Android broadcast; the IQ's <query> element carries a JSON text body. parseIQ walks the XML to
 * pull out the trimmed text of <query>. parse decodes that JSON into a SmallVcard plus optional
 * group fields, and sendBroadcast maps the sub type to an intent action and attaches the card and
 * group extras. The broadcast is a side effect of parsing, sent through the service given at
 * construction, so it fires each time a packet with a readable body is parsed.
 */
package com.mivaro.imengine.packet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.XMPPService;
import com.mivaro.imengine.entity.SmallVcard;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class RosterChangedProvider implements IQProvider {
    
    private final String TAG = "RosterChangedProvider";
    
    /**
     * Service used only to send the broadcast; it is held for the provider's lifetime.
     */
    private final XMPPService mService;
    
    public RosterChangedProvider(XMPPService service) {
        mService = service;
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        
        // <query> ... </query>
        String body = null;
        
        // Starts from the parser's current event rather than advancing first, so the event the
        // parser already sits on is checked too. The loop stops at the first text inside <query>
        // or at the closing </query>, which covers both an empty element and one with no text.
        while (true) {
            
            int eventType = parser.getEventType();
 
            if (eventType == XmlPullParser.START_TAG) {  
                if ("query".equals(parser.getName())) {  
                    // Advances past <query> to reach its text. The new value is reused by the
                    // END_TAG check below, so an empty <query></query> also ends the loop here.
                    eventType = parser.next();  
                    
                    // <query>{body}</query>
                    if (eventType == XmlPullParser.TEXT) {  
                        // Trimmed so that whitespace-only content counts as empty and yields no
                        // result.
                        body = parser.getText().trim();
                        break;  
                    }
                }  
            }
            
            // <query />
            // <query></query>
            if (eventType == XmlPullParser.END_TAG) {  
                if (parser.getName().equals("query")) {  
                    break;
                }
            }
            
            parser.next();
        }
        
        Log.d(TAG, "ParseIQ roster input=" + body);
        
        // An empty or missing body returns null without parsing or broadcasting.
        return TextUtils.isEmpty(body) ? null : parse(body);
    }
    
    /**
     * body format:
     * 
     * {"sub":"add","userId":"a1","groupId":"g1","groupName":"g11","nickName":"a11","employeeCode":"a111"}
     */
    private IQ parse(String body) {
        
        RosterChangeResult iq = null;
        
        try {
            
            // A body that isn't valid JSON, or that lacks sub or userId, throws JSONException
            // before iq is created, so null is returned from the catch below. A missing nickName
            // or employeeCode throws after iq exists, so a result with only the sub type is
            // returned and nothing is broadcast.
            JSONObject jsonObject = new JSONObject(body);
            
            String sub = jsonObject.getString("sub");
            String userId = jsonObject.getString("userId");
            
            if (userId == null || sub == null) {
                return null;
            }
            
            iq = new RosterChangeResult();
            iq.setSubType(sub);
            
            String nickName = jsonObject.getString("nickName");
            String employeeCode = jsonObject.getString("employeeCode");
            
            //可能为空
            String photoName = null;
            if(jsonObject.has("photoName")) {
                photoName = jsonObject.getString("photoName");
            }
            //可能为空
            String sign = null;
            if(jsonObject.has("sign")) {
                sign = jsonObject.getString("sign");
            }
            
            int status = 0;
            if(jsonObject.has("status")) {
                status = jsonObject.getInt("status");
            }
            // A missing status defaults to 0, so the contact counts as online unless the server
            // sends a nonzero status; e.g. status 2 gives isOnline false.
            boolean isOnline = (status == 0) ? true : false;
            
            //先设置成空
            long version = -1;
            // Stays -1 when the key is absent.
            if(jsonObject.has("version")) {
                version = jsonObject.getLong("version");
            }
            
            //可能为空
            String rosterNickName = null;
            if(jsonObject.has("rosterNickName")) {
                rosterNickName = jsonObject.getString("rosterNickName");
            }

            SmallVcard vcard = new SmallVcard(userId, nickName, version, photoName, sign, isOnline, employeeCode);
            // The roster nickname becomes the card's remark only when present; otherwise
            // SmallVcard keeps whatever remark it starts with.
            if (rosterNickName != null)
                vcard.setRemark(rosterNickName);

            iq.setVcard(vcard);
            
            //可能为空
            if(jsonObject.has("groupId")) {
                String groupId = jsonObject.getString("groupId");
                iq.setGroupId(groupId);
            }
            
            //可能为空
            if(jsonObject.has("groupName")) {
                String groupName = jsonObject.getString("groupName");
                iq.setGroupName(groupName);
            }
            
            // Reached only when every read above succeeded, so a broadcast always carries a
            // complete card.
            sendBroadcast(iq);
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return iq;
    }
    
    /**
     * Picks the intent action from the sub type. A sub other than add, remove or update leaves the
     * intent with no action, but it is still sent with its extras.
     */
    private void sendBroadcast(RosterChangeResult iq) {
        
        Intent intent = new Intent();
        
        String sub = iq.getSubType();
        
        if (sub.equals(RosterChangeResult.SUB_TYPE_ADD))
            intent.setAction("com.mivaro.IM.intent.ROSTER_ADD");
        else if (sub.equals(RosterChangeResult.SUB_TYPE_REMOVE))
            intent.setAction("com.mivaro.IM.intent.ROSTER_DELETE");
        else if (sub.equals(RosterChangeResult.SUB_TYPE_UPDATE))
            intent.setAction("com.mivaro.IM.intent.ROSTER_UPDATE");
        
        Bundle bundle = new Bundle();
        // The card travels as a Parcelable in a Bundle, so SmallVcard has to be Parcelable.
        bundle.putParcelable("com.mivaro.IM.extra.SMALL_VCARD", iq.getVcard());
        
        intent.putExtras(bundle);
        
        // Group extras are added only when the JSON carried them, so receivers must treat them as
        // optional.
        if (iq.getGroupId() != null)
            intent.putExtra("com.mivaro.IM.extra.GROUPID", iq.getGroupId());
        
        if (iq.getGroupName() != null)
            intent.putExtra("com.mivaro.IM.extra.GROUPNAME", iq.getGroupName());
        
        mService.sendBroadcast(intent);
    }
    
    /**
     * Non-static inner class, so each instance is tied to the provider that created it. It only
     * carries parsed data back to Smack and writes no child XML.
     */
    public class RosterChangeResult extends IQ {
        
        /**
         * Matched with equals against the sub value from the JSON.
         */
        private static final String SUB_TYPE_ADD = "add";
        private static final String SUB_TYPE_REMOVE = "remove";
        private static final String SUB_TYPE_UPDATE = "update";

        private String mSub = null;
        
        private String mGroupId = null;
        private String mGroupName = null;
        
        private SmallVcard mVcard = null;
        
        public void setSubType(String sub) {
            mSub = sub;
        }
        
        public String getSubType() {
            return mSub;
        }
        
        public void setGroupId(String gid) {
            mGroupId = gid;
        }
        
        public String getGroupId() {
            return mGroupId;
        }
        
        public void setGroupName(String name) {
            mGroupName = name;
        }
        
        public String getGroupName() {
            return mGroupName;
        }
        
        public void setVcard(SmallVcard vcard) {
            mVcard = vcard;
        }
        
        public SmallVcard getVcard() {
            return mVcard;
        }

        @Override
        public String getChildElementXML() {
            return null;
        }
    }
}
