/*
 * Holds the payload classes that go on the default EventBus to report SDK init, session lifecycle,
 * microphone state and participant changes; SomoSDKController posts most of them. Each nested
 * class is static, so it can be built without a SomoEvents instance. EventBus routes events by
 * class, which lets the field-less close and leave events still be told apart. Values are set only
 * in constructors and read through getters, and toString renders them for logging. Two identifiers
 * appear: a userId, which the controller fills from the SDK's appUid, and the SDK's own somoUid.
 */
package com.mivaro.snmessenger.meetingcall.somo;

public class SomoEvents {

    /**
     * Posted only after startAudioCapture or stopAudioCapture returns 0, so true means local
     * capture really started, not merely that it was requested.
     */
    public static class SessionMicChangeEvent{
        private boolean mMicOpen;

        public SessionMicChangeEvent(boolean micOpen) {
            mMicOpen = micOpen;
        }

        public boolean isMicOpen() {
            return mMicOpen;
        }

        @Override
        public String toString() {
            return "SessionMicChangeEvent{" +
                    "mMicOpen=" + mMicOpen +
                    '}';
        }
    }

    /**
     * Keyed by somoUid only, unlike UserJoinEvent, so a subscriber must match it against the
     * somoUid kept from the join to find the participant.
     */
    public static class UserMicChangeEvent{
        private static final String TAG = "UserMicChangeEvent";
        private String mSomoUid;
        /**
         * True when the SDK reported mic == 0; any other mic value becomes false.
         */
        private boolean mMicOpen;

        public UserMicChangeEvent(String somoUid, boolean micOpen) {
            mSomoUid = somoUid;
            mMicOpen = micOpen;
        }

        public String getSomoUid() {
            return mSomoUid;
        }

        public boolean isMicOpen() {
            return mMicOpen;
        }

        @Override
        public String toString() {
            return "UserMicChangeEvent{" +
                    "mSomoUid='" + mSomoUid + '\'' +
                    ",mMicOpen=" + mMicOpen +
                    '}';
        }
    }

    public static class UserKickEvent{
        private static final String TAG = "UserKickEvent";

        private String mUserId;

        public UserKickEvent(String userId) {
            mUserId = userId;
        }

        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            return "UserKickEvent{" +
                    "mUserId='" + mUserId + '\'' +
                    '}';
        }
    }

    public static class UserExpireEvent{
        private static final String TAG = "UserExpireEvent";

        private String mUserId;

        public UserExpireEvent(String userId) {
            mUserId = userId;
        }

        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            return "UserExpireEvent{" +
                    "mUserId='" + mUserId + '\'' +
                    '}';
        }
    }

    /**
     * The controller posts this for leave reasons 0, 1 and 2 alike, so the event does not say
     * which of them occurred.
     */
    public static class UserLeaveEvent{
        private static final String TAG = "UserLeaveEvent";
        /**
         * Filled from the SDK's appUid, which the controller checks is non-empty before posting.
         */
        private String mUserId;

        public UserLeaveEvent(String userId) {
            mUserId = userId;
        }

        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            return "UserLeaveEvent{" +
                    "mUserId='" + mUserId + '\'' +
                    '}';
        }
    }

    /**
     * Posted only for joins with a non-empty appUid; it is the one event that pairs userId with
     * somoUid, so subscribers that must resolve later UserMicChangeEvent ids need to keep that
     * pairing.
     */
    public static class UserJoinEvent{
        private static final String TAG = "UserJoinEvent";

        private String mUserId;
        private String mSomoUid;
        /**
         * Mic state at join time: true when the SDK's mic value was 0.
         */
        private boolean mMicOpen;

        public UserJoinEvent(String userId, String somoUid, boolean micOpen) {
            mUserId = userId;
            mSomoUid = somoUid;
            mMicOpen = micOpen;
        }

        public String getSomoUid() {
            return mSomoUid;
        }

        public String getUserId() {
            return mUserId;
        }

        public boolean isMicOpen() {
            return mMicOpen;
        }

        @Override
        public String toString() {
            return "UserJoinEvent{" +
                    "mUserId='" + mUserId + '\'' +
                    ",mSomoUid='" + mSomoUid + '\'' +
                    ",mMicOpen=" + mMicOpen +
                    '}';
        }
    }

    /**
     * Has no fields; its type alone signals that the session closed, and toString yields
     * SessionCloseEvent{}.
     */
    public static class SessionCloseEvent{
        private static final String TAG = "SessionCloseEvent";

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("SessionCloseEvent{");
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Field-less like SessionCloseEvent; posted when the SDK reports that this client left the
     * session.
     */
    public static class SessionLeaveEvent{
        private static final String TAG = "SessionLeaveEvent";

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("SessionLeaveEvent{");
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Result of joinSession; on success the controller has already started audio playback before
     * this is posted.
     */
    public static class SessionJoinEvent{
        private static final String TAG = "SessionJoinEvent";
        private boolean mSuccess;

        public SessionJoinEvent(boolean isSuccess) {
            mSuccess = isSuccess;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        @Override
        public String toString() {
            return "SessionJoinEvent{" +
                    "mSuccess=" + mSuccess +
                    '}';
        }
    }

    /**
     * On failure the controller passes an empty id, so read getSessionId only when isSuccess is
     * true.
     */
    public static class SessionCreateEvent {
        private static final String TAG = "SessionCreateEvent";
        /**
         * Taken from the SDK's somoCode in the create callback.
         */
        private String mSessionId;
        private boolean mSuccess;

        public SessionCreateEvent(String sessionId, boolean isSuccess) {
            mSessionId = sessionId;
            mSuccess = isSuccess;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        @Override
        public String toString() {
            return "SessionCreateEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    ",mSuccess=" + mSuccess +
                    '}';
        }
    }

    /**
     * Mirrors the controller's mInitSuccess flag, which is set to the same value just before this
     * is posted.
     */
    public static class SDKInitEvent{
        private static final String TAG = "SDKInitEvent";
        private boolean mSuccess;

        public SDKInitEvent(boolean isSuccess) {
            mSuccess = isSuccess;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        @Override
        public String toString() {
            return "SDKInitEvent{" +
                    "mSuccess=" + mSuccess +
                    '}';
        }
    }


}
