package com.mivaro.oneplayer.control.bridge.model;

/** The logged-in user as the play service needs it. */
public class UserModel {
    public String userName;
    public String token;
    public boolean vip;
    public String ppi;
    /** Local proxy port of the host's own P2P engine (0 = none). */
    public int port;
    /** How the host jumped to playback (statistics), e.g. "0". */
    public String jumpType;
    /** Advert platform code of the host (e.g. "32"). */
    public String adPlatform;
}
