/*
 * Carries an administrator permission response: a result code, an admin type number and a JSON
 * object of permission details, made Parcelable so it can cross component boundaries. A JSONObject
 * cannot go into a Parcel directly, so writeToParcel stores its string form and the Parcel
 * constructor parses that string into a new JSONObject. Both sides handle the superclass first,
 * then code, adminType and the JSON string, and this order must stay identical.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室管理员的详细权限信息接口响应实体
 *
 */

public class GetAdminAuthInfoEntity extends HttpEntity {

    public int code;// 0 请求处理成功，其他请求处理失败

    public int adminType;// 管理员编号 1 超级管理员 2 services&it管理员 3 HR管理员 4 财务管理员

    public JSONObject authsJson;// 当前管理员的详细权限信息

    public int getAdminType() {
        return adminType;
    }

    public JSONObject getAuthsJson() {
        return authsJson;
    }

    public int getCode() {
        return code;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    public void setAuthsJson(JSONObject authsJson) {
        this.authsJson = authsJson;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "GetAdminAuthInfoEntity{" +
            "mCode=" + code +
            ", mAdminType=" + adminType +
            ", mAuthsJson=" + authsJson +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeInt(adminType);
        // A null authsJson is stored as a null string, which the reader checks before it tries to
        // parse anything.
        dest.writeString(authsJson != null ? authsJson.toString() : null);
    }

    public static final Creator<GetAdminAuthInfoEntity> CREATOR = new Creator<GetAdminAuthInfoEntity>() {
        @Override
        public GetAdminAuthInfoEntity createFromParcel(Parcel source) {
            return new GetAdminAuthInfoEntity(source);
        }

        @Override
        public GetAdminAuthInfoEntity[] newArray(int size) {
            return new GetAdminAuthInfoEntity[size];
        }
    };

    public GetAdminAuthInfoEntity() {
    }

    public GetAdminAuthInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.adminType = in.readInt();
        // authsJson may have been written as null
        String authsJsonString = in.readString();
        if (authsJsonString != null) {
            try {
                this.authsJson = new JSONObject(authsJsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
