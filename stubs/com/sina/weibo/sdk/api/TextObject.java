// Stand-in for the Weibo share SDK (not served by any registry): the members that pay-epa calls.
package com.sina.weibo.sdk.api;

/** The text of a share. */
public class TextObject {
    public String text;
}
