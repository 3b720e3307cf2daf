package com.mivaro.live.pusher.entity;

import java.io.Serializable;

/**
 * The live room a stream belongs to, as the live API takes it: the room, and for the Pp server
 * the scene and display mode.
 */
public class LiveApiEntity implements Serializable {
    public String roomId;
    public String sceneId;
    public String displayMode;

    public LiveApiEntity() {
    }

    public LiveApiEntity(String roomId) {
        this.roomId = roomId;
    }
}
