/*
 * Holds one sent red-packet record, filled from server JSON by analyzerJson and passed between
 * Android components as a Parcelable. The nested SubTaskPayInfo carries the order info string and
 * follows the same pattern, and the outer parcel embeds it through writeParcelable and
 * readParcelable.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述: 我的发出的红包
 */
public class SendRedPacketsBean implements Parcelable {


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings and then the nested object; readFromParcel must read them back in
     * exactly this order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseMsg);
        dest.writeString(responseCode);
        dest.writeString(remark);
        dest.writeString(userNo);
        dest.writeString(taskOrderNo);
        // A null subTaskPayInfo is written as a null marker and read back as null; the
        // PARCELABLE_WRITE_RETURN_VALUE flag reaches the nested writeToParcel, which ignores its
        // flags.
        dest.writeParcelable(subTaskPayInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public void readFromParcel(Parcel in) {
        responseMsg = in.readString();
        responseCode = in.readString();
        remark = in.readString();
        userNo = in.readString();
        taskOrderNo = in.readString();
        // The nested class's loader lets readParcelable find the SubTaskPayInfo CREATOR when
        // unmarshalling.
        subTaskPayInfo = in.readParcelable(SubTaskPayInfo.class.getClassLoader());
    }

    public SendRedPacketsBean(Parcel ap) {
        this.readFromParcel(ap);

    }

    public SendRedPacketsBean() {
    }


    /**
     * Required by the Parcelable contract: createFromParcel rebuilds a bean through the Parcel
     * constructor, and newArray sizes arrays of it.
     */
    public static final Parcelable.Creator<SendRedPacketsBean> CREATOR = new Parcelable.Creator<SendRedPacketsBean>() {
        public SendRedPacketsBean createFromParcel(Parcel in) {
            return new SendRedPacketsBean(in);
        }

        public SendRedPacketsBean[] newArray(int size) {
            return new SendRedPacketsBean[size];
        }
    };

    public String responseMsg;
    public String responseCode;
    public String remark;
    public String userNo;
    public String taskOrderNo;
    public SubTaskPayInfo subTaskPayInfo;

    /**
     * A null object returns early and leaves every field as it was. Otherwise each string is taken
     * through GetJsonAttributeUtil, and subTaskPayInfo is always replaced by a new instance, so
     * when the getter yields null for the nested object it stays non-null with orderInfo null.
     */
    public void analyzerJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        responseMsg = GetJsonAttributeUtil.getString(jsonObject, "responseMsg");
        responseCode = GetJsonAttributeUtil.getString(jsonObject, "responseCode");
        remark = GetJsonAttributeUtil.getString(jsonObject, "remark");
        userNo = GetJsonAttributeUtil.getString(jsonObject, "userNo");
        taskOrderNo = GetJsonAttributeUtil.getString(jsonObject, "taskOrderNo");
        subTaskPayInfo = new SubTaskPayInfo();
        subTaskPayInfo.analyzerJson(GetJsonAttributeUtil.getJSONObject(jsonObject, "subTaskPayInfo"));
    }

    @Override
    public String toString() {
        return " responseMsg=" + responseMsg +
                " responseCode=" + responseCode +
                " userNo=" + userNo +
                " remark=" + remark +
                " taskOrderNo=" + taskOrderNo +
                " subTaskPayInfo=" + subTaskPayInfo;
    }


    /**
     * Parcelable holder for the single orderInfo string of a sub-task payment; its parcel layout
     * is just that one string.
     */
    public static class SubTaskPayInfo implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderInfo);
        }

        public void readFromParcel(Parcel in) {
            orderInfo = in.readString();
        }

        public SubTaskPayInfo(Parcel ap) {
            this.readFromParcel(ap);

        }


        public static final Parcelable.Creator<SubTaskPayInfo> CREATOR = new Parcelable.Creator<SubTaskPayInfo>() {
            public SubTaskPayInfo createFromParcel(Parcel in) {
                return new SubTaskPayInfo(in);
            }

            public SubTaskPayInfo[] newArray(int size) {
                return new SubTaskPayInfo[size];
            }
        };

        public String orderInfo;

        public void analyzerJson(JSONObject jsonObject) throws JSONException {
            if (jsonObject == null) {
                return;
            }
            orderInfo = GetJsonAttributeUtil.getString(jsonObject, "orderInfo");
        }

        @Override
        public String toString() {
            return " orderInfo=" + orderInfo + " ";
        }


        public SubTaskPayInfo() {
        }

    }

}
