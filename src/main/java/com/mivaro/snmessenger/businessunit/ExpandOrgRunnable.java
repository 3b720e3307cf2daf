/*
 * Loads the children and members of one organisation node and hands them, with the breadcrumb
 * path, to the main-thread handler as message 137. The caller passes the node and the list of its
 * ancestors. The runnable copies that list and queries the node through OrgSearcher. On a 200
 * response it appends the node itself to the copy, so the path ends at the expanded node. Every
 * other outcome becomes an empty message: 139 when offline or when the query returns null, 140 for
 * 403, 141 for 401 and 142 for any other status.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetOrgAndEmpEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.ChildrenAndGalleryBarEntity;
import com.mivaro.snmessenger.organize.search.OrgSearcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description:展开组织树，获取其下属人员和所有父级组织<br>
 * 
 */
public class ExpandOrgRunnable extends BusinessRunnable
{
    /**
     * 主线程handler
     */
    private Handler                 mHandler;

    /**
     * 要展开的组织
     */
    private UserOrganizeEntity      mOrganizeEntity;

    /**
     * 要展开的组织的所有父组织加自身
     */
    private ArrayList<UserOrganizeEntity> mGalleryList = new ArrayList<>();

    /**
     * 组织搜索功能
     */
    private OrgSearcher mSearcher;

    /**
     * 构造函数<br>
     * 根据组织创建组织检索Runnable
     * 
     * @param handler 主线程hadnler
     * @param organizeEntity 要展开的组织
     * @param galleryList 要展开的组织的所有父组织
     */
    public ExpandOrgRunnable(Handler handler, UserOrganizeEntity organizeEntity, List<UserOrganizeEntity> galleryList)
    {
        super();
        // The ancestor list is copied into this runnable's own list, so appending the expanded
        // node in run never changes the caller's list.
        mHandler = handler;
        mOrganizeEntity = organizeEntity;
        mSearcher = new OrgSearcher();
        // galleryList must not be null; addAll would throw here, in the calling thread.
        mGalleryList.addAll(galleryList);
    }

    @Override
    public void run()
    {
    	if (!SnApp.getApplication().isLoginOK()) {
    		mHandler.sendEmptyMessage(139);
    		return;
    	}
        GetOrgAndEmpEntity entity = mSearcher.query(mOrganizeEntity.getId(), mOrganizeEntity.getCompanyCode());
        if (entity == null) {
            mHandler.sendEmptyMessage(139);
        } else if (entity.getStateCode() == 200) {
            // The node is appended only on success; for example, ancestors [A, B] for node C
            // become [A, B, C] in the result.
            mGalleryList.add(mOrganizeEntity);
            ChildrenAndGalleryBarEntity op = new ChildrenAndGalleryBarEntity(entity, mGalleryList);
            Message msg = mHandler.obtainMessage();
            msg.what = 137;
            msg.obj = op;
            mHandler.sendMessage(msg);
        } else if (entity.getStateCode() == 403) {
            mHandler.sendEmptyMessage(140);
        } else if (entity.getStateCode() == 401) {
            mHandler.sendEmptyMessage(141);
        } else {
            mHandler.sendEmptyMessage(142);
        }
    }
}
