/*
 * Groups the int value sets used by event fields as IntDef annotations, so lint can check that
 * annotated ints such as Close.reason, UserEvent.dt or the mic and camera states take only the
 * listed values. Also holds action and extra key strings.
 */
package tech.veldetor.meeting.somosdk;

import androidx.annotation.IntDef;

public class SomoConstants {

    /**
     * Values are neither contiguous nor ordered; lint accepts exactly these eight.
     */
    @IntDef({DeviceType.WEB, DeviceType.APP, DeviceType.MINI_PROG, DeviceType.PC, DeviceType.CONTROLLER, DeviceType.WATCH,
            DeviceType.CAMERA, DeviceType.TV})
    public @interface DeviceType {
        int WEB = 2;//Web
        int APP = 1;//app
        int MINI_PROG = 3;//小程序
        int PC = 4;//windows
        int CONTROLLER = 32; //中控
        int WATCH = 9;      //手表
        int CAMERA = 64;    //camera
        int TV = 8;         //TV
    }

    /**
     * OPEN is 0, so a mic or camera field missing from the JSON reads as open.
     */
    @IntDef({DeviceState.OPEN, DeviceState.CLOSE})
    public @interface DeviceState {
        int OPEN = 0;
        int CLOSE = 1;
    }

    /**
     * Close.reason carries one of these values.
     */
    @IntDef({CloseReason.NORMAL, CloseReason.ADMIN_KICK, CloseReason.NOT_PAY})
    public @interface CloseReason {
        int NORMAL = 0;
        int ADMIN_KICK = 1;
        int NOT_PAY = 2;
    }

    /**
     * These three reasons parallel the three codes that share UserLeave, but UserLeave.reason
     * carries no annotation, so lint does not check it against this set.
     */
    @IntDef({LeaveReason.NORMAL, LeaveReason.USER_EXPIRE, LeaveReason.USER_KICKED})
    public @interface LeaveReason {
        int NORMAL = 0;
        int USER_EXPIRE = 1;
        int USER_KICKED = 2;
    }

    @IntDef({UserRole.NORMAL, UserRole.HOST, UserRole.VIP, UserRole.ADMIN, UserRole.ASSIST})
    public @interface UserRole {
        int NORMAL = 0;
        int HOST = 1;
        int VIP = 3;
        int ADMIN = 4;
        int ASSIST = 5;
    }

    /**
     * The values the heartbeat logic passes as state to onConnectionStateChanged, always with a
     * tryRate of 0.
     */
    @IntDef({ConnectionState.STATE_DISCONNECTED, ConnectionState.STATE_RECONNECTED})
    public @interface ConnectionState{
        int STATE_DISCONNECTED = 1;
        int STATE_RECONNECTED = 2;
    }

    public static final String ACTION_INIT = "tech.veldetor.sdk.action.INIT";

    public static final String ACTION_CALL_REQUEST = "tech.veldetor.sdk.action.CALL_REQUEST";

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NID = "nid";
    public static final String EXTRA_TIMESTAMP = "timestamp";
    public static final String EXTRA_DATA = "data";
}
