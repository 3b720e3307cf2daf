/*
 * Detects a double tap on a message's text and opens ShowTheTextFullScreen with that text and the
 * session id. The text is fixed at construction: the speech-recognition text for type 6 messages,
 * the message body otherwise. onTouch counts ACTION_DOWN events in per-listener state and always
 * returns false, so the view still handles the touch itself.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.ShowTheTextFullScreen;

/**
 * 文本双击的监听器
 */
public class TextDoubleClickListener implements View.OnTouchListener {

    private Context mContext;
    private String mSessionId;
    private String mContent;

    private int mCount; // 计数
    private long mFirstClickTime = 0; // 第一次点击的时间
    private int mFirstId = 0; // 第一次点击的view
    
    /**
     * Largest gap, in milliseconds, allowed between the two presses.
     */
    public static final long DOUBLE_CLICK_DELAY_MILLIS = 500;

    public TextDoubleClickListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mContent = entity.getMessage().getMsgType() == 6 ? entity.getAsrText() : entity.getMessage().getMessage();
        this.mSessionId = entity.getSessionId();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 如果第一次点击的view按下去，即可判断双击
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // A first press older than 500 ms is dropped before counting; e.g. presses at 0 ms and
            // 700 ms make the second one a new first press.
            if (mFirstClickTime != 0 && mFirstId != 0) {
                // 如果两次点击时间超过点击间隔
                if (System.currentTimeMillis() - mFirstClickTime > DOUBLE_CLICK_DELAY_MILLIS) {
                    mCount = 0;
                    mFirstClickTime = 0;
                    mFirstId = 0;
                }
            }
            mCount++;
            if (mCount == 1) {// 点击一次
                mFirstClickTime = System.currentTimeMillis();
                mFirstId = v.getId();

            } else if (mCount == 2) {// 点击两次
                // 事件响应
                if (System.currentTimeMillis() - mFirstClickTime <= DOUBLE_CLICK_DELAY_MILLIS && (v.getId() == mFirstId)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext,ShowTheTextFullScreen.class);
                        intent.putExtra(EventUtils.EXTRA_CONTENT,mContent);                      
                        intent.putExtra("sid", mSessionId);
                        mContext.startActivity(intent);
                }
                // 处理完后恢复状态
                mCount = 0;
                mFirstClickTime = 0;
                mFirstId = 0;
            }
        }
        return false;
    }
}
