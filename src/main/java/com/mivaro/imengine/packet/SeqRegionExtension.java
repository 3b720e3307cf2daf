/*
 * Packet extension holding a sequence-region value as free text in <seqRegion>…</seqRegion>.
 * SeqRegionProvider fills it, or the chainable setter does.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class SeqRegionExtension implements PacketExtension {
    
    public static final String ELEMENT = "seqRegion";
    public static final String NAMESPACE = "jabber:client";
    
    /**
     * Null until set; toXML then writes the text null.
     */
    private String mSeqRegion;
    
    public SeqRegionExtension() {
        
    }
    
    public SeqRegionExtension(String seqRegion) {
        mSeqRegion = seqRegion;
    }

    @Override
    public String toXML() {
        
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT).append('>');
        // Appended unescaped, so the value must not contain XML markup characters.
        buf.append(mSeqRegion);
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
    
    public String getSeqRegion() {
        return mSeqRegion;
    }
    
    public SeqRegionExtension setSeqRegion(String seqRegion) {
        mSeqRegion = seqRegion;
        return this;
    }
}
