/*
 * Packet extension that appends a fileId element carrying a file id string; getNamespace reports
 * jabber:client, while toXML writes the element without an xmlns attribute.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class FileIdExtension implements PacketExtension {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "fileId";
    private String mFileId = null;

    public FileIdExtension() {
    }

    public FileIdExtension(final String fileId) {
        mFileId = fileId;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT).append('>');
        // With no id set, StringBuilder writes the text null between the tags.
        buf.append(mFileId);

        buf.append("</").append(ELEMENT).append('>');
        return buf.toString();
    }

    public String getFileId() {
        return mFileId;
    }

    public FileIdExtension setFileId(String fileId) {
        // Returns this, so calls can be chained after construction.
        mFileId = fileId;
        return this;
    }
}
