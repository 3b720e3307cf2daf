/*
 * Holds a separator element of a card message, with a color string and a height. The parser fills
 * the base fields and then color and height, and toJsonObject writes the same keys back. This
 * element reads and writes its hidden flag under the key "isHidden". writeToParcel puts color and
 * then height after the base data, and the Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服端TCP向客服端发送的卡片消息子实体-间隔符
 */
public class ServiceCardMessageSeparatorSubEntity extends ServiceCardMessageSubEntity {

    public static final String TAG = ServiceCardMessageSeparatorSubEntity.class.getSimpleName();

    //颜色
    public String color;

    /**
     * Read from "height"; optInt makes it 0 when the key is absent.
     */
    public int height;//间隔线高度

    /**
     * json解析数据
     */
    public static ServiceCardMessageSeparatorSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageSeparatorSubEntity serviceCardMessageSeparatorSubEntity = new ServiceCardMessageSeparatorSubEntity();

        //1.大类信息
        serviceCardMessageSeparatorSubEntity.setType(jsonObject.optString("tp"));
        serviceCardMessageSeparatorSubEntity.setId(jsonObject.optString("id"));
        serviceCardMessageSeparatorSubEntity.setShowType(jsonObject.optInt("show_type"));
        // The click helper receives the whole element object, not a sub-object.
        serviceCardMessageSeparatorSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(jsonObject));
        // Margin is always set here, and toJsonObject relies on that because it dereferences
        // margin without a check.
        serviceCardMessageSeparatorSubEntity.setMargin(new EIMEdgeInsets(jsonObject.optString("margin")));
        serviceCardMessageSeparatorSubEntity.setPermission(jsonObject.optString("permission"));
        // The hidden flag is read from "isHidden" and is false when absent.
        serviceCardMessageSeparatorSubEntity.setIsHidden(jsonObject.optBoolean("isHidden"));

        // Color is kept as the raw string; it is an empty string when "color" is missing.
        serviceCardMessageSeparatorSubEntity.setColor(jsonObject.optString("color"));
        serviceCardMessageSeparatorSubEntity.setHeight(jsonObject.optInt("height"));

        return serviceCardMessageSeparatorSubEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        // The object is created before any call that can throw, so a JSONException returns a
        // partly filled object rather than null.
        JSONObject cardMessageSubObject = null;
        try {
            cardMessageSubObject = new JSONObject();
            cardMessageSubObject.putOpt("tp", type);
            cardMessageSubObject.putOpt("id", id);
            cardMessageSubObject.putOpt("show_type", showType);

            // Requires a non-null margin, which the parser always sets.
            cardMessageSubObject.putOpt("margin", margin.toEdgeInsetsString());
            cardMessageSubObject.putOpt("permission", permission);
            // Written under "isHidden", the same key the parser reads, so parsing this output
            // again restores the flag.
            cardMessageSubObject.putOpt("isHidden", isHidden);

            cardMessageSubObject.putOpt("color", color);
            cardMessageSubObject.putOpt("height", height);
            if (clickInfo != null) {
                cardMessageSubObject.putOpt("click", clickInfo.toJsonObject());
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return cardMessageSubObject;
    }

    @Override
    public String toString() {
        return "ServiceCardMessageSeparatorSubEntity{" +
                "margin=" + margin +
                ", permission='" + permission + '\'' +
                ", isHidden=" + isHidden +
                ", color='" + color + '\'' +
                ", height=" + height +
                ", mType='" + type + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first, then color, then height. The Parcel constructor must read them in
        // this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(color);
        dest.writeInt(height);
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ServiceCardMessageSeparatorSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageSeparatorSubEntity>() {
        @Override
        public ServiceCardMessageSeparatorSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageSeparatorSubEntity(source);
        }

        @Override
        public ServiceCardMessageSeparatorSubEntity[] newArray(int size) {
            return new ServiceCardMessageSeparatorSubEntity[size];
        }
    };

    public ServiceCardMessageSeparatorSubEntity() {
    }

    public ServiceCardMessageSeparatorSubEntity(Parcel in) {
        super(in);
        // Reads come after super(in) and follow the order writeToParcel used: color, then height.
        this.color = in.readString();
        height = in.readInt();
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
