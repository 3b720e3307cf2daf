/*
 * Deletes one calendar attachment on the server by its id. On a zero result code it posts 127
 * carrying the original CalendarFileEntity, so the receiver gets back the attachment it asked to
 * remove. A null response or any other code posts 128, and a failed login check posts 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.CalendarFileEntity;
import com.mivaro.imengine.entity.http.RemoveAttachmentEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Class Description:removeAttachment
 */
public class RemoveAttachmentRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    private CalendarFileEntity mEntity;

    public RemoveAttachmentRunnable(Handler handler , CalendarFileEntity entity){
        this.mHandler = handler;
        this.mEntity = entity;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        RemoveAttachmentEntity entity = HttpExecutorManager.removeAttachment(mEntity.getId());
        
        if (entity == null) {
            //删除附件失败
            mHandler.sendEmptyMessage(128);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            message.what= 127;
            // The response entity is not forwarded; only the entity given to the constructor is.
            message.obj=mEntity;
        }else{
            message.what= 128;
        }
        mHandler.sendMessage(message);
    }

}
