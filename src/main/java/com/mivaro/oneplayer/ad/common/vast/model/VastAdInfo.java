package com.mivaro.oneplayer.ad.common.vast.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad of a VAST answer: its creative (the chosen media file, clicks, tracking, companion), how
 * it is shown and played, the monitors to notify, and an optional backup ad to play instead.
 */
public class VastAdInfo {

    /**
     * Which ad controls are shown over the ad.
     */
    @IntDef({AdUIMode.SHOWALL, AdUIMode.HIDEALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdUIMode {
        int SHOWALL = 0;
        int HIDEALL = 1;
    }

    /**
     * How the ad material is played.
     */
    @IntDef({PlayMode.UNKNOW, PlayMode.VIDEO, PlayMode.IMAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
        int UNKNOW = 0;
        int VIDEO = 1;
        int IMAGE = 2;
    }

    public String id;
    public int sequence;
    public int skipOffset = -1;
    /**
     * Seconds.
     */
    public int duration;
    public int playMode = PlayMode.UNKNOW;
    public int playIndex;
    public boolean isbackup;
    public int adUi = AdUIMode.SHOWALL;
    public boolean mute = true;
    public String middleAdStyle;
    public String webViewType;
    public String deepLink;
    public String sdkMonitor;
    public boolean isTencent;
    public boolean isXKX;
    public boolean isOral;
    public boolean isSendStartMonitor;
    public boolean isFileDownSuc;
    public String localPath;
    public InLine.Creative.Linear.MediaFile currentMediaFile;
    public List<String> impressions = new ArrayList<>();
    public List<InLine.Creative.Linear.ClickThrough> videoClicks = new ArrayList<>();
    public List<InLine.Creative.Linear.ClickTracking> clickTrackings = new ArrayList<>();
    public List<InLine.Creative.Linear.TrackingEvent> trackingEvents = new ArrayList<>();
    public InLine.Creative.Companion companion;
    public VastAdInfo backupAd;

    public String getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public VastAdInfo getBackupAd() {
        return backupAd;
    }

    public boolean hasCompanion() {
        return companion != null;
    }

    public InLine.Creative.Companion getCompanion() {
        return companion;
    }

    public static class InLine {
        public static class Creative {
            /**
             * A companion banner shown beside the ad.
             */
            public static class Companion {
                public Linear.MediaFile mediaFile;
            }

            public static class Linear {
                public static class ClickThrough {
                    public String clickThroughUrl;

                    public String getClickThroughUrl() {
                        return clickThroughUrl;
                    }
                }

                public static class ClickTracking {
                    public String clickTrackingUrl;

                    public String getClickTrackingUrl() {
                        return clickTrackingUrl;
                    }
                }

                public static class MediaFile {
                    public String url;
                    public String type;
                    public int bitrate;

                    public String getUrl() {
                        return url;
                    }

                    public String getType() {
                        return type;
                    }

                    public int getBitrate() {
                        return bitrate;
                    }
                }

                /**
                 * A url to call at a point of the ad (event "start", "firstQuartile"..., or
                 * "progress" at progressOffset seconds).
                 */
                public static class TrackingEvent {
                    public String event;
                    public String tracking;
                    public int progressOffset;

                    public String getEvent() {
                        return event;
                    }

                    public String getTracking() {
                        return tracking;
                    }

                    public int getProgressOffset() {
                        return progressOffset;
                    }
                }
            }
        }
    }
}
