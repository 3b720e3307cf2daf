/*
 * User record returned by appUidToSomoUid, with integer codes for status, type and role.
 */
package tech.veldetor.meeting.somosdk.net;

public class UdbItem {

    /**
     * Status codes take 0 to 3, type codes 1 to 4 and role codes 0, 1, 2 and 999; the type
     * constants for 3 and 4 are declared among the role constants.
     */
    public static final int UBD_STATUS_NEW = 3;
    public static final int UDB_STATUS_DISABLE = 1;
    public static final int UDB_STATUS_TEST = 2;
    public static final int UDB_STATUS_NORMAL = 0;

    public static final int UDB_TYPE_USER = 2;
    public static final int UDB_TYPE_DEVICE_BOX = 1;

    public static final int UDB_ROLE_USRE = 0;
    public static final int UDB_ROLE_SOMO_ADMIN = 999;
    public static final int UDB_TYPE_DEVICE_PAD = 3;
    public static final int UDB_TYPE_DEVICE_TV = 4;
    public static final int UDB_ROLE_TENANT_ADMIN = 1;
    public static final int UDB_ROLE_TENANT_BOSS = 2;

    public long id;
    public String name;
    public String mobile;
    public String email;
    public String device;
    public int status;
    public int type;
    public int role;
    public int tenant;
    public int orgid;
    public String passport;
    public int appid;
}
