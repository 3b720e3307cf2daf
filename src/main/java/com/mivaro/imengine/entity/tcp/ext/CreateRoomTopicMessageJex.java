/*
 * Wraps a topic created in a room as message type 33, identified by an id and a name. The JSON
 * form uses the keys "id" and "n". parseMessageJexFromJsonObject and toJsonObject are the
 * object-level pair, and the String methods only add or remove the text layer. Parcel state is
 * superclass first, then id, then name.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomTopicMessageJex extends MessageJex {

    public static final String TAG = CreateRoomTopicMessageJex.class.getSimpleName();

    /**
     * Returns null only when the text is not valid JSON, after logging the exception.
     */
    public static CreateRoomTopicMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            return parseMessageJexFromJsonObject(jsonObject);
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }

    }

    /**
     * Unlike most of the other classes here, missing keys give null fields, because the fallback
     * passed to optString is null. For {"id":"7"} the result has id "7" and a null name.
     */
    public static CreateRoomTopicMessageJex parseMessageJexFromJsonObject(JSONObject root) {
        if (root == null)
            return null;

        CreateRoomTopicMessageJex messageJex = new CreateRoomTopicMessageJex();
        messageJex.setId(root.optString("id", null));
        messageJex.setName(root.optString("n", null));
        return messageJex;
    }

    @Override
    public int getMessageType() {
        return 33;
    }


    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getMessageDigest() {
        Context context = ProtocolEngine.getContext();
        // name is appended unchanged right after the bracketed topics label, so a null name is
        // rendered as the word null by string concatenation.
        return "[" + context.getString(R.string.topics) + "]" + getName();
    }

    @Override
    public String toJsonBody() {
        JSONObject jsonObject = toJsonObject();
        return (jsonObject != null) ? jsonObject.toString() : null;
    }

    public JSONObject toJsonObject() {

        // root is assigned before any put, so if a put throws, the caller receives the object
        // holding the keys added so far, not null.
        JSONObject root = null;
        try {
            root = new JSONObject();
            root.put("id", id);
            root.put("n", name);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return root;
    }

    @Override
    public String toString() {
        return "CreateRoomTopicMessageJex [mId=" + id + ", mName=" + name + "]";
    }

    public CreateRoomTopicMessageJex() { }

    /**
     * Must read in writeToParcel's order: superclass, id, name.
     */
    public CreateRoomTopicMessageJex(Parcel in) {
        super(in);
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<CreateRoomTopicMessageJex> CREATOR = new Parcelable.Creator<CreateRoomTopicMessageJex>() {
        @Override
        public CreateRoomTopicMessageJex createFromParcel(Parcel in) {
            return new CreateRoomTopicMessageJex(in);
        }

        @Override
        public CreateRoomTopicMessageJex[] newArray(int size) {
            return new CreateRoomTopicMessageJex[size];
        }
    };
}
