/*
 * Constants shared by the session screens: a broadcast action, intent extra keys, handler message
 * codes, request and type codes, operation modes and size limits.
 */
package com.mivaro.snmessenger.session;

public interface SessionConsts {
    /**
     * 文件上传进度广播事件
     */
    public static final String ACTION_FILE_UPLOAD_PROGRESS = "com.mivaro.session.FILE_UPLOAD_PROGRESS";


    /**
     * Evaluates to 100 × 1024 = 102400.
     */
    public static final int THUMB_LIMIT = 100 * 1024;
    
    /**
     * 分页，每页的消息数
     */
    public static final int MSG_PAGE_SIZE = 18;

    /**
     * Handler message codes 1201 to 1204. `ServiceSessionListActivity` switches on
     * `MSG_CONFIRM_SESSION_DELETE`, so these must stay distinct from the other codes its handler
     * tests, such as 10044.
     */
    public static final int MSG_REFRESH_UNREAD_TOTAL = 1201;
    public static final int MSG_CONFIRM_SESSION_DELETE = 1202;
    public static final int MSG_SYNC_HISTORY = 1203;
    public static final int MSG_SYNC_MISSING_MESSAGE = 1204;

    /**
     * Codes 0x01 to 0x0C skip 0x0A. Each value is distinct, so the codes can be told apart in one
     * switch.
     */
    public static final int VCARD_CODE = 0x01;
    public static final int IMAGE_CODE = 0x02;
    public static final int LOCATE_CODE = 0x03;
    public static final int FILE_CODE = 0x04;
    public static final int SENDING_PICTURE = 0x05;
    public static final int CAMERA_IMAGE_CAPTURE = 0x06;
    public static final int RESEND_MSG = 0x07;
    public static final int CAMERA_IMAGE_PREVIEW = 0x08;
    public static final int BURN_AFTER_READ = 0x09;
    public static final int CONFIRM = 0x0B;
    public static final int CANCEL = 0x0C;


    /** 操作模式类型 **/
    public static final int MODE_SENGING_VCARD = 0x00;
    /**
     * Mode values 0x00 to 0x02 are a separate set and share values with the codes above.
     */
    public static final int MODE_DOWNLOADING_FILE = 0x01;
    public static final int MODE_TRANSFER_AUTHORITY = 0x02;
    
    public static final String MSGDATA = "extra_type";

    public static final int BETTER_QUALITY = 150;

    public static final String EXTRA_URI = "extra.uri"; // 图片Uri的额外字段名称。
    public static final String IMAGE_TYPE = "image/*"; // 图片的Mime类型。
    public static final String EXTRA_LOCATION_PROV = "provience"; // 位置的省。
    public static final String EXTRA_LOCATION_CITY = "city"; // 位置的市。
    public static final String EXTRA_LOCATION_DIST = "district"; // 位置的区。
    public static final String EXTRA_REMARK = "extra.fridRemark";

    public static final String ROOMOWNERJID = "roomOwnerJid";
    public static final String ROOMNAME = "roomName";
    public static final int SEND_VCARD = 0x1F;
    /**
     * Bytes per kilobyte, the same factor used in `THUMB_LIMIT`.
     */
    public static final int ONE_KILO = 1024;
    public static final String GROUP_CHAT_PRE_JID = "of";
    public static final String SUNING_ACCOUNT_PRE_JID = "sn";

    public static final String FROM_ROOM = "from_room";
}
