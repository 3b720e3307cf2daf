/*
 * Synchronizes the set of followed people with the server using a stored version, writes the
 * result into AttentionManager, and reports to a Handler when one is given. The version saved
 * under the key below is sent with each query. It is replaced only after a code 0 response, so the
 * next run asks from the newest applied state. With the no-argument constructor the handler stays
 * null, so the run only updates local data and the version; this is why each send is guarded.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryAttentionPeopleEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能描述：查询关注人列表
 */

public class QueryAttentionPeopleRunnable extends BusinessRunnable {

    private Handler mHandler;

    public QueryAttentionPeopleRunnable(Handler handler) {
        this.mHandler = handler;
    }

    public QueryAttentionPeopleRunnable() {
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            }
            return;
        }

        QueryAttentionPeopleEntity entity = HttpExecutorManager.queryAttentionPeople(VersionProvider.getInstance().getVersion("version_provider_query_attention_people"));
        if (entity == null) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1012);
            }
            return;
        }

        if (entity.getCode() == 0) {
            AttentionManager.updateAllAttentionPeople(entity.getUserIdList());
            VersionProvider versionProvider = VersionProvider.getInstance();
            versionProvider.setVersion("version_provider_query_attention_people", entity.getVersion());
            versionProvider.flush("version_provider_query_attention_people");
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1013;
                msg.obj = entity.getUserIdList();
                mHandler.sendMessage(msg);
            }
        } else {
            // Code 10001 is not treated as a failure. The list already held by AttentionManager is
            // returned with the success code 1013, and nothing is updated or saved.
            if (entity.getCode() == 10001) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1013;
                    msg.obj = AttentionManager.getAttentionPeoples();
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1012);
                }
            }
        }
    }
}
