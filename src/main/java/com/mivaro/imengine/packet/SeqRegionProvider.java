/*
 * Builds a SeqRegionExtension from the text content of the element being parsed, kept as a string
 * with no validation.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class SeqRegionProvider implements PacketExtensionProvider {
    
    public SeqRegionProvider() {
        
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        
        // nextText reads the text and moves to the element's end tag, which is where the parser
        // has to be left after an extension.
        String xmlText = parser.nextText();
        
        return new SeqRegionExtension(xmlText);
    }
}
