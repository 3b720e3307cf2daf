package com.mivaro.snmessenger.picture.browser;

import android.os.Environment;
import android.os.Handler;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.GetMediaListRunnable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Media 内存缓存
 */
public class MediaListCache {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MediaListCache sMediaListCache = null;
    private HashMap<String, ArrayList<Media>> mMediaGroupMap = null;

    private MediaListCache() {
        mMediaGroupMap = new HashMap<String, ArrayList<Media>>();
    }

    public static MediaListCache getInstance(){
        if (sMediaListCache == null){
            synchronized (MediaListCache.class){
                if (sMediaListCache == null){
                    sMediaListCache = new MediaListCache();
                }
            }
        }
        return sMediaListCache;
    }

    public void clearMediaList(){
        // All map access locks on the map itself; the lists in it are handed out as stored and are
        // not guarded.
        synchronized (mMediaGroupMap){
            mMediaGroupMap.clear();
        }
    }

    public ArrayList<Media> getMediaList(String GroupName){
        synchronized (mMediaGroupMap){
            if (mMediaGroupMap.containsKey(GroupName)){
                return mMediaGroupMap.get(GroupName);
            }else{
                return null;
            }
        }
    }

    public void putMediaList(String GroupName , ArrayList<Media> list){
        synchronized (mMediaGroupMap){
            mMediaGroupMap.put(GroupName , list);
        }
    }

    public void scanMediaList(Handler handler , boolean getImages , boolean getVideos){
        // Does nothing, and sends nothing to the handler, unless external storage is mounted; the
        // scan itself runs on the thread pool.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }
        ThreadPoolManager.execute(new GetMediaListRunnable(handler, getImages, getVideos));
    }
}
