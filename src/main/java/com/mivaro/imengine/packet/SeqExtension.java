/*
 * Packet extension carrying a single numeric sequence value as <seq>n</seq>. SeqProvider builds it
 * from incoming packets, and setSeq returns this so calls can be chained.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class SeqExtension implements PacketExtension {
    
    public static final String ELEMENT = "seq";
    public static final String NAMESPACE = "jabber:client";
    
    /**
     * Stays -1 when built with the no-argument constructor and never set.
     */
    private long mSeq = -1L;
    
    public SeqExtension() {
        
    }
    
    public SeqExtension(long seq) {
        mSeq = seq;
    }

    @Override
    public String toXML() {
        
        StringBuilder buf = new StringBuilder();
        // No xmlns attribute is written, even though getNamespace reports jabber:client.
        buf.append('<').append(ELEMENT).append('>');
        buf.append(mSeq);
        buf.append("</").append(ELEMENT).append('>');
        
        return buf.toString();
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
    
    public long getSeq() {
        return mSeq;
    }
    
    public SeqExtension setSeq(long seq) {
        mSeq = seq;
        return this;
    }
}
