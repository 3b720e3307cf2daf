/*
 * Declares a single hook that turns a content string into another string.
 */
package com.mivaro.snmessenger.selfInfor.createqrcode;

public interface Formatter {
	String format(String content);
}
