package com.mivaro.aivoice.common.bean;

/**
 * One audio message of a recognition task: data is Base64 audio, index 1 marks an audio chunk and
 * 2 the final message (with empty data).
 */
public class AsrRequestBody {
    public String taskId;
    public String data;
    public int index;

    public String getTaskId() {
        return taskId;
    }

    public String getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
