// Stand-in for org.jivesoftware.smack.packet.Presence of the service's own build of Smack 3.x:
// the served smack 3.2.1 Presence lacks the client platform, the timestamp and the
// (type, platform) constructor that the engine calls. Written from the engine's calls; same
// binary members as the served class, so the rest of smack 3.2.1 keeps working with it.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Presence of a user: its type (available, subscribe, ...), mode, status text, priority, and
 * the client platform and time that the server adds.
 */
public class Presence extends Packet {

    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
    }

    public enum Mode {
        chat, available, away, xa, dnd
    }

    private Type type = Type.available;
    private String status;
    private int priority = Integer.MIN_VALUE;
    private Mode mode;
    private String language;
    private String platform;
    private long timestamp;

    public Presence(Type type) {
        setType(type);
    }

    /** A presence sent from the given client platform (e.g. "Android"). */
    public Presence(Type type, String platform) {
        setType(type);
        this.platform = platform;
    }

    public Presence(Type type, String status, int priority, Mode mode) {
        setType(type);
        setStatus(status);
        setPriority(priority);
        setMode(mode);
    }

    public boolean isAvailable() {
        return type == Type.available;
    }

    public boolean isAway() {
        return type == Type.available && (mode == Mode.away || mode == Mode.xa || mode == Mode.dnd);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new NullPointerException("Type cannot be null");
        }
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        if (priority < -128 || priority > 128) {
            throw new IllegalArgumentException("Priority value " + priority + " is not valid");
        }
        this.priority = priority;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Server time of the presence in milliseconds, 0 when none was given. */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<presence");
        if (getXmlns() != null) {
            buf.append(" xmlns=\"").append(getXmlns()).append('"');
        }
        if (language != null) {
            buf.append(" xml:lang=\"").append(language).append('"');
        }
        if (getPacketID() != null) {
            buf.append(" id=\"").append(getPacketID()).append('"');
        }
        if (getTo() != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append('"');
        }
        if (getFrom() != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append('"');
        }
        if (type != Type.available) {
            buf.append(" type=\"").append(type).append('"');
        }
        buf.append('>');
        if (status != null) {
            buf.append("<status>").append(StringUtils.escapeForXML(status)).append("</status>");
        }
        if (priority != Integer.MIN_VALUE) {
            buf.append("<priority>").append(priority).append("</priority>");
        }
        if (mode != null && mode != Mode.available) {
            buf.append("<show>").append(mode).append("</show>");
        }
        if (platform != null) {
            buf.append("<platform>").append(StringUtils.escapeForXML(platform)).append("</platform>");
        }
        if (timestamp != 0) {
            buf.append("<timestamp>").append(timestamp).append("</timestamp>");
        }
        buf.append(getExtensionsXML());
        XMPPError error = getError();
        if (error != null) {
            buf.append(error.toXML());
        }
        buf.append("</presence>");
        return buf.toString();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(type.toString());
        if (mode != null) {
            buf.append(": ").append(mode);
        }
        if (status != null) {
            buf.append(" (").append(status).append(')');
        }
        return buf.toString();
    }
}
