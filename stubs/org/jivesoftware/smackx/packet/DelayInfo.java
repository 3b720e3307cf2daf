// Stand-in for org.jivesoftware.smackx.packet.DelayInfo of the service's own build of Smack 3.x:
// the served smackx 3.2.1 DelayInfo lacks the sender's nick name that the engine puts on a
// delayed (offline) message and reads back. Written from the engine's calls; keeps the served
// constructor and members (DelayInfoProvider builds it from a DelayInformation).
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.Date;

/**
 * Delayed delivery information (XEP-0203 "delay", urn:xmpp:delay): when the message was sent,
 * by whom, why it was delayed, and the sender's nick name.
 */
public class DelayInfo extends DelayInformation {

    DelayInformation wrappedInfo;
    private String nickName;

    public DelayInfo(DelayInformation delay) {
        super(delay.getStamp());
        wrappedInfo = delay;
    }

    @Override
    public String getFrom() {
        return wrappedInfo.getFrom();
    }

    @Override
    public String getReason() {
        return wrappedInfo.getReason();
    }

    @Override
    public Date getStamp() {
        return wrappedInfo.getStamp();
    }

    @Override
    public void setFrom(String from) {
        wrappedInfo.setFrom(from);
    }

    @Override
    public void setReason(String reason) {
        wrappedInfo.setReason(reason);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getElementName() {
        return "delay";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:delay";
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(getElementName()).append(" xmlns=\"").append(getNamespace()).append('"');
        buf.append(" stamp=\"").append(StringUtils.formatXEP0082Date(getStamp())).append('"');
        if (getFrom() != null && getFrom().length() > 0) {
            buf.append(" from=\"").append(getFrom()).append('"');
        }
        if (nickName != null && nickName.length() > 0) {
            buf.append(" nickName=\"").append(StringUtils.escapeForXML(nickName)).append('"');
        }
        buf.append('>');
        if (getReason() != null && getReason().length() > 0) {
            buf.append(getReason());
        }
        buf.append("</").append(getElementName()).append('>');
        return buf.toString();
    }
}
