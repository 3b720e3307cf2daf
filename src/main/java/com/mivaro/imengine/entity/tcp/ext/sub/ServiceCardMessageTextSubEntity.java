/*
 * Models one text element of a service card message: styled text, an optional set of links from a
 * nested multi_uri object, and copy settings. A static parser fills a new instance from a JSON
 * object through setters, toJsonObject writes the fields back under the same key names, and
 * writeToParcel with the Parcel constructor carries the instance between Android components. The
 * parent class owns and handles the shared fields (type, id, show type, margin, permission, hidden
 * flag, click info). The JSON reader and writer must agree on keys, and the two Parcel methods
 * must agree on field order and types, so any new field belongs in all four paths.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCardMessageTextSubEntity extends ServiceCardMessageSubEntity {

    public static final String TAG = ServiceCardMessageTextSubEntity.class.getSimpleName();

    /**
     * Builds an entity from one card element object. org.json's opt getters return an empty
     * string, 0 or false for absent keys, so a missing field never throws. Only line_spacing and
     * alignment get their own defaults, and only when the key is missing entirely: a present but
     * non-numeric line_spacing still becomes 0.
     */
    public static ServiceCardMessageTextSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject subObject) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        final ServiceCardMessageTextSubEntity entity = new ServiceCardMessageTextSubEntity();
        entity.setType(subObject.optString("tp"));
        entity.setId(subObject.optString("id"));
        entity.setShowType(subObject.optInt("show_type"));
        // Click info is parsed from the whole element object, while toJsonObject nests it under a
        // click key.
        entity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(subObject));
        entity.setMargin(new EIMEdgeInsets(subObject.optString("margin")));
        entity.setPermission(subObject.optString("permission"));
        entity.setIsHidden(subObject.optBoolean("hidden"));
        entity.setText(subObject.optString("text"));
        entity.setColor(subObject.optString("color"));
        entity.setBold(subObject.optBoolean("bold"));
        entity.setSize(subObject.optInt("size"));
        // Example: {"text":"Hi"} yields lineSpacing 6 and alignment left, whereas
        // {"line_spacing":0} keeps 0.
        if (subObject.has("line_spacing")) {
            entity.setLineSpacing(subObject.optInt("line_spacing"));
        } else {
            entity.setLineSpacing(6);
        }
        entity.setMaxLines(subObject.optInt("max_lines"));
        if (subObject.has("alignment")) {
            entity.setAlignment(subObject.optString("alignment"));
        } else {
            entity.setAlignment("left");
        }
        entity.setDeleteLine(subObject.optBoolean("delete_line"));
        entity.setUnderLine(subObject.optBoolean("under_line"));
        // multi_uri is optional; when it is absent or not an object, uri, pcUri and mobileUri stay
        // null rather than empty strings.
        final JSONObject multiUriObject = subObject.optJSONObject("multi_uri");
        if (multiUriObject != null) {
            entity.setUri(multiUriObject.optString("uri"));
            entity.setPcUri(multiUriObject.optString("pc"));
            entity.setMobileUri(multiUriObject.optString("mobile"));
        }
        entity.setHandBack(subObject.optString("handback"));
        entity.setCopyText(subObject.optString("copy_text"));
        entity.setCopyType(subObject.optInt("copy_type"));
        return entity;
    }

    public String text;
    public String color;
    public boolean bold;
    public int size;
    public int lineSpacing;
    public int maxLines;
    public String alignment;
    public boolean deleteLine;
    public boolean underLine;
    /**
     * These three links come from the nested multi_uri object and are written back into a single
     * nested object.
     */
    public String uri;
    public String pcUri;
    public String mobileUri;
    public String handBack;
    public String copyText;
    public int copyType;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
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

    /**
     * Widens the stored int to long, while setSize still takes an int.
     */
    public long getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Same int-to-long widening as getSize.
     */
    public long getLineSpacing() {
        return this.lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public String getAlignment() {
        return this.alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public boolean isDeleteLine() {
        return this.deleteLine;
    }

    public void setDeleteLine(boolean deleteLine) {
        this.deleteLine = deleteLine;
    }

    public boolean isUnderLine() {
        return this.underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPcUri() {
        return this.pcUri;
    }

    public void setPcUri(String pcUri) {
        this.pcUri = pcUri;
    }

    public String getMobileUri() {
        return this.mobileUri;
    }

    public void setMobileUri(String mobileUri) {
        this.mobileUri = mobileUri;
    }

    public String getHandBack() {
        return this.handBack;
    }

    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }

    public String getCopyText() {
        return this.copyText;
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    public int getCopyType() {
        return this.copyType;
    }

    public void setCopyType(int copyType) {
        this.copyType = copyType;
    }

    @Override
    public JSONObject toJsonObject() {
        // putOpt skips null values, so unset strings are left out, while primitive fields are
        // always written, including zeros and false.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", this.type);
            jsonObject.putOpt("id", this.id);
            jsonObject.putOpt("show_type", this.showType);
            // Margin is stored as the string form produced by EIMEdgeInsets, the same kind of
            // string the parser hands to its constructor.
            jsonObject.putOpt("margin", this.margin.toEdgeInsetsString());
            jsonObject.putOpt("permission", this.permission);
            jsonObject.putOpt("hidden", isHidden);
            jsonObject.putOpt("text", this.text);
            jsonObject.putOpt("color", this.color);
            jsonObject.putOpt("bold", this.bold);
            jsonObject.putOpt("size", this.size);
            jsonObject.putOpt("line_spacing", this.lineSpacing);
            jsonObject.putOpt("max_lines", this.maxLines);
            jsonObject.putOpt("alignment", this.alignment);
            jsonObject.putOpt("delete_line", this.deleteLine);
            jsonObject.putOpt("under_line", this.underLine);

            // multi_uri is always written, as an empty object when all three links are null, so
            // parsing that output again sets them to empty strings instead of null.
            final JSONObject multiUriObject = new JSONObject();
            multiUriObject.putOpt("uri", this.uri);
            multiUriObject.putOpt("pc", this.pcUri);
            multiUriObject.putOpt("mobile", this.mobileUri);
            jsonObject.put("multi_uri", multiUriObject);
            jsonObject.putOpt("handback", this.handBack);

            jsonObject.putOpt("copy_text", this.copyText);
            jsonObject.putOpt("copy_type", this.copyType);
            if (this.clickInfo != null) {
                jsonObject.putOpt("click", this.clickInfo.toJsonObject());
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonObject;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists only this class's own fields; the inherited type, id, margin and visibility are
        // not shown.
        final StringBuilder builder = new StringBuilder();
        builder.append("ServiceCardMessageTextSubEntity{");
        builder.append("mText='").append(this.text).append('\'');
        builder.append(", mColor='").append(this.color).append('\'');
        builder.append(", mBold=").append(this.bold);
        builder.append(", mSize=").append(this.size);
        builder.append(", lineSpacing=").append(this.lineSpacing);
        builder.append(", maxLines=").append(this.maxLines);
        builder.append(", alignment='").append(this.alignment).append('\'');
        builder.append(", deleteLine=").append(this.deleteLine);
        builder.append(", underLine=").append(this.underLine);
        builder.append(", mUri='").append(this.uri).append('\'');
        builder.append(", mPcUri='").append(this.pcUri).append('\'');
        builder.append(", mMobileUri='").append(this.mobileUri).append('\'');
        builder.append(", handBack='").append(this.handBack).append('\'');
        builder.append(", mCopyText='").append(this.copyText).append('\'');
        builder.append(", mCopyType=").append(this.copyType);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, matching super(in) in the Parcel constructor, and every write
        // below must keep the same order and type as the reads there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.color);
        // Booleans travel as the strings true or false and are restored with Boolean.parseBoolean,
        // which turns any other text, including null, into false.
        dest.writeString(String.valueOf(this.bold));
        dest.writeInt(this.size);
        dest.writeInt(this.lineSpacing);
        dest.writeInt(this.maxLines);
        dest.writeString(this.alignment);
        dest.writeString(String.valueOf(this.deleteLine));
        dest.writeString(String.valueOf(this.underLine));
        dest.writeString(this.uri);
        dest.writeString(this.pcUri);
        dest.writeString(this.mobileUri);
        dest.writeString(this.handBack);
        dest.writeString(this.copyText);
        dest.writeInt(this.copyType);
    }

    /**
     * Leaves every field at its Java default; the JSON parser starts from this and then calls the
     * setters.
     */
    public ServiceCardMessageTextSubEntity() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; one mismatch shifts every later
     * value.
     */
    public ServiceCardMessageTextSubEntity(Parcel in) {
        super(in);
        this.text = in.readString();
        this.color = in.readString();
        this.bold = Boolean.parseBoolean(in.readString());
        this.size = in.readInt();
        this.lineSpacing = in.readInt();
        this.maxLines = in.readInt();
        this.alignment = in.readString();
        this.deleteLine = Boolean.parseBoolean(in.readString());
        this.underLine = Boolean.parseBoolean(in.readString());
        this.uri = in.readString();
        this.pcUri = in.readString();
        this.mobileUri = in.readString();
        this.handBack = in.readString();
        this.copyText = in.readString();
        this.copyType = in.readInt();
    }

    /**
     * Parcelable factory that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ServiceCardMessageTextSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageTextSubEntity>() {
        @Override
        public ServiceCardMessageTextSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageTextSubEntity(source);
        }

        @Override
        public ServiceCardMessageTextSubEntity[] newArray(int size) {
            return new ServiceCardMessageTextSubEntity[size];
        }
    };

}
