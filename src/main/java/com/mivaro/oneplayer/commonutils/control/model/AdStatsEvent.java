/*
 * Carries the identifiers attached to one ad statistics event: vvid, aid, errorCode and posId, all
 * held as strings, with plain accessors.
 */
package com.mivaro.oneplayer.commonutils.control.model;

public class AdStatsEvent {

    public String vvid;
    public String aid;
    public String errorCode;
    public String posId;

    /**
     * Every field starts null until its setter is called.
     */
    public AdStatsEvent() {

    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String mErrorCode) {
        this.errorCode = mErrorCode;
    }

    public String getVvid() {
        return vvid;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }
}
