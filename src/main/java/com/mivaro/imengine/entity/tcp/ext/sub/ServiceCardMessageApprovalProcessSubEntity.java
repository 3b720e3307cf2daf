/*
 * Card-message element that adds no fields of its own: every value it carries lives in the
 * superclass. The parser reads type, id, show type, margin, permission and the hidden flag;
 * toJsonObject writes those keys back and adds a "click" object only when clickInfo is set. Parcel
 * support just forwards to the superclass, so its Parcel layout is the superclass's alone.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批流程卡片消息
 */
public class ServiceCardMessageApprovalProcessSubEntity extends ServiceCardMessageSubEntity {

    public static final String logTag = ServiceCardMessageApprovalProcessSubEntity.class.getSimpleName();

    //===============<Methods>======================================================================

    public static ServiceCardMessageApprovalProcessSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonBody) {
        LogX.i(logTag, "parseServiceCardMessageSubEntityFromJsonBody()");

        ServiceCardMessageApprovalProcessSubEntity cardMessageSubEntity = new ServiceCardMessageApprovalProcessSubEntity();
        // Here "tp" is read as a string; missing string keys become "", a missing "show_type"
        // becomes 0 and a missing "hidden" becomes false.
        cardMessageSubEntity.setType(jsonBody.optString("tp"));
        cardMessageSubEntity.setId(jsonBody.optString("id"));
        cardMessageSubEntity.setShowType(jsonBody.optInt("show_type"));
        // The margin is always built, even from "" when the body has no "margin" key, so on a
        // parsed object toJsonObject can call it without a null check.
        cardMessageSubEntity.setMargin(new EIMEdgeInsets(jsonBody.optString("margin")));
        cardMessageSubEntity.setPermission(jsonBody.optString("permission"));
        cardMessageSubEntity.setIsHidden(jsonBody.optBoolean("hidden"));
        return cardMessageSubEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // On a JSONException the error is logged and the partly filled object is still returned,
        // never null.
        try {
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("margin", margin.toEdgeInsetsString());
            jsonObject.putOpt("permission", permission);
            jsonObject.putOpt("hidden", isHidden);
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("show_type",showType);
            if(clickInfo!=null){
                jsonObject.putOpt("click",clickInfo.toJsonObject());
            }
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return jsonObject;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    //===============<Methods of Parcelable>=========================================================

    public static final Parcelable.Creator<ServiceCardMessageApprovalProcessSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageApprovalProcessSubEntity>() {
        @Override
        public ServiceCardMessageApprovalProcessSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageApprovalProcessSubEntity(source);
        }

        @Override
        public ServiceCardMessageApprovalProcessSubEntity[] newArray(int size) {
            return new ServiceCardMessageApprovalProcessSubEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written after the superclass data, matching the Parcel constructor that only
        // calls super(in).
        super.writeToParcel(dest, flags);
    }

    public ServiceCardMessageApprovalProcessSubEntity() {
    }

    public ServiceCardMessageApprovalProcessSubEntity(Parcel in) {
        super(in);
    }

    //===============<Methods of Parcelable>=========================================================
}
