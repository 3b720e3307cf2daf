/*
 * Represents a favorite saved from a web-page message, keeping the page data in a WebMessageJex
 * and the creator in a SmallStaffBean. On the way in, parseFromJson runs fillFromJson. That lets
 * the superclass fill its fields, parses the inherited content string as JSON, and hands it to
 * parseContent to build both objects. On the way out, toJson nests those values as a JSON string
 * under content with favoriteType webMessage, and the Parcel methods copy page, creator and
 * creater after the superclass's state. match looks for a key in the creator's nick, company code
 * and page title.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页消息收藏
 */
public class WebMessageFavoriteEntity extends FavoriteEntity {

    public static final String LOG_TAG = WebMessageFavoriteEntity.class.getSimpleName();

    public String creater;

    /**
     * 网页消息内容
     */
    public WebMessageJex webPageMessageJex;

    /**
     * 创建者信息
     */
    public SmallStaffBean smallStaffBean;

    /**
     * Returns null rather than a partly filled entity when either the superclass or the content
     * parse rejects the JSON.
     */
    public static WebMessageFavoriteEntity parseFromJson(JSONObject jsonObject) {
        WebMessageFavoriteEntity favorite = new WebMessageFavoriteEntity();
        if (favorite.fillFromJson(jsonObject)) {
            return favorite;
        }
        return null;
    }

    /**
     * Stops at the first failure. A false from the superclass is passed on, and content that is
     * not valid JSON has its stack trace printed and also turns into false.
     */
    @Override
    public boolean fillFromJson(JSONObject jsonObject) {
        if (!super.fillFromJson(jsonObject)) {
            return false;
        }
        try {
            JSONObject jsonContent = new JSONObject(content);
            return parseContent(jsonContent);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getCreater() {
        return creater;
    }

    public SmallStaffBean getSmallStaffBean() {
        return smallStaffBean;
    }

    public WebMessageJex getWebPageMessagJex() {
        return webPageMessageJex;
    }

    /**
     * Compares without regard to case by lowering both sides with the Chinese locale, and returns
     * true at the first field that contains key; for example, key "Ab" matches a nick of "xaby".
     * Nick and company code are skipped when the creator is missing or the value is empty, but the
     * title is always checked. So key must be non-null, and webPageMessageJex must already be set,
     * as parseContent does.
     */
    @Override
    public boolean match(String key) {
        String creator = (smallStaffBean != null) ? smallStaffBean.getNick() : null;
        String companyCode = (smallStaffBean != null) ? smallStaffBean.getCompanyCode() : null;

        if (!TextUtils.isEmpty(creator)
                && creator.toLowerCase(Locale.CHINA).contains(key.toLowerCase(Locale.CHINA))) {
            return true;
        }
        if (!TextUtils.isEmpty(companyCode)
                && companyCode.toLowerCase(Locale.CHINA).contains(key.toLowerCase(Locale.CHINA))) {
            return true;
        }
        if (webPageMessageJex.getTitle().toLowerCase(Locale.CHINA).contains(key.toLowerCase(Locale.CHINA))) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only for a null object and true otherwise. Missing keys come back from
     * optString as empty strings, so both the page and the creator objects are replaced even when
     * the content lacks those keys.
     */
    public boolean parseContent(JSONObject content) {
        if (content == null) {
            return false;
        }
        String userId = content.optString("employeeCode");
        String userName = content.optString("nickName");
        String photoName = content.optString("photoName");
        String title = content.optString("t");
        String img = content.optString("img");
        String hlk = content.optString("hlk");

        WebMessageJex jex = new WebMessageJex();
        jex.setTitle(title);
        jex.setImageId(img);
        jex.setHlink(hlk);
        setWebPageMessageJex(jex);

        SmallStaffBean smallStaffBean = new SmallStaffBean();
        smallStaffBean.setEmployeeCode(userId);
        smallStaffBean.setName(userName);
        smallStaffBean.setPortraitId(photoName);
        setSmallStaffBean(smallStaffBean);
        return true;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public void setSmallStaffBean(SmallStaffBean oBean) {
        smallStaffBean = oBean;
    }

    public void setWebPageMessageJex(WebMessageJex oJex) {
        webPageMessageJex = oJex;
    }

    /**
     * The creator keys are written only when smallStaffBean is set, and putOpt drops null values;
     * webPageMessageJex must be non-null here. The keys mirror those parseContent reads, plus
     * creater.
     */
    @Override
    public String toJson() {
        JSONObject jObj = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.putOpt("creater", creater);
            if (smallStaffBean != null) {
                content.putOpt("employeeCode", smallStaffBean.getEmployeeCode());
                content.putOpt("nickName", smallStaffBean.getName());
                content.putOpt("photoName", smallStaffBean.getPortraitId());
            }
            content.putOpt("t", webPageMessageJex.getTitle());
            content.putOpt("img", webPageMessageJex.getImageId());
            content.putOpt("hlk", webPageMessageJex.getHlink());
            jObj.putOpt("favoriteType", "webMessage");
            // content is stored as a string, not a nested object, because fillFromJson parses it
            // back from a string.
            jObj.putOpt("content", content.toString());
        } catch (JSONException e) {
            LogX.e(LOG_TAG, e);
        }
        return jObj.toString();
    }

    @Override
    public String toString() {
        return "WebMessageFavoriteEntity{" +
                "mCreater='" + creater + '\'' +
                ", mWebMessageJex=" + webPageMessageJex +
                ", mSmallStaffBean=" + smallStaffBean +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order after the superclass is page, creator, then creater, and the Parcel
        // constructor reads them back in that order. writeParcelable records each object's class
        // name so readParcelable can find its CREATOR.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.webPageMessageJex, flags);
        dest.writeParcelable(this.smallStaffBean, flags);
        dest.writeString(this.creater);
    }

    public WebMessageFavoriteEntity() {
        // favoriteType matches the value toJson writes, so an entity built here and one serialized
        // to JSON carry the same type.
        this.favoriteType = "webMessage";
    }

    public WebMessageFavoriteEntity(Parcel in) {
        super(in);
        this.webPageMessageJex = in.readParcelable(WebMessageFavoriteEntity.class.getClassLoader());
        this.smallStaffBean = in.readParcelable(SmallStaffBean.class.getClassLoader());
        this.creater = in.readString();
    }

    public static final Parcelable.Creator<WebMessageFavoriteEntity> CREATOR = new Parcelable.Creator<WebMessageFavoriteEntity>() {
        public WebMessageFavoriteEntity createFromParcel(Parcel source) {
            return new WebMessageFavoriteEntity(source);
        }

        public WebMessageFavoriteEntity[] newArray(int size) {
            return new WebMessageFavoriteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
