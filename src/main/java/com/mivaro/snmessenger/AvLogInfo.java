/*
 * Describes one log bundle for submission. The constructor turns a type constant into a function
 * code, a log type, a source folder, a timestamp and a zip file name, all computed once. The zip
 * path is placed in the parent of the log folder. The longer constructors, or the setters, add
 * feedback text, extension info and a rating. SubmitLogInfoListener declares onSuccess and onFail
 * callbacks for reporting a submission's outcome.
 */
package com.mivaro.snmessenger;

import com.mivaro.snmessenger.meetingcall.MeetingTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AvLogInfo {

    private static final String TAG = "AvLogInfo";
    /**
     * Type codes 1 to 11 accepted by the constructor; each one selects a fixed function code and
     * log type.
     */
    public static final int LOCAL_LOG_TYPE_LIVE_CRASH = 1;
    public static final int LOCAL_LOG_TYPE_LANVIVIA_CRASH = 2;
    public static final int LOCAL_LOG_TYPE_LIVE_PULL_EXCEPTION = 3;
    public static final int LOCAL_LOG_TYPE_LIVE_PUSH_EXCEPTION = 4;
    public static final int LOCAL_LOG_TYPE_LIVE_FEEDBACK = 5;
    public static final int LOCAL_LOG_TYPE_AUDIO_MEETING_FEEDBACK = 6;
    public static final int LOCAL_LOG_TYPE_VIDEO_MEETING_FEEDBACK = 7;
    public static final int LOCAL_LOG_TYPE_P2P_AUDIO_FEEDBACK = 8;
    public static final int LOCAL_LOG_TYPE_P2P_VIDEO_FEEDBACK = 9;
    public static final int LOCAL_LOG_TYPE_SOMO_FEEDBACK = 10;
    public static final int LOCAL_LOG_TYPE_SCREEN_MEETING_FEEDBACK = 11;


    /**
     * -1 marks a value not yet assigned; any known type overwrites both this field and mFunction.
     */
    private int mLogType = -1;
    // 功能类型
    private int mFunction = -1;
    /**
     * Formatted timestamp. The live exception and live feedback types separate its fields with
     * dashes; every other type uses underscores.
     */
    private String mCurrentTime;//日志文件时间
    private String mPath;//日志文件路径
    private String mZipPath;//日志文件压缩包路径


    private String mContent;//内容
    private int mEvaluate;//评价

    private String mExtensionInfo;//反馈信息

    public interface SubmitLogInfoListener {
        void onSuccess();

        void onFail();
    }


    /**
     * Each known type fixes the function, the log type, the folder, a timestamp and the zip name.
     * Codes are shared: LANVIVIA crash and video meeting feedback both use function 0, and only the
     * log type (4 versus 6) separates them. An unknown type matches no case and leaves mPath null,
     * so new File(mPath) throws. The type must therefore be one of the constants above.
     */
    public AvLogInfo(int type) {
        String zipName = "";
        // Example: type 8 gives function 2, log type 6, the meeting log folder and a meeting zip
        // name. The three live cases share function 4: exceptions and feedback give log type 5,
        // and the live crash gives 3.
        switch (type) {
            case LOCAL_LOG_TYPE_LIVE_PUSH_EXCEPTION:
            case LOCAL_LOG_TYPE_LIVE_PULL_EXCEPTION:
            case LOCAL_LOG_TYPE_LIVE_FEEDBACK:
                mFunction = 4;
                mLogType = 5;
                mPath = MeetingTools.getLogFolderPath("liveLog");
                // SimpleDateFormat uses the device's default time zone and locale, so the text
                // depends on device settings.
                mCurrentTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
                zipName = MeetingTools.getLiveLogZipFileName(mCurrentTime);
                break;
            case LOCAL_LOG_TYPE_LANVIVIA_CRASH:
                mFunction = 0;
                mLogType = 4;
                mPath = MeetingTools.getLanviviaLogFolderPath();
                mCurrentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                // Both crash types name their zip through the crash helper, even though they read
                // from different folders.
                zipName = MeetingTools.getCrashLogZipFileName(mCurrentTime);
                break;
            case LOCAL_LOG_TYPE_LIVE_CRASH:
                mFunction = 4;
                mLogType = 3;
                mPath = MeetingTools.getLogFolderPath("liveLog");
                mCurrentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                zipName = MeetingTools.getCrashLogZipFileName(mCurrentTime);
                break;
            case LOCAL_LOG_TYPE_AUDIO_MEETING_FEEDBACK:
                mFunction = 1;
                mLogType = 6;
                mPath = MeetingTools.getLanviviaLogFolderPath();
                mCurrentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                zipName = MeetingTools.getLanviviaLogZipFileName(mCurrentTime);
                break;
            case LOCAL_LOG_TYPE_VIDEO_MEETING_FEEDBACK:
                mFunction = 0;
                mLogType = 6;
                mPath = MeetingTools.getLanviviaLogFolderPath();
                mCurrentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                zipName = MeetingTools.getLanviviaLogZipFileName(mCurrentTime);
                break;
            case LOCAL_LOG_TYPE_P2P_AUDIO_FEEDBACK:
                mFunction = 2;
                mLogType = 6;
                mPath = MeetingTools.getLanviviaLogFolderPath();
                mCurrentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                zipName = MeetingTools.getLanviviaLogZipFileName(mCurrentTime);
                break;
            case LOCAL_LOG_TYPE_P2P_VIDEO_FEEDBACK:
                mFunction = 3;
                mLogType = 6;
                mPath = MeetingTools.getLanviviaLogFolderPath();
                mCurrentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                zipName = MeetingTools.getLanviviaLogZipFileName(mCurrentTime);
                break;
            case LOCAL_LOG_TYPE_SOMO_FEEDBACK:
                mFunction = 5;
                mLogType = 7;
                // SOMO logs come from their own somo/sdk folder and are the only ones with log
                // type 7.
                mPath = MeetingTools.getLogFolderPath("somo/sdk");
                mCurrentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                zipName = MeetingTools.getSomoLogZipFileName(mCurrentTime);
                break;
            case LOCAL_LOG_TYPE_SCREEN_MEETING_FEEDBACK:
                mFunction = 6;
                mLogType = 6;
                mPath = MeetingTools.getLanviviaLogFolderPath();
                mCurrentTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                zipName = MeetingTools.getLanviviaLogZipFileName(mCurrentTime);
                break;
        }
        //压缩文件存放在log文件夹的上一层级
        File file = new File(mPath);
        // For a log folder a/b/liveLog, the zip path is a/b, then the separator, then zipName.
        mZipPath = file.getParent() + File.separator + zipName;
    }


    /**
     * Runs the type setup first, then stores the extension info and content.
     */
    public AvLogInfo(int type, String extensionInfo, String content) {
        this(type);
        this.mExtensionInfo = extensionInfo;
        this.mContent = content;
    }

    /**
     * Adds a rating on top of the three-argument constructor; without it mEvaluate stays 0.
     */
    public AvLogInfo(int type, String extensionInfo, int evaluate, String content) {
        this(type, extensionInfo, content);
        this.mEvaluate = evaluate;
    }


    public String getContent() {
        return mContent;
    }

    public String getCurrentTime() {
        return mCurrentTime;
    }

    public int getEvaluate() {
        return mEvaluate;
    }

    public String getExtensionInfo() {
        return mExtensionInfo;
    }

    public int getFunction() {
        return mFunction;
    }

    public int getLogType() {
        return mLogType;
    }

    public String getPath() {
        return mPath;
    }

    public String getZipPath() {
        return mZipPath;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Changing the time does not rename the zip; mZipPath keeps the name derived in the
     * constructor.
     */
    public void setCurrentTime(String currentTime) {
        mCurrentTime = currentTime;
    }

    public void setEvaluate(int evaluate) {
        mEvaluate = evaluate;
    }

    public void setExtensionInfo(String extensionInfo) {
        mExtensionInfo = extensionInfo;
    }

    public void setFunction(int function) {
        mFunction = function;
    }

    public void setLogType(int logType) {
        mLogType = logType;
    }

    /**
     * A new path does not move the zip, because mZipPath is not recomputed.
     */
    public void setPath(String path) {
        mPath = path;
    }

    public void setZipPath(String zipPath) {
        mZipPath = zipPath;
    }
}
