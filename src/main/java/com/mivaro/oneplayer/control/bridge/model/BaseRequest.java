package com.mivaro.oneplayer.control.bridge.model;

import com.zalnera.sdk.carrieroperator.SourceType;

/** What to play and how; the concrete request types add the content address. */
public class BaseRequest {
    /** Audio-only playback. */
    public boolean isAudio;
    /** Quality to start with. */
    public int ft = -1;
    /** The quality the user chose last time. */
    public int lastSelectFt = -1;
    /** Start position, ms. */
    public long seekTo;
    /** Where the user came from (statistics). */
    public String viewFrom;
    public String tokenId;
    public String cataId;
    public String needPay;
    public String programNature;
    /** Clip start and end inside the programme, seconds. */
    public int beginTime;
    public int endTime;
    public String source;
    public boolean keepLastFrame;
    /** The request repeats a play after a carrier confirmation. */
    public boolean fromCarrier;
    public SourceType sourceType = SourceType.play;
    public int terminalCategory;
    public boolean isLowDelay;
    /** Fetch and buffer without starting playback. */
    public boolean prebuffering;
    /** 1 when the P2P engine runs. */
    public int isstartedp2psdk;
    public String playProtocol;
    public String downloadPath;
    public int downloadFt;
    /** 0 = default; 3, 7, 11, 12 select stream variants (7 = low delay). */
    public int streamMode;
}
