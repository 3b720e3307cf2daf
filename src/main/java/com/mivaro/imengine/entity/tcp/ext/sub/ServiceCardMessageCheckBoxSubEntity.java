/*
 * Models a check-box card widget holding an ordered list of ServiceCardMessageCheckItemSubEntity
 * entries. parseCardMessageSubEntityFromJsonBody builds it from a JSON body and hands each element
 * of "items" to the item class's own parser. toJsonObject writes the same keys back, nesting each
 * item's JSON. For Parcel transport, writeToParcel and the Parcel constructor must handle the
 * fields in the same order, after the superclass has handled its own.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复选框类型的子类消息
 */
public class ServiceCardMessageCheckBoxSubEntity extends ServiceCardMessageSubEntity {
    public static final String TAG = ServiceCardMessageCheckBoxSubEntity.class.getSimpleName();

    public String direction;
    public String proportion;
    public String handBack;
    public boolean multiSelect;
    public String placeholder;
    /**
     * Starts empty so toJsonObject can iterate it even when the JSON had no usable "items" array.
     * setItems replaces the list reference.
     */
    public ArrayList<ServiceCardMessageCheckItemSubEntity> items = new ArrayList<>();

    public ServiceCardMessageCheckBoxSubEntity() {

    }

    /**
     * Missing keys take the org.json defaults: optString gives "", optInt 0 and optBoolean false.
     * So a body of {"tp":"check_box"} yields id "", showType 0, multiSelect false, zero margin,
     * direction "horizontal" and an empty item list.
     */
    public static ServiceCardMessageCheckBoxSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject msgBody) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageCheckBoxSubEntity cardMessageSubEntity = new ServiceCardMessageCheckBoxSubEntity();
        cardMessageSubEntity.setType(msgBody.optString("tp"));
        cardMessageSubEntity.setId(msgBody.optString("id"));
        cardMessageSubEntity.setShowType(msgBody.optInt("show_type"));
        cardMessageSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(msgBody));

        // Only an absent key selects the zero insets. A present margin value is passed as a string
        // to the EIMEdgeInsets string constructor.
        if (msgBody.has("margin")) {
            cardMessageSubEntity.setMargin(new ServiceCardMessageSubEntity.EIMEdgeInsets(msgBody.optString("margin")));
        } else {
            cardMessageSubEntity.setMargin(new EIMEdgeInsets(0, 0, 0, 0));
        }
        // An absent direction defaults to "horizontal"; a present one is stored without checking
        // its value.
        if (msgBody.has("direction")) {
            cardMessageSubEntity.setDirection(msgBody.optString("direction"));
        } else {
            cardMessageSubEntity.setDirection("horizontal");
        }
        cardMessageSubEntity.setPlaceholder(msgBody.optString("placeholder"));
        cardMessageSubEntity.setHandBack(msgBody.optString("handback"));
        cardMessageSubEntity.setMultiSelect(msgBody.optBoolean("multi_select"));
        cardMessageSubEntity.setProportion(msgBody.optString("proportion"));

        // has() alone would accept a non-array value, so optJSONArray is also checked; otherwise
        // items keeps its empty default. Elements are parsed in array order, so item indexes match
        // the JSON.
        if (msgBody.has("items") && msgBody.optJSONArray("items") != null) {
            JSONArray jsonArray = msgBody.optJSONArray("items");
            ArrayList<ServiceCardMessageCheckItemSubEntity> checkBoxParseItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject currentObj = jsonArray.optJSONObject(i);
                checkBoxParseItems.add(ServiceCardMessageCheckItemSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            }
            cardMessageSubEntity.setItems(checkBoxParseItems);
        }

        return cardMessageSubEntity;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public String getHandBack() {
        return handBack;
    }

    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public ArrayList<ServiceCardMessageCheckItemSubEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<ServiceCardMessageCheckItemSubEntity> items) {
        this.items = items;
    }

    /**
     * Emits the keys the parser reads. items is always written as an array, which is empty when
     * the list is empty, and "click" is written only when clickInfo is set. putOpt skips null
     * values, so null string fields leave their key out. On a JSONException the error is logged
     * and the partly filled object is returned; it is not null because it is created before the
     * first put.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("show_type", showType);

            jsonObject.putOpt("margin", margin.toEdgeInsetsString());

            jsonObject.putOpt("direction", this.direction);
            jsonObject.putOpt("proportion", proportion);
            jsonObject.putOpt("handback", handBack);
            jsonObject.putOpt("multi_select", multiSelect);
            jsonObject.putOpt("placeholder", placeholder);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                jsonArray.put(items.get(i).toJsonObject());
            }
            jsonObject.putOpt("items", jsonArray);

            if (this.clickInfo != null) {
                jsonObject.putOpt("click", this.clickInfo.toJsonObject());
            }

        } catch (JSONException ex) {
            LogX.e(TAG, ex);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "ServiceCardMessageCheckBoxSubEntity{"
                + ", mType='" + type + "'"
                + "direction='" + direction + "'"
                + ", proportion='" + proportion + '\''
                + ", multi_select='" + multiSelect + '\''
                + ", placeholder='" + placeholder + '\''
                + ", handback='" + handBack + '\''
                + ", margin=" + margin + '}';
    }

    /**
     * The write order here is the read order of the Parcel constructor, so a new field must go at
     * the same position in both. multiSelect travels as the string "true" or "false", which
     * Boolean.parseBoolean turns back into the same value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.direction);
        dest.writeString(this.proportion);
        dest.writeString(this.handBack);
        dest.writeString(String.valueOf(this.multiSelect));
        dest.writeString(this.placeholder);
        // writeList stores each element together with its class, so the constructor can rebuild
        // the items through their own CREATORs.
        dest.writeList(this.items);
    }

    public ServiceCardMessageCheckBoxSubEntity(Parcel in) {
        super(in);
        this.direction = in.readString();
        this.proportion = in.readString();
        this.handBack = in.readString();
        this.multiSelect = Boolean.parseBoolean(in.readString());
        this.placeholder = in.readString();
        // The base entity's class loader resolves each stored item class while reading.
        this.items = in.readArrayList(ServiceCardMessageSubEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServiceCardMessageCheckBoxSubEntity> CREATOR =
            new Parcelable.Creator<ServiceCardMessageCheckBoxSubEntity>() {
                @Override
                public ServiceCardMessageCheckBoxSubEntity createFromParcel(Parcel source) {
                    return new ServiceCardMessageCheckBoxSubEntity(source);
                }

                @Override
                public ServiceCardMessageCheckBoxSubEntity[] newArray(int size) {
                    return new ServiceCardMessageCheckBoxSubEntity[size];
                }
            };
}
