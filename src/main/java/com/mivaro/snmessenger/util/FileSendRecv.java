/*
 * Runs file transfers for chat messages on background threads: uploads of a message's local files,
 * downloads of its attachment or a thumbnail, and batch uploads of group share files. Uploads are
 * queued in a static map keyed by message id plus session id, and startNextThread starts the
 * oldest waiting entries until five are running. Each finished or stopped upload removes its entry
 * and calls startNextThread again to fill the freed slot. Attachment downloads are tracked in
 * SessionTools.sDownLoadThreadMap by file id, and a new request for the same file flags the
 * earlier thread to stop. Message transfers store their result through MessageUtils or
 * FileDownloadUtils before telling the caller's ProcessingCallback, with the three extra objects
 * passed back unchanged.
 */
package com.mivaro.snmessenger.util;

import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.entity.tcp.ext.AudioMessageJex;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.FileReceiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.FileDownloadUtils;
import com.mivaro.logic.db.manager.utils.MessageUtils;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.http.DownloadFile;
import com.mivaro.snmessenger.http.UploadFile;
import com.mivaro.snmessenger.meeting.ShareFileInfo;
import com.mivaro.snmessenger.session.PhotoContainer;
import com.mivaro.snmessenger.session.SessionTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class FileSendRecv {

    /**
     * Log tag shared by every thread class in this file.
     */
    private static final String TAG = "ImageSendRecv";

    /**
     * Holds both waiting and running uploads until they finish or are stopped, so its size counts
     * both states. Every add, remove and scan also locks the map itself, so startNextThread sees a
     * consistent set while it counts and starts threads.
     */
    private static final ConcurrentHashMap<String, UploadThread> threadMapOfUpload = new ConcurrentHashMap<String, UploadThread>();

    /**
     * Returns true only when the upload was queued; on any failed precondition the callback gets
     * onComplete(false) at once and false is returned. A queued upload may not start yet if five
     * are already running.
     */
    public static boolean upload(MessageBx messageBx, Object extra1, Object extra2, Object extra3,
            ProcessingCallback callback) {
        boolean result = false;
        boolean bPreConditions = false;
        if (messageBx == null) {
            LogX.w(TAG, "upload() - Message is NULL");
        } else {
            String uploadPath = messageBx.getMessageBean().getLocalUploadPath();
            if (TextUtils.isEmpty(uploadPath)) {
                LogX.w(TAG, "upload() - Message is plain/text");
            } else if (messageBx.getMessageBean().getDirection() == 0) {
                LogX.w(TAG, "upload() - Message is a incomming type");
            } else {
                bPreConditions = true;
            }
        }
        if (!bPreConditions) {
            if (callback != null) {
                callback.onComplete(false, messageBx, extra1, extra2, extra3);
            }
        } else {
            synchronized (threadMapOfUpload) {
                // The current map size becomes the tie-breaker added to the creation timestamp, so
                // uploads queued within the same millisecond still sort in queue order.
                UploadThread uploadThread = new UploadThread(messageBx, extra1, extra2, extra3, callback, threadMapOfUpload.size());
                // A second upload for the same message and session replaces the map entry of the
                // first.
                threadMapOfUpload.put(messageBx.getMessageBean().getId() + messageBx.getSessionId(), uploadThread);
            }
            // Starts this upload right away if fewer than five are running, otherwise it waits
            // until a running one frees a slot.
            startNextThread();
            result = true;
        }
        return result;
    }

    /**
     * Cancels the upload for this message and any download of the same file id. A queued thread
     * that never started is not alive, so it gets no stop call and no callback; it is only dropped
     * from the map.
     */
    public static void stopThread(MessageBx messageBx) {

        String key = messageBx.getMessageBean().getId() + messageBx.getSessionId();
        UploadThread uploadThread;

        synchronized (threadMapOfUpload) {
            uploadThread = threadMapOfUpload.get(key);
        }
        if (uploadThread != null && uploadThread.isAlive()) {
            // Sets the stop flag and reports onComplete(false) at once; the running uploadFile
            // call is not interrupted and the thread exits at its next mStopped check.
            uploadThread.stopThread(false, messageBx);
        }

        synchronized (threadMapOfUpload) {
            // Removing the entry here frees the slot immediately, so the stopped thread's later
            // remove(key, this) finds nothing to remove.
            threadMapOfUpload.remove(key);
        }

        startNextThread();
        
        // Downloads are keyed by file id rather than message id, so the file id is parsed from the
        // message body to find them.
        String fileKey = MessageResolver.parseFileIdFromMessageBean(messageBx.getMessageBean());
        if (!TextUtils.isEmpty(fileKey)) {
            DownloadThread dThread = SessionTools.sDownLoadThreadMap.get(fileKey);
            if (dThread != null) {
                dThread.stopDownloadThread();
            }
        }
    }

    // 最多同时运行5个上传线程
    private static void startNextThread() {
        // Threads whose start() has run count as running even before run() begins; the rest are
        // waiting and are started oldest first until five are running.
        int countStartingThread = 0;
        int startSize = 0;
        Vector<UploadThread> aPendingThread = new Vector<UploadThread>();
        

        synchronized (threadMapOfUpload) {
            Set<Map.Entry<String, UploadThread>> entrySet = threadMapOfUpload.entrySet();
            for (Iterator<Map.Entry<String, UploadThread>> it = entrySet.iterator(); it.hasNext();) {
                Map.Entry<String, UploadThread> entry = it.next();
                UploadThread uploadThread = entry.getValue();
                if (uploadThread.isStarting()) {
                    countStartingThread++;
                } else {
                    aPendingThread.add(uploadThread);
                }
            }

            if (!aPendingThread.isEmpty()) {
                // 把等待中的线程按创建的时间（线程已创建）从小到大排序
                Collections.sort(aPendingThread, new ComparatorData());
            }

            // Example: 3 running and 4 waiting gives min(5 - 3, 4) = 2, so the two oldest waiting
            // threads start; with 5 running the result is 0 and nothing starts.
            startSize = Math.min(5 - countStartingThread, aPendingThread.size());
            for (int i = 0; i < startSize; i++) {
                UploadThread uploadThread = aPendingThread.get(i);
                // Thread.start() throws IllegalThreadStateException if called twice, so the flag
                // is checked again before starting.
                if (!uploadThread.isStarting()) {
                    uploadThread.start();
                }
            }
        }
    }

    /**
     * Orders upload threads by sort id ascending, which puts the earliest queued first.
     */
    private static class ComparatorData implements Comparator<UploadThread> {
        @Override
        public int compare(UploadThread object1, UploadThread object2) {
            long c0 = object1.getSortId();
            long c1 = object2.getSortId();
            // Compares explicitly instead of subtracting, since the difference of two longs cast
            // to int could change sign.
            return (c0 > c1) ? 1 : (c0 < c1) ? -1 : 0;
        }
    }

    /**
     * One upload job per message; it stays in the map from queueing until it finishes or is
     * stopped.
     */
    private static class UploadThread extends Thread {
        /**
         * Set inside the synchronized start(), so isStarting() becomes true as soon as the thread
         * has been handed to the system.
         */
        private boolean bStarting = false;
        /**
         * Written by stopThread from another thread and checked at the start of each attempt,
         * after each upload call and before the final database write.
         */
        private boolean mStopped = false;
        private MessageBx mMessageBx;
        private final Object extra1;
        private final Object extra2;
        private final Object extra3;
        private final ProcessingCallback callback;
        private UploadProcessingCallback progressCallback;
        private final long createTimestamp;

        public UploadThread(MessageBx messageBx, Object extra1, Object extra2, Object extra3, ProcessingCallback callback,
                int sortIndex) {
            mMessageBx = messageBx;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.callback = callback;
            // Built once and reused across all retry attempts, so progress keeps going to the same
            // callback.
            this.progressCallback = new UploadProcessingCallback((int) getFileSize(), callback, mMessageBx, null, extra1,
                    extra2, extra3);
            // Example: two uploads queued at elapsed time 1000 ms with map sizes 0 and 1 get sort
            // ids 1000 and 1001.
            createTimestamp = SystemClock.elapsedRealtime() + sortIndex;
        }

        /**
         * Reads the file size from the parsed message body; message types other than image, video,
         * audio and offline file give 0.
         */
        private long getFileSize() {
            long fileSize = 0;
            MessageJex jex = MessageResolver.parseMessageJexByType(mMessageBx.getMessageBean().getMsgType(), mMessageBx
                    .getMessageBean().getMsgBody());
            if (jex instanceof ImageMessageJex) {
                fileSize = ((ImageMessageJex) jex).getFileSize();
            } else if (jex instanceof VideoMessageJex) {
                fileSize = ((VideoMessageJex) jex).getFileSize();
            } else if (jex instanceof AudioMessageJex) {
                fileSize = ((AudioMessageJex) jex).getFileSize();
            } else if (jex instanceof OfflineFileMessageJex) {
                fileSize = ((OfflineFileMessageJex) jex).getFileSize();
            }
            return fileSize;
        }

        @Override
        public synchronized void start() {
            bStarting = true;
            super.start();
        }

        public synchronized boolean isStarting() {
            return bStarting;
        }

        public long getSortId() {
            return createTimestamp;
        }

        /**
         * Reports failure to the caller immediately rather than waiting for run() to end.
         */
        public void stopThread(boolean stopGoingOn, MessageBx messageBx) {
            mStopped = true;
            progressCallback.stopThread(messageBx);
            if (callback != null) {
                callback.onComplete(false, messageBx, extra1, extra2, extra3);
            }
        }

        @Override
        public void run() {
            // Lowers the thread priority so that transfers compete less with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            String paths = mMessageBx.getMessageBean().getLocalUploadPath();
            LogX.d(TAG, "run() ---- imageUri=" + paths);
            if (!TextUtils.isEmpty(paths)) {
                // Index 0 is the file to upload; for video messages index 1 is the local frame
                // image.
                ArrayList<String> pathList = CommonUtils.getStringArrayListByListString(paths);
                String imageRes = null;
                String image2res = null;
                int type = mMessageBx.getMessageBean().getMsgType();
                // Up to three attempts, with a wait between failed ones.
                for (int loop = 0; loop < 3; loop++) {
                    if (mStopped) {
                        return;
                    }
                    String fileType;
                    // 会话没有jid时上传为永久文件,否则为临时文件
                    if (TextUtils.isEmpty(ProtocolUtils.getJidBySessionId(mMessageBx.getSessionId()))) {
                        fileType = "permanent";
                    } else {
                        fileType = "temporary";
                    }
                    String myJid = XmppAccountManager.getAccount().getUid();
                    // Type 3 uploads a single file with progress reporting.
                    if (3 == type) {
                        imageRes = new UploadFile(pathList.get(0), fileType, myJid, null, progressCallback).uploadFile();
                    } else if (7 == type) {

                        // 上传视频截帧图片
                        VideoMessageJex jex = (VideoMessageJex) MessageResolver.parseMessageJexByType(mMessageBx.getMessageBean()
                                .getMsgType(), mMessageBx.getMessageBean().getMsgBody());
                        // A frame URL already in the body is reused, which happens on a retry
                        // because the body is rewritten with it further down.
                        String picUrl = jex.getPicUrl();
                        if (!TextUtils.isEmpty(picUrl)) {
                            image2res = picUrl;
                        }

                        // Video messages need at least two local paths.
                        String localPath = pathList.get(1);
                        if (TextUtils.isEmpty(image2res)) {
                            // The frame upload reports no progress; only the main video upload
                            // does.
                            image2res = new UploadFile(localPath, fileType, myJid, null, null).uploadFile();
                        }
                        // If the frame upload failed, the video itself is not uploaded and
                        // imageRes stays empty, which leads to a retry.
                        if (!TextUtils.isEmpty(image2res)) {
                            jex.setPicUrl(image2res);
                            mMessageBx.getMessageBean().setMsgBody(jex.toJsonBody());
                            // 上传视频 fileId
                            imageRes = new UploadFile(pathList.get(0), fileType, myJid, null, progressCallback).uploadFile();
                        }

                    } else {
                        // Every other message type uploads the first path with progress reporting.
                        imageRes = new UploadFile(pathList.get(0), fileType, myJid, null, progressCallback).uploadFile();
                    }
                    // Returns without touching the map, because stopThread has already removed
                    // this entry and reported the result.
                    if (mStopped) {
                        return;
                    }
                    // A failure on the third attempt (loop 2) skips the wait and leaves the loop
                    // with imageRes still empty.
                    if (TextUtils.isEmpty(imageRes) && loop != 2) {
                        // 上传失败了,等待一段时间后再上传一次
                        boolean failCauseNoNetworking = false;
                        if (!SnApp.getApplication().isLoginOK()) {
                            // 本次失败的原因是未登录,等待重新登录
                            failCauseNoNetworking = true;
                        }
                        // Waits up to 18 × 10 s = 180 s before the next attempt, but only until
                        // the app is logged in again when the failure happened while logged out.
                        for (int wait10s = 0; wait10s < 18; wait10s++) {
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                // An interrupt cuts the wait short and the next attempt begins at
                                // once.
                                break;
                            }
                            if (failCauseNoNetworking && SnApp.getApplication().isLoginOK()) {
                                // 已重新登录,缩短等待
                                break;
                            }
                        }
                    } else {
                        // Reached on success or after the final attempt.
                        break;
                    }
                }
                // A stop during the last attempt skips every database write and callback here.
                if (!mStopped) {
                    if (!TextUtils.isEmpty(imageRes)) {

                        ArrayList<String> fileIdList = new ArrayList<String>();
                        // 更新消息记录中的fileId
                        MessageJex MsgJex = MessageResolver.parseMessageJexByType(mMessageBx.getMessageBean().getMsgType(),
                                mMessageBx.getMessageBean().getMsgBody());
                        if (MsgJex instanceof ImageMessageJex) {
                            ImageMessageJex jex = (ImageMessageJex) MsgJex;
                            jex.setFileId(imageRes);
                            mMessageBx.getMessageBean().setMsgBody(jex.toJsonBody());
                            fileIdList.add(imageRes);
                        } else if (MsgJex instanceof VideoMessageJex) {
                            VideoMessageJex jex = (VideoMessageJex) MsgJex;
                            jex.setUrl(imageRes);
                            mMessageBx.getMessageBean().setMsgBody(jex.toJsonBody());
                            fileIdList.add(imageRes);
                            // A video message records both the video id and its frame URL as file
                            // ids.
                            fileIdList.add(jex.getPicUrl());
                        } else if (MsgJex instanceof AudioMessageJex) {
                            AudioMessageJex jex = (AudioMessageJex) MsgJex;
                            jex.setUrl(imageRes);
                            mMessageBx.getMessageBean().setMsgBody(jex.toJsonBody());
                            fileIdList.add(imageRes);
                        } else if (MsgJex instanceof OfflineFileMessageJex) {
                            OfflineFileMessageJex jex = (OfflineFileMessageJex) MsgJex;
                            jex.setUrl(imageRes);
                            mMessageBx.getMessageBean().setMsgBody(jex.toJsonBody());
                            fileIdList.add(imageRes);
                        }

                        // Duplicate ids are dropped before storing, for example when the frame URL
                        // equals the video id.
                        mMessageBx.getMessageBean().setFileIds(CommonUtils.getNoRepeatListString(fileIdList));
                        boolean bOK = MessageUtils.updateMessage(mMessageBx.getSessionId(), mMessageBx.getMessageBean());
                        // The success callback fires only if the message row was updated; a failed
                        // update leaves the caller without any callback.
                        if (bOK && callback != null) {
                            callback.onComplete(true, mMessageBx, extra1, extra2, extra3);
                        }
                    } else {
                        // A failed upload stores seq -2, the same value DownloadThread writes when
                        // a download fails.
                        mMessageBx.getMessageBean().setSeq(-2L);
                        boolean bOK = MessageUtils.updateMessage(mMessageBx.getSessionId(), mMessageBx.getMessageBean());
                        // Checked again because stopThread may have run during the database update
                        // and already reported failure.
                        if (mStopped) {
                            return;
                        }
                        if (bOK && callback != null) {
                            callback.onComplete(false, mMessageBx, extra1, extra2, extra3);
                        }
                    }

                    synchronized (threadMapOfUpload) {
                        // The two-argument remove deletes the entry only while it still maps to
                        // this thread, so a newer upload queued under the same key stays.
                        threadMapOfUpload.remove(mMessageBx.getMessageBean().getId() + mMessageBx.getSessionId(), this);
                    }
                    // Frees this slot for the oldest waiting upload.
                    startNextThread();
                }
            } else if (!mStopped) {
                if (callback != null) {
                    callback.onComplete(false, mMessageBx, extra1, extra2, extra3);
                }
                synchronized (threadMapOfUpload) {
                    threadMapOfUpload.remove(mMessageBx.getMessageBean().getId() + mMessageBx.getSessionId(), this);
                }
                startNextThread();
            }
        }
    }

    /**
     * Starts a download at once without a limit on parallel downloads; returns false and reports
     * failure when the message is null, has no file id, or no SD card is mounted.
     */
    public static boolean download(MessageBx messageBx, Object extra1, Object extra2,
            Object extra3, ProcessingCallback callback) {
        boolean result = false;
        boolean bPreConditions = false;

        if (messageBx == null) {
            LogX.w(TAG, "download() - Message is NULL");
        } else if (TextUtils.isEmpty(MessageResolver
                .parseFileIdFromMessageBean(messageBx.getMessageBean()))) {
            LogX.w(TAG, "download() - Message is plain/text");
        } else if (!FileUtil.isSDCARDMounted()) {
            LogX.w(TAG, "download() - SD card not exists. Abort");
        } else {
            bPreConditions = true;
        }

        if (!bPreConditions) {
            if (callback != null) {
                callback.onComplete(false, messageBx, extra1, extra2, extra3);
            }
        } else {
            DownloadThread download = new DownloadThread(messageBx, extra1, extra2, extra3,
                    callback);
            String key = MessageResolver.parseFileIdFromMessageBean(messageBx.getMessageBean());
            // The old thread only gets its stop flag set; it keeps running until its next progress
            // report sees the flag.
            DownloadThread oldThread = SessionTools.sDownLoadThreadMap.get(key);
            if (oldThread != null) {
                oldThread.stopDownloadThread();
            }
            // The new thread takes the key before it starts, so the old thread's identity checks
            // no longer remove it.
            SessionTools.sDownLoadThreadMap.put(key, download);
            download.start();
            result = true;
        }
        return result;
    }

    /**
     * Downloads one message attachment; public so other code can find it in
     * SessionTools.sDownLoadThreadMap, read its message or swap the completion callback.
     */
    public static class DownloadThread extends Thread {

        /**
         * Read only inside the progress callback, so a stop takes effect at the next progress
         * report from the download.
         */
        protected boolean mStop = false;
        protected MessageBx mMessageBx;
        protected final Object extra1;
        protected final Object extra2;
        protected final Object extra3;
        protected ProcessingCallback callback;

        public DownloadThread(MessageBx messageBx, Object extra1, Object extra2, Object extra3,
                ProcessingCallback callback) {
            mMessageBx = messageBx;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.callback = callback;
        }

        public void stopDownloadThread() {
            mStop = true;
        }

        public MessageBx getMessageData() {
            return mMessageBx;
        }

        public void setCallBack(ProcessingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            MessageJex jex = MessageResolver.parseMessageJexByType(mMessageBx.getMessageBean()
                    .getMsgType(), mMessageBx.getMessageBean().getMsgBody());
            long fileSize = 0L;
            String fileId = null;
            String fileName = null;

            // Message types not listed here leave fileId and fileName null and fileSize 0.
            if (jex instanceof VideoMessageJex) {
                fileId = ((VideoMessageJex) jex).getUrl();
                fileName = ((VideoMessageJex) jex).getFileName();
                fileSize = ((VideoMessageJex) jex).getFileSize();
            } else if (jex instanceof AudioMessageJex) {
                fileId = ((AudioMessageJex) jex).getUrl();
                fileName = ((AudioMessageJex) jex).getFileName();
                fileSize = ((AudioMessageJex) jex).getFileSize();
            } else if (jex instanceof ImageMessageJex) {
                fileId = ((ImageMessageJex) jex).getFileId();
                fileName = ((ImageMessageJex) jex).getFileName();
                fileSize = ((ImageMessageJex) jex).getFileSize();
            } else if (jex instanceof ShareFileMessageJex) {
                fileId = ((ShareFileMessageJex) jex).getUrl();
                fileName = ((ShareFileMessageJex) jex).getFileName();
                fileSize = ((ShareFileMessageJex) jex).getFileSize();
            } else if (jex instanceof OfflineFileMessageJex) {
                fileId = ((OfflineFileMessageJex) jex).getUrl();
                fileName = ((OfflineFileMessageJex) jex).getFileName();
                fileSize = ((OfflineFileMessageJex) jex).getFileSize();
            } else if (jex instanceof CloudFileMessageJex) {
                fileId = ((CloudFileMessageJex) jex).getFileId();
                fileName = ((CloudFileMessageJex) jex).getFileName();
                fileSize = ((CloudFileMessageJex) jex).getFileSize();
            }

            // Wraps the caller's callback to check the stop flag on every report and to pass
            // progress on only when the whole percent changes.
            ProcessingCallback progressCallback = new ProcessingCallback((int) fileSize, callback,
                    mMessageBx, null, extra1, extra2, extra3) {
                private int lastProgressValue = 0;

                @Override
                public boolean onProcessing(long current, long mtotal, Object extra1,
                        Object extra2, Object extra3, Object extra4, Object extra5, Object extra6) {
                    boolean result = true;
                    if (DownloadThread.this.mStop) {
                        // Returning false from the progress callback is the signal used here to
                        // end the transfer.
                        result = onStop((MessageBx) extra2);
                    } else {
                        // Guards against a wrong or missing total. Example: current 300 with total
                        // 200 becomes total 600; total 0 with current 30 becomes 60 and then 100.
                        if (current > mtotal) {
                            mtotal = current + current;
                        }
                        if (mtotal < 100) {
                            mtotal = 100;
                        }
                        // Whole percent. Example: current 50000 of 200000 gives 50000 / 2000 = 25;
                        // current 300 of the corrected 600 gives 300 / 6 = 50.
                        long p = (current / (mtotal / 100));
                        // The code treats extra1 as the downstream callback and extra2 as the
                        // message, and forwards extra4 to extra6 unchanged.
                        if (p != lastProgressValue && extra1 != null) {
                            lastProgressValue = (int) p;
                            ProcessingCallback callback = (ProcessingCallback) extra1;
                            result = callback.onProcessing(current, mtotal, (MessageBx) extra2, extra4,
                                    extra5, extra6, null, null);
                            // A downstream false also stops the download and releases the map
                            // entry.
                            if (!result) {
                                result = onStop((MessageBx) extra2);
                            }
                        }
                    }
                    return result;
                }

                // Removes the map entry only while it still belongs to this thread, then always
                // returns false.
                private boolean onStop(MessageBx messageBx) {
                    if (messageBx != null) {
                        String key = MessageResolver.parseFileIdFromMessageBean(messageBx
                                .getMessageBean());
                        if (SessionTools.sDownLoadThreadMap.get(key) == DownloadThread.this) {
                            SessionTools.sDownLoadThreadMap.remove(key);
                            LogX.d("mDownLoadThreadMap", "download stop remove"
                                    + SessionTools.sDownLoadThreadMap.size());
                        }
                    }
                    return false;
                }
            };
            // The file id is passed as both of the first two arguments of DownloadFile.
            String imageRes = fileId;
            String attachmentFileName = fileName;
            File imageFile = null;
            try {
                imageFile = new DownloadFile(imageRes, imageRes, attachmentFileName,
                        "temporary", mMessageBx.getSessionId(), mMessageBx
                                .getMessageBean().getSeq(), progressCallback).getFile();
                LogX.d(TAG, "get file = " + imageFile);
            } catch (MessageTools.FileRollBackException e) {
                LogX.e(TAG, e);
                // Only a positive seq is a server sequence worth recording.
                if (mMessageBx.getMessageBean().getSeq() > 0) {
                    LogicUtils.mergeRecallSeqToDb(mMessageBx.getSessionId(), mMessageBx
                            .getMessageBean().getSeq());
                }
                broadcastRollbackFileNotification(mMessageBx.getSessionId(), mMessageBx
                        .getMessageBean().getId());
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
            if (imageFile == null) {
                LogX.w(TAG, "File I/O Error, imageFile is null");
                // A positive server seq is kept; only a message without one is marked -2.
                if (mMessageBx.getMessageBean().getSeq() <= 0) {
                    mMessageBx.getMessageBean().setSeq(-2L);
                }
                boolean bOK = MessageUtils.updateMessage(mMessageBx.getSessionId(), mMessageBx
                        .getMessageBean());
                // As with uploads, the callback fires only when the database write succeeded.
                if (bOK && callback != null) {
                    callback.onComplete(false, mMessageBx, extra1, extra2, extra3);
                }
            } else {
                FileDownloadBean fileDownloadBean = new FileDownloadBean();

                // Records the length of the file actually saved rather than the size given in the
                // message body.
                fileSize = imageFile.length();
                fileDownloadBean.setFileId(fileId);
                fileDownloadBean.setFileName(fileName);
                fileDownloadBean.setFileSize(fileSize);
                fileDownloadBean.setLocalPath(imageFile.getPath());
                // Storing the file id with its local path lets later lookups find the downloaded
                // copy.
                boolean bOK = FileDownloadUtils.addOrUpdateFileDownloadBean(fileDownloadBean);
                if (bOK && callback != null) {
                    callback.onComplete(true, mMessageBx, extra1, extra2, extra3);
                }
                // 单聊中接收离线文件完成后,给对方发送一条接收文件的消息
                if (5 == mMessageBx.getMessageBean().getMsgType()
                        && mMessageBx.getMessageBean().getDirection() == 0
                        && !ProtocolUtils.isGroupChatSession(mMessageBx.getSessionId())) {
                    LogX.d(TAG, "receive offline file，send msg");
                    String myJid = XmppAccountManager.getAccount().getUid();
                    FileReceiveMessageJex msgJex = new FileReceiveMessageJex();
                    msgJex.setFileId(fileId);
                    msgJex.setFileName(fileName);
                    msgJex.setSize(fileSize);
                    MessageBean bean = new MessageBean();
                    // Id -1 and seq -1 mark a new local message; type 13 with direction 1 is an
                    // outgoing receipt carrying the received file's id, name and size.
                    bean.setId(-1);
                    bean.setSeq(-1);
                    bean.setSenderJid(myJid);
                    bean.setMsgBody(msgJex.toJsonBody());
                    bean.setMsgType(13);
                    bean.setDirection(1);
                    bean.setTimestamp(System.currentTimeMillis());
                    bean.setMessage(msgJex.getMessageDigest());
                    String sessionId = mMessageBx.getSessionId();
                    // Saves the receipt locally first, then sends it in the same session.
                    MessageUtils.addOrUpdateMessage(sessionId, bean);
                    MessageSender.send(sessionId, bean);
                }
            }
            // Runs on success and on failure, so a finished download always removes its own entry
            // from the map.
            String key = MessageResolver.parseFileIdFromMessageBean(mMessageBx.getMessageBean());
            // Identity check so that a replacement download started for the same file keeps its
            // entry.
            if (SessionTools.sDownLoadThreadMap.get(key) == this) {
                SessionTools.sDownLoadThreadMap.remove(key);
                LogX.d("mDownLoadThreadMap",
                        "download remove" + SessionTools.sDownLoadThreadMap.size());
            }
        }
    }

    /**
     * Accepts only message types 3 and 7 and needs a mounted SD card; otherwise the callback gets
     * onComplete(false). The started thread is not tracked anywhere, so it cannot be stopped.
     */
    public static boolean downloadThumbnailImage(MessageBx messageBx, Object extra1, Object extra2,
            Object extra3, ProcessingCallback callback) {
        boolean result = false;
        LogX.d(TAG, "downloadThumbnailImage()");
        boolean bPreConditions = false;

        if (messageBx == null) {
            LogX.w(TAG, "downloadThumbnailImage() - Message is NULL");
            if (callback != null) {
                callback.onComplete(false, null, extra1, extra2, extra3);
            }
        } else {
            int type = messageBx.getMessageBean().getMsgType();
            if (type == 3 || type == 7) {
                bPreConditions = true;
            } else {
                LogX.w(TAG, "downloadThumbnailImage() - Message is not an image");
            }
            if (bPreConditions) {
                if (!FileUtil.isSDCARDMounted()) {
                    LogX.w(TAG, "downloadThumbnailImage() - SD card not exists. Abort");
                    bPreConditions = false;
                }
            }
            if (!bPreConditions) {
                if (callback != null) {
                    callback.onComplete(false, messageBx, extra1, extra2, extra3);
                }
            } else {
                DownloadThumbnailThread download = new DownloadThumbnailThread(messageBx, extra1,
                        extra2, extra3, callback);
                download.start();
                result = true;
            }
        }
        return result;
    }

    /**
     * Fetches a 120×120 thumbnail: for video the frame image, for images the image file itself.
     */
    private static class DownloadThumbnailThread extends Thread {
        private MessageBx mMessageBx;
        private final Object extra1;
        private final Object extra2;
        private final Object extra3;
        private final ProcessingCallback callback;

        public DownloadThumbnailThread(MessageBx messageBx, Object extra1, Object extra2,
                Object extra3, ProcessingCallback callback) {
            mMessageBx = messageBx;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.callback = callback;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            String imageRes = null;
            String attachmentFileName = null;
            long fileSize = 0L;
            int type = mMessageBx.getMessageBean().getMsgType();
            // Other message types leave imageRes null, and the thread then ends without a
            // callback.
            if (7 == type) {
                VideoMessageJex jex = (VideoMessageJex) MessageResolver.parseMessageJexByType(type,
                        mMessageBx.getMessageBean().getMsgBody());
                imageRes = jex.getPicUrl();
                attachmentFileName = jex.getPicFileName();
                fileSize = jex.getPicFileSize();
            } else if (3 == type || 4 == type) {
                ImageMessageJex jex = (ImageMessageJex) MessageResolver.parseMessageJexByType(type,
                        mMessageBx.getMessageBean().getMsgBody());
                imageRes = jex.getFileId();
                attachmentFileName = jex.getFileName();
                fileSize = jex.getFileSize();
            }
            if (!TextUtils.isEmpty(imageRes)) {
                // Skips the work when PhotoContainer already lists this URL as downloading; in
                // that case the callback is not called at all.
                boolean isDownloading = PhotoContainer.isDownloading(imageRes);
                if (!isDownloading) {
                    PhotoContainer.addDownloadingUrl(imageRes);
                    File imageFile = null;
                    try {
                        // No progress callback is given, so only completion is reported.
                        imageFile = new DownloadFile(imageRes, imageRes, attachmentFileName,
                                "temporary", mMessageBx.getSessionId(), mMessageBx
                                        .getMessageBean().getSeq(), null)
                                        .getPicture(true, false, DownloadManager.PictureSize.THUM120X120);
                    } catch (Exception e) {
                        LogX.e(TAG, e);
                    }
                    if (imageFile == null) {
                        LogX.w(TAG, "File I/O Error, imageFile is null");
                        if (callback != null) {
                            callback.onComplete(false, mMessageBx, extra1, extra2, extra3);
                        }
                    } else {
                        FileDownloadBean fileDownloadBean = new FileDownloadBean();
                        fileDownloadBean.setFileId(imageRes);
                        fileDownloadBean.setFileName(attachmentFileName);
                        // The size comes from the message body, not from the thumbnail file saved
                        // on disk.
                        fileDownloadBean.setFileSize(fileSize);
                        fileDownloadBean.setLocalPath(imageFile.getPath());
                        boolean bOK = FileDownloadUtils.addOrUpdateFileDownloadBean(fileDownloadBean);
                        if (bOK && callback != null) {
                            callback.onComplete(true, mMessageBx, extra1, extra2, extra3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback for UploadGroupFileThread: onComplete once per uploaded file, then onTotalComplete
     * once after the list.
     */
    public static interface GroupShareFileUpLoadProcessingCallback {
        public void onComplete(boolean bOk, ShareFileInfo file, Object extra1, Object extra2,
                Object extra3);

        public void onTotalComplete(boolean bOk, List<ShareFileInfo> file, Object extra1,
                Object extra2, Object extra3);

        public boolean onProcessing(int tag, ShareFileInfo file, Object extra1, Object extra2,
                Object extra3);
    }

    public static interface DynamicStateProcessingCallback {
        public void onComplete(boolean bOk, DynamicStateMediaBean bean, Object extra1,
                Object extra2, Object extra3);

        public boolean onProcessing(int tag, DynamicStateMediaBean bean, Object extra1,
                Object extra2, Object extra3);
    }

    /**
     * Uploads share files one after another on a single thread, without retries and without
     * progress reporting.
     */
    public static class UploadGroupFileThread extends Thread {

        private final List<ShareFileInfo> mFiles;
        private final String mRoomJid;
        private final GroupShareFileUpLoadProcessingCallback mCallback;

        public UploadGroupFileThread(List<ShareFileInfo> files, String roomJid,
                GroupShareFileUpLoadProcessingCallback callback) {
            this.mFiles = files;
            this.mRoomJid = roomJid;
            this.mCallback = callback;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            for (ShareFileInfo file : mFiles) {
                String filePath = file.getPath();
                if (filePath != null && filePath.length() != 0) {
                    String fileType;
                    // A missing room jid makes the upload permanent; otherwise it is temporary,
                    // the same rule the message upload uses with the session jid.
                    if (TextUtils.isEmpty(mRoomJid)) {
                        fileType = "permanent";
                    } else {
                        fileType = "temporary";
                    }
                    String fileRes = new UploadFile(filePath, fileType, XmppAccountManager
                            .getAccount().getUid(), mRoomJid, null).uploadFile();
                    // Only null counts as failure here; an empty result string is stored as the
                    // download id.
                    if (fileRes == null) {
                        LogX.w(TAG, "File I/O Error, imageFile is null");
                        if (mCallback != null) {
                            mCallback.onComplete(false, file, null, null, null);
                        }
                    } else {
                        file.setFileDownloadID(fileRes);
                        if (mCallback != null) {
                            mCallback.onComplete(true, file, null, null, null);
                        }
                    }
                } else {
                    // A file without a path gets no onComplete call, only this log line.
                    LogX.w(TAG, "File path is null!");
                }
            }
            if (mCallback != null) {
                // bOk is true even when some files failed; per-file results reach the caller
                // through onComplete.
                mCallback.onTotalComplete(true, mFiles, null, null, null);
            }

        }

    }

    /**
     * Tells registered receivers that a message's file was rolled back, sending the session id and
     * message id as extras through the application context.
     */
    public static void broadcastRollbackFileNotification(String sessionId, int msgId) {
        Intent intent = new Intent();
        intent.setAction("com.mivaro.snmessenger.intent.action.FILE_HAS_BEEN_ROLLBACK");
        intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", msgId);
        SnApp.getAppContext().sendBroadcast(intent);
    }
}
