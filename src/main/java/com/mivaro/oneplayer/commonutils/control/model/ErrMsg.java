/*
 * Describes one playback error. It holds a status code (what), a more detailed code (extra), a
 * source and a text message, and it defines named constants for error kinds. toString prints every
 * field, with the message in single quotes.
 */
package com.mivaro.oneplayer.commonutils.control.model;

public class ErrMsg {
    /**
     * ERR_NO is 0, the same as the int default, so a no-argument ErrMsg has what, extra and source
     * all equal to it.
     */
    public static final int ERR_NO = 0;
    public static final int ERR_STREAMING = 1;
    public static final int ERR_PLAYER = 2;
    public static final int P2P_ERROR = 3;
    public static final int ERR_BOX_PLAY = 4;
    public static final int ERR_PLAYER_SDK = 5;//player sdk 内部错误

    /**
     * 错误状态码
     */
    public int what;
    /**
     * 更详细的错误信息码
     */
    public int extra;
    /**
     * 错误来源
     */
    public int source;
    /**
     * 错误文本信息
     */
    public String errMsg;


    public ErrMsg() {
    }

    /**
     * Fills all four fields in one call; the message may be null, and toString then prints 'null'.
     */
    public ErrMsg(int what, int extra, int source, String errMsg) {
        this.what = what;
        this.extra = extra;
        this.source = source;
        this.errMsg = errMsg;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "ErrMsg{" +
                "what=" + what +
                ", extra=" + extra +
                ", source=" + source +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
