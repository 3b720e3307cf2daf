// Stand-in for org.jivesoftware.smackx.packet.MUCNewOwner of the service's own build of Smack 3.x
// (not in the served smackx 3.2.1): the muc#owner "x" extension of a group chat system message,
// with the item it is about (JID, nick name, actor and its name, action), a status code and who
// started it. Written from the engine's calls (MultiUserChatWrapper).
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class MUCNewOwner implements PacketExtension {

    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "http://jabber.org/protocol/muc#owner";

    private Item item;
    private Status status;
    private Initiator initiator;

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Initiator getInitiator() {
        return initiator;
    }

    public void setInitiator(Initiator initiator) {
        this.initiator = initiator;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
        if (item != null) {
            buf.append(item.toXML());
        }
        if (status != null) {
            buf.append("<status code=\"").append(status.getCode()).append("\"/>");
        }
        if (initiator != null) {
            buf.append("<initiator").append(MUCUser.attr("jid", initiator.getJid()))
                    .append(MUCUser.attr("name", initiator.getName())).append("/>");
        }
        buf.append("</").append(ELEMENT).append('>');
        return buf.toString();
    }

    /** The member the message is about. */
    public static class Item {
        private String jid;
        private String nickName;
        private String actor;
        private String actorName;
        private String action;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getActor() {
            return actor;
        }

        public void setActor(String actor) {
            this.actor = actor;
        }

        public String getActorName() {
            return actorName;
        }

        public void setActorName(String actorName) {
            this.actorName = actorName;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String toXML() {
            return "<item" + MUCUser.attr("jid", jid) + MUCUser.attr("nickName", nickName)
                    + MUCUser.attr("actorName", actorName) + MUCUser.attr("action", action) + ">"
                    + (actor == null ? "" : "<actor jid=\"" + actor + "\"/>") + "</item>";
        }
    }

    /** A status code, e.g. 307 for a member removed from the room. */
    public static class Status {
        private final String code;

        public Status(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /** Who started the action. */
    public static class Initiator {
        private String jid;
        private String name;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
