/*
 * Starts loading the media list in the background when external storage is mounted, and otherwise
 * only shows a short toast. The handler given to the constructor is passed to the background task,
 * which runs on the shared thread pool.
 */
package com.mivaro.snmessenger.picture.browser;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetMediaListRunnable;

public class GetMediaList {

    private Context mContext;
    private Handler mHandler;
    private boolean mIsFromDynamic;

    public GetMediaList(Context context, Handler handler, boolean isFromDynamic) {
        super();
        mContext = context;
        mHandler = handler;
        mIsFromDynamic = isFromDynamic;
    }

    public void getPaths() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (!sdCardExist) {
            Toast.makeText(
                    mContext,
                    R.string.no_external_storage,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The dynamic flag is passed inverted as the task's second argument.
            GetMediaListRunnable action = new GetMediaListRunnable(mHandler, !mIsFromDynamic, true);
            ThreadPoolManager.execute(action);
        }
    }
}
