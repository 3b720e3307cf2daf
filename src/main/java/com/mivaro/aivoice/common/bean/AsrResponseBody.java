/*
 * Holds one recognition reply: a status code and text, a task id, a message type, an end-of-data
 * flag and a list of recognized segments. Each AsrData segment gives its sentence text, begin
 * time, end time and duration as strings, plus a list of Word entries that have their own begin
 * and end times. Every field is public and starts at Java's default, 0 for ints and null for the
 * rest, and is filled through the setters or directly.
 */
package com.mivaro.aivoice.common.bean;

import java.util.ArrayList;

public class AsrResponseBody {
    public int isLast;//数据传输结束标志位：0/1
    public int statusCode;
    public String taskId;
    public String msgType;
    public String statusText;
    /**
     * Null until set. getData returns this same list and not a copy, so changes made through it
     * alter this object.
     */
    public ArrayList<AsrData> data;

    public ArrayList<AsrData> getData() {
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

    public void setData(ArrayList<AsrData> data) {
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

    /**
     * Static nested, so it can be created without an AsrResponseBody.
     */
    public static class AsrData {
        public String sentences;
        /**
         * Times and duration are kept as strings, so callers must parse them before doing
         * arithmetic.
         */
        public String beginTime;
        public String endTime;
        public String duration;
        /**
         * getWords and setWords share the list reference in the same way as data does.
         */
        public ArrayList<Word> words;

        /**
         * An inner, non-static class, so constructing a Word needs an enclosing AsrData instance,
         * unlike AsrData itself.
         */
        public class Word {
            public String word;
            public String beginTime;
            public String endTime;

            public String getBeginTime() {
                return beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getWord() {
                return word;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setWord(String word) {
                this.word = word;
            }
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getDuration() {
            return duration;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getSentences() {
            return sentences;
        }

        public ArrayList<Word> getWords() {
            return words;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setSentences(String sentences) {
            this.sentences = sentences;
        }

        public void setWords(ArrayList<Word> words) {
            this.words = words;
        }
    }
}
