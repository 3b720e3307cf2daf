/*
 * Shows the details of one service number and lets the user subscribe, unsubscribe, recommend it,
 * switch new-message notification on or off and pin its session. onCreate reads the service code
 * and session id from the launching intent. It takes the cached ServiceBean, or fetches one on the
 * thread pool when none is cached. Background runnables report back to mHandler by message code.
 * The handler updates the shared fields (bean, subscription flag, sub type) and redraws through
 * updateUiData. Subscribe and unsubscribe share one progress dialog: it is shown before each
 * request and dismissed when the handler gets the result or an error.
 */
package com.mivaro.snmessenger.servicenumber;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.ServiceUtils;
import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.businessunit.GetServiceNumberDetailRunnable;
import com.mivaro.snmessenger.businessunit.ModifyHttpSubAppRunnable;
import com.mivaro.snmessenger.businessunit.SetMeetingMsgNotifyRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMProgressDialog;

/**
 * The activity is its own click and checked-change listener. Those listeners are only attached in
 * updateUiData, so the notify, pin, subscribe and enter controls do nothing until a ServiceBean
 * has been loaded.
 */
public class ServiceNumberDetail
	extends SNBaseActivity
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Comes from the local cache in onCreate or from the background fetch (message 10043). It
	 * stays null if neither succeeds, and updateUiData dereferences it.
	 */
	private ServiceBean mServiceBean;
	private ToggleButton mSetMessageNotify;
	private ToggleButton mSetTop;
	private View mSetMessageNotifyLayout;
	private View mSetTopLayout;
	private Button mSubscribe;
	private Button mBtnEntryService;
	private IconText mMoreButton;
	/**
	 * Created lazily on the first subscribe or unsubscribe and reused afterwards. It is dismissed
	 * in the 10036 and 10116 handler cases.
	 */
	private ProgressDialog mProgressialog;
	private CircleView mServiceIcon;
	private TextView mForceSubLabel;
	// title
	private TextView mServiceTitle;
	// introduce
	private TextView mServiceIntroduce;
	// subject
	private TextView mServiceSubject;
	// phone
	private TextView mServicePhone;

	private String mServiceCode;
	/**
	 * May be null when the intent carries no session id. In that case the notify and pin rows are
	 * hidden, and a successful subscription change derives it from the service code.
	 */
	private String mSessionId;
	private String mSrvName;

	private boolean mIsSub = false;
	/**
	 * Stays -1 until a bean is loaded. The value 2 marks a force-subscribed service: it shows the
	 * label and hides the unsubscribe menu entry.
	 */
	private int mSubType = -1;

	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the UI
	 * thread's looper. Runnables post here so that views are only touched on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Result of GetServiceNumberDetailRunnable. msg.obj is the fetched bean, or null
				// on failure.
				case 10043:
					ServiceBean serviceBean = (ServiceBean) msg.obj;
					if (serviceBean != null) {
						mServiceBean = serviceBean;
						mIsSub = serviceBean.getIsSub();
						mServiceCode = serviceBean.getServiceCode();
						mSubType = serviceBean.getSubType();
						updateUiData();
					} else {
						Toast.makeText(ServiceNumberDetail.this, R.string.service_info_get_fail, Toast.LENGTH_SHORT).show();
						// With no bean there is nothing to act on, so every action control is
						// disabled.
						mSetMessageNotify.setEnabled(false);
						mSetTop.setEnabled(false);
						mSubscribe.setEnabled(false);
						mBtnEntryService.setEnabled(false);
					}
					break;
				// Result of the notify request. The ToggleButton had already flipped itself before
				// the request, so a failure flips it back. Either way the button is re-enabled,
				// because onClick disabled it while the request was running.
				case 10029:
					boolean isSetSuccess = (Boolean)msg.obj;
					if(!isSetSuccess) {
						Toast.makeText(ServiceNumberDetail.this, R.string.failure_settings, Toast.LENGTH_SHORT).show();
						mSetMessageNotify.setChecked(!mSetMessageNotify.isChecked());
					}
					mSetMessageNotify.setEnabled(true);
					break;
				// Result of a subscribe or unsubscribe request. mIsSub is inverted rather than set
				// from the request direction, so each success must match exactly one toggle of the
				// current state.
				case 10036:
					boolean isSuccess = (Boolean)msg.obj;
					if(isSuccess) {
						mIsSub = !mIsSub;
						if(mSessionId == null) {
							mSessionId = ProtocolUtils.getSessionIdByJid(mServiceCode);
						}
						// The old session is removed and the new subscription state is stored. The
						// broadcast that follows tells other screens that the service list
						// changed.
						SessionUtils.removeSession(mSessionId, true);
						ServiceUtils.updateServiceSub(mServiceCode,mIsSub);
						if(mIsSub) {
							mSubscribe.setVisibility(View.GONE);
							mBtnEntryService.setVisibility(View.VISIBLE);
							mMoreButton.setVisibility(View.VISIBLE);
						} else {
							mSubscribe.setVisibility(View.VISIBLE);
							mBtnEntryService.setVisibility(View.GONE);
							mMoreButton.setVisibility(View.GONE);
						}
						Intent intent = new Intent("com.mivaro.snmessenger.intent.action.event.SERVICE_NO_UPDATE");
						sendBroadcast(intent);
					}
					if (mProgressialog != null) {
						mProgressialog.dismiss();
					}
					break;
				// Error path of the subscription request. msg.obj carries the message text to
				// show.
				case 10116:
					if (mProgressialog != null) {
						mProgressialog.dismiss();
					}
					String errorMessage = (String)msg.obj;
					Toast.makeText(ServiceNumberDetail.this, errorMessage, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_number_detail);
		init();

		Intent intent = getIntent();
		if (intent != null) {
			mServiceCode = intent.getStringExtra("service_code");
			mSessionId = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID");
			mServiceBean = ServiceUtils.getService(mServiceCode);

			if (mServiceBean != null) {
				mIsSub = mServiceBean.getIsSub();
				mSubType = Integer.valueOf(mServiceBean.getSubType());
				updateUiData();
			} else {
				if (mServiceCode != null) {
					GetServiceNumberDetailRunnable runnable 
						= new GetServiceNumberDetailRunnable(mHandler, mServiceCode);
					ThreadPoolManager.execute(runnable);
				} else {
					//mServiceCode is null, finish
					finish();
					return;
				}
			}
		}

		// When no session record exists, notification defaults to on and pinning to off.
		if (mSessionId != null) {
			SessionBean session = SessionUtils.getSession(mSessionId);
			boolean isNotify = true;
			if (session != null) {
				isNotify = session.isNotify();
			}
			mSetMessageNotify.setChecked(isNotify);

			boolean isTop = false;
			if (session != null) {
				isTop = session.isSetTop();
			}
			mSetTop.setChecked(isTop);
		} else {
			// Both settings are keyed by session id, so their rows are hidden when there is none.
			mSetMessageNotifyLayout.setVisibility(View.GONE);
			mSetTopLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before anything touches the view fields. The more button stays INVISIBLE until
	 * updateUiData chooses its state from the subscription flag.
	 */
	private void init() {
		View title = findViewById(R.id.service_detail_title);
		IconText mBack = (IconText) title.findViewById(R.id.title_icon1);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		IconText mRight = (IconText) title.findViewById(R.id.title_icon2);
		mMoreButton = (IconText) title.findViewById(R.id.title_icon3);
		mRight.setVisibility(View.GONE);
		mMoreButton.setVisibility(View.INVISIBLE);
		mMoreButton.setText(R.string.ttf_more);
		mMoreButton.setOnClickListener(mMoreClickListener);
		TextView mTitle = (TextView) title.findViewById(R.id.title_text);
		mTitle.setText(R.string.detatil_text);

		mServiceIcon = (CircleView) findViewById(R.id.info_icon);
		mForceSubLabel = (TextView) findViewById(R.id.force_sub_label);
		mServiceTitle = (TextView) findViewById(R.id.info_title);
		mServiceIntroduce = (TextView) findViewById(R.id.info_introduce);
		mServiceSubject = (TextView) findViewById(R.id.service_subject);
		mServicePhone = (TextView) findViewById(R.id.service_phone);
		mSetMessageNotify = (ToggleButton) findViewById(R.id.new_message_notify);
		mSetMessageNotifyLayout = findViewById(R.id.message_notify_layout);
		mSetTop = (ToggleButton) findViewById(R.id.set_top);
		mSetTopLayout = findViewById(R.id.set_top_layout);
		mSubscribe = (Button) findViewById(R.id.subscribe);
		mBtnEntryService = (Button) findViewById(R.id.entryService);
	}

	/**
	 * Requires mServiceBean to be non-null and init to have run. It may be called again after a
	 * late fetch, and the listeners are then simply set again.
	 */
	private void updateUiData() {
		if (mIsSub) {
			mSubscribe.setVisibility(View.GONE);
			mBtnEntryService.setVisibility(View.VISIBLE);
			mMoreButton.setVisibility(View.VISIBLE);
		} else {
			mSubscribe.setVisibility(View.VISIBLE);
			mBtnEntryService.setVisibility(View.GONE);
			mMoreButton.setVisibility(View.GONE);
		}
		
		if (mSubType == 2) {
			mForceSubLabel.setVisibility(View.VISIBLE);
		} else {
			mForceSubLabel.setVisibility(View.GONE);
		}

		String portrait  = mServiceBean.getIcon();
		mSrvName = mServiceBean.getName();
		String introduce = mServiceBean.getDescription();
		// The portrait is downloaded only when the SD card is mounted and the icon string is
		// non-empty. Otherwise a bundled drawable is used, and one special contact gets its own
		// image.
		if (FileUtil.isSDCARDMounted()) {
			if (!TextUtils.isEmpty(portrait)) {
				Drawable placeHolderDrawable = getResources().getDrawable(R.drawable.portrait_service);
				Drawable errorDrawable = getResources().getDrawable(R.drawable.portrait_service);
				DownloadManager.displayPortrait(mServiceIcon,
						portrait, "permanent",
						DownloadManager.PictureSize.THUM120X120, placeHolderDrawable,
						errorDrawable, null);
			} else {
				if (TextUtils.equals(mServiceCode,SpecialContacts.BEAN_JID_NODE)) {
					mServiceIcon.setImageResource(R.drawable.portrait_douya);
				} else {
					mServiceIcon.setImageResource(R.drawable.portrait_service);
				}
			}
		} else {
			mServiceIcon.setImageResource(R.drawable.portrait_service);
		}
		// Empty fields leave whatever text the layout already shows.
		if (!TextUtils.isEmpty(mSrvName)) {
			mServiceTitle.setText(mSrvName);
		}
		if (!TextUtils.isEmpty(introduce)) {
			mServiceIntroduce.setText(introduce);
		}

		String subject = mServiceBean.getSubject();
		if(!TextUtils.isEmpty(subject)) {
			mServiceSubject.setText(subject);
		}

		String contactway = mServiceBean.getContactway();
		if(!TextUtils.isEmpty(contactway)) {
			mServicePhone.setText(contactway);
		}

		mSetMessageNotify.setOnClickListener(this);
		mSetTop.setOnCheckedChangeListener(this);
		mSubscribe.setOnClickListener(this);
		mBtnEntryService.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// By the time onClick fires, the ToggleButton has already toggled, so isChecked() is
			// the new requested state. The button stays disabled until message 10029 returns.
			case R.id.new_message_notify: {
					mSetMessageNotify.setEnabled(false);
					SetMeetingMsgNotifyRunnable runnable 
						= new SetMeetingMsgNotifyRunnable(mHandler, mSessionId, mSetMessageNotify.isChecked());
					ThreadPoolManager.execute(runnable);
				}
				break;
			case R.id.entryService: {
					// The conversation's session id is derived from the service code instead of
					// reusing mSessionId.
					String sessionId = ProtocolUtils.getSessionIdByJid(mServiceCode);
					Intent intent = new Intent();
					intent.setClass(this, SessionActivity.class);
					intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
					intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", mServiceBean.getName());
					intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
					intent.putExtra("service_code", mServiceCode);
					startActivity(intent);
				}
				break;
			case R.id.subscribe: {
					// The dialog is created once and then re-shown. The runnable's true argument
					// requests a subscription, and the result comes back as message 10036 or
					// 10116.
					if (mProgressialog == null) {
						mProgressialog = IMProgressDialog.show(this, null, 
							R.string.please_wait, Gravity.CENTER);
					} else {
						mProgressialog.show();
					}
					ModifyHttpSubAppRunnable runnable = new ModifyHttpSubAppRunnable(mHandler, true, mServiceCode);
					ThreadPoolManager.execute(runnable);
				}
				break;
		}

	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.set_top: {
					// Pinning is applied locally and synchronously, so unlike the notify toggle it
					// has no failure or revert path.
					SessionUtils.setTopSession(mSessionId, isChecked);
				}
				break;
		}
	}
	
	/**
	 * A new menu is built on each tap. The unsubscribe entry is left out for force-subscribed
	 * services (sub type 2).
	 */
	private View.OnClickListener mMoreClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			IMMenu imMenu = new IMMenu(ServiceNumberDetail.this);
			imMenu.addChild(IMMenu.ChildStyle.UP, R.string.recommend_to_colleague, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					recommend(mServiceCode, mSrvName);
				}
			});
			// force-subscribed services cannot be unsubscribed
			if (mSubType != 2) {
				imMenu.addChild(IMMenu.ChildStyle.DOWN, 
						getResources().getColor(R.color.red), 
						R.string.unsubscribe, 
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						unsubscribe();
						
					}
				});
			}
			imMenu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
			imMenu.show();
		}
	};
	
	/**
	 * Packs the service code and name into a Bundle under the forward-message extra for
	 * ForwardMessageActivity.
	 */
	private  void recommend(String currnetServiceCode, String title) {
		Intent intent = new Intent();
		intent.setClass(this, ForwardMessageActivity.class);
		Bundle params = new Bundle();
		params.putString("com.mivaro.snmessenger.intent.extra.service_code", currnetServiceCode);
		params.putString("com.mivaro.snmessenger.intent.extra.service_code_title", title);
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", params);
		startActivity(intent);
	}
	
	/**
	 * Shows a confirmation menu. Its first, disabled entry is the tip text formatted with the
	 * service name. Confirming sends the same request as subscribe but with false, and cancelling
	 * does nothing.
	 */
	private void unsubscribe() {
		IMMenu imMenu = new IMMenu(this);
		imMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.gray), R.dimen.four_level_sp,
				getString(R.string.unsubscribe_tip, mSrvName), null).setEnabled(false);
		
		imMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.red),
				R.string.unsubscribe, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mProgressialog == null) {
						mProgressialog = IMProgressDialog.show(ServiceNumberDetail.this, null, 
								R.string.please_wait, Gravity.CENTER);
					} else {
						mProgressialog.show();
					}
					ModifyHttpSubAppRunnable runnable = new ModifyHttpSubAppRunnable(mHandler, false, mServiceCode);
					ThreadPoolManager.execute(runnable);
					
				}
			});
		imMenu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
		imMenu.show();
	}
}
