/*
 * Plain mutable holder for one playback error: two integer error codes, a source value and a
 * message text. Each is reachable through its public field or through a matching getter and
 * setter.
 */
package com.mivaro.oneplayer.control.bridge.model;

/**
 * 错误信息封装
 */

public class ErrorMsg {

    /**
     * mp.OnErrorListener what对应错误码，IMediaPlayer.MEDIA_ERROR_
     */
    public int what;

    /**
     * mp.OnErrorListener extra对应错误码
     */
    public int extra;

    /**
     * 来源 break中断还是完整播放
     */
    public int source;



    /**
     * 错误码信息
     */
    public String errMsg;

    /**
     * The getters and setters only read and write the public fields, so both ways see the same
     * value. Nothing is validated, and the fields stay 0 or null until set.
     */
    public String getErrMsg() {
        return errMsg;
    }

    public int getExtra() {
        return extra;
    }

    public int getSource() {
        return source;
    }

    public int getWhat() {
        return what;
    }

    public void setErrMsg(String errMsg) {

        this.errMsg = errMsg;
    }


    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
