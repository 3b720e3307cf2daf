/*
 * Detects a double tap on a message view and opens the message text full screen in
 * ShowTheTextFullScreen, passing whether it is a burn message. onTouch counts presses across calls
 * using the stored first-press time and view id.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.session.ShowTheTextFullScreen;

public class ContentDoubleClick implements View.OnTouchListener {
	// 点击双击监听器
	public static final int ONE_KILO = 1024;
	private MessageBx mBx = null;
	private int count;
	private long firstClickTime = 0;
	private long secClickTime = 0;
	private long firstId = 0;

	private Context mContext;

	public ContentDoubleClick(MessageBx bx, Context context) {
		mBx = bx;
		mContext = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A first press older than 512 ms is dropped at the next press, which then counts as a
			// new first press.
			if (firstClickTime != 0 && firstId != 0
					&& System.currentTimeMillis() - firstClickTime > 512L) {
				count = 0;
				firstClickTime = 0;
				firstId = 0;
			}
			count++;
			if (count == 1) {
				firstClickTime = System.currentTimeMillis();
				firstId = v.getId();
			} else if (count == 2) {
				secClickTime = System.currentTimeMillis();
				// Only a second press under 512 ms on the same view opens the text; either way the
				// counters reset, so a third quick tap starts over.
				if (secClickTime - firstClickTime < 512L) {
					if (v.getId() == firstId && mContext != null) {
						MessageBean msg = mBx.getMessageBean();
						// The body is parsed by its type and cast to TextMessageJex, so this
						// listener expects a text message.
						TextMessageJex jex = (TextMessageJex) MessageResolver
								.parseMessageJexByType(msg.getMsgType(),
										msg.getMsgBody());
						Intent intent = new Intent();
						intent.setClass(mContext, ShowTheTextFullScreen.class);

						intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT",
								jex.getText());
						intent.putExtra(
								"com.mivaro.snmessenger.intent.extra.IS_BURN_MSG",
								msg.isBurnMsg());

						mContext.startActivity(intent);
					}
				}
				count = 0;
				firstClickTime = 0;
				secClickTime = 0;
				firstId = 0;
			}
		}

		// Returning false leaves the event unconsumed for the view's other handlers.
		return false;
	}
}
