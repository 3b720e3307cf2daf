package com.mivaro.snmessenger.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class SNLocalIMDatabaseConfig {

    /**
     * A ContentResolver finds the serving provider by this authority string, so it must equal the
     * authority of the provider that handles these Uris.
     */
    public static final String AUTHORITY = "com.cn.localim.provider";

    /**
     * Root Uri that every nested CONTENT_URI is built from. It is a Uri object, not a compile-time
     * constant, so reading any nested CONTENT_URI first initializes this outer class, and this
     * field is set before it is used.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Contract for Users
     */
    public static final class Users implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(SNLocalIMDatabaseConfig.CONTENT_URI,
                "users");

        public static final String JID = "jid";
        public static final String LOGIN_NAME = "login_name";
        public static final String SIGNATURE = "signature";
        public static final String USER_MOBILE = "user_mobile";
        public static final String PASSWORD = "password";
        public static final String OPENFIRE_PWD = "openfire_pwd";
        public static final String DISPLAY_NAME = "display_name";
        public static final String SEX = "sex";
        public static final String EMAIL = "email";
        public static final String QQ = "qq";
        public static final String AREA = "area";
        public static final String IS_ADD_FRIEND_NEED_VERIFY = "is_add_friend_need_verify";
        public static final String REMOTE_PHOTO_PATH = "remote_photo_path";
        public static final String LOCAL_PHOTO_PATH = "local_photo_path";
        public static final String BINDING_PHONR = "binding_phone";
        public static final String CURRENT_USER = "current_user";

        /**
         * All company_* names here except COMPANY_CODE also appear in Friends with the same string
         * values.
         */
        public static final String COMPANY_NUMBER = "company_number";
        public static final String COMPANY_NAME = "company_name";
        public static final String COMPANY_DEPARTMENT = "company_department";
        public static final String COMPANY_POSITION = "company_position";
        public static final String COMPANY_EXTENSION = "company_extension";
        public static final String COMPANY_EMAIL = "company_email";
        public static final String COMPANY_MOBILE = "company_mobile";
        public static final String COMPANY_WORKPLACE = "company_workplace";
        public static final String COMPANY_CODE = "company_code";
        /**
         * SUNINGID has the same value here and in Friends.
         */
        public static final String SUNINGID = "suning_id";

    }

    /**
     * Contract for notifications
     */
    public static final class Notifications implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "notifications");

        public static final String NID = "nid";
        public static final String UID = "uid";
        /**
         * Sender and receiver columns come in pairs: suid with sname for the sender, ruid with
         * rname for the receiver.
         */
        public static final String S_UID = "suid";
        public static final String S_NICK_NAME = "sname";
        public static final String R_UID = "ruid";
        public static final String R_NICK_NAME = "rname";
        public static final String CREATE_TIME = "create_time";
        public static final String PICTURE = "picture";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
        /**
         * did is the same column name used in Dynamics, DynamicsComments, DynamicsPraises and
         * DynamicsPhotos.
         */
        public static final String DID = "did";
        public static final String LOCAL_PICTURE = "local_picture";
        public static final String USER_PHOTO = "user_photo";

    }

    /**
     * Contract for dynamic comments
     */
    public static final class DynamicsComments implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "dynamics_comments");

        public static final String CID = "cid";
        public static final String DID = "did";
        public static final String CREATE_TIME = "create_time";
        public static final String COMMENT = "comment";
        public static final String UID = "uid";
        public static final String NICK_NAME = "nick_name";
        /**
         * The reply_* columns sit beside the comment's own uid and nick_name, so one row carries
         * both the author and the user being answered.
         */
        public static final String REPLY_UID = "reply_uid";
        public static final String REPLY_NICK_NAME = "reply_nick_name";
        public static final String REPLY_CMT_ID = "reply_cmt_id";
        public static final String DELETEFLAG = "delete_flag";

    }

    /**
     * Contract for dynamics praises
     */
    public static final class DynamicsPraises implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "dynamics_praises");

        public static final String DID = "did";
        /**
         * PID is praise_id here but pid in BannerDetail, so the same field name means different
         * columns depending on which nested class it is read from.
         */
        public static final String PID = "praise_id";
        public static final String PUID = "praise_uid";
        public static final String PNICKNAME = "praise_nickname";

    }

    /**
     * Contract for dynamics
     */
    public static final class Dynamics implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "dynamics");

        public static final String DID = "did";
        public static final String ISSTRANGER = "isstranger";
        public static final String TYPE = "type";
        public static final String UID = "uid";
        public static final String JID = "jid";
        public static final String TIME = "time";
        public static final String NAME = "name";
        public static final String LOCAL_HEAD_PHOTO_PATH = "local_head_photo_path";
        public static final String CONTENT = "content";
        public static final String PROVINCE = "province";
        public static final String CITY = "city";
        public static final String DISTRICT = "district";
        /**
         * Latitude and longitude are stored under the short names lat and lon, so raw SQL must use
         * those column names, not the field names.
         */
        public static final String LATITUDE = "lat";
        public static final String LONGITUDE = "lon";
        public static final String EXTRA_INFO = "extra_info";
        /**
         * ISALREADYPRAISE is stored as ispraise, separate from the praise, comment and praise_num
         * columns that follow.
         */
        public static final String ISALREADYPRAISE = "ispraise";
        public static final String PRAISE = "praise";
        public static final String COMMENT = "comment";
        public static final String PRAISENUM = "praise_num";
        /**
         * istopic is also a column of DynamicsPhotos under the same name.
         */
        public static final String ISTOPIC = "istopic";
    }

    /**
     * Contract for dynamics photos
     */
    public static final class DynamicsPhotos implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "dynamics_photos");

        public static final String PICID = "picid";
        public static final String DID = "did";
        public static final String ISTOPIC = "istopic";
        public static final String REMOTE_PHOTO_PATH = "remote_photo_path";
        public static final String LOCAL_PHOTO_PATH = "local_photo_path";
        /**
         * Full-size and thumbnail local paths are separate columns beside the remote path, so a
         * row can hold all three at once.
         */
        public static final String LOCAL_THUMBNAIL_PHOTO_PATH = "local_thumbnail_photo_path";
        public static final String PICSIZE = "pic_size";

    }

    /**
     * Contract for friends
     */
    public static final class Friends implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "friends");

        /**
         * Column name for account_name
         */
        public static final String ACCOUNT_NAME = "account_name";

        /**
         * Column name for UID
         */
        public static final String UID = "uid";
        /**
         * Leader id and leader name are kept as two plain text columns in the same row.
         */
        public static final String USER_LEADER_ID = "user_leader_id";
        public static final String USER_LEADER_NAME = "user_leader_name";

        /**
         * Column name for JID
         */
        public static final String JID = "jid";
        /**
         * Column name for SUNINGID
         */
        public static final String SUNINGID = "suning_id";

        /**
         * Column name for DISPLAY_NAME
         */
        public static final String DISPLAY_NAME = "display_name";

        /**
         * Column name for REMARK
         */
        public static final String REMARK = "remark";

        /**
         * Column name for CATEGORY
         */
        public static final String CATEGORY = "category";

        /**
         * Column name for USER_MOBILE
         */
        public static final String USER_MOBILE = "user_mobile";

        /**
         * Column name for FROM
         */
        public static final String FROM = "from_source";

        /**
         * Column name for EMPLOYEE_STATUS
         */
        public static final String EMPLOYEE_STATUS = "employee_status";

        /**
         * Column name for COMPANY_NAME
         */
        public static final String COMPANY_NAME = "company_name";

        /**
         * Column name for COMPANY_DEPARTMENT
         */
        public static final String COMPANY_DEPARTMENT = "company_department";

        /**
         * Column name for COMPANY_POSITION
         */
        public static final String COMPANY_POSITION = "company_position";

        /**
         * Column name for COMPANY_EXTENSION
         */
        public static final String COMPANY_EXTENSION = "company_extension";

        /**
         * Column name for COMPANY_EMAIL
         */
        public static final String COMPANY_EMAIL = "company_email";

        /**
         * Column name for COMPANY_MOBILE
         */
        public static final String COMPANY_MOBILE = "company_mobile";

        /**
         * Column name for COMPANY_WORKPLACE
         */
        public static final String COMPANY_WORKPLACE = "company_workplace";

        /**
         * Column name for COMPANY_NUMBER
         */
        public static final String COMPANY_NUMBER = "company_number";

        /**
         * Column name for AREA
         */
        public static final String AREA = "area";
        /**
         * Column name for FRIEND_SORT_KEY
         */
        public static final String FRIEND_SORT_KEY = "friend_sort_key";
        /**
         * Column name for DISPLAY_NAME_SORT_KEY
         */
        public static final String DISPLAY_NAME_SORT_KEY = "displayname_sort_key";
        /**
         * Column name for REMARK_SORT_KEY
         */
        public static final String REMARK_SORT_KEY = "remark_sort_key";
        /**
         * Column name for REMOTE_PHOTO_PATH
         */
        public static final String REMOTE_PHOTO_PATH = "remote_photo_path";

        /**
         * Column name for LOCAL_PHOTO_PATH
         */
        public static final String LOCAL_PHOTO_PATH = "local_photo_path";

        /**
         * Column name for STATUS
         */
        public static final String STATUS = "status";

        /**
         * Column name for VERSION
         */
        public static final String VERSION = "version";

        /**
         * Column name for PRIORITY
         */
        public static final String PRIORITY = "priority";

        /**
         * Column name for IGNORE
         */
        public static final String IGNORE = "ignore_friends";

        /**
         * Column name for REASON
         */
        public static final String REASON = "reason";

        /**
         * Column name for SEX
         */
        public static final String SEX = "sex";
        /**
         * Column name for FULLVERSION
         */
        public static final String FULLVERSION = "fullversion";

        /**
         * Column name for SIGNATURE
         */
        public static final String SIGNATURE = "signature";

        /**
         * sub_status is a separate column from status, so the two can hold different values for
         * one friend row.
         */
        public static final String SUB_STATUS = "sub_status";

    }

    /**
     * Contract for members
     */
    public static final class Members implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "members");

        /**
         * Column name for RJID
         */
        public static final String RJID = "rjid";

        /**
         * Column name for JID
         */
        public static final String JID = "jid";

        /**
         * Column name for NAME
         */
        public static final String NAME = "name";

        /**
         * Column name for REMOTE_PHOTO_PATH
         */
        public static final String REMOTE_PHOTO_PATH = "remote_photo_path";

        /**
         * Column name for LOCAL_PHOTO_PATH
         */
        public static final String LOCAL_PHOTO_PATH = "local_photo_path";
    }

    /**
     * Contract for callnumbers
     */
    public static final class CallNumbers implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "callnumbers");

        /**
         * Column name for JID
         */
        public static final String JID = "jid";

        /**
         * Column name for number
         */
        public static final String number = "number";

    }

    /**
     * Contract for group files
     */
    public static final class Groupfiles implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "groupfiles");

        /**
         * Column name for RJID
         */
        public static final String RJID = "rjid";

        /**
         * Column name for FNAME
         */
        public static final String FNAME = "file_name";

        public static final String FILEID = "file_id";

        /**
         * Column name for FPATH
         */
        public static final String FPATH = "file_local_path";

    }

    /**
     * Contract for contact groups
     */
    public static final class ContactGroups implements BaseColumns {

        /**
         * ContactGroups and ContactGroupMembers both define CONTACT_GTOUP_UID as uid and
         * CONTACT_GTOUP_ID as cgid, so the two tables share these column names.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "contactgroups");

        /**
         * Column name for UID
         */
        public static final String CONTACT_GTOUP_UID = "uid";

        /**
         * Column name for group id
         */
        public static final String CONTACT_GTOUP_ID = "cgid";

        /**
         * Column name for group name
         */
        public static final String CONTACT_GTOUP_NAME = "cgname";

        /**
         * Column name for group name sort key
         */
        public static final String CONTACT_GTOUP_NAME_SORTKEY = "cgname_sortkey";

        /**
         * Column name for group count
         */
        public static final String CONTACT_GTOUP_COUNT = "cgcount";

    }

    /**
     * Contract for contact group members
     */
    public static final class ContactGroupMembers implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "contactgroupmembers");

        /**
         * Column name for UID
         */
        public static final String CONTACT_GTOUP_UID = "uid";

        /**
         * Column name for group id
         */
        public static final String CONTACT_GTOUP_ID = "cgid";

        /**
         * Column name for member's jid
         */
        public static final String CONTACT_GTOUP_MEMEBER_JID = "cgmemberjid";

        /**
         * Column name for member's name
         */
        public static final String CONTACT_GTOUP_MEMEBER_NAME = "cgmembername";

    }

    public static final class Topics implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "topics");
        public static final String TOPICID = "topic_id";
        public static final String TOPIC_NAME = "topic_name";
        public static final String TOPIC_DESC = "topic_desc";
        public static final String TOPIC_AVATAOR = "topic_avataor";
        public static final String TOPIC_LOCALPATH = "topic_localpath";
        public static final String TOPIC_SEQUENCE = "topic_sequence";
        public static final String TOPIC_PARTAKENUM = "topic_partakenum";
        public static final String CLASSIFYID = "classify_id";
    }

    public static final class TopicClassify implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "topic_classify");
        public static final String CLASSIFYID = "classify_id";
        public static final String CLASSIFYN_NAME = "classify_name";

    }

    public static final class BannerDetail implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, "banners");

        public static final String BANNER_ID = "banner_id";
        public static final String NAME = "name";
        public static final String OPEN_FLAG = "open_flag";
        public static final String TITLE = "title";
        public static final String PID = "pid";
        public static final String PIC = "pic";
        public static final String URL = "url";
        public static final String OPEN_MODE = "open_mode";
        /**
         * STIME and ETIME are stored as start_time and end_time.
         */
        public static final String STIME = "start_time";
        public static final String ETIME = "end_time";
        /**
         * VERSION is ver here but version in Friends; each nested class keeps its own column names
         * even where the field names match.
         */
        public static final String VERSION = "ver";
        public static final String POSITION_VER = "position_ver";
        public static final String LOCAL_PATH = "local_path";
    }

    /**
     * Plain table names with no Uri and no BaseColumns. Every literal path segment above equals
     * one of these, and AppGroup, AppNo and ServiceNo build their Uris from them, so renaming one
     * of those three changes that Uri as well.
     */
    public final static class Tables {
        public final static String USERS = "users";
        public final static String NOTIFICATIONS = "notifications";
        public final static String DYNAMICS = "dynamics";
        public final static String DYNAMICSPHOTOS = "dynamics_photos";
        public final static String DYNAMICS_PRAISES = "dynamics_praises";
        public final static String DYNAMICS_COMMENTS = "dynamics_comments";
        public final static String FRIENDS = "friends";
        public final static String SAMEFRDS = "samefriends";
        public final static String MEMBERS = "members";
        public final static String GROUPFIELS = "groupfiles";
        public final static String CALLNUMBERS = "callnumbers";
        public final static String CONACTGROUPS = "contactgroups";
        public final static String CONACTGROUPMEMBERS = "contactgroupmembers";
        public final static String CONTACTSTATES = "contactstates";
        public final static String TOPICS = "topics";
        public final static String TOPIC_CLASSIFY = "topic_classify";
        public static final String BANNERS = "banners";
        public static final String APP_GROUP = "app_group";
        public static final String APP_NO = "app_number";
        public static final String SERVICE_NO = "service_number";

    }

    public static final class AppGroup implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, Tables.APP_GROUP);

        /**
         * These column names are camelCase, unlike the snake_case names above; SQLite matches
         * column names without regard to case.
         */
        public static final String GROUPID = "groupId";
        public static final String PARENTID = "parentId";
        public static final String GROUPNAME = "groupName";
        public static final String SORT = "sort";
        public static final String ICON = "icon";
        /**
         * redMark is also AppNo's RED_MARK value.
         */
        public static final String RED_MARK = "redMark";
    }

    // 应用号信息
    public static final class AppNo implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, Tables.APP_NO);

        public static final String APPCODE = "appCode";
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";
        public static final String ICON = "icon";
        public static final String SORT = "sort";
        /**
         * groupId has the same value as AppGroup.GROUPID.
         */
        public static final String GROUPID = "groupId";
        public static final String SUBTYPE = "subType";
        public static final String ISBINDSERVICE = "isBindService";
        public static final String MOBILEURL = "mobileUrl";
        public static final String ISSUB = "isSub"; // 该应用号是否已订阅
        public static final String RED_MARK = "redMark";
        public static final String REMIND_VERSION = "remindVersion";
    }

    // 服务号信息
    public static final class ServiceNo implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                SNLocalIMDatabaseConfig.CONTENT_URI, Tables.SERVICE_NO);

        public static final String SRVCODE = "serviceCode";
        public static final String SUBJECT = "subject";
        public static final String ICON = "icon";
        public static final String CONTACTWAY = "contactWay";
        public static final String MENULIST = "menuList";
        public static final String DESCRIPTION = "description";
        public static final String INTERACTIVE = "interactive";
        public static final String SUBTYPE = "subType";
        /**
         * isSub has the same value as AppNo.ISSUB, and subType matches AppNo.SUBTYPE.
         */
        public static final String ISSUB = "isSub";
        public static final String NAME = "name";
        public static final String ISBINDAPP = "isBindApp";
    }

}
