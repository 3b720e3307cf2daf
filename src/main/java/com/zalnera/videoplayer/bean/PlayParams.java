package com.zalnera.videoplayer.bean;

import com.zalnera.sdk.PlayType;
import java.util.List;

/** Parameters of one play of the PPTV view (see PlayParamManager for the text form). */
public class PlayParams {
    public String adPlatform;
    public float adVolume;
    public int appType;
    public String appid;
    public String appplt;
    public String appver;
    public String asyncDNSResolver;
    public boolean bipSend;
    public String cdnJumpType;
    public String channel;
    public String contCoprChl;
    public String currentscene;
    public long delay;
    public List<BoxPlay.Channel.Item> ftList;
    public boolean isLiveBack;
    public boolean isLocalSegmentPlay;
    public boolean isLooping;
    public boolean isLowDelay;
    public boolean isPlayUrl;
    public boolean isSportsLive;
    public boolean limtedLoad;
    public BoxPlay.Logo logo;
    public String mipChannel;
    public String onlyPlayLink;
    public String platform;
    public int playTimeOut;
    public long playerStartTimeOut;
    public String player_url;
    public String programNature;
    public String protocol;
    public int pt;
    public int retryTimes;
    public String s_cataId;
    public String s_cid;
    public Integer s_ft;
    public String s_isaudio;
    public boolean s_isneedplayad = true;
    public boolean s_isplayermute;
    public String s_need_pay;
    public PlayType s_playType = PlayType.VOD;
    public String s_playerType;
    public String s_ppType;
    public String s_ppi;
    public String s_rid;
    public String s_seekTime;
    public String s_sid;
    public String s_source;
    public String s_source_channel;
    public String s_tokenid;
    public String s_vvid;
    public String scence;
    public long sectionEnd;
    public String sectionId;
    public long sectionStart;
    public long svrTime;
    public int terminalCategory;
    public long trialWatchDuration;
    public String userKind;
    public float videoVolume;

    /** Recognition overlay (DeepGlint) switch and its content/app ids. */
    public boolean isSt;
    public String stContentId;
    public String stAppId;
}
