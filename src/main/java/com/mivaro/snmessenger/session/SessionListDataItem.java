/*
 * Gives each session-list row a type constant that the adapter reads to choose its binding.
 */
package com.mivaro.snmessenger.session;

public interface SessionListDataItem
{
    public static final int TYPE_DING = 1;

    /**
     * 会话
     */
    public static final int TYPE_CHAT = 2;

    /**
     * 分组
     */
    public static final int TYPE_SESSION_GROUP = 3;
    
    /**
     * Returns one of the TYPE constants.
     */
    int getType();
}
