/*
 * Reloads the organization data for one position in a gallery bar list. The constructor copies the
 * list and takes the id and company code from the entry at that position, and run queries
 * OrgSearcher with them. On state 200 the copy is trimmed to end at that position and sent
 * together with the result as 137. States 403 and 401 send 140 and 141, any other state sends 142,
 * and no login or a null result sends 139.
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

public class LocateFromGalleryRunnable extends BusinessRunnable {

    private Handler mHandler;

    private OrgSearcher mSearcher;
    private String mId;
    private String mCompanyCode;
    private int mPosition;
    private List<UserOrganizeEntity> mGalleryList;

    public LocateFromGalleryRunnable(Handler handler, int positionInbar,
                                     String id, List<UserOrganizeEntity> list,boolean isUseId) {
        mHandler = handler;
        // Copying means the trimming in run never alters the caller's list. The get below throws
        // if positionInbar is outside 0..size-1.
        mGalleryList = new ArrayList<UserOrganizeEntity>();
        mGalleryList.addAll(list);
        UserOrganizeEntity curEntity = mGalleryList.get(positionInbar);

        /* specify id */
        if(isUseId){
            mId = id;
        }else {
            // Without isUseId the id comes from the entry, or is empty when that entry is null;
            // with isUseId the given id is used even when the entry is null.
            mId = (null == curEntity) ? "" : curEntity.getId();
        }
        // A null entry leaves mCompanyCode null, whichever id was chosen.
        if (null != curEntity) {
            mCompanyCode = curEntity.getCompanyCode();
        }
        mPosition = positionInbar;

        mSearcher = new OrgSearcher();
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(139);
            return;
        }

        GetOrgAndEmpEntity orgAndEmps = mSearcher.query(mId, mCompanyCode);

        /* failure */
        if (null == orgAndEmps) {
            mHandler.sendEmptyMessage(139);
            return;
        }

        /* success */
        if (orgAndEmps.getStateCode() == 200) {
            /* remove the gallery nodes after the current position */
            while ((mGalleryList.size() - 1) > mPosition) {
                // Example: a list of 5 with mPosition 2 removes indices 4 and then 3, leaving 3
                // entries whose last is the chosen node.
                mGalleryList.remove(mGalleryList.size() - 1);
            }

            ChildrenAndGalleryBarEntity bar = new ChildrenAndGalleryBarEntity(orgAndEmps,
                    mGalleryList);

            Message msg = mHandler.obtainMessage();
            msg.what = 137;
            msg.obj = bar;
            mHandler.sendMessage(msg);
        } else if (orgAndEmps.getStateCode() == 403) {
            mHandler.sendEmptyMessage(140);
        } else if (orgAndEmps.getStateCode() == 401) {
            mHandler.sendEmptyMessage(141);
        } else {
            mHandler.sendEmptyMessage(142);
        }
    }
}
