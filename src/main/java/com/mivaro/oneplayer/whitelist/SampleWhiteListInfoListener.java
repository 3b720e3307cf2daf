/*
 * Implements IWhiteListInfoListener with every getter returning null or false. Given to
 * WhiteListManager, it supplies a null URL to needUploadLogs, and it makes uploadFeedBack send
 * null strings and false flags.
 */
package com.mivaro.oneplayer.whitelist;

public class SampleWhiteListInfoListener implements IWhiteListInfoListener {
    @Override
    public String getPfkw() {
        return null;
    }

    @Override
    public String getAccount() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public boolean getVip() {
        return false;
    }

    @Override
    public boolean getAllowMeasureSpeed() {
        return false;
    }

    @Override
    public String getMeasureSpeedCause() {
        return null;
    }

    @Override
    public String getError() {
        return null;
    }

    @Override
    public String getMsg() {
        return null;
    }

    @Override
    public String getURL() {
        return null;
    }
}
