/*
 * Base container for stream data: a live flag plus a list of bit stream items, which subclasses
 * extend with more fields.
 */
package com.mivaro.oneplayer.control.bridge.model.SreamModel;

import java.util.ArrayList;

/**
 * 所有流数据的基类
 */

public class BaseStreamData {
    /**
     * 是否是直播
     */
    public boolean live;

    /**
     * 码流包数据列表（通过码流包数据获取具体码流包列表）
     */
    public ArrayList<BaseBitStreamItem> bitList;

    public ArrayList<BaseBitStreamItem> getBitList() {
        return bitList;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * Stores the caller's list as given; getBitList returns null until this is called.
     */
    public void setBitList(ArrayList<BaseBitStreamItem> bitList) {
        this.bitList = bitList;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
