/*
 * Contract for message bodies that build themselves from string content.
 */
package com.mivaro.snmessenger.obj;

public interface MessageBody {

    /**
     * 消息内容转对象
     */
    public MessageBody parse(String value);
}
