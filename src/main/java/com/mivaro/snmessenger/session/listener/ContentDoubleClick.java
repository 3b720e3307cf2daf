/*
 * Detects a double tap on a message's content and then opens ShowTheTextFullScreen with the
 * message text, the burn flag, the session id and the message id. Tap state is kept across touch
 * events in count, firstClickTime and firstId, and only ACTION_DOWN events are counted. onTouch
 * returns false, so the view's own touch handling still runs.
 */
package com.mivaro.snmessenger.session.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.ShowTheTextFullScreen;

import java.lang.ref.WeakReference;

/**
 * 
 * 点击消息内容的事件监听
 */
public class ContentDoubleClick implements View.OnTouchListener
{
    
    public static final int ONE_KILO = 1024;
    
    private MessageData msg = null;
    
    private int count;
    
    private long firstClickTime = 0;
    
    private long secClickTime = 0;
    
    private long firstId = 0;
    
    private final WeakReference<Activity> activity;
    
    public ContentDoubleClick(MessageData msg, Activity mContext)
    {
        this.msg = msg;
        this.activity = new WeakReference<Activity>(mContext);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A first tap older than 512 ms is discarded before counting, so this tap starts a new
            // pair. The reset only happens when both firstClickTime and firstId are non-zero.
            if (!(firstClickTime == 0 || firstId == 0) && System.currentTimeMillis() - firstClickTime > 512)
            {
                count = 0;
                firstClickTime = 0;
                firstId = 0;
            }
            count++;
            // 双击算法
            if (count == 1)
            {
                firstClickTime = System.currentTimeMillis();
                firstId = v.getId();
                
            }
            else if (count == 2)
            {
                secClickTime = System.currentTimeMillis();
                SessionActivity ctx = (SessionActivity)activity.get();
                // Example: downs at 1000 ms and 1300 ms on the same view give 300 < 512, so the
                // full-screen text opens. A second tap on another view id does not open it.
                if (secClickTime - firstClickTime < 512 && v.getId() == firstId && ctx != null)
                {
                    // htmlOrText converts the stored body before it is shown full screen.
                    String messageContent = MessageProcessor.htmlOrText(msg.getMessageBody());
                    Intent intent = new Intent();
                    intent.setClass(ctx, ShowTheTextFullScreen.class);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT", messageContent);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.IS_BURN_MSG", msg.isMsgOfBAR());
                    // 传递会话id和消息id
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", msg.getSessionId());
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", msg.getId());
                    ctx.startActivity(intent);
                }
                // State is cleared after every second tap, whether or not the screen opened, so
                // the next tap counts as a first tap.
                count = 0;
                firstClickTime = 0;
                secClickTime = 0;
                firstId = 0;
            }
        }
        
        return false;
    }
}
