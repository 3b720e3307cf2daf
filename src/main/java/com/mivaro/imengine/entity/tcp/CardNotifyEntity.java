/*
 * Models a card record and builds it from three JSON shapes: a compact body with short keys, the
 * same body wrapped in a CardMessageNotifyEntity, and a long-key form that matches what toString
 * emits. Each parser creates the entity before parsing and fills it with opt lookups, so absent
 * keys fall back to empty strings, false or 0, and it derives jex from the card message text. The
 * entity is also Parcelable: booleans are written as strings and jex is nested as its own
 * Parcelable, so writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;

import org.json.JSONException;
import org.json.JSONObject;

public class CardNotifyEntity extends ProtocolEntity {

    public static final String TAG = CardNotifyEntity.class.getSimpleName();

    public String cardId; // 卡ID
    public String parentCid; // 父卡ID
    public String preposeCid; // 前置卡ID
    public String businessId; // 请求的业务id
    public String businessType;
    public String creator; // 卡的创建者
    public String userType; // 卡的创建者类型
    public String cardMessage; // 发起卡的内容
    public String status;
    public String cardType; // 卡的类型
    public String level; // 卡的紧急程度
    /**
     * In the compact form, forward and end default to true when their keys are missing, while warn
     * defaults to false.
     */
    public boolean forward;
    public boolean warn;
    public boolean end;
    public boolean hasUnReadMessage; // 是否有未读消息
    public long createTime; // 卡的创建时间
    public long receivedTime; // 卡的接方的最晚收到时间
    public long updateTime; // 卡的最晚更新时间
    public long processTime; // 卡的接方的最晚处理时间
    /**
     * Set only by parseToCardNotifyEntity or a Parcel. The compact-body parsers leave it at 0, and
     * they leave hasUnReadMessage false as well.
     */
    public int unReadMessageCount;
    /**
     * Carried through the Parcel but neither written by toString nor read by any parser, so it
     * lives only in memory and in parcelled copies.
     */
    public boolean checked;

    /**
     * Parsed from the card message text by ServiceCardMessageJex.parseMessageJexFromJsonBody, not
     * from a JSON key of its own.
     */
    public ServiceCardMessageJex jex;
    /**
     * The "0" default survives only on an entity built by the no-arg constructor and never filled.
     * Each parser overwrites it, and an absent key then gives an empty string.
     */
    public String cardDetailType = "0";

    public CardNotifyEntity() {
    }

    /**
     * Returns null for a null or empty body. Otherwise the entity exists before parsing starts, so
     * a body that is not valid JSON yields an entity with all default fields instead of null.
     */
    public static CardNotifyEntity convertDataByOriginJsonBody(String originJsonBody) {
        if (TextUtils.isEmpty(originJsonBody)) {
            return null;
        }
        CardNotifyEntity cardNotifyEntity = null;
        try {
            cardNotifyEntity = new CardNotifyEntity();
            // Short keys map one to one onto fields; optString gives an empty string for a missing
            // key.
            JSONObject jsonObject = new JSONObject(originJsonBody);
            cardNotifyEntity.setCardId(jsonObject.optString("cId"));
            cardNotifyEntity.setParentCid(jsonObject.optString("pId"));
            cardNotifyEntity.setPreposeCid(jsonObject.optString("ppId"));
            cardNotifyEntity.setBusinessId(jsonObject.optString("bId"));
            cardNotifyEntity.setBusinessType(jsonObject.optString("bType"));
            cardNotifyEntity.setCreator(jsonObject.optString("ctr"));
            cardNotifyEntity.setUserType(jsonObject.optString("uType"));
            cardNotifyEntity.setCardMessage(jsonObject.optString("cm"));
            cardNotifyEntity.setStatus(jsonObject.optString("ss"));
            cardNotifyEntity.setCardType(jsonObject.optString("cType"));
            cardNotifyEntity.setLevel(jsonObject.optString("ll"));
            // A missing "f" counts as true, so a body such as {"cId":"c1"} gives forward == true.
            if (jsonObject.has("f")) {
                cardNotifyEntity.setForward(jsonObject.optBoolean("f"));
            }else{
                cardNotifyEntity.setForward(true);
            }
            // Unlike "f" and "e", a missing "w" leaves warn false.
            cardNotifyEntity.setWarn(jsonObject.optBoolean("w"));
            // Same rule as "f": with no "e" key, end is set to true.
            if (jsonObject.has("e")) {
                cardNotifyEntity.setEnd(jsonObject.optBoolean("e"));
            }else{
                cardNotifyEntity.setEnd(true);
            }
            cardNotifyEntity.setCreateTime(jsonObject.optLong("ct"));
            cardNotifyEntity.setReceivedTime(jsonObject.optLong("rt"));
            cardNotifyEntity.setUpdateTime(jsonObject.optLong("ut"));
            cardNotifyEntity.setProcessTime(jsonObject.optLong("pt"));
            // jex comes from the same "cm" text stored in cardMessage; that text is passed along
            // as a string and parsed separately.
            ServiceCardMessageJex jex = ServiceCardMessageJex.parseMessageJexFromJsonBody(jsonObject.optString("cm"));
            cardNotifyEntity.setJex(jex);
            // Overwrites the "0" field default; a body without "dType" leaves cardDetailType
            // empty.
            cardNotifyEntity.setCardDetailType(jsonObject.optString("dType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardNotifyEntity;
    }

    /**
     * Applies the same compact-key mapping as the String overload to the JSON held in
     * getCardMessage(); the wrapper's sessionId and seqId are not copied. Any change to the key
     * mapping has to be made in both overloads to keep them in step.
     */
    public static CardNotifyEntity convertDataByOriginJsonBody(CardMessageNotifyEntity cardMessageNotifyEntity) {
        // A null wrapper and an empty card message both give null.
        if (cardMessageNotifyEntity == null) {
            return null;
        }

        String originJsonBody = cardMessageNotifyEntity.getCardMessage();
        if (TextUtils.isEmpty(originJsonBody)) {
            return null;
        }
        CardNotifyEntity cardNotifyEntity = null;
        try {
            cardNotifyEntity = new CardNotifyEntity();
            JSONObject jsonObject = new JSONObject(originJsonBody);
            cardNotifyEntity.setCardId(jsonObject.optString("cId"));
            cardNotifyEntity.setParentCid(jsonObject.optString("pId"));
            cardNotifyEntity.setPreposeCid(jsonObject.optString("ppId"));
            cardNotifyEntity.setBusinessId(jsonObject.optString("bId"));
            cardNotifyEntity.setBusinessType(jsonObject.optString("bType"));
            cardNotifyEntity.setCreator(jsonObject.optString("ctr"));
            cardNotifyEntity.setUserType(jsonObject.optString("uType"));
            cardNotifyEntity.setCardMessage(jsonObject.optString("cm"));
            cardNotifyEntity.setStatus(jsonObject.optString("ss"));
            cardNotifyEntity.setCardType(jsonObject.optString("cType"));
            cardNotifyEntity.setLevel(jsonObject.optString("ll"));
            if (jsonObject.has("f")) {
                cardNotifyEntity.setForward(jsonObject.optBoolean("f"));
            }else{
                cardNotifyEntity.setForward(true);
            }
            cardNotifyEntity.setWarn(jsonObject.optBoolean("w"));
            if (jsonObject.has("e")) {
                cardNotifyEntity.setEnd(jsonObject.optBoolean("e"));
            }else{
                cardNotifyEntity.setEnd(true);
            }
            cardNotifyEntity.setCreateTime(jsonObject.optLong("ct"));
            cardNotifyEntity.setReceivedTime(jsonObject.optLong("rt"));
            cardNotifyEntity.setUpdateTime(jsonObject.optLong("ut"));
            cardNotifyEntity.setProcessTime(jsonObject.optLong("pt"));
            ServiceCardMessageJex jex = ServiceCardMessageJex.parseMessageJexFromJsonBody(jsonObject.optString("cm"));
            cardNotifyEntity.setJex(jex);
            cardNotifyEntity.setCardDetailType(jsonObject.optString("dType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardNotifyEntity;
    }


    /**
     * Reads the long-key form, which uses the same keys toString writes, so text produced by
     * toString parses back here; checked is not part of that form. Unlike the compact parsers,
     * this one has no empty check, and every missing boolean defaults to false, forward included.
     */
    public static CardNotifyEntity parseToCardNotifyEntity(String data) {
        CardNotifyEntity entity = null;
        try {
            entity = new CardNotifyEntity();
            JSONObject jsonObject = new JSONObject(data);
            entity.setCardId(jsonObject.optString("id"));
            entity.setCardId(jsonObject.optString("cardId"));
            // Tries "parentCId" first and falls back to "parentCid", the spelling toString uses;
            // with neither key present the result is an empty string.
            entity.setParentCid(jsonObject.optString("parentCId", jsonObject.optString("parentCid")));
            entity.setPreposeCid(jsonObject.optString("preposeCId", jsonObject.optString("preposeCid")));
            entity.setBusinessId(jsonObject.optString("businessId"));
            entity.setBusinessType(jsonObject.optString("businessType"));
            entity.setCreator(jsonObject.optString("creator"));
            entity.setUserType(jsonObject.optString("userType"));
            entity.setCardMessage(jsonObject.optString("cardMessage"));
            entity.setStatus(jsonObject.optString("status"));
            entity.setCardType(jsonObject.optString("cardType"));
            entity.setLevel(jsonObject.optString("level"));
            entity.setForward(jsonObject.optBoolean("forward"));
            entity.setWarn(jsonObject.optBoolean("warn"));
            entity.setHasUnReadMessage(jsonObject.optBoolean("hasUnReadMessage"));
            entity.setCreateTime(jsonObject.optLong("createTime"));
            entity.setReceivedTime(jsonObject.optLong("receivedTime"));
            entity.setUpdateTime(jsonObject.optLong("updateTime"));
            entity.setProcessTime(jsonObject.optLong("processTime"));
            entity.setUnReadMessageCount(jsonObject.optInt("unReadMessageCount"));
            // Accepts "end", or else "isEnd" as written by toString; with neither key, end becomes
            // false.
            if (jsonObject.has("end")) {
                entity.setEnd(jsonObject.optBoolean("end"));
            } else {
                entity.setEnd(jsonObject.optBoolean("isEnd"));
            }
            // jex is rebuilt from the cardMessage text, so it survives a pass through toString
            // even though toString does not write it.
            ServiceCardMessageJex jex = ServiceCardMessageJex.parseMessageJexFromJsonBody(jsonObject.optString("cardMessage"));
            entity.setJex(jex);
            entity.setCardDetailType(jsonObject.optString("cardDetailType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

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

    public String getCardMessage() {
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

    public ServiceCardMessageJex getJex() {
        return jex;
    }

    public String getLevel() {
        return level;
    }

    public String getParentCid() {
        return parentCid;
    }

    public String getPreposeCid() {
        return preposeCid;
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

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Reflects only what setChecked or a Parcel put there.
     */
    public boolean isChecked() {
        return checked;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isHasUnReadMessage() {
        return hasUnReadMessage;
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

    public void setCardMessage(String cardMessage) {
        this.cardMessage = cardMessage;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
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

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setHasUnReadMessage(boolean hasUnReadMessage) {
        this.hasUnReadMessage = hasUnReadMessage;
    }

    public void setJex(ServiceCardMessageJex jex) {
        this.jex = jex;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setParentCid(String parentCid) {
        this.parentCid = parentCid;
    }

    public void setPreposeCid(String preposeCid) {
        this.preposeCid = preposeCid;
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

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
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
    public String toString() {
        // Serialises to JSON with the long keys that parseToCardNotifyEntity reads, writing end
        // under "isEnd". jex and checked are left out. JSONObject.put drops a null string field,
        // so that field reads back as an empty string.
        JSONObject object = new JSONObject();
        try {
            object.put("cardId", cardId);
            object.put("parentCid", parentCid);
            object.put("preposeCid", preposeCid);
            object.put("businessId", businessId);
            object.put("businessType", businessType);
            object.put("creator", creator);
            object.put("userType", userType);
            object.put("cardMessage", cardMessage);
            object.put("status", status);
            object.put("cardType", cardType);
            object.put("level", level);
            object.put("forward", forward);
            object.put("warn", warn);
            object.put("isEnd", end);
            object.put("hasUnReadMessage", hasUnReadMessage);
            object.put("createTime", createTime);
            object.put("receivedTime", receivedTime);
            object.put("updateTime", updateTime);
            object.put("processTime", processTime);
            object.put("unReadMessageCount", unReadMessageCount);
            object.put("cardDetailType", cardDetailType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields go out in declaration order, and the Parcel constructor reads them back in the
        // same order, so any new field must sit at the same position in both.
        out.writeString(cardId);
        out.writeString(parentCid);
        out.writeString(preposeCid);
        out.writeString(businessId);
        out.writeString(businessType);
        out.writeString(creator);
        out.writeString(userType);
        out.writeString(cardMessage);
        out.writeString(status);
        out.writeString(cardType);
        out.writeString(level);
        // Booleans travel as the strings true or false and come back through Boolean.parseBoolean.
        out.writeString(String.valueOf(forward));
        out.writeString(String.valueOf(warn));
        out.writeString(String.valueOf(end));
        out.writeString(String.valueOf(hasUnReadMessage));
        out.writeLong(createTime);
        out.writeLong(receivedTime);
        out.writeLong(updateTime);
        out.writeLong(processTime);
        out.writeInt(unReadMessageCount);
        // checked is written after unReadMessageCount rather than beside the other booleans; the
        // reader takes it from the same position.
        out.writeString(String.valueOf(checked));
        // Nested as a Parcelable; a null jex comes back as null.
        out.writeParcelable(jex, flags);
        out.writeString(cardDetailType);
    }

    public static final Creator<CardNotifyEntity> CREATOR
            = new Creator<CardNotifyEntity>() {
        @Override
        public CardNotifyEntity createFromParcel(Parcel in) {
            return new CardNotifyEntity(in);
        }

        @Override
        public CardNotifyEntity[] newArray(int size) {
            return new CardNotifyEntity[size];
        }
    };

    /**
     * Reads in writeToParcel's order. Boolean.parseBoolean yields false for anything other than
     * true (ignoring case), including null.
     */
    public CardNotifyEntity(Parcel in) {
        cardId = in.readString();
        parentCid = in.readString();
        preposeCid = in.readString();
        businessId = in.readString();
        businessType = in.readString();
        creator = in.readString();
        userType = in.readString();
        cardMessage = in.readString();
        status = in.readString();
        cardType = in.readString();
        level = in.readString();
        forward = Boolean.parseBoolean(in.readString());
        warn = Boolean.parseBoolean(in.readString());
        end = Boolean.parseBoolean(in.readString());
        hasUnReadMessage = Boolean.parseBoolean(in.readString());
        createTime = in.readLong();
        receivedTime = in.readLong();
        updateTime = in.readLong();
        processTime = in.readLong();
        unReadMessageCount = in.readInt();
        checked = Boolean.parseBoolean(in.readString());
        // Uses ServiceCardMessageJex's own class loader to rebuild the nested object.
        jex = (ServiceCardMessageJex) in.readParcelable(ServiceCardMessageJex.class.getClassLoader());
        cardDetailType = in.readString();
    }
}
