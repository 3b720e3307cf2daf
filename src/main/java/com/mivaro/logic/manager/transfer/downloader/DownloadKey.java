/*
 * Identifies a download so that DownloadManager can use it as a HashMap key to find, skip
 * duplicates of and cancel running tasks. The static factories wrap a file id, a URL or a calendar
 * attachment id in one of three KeyContent subclasses. The key's equals and hashCode just delegate
 * to that content. Two keys match only when their contents are the same subclass with the same
 * type number and equal fields.
 */
package com.mivaro.logic.manager.transfer.downloader;

import android.text.TextUtils;

import com.mivaro.imengine.http.util.HttpConstants;

/**
 * Key identifying a download task.
 */
public class DownloadKey {

    /**
     * Public and mutable; reassigning it after the key is stored in a HashMap changes its hash, so
     * later lookups of that entry miss.
     */
    public KeyContent mKeyContent;

    public static final DownloadKey generateByFileId(String fileId) {
        DownloadKey downloadKey = new DownloadKey();
        downloadKey.mKeyContent = new FileIdKeyContent(fileId);
        return downloadKey;
    }

    public static final DownloadKey generateByCalendarAttachmentId(int attachmentId) {
        DownloadKey downloadKey = new DownloadKey();
        // The URL is always the same constant, so two keys for the same attachment id are equal,
        // and a second start for that attachment is skipped while the first is in the map.
        downloadKey.mKeyContent = new AttachmentIdKeyContent(HttpConstants.URL_DOWNLOAD_CALENDAR_ATTACHMENT, attachmentId);
        return downloadKey;
    }

    public static final DownloadKey generateByUrl(String url) {
        DownloadKey downloadKey = new DownloadKey();
        downloadKey.mKeyContent = new UrlKeyContent(url);
        return downloadKey;
    }

    public static abstract class KeyContent {
        /**
         * Set by each subclass constructor: 1 for file id, 2 for URL, 3 for attachment. It is also
         * compared in equals and mixed into hashCode.
         */
        public int type;

        public KeyContent() {
        }
    }

    public static class FileIdKeyContent extends KeyContent {
        public String fileId;

        public FileIdKeyContent(String fileId) {
            this.type = 1;
            this.fileId = fileId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            FileIdKeyContent that = (FileIdKeyContent) o;

            if (type != that.type) {
                return false;
            }

            // TextUtils.equals treats two null ids as equal, so keys made from null file ids match
            // each other.
            return TextUtils.equals(fileId, that.fileId);
        }

        @Override
        public int hashCode() {
            // Example: a null fileId gives 0, then 31*0+1 = 1. Equal ids always give equal hashes,
            // which keeps hashCode consistent with equals.
            int result = fileId != null ? fileId.hashCode() : 0;
            result = 31 * result + type;
            return result;
        }

        @Override
        public String toString() {
            return "FileIdKeyContent{" +
                    "type=" + type +
                    ", fileId='" + fileId + '\'' +
                    '}';
        }
    }

    public static class UrlKeyContent extends KeyContent {
        public String url;

        public UrlKeyContent(String url) {
            this.type = 2;
            this.url = url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            UrlKeyContent that = (UrlKeyContent) o;

            if (type != that.type) {
                return false;
            }

            return TextUtils.equals(url, that.url);
        }

        @Override
        public int hashCode() {
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + type;
            return result;
        }

        @Override
        public String toString() {
            return "UrlKeyContent{" +
                    "type=" + type +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public static class AttachmentIdKeyContent extends KeyContent {
        public String url;
        public int attachmentId;

        public AttachmentIdKeyContent(String url, int attachmentId) {
            this.type = 3;
            this.url = url;
            this.attachmentId = attachmentId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AttachmentIdKeyContent that = (AttachmentIdKeyContent) o;

            if (type != that.type) {
                return false;
            }

            // Both the URL and the numeric id must match, so keys for different attachment ids
            // differ even when they share the URL.
            return TextUtils.equals(url, that.url) && attachmentId == that.attachmentId;
        }

        @Override
        public int hashCode() {
            // Folds in the url hash, then type, then id: with url hash h and id 7 the result is
            // (31*h+3)*31+7, computed with int overflow.
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + type;
            result = 31 * result + attachmentId;
            return result;
        }

        @Override
        public String toString() {
            return "AttachmentIdKeyContent{" +
                    "url='" + url + '\'' +
                    ", attachmentId=" + attachmentId +
                    '}';
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DownloadKey that = (DownloadKey) o;

        // Null content equals only null content; otherwise the content subclass decides, so keys
        // of different kinds never match.
        return mKeyContent != null ? mKeyContent.equals(that.mKeyContent) : that.mKeyContent
                == null;
    }

    @Override
    public int hashCode() {
        // Null content hashes to 0, consistent with equals treating two null contents as equal.
        return mKeyContent != null ? mKeyContent.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DownloadKey{" +
                "mKeyContent='" + mKeyContent + '\'' +
                '}';
    }
}
