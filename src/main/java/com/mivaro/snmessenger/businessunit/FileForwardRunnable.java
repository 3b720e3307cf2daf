/*
 * Asks the server over HTTP to forward a file identified by its request id, and maps the reply to
 * one empty handler message. Success needs both HTTP status 200 and business code 0, and gives
 * 523. Status 454 gives 525, and 470 gives 526. Every other case gives 524: being offline, a null
 * reply, a 200 with a non-zero code, or 400.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.FileForwardEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 *
 * Description:文件转发<br>
 * 
 */

public class FileForwardRunnable extends BusinessRunnable
{
    /**
     * 主线程Handler
     */
    private Handler mHandler;
    
    /**
     * 引用id
     */
    private String  mRequestId;
    
    /**
     * 
     * 构造函数
     * 
     * @param handler 主线程Handler
     * @param requestId 引用id
     * 
     */
    public FileForwardRunnable(Handler handler, String requestId)
    {
        super();
        this.mHandler = handler;
        this.mRequestId = requestId;
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(524);
        } else {
            FileForwardEntity entity = HttpExecutorManager.fileForward(mRequestId);
            if (entity == null) {
                mHandler.sendEmptyMessage(524);
                return;
            }
            // Both codes are read up front, but the business code only matters inside the 200
            // branch.
            int code = entity.getCode();
            int statusCode = entity.getStatusCode();
            switch(statusCode){
                //                情况 	Http Code 	业务Code
                //                    成功	200 	0
                case 200:
                    if (code == 0) {
                        mHandler.sendEmptyMessage(523);
                    } else {
                        mHandler.sendEmptyMessage(524);
                    }
                    break;
                //权限	454	无
                case 454:
                    mHandler.sendEmptyMessage(525);
                    break;
                //次数上限	470	无
                case 470:
                    mHandler.sendEmptyMessage(526);
                    break;
                //                    400	无
                case 400:
                    // The 400 case sends the same code as the default branch, so its outcome
                    // matches any unlisted status.
                    mHandler.sendEmptyMessage(524);
                    break;
                default:
                    mHandler.sendEmptyMessage(524);
            }
        }
    }

}
