/*
 * Checks the installed app version against a version service, decides whether to offer an optional
 * or mandatory update, then downloads the package and opens the system installer. A check starts
 * in check or checkManually, which run a VersionCheckRunnable on the thread pool. Its answer comes
 * back as an EventBus event, which VersionEventRelay turns into a Message through toCheckMessage
 * and posts to mCheckHandler on the main looper. mCheckHandler forwards the result code to the
 * caller's handler, records the need-update flag and the newest version in shared preferences, and
 * posts a PopupHandler that shows the update dialog. Confirming starts a background download that
 * reports progress, patching, failure and completion to mDownloadHandler, which finally launches
 * the installer. All of this state lives in one singleton, so the Activity and handler last passed
 * to setConfiguration serve every later step.
 */
package com.mivaro.snmessenger.autoupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.entity.http.VersionEntity;
import com.mivaro.snmessenger.businessunit.VersionCheckRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;
import com.mivaro.snmessenger.tools.GlobalTool;
import com.mivaro.snmessenger.tools.PatchClient;
import com.mivaro.snmessenger.util.CustomerToast;
import com.mivaro.snmessenger.widget.IMDialog1;
import com.mivaro.snmessenger.widget.IMDialog2;
import com.mivaro.snmessenger.widget.IMProgressBarDialog;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The handlers below are non-static inner classes bound to the application's main looper, which is
 * what this lint suppression covers.
 */
@SuppressLint("HandlerLeak")
public class AutoUpdate {

    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000); whetherNeedCheck refuses an automatic
     * check when the cached last check time is closer than this to now.
     */
    private static final long AUTO_UPDATE_RECHECK_INTERVAL = 5L * 60L * 1000L;

    /**
     * Check result codes serve as Message.what on mCheckHandler and are forwarded unchanged to the
     * caller's handler, so they must stay distinct from each other and from NETWORK_UNAVAILABLE.
     */
    public static final int DONT_NEED_UPDATE = 0;

    public static final int NEED_UPDATE = 1;

    public static final int MUST_UPDATE = 2;

    public static final int RESPONSE_ERROR = 5;

    /**
     * Goes in Message.arg1, not what; toCheckMessage writes 0 there for an automatic check, so any
     * other value reads as automatic.
     */
    public static final int IS_MANUAL_CHECK = 2000;

    /**
     * Download-stage codes, sent only from the download thread to mDownloadHandler.
     */
    private static final int DOWNLOADING = 3;

    private static final int DOWNLOAD_COMPLETE = 4;

    private static final int PATCHING = 6;

    private static final int DOWNLOAD_FAIL = 7;

    /**
     * Request code for the installer launch; any result is delivered to mContext's
     * onActivityResult.
     */
    private static final int MUST_UPDATE_CANCELD_RESULT_CODE = 1001;

    private static final int NETWORK_UNAVAILABLE = 9;

    private final String TAG = "AutoUpdate";

    /**
     * Created lazily by getInstance; the process holds at most one instance.
     */
    private static AutoUpdate sSingleton = null;

    /**
     * versionNo of the latest optional-update answer. saveNewVersionCode persists it so that a
     * later automatic check naming the same version stays silent.
     */
    private String mNewVersionCode;

    /**
     * Set when an update, mandatory or download dialog is shown, and it blocks any further update
     * dialog. It is cleared only by the optional dialog's cancel button and the download dialog's
     * button.
     */
    private boolean mDialogShown = false;

    /**
     * Wall-clock milliseconds of the last allowed check; 0 means none in this process, and
     * resetChecker sets it back to 0.
     */
    private long mLastCheckTime = 0;

    /**
     * Percentage written by the download thread and read on the main thread when DOWNLOADING
     * arrives.
     */
    private int mProgress;

    /**
     * Runs on the main looper and reads only messages built by toCheckMessage, posted by the
     * relay.
     */
    private final Handler mCheckHandler = new Handler(SnApp.getApplication().getMainLooper()) {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // arg1 carries the manual flag; what carries the result.
            boolean isManualCheck = (IS_MANUAL_CHECK == msg.arg1) ? true : false;
            switch (msg.what) {
                // Errors are only forwarded; the saved flags and version stay untouched.
                case RESPONSE_ERROR:
                    mOutHandler.sendEmptyMessage(RESPONSE_ERROR);
                    break;

                case NETWORK_UNAVAILABLE:
                    mOutHandler.sendEmptyMessage(NETWORK_UNAVAILABLE);
                    break;

                case DONT_NEED_UPDATE:

                    // The flag is written after forwarding; saveNeedUpdate also sends the
                    // APP_UPDATE broadcast.
                    mOutHandler.sendEmptyMessage(DONT_NEED_UPDATE);
                    saveNeedUpdate(false);

                    break;

                // The caller is told NEED_UPDATE before the fields are read, so it learns of the
                // update even when no dialog follows.
                case NEED_UPDATE:

                    saveNeedUpdate(true);
                    mOutHandler.sendEmptyMessage(NEED_UPDATE);

                    HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                    if (hashMap != null) {
                        int serviceCode = GlobalTool.getCurrentVersionCode();
                        LogX.d(TAG, "current version code is: " + serviceCode);

                        // A fullPackage of "0" marks a patch. toCheckMessage always writes "1", so
                        // for its messages this is false.
                        mIsPatchUpdate = TextUtils.equals(hashMap.get("fullPackage"), "0");

                        // A missing or non-numeric size leaves mVersionSize at its previous value
                        // (0 if never set), and the dialog button shows that value.
                        try {
                            mVersionSize = Long.parseLong(hashMap.get("versionSize"));
                        } catch (Exception e) {
                        }

                        if (mIsPatchUpdate) {
                            LogX.i(TAG, "this is a patch update");
                            try {
                                mSaveSize = Long.parseLong(hashMap.get("save_size"));
                            } catch (Exception e) {
                            }
                        }

                        mNewVersionCode = hashMap.get("versionNo");
                        // With no versionNo, the need-update flag has already been saved as true
                        // and the caller notified, but no dialog is shown.
                        if (mNewVersionCode == null) {
                            LogX.w(TAG, "get new version failed.");
                            return;
                        }
                        String lastVersionCode = getSavedNewVersionCode();
                        // versionNo must be a decimal integer; parseInt throws
                        // NumberFormatException otherwise.
                        int newVerCode = Integer.parseInt(mNewVersionCode);

                        // An automatic check that names the version already announced shows
                        // nothing and only corrects the flag. For example, with saved "120" and
                        // new "120", an installed 118 leaves the flag true, while an installed 120
                        // sets it false. A manual check skips this test and may show the dialog
                        // again.
                        if (mNewVersionCode.equals(lastVersionCode) && !isManualCheck) {
                            saveNeedUpdate(serviceCode != newVerCode);
                            LogX.d(TAG, "new verson is equals to saved verson "
                                    + "and is not manual check, don't need to show update dialog.");
                            return;
                        }

                        // The new version is saved before the comparison, so even an answer equal
                        // to the installed version becomes the saved newest.
                        saveNewVersionCode();
                        if (serviceCode != newVerCode) {
                            LogX.d(TAG, "last version code does not equal newest, so need update");
                            mDownloadPath = hashMap.get("url");
                            // The PopupHandler is created on this main-looper thread, so the
                            // dialog is built on the main thread 100 ms later.
                            new PopupHandler(hashMap).sendEmptyMessageDelayed(NEED_UPDATE, 100);
                        } else {
                            saveNeedUpdate(false);
                            LogX.d(TAG, "last version code equal newest, so dont need update");
                        }
                    }

                    break;

                // Unlike NEED_UPDATE, a mandatory answer has no saved-version or installed-version
                // test, so every such check tries to show the dialog; mDialogShown alone stops a
                // repeat.
                case MUST_UPDATE:

                    mOutHandler.sendEmptyMessage(MUST_UPDATE);
                    mIsMustUpdate = true;
                    saveNeedUpdate(true);

                    HashMap<String, String> hashMap2 = (HashMap<String, String>) msg.obj;
                    if (hashMap2 != null) {

                        mIsPatchUpdate = TextUtils.equals(hashMap2.get("fullPackage"), "0");

                        try {
                            mVersionSize = Long.parseLong(hashMap2.get("versionSize"));
                        } catch (Exception e) {
                        }

                        if (mIsPatchUpdate) {
                            LogX.i(TAG, "this is a patch update");
                            try {
                                mSaveSize = Long.parseLong(hashMap2.get("save_size"));
                            } catch (Exception e) {
                            }
                        }

                        // The URL is taken before the dialog appears, because showDownloadDialog
                        // passes mDownloadPath to the download.
                        mDownloadPath = hashMap2.get("url");

                        new PopupHandler(hashMap2).sendEmptyMessageDelayed(MUST_UPDATE, 100);
                    }

                    break;
            }
        }

    };

    /**
     * Carries download-thread events onto the main thread, where the dialog and toasts may be
     * touched.
     */
    private final Handler mDownloadHandler = new Handler(SnApp.getApplication().getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case DOWNLOADING:
                    // Progress updates are dropped when no download dialog has been created.
                    if (mDownloadDialog == null) {
                        return;
                    }

                    mDownloadDialog.setProgress(mProgress);

                    break;

                case DOWNLOAD_COMPLETE:

                    if (mDownloadDialog != null) {
                        mDownloadDialog.dismiss();
                    }

                    // Cleared so that the next download loop is not stopped after its first chunk
                    // by an earlier cancel.
                    mInterceptFlag = false;
                    installApk();

                    break;

                case PATCHING:

                    if (mDownloadDialog != null) {
                        // Patching reports no progress, so the bar is hidden and only the title
                        // changes.
                        mDownloadDialog.setTitle(R.string.version_update_patching);
                        mDownloadDialog.setProgressBarVisibility(View.GONE);
                    }

                    break;

                case DOWNLOAD_FAIL:
                    // The dialog stays open with an error title; the user leaves through its
                    // button.
                    if (mDownloadDialog != null) {
                        mDownloadDialog.setTitle(R.string.error);
                    }
                    Toast.makeText(mContext, R.string.version_download_fail, Toast.LENGTH_LONG)
                            .show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The Activity from the last setConfiguration. It hosts the dialogs, supplies preferences and
     * starts the installer.
     */
    private Activity mContext = null;

    /**
     * The caller's handler; it receives every check result code forwarded by mCheckHandler.
     */
    private Handler mOutHandler;

    /**
     * The current check's runnable; while isExisting reports true, no second check is started.
     */
    private VersionCheckRunnable mVersionCheckRunnable = null;

    /**
     * Download URL from the latest optional or mandatory answer.
     */
    private String mDownloadPath = null;

    private IMProgressBarDialog mDownloadDialog = null;

    /**
     * Set by the download dialog's button; the download loop stops after writing its current
     * chunk.
     */
    private boolean mInterceptFlag = false;

    /**
     * Set by a mandatory answer and cleared when the installer is launched or the download
     * dialog's button is pressed.
     */
    private boolean mIsMustUpdate = false;

    private boolean mIsPatchUpdate = false;

    private long mVersionSize = 0;

    private long mSaveSize = 0;

    /**
     * One relay per singleton, so at most one EventBus registration exists at a time.
     */
    private final VersionEventRelay mVersionEventRelay = new VersionEventRelay(this);

    /**
     * VersionCheckRunnable reports its answer as a UiEvents.VersionCheckEvent. The relay listens
     * for one answer per check and hands it to mCheckHandler as the message that handler reads.
     */
    public static final class VersionEventRelay {

        private final AutoUpdate mOwner;
        /**
         * Manual flag from the latest listen call. A second listen before the answer overwrites
         * it, and the single answer carries the newest value.
         */
        private boolean mManualCheck;

        VersionEventRelay(AutoUpdate owner) {
            mOwner = owner;
        }

        /**
         * Shares its lock with onVersionCheckEvent so that the flag and the registration change
         * together. isRegistered guards the call because EventBus rejects registering the same
         * subscriber twice.
         */
        synchronized void listen(boolean manualCheck) {
            mManualCheck = manualCheck;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * MAIN mode delivers on the main thread. The relay unregisters itself first, so only one
         * answer is handled per listen.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVersionCheckEvent(UiEvents.VersionCheckEvent event) {
            boolean manual;
            synchronized (this) {
                EventBus.getDefault().unregister(this);
                manual = mManualCheck;
            }
            // Posted outside the lock; mCheckHandler does the real work on the same looper
            // afterwards.
            mOwner.mCheckHandler.sendMessage(toCheckMessage(event, manual));
        }
    }

    /**
     * The check answer as mCheckHandler reads it: what is DONT_NEED_UPDATE, NEED_UPDATE,
     * MUST_UPDATE, RESPONSE_ERROR or NETWORK_UNAVAILABLE; obj holds the new version's fields by
     * name (versionNo, url, versionSize, changeLog, fullPackage) for an update; arg1 is
     * IS_MANUAL_CHECK for a check the user asked for. A gray release counts as an optional update
     * of the gray version, a degraded service as a response error.
     */
    static Message toCheckMessage(UiEvents.VersionCheckEvent event, boolean manualCheck) {
        // Taken from the Message pool; mCheckHandler's looper recycles it after dispatch.
        Message msg = Message.obtain();
        msg.arg1 = manualCheck ? IS_MANUAL_CHECK : 0;
        ClientVersionCheckEntity entity = event.getEntity();
        VersionEntity version = null;
        switch (event.getResultCode()) {
            case UiEvents.VersionCheckEvent.RESULT_CODE_NO_NEW_UPDATE:
                msg.what = DONT_NEED_UPDATE;
                break;
            case UiEvents.VersionCheckEvent.RESULT_CODE_OPTIONAL_UPDATE:
                msg.what = NEED_UPDATE;
                // A null entity yields no obj, so mCheckHandler only forwards the code and saves
                // the flag, without any dialog.
                version = entity == null ? null : entity.getOfficialVersionEntity();
                break;
            case UiEvents.VersionCheckEvent.RESULT_CODE_MANDATORY_UPDATE:
                msg.what = MUST_UPDATE;
                version = entity == null ? null : entity.getOfficialVersionEntity();
                break;
            case UiEvents.VersionCheckEvent.RESULT_CODE_GRAY_VERSION_UPDATE:
                msg.what = NEED_UPDATE;
                version = entity == null ? null : entity.getGrayVersionEntity();
                break;
            case UiEvents.VersionCheckEvent.RESULT_CODE_NETWORK_ERROR:
                msg.what = NETWORK_UNAVAILABLE;
                break;
            // Any other result code, including a degraded service, becomes RESPONSE_ERROR.
            default:
                msg.what = RESPONSE_ERROR;
                break;
        }
        if (version != null) {
            HashMap<String, String> fields = new HashMap<String, String>();
            fields.put("versionNo", version.getVersionNo());
            fields.put("url", version.getUrl());
            // The size travels as a decimal string and is parsed back with Long.parseLong in
            // mCheckHandler.
            fields.put("versionSize", String.valueOf(version.getVersionSize()));
            fields.put("changeLog", version.getChangeLog());
            // The version service hands out whole packages only.
            fields.put("fullPackage", "1");
            msg.obj = fields;
        }
        return msg;
    }

    private AutoUpdate() {
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot create two instances.
     */
    public synchronized static AutoUpdate getInstance() {
        if (sSingleton == null) {
            sSingleton = new AutoUpdate();
        }
        return sSingleton;
    }

    /**
     * Later dialogs and preference writes use these values, so they must be set before a check
     * answer arrives.
     */
    private void setConfiguration(Activity context, Handler handler) {
        mContext = context;
        mOutHandler = handler;
    }

    /**
     * Directory that holds both the downloaded package and the patch file.
     */
    private static String getApkSavePath() {
        return FileHttpMessageConverter.getFilesDir(SnApp.getAppContext()).getAbsolutePath();
    }

    /**
     * Fixed file name, so each download overwrites the last one; installApk reads this same path.
     */
    private static String getApkSavePathName() {
        File file = new File(FileHttpMessageConverter.getFilesDir(SnApp.getAppContext()),
                "suningIM-last.apk");
        return file.getAbsolutePath();
    }

    private static String getPatchSavePathName() {
        File file = new File(FileHttpMessageConverter.getFilesDir(SnApp.getAppContext()),
                "im.patch");
        return file.getAbsolutePath();
    }

    /**
     * Clears both the saved and the cached check time. Trace: mLastCheckTime 0 passes the
     * five-minute test, and the stored time reads back as -1, which isToday rejects, so the next
     * automatic check runs.
     */
    public void resetChecker() {
        SharedPreferences sharedPreferences = SharedPreferencesManager
                .getAppSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("version_check_time");
        editor.apply();
        mLastCheckTime = 0;
    }

    /**
     * Entry point for automatic checks. forceCheck skips the time rules but not the network test.
     */
    public static void checkUpdate(Activity context, Handler outHandler, boolean forceCheck) {
        AutoUpdate autoUpdate = getInstance();
        autoUpdate.check(context, outHandler, forceCheck);
    }

    private synchronized void check(Activity context, Handler outHandler, boolean forceCheck) {
        // Without a data connection the method returns silently, and the caller receives no
        // message.
        if (!NetworkUtil.isDataConnectionAvailable(context)) {
            return;
        }

        // 不是强制检测，并且还在检测周期内，则不弹出更新框
        if (!forceCheck && !whetherNeedCheck(context)) {
            return;
        }

        // While a check runs, only the Activity and handler are swapped, so the running check's
        // answer reaches the new caller. The relay's manual flag is left as it was.
        if (mVersionCheckRunnable != null && mVersionCheckRunnable.isExisting()) {
            if (outHandler != mOutHandler) {
                setConfiguration(context, outHandler);
            }
        } else {
            setConfiguration(context, outHandler);
            int serviceCode = getCurrentVersion().versionCode;
            LogX.d(TAG, "current version code is: " + serviceCode);
            mVersionCheckRunnable = new VersionCheckRunnable(serviceCode);
            // The relay listens before the runnable is queued, so the answer cannot arrive before
            // a subscriber exists.
            mVersionEventRelay.listen(false);
            ThreadPoolManager.execute(mVersionCheckRunnable);
        }
    }

    /**
     * Manual check: no time window. Without a network, both the previous and the new handler are
     * told NETWORK_UNAVAILABLE.
     */
    private synchronized void checkManually(Activity context, Handler outHandler) {
        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            if (mOutHandler != null) {
                mOutHandler.sendEmptyMessage(NETWORK_UNAVAILABLE);
            }
            if (outHandler != null) {
                outHandler.sendEmptyMessage(NETWORK_UNAVAILABLE);
            }
            return;
        }

        if (mVersionCheckRunnable != null && mVersionCheckRunnable.isExisting()) {
            if (outHandler != mOutHandler) {
                setConfiguration(context, outHandler);
            }
        } else {
            setConfiguration(context, outHandler);

            int serviceCode = getCurrentVersion().versionCode;
            LogX.d(TAG, "current version code is: " + serviceCode);
            mVersionCheckRunnable = new VersionCheckRunnable(serviceCode);
            // true makes the answer carry IS_MANUAL_CHECK, which bypasses the same-version silence
            // in mCheckHandler.
            mVersionEventRelay.listen(true);
            ThreadPoolManager.execute(mVersionCheckRunnable);
        }
    }

    /**
     * Two rules apply: no check within five minutes of the cached time, and at most one per
     * calendar day by the saved time. Trace: a check saved at 09:00 and a restart at 09:02 give a
     * cached 0, so the first test passes, but the saved time is today, so the result is false and
     * the cache becomes 09:00. At 09:03 the first test fails. On the next day isToday fails, now
     * is saved and the result is true.
     */
    private boolean whetherNeedCheck(Context context) {
        long now = now();

        // abs also blocks the check when the clock has moved back by less than five minutes.
        if (Math.abs(now - mLastCheckTime) < AUTO_UPDATE_RECHECK_INTERVAL) {
            LogX.d(TAG, "last check is within 5 minutues, so dont check");
            return false;
        }

        SharedPreferences sharedPreferences = SharedPreferencesManager
                .getAppSharedPreferences(context);

        long lastCheckTime = sharedPreferences.getLong("version_check_time", -1);
        // Cached even when no check follows, so the five-minute test can skip the preference read
        // next time.
        mLastCheckTime = lastCheckTime;
        LogX.d(TAG, "last check time is: " + lastCheckTime);

        if (!DateUtils.isToday(lastCheckTime)) {
            LogX.d(TAG, "last check is one day before, so check");
            // The time is recorded when a check is allowed, not when its answer arrives; a forced
            // check records nothing.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("version_check_time", now);
            editor.apply();
            mLastCheckTime = now;
            return true;
        }

        LogX.d(TAG, "last check is within one day, so dont check");
        return false;
    }

    /**
     * Newest version announced so far, or null if none has been saved.
     */
    private String getSavedNewVersionCode() {
        SharedPreferences sharedPreferences = SharedPreferencesManager
                .getAppSharedPreferences(mContext);
        return sharedPreferences.getString("version_check_newest_version_code", null);
    }

    private void saveNewVersionCode() {
        SharedPreferences sharedPreferences = SharedPreferencesManager
                .getAppSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("version_check_newest_version_code", mNewVersionCode);
        editor.apply();
    }

    /**
     * Writes asynchronously with apply and broadcasts on every call, even when the value is
     * unchanged.
     */
    private void saveNeedUpdate(boolean needUpdate) {
        SharedPreferences sharedPreferences = SharedPreferencesManager
                .getAppSharedPreferences(mContext);
        sharedPreferences.edit().putBoolean("version_check_need_update", needUpdate).apply();
        broadcastAppUpdate();
    }

    /**
     * The broadcast carries no extras, so a receiver learns only that the update flag was written.
     */
    private static void broadcastAppUpdate() {
        Intent informIntent = new Intent();
        informIntent.setAction("com.mivaro.snmessenger.intent.action.event.APP_UPDATE");

        Context context = SnApp.getAppContext();
        context.sendBroadcast(informIntent);
    }

    /**
     * Optional-update dialog. Touch-outside and back are disabled, so the user must pick a button.
     * Cancel clears mDialogShown; confirm leaves it set, because the download dialog follows.
     */
    private void showUpdateDialog(HashMap<String, String> hashmap) {
        if (mDialogShown) {
            return;
        }
        if (mContext.isFinishing()) {
            return;
        }
        if (hashmap == null) {
            return;
        }
        final Context ctx = mContext;
        if (ctx == null) {
            return;
        }

        // The change log is shown as the dialog body and may be null if the answer had none.
        String cont = hashmap.get("changeLog");

        IMDialog2 dialog = new IMDialog2(ctx);
        dialog.setTitle(R.string.version_update_title_modified);
        dialog.setContent(cont);
        dialog.setClickToDismiss(false);
        dialog.setResponseKeyBack(false);
        dialog.setBtnCancleText(R.string.version_update_cancel_button_text_modified);
        // The confirm button shows the package size formatted by the platform's file-size
        // formatter.
        dialog.setBtnConfirmText(ctx.getString(R.string.version_update_size,
                Formatter.formatFileSize(mContext, mVersionSize)));

        dialog.setOnClickListener(new IMDialog2.BaseIMDialogOnClickListener() {

            @Override
            public void onBtnCancleClick() {

                Toast.makeText(ctx, R.string.version_dismiss_prompt, Toast.LENGTH_LONG).show();

                mDialogShown = false;
            }

            @Override
            public void onBtnConfirmClick() {

                showDownloadDialog();

                // The patch saving is shown in a toast only after the download has started.
                if (mIsPatchUpdate) {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append(ctx.getString(R.string.version_update_patch_save_size))
                            .append(Formatter.formatFileSize(mContext, mSaveSize));
                    Toast.makeText(ctx, stringbuilder.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
        mDialogShown = true;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the creating
     * thread, here mCheckHandler's main looper. It holds the answer's fields until the dialog is
     * built.
     */
    class PopupHandler extends Handler {
        private HashMap<String, String> mHashMap;

        public PopupHandler(HashMap<String, String> hashMap) {
            mHashMap = hashMap;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEED_UPDATE:
                    showUpdateDialog(mHashMap);
                    break;

                case MUST_UPDATE:
                    showMustUpdateDialog(mHashMap);
                    break;
            }
        }
    }

    /**
     * Mandatory dialog: it has a single button, with back and outside taps disabled, so the only
     * way forward is to download.
     */
    private void showMustUpdateDialog(HashMap<String, String> hashmap) {
        if (mDialogShown) {
            return;
        }
        if (mContext.isFinishing()) {
            return;
        }
        if (hashmap == null) {
            return;
        }
        final Context ctx = mContext;
        if (ctx == null) {
            return;
        }

        String cont = hashmap.get("changeLog");

        IMDialog1 dialog = new IMDialog1(ctx);
        dialog.setTitle(R.string.version_update_title_modified);
        dialog.setContent(cont);

        dialog.setBtnText(ctx.getString(R.string.version_update_size,
                Formatter.formatFileSize(mContext, mVersionSize)));

        dialog.setClickToDismiss(false);
        dialog.setResponseKeyBack(false);

        dialog.setOnClickListener(new IMDialog1.BaseIMDialogOnClickListener() {

            @Override
            public void onBtnClick() {

                showDownloadDialog();

                if (mIsPatchUpdate) {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append(ctx.getString(R.string.version_update_patch_save_size))
                            .append(Formatter.formatFileSize(mContext, mSaveSize));
                    Toast.makeText(ctx, stringbuilder.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
        mDialogShown = true;
    }

    /**
     * The download starts as soon as the dialog is shown. Its button stops the download after the
     * current chunk and then exits the app through IMSystem.exit.
     */
    private void showDownloadDialog() {
        if (mContext.isFinishing()) {
            return;
        }

        mDownloadDialog = new IMProgressBarDialog(mContext);
        mDownloadDialog.setTitle(R.string.version_downloading);
        mDownloadDialog.setClickToDismiss(false);
        mDownloadDialog.setResponseKeyBack(false);

        mDownloadDialog.setOnClickListener(new IMProgressBarDialog.BaseIMDialogOnClickListener() {

            @Override
            public void onBtnClick() {
                mDownloadDialog.dismiss();
                // Set before exit so that the download thread stops writing after its current
                // chunk.
                mInterceptFlag = true;
                mDialogShown = false;

                if (mIsMustUpdate) {
                    // 暂不考虑强制升级的时候，做别的操作
                    mIsMustUpdate = false;
                }

                IMSystem.exit();
            }
        });
        mDownloadDialog.show();
        downloadTheFileAsync(mDownloadPath);
        // Remains true for the rest of the download; only this dialog's button clears it.
        mDialogShown = true;
    }

    /**
     * Returns null if the package manager cannot find this app's own package; the exception is
     * only logged.
     */
    private PackageInfo getCurrentVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = SnApp.getAppContext().getPackageManager()
                    .getPackageInfo(SnApp.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            LogX.e(TAG, ex);
        }

        return packageInfo;
    }

    /**
     * Each download runs on a new foreground-priority thread. Any exception from the download ends
     * as DOWNLOAD_FAIL, while a failure to start the thread is only logged.
     */
    private void downloadTheFileAsync(final String strPath) {
        try {
            new Thread() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                    try {
                        internalDownloadTheFileSync(strPath);
                    } catch (Exception ex) {
                        LogX.e(TAG, ex);
                        mDownloadHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    }
                }
            }.start();
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    private void internalDownloadTheFileSync(String path) throws Exception {
        LogX.d(TAG, "getDataSource()");
        // Only http and https URLs pass. Others send DOWNLOAD_FAIL without throwing, and the
        // dialog stays open.
        if (!URLUtil.isNetworkUrl(path)) {
            LogX.w(TAG, "getDataSource() It's a wrong URL!");
            mDownloadHandler.sendEmptyMessage(DOWNLOAD_FAIL);
        } else {
            URL url = new URL(path);

            URLConnection conn = SNInstrumentation.openConnection(url);
            // Sets a 30-second connect timeout; no read timeout is set.
            conn.setConnectTimeout(30000);
            conn.connect();

            // getContentLength returns -1 when the server sends no length.
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            if (is == null) {
                new Throwable().printStackTrace();
                throw new RuntimeException("stream is null");
            } else {
                File dir = new File(getApkSavePath());
                if (!dir.exists()) {
                    // mkdir creates only the last directory level.
                    dir.mkdir();
                }

                String targetApk = getApkSavePathName();
                String apkFile = targetApk;
                if (mIsPatchUpdate) {
                    apkFile = getPatchSavePathName();
                }

                FileOutputStream fos = null;

                int ch = 0;
                int count = 0;
                try {
                    fos = new FileOutputStream(new File(apkFile));
                    byte[] buf = new byte[1024];
                    // Each pass reads once, updates progress, finishes at end of stream, writes
                    // the chunk, and then checks for a cancel.
                    do {
                        ch = is.read(buf);
                        if (ch > 0) {
                            count += ch;
                        }
                        // -- show progress
                        try {
                            // For example, a length of 1000 and 500 bytes read give 500/1002 × 100
                            // = 49.9, truncated to 49. The full file gives 99, so 100 is never
                            // reached. An unknown length of -1 makes the divisor 1, so the value
                            // becomes the byte count times 100.
                            mProgress = (int) ((((float) count / (length + 2))) * 100);
                        } catch (Exception e) {
                        }

                        // Sent after every read, including the final one, so the bar moves once
                        // per chunk of at most 1024 bytes.
                        mDownloadHandler.sendEmptyMessage(DOWNLOADING);
                        if (ch < 0) {
                            // Streams are closed before patching so the file is complete on disk.
                            // Nulling them keeps the finally block from closing them again.
                            fos.close();
                            fos = null;

                            is.close();
                            is = null;

                            if (mIsPatchUpdate) {
                                LogX.i(TAG, "making patch...");
                                mDownloadHandler.sendEmptyMessage(PATCHING);

                                try {
                                    // remove the old apk before the patch rebuilds it
                                    new File(targetApk).delete();
                                } catch (Exception ex) {
                                }
                                // Rebuilds the full package at targetApk from the installed app
                                // and the downloaded patch; installApk then opens that path.
                                PatchClient.applyPatchToOwn(SnApp.getAppContext(), targetApk,
                                        apkFile);
                            }

                            // Sent after PATCHING on the same handler, so the title change is
                            // handled before the installer opens.
                            mDownloadHandler.sendEmptyMessageDelayed(DOWNLOAD_COMPLETE, 100);

                            LogX.d(TAG, "getDataSource() Download  ok...");
                            break;
                        }

                        if (ch > 0) {
                            LogX.d(TAG, "Downloading..." + ch);
                            fos.write(buf, 0, ch);
                        }

                        // A cancel breaks out without DOWNLOAD_COMPLETE, leaving a partial file on
                        // disk and no install.
                        if (mInterceptFlag) {
                            LogX.d(TAG, "getDataSource() Download  ok...");
                            break;
                        }
                    } while (true);

                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }

    /**
     * Opens only the full-package path; if that file is absent, it returns with no message.
     */
    private void installApk() {
        File apkfile = new File(getApkSavePathName());
        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        String mimeType = getMIMEType(apkfile);
        i.setDataAndType(Uri.fromFile(apkfile), mimeType);
        // NEW_TASK runs the installer as its own task, and EXCLUDE_FROM_RECENTS keeps that task
        // out of the recent-apps list.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        try {
            mContext.startActivityForResult(i, MUST_UPDATE_CANCELD_RESULT_CODE);
        } catch (ActivityNotFoundException e) {
            // With no installer activity available, the failure is only logged and the user sees
            // nothing.
            LogX.w(TAG, e.toString());
        }

        if (mIsMustUpdate) {
            // 暂不考虑，立即强制退出程序的操作
            mIsMustUpdate = false;
        }
    }

    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        /* 依扩展名的类型决定MimeType */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
                || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        /*
         * 如果是*号，普通MIME类型的话，可以直接设定如text/plain类型，
         * 如果在Android系统中，MIME类型可在相应的MimeTypeMap里面去找
         */
        if (end.equals("apk")) {
        } else {
            type += "/*";
        }
        return type;
    }

    /**
     * Wall-clock time, so a change to the device clock shifts both time rules.
     */
    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * User-triggered check. The handler turns no-update, error and no-network results into toasts;
     * NEED_UPDATE and MUST_UPDATE fall to default, because the dialogs handle them.
     */
    public static void checkVersionManually(final Activity context) {
        final AutoUpdate autoUpdate = getInstance();
        final Handler handler = new Handler(SnApp.getApplication().getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case AutoUpdate.DONT_NEED_UPDATE:
                        CustomerToast.showToast(context, R.string.current_version_is_newset, 3000);
                        break;
                    case AutoUpdate.RESPONSE_ERROR:
                        CustomerToast.showToast(context, R.string.server_response_failure, 3000);
                        break;
                    case NETWORK_UNAVAILABLE:
                        CustomerToast.showToast(context, R.string.network_error, 3000);
                        break;
                    default:
                        break;
                }
            }
        };
        autoUpdate.checkManually(context, handler);
    }

    /**
     * Reports mDialogShown, which stays true while the download dialog is open as well as the
     * update dialogs.
     */
    public static boolean isVersionUpgradePopup() {
        final AutoUpdate autoUpdate = getInstance();
        return autoUpdate.isDialogShown();
    }

    private boolean isDialogShown() {
        return mDialogShown;
    }
}
