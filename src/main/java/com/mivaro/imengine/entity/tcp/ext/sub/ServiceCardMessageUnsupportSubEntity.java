/*
 * Represents a card element the client cannot render. It carries only a localized placeholder text
 * and always reports the type unsupport.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;

import org.json.JSONObject;

public class ServiceCardMessageUnsupportSubEntity extends ServiceCardMessageSubEntity {

    public static final String TAG = ServiceCardMessageUnsupportSubEntity.class.getSimpleName();

    public String text;

    @Override
    public String getType() {
        return "unsupport";
    }

    public String getText() {
        return this.text;
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    @Override
    public String toString() {
        return "CardMessageUnsupportSubEntity{mText='" + this.text + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
    }

    public ServiceCardMessageUnsupportSubEntity() {
        // Loads the text from app resources through ProtocolEngine's context, which must be
        // available when this constructor runs.
        this.text = ProtocolEngine.getContext().getString(R.string.unsupported_card_message_item);
    }

    public ServiceCardMessageUnsupportSubEntity(Parcel in) {
        // Restores the text from the Parcel instead of resources, so no context is needed on this
        // path.
        super(in);
        this.text = in.readString();
    }

    public static final Parcelable.Creator<ServiceCardMessageUnsupportSubEntity> CREATOR = new Parcelable.Creator<ServiceCardMessageUnsupportSubEntity>() {
        @Override
        public ServiceCardMessageUnsupportSubEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageUnsupportSubEntity(source);
        }

        @Override
        public ServiceCardMessageUnsupportSubEntity[] newArray(int size) {
            return new ServiceCardMessageUnsupportSubEntity[size];
        }

    };

}
