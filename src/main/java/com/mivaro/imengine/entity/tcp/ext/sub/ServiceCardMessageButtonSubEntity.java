/*
 * Models a button inside a card message: its label, link targets per platform, size and colour
 * styling, enabled state, and an optional submit action. The parser reads a flat JSON body, takes
 * the three link targets from a nested "multi_uri" object and the submit details from a nested
 * "submit" object into a SubmitInfo; toJsonObject writes the same nested shapes back. Where keys
 * are absent the parser applies its own defaults, border width 1 and enabled true. The Parcel form
 * writes the superclass part first and then every field in a fixed order, which the Parcel
 * constructor reads back in exactly that order.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCardMessageButtonSubEntity extends ServiceCardMessageSubEntity {

    public static final String logTag = ServiceCardMessageButtonSubEntity.class.getSimpleName();

    public String text;

    public String uri;

    public String pcUri;

    public String mobileUri;

    public int height;

    public int borderWidth;

    public String borderColor;

    public int cornerRadius;

    public String iconText;

    public String iconColor;

    public int iconSize;

    public String color;

    public String bgColor;

    public boolean bold;

    public int size;

    public boolean enabled;

    /**
     * Null unless the parsed body had a "submit" object; toJsonObject writes "submit" only when it
     * is set.
     */
    public SubmitInfo submitInfo;

    /**
     * This field and the ones down to paramsType share names with SubmitInfo's settings but are
     * separate from it: the parser fills SubmitInfo and leaves these at their defaults, and
     * toJsonObject does not write them; they are carried by the Parcel and shown by toString.
     */
    public String submitUri;

    public boolean uriNeedEncode;

    public String requestMethod;

    public HashMap<String, String> backParams;

    public String handBacks;

    public String optionalHandBacks;

    public boolean showResultMsg;

    public String paramsType;

    //===============<Methods>======================================================================

    public static HashMap<String, String> jsonToObjectMap(JSONObject jsonObject) {
        // Each value is stored in its string form, so a number, boolean or nested object is
        // converted with String.valueOf. An empty object gives an empty map.
        HashMap<String, String> strHashMap = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // For example {"a": 1, "b": true} becomes a -> "1", b -> "true"; a key whose get
                // throws is logged and skipped while the loop goes on with the remaining keys.
                strHashMap.put(key, String.valueOf(jsonObject.get(key)));
            } catch (JSONException e) {
                LogX.e(logTag, e);
            }
        }
        return strHashMap;
    }


    public static ServiceCardMessageButtonSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonBody) {
        LogX.i(logTag, "parseCardMessageSubEntityFromJsonBody()");

        ServiceCardMessageButtonSubEntity cardMessageSubEntity = new ServiceCardMessageButtonSubEntity();
        cardMessageSubEntity.setType(jsonBody.optString("tp"));
        cardMessageSubEntity.setId(jsonBody.optString("id"));
        cardMessageSubEntity.setShowType(jsonBody.optInt("show_type"));
        // The whole body is handed to the click info parser rather than a nested object.
        cardMessageSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(jsonBody));
        cardMessageSubEntity.setMargin(new EIMEdgeInsets(jsonBody.optString("margin")));
        cardMessageSubEntity.setPermission(jsonBody.optString("permission"));
        cardMessageSubEntity.setIsHidden(jsonBody.optBoolean("hidden"));
        cardMessageSubEntity.setText(jsonBody.optString("text"));

        // When "multi_uri" is missing or not an object, uri, pcUri and mobileUri stay null rather
        // than "".
        JSONObject multiUri = jsonBody.optJSONObject("multi_uri");
        if (multiUri != null) {
            cardMessageSubEntity.setUri(multiUri.optString("uri"));
            cardMessageSubEntity.setPcUri(multiUri.optString("pc"));
            cardMessageSubEntity.setMobileUri(multiUri.optString("mobile"));
        }
        cardMessageSubEntity.setHeight(jsonBody.optInt("height"));
        // has() separates a missing key from an explicit zero: no "border_width" gives 1, while
        // "border_width": 0 gives 0.
        if (jsonBody.has("border_width")) {
            cardMessageSubEntity.setBorderWidth(jsonBody.optInt("border_width"));
        } else {
            cardMessageSubEntity.setBorderWidth(1);
        }
        cardMessageSubEntity.setBorderColor(jsonBody.optString("border_color"));

        // optInt and optString give 0 and "" for missing keys, so corner radius, icon size and
        // text size default to 0 and the colours to "".
        cardMessageSubEntity.setCornerRadius(jsonBody.optInt("corner_radius"));
        cardMessageSubEntity.setIconText(jsonBody.optString("icon_text"));
        cardMessageSubEntity.setIconColor(jsonBody.optString("icon_color"));
        cardMessageSubEntity.setIconSize(jsonBody.optInt("icon_size"));
        cardMessageSubEntity.setColor(jsonBody.optString("color"));
        cardMessageSubEntity.setBgColor(jsonBody.optString("bg_color"));
        cardMessageSubEntity.setBold(jsonBody.optBoolean("bold"));
        cardMessageSubEntity.setSize(jsonBody.optInt("size"));
        // A missing "enable" means enabled; when the key is present, optBoolean reads it, so false
        // or any value other than true gives false.
        if (jsonBody.has("enable")) {
            cardMessageSubEntity.setEnabled(jsonBody.optBoolean("enable"));
        } else {
            cardMessageSubEntity.setEnabled(true);
        }

        JSONObject submit = jsonBody.optJSONObject("submit");
        if (submit != null) {
            SubmitInfo submitInfo = new SubmitInfo();
            // Inside "submit" the target is under "uri"; a missing "uri_need_encode" or
            // "show_result_msg" reads as false.
            submitInfo.setSubmitUri(submit.optString("uri"));
            submitInfo.setUriNeedEncode(submit.optBoolean("uri_need_encode"));
            submitInfo.setShowResultMsg(submit.optBoolean("show_result_msg"));
            submitInfo.setRequestMethod(submit.optString("request_method"));
            // If "back_params" is present but not a JSON object, optJSONObject returns null and
            // backParams is not set.
            if (submit.has("back_params")) {
                JSONObject backParamsObj = submit.optJSONObject("back_params");
                if (backParamsObj != null) {
                    submitInfo.setBackParams(jsonToObjectMap(backParamsObj));
                }
            }
            submitInfo.setHandBacks(submit.optString("handbacks"));
            submitInfo.setOptionalHandBacks(submit.optString("optional_handbacks"));
            submitInfo.setParamsType(submit.optString("params_type"));

            cardMessageSubEntity.setSubmitInfo(submitInfo);
        }

        return cardMessageSubEntity;
    }


    public HashMap<String, String> getBackParams() {
        return backParams;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public String getColor() {
        return color;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public String getHandBacks() {
        return handBacks;
    }

    public int getHeight() {
        return height;
    }

    public String getIconColor() {
        return iconColor;
    }

    public int getIconSize() {
        return iconSize;
    }

    public String getIconText() {
        return iconText;
    }

    public String getMobileUri() {
        return mobileUri;
    }

    public String getOptionalHandBacks() {
        return optionalHandBacks;
    }

    public String getParamsType() {
        return paramsType;
    }

    public String getPcUri() {
        return pcUri;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public int getSize() {
        return size;
    }

    public SubmitInfo getSubmitInfo() {
        return submitInfo;
    }

    public String getSubmitUri() {
        return submitUri;
    }

    public String getText() {
        return text;
    }

    public String getUri() {
        return uri;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowResultMsg() {
        return showResultMsg;
    }

    public boolean isUriNeedEncode() {
        return uriNeedEncode;
    }

    public void setBackParams(HashMap<String, String> backParams) {
        this.backParams = backParams;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHandBacks(String handBacks) {
        this.handBacks = handBacks;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setMobileUri(String mobileUri) {
        this.mobileUri = mobileUri;
    }

    public void setOptionalHandBacks(String optionalHandBacks) {
        this.optionalHandBacks = optionalHandBacks;
    }

    public void setParamsType(String paramsType) {
        this.paramsType = paramsType;
    }

    public void setPcUri(String pcUri) {
        this.pcUri = pcUri;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setShowResultMsg(boolean showResultMsg) {
        this.showResultMsg = showResultMsg;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSubmitInfo(SubmitInfo submitInfo) {
        this.submitInfo = submitInfo;
    }

    public void setSubmitUri(String submitUri) {
        this.submitUri = submitUri;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUriNeedEncode(boolean uriNeedEncode) {
        this.uriNeedEncode = uriNeedEncode;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // On a JSONException the error is logged and whatever was put so far is returned,
            // never null.
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("show_type", showType);
            // margin is dereferenced without a null check, so it must be set before this call; the
            // parser always sets it.
            jsonObject.putOpt("margin", margin.toEdgeInsetsString());
            jsonObject.putOpt("permission", permission);
            jsonObject.putOpt("hidden", isHidden);

            jsonObject.putOpt("text", text);
            // Unlike the parser, this always emits a "multi_uri" object; when all three URIs are
            // null, putOpt skips them and it is written as an empty object.
            JSONObject multi_uri = new JSONObject();
            multi_uri.putOpt("uri", uri);
            multi_uri.putOpt("pc", pcUri);
            multi_uri.putOpt("mobile", mobileUri);

            jsonObject.put("multi_uri",multi_uri);
            jsonObject.putOpt("height", height);
            // border_width and enable are always written, so a parsed default (width 1, enabled
            // true) comes back out as an explicit value on a round trip.
            jsonObject.putOpt("border_width", borderWidth);
            jsonObject.putOpt("border_color", borderColor);
            jsonObject.putOpt("corner_radius", cornerRadius);
            jsonObject.putOpt("icon_text", iconText);
            jsonObject.putOpt("icon_color", iconColor);
            jsonObject.putOpt("icon_size", iconSize);
            jsonObject.putOpt("color", color);
            jsonObject.putOpt("bg_color", bgColor);
            jsonObject.putOpt("bold",bold);
            jsonObject.putOpt("size",size);
            jsonObject.putOpt("enable", enabled);
            // "submit" is written only when submitInfo is set, and "click" only when clickInfo is
            // set.
            if (submitInfo != null) {
                jsonObject.putOpt("submit", submitInfo.toJsonObject());
            }
            if(clickInfo!=null){
                jsonObject.putOpt("click",clickInfo.toJsonObject());
            }
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return jsonObject;
    }



    @Override
    public String toString() {
        // Lists the separate submit-related fields of this class, not the contents of submitInfo.
        return "ServiceCardMessageButtonSubEntity{" +
                "mText='" + text + '\'' +
                ", mUri='" + uri + '\'' +
                ", mPcUri='" + pcUri + '\'' +
                ", mMobileUri='" + mobileUri + '\'' +
                ", height=" + height +
                ", borderWidth=" + borderWidth +
                ", borderColor='" + borderColor + '\'' +
                ", cornerRadius=" + cornerRadius +
                ", iconText='" + iconText + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", iconSize=" + iconSize +
                ", color='" + color + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", bold=" + bold +
                ", size=" + size +
                ", enabled=" + enabled +
                ", submitUri='" + submitUri + '\'' +
                ", uriNeedEncode=" + uriNeedEncode + '\'' +
                ", requestMethod='" + requestMethod + '\'' +
                ", backParams=" + backParams +
                ", handBacks='" + handBacks + '\'' +
                ", optionalHandBacks='" + optionalHandBacks + '\'' +
                ", paramsType='" + paramsType + '\'' +
                ", mType='" + type + '\'' +
                ", margin=" + margin +
                ", permission='" + permission + '\'' +
                ", isHidden=" + isHidden +
                '}';
    }


    //===============<Methods of Parcelable>=========================================================

    public static final Parcelable.Creator<ServiceCardMessageButtonSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageButtonSubEntity>() {
        @Override
        public ServiceCardMessageButtonSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageButtonSubEntity(source);
        }

        @Override
        public ServiceCardMessageButtonSubEntity[] newArray(int size) {
            return new ServiceCardMessageButtonSubEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: strings, then ints, then
        // booleans, map and strings as listed, then submitInfo last.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.uri);
        dest.writeString(this.pcUri);
        dest.writeString(this.mobileUri);
        dest.writeInt(this.height);
        dest.writeInt(this.borderWidth);
        dest.writeString(this.borderColor);
        dest.writeInt(this.cornerRadius);
        dest.writeString(this.iconText);
        dest.writeString(this.iconColor);
        dest.writeInt(this.iconSize);
        dest.writeString(this.color);
        dest.writeString(this.bgColor);
        // Booleans travel as the strings "true" or "false" and are read back with
        // Boolean.parseBoolean, which yields false for any other string.
        dest.writeString(String.valueOf(this.bold));
        dest.writeInt(this.size);
        dest.writeString(String.valueOf(this.enabled));
        dest.writeString(this.submitUri);
        dest.writeString(this.requestMethod);
        // Read back with readHashMap; its String keys and values need no app class loader.
        dest.writeMap(this.backParams);
        dest.writeString(this.handBacks);
        dest.writeString(this.optionalHandBacks);
        dest.writeString(String.valueOf(this.uriNeedEncode));
        dest.writeString(String.valueOf(this.showResultMsg));
        dest.writeString(this.paramsType);
        // writeParcelable records the SubmitInfo class name before its data, so the reader passes
        // SubmitInfo's class loader; a null submitInfo is written as null and reads back as null.
        dest.writeParcelable(this.submitInfo, flags);
    }

    /**
     * Used by the parser, which sets the styling fields; the submit-related fields of this class
     * stay null, false or 0.
     */
    public ServiceCardMessageButtonSubEntity() {
    }

    /**
     * super(in) must run first to consume the superclass part; after it, each read mirrors one
     * write in writeToParcel, types included, for example bold read as a string and size as an
     * int.
     */
    public ServiceCardMessageButtonSubEntity(Parcel in) {
        super(in);
        this.text = in.readString();
        this.uri = in.readString();
        this.pcUri = in.readString();
        this.mobileUri = in.readString();
        this.height = in.readInt();
        this.borderWidth = in.readInt();
        this.borderColor = in.readString();
        this.cornerRadius = in.readInt();
        this.iconText = in.readString();
        this.iconColor = in.readString();
        this.iconSize = in.readInt();
        this.color = in.readString();
        this.bgColor = in.readString();
        this.bold = Boolean.parseBoolean(in.readString());
        this.size = in.readInt();
        this.enabled = Boolean.parseBoolean(in.readString());
        this.submitUri = in.readString();
        this.requestMethod = in.readString();
        this.backParams = in.readHashMap(HashMap.class.getClassLoader());
        this.handBacks = in.readString();
        this.optionalHandBacks = in.readString();
        this.uriNeedEncode = Boolean.parseBoolean(in.readString());
        this.showResultMsg = Boolean.parseBoolean(in.readString());
        this.paramsType = in.readString();
        this.submitInfo = in.readParcelable(SubmitInfo.class.getClassLoader());
    }

    //===============<Methods of Parcelable>=========================================================
}
