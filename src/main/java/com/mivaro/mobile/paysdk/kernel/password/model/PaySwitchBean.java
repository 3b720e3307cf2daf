/*
 * Holds payment switch settings as plain mutable fields with getters and setters and no parsing of
 * its own. Callers fill it through the setters. The keyboard constants give the string codes that
 * the field comments list for kbType and supportSecurityKeyboard. Only setEncryptAlgorithm alters
 * its input: it replaces an empty value with a default.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 支付配置信息
 */

public class PaySwitchBean  {
    /**
     * SUPPORTSAFE_KEYBOARD and NO_OEDER_KEYBOARD share the value "1", so a value alone does not
     * tell which setting it belongs to; compare each field only with its own pair of constants.
     */
    public static final String SUPPORTSAFE_KEYBOARD = "1"; // 支持安全键盘
    public static final String NO_SUPPORTSAFE_KEYBOARD = "0"; // 不支持安全键盘
    public static final String NO_OEDER_KEYBOARD = "1"; // 隐藏乱序键盘
    public static final String HAVE_OEDER_KEYBOARD = "2"; // 显示乱序键盘
    /**
     * The default "1" equals NO_OEDER_KEYBOARD, so until setKbType is called the out-of-order
     * keyboard counts as hidden.
     */
    private String kbType = "1"; // 1: 隐藏乱序键盘; 2: 显示乱序键盘， 默认 1
    /**
     * Has no default: it is null until set and matches neither keyboard constant.
     */
    private String supportSecurityKeyboard; // 0：不支持安全键盘; 1：支持安全键盘
    /**
     * Null until setConfigInfo is called.
     */
    private ArrayList<PermissionConfigInfo> configInfo;//管控信息
    private String cardFourMessagePag;
    private String signatureConfig; //签名配置
    /**
     * Like the other boolean switches here, it starts false until its setter is called.
     */
    private boolean stateSecretAlgorithm;
    private boolean symmetrySecretAlgorithm;
    private String encryptAlgorithm;
    private boolean permissionFlag;
    private boolean silenceFlag;
    private String suningPayLoadTips; //零钱加载提示信息
    private String singleClickPayLoadTips; //一键购加载提示信息
    private String singleClickPayCartoonTypeConfigs; //一键购加载动画
    private String enterCardNumPag;
    private String usbKeyPag;
    private String modifyCardPhonenumPag;
    private boolean shuMeiFlag; //风控开关

    /**
     * After construction every field is null or false except kbType, which is "1".
     */
    public PaySwitchBean() {

    }

    public String getCardFourMessagePag() {
        return cardFourMessagePag;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this bean.
     */
    public ArrayList<PermissionConfigInfo> getConfigInfo() {
        return configInfo;
    }

    /**
     * Null until setEncryptAlgorithm is called; from then on it is never null or empty.
     */
    public String getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    public String getEnterCardNumPag() {
        return enterCardNumPag;
    }

    public String getKbType() {
        return kbType;
    }

    public String getModifyCardPhonenumPag() {
        return modifyCardPhonenumPag;
    }

    public String getSignatureConfig() {
        return signatureConfig;
    }

    public String getSingleClickPayCartoonTypeConfigs() {
        return singleClickPayCartoonTypeConfigs;
    }

    public String getSingleClickPayLoadTips() {
        return singleClickPayLoadTips;
    }

    public String getSuningPayLoadTips() {
        return suningPayLoadTips;
    }

    public String getSupportSecurityKeyboard() {
        return supportSecurityKeyboard;
    }

    public String getUsbKeyPag() {
        return usbKeyPag;
    }

    public boolean isPermissionFlag() {
        return permissionFlag;
    }

    public boolean isShuMeiFlag() {
        return shuMeiFlag;
    }

    public boolean isSilenceFlag() {
        return silenceFlag;
    }

    public boolean isStateSecretAlgorithm() {
        return stateSecretAlgorithm;
    }

    public boolean isSymmetrySecretAlgorithm() {
        return symmetrySecretAlgorithm;
    }

    public void setCardFourMessagePag(String cardFourMessagePag) {
        this.cardFourMessagePag = cardFourMessagePag;
    }

    /**
     * Stores the caller's list by reference without copying it.
     */
    public void setConfigInfo(ArrayList<PermissionConfigInfo> configInfo) {
        this.configInfo = configInfo;
    }

    public void setEncryptAlgorithm(String encryptAlgorithm) {
        // Null and "" both become "MD5". For example, setEncryptAlgorithm("") makes
        // getEncryptAlgorithm return "MD5", while " " is not empty and is kept as it is.
        if(TextUtils.isEmpty(encryptAlgorithm))
            this.encryptAlgorithm = "MD5";
        else
            this.encryptAlgorithm = encryptAlgorithm;
    }

    public void setEnterCardNumPag(String enterCardNumPag) {
        this.enterCardNumPag = enterCardNumPag;
    }

    /**
     * Accepts any string, null included, without checking it against the keyboard constants, and
     * replaces the "1" default.
     */
    public void setKbType(String kbType) {
        this.kbType = kbType;
    }

    public void setModifyCardPhonenumPag(String modifyCardPhonenumPag) {
        this.modifyCardPhonenumPag = modifyCardPhonenumPag;
    }

    public void setPermissionFlag(boolean permissionFlag) {
        this.permissionFlag = permissionFlag;
    }

    public void setShuMeiFlag(boolean shuMeiFlag) {
        this.shuMeiFlag = shuMeiFlag;
    }

    public void setSignatureConfig(String signatureConfig) {
        this.signatureConfig = signatureConfig;
    }

    public void setSilenceFlag(boolean silenceFlag) {
        this.silenceFlag = silenceFlag;
    }

    public void setSingleClickPayCartoonTypeConfigs(String singleClickPayCartoonTypeConfigs) {
        this.singleClickPayCartoonTypeConfigs = singleClickPayCartoonTypeConfigs;
    }

    public void setSingleClickPayLoadTips(String singleClickPayLoadTips) {
        this.singleClickPayLoadTips = singleClickPayLoadTips;
    }

    public void setStateSecretAlgorithm(boolean stateSecretAlgorithm) {
        this.stateSecretAlgorithm = stateSecretAlgorithm;
    }

    public void setSuningPayLoadTips(String suningPayLoadTips) {
        this.suningPayLoadTips = suningPayLoadTips;
    }

    /**
     * Stored as given; nothing checks it against SUPPORTSAFE_KEYBOARD or NO_SUPPORTSAFE_KEYBOARD.
     */
    public void setSupportSecurityKeyboard(String supportSecurityKeyboard) {
        this.supportSecurityKeyboard = supportSecurityKeyboard;
    }

    public void setSymmetrySecretAlgorithm(boolean symmetrySecretAlgorithm) {
        this.symmetrySecretAlgorithm = symmetrySecretAlgorithm;
    }

    public void setUsbKeyPag(String usbKeyPag) {
        this.usbKeyPag = usbKeyPag;
    }

    /**
     * Includes only six fields; kbType, the keyboard support code, configInfo, the tips, the page
     * strings and the remaining flags are left out.
     */
    @NotNull
    @Override
    public String toString() {
        return  "signatureConfig: " + signatureConfig + ", stateSecretAlgorithm: " + stateSecretAlgorithm +
                ", symmetrySecretAlgorithm: "  + symmetrySecretAlgorithm + ", encryptAlgorithm: "+ encryptAlgorithm+
                ", permissionFlag: " + permissionFlag + ", singleClickPayCartoonTypeConfigs: " + singleClickPayCartoonTypeConfigs;
    }
}
