/*
 * Builds an IQ that names a group and its type. The constructor passes the room JID through
 * StringUtils.parseName, and getChildElementXML writes <roomtype xmlns="roomtype"><roomId
 * type="...">name</roomId></roomtype>.
 */
package com.mivaro.imengine.packet;

import com.mivaro.imengine.util.StringUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * group type IQ
 */
public class GroupType extends IQ {
    String rJid;
    String type;
    public static final String ROOMTYPE = "roomtype";

    /**
     * 构造
     * 
     * @param rJid
     *            群id
     * @param type
     *            群类型
     */
    public GroupType(String rJid, String type) {
        super();
        this.rJid = StringUtils.parseName(rJid);
        this.type = type;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ROOMTYPE).append(" xmlns=\"").append(ROOMTYPE).append("\">");
        // type and rJid are inserted without XML escaping, so both must already be XML-safe text.
        buf.append("<roomId type=\"").append(type).append("\">").append(rJid).append("</roomId>");
        buf.append("</").append(ROOMTYPE).append(">");
        return buf.toString();
    }

}
