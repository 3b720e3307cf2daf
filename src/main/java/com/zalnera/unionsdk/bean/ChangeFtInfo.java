package com.zalnera.unionsdk.bean;

import com.zalnera.videoplayer.bean.BoxPlay;

/** A requested quality switch: the stream's serial number and the target quality. */
public class ChangeFtInfo {
    public long serialNum;
    public BoxPlay.Resolution item;

    public ChangeFtInfo(long serialNum, BoxPlay.Resolution item) {
        this.serialNum = serialNum;
        this.item = item;
    }
}
