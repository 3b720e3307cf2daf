/*
 * Holds one synthesis reply: status code and text, task id, message type, an end-of-data flag and
 * one chunk of audio as a Base64 string. The fields are public, start at 0 or null, and are read
 * and written through plain accessors.
 */
package com.mivaro.aivoice.common.bean;

public class TtsResponseBody {
    public int isLast;//数据传输结束标志位：0/1
    public String msgType;
    public String data; //B64编码音频数据。
    public String taskId;
    public String statusText;
    public int statusCode;

    /**
     * Returns the Base64 text unchanged; decoding it to bytes is left to the caller.
     */
    public String getData() {
        return data;
    }

    public int getIsLast() {
        return isLast;
    }

    public String getMsgType() {
        return msgType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
