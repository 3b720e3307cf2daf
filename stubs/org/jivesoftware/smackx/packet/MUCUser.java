// Stand-in for org.jivesoftware.smackx.packet.MUCUser of the service's own build of Smack 3.x:
// the served smackx 3.2.1 MUCUser holds one item and lacks the item list, the room subject, the
// users an invitation failed for, the initiator of an action and the item's display name, nick
// name, actor name, action, photo and status that the engine's group chat code reads. Written
// from the engine's calls; keeps every member that the served smackx classes use.
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * The muc#user extension of a group chat message or presence: invitations, declines, the
 * occupants it is about (items), status codes, room destruction, the room subject, the users an
 * invitation failed for and who started the action.
 */
public class MUCUser implements PacketExtension {

    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "http://jabber.org/protocol/muc#user";

    private Invite invite;
    private Decline decline;
    private final List<Item> items = new ArrayList<>();
    private String password;
    private Status status;
    private Destroy destroy;
    private String subject;
    private final List<String> failUsers = new ArrayList<>();
    private Initiator initiator;

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public Invite getInvite() {
        return invite;
    }

    public void setInvite(Invite invite) {
        this.invite = invite;
    }

    public Decline getDecline() {
        return decline;
    }

    public void setDecline(Decline decline) {
        this.decline = decline;
    }

    /** The first item, or null. */
    public Item getItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Replaces the items by this one. */
    public void setItem(Item item) {
        items.clear();
        if (item != null) {
            items.add(item);
        }
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public List<Item> getItems() {
        return items;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Destroy getDestroy() {
        return destroy;
    }

    public void setDestroy(Destroy destroy) {
        this.destroy = destroy;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** Users an invitation could not be delivered to. */
    public List<String> getFailUsers() {
        return failUsers;
    }

    public Initiator getInitiator() {
        return initiator;
    }

    public void setInitiator(Initiator initiator) {
        this.initiator = initiator;
    }

    static String attr(String name, String value) {
        return value == null ? "" : " " + name + "=\"" + org.jivesoftware.smack.util.StringUtils.escapeForXML(value) + "\"";
    }

    static String elem(String name, String value) {
        return value == null ? "" : "<" + name + ">" + org.jivesoftware.smack.util.StringUtils.escapeForXML(value) + "</" + name + ">";
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
        if (invite != null) {
            buf.append(invite.toXML());
        }
        if (decline != null) {
            buf.append(decline.toXML());
        }
        for (Item item : items) {
            buf.append(item.toXML());
        }
        buf.append(elem("password", password));
        if (status != null) {
            buf.append(status.toXML());
        }
        if (destroy != null) {
            buf.append(destroy.toXML());
        }
        buf.append(elem("subject", subject));
        if (!failUsers.isEmpty()) {
            buf.append("<fail-users>");
            for (String user : failUsers) {
                buf.append(elem("user", user));
            }
            buf.append("</fail-users>");
        }
        if (initiator != null) {
            buf.append(initiator.toXML());
        }
        buf.append("</").append(ELEMENT).append('>');
        return buf.toString();
    }

    /** An invitation to the room: from whom, to whom, the inviter's display name and a reason. */
    public static class Invite {
        private String from;
        private String to;
        private String name;
        private String reason;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String toXML() {
            return "<invite" + attr("from", from) + attr("to", to) + attr("name", name) + ">"
                    + elem("reason", reason) + "</invite>";
        }
    }

    /** A declined invitation. */
    public static class Decline {
        private String from;
        private String to;
        private String reason;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String toXML() {
            return "<decline" + attr("from", from) + attr("to", to) + ">" + elem("reason", reason) + "</decline>";
        }
    }

    /**
     * An occupant: affiliation, role, JID, room nick, display name and nick name, the actor (and
     * its name) of a change, the action ("transfer", ...), the photo and a status (1 joined,
     * -1 left, 0 none).
     */
    public static class Item {
        private final String affiliation;
        private final String role;
        private String jid;
        private String nick;
        private String name;
        private String nickName;
        private String actor;
        private String actorName;
        private String action;
        private String photo;
        private String reason;
        private int status;

        public Item(String affiliation, String role) {
            this.affiliation = affiliation;
            this.role = role;
        }

        public String getAffiliation() {
            return affiliation;
        }

        public String getRole() {
            return role;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String toXML() {
            return "<item" + attr("affiliation", affiliation) + attr("role", role) + attr("jid", jid)
                    + attr("nick", nick) + attr("name", name) + attr("nickName", nickName)
                    + attr("actorName", actorName) + attr("action", action) + attr("photo", photo)
                    + (status != 0 ? attr("status", String.valueOf(status)) : "") + ">"
                    + (actor == null ? "" : "<actor jid=\"" + actor + "\"/>") + elem("reason", reason) + "</item>";
        }
    }

    /** A status code of the room. */
    public static class Status {
        private final String code;

        public Status(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public String toXML() {
            return "<status code=\"" + code + "\"/>";
        }
    }

    /** The room was destroyed: by whom (alternate room JID) and why. */
    public static class Destroy {
        private String jid;
        private String reason;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String toXML() {
            return "<destroy" + attr("jid", jid) + ">" + elem("reason", reason) + "</destroy>";
        }
    }

    /** Who started the action the extension tells of. */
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

        public String toXML() {
            return "<initiator" + attr("jid", jid) + attr("name", name) + "/>";
        }
    }
}
