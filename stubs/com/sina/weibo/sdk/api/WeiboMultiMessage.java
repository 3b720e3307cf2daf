// Stand-in for the Weibo share SDK (not served by any registry): the members that pay-epa calls.
package com.sina.weibo.sdk.api;

/** A share message made of text, an image and an optional web page. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
