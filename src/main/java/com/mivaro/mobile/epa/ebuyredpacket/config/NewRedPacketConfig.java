/*
 * Maps red-packet business codes to one of three icon names, using a table filled in the
 * constructor of a lazily created shared instance. It also keeps string constants for SMS keys,
 * exit and kickout intent actions and a password screen class name.
 */
package com.mivaro.mobile.epa.ebuyredpacket.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NewRedPacketConfig {

    public static final String KEY_SMS_PHONENO = "new_repkg_sms_phoneno";
    public static final String KEY_SMS_CONSUMNO = "new_repkg_sms_consumno";
    public static final String KEY_SMS_VERIFYID = "new_repkg_sms_verifyid";

    public static final String ICON_HONGBAO="hongbao";
    public static final String ICON_DUIHUAN="duihuan";
    public static final String ICON_ZHUANCHU="zhuanchu";
    public static final String INTENT_ACTION_EXIT = "com.mivaro.mobile.epa.intent.action.EXIT";
    public static final String INTENT_ACTION_EXIT_FROM_EPAPP = "com.mivaro.mobile.epa.intent.action.EXIT_EPAPP";
    public static final String PAY_PWD_CLASS_NAME = "com.mivaro.mobile.epa.ui.moreinfo.pwdManager.retrievePayPwd.PayPwdTransferActivity";
    public static final String INTENT_ACTION_KICKOUT_TOKEN_INFECTIVE = "INTENT_ACTION_KICKOUT_TOKEN_INFECTIVE";

    public static NewRedPacketConfig instance;
    public Map<String,String> iconTypeByCode;

    /**
     * Codes fall in three groups: nine map to ICON_HONGBAO, four to ICON_DUIHUAN and five to
     * ICON_ZHUANCHU. A code put twice would keep only its last icon.
     */
    public NewRedPacketConfig(){
        iconTypeByCode=new HashMap<>();
        iconTypeByCode.put("20",ICON_HONGBAO);
        iconTypeByCode.put("21",ICON_HONGBAO);
        iconTypeByCode.put("31",ICON_HONGBAO);
        iconTypeByCode.put("A04",ICON_HONGBAO);
        iconTypeByCode.put("A08",ICON_HONGBAO);
        iconTypeByCode.put("A09",ICON_HONGBAO);
        iconTypeByCode.put("A11",ICON_HONGBAO);
        iconTypeByCode.put("A16",ICON_HONGBAO);
        iconTypeByCode.put("A17",ICON_HONGBAO);

        iconTypeByCode.put("27",ICON_DUIHUAN);
        iconTypeByCode.put("28",ICON_DUIHUAN);
        iconTypeByCode.put("A14",ICON_DUIHUAN);
        iconTypeByCode.put("A20",ICON_DUIHUAN);

        iconTypeByCode.put("29", ICON_ZHUANCHU);
        iconTypeByCode.put("30", ICON_ZHUANCHU);
        iconTypeByCode.put("32", ICON_ZHUANCHU);
        iconTypeByCode.put("A15", ICON_ZHUANCHU);
        iconTypeByCode.put("A21", ICON_ZHUANCHU);

    }

    public static NewRedPacketConfig getInstance(){
        if (instance==null){
            instance=new NewRedPacketConfig();
        }
        return instance;
    }

    /**
     * A null or empty code returns an empty string, but a code missing from the table returns
     * null, so callers can see two different no-icon values. For example, "A14" gives ICON_DUIHUAN
     * and "99" gives null.
     */
    public String getIconTypeByCode(String code){
        if (!TextUtils.isEmpty(code)){
            return iconTypeByCode.get(code);
        }
        return "";
    }
}
