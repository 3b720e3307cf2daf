// Stand-in for org.jivesoftware.smackx.provider.MessageEventProvider of the service's own build of
// Smack 3.x: reads jabber:x:event into the stand-in MessageEvent, including the "speaking" and
// "paused" states that build adds. Written from the engine's calls.
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.MessageEvent;
import org.xmlpull.v1.XmlPullParser;

public class MessageEventProvider implements PacketExtensionProvider {

    public MessageEventProvider() {
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        MessageEvent event = new MessageEvent();
        int depth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT || (type == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                break;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("id".equals(name)) {
                event.setPacketID(parser.nextText());
            } else if (MessageEvent.COMPOSING.equals(name)) {
                event.setComposing(true);
            } else if (MessageEvent.DELIVERED.equals(name)) {
                event.setDelivered(true);
            } else if (MessageEvent.DISPLAYED.equals(name)) {
                event.setDisplayed(true);
            } else if (MessageEvent.OFFLINE.equals(name)) {
                event.setOffline(true);
            } else if (MessageEvent.SPEAKING.equals(name)) {
                event.setSpeaking(true);
            } else if (MessageEvent.PAUSED.equals(name)) {
                event.setPaused(true);
            }
        }
        return event;
    }
}
