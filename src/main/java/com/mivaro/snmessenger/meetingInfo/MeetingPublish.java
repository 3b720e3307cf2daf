package com.mivaro.snmessenger.meetingInfo;

import java.io.Serializable;

/**
 * One topic published in a meeting room: its id, title, text, writer and last update time (ms).
 */
public class MeetingPublish implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nid;
    private String pbTitle;
    private String pbContent;
    private String pbWriter;
    private long time;

    public MeetingPublish() {
    }

    public MeetingPublish(String nid, String pbTitle, String pbContent, String pbWriter, long time) {
        this.nid = nid;
        this.pbTitle = pbTitle;
        this.pbContent = pbContent;
        this.pbWriter = pbWriter;
        this.time = time;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getPbTitle() {
        return pbTitle;
    }

    public void setPbTitle(String pbTitle) {
        this.pbTitle = pbTitle;
    }

    public String getPbContent() {
        return pbContent;
    }

    public void setPbContent(String pbContent) {
        this.pbContent = pbContent;
    }

    public String getPbWriter() {
        return pbWriter;
    }

    public void setPbWriter(String pbWriter) {
        this.pbWriter = pbWriter;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
