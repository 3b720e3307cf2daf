/*
 * Two plain event value classes, one describing a download and one an upload. Each carries the
 * transfer key, a numeric event type, the transfer's data entity and an opaque callback object.
 * Fields are set in the constructor and read through getters, and eventType is not checked against
 * the constants.
 */
package com.mivaro.logic.manager.transfer;

import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;

public class FileTransferEvent {

    public static class DownloadEvent {

        /**
         * Codes 1 to 5, with the same values as in UploadEvent, so a code means the same phase in
         * either class. Numeric order is start, cancelled, loading, success, failure, not the
         * order in which a transfer runs.
         */
        public static final int EVENT_TYPE_CANCELLED = 2;
        public static final int EVENT_TYPE_FAILURE = 5;
        public static final int EVENT_TYPE_LOADING = 3;
        public static final int EVENT_TYPE_START = 1;
        public static final int EVENT_TYPE_SUCCESS = 4;

        public DownloadDataEntity downloadEntity;
        public int eventType;
        public DownloadKey downloadKey;
        /**
         * Passed through untouched; it is typed Object, so receivers must know its type to use it.
         */
        public Object callbackObj;

        public DownloadEvent(DownloadKey downloadKey, int eventType,
                DownloadDataEntity downloadEntity, Object callbackObj) {
            this.downloadKey = downloadKey;
            this.eventType = eventType;
            this.downloadEntity = downloadEntity;
            this.callbackObj = callbackObj;
        }

        public Object getCallbackObj() {
            return callbackObj;
        }


        public DownloadDataEntity getEntity() {
            return downloadEntity;
        }

        public int getEventType() {
            return eventType;
        }

        public DownloadKey getKey() {
            return downloadKey;
        }

        /**
         * Labels use m-prefixed names that differ from the field names.
         */
        @Override
        public String toString() {
            return "DownloadEvent{" +
                    "mKey=" + downloadKey +
                    ", mEventType=" + eventType +
                    ", mEntity=" + downloadEntity +
                    ", mCallbackObj=" + callbackObj +
                    '}';
        }
    }

    public static class UploadEvent {

        public static final int EVENT_TYPE_CANCELLED = 2;
        public static final int EVENT_TYPE_FAILURE = 5;
        public static final int EVENT_TYPE_LOADING = 3;
        public static final int EVENT_TYPE_START = 1;
        public static final int EVENT_TYPE_SUCCESS = 4;

        public UploadDataEntity uploadEntity;
        public int eventType;
        public UploadKey uploadKey;
        /**
         * Passed through untouched, as in DownloadEvent.
         */
        public Object callbackObj;

        public UploadEvent(UploadKey uploadKey, int eventType, UploadDataEntity uploadEntity, Object callbackObj) {
            this.uploadKey = uploadKey;
            this.eventType = eventType;
            this.uploadEntity = uploadEntity;
            this.callbackObj = callbackObj;
        }

        public Object getCallbackObj() {
            return callbackObj;
        }

        public int getEventType() {
            return eventType;
        }

        public UploadKey getKey() {
            return uploadKey;
        }

        /**
         * Named differently from DownloadEvent.getEntity, though it returns the matching field.
         */
        public UploadDataEntity getTransferDataEntity() {
            return uploadEntity;
        }

        @Override
        public String toString() {
            return "UploadEvent{" +
                    "mKey=" + uploadKey +
                    ", mEventType=" + eventType +
                    ", mEntity=" + uploadEntity +
                    ", mCallbackObj=" + callbackObj +
                    '}';
        }
    }
}
