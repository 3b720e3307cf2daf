/*
 * Holds the bookkeeping for one preloaded ad material: source URL, priority, local file name and
 * size, a date stamp and a download state. All fields are public and also have plain getters and
 * setters. The class implements Serializable and has a fixed serialVersionUID, so stored instances
 * keep deserializing while that value stays the same. toString builds a JSON-like text of every
 * field for logging.
 */
package com.mivaro.oneplayer.ad.common.vast.model;

import java.io.Serializable;

public class PreloadAdInfo implements Serializable{
    /**
     * Java compares this value when deserializing; changing it makes previously serialized
     * instances fail to load.
     */
    public static final long serialVersionUID = 17050573L;
    public String materialUrl;
    public int priority;
    public String fileName;
    public long fileSize;
    public long date;
    public  int downloadState;

    public long getDate() {
        return date;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public int getPriority() {
        return priority;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString()
    {
        // The string fields are wrapped in double quotes as they stand, so a null materialUrl
        // prints as "null" inside quotes, while numeric fields are printed bare.
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("\"materialUrl\":\"").append(materialUrl).append("\",")
                .append("\"priority\":").append(priority).append(",")
                .append("\"fileName\":\"").append(fileName).append("\",")
                .append("\"fileSize\":").append(fileSize).append(",")
                .append("\"date\":").append(date).append(",")
                .append("\"downloadState\":").append(downloadState)
                .append("}");
        return builder.toString();
    }
}
