/*
 * Holds a combined part made of an optional l_img image, c_text text and r_img image, each an
 * ordinary image or text sub-entity. Parsing hands each present part to that type's own parser,
 * and toJsonObject hands back to each part's toJsonObject. Parceling nests the parts as
 * Parcelables after the base type.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessageMixedSubEntity extends CardMessageSubEntity {

    public static final String TAG = CardMessageMixedSubEntity.class.getSimpleName();

    /**
     * Any of the three parts may be null; the parser leaves a part null when its key is missing or
     * is not a JSON object.
     */
    public CardMessageImgSubEntiy leftImgEntity;
    public CardMessageTextSubEntity textEntity;
    public CardMessageImgSubEntiy rightImgEntity;

    /**
     * Each nested part carries its own "tp", read from its own object and separate from the outer
     * type set here. The object must be non-null. A body with none of the three keys gives an
     * entity with only its type set.
     */
    public static CardMessageMixedSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject object) {
        LogX.i(TAG, "parseCardMessageSubEntityFromJsonBody()");
        CardMessageMixedSubEntity subEntity = new CardMessageMixedSubEntity();
        subEntity.setType(object.optString("tp"));

        JSONObject leftImgObject = object.optJSONObject("l_img");
        JSONObject textObject = object.optJSONObject("c_text");
        JSONObject rightImgObject = object.optJSONObject("r_img");
        CardMessageImgSubEntiy leftImgEntiy = leftImgObject != null ? CardMessageImgSubEntiy.parseCardMessageSubEntityFromJsonBody(leftImgObject) : null;
        CardMessageTextSubEntity textEntity = textObject != null ? CardMessageTextSubEntity.parseCardMessageSubEntityFromJsonBody(textObject) : null;
        CardMessageImgSubEntiy rightImgEntiy = rightImgObject != null ? CardMessageImgSubEntiy.parseCardMessageSubEntityFromJsonBody(rightImgObject) : null;
        subEntity.setLeftImgEntity(leftImgEntiy);
        subEntity.setTextEntity(textEntity);
        subEntity.setRightImgEntity(rightImgEntiy);
        return subEntity;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject _body = new JSONObject();
        try {
            _body.putOpt("tp", type);
            // parts missing from the parsed body stay null and are left out
            _body.putOpt("c_text", textEntity != null ? textEntity.toJsonObject() : null);
            _body.putOpt("l_img", leftImgEntity != null ? leftImgEntity.toJsonObject() : null);
            _body.putOpt("r_img", rightImgEntity != null ? rightImgEntity.toJsonObject() : null);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return _body;
    }

    public CardMessageMixedSubEntity() {
    }

    public CardMessageImgSubEntiy getLeftImgEntity() {
        return leftImgEntity;
    }

    public void setLeftImgEntity(CardMessageImgSubEntiy leftImgEntity) {
        this.leftImgEntity = leftImgEntity;
    }

    public CardMessageImgSubEntiy getRightImgEntity() {
        return rightImgEntity;
    }

    public void setRightImgEntity(CardMessageImgSubEntiy rightImgEntity) {
        this.rightImgEntity = rightImgEntity;
    }

    public CardMessageTextSubEntity getTextEntity() {
        return textEntity;
    }

    public void setTextEntity(CardMessageTextSubEntity textEntity) {
        this.textEntity = textEntity;
    }

    @Override
    public String toString() {
        // Nested parts print through their own toString, or as null when absent.
        return "CardMessageMixedSubEntity{" +
                "mType='" + type + '\'' +
                ", mLeftImgEntity=" + leftImgEntity +
                ", mTextEntity=" + textEntity +
                ", mRightImgEntity=" + rightImgEntity +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records each part's class name and handles null, so missing parts
        // survive the round trip as null. The constructor must read left, text and right in this
        // same order, which differs from the JSON key order in toJsonObject.
        dest.writeParcelable(this.leftImgEntity, flags);
        dest.writeParcelable(this.textEntity, flags);
        dest.writeParcelable(this.rightImgEntity, flags);
    }

    /**
     * Each part is resolved with the class loader of its declared type; a part written as null
     * reads back as null.
     */
    public CardMessageMixedSubEntity(Parcel in) {
        super(in);
        this.leftImgEntity = in.readParcelable(CardMessageImgSubEntiy.class.getClassLoader());
        this.textEntity = in.readParcelable(CardMessageTextSubEntity.class.getClassLoader());
        this.rightImgEntity = in.readParcelable(CardMessageImgSubEntiy.class.getClassLoader());
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR and the Parcel constructor.
     */
    public static final Creator<CardMessageMixedSubEntity> CREATOR = new Creator<CardMessageMixedSubEntity>() {
        @Override
        public CardMessageMixedSubEntity createFromParcel(Parcel source) {
            return new CardMessageMixedSubEntity(source);
        }

        @Override
        public CardMessageMixedSubEntity[] newArray(int size) {
            return new CardMessageMixedSubEntity[size];
        }
    };
}
