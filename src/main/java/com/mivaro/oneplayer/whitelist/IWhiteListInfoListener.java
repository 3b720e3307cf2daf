package com.mivaro.oneplayer.whitelist;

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
