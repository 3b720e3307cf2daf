/*
 * Models a time picker element of a service card message, holding its timestamp, display format,
 * placeholder and box styling such as border, corner radius and font. The static parser reads a
 * JSON object into a new instance through setters, toJsonObject writes the fields back out, and
 * writeToParcel with the Parcel constructor carries the instance across Android components. The
 * parent class holds the shared fields (type, id, margin, permission, hidden flag and click info)
 * and fills them through its setters or its own Parcel code. Field order and types in
 * writeToParcel and the Parcel constructor must match exactly.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCardMessageTimePickerSubEntity extends ServiceCardMessageSubEntity {

    public static final String TAG = ServiceCardMessageTimePickerSubEntity.class.getSimpleName();

    /**
     * Absent keys fall back to org.json defaults of empty string, 0 or false. The exceptions are
     * alignment, border_width and enable, which get left, 1 and true, but only when the key is
     * missing entirely.
     */
    public static ServiceCardMessageTimePickerSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject subObject) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        final ServiceCardMessageTimePickerSubEntity entity = new ServiceCardMessageTimePickerSubEntity();
        entity.setType(subObject.optString("tp"));
        entity.setId(subObject.optString("id"));
        entity.setShowType(subObject.optInt("show_type"));
        entity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(subObject));
        entity.setMargin(new EIMEdgeInsets(subObject.optString("margin")));
        entity.setPermission(subObject.optString("permission"));
        entity.setIsHidden(subObject.optBoolean("hidden"));
        entity.setHeight(subObject.optInt("height"));
        entity.setPlaceHolder(subObject.optString("placeholder"));
        if (subObject.has("alignment")) {
            entity.setAlignment(subObject.optString("alignment"));
        } else {
            entity.setAlignment("left");
        }
        // ts is read as a long, so a missing or non-numeric value leaves time at 0.
        entity.setTime(subObject.optLong("ts"));
        entity.setFormat(subObject.optString("format"));
        // Example: without border_width the border is 1, while border_width 0 is kept as 0.
        if (subObject.has("border_width")) {
            entity.setBorderWidth(subObject.optInt("border_width"));
        } else {
            entity.setBorderWidth(1);
        }
        entity.setBorderColor(subObject.optString("border_color"));
        entity.setCornerRadius(subObject.optInt("corner_radius"));
        entity.setColor(subObject.optString("color"));
        entity.setBold(subObject.optBoolean("bold"));
        entity.setSize(subObject.optInt("size"));
        // Once the enable key is present, any value optBoolean cannot read as true, such as a
        // number, disables the picker.
        if (subObject.has("enable")) {
            entity.setEnabled(subObject.optBoolean("enable"));
        } else {
            entity.setEnabled(true);
        }
        entity.setHandBack(subObject.optString("handback"));
        return entity;
    }

    public int height;
    public String placeHolder;
    public String alignment;
    /**
     * Carried as a long through JSON and Parcel without narrowing.
     */
    public long time;
    public String format;
    /**
     * Set to 1 by the parser when the JSON omits border_width.
     */
    public int borderWidth;
    public String borderColor;
    public int cornerRadius;
    public String color;
    public boolean bold;
    public int size;
    /**
     * Set to true by the parser when the JSON omits enable, unlike the other flags, which default
     * to false.
     */
    public boolean enabled;
    public String handBack;

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPlaceHolder() {
        return this.placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getAlignment() {
        return this.alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHandBack() {
        return this.handBack;
    }

    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }

    @Override
    public JSONObject toJsonObject() {
        // putOpt drops null strings, so an unset placeholder, format or colour is omitted, while
        // the ints, the long time and the booleans are always written.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", this.type);
            jsonObject.putOpt("id", this.id);
            jsonObject.putOpt("show_type", this.showType);
            jsonObject.putOpt("margin", this.margin.toEdgeInsetsString());
            jsonObject.putOpt("permission", this.permission);
            jsonObject.putOpt("hidden", this.isHidden);
            jsonObject.putOpt("height", this.height);
            jsonObject.putOpt("placeholder", this.placeHolder);
            jsonObject.putOpt("alignment", this.alignment);
            jsonObject.putOpt("ts", this.time);
            jsonObject.putOpt("format", this.format);
            jsonObject.putOpt("border_width", this.borderWidth);
            jsonObject.putOpt("border_color", this.borderColor);
            jsonObject.putOpt("corner_radius", this.cornerRadius);
            jsonObject.putOpt("color", this.color);
            jsonObject.putOpt("bold", this.bold);
            jsonObject.putOpt("size", this.size);
            // Written under enable, the same key the parser reads, so a false value survives a
            // round trip.
            jsonObject.putOpt("enable", this.enabled);
            jsonObject.putOpt("handback", this.handBack);
            if (this.clickInfo != null) {
                jsonObject.putOpt("click", this.clickInfo.toJsonObject());
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Includes type, margin, permission and visibility from the parent, but not id, show type
        // or click info.
        final StringBuilder builder = new StringBuilder();
        builder.append("ServiceCardMessageTimePickerSubEntity{");
        builder.append("height=").append(this.height);
        builder.append(", placeHolder='").append(this.placeHolder).append('\'');
        builder.append(", alignment=").append(this.alignment);
        builder.append(", time=").append(this.time);
        builder.append(", format='").append(this.format).append('\'');
        builder.append(", borderWidth=").append(this.borderWidth);
        builder.append(", borderColor='").append(this.borderColor).append('\'');
        builder.append(", cornerRadius=").append(this.cornerRadius);
        builder.append(", color='").append(this.color).append('\'');
        builder.append(", bold=").append(this.bold);
        builder.append(", size=").append(this.size);
        builder.append(", enabled=").append(this.enabled);
        builder.append(", handBack='").append(this.handBack).append('\'');
        builder.append(", mType='").append(this.type).append('\'');
        builder.append(", margin=").append(this.margin);
        builder.append(", permission='").append(this.permission).append('\'');
        builder.append(", isHidden=").append(this.isHidden);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields are written first and read first by super(in); the order and types below
        // mirror the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.height);
        dest.writeString(this.placeHolder);
        dest.writeString(this.alignment);
        // time uses writeLong to match readLong; writing it with a different width would misalign
        // every later field.
        dest.writeLong(this.time);
        dest.writeString(this.format);
        dest.writeInt(this.borderWidth);
        dest.writeString(this.borderColor);
        dest.writeInt(this.cornerRadius);
        dest.writeString(this.color);
        // Booleans are sent as strings and parsed back, so true and false round-trip and a null
        // string becomes false.
        dest.writeString(String.valueOf(this.bold));
        dest.writeInt(this.size);
        dest.writeString(String.valueOf(this.enabled));
        dest.writeString(this.handBack);
    }

    /**
     * Fields start at Java defaults, so enabled is false and borderWidth 0 until the parser or a
     * setter changes them.
     */
    public ServiceCardMessageTimePickerSubEntity() {
    }

    /**
     * Reads in writing order, with time as a long between alignment and format.
     */
    public ServiceCardMessageTimePickerSubEntity(Parcel in) {
        super(in);
        this.height = in.readInt();
        this.placeHolder = in.readString();
        this.alignment = in.readString();
        this.time = in.readLong();
        this.format = in.readString();
        this.borderWidth = in.readInt();
        this.borderColor = in.readString();
        this.cornerRadius = in.readInt();
        this.color = in.readString();
        this.bold = Boolean.parseBoolean(in.readString());
        this.size = in.readInt();
        this.enabled = Boolean.parseBoolean(in.readString());
        this.handBack = in.readString();
    }

    /**
     * Parcelable factory that Android uses to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<ServiceCardMessageTimePickerSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageTimePickerSubEntity>() {
        @Override
        public ServiceCardMessageTimePickerSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageTimePickerSubEntity(source);
        }

        @Override
        public ServiceCardMessageTimePickerSubEntity[] newArray(int size) {
            return new ServiceCardMessageTimePickerSubEntity[size];
        }
    };

}
