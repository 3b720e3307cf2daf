/*
 * Requests a unique room name in the muc#unique namespace. The request's child is an empty unique
 * element, and Provider parses the reply into a Result that holds the text of the returned unique
 * element.
 */
package com.mivaro.imengine.packet;

import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ApplyForRoomPacket extends IQ {
	public static final String NAMESPACE = "http://jabber.org/protocol/muc#unique";
	public class ApplyForRoomPacketExtension implements PacketExtension{
		private String roomJid;
	    public String getElementName() {
	        return "unique";
	    }

	    public String getNamespace() {
	        return NAMESPACE;
	    }

	    public String toXML() {
	    	return null;
	    }
	    public String getRoomJid(){
	    	return roomJid;
	    }
	    
	}
	public ApplyForRoomPacket(){
		
	}

	public static class Result extends IQ {
		/**
		 * Static, so it holds the jid node of whichever Result was most recently constructed or
		 * updated, shared by all instances.
		 */
		public static String mJidNode;
		private String jidNodeValue;
		
		public Result(String jidNode){
			jidNodeValue = jidNode;
			mJidNode = jidNode;
		}
		public String getJidNode(){
			return jidNodeValue;
		}
		public void setJidNode(String jidNode){
			jidNodeValue = jidNode;
			mJidNode = jidNode;
		} 
		public String getChildElementXML() {
			return null;
		}
		
	}

	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<unique xmlns='").append(NAMESPACE)
		.append("'/>");
		return buf.toString();
	}

	public static class Provider implements IQProvider {

		private final String tag = "ApplyForCreateRoomPacket.Provider";

		public Provider() {
			super();
		}

		public IQ parseIQ(XmlPullParser parser) throws Exception {
			boolean done = false;
			ApplyForRoomPacket.Result result = new ApplyForRoomPacket.Result(null);
			while(!done){
				// Reads the current event before advancing. When the parser already sits on the
				// unique start tag, its text is taken at once; other events are skipped with
				// next().
				final int eventType = parser.getEventType();
				if(eventType == XmlPullParser.START_TAG && parser.getName().equals("unique")){
					// Example: a reply whose unique element has the text abc gives a Result whose
					// getJidNode is abc, and the loop ends right after.
					final String jidNode = parser.nextText();
					result.setJidNode(jidNode);
					Log.d(tag,"ParseIQ jid node ="+jidNode);
					break;
				}else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("unique")) {
		          done = true;
		          break;
				}else
					parser.next();
			}
			return result;
		}

	}
	
}
