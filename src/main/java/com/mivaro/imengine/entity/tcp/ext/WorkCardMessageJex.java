/*
 * Models a work card message. It holds ids that link a card to its parent, a preceding card and a
 * business record, plus its creator and creator type, status, type and level, warning and end
 * flags, four timestamps, load and detail state, and a nested service card as its content. The
 * static parser maps short JSON keys to these fields, and toJsonBody writes them back under the
 * same keys, storing the nested card as its own JSON text. writeToParcel and the Parcel
 * constructor copy every field, including the inherited forward flag, in one shared order, so the
 * two must always change together.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONObject;

public class WorkCardMessageJex extends MessageJex {

    public static final String LOG_TAG = WorkCardMessageJex.class.getSimpleName();

    /** 订单uuId */
    public String cardId;

    /** 父订单 */
    public String parentCardId;

    /** 前置订单id */
    public String preposeCardId;

    /** 业务号 */
    public String businessId;

    /** 业务类型 */
    public String businessType;

    /** 订单创建人 >>发起工单的人*/
    public String creator;

    /** 订单创建人类型 >>发起工单的人类型*/
    public String userType;

    /** 工单内容 */
    public ServiceCardMessageJex cardMessage;

    /** 订单当前状态 */
    public String status;

    /** 工单类型 */
    public String cardType;

    /** 订单工单级别*/
    public String level;

    /** 是否是警告*/
    public boolean warn;

    /** 是否是结束*/
    public boolean end;

    /** 订单发起时间 */
    public long createTime;

    /** 消息接收到时间*/
    public long receivedTime;

    /** 订单更新时间 */
    public long updateTime;

    /** 单条消息处理时间*/
    public long processTime;

    /** 工单卡片加载状态*/
    public String cardLoadStatus;

    /**订单详情类型*/
    public String cardDetailType;

    //==============================================================================================

    public static WorkCardMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(LOG_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        // The catch takes any Exception, not only JSONException, so an error raised by any step
        // below, including the nested card call, also makes the result null after logging.
        WorkCardMessageJex messageJex = new WorkCardMessageJex();
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            // Each absent string key becomes an empty string through optString, not null.
            messageJex.setCardId(jsonObject.optString("cId"));
            messageJex.setParentCardId(jsonObject.optString("pId"));
            messageJex.setPreposeCardId(jsonObject.optString("ppId"));
            messageJex.setBusinessId(jsonObject.optString("bId"));
            messageJex.setBusinessType(jsonObject.optString("bType"));
            messageJex.setCreator(jsonObject.optString("ctr"));
            messageJex.setUserType(jsonObject.optString("uType"));
            // The nested card is parsed only when cm is present; otherwise cardMessage stays null.
            // optString returns a string value as it is and turns an embedded object into its JSON
            // text, so both forms reach the nested parser as text.
            if(jsonObject.has("cm")) {
                messageJex.setCardMessage(ServiceCardMessageJex.parseMessageJexFromJsonBody(jsonObject.optString("cm")));
            }
            messageJex.setStatus(jsonObject.optString("ss"));
            messageJex.setCardType(jsonObject.optString("cType"));
            messageJex.setLevel(jsonObject.optString("ll"));
            // forward is true when f is absent; only an f that optBoolean cannot read as true
            // clears it.
            if(jsonObject.has("f")) {
                messageJex.setForward(jsonObject.optBoolean("f"));
            }else {
                messageJex.setForward(true);
            }
            // warn takes optBoolean's own default, so a missing w means false, unlike f and e.
            messageJex.setWarn(jsonObject.optBoolean("w"));
            // end also defaults to true when e is absent; e.g. a body of only {"cId":"x"} gives
            // forward true, end true and warn false.
            if(jsonObject.has("e")) {
                messageJex.setEnd(jsonObject.optBoolean("e"));
            }else {
                messageJex.setEnd(true);
            }
            // Missing or non-numeric timestamps read as 0 through optLong.
            messageJex.setCreateTime(jsonObject.optLong("ct"));
            messageJex.setReceivedTime(jsonObject.optLong("rt"));
            messageJex.setUpdateTime(jsonObject.optLong("ut"));
            messageJex.setProcessTime(jsonObject.optLong("pt"));
            messageJex.setCardLoadStatus(jsonObject.optString("cls"));
            messageJex.setCardDetailType(jsonObject.optString("dType"));
        } catch (Exception e) {
            LogX.e(LOG_TAG, e);
            messageJex = null;
        }
        return messageJex;
    }

    //==============================================================================================

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCardDetailType() {
        return cardDetailType;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardLoadStatus() {
        return cardLoadStatus;
    }

    public ServiceCardMessageJex getCardMessage() {
        return cardMessage;
    }

    public String getCardType() {
        return cardType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getLevel() {
        return level;
    }

    @Override
    public String getMessageDigest() {
        // Every card shows the same localized card label, whatever its content or status.
        return ProtocolEngine.getContext().getString(R.string.card);
    }

    public String getParentCardId() {
        return parentCardId;
    }

    public String getPreposeCardId() {
        return preposeCardId;
    }

    public long getProcessTime() {
        return processTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isWarn() {
        return warn;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCardDetailType(String cardDetailType) {
        this.cardDetailType = cardDetailType;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardLoadStatus(String cardLoadStatus) {
        this.cardLoadStatus = cardLoadStatus;
    }

    public void setCardMessage(ServiceCardMessageJex cardMessage) {
        this.cardMessage = cardMessage;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setParentCardId(String parentCardId) {
        this.parentCardId = parentCardId;
    }

    public void setPreposeCardId(String preposeCardId) {
        this.preposeCardId = preposeCardId;
    }

    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setWarn(boolean warn) {
        this.warn = warn;
    }

    @Override
    public String toJsonBody() {
        String jsonStr;
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt drops null strings, so unset ids and texts are left out. The boolean and long
            // fields are boxed and always written; e.g. a fresh instance gives w and e as false
            // and ct, rt, ut and pt as 0.
            jsonObject.putOpt("cId", this.cardId);
            jsonObject.putOpt("pId", parentCardId);
            jsonObject.putOpt("ppId", preposeCardId);
            jsonObject.putOpt("bId", businessId);
            jsonObject.putOpt("bType", businessType);
            jsonObject.putOpt("ctr", creator);
            jsonObject.putOpt("uType", userType);
            if(cardMessage != null) {
                // The nested card goes in as a string holding its own JSON text, which the
                // parser's optString reads back as is; a null from the nested toJsonBody leaves cm
                // out.
                jsonObject.putOpt("cm", cardMessage.toJsonBody());
            }
            jsonObject.putOpt("ss", status);
            jsonObject.putOpt("cType", cardType);
            jsonObject.putOpt("ll", level);
            jsonObject.putOpt("f", forward);
            jsonObject.putOpt("w", warn);
            jsonObject.putOpt("e", end);
            jsonObject.putOpt("ct", createTime);
            jsonObject.putOpt("rt", receivedTime);
            jsonObject.putOpt("ut", updateTime);
            jsonObject.putOpt("pt", processTime);
            jsonObject.putOpt("cls", cardLoadStatus);
            jsonObject.putOpt("dType", cardDetailType);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            // As in the parser, any exception is logged and turns the result into null rather than
            // a partial body.
            LogX.e(LOG_TAG, e);
            jsonStr = null;
        }
        return jsonStr;
    }

    @Override
    public String toString() {
        return "WorkCardMessageJex{" +
                "cardId='" + cardId + '\'' +
                ", parentCardId='" + parentCardId + '\'' +
                ", preposeCardId='" + preposeCardId + '\'' +
                ", businessId='" + businessId + '\'' +
                ", businessType='" + businessType + '\'' +
                ", creator='" + creator + '\'' +
                ", userType='" + userType + '\'' +
                ", cardMessage=" + cardMessage +
                ", status='" + status + '\'' +
                ", cardType='" + cardType + '\'' +
                ", level='" + level + '\'' +
                ", warn=" + warn +
                ", isEnd=" + end +
                ", createTime=" + createTime +
                ", receivedTime=" + receivedTime +
                ", updateTime=" + updateTime +
                ", processTime=" + processTime +
                ", cardLoadStatus=" + cardLoadStatus +
                ", cardDetailType=" + cardDetailType +
                '}';
    }

    //==============================================================================================

    @Override
    public int getMessageType() {
        return 99;
    }

    //==============================================================================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, then each field in the order the Parcel constructor reads
        // them. If the two lists fall out of step, every later field is read into the wrong slot.
        super.writeToParcel(dest, flags);
        dest.writeString(cardId);
        dest.writeString(parentCardId);
        dest.writeString(preposeCardId);
        dest.writeString(businessId);
        dest.writeString(businessType);
        dest.writeString(creator);
        dest.writeString(userType);
        // writeParcelable stores the nested card's class with its data, so a null card is written
        // and read back as null.
        dest.writeParcelable(cardMessage, flags);
        dest.writeString(status);
        dest.writeString(cardType);
        dest.writeString(level);
        // The three flags travel as the strings true or false and are turned back by
        // Boolean.parseBoolean, which reads any other text as false.
        dest.writeString(String.valueOf(forward));
        dest.writeString(String.valueOf(warn));
        dest.writeString(String.valueOf(end));
        dest.writeLong(createTime);
        dest.writeLong(receivedTime);
        dest.writeLong(updateTime);
        dest.writeLong(processTime);
        dest.writeString(cardLoadStatus);
        dest.writeString(cardDetailType);
    }

    /**
     * Used by the parser; fields start as null, false or 0 until set.
     */
    public WorkCardMessageJex() {
    }

    public WorkCardMessageJex(Parcel in) {
        super(in);
        cardId = in.readString();
        parentCardId = in.readString();
        preposeCardId = in.readString();
        businessId = in.readString();
        businessType = in.readString();
        creator = in.readString();
        userType = in.readString();
        // The ServiceCardMessageJex class loader lets readParcelable find the nested card's
        // creator when it rebuilds the content.
        cardMessage = in.readParcelable(ServiceCardMessageJex.class.getClassLoader());
        status = in.readString();
        cardType = in.readString();
        level = in.readString();
        // forward is inherited, yet it is restored here from the string written in writeToParcel,
        // so its slot must stay between level and warn.
        forward = Boolean.parseBoolean(in.readString());
        warn = Boolean.parseBoolean(in.readString());
        end = Boolean.parseBoolean(in.readString());
        createTime = in.readLong();
        receivedTime = in.readLong();
        updateTime = in.readLong();
        processTime = in.readLong();
        cardLoadStatus = in.readString();
        cardDetailType = in.readString();
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this field; it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<WorkCardMessageJex> CREATOR = new Parcelable.Creator<WorkCardMessageJex>() {
        public WorkCardMessageJex createFromParcel(Parcel in) {
            return new WorkCardMessageJex(in);
        }

        public WorkCardMessageJex[] newArray(int size) {
            return new WorkCardMessageJex[size];
        }
    };
}
