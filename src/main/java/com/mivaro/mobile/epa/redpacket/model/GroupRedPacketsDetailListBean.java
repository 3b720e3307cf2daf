/*
 * Holds the detail of a group red packet as the server returns it: header fields about the sender,
 * amounts, counts, type and times, plus a list of GroupHbSubTask entries, one per element under
 * groupHbSubTaskList. analyzerJson reads the header through GetJsonAttributeUtil, fetches the
 * array through getArray and parses each element with the nested class's own analyzerJson. Both
 * the outer and the nested class are Parcelable. The outer class writes its header fields in a
 * fixed order and then the list through writeTypedList, and its reader must mirror that exactly,
 * using GroupHbSubTask.CREATOR for the list.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群红包详情
 */
public class GroupRedPacketsDetailListBean implements Parcelable {
    public GroupRedPacketsDetailListBean() {
    }

    public String responseMsg; //返回错误描述
    public String responseCode; //返回错误码
    public String taskOrderNo; //任务单号
    public String sendUserImage; //发送人头像
    public String hbRemark; //红包留言
    public String sendUserName; //发送人名字
    public String sendUserNo; //发送人编号
    public int sendStatus; //发红包任务状态
    public int hbNum; //总红包个数
    /**
     * Amounts and times are kept as the strings the server sends; nothing in this class turns them
     * into numbers.
     */
    public String remainingAmount; //剩余金额
    public String totalAmount; //总金额
    public String hbCreatedTime; //发送时间
    public String hbOverTime; //超时时间
    public int hbType; //红包类型1.固定金额 2.随机金额
    public int objectType; //红包对象类型
    public String sendObject; //发送对象
    public int personNum; //领取人数
    public String personalAmount; //领取金额
    public String bestUserNo; //最佳人员编号
    public String authFlag; //资金是否授权
    public int startIndex;
    /**
     * Replaced with a new list on every parse of a non-null object and on every unparcel. It is
     * empty when the reply has no usable array.
     */
    public List<GroupHbSubTask> groupHbSubTaskList; //领取人列表


    /**
     * 取出json数组
     */
    public static final JSONArray getArray(JSONObject json, String jsonKey) {
        // Returns null rather than throwing when the object is null, the key is empty, the key is
        // absent or JSON null, or getJSONArray fails, for example when the value is not an array.
        // A failure is only logged, so callers must null-check the result.
        if (json == null || TextUtils.isEmpty(jsonKey)) {
            return null;
        }
        JSONArray jsonArrayReturn = null;
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so neither case
            // reaches getJSONArray.
            if (!json.isNull(jsonKey)) {
                jsonArrayReturn = json.getJSONArray(jsonKey);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return jsonArrayReturn;
    }


    /**
     * 解析json 根据情况
     *
     * @param json 服务器返回的json
     * @throws JSONException 解析异常 由调用者处理
     */
    public void analyzerJson(JSONObject json) throws JSONException {
        // A null object returns before the list is created, so groupHbSubTaskList keeps its
        // previous value, which is null on a new bean.
        if (json == null) {
            return;
        }
        // The full reply is logged before any field is read.
        LogUtils.e("红包详情结果    ", json.toString());
        responseMsg = GetJsonAttributeUtil.getString(json, "responseMsg");
        responseCode = GetJsonAttributeUtil.getString(json, "responseCode");
        taskOrderNo = GetJsonAttributeUtil.getString(json, "taskOrderNo");
        sendUserImage = GetJsonAttributeUtil.getString(json, "sendUserImage");
        // 红包留言
        hbRemark = GetJsonAttributeUtil.getString(json, "hbRemark");
        sendUserName = GetJsonAttributeUtil.getString(json, "sendUserName");
        sendUserNo = GetJsonAttributeUtil.getString(json, "sendUserNo");
        sendStatus = GetJsonAttributeUtil.getInt(json, "sendStatus");
        hbNum = GetJsonAttributeUtil.getInt(json, "hbNum");
        totalAmount = GetJsonAttributeUtil.getString(json, "totalAmount");
        hbCreatedTime = GetJsonAttributeUtil.getString(json, "hbCreatedTime");
        hbOverTime = GetJsonAttributeUtil.getString(json, "hbOverTime");
        hbType = GetJsonAttributeUtil.getInt(json, "hbType");
        objectType = GetJsonAttributeUtil.getInt(json, "objectType");
        sendObject = GetJsonAttributeUtil.getString(json, "sendObject");
        personNum = GetJsonAttributeUtil.getInt(json, "personNum");
        personalAmount = GetJsonAttributeUtil.getString(json, "personalAmount");
        remainingAmount = GetJsonAttributeUtil.getString(json, "remainingAmount");
        bestUserNo = GetJsonAttributeUtil.getString(json, "bestUserNo");
        authFlag = GetJsonAttributeUtil.getString(json, "authFlag");
        startIndex = GetJsonAttributeUtil.getInt(json, "startIndex");
        // The list is created before the array is read, so a reply without the array still leaves
        // an empty list rather than null. Parsing again drops the earlier entries.
        groupHbSubTaskList = new ArrayList<GroupHbSubTask>();
        JSONArray array = getArray(json, "groupHbSubTaskList");
        if (array != null) {
            // getJSONObject throws JSONException for an element that is not an object, and the
            // exception leaves this method with the list partly filled. For example, an array of
            // one object followed by 5 adds one item and then throws.
            for (int i = 0, len = array.length(); i < len; i++) {
                GroupHbSubTask item = new GroupHbSubTask();
                // Each element is parsed by GroupHbSubTask.analyzerJson, which reads its own set
                // of keys from that object.
                item.analyzerJson(array.getJSONObject(i));
                groupHbSubTaskList.add(item);
            }
        }

    }


    /**
     * Must read the header in the same order writeToParcel writes it and then the list; a mismatch
     * shifts every later value.
     */
    public void readFromParcel(Parcel src) {
        responseMsg = src.readString();
        responseCode = src.readString();
        taskOrderNo = src.readString();
        sendUserImage = src.readString();
        hbRemark = src.readString();
        sendUserName = src.readString();
        sendUserNo = src.readString();
        sendStatus = src.readInt();
        hbNum = src.readInt();
        totalAmount = src.readString();
        hbCreatedTime = src.readString();
        hbOverTime = src.readString();
        hbType = src.readInt();
        objectType = src.readInt();
        sendObject = src.readString();
        personNum = src.readInt();
        personalAmount = src.readString();
        remainingAmount = src.readString();
        bestUserNo = src.readString();
        authFlag = src.readString();
        startIndex = src.readInt();
        // readTypedList fills a list it is given, so a fresh one is made first; each element is
        // rebuilt through GroupHbSubTask.CREATOR.
        groupHbSubTaskList = new ArrayList<>();
        src.readTypedList(groupHbSubTaskList, GroupHbSubTask.CREATOR);

    }


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(" responseMsg=");
        result.append(responseMsg);
        result.append(" responseCode=");
        result.append(responseCode);
        result.append(" taskOrderNo=");
        // Only six header fields are printed, and null values print as "null".
        result.append(taskOrderNo);
        result.append(" sendUserImage=");
        result.append(sendUserImage);
        result.append(" hbRemark=");
        result.append(hbRemark);
        result.append(" sendUserName=");
        result.append(sendUserName);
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
        dest.writeString(sendUserImage);
        dest.writeString(hbRemark);
        dest.writeString(sendUserName);
        dest.writeString(sendUserNo);
        dest.writeInt(sendStatus);
        dest.writeInt(hbNum);
        dest.writeString(totalAmount);
        dest.writeString(hbCreatedTime);
        dest.writeString(hbOverTime);
        dest.writeInt(hbType);
        dest.writeInt(objectType);
        dest.writeString(sendObject);
        dest.writeInt(personNum);
        dest.writeString(personalAmount);
        dest.writeString(remainingAmount);
        dest.writeString(bestUserNo);
        dest.writeString(authFlag);
        dest.writeInt(startIndex);
        // writeTypedList writes the list size and then each element through its own writeToParcel;
        // readFromParcel reads it back last.
        dest.writeTypedList(groupHbSubTaskList);
    }


    /**
     * Android uses this CREATOR to rebuild the detail bean, list included, from a Parcel through
     * the Parcel constructor.
     */
    public static final Creator<GroupRedPacketsDetailListBean> CREATOR = new Creator<GroupRedPacketsDetailListBean>() {
        public GroupRedPacketsDetailListBean createFromParcel(Parcel source) {
            return new GroupRedPacketsDetailListBean(source);
        }

        public GroupRedPacketsDetailListBean[] newArray(int size) {
            return new GroupRedPacketsDetailListBean[size];
        }
    };

    /**
     * Delegates to readFromParcel so the field order is defined in one place.
     */
    public GroupRedPacketsDetailListBean(Parcel src) {

        readFromParcel(src);

    }


    /**
     * 群红包领取列表
     */
    public static class GroupHbSubTask implements Parcelable {
        /**
         * The outer analyzerJson creates an empty entry with this constructor and then fills it
         * from one array element; CREATOR uses the Parcel constructor instead.
         */
        public GroupHbSubTask() {
        }

        public String failReason;
        public String getAmount;
        public String payedTime;
        public int status;
        public String subTaskOrderNo;
        public String userImage;
        public String userName;
        public String userNo;


        /**
         * A null element leaves the entry with null strings and status 0, and the outer loop still
         * adds it to the list.
         */
        public void analyzerJson(JSONObject json) throws JSONException {
            if (json == null) {
                return;
            }
            failReason = GetJsonAttributeUtil.getString(json, "failReason");
            getAmount = GetJsonAttributeUtil.getString(json, "getAmount");
            payedTime = GetJsonAttributeUtil.getString(json, "payedTime");
            status = GetJsonAttributeUtil.getInt(json, "status");
            subTaskOrderNo = GetJsonAttributeUtil.getString(json, "subTaskOrderNo");
            userImage = GetJsonAttributeUtil.getString(json, "userImage");
            userName = GetJsonAttributeUtil.getString(json, "userName");
            userNo = GetJsonAttributeUtil.getString(json, "userNo");
        }


        /**
         * Reads in the order writeToParcel writes: three strings, the status int, then four
         * strings.
         */
        public void readFromParcel(Parcel src) {
            failReason = src.readString();
            getAmount = src.readString();
            payedTime = src.readString();
            status = src.readInt();
            subTaskOrderNo = src.readString();
            userImage = src.readString();
            userName = src.readString();
            userNo = src.readString();

        }


        /**
         * Unlike the outer toString, this one prints every field, with two spaces before each
         * label after the first.
         */
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append(" failReason=");
            result.append(failReason);
            result.append("  getAmount=");
            result.append(getAmount);
            result.append("  payedTime=");
            result.append(payedTime);
            result.append("  status=");
            result.append(status);
            result.append("  subTaskOrderNo=");
            result.append(subTaskOrderNo);
            result.append("  userImage=");
            result.append(userImage);
            result.append("  userName=");
            result.append(userName);
            result.append("  userNo=");
            result.append(userNo);
            result.append(" ");

            return result.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(failReason);
            dest.writeString(getAmount);
            dest.writeString(payedTime);
            dest.writeInt(status);
            dest.writeString(subTaskOrderNo);
            dest.writeString(userImage);
            dest.writeString(userName);
            dest.writeString(userNo);

        }


        /**
         * The outer readTypedList calls this CREATOR once per stored entry.
         */
        public static final Creator<GroupHbSubTask> CREATOR = new Creator<GroupHbSubTask>() {
            public GroupHbSubTask createFromParcel(Parcel source) {
                return new GroupHbSubTask(source);
            }

            public GroupHbSubTask[] newArray(int size) {
                return new GroupHbSubTask[size];
            }
        };

        /**
         * Delegates to readFromParcel so reading and construction share one field order.
         */
        public GroupHbSubTask(Parcel src) {
            readFromParcel(src);
        }
    }

}
