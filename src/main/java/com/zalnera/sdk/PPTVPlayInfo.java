package com.zalnera.sdk;

/** What the play service said about the programme: episode, section times, pay and trial. */
public class PPTVPlayInfo {
    public final String episode;
    public final String cid;
    public final long sectionStart;
    public final long sectionEnd;
    public final long serverTime;
    public final int playType;
    public final int needPay;
    public final int isTry;
    public final long trialWatchDuration;

    public PPTVPlayInfo(String episode, String cid, long sectionStart, long sectionEnd, long serverTime,
                        int playType, int needPay, int isTry, long trialWatchDuration) {
        this.episode = episode;
        this.cid = cid;
        this.sectionStart = sectionStart;
        this.sectionEnd = sectionEnd;
        this.serverTime = serverTime;
        this.playType = playType;
        this.needPay = needPay;
        this.isTry = isTry;
        this.trialWatchDuration = trialWatchDuration;
    }
}
