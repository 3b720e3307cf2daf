package com.zalnera.unionsdk.bean;

import com.zalnera.videoplayer.bean.BoxPlay2;

/** A requested quality switch: the stream's serial number and the target quality. */
public class ChangeFtInfo {
    public long serialNum;
    public BoxPlay2.Resolution item;

    public ChangeFtInfo(long serialNum, BoxPlay2.Resolution item) {
        this.serialNum = serialNum;
        this.item = item;
    }
}
