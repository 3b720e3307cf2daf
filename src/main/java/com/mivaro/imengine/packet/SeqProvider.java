/*
 * Reads the text of a <seq> element and parses it as a long into a SeqExtension.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class SeqProvider implements PacketExtensionProvider {
    
    public SeqProvider() {
        
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

        // nextText consumes the element's text and its end tag. Empty or non-numeric text makes
        // parseLong throw NumberFormatException, which propagates out of parseExtension.
        String xmlText = parser.nextText();
        
        long seq = Long.parseLong(xmlText);
        
        return new SeqExtension(seq);
    }
}
