/*
 * Creates and migrates the app's local SQLite schema through the two callbacks of Android's
 * SQLiteOpenHelper. For a file with no schema, onCreate builds all of its tables and indexes
 * directly at the current version. For a file at an older version, onUpgrade runs the migration
 * steps from that version up to the current one. Both paths send each statement through execSql,
 * which runs it, logs any SQLException instead of throwing, and lets the next statement run. The
 * upgrade path also gets message table names from DatabaseManager and refills one Staffs column
 * through ContactStorage.
 */
package com.mivaro.logic.db.manager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;

import java.util.HashSet;

/**
 * 数据库帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag that execSql passes to LogX. It holds the class's simple name, so log lines read
     * "DatabaseHelper".
     */
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Schema version stored in the database file. SQLiteOpenHelper compares it with the file's
     * stored version. A new file gets onCreate. A file with a lower version gets onUpgrade(old,
     * 55). Raising this to 56 makes an existing version 55 file switch on 56, so a matching case
     * must be added to onUpgrade or nothing runs. Lowering it makes SQLiteOpenHelper call
     * onDowngrade, which this class does not override and which by default throws.
     */
    private static final int DATABASE_VERSION = 55;

    /**
     * dbName is the file name handed to SQLiteOpenHelper, so each distinct name gets its own
     * schema and version. The null argument selects the default cursor factory.
     */
    public DatabaseHelper(Context context, String dbName) {
        // SQLiteOpenHelper opens the file lazily. onCreate or onUpgrade runs on the first
        // getWritableDatabase or getReadableDatabase call, not here.
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * Runs once, for a file whose stored version is 0. Every statement already carries the version
     * 55 column list, so none of the ALTERs in onUpgrade apply to a file created here. Each
     * statement is independent: a failing one is logged by execSql and the rest still run, so a
     * typo in one table's SQL leaves just that table missing. Tables with UNIQUE(...) ON CONFLICT
     * IGNORE silently drop any insert that repeats the key, unless that statement names its own
     * conflict clause.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 联系人分组
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS RosterGroups (_id INTEGER PRIMARY KEY AUTOINCREMENT ,groupId TEXT ,groupName TEXT ,itemCount INTEGER DEFAULT 0 ,UNIQUE(groupId) ON CONFLICT IGNORE);");
        // 动态评论
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DynamicStateComments (_id INTEGER PRIMARY KEY AUTOINCREMENT ,stateId BIGINT ,commentId BIGINT ,jid TEXT ,nick TEXT ,replyCommentId BIGINT ,replyJid TEXT ,replyNick TEXT ,comment TEXT ,time BIGINT);");
        // 动态图片
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DynamicStateMedia (_id INTEGER PRIMARY KEY AUTOINCREMENT ,stateId BIGINT ,fileId TEXT ,fileSize BIGINT ,fileType INTEGER ,fileUploadPath TEXT ,picWidth INTEGER ,picHeight INTEGER);");
        // 动态赞
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DynamicStatePraises (_id INTEGER PRIMARY KEY AUTOINCREMENT ,stateId BIGINT ,jid TEXT ,nick TEXT);");
        // 动态
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DynamicStates (_id INTEGER PRIMARY KEY AUTOINCREMENT ,stateId BIGINT ,uid TEXT ,nick TEXT ,content TEXT ,countComment INTEGER DEFAULT 0 ,countPraise INTEGER DEFAULT 0 ,time BIGINT ,hasPraised INTEGER ,pictureNum INTEGER DEFAULT 0 ,address TEXT ,province TEXT ,city TEXT ,district TEXT ,latitude DOUBLE ,longitude DOUBLE ,type INTEGER ,info TEXT ,readCount INTEGER ,isForum INTEGER ,title TEXT ,essense INTEGER ,audited INTEGER ,topics TEXT ,topicName TEXT);");
        // 文件下载表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS FileDownloads (_id INTEGER PRIMARY KEY AUTOINCREMENT ,fileId TEXT ,fileSize BIGINT ,fileName TEXT ,localPath TEXT);");
        // 会话
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Session (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,sessionType INTEGER ,isNotify INTEGER ,deleteRegion TEXT ,hiddenRegion TEXT ,localRegion TEXT ,recallRegion TEXT ,setTop INTEGER ,mode INTEGER ,archSeq BIGINT ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
        // UNIQUE(sessionId) keeps at most one row per session. A plain INSERT that repeats a
        // sessionId is skipped and the stored row stays, so changing the row for an existing
        // session needs an UPDATE or an insert with its own REPLACE clause.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS LastMessages (_id INTEGER PRIMARY KEY AUTOINCREMENT ,msgSeq BIGINT ,msgId TEXT ,msgBody TEXT ,msgType INTEGER ,senderJid TEXT ,senderNick TEXT ,timestamp BIGINT ,direction INTEGER ,isBurnMsg INTEGER ,srvType INTEGER ,srvCode TEXT ,businessCode TEXT ,handlingStatus INTEGER ,atReadCount INTEGER ,forword INTEGER ,atIds TEXT ,fileIds TEXT ,subject TEXT ,folding INTEGER ,security INTEGER ,localUploadPath TEXT ,message TEXT ,topicId TEXT ,topicName TEXT ,msgFrom INTEGER ,recallType INTEGER, sessionId TEXT ,msgLevel INTEGER ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
        // 员工
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Staffs (_id INTEGER PRIMARY KEY AUTOINCREMENT ,companyCode TEXT ,companyName TEXT ,jid TEXT ,name TEXT ,sex INTEGER ,employeeCode TEXT ,groupId TEXT ,friendGroupId TEXT ,compareKey TEXT ,portraitId TEXT ,signature TEXT ,area TEXT ,department TEXT ,email TEXT ,businessPhone TEXT ,personalPhone TEXT ,extensionPhone TEXT ,job TEXT ,office TEXT ,nick TEXT ,compareGroupKey TEXT ,leaderName TEXT ,leaderId TEXT ,leaderJid TEXT ,employeeStatus INTEGER ,version BIGINT DEFAULT -1 ,fullVersion BIGINT DEFAULT -1 ,authType INTEGER ,shopName TEXT ,labelObjectId TEXT ,firstChars TEXT ,honorLevel INTEGER ,userMedalId TEXT , UNIQUE(jid) ON CONFLICT IGNORE);");
        // 话题分类
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS TopicClassifies (_id INTEGER PRIMARY KEY AUTOINCREMENT ,classifyId BIGINT ,classifyName TEXT);");
        // 话题
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Topics (_id INTEGER PRIMARY KEY AUTOINCREMENT ,classifyId BIGINT ,topicId BIGINT ,topicName TEXT ,summary TEXT ,portraitId TEXT ,partakeNum TEXT ,recommended INTEGER ,admin TEXT ,property INTEGER);");
        // 群成员
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS RoomMembers (_id INTEGER PRIMARY KEY AUTOINCREMENT ,roomJid TEXT ,jid TEXT ,nickName TEXT ,nickCompareKey TEXT ,nickCompareGroupKey TEXT ,UNIQUE(roomJid,jid) ON CONFLICT IGNORE);");
        // 群
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Rooms (_id INTEGER PRIMARY KEY AUTOINCREMENT ,roomJid TEXT ,roomName TEXT ,roomPortraitId TEXT ,maxUsers INTEGER ,membersNum INTEGER ,adminJid TEXT ,type INTEGER ,noticeId TEXT ,compareKey TEXT ,compareGroupKey TEXT ,qrEnable INTEGER ,validateEnable INTEGER ,autoDismissed INTEGER ,companyCode TEXT ,openWatermark INTEGER ,isInnerGroup INTEGER ,groupCardEnable INTEGER DEFAULT 1 ,chatDisable INTEGER ,atAllDisable INTEGER ,subAdminJids TEXT ,isRoomNumberEnableSearch INTEGER ,roomNo TEXT ,roomLevel INTEGER ,notes TEXT ,signatureVersion BIGINT DEFAULT 1 ,copyForwardEnable INTEGER DEFAULT 1 ,UNIQUE(roomJid) ON CONFLICT IGNORE);");
        // 已读
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS ReadRegion (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,jid TEXT ,timestamp BIGINT ,readRegion TEXT);");
        // 服务号
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Services (_id INTEGER PRIMARY KEY AUTOINCREMENT ,serviceCode TEXT ,name TEXT ,description TEXT ,icon TEXT ,subType INTEGER ,isBindApp INTEGER ,isSub INTEGER ,openWatermark INTEGER ,openAI INTEGER ,menuList TEXT ,interactive INTEGER ,contactWay TEXT ,subject TEXT ,compareKey TEXT ,compareGroupKey TEXT ,folding INTEGER ,channelId TEXT ,reportLocation INTEGER ,companyCode TEXT ,version BIGINT ,status INTEGER ,UNIQUE(serviceCode) ON CONFLICT IGNORE);");
        // 发送中消息
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS SendingMessages (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,msgId INTEGER ,UNIQUE(sessionId,msgId) ON CONFLICT IGNORE);");
        // 动态通知
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT ,notificationId BIGINT ,statusId BIGINT ,statusUid TEXT ,commentId BIGINT ,content TEXT ,comment TEXT ,type INTEGER ,statusType INTEGER ,info TEXT ,uid TEXT ,nick TEXT ,fromJid TEXT ,fromNick TEXT ,createTime BIGINT ,pictureId TEXT ,pictureSize BIGINT ,deleted INTEGER ,UNIQUE(notificationId) ON CONFLICT IGNORE);");
        //群公告表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS RoomNotice (_id INTEGER PRIMARY KEY AUTOINCREMENT ,roomId TEXT ,noticeId TEXT ,userId TEXT ,title TEXT ,content TEXT ,date BIGINT ,readStatus INTEGER ,modifier TEXT);");
        // @我
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS AtMe (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,messageId INTEGER ,UNIQUE(sessionId,messageId) ON CONFLICT IGNORE);");
        // 群会话主题
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS RoomTopic (_id INTEGER PRIMARY KEY AUTOINCREMENT ,roomJid TEXT ,topicId TEXT ,topicName TEXT ,creator TEXT ,creatorName TEXT ,timestamp BIGINT ,UNIQUE(topicId) ON CONFLICT IGNORE);");
        // 客服 坐席
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Agent (_id INTEGER PRIMARY KEY AUTOINCREMENT ,userId TEXT ,agentCode TEXT ,nickName TEXT ,photoName TEXT ,status INTEGER ,maxChats INTEGER ,channelId TEXT ,version BIGINT ,UNIQUE(userId) ON CONFLICT IGNORE);");
        // version defaults to -1, as in Staffs, so a row inserted without a version reads -1
        // rather than NULL.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Channel (_id INTEGER PRIMARY KEY AUTOINCREMENT ,channelId TEXT ,name TEXT ,welcome TEXT ,pic TEXT ,status INTEGER ,version BIGINT DEFAULT -1 ,agentCloseSession INTEGER ,agentOpenSession INTEGER ,compareKey TEXT ,compareGroupKey TEXT ,AgentForm INTEGER ,enableRobot INTEGER ,robotNickName TEXT ,robotIcon TEXT ,UNIQUE(channelId) ON CONFLICT IGNORE);");
        // The key is the pair (workgroupId, channelId), so one workgroupId may appear once under
        // each of several channels. A repeated pair is ignored.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Workgroup (_id INTEGER PRIMARY KEY AUTOINCREMENT ,workgroupId TEXT ,channelId TEXT ,name TEXT ,welcome TEXT ,UNIQUE(workgroupId,channelId) ON CONFLICT IGNORE);");
        // 钉消息
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DingSession (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,creator TEXT ,creatorResource TEXT ,creatorNick TEXT ,createTime BIGINT ,updateTime BIGINT ,maxSeq BIGINT ,readSeq BIGINT ,confirm INTEGER ,body TEXT ,type INTEGER ,pictureCount INTEGER ,fileCount INTEGER ,category INTEGER ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
        // Files are keyed by (sessionId, Id): the same Id may repeat across sessions but only once
        // within one session.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DingFile (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,name TEXT ,Id TEXT ,size BIGINT ,type INTEGER ,localPath TEXT ,UNIQUE(sessionId,Id) ON CONFLICT IGNORE);");
        // One row per (sessionId, jid). A second member insert for the same jid in the same
        // session is dropped.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DingMember (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,jid TEXT ,confirm INTEGER ,confirmTime BIGINT ,nickName TEXT ,createTime BIGINT ,replied INTEGER ,UNIQUE(sessionId,jid) ON CONFLICT IGNORE);");
        // SaaS员工黑名单
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS SaasStaffBlacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT ,jid TEXT ,UNIQUE(jid) ON CONFLICT IGNORE);");
        // Keyed by groupId. friendCount defaults to 0, so a new group counts 0 until it is
        // written.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS FriendGroups (_id INTEGER PRIMARY KEY AUTOINCREMENT ,groupId TEXT ,groupName TEXT ,friendCount INTEGER DEFAULT 0 ,UNIQUE(groupId) ON CONFLICT IGNORE);");
        // Replies are keyed by (sessionId, seq), so two replies with the same seq in one session
        // keep only the first.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DingAtReply (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,sessionId TEXT ,seq BIGINT ,creator TEXT ,creatorNick TEXT ,createTime BIGINT ,body TEXT ,UNIQUE(sessionId,seq) ON CONFLICT IGNORE);");
        // 会话分组
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS SessionGroups (_id INTEGER PRIMARY KEY AUTOINCREMENT ,groupId TEXT ,groupName TEXT ,compareKey TEXT ,top INTEGER ,iconType INTEGER ,UNIQUE(groupId) ON CONFLICT IGNORE);");
        // UNIQUE(sessionId) puts each session into at most one group row: a second insert for the
        // same session under another groupId is ignored, so moving a session means updating or
        // deleting the old row first.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS SessionGroupSessions (_id INTEGER PRIMARY KEY AUTOINCREMENT ,groupId TEXT ,sessionId TEXT ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
        //工作台应用组的表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS WorkbenchAppGroupTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,Name TEXT ,parentId TEXT ,icon TEXT ,type INTEGER ,redMark INTEGER ,roleId TEXT);");
        //工作台APP表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS WorkbenchApps (_id INTEGER PRIMARY KEY AUTOINCREMENT ,appCode TEXT ,name TEXT ,parentId TEXT ,description TEXT ,mobileUrl TEXT ,isADD INTEGER ,icon TEXT ,version BIGINT ,redMark INTEGER ,type INTEGER ,appType INTEGER ,contactUser TEXT ,pictureList TEXT ,roleId TEXT ,remind TEXT ,authList TEXT ,launchUri TEXT ,downloadUri TEXT ,needLogin INTEGER ,watermark INTEGER ,isRecommend INTEGER ,UNIQUE(_id) ON CONFLICT IGNORE);");
        //工作台应用角色表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS WorkbenchRoleTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,roleId TEXT ,roleName TEXT ,UNIQUE(roleId) ON CONFLICT IGNORE);");
        //常用应用表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS WorkbenchPopularTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,type INTEGER );");
        //待办列表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS ToDoList (_id INTEGER PRIMARY KEY AUTOINCREMENT ,name TEXT ,count INTEGER ,type INTEGER ,url TEXT ,launchUri TEXT ,watermark INTEGER ,appCode TEXT ,icon TEXT );");
        //工作台应用文件夹表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS WorkbenchAppFolderTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,type INTEGER ,name TEXT ,content TEXT);");
        //表情包表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS EmojiPacketTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,emojiPacketId TEXT ,coverId TEXT ,coverName TEXT ,name TEXT ,backgroundId TEXT ,backgroundName TEXT ,diagramId TEXT ,diagramName TEXT ,introduction TEXT ,description TEXT ,emojis TEXT ,emojisNeedDownload TEXT ,UNIQUE(emojiPacketId) ON CONFLICT IGNORE);");
        //会话黑名单表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS SessionBlackList (_id INTEGER PRIMARY KEY AUTOINCREMENT ,jid TEXT ,UNIQUE(jid) ON CONFLICT IGNORE);");
        //大群成员表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS LargeRoomStaffs (_id INTEGER PRIMARY KEY AUTOINCREMENT ,companyCode TEXT ,companyName TEXT ,jid TEXT ,name TEXT ,sex INTEGER ,employeeCode TEXT ,groupId TEXT ,friendGroupId TEXT ,compareKey TEXT ,portraitId TEXT ,signature TEXT ,area TEXT ,department TEXT ,email TEXT ,businessPhone TEXT ,personalPhone TEXT ,extensionPhone TEXT ,job TEXT ,office TEXT ,nick TEXT ,compareGroupKey TEXT ,leaderName TEXT ,leaderId TEXT ,leaderJid TEXT ,employeeStatus INTEGER ,version BIGINT DEFAULT -1 ,fullVersion BIGINT DEFAULT -1 ,authType INTEGER ,shopName TEXT ,labelObjectId TEXT ,firstChars TEXT ,honorLevel INTEGER ,userMedalId TEXT , UNIQUE(jid) ON CONFLICT IGNORE);");
        //日程表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS Schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id INTEGER ,parentId INTEGER ,content TEXT ,startTimestamp BIGINT ,endTimestamp BIGINT ,repeatType TEXT ,startDate BIGINT ,endDate BIGINT ,startTime BIGINT ,endTime BIGINT ,repeatTime TEXT ,state INTEGER ,kalendarColor TEXT ,kalendarId INTEGER ,creatorId TEXT ,creatorCompanyCode TEXT ,creatorName TEXT ,fullDay INTEGER ,spanDay INTEGER ,repeatMode INTEGER ,status INTEGER ,commissionName TEXT ,commissionId TEXT ,timeTableType INTEGER ,address TEXT ,remindType INTEGER ,overTimestamp BIGINT ,ownerId TEXT ,ownerName TEXT ,ownerCompanyCode TEXT ,roomId TEXT ,description TEXT ,empKalendarId INTEGER ,origin INTEGER ,meetingRoomId TEXT ,commissionDetail TEXT , UNIQUE(id) ON CONFLICT IGNORE);");
        //Duu
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DuuSession (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,creator TEXT ,creatorResource TEXT ,creatorNick TEXT ,createTime BIGINT ,updateTime BIGINT ,maxSeq BIGINT ,readSeq BIGINT ,confirm INTEGER ,body TEXT ,type INTEGER ,pictureCount INTEGER ,fileCount INTEGER ,category INTEGER ,level INTEGER ,requestId TEXT ,status INTEGER ,delSeqRegion TEXT ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
        // Same layout as DingMember plus method and status, with the same (sessionId, jid) key.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DuuMember (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,jid TEXT ,confirm INTEGER ,confirmTime BIGINT ,nickName TEXT ,createTime BIGINT ,replied INTEGER ,method INTEGER ,status INTEGER ,UNIQUE(sessionId,jid) ON CONFLICT IGNORE);");
        // Same layout and (sessionId, Id) key as DingFile.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DuuFile (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,name TEXT ,Id TEXT ,size BIGINT ,type INTEGER ,localPath TEXT ,UNIQUE(sessionId,Id) ON CONFLICT IGNORE);");
        // No UNIQUE constraint here, so repeated inserts of the same button for a session add
        // extra rows; clearing a session's buttons must be done explicitly.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DuuButton (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,name TEXT ,pressName TEXT ,value INTEGER);");
        // Same layout and (sessionId, seq) key as DingAtReply.
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS DuuAtReply (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,sessionId TEXT ,seq BIGINT ,creator TEXT ,creatorNick TEXT ,createTime BIGINT ,body TEXT ,UNIQUE(sessionId,seq) ON CONFLICT IGNORE);");
        //工作台智能推荐表
        execSql(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS WorkbenchAppIntellectRecommend (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,type INTEGER ,roleId TEXT );");
        // 文件ID索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS fileIdIndex ON FileDownloads (fileId);");
        // 话题ID索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS topicIdIndex ON RoomTopic (topicId);");
        // 群聊JID索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS roomJidIndex ON Rooms (roomJid);");
        // 服务号CODE索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS serviceCodeIndex ON Services (serviceCode);");
        // 坐席渠道 ID索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS channelIdIndex ON Channel (channelId);");
        // 联系人jid索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS jidIndex ON Staffs (jid);");
        // 大群成员jid索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS largeRoomStaffsJidIndex ON LargeRoomStaffs (jid);");
        // 群成员群聊jid索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS roomMemberRoomJidIndex ON RoomMembers (roomJid);");
        // 群成员jid索引
        execSql(sqLiteDatabase, "CREATE INDEX IF NOT EXISTS roomMemberJidIndex ON RoomMembers (jid);");

    }

    /**
     * 执行sql语句
     *
     * @param db  数据库实例
     * @param sql sql语句
     * @return 是否执行成功
     */
    public static final boolean execSql(SQLiteDatabase db, String sql) {
        // Any SQL text, including CREATE, ALTER, DROP and UPDATE, goes through here. No arguments
        // are bound, so values must already be formatted into the string.
        try {
            // A null db throws a NullPointerException here, which the catch below does not handle.
            db.execSQL(sql);
            // true means the statement ran without an SQLiteException. No caller in this class
            // reads the result.
            return true;
        } catch (SQLException e) {
            // SQLiteException extends android.database.SQLException, so errors such as "duplicate
            // column name" from a repeated ALTER or a missing table for an index land here. They
            // are logged and swallowed, and the migration keeps going.
            LogX.e(TAG, e);
        }
        // Reached only after a caught exception; the statement had no effect.
        return false;
    }

    /**
     * The stepping rule is in the comment below. Every step is tolerant of already-applied changes
     * because execSql swallows failures, so a step may run against a table that an earlier case
     * just created with the full column list. For example, oldVersion 18 starts at case 19, which
     * creates SessionGroups with compareKey. Case 21 then tries to ADD COLUMN compareKey, gets a
     * duplicate-column error, logs it, and continues.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through on purpose. Execution starts at the first version the file lacks
        // and runs every later case down to default. For example, oldVersion 47 starts at case 48
        // and runs 48, 49, 50, 51, 52, 53, 54 and 55. Never put a break inside. A new version adds its
        // case after the last one, before default. Several CREATE TABLE statements in early cases
        // already carry the current column list, so later ALTERs on the same table can find the
        // column present. execSql logs that and moves on.
        switch (oldVersion + 1) {
            // oldVersion 1. Only files at version 1 begin here.
            case 2:
                // 增加员工信息中的公司名称
                // 增加动态阅读数
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Staffs", "companyName"));
                // Existing DynamicStates rows get NULL in readCount, since no default is given.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DynamicStates", "readCount"));
            // Reached from oldVersion 2 directly, or by falling through from case 2.
            case 3:
                // Existing rows read NULL for deleted until written.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Notifications", "deleted"));
            // Empty case: oldVersion 3 falls straight into case 5, so versions 3 and 4 run the
            // same steps.
            case 4:
            // Adds the nickname and its two compare keys to room members. Existing rows get NULL
            // for all three.
            case 5:
                // RoomMembers
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "RoomMembers", "nickName"));
                // Each ALTER adds one column, because SQLite's ALTER TABLE ADD COLUMN takes only
                // one column per statement.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "RoomMembers", "nickCompareKey"));
                // Same one-column step for the group compare key.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "RoomMembers", "nickCompareGroupKey"));
                // Room Topic
                execSql(db, "CREATE TABLE IF NOT EXISTS RoomTopic (_id INTEGER PRIMARY KEY AUTOINCREMENT ,roomJid TEXT ,topicId TEXT ,topicName TEXT ,creator TEXT ,creatorName TEXT ,timestamp BIGINT ,UNIQUE(topicId) ON CONFLICT IGNORE);");
                // The index is created after the table it refers to, since CREATE INDEX fails on a
                // missing table.
                execSql(db, "CREATE INDEX IF NOT EXISTS topicIdIndex ON RoomTopic (topicId);");
                // Message Table
                HashSet<String> messageTablesFor45 = DatabaseManager.getAllTableNamesLike(db, "Message/_%");
                // A null or empty set skips the loop, leaving no message tables to alter.
                if (messageTablesFor45 != null && !messageTablesFor45.isEmpty()) {
                    // Each name is passed through DbUtils.amendDbField before being formatted into
                    // the SQL, here and in every later message-table loop.
                    for (String tableName : messageTablesFor45) {
                        // Adds topicId. A table that already has it only logs a duplicate-column
                        // error.
                        execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", DbUtils.amendDbField(tableName), "topicId"));
                        // Adds topicName with the same tolerance.
                        execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", DbUtils.amendDbField(tableName), "topicName"));
                        // The index name is the same on every iteration, and IF NOT EXISTS checks
                        // that name across the whole database.
                        execSql(db, String.format("CREATE INDEX IF NOT EXISTS topicIdIndex ON %s (topicId);", DbUtils.amendDbField(tableName)));
                    }
                }
            // Adds channelId to Services, then creates the agent tables.
            case 6:
                // Services rows get NULL channelId.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Services", "channelId"));
                // agent
                execSql(db, "CREATE TABLE IF NOT EXISTS Agent (_id INTEGER PRIMARY KEY AUTOINCREMENT ,userId TEXT ,agentCode TEXT ,nickName TEXT ,photoName TEXT ,status INTEGER ,maxChats INTEGER ,channelId TEXT ,version BIGINT ,UNIQUE(userId) ON CONFLICT IGNORE);");
                // Channel is created with its full current column list, so the ALTERs on Channel
                // in cases 7, 10, 18, 20 and 39 hit existing columns when this case has run.
                execSql(db, "CREATE TABLE IF NOT EXISTS Channel (_id INTEGER PRIMARY KEY AUTOINCREMENT ,channelId TEXT ,name TEXT ,welcome TEXT ,pic TEXT ,status INTEGER ,version BIGINT DEFAULT -1 ,agentCloseSession INTEGER ,agentOpenSession INTEGER ,compareKey TEXT ,compareGroupKey TEXT ,AgentForm INTEGER ,enableRobot INTEGER ,robotNickName TEXT ,robotIcon TEXT ,UNIQUE(channelId) ON CONFLICT IGNORE);");
                // Workgroup already includes welcome, which case 26 adds again for files that
                // skipped this case.
                execSql(db, "CREATE TABLE IF NOT EXISTS Workgroup (_id INTEGER PRIMARY KEY AUTOINCREMENT ,workgroupId TEXT ,channelId TEXT ,name TEXT ,welcome TEXT ,UNIQUE(workgroupId,channelId) ON CONFLICT IGNORE);");
            // For oldVersion 6 Channel exists from case 6 without these columns, and here they are
            // added.
            case 7:
                // A Channel created at case 6 already has status, so this only logs.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Channel", "status"));
                // Added without DEFAULT, so existing rows read NULL rather than the -1 that
                // onCreate's schema gives new files.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s BIGINT", "Channel", "version"));
                // Same one-column step for agentCloseSession.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Channel", "agentCloseSession"));
            // Adds picture dimensions. Existing media rows read NULL width and height.
            case 8:
                // Width column.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DynamicStateMedia", "picWidth"));
                // Height column.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DynamicStateMedia", "picHeight"));
            // Existing rooms read NULL for qrEnable.
            case 9:
                // Single-column step.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "qrEnable"));
            // Adds agentOpenSession to Channel.
            case 10:
                // Single-column step.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Channel", "agentOpenSession"));
            // Drops SaasStaffBlacklist and its rows. Case 13 recreates it empty, so a file at
            // version 10 or lower loses its blacklist entries during the upgrade.
            case 11:
                // DROP IF EXISTS succeeds whether or not the table was present.
                execSql(db, "DROP TABLE IF EXISTS SaasStaffBlacklist");
                // Adds validateEnable to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "validateEnable"));
                // Adds autoDismissed to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "autoDismissed"));
            // Adds senderNick and msgId to every message table found at this moment.
            case 12:
                // The table list is read inside this case, so tables created by earlier cases in
                // the same run are included.
                HashSet<String> messageTablesFor42 = DatabaseManager.getAllTableNamesLike(db, "Message/_%");
                // Null or empty set: nothing to alter.
                if (messageTablesFor42 != null && !messageTablesFor42.isEmpty()) {
                    // One pair of ALTERs per table.
                    for (String tableName : messageTablesFor42) {
                        // Adds senderNick.
                        execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", DbUtils.amendDbField(tableName), "senderNick"));
                        // Adds msgId as TEXT.
                        execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", DbUtils.amendDbField(tableName), "msgId"));
                    }
                }
            // Rooms gains company code and watermark. The blacklist and friend groups are created,
            // and Staffs gains friendGroupId.
            case 13:
                // Adds companyCode to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Rooms", "companyCode"));
                // Adds openWatermark to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "openWatermark"));
                // Recreates the table dropped in case 11. For oldVersion 11 or 12 it may still
                // exist, and IF NOT EXISTS keeps it.
                execSql(db, "CREATE TABLE IF NOT EXISTS SaasStaffBlacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT ,jid TEXT ,UNIQUE(jid) ON CONFLICT IGNORE);");
                // groupId is unique, and friendCount starts at 0 for new rows.
                execSql(db, "CREATE TABLE IF NOT EXISTS FriendGroups (_id INTEGER PRIMARY KEY AUTOINCREMENT ,groupId TEXT ,groupName TEXT ,friendCount INTEGER DEFAULT 0 ,UNIQUE(groupId) ON CONFLICT IGNORE);");
                // Staffs rows read NULL friendGroupId until filled.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Staffs", "friendGroupId"));
            // Adds version to Services.
            case 14:
                // Existing Services rows read NULL version.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s BIGINT", "Services", "version"));
            // DingSession and DingFile are dropped and recreated empty with their current columns,
            // discarding stored rows. DingMember is not dropped, so IF NOT EXISTS keeps an
            // existing one.
            case 15:
                // Drops DingSession.
                execSql(db, String.format("DROP TABLE IF EXISTS %s", "DingSession"));
                // Drops DingFile.
                execSql(db, String.format("DROP TABLE IF EXISTS %s", "DingFile"));
                // Recreates DingSession with category, so case 17's ALTER on it only logs when
                // this case has run.
                execSql(db, "CREATE TABLE IF NOT EXISTS DingSession (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,creator TEXT ,creatorResource TEXT ,creatorNick TEXT ,createTime BIGINT ,updateTime BIGINT ,maxSeq BIGINT ,readSeq BIGINT ,confirm INTEGER ,body TEXT ,type INTEGER ,pictureCount INTEGER ,fileCount INTEGER ,category INTEGER ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
                // Recreates DingFile.
                execSql(db, "CREATE TABLE IF NOT EXISTS DingFile (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,name TEXT ,Id TEXT ,size BIGINT ,type INTEGER ,localPath TEXT ,UNIQUE(sessionId,Id) ON CONFLICT IGNORE);");
                // Creates DingMember with nickName, createTime and replied, which case 16 then
                // tries to add and only logs.
                execSql(db, "CREATE TABLE IF NOT EXISTS DingMember (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,jid TEXT ,confirm INTEGER ,confirmTime BIGINT ,nickName TEXT ,createTime BIGINT ,replied INTEGER ,UNIQUE(sessionId,jid) ON CONFLICT IGNORE);");

                // Adds msgFrom to each message table present now.
                HashSet<String> messageTablesFor = DatabaseManager.getAllTableNamesLike(db, "Message/_%");
                // Null or empty set skips the loop.
                if (messageTablesFor != null && !messageTablesFor.isEmpty()) {
                    // One ALTER per table.
                    for (String tableName : messageTablesFor) {
                        // Adds msgFrom as INTEGER.
                        execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", DbUtils.amendDbField(tableName), "msgFrom"));
                    }
                }
            // Forum fields go to DynamicStates, member fields to DingMember, topic fields to
            // Topics. The reply table DingAtReply is also created.
            case 16:
                // Adds isForum.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DynamicStates", "isForum"));
                // Adds title.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "DynamicStates", "title"));
                // Adds essense.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DynamicStates", "essense"));
                // Adds audited.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DynamicStates", "audited"));
                // Adds topics.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "DynamicStates", "topics"));
                // Adds topicName.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "DynamicStates", "topicName"));
                // These three DingMember ALTERs only log when case 15 created the table in this
                // run.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "DingMember", "nickName"));
                // Adds createTime to DingMember.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s BIGINT", "DingMember", "createTime"));
                // Adds replied to DingMember.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DingMember", "replied"));
                // Adds recommended to Topics.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Topics", "recommended"));
                // Adds admin to Topics.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Topics", "admin"));
                // 创建钉@回复表
                execSql(db, "CREATE TABLE IF NOT EXISTS DingAtReply (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,sessionId TEXT ,seq BIGINT ,creator TEXT ,creatorNick TEXT ,createTime BIGINT ,body TEXT ,UNIQUE(sessionId,seq) ON CONFLICT IGNORE);");
            // Adds the ding category, the group card switch and a topic property.
            case 17:
                // 添加钉类型字段
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DingSession", "category"));
                // DEFAULT 1 makes SQLite fill every existing room row with 1, matching onCreate's
                // default.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", "Rooms", "groupCardEnable"));
                // Topics rows read NULL property.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Topics", "property"));
            // Room member limit and channel agent form.
            case 18:
                //群最大成员数、坐席形式
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "maxUsers"));
                // Adds AgentForm to Channel.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Channel", "AgentForm"));
            // Indexes on the lookup keys of Rooms, Services and Channel, plus the SessionGroups
            // table.
            case 19:
                // 添加群聊/服务号/渠道查询索引
                execSql(db, "CREATE INDEX IF NOT EXISTS roomJidIndex ON Rooms (roomJid);");
                // Indexes Services by serviceCode.
                execSql(db, "CREATE INDEX IF NOT EXISTS serviceCodeIndex ON Services (serviceCode);");
                // Indexes Channel by channelId.
                execSql(db, "CREATE INDEX IF NOT EXISTS channelIdIndex ON Channel (channelId);");
                // Created with compareKey and iconType, so the ALTERs in cases 21 and 35 only log
                // for files that ran this case.
                execSql(db, "CREATE TABLE IF NOT EXISTS SessionGroups (_id INTEGER PRIMARY KEY AUTOINCREMENT ,groupId TEXT ,groupName TEXT ,compareKey TEXT ,top INTEGER ,iconType INTEGER ,UNIQUE(groupId) ON CONFLICT IGNORE);");
            // Robot switch for channels.
            case 20:
                // 渠道机器人开关
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Channel", "enableRobot"));
            // compareKey on SessionGroups and the session-to-group link table.
            case 21:
                // Adds compareKey to SessionGroups.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "SessionGroups", "compareKey"));
                // UNIQUE(sessionId) allows one group per session.
                execSql(db, "CREATE TABLE IF NOT EXISTS SessionGroupSessions (_id INTEGER PRIMARY KEY AUTOINCREMENT ,groupId TEXT ,sessionId TEXT ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
            // Adds leaderId, then resets fullVersion on every Staffs row.
            case 22:
                // Adds leaderId to Staffs.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Staffs", "leaderId"));
                // Formats to UPDATE Staffs SET fullVersion=-1. With no WHERE clause it sets every
                // existing row, putting each back to the value onCreate's schema uses as its
                // default.
                execSql(db, String.format("UPDATE %s SET %s=%d", "Staffs", "fullVersion", -1));
            // Empty case: oldVersion 22 runs case 24's step too.
            case 23:
            // Versions 23 and 24 share one step.
            case 24:
                // Adds reportLocation to Services.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Services", "reportLocation"));
            // Adds authType and shopName to Staffs.
            case 25:
                // Adds authType.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Staffs", "authType"));
                // Adds shopName.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Staffs", "shopName"));
            // Room switches, sub-admins and the workgroup welcome.
            case 26:
                // Adds chatDisable to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "chatDisable"));
                // Adds isInnerGroup to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "isInnerGroup"));
                // Adds subAdminJids to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Rooms", "subAdminJids"));
                // Workgroup created in case 6 already has welcome, so this logs for those files.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Workgroup", "welcome"));
                // 消息安全字段
                HashSet<String> effectiveMessageTables = DatabaseManager.getAllTableNamesLike(db, "Message/_%");
                // Null or empty set skips the loop.
                if (effectiveMessageTables != null && !effectiveMessageTables.isEmpty()) {
                    // One ALTER per table.
                    for (String tableName : effectiveMessageTables) {
                        // Adds security as INTEGER.
                        execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", DbUtils.amendDbField(tableName), "security"));
                    }
                }
                // 服务号水印
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Services", "openWatermark"));
            // Drops AppGroup and Apps with their rows. Neither is created by onCreate or any later
            // case, so after this they are gone for good.
            case 27:
                // Drops AppGroup.
                execSql(db, "DROP TABLE IF EXISTS AppGroup");
                // Drops Apps.
                execSql(db, "DROP TABLE IF EXISTS Apps");
            // Both workbench tables are dropped and rebuilt empty with current columns, and the
            // role table is created.
            case 28:
                // Drops WorkbenchAppGroupTable.
                execSql(db, String.format("DROP TABLE IF EXISTS %s", "WorkbenchAppGroupTable"));
                // Drops WorkbenchApps.
                execSql(db, String.format("DROP TABLE IF EXISTS %s", "WorkbenchApps"));
                // Rebuilds the group table.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchAppGroupTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,Name TEXT ,parentId TEXT ,icon TEXT ,type INTEGER ,redMark INTEGER ,roleId TEXT);");
                // For oldVersion 27 or lower, WorkbenchApps is built here and then dropped and
                // rebuilt again in case 29.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchApps (_id INTEGER PRIMARY KEY AUTOINCREMENT ,appCode TEXT ,name TEXT ,parentId TEXT ,description TEXT ,mobileUrl TEXT ,isADD INTEGER ,icon TEXT ,version BIGINT ,redMark INTEGER ,type INTEGER ,appType INTEGER ,contactUser TEXT ,pictureList TEXT ,roleId TEXT ,remind TEXT ,authList TEXT ,launchUri TEXT ,downloadUri TEXT ,needLogin INTEGER ,watermark INTEGER ,isRecommend INTEGER ,UNIQUE(_id) ON CONFLICT IGNORE);");
                // UNIQUE(roleId) keeps one row per role.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchRoleTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,roleId TEXT ,roleName TEXT ,UNIQUE(roleId) ON CONFLICT IGNORE);");
            // Drops and rebuilds WorkbenchApps again, and drops RoleWorkbenchApps without
            // recreating it.
            case 29:
                // Drops WorkbenchApps.
                execSql(db, String.format("DROP TABLE IF EXISTS %s", "WorkbenchApps"));
                // Drops RoleWorkbenchApps.
                execSql(db, "DROP TABLE IF EXISTS RoleWorkbenchApps");
                // The rebuilt table carries every column the later guarded ALTERs would add.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchApps (_id INTEGER PRIMARY KEY AUTOINCREMENT ,appCode TEXT ,name TEXT ,parentId TEXT ,description TEXT ,mobileUrl TEXT ,isADD INTEGER ,icon TEXT ,version BIGINT ,redMark INTEGER ,type INTEGER ,appType INTEGER ,contactUser TEXT ,pictureList TEXT ,roleId TEXT ,remind TEXT ,authList TEXT ,launchUri TEXT ,downloadUri TEXT ,needLogin INTEGER ,watermark INTEGER ,isRecommend INTEGER ,UNIQUE(_id) ON CONFLICT IGNORE);");
            // Creates the popular-apps table and may add pictureList.
            case 30:
                // Case 41 later drops and rebuilds this table, so its rows do not survive an
                // upgrade that passes 41.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchPopularTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,type INTEGER );");
                // oldVersion >= 29 means WorkbenchApps was not rebuilt during this run and lacks
                // the column. For oldVersion 29 the run starts at case 30 and the ALTER runs. For
                // oldVersion 28, case 29 has just rebuilt the table with pictureList, 28 < 29
                // fails the check, and no error is logged.
                if (oldVersion >= 29) {
                    // Adds pictureList to WorkbenchApps.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "WorkbenchApps", "pictureList"));
                }
            // Room number search fields, plus authList for a WorkbenchApps not rebuilt in this
            // run.
            case 31:
                // Adds isRoomNumberEnableSearch to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "isRoomNumberEnableSearch"));
                // Adds roomNo to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Rooms", "roomNo"));
                // Same guard as case 30: true only when this run started after the case 29
                // rebuild.
                if (oldVersion >= 29) {
                    // Adds authList to WorkbenchApps.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "WorkbenchApps", "authList"));
                }
            // Read timestamps and recall types.
            case 32:
                // Existing ReadRegion rows read NULL timestamp.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s BIGINT", "ReadRegion", "timestamp"));
                // Adds recallType to each message table present now.
                HashSet<String> messageTables = DatabaseManager.getAllTableNamesLike(db, "Message/_%");
                // Null or empty set skips the loop.
                if (messageTables != null && !messageTables.isEmpty()) {
                    // One ALTER per table.
                    for (String tableName : messageTables) {
                        // Adds recallType as INTEGER.
                        execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", DbUtils.amendDbField(tableName), "recallType"));
                    }
                }
            // Creates LastMessages, adds three guarded WorkbenchApps columns and labelObjectId for
            // Staffs.
            case 33:
                // Created with msgLevel already, which is why case 45's ALTER on LastMessages is
                // guarded by oldVersion >= 33.
                execSql(db, "CREATE TABLE IF NOT EXISTS LastMessages (_id INTEGER PRIMARY KEY AUTOINCREMENT ,msgSeq BIGINT ,msgId TEXT ,msgBody TEXT ,msgType INTEGER ,senderJid TEXT ,senderNick TEXT ,timestamp BIGINT ,direction INTEGER ,isBurnMsg INTEGER ,srvType INTEGER ,srvCode TEXT ,businessCode TEXT ,handlingStatus INTEGER ,atReadCount INTEGER ,forword INTEGER ,atIds TEXT ,fileIds TEXT ,subject TEXT ,folding INTEGER ,security INTEGER ,localUploadPath TEXT ,message TEXT ,topicId TEXT ,topicName TEXT ,msgFrom INTEGER ,recallType INTEGER, sessionId TEXT ,msgLevel INTEGER ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
                // Same rebuild guard as case 30: a WorkbenchApps rebuilt at case 29 in this run
                // already has these columns.
                if (oldVersion >= 29) {
                    // Adds launchUri.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "WorkbenchApps", "launchUri"));
                    // Adds downloadUri.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "WorkbenchApps", "downloadUri"));
                    // Adds needLogin.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "WorkbenchApps", "needLogin"));
                }
                // Adds labelObjectId to Staffs.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Staffs", "labelObjectId"));
            // Guarded watermark column, then firstChars on Staffs, which is filled right away.
            case 34:
                // Same rebuild guard as case 30.
                if (oldVersion >= 29) {
                    // Adds watermark to WorkbenchApps.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "WorkbenchApps", "watermark"));
                }
                // The column must exist before the refill below writes it, so these two steps keep
                // this order.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Staffs", "firstChars"));
                // Called directly rather than through execSql, so any exception it throws is not
                // caught by execSql's handler and leaves onUpgrade.
                ContactStorage.updateAllFirstChars(db);
            // Staffs jid index, to-do list, session group icon and app folder table.
            case 35:
                // Indexes Staffs by jid.
                execSql(db, "CREATE INDEX IF NOT EXISTS jidIndex ON Staffs (jid);");
                execSql(db, "CREATE TABLE IF NOT EXISTS ToDoList (_id INTEGER PRIMARY KEY AUTOINCREMENT ,name TEXT ,count INTEGER ,type INTEGER ,url TEXT ,launchUri TEXT ,watermark INTEGER ,appCode TEXT ,icon TEXT );");
                // SessionGroups built at case 19 in this run already has iconType, so this only
                // logs.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "SessionGroups", "iconType"));
                // Case 41 drops and rebuilds this table.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchAppFolderTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,type INTEGER ,name TEXT ,content TEXT);");
            // Adds atAllDisable to Rooms.
            case 36:
                // Single-column step.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "atAllDisable"));
            // Adds modifier to RoomNotice.
            case 37:
                // Single-column step.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "RoomNotice", "modifier"));
            // Guarded to-do watermark.
            case 38:
                if (oldVersion >= 35) {
                    // 添加待办水印
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "ToDoList", "watermark"));
                }
            // Robot nickname and icon on Channel.
            case 39:
                // 机器人昵称、头像
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Channel", "robotNickName"));
                // Adds robotIcon.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Channel", "robotIcon"));
            // Emoji packs and session blacklist.
            case 40:
                // 表情包、会话黑名单
                execSql(db, "CREATE TABLE IF NOT EXISTS EmojiPacketTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,emojiPacketId TEXT ,coverId TEXT ,coverName TEXT ,name TEXT ,backgroundId TEXT ,backgroundName TEXT ,diagramId TEXT ,diagramName TEXT ,introduction TEXT ,description TEXT ,emojis TEXT ,emojisNeedDownload TEXT ,UNIQUE(emojiPacketId) ON CONFLICT IGNORE);");
                // UNIQUE(jid) keeps one row per blocked jid.
                execSql(db, "CREATE TABLE IF NOT EXISTS SessionBlackList (_id INTEGER PRIMARY KEY AUTOINCREMENT ,jid TEXT ,UNIQUE(jid) ON CONFLICT IGNORE);");
            // Creates LargeRoomStaffs with its jid index, adds roomLevel, and rebuilds two
            // workbench tables empty.
            case 41:
                // Same column list as Staffs, including honorLevel and userMedalId, which case 50
                // adds only when oldVersion >= 41.
                execSql(db, "CREATE TABLE IF NOT EXISTS LargeRoomStaffs (_id INTEGER PRIMARY KEY AUTOINCREMENT ,companyCode TEXT ,companyName TEXT ,jid TEXT ,name TEXT ,sex INTEGER ,employeeCode TEXT ,groupId TEXT ,friendGroupId TEXT ,compareKey TEXT ,portraitId TEXT ,signature TEXT ,area TEXT ,department TEXT ,email TEXT ,businessPhone TEXT ,personalPhone TEXT ,extensionPhone TEXT ,job TEXT ,office TEXT ,nick TEXT ,compareGroupKey TEXT ,leaderName TEXT ,leaderId TEXT ,leaderJid TEXT ,employeeStatus INTEGER ,version BIGINT DEFAULT -1 ,fullVersion BIGINT DEFAULT -1 ,authType INTEGER ,shopName TEXT ,labelObjectId TEXT ,firstChars TEXT ,honorLevel INTEGER ,userMedalId TEXT , UNIQUE(jid) ON CONFLICT IGNORE);");
                // The index follows the table it needs.
                execSql(db, "CREATE INDEX IF NOT EXISTS largeRoomStaffsJidIndex ON LargeRoomStaffs (jid);");
                // Adds roomLevel to Rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Rooms", "roomLevel"));
                // Dropping discards stored popular-app rows.
                execSql(db, String.format("DROP TABLE IF EXISTS %s", "WorkbenchPopularTable"));
                // Recreates WorkbenchPopularTable empty.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchPopularTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,type INTEGER );");
                // Dropping discards stored folder rows.
                execSql(db, String.format("DROP TABLE IF EXISTS %s", "WorkbenchAppFolderTable"));
                // Recreates WorkbenchAppFolderTable empty.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchAppFolderTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,type INTEGER ,name TEXT ,content TEXT);");
            // Two RoomMembers indexes, one per lookup column.
            case 42:
                // Indexes RoomMembers by roomJid.
                execSql(db, "CREATE INDEX IF NOT EXISTS roomMemberRoomJidIndex ON RoomMembers (roomJid);");
                // Indexes RoomMembers by jid.
                execSql(db, "CREATE INDEX IF NOT EXISTS roomMemberJidIndex ON RoomMembers (jid);");
            case 43:
                // UNIQUE(id) drops a second schedule row with the same id.
                execSql(db, "CREATE TABLE IF NOT EXISTS Schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id INTEGER ,parentId INTEGER ,content TEXT ,startTimestamp BIGINT ,endTimestamp BIGINT ,repeatType TEXT ,startDate BIGINT ,endDate BIGINT ,startTime BIGINT ,endTime BIGINT ,repeatTime TEXT ,state INTEGER ,kalendarColor TEXT ,kalendarId INTEGER ,creatorId TEXT ,creatorCompanyCode TEXT ,creatorName TEXT ,fullDay INTEGER ,spanDay INTEGER ,repeatMode INTEGER ,status INTEGER ,commissionName TEXT ,commissionId TEXT ,timeTableType INTEGER ,address TEXT ,remindType INTEGER ,overTimestamp BIGINT ,ownerId TEXT ,ownerName TEXT ,ownerCompanyCode TEXT ,roomId TEXT ,description TEXT ,empKalendarId INTEGER ,origin INTEGER ,meetingRoomId TEXT ,commissionDetail TEXT , UNIQUE(id) ON CONFLICT IGNORE);");
                if (oldVersion >= 35) {
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "ToDoList", "appCode"));
                }
            case 44:
                if (oldVersion >= 35) {
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "ToDoList", "icon"));
                }
            // Creates the five Duu tables with current columns and adds msgLevel to message tables
            // and LastMessages.
            case 45:
                // Includes delSeqRegion, which case 47 adds only for oldVersion >= 45.
                execSql(db, "CREATE TABLE IF NOT EXISTS DuuSession (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,creator TEXT ,creatorResource TEXT ,creatorNick TEXT ,createTime BIGINT ,updateTime BIGINT ,maxSeq BIGINT ,readSeq BIGINT ,confirm INTEGER ,body TEXT ,type INTEGER ,pictureCount INTEGER ,fileCount INTEGER ,category INTEGER ,level INTEGER ,requestId TEXT ,status INTEGER ,delSeqRegion TEXT ,UNIQUE(sessionId) ON CONFLICT IGNORE);");
                // Includes status, which case 46 adds only for oldVersion >= 45.
                execSql(db, "CREATE TABLE IF NOT EXISTS DuuMember (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,jid TEXT ,confirm INTEGER ,confirmTime BIGINT ,nickName TEXT ,createTime BIGINT ,replied INTEGER ,method INTEGER ,status INTEGER ,UNIQUE(sessionId,jid) ON CONFLICT IGNORE);");
                // Creates DuuFile.
                execSql(db, "CREATE TABLE IF NOT EXISTS DuuFile (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,name TEXT ,Id TEXT ,size BIGINT ,type INTEGER ,localPath TEXT ,UNIQUE(sessionId,Id) ON CONFLICT IGNORE);");
                // Creates DuuButton.
                execSql(db, "CREATE TABLE IF NOT EXISTS DuuButton (_id INTEGER PRIMARY KEY AUTOINCREMENT ,sessionId TEXT ,name TEXT ,pressName TEXT ,value INTEGER);");
                // Creates DuuAtReply.
                execSql(db, "CREATE TABLE IF NOT EXISTS DuuAtReply (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,sessionId TEXT ,seq BIGINT ,creator TEXT ,creatorNick TEXT ,createTime BIGINT ,body TEXT ,UNIQUE(sessionId,seq) ON CONFLICT IGNORE);");
                // Adds msgLevel to each message table present now.
                HashSet<String> duuMessageTables = DatabaseManager.getAllTableNamesLike(db, "Message/_%");
                // Null or empty set skips the loop.
                if (duuMessageTables != null && !duuMessageTables.isEmpty()) {
                    // One ALTER per table.
                    for (String tableName : duuMessageTables) {
                        // Adds msgLevel as INTEGER.
                        execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", DbUtils.amendDbField(tableName), "msgLevel"));
                    }
                }
                // oldVersion 40 starts at 41: LastMessages has existed since 33 without msgLevel,
                // and it is added. oldVersion 32 builds LastMessages at case 33 with msgLevel, and
                // the check fails.
                if (oldVersion >= 33) {
                    // Adds msgLevel to LastMessages.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "LastMessages", "msgLevel"));

                }
            // Guarded DuuMember status.
            case 46:
                // True only when the Duu tables were not built by case 45 in this run.
                if (oldVersion >= 45) {
                    // Adds status to DuuMember.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "DuuMember", "status"));
                }
            // Guarded DuuSession delSeqRegion.
            case 47:
                // Same Duu guard as case 46.
                if (oldVersion >= 45) {
                    // Adds delSeqRegion to DuuSession.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "DuuSession", "delSeqRegion"));
                }
            // Adds companyCode to Services.
            case 48:
                // Single-column step.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Services", "companyCode"));
            // Adds notes to Rooms.
            case 49:
                // Single-column step.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Rooms", "notes"));
            // Recommendation flag and table, plus honor fields on Staffs and on a LargeRoomStaffs
            // that predates this run.
            case 50:
                // Same WorkbenchApps rebuild guard as case 30.
                if (oldVersion >= 29) {
                    // Adds isRecommend to WorkbenchApps.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "WorkbenchApps", "isRecommend"));
                }
                // Creates WorkbenchAppIntellectRecommend.
                execSql(db, "CREATE TABLE IF NOT EXISTS WorkbenchAppIntellectRecommend (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,type INTEGER ,roleId TEXT );");


                // Staffs is never rebuilt by onUpgrade, so these two ALTERs run unguarded.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Staffs", "honorLevel"));
                // Adds userMedalId to Staffs.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "Staffs", "userMedalId"));
                // oldVersion 41 or higher means LargeRoomStaffs was built before this run, without
                // these columns. A table built at case 41 in this run already has them.
                if (oldVersion >= 41) {
                    // Adds honorLevel to LargeRoomStaffs.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "LargeRoomStaffs", "honorLevel"));
                    // Adds userMedalId to LargeRoomStaffs.
                    execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "LargeRoomStaffs", "userMedalId"));
                }
            // Adds status to Services.
            case 51:
                // Single-column step.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Services", "status"));
            // Adds signatureVersion to Rooms.
            case 52:
                // DEFAULT 1 backfills every existing room row with 1, the same value onCreate's
                // schema gives new rooms.
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s BIGINT DEFAULT 1", "Rooms", "signatureVersion"));
            // Empty: falls into case 54, so oldVersion 52 and 53 run the same steps.
            case 53:
            // Reached from oldVersion 52 via case 53, or from oldVersion 53 directly.
            case 54:
                // 服务号AI开关
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "Services", "openAI"));
            // Last migration step. A new version's case goes after this one.
            case 55:
                // 群聊复制转发开关
                execSql(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", "Rooms", "copyForwardEnable"));
            // Reached by falling through from case 55, or directly when oldVersion + 1 matches no
            // case, for example oldVersion 55 or higher. It does nothing.
            default:
                break;
        }
    }

}
