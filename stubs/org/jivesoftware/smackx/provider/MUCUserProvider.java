// Stand-in for org.jivesoftware.smackx.provider.MUCUserProvider of the service's own build of
// Smack 3.x: reads the muc#user extension into the stand-in MUCUser, with the item list and the
// fields that build adds (subject, fail-users, initiator, item name/nickName/actorName/action/
// photo/status). Written from the engine's calls.
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.MUCUser;
import org.xmlpull.v1.XmlPullParser;

public class MUCUserProvider implements PacketExtensionProvider {

    public MUCUserProvider() {
    }

    static String text(XmlPullParser parser) throws Exception {
        return parser.nextText();
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        MUCUser mucUser = new MUCUser();
        int depth = parser.getDepth();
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
            if ("invite".equals(name)) {
                MUCUser.Invite invite = new MUCUser.Invite();
                invite.setFrom(parser.getAttributeValue("", "from"));
                invite.setTo(parser.getAttributeValue("", "to"));
                invite.setName(parser.getAttributeValue("", "name"));
                invite.setReason(readReason(parser, "invite"));
                mucUser.setInvite(invite);
            } else if ("decline".equals(name)) {
                MUCUser.Decline decline = new MUCUser.Decline();
                decline.setFrom(parser.getAttributeValue("", "from"));
                decline.setTo(parser.getAttributeValue("", "to"));
                decline.setReason(readReason(parser, "decline"));
                mucUser.setDecline(decline);
            } else if ("item".equals(name)) {
                mucUser.addItem(readItem(parser));
            } else if ("password".equals(name)) {
                mucUser.setPassword(text(parser));
            } else if ("status".equals(name)) {
                mucUser.setStatus(new MUCUser.Status(parser.getAttributeValue("", "code")));
            } else if ("destroy".equals(name)) {
                MUCUser.Destroy destroy = new MUCUser.Destroy();
                destroy.setJid(parser.getAttributeValue("", "jid"));
                destroy.setReason(readReason(parser, "destroy"));
                mucUser.setDestroy(destroy);
            } else if ("subject".equals(name)) {
                mucUser.setSubject(text(parser));
            } else if ("user".equals(name)) {
                mucUser.getFailUsers().add(text(parser));
            } else if ("initiator".equals(name)) {
                MUCUser.Initiator initiator = new MUCUser.Initiator();
                initiator.setJid(parser.getAttributeValue("", "jid"));
                initiator.setName(parser.getAttributeValue("", "name"));
                mucUser.setInitiator(initiator);
            }
        }
        return mucUser;
    }

    /** Reads the optional reason child of the element that the parser stands on. */
    static String readReason(XmlPullParser parser, String element) throws Exception {
        String reason = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && "reason".equals(parser.getName())) {
                reason = text(parser);
            } else if (event == XmlPullParser.END_TAG && element.equals(parser.getName())) {
                return reason;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return reason;
            }
        }
    }

    static MUCUser.Item readItem(XmlPullParser parser) throws Exception {
        MUCUser.Item item = new MUCUser.Item(parser.getAttributeValue("", "affiliation"),
                parser.getAttributeValue("", "role"));
        item.setJid(parser.getAttributeValue("", "jid"));
        item.setNick(parser.getAttributeValue("", "nick"));
        item.setName(parser.getAttributeValue("", "name"));
        item.setNickName(parser.getAttributeValue("", "nickName"));
        item.setActorName(parser.getAttributeValue("", "actorName"));
        item.setAction(parser.getAttributeValue("", "action"));
        item.setPhoto(parser.getAttributeValue("", "photo"));
        String status = parser.getAttributeValue("", "status");
        if (status != null) {
            try {
                item.setStatus(Integer.parseInt(status));
            } catch (NumberFormatException e) {
                item.setStatus(0);
            }
        }
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && "actor".equals(parser.getName())) {
                item.setActor(parser.getAttributeValue("", "jid"));
            } else if (event == XmlPullParser.START_TAG && "reason".equals(parser.getName())) {
                item.setReason(text(parser));
            } else if ((event == XmlPullParser.END_TAG && "item".equals(parser.getName()))
                    || event == XmlPullParser.END_DOCUMENT) {
                return item;
            }
        }
    }
}
