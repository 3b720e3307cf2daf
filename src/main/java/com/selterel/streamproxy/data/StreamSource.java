package com.selterel.streamproxy.data;

import com.selterel.streamproxy.config.SourceType;
import com.selterel.streamproxy.config.StreamerType;
import com.selterel.streamproxy.widget.LzStreamView;

import java.io.Serializable;

/**
 * What a stream is made from: the push url, the video profile, the engine and capture source,
 * orientation and camera, codec, log and resource folders, the watermark and pause-mask content,
 * and the view that shows the preview. Made with a Builder, which may be passed between screens.
 */
public class StreamSource implements Serializable {
    private String streamUrl;
    private Object streamProfile;
    private StreamerType streamerType;
    private SourceType sourceType;
    private boolean landSpace;
    private boolean frontCamera;
    private boolean logEnabled;
    private boolean zoomEnabled;
    private boolean hardCodec;
    private String logFilePath;
    private String appFilePath;
    private String filterResPath;
    private Object waterContent;
    private Object maskContent;
    private transient LzStreamView streamView;

    private StreamSource(Builder b, LzStreamView view) {
        streamUrl = b.streamUrl;
        streamProfile = b.streamProfile;
        streamerType = b.streamerType;
        sourceType = b.sourceType;
        landSpace = b.landSpace;
        frontCamera = b.frontCamera;
        logEnabled = b.logEnabled;
        zoomEnabled = b.zoomEnabled;
        hardCodec = b.hardCodec;
        logFilePath = b.logFilePath;
        appFilePath = b.appFilePath;
        filterResPath = b.filterResPath;
        waterContent = b.waterContent;
        maskContent = b.maskContent;
        streamView = view;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * A new push url (after a reconnect fetched one).
     */
    public void updateStreamUrl(String url) {
        this.streamUrl = url;
    }

    public Object getStreamProfile() {
        return streamProfile;
    }

    public StreamerType getStreamerType() {
        return streamerType;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public boolean isLandSpace() {
        return landSpace;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isHardCodec() {
        return hardCodec;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public String getAppFilePath() {
        return appFilePath;
    }

    public String getFilterResPath() {
        return filterResPath;
    }

    public Object getWaterContent() {
        return waterContent;
    }

    public Object getMaskContent() {
        return maskContent;
    }

    public LzStreamView getStreamView() {
        return streamView;
    }

    public static class Builder implements Serializable {
        private String streamUrl;
        private Object streamProfile;
        private StreamerType streamerType = StreamerType.SUNING;
        private SourceType sourceType = SourceType.CAMERA;
        private boolean landSpace;
        private boolean frontCamera = true;
        private boolean logEnabled;
        private boolean zoomEnabled;
        private boolean hardCodec = true;
        private String logFilePath;
        private String appFilePath;
        private String filterResPath;
        private Object waterContent;
        private Object maskContent;

        public Builder setStreamUrl(String streamUrl) {
            this.streamUrl = streamUrl;
            return this;
        }

        public Builder setStreamProfile(Object streamProfile) {
            this.streamProfile = streamProfile;
            return this;
        }

        public Builder setStreamerType(StreamerType streamerType) {
            this.streamerType = streamerType;
            return this;
        }

        public Builder setSourceType(SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setLandSpace(boolean landSpace) {
            this.landSpace = landSpace;
            return this;
        }

        public boolean isLandSpace() {
            return landSpace;
        }

        public Builder setFrontCamera(boolean frontCamera) {
            this.frontCamera = frontCamera;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setZoomEnabled(boolean zoomEnabled) {
            this.zoomEnabled = zoomEnabled;
            return this;
        }

        public Builder setHardCodec(boolean hardCodec) {
            this.hardCodec = hardCodec;
            return this;
        }

        public Builder setLogFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        public String getLogFilePath() {
            return logFilePath;
        }

        public Builder setAppFilePath(String appFilePath) {
            this.appFilePath = appFilePath;
            return this;
        }

        public String getAppFilePath() {
            return appFilePath;
        }

        public Builder setFilterResPath(String filterResPath) {
            this.filterResPath = filterResPath;
            return this;
        }

        /**
         * The watermark: a drawable id, a text, {id, widthDp, heightDp} or a Bitmap.
         */
        public Builder setWaterContent(Object waterContent) {
            this.waterContent = waterContent;
            return this;
        }

        public Object getWaterContent() {
            return waterContent;
        }

        /**
         * What is shown instead of the video while the stream is paused.
         */
        public Builder setMaskContent(Object maskContent) {
            this.maskContent = maskContent;
            return this;
        }

        public StreamSource build(LzStreamView streamView) {
            return new StreamSource(this, streamView);
        }
    }
}
