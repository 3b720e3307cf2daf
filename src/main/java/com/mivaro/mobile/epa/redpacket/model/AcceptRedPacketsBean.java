/*
 * Holds the server reply to taking a red packet: the result code and message, the number of
 * packets left, the task order number, the receiver, the sender, the remark, the server time stamp
 * and the amount received. analyzerJson fills the fields from a JSON object. The Parcelable
 * methods carry the same twelve fields between components in one fixed order, which readFromParcel
 * and writeToParcel must both keep. toString builds a one-line dump for logs.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功④:抢个人红包：加钱红包领取，
 */
public class AcceptRedPacketsBean implements Parcelable {
    /**
     * No-argument constructor for beans that analyzerJson fills; CREATOR uses the Parcel
     * constructor further down.
     */
    public AcceptRedPacketsBean() {
    }

    public String responseMsg; // 返回结果描述
    public String responseCode; // 返回错误码
    public int surplusNumber; //红包剩余个数
    /**
     * 签到任务单号
     */
    public String taskOrderNo;
    public String receivedUserNo; // 领取人编号
    public String receivedUserName; // 领取人名字
    public String receivedUserImage; // 领取人头像
    /**
     * Boxed so it stays null until a non-empty value is parsed. After a parcel round trip, a null
     * comes back as 0.
     */
    public Long timeStamp; // 服务器时间戳
    public String hbRemark; //红包留言
    public String senderUserId; // 发送人用户id
    public String sendUserNo; // 发送红包人employeeNo
    /**
     * Boxed for the same reason as timeStamp, and it is parsed the same way.
     */
    public Long receivedAmount;  // 领取金额

    /**
     * 解析json 根据情况
     *
     * @param json 服务器返回的json
     * @throws JSONException 解析异常 由调用者处理
     */
    public void analyzerJson(JSONObject json) throws JSONException {
        // A null object leaves every field as it was instead of failing.
        if (json == null) {
            return;
        }
        responseMsg = GetJsonAttributeUtil.getString(json, "responseMsg");
        responseCode = GetJsonAttributeUtil.getString(json, "responseCode");
        surplusNumber = GetJsonAttributeUtil.getInt(json, "surplusNumber");
        taskOrderNo = GetJsonAttributeUtil.getString(json, "taskOrderNo");
        receivedUserNo = GetJsonAttributeUtil.getString(json, "receivedUserNo");
        receivedUserName = GetJsonAttributeUtil.getString(json, "receivedUserName");
        receivedUserImage = GetJsonAttributeUtil.getString(json, "receivedUserImage");
        hbRemark = GetJsonAttributeUtil.getString(json, "hbRemark");
        senderUserId = GetJsonAttributeUtil.getString(json, "senderUserId");
        sendUserNo = GetJsonAttributeUtil.getString(json, "sendUserNo");
        // The time stamp and the amount arrive as strings, and only a non-empty one is parsed to a
        // long. An empty value leaves the field unchanged, so on a new bean "" keeps timeStamp
        // null.
        if (!GetJsonAttributeUtil.getString(json, "timeStamp").equals("")) {
            timeStamp = Long.parseLong(GetJsonAttributeUtil.getString(json, "timeStamp"));
        }
        if (!GetJsonAttributeUtil.getString(json, "receivedAmount").equals("")) {
            // For example, "250" sets receivedAmount to 250L.
            receivedAmount = Long.parseLong(GetJsonAttributeUtil.getString(json, "receivedAmount"));
        }

    }

    /**
     * Must read the same sequence writeToParcel writes: two strings, an int, seven strings, then
     * two longs. Adding or moving a field means changing both methods alike, or every later value
     * shifts.
     */
    public void readFromParcel(Parcel src) {
        responseMsg = src.readString();
        responseCode = src.readString();
        surplusNumber = src.readInt();
        taskOrderNo = src.readString();
        receivedUserNo = src.readString();
        receivedUserName = src.readString();
        receivedUserImage = src.readString();
        hbRemark = src.readString();
        senderUserId = src.readString();
        sendUserNo = src.readString();
        // readLong always returns a number, so these two fields are never null after unparceling.
        timeStamp = src.readLong();
        receivedAmount = src.readLong();

    }


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(" responseMsg=");
        result.append(responseMsg);
        result.append(" responseCode=");
        result.append(responseCode);
        result.append(" surplusNumber=");
        result.append(surplusNumber);
        result.append(" taskOrderNo=");
        // From here on each field is appended directly, so any of them may be null when this
        // is called.
        result.append(taskOrderNo);
        result.append(" receivedUserNo=");
        result.append(receivedUserNo);
        result.append(" receivedUserName=");
        result.append(receivedUserName);
        result.append(" receivedUserImage=");
        result.append(receivedUserImage);
        result.append(" timeStamp=");
        result.append(timeStamp);
        result.append(" hbRemark=");
        result.append(hbRemark);
        result.append(" senderUserId=");
        result.append(senderUserId);
        result.append(" sendUserNo=");
        result.append(sendUserNo);
        result.append(" receivedAmount=");
        result.append(receivedAmount);
        result.append(" ");

        return result.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(responseMsg);
        dest.writeString(responseCode);
        dest.writeInt(surplusNumber);
        dest.writeString(taskOrderNo);
        dest.writeString(receivedUserNo);
        dest.writeString(receivedUserName);
        dest.writeString(receivedUserImage);
        dest.writeString(hbRemark);
        dest.writeString(senderUserId);
        dest.writeString(sendUserNo);
        // writeLong takes a primitive, so a null timeStamp or receivedAmount is written as 0.
        dest.writeLong(timeStamp != null ? timeStamp : 0L);
        dest.writeLong(receivedAmount != null ? receivedAmount : 0L);

    }


    /**
     * Android looks up this static CREATOR to rebuild the type from a Parcel. It delegates to the
     * Parcel constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<AcceptRedPacketsBean> CREATOR = new Creator<AcceptRedPacketsBean>() {
        public AcceptRedPacketsBean createFromParcel(Parcel source) {
            return new AcceptRedPacketsBean(source);
        }

        public AcceptRedPacketsBean[] newArray(int size) {
            return new AcceptRedPacketsBean[size];
        }
    };

    /**
     * Fills the new object straight from the parcel by reusing readFromParcel, so the read order
     * is defined in one place.
     */
    public AcceptRedPacketsBean(Parcel src) {

        readFromParcel(src);

    }

}
