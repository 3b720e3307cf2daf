/*
 * Models a web view element of a service card message: a page URL, a height and a flag for whether
 * the page accepts interaction. The static parser builds it from JSON through setters, and
 * toJsonObject writes the same keys back. writeToParcel with the Parcel constructor move it
 * between Android components, and the parent class handles its shared fields first on both Parcel
 * paths.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCardMessageWebViewSubEntity extends ServiceCardMessageSubEntity {

    public static final String TAG = ServiceCardMessageWebViewSubEntity.class.getSimpleName();

    /**
     * Missing keys yield an empty url, height 0 and canInteract false through org.json's opt
     * defaults; no field here has a custom default.
     */
    public static ServiceCardMessageWebViewSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject subObject) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        final ServiceCardMessageWebViewSubEntity entity = new ServiceCardMessageWebViewSubEntity();
        entity.setType(subObject.optString("tp"));
        entity.setId(subObject.optString("id"));
        entity.setShowType(subObject.optInt("show_type"));
        entity.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(subObject));
        entity.setMargin(new EIMEdgeInsets(subObject.optString("margin")));
        entity.setPermission(subObject.optString("permission"));
        entity.setIsHidden(subObject.optBoolean("hidden"));
        entity.setUrl(subObject.optString("url"));
        entity.setHeight(subObject.optInt("height"));
        entity.setCanInteract(subObject.optBoolean("can_interact"));
        return entity;
    }

    public String url;
    public int height;
    public boolean canInteract;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCanInteract() {
        return this.canInteract;
    }

    public void setCanInteract(boolean canInteract) {
        this.canInteract = canInteract;
    }

    @Override
    public JSONObject toJsonObject() {
        // putOpt leaves out a null url, while height and canInteract are always written; click is
        // added only when click info exists.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("tp", this.type);
            jsonObject.putOpt("id", this.id);
            jsonObject.putOpt("show_type", this.showType);
            jsonObject.putOpt("margin", this.margin.toEdgeInsetsString());
            jsonObject.putOpt("permission", this.permission);
            jsonObject.putOpt("hidden", this.isHidden);
            jsonObject.putOpt("url", this.url);
            jsonObject.putOpt("height", this.height);
            jsonObject.putOpt("can_interact", this.canInteract);
            if (this.clickInfo != null) {
                jsonObject.putOpt("click", this.clickInfo.toJsonObject());
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the object built so far is returned.
            LogX.e(TAG, e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Shows the parent's type, margin, permission and visibility, but not its id, show type or
        // click info.
        final StringBuilder builder = new StringBuilder();
        builder.append("ServiceCardMessageWebViewSubEntity{");
        builder.append("url='").append(this.url).append('\'');
        builder.append(", height=").append(this.height);
        builder.append(", canInteract=").append(this.canInteract);
        builder.append(", mType='").append(this.type).append('\'');
        builder.append(", margin=").append(this.margin);
        builder.append(", permission='").append(this.permission).append('\'');
        builder.append(", isHidden=").append(this.isHidden);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is parent fields, then url, height, and finally canInteract as a string; the
        // Parcel constructor reads the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeInt(this.height);
        // Stored as the text true or false and restored with Boolean.parseBoolean, so any other
        // value reads back as false.
        dest.writeString(String.valueOf(this.canInteract));
    }

    /**
     * Constructor used by the parser; fields stay at Java defaults until the setters run.
     */
    public ServiceCardMessageWebViewSubEntity() {
    }

    public ServiceCardMessageWebViewSubEntity(Parcel in) {
        super(in);
        this.url = in.readString();
        this.height = in.readInt();
        this.canInteract = Boolean.parseBoolean(in.readString());
    }

    /**
     * Parcelable factory that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ServiceCardMessageWebViewSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageWebViewSubEntity>() {
        @Override
        public ServiceCardMessageWebViewSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageWebViewSubEntity(source);
        }

        @Override
        public ServiceCardMessageWebViewSubEntity[] newArray(int size) {
            return new ServiceCardMessageWebViewSubEntity[size];
        }
    };

}
