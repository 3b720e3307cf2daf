/*
 * Runs shared-file downloads, one background thread per download id, and reports their progress
 * through app-wide broadcasts. startShareDownload, stopShareDownload and completeShareDownload
 * keep a static map from download id to its running thread, and getProcess reads a thread's
 * percent from that map, returning -1 for unknown ids. These methods, like getInstance, are
 * synchronized on the class, and the singleton instance only gives them access to the private map
 * helpers. Each DownloadGroupFileThread fetches through DownloadFile, then moves the result into
 * the downloads folder and records it through FileDownloadUtils.
 */
package com.mivaro.snmessenger.meeting;

import android.content.Intent;
import android.os.Handler;

import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.FileDownloadUtils;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.http.DownloadFile;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FileDownloadTool {

    /**
     * Holds only downloads in flight: an entry is added on start and removed on stop, on success,
     * or on a failure that was not a stop.
     */
    private static HashMap<String, DownloadInterface> mDownloadThreadMap = new HashMap<String, DownloadInterface>();

    private HashMap<String, DownloadInterface> getDownloadThreadMap() {
        return FileDownloadTool.mDownloadThreadMap;
    }

    private void setDownloadThreadMap(String fDownloadId, DownloadGroupFileThread downloadThread) {
        FileDownloadTool.mDownloadThreadMap.put(fDownloadId, downloadThread);
    }

    private void removeDownloadThreadMap(String fDownloadId) {
        FileDownloadTool.mDownloadThreadMap.remove(fDownloadId);
    }

    /**
     * -1 means there is no entry, so the id is unknown, finished or stopped; the same -1 is the
     * percent sent in stop broadcasts.
     */
    public static synchronized int getProcess(String id) {
        if (mDownloadThreadMap.containsKey(id)) {
            return mDownloadThreadMap.get(id).getProgress();
        }
        return -1;
    }

    interface DownloadInterface {
        void stopDownload();

        int getProgress();
    }

    /**
     * Given to each new thread when it starts; set it before startShareDownload, because a thread
     * keeps the handler it received.
     */
    private static Handler mHandler;

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    public static synchronized void startShareDownload(ShareFileInfo file, String jid, int position, String downloadId,
            String sessionid, long sequence) {

        // Each call replaces mDownloadGroupFileThread, so it refers only to the latest thread,
        // while the map keeps every running one; a repeated downloadId overwrites the map entry,
        // leaving the earlier thread out of reach of stopShareDownload.
        mDownloadGroupFileThread = new DownloadGroupFileThread(file, jid, downloadId, sessionid, sequence);
        // Handler and map entry are set before start(), so the thread and getProcess see them from
        // the first progress callback on.
        mDownloadGroupFileThread.setHandler(mHandler);
        getInstance().setDownloadThreadMap(downloadId, mDownloadGroupFileThread);
        mDownloadGroupFileThread.start();
    }

    public static synchronized void stopShareDownload(String fileDownloadID) {

        // Only the thread's flag is set here; the thread notices it at its next progress callback
        // or once DownloadFile returns, but the entry is removed at once, so getProcess reports -1
        // straight away.
        if (getInstance().getDownloadThreadMap().containsKey(fileDownloadID)) {

            getInstance().getDownloadThreadMap().get(fileDownloadID).stopDownload();
            getInstance().removeDownloadThreadMap(fileDownloadID);
        }
    }

    /**
     * Called by the thread itself when it ends without a stop; containsKey makes it a no-op for an
     * id already removed.
     */
    public static synchronized void completeShareDownload(String fileDownloadID) {

        if (getInstance().getDownloadThreadMap().containsKey(fileDownloadID)) {

            getInstance().removeDownloadThreadMap(fileDownloadID);
        }
    }

    private static FileDownloadTool sInstance;

    private static DownloadGroupFileThread mDownloadGroupFileThread;

    public static synchronized FileDownloadTool getInstance() {
        if (sInstance == null)
            sInstance = new FileDownloadTool();
        return sInstance;
    }

    public static class DownloadGroupFileThread extends Thread implements DownloadInterface {

        private static final String TAG = "DownloadGroupFileThread";

        private final ShareFileInfo mFile;
        private final String mRoomJid;

        private final String mDownloadId;
        private final String mSessionId;

        /**
         * volatile because stopDownload writes it from the caller's thread while run reads it on
         * the download thread.
         */
        private volatile boolean mStop = false;
        /**
         * Last percent broadcast, starting at 0, so a first computed percent of 0 sends no update.
         */
        private int mProgress = 0;

        /**
         * One Intent reused for every broadcast of this thread; each send sets the action and
         * overwrites the same two extras.
         */
        final Intent broadcastIntent = new Intent();
        public static final int BROADCAST_DOWNLOAD_STOP_PERCENT = -1;

        private Handler mHandler;
        private long mSequence;

        public DownloadGroupFileThread(ShareFileInfo file, String mRjid, String downloadId, String sessionid,
                long sequence) {
            this.mFile = file;
            this.mRoomJid = mRjid;

            this.mDownloadId = downloadId;
            this.mSessionId = sessionid;
            this.mSequence = sequence;

        }

        public void setHandler(Handler handler) {

            this.mHandler = handler;
        }

        @Override
        public void run() {
            // Background priority keeps the download from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            File downloadFile = null;

            String fDownloadID = mFile.getFileDownloadID();

            String fDownloadName = mFile.getName();

            // onProcessing returns false once mStop is set, after sending the stop broadcast, and
            // true otherwise.
            ProcessingCallback pb = new ProcessingCallback(mFile.getSize(), null, mFile, mDownloadId, null, null, null) {

                @Override
                public boolean onProcessing(long count, long currentSize, Object obj2, Object obj3, Object obj4,
                        Object obj5, Object obj6, Object obj7) {

                    if (mStop) {
                        /* 下载停止时调用 */
                        broadcastIntent.setAction("com.mivaro.snmessenger.intent.action.FILE_DOWNLOADING_PROCESS_STOP");
                        broadcastIntent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_PERCENT",
                                BROADCAST_DOWNLOAD_STOP_PERCENT);
                        broadcastIntent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_ID", mDownloadId);
                        SnApp.getAppContext().sendBroadcast(broadcastIntent);
                        return false;
                    }

                    // When the byte count passes the reported size, the total becomes twice the
                    // count, so progress shows 50. Example: count 300, size 200 gives a total of
                    // 600, and 300 * 100 / 600 = 50.
                    if (count > currentSize) {
                        currentSize = count + count;
                    }

                    // The total is at least 100, so currentSize is never 0 and cannot divide
                    // by zero. Example: size 1000, count 250 gives 250 * 100 / 1000 = 25.
                    if (currentSize < 100) {
                        currentSize = 100;
                    }
                    long percent = count * 100 / currentSize;

                    // Broadcasts only when the whole-number percent differs from the last one
                    // sent.
                    if (percent != mProgress) {
                        mProgress = (int) percent;
                        broadcastIntent.setAction("com.mivaro.snmessenger.intent.action.FILE_DOWNLOADING_PROCESS_UPDATE");
                        broadcastIntent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_PERCENT", mProgress);
                        broadcastIntent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_ID", mDownloadId);
                        SnApp.getAppContext().sendBroadcast(broadcastIntent);
                    }
                    return true;
                }
            };

            // Any exception from DownloadFile is logged and leaves downloadFile null, which leads
            // to the failure branch below.
            try {
                DownloadFile downloadParse = new DownloadFile(fDownloadID, fDownloadID, fDownloadName,
                        "temporary", mSessionId, mSequence, pb);
                downloadParse.setHandler(mHandler);
                downloadFile = downloadParse.getFile();
            } catch (Exception e) {
                LogX.e(TAG, e);
            }

            // A file that arrives after stopDownload goes to the failure branch: it is not moved
            // or recorded.
            if (downloadFile != null && !mStop) {

                mFile.setPath(downloadFile.getPath());
                broadcastIntent.setAction("com.mivaro.snmessenger.intent.action.FILE_DOWNLOADING_PROCESS_COMPLETE");
                broadcastIntent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_PERCENT", 100);
                broadcastIntent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_ID", mDownloadId);
                SnApp.getAppContext().sendBroadcast(broadcastIntent);
                // Removed from the map before the move, so getProcess already returns -1 while the
                // file is being moved and recorded.
                FileDownloadTool.completeShareDownload(mDownloadId);
                String fromfilepath = mFile.getPath();
                String rootPath = FileUtil.getDownloadsPath();

                StringBuffer tofilepath = new StringBuffer();

                tofilepath.append(rootPath);

                File tofiledir = new File(tofilepath.toString());
                // mkdir creates only the final directory, not any missing parents.
                if (!tofiledir.exists()) {
                    tofiledir.mkdir();
                }

                tofilepath.append("/" + mFile.getName());
                // The move is tried only when the target, built from the file's own name, resolves
                // inside the downloads folder; otherwise renamehave stays false and the file keeps
                // its first path with no event or record.
                boolean renamehave = isInsideDir(tofiledir, new File(tofilepath.toString()))
                        && FileUtil.renameFile(fromfilepath, tofilepath.toString());
                if (renamehave == true) {
                    EventManager.postEvent(new LogicEvents.FileDownloadedEvent(mDownloadId, tofilepath.toString(), mSessionId));
                    // Deletes anything still left at the old path after the move.
                    File newfile = new File(fromfilepath);
                    if (newfile.exists() && newfile.isFile()) {
                        newfile.delete();
                    }
                    mFile.setPath(tofilepath.toString());
                    FileDownloadBean fileDownloadBean = new FileDownloadBean();
                    fileDownloadBean.setFileId(mDownloadId);
                    fileDownloadBean.setFileName(mFile.getName());
                    fileDownloadBean.setFileSize(mFile.getSize());
                    fileDownloadBean.setLocalPath(mFile.getPath());
                    FileDownloadUtils.addOrUpdateFileDownloadBean(fileDownloadBean);
                }
            } else {
                LogX.w(TAG, TAG + ": run() ---- File I/O Error, imageFile is null");
                /* 出现错误时调用 */
                broadcastIntent.setAction("com.mivaro.snmessenger.intent.action.FILE_DOWNLOADING_PROCESS_STOP");
                broadcastIntent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_PERCENT",
                        BROADCAST_DOWNLOAD_STOP_PERCENT);
                broadcastIntent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_ID", mDownloadId);
                SnApp.getAppContext().sendBroadcast(broadcastIntent);
                // After a stop, stopShareDownload has already removed the entry, so this removes
                // it only for a failed download.
                if (!mStop) {
                    FileDownloadTool.completeShareDownload(mDownloadId);
                }
            }
        }

        /**
         * Compares canonical paths, so ".." segments and symbolic links are resolved first, and
         * the file must lie strictly below the directory. Example: dir /d with name ../x resolves
         * to /x, which lacks the prefix /d/, so false; a name resolving to /d itself fails the
         * length check; an IOException also gives false.
         */
        private static boolean isInsideDir(File dir, File file) {
            try {
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
                return filePath.startsWith(prefix) && filePath.length() > prefix.length();
            } catch (IOException e) {
                LogX.e(TAG, e);
                return false;
            }
        }

        @Override
        public int getProgress() {
            return mProgress;
        }

        @Override
        public void stopDownload() {
            mStop = true;
        }
    }
}
