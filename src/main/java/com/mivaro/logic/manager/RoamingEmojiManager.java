/*
 * Tracks the current account's roaming emoji file names in two sets. serverEmojis is the ordered
 * list the server holds, and localEmojis holds the names already downloaded. Each set is saved as
 * a comma-joined string in account SharedPreferences and reloaded by the constructor. Entity lists
 * become names through toFileNames, and the add, update, remove and refresh methods edit the sets
 * under the instance lock and write them back. Downloads run through downloadQueue:
 * downloadWithNames enqueues names and, if no run is active, posts processDownloadQueue to the
 * main looper, which fetches one file at a time and calls itself again from the load callback
 * until the queue empties or the connection is not authenticated.
 */
package com.mivaro.logic.manager;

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
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

public class RoamingEmojiManager {

    /**
     * Created lazily by getInstance; clear() drops it, so the next getInstance builds a new
     * instance that reloads state from the preferences of the account current at that moment.
     */
    public static RoamingEmojiManager instance;

    /**
     * Insertion order matters: add and update put the given names first, getLocalEmojiList and
     * getNeedDownloadEmojiList report in this order, and the saved string keeps it.
     */
    public LinkedHashSet<String> serverEmojis = new LinkedHashSet<>();

    /**
     * Names recorded after a successful download; it can hold names no longer in serverEmojis
     * until refreshEmojiDataList or removeEmojis drops them.
     */
    public HashSet<String> localEmojis = new HashSet<>();
    /**
     * A queue rather than a set, so a name enqueued twice is downloaded twice.
     */
    public LinkedBlockingQueue<String> downloadQueue = new LinkedBlockingQueue<String>();

    /**
     * True from the moment downloadWithNames claims the loop until processDownloadQueue finds the
     * queue empty or the connection unauthenticated; volatile so threads that enqueue work see the
     * value the main-thread loop wrote.
     */
    public volatile boolean downloading;

    public RoamingEmojiManager() {
        // load emoji list
        loadEmojiState();
    }

    public static void clear() {
        synchronized (RoamingEmojiManager.class) {
            instance = null;
        }
    }

    public static RoamingEmojiManager getInstance() {
        synchronized (RoamingEmojiManager.class) {
            if (instance == null) {
                instance = new RoamingEmojiManager();
            }
            return instance;
        }
    }

    /**
     * Builds each name from the request id plus the extension of the entity's file name: request
     * id "r1" with file name "pic.gif" gives "r1.gif" when the extension comes back as "gif", and
     * a file name with no extension gives just "r1". Null or empty input yields an empty list,
     * which makes addEmoji, updateEmoji and deleteWithEntities return false and
     * downloadWithEntities do nothing.
     */
    public final ArrayList toFileNames(ArrayList<EmojiEntity> emojisDataList) {
        ArrayList<String> emojiNamelist = new ArrayList<>();
        if (emojisDataList == null || emojisDataList.isEmpty()) {
            return emojiNamelist;
        }
        for (EmojiEntity emojiEntity : emojisDataList) {
            String extension = IoUtils.getFileExtension(emojiEntity.getFileName());
            if (TextUtils.isEmpty(extension)) {
                emojiNamelist.add(emojiEntity.getRequestId());
            } else {
                emojiNamelist.add(emojiEntity.getRequestId() + "." + extension);
            }
        }
        return emojiNamelist;
    }

    /**
     * The change is saved, but unlike updateEmoji no RoamingEmojiChangedEvent is posted.
     */
    public boolean addEmoji(ArrayList<EmojiEntity> emojisDataList) {
        ArrayList<String> emojiNamelist = toFileNames(emojisDataList);
        return addServerEmojis(emojiNamelist);
    }

    public boolean deleteWithEntities(ArrayList<EmojiEntity> emojisDataList) {
        ArrayList<String> emojiNamelist = toFileNames(emojisDataList);
        return deleteWithNames(emojiNamelist);
    }

    public boolean deleteWithNames(ArrayList<String> emojisNameList) {
        return removeEmojis(emojisNameList);
    }

    public void downloadWithEntities(ArrayList<EmojiEntity> emojisDataList) {
        ArrayList<String> emojiNamelist = toFileNames(emojisDataList);
        downloadWithNames(emojiNamelist);
    }

    /**
     * Names added while a loop is already running are picked up by that loop instead of starting
     * another.
     */
    public void downloadWithNames(ArrayList<String> fileNameList) {
        if (fileNameList == null || fileNameList.isEmpty()) {
            return;
        }
        // 加入到下载队列中
        enqueueDownloads(fileNameList);
        // Check and set happen together under the lock, so two concurrent callers cannot both
        // start a loop.
        synchronized (this) {
            if (isDownloading()) {
                return;
            }
            setIsDownloading(true);
        }
        // 在主线程中处理下载队列
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                processDownloadQueue();
            }
        });
    }

    public boolean updateEmoji(ArrayList<EmojiEntity> emojiDataList) {
        ArrayList<String> emojiNamelist = toFileNames(emojiDataList);
        return updateServerEmojis(emojiNamelist);
    }

    /**
     * Server names also present in localEmojis, in server order; downloaded names no longer on the
     * server are left out.
     */
    public synchronized ArrayList<String> getLocalEmojiList() {
        ArrayList<String> localEmojisList = new ArrayList<>();

        if (serverEmojis == null || serverEmojis.isEmpty()) {
            return localEmojisList;
        }

        Iterator<String> it = serverEmojis.iterator();
        while (it.hasNext()) {
            String name = it.next();
            if (localEmojis.contains(name)) {
                localEmojisList.add(name);
            }
        }

        return localEmojisList;
    }

    /**
     * The complement of getLocalEmojiList within serverEmojis, in server order, in the form
     * downloadWithNames accepts.
     */
    public synchronized ArrayList<String> getNeedDownloadEmojiList() {
        ArrayList<String> needDownloadList = new ArrayList<>();
        if (serverEmojis == null || serverEmojis.isEmpty()) {
            return needDownloadList;
        }

        Iterator<String> it = serverEmojis.iterator();
        while (it.hasNext()) {
            String name = it.next();
            if (!localEmojis.contains(name)) {
                needDownloadList.add(name);
            }
        }

        return needDownloadList;
    }

    public synchronized int getServerEmojiListSize() {
        if (serverEmojis == null) {
            return 0;
        }
        return serverEmojis.size();
    }

    /**
     * Replaces the whole server list, then prunes localEmojis to names still on the server. For
     * example, local {a, b} with new server list [b, c] gives temp {a} and leaves local as {b}.
     * Unlike the other edit methods, it posts no event.
     */
    public synchronized void refreshEmojiDataList(ArrayList<EmojiEntity> emojisDataList) {
        ArrayList<String> emojiNamelist = toFileNames(emojisDataList);
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = sp.edit();
        if (emojiNamelist == null || emojiNamelist.isEmpty()) {
            // emoji list is empty
            editor.remove("server_roaming_emojis");
            editor.apply();
            serverEmojis.clear();
        } else {
            editor.putString("server_roaming_emojis", TextUtils.join(",", emojiNamelist));
            editor.apply();
            serverEmojis.clear();
            serverEmojis.addAll(emojiNamelist);
        }

        // remove emoji local list
        HashSet<String> temp = new HashSet<>(localEmojis);

        temp.removeAll(serverEmojis);
        localEmojis.removeAll(temp);
        // Written even when empty, storing an empty string, which loadEmojiState skips.
        editor.putString("local_roaming_emojis", TextUtils.join(",", localEmojis));
        editor.apply();
    }

    /**
     * Moves the given names to the front and keeps the rest in their old order: server [a, b, c]
     * updated with [c, d] becomes [c, d, a, b]. The result is a new set that is assigned, saved
     * and announced.
     */
    public final synchronized boolean updateServerEmojis(ArrayList<String> emojiNamelist) {
        if (emojiNamelist != null && !emojiNamelist.isEmpty()) {
            // Remove first for hash set
            serverEmojis.removeAll(emojiNamelist);
            LinkedHashSet<String> temp = new LinkedHashSet<>();
            temp.addAll(emojiNamelist);
            temp.addAll(serverEmojis);
            serverEmojis = temp;
            saveServerEmojis();
            EventBus.getDefault().post(new LogicEvents.RoamingEmojiChangedEvent());
            return true;
        }
        return false;
    }


    /**
     * Same front insertion as updateServerEmojis, without the event: server [a, b] plus [b, c]
     * becomes [b, c, a].
     */
    public final synchronized boolean addServerEmojis(ArrayList<String> emojiNamelist) {
        if (emojiNamelist != null && !emojiNamelist.isEmpty()) {
            LinkedHashSet<String> temp = new LinkedHashSet<>();
            temp.addAll(emojiNamelist);
            temp.addAll(serverEmojis);
            serverEmojis = temp;
            saveServerEmojis();
            return true;
        }
        return false;
    }


    /**
     * Names not present in a set are ignored; both sets are saved even if only one changed.
     */
    public final synchronized boolean removeEmojis(ArrayList<String> emojiNamelist) {
        if (emojiNamelist != null && !emojiNamelist.isEmpty()) {
            localEmojis.removeAll(emojiNamelist);
            serverEmojis.removeAll(emojiNamelist);
            saveLocalEmojis();
            saveServerEmojis();
            EventBus.getDefault().post(new LogicEvents.RoamingEmojiChangedEvent());
            return true;
        }
        return false;
    }

    /**
     * An empty set removes the key instead of writing an empty string, so loadEmojiState reads
     * null and adds nothing.
     */
    public final synchronized void saveServerEmojis() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = sp.edit();
        if (serverEmojis == null || serverEmojis.isEmpty()) {
            // emoji was no longer existed
            editor.remove("server_roaming_emojis");
        } else {
            editor.putString("server_roaming_emojis", TextUtils.join(",", serverEmojis));
        }
        editor.apply();
    }

    public final synchronized void saveLocalEmojis() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = sp.edit();
        if (localEmojis == null || localEmojis.isEmpty()) {
            // emoji was no longer existed
            editor.remove("local_roaming_emojis");
        } else {
            editor.putString("local_roaming_emojis", TextUtils.join(",", localEmojis));
        }
        editor.apply();
    }

    /**
     * A repeated name leaves the set unchanged but still rewrites the preference.
     */
    public final synchronized void addLocalEmoji(String fileName) {
        localEmojis.add(fileName);
        saveLocalEmojis();
    }

    /**
     * Not synchronized; LinkedBlockingQueue handles concurrent adds, and nothing filters names
     * that are already local or already queued.
     */
    public final void enqueueDownloads(Collection<String> fileNames) {
        downloadQueue.addAll(fileNames);
    }

    public final void clearDownloadQueue() {
        downloadQueue.clear();
    }

    public final void processDownloadQueue() {
        // Without an authenticated connection the loop stops and every pending name is dropped, so
        // those names must be requested again.
        if (!ProtocolEngine.getInstance().getConnection().isAuthenticated()) {
            setIsDownloading(false);
            clearDownloadQueue();
            return;
        }
        synchronized (this) {
            // An empty queue ends the loop and clears the flag, letting the next downloadWithNames
            // start a fresh one.
            if (downloadQueue == null || downloadQueue.isEmpty()) {
                setIsDownloading(false);
                return;
            }
        }
        // 下载队列中的第一个文件
        final String fileName = downloadQueue.poll();

        String uid = "temporary";

        // The download is requested by the name with its extension removed, the request id part
        // built in toFileNames, while the full name is what gets recorded in localEmojis.
        String resource = IoUtils.removeFileExtension(fileName);

        ImageDownloader.downloadBitmap(resource, uid, null, null, new DefaultBitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                addLocalEmoji(fileName);
                //下载成功则继续下载下一个
                processDownloadQueue();
                // Posted only on success, after the next download has already been requested.
                EventBus.getDefault().post(new LogicEvents.RoamingEmojiChangedEvent());
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                // 下载失败，不发通知，下载下一个
                processDownloadQueue();
            }
        }, null);
    }

    /**
     * Adds the saved names to the current sets rather than replacing them.
     */
    public final synchronized void loadEmojiState() {
        // load server's emoji
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        String tempString = sp.getString("server_roaming_emojis", null);
        String localEmojisString = sp.getString("local_roaming_emojis", null);
        if (!TextUtils.isEmpty(tempString)) {
            serverEmojis.addAll(CommonUtils.getStringArrayListByListString(tempString));
        }
        if (!TextUtils.isEmpty(localEmojisString)) {
            localEmojis.addAll(CommonUtils.getStringArrayListByListString(localEmojisString));
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setIsDownloading(boolean isdownloading) {
        downloading = isdownloading;
    }

}
