/*
 * Keeps the local banner table in step with the server's list of banner IDs, running on the
 * IntentService worker thread. onHandleIntent fetches the server ID list and compares it with the
 * stored IDs. Local IDs missing from the server are deleted at once. IDs on both sides are
 * refreshed, and IDs only on the server are inserted. Each entity written goes through
 * setLocalPath first, so a stored banner has a downloaded thumbnail path, and a banner whose
 * download fails is dropped. An empty or null server list clears all local banners. setLocalPath
 * is static and is also called by CompareThread.
 */
package com.mivaro.snmessenger.session.banner;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.OperationBanners;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.http.DownloadFile;
import com.mivaro.snmessenger.http.GetBannerDetail;
import com.mivaro.snmessenger.http.GetBannerID;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * banner__ID检测服务，以及对应主体信息获取
 */
public class BannerService extends IntentService
{
    private static final String TAG = BannerService.class.getSimpleName();

    // 记录banner号最近一次的检测时间
    private static String KEY_LAST_CHECK_TIME = "LAST_CHECK_TIME";

    /**
     * 构造方法
     */
    public BannerService()
    {
        // IntentService uses this name for its worker thread and handles intents one at a time on
        // it, so two syncs started through this service never run at once.
        super(BannerService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The application context is used for every database call in this method, not the service
        // instance.
        Context mContext = SnApp.getApplication().getApplicationContext();

        // needCheck returns true, so only the login state decides whether a sync runs, and
        // setChecked is called before any network work.
        if (needCheck() && SnApp.getApplication().isLoginOK())
        {
            setChecked();

            GetBannerID getBannerId = new GetBannerID();
            List<String> idList = getBannerId.getBannerIdList();

            List<String> needUpdateList = new ArrayList<String>();
            List<String> needInsertList = new ArrayList<String>();
            if (idList != null && !idList.isEmpty())
            {
                List<String> localList = OperationBanners.getBannerIdList(mContext);
                if (localList != null && !localList.isEmpty())
                {
                    // Example: local [a, b] and server [b, c]. a is deleted here, b goes to
                    // needUpdateList, and the loop below puts c into needInsertList.
                    for (String id : localList)
                    {
                        if (idList.contains(id))
                        {
                            needUpdateList.add(id);
                        }
                        else
                        {
                            //本地的 在服务器上 都没有  说明已经被删除了     应该在本地删除掉
                            OperationBanners.deleteBannerById(mContext, id);
                        }
                    }

                    for (String id : idList)
                    {
                        if (!localList.contains(id))
                        {
                            needInsertList.add(id);
                        }
                    }
                }
                else
                {
                    // With no local rows, every server ID is new, and needInsertList now refers to
                    // the server list itself rather than to a copy.
                    needInsertList = idList;
                }

                //update
                if (needUpdateList != null && !needUpdateList.isEmpty())
                {
                    GetBannerDetail getBannerDetail = new GetBannerDetail(needUpdateList);
                    List<BannerEntity> itemList = getBannerDetail.getBannerDetailList();
                    if (!itemList.isEmpty())
                    {
                        for (BannerEntity entity : itemList)
                        {

                            // opFlag 1 in the detail marks a banner as removed, so its row is
                            // deleted even though its ID was still on the server list.
                            if (entity.getOpFlag() == 1)
                            {
                                OperationBanners.deleteBannerById(mContext, entity.getBannerId());
                            }
                            else
                            {
                                //update
                                long ver = OperationBanners.getBannerVerById(mContext, entity.getBannerId());
                                // Only a version that differs from the stored one leads to a new
                                // thumbnail download and a row update. An equal version leaves the
                                // row and its file untouched.
                                if (ver != entity.getVer())
                                {
                                    BannerEntity mEntity = setLocalPath(entity);
                                    if (mEntity != null)
                                    {
                                        OperationBanners.updateBanner(mContext, mEntity);
                                    }
                                }
                            }
                        }
                    }
                }

                //insert
                if (needInsertList != null && !needInsertList.isEmpty())
                {
                    GetBannerDetail getBannerDetail = new GetBannerDetail(needInsertList);
                    List<BannerEntity> itemList = getBannerDetail.getBannerDetailList();
                    List<BannerEntity> insert = new ArrayList<BannerEntity>();
                    if (itemList != null && !itemList.isEmpty())
                    {
                        for (BannerEntity entity : itemList)
                        {
                            // Entities whose thumbnail could not be fetched come back null and are
                            // left out. Their IDs stay absent locally, so a later sync lists them
                            // for insertion again.
                            BannerEntity mEntity = setLocalPath(entity);
                            if (mEntity != null)
                            {
                                insert.add(mEntity);
                            }
                        }
                        if (!insert.isEmpty())
                        {
                            // The surviving entities are written in one batch call.
                            OperationBanners.insertBanners(mContext, insert);
                        }
                    }
                }
            }
            else
            {
                // Reached when the server list is null or empty. Login is checked again after the
                // network request, and only then are all local banners removed.
                if (SnApp.getApplication().isLoginOK())
                {
                    OperationBanners.deleteBanner(mContext);
                }
            }
        }
    }

    // 判断该banner号是否需要检测
    private static boolean needCheck()
    {
        return true;
    }

    private static void setChecked()
    {
    }

    public static void manualStartService(Context context)
    {
        
    }
    /**
     * Downloads the 120x120 thumbnail for the entity's pic, saved under pic + ".jpg", and writes
     * its absolute path into the same entity, which is then returned. The result is null when
     * the path is null. Any exception is logged, and null is returned.
     */
    public static BannerEntity setLocalPath(BannerEntity entity)
    {
        try
        {
            String pic = entity.getPic();
            // The pic value is used for the first two arguments and, with ".jpg" appended, as the
            // saved file name.
            DownloadFile download = new DownloadFile(pic, pic, pic+".jpg", "permanent", null, 0, null);
            // If getPicture returns null, the next line throws, and the catch below turns that
            // into a null result.
            File picFile = download.getPicture(false, true, DownloadManager.PictureSize.THUM120X120);
            if(picFile.getAbsolutePath() != null)
            {
                entity.setLocalPath(picFile.getAbsolutePath());
            }
            else
            {
                entity = null;
            }
        }
        catch (Exception e)
        {
            LogX.d(TAG, e.toString());
            entity = null;
        }
         return entity;
    }
}
