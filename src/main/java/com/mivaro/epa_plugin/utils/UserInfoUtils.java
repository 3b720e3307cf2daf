/*
 * A static facade over the user record returned by ExchangeRmdNumUtil.getUser(). Getters read its
 * fields, most turning null into "", and setters write straight into it; clearUser delegates to
 * ExchangeRmdNumUtil.clearUser. A few methods derive flags from those fields. Three mask helpers
 * hide parts of a login id, an id number or a name for display.
 */
package com.mivaro.epa_plugin.utils;

import android.text.TextUtils;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;

public class UserInfoUtils {

    public static String getAccountNo2(){
        // Each getter calls getUser() again. A null field becomes "", so callers can use equals or
        // isEmpty without a null check.
        if (ExchangeRmdNumUtil.getUser().getAccountNo() !=null){
            return ExchangeRmdNumUtil.getUser().getAccountNo();
        }else{
            return "";
        }
    }

    public static String getAuthFlagSimple2(){
        if (ExchangeRmdNumUtil.getUser().getAuthFlagSimple() !=null){
            return ExchangeRmdNumUtil.getUser().getAuthFlagSimple();
        }else{
            return "";
        }
    }

    public static boolean isUserInfoFull2(){
        return ExchangeRmdNumUtil.getUser().isUserInfoFull();
    }

    public static boolean isSimpleAuthed() {
        // True for any non-empty flag other than "01". So "02" and "03" count as authed, and a
        // missing flag does not.
        return !TextUtils.isEmpty(getAuthFlagSimple2()) && !"01".equals(getAuthFlagSimple2());
    }

    public static String getCustNo2(){
        if (ExchangeRmdNumUtil.getUser().getCustNo()!=null){
            return ExchangeRmdNumUtil.getUser().getCustNo();
        }else{
            return "";
        }
    }

    public static String getLogonId2(){
        if (ExchangeRmdNumUtil.getUser().getLogonId()!=null){
            return ExchangeRmdNumUtil.getUser().getLogonId();
        }else{
            return "";
        }
    }

    public static boolean hasLogonId(){
        return !TextUtils.isEmpty(getLogonId2());
    }

    public static String getMaskedLogonId(){
        return maskLogonId(getLogonId2());
    }

    public static void clearUser(){
        ExchangeRmdNumUtil.clearUser();
    }

    public static String getAccountBalance2(){
        return ExchangeRmdNumUtil.getUser().getAccountBalance() == null ? "" : ExchangeRmdNumUtil.getUser().getAccountBalance();
    }

    public static boolean isSimplePwdOn() {
        return "1".equals(ExchangeRmdNumUtil.getUser().getSimplepwdStatus());
    }

    public static boolean isPayPwdStatusValid() {
        // Has a side effect: an empty pay-password flag is first written back as "0". The result
        // is false only when simplepwdStatus is "-1" and hasPayPwd is "0"; any other pair counts
        // as valid.
        if (TextUtils.isEmpty(getHasPayPwd2())) {
            setHasPayPwd2("0");
        }
        return !("-1".equals(getSimplepwdStatus2()) && "0".equals(getHasPayPwd2()));
    }

    public static String getBindMobile2(){
        // Unlike the other getters here, this returns the stored value without converting null to
        // "".
        return ExchangeRmdNumUtil.getUser().getBindMobile();
    }

    public static String getIdType2(){
        return ExchangeRmdNumUtil.getUser().getIdType() == null ? "" : ExchangeRmdNumUtil.getUser().getIdType();
    }

    public static String getIdNo2(){
        return ExchangeRmdNumUtil.getUser().getIdNo() == null ? "" : ExchangeRmdNumUtil.getUser().getIdNo();
    }

    public static String getSimplepwdStatus2(){
        return ExchangeRmdNumUtil.getUser().getSimplepwdStatus() == null ?  "" : ExchangeRmdNumUtil.getUser().getSimplepwdStatus();
    }

    public static String getUserIconURL2(){
        return ExchangeRmdNumUtil.getUser().getUserIconURL() == null ? ""  : ExchangeRmdNumUtil.getUser().getUserIconURL();
    }

    public static String getUserName2(){
        return ExchangeRmdNumUtil.getUser().getUserName() == null ? "" : ExchangeRmdNumUtil.getUser().getUserName();
    }

    /**
     * For flag "02", this decides whether ScanFlowHelper shows the pending advanced page or asks
     * for the pay password.
     */
    public static boolean isExistsAdvanced2(){
        return ExchangeRmdNumUtil.getUser().isExistsAdvanced();
    }

    public static String getHasPayPwd2(){
        return ExchangeRmdNumUtil.getUser().getHasPayPwd() == null ? "" : ExchangeRmdNumUtil.getUser().getHasPayPwd();
    }
    public static boolean isNewUserArea() {
        // Only the exact string "true" counts; "TRUE", an empty value or null give false.
        return !TextUtils.isEmpty(ExchangeRmdNumUtil.getUser().getIsNewUserArea())
                && ExchangeRmdNumUtil.getUser().getIsNewUserArea().equals("true");
    }

    public static boolean isGuest() {
        // Guest ids are recognised only by the "guest" prefix.
        return !TextUtils.isEmpty(getLogonId2()) && getLogonId2().startsWith("guest");
    }

    //隐藏用户名
    public static String maskLogonId(String logonId) {
        if (TextUtils.isEmpty(logonId)) {
            return "";
        }
        StringBuffer dest = new StringBuffer();
        if(logonId.contains("@")){
            String mobile = logonId.substring(0,logonId.indexOf('@'));
            if(mobile.length() == 1){
                dest.append(mobile);
                dest.append(mobile);
                dest.append("***");
                dest.append(mobile);
                dest.append(logonId.substring(logonId.indexOf('@')));
            }else if(mobile.length() == 2){
                dest.append(mobile.charAt(0));
                dest.append(mobile.charAt(1));
                dest.append("***");
                dest.append(mobile.charAt(1));
                dest.append(logonId.substring(logonId.indexOf('@')));
            }else{
                dest.append(mobile.charAt(0));
                dest.append(mobile.charAt(1));
                dest.append("***");
                dest.append(mobile.charAt(mobile.length()-1));
                dest.append(logonId.substring(logonId.indexOf('@')));
            }

        }else if(logonId.startsWith("guest")){
            dest.append("guest");
            dest.append("***");
            dest.append(logonId.substring(logonId.length()-4));
        }else {
            // Any other id keeps its first three and last two characters around six stars, so
            // "13812345678" gives "138******78". The star count is fixed, so the length is not
            // preserved.
            dest.append(logonId.substring(0, 3));
            dest.append("******");
            dest.append(logonId.substring(logonId.length() - 2));
        }
        return dest.toString();
    }

    public static void setAccountBalance2(String accountBalance){
        ExchangeRmdNumUtil.getUser().setAccountBalance(accountBalance);
    }

    public static void setIdType2(String idType){
        ExchangeRmdNumUtil.getUser().setIdType(idType);
    }


    public static void setUserName2(String userName){
        ExchangeRmdNumUtil.getUser().setUserName(userName);
    }

    public static void setAuthFlagSimple2(String authFlag){
        ExchangeRmdNumUtil.getUser().setAuthFlagSimple(authFlag);
    }

    public static void setHasPayPwd2(String hasPayPwd){
        ExchangeRmdNumUtil.getUser().setHasPayPwd(hasPayPwd);
    }

    public static String maskIdNo(String idNo) {
        StringBuffer dest = new StringBuffer();
        // At fifteen characters or more, three are kept at each end and the rest are starred,
        // preserving the length. An 18-character number gives 3 + 12 + 3.
        if (!TextUtils.isEmpty(idNo) && idNo.length()>=15) {
            dest.append(idNo.substring(0,3));
            for(int i=6;i<idNo.length();i++){
                dest.append("*");
            }
            dest.append(idNo.substring(idNo.length()-3));
        }else if(!TextUtils.isEmpty(idNo)&& idNo.length()>=6){

            // From six to fourteen characters, one is kept at each end, so "1234567" gives
            // "1*****7". Non-empty values under six characters, and "", come back unchanged.
            dest.append(idNo.substring(0,1));
            for(int i=2;i<idNo.length();i++){
                dest.append("*");
            }
            dest.append(idNo.substring(idNo.length()-1));
        }else{
            dest.append(idNo);
        }
        return dest.toString();
    }

    public static String maskName(String name) {
        StringBuffer dest = new StringBuffer();
        if (!TextUtils.isEmpty(name)) {
            // The first character is tested with TextCheckUtils.isMatch(…, 1, 2). On a match,
            // names longer than three keep two characters and shorter ones keep one, so a
            // four-character name gives its first two plus "**".
            if (TextCheckUtils.isMatch(name.substring(0, 1), 1, 2)) {
                dest.append(name.substring(0, name.length() > 3 ? 2 : 1));
                for (int i = (name.length() > 3 ? 2 : 1); i < name.length(); i++) {
                    dest.append("*");
                }
            } else {
                // Names that do not match keep one character up to length 3 ("abc" gives "a**")
                // and three above that ("abcde" gives "abc**"). Every masked result has the
                // input's length, and empty input gives "".
                if (name.length() <= 3) {
                    dest.append(name.substring(0, 1));
                    for (int i = 1; i < name.length(); i++) {
                        dest.append("*");
                    }
                } else {
                    dest.append(name.substring(0, 3));
                    for (int i = 3; i < name.length(); i++) {
                        dest.append("*");
                    }
                }
            }
        }
        return dest.toString();
    }

    public static void setSimplepwdStatus2(String simplepwdStatus){
        ExchangeRmdNumUtil.getUser().setSimplepwdStatus(simplepwdStatus);
    }

    public static void setIdNo2(String idNo){
        ExchangeRmdNumUtil.getUser().setIdNo(idNo);
    }

    public static void setSimplepwdLock2(Boolean simplepwdLock){
        ExchangeRmdNumUtil.getUser().setSimplepwdLock(simplepwdLock);
    }

    public static void setExistsAdvanced2(boolean isExistsAdvanced){
        ExchangeRmdNumUtil.getUser().setExistsAdvanced(isExistsAdvanced);
    }
}
