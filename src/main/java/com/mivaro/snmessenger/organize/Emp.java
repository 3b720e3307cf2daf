package com.mivaro.snmessenger.organize;

import android.text.TextUtils;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.OnlineStatus;

import org.json.JSONObject;

/**
 * One employee of a department, as the organisation query and locate replies list them:
 * "userId" (kept as the bare name), "nickName", "orgName", "orgId", "duty", "mobile", "sign" and
 * the portrait "photoName". The online state is the one the presence cache holds for the user now.
 */
public class Emp {

    private String uid;
    private String name;
    private String deptName;
    private String orgId;
    private String duty;
    private String mobile;
    private String sign;
    private String photoName;

    public static Emp format2Emp(JSONObject jo) {
        Emp emp = new Emp();
        String uid = jo.optString("userId", null);
        emp.uid = TextUtils.isEmpty(uid) ? uid : ProtocolUtils.parseName(uid);
        emp.name = jo.optString("nickName", null);
        emp.deptName = jo.optString("orgName", null);
        emp.orgId = jo.optString("orgId", null);
        emp.duty = jo.optString("duty", null);
        emp.mobile = jo.optString("mobile", null);
        emp.sign = jo.optString("sign", null);
        emp.photoName = jo.optString("photoName", null);
        return emp;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getDuty() {
        return duty;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSign() {
        return sign;
    }

    public String getPhotoName() {
        return photoName;
    }

    /** The user's presence now; offline when the cache knows nothing of them. */
    public OnlineStatus getOnlineStatus() {
        int status = ContactStatus.getOnlineStatus(uid);
        OnlineStatus[] values = OnlineStatus.values();
        return status >= 0 && status < values.length ? values[status] : OnlineStatus.OFFLINE;
    }
}
