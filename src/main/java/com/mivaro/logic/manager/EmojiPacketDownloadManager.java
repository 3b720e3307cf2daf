/*
 * Downloads emoji packets one emoji image at a time, and only one download chain runs at a time.
 * download() records a packet's pending emoji ids in pendingEmojiIdsByPacket and its id in
 * packetQueue. If no chain is running, it sets the downloading flag and calls processDownloadQueue
 * on the queue head. Each image callback removes the finished id, posts progress, stores the
 * remaining ids in the background, and calls processDownloadQueue again. That call moves to the
 * next queued packet once the current list is empty or gone. stopAllDownload clears both
 * structures and bumps a generation counter, so callbacks from earlier requests change nothing.
 */
package com.mivaro.logic.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.snim.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.downloader.ImageDownloader;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情资源包下载管理类
 */
public class EmojiPacketDownloadManager {
    /**
     * Set true when download() starts a chain and false when the queue drains, the connection is
     * not authenticated, or stopAllDownload runs; download() reads it so it does not start a
     * second chain.
     */
    public volatile boolean downloading;
    /**
     * Bumped by stopAllDownload(), so image callbacks started before it are ignored.
     */
    private volatile int downloadGeneration;
    public static EmojiPacketDownloadManager instance = null;
    /**
     * Packet ids waiting their turn. The packet being downloaded has already been polled from here
     * and is tracked only in pendingEmojiIdsByPacket.
     */
    public LinkedBlockingQueue<String> packetQueue;
    /**
     * 表情包id，对应的待下载的表情id列表
     */
    public ConcurrentHashMap<String, ArrayList<String>> pendingEmojiIdsByPacket;

    public EmojiPacketDownloadManager() {
        packetQueue = new LinkedBlockingQueue<>();
        pendingEmojiIdsByPacket = new ConcurrentHashMap<>();
    }

    public static EmojiPacketDownloadManager getInstance() {
        synchronized (EmojiPacketDownloadManager.class) {
            if (null == instance)
                instance = new EmojiPacketDownloadManager();

            return instance;
        }
    }

    public static void clear() {
        synchronized (EmojiPacketDownloadManager.class) {
            instance = null;
        }
    }

    /**
     * Leaves the downloading flag and the generation unchanged; stopAllDownload sets those itself.
     */
    public final void clearDownloadState() {
        packetQueue.clear();
        pendingEmojiIdsByPacket.clear();
    }

    /**
     * 根据表情包id，停止下载对应的表情包
     */
    public boolean stopDownload(String emojiPacketId) {
        if (TextUtils.isEmpty(emojiPacketId))
            return false;

        // Removing the key is enough to stop a packet that is mid-download: its next callback
        // finds no list, and processDownloadQueue moves on to the next queued packet.
        if (pendingEmojiIdsByPacket.containsKey(emojiPacketId)) {
            pendingEmojiIdsByPacket.remove(emojiPacketId);
            packetQueue.remove(emojiPacketId);

            EventBus.getDefault().post(new LogicEvents.EmojiPacketDownloadFailureEvent(emojiPacketId));

            return true;
        } else {
            return false;
        }
    }

    /**
     * 停止所有下载
     */
    public void stopAllDownload() {
        // Bumped first so any request already in flight sees a different value. For example, a
        // request started at generation 3 that completes after a stop raised it to 4 sees 3 != 4
        // and returns without touching state.
        downloadGeneration++;
        setIsDownloading(false);
        clearDownloadState();
        // Posts the failure event with a null id, unlike stopDownload, which passes the specific
        // packet id.
        EventBus.getDefault().post(new LogicEvents.EmojiPacketDownloadFailureEvent(null));
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setIsDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * 根据表情包id判断该表情包是否在下载
     */
    public boolean isPacketDownloading(String packetId) {
        // A null or empty id returns false without consulting the map.
        if (TextUtils.isEmpty(packetId))
            return false;

        return pendingEmojiIdsByPacket.containsKey(packetId);
    }

    /**
     * Adds the packet id at the queue tail and keys its pending emoji list by that same id; a null
     * bean is ignored.
     */
    public final void enqueuePacket(EmojiPacketBean packetBean) {
        if (packetBean == null)
            return;

        EmojiPacketBean bean = EmojiPacketBean.clone(packetBean);
        packetQueue.add(packetBean.getEmojiPacketId());
        pendingEmojiIdsByPacket.put(bean.getEmojiPacketId(), bean.getNeedDownloadEmojiIds());
    }

    /**
     * 根据EmojiPacketBean下载该表情包
     *
     * @param packetBean 表情包JavaBean
     */
    public boolean download(EmojiPacketBean packetBean) {
        // A null bean, or one with nothing to download, fails at once. It posts a failure event,
        // with a null id when the bean itself is null, and returns false.
        if (packetBean == null || packetBean.getNeedDownloadEmojiIds() == null || packetBean.getNeedDownloadEmojiIds().isEmpty()) {
            String emojiPacketId = null;
            if (packetBean != null) {
                emojiPacketId = packetBean.getEmojiPacketId();
            }
            EventBus.getDefault().post(new LogicEvents.EmojiPacketDownloadFailureEvent(emojiPacketId));
            return false;
        }

        // A packet already pending is not queued twice; returning true reports it as in progress.
        if (pendingEmojiIdsByPacket.containsKey(packetBean.getEmojiPacketId())) {
            return true;
        }

        enqueuePacket(packetBean);

        // While a chain runs, the new packet just waits in the queue until earlier packets finish.
        if (isDownloading()) {
            return true;
        } else {
            setIsDownloading(true);
            // Starts the chain with the queue head, which is the packet just added when nothing
            // else was waiting.
            return processDownloadQueue(packetQueue.poll());
        }
    }

    /**
     * Returns false only when the connection is not authenticated; otherwise true. Each call
     * either starts one image request and returns, or skips a finished or removed packet and
     * recurses on the next polled id.
     */
    public final boolean processDownloadQueue(final String emojiPacketId) {
        // 检测是否在线
        if (!ProtocolEngine.getInstance().getConnection().isAuthenticated()) {
            // Going offline cancels every pending and queued packet, not just this one.
            stopAllDownload();
            return false;
        }

        ArrayList<String> emojiIdList = pendingEmojiIdsByPacket.get(emojiPacketId);
        // A missing list means the packet was stopped, or one of its images failed.
        if (emojiIdList == null) {
            // 该表情包已不在下载列表中（下载失败或已停止）
            EventBus.getDefault().post(new LogicEvents.EmojiPacketDownloadFailureEvent(emojiPacketId));
            if (packetQueue.isEmpty()) {
                setIsDownloading(false);
                return true;
            } else {
                return processDownloadQueue(packetQueue.poll());
            }
        } else if (emojiIdList.isEmpty()) {
            // 该emojiPacket已经下载完成
            pendingEmojiIdsByPacket.remove(emojiPacketId);
            // The progress event carries the now-empty list as the completion notice for this
            // packet.
            EventBus.getDefault().post(new LogicEvents.EmojiPacketDownloadProgressEvent(emojiPacketId, emojiIdList));
            if (packetQueue.isEmpty()) {
                setIsDownloading(false);
                return true;
            } else {
                return processDownloadQueue(packetQueue.poll());
            }
        }

        // Captured before the request so the callbacks can tell whether a stop happened in
        // between.
        final int generation = downloadGeneration;
        // Only the head emoji id is requested; the rest of the packet follows, one per callback.
        ImageDownloader.downloadBitmap(emojiIdList.get(0), "temporary", null, null, new DefaultBitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                if (generation != downloadGeneration)
                    return;
                // Looked up again rather than taken from the outer variable, so a packet stopped
                // during the request is seen as gone.
                ArrayList<String> emojiIdList = pendingEmojiIdsByPacket.get(emojiPacketId);
                if (emojiIdList != null) {
                    // Index 0 is the id just fetched, because each request takes the head of the
                    // list.
                    emojiIdList.remove(0);
                    saveNeedDownloadEmojiIds(emojiPacketId, emojiIdList);
                }

                // Continues with the same packet; once its list is empty, the next call finishes
                // it and polls the next packet.
                processDownloadQueue(emojiPacketId);
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                if (generation != downloadGeneration)
                    return;
                pendingEmojiIdsByPacket.remove(emojiPacketId); // 单个表情下载失败时，整个表情包从下载列表中移除
                // The next call finds no list, posts the failure event and moves on to the next
                // queued packet.
                processDownloadQueue(emojiPacketId);
            }
        }, null);

        return true;
    }

    /**
     * 发送下载进度，并把表情包剩余待下载的表情id更新到数据库
     *
     * @param emojiPacketId 表情包id
     * @param emojiIdList   剩余待下载的表情id列表
     */
    public final void saveNeedDownloadEmojiIds(final String emojiPacketId, final ArrayList<String> emojiIdList) {
        // The event gets the live list, while storage gets the copy made below. The background
        // write therefore stores the ids as they are now, even if later callbacks remove more.
        EventBus.getDefault().post(new LogicEvents.EmojiPacketDownloadProgressEvent(emojiPacketId, emojiIdList));

        final ArrayList<String> emojiIds = new ArrayList<>(emojiIdList);
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                EmojiPacketStorage.updateNeedDownloadEmojiIds(emojiPacketId, emojiIds);
            }
        });
    }
}
