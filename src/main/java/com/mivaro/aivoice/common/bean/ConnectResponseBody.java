/*
 * Holds the reply to a connection request: message type, status code, task id and status text.
 * These are the same four fields AsrResponseBody has, without its data list or end-of-data flag.
 */
package com.mivaro.aivoice.common.bean;

public class ConnectResponseBody {
    public String msgType;
    public int statusCode;
    public String taskId;
    public String statusText;

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getMsgType() {
        return msgType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
