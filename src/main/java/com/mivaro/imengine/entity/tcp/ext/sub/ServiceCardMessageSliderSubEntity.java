/*
 * Models a slider element of a card message, kept as strings for value, minimum and maximum, plus
 * several flags and a handback string, on top of the common element fields the parent class holds.
 * The static parser builds an instance from a JSON body, and toJsonObject writes it back under the
 * same keys. writeToParcel and the Parcel constructor carry it between processes. Both write or
 * read the parent's part first and then the slider fields in one fixed order, because a Parcel can
 * only be read back in the sequence it was written. Booleans travel through the Parcel as the
 * strings "true" or "false".
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滑块展示
 *
 *
 */
public class ServiceCardMessageSliderSubEntity extends ServiceCardMessageSubEntity {

    /**
     * Log tag taken from the simple class name and used by the parser and by the JSON error log.
     */
    public static final String TAG = ServiceCardMessageSliderSubEntity.class.getSimpleName();
    /**
     * Value, minimum and maximum are kept as the raw strings from the JSON, so nothing here checks
     * that they are numbers or that value lies between the two bounds.
     */
    public String value;
    public String miniValue;
    public String maxValue;
    public String placeHolder;
    public boolean showText;
    public boolean showPercent;
    public boolean textEnable;
    public boolean enable;
    public String handBack;

    //---------------------------------------------------------------------------------------------
    public static ServiceCardMessageSliderSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonBody) {
        // Every key is read with optString, optInt or optBoolean, so a missing key yields "", 0 or
        // false instead of throwing. jsonBody itself must be non-null.
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");

        ServiceCardMessageSliderSubEntity sliderSubEntity = new ServiceCardMessageSliderSubEntity();
        sliderSubEntity.setType(jsonBody.optString( "tp"));
        sliderSubEntity.setId(jsonBody.optString( "id"));
        sliderSubEntity.setShowType(jsonBody.optInt( "show_type"));
        // The whole body is handed to CardMessageClickInfo, while toJsonObject writes click info
        // back under the nested key "click".
        sliderSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(jsonBody));
        // A missing or unparsable "margin" becomes 6,12,6,12 inside EIMEdgeInsets(String), so
        // margin is never null after parsing.
        sliderSubEntity.setMargin(new EIMEdgeInsets( jsonBody.optString( "margin")));
        sliderSubEntity.setPermission(jsonBody.optString( "permission"));
        sliderSubEntity.setIsHidden(jsonBody.optBoolean( "hidden"));
        sliderSubEntity.setValue(jsonBody.optString( "value"));
        sliderSubEntity.setMiniValue(jsonBody.optString( "mini_value"));
        sliderSubEntity.setMaxValue(jsonBody.optString( "max_value"));
        // This element uses the camel-case key "placeHolder", and toJsonObject writes the same key
        // back.
        sliderSubEntity.setPlaceHolder(jsonBody.optString( "placeHolder"));
        sliderSubEntity.setShowText(jsonBody.optBoolean( "show_text"));
        // The key "show_percen" fills showPercent and is written back under the same spelling, so
        // both sides must change together if the key is renamed.
        sliderSubEntity.setShowPercen(jsonBody.optBoolean( "show_percen"));
        sliderSubEntity.setTextEnable(jsonBody.optBoolean( "text_enable"));
        sliderSubEntity.setEnable(jsonBody.optBoolean( "enable"));
        sliderSubEntity.setHandBack(jsonBody.optString( "handback"));
        return sliderSubEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        // jsonBody is assigned before the first put, so if a putOpt throws, the error is logged
        // and a partly filled object is returned rather than null.
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            // putOpt skips a null value, so null string fields are left out of the output instead
            // of being written as JSON null.
            jsonBody.putOpt("tp", type);
            jsonBody.putOpt("id", id);
            jsonBody.putOpt("show_type", showType);
            // A null margin is written as the default "{6,12,6,12}". The "{top,left,bottom,right}"
            // form is exactly what EIMEdgeInsets(String) parses back.
            jsonBody.putOpt("margin", (margin != null ? margin : new EIMEdgeInsets("")).toEdgeInsetsString());
            jsonBody.putOpt("permission", permission);
            jsonBody.putOpt("hidden", isHidden);
            jsonBody.putOpt("value", value);
            jsonBody.putOpt("mini_value", miniValue);
            jsonBody.putOpt("max_value", maxValue);
            jsonBody.putOpt("placeHolder", placeHolder);
            jsonBody.putOpt("show_text", showText);
            jsonBody.putOpt("show_percen", showPercent);
            jsonBody.putOpt("text_enable", textEnable);
            jsonBody.putOpt("enable", enable);
            jsonBody.putOpt("handback", handBack);

            // The "click" entry is written only when click info exists.
            if(clickInfo != null){
                jsonBody.putOpt("click", clickInfo.toJsonObject());
            }

        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return jsonBody;
    }



    public String getValue() {
        return value;
    }

    public String getMiniValue() {
        return miniValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public boolean isShowText() {
        return showText;
    }

    public boolean isShowPercen() {
        return showPercent;
    }

    public boolean isTextEnable() {
        return textEnable;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getHandBack() {
        return handBack;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setMiniValue(String miniValue) {
        this.miniValue = miniValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setShowPercen(boolean showPercent) {
        this.showPercent = showPercent;
    }

    public void setTextEnable(boolean textEnable) {
        this.textEnable = textEnable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }

    @Override
    public String toString() {
        return "ServiceCardMessageTextSubEntity{" +
                "mValue='" + value + '\'' +
                "mMiniValue='" + miniValue + '\'' +
                "mMaxValue='" + maxValue + '\'' +
                "placeHolder='" + placeHolder + '\'' +
                ", mShowText=" + showText +
                ", mShowPercen=" + showPercent +
                ", mTextEnable=" + textEnable +
                ", mEnable=" + enable +
                ", handBack='" + handBack + '\'' +
                ", mType='" + type + '\'' +
                ", margin=" + margin +
                ", permission='" + permission + '\'' +
                ", isHidden=" + isHidden +
                '}';
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the Parcel constructor calls super(dest) first, so the
        // two sequences stay aligned.
        super.writeToParcel(dest, flags);
        dest.writeString(value);
        dest.writeString(miniValue);
        dest.writeString(maxValue);
        dest.writeString(placeHolder);
        // Boolean.parseBoolean reads these back, and it treats anything other than "true" (in any
        // case) as false.
        dest.writeString(String.valueOf(showText));
        dest.writeString(String.valueOf(showPercent));
        dest.writeString(String.valueOf(textEnable));
        dest.writeString(String.valueOf(enable));
        dest.writeString(handBack);
    }

    /**
     * Used by the JSON parser, which fills every field through setters.
     */
    public ServiceCardMessageSliderSubEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding a field means adding it
     * at the same position on both sides.
     */
    public ServiceCardMessageSliderSubEntity(Parcel dest) {
        super(dest);
        value = dest.readString();
        miniValue = dest.readString();
        maxValue = dest.readString();
        placeHolder = dest.readString();

        showText = Boolean.parseBoolean(dest.readString());
        showPercent = Boolean.parseBoolean(dest.readString());
        textEnable = Boolean.parseBoolean(dest.readString());
        enable = Boolean.parseBoolean(dest.readString());

        handBack = dest.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<ServiceCardMessageSliderSubEntity> CREATOR = new Creator<ServiceCardMessageSliderSubEntity>() {
        @Override
        public ServiceCardMessageSliderSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageSliderSubEntity(source);
        }

        @Override
        public ServiceCardMessageSliderSubEntity[] newArray(int size) {
            return new ServiceCardMessageSliderSubEntity[size];
        }
    };

}
