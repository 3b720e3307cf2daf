package com.mivaro.oneplayer.whitelist;

/** Host facts for white-listed users whose logs and feedback are uploaded automatically. */
public interface IWhiteListInfoListener {
    String getAccount();

    boolean getAllowMeasureSpeed();

    String getError();

    String getMeasureSpeedCause();

    String getMsg();

    String getPfkw();

    String getURL();

    String getUserName();

    boolean getVip();
}
