package com.mivaro.live.pusher.screen_pusher.rxcamera.config;

import android.graphics.Point;

/**
 * How RxCamera opens the camera: which one, autofocus, the preferred frame rate range and preview
 * size (acceptSquare allows a square size), and whether it follows the texture's surface events.
 */
public class RxCameraConfig {
    public final boolean isFaceCamera;
    public final boolean autoFocus;
    public final int minPreferPreviewFrameRate;
    public final int maxPreferPreviewFrameRate;
    public final Point preferPreviewSize;
    public final boolean acceptSquarePreview;
    public final boolean isHandleSurfaceEvent;

    private RxCameraConfig(Builder b) {
        isFaceCamera = b.isFaceCamera;
        autoFocus = b.autoFocus;
        minPreferPreviewFrameRate = b.minFrameRate;
        maxPreferPreviewFrameRate = b.maxFrameRate;
        preferPreviewSize = b.previewSize;
        acceptSquarePreview = b.acceptSquare;
        isHandleSurfaceEvent = b.handleSurfaceEvent;
    }

    @Override
    public String toString() {
        return "RxCameraConfig{front=" + isFaceCamera + ", autoFocus=" + autoFocus + ", fps=" + minPreferPreviewFrameRate + "-"
                + maxPreferPreviewFrameRate + ", size=" + preferPreviewSize + ", handleSurfaceEvent=" + isHandleSurfaceEvent + "}";
    }

    public static class Builder {
        private boolean isFaceCamera;
        private boolean autoFocus;
        private int minFrameRate = -1;
        private int maxFrameRate = -1;
        private Point previewSize;
        private boolean acceptSquare;
        private boolean handleSurfaceEvent;

        public Builder useFrontCamera() {
            isFaceCamera = true;
            return this;
        }

        public Builder useBackCamera() {
            isFaceCamera = false;
            return this;
        }

        public Builder setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public Builder setPreferPreviewFrameRate(int min, int max) {
            this.minFrameRate = min;
            this.maxFrameRate = max;
            return this;
        }

        public Builder setPreferPreviewSize(Point size, boolean acceptSquare) {
            this.previewSize = size;
            this.acceptSquare = acceptSquare;
            return this;
        }

        public Builder setHandleSurfaceEvent(boolean handle) {
            this.handleSurfaceEvent = handle;
            return this;
        }

        public RxCameraConfig build() {
            return new RxCameraConfig(this);
        }
    }
}
