/*
 * Fetches the current presence of roster contacts. The request is an empty <query> in
 * urn:xmpp:roster-presence, and Provider turns each <presence> element in the reply into a
 * RosterPresence collected in Result. User id and resource come from their own attributes when
 * present and are otherwise split out of the from address. Parsing ends at the closing presences
 * element.
 */
package com.mivaro.imengine.packet;

import android.util.Log;

import com.mivaro.imengine.entity.RosterPresence;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class RosterPresenceIQ extends IQ {
    
    public static final String TAG = RosterPresenceIQ.class.getSimpleName();
    
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:roster-presence";
    
    public RosterPresenceIQ() {
        super();
    }
    
    public String getChildElementXML() {
        
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>");
        buf.append("</").append(ELEMENT).append(">");
        
        return buf.toString();
    }
    
    public static class Result extends IQ {
        
        private final List<RosterPresence> mRosterPresence;
        
        public Result(List<RosterPresence> rosterPresence) {

            super();
            
            mRosterPresence = rosterPresence;
        }

        public List<RosterPresence> getRosterPresence() {
            return mRosterPresence;
        }
        
        @Override
        public String getChildElementXML() {
            return null;
        }
    }
    
    public static class Provider implements IQProvider {
        
        public Provider() {
            super();
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {

            boolean done = false;
            
            List<RosterPresence> rosterPresences = new ArrayList<RosterPresence>();

            // Advances before checking, so the element the parser starts on is not itself read.
            // Presence entries are kept in document order until </presences>.
            while (!done) {
                
                int eventType = parser.next();
                
                if (eventType == XmlPullParser.START_TAG) {
                    
                    if (parser.getName().equals("presence")) {
                        
                        String userId = parser.getAttributeValue(null, "userId");
                        
                        // from = "userId@domain/resource"
                        String from = parser.getAttributeValue(null, "from");
                        // Fallback when no userId attribute is given: the text before the first @,
                        // e.g. from "u1@host/phone" gives "u1". A from with no @ yields the whole
                        // string.
                        if (userId == null && from != null) {
                            userId = from.split("@")[0];
                        }
                        String type = parser.getAttributeValue(null, "type");

                        String resource = parser.getAttributeValue(null, "resource");
                        // Resource falls back to the part after the first slash, e.g.
                        // "u1@host/phone" gives "phone". A from with no slash leaves resource
                        // null.
                        if (resource == null && from != null) {
                            String[] fromParts = from.split("\\/");
                            if (fromParts.length > 1) {
                                resource = fromParts[1];
                            }
                        }
                        // The remaining attributes are passed through as raw strings, and any that
                        // are absent stay null.
                        String timestamp = parser.getAttributeValue(null, "timestamp");
                        String platform = parser.getAttributeValue(null, "platform");
                        String status = parser.getAttributeValue(null, "status");
                        String show = parser.getAttributeValue(null, "show");

                        RosterPresence rosterPresence = new RosterPresence(userId, type,
                                resource, timestamp, platform, status, show);
                        Log.d(TAG, rosterPresence.toString());
                        rosterPresences.add(rosterPresence);
                    }
                }
                if (eventType == XmlPullParser.END_TAG) {
                    
                    if (parser.getName().equals("presences")) {
                        done = true;
                    }
                }
            }

            return new Result(rosterPresences);
        }
    }
}
