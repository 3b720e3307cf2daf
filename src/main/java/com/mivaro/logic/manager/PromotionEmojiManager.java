/*
 * Tracks promoted emojis for the account: the ordered promoted id list, the set already
 * downloaded, an icon id and an enabled flag. All four are mirrored in the account
 * SharedPreferences and loaded when the singleton is built. applyEmojiList replaces the promoted
 * list and prunes downloaded ids that are no longer promoted. getLocalEmojiList and
 * getNeedDownLoadList split the promoted list by whether each id is in the downloaded set.
 * download() queues ids and, if no chain is running, starts processDownloadQueue on the main
 * thread. That chain fetches one image per callback and records each success with saveLocalEmoji.
 */
package com.mivaro.logic.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.snim.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.downloader.ImageDownloader;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.util.IoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

public class PromotionEmojiManager {
    /**
     * Prevents a second download chain from starting. It is cleared when the queue empties or the
     * connection is not authenticated.
     */
    public volatile boolean downloading;
    /**
     * Stored under "promotion_icon"; null until one has been saved.
     */
    public String iconId;
    /**
     * Mirrors "promotion_enable", which defaults to false when absent.
     */
    public volatile boolean enable;
    public static PromotionEmojiManager instance = null;

    /**
     * Ids in the form toRequestIdList builds: the request id, plus the file extension when there
     * is one. Order follows the given entity list.
     */
    public ArrayList<String> promotionEmojis;
    /**
     * Ids whose image finished downloading; applyEmojiList prunes it to ids still in
     * promotionEmojis.
     */
    public HashSet<String> localEmojis;
    /**
     * Ids waiting to be fetched. It may hold the same id more than once, because nothing filters
     * what is added.
     */
    public LinkedBlockingQueue<String> downloadQueue;

    public PromotionEmojiManager() {
        promotionEmojis = new ArrayList<>();
        localEmojis = new HashSet<>();
        downloadQueue = new LinkedBlockingQueue<>();
        loadFromPreferences();
    }

    public static PromotionEmojiManager getInstance() {
        synchronized (PromotionEmojiManager.class) {
            if (instance == null)
                instance = new PromotionEmojiManager();
            return instance;
        }

    }

    public static void clear() {
        synchronized (PromotionEmojiManager.class) {
            instance = null;
        }
    }

    /**
     * Appends to the collections the constructor just made, so it expects them to be empty.
     * Missing keys leave empty collections, a null icon and enable false.
     */
    public final void loadFromPreferences() {
        String listString, localString;
        Context context = ProtocolEngine.getContext();
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(context);
        listString = share.getString("promotion_emojis", null);
        localString = share.getString("local_promotion_emojis", null);
        if (!TextUtils.isEmpty(listString))
            promotionEmojis.addAll(CommonUtils.getStringArrayListByListString(listString));
        if (!TextUtils.isEmpty(localString))
            localEmojis.addAll(CommonUtils.getStringArrayListByListString(localString));

        iconId = share.getString("promotion_icon", null);
        enable = share.getBoolean("promotion_enable", false);
    }

    public void updatePromotionEmojiList(ArrayList<EmojiEntity> emojiList) {
        applyEmojiList(emojiList);
    }

    public final synchronized void applyEmojiList(ArrayList<EmojiEntity> emojiList) {
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = share.edit();

        ArrayList<String> requestIdList = toRequestIdList(emojiList);
        // A null or empty entity list removes the stored key and empties the promoted list, which
        // then prunes every local id below.
        if (requestIdList != null && !requestIdList.isEmpty()) {
            String listString = CommonUtils.getNoRepeatListString(requestIdList);
            editor.putString("promotion_emojis", listString);
            editor.apply();

            promotionEmojis.clear();
            promotionEmojis.addAll(requestIdList);
        } else {
            editor.remove("promotion_emojis");
            editor.apply();
            promotionEmojis.clear();
        }

        // Example: new promoted ids [a.png, b.gif] with local {a.png, c.png}. deleteItems becomes
        // {a.png, c.png} minus the promoted ids, which is {c.png}, so local ends as {a.png}.
        HashSet<String> deleteItems = new HashSet<>(localEmojis);
        if (promotionEmojis != null) {
            deleteItems.removeAll(promotionEmojis);
        }
        localEmojis.removeAll(deleteItems);
        // A second apply on the same editor stores the pruned local set; the update event is
        // posted after both writes.
        editor.putString("local_promotion_emojis", TextUtils.join(",", localEmojis));
        editor.apply();

        EventBus.getDefault().post(new LogicEvents.PromotionEmojiUpdatedEvent());
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setIsDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Ids are queued even while a chain runs, and duplicates are not filtered, so an id queued
     * twice is fetched twice.
     */
    public void download(ArrayList<String> emojiIdList) {
        enqueueDownloads(emojiIdList);
        if (isDownloading()) {
            return;
        } else {
            setIsDownloading(true);
            // Posting to the main looper means the first step runs after download() has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    processDownloadQueue();
                }
            });
        }
    }

    public final void enqueueDownloads(Collection<String> downloads) {
        downloadQueue.addAll(downloads);
    }

    /**
     * Each call takes one id, and the callbacks call it again, so the queue drains one image at a
     * time until it is empty.
     */
    public final void processDownloadQueue() {
        // 检测是否在线
        if (!ProtocolEngine.getInstance().getConnection().isAuthenticated()) {
            // When offline, everything queued is discarded; those ids have to be passed to
            // download() again.
            setIsDownloading(false);
            clearDownloadQueue();
            return;
        }

        if (downloadQueue == null || downloadQueue.isEmpty()) {
            setIsDownloading(false);
            return;
        }
        final String requestId = downloadQueue.poll();
        // The extension appended by toRequestIdList is stripped for the request, while
        // saveLocalEmoji records the full id.
        ImageDownloader.downloadBitmap(IoUtils.removeFileExtension(requestId), "temporary", null, null, new DefaultBitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                // Saved before moving on, so the changed event posted afterwards already sees the
                // id in the local set.
                saveLocalEmoji(requestId);
                processDownloadQueue();

                EventBus.getDefault().post(new LogicEvents.PromotionEmojiChangedEvent());
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                // A failed image is skipped, not retried, and stays out of the local set, so
                // getNeedDownLoadList still lists it.
                processDownloadQueue();
            }
        }, null);
    }

    /**
     * Rewrites the whole local set each time, not just the new id.
     */
    public final synchronized void saveLocalEmoji(String requestId) {
        localEmojis.add(requestId);
        SharedPreferences share = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = share.edit();
        editor.putString("local_promotion_emojis", CommonUtils.getNoRepeatListString(localEmojis));
        editor.apply();
    }

    public final void clearDownloadQueue() {
        downloadQueue.clear();
    }

    /**
     * For example, request id r1 with a file name whose extension is png gives "r1.png"; with no
     * extension it gives "r1". A null or empty input yields an empty list.
     */
    public final ArrayList toRequestIdList(ArrayList<EmojiEntity> emojiEntities) {
        ArrayList<String> requestIds = new ArrayList<>();
        if (emojiEntities == null || emojiEntities.isEmpty())
            return requestIds;

        for (EmojiEntity entity : emojiEntities) {
            String fileExt = IoUtils.getFileExtension(entity.getFileName());
            if (TextUtils.isEmpty(fileExt))
                requestIds.add(entity.getRequestId());
            else
                requestIds.add(entity.getRequestId() + "." + fileExt);
        }
        return requestIds;
    }

    /**
     * 更新是否启用推广表情
     */
    public synchronized void updatePromotionEmojiEnable(boolean enable) {
        // The field is set before the event is posted, so listeners calling isEnable see the new
        // value.
        SharedPreferences mPrefs = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("promotion_enable", enable);
        editor.apply();
        this.enable = enable;
        EventBus.getDefault().post(new LogicEvents.PromotionEmojiEnableChangedEvent(enable));
    }

    /**
     * 更新新的ICON Id
     */
    public synchronized void updatePromotionEmojiIcon(String iconId) {
        // The icon is stored even when null, and the field is updated before the change event.
        SharedPreferences mPrefs = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("promotion_icon", iconId);
        editor.apply();
        this.iconId = iconId;
        EventBus.getDefault().post(new LogicEvents.PromotionEmojiIconChangedEvent());
    }

    /**
     * 获取ICON Id
     */
    public synchronized String getIconId() {
        return iconId;
    }

    /**
     * Keeps the promoted order and returns a new list on each call.
     */
    public synchronized ArrayList<String> getLocalEmojiList() {
        if (promotionEmojis == null)
            return null;

        ArrayList<String> list = new ArrayList<>();
        for (String emoji : promotionEmojis) {
            if (localEmojis.contains(emoji))
                list.add(emoji);
        }
        return list;
    }

    /**
     * The complement of getLocalEmojiList; between them, every promoted id appears in exactly one
     * of the two lists.
     */
    public synchronized ArrayList<String> getNeedDownLoadList() {
        if (promotionEmojis == null)
            return null;

        ArrayList<String> list = new ArrayList<>();
        for (String emoji : promotionEmojis) {
            if (!localEmojis.contains(emoji))
                list.add(emoji);
        }
        return list;
    }
}
