/*
 * Holds one image element of a card message and converts it between three forms: a parsed JSON
 * object, a JSON object rebuilt for output, and an Android Parcel.
 * parseCardMessageSubEntityFromJsonBody fills the base fields and then the image fields, reading
 * the three URIs from a nested "multi_uri" object. toJsonObject writes the same keys back. The
 * Parcel constructor must read values in exactly the order that writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服端TCP向客服端发送的卡片消息子实体-图片
 */
public class ServiceCardMessageImgSubEntity extends ServiceCardMessageSubEntity {

    /**
     * Log tag passed to every LogX call in this class.
     */
    public static final String TAG = ServiceCardMessageImgSubEntity.class.getSimpleName();

    public String id;

    /**
     * Set only from "multi_uri"; if that object is missing, uri, pcUri and mobileUri all stay
     * null.
     */
    public String uri;

    public String pcUri;

    public String mobileUri;

    /**
     * Comes from the "w" key, and "h" supplies height; optInt gives 0 when a key is absent.
     */
    public int width;

    public int height;

    /**
     * The default of 1 holds only for instances that are not built by the parser. The parser
     * always overwrites it, and optInt("style") returns 0 when the key is absent.
     */
    public int style = 1;  //展示方式

    public int cornerRadius;

    /**
     * Read from the lowercase "handback" key; optString makes it an empty string rather than null
     * when absent.
     */
    public String handBack;

    /**
     * json解析数据
     */
    public static ServiceCardMessageImgSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageImgSubEntity serviceCardMessageImgSubEntity = new ServiceCardMessageImgSubEntity();

        //1.大类信息
        serviceCardMessageImgSubEntity.setType(jsonObject.optString("tp"));
        // For missing keys, optString gives "", optInt gives 0 and optBoolean gives false, so
        // these base fields get defaults instead of nulls.
        serviceCardMessageImgSubEntity.setId(jsonObject.optString("id"));
        serviceCardMessageImgSubEntity.setShowType(jsonObject.optInt("show_type"));
        // The click helper receives the whole element object, not a sub-object, so it chooses its
        // own keys.
        serviceCardMessageImgSubEntity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(jsonObject));
        // Margin is always set here, and toJsonObject relies on that because it dereferences
        // margin without a check.
        serviceCardMessageImgSubEntity.setMargin(new EIMEdgeInsets(jsonObject.optString("margin")));
        serviceCardMessageImgSubEntity.setPermission(jsonObject.optString("permission"));
        serviceCardMessageImgSubEntity.setIsHidden(jsonObject.optBoolean("hidden"));

        serviceCardMessageImgSubEntity.setId(jsonObject.optString("id"));

        //多套域名
        JSONObject multiUriJsonObj = jsonObject.optJSONObject("multi_uri");
        // optJSONObject returns null when "multi_uri" is missing or is not an object, and in that
        // case the URI fields are left untouched.
        if (multiUriJsonObj != null) {
            serviceCardMessageImgSubEntity.setUri(multiUriJsonObj.optString("uri"));
            serviceCardMessageImgSubEntity.setPcUri(multiUriJsonObj.optString("pc"));
            serviceCardMessageImgSubEntity.setMobileUri(multiUriJsonObj.optString("mobile"));
        }

        serviceCardMessageImgSubEntity.setStyle(jsonObject.optInt("style"));
        serviceCardMessageImgSubEntity.setWidth(jsonObject.optInt("w"));
        serviceCardMessageImgSubEntity.setHeight(jsonObject.optInt("h"));
        serviceCardMessageImgSubEntity.setCornerRadius(jsonObject.optInt("corner_radius"));

        serviceCardMessageImgSubEntity.setHandBack(jsonObject.optString("handback"));

        return serviceCardMessageImgSubEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        // The object is created before any call that can throw, so a JSONException returns a
        // partly filled object rather than null.
        JSONObject cardMessageSubObject = null;
        try {
            cardMessageSubObject = new JSONObject();
            // putOpt skips null values, so unset strings such as the URIs are left out rather than
            // written as JSON null.
            cardMessageSubObject.putOpt("tp", type);

            cardMessageSubObject.putOpt("margin", margin.toEdgeInsetsString());
            cardMessageSubObject.putOpt("permission", permission);
            // Uses the key "hidden", the same one the parser reads.
            cardMessageSubObject.putOpt("hidden", isHidden);

            cardMessageSubObject.putOpt("id", id);
            cardMessageSubObject.putOpt("show_type", showType);

            // "multi_uri" is always emitted; it is an empty object when all three URIs are null.
            JSONObject multiUriJsonObj = new JSONObject();
            multiUriJsonObj.putOpt("uri", uri);
            multiUriJsonObj.putOpt("pc", pcUri);
            multiUriJsonObj.putOpt("mobile", mobileUri);
            cardMessageSubObject.putOpt("multi_uri", multiUriJsonObj);

            cardMessageSubObject.putOpt("style", style);
            cardMessageSubObject.putOpt("w", width);
            cardMessageSubObject.putOpt("h", height);
            cardMessageSubObject.putOpt("corner_radius", cornerRadius);
            cardMessageSubObject.putOpt("handback", handBack);

            //点击事件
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
        return "ServiceCardMessageImgSubEntity{" +
                "mId='" + id + '\'' +
                ", mUri='" + uri + '\'' +
                ", mPcUri='" + pcUri + '\'' +
                ", mMobileUri='" + mobileUri + '\'' +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mStyle=" + style +
                ", cornerRadius=" + cornerRadius +
                ", handBack='" + handBack + '\'' +
                ", mType='" + type + '\'' +
                ", margin=" + margin +
                ", permission='" + permission + '\'' +
                ", isHidden=" + isHidden +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its part first, matching the Parcel constructor, which calls
        // super(in) before reading this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(id);

        dest.writeString(uri);
        dest.writeString(pcUri);
        dest.writeString(mobileUri);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(style);
        dest.writeInt(cornerRadius);

        dest.writeString(handBack);
    }

    /**
     * Parcelable factory that the framework uses to rebuild instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ServiceCardMessageImgSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageImgSubEntity>() {
        @Override
        public ServiceCardMessageImgSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageImgSubEntity(source);
        }

        @Override
        public ServiceCardMessageImgSubEntity[] newArray(int size) {
            return new ServiceCardMessageImgSubEntity[size];
        }
    };

    public ServiceCardMessageImgSubEntity() {
    }

    /**
     * Reads values in the same order writeToParcel writes them: id, uri, pcUri, mobileUri, width,
     * height, style, cornerRadius, handBack. If one read moves, every later value lands in the
     * wrong field.
     */
    public ServiceCardMessageImgSubEntity(Parcel in) {
        super(in);

        id = in.readString();

        uri = in.readString();
        pcUri = in.readString();
        mobileUri = in.readString();

        width = in.readInt();
        height = in.readInt();
        style = in.readInt();
        cornerRadius = in.readInt();

        handBack = in.readString();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPcUri() {
        return pcUri;
    }

    public void setPcUri(String pcUri) {
        this.pcUri = pcUri;
    }

    public String getMobileUri() {
        return mobileUri;
    }

    public void setMobileUri(String mobileUri) {
        this.mobileUri = mobileUri;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public String getHandBack() {
        return handBack;
    }

    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }
}
