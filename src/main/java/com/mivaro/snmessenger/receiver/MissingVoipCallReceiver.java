/*
 * Opens the chat session with the caller when a VOIP call broadcast carries type 1002; every other
 * type or action is ignored.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.session.SessionActivity;

/**
 * 
 * 未接听来电，响应。
 *
 */
public class MissingVoipCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(action, "com.mivaro.android.intent.action.VOIP_CALL")) {
			// A missing extra gives -1, which falls to the default case.
			int extraType = intent.getIntExtra("type", -1);
			switch (extraType) {
			case 1002:
				String name = intent.getStringExtra("nickname");
				String jid = intent.getStringExtra("number");
				// The "number" extra carries the caller's jid, from which ProtocolUtils derives
				// the session id.
				String sessionId = ProtocolUtils.getSessionIdByJid(jid);
				Intent i = new Intent();
				// Needed because the activity is started from a receiver context rather than from
				// an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", name);
				i.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
				i.setClass(context, SessionActivity.class);
				i.putExtra("com.mivaro.IM.extra.JID", jid);
				context.startActivity(i);
				break;

			default:
				break;
			}
		}
	}
	
}
