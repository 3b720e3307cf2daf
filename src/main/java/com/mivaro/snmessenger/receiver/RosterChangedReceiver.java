/*
 * Turns roster broadcasts from the IM engine into app work. Add, delete and update each read a
 * SmallVcard from the extras and queue the matching runnable on the app thread pool. A vCard
 * update queues a detail lookup on the logic-layer pool instead. A presence batch is written
 * straight into FriendsStatus. The lookup reports back through mHandler: on message 10021 it saves
 * the card and broadcasts when the card belongs to the logged-in user, and it separately
 * broadcasts an employee-fired notice for any card whose isEmployee is false.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.imengine.entity.RosterPresence;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetPersonDetailRunnable;
import com.mivaro.snmessenger.businessunit.RosterAddRunnable;
import com.mivaro.snmessenger.businessunit.RosterDeleteRunnable;
import com.mivaro.snmessenger.businessunit.RosterUpdateRunnable;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.friends.FriendsStatus;
import com.mivaro.snmessenger.model.UserItem;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;

/**
 * 实时联系人变化监听接收器
 */
public class RosterChangedReceiver extends BroadcastReceiver {
	private final String TAG = "RosterChangedReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogX.d(TAG,"onReceive() ---- action=" + action);
		if("com.mivaro.IM.intent.ROSTER_ADD".equals(action)) {
			String groupId = intent.getStringExtra("com.mivaro.IM.extra.GROUPID");
			String groupName = intent.getStringExtra("com.mivaro.IM.extra.GROUPNAME");
			// The group id and name travel with the vCard so RosterAddRunnable knows which roster
			// group the new contact joins.
			SmallVcard vcard = intent.getExtras().getParcelable("com.mivaro.IM.extra.SMALL_VCARD");
			
			RosterAddRunnable runnable = new RosterAddRunnable(groupId, groupName, vcard);
			ThreadPoolManager.execute(runnable);
		} else if("com.mivaro.IM.intent.ROSTER_DELETE".equals(action)) {
			SmallVcard vcard = intent.getExtras().getParcelable("com.mivaro.IM.extra.SMALL_VCARD");
			
			RosterDeleteRunnable runnable = new RosterDeleteRunnable(vcard);
			ThreadPoolManager.execute(runnable);
		} else if("com.mivaro.IM.intent.ROSTER_UPDATE".equals(action)) {
			SmallVcard vcard = intent.getExtras().getParcelable("com.mivaro.IM.extra.SMALL_VCARD");
			
			RosterUpdateRunnable runnable = new RosterUpdateRunnable(vcard);
			ThreadPoolManager.execute(runnable);
		} else if ("com.mivaro.IM.intent.VCARD_UPDATE".equals(action)) {
			// Any exception while building or queueing the lookup is logged and swallowed, so
			// onReceive still returns normally.
			try {
				String jid = intent.getStringExtra("com.mivaro.IM.extra.JID");
				LogX.d(TAG, "on roster update vcard jid is: "+jid);
				// mHandler is handed over so GetPersonDetailRunnable can post its FullVCard result
				// back. This branch uses the com.mivaro.logic ThreadPoolManager, not the one
				// imported for the roster branches.
				GetPersonDetailRunnable runnable = new GetPersonDetailRunnable(mHandler, jid);
				com.mivaro.logic.threadpool.ThreadPoolManager.execute(runnable);
			} catch (Exception e) {
				LogX.e(TAG, "onReceive() ---- " + e.toString(), e);
			}
		} else if ("com.mivaro.IM.intent.action.RECEIVED_ROSTER_PRESENCE".equals(action)) {
			try {
				// Only a NullPointerException from reading the list or from setStatus is caught
				// and logged. Other exception types propagate out of onReceive.
				ArrayList<RosterPresence> rosterPresence = intent.getParcelableArrayListExtra("extra_roster_presence");
				FriendsStatus.setStatus(rosterPresence);
			} catch (NullPointerException e) {
				LogX.e(TAG, "onReceive() ----  " + e.toString(), e);
			}
		} 
	}
	
	/**
	 * Built when the receiver instance is constructed, with the no-argument Handler constructor.
	 * It therefore binds to the Looper of the constructing thread, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// 10021 is the only what value acted on. Any other message is ignored, and so is a
			// null obj.
			case 10021: {
				FullVCard friendItem = (FullVCard) msg.obj;
				if (friendItem != null) {
					// 判断是否是本登录用户的VCard信息
					String currentUserJid = UserUtils.currentUserJID();
					// currentUserJID is dereferenced, so it must be non-null here. Comparing it
					// with the card's UID tells the user's own card apart from a friend's.
					if (currentUserJid.equals(friendItem.getUID())) {
						// 更新本用户的VCard信息
						updateMyVcard(friendItem);
						
						// 发送广播通知本人信息已更新
						Intent it = new Intent("com.mivaro.snmessenger.intent.action.UPDATE_MY_SELF_INFO");
                        SnApp.getAppContext().sendBroadcast(it);
					}
				
					// 判断是否是我的好友离职
					if(!friendItem.isEmployee()) {
						Intent intent = new Intent();
						intent.setAction("com.mivaro.snmessenger.intent.action.MSG_EMPLOYEE_FIRED");
						
						intent.putExtra("com.mivaro.IM.extra.JID" , friendItem.getUID());
						
						SnApp.getAppContext().sendBroadcast(intent);
					}
				}
			}
				break;
			}
		}
	};
	
	/**
	 * Converts the card into a UserItem keyed by its UID and persists it as the login user's
	 * record. When the conversion yields an empty login name, the current login name is filled in
	 * so the stored record does not lose it.
	 */
	private void updateMyVcard(FullVCard friendItem) {
		OperationUser operationUser = OperationUser.getOperationUserInstance(SnApp.getAppContext());
		UserItem userInfo = LoginUtils.userInfo2UserItem(friendItem, friendItem.getUID());
		if(TextUtils.isEmpty(userInfo.getLoginName())) {
			userInfo.setLoginName(UserUtils.currentLoginName());
		}
		operationUser.saveUserLoginInfo(userInfo);
		
	}
}
