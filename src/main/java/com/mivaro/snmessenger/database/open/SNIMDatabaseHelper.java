/*
 * Creates and migrates the app's SQLite schema through Android's SQLiteOpenHelper, which calls
 * onCreate for a new database file and onUpgrade when the stored version is below VERSION.
 * getInstance hands out one lazily built helper shared across callers. onCreate builds every table
 * from the private init methods, while onUpgrade replays version steps that drop, alter or create
 * tables until the schema reaches version 10. Every statement passes through execSQL, which logs
 * and swallows SQLException, so a failed statement never stops the steps after it.
 */
package com.mivaro.snmessenger.database.open;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.util.LogX;

public class SNIMDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Log tag used with LogX for the upgrade notice and for swallowed SQL errors.
     */
    private final String TAG = "SNIMDatabaseHelper";

    /**
     * Shared instance built on the first getInstance call; null until then.
     */
    private static SNIMDatabaseHelper mSingleton = null;

    /**
     * File name of the database; changing it makes the helper open a new file, where onCreate runs
     * instead of onUpgrade.
     */
    private static final String DATABASE_NAME = "suningim_2" + IMConstants.DATA_FILE_SUFFIX + ".db";
    /**
     * Schema version stamped on the file. Raising it makes the helper call onUpgrade on existing
     * files, so a case for the new number must be added there and the matching init method changed
     * so fresh installs get the same columns.
     */
    private static final int VERSION = 10;

    /**
     * Synchronized so two threads calling at once cannot build two helpers. The context matters
     * only on the first call; later calls return the existing helper and ignore their argument.
     */
    public static synchronized SNIMDatabaseHelper getInstance(Context context)
    {
        if (mSingleton == null)
        {
            mSingleton = new SNIMDatabaseHelper(context);
        }

        return mSingleton;
    }

    /**
     * Public, so code can still build helpers outside getInstance; the null factory means the
     * default cursor factory is used.
     */
    public SNIMDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Runs for a file with no stored version and creates every table in one pass. Each init method
     * already declares every column the upgrade steps add, such as users.company_code,
     * dynamics.type and app_group.redMark, so a fresh install and a fully upgraded file end with
     * the same column set.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // No table references another, so the order of these creates carries no dependency; a
        // failing create is logged by execSQL and the rest still run.
        initMembers(db);
        initCallNumbers(db);
        initFriends(db);
        initUsers(db);
        initDynamics(db);
        initDynamicsPhotos(db);
        initComments(db);
        initPraises(db);
        initNotifications(db);
        initTopicClassify(db);
        initTopics(db);
        initGroupFiles(db);
        initContactGroups(db);
        initContactGroupMembers(db);
        initBannerDeatil(db);

        // These three tables are also created by upgrade steps 4 and 6 for older files.
        initAppNo(db);
        initServiceNo(db);
        initAppGroup(db);
    }

    /**
     * Steps are keyed by the version they lead to: starting at oldVersion + 1 and falling through
     * to case 10 applies each later step once, in order. Example: a file at version 7 enters case
     * 8, adds type and extra_info to dynamics, then runs steps 9 and 10. Only oldVersion values 1
     * to 9 match a case; any other value reaches default and changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LogX.i(TAG, "upgrade SQLite database '" + DATABASE_NAME + "' to version " + newVersion);
        // cases fall through so every step from the old version up to the current one runs
        switch (oldVersion + 1)
        {
        // Step 2 removes two tables that nothing in this class creates.
        case 2:
            execSQL(db, "Drop table if exists contactstates");
            execSQL(db, "Drop table if exists samefriends");
        // Resets version to -1, the friends column default, on rows whose status is not 0.
        case 3:
            execSQL(db, "update friends set version=-1 where status<>0");
        // Creates app_number and service_number with their current columns, then folds every
        // non-zero friend status into 1.
        case 4:
            initAppNo(db);
            initServiceNo(db);
            execSQL(db, "update friends set status=1 where status<>0");
        // Any start below version 5 reaches this drop, so friends rows, including those changed by
        // steps 3 and 4, are discarded and the table is recreated empty with its current columns.
        case 5:
            execSQL(db, "Drop table if exists friends");
            initFriends(db);
            // users keeps its rows, so the column is added in place and is null on existing rows.
            execSQL(db, "alter table users add column company_code text");
        // For a file that had app_number before step 4, these add the new columns. When step 4
        // just created app_number, the columns already exist, SQLite rejects the alter, and
        // execSQL logs it and moves on.
        case 6:
            execSQL(db, "alter table app_number add column sort integer");
            execSQL(db, "alter table app_number add column groupId text");
            initAppGroup(db);
        // Adds the service_number columns initServiceNo declares; a table created in step 4
        // already has them, so these alters are logged and skipped there.
        case 7:
            execSQL(db, "alter table service_number add column menuList text");
            execSQL(db, "alter table service_number add column interactive integer");
            execSQL(db, "alter table service_number add column contactWay text");
            execSQL(db, "alter table service_number add column subject text");
        // Existing dynamics rows get null in both columns, while a fresh table declares type with
        // default 0.
        case 8:
            execSQL(db, "alter table dynamics add column type integer");
            execSQL(db, "alter table dynamics add column extra_info text");
        case 9:
            execSQL(db, "alter table app_number add column remindVersion integer");
            // create table without "if not exists" throws when app_group already exists, so this
            // call only creates the table on files that lack it; otherwise execSQL logs the error.
            initAppGroup(db);
        // Adds redMark to app_group and app_number where missing; each create that follows
        // succeeds only if its table does not exist yet, and an existing table makes it throw,
        // which execSQL logs.
        case 10:
            execSQL(db, "alter table app_group add column redMark integer");
            initAppGroup(db);
            execSQL(db, "alter table app_number add column redMark integer");
            initAppNo(db);
            break;
        default:
            break;
        }
    }

    /**
     * Returns true when db.execSQL completes and false when it throws SQLException, which is
     * logged with TAG instead of rethrown. No caller in this class checks the result, so a failed
     * create or alter leaves that change out and the next step still runs.
     */
    public boolean execSQL(SQLiteDatabase db, String sql)
    {
        boolean ret = false;
        try {
            db.execSQL(sql);
            ret = true;
        } catch (SQLException e) {
            LogX.e(TAG, e);
        }
        return ret;
    }

    /**
     * Creates members with rjid, jid, name and both remote and local photo paths; only onCreate
     * calls this.
     */
    private void initMembers(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table members (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("rjid text, ");
        sql.append("jid text, ");
        sql.append("name text, ");
        sql.append("remote_photo_path text, ");
        sql.append("local_photo_path text) ");
        execSQL(db, sql.toString());
    }

    /**
     * Creates callnumbers, pairing a number with a jid; only onCreate calls this.
     */
    private void initCallNumbers(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table callnumbers (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("number text, ");
        sql.append("jid text) ");
        execSQL(db, sql.toString());
    }

    /**
     * Creates groupfiles, holding a file's name, id and local path under an rjid.
     */
    private void initGroupFiles(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table groupfiles (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("rjid text, ");
        sql.append("file_name text, ");
        sql.append("file_id text, ");
        sql.append("file_local_path text) ");
        execSQL(db, sql.toString());
    }

    /**
     * Creates contactgroups with cgcount as an integer column; the cgid and uid columns reappear
     * in contactgroupmembers.
     */
    private void initContactGroups(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table contactgroups (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("cgid text, ");
        sql.append("uid integer, ");
        sql.append("cgname text, ");
        sql.append("cgname_sortkey text, ");
        sql.append("cgcount integer) ");
        execSQL(db, sql.toString());
    }

    /**
     * Creates contactgroupmembers, one row per member jid and name under a cgid and uid.
     */
    private void initContactGroupMembers(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table contactgroupmembers (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("cgid text, ");
        sql.append("uid integer, ");
        sql.append("cgmemberjid text, ");
        sql.append("cgmembername text) ");
        execSQL(db, sql.toString());
    }

    /**
     * Also called by upgrade step 5 after the old table is dropped. status and sub_status default
     * to 0, and version and fullversion default to -1, the value step 3 also writes.
     */
    private void initFriends(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table friends (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("uid integer, ");
        sql.append("jid text, ");
        sql.append("account_name text, ");
        sql.append("display_name text, ");
        sql.append("displayname_sort_key text, ");
        sql.append("sex integer, ");
        sql.append("remark text, ");
        sql.append("remark_sort_key text, ");
        sql.append("friend_sort_key text, ");
        sql.append("area text, ");
        sql.append("signature text, ");
        sql.append("status integer default 0, ");
        sql.append("category text, ");
        sql.append("remote_photo_path text, ");
        sql.append("local_photo_path text, ");
        sql.append("sub_status integer default 0, ");
        sql.append("reason text, ");
        sql.append("version INT8 default -1, ");
        sql.append("fullversion INT8 default -1, ");
        sql.append("suning_id text ,");
        sql.append("company_department text ,");
        sql.append("company_email text ,");
        sql.append("company_extension text ,");
        sql.append("company_mobile text ,");
        sql.append("company_position text ,");
        sql.append("company_number integer, ");
        sql.append("employee_status integer, ");
        sql.append("company_workplace text , ");
        sql.append("user_mobile text, ");
        sql.append("user_leader_name text , ");
        sql.append("user_leader_id text ) ");
        execSQL(db, sql.toString());
    }

    /**
     * current_user and is_add_friend_need_verify default to 0 when an insert omits them;
     * company_code is declared here so fresh files match those upgraded by step 5.
     */
    private void initUsers(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table users (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("jid text, ");
        sql.append("openfire_pwd text, ");
        sql.append("display_name text, ");
        sql.append("login_name text, ");
        sql.append("password text, ");
        sql.append("binding_phone text, ");
        sql.append("email text, ");
        sql.append("qq text, ");
        sql.append("sex integer, ");
        sql.append("area text, ");
        sql.append("signature text, ");
        sql.append("local_photo_path text, ");
        sql.append("remote_photo_path text, ");
        sql.append("current_user integer default 0 , ");
        sql.append("is_add_friend_need_verify integer default 0, ");
        sql.append("suning_id text ,");
        sql.append("company_department text ,");
        sql.append("company_email text ,");
        sql.append("company_extension text ,");
        sql.append("company_mobile text ,");
        sql.append("company_position text ,");
        sql.append("company_number integer, ");
        sql.append("company_workplace text ,");
        sql.append("user_mobile text ,");
        sql.append("company_code text )");
        execSQL(db, sql.toString());
    }

    /**
     * pic_size is a text column whose default is 0 when an insert omits it.
     */
    private void initDynamicsPhotos(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table dynamics_photos (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("did integer, ");
        sql.append("picid text, ");
        sql.append("remote_photo_path text, ");
        sql.append("local_photo_path text, ");
        sql.append("local_thumbnail_photo_path text, ");
        sql.append("pic_size text default 0, ");
        sql.append("istopic integer) ");
        execSQL(db, sql.toString());
    }

    /**
     * praise, comment and ispraise default to 0, and type with extra_info match the columns step 8
     * adds to older files.
     */
    private void initDynamics(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table dynamics (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("uid integer, ");
        sql.append("did text, ");
        sql.append("jid text, ");
        sql.append("name text, ");
        sql.append("local_head_photo_path text, ");
        sql.append("time text, ");
        sql.append("content text, ");
        sql.append("praise integer default 0, ");
        sql.append("comment integer default 0, ");
        sql.append("province text, ");
        sql.append("city text, ");
        sql.append("district text, ");
        sql.append("lat text, ");
        sql.append("lon text, ");
        sql.append("istopic integer, ");
        sql.append("isstranger integer, ");
        sql.append("ispraise integer default 0, ");
        sql.append("type integer default 0, ");
        sql.append("extra_info text) ");
        execSQL(db, sql.toString());
    }

    /**
     * Creates dynamics_comments; the reply_ columns sit beside the comment's own ids, and
     * delete_flag has no default.
     */
    private void initComments(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table dynamics_comments (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("did text, ");
        sql.append("cid text, ");
        sql.append("uid text, ");
        sql.append("nick_name text, ");
        sql.append("reply_cmt_id text, ");
        sql.append("reply_uid text, ");
        sql.append("reply_nick_name text, ");
        sql.append("comment text, ");
        sql.append("create_time text, ");
        sql.append("delete_flag integer) ");
        execSQL(db, sql.toString());
    }

    /**
     * Creates dynamics_praises, one row per praise_uid and nickname under a did.
     */
    private void initPraises(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table dynamics_praises (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("did text, ");
        sql.append("praise_uid text, ");
        sql.append("praise_nickname text) ");
        execSQL(db, sql.toString());
    }

    /**
     * Creates notifications; type defaults to 0, and picture is stored next to local_picture.
     */
    private void initNotifications(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table notifications (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("uid integer, ");
        sql.append("nid text, ");
        sql.append("did text, ");
        sql.append("type integer default 0, ");
        sql.append("rname text, ");
        sql.append("ruid text, ");
        sql.append("sname text, ");
        sql.append("suid text, ");
        sql.append("content text, ");
        sql.append("create_time text, ");
        sql.append("user_photo text, ");
        sql.append("picture text, ");
        sql.append("local_picture text) ");
        execSQL(db, sql.toString());
    }

    /**
     * Creates topic_classify, mapping classify_id to classify_name; topics reuses classify_id.
     */
    private void initTopicClassify(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table topic_classify (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("classify_id text, ");
        sql.append("classify_name text) ");
        execSQL(db, sql.toString());
    }

    private void initTopics(SQLiteDatabase db)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("create table topics (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("classify_id text, ");
        sql.append("topic_id text, ");
        sql.append("topic_name text, ");
        sql.append("topic_desc text, ");
        sql.append("topic_avataor text, ");
        sql.append("topic_partakenum text, ");
        sql.append("topic_localpath text, ");
        sql.append("topic_sequence INTEGER) ");
        execSQL(db, sql.toString());
    }

    /**
     * banner_id is declared not null, so an insert without it fails, while open_mode and open_flag
     * default to 0.
     */
    private void initBannerDeatil(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table banners (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("banner_id text not null, ");
        sql.append("title text, ");
        sql.append("start_time text, ");
        sql.append("end_time text, ");
        sql.append("ver text, ");
        sql.append("pid text, ");
        sql.append("name text, ");
        sql.append("pic text, ");
        sql.append("local_path text, ");
        sql.append("url text, ");
        sql.append("open_mode integer default 0, ");
        sql.append("open_flag integer default 0, ");
        sql.append("position_ver text)");
        execSQL(db, sql.toString());
    }

    /**
     * Declares every column steps 6, 9 and 10 add; called from onCreate and from steps 4 and 10 of
     * onUpgrade.
     */
    private void initAppNo(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table app_number (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("appCode text, ");
        sql.append("name text, ");
        sql.append("description text, ");
        sql.append("mobileUrl text, ");
        sql.append("icon text, ");
        sql.append("subType integer, ");
        sql.append("isBindService integer, ");
        sql.append("isSub integer, ");
        sql.append("sort integer, ");
        sql.append("groupId text, ");
        sql.append("remindVersion integer, ");
        sql.append("redMark integer ) ");
        execSQL(db, sql.toString());
    }

    /**
     * Declares the four columns step 7 adds; called from onCreate and step 4.
     */
    private void initServiceNo(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table service_number (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("serviceCode text, ");
        sql.append("name text, ");
        sql.append("description text, ");
        sql.append("icon text, ");
        sql.append("subType integer, ");
        sql.append("isBindApp integer, ");
        sql.append("isSub integer ,");
        sql.append("menuList text ,");
        sql.append("interactive integer ,");
        sql.append("contactWay text ,");
        sql.append("subject text )");
        execSQL(db, sql.toString());
    }

    /**
     * Declares redMark; onUpgrade calls this in steps 6, 9 and 10, and on a given file only the
     * call made while the table is missing succeeds.
     */
    private void initAppGroup(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table app_group (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append("groupId text, ");
        sql.append("groupName text, ");
        sql.append("sort integer, ");
        sql.append("parentId text, ");
        sql.append("icon text, ");
        sql.append("redMark integer)");
        execSQL(db, sql.toString());
    }
}
