/*
 * Turns the "click" section of a card message body into up to six optional action records, keyed
 * change_panel_state, submit, jump_related_card, route, go_session and change_task_status. It also
 * writes them back as JSON and carries them across Android Parcels. parseCardMessageClickInfo
 * fills the action fields through their setters and leaves a field null when its key is missing or
 * is not a JSON object. toJsonObject emits only the non-null actions. The Parcel constructor must
 * read the fields in the same order that writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息体内click
 */
public class CardMessageClickInfo implements Parcelable {

    /**
     * Each action field stays null when the parsed JSON lacks its key or holds a non-object there,
     * and toJsonObject and writeToParcel both treat null as absent.
     */
    public ChangePanelInfo changePanelInfo;
    public SubmitInfo submitInfo;
    public JumpRelatedCardInfo jumpRelatedCardInfo;
    public CardRouteInfo routeInfo;
    public CardSessionInfo sessionInfo;
    public CardTaskInfo taskInfo;

    /**
     * Returns null for a null argument or one with no "click" key, but returns an empty instance
     * when "click" exists and is not an object, such as a string. Every nested read uses an opt
     * method, so a missing string field comes back as "" and a missing boolean as false.
     */
    public static CardMessageClickInfo parseCardMessageClickInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        if (!jsonObject.has("click")) {
            return null;
        }
        CardMessageClickInfo clickInfo = new CardMessageClickInfo();
        JSONObject clickObject = jsonObject.optJSONObject("click");
        if (clickObject == null) {
            return clickInfo;
        }
        if (clickObject.has("change_panel_state")) {
            // The holder is built before the object check but is only attached when
            // change_panel_state is an object, so a non-object value leaves the field null.
            ChangePanelInfo changePanelInfo = new ChangePanelInfo();
            JSONObject changePanelObject = clickObject.optJSONObject("change_panel_state");
            if (changePanelObject != null) {
                changePanelInfo.setShowState(changePanelObject.optString("show_state"));
                changePanelInfo.setWidgetId(changePanelObject.optString("widget_id"));
                clickInfo.setChangePanelInfo(changePanelInfo);
            }
        }
        if (clickObject.has("submit")) {
            JSONObject submitObject = clickObject.optJSONObject("submit");
            if (submitObject != null) {
                SubmitInfo submitInfo = new SubmitInfo();
                submitInfo.setSubmitUri(submitObject.optString("uri"));
                submitInfo.setUriNeedEncode(submitObject.optBoolean("uri_need_encode"));
                submitInfo.setShowResultMsg(submitObject.optBoolean("show_result_msg"));
                submitInfo.setRequestMethod(submitObject.optString("request_method"));
                // back_params is optional; when it is absent or not an object, setBackParams is
                // skipped entirely.
                if (submitObject.has("back_params")) {
                    JSONObject backPramsObject = submitObject.optJSONObject("back_params");
                    if (backPramsObject != null) {
                        submitInfo.setBackParams(jsonToObjectMap(backPramsObject));
                    }
                }
                submitInfo.setHandBacks(submitObject.optString("handbacks"));
                submitInfo.setOptionalHandBacks(submitObject.optString("optional_handbacks"));
                submitInfo.setParamsType(submitObject.optString("params_type"));
                clickInfo.setSubmitInfo(submitInfo);
            }
        }
        if (clickObject.has("jump_related_card")) {
            JumpRelatedCardInfo jumpRelatedCardInfo = new JumpRelatedCardInfo();
            JSONObject cardObject = clickObject.optJSONObject("jump_related_card");
            if (cardObject != null) {
                jumpRelatedCardInfo.setCardId(cardObject.optString("id"));
                clickInfo.setJumpRelatedCardInfo(jumpRelatedCardInfo);
            }
        }
        if (clickObject.has("route")) {
            CardRouteInfo cardRouteInfo = new CardRouteInfo();
            JSONObject routeObject = clickObject.optJSONObject("route");
            if (routeObject != null) {
                cardRouteInfo.setUrl(routeObject.optString("url"));
                clickInfo.setRouteInfo(cardRouteInfo);
            }
        }
        if (clickObject.has("go_session")) {
            CardSessionInfo cardSessionInfo = new CardSessionInfo();
            JSONObject sessionObject = clickObject.optJSONObject("go_session");
            if (sessionObject != null) {
                cardSessionInfo.setSessionId(sessionObject.optString("sessionId"));
                clickInfo.setSessionInfo(cardSessionInfo);
            }
        }
        if (clickObject.has("change_task_status")) {
            CardTaskInfo cardTaskInfo = new CardTaskInfo();
            JSONObject taskObject = clickObject.optJSONObject("change_task_status");
            if (taskObject != null) {
                cardTaskInfo.setTaskId(taskObject.optString("task_id"));
                clickInfo.setTaskInfo(cardTaskInfo);
            }
        }

        return clickInfo;
    }

    /**
     * Flattens one level of a JSON object into string pairs by calling String.valueOf on each
     * value. For example, {"a":1,"b":{"c":true}} becomes a="1" and b="{"c":true}", and a JSON null
     * becomes "null". json must be non-null because keys() is called on it directly. A key whose
     * get throws is printed and skipped rather than stored.
     */
    public static HashMap<String, String> jsonToObjectMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        String keyString;
        String valueString;
        Iterator<String> keyIterator = json.keys();
        while (keyIterator.hasNext()) {
            keyString = keyIterator.next();
            try {
                valueString = String.valueOf(json.get(keyString));
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            map.put(keyString, valueString);
        }
        return map;
    }

    public ChangePanelInfo getChangePanelInfo() {
        return changePanelInfo;
    }

    public void setChangePanelInfo(ChangePanelInfo changePanelInfo) {
        this.changePanelInfo = changePanelInfo;
    }

    public SubmitInfo getSubmitInfo() {
        return submitInfo;
    }

    public void setSubmitInfo(SubmitInfo submitInfo) {
        this.submitInfo = submitInfo;
    }

    public JumpRelatedCardInfo getJumpRelatedCardInfo() {
        return jumpRelatedCardInfo;
    }

    public void setJumpRelatedCardInfo(JumpRelatedCardInfo jumpRelatedCardInfo) {
        this.jumpRelatedCardInfo = jumpRelatedCardInfo;
    }

    public CardRouteInfo getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(CardRouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public CardSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(CardSessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public CardTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(CardTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public CardMessageClickInfo() {
    }

    /**
     * Produces the contents of the click object itself, not an object wrapping it under "click",
     * so passing this result straight back to parseCardMessageClickInfo returns null; wrap it
     * under that key first. Keys appear only for non-null actions, so an instance with none gives
     * an empty object.
     */
    public JSONObject toJsonObject() {
        JSONObject clickObject = new JSONObject();
        try {
            if (changePanelInfo != null) {
                clickObject.putOpt("change_panel_state", changePanelInfo.toJsonObject());
            }
            if (submitInfo != null) {
                clickObject.putOpt("submit", submitInfo.toJsonObject());
            }
            if (jumpRelatedCardInfo != null) {
                clickObject.putOpt("jump_related_card", jumpRelatedCardInfo.toJsonObject());
            }
            if (routeInfo != null) {
                clickObject.putOpt("route", routeInfo.toJsonObject());
            }
            if (sessionInfo != null) {
                clickObject.putOpt("go_session", sessionInfo.toJsonObject());
            }
            if (taskInfo != null) {
                clickObject.putOpt("change_task_status", taskInfo.toJsonObject());
            }
        } catch (JSONException e) {
            // A JSONException is only printed; the method still returns whatever keys were added
            // before it was thrown.
            e.printStackTrace();
        }
        return clickObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each field's class name and also handles null. The Parcel
        // constructor must read the fields back in this exact order: panel, submit, jump, route,
        // session, task.
        dest.writeParcelable(this.changePanelInfo, flags);
        dest.writeParcelable(this.submitInfo, flags);
        dest.writeParcelable(this.jumpRelatedCardInfo, flags);
        dest.writeParcelable(this.routeInfo, flags);
        dest.writeParcelable(this.sessionInfo, flags);
        dest.writeParcelable(this.taskInfo, flags);
    }

    /**
     * Restores the fields in the order writeToParcel wrote them, using each declared type's class
     * loader to resolve the recorded class. Adding or reordering a field means changing both
     * methods together.
     */
    public CardMessageClickInfo(Parcel in) {
        this.changePanelInfo = in.readParcelable(ChangePanelInfo.class.getClassLoader());
        this.submitInfo = in.readParcelable(SubmitInfo.class.getClassLoader());
        this.jumpRelatedCardInfo = in.readParcelable(JumpRelatedCardInfo.class.getClassLoader());
        this.routeInfo = in.readParcelable(CardRouteInfo.class.getClassLoader());
        this.sessionInfo = in.readParcelable(CardSessionInfo.class.getClassLoader());
        this.taskInfo = in.readParcelable(CardTaskInfo.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; it delegates
     * to the Parcel constructor.
     */
    public static final Creator<CardMessageClickInfo> CREATOR = new Creator<CardMessageClickInfo>() {
        @Override
        public CardMessageClickInfo createFromParcel(Parcel source) {
            return new CardMessageClickInfo(source);
        }

        @Override
        public CardMessageClickInfo[] newArray(int size) {
            return new CardMessageClickInfo[size];
        }
    };
}
