/*
 * Shows a searched person's profile on top of FrdInforBaseActivity and decides what its buttons
 * do. On create it queues a GetStrangerInfoRunnable for the person's JID on the thread pool.
 * Between onStart and onStop a receiver copies area-update broadcasts into the area view. The
 * bottom button either opens the SMS composer with an invite or opens a chat session. The expand
 * button is hidden for the user's own JID, for an empty JID and for existing contacts; otherwise
 * it opens ExtendSiveBaseActivity for a result, and result code 1003 adds the friend.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetStrangerInfoRunnable;
import com.mivaro.snmessenger.session.SessionActivity;

public class SearchFrdInforActivity extends FrdInforBaseActivity 
{
	/**
	 * Filled by setButton from ContactUtils.isContact and used there to choose the expand button's
	 * visibility.
	 */
	private boolean mIsContact = false;
	/**
	 * A new receiver is made on each onStart and unregistered in onStop; the two calls must stay
	 * paired, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private UpdateAreaRcvr updateAreaRcvr = null;

	/**
	 * Request code for the expand screen, matched again in onActivityResult.
	 */
	public static final int REQUEST_NEW_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		 
		// Your own JID never gets the expand button, since you cannot add yourself.
		if (this.isMyself(mFridJid)) 
		{
			extendsive.setVisibility(View.GONE);
		}		
		
		GetStrangerInfoRunnable runnable = new GetStrangerInfoRunnable(null, mFridJid);
		ThreadPoolManager.execute(runnable);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Registering here, with the matching unregister in onStop, means area updates only reach
		// the screen while it is started.
		registerUpdateAreaReceiver();
	}
	
	private void registerUpdateAreaReceiver()
	{
		updateAreaRcvr = new UpdateAreaRcvr();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.snmessenger.intent.action.UPDATE_AREA");
        registerReceiver(updateAreaRcvr, intentFilter);
	}

	
	@Override
	protected void onStop() 
	{		
		super.onStop();
		unregisterReceiver(updateAreaRcvr);
	}

	/**
	 * 处理点击底部按钮
	 */
	@Override
	protected void onBtnFirstClicked() 
	{	
		// isNeedInvite comes from the base class; when it is true an SMS invite is sent instead of
		// opening a chat.
		if(isNeedInvite){
			inviteFrid();
		} else {		
			toSendMessageActivity();
		}
	}

	/**
     * 通过短信邀请好友
     */
	private void inviteFrid()
	{
		// Builds the sender label from the logged-in account's cached staff record; for example,
		// name "A" and code "123" give "A(123)", which is inserted into the invite_sms_content
		// string.
		String jid = XmppAccountManager.getAccount().getUid();
		SmallStaffBean staff = SmallStaffCache.get(jid);
		String name = String.format("%s(%s)", staff.getName(), staff.getEmployeeCode());
		String smsBody = getString(R.string.invite_sms_content, name);
		String mobile = mMobile.getText().toString();
		
		// With an empty mobile field nothing is launched, so the click does nothing.
		if(!TextUtils.isEmpty(mobile)){
			String targetUriStr = "smsto:"  + mobile;
			Uri targetUri = Uri.parse(targetUriStr);
			Intent intent = new Intent(Intent.ACTION_SENDTO, targetUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// "sms_body" is the extra that SMS apps read to prefill the message text.
			intent.putExtra("sms_body", smsBody);
			startActivity(intent);
		}
		
	}
	
	@Override
	protected void onGetActivityResult() {
		
		// Any result reported through the base class closes this profile screen.
		finish();		
	}

	/**
	 * 跳转到会话页面
	 */
	private void  toSendMessageActivity() 
	{
		String fridJid = mFriendItem.getJid();
		String mSessionId = ProtocolUtils.getSessionIdByJid(fridJid);
		String name = mFriendItem.getName();
		
		// Falls back to the employee code so the session title is not blank.
		if(TextUtils.isEmpty(name)){
			name = mFriendItem.getEmployeeCode();
		}
		
		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setClass(this, SessionActivity.class);
		mIntent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", name);
		mIntent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", mSessionId);
		mIntent.putExtra("com.mivaro.IM.extra.JID", fridJid);
		startActivity(mIntent);		
	}

	/**
	 * 点击更多按钮触发事件，跳转到新加好友页面
	 */
    @Override
    protected void onExpandButonClicked() 
	{
        // Reuses the base class's mIntent; flag 2 and the JID tell the expand screen which case it
        // is handling.
        mIntent.setClass(this, ExtendSiveBaseActivity.class);
        mIntent.putExtra("flagOfActivity", 2);
		mIntent.putExtra("fridJid", mFridJid);
        this.startActivityForResult(mIntent, REQUEST_NEW_CODE);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only results from the expand screen are handled, and of those only 1003 triggers
    	// addFriend; all other codes are ignored.
    	if(requestCode == REQUEST_NEW_CODE)
    	{
	    	switch (resultCode) 
			{
				case 1003:
					this.addFriend(this);
					break;
			    default:
				    break;
			}
    	}
    }

    /**
	 * 隐藏更多按钮
	 */
	@Override
	protected void setButton() 
	{
		// Empty JID or existing contact hides the button; a non-contact shows it.
		if(TextUtils.isEmpty(mFridJid)){
			extendsive.setVisibility(View.GONE);
		} else{
			mIsContact = ContactUtils.isContact(mFridJid);
			if(mIsContact){
				extendsive.setVisibility(View.GONE);
			} else{
				extendsive.setVisibility(View.VISIBLE);
			}
		}
		
	}
    
    /**
     * 内部类，主要用于响应更新区域消息
     *
     */
    private class UpdateAreaRcvr extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	// Copies the area string from the broadcast extra into the area text view.
        	String area = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.FRIEND_AREA");
        	mTVArea.setText(area);
           
        }

    }
}
