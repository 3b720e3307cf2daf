package com.mivaro.mobile.epa.exchangerandomnum.connector;

/**
 * The payment account that a random-number exchange signed in, as the callers read it.
 */
public interface ExchangeRmdNumInterface {
    String getAccountNo();

    String getLogonId();

    String getUserName();

    String getUserIconURL();

    String getCustNo();

    String getIdNo();

    String getIdType();

    String getBindMobile();

    String getAccountBalance();

    String getAuthFlagSimple();

    String getSimplepwdStatus();

    void setSimplepwdStatus(String simplepwdStatus);

    boolean getSimplepwdLock();

    void setSimplepwdLock(boolean simplepwdLock);

    boolean getPayPwdStatus();

    String getHasPayPwd();

    String getIsNewUserArea();

    String getPlicFlag();

    boolean isUserInfoFull();

    boolean isAuthStatus();

    boolean isExistLoginPwd();

    boolean isAccountFreezeStatus();

    boolean isCompleteInfo();

    void setCompleteInfo(boolean completeInfo);

    boolean isExistRemainPIC();

    void setExistRemainPIC(boolean existRemainPIC);

    boolean isExistsAdvanced();

    String getLimitLoginStatus();
}
