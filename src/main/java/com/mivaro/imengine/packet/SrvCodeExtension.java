/*
 * Packet extension carrying a service code string as <srvCode>…</srvCode>. SrvCodeProvider builds
 * it from incoming packets, and setSrvCode returns this for chaining.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class SrvCodeExtension implements PacketExtension {
    
    public static final String ELEMENT = "srvCode";
    public static final String NAMESPACE = "jabber:client";
    
    private String mSrvCode;
    
    public SrvCodeExtension() {
        
    }
    
    public SrvCodeExtension(String srvCode) {
        mSrvCode = srvCode;
    }

    @Override
    public String toXML() {
        
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT).append('>');
        // Written unescaped; a null code appears as the text null.
        buf.append(mSrvCode);
        buf.append("</").append(ELEMENT).append('>');
        
        return buf.toString();
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
    
    public String getSrvCode() {
        return mSrvCode;
    }
    
    public SrvCodeExtension setSrvCode(String srvCode) {
        mSrvCode = srvCode;
        return this;
    }
}
