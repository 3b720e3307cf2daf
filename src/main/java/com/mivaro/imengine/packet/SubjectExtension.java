/*
 * Wraps a subject string as a packet extension, written as a subject element with XML-escaped
 * text; SubjectProvider turns the element text back into a new instance, and the setter returns
 * this so calls can be chained.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class SubjectExtension implements PacketExtension 
{

	public static final String ELEMENT = "subject";
	public final static String NAMESPACE = "jabber:client";
	
	private String mSubject;
	
	public SubjectExtension() {
		super();
	}

	public SubjectExtension(String subject) {
		this.mSubject = subject;
	}
	
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(ELEMENT).append('>');
		// Escaping keeps characters such as < and & in the subject from breaking the surrounding
		// stanza.
		buf.append(StringUtils.escapeForXML(mSubject));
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
	
	public String getSubject(){
		return mSubject;
	}

	public SubjectExtension setSubject(String subject){
		this.mSubject = subject;
		return this;
	}
}
