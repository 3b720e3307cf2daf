package com.mivaro.mobile.epa.exchangerandomnum.model;

import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;

import org.json.JSONObject;

/**
 * The signed-in payment account. Each field is read from the key of the same name in the server's
 * account JSON; booleans accept true or "1"/"Y"/"T".
 */
public class AccountInfo implements ExchangeRmdNumInterface {
    public String accountNo = "";
    public String logonId = "";
    public String userName = "";
    public String userIconURL = "";
    public String custNo = "";
    public String idNo = "";
    public String idType = "";
    public String bindMobile = "";
    public String accountBalance = "";
    public String authFlagSimple = "";
    public String simplepwdStatus = "";
    public boolean simplepwdLock;
    public String hasPayPwd = "";
    /** Whether a payment password is set. */
    public boolean payPwdStatus;
    public String isNewUserArea = "";
    public String plicFlag = "";
    public boolean userInfoFull;
    public boolean authStatus;
    public boolean existLoginPwd;
    public boolean accountFreezeStatus;
    public boolean completeInfo;
    public boolean existRemainPIC;
    public boolean existsAdvanced;
    /** "0" when the account may only log in limited (wealth locked) until advanced auth is done. */
    public String limitLoginStatus = "";

    public AccountInfo() {
    }

    public AccountInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        accountNo = str(json, "accountNo");
        logonId = str(json, "logonId");
        userName = str(json, "userName");
        userIconURL = str(json, "userIconURL");
        custNo = str(json, "custNo");
        idNo = str(json, "idNo");
        idType = str(json, "idType");
        bindMobile = str(json, "bindMobile");
        accountBalance = str(json, "accountBalance");
        authFlagSimple = str(json, "authFlagSimple");
        simplepwdStatus = str(json, "simplepwdStatus");
        simplepwdLock = bool(json, "simplepwdLock");
        hasPayPwd = str(json, "hasPayPwd");
        payPwdStatus = bool(json, "payPwdStatus");
        isNewUserArea = str(json, "isNewUserArea");
        plicFlag = str(json, "plicFlag");
        userInfoFull = bool(json, "userInfoFull");
        authStatus = bool(json, "authStatus");
        existLoginPwd = bool(json, "existLoginPwd");
        accountFreezeStatus = bool(json, "accountFreezeStatus");
        completeInfo = bool(json, "completeInfo");
        existRemainPIC = bool(json, "existRemainPIC");
        existsAdvanced = bool(json, "existsAdvanced");
        limitLoginStatus = str(json, "limitLoginStatus");
    }

    private static String str(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    private static boolean bool(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = value == null ? "" : String.valueOf(value);
        return "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s);
    }

    @Override
    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    @Override
    public String getLogonId() {
        return logonId;
    }

    public void setLogonId(String logonId) {
        this.logonId = logonId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getUserIconURL() {
        return userIconURL;
    }

    public void setUserIconURL(String userIconURL) {
        this.userIconURL = userIconURL;
    }

    @Override
    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    @Override
    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    @Override
    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    @Override
    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    @Override
    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    @Override
    public String getAuthFlagSimple() {
        return authFlagSimple;
    }

    public void setAuthFlagSimple(String authFlagSimple) {
        this.authFlagSimple = authFlagSimple;
    }

    @Override
    public String getSimplepwdStatus() {
        return simplepwdStatus;
    }

    @Override
    public void setSimplepwdStatus(String simplepwdStatus) {
        this.simplepwdStatus = simplepwdStatus;
    }

    @Override
    public boolean getSimplepwdLock() {
        return simplepwdLock;
    }

    @Override
    public void setSimplepwdLock(boolean simplepwdLock) {
        this.simplepwdLock = simplepwdLock;
    }

    @Override
    public String getHasPayPwd() {
        return hasPayPwd;
    }

    public void setHasPayPwd(String hasPayPwd) {
        this.hasPayPwd = hasPayPwd;
    }

    @Override
    public String getIsNewUserArea() {
        return isNewUserArea;
    }

    public void setIsNewUserArea(String isNewUserArea) {
        this.isNewUserArea = isNewUserArea;
    }

    @Override
    public String getPlicFlag() {
        return plicFlag;
    }

    public void setPlicFlag(String plicFlag) {
        this.plicFlag = plicFlag;
    }

    @Override
    public boolean isUserInfoFull() {
        return userInfoFull;
    }

    public void setUserInfoFull(boolean userInfoFull) {
        this.userInfoFull = userInfoFull;
    }

    @Override
    public boolean isAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(boolean authStatus) {
        this.authStatus = authStatus;
    }

    @Override
    public boolean isExistLoginPwd() {
        return existLoginPwd;
    }

    public void setExistLoginPwd(boolean existLoginPwd) {
        this.existLoginPwd = existLoginPwd;
    }

    @Override
    public boolean isAccountFreezeStatus() {
        return accountFreezeStatus;
    }

    public void setAccountFreezeStatus(boolean accountFreezeStatus) {
        this.accountFreezeStatus = accountFreezeStatus;
    }

    @Override
    public boolean isCompleteInfo() {
        return completeInfo;
    }

    public void setCompleteInfo(boolean completeInfo) {
        this.completeInfo = completeInfo;
    }

    @Override
    public boolean isExistRemainPIC() {
        return existRemainPIC;
    }

    public void setExistRemainPIC(boolean existRemainPIC) {
        this.existRemainPIC = existRemainPIC;
    }

    @Override
    public boolean isExistsAdvanced() {
        return existsAdvanced;
    }

    public void setExistsAdvanced(boolean existsAdvanced) {
        this.existsAdvanced = existsAdvanced;
    }

    @Override
    public boolean getPayPwdStatus() {
        return payPwdStatus;
    }

    public void setPayPwdStatus(boolean payPwdStatus) {
        this.payPwdStatus = payPwdStatus;
    }

    @Override
    public String getLimitLoginStatus() {
        return limitLoginStatus;
    }

    public void setLimitLoginStatus(String limitLoginStatus) {
        this.limitLoginStatus = limitLoginStatus;
    }
}
