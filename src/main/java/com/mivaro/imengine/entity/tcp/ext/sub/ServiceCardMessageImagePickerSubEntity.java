/*
 * Models an image-picker node of a service card message: image width and height, a maximum picture
 * count, a string of selected picture ids, a placeholder, an enable flag and a handback mode. The
 * parser fills the base fields and then the picker fields, substituting 60, 60 and 9 when the
 * width, height and maximum keys are missing. toJsonObject writes those keys back. The Parcel
 * constructor reads the picker fields after super(in) in the same order that writeToParcel writes
 * them, with the boolean carried as a string.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息扩展节点下级分支节点：图片选择控件(Entity)<br>
 */

public class ServiceCardMessageImagePickerSubEntity extends ServiceCardMessageSubEntity {

    public static final String LOG_TAG = ServiceCardMessageImagePickerSubEntity.class.getSimpleName();

    /*************************************************
     *     > 服务端结构(Start)
     ******************************************************/
    public double                   imageWidth;//图片大小（宽），缺省为60
    /**
     * A double like imageWidth; the parser's default of 60 applies only when "img_h" is missing.
     */
    public double                   imageHeight;//图片大小（高），缺省为60
    /**
     * The parser's default of 9 applies only when "max_pic" is missing.
     */
    public int                  maxPic;//最大可选图片数，缺省为9
    /**
     * Kept as one string exactly as received; nothing here splits it into separate ids.
     */
    public String                   picIds;//已选图片id串
    public String                   placeHolder;//描述信息
    /**
     * No default is applied to this flag, so a missing "enable" key parses as false.
     */
    public boolean                  enable;//控件可用
    public String                   handBack;//交互方式
    /*************************************************
     *     服务端结构(End) <
     ******************************************************/

    public ServiceCardMessageImagePickerSubEntity() {
        // Leaves the fields at their Java defaults (0.0, 0.0, 0, null, null, false); the values
        // 60, 60 and 9 come only from the parser.
        super();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getHandBack() {
        return handBack;
    }

    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }


    /**
     * 获得图片大小（宽）
     *
     * @return imageWidth
     */
    public double getImageWidth() {
        return imageWidth;
    }


    /**
     * 设置图片大小（宽）
     *
     * @param imageWidth 图片大小（宽）
     */
    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }


    /**
     * 获得图片大小（高）
     *
     * @return imageHeight
     */
    public double getImageHeight() {
        return imageHeight;
    }


    /**
     * 设置图片大小（高）
     *
     * @param imageHeight 图片大小（高）
     */
    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }


    /**
     * 获得最大可选图片数
     *
     * @return maxPic
     */
    public int getMaxPic() {
        return maxPic;
    }


    /**
     * 设置最大可选图片数
     *
     * @param maxPic 最大可选图片数
     */
    public void setMaxPic(int maxPic) {
        this.maxPic = maxPic;
    }


    /**
     * 获得已选图片id串
     *
     * @return picIds
     */
    public String getPicIds() {
        return picIds;
    }


    /**
     * 设置已选图片id串
     *
     * @param picIds picIds
     */
    public void setPicIds(String picIds) {
        this.picIds = picIds;
    }


    /**
     * 获得描述信息
     *
     * @return placeHolder
     */
    public String getPlaceHolder() {
        return placeHolder;
    }


    /**
     * 设置描述信息
     *
     * @param placeHolder 描述信息
     */
    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * 解析单条JsonObject数据
     *
     * @param sub JsonObject数据
     * @return {@link ServiceCardMessageImagePickerSubEntity}实体对象
     */
    public static ServiceCardMessageImagePickerSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject sub) {
        // Keys without a has() check fall back to the optX defaults: an empty string or false.
        LogX.i(LOG_TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageImagePickerSubEntity result = new ServiceCardMessageImagePickerSubEntity();
        result.setType(sub.optString("tp"));
        result.setId(sub.optString("id"));
        result.setShowType(sub.optInt("show_type"));
        result.setMargin(new EIMEdgeInsets(sub.optString("margin")));
        result.setPermission(sub.optString("permission"));
        result.setIsHidden(sub.optBoolean("hidden"));
        // has() picks the default, so only a missing key gives 60. A key that is present but not
        // numeric makes optDouble return NaN.
        if (sub.has("img_w")){
            result.setImageWidth(sub.optDouble("img_w"));
        }else {
            result.setImageWidth(60);
        }
        if (sub.has("img_h")){
            result.setImageHeight(sub.optDouble("img_h"));
        }else {
            result.setImageHeight(60);
        }
        // A missing key gives 9, while a key that is present but not numeric gives optInt's 0.
        if (sub.has("max_pic")){
            result.setMaxPic(sub.optInt("max_pic"));
        }else {
            result.setMaxPic(9);
        }
        result.setPicIds(sub.optString("pic_ids"));
        result.setPlaceHolder(sub.optString("placeholder"));
        // Read with no has() check, so a missing key leaves the picker disabled.
        result.setEnable(sub.optBoolean("enable"));
        result.setHandBack(sub.optString("handback"));
        return result;
    }

    @Override
    public JSONObject toJsonObject() {
        // result is assigned inside the try block. On a JSONException the error is logged and the
        // object is returned holding only the keys already put.
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.putOpt("tp", type);
            result.putOpt("id", id);
            result.putOpt("show_type", showType);
            result.putOpt("margin", margin.toEdgeInsetsString());
            result.putOpt("permission", permission);
            result.putOpt("hidden", isHidden);
            // putOpt rejects non-finite doubles, so a NaN or infinite width or height throws a
            // JSONException here, and every key after it is left out.
            result.putOpt("img_w", imageWidth);
            result.putOpt("img_h", imageHeight);
            result.putOpt("max_pic", maxPic);
            result.putOpt("pic_ids", picIds);
            result.putOpt("placeholder", placeHolder);
            result.putOpt("enable", enable);
            result.putOpt("handback", handBack);
        } catch (JSONException exception) {
            LogX.e(LOG_TAG, exception);
        }
        return result;
    }


    /**
     * super(in) must run first because writeToParcel writes the superclass part before the picker
     * fields.
     */
    public ServiceCardMessageImagePickerSubEntity(Parcel in) {
        super(in);
        imageWidth = in.readDouble();
        imageHeight = in.readDouble();
        maxPic = in.readInt();
        picIds = in.readString();
        placeHolder = in.readString();
        // parseBoolean turns the stored "true" or "false" back into the flag; any other string
        // gives false.
        enable = Boolean.parseBoolean(in.readString());
        handBack = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Both sizes are written with writeDouble and read back with readDouble, in the order
        // width, then height.
        dest.writeDouble(imageWidth);
        dest.writeDouble(imageHeight);
        dest.writeInt(maxPic);
        dest.writeString(picIds);
        dest.writeString(placeHolder);
        // The boolean is sent as "true" or "false", the strings that the constructor's
        // parseBoolean expects.
        dest.writeString(String.valueOf(enable));
        dest.writeString(handBack);
    }

    /**
     * 通过此变量生成实体对象<br>
     */
    public static final Parcelable.Creator<ServiceCardMessageImagePickerSubEntity>
            CREATOR = new Parcelable.Creator<ServiceCardMessageImagePickerSubEntity>() {
        // The static CREATOR that Android uses to rebuild image-picker entities; it delegates to
        // the Parcel constructor.
        @Override
        public ServiceCardMessageImagePickerSubEntity
        createFromParcel(Parcel source) {
            return new ServiceCardMessageImagePickerSubEntity(source);
        }

        @Override
        public ServiceCardMessageImagePickerSubEntity[]
        newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new ServiceCardMessageImagePickerSubEntity[size];
        }
    };
}
