package com.zalnera.videoplayer.bean;

import java.util.HashMap;
import java.util.Map;

/** Timing of the steps before playback started (play service, P2P start), for statistics. */
public class PPTVPrePlayInfo {
    public final Map<String, String> values = new HashMap<>();
}
