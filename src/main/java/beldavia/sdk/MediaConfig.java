/*
 * Holds the media settings a video source carries, as public mutable fields with getters and
 * setters: which tracks exist and are published, bitrates, frame rate, resolution preset, camera
 * facing and a screen-capture Intent. The constructor fills a table of three resolution presets
 * and then selects 360P, so videoTargetSize starts at 640x360. setVideoResolution keeps the preset
 * and the target size in step, while writing the public videoResolution field directly skips that
 * lookup. IVideoSource.getConfig returns this type.
 */
package beldavia.sdk;

import android.content.Intent;

import java.util.HashMap;

import beldavia.sdk.bean.VideoSize;

public class MediaConfig {
    public boolean hasVideo = true;
    public boolean hasAudio = true;
    public boolean publishVideo = true;
    public boolean publishAudio = true;
    public int video_width;
    public int video_height;
    /**
     * The defaults keep min 300 <= start 450 <= max 600; the setters do not check this ordering.
     */
    public int startVideoBitrate = 450;
    public int maxVideoBitrate = 600;
    public int  minVideoBitrate = 300;
    public int audioBitrate = 32;
    /**
     * The constructor does not set frameRate, so it stays 0 until setFrameRate is called.
     */
    public int frameRate;
    public VIDEO_RESOLUTION_TYPE videoResolution = VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_360P;
    public boolean use_default_video_resolution;
    public boolean audioMode = false;
    /**
     * Starts null, but the constructor's setVideoResolution call replaces it with the 360P entry.
     */
    public VideoSize videoTargetSize = null;
    public Intent screenCapturerIntent;
    public boolean defaultFront = true;
    public HashMap<VIDEO_RESOLUTION_TYPE,VideoSize> videoSizes = new HashMap<>();

    public MediaConfig() {
        // video_width and video_height are separate from videoTargetSize, and setVideoResolution
        // leaves them unchanged: after choosing 720P, videoTargetSize is 1280x720 while
        // video_width is still 640.
        video_width = 640;
        video_height = 360;
        videoSizes.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_360P,new VideoSize(640,360, 0));
        videoSizes.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_540P,new VideoSize(960,540, 1));
        videoSizes.put(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_720P,new VideoSize(1280,720, 2));
        // Must come after the puts, because setVideoResolution looks the preset up in videoSizes;
        // on an empty map it would leave videoTargetSize null.
        setVideoResolution(videoResolution);
    }

    public boolean isAudioMode() {
        return audioMode;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    public boolean isUse_default_video_resolution() {
        return use_default_video_resolution;
    }

    public void setUse_default_video_resolution(boolean use_default_video_resolution) {
        this.use_default_video_resolution = use_default_video_resolution;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    public boolean isPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public int getVideo_width() {
        return video_width;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public int getVideo_height() {
        return video_height;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    /**
     * The bitrate accessors use underscore names but read and write the camel-case fields
     * startVideoBitrate, maxVideoBitrate and minVideoBitrate.
     */
    public int getStart_video_bitrate() {
        return startVideoBitrate;
    }

    public void setStart_video_bitrate(int startVideoBitrate) {
        this.startVideoBitrate = startVideoBitrate;
    }

    public int getMax_video_bitrate() {
        return maxVideoBitrate;
    }

    public void setMax_video_bitrate(int maxVideoBitrate) {
        this.maxVideoBitrate = maxVideoBitrate;
    }

    public int getMin_video_bitrate() {
        return minVideoBitrate;
    }

    public void setMin_video_bitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public VIDEO_RESOLUTION_TYPE getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(VIDEO_RESOLUTION_TYPE videoResolution) {
        this.videoResolution = videoResolution;
        // A type with no entry in videoSizes, including null, sets videoTargetSize to null.
        videoTargetSize = videoSizes.get(videoResolution);
    }

    public Intent getScreenCapturerIntent() {
        return screenCapturerIntent;
    }

    public void setScreenCapturerIntent(Intent screenCapturerIntent) {
        this.screenCapturerIntent = screenCapturerIntent;
    }

    public VideoSize getVideoTargetSize() {
        return videoTargetSize;
    }

    /**
     * Replaces the size chosen by setVideoResolution without touching videoResolution, so the two
     * can disagree until setVideoResolution runs again.
     */
    public void setVideoTargetSize(VideoSize videoTargetSize) {
        this.videoTargetSize = videoTargetSize;
    }

    public boolean isDefaultFront() {
        return defaultFront;
    }

    public void setDefaultFront(boolean defaultFront) {
        this.defaultFront = defaultFront;
    }

    @Override
    public String toString() {
        // Leaves out publishVideo, publishAudio, videoResolution, use_default_video_resolution,
        // audioMode and screenCapturerIntent, and prints the preset table under the label
        // mDefaultVideoSize.
        return "MediaConfig{" +
                "hasVideo=" + hasVideo +
                ", hasAudio=" + hasAudio +
                ", video_width=" + video_width +
                ", video_height=" + video_height +
                ", start_video_bitrate=" + startVideoBitrate +
                ", max_video_bitrate=" + maxVideoBitrate +
                ", min_video_bitrate=" + minVideoBitrate +
                ", audioBitrate=" + audioBitrate +
                ", frameRate=" + frameRate +
                ", videoTargetSize=" + videoTargetSize +
                ", defaultFront=" + defaultFront +
                ", mDefaultVideoSize=" + videoSizes +
                '}';
    }
}
