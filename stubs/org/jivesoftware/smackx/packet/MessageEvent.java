// Stand-in for org.jivesoftware.smackx.packet.MessageEvent of the service's own build of Smack 3.x:
// the served smackx 3.2.1 MessageEvent lacks the "speaking" and "paused" chat states that the
// engine sends and reads. Written from the engine's calls; keeps the members the served smackx
// classes use (MessageEventProvider, MessageEventManager).
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Message events (jabber:x:event): a request for, or a notice of, offline storage, delivery,
 * display, composing, and this service's speaking and paused states. Without a packet id it is a
 * request, with one a notice about that message.
 */
public class MessageEvent implements PacketExtension {

    public static final String OFFLINE = "offline";
    public static final String COMPOSING = "composing";
    public static final String DISPLAYED = "displayed";
    public static final String DELIVERED = "delivered";
    public static final String CANCELLED = "cancelled";
    public static final String SPEAKING = "speaking";
    public static final String PAUSED = "paused";

    private boolean offline;
    private boolean delivered;
    private boolean displayed;
    private boolean composing;
    private boolean cancelled = true;
    private boolean speaking;
    private boolean paused;
    private String packetID;

    @Override
    public String getElementName() {
        return "x";
    }

    @Override
    public String getNamespace() {
        return "jabber:x:event";
    }

    public boolean isComposing() {
        return composing;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getPacketID() {
        return packetID;
    }

    /** The names of the events that are set. */
    public Iterator getEventTypes() {
        List<String> types = new ArrayList<>();
        if (delivered) {
            types.add(DELIVERED);
        }
        if (!isMessageEventRequest() && cancelled) {
            types.add(CANCELLED);
        }
        if (composing) {
            types.add(COMPOSING);
        }
        if (displayed) {
            types.add(DISPLAYED);
        }
        if (offline) {
            types.add(OFFLINE);
        }
        if (speaking) {
            types.add(SPEAKING);
        }
        if (paused) {
            types.add(PAUSED);
        }
        return types.iterator();
    }

    public void setComposing(boolean composing) {
        this.composing = composing;
        setCancelled(false);
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
        setCancelled(false);
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
        setCancelled(false);
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
        setCancelled(false);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
        setCancelled(false);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        setCancelled(false);
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public boolean isMessageEventRequest() {
        return packetID == null;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">");
        Iterator types = getEventTypes();
        while (types.hasNext()) {
            Object type = types.next();
            if (!CANCELLED.equals(type)) {
                buf.append('<').append(type).append("/>");
            }
        }
        if (packetID != null) {
            buf.append("<id>").append(packetID).append("</id>");
        }
        buf.append("</").append(getElementName()).append('>');
        return buf.toString();
    }
}
