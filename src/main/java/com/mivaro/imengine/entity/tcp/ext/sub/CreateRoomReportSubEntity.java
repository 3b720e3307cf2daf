/*
 * A name/value string pair that can be parsed from a JSON object, turned back into one with the
 * same "name" and "value" keys, and carried through a Parcel. The Parcel constructor reads name
 * and then value, the same order writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomReportSubEntity implements Parcelable {
    public static final Parcelable.Creator<CreateRoomReportSubEntity> CREATOR = new Parcelable.Creator<CreateRoomReportSubEntity>() {
        @Override
        public CreateRoomReportSubEntity createFromParcel(Parcel in) {
            return new CreateRoomReportSubEntity(in);
        }

        @Override
        public CreateRoomReportSubEntity[] newArray(int size) {
            return new CreateRoomReportSubEntity[size];
        }
    };
    public static final String TAG = CreateRoomReportSubEntity.class.getSimpleName();
    public String name;
    public String value;

    public CreateRoomReportSubEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes, name then value.
     */
    public CreateRoomReportSubEntity(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    /**
     * This parser never throws. If a key is missing or null, optString gives an empty string, so
     * parsed fields are never null.
     */
    public static CreateRoomReportSubEntity parseCreateRoomReportSubEntityFromJsonBody(JSONObject jsonObject) {
        LogX.i(TAG, "CreateRoomReportSubEntity()");
        CreateRoomReportSubEntity reportEntity = new CreateRoomReportSubEntity();
        reportEntity.setName(jsonObject.optString("name"));
        reportEntity.setValue(jsonObject.optString("value"));
        return reportEntity;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JSONObject toJsonObject() {
        // The object is created before the puts, so if a put throws, the partly filled object is
        // returned and not null. putOpt skips null fields, so a null name or value leaves its key
        // out.
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.putOpt("name", name);
            jsonBody.putOpt("value", value);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "CreateRoomReportSubEntity{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay in step with the Parcel constructor.
        dest.writeString(name);
        dest.writeString(value);
    }
}
