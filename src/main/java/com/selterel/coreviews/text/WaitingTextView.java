/*
 * A TextView that shows a repeating one-, two- and three-dot cycle, changing its text every 400
 * ms. The constructor starts the loop by posting an empty message to an inner Handler, and each
 * handled message posts the next one with a delay. `dotPhase` is the state shared between the view
 * and that Handler. Detaching clears the Handler's queue and drops it, and attaching restarts the
 * loop only when the Handler is gone, so the first attach after construction does not start a
 * second loop.
 */
package com.selterel.coreviews.text;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class WaitingTextView extends TextView {

    public WaitingTextView(Context context) {
        this(context, null);
    }

    public WaitingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitingTextView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        startDotAnimation(context);
    }

    public int dotPhase = 1;

    public final void startDotAnimation(Context context) {
        // 需求: 每隔一段时间让Handler执行一段代码
        dotsHandler = new DotsHandler();
        //使用Handler发一个空消息到Handler的消息队列中去
        dotsHandler.sendEmptyMessage(0);
    }

    public DotsHandler dotsHandler;

    public class DotsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The incoming `what` is reused so that each rescheduled message carries the same
            // code.
            final int what = msg.what;
            // The phase cycles 1, 2, 3 and back to 1. For example, phase 2 shows ".. " and moves
            // to 3, and phase 3 falls to the else branch, shows "..." and resets to 1. The
            // trailing spaces keep the text three characters long.
            if(dotPhase % 3 == 1) {
                setText(".  ");
                dotPhase++;
            }else if(dotPhase % 3 == 2) {
                setText(".. ");
                dotPhase++;
            }else {
                setText("...");
                dotPhase = 1;
            }


            //Handler重新回到消息队列中
            sendEmptyMessageDelayed(what, 400);//400ms后把该消息发送到消息队列中，发送一个空消息给Handler,会再次进入该回调中。
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(dotsHandler != null) {
            // The null token removes every pending message, which ends the self-resending loop.
            // Nulling the field lets onAttachedToWindow start a fresh loop.
            dotsHandler.removeCallbacksAndMessages(null);
            dotsHandler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(dotsHandler == null) {
            startDotAnimation(getContext());
        }
    }
}
