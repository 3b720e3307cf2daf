/*
 * Callback with a single method that is told whether a chat list should show.
 */
package com.mivaro.snmessenger.videoconference;

public interface ChatListShowCallback {
    void show(boolean show);
}
