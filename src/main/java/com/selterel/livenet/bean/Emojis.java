/*
 * Plain serializable holder for one emoji. All three fields are public, so the getters and setters
 * are optional ways to reach them.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;

/**
 * 表情对象
 */

public class Emojis implements Serializable {
    public String id;//表情id
    /**
     * Stays 0 when it is never set.
     */
    public int minVip;//最低vip等级
    public String resUrl;//图片路径

    public String getId() {
        return id;
    }

    public int getMinVip() {
        return minVip;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinVip(int minVip) {
        this.minVip = minVip;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

}
