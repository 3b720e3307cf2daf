/*
 * Syncs the user's service-number subscriptions with the server. run copies every ServiceBean from
 * HttpMyService into a SrvCodeBean, then branches on the response code. Unchanged does nothing.
 * Illegal-user and an empty successful list set every local entry's subscription status to false.
 * A non-empty successful list clears the status of the entries needDelServiceNos returns, then
 * inserts or updates the server list. Each changing branch flushes the VERSION_SERVICE_NUMBER
 * entry, and the handler gets a Boolean saying whether anything changed.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.snmessenger.database.operation.OperationServiceNo;
import com.mivaro.snmessenger.http.HttpMyService;
import com.mivaro.snmessenger.model.SrvCodeBean;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.util.VersionProvider;

import java.util.ArrayList;
import java.util.List;

public class SyncServiceNumberRunnable extends BusinessRunnable {

    private OperationServiceNo mOperationServiceNo;
    private List<SrvCodeBean> mLocalSeviceInfos;

    public SyncServiceNumberRunnable(Handler handler, OperationServiceNo operationServiceNo, List<SrvCodeBean> localSeviceInfos) {
        super(handler);
        this.mOperationServiceNo = operationServiceNo;
        this.mLocalSeviceInfos = localSeviceInfos;
    }

    public void run() {
        boolean serviceInfoChanged = false;
        HttpMyService httpMyService = new HttpMyService();
        List<SrvCodeBean> serviceList = new ArrayList<SrvCodeBean>();
        for (ServiceBean service : httpMyService.getMyService()) {
            // Fields are copied one to one, except that the letter is set from the service name.
            SrvCodeBean srvCodeBean = new SrvCodeBean();
            srvCodeBean.setSrvCode(service.getServiceCode());
            srvCodeBean.setSrvName(service.getName());
            srvCodeBean.setSrvDescription(service.getDescription());
            srvCodeBean.setSrvIcon(service.getIcon());
            srvCodeBean.setSubType(service.getSubType());
            srvCodeBean.setBindApp(service.getIsBindApp());
            srvCodeBean.setIsSub(service.isSub());
            srvCodeBean.setLetter(service.getName());
            srvCodeBean.setMenuList(service.getMenuList());
            srvCodeBean.setInteractive(service.getInteractive());
            srvCodeBean.setContactWay(service.getContactway());
            srvCodeBean.setSubject(service.getSubject());
            serviceList.add(srvCodeBean);
        }
        // Any code other than the three handled here leaves serviceInfoChanged false and touches
        // no local data.
        int code = httpMyService.getResponseCode();
        if (code == HttpMyService.SUCCESS_AND_NOT_CHANGE) {// not changed
            serviceInfoChanged = false;
        } else if (code == HttpMyService.ILLEGAL_USER_CODE) {// illegal user
            mOperationServiceNo.updateServicesSubStatus(mLocalSeviceInfos, false);
            VersionProvider.getInstance().flush("VERSION_SERVICE_NUMBER");
            serviceInfoChanged = true;
        } else if (code == HttpMyService.SUCCESS_CODE) {// serviceList may be empty
            if (serviceList.size() != 0) {
                List<SrvCodeBean> needDelServiceNoObjs = mOperationServiceNo.needDelServiceNos(mLocalSeviceInfos, serviceList);
                // A null or empty result skips the status update, and the server list is still
                // written.
                if (needDelServiceNoObjs != null && needDelServiceNoObjs.size() != 0) {
                    mOperationServiceNo.updateServicesSubStatus(needDelServiceNoObjs, false);
                }
                mOperationServiceNo.batchInsertOrUpdateSrvInfos(serviceList);
                VersionProvider.getInstance().flush("VERSION_SERVICE_NUMBER");
                serviceInfoChanged = true;
            } else {// empty
                mOperationServiceNo.updateServicesSubStatus((List<SrvCodeBean>)mLocalSeviceInfos, false);
                VersionProvider.getInstance().flush("VERSION_SERVICE_NUMBER");
                serviceInfoChanged = true;
            }

        }
        // The message what stays 0, and obj carries the autoboxed changed flag.
        Message msg = mHandler.obtainMessage();
        msg.obj = serviceInfoChanged;
        msg.sendToTarget();
    }

    @Override
    protected void release() {
        mOperationServiceNo = null;
        mLocalSeviceInfos = null;
        mHandler = null;
    }
}
