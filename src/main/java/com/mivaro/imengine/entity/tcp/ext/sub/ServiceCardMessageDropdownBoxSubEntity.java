/*
 * Models one dropdown-box node of a service card message and converts it between server JSON,
 * Android Parcels and a log string. parseCardMessageSubEntityFromJsonBody first fills the fields
 * inherited from ServiceCardMessageSubEntity: type, id, show type, click info, margin, hidden and
 * permission. It then fills this node's own fields and substitutes defaults for border width,
 * alignment, enabled and padding when their keys are missing. toJsonObject writes the fields back
 * under the same keys the parser reads. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, after the superclass has handled its own part.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息扩展节点下级分支节点：下拉框输入框(Entity)<br>
 */

public class ServiceCardMessageDropdownBoxSubEntity extends ServiceCardMessageSubEntity {

    /**
     * Tag passed to LogX for the parse trace and for any JSONException logged by toJsonObject.
     */
    public static final String LOG_TAG = ServiceCardMessageDropdownBoxSubEntity.class.getSimpleName();

    /*************************************************
     *     > 服务端结构(Start)
     ******************************************************/
    public int                              borderWidth;//边框宽度，缺省为1
    /**
     * Together with borderWidth, cornerRadius and size, this is read with optString or optInt and
     * no fallback, so a missing key gives an empty string or 0.
     */
    public String                           borderColor;//边框颜色
    public int                              cornerRadius;//边框圆角
    public String                           placeHolder;//输入框默认提示信息
    public String                           color;//提示字体颜色
    public boolean                          bold;//是否加粗
    public int                              size;//文本大小
    public String                           alignment;//文本横向对齐方式，缺省为left
    /**
     * The default of true is applied only by the JSON parser; an entity made with the no-arg
     * constructor holds false until setEnabled is called.
     */
    public boolean                          enabled;//是否可编辑，缺省为true
    public String                           handBack;//输入回写方式
    /**
     * Stays null after the no-arg constructor; the parser always sets it, either from the
     * "padding" string or to fixed insets.
     */
    public EIMEdgeInsets                    padding;//内边距
    public String                           value;//value   文本框输入的内容
    /**
     * Kept as the single raw string received under "values"; nothing in this class splits it into
     * separate options.
     */
    public String                           values;//values  下拉框的可选内容
    /*************************************************
     *     服务端结构(End) <
     ******************************************************/

    public ServiceCardMessageDropdownBoxSubEntity() {
        // Leaves every field at its Java default (0, false, null); defaults such as a border width
        // of 1 come only from the parser.
        super();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHandBack() {
        return handBack;
    }

    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }

    public EIMEdgeInsets getPadding() {
        return padding;
    }

    public void setPadding(EIMEdgeInsets padding) {
        this.padding = padding;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    /**
     * 解析单条JsonObject数据
     *
     * @param sub JsonObject数据
     * @return {@link ServiceCardMessageDropdownBoxSubEntity}实体对象
     */
    public static ServiceCardMessageDropdownBoxSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject sub) {
        // Absent keys fall back to the optX defaults: an empty string for strings, 0 for ints and
        // false for booleans. For example, a missing "size" gives size 0.
        LogX.i(LOG_TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageDropdownBoxSubEntity result = new ServiceCardMessageDropdownBoxSubEntity();
        result.setType(sub.optString("tp"));
        result.setId(sub.optString("id"));
        result.setShowType(sub.optInt("show_type"));
        // The whole node object is handed to the click-info parser instead of a nested value.
        result.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(sub));
        // Margin has no fallback: it is always built through the EIMEdgeInsets string constructor
        // from whatever optString returns.
        result.setMargin(new EIMEdgeInsets(sub.optString("margin")));
        // has() decides whether the default is used. A key that is present with a null or
        // non-numeric value ends up as optInt's 0, not 1; only a missing key gives a width of 1.
        if (sub.has("border_width")) {
            result.setBorderWidth(sub.optInt("border_width"));
        } else {
            result.setBorderWidth(1);
        }
        // Like border width, only a missing "alignment" key gives "left"; a present key keeps its
        // value as a string.
        if (sub.has("alignment")) {
            result.setAlignment(sub.optString("alignment"));
        } else {
            result.setAlignment("left");
        }
        result.setIsHidden(sub.optBoolean("hidden"));
        result.setPermission(sub.optString("permission"));
        result.setBorderColor(sub.optString("border_color"));
        result.setCornerRadius(sub.optInt("corner_radius"));
        result.setPlaceHolder(sub.optString("placeholder"));
        result.setColor(sub.optString("color"));
        result.setBold(sub.optBoolean("bold"));
        result.setSize(sub.optInt("size"));
        // The JSON key is "enable", not "enabled". A missing key gives true, while the other
        // booleans in this parser (bold, hidden) default to false.
        if (sub.has("enable")) {
            result.setEnabled(sub.optBoolean("enable"));
        } else {
            result.setEnabled(true);
        }
        result.setHandBack(sub.optString("handback"));
        result.setValue(sub.optString("value"));
        result.setValues(sub.optString("values"));


        // Without a "padding" key the node gets the fixed insets 4, 8, 4, 8 instead of going
        // through the string constructor the way margin does.
        if (sub.has("padding")) {
            result.setPadding(new EIMEdgeInsets(sub.optString("padding")));
        } else {
            result.setPadding(new EIMEdgeInsets(4, 8, 4, 8));
        }
        return result;
    }

    @Override
    public JSONObject toJsonObject() {
        // result is assigned inside the try block. If a putOpt throws, the exception is logged and
        // the object is returned with only the keys that were put before the failure.
        JSONObject result = null;
        try {
            result = new JSONObject();
            // putOpt skips a null value, so null string fields such as borderColor are left out of
            // the output instead of being written as JSON null.
            result.putOpt("tp", type);
            result.putOpt("id", id);
            result.putOpt("show_type", showType);
            result.putOpt("margin", margin.toEdgeInsetsString());
            result.putOpt("permission", permission);
            result.putOpt("hidden", isHidden);
            result.putOpt("border_width", borderWidth);
            result.putOpt("border_color", borderColor);
            result.putOpt("corner_radius", cornerRadius);
            result.putOpt("placeholder", placeHolder);
            result.putOpt("color", color);
            result.putOpt("bold", bold);
            result.putOpt("size", size);
            // Written under "enable", the key the parser reads, so the enabled state survives a
            // JSON round trip.
            result.putOpt("enable", enabled);
            result.putOpt("handback", handBack);
            result.putOpt("padding", padding);
            result.putOpt("value", value);
            result.putOpt("values", values);
            result.putOpt("permission", permission);
            result.putOpt("hidden", isHidden);
            result.putOpt("alignment", alignment);
            // The "click" key is added only when click info exists.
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
        final StringBuilder sb = new StringBuilder("ServiceCardMessageTextInputSubEntity{");
        sb.append("borderWidth='").append(borderWidth).append('\'');
        sb.append(", borderColor='").append(borderColor).append('\'');
        sb.append(", cornerRadius='").append(cornerRadius).append('\'');
        sb.append(", placeHolder='").append(placeHolder).append('\'');
        sb.append(", color='").append(color).append('\'');
        sb.append(", bold=").append(bold);
        sb.append(", size=").append(size);
        sb.append(", alignment=").append(alignment);
        sb.append(", enabled=").append(enabled);
        sb.append(", handBack='").append(handBack).append('\'');
        sb.append(", mType='").append(type).append('\'');
        sb.append(", margin=").append(margin);
        sb.append(", permission='").append(permission).append('\'');
        sb.append(", padding='").append(padding).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append(", values='").append(values).append('\'');
        sb.append(", permission='").append(permission).append('\'');
        sb.append(", isHidden=").append(isHidden);
        sb.append('}');
        return sb.toString();
    }

    /**
     * super(in) must run first because writeToParcel writes the superclass part first. Each later
     * read must match the type and position of its write, or every following field reads shifted
     * data.
     */
    public ServiceCardMessageDropdownBoxSubEntity(Parcel in) {
        super(in);

        borderWidth = in.readInt();
        borderColor = in.readString();
        cornerRadius = in.readInt();
        placeHolder = in.readString();
        color = in.readString();
        // Booleans travel as strings. Boolean.parseBoolean returns true only for a
        // case-insensitive "true" and gives false for anything else, including null.
        bold = Boolean.parseBoolean(in.readString());
        size = in.readInt();
        enabled = Boolean.parseBoolean(in.readString());
        handBack = in.readString();
        // writeValue records a type marker, so a null padding survives the trip. Passing the
        // EIMEdgeInsets class loader lets readValue rebuild the object.
        padding = (EIMEdgeInsets) in.readValue(EIMEdgeInsets.class.getClassLoader());
        value = in.readString();
        values = in.readString();
        alignment = in.readString();
    }

    /**
     * This write order defines the layout that the Parcel constructor reads back, so a new field
     * has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(borderWidth);
        dest.writeString(borderColor);
        dest.writeInt(cornerRadius);
        dest.writeString(placeHolder);
        dest.writeString(color);
        // String.valueOf gives "true" or "false", the two strings that parseBoolean maps back to
        // the original value.
        dest.writeString(String.valueOf(bold));
        dest.writeInt(size);
        dest.writeString(String.valueOf(enabled));
        dest.writeString(handBack);
        dest.writeValue(padding);
        dest.writeString(value);
        dest.writeString(values);
        dest.writeString(alignment);
    }

    /**
     * 通过此变量生成实体对象<br>
     */
    public static final Parcelable.Creator<ServiceCardMessageDropdownBoxSubEntity>
            CREATOR = new Parcelable.Creator<ServiceCardMessageDropdownBoxSubEntity>() {
        // Android looks up this static CREATOR field to rebuild entities from a Parcel;
        // createFromParcel simply delegates to the Parcel constructor.
        @Override
        public ServiceCardMessageDropdownBoxSubEntity
        createFromParcel(Parcel source) {
            return new ServiceCardMessageDropdownBoxSubEntity(source);
        }

        @Override
        public ServiceCardMessageDropdownBoxSubEntity[]
        newArray(int size) {
            // Returns an array of nulls of the requested length, as the Creator contract requires.
            return new ServiceCardMessageDropdownBoxSubEntity[size];
        }
    };

}
