// Stand-in for org.jivesoftware.smackx.provider.MUCNewOwnerProvider of the service's own build of
// Smack 3.x (not in the served smackx 3.2.1): reads the muc#owner "x" extension into MUCNewOwner.
// Written from the engine's calls (XMPPService registers it).
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.MUCNewOwner;
import org.xmlpull.v1.XmlPullParser;

public class MUCNewOwnerProvider implements PacketExtensionProvider {

    public MUCNewOwnerProvider() {
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        MUCNewOwner extension = new MUCNewOwner();
        int depth = parser.getDepth();
        MUCNewOwner.Item item = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT
                    || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                break;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("item".equals(name)) {
                item = new MUCNewOwner.Item();
                item.setJid(parser.getAttributeValue("", "jid"));
                item.setNickName(parser.getAttributeValue("", "nickName"));
                item.setActorName(parser.getAttributeValue("", "actorName"));
                item.setAction(parser.getAttributeValue("", "action"));
                extension.setItem(item);
            } else if ("actor".equals(name) && item != null) {
                item.setActor(parser.getAttributeValue("", "jid"));
            } else if ("status".equals(name)) {
                extension.setStatus(new MUCNewOwner.Status(parser.getAttributeValue("", "code")));
            } else if ("initiator".equals(name)) {
                MUCNewOwner.Initiator initiator = new MUCNewOwner.Initiator();
                initiator.setJid(parser.getAttributeValue("", "jid"));
                initiator.setName(parser.getAttributeValue("", "name"));
                extension.setInitiator(initiator);
            }
        }
        return extension;
    }
}
