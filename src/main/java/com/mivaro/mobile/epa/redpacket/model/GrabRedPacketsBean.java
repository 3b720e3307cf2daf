/*
 * Holds the server reply to grabbing a red packet: the result code and message, the task order
 * number, the sender's head image and name, a remark, and isOwnerMark. analyzerJson logs the raw
 * JSON and then copies each field from it. writeToParcel and readFromParcel move the same seven
 * fields in one shared order, so the bean can travel between components as a Parcelable.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功②:抢个人红包
 */
public class GrabRedPacketsBean implements Parcelable {
    /**
     * Used for beans that analyzerJson fills; CREATOR builds parceled copies through the Parcel
     * constructor instead.
     */
    public GrabRedPacketsBean() {
    }

    public String responseMsg; // 返回错误描述
    public String responseCode; // 返回错误码
    public String taskOrderNo; // 任务单号
    public String userImage; // 发送人头像
    public String remark; // 备注留言
    public String userName; // 发送人名字
    public int isOwnerMark;


    /**
     * 解析json 根据情况
     *
     * @param json 服务器返回的json
     * @throws JSONException 解析异常 由调用者处理
     */
    public void analyzerJson(JSONObject json) throws JSONException {
        // Returns before logging, so a null object neither logs anything nor changes any field.
        if (json == null) {
            return;
        }
        // The whole reply is written to the error log on every parse, before any field is read.
        LogUtils.e("抢红包结果    ", json.toString());
        responseMsg = GetJsonAttributeUtil.getString(json, "responseMsg");
        responseCode = GetJsonAttributeUtil.getString(json, "responseCode");
        taskOrderNo = GetJsonAttributeUtil.getString(json, "taskOrderNo");
        userImage = GetJsonAttributeUtil.getString(json, "userImage");
        remark = GetJsonAttributeUtil.getString(json, "remark");
        userName = GetJsonAttributeUtil.getString(json, "userName");
        isOwnerMark = GetJsonAttributeUtil.getInt(json, "isOwnerMark");
    }

    /**
     * Reads six strings and then the int, matching the order in writeToParcel; the two methods
     * must change together.
     */
    public void readFromParcel(Parcel src) {
        responseMsg = src.readString();
        responseCode = src.readString();
        taskOrderNo = src.readString();
        userImage = src.readString();
        remark = src.readString();
        userName = src.readString();
        isOwnerMark = src.readInt();

    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(" responseMsg=");
        result.append(responseMsg);
        result.append(" responseCode=");
        result.append(responseCode);
        result.append(" taskOrderNo=");
        // taskOrderNo, userImage, remark and userName may be null and then print as null
        // here. isOwnerMark is not printed.
        result.append(taskOrderNo);
        result.append(" userImage=");
        result.append(userImage);
        result.append(" remark=");
        result.append(remark);
        result.append(" userName=");
        result.append(userName);
        result.append(" ");
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(responseMsg);
        dest.writeString(responseCode);
        dest.writeString(taskOrderNo);
        dest.writeString(userImage);
        dest.writeString(remark);
        dest.writeString(userName);
        dest.writeInt(isOwnerMark);

    }


    /**
     * Rebuilds beans from a parcel through the Parcel constructor; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<GrabRedPacketsBean> CREATOR = new Creator<GrabRedPacketsBean>() {
        public GrabRedPacketsBean createFromParcel(Parcel source) {
            return new GrabRedPacketsBean(source);
        }

        public GrabRedPacketsBean[] newArray(int size) {
            return new GrabRedPacketsBean[size];
        }
    };

    /**
     * Delegates to readFromParcel so the field order lives in one place.
     */
    public GrabRedPacketsBean(Parcel src) {

        readFromParcel(src);

    }

}
