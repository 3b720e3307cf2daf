package com.mivaro.oneplayer.ad.common.vast.model;

/** Advert policy read from the VAST policy document. */
public class VastAdPolicy {
    /** The policy string of the matched Ad element, null when none matched. */
    public String policystr;
    /** No adverts for users registered at most this long (ms), 0 = no rule. */
    public long registTimeLength;
    /** Probability (0..1) to play a cached video advert. */
    public float CachedVideoAdsPosibility;
    /** Corner-advert policy, null when the document has none. */
    public OverlayAdPolicy overlayAdPolicy;

    /** Policy for overlay (corner) adverts. */
    public static class OverlayAdPolicy {
        /** Seconds into the video of the first overlay. */
        public int startPoint;
        /** Seconds between overlays. */
        public int interval;
        /** Most overlays per video. */
        public int maxTimes;
    }
}
