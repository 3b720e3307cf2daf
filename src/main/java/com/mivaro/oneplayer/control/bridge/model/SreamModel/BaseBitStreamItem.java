/*
 * Base description of one bit stream entry: a resource id, an integer format type and its display
 * name, kept as public fields with short-named accessors.
 */
package com.mivaro.oneplayer.control.bridge.model.SreamModel;

/**
 * 码流包项封装
 */

public class BaseBitStreamItem {

    /**
     * 合格址服务目前返回参数）
     */
    public String resourceId;


    /**
     *格式
     */
    public int formatType;

    /**
     * 格式名称
     */
    public String formatTypeName;

    /**
     * getFt/getFtn/getRid and their setters map, in that order, to formatType, formatTypeName and
     * resourceId.
     */
    public int getFt() {
        return formatType;
    }

    public String getFtn() {
        return formatTypeName;
    }

    public String getRid() {
        return resourceId;
    }

    public void setFt(int formatType) {
        this.formatType = formatType;
    }

    public void setFtn(String formatTypeName) {
        this.formatTypeName = formatTypeName;
    }

    public void setRid(String resourceId) {
        this.resourceId = resourceId;
    }
}
