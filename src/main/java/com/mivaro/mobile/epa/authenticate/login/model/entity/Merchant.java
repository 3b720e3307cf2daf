/*
 * Holds bound-account content that JsonUtils.parseMerchant builds from a reply's responseData.
 * Every field is a public String except info, which is a JSON object. The flag fields are strings,
 * not booleans, so callers compare them as text.
 */
package com.mivaro.mobile.epa.authenticate.login.model.entity;

import org.json.JSONObject;

//绑定账户内容
public class Merchant {

    public String idNo;
    public String idType;
    public String name;
    public String bindMobile;
    public String userNo;
    public JSONObject info;

    public String userIconURL;
    public String registerTime;
    public String province;
    public String city;
    public String district;
    public String address;
    public String isCompleteInfo;
    public String custNo;
    public String occupation;
    public String userType;
    public String plicFlag;
    public String alias;
    public String aliasType;

    public String accountNo;
    public String isExistLoginPwd;
    public String isUserInfoFull;
    public String simplepwdLock;
    public String simplepwdStatus;
    public String isExsitRemainPIC;
    public String isExistsAdvanced;
    public String isComplete;
    public String authFlag;
}
