package com.zalnera.unionsdk;

import com.zalnera.sdk.base.enums.PlayType;
import com.zalnera.videoplayer.bean.BoxPlay;
import java.util.ArrayList;
import java.util.List;

/** State of one stream opened through the streaming SDK and the P2P engine. */
public class PlaybackSession {
    /** Streaming SDK handle. */
    public long handle;
    /** Serial number the P2P engine gave the stream (from the play URL). */
    public String serialnum;
    public String url;
    public String playinfo;
    public BoxPlay boxplay;
    public BoxPlay.Channel.Item channelItem;
    public final List<BoxPlay.Resolution> resolutions = new ArrayList<>();
    public PlayType playType = PlayType.VOD;
    public String ppType;
    public String cid;
    public String sid;
    public String ft;
    public String mt;
    public String bwtype;
    /** Content provider: 2 and 3 are direct (non-P2P) sources. */
    public int cp;
    /** 1 when the live programme has started. */
    public int isLiveStart = 1;
    public boolean isWebChannel;
    /** 1 forces the P2P engine to switch at once instead of at the next segment. */
    public int switchForce;
}
