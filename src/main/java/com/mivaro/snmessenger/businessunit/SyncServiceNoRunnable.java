/*
 * Brings the locally stored service-number subscriptions into line with the server. It sends the
 * saved version to HttpExecutorManager.myIsrv and branches on the reply code. Code 0 removes
 * sessions of services the server no longer lists, stores the server's list and saves the new
 * version. Code 10001 passes false to ServiceStorage.updateAllServicesSub. Code 4 changes nothing.
 * Only these three codes set the synced flag in UserDataSyncFlags; a null reply or any other code
 * leaves it unchanged.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.MyIsrvEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.session.SessionTools;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncServiceNoRunnable extends BusinessRunnable {

    public SyncServiceNoRunnable() {

    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        // The last saved version goes with the request. It is advanced only on a code 0 reply that
        // carries a service list.
        long version = VersionProvider.getInstance().getVersion(
                "version_provider_service_number");

        MyIsrvEntity myIsrvEntity = HttpExecutorManager.myIsrv(version);
        // A null reply returns before the flag step, so the service numbers stay unsynced.
        if (myIsrvEntity == null) {
            return;
        }
        ArrayList<ServiceBx> serviceBxList = myIsrvEntity.getServices();
        int code = myIsrvEntity.getCode();
        
        if (code == 4) {
            // nothing to do
        } else if (code == 10001) {
            // Unlike code 0, this branch keeps the saved version and removes no sessions.
            ServiceStorage.updateAllServicesSub(false);
        } else if (code == 0){
            HashMap<String, ServiceBx> serviceBxMap = new HashMap<String, ServiceBx>();
            ArrayList<ServiceBx> subServiceBxList = ServiceStorage.getAllSubServices();
            // Sessions are removed only when the server sent a list and at least one subscribed
            // service is stored locally.
            if (serviceBxList != null && subServiceBxList != null && !subServiceBxList.isEmpty()) {
                // remove sessions of services that are no longer subscribed
                for (ServiceBx serviceBx : serviceBxList) {
                    // The map is keyed by service code and is used only for membership checks.
                    // With duplicate codes, the last entry wins.
                    serviceBxMap.put(serviceBx.getServiceBean().getServiceCode(), serviceBx);
                }

                ArrayList<String> delServiceCodeList = new ArrayList<String>();
                for(ServiceBx serviceBx : subServiceBxList) {
                    // For example, local subscriptions {A, B} and a server list {B, C} put the
                    // session id of A into delServiceCodeList. The list holds session ids
                    // converted from service codes.
                    if (!serviceBxMap.containsKey(serviceBx.getServiceBean().getServiceCode())) {
                        delServiceCodeList.add(ProtocolUtils.getSessionIdByJid(serviceBx.getServiceBean().getServiceCode()));
                    }
                }

                SessionTools.removeServiceNumberSessions(delServiceCodeList);
            }

            // This runs for every code 0 reply, whether or not the removal step ran.
            ServiceStorage.addOrUpdateAllSubServices(serviceBxList);

            // A code 0 reply without a list leaves the saved version as it was.
            if (serviceBxList != null) {
                VersionProvider.getInstance().setVersion(
                        "version_provider_service_number",
                        myIsrvEntity.getVersion());
                VersionProvider.getInstance().flush(
                        "version_provider_service_number");
            }
        }
        if (code == 0 || code == 4 || code == 10001) {
            // the server answered: the service numbers of this login are in step
            UserDataSyncFlags.getInstance().setSyncedServiceNo(true);
        }
    }
}
