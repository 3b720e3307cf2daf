package com.mivaro.snmessenger.filemanager;

import java.io.Serializable;

/**
 * A file shared from the cloud disk in a chat: the fields of a message's cloudfile body.
 */
public class SNCloudFileInfo implements Serializable {

    private String fileId;
    private String sender;
    private String receiver;
    private String fileName;
    private long fileSize;
    private long timeStamp;

    public SNCloudFileInfo() {
    }

    public SNCloudFileInfo(String fileId, String sender, String receiver, String fileName, long fileSize, long timeStamp) {
        this.fileId = fileId;
        this.sender = sender;
        this.receiver = receiver;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.timeStamp = timeStamp;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
