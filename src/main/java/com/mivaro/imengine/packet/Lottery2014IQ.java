/*
 * Sends an empty take element in the lottery namespace and maps any reply to a Result. The
 * Result's code starts at 503 and changes only through setResult.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * IQ packet for lottery.
 */
public class Lottery2014IQ extends IQ {

	public static final String ELEMENT = "take";
	public static final String NAMESPACE = "http://www.lottery.example/yearparty/2014#lottery";

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<")
	       .append(ELEMENT).append(" xmlns='").append(NAMESPACE)
	       .append("' />");
		
		return buf.toString();
	}

	/**
	 * IQ provider for lottery response.
	 */
	public static class Provider implements IQProvider {

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			// No parser events are read, so every reply gives a fresh Result whatever its content.
			return new Result();
		}

	}
	
	/**
	 * A result object for server response of lottery.
	 */
	public static class Result extends IQ {

		/**
		 * 503 is what getResult returns when setResult has not been called.
		 */
		private int mError = 503;
		
		public int getResult() {
			return mError;
		}
		
		public void setResult(int ret) {
			mError = ret;
		}
		
		@Override
		public String getChildElementXML() {
			return null;
		}
	}
}
