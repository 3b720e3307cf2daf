/*
 * Fetches whether the account's network use is limited. On response code 0 it writes that flag
 * into the stored login account, and it reports nothing to any Handler.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetNetworkInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetNetworkInfoRunnable extends BusinessRunnable {

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        GetNetworkInfoEntity entity = HttpExecutorManager.getNetworkInfo();
        if (entity == null) {
            return;
        }
        if (entity.getCode() == 0) {
            // The flag is set on the account object read here, and that whole object is then
            // passed to saveAccount to persist it.
            LoginAccount account = LoginAccountManager.getAccount();
            account.setNetworkLimit(entity.isNetworkLimit());
            LoginAccountManager.saveAccount(account);
        }

    }
}
