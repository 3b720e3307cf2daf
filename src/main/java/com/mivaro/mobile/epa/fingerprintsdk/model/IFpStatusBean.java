package com.mivaro.mobile.epa.fingerprintsdk.model;

/**
 * The fingerprint pay status of this device: the main switch, whether fingerprint pay is open
 * here, its token, and when it last changed.
 */
public interface IFpStatusBean {

    String getFtrSwitchStatus();

    String getIsOpen();

    String getToken();

    String getLastUpdateTime();

    String getResponseCode();
}
