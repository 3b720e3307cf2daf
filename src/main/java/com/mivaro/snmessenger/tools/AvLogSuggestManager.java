/*
 * Zips a log folder, uploads the archive, registers it as a crash log and then submits a
 * suggestion that refers to it, reporting the outcome through an optional listener. Requests enter
 * through the static submitLog methods, which hand a CompressAndUploadLogRunnable to the lazily
 * created singleton. That runnable runs on one shared HandlerThread, so compressions run one at a
 * time in submission order. Upload results chain into a thread-pool task for the two HTTP calls,
 * and every listener call is posted to the main looper.
 */
package com.mivaro.snmessenger.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.AddCrashLogEntity;
import com.mivaro.imengine.entity.http.AddSuggestEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.AvLogInfo;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;

/**
 * 在工作线程，压缩日志并上传日志和意见
 */
public class AvLogSuggestManager {
    private static final String TAG = "AvLogSuggestManager";
    /**
     * Started once when the class is initialised, so the constructor can bind a Handler to its
     * looper.
     */
    private final static HandlerThread sWorkerThread;

    private final Handler mWorker;
    private Handler mMainHandler;
    private static AvLogSuggestManager sInstance;

    private AvLogSuggestManager() {
        // getLooper waits until the thread started in the static block has its looper ready.
        mWorker = new Handler(sWorkerThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    static {
        String name = AvLogSuggestManager.class.getSimpleName();
        sWorkerThread = new HandlerThread(name);
        sWorkerThread.start();
    }

    private static AvLogSuggestManager getInstance() {
        // The class lock makes the lazy creation happen once even when several threads submit at
        // the same moment.
        synchronized (AvLogSuggestManager.class) {
            if (sInstance == null) {
                sInstance = new AvLogSuggestManager();
            }
            return sInstance;
        }
    }

    private void runOnWorkerThread(Runnable runnable) {
        // Comparing with the worker's thread id runs the task inline when already on the worker,
        // instead of posting it behind work already queued there.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            mWorker.post(runnable);
        }
    }

    /**
     * 此方法需要在工作线程调用，如果是在主线程调用会在工作线程执行。
     */
    public static void submitLog(AvLogInfo logInfo) {
        AvLogSuggestManager.submitLog(logInfo, null);
    }

    private void submitLogImpl(AvLogInfo logInfo,
                               final AvLogInfo.SubmitLogInfoListener listener) {
        this.runOnWorkerThread(this.new CompressAndUploadLogRunnable(logInfo, listener));
    }

    /**
     * 此方法需要在工作线程调用，如果是在主线程调用会在工作线程执。回调listener在主线程。
     */
    public static void submitLog(AvLogInfo logInfo,
                                 final AvLogInfo.SubmitLogInfoListener listener) {
        AvLogSuggestManager.getInstance().submitLogImpl(logInfo, listener);
    }

    public class CompressAndUploadLogRunnable implements Runnable {
        private int mFunction;
        private int mLogType;
        private String mPath;
        private String mZipPath;

        private String mCurrentTime;

        private String mExtensionInfo;

        private int mEvaluate;
        private String mContent;

        private AvLogInfo.SubmitLogInfoListener mListener;

        /**
         * Reads every value out of info here, so the runnable uses these copies rather than info
         * when it runs later on the worker thread.
         */
        public CompressAndUploadLogRunnable(AvLogInfo info,
                                            AvLogInfo.SubmitLogInfoListener listener) {
            mListener = listener;
            mFunction = info.getFunction();
            mLogType = info.getLogType();
            mPath = info.getPath();
            mZipPath = info.getZipPath();

            mCurrentTime = info.getCurrentTime();
            mExtensionInfo = info.getExtensionInfo();
            mEvaluate = info.getEvaluate();
            mContent = info.getContent();
        }

        @Override
        public void run() {
            // 执行压缩,把需要压缩的日志放入zip
            boolean isZipSuccess = FileUtil.compressToZipFolder(mPath, mZipPath);
            // A failed zip stops here with no upload; only onFail is posted.
            if (!isZipSuccess) {
                LogX.w(TAG, "compressToZipFolder return false ");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CompressAndUploadLogRunnable.this.mListener != null) {
                            CompressAndUploadLogRunnable.this.mListener.onFail();
                        }
                    }
                });

                return;
            }

            // The upload below is filed under the literal category "permanent" with the logged-in
            // uid, and its callback decides the rest.
            LogX.i(TAG, "startWithoutEvent mZipPath = " + mZipPath);
            // Every listener callback in this callback is posted to mMainHandler, like the other
            // paths.
            UploadManager.startWithoutEvent(mZipPath, "permanent", LoginAccountManager.getAccount()
                    .getUid(), null, new BaseHttpTask.UploadCallBack() {
                @Override
                public void onFailure(String errMsg) {
                    // The local zip is deleted on both upload outcomes once the upload has
                    // finished with it.
                    FileUtil.deleteFile(mZipPath);
                    LogX.w(TAG,
                            "startWithoutEvent onFailure() --- " + errMsg);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onFail();
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final String achievedId, Object event) {
                    // Size and name are read before the zip is deleted, since File.length reports
                    // 0 for a file that no longer exists.
                    File f = new File(mZipPath);
                    final String fileSize = CommonUtils.formatFileSize(f.length());
                    final String fileName = f.getName();
                    FileUtil.deleteFile(mZipPath);

                    final String myJid = LoginAccountManager.getAccount().getUid();
                    SmallStaffBean smallStaffBean = SmallStaffCache.get(myJid);
                    // Falls back to the raw uid as the nick when the user has no cached entry.
                    final String nick = (smallStaffBean == null ? myJid
                            : smallStaffBean.getName());
                    // Both HTTP calls run on the thread pool in sequence, because the suggestion
                    // needs the log id that the first call returns.
                    ThreadPoolManager.execute(new BusinessRunnable() {
                        @Override
                        public void run() {
                            AddCrashLogEntity crashEntity = HttpExecutorManager
                                    .addCrashLog(
                                            achievedId,
                                            String.valueOf(mLogType),
                                            fileName,
                                            VersionUtils
                                                    .getCurrentVersionName(),
                                            nick, fileSize, myJid,
                                            mCurrentTime);
                            // logId stays empty when the crash-log call gives no entity or a
                            // non-zero code. The suggestion is still sent with that empty id, so
                            // success below depends only on the suggestion call.
                            String logId = "";
                            if (crashEntity != null && crashEntity.getCode() == 0) {
                                logId = crashEntity.getLogId();
                            }

                            final AddSuggestEntity suggestEntity = HttpExecutorManager
                                    .addSuggest(
                                            String.valueOf(mFunction),
                                            mExtensionInfo,
                                            String.valueOf(mEvaluate), logId,
                                            mContent, "");
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is checked on the main thread just before use;
                                    // with none set, both HTTP calls still run and their result is
                                    // dropped.
                                    if (mListener == null) {
                                        return;
                                    }

                                    if (suggestEntity == null
                                            || suggestEntity.getCode() != 0) {
                                        mListener.onFail();
                                    } else {
                                        mListener.onSuccess();
                                    }
                                }
                            });
                        }
                    });

                }
            });
        }

    }

}
