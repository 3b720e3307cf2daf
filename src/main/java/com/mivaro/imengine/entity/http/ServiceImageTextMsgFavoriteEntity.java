/*
 * Represents a favorited service card of the image-and-text hyperlink kind. The base
 * FavoriteEntity handles the server JSON first. Its content string is then parsed into a
 * ServiceMessageJex holding a HyperLinkServiceMessageSubJex, plus a ServiceBean for the service's
 * name, icon and code. toJson builds the same nested shape back, match supports searching on the
 * service name or the card title, and the Parcel methods append both objects after the base
 * fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.util.LogX;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务大卡片收藏信息
 */
public class ServiceImageTextMsgFavoriteEntity extends FavoriteEntity {
    public static final String TAG = ServiceImageTextMsgFavoriteEntity.class.getSimpleName();

    public ServiceMessageJex serviceMessageJex;

    public ServiceBean serviceBean;

    public ServiceImageTextMsgFavoriteEntity() {
        // Fixes favoriteType to "serviceMessage", the same value toJson writes.
        favoriteType = "serviceMessage";
    }

    /**
     * Returns null rather than a half-filled entity when any stage of fillFromJson fails.
     */
    public static ServiceImageTextMsgFavoriteEntity parseFromJson(JSONObject jsonBody) {
        ServiceImageTextMsgFavoriteEntity entity = new ServiceImageTextMsgFavoriteEntity();
        if (entity.fillFromJson(jsonBody)) {
            return entity;
        } else {
            return null;
        }
    }

    @Override
    public boolean fillFromJson(JSONObject jsonBody) {
        // Base fields are filled first; if that fails, content is never parsed.
        if (!super.fillFromJson(jsonBody)) {
            return false;
        }

        try {
            // The inherited content field holds the card as JSON text. A null or malformed string
            // throws JSONException, which is printed and becomes false.
            JSONObject jsonObject = new JSONObject(content);
            return parseContent(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public ServiceBean getServiceBean() {
        return serviceBean;
    }

    public ServiceMessageJex getServiceMessageJex() {
        return serviceMessageJex;
    }

    @Override
    public boolean match(String query) {
        String name = null;
        if (serviceBean != null) {
            name = serviceBean.getName();
        }

        String title = null;
        if (serviceMessageJex != null) {
            // Casts to the hyperlink sub-object type that parseContent creates.
            HyperLinkServiceMessageSubJex s = (HyperLinkServiceMessageSubJex)
                    (serviceMessageJex.getSubJex());
            title = s.getTitle();
        }

        if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.CHINA)
                .contains(query.toLowerCase(Locale.CHINA))) {
            return true;
        }
        return !TextUtils.isEmpty(title) && title.toLowerCase(Locale.CHINA)
                .contains(query.toLowerCase(Locale.CHINA));

    }

    /**
     * Missing keys do not cause failure, because optString gives "" and optInt gives 0. Any
     * non-null object therefore yields true, possibly with empty fields.
     */
    public boolean parseContent(JSONObject jsonBody) {
        if (jsonBody == null) {
            return false;
        }

        // get service info
        String iServiceCode = jsonBody.optString("iServiceCode");
        String serviceName = jsonBody.optString("serviceName");
        String serviceIcon = jsonBody.optString("serviceIcon");

        // get hyperlink message info
        String title = jsonBody.optString("title");
        String msgContent = jsonBody.optString("content");
        String imgId = jsonBody.optString("img");
        int width = jsonBody.optInt("width");
        int height = jsonBody.optInt("height");
        String hLink = jsonBody.optString("hlink");
        String pLink = jsonBody.optString("plink");
        String mLink = jsonBody.optString("mlink");

        ServiceMessageJex messageJex = new ServiceMessageJex();
        HyperLinkServiceMessageSubJex subJex = new HyperLinkServiceMessageSubJex();
        // Both the sub-object and the outer message get type 2 for this hyperlink card.
        subJex.setType(2);
        subJex.setTitle(title);
        subJex.setImageId(imgId);
        subJex.setWidth(width);
        subJex.setHeight(height);
        subJex.setHlink(hLink);
        subJex.setMlink(mLink);
        subJex.setPlink(pLink);
        subJex.setContent(msgContent);

        messageJex.setType(2);
        messageJex.setSubJex(subJex);

        ServiceBean serviceBean = new ServiceBean();
        serviceBean.setIcon(serviceIcon);
        serviceBean.setName(serviceName);
        serviceBean.setServiceCode(iServiceCode);

        // Replaces any earlier card and service info on this entity.
        setServiceMessageJex(messageJex);
        setServiceBean(serviceBean);

        return true;
    }

    public void setServiceBean(ServiceBean serviceBean) {
        this.serviceBean = serviceBean;
    }

    public void setServiceMessageJex(ServiceMessageJex serviceMessageJex) {
        this.serviceMessageJex = serviceMessageJex;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject contentJson = new JSONObject();
            if (null != serviceMessageJex) {
                // Casts to the hyperlink sub-object type that parseContent builds.
                HyperLinkServiceMessageSubJex subJex = (HyperLinkServiceMessageSubJex)
                                serviceMessageJex.getSubJex();
                contentJson.putOpt("title", subJex.getTitle());
                contentJson.putOpt("content", subJex.getContent());
                contentJson.putOpt("img", subJex.getImageId());
                contentJson.putOpt("width", subJex.getWidth());
                contentJson.putOpt("height", subJex.getHeight());
                contentJson.putOpt("hlink", subJex.getHlink());
                contentJson.putOpt("plink", subJex.getPlink());
                contentJson.putOpt("mlink", subJex.getMlink());
            }

            if (null != serviceBean) {
                contentJson.putOpt("serviceName", serviceBean.getName());
                contentJson.putOpt("serviceIcon", serviceBean.getIcon());
                contentJson.putOpt("iServiceCode", serviceBean.getServiceCode());
            }

            jsonObject.putOpt("favoriteType", "serviceMessage");
            // The card is nested as a JSON string under content. This is the same shape
            // fillFromJson reads back.
            jsonObject.putOpt("content", contentJson.toString());
        } catch (JSONException e) {
            // A JSONException is logged, and whatever was put before the failure is still
            // returned.
            LogX.e(TAG, e);
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServiceImageTextMsgFavoriteEntity{");
        sb.append("mServiceMessageJex=").append(serviceMessageJex);
        sb.append(", mServiceBean=").append(serviceBean);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Both objects are written as Parcelables after the base fields, and either may be null.
        // The Parcel constructor reads them back in the same order.
        dest.writeParcelable(this.serviceMessageJex, flags);
        dest.writeParcelable(this.serviceBean, flags);
    }

    public ServiceImageTextMsgFavoriteEntity(Parcel in) {
        super(in);
        // The concrete class loaders are passed so that readParcelable can locate each type's
        // CREATOR.
        this.serviceMessageJex = in.readParcelable(ServiceMessageJex.class.getClassLoader());
        this.serviceBean = in.readParcelable(ServiceBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceImageTextMsgFavoriteEntity> CREATOR
            = new Creator<ServiceImageTextMsgFavoriteEntity>() {

        @Override
        public ServiceImageTextMsgFavoriteEntity createFromParcel(Parcel source) {
            return new ServiceImageTextMsgFavoriteEntity(source);
        }

        @Override
        public ServiceImageTextMsgFavoriteEntity[] newArray(int size) {
            return new ServiceImageTextMsgFavoriteEntity[size];
        }
    };

}
