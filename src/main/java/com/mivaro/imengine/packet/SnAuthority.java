/*
 * Builds a MUC admin request that transfers room ownership to another jid. It is a <query> in the
 * muc#admin namespace with one item whose action is transfer and whose reason is empty. The jid is
 * placed unescaped inside single quotes.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.IQ;

public class SnAuthority extends IQ {
    
    public static final String NAMESPACE = "http://jabber.org/protocol/muc" + "#admin";
    private String mNewOwnerJid;
    
    public SnAuthority(String newOwnerJid ) {
        super();
        mNewOwnerJid = newOwnerJid;
        
    }
    
    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append("query").append(" xmlns='").append(NAMESPACE).append("'>");
        buf.append("<item action='transfer' " + "jid='" + mNewOwnerJid + "'>");
        buf.append("<reason></reason>");
        buf.append("</item>");
       
        buf.append("</").append("query").append(">");
      
        return buf.toString();
    }
    
}
