/*
 * Extends the base reply with a name, ID number, bank card, the card's reserved phone and an isLc
 * flag. The getters return an empty string for any field never set, and clear blanks the four
 * strings.
 */
package com.mivaro.mobile.epa.primaryrealname.net;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameResponse extends BaseResponse {
    public String name;//真实姓名
    public String idNo;// 证件号码
    public String bankcardId;//银行卡
    public String bankcardMobile;//预留手机号

    public RealNameResponse(JSONObject src) {
        super(src);
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public boolean lcFlag;

    @Override
    public void parse(JSONObject src) throws JSONException {
        super.parse(src);

        if (src.has("isLc")) {
            // Only the text true, in any letter case, sets the flag. Any other value sets it
            // false, and an absent key leaves it unchanged.
            lcFlag = "true".equalsIgnoreCase(src.getString("isLc"));
        }

        if (src.has("name")) {
            name = src.getString("name");
        }

        if (src.has("idNo")) {
            idNo = src.getString("idNo");
        }

        if (src.has("bankcardId")) {
            bankcardId = src.getString("bankcardId");
        }

        if (src.has("bankcardMobile")) {
            bankcardMobile = src.getString("bankcardMobile");
        }
    }

    public void setLcFlag(boolean lcFlag) {
        this.lcFlag = lcFlag;
    }

	public String getIdNo() {
		return idNo == null ? "" : idNo;
	}

    public String getBankcardId() {
        return bankcardId == null ? "" : bankcardId;
    }

    public String getBankcardMobile() {
        return bankcardMobile == null ? "" : bankcardMobile;
    }

    /**
     * clear does not touch lcFlag, which keeps its last value.
     */
    public void clear() {
        name = "";
        idNo = "";
        bankcardId = "";
        bankcardMobile = "";
    }

}
