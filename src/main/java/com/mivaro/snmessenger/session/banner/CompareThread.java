/*
 * Applies a single banner change, given as a JSON string with bannerId and opFlag, on its own
 * background-priority thread. It fetches that banner's details and then compares the ID with the
 * locally stored IDs. A known ID with opFlag 1 is deleted, any other known ID is updated, and an
 * unknown ID, or any ID when the local list is null, is inserted. Updates and inserts both pass
 * through BannerService.setLocalPath, so the thumbnail is downloaded before the row is written.
 */
package com.mivaro.snmessenger.session.banner;

import android.content.Context;
import android.os.Process;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.database.operation.OperationBanners;
import com.mivaro.snmessenger.http.GetBannerDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于多线程 
 */
public class CompareThread extends Thread
{
    private static final String TAG = "CompareThread";

    private String jsonStr;

    private Context mContext;

    public CompareThread(Context context, String jsonStr)
    {
        this.mContext = context;
        this.jsonStr = jsonStr;
    }

    @Override
    public void run()
    {
        // Background priority keeps this thread's network and database work below the UI thread in
        // scheduling.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try
        {
            // Malformed JSON or a missing bannerId or opFlag key throws JSONException, which the
            // catch below logs, and no banner is changed.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String id = jsonObject.getString("bannerId");
            int opFlag = jsonObject.getInt("opFlag");
            List<String> ids = new ArrayList<String>();
            if (id != null)
            {
                ids.add(id);
                GetBannerDetail getDetail = new GetBannerDetail(ids);
                // The details are fetched before the local comparison, so the request happens even
                // when the banner ends up deleted.
                List<BannerEntity> listEntity = getDetail.getBannerDetailList();
                List<BannerEntity> needUpdate = new ArrayList<BannerEntity>();
                List<BannerEntity> needInsert = new ArrayList<BannerEntity>();

                List<String> list = OperationBanners.getBannerIdList(mContext);
                if (list != null)
                {
                    // Example: bannerId "b" with local [a, b]. opFlag 1 deletes b; opFlag 0
                    // updates b from the fetched detail. With local [a], b is inserted whatever
                    // opFlag is.
                    if (list.contains(id))
                    {
                        if (opFlag == 1)
                        {
                            //delete
                            OperationBanners.deleteBannerById(mContext, id);
                        }
                        else
                        {
                            //update
                            needUpdate = listEntity;
                        }
                    }
                    else
                    {
                        //insert
                        needInsert = listEntity;
                    }
                }
                else
                {
                    //insert
                    needInsert = listEntity;
                }

                if (!needUpdate.isEmpty())
                {
                    for (BannerEntity entity : needUpdate)
                    {
                        // For an update, the version is not compared as in BannerService. The
                        // thumbnail is downloaded again and the row is rewritten each time.
                        BannerEntity mEntity = BannerService.setLocalPath(entity);
                        if (mEntity != null)
                        {
                            OperationBanners.updateBanner(mContext, mEntity);
                        }
                    }
                }

                // Only entities whose thumbnail download succeeded are collected; the rest are
                // dropped before the batch insert.
                List<BannerEntity> insert = new ArrayList<BannerEntity>();
                if (!needInsert.isEmpty())
                {
                    for (BannerEntity entity : needInsert)
                    {
                        BannerEntity mEntity = BannerService.setLocalPath(entity);
                        if (mEntity != null)
                        {
                            insert.add(mEntity);
                        }
                    }
                    if (!insert.isEmpty())
                    {
                        OperationBanners.insertBanners(mContext, insert);
                    }
                }

            }
        }
        catch (JSONException e)
        {
            LogX.e(TAG, e);
        }

    }

}
