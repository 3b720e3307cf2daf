/*
 * Models an icon-font node of a service card message, which holds icon text, a color string and a
 * long size. The parser fills the base fields, including click info from the whole object, and
 * then the three icon fields, with no defaults of its own. toJsonObject writes the same keys back.
 * The Parcel constructor reads the icon fields after super(in) in the order writeToParcel writes
 * them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息扩展节点下级分支节点：系统图标(Entity)<br>
 */

public class ServiceCardMessageIconFontSubEntity extends ServiceCardMessageSubEntity {

    public static final String LOG_TAG = ServiceCardMessageIconFontSubEntity.class.getSimpleName();

    /*************************************************
     *     > 服务端结构(Start)
     ******************************************************/
    public String                   iconText;//文本内容
    /**
     * Kept as the raw string from "color"; it is not interpreted here.
     */
    public String                   color;//颜色
    /**
     * Read with optLong, so a missing or non-numeric "icon_size" gives 0.
     */
    public long                     iconSize;//大小
    /*************************************************
     *     服务端结构(End) <
     ******************************************************/

    public ServiceCardMessageIconFontSubEntity() {
        // Leaves iconText and color null and iconSize 0 until they are parsed or set.
        super();
    }


    /**
     * 获得文本内容
     *
     * @return iconText
     */
    public String getIconText() {
        return iconText;
    }


    /**
     * 设置文本内容
     *
     * @param iconText 文本内容
     */
    public void setIconText(String iconText) {
        this.iconText = iconText;
    }


    /**
     * 获得颜色
     *
     * @return color
     */
    public String getColor() {
        return color;
    }


    /**
     * 设置颜色
     *
     * @param color 颜色
     */
    public void setColor(String color) {
        this.color = color;
    }


    /**
     * 获得大小
     *
     * @return long
     */
    public long getIconSize() {
        return iconSize;
    }


    /**
     * 设置大小
     *
     * @param iconSize 大小
     */
    public void setIconSize(long iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * 解析单条JsonObject数据
     *
     * @param sub JsonObject数据
     * @return {@link ServiceCardMessageIconFontSubEntity}实体对象
     */
    public static ServiceCardMessageIconFontSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject sub) {
        // No fallbacks are specific to icons: absent keys become an empty string, 0 or false
        // through the optX methods.
        LogX.i(LOG_TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageIconFontSubEntity result = new ServiceCardMessageIconFontSubEntity();
        result.setType(sub.optString("tp"));
        result.setId(sub.optString("id"));
        result.setShowType(sub.optInt("show_type"));
        result.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(sub));
        result.setMargin(new EIMEdgeInsets(sub.optString("margin")));
        result.setPermission(sub.optString("permission"));
        result.setIsHidden(sub.optBoolean("hidden"));
        // The keys "icon_text", "color" and "icon_size" are the same ones toJsonObject writes, so
        // a parse-then-write round trip keeps them.
        result.setIconText(sub.optString("icon_text"));
        result.setColor(sub.optString("color"));
        result.setIconSize(sub.optLong("icon_size"));
        return result;
    }

    @Override
    public JSONObject toJsonObject() {
        // result is assigned inside the try block. A JSONException is logged and the object is
        // returned holding only the keys put before the failure.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.putOpt("tp", type);
            result.putOpt("id", id);
            result.putOpt("show_type", showType);
            // Margin is written in the string form that the parser's EIMEdgeInsets constructor
            // reads.
            result.putOpt("margin", margin.toEdgeInsetsString());
            result.putOpt("permission", permission);
            result.putOpt("hidden", isHidden);
            result.putOpt("icon_text", iconText);
            result.putOpt("color", color);
            // putOpt drops null values, but iconSize is a primitive and is therefore always
            // written, as 0 when it was never set.
            result.putOpt("icon_size", iconSize);
            if (clickInfo != null) {
                result.putOpt("click", clickInfo.toJsonObject());
            }
        } catch (JSONException exception) {
            LogX.e(LOG_TAG, exception);
        }
        return result;
    }

    @Override
    public String toString() {
        // The log text covers the icon fields plus type, margin, permission and hidden; id and
        // show type are left out.
        final StringBuilder sb = new StringBuilder("ServiceCardMessageIconFontSubEntity{");
        sb.append("iconText='").append(iconText).append('\'');
        sb.append(", color='").append(color).append('\'');
        sb.append(", iconSize=").append(iconSize);
        sb.append(", mType='").append(type).append('\'');
        sb.append(", margin=").append(margin);
        sb.append(", permission='").append(permission).append('\'');
        sb.append(", isHidden=").append(isHidden);
        sb.append('}');
        return sb.toString();
    }

    public ServiceCardMessageIconFontSubEntity(Parcel in) {
        // The superclass reads its part first, then the icon fields follow in writeToParcel's
        // order: string, string, long.
        super(in);
        iconText = in.readString();
        color = in.readString();
        iconSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor exactly, because Parcel data carries no
        // field names.
        super.writeToParcel(dest, flags);
        dest.writeString(iconText);
        dest.writeString(color);
        dest.writeLong(iconSize);
    }

    /**
     * 通过此变量生成实体对象<br>
     */
    public static final Parcelable.Creator<ServiceCardMessageIconFontSubEntity>
            CREATOR = new Parcelable.Creator<ServiceCardMessageIconFontSubEntity>() {
        // The static CREATOR that Android uses to rebuild icon entities from a Parcel.
        @Override
        public ServiceCardMessageIconFontSubEntity
        createFromParcel(Parcel source) {
            return new ServiceCardMessageIconFontSubEntity(source);
        }

        @Override
        public ServiceCardMessageIconFontSubEntity[]
        newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new ServiceCardMessageIconFontSubEntity[size];
        }
    };
}
