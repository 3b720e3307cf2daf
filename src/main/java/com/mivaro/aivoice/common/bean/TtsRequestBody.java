package com.mivaro.aivoice.common.bean;

/**
 * The text to synthesize, sent once the task has started.
 */
public class TtsRequestBody {
    public String taskId;
    public String text;

    public String getTaskId() {
        return taskId;
    }

    public String getText() {
        return text;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
