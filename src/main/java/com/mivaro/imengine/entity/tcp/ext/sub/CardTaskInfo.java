/*
 * Holds one task id for a card. It serializes the id to JSON under the snake-case key "task_id",
 * or writes it to and reads it back from an Android Parcel as a single string.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTaskInfo implements Parcelable {

    private static final String KEY_TASK_ID = "task_id";

    public String taskId;

    public CardTaskInfo() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }


    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        // When taskId is null, putOpt adds nothing and the result is {}. A JSONException is
        // ignored without logging, and the object is returned as built.
        try {
            obj.putOpt(KEY_TASK_ID, taskId);
        } catch (JSONException e) {
        }

        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(taskId);
    }

    /**
     * Android reads this static CREATOR field to restore instances; it hands the parcel to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CardTaskInfo> CREATOR = new Parcelable.Creator<CardTaskInfo>() {

        @Override
        public CardTaskInfo createFromParcel(Parcel source) {
            return new CardTaskInfo(source);
        }

        @Override
        public CardTaskInfo[] newArray(int size) {
            return new CardTaskInfo[size];
        }
    };

    public CardTaskInfo(Parcel in) {

        taskId = in.readString();
    }
}
