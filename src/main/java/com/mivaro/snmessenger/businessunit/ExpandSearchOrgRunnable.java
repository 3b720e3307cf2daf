/*
 * Expands an organisation reached through search, where the caller has no ancestor path yet. Two
 * requests run one after the other. OrgSearcher.query fetches the node's children and members, and
 * OrgSearcher.locate with type "ORG" fetches its parent chain. Only when both report 200 is a
 * breadcrumb built from the parents plus the node and sent, together with the query result, as
 * message 137. A null from either request yields 139, the same code used when offline. Otherwise a
 * 403 from either side gives 140, then a 401 gives 141, and anything else gives 142.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMobileLocationEntity;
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
 * Description:搜索定位组织后，展开组织<br>
 * 
 */
public class ExpandSearchOrgRunnable extends BusinessRunnable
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
     * 创建组织检索Runnable
     * 
     * @param handler 主线程hadnler
     * @param organizeEntity 要展开的组织
     */
    public ExpandSearchOrgRunnable(Handler handler, UserOrganizeEntity organizeEntity)
    {
        super();
        mHandler = handler;
        mOrganizeEntity = organizeEntity;
        mSearcher = new OrgSearcher();
    }

    @Override
    public void run()
    {
    	if (!SnApp.getApplication().isLoginOK()) {
    		mHandler.sendEmptyMessage(139);
    		return;
    	}
        GetOrgAndEmpEntity entityOrgAndEmp = mSearcher.query(mOrganizeEntity.getId(), mOrganizeEntity.getCompanyCode());
        GetMobileLocationEntity entityLocation = mSearcher.locate(mOrganizeEntity.getId(), "ORG");
        // Either request failing to return an entity counts as failure before any status code is
        // read.
        if (entityOrgAndEmp == null || entityLocation == null) {
            mHandler.sendEmptyMessage(139);
        } else if (entityOrgAndEmp.getStateCode() == 200 && entityLocation.getStateCode() == 200) {
            ArrayList<UserOrganizeEntity> list = entityLocation.getParentOrgList();
            List<UserOrganizeEntity> galleryList = new ArrayList<>();
            // A null parent list, for example for a top-level node, still yields a breadcrumb
            // holding just the node.
            if (list != null) {
                galleryList.addAll(list);
            }
            galleryList.add(mOrganizeEntity);
            ChildrenAndGalleryBarEntity op = new ChildrenAndGalleryBarEntity(entityOrgAndEmp, galleryList);
            Message msg = mHandler.obtainMessage();
            msg.what = 137;
            msg.obj = op;
            mHandler.sendMessage(msg);
        } else if (entityOrgAndEmp.getStateCode() == 403 || entityLocation.getStateCode() == 403) {
            mHandler.sendEmptyMessage(140);
        } else if (entityOrgAndEmp.getStateCode() == 401 || entityLocation.getStateCode() == 401) {
            mHandler.sendEmptyMessage(141);
        } else {
            mHandler.sendEmptyMessage(142);
        }
    }

}
