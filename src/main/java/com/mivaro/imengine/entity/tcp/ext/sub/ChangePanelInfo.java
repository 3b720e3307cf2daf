/*
 * Describes a panel change as a widget id plus a show state, both plain strings. It converts them
 * to a JSON object under the keys "widget_id" and "show_state", or writes them to and reads them
 * back from an Android Parcel in a fixed order.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePanelInfo implements Parcelable {

    private static final String KEY_WIGHET_ID = "widget_id";
    private static final String KEY_SHOW_STATE = "show_state";

    public String widgetId;
    public String showState;

    public ChangePanelInfo() {
    }

    public String getShowState() {
        return showState;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setShowState(String showState) {
        this.showState = showState;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }


    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        // Each putOpt drops its key when the value is null, so setting only widgetId to "w1" gives
        // {"widget_id":"w1"}. A JSONException is ignored, and the partial object is returned.
        try {
            obj.putOpt(KEY_WIGHET_ID, widgetId);
            obj.putOpt(KEY_SHOW_STATE, showState);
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

        // The order is widgetId then showState. The Parcel constructor reads in this order, so
        // swapping only one side silently exchanges the two values.
        out.writeString(widgetId);
        out.writeString(showState);
    }

    public static final Parcelable.Creator<ChangePanelInfo> CREATOR = new Parcelable.Creator<ChangePanelInfo>() {

        @Override
        public ChangePanelInfo createFromParcel(Parcel source) {
            return new ChangePanelInfo(source);
        }

        @Override
        public ChangePanelInfo[] newArray(int size) {
            return new ChangePanelInfo[size];
        }
    };


    /**
     * The reads mirror writeToParcel: the first string is the widget id and the second is the show
     * state.
     */
    public ChangePanelInfo(Parcel in) {

        widgetId = in.readString();
        showState = in.readString();
    }
}
