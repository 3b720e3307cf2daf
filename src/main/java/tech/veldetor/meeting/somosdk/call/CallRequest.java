/*
 * Builds and carries an outgoing call request: Builder setters store each value under a string key
 * in a private Bundle, and build copies those entries into the public fields of a new Serializable
 * CallRequest. The public fields can also be set directly, and the Builder never fills the sender
 * uids, appid, mid, timestamp or code, so those keep their defaults unless assigned.
 */
package tech.veldetor.meeting.somosdk.call;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.io.Serializable;

import tech.veldetor.meeting.somosdk.SomoSDK;

@Keep
public class CallRequest implements Serializable {

    public static class Builder {
        /**
         * Holds the values set so far; setting a key again overwrites it, and build can be called
         * more than once, each call producing a fresh CallRequest from the current entries.
         */
        private Bundle mData;

        public Builder() {
            mData = new Bundle();
        }

        public Builder setContent(String content) {
            mData.putString("content", content);
            return this;
        }

        public Builder setCustomData(String customData) {
            mData.putString("customData", customData);
            return this;
        }

        public Builder setRing(String ring) {
            mData.putString("ring", ring);
            return this;
        }

        public Builder setSenderName(String senderName) {
            mData.putString("senderName", senderName);
            return this;
        }

        public Builder setTargetAppUid(String targetAppUid) {
            mData.putString("targetAppUid", targetAppUid);
            return this;
        }

        public Builder setTargetOs(@SomoSDK.OS int os) {
            mData.putInt("targetOS", os);
            return this;
        }

        public Builder setTargetSomoUid(String targetSomoUid) {
            mData.putString("targetSomoUid", targetSomoUid);
            return this;
        }

        public Builder setTitle(String title) {
            mData.putString("title", title);
            return this;
        }

        /**
         * Keys never set read back as null for the string fields and as 0 for targetOS, because
         * Bundle.getInt defaults to 0.
         */
        public CallRequest build() {
            CallRequest callRequest = new CallRequest();
            callRequest.targetAppUid = mData.getString("targetAppUid");
            callRequest.targetSomoUid = mData.getString("targetSomoUid");
            callRequest.targetOS = mData.getInt("targetOS");
            callRequest.senderName = mData.getString("senderName");
            callRequest.title = mData.getString("title");
            callRequest.content = mData.getString("content");
            callRequest.ring = mData.getString("ring");
            callRequest.customData = mData.getString("customData");
            return callRequest;
        }
    }

    public String senderAppUid;
    public String senderSomoUid;
    public String senderName;
    public String targetAppUid;
    public String targetSomoUid;
    public int targetOS;
    public int appid;
    public String title;
    public String content;
    public String ring;
    public long mid;
    public String customData;
    public long timestamp;
    public String code;
}
