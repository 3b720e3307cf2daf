/*
 * Forwards each change notification to the handler passed in, as a DB_HAS_CHANGED message delayed
 * by REFRESH_DELAY_TIME ms.
 */
package com.mivaro.snmessenger.database.provider;

import android.database.ContentObserver;
import android.os.Handler;

import com.mivaro.imengine.util.LogX;

public class DBContentObserver extends ContentObserver {
    public static final int REFRESH_DELAY_TIME = 500;

    public static final int DB_HAS_CHANGED = 349638;

    private Handler mHandler = null;

    public DBContentObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogX.d(DBContentObserver.class.getSimpleName(), "Db has changed");

        // 延迟刷新
        mHandler.removeMessages(DB_HAS_CHANGED);
        // The pending message is removed first, so a burst of changes less than 500 ms apart
        // yields one message, sent 500 ms after the last change.
        mHandler.sendEmptyMessageDelayed(DB_HAS_CHANGED, REFRESH_DELAY_TIME);
    }
}
