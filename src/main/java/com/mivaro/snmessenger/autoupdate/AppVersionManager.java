/*
 * Checks for newer app versions and walks the user from an update prompt to installing the
 * downloaded package. versionCheck and versionCheckImmediately apply an API-level and network
 * gate, then share one lazily created instance whose synchronized versionCheckImpl starts a
 * VersionCheckRunnable on the thread pool and records when it ran. showUpdateDialog and
 * showGrayUpdateDialog choose between a full package and an incremental patch and show a prompt
 * whose positive button calls showDownloadDialog. That method downloads into the external files
 * directory, patches when needed, and hands the resulting file to Jumper.openDownloadFile.
 */
package com.mivaro.snmessenger.autoupdate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.ClientVersionCheckEntity;
import com.mivaro.imengine.entity.http.VersionEntity;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.VersionCheckRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.tools.PatchClient;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.DownloadDialogFragment;
import com.mivaro.snmessenger.widget.UpdateDialogFragment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AppVersionManager {

    private static final String TAG = AppVersionManager.class.getSimpleName();

    /**
     * Minimum gap between throttled checks: 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private static final int AUTO_VERSION_CHECK_INTERVAL = 10 * 60 * 1000;
    /**
     * Fixed file name for the full package; patched output is also read from this name, so a full
     * download and a patch result end up in the same place.
     */
    private static final String DOUYA_APK_NAME = "suningIM-last.apk";
    private static final String DOUYA_PATCH_APK_NAME = "im.patch";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AppVersionManager sInstance;
    /**
     * Last started check; versionCheckImpl starts another one only when this is null or no longer
     * reports isExisting.
     */
    private VersionCheckRunnable mRunnable;

    private AppVersionManager() {
    }

    private static String getApkSavePath() {
        return FileUtil.getExternalFilesDir(SnApp.getAppContext()).getAbsolutePath();
    }

    /**
     * Returns null when the package manager cannot find this app's own package; versionCheckImpl
     * then skips the check entirely.
     */
    private static PackageInfo getAppPackageInfo(Context context) {
        PackageInfo pkg = null;
        try {
            pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(TAG, e);
        }
        return pkg;
    }

    private static File getFile(String fileName) {
        return new File(FileUtil.getExternalFilesDir(SnApp.getAppContext()), fileName);
    }

    /**
     * Double-checked lazy singleton: the unsynchronized null test avoids locking after creation,
     * and the second test inside the lock stops two threads from each creating an instance.
     */
    private static AppVersionManager getInstance() {
        if (sInstance == null) {
            synchronized (AppVersionManager.class) {
                if (sInstance == null) {
                    sInstance = new AppVersionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Shows a non-cancelable progress dialog and downloads either the patch or the full package;
     * hasPatchFile picks the target name and whether patching follows, and isMandatoryUpdate makes
     * the negative button exit the app.
     */
    private static void showDownloadDialog(final Activity activity, String downloadUrl, final boolean hasPatchFile, final boolean isMandatoryUpdate) {
        // A finishing activity cannot host the dialog fragment, so nothing is downloaded.
        if (activity.isFinishing()) {
            return;
        }

        final DownloadDialogFragment downloadDialog = DownloadDialogFragment.getInstance(activity);
        downloadDialog.setTitle(R.string.version_downloading).setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMandatoryUpdate) {
                    SnApp.getApplication().exit();
                }
            }
        });
        // Back press cannot close the dialog; only its buttons or the success path dismiss it.
        downloadDialog.setCancelable(false);
        downloadDialog.show(activity.getFragmentManager(), null);

        String destDir = getApkSavePath();
        File destDirFile = new File(destDir);
        // mkdir creates only the last directory level, so this relies on the parent already
        // existing.
        if (!destDirFile.exists()) {
            destDirFile.mkdir();
        }
        DownloadKey downloadKey = DownloadKey.generateByUrl(downloadUrl);
        final String fileName = hasPatchFile ? DOUYA_PATCH_APK_NAME : DOUYA_APK_NAME;
        // 删除旧文件
        getFile(DOUYA_APK_NAME).delete();
        getFile(DOUYA_PATCH_APK_NAME).delete();
        DownloadManager.start(downloadKey, fileName, downloadUrl, destDir, false, null, null, new HttpDownloadTask.DownloadCallBack() {
            @Override
            public void onStart() {
                LogX.d(TAG, "Start download apk.");
            }

            @Override
            public void onFailure(int error) {
                // On failure the dialog stays open with an error title; only the toast reports it.
                downloadDialog.setTitle(R.string.occurred_error);
                Toast.makeText(SnApp.getAppContext(), R.string.version_download_fail, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoading(long count, long current) {
                // Computed in double so current * 100 is not truncated early; for example current
                // 512 of count 1024 gives 51200 / 1024 = 50.
                int progress = (int) ((double) current * 100 / count);
                downloadDialog.setProgress(progress);
                // With a patch, reaching 100 means patching comes next, so the bar is hidden and
                // the title changes ahead of onSuccess.
                if (progress >= 100 && hasPatchFile) {
                    downloadDialog.setTitle(R.string.version_update_patching);
                    downloadDialog.setProgressBarVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(File file) {
                LogX.d(TAG, "DownloadResponse apk file success.");
                if (hasPatchFile) {
                    try {
                        downloadDialog.setTitle(R.string.version_update_patching);
                        downloadDialog.setProgressBarVisibility(View.GONE);
                        String oldFilePath = getFile(DOUYA_APK_NAME).getAbsolutePath();
                        PatchClient.applyPatchToOwn(SnApp.getAppContext(), oldFilePath, file.getAbsolutePath());
                        // After patching, the file to open is the full-package name rather than
                        // the downloaded patch.
                        file = getFile(DOUYA_APK_NAME);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, R.string.version_update_patching_fail, Toast.LENGTH_SHORT).show();
                        // A failed patch opens nothing; the finally block still dismisses the
                        // dialog before this return takes effect.
                        return;
                    } finally {
                        if (!activity.isFinishing()) {
                            downloadDialog.dismiss();
                        }
                    }
                } else {
                    if (!activity.isFinishing()) {
                        downloadDialog.dismiss();
                    }
                }

                // Guards against patching or download producing no file; then nothing is opened.
                if (!file.exists()) {
                    return;
                }

                Jumper.openDownloadFile(activity, file.getPath());
            }
        }, null);
    }

    /**
     * Prompts for a gray version with an ignore button and a download button; returns false,
     * showing nothing, when the entity is null or the activity is finishing.
     */
    public static boolean showGrayUpdateDialog(final Activity activity, final VersionEntity entity) {
        if (entity == null || activity.isFinishing()) {
            return false;
        }
        String changelog = entity.getChangeLog();
        // Patch key built from the installed version code and the target version number, for
        // example code 120 and "3.1.0" give "120-3.1.0.apk".
        String currentApkName = String.format("%d-%s.apk", VersionUtils.getCurrentVersionCode(), entity.getVersionNo());
        HashMap<String, Long> increInfo = entity.getIncreInfo();
        int primaryDrawable = R.drawable.update_dialog_bg_douya_beta;
        int titleId = R.string.new_gray_version_found;
        String url;
        String hintText;
        boolean hasPatch;
        // A patch is used only on OFFICIAL builds whose increInfo lists a patch for exactly this
        // installed version; otherwise the full package URL and size are used.
        if (BuildProperties.VERSION_TYPE == BuildProperties.VersionType.OFFICIAL && increInfo != null && increInfo.containsKey(currentApkName)) {
            Long size = increInfo.get(currentApkName);
            String entitUrl = entity.getUrl();
            // Replaces the last path segment of the package URL with the patch name, so
            // "a/b/app.apk" becomes "a/b/120-3.1.0.apk"; with no slash, lastIndexOf gives -1 and
            // the result is just the patch name.
            url = entitUrl.substring(0, entitUrl.lastIndexOf('/') + 1) + currentApkName;
            hintText = activity.getString(R.string.version_update_size, CommonUtils.formatFileSize(size));
            hasPatch = true;
        } else {
            url = entity.getUrl();
            hintText = activity.getString(R.string.version_update_size, CommonUtils.formatFileSize(entity.getVersionSize()));
            hasPatch = false;
        }

        UpdateDialogFragment dialog = new UpdateDialogFragment.ThreeButtonsBuilder(activity)
                .setTitle(titleId)
                .setSubtitle(VersionUtils.appendOutVersion(entity.getOutVersion()))
                .setMessage(changelog)
                .setBackground(primaryDrawable)
                .setNegativeButton(R.string.ignore, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignoring stores the skipped version number and clears the need-update
                        // flag, then posts RefreshSettingRedMark so the settings badge can
                        // refresh.
                        SharedPreferences preferences = SharedPreferencesManager.getAppSharedPreferences(ProtocolEngine.getContext());
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("gray_version_code", entity.getVersionNo());
                        editor.putBoolean("gray_version_check_need_update", false);
                        editor.apply();
                        EventBus.getDefault().post(new UiEvents.RefreshSettingRedMark());
                    }
                })
                .setPositiveButton(hintText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDownloadDialog(activity, url, hasPatch, false);
                    }
                })
                .create();
        dialog.show(activity.getFragmentManager(), null);
        return true;
    }

    /**
     * Prompts for the official version in the check result; returns false without showing anything
     * when the result, its official entity, or the activity state rules it out.
     */
    public static boolean showUpdateDialog(final Activity activity, ClientVersionCheckEntity clientVersionEntity) {
        if (clientVersionEntity == null || activity.isFinishing()) {
            return false;
        }
        final VersionEntity entity = clientVersionEntity.getOfficialVersionEntity();
        if (entity == null) {
            return false;
        }
        // Only the exact string "Y" marks a mandatory update; null or any other value means
        // optional.
        final boolean isMandatoryUpdate = TextUtils.equals("Y", clientVersionEntity.getIsUpdate());
        String changelog = entity.getChangeLog();
        String currentApkName = String.format("%d-%s.apk", VersionUtils.getCurrentVersionCode(), entity.getVersionNo());
        HashMap<String, Long> increInfo = entity.getIncreInfo();
        int primaryDrawable;
        String hintText;
        String url;
        boolean hasPatch;
        if (BuildProperties.VERSION_TYPE == BuildProperties.VersionType.OFFICIAL && increInfo != null && increInfo.containsKey(currentApkName)) {
            Long size = increInfo.get(currentApkName);
            String entitUrl = entity.getUrl();
            url = entitUrl.substring(0, entitUrl.lastIndexOf('/') + 1) + currentApkName;
            hintText = activity.getString(R.string.version_update_size, CommonUtils.formatFileSize(size));
            hasPatch = true;
        } else {
            url = entity.getUrl();
            hintText = activity.getString(R.string.version_update_size, CommonUtils.formatFileSize(entity.getVersionSize()));
            hasPatch = false;
        }

        UpdateDialogFragment dialog;
        // Type 2 selects the beta title and background; every other type uses the normal ones.
        int titleId = clientVersionEntity.getType() == 2 ? R.string.new_beta_version_found : R.string.new_version_found;
        primaryDrawable = clientVersionEntity.getType() == 2 ? R.drawable.update_dialog_bg_douya_beta : R.drawable.update_dialog_bg_douya;
        // Mandatory updates get a single download button and a non-cancelable dialog, so the user
        // cannot skip the update from this prompt.
        if (isMandatoryUpdate) {
            dialog = new UpdateDialogFragment.SingleButtonBuilder(activity)
                    .setTitle(titleId)
                    .setSubtitle(VersionUtils.appendOutVersion(entity.getOutVersion()))
                    .setMessage(changelog)
                    .setBackground(primaryDrawable)
                    .setPositiveButton(hintText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDownloadDialog(activity, url, hasPatch, isMandatoryUpdate);
                        }
                    })
                    .create();
            dialog.setCancelable(false);
        } else {
            dialog = new UpdateDialogFragment.ThreeButtonsBuilder(activity)
                    .setTitle(titleId)
                    .setSubtitle(VersionUtils.appendOutVersion(entity.getOutVersion()))
                    .setMessage(changelog)
                    .setBackground(primaryDrawable)
                    .setNegativeButton(R.string.do_it_later, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Postponing only shows a toast; nothing is stored, so a later check
                            // can prompt again.
                            Toast.makeText(activity, R.string.version_dismiss_prompt, Toast.LENGTH_LONG).show();
                        }
                    })
                    .setPositiveButton(hintText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDownloadDialog(activity, url, hasPatch, isMandatoryUpdate);
                        }
                    })
                    .create();
        }
        dialog.show(activity.getFragmentManager(), null);
        return true;
    }

    /**
     * Throttled check for automatic use: skipped below API level 19, within ten minutes of the
     * last recorded check, or without a data connection.
     */
    public static void versionCheck() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        SharedPreferences preferences = SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext());
        final long lastVersionCheckAt = preferences.getLong("version_check_time", 0);
        // A stored time of 0 means no check has been recorded, so the first call always proceeds;
        // for example a check at T blocks calls until T + 600000.
        if (lastVersionCheckAt > 0 && System.currentTimeMillis() - lastVersionCheckAt < AUTO_VERSION_CHECK_INTERVAL) {
            return;
        }

        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            return;
        }

        getInstance().versionCheckImpl();
    }

    /**
     * Unthrottled check for explicit requests; it ignores the last check time but keeps the API
     * level and network gates.
     */
    public static void versionCheckImmediately() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            // Offline, listeners receive VersionCheckEvent(4, null) instead of the check running.
            EventManager.postEvent(new UiEvents.VersionCheckEvent(4, null));
            return;
        }

        getInstance().versionCheckImpl();
    }

    /**
     * Synchronized so two callers cannot both see no active runnable and start duplicate checks.
     */
    private synchronized void versionCheckImpl() {
        PackageInfo packageInfo = getAppPackageInfo(SnApp.getAppContext());
        if (packageInfo == null) {
            return;
        }

        if (mRunnable == null || !mRunnable.isExisting()) {
            mRunnable = new VersionCheckRunnable(packageInfo.versionCode);
            ThreadPoolManager.execute(mRunnable);
            SharedPreferences preferences = SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext());
            // The timestamp is written only when a check actually starts, so a skipped call does
            // not extend the throttle window.
            preferences.edit().putLong("version_check_time", System.currentTimeMillis()).apply();
        }
    }

}
