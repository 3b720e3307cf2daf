/*
 * Declares the integer codes for SDK, session, user, call and heartbeat events, which also serve
 * as an annotation marking int parameters that carry those codes, along with the classes each
 * event's JSON detail is parsed into. Classes under VmtEvent carry the meeting id, code and raw
 * JSON, and the handler fills these in after parsing. ApiEvent classes carry only a result code
 * and message. SerializedName maps JSON keys that differ from the field names.
 */
package tech.veldetor.meeting.somosdk;

import java.util.List;

import tech.veldetor.gson.annotations.SerializedName;

/**
 * 会议事件定义
 */
public @interface SessionEvent {

    /**
     * Session codes are small integers and user codes start at 100; the handler maps each code to
     * one payload class before parsing.
     */
    int SDK_INIT = 0;
    int SESSION_LEAVE = -1;
    int SESSION_CREATE = 1;
    int SESSION_JOIN = 2;
    int SESSION_ERROR = 6;
    int SESSION_CLOSE = 9;
    int USER_JOIN = 100;
    int USER_LEAVE = 101;
    int USER_EXPIRE = 102;
    int USER_KICK = 107;
    int USER_CAMERA_CHANGE = 106;
    int USER_MIC_CHANGE = 105;
    int API_ERROR = 10000;

    /**
     * Each call code has a payload class registered in the handler's class map.
     */
    int CALL_RESP = 10;
    int CALL_IN = 10001;
    int CALL = 30;
    int CALL_ACK = 31;
    int ACK_CALL_RESP = 10002;

    /**
     * Heartbeat reports carry a retry count, which the handler compares against 5 to report
     * connection loss and recovery.
     */
    int HEARTBEAT_EVENT = 360;

    /**
     * Result values; 0 and -1 coincide with SDK_INIT and SESSION_LEAVE, so they are only
     * meaningful when read from result fields, not as event codes.
     */
    int RET_OPERA_OK = 0;
    int RET_OPERA_ERR = -1;

    /**
     * A common root lets one class map and one dispatch path hold every payload type.
     */
    abstract class BaseEvent {
    }

    abstract class VmtEvent extends BaseEvent {
        /**
         * onEvent overwrites eventType, mid and detail with the callback's arguments after
         * parsing, whatever the JSON held.
         */
        public int eventType;
        public long mid;
        public String detail;

        @Override
        public String toString() {
            return getClass().getSimpleName()
                    + "-> meetingId=" + mid + ", eventType=" + eventType + ", detail=" + detail;
        }
    }

    /**
     * Result of an SDK call; unlike VmtEvent, onEvent fills in no meeting id, code or raw detail
     * here.
     */
    abstract class ApiEvent extends BaseEvent {
        @ErrorCode
        public int rescode;
        public String msg;
    }

    /**
     * {@link #SDK_INIT}
     */
    class Init extends ApiEvent {
        public int dt;
        public String device;
        public String appUid;
        public int appid;
        public String cookie;
        public int tenant;
        /**
         * The JSON key uid lands in somoUid.
         */
        @SerializedName("uid")
        public String somoUid;
    }

    /**
     * @see #SESSION_LEAVE
     */
    class Leave extends VmtEvent {
    }

    /**
     * @see #SESSION_CREATE
     */
    class Create extends VmtEvent {
        /**
         * The JSON key code becomes somoCode.
         */
        @SerializedName("code")
        public String somoCode;
        public int rescode;
        public int avd;
        public long start;
    }

    /**
     * @see #SESSION_CLOSE
     */
    class Close extends VmtEvent {
        @SomoConstants.CloseReason
        public int reason;
    }

    /**
     * @see #SESSION_JOIN
     */
    class Join extends VmtEvent {
        public String code;
        public int avd;
        public int locked;
        public int rescode;
        public long start;
        public String creator;
        public List<UserJoin> users;

        /**
         * Returns 0 when creator is null or is not a decimal long, since parseLong throws
         * NumberFormatException in both cases and the exception is only printed.
         */
        public long getCreatorId() {
            long id = 0;
            try {
                id = Long.parseLong(creator);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return id;
        }

        public List<UserJoin> getUsers() {
            return users;
        }

        /**
         * Only the value 1 counts as locked; any other number, including a missing field read as
         * 0, means unlocked.
         */
        public boolean isLocked() {
            return locked == 1;
        }

        public void setUsers(List<UserJoin> users) {
            this.users = users;
        }

        @Override
        public String toString() {
            // Prints the user count, 0 for a null list, instead of each user.
            return "Join{" +
                    "mid=" + mid +
                    ", eventType=" + eventType +
                    ", detail='" + detail + '\'' +
                    ", code='" + code + '\'' +
                    ", avd=" + avd +
                    ", locked=" + locked +
                    ", rescode=" + rescode +
                    ", start=" + start +
                    ", creator='" + creator + '\'' +
                    ", user.size=" + (users == null ? 0 : users.size()) +
                    '}';
        }
    }

    /**
     * @see #SESSION_ERROR
     */
    class Error extends VmtEvent {
        /**
         * The JSON key code fills error; msg here is separate from ApiEvent's msg because Error
         * extends VmtEvent.
         */
        @ErrorCode
        @SerializedName("code")
        public int error;
        public String msg;
    }

    /**
     * @see #USER_LEAVE
     */
    class UserLeave extends UserEvent {
        /**
         * Shared by USER_LEAVE, USER_KICK and USER_EXPIRE; the code that actually arrived is in
         * eventType.
         */
        public int reason;
    }

    /**
     * @see #USER_JOIN
     */
    class UserJoin extends UserEvent {
        /**
         * Members listed in a Join payload are parsed as this class too.
         */
        public int role;
        public int camera;
        public int mic;
        public int flag;

        @Override
        public String toString() {
            return "UserJoin{" +
                    "mid=" + mid +
                    ", eventType=" + eventType +
                    ", detail='" + detail + '\'' +
                    ", somoUid='" + somoUid + '\'' +
                    ", dt=" + dt +
                    ", device='" + device + '\'' +
                    ", appUid='" + appUid + '\'' +
                    ", role=" + role +
                    ", camera=" + camera +
                    ", mic=" + mic +
                    ", flag=" + flag +
                    '}';
        }
    }

    /**
     * @see #USER_MIC_CHANGE
     */
    class UserMicChange extends UserEvent {
        @SomoConstants.DeviceState
        public int mic;
    }

    /**
     * @see #USER_CAMERA_CHANGE
     */
    class UserCameraChange extends UserEvent {
        @SomoConstants.DeviceState
        public int camera;
    }

    /**
     * @see #USER_JOIN
     * @see #USER_LEAVE
     */
    class UserEvent extends VmtEvent {
        /**
         * Base for the per-user payloads; onEvent replaces appUid with a value decoded from device
         * whenever device is non-empty.
         */
        @SerializedName("uid")
        public String somoUid;
        @SomoConstants.DeviceType
        public int dt;
        public String device;
        public String appUid;
        @SerializedName("name")
        public String appName;
    }

    class CallResp extends ApiEvent {
    }

    /**
     * CallAck is the only call payload that extends VmtEvent, so it is the only one that receives
     * mid, eventType and detail from onEvent.
     */
    class CallAck extends VmtEvent {
        public String uid;
        public long id;
        public int dt;
        public int accept;
    }


    class CallIn extends ApiEvent {
        public long id;
        public String code;
        public int appid;
        public String senderAppUid;
        public String senderSomoUid;
        public String senderName;
        public String targetAppUid;
        public int targetOS;
        public String targetSomoUid;
        public String customData;
        public String title;
        public String ring;
        public long timestamp;
        /**
         * CallIn carries its own mid because ApiEvent has none and onEvent fills none.
         */
        public long mid;
    }

    class AckCallResp extends ApiEvent {
        public boolean accept;
    }


    class HeartbeatEvent extends VmtEvent {
        public int status;
        public int error;
        @SerializedName("try_times")
        public int tryTimes;

        /**
         * Reports offline once five or more retries are reported, the same threshold the handler
         * uses for STATE_DISCONNECTED.
         */
        public boolean isOffLine() {
            return tryTimes >= 5;
        }
    }
}
