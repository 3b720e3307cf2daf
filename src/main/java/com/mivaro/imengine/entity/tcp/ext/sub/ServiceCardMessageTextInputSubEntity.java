/*
 * Models a text input element of a card message. The parser fills the parent's common fields, then
 * the input's border, text, font, padding and style fields, with fixed defaults for some absent
 * keys: border width 1, max count 40, alignment "left", enabled true, padding 4,8,4,8 and border
 * style ROUND_RECT. toJsonObject writes the fields back. writeToParcel and the Parcel constructor
 * carry them between processes in one shared order after the parent's part. The border style is
 * held as an enum, but its label string is what goes into JSON and the Parcel. On the way in, the
 * label is mapped back by exact comparison with the three labels, and anything else becomes
 * ROUND_RECT.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入框
 *
 *
 */
public class ServiceCardMessageTextInputSubEntity extends ServiceCardMessageSubEntity {

    /**
     * Log tag taken from the simple class name and used by the parser and by the JSON error log.
     */
    public static final String TAG = ServiceCardMessageTextInputSubEntity.class.getSimpleName();
    public int borderWidth; // 边框大小
    public String borderColor; // 边框颜色
    public int cornerRadius; // 圆角矩形的大小
    public String placeHolder; // 输入框的提示信息
    public String text; // 初始的文本
    public int maxCount; // 可输入最大字数
    public int lineSpacing; // 行间距
    public int maxLines; // 最大行数
    public String alignment; // 对齐方式
    public String color; // 字体颜色
    public boolean bold; // 字体是否加粗
    public int size; // 字体大小
    public boolean enabled; // 是否可输入
    public String handBack; // 服务标识
    public ServiceCardMessageSubEntity.EIMEdgeInsets padding; // 输入框的边距
    public ServiceCardMessageSubEntity.ServiceCardMessageTextInputStyle borderStyle; // 输入框样式


    //---------------------------------------------------------------------------------------------
    public static ServiceCardMessageTextInputSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonBody) {
        // Keys without a default are read with opt* calls, giving "", 0 or false when absent.
        // Where a non-zero default is needed, has() separates a missing key from an explicit
        // value.
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");

        ServiceCardMessageTextInputSubEntity cardMessageSubEntity = new ServiceCardMessageTextInputSubEntity();
        cardMessageSubEntity.setType(jsonBody.optString( "tp"));
        cardMessageSubEntity.setId(jsonBody.optString( "id"));
        cardMessageSubEntity.setShowType(jsonBody.optInt( "show_type"));
        cardMessageSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(jsonBody));
        cardMessageSubEntity.setMargin(new EIMEdgeInsets( jsonBody.optString( "margin")));
        cardMessageSubEntity.setPermission(jsonBody.optString( "permission"));
        cardMessageSubEntity.setIsHidden(jsonBody.optBoolean( "hidden"));
        // Only a missing key gives 1. An explicit "border_width": 0 is kept as 0.
        if (jsonBody.has("border_width")) {
            cardMessageSubEntity.setBorderWidth(jsonBody.optInt("border_width"));
        } else {
            cardMessageSubEntity.setBorderWidth(1);
        }
        cardMessageSubEntity.setBorderColor(jsonBody.optString( "border_color"));
        cardMessageSubEntity.setCornerRadius(jsonBody.optInt( "corner_radius"));
        // This element reads the lower-case key "placeholder" and writes the same key back.
        cardMessageSubEntity.setPlaceHolder(jsonBody.optString( "placeholder"));
        cardMessageSubEntity.setText(jsonBody.optString( "text"));

        // An absent key gives 40, while {"max_count": 0} gives 0.
        if (jsonBody.has("max_count")) {
            cardMessageSubEntity.setMaxCount(jsonBody.optInt("max_count"));
        } else {
            cardMessageSubEntity.setMaxCount(40);
        }
        cardMessageSubEntity.setLineSpacing(jsonBody.optInt( "line_spacing"));
        cardMessageSubEntity.setMaxLines(jsonBody.optInt( "max_lines"));
        // An absent key gives "left". A present value is stored as given and not checked against
        // the ServiceCardMessageRectAlignment labels.
        if (jsonBody.has("alignment")) {
            cardMessageSubEntity.setAlignment(jsonBody.optString("alignment"));
        } else {
            cardMessageSubEntity.setAlignment("left");
        }
        cardMessageSubEntity.setColor(jsonBody.optString( "color"));
        cardMessageSubEntity.setBold(jsonBody.optBoolean( "bold"));
        cardMessageSubEntity.setSize(jsonBody.optInt( "size"));
        // Reads the key "enable", or "enabled" as written by toJsonObject; only the absence of both gives true.
        if (jsonBody.has("enable")) {
            cardMessageSubEntity.setEnabled(jsonBody.optBoolean("enable"));
        } else if (jsonBody.has("enabled")) {
            cardMessageSubEntity.setEnabled(jsonBody.optBoolean("enabled"));
        } else {
            cardMessageSubEntity.setEnabled(true);
        }
        cardMessageSubEntity.setHandBack(jsonBody.optString( "handback"));
        // A present "padding" goes through EIMEdgeInsets(String), so malformed text such as
        // "{4,8}" becomes 6,12,6,12, not 4,8,4,8. Only a missing key gives 4,8,4,8.
        if (jsonBody.has("padding")) {
            // The EIMEdgeInsets named through this class is the nested class inherited from
            // ServiceCardMessageSubEntity.
            ServiceCardMessageTextInputSubEntity.EIMEdgeInsets ePadding = new ServiceCardMessageTextInputSubEntity.EIMEdgeInsets(jsonBody.optString("padding"));
            cardMessageSubEntity.setPadding(ePadding);
        } else {
            cardMessageSubEntity.setPadding(new ServiceCardMessageTextInputSubEntity.EIMEdgeInsets(4, 8, 4, 8));
        }

        // optString returns "" for a missing key, which falls to ROUND_RECT. TextUtils.equals
        // compares exactly, so "Under_Line" also becomes ROUND_RECT.
        String borderStyle = jsonBody.optString("border_style");
        if (TextUtils.equals(borderStyle, "under_line")) {
            cardMessageSubEntity.setBorderStyle(ServiceCardMessageTextInputStyle.UNDER_LINE);
        } else if (TextUtils.equals(borderStyle, "round_rect")) {
            cardMessageSubEntity.setBorderStyle(ServiceCardMessageTextInputStyle.ROUND_RECT);
        } else if (TextUtils.equals(borderStyle, "none")) {
            cardMessageSubEntity.setBorderStyle(ServiceCardMessageTextInputStyle.NONE_BORDER);
        } else {
            cardMessageSubEntity.setBorderStyle(ServiceCardMessageTextInputStyle.ROUND_RECT);
        }

        return cardMessageSubEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        // jsonBody is assigned before the first put, so on a JSONException the error is logged and
        // the partly filled object is returned.
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.putOpt("tp", type);
            jsonBody.putOpt("id", id);
            jsonBody.putOpt("show_type", showType);
            // margin must be non-null here. The parser always sets it, and getMargin fills it when
            // called.
            jsonBody.putOpt("margin", margin.toEdgeInsetsString());
            jsonBody.putOpt("permission", permission);
            jsonBody.putOpt("hidden", isHidden);
            // Ints and booleans are always written, while null strings are skipped by putOpt.
            jsonBody.putOpt("border_width", borderWidth);
            jsonBody.putOpt("border_color", borderColor);
            jsonBody.putOpt("corner_radius", cornerRadius);
            jsonBody.putOpt("placeholder", placeHolder);
            jsonBody.putOpt("text", text);
            jsonBody.putOpt("max_count", maxCount);
            jsonBody.putOpt("line_spacing", lineSpacing);
            jsonBody.putOpt("max_lines", maxLines);
            jsonBody.putOpt("alignment", alignment);
            jsonBody.putOpt("color", color);
            jsonBody.putOpt("bold", bold);
            jsonBody.putOpt("size", size);
            jsonBody.putOpt("enabled", enabled);
            jsonBody.putOpt("handback", handBack);
            jsonBody.putOpt("padding", padding);
            // borderStyle must be non-null. The parser and the Parcel constructor always set it,
            // and toString yields its label, such as "under_line".
            jsonBody.putOpt("border_style", borderStyle.toString());

            // The "click" entry is written only when click info exists.
            if(clickInfo != null){
                jsonBody.putOpt("click", clickInfo.toJsonObject());
            }

        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return jsonBody;
    }


    //---------------------------------------------------------------------------------------------
    /**
     *
     * @return 获取显示边框的大小
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     *
     * @return 获取边框颜色
     */
    public String getBorderColor() {
        return borderColor;
    }

    /**
     *
     * @return 获取圆角矩形的弧度大小
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     *
     * @return 获取输入框的提示信息
     */
    public String getPlaceHolder() {
        return placeHolder;
    }

    /**
     *
     * @return 获取初始文本框的内容
     */
    public String getText() {
        return text;
    }

    /**
     *
     * @return 获取输入框可输入的文本最大字数。默认为40
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     *
     * @return 获取行间距大小
     */
    public int getLineSpacing() {
        return lineSpacing;
    }

    /**
     *
     * @return 获取最大行数
     */
    public int getMaxLines() {
        return maxLines;
    }

    /**
     *
     * @return 获取输入框文字对齐方式。默认为left
     */
    public String getAlignment() {
        return alignment;
    }

    /**
     *
     * @return 获取文字颜色
     */
    public String getColor() {
        return color;
    }

    /**
     *
     * @return 获取是否加粗。默认为false
     */
    public boolean isBold() {
        return bold;
    }

    /**
     *
     * @return 获取文字大小
     */
    public int getSize() {
        return size;
    }

    /**
     *
     * @return 获取是否允许输入。false，则不能进行输入， true默认可以
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     *
     * @return 获取后台配置的标识
     */
    public String getHandBack() {
        return handBack;
    }

    /**
     *
     * @return 输入框的边距
     */
    public ServiceCardMessageSubEntity.EIMEdgeInsets getPadding() {
        return padding;
    }

    /**
     *
     * @return 获取输入框的样式
     */
    public ServiceCardMessageSubEntity.ServiceCardMessageTextInputStyle getBorderStyle() {
        return borderStyle;
    }


    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }

    public void setPadding(ServiceCardMessageSubEntity.EIMEdgeInsets padding) {
        this.padding = padding;
    }

    public void setBorderStyle(ServiceCardMessageSubEntity.ServiceCardMessageTextInputStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    @Override
    public String toString() {
        return "ServiceCardMessageTextInputSubEntity{" +
                "borderWidth='" + borderWidth + '\'' +
                ", borderColor='" + borderColor + '\'' +
                ", cornerRadius='" + cornerRadius + '\'' +
                ", placeHolder='" + placeHolder + '\'' +
                ", text='" + text + '\'' +
                ", maxCount=" + maxCount +
                ", lineSpacing=" + lineSpacing +
                ", maxLines=" + maxLines +
                ", color='" + color + '\'' +
                ", bold=" + bold +
                ", size=" + size +
                ", enabled=" + enabled +
                ", handBack='" + handBack + '\'' +
                ", mType='" + type + '\'' +
                ", margin=" + margin +
                ", permission='" + permission + '\'' +
                ", padding='" + padding + '\'' +
                ", borderStyle=" + borderStyle +
                ", isHidden=" + isHidden +
                '}';
    }

    //---------------------------------------------------------------------------------------------
    @SuppressWarnings("all")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's part goes first. Everything after must match the read order in the Parcel
        // constructor field for field.
        super.writeToParcel(dest,flags);
        dest.writeInt(borderWidth);
        dest.writeString(borderColor);
        dest.writeInt(cornerRadius);
        dest.writeString(placeHolder);
        dest.writeString(text);
        dest.writeInt(maxCount);
        dest.writeInt(lineSpacing);
        dest.writeInt(maxLines);
        dest.writeString(alignment);
        dest.writeString(color);
        // Booleans are written as "true" or "false" and read back with Boolean.parseBoolean.
        dest.writeString(String.valueOf(bold));
        dest.writeInt(size);
        dest.writeString(String.valueOf(enabled));
        dest.writeString(handBack);
        // writeValue records a type tag, so a null padding reads back as null.
        dest.writeValue(padding);
        // Only the style label is written, and the Parcel constructor maps it back to the enum.
        dest.writeString(borderStyle.toString());
    }

    //---------------------------------------------------------------------------------------------
    public ServiceCardMessageTextInputSubEntity() {

    }

    public ServiceCardMessageTextInputSubEntity(Parcel dest) {
        // super(dest) consumes the common prefix, so the reads below start at borderWidth.
        super(dest);
        borderWidth = dest.readInt();
        borderColor = dest.readString();
        cornerRadius = dest.readInt();
        placeHolder = dest.readString();
        text = dest.readString();
        maxCount = dest.readInt();
        lineSpacing = dest.readInt();
        maxLines = dest.readInt();
        alignment = dest.readString();
        color = dest.readString();
        bold = Boolean.parseBoolean(dest.readString());
        size = dest.readInt();
        enabled = Boolean.parseBoolean(dest.readString());
        handBack = dest.readString();
        // readValue returns an EIMEdgeInsets through its CREATOR, or null if null was written.
        padding = (EIMEdgeInsets) dest.readValue(EIMEdgeInsets.class.getClassLoader());

        // 样式只写入了一次，只读取一次
        String style = dest.readString();
        // Mirrors the parser's mapping. An unknown or null label becomes ROUND_RECT.
        if (TextUtils.equals(style, "under_line")) {
            borderStyle = ServiceCardMessageTextInputStyle.UNDER_LINE;
        } else if (TextUtils.equals(style, "round_rect")) {
            borderStyle = ServiceCardMessageTextInputStyle.ROUND_RECT;
        } else if (TextUtils.equals(style, "none")) {
            borderStyle = ServiceCardMessageTextInputStyle.NONE_BORDER;
        } else {
            borderStyle = ServiceCardMessageTextInputStyle.ROUND_RECT;
        }
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<ServiceCardMessageTextInputSubEntity> CREATOR = new Creator<ServiceCardMessageTextInputSubEntity>() {
        @Override
        public ServiceCardMessageTextInputSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageTextInputSubEntity(source);
        }

        @Override
        public ServiceCardMessageTextInputSubEntity[] newArray(int size) {
            return new ServiceCardMessageTextInputSubEntity[size];
        }
    };
}
