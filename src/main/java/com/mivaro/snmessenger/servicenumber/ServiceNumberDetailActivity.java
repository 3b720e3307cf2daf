/*
 * Shows the details of one service number, identified by the service code in the launching intent,
 * and lets the user subscribe, unsubscribe, enter its session, open its message history in a
 * browser, recommend it, and switch the notify and pin settings of its session. onCreate paints
 * any cached ServiceBean at once, then starts GetServiceNumberDetailRunnable with the cached
 * version. Every background runnable reports back through mHandler as a numbered message, and the
 * handler updates mServiceBean and the views. mServiceBean is shared by the handler, menus and
 * click handlers, and stays null until the cache or the server supplies it, so each user action
 * that needs it checks for null first.
 */
package com.mivaro.snmessenger.servicenumber;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetIsrvInfoEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetServiceNumberDetailRunnable;
import com.mivaro.snmessenger.businessunit.ModifySubServiceRunnable;
import com.mivaro.snmessenger.businessunit.SetSettingRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMMenu.ChildStyle;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

public class ServiceNumberDetailActivity extends BaseActivity implements OnClickListener {
	private ProgressBarDialogFragment mProgressDialog;// 进度框
	private IconText mMoreButton;
	private CircleView mServiceIcon;
	private TextView mForceSubLabel;
	private TextView mServiceTitle;
	private TextView mServiceSubject;
	private TextView mServicePhone;
	private TextView mServiceIntroduce;
	private View mCheckHistoryMsg;
	private ToggleButton mSetMessageNotify;
	private ToggleButton mSetTop;
	private Button mSubscribe;
	private Button mBtnEntryService;
	private String mSessionId;// 会话标识
	private String mServiceCode;// 服务号标识
	private ServiceBean mServiceBean;
	/**
	 * Created on the main thread during field setup, so results posted by worker runnables are
	 * handled on the UI thread; each case number pairs with one kind of background request started
	 * by this screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after finish() are dropped so finished views are not touched.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 130: {// 获取服务号详情
				if (msg.obj == null) {
					break;
				}
				GetIsrvInfoEntity entity = (GetIsrvInfoEntity) msg.obj;
				// A nonzero code disables the controls but leaves any cached details on screen.
				if (entity.getCode() != 0) {
					setViewEnable(false);
					Toast.makeText(ServiceNumberDetailActivity.this, R.string.service_info_get_fail, Toast.LENGTH_SHORT)
							.show();
				} else {
					ServiceBx bx = entity.getService();
					ServiceBean bean = null;
					if (bx != null) {
						bean = bx.getServiceBean();
					}
					if (bean == null) {
						break;
					}
					mServiceBean = bean;
					updateUiData(mServiceBean);
					// A status of -1 still shows the fetched details, but every action control
					// stays disabled.
					if (bean.getStatus() == -1) {
						setViewEnable(false);
					} else {
						setViewEnable(true);
					}
				}
				break;
			}
			case 188: {// 订阅状态已修改
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if (mServiceBean == null) {
					return;
				}
				// The new state is got by inverting the local flag; for example, if
				// mServiceBean.isSub() was false when subscribe was pressed, it becomes true here,
				// so this relies on each request being the opposite of the current state.
				boolean isSub = !mServiceBean.isSub();
				mServiceBean.setIsSub(isSub);
				if (isSub) {// 当前已订阅，服务号详情页显示“进入服务号”按钮和更多按钮
					mSubscribe.setVisibility(View.GONE);
					mBtnEntryService.setVisibility(View.VISIBLE);
					mMoreButton.setVisibility(View.VISIBLE);
				} else {// 当前未订阅，服务号详情页显示“订阅”按钮
					mSubscribe.setVisibility(View.VISIBLE);
					mBtnEntryService.setVisibility(View.GONE);
					mMoreButton.setVisibility(View.GONE);
					// After unsubscribing, the local session is removed on a worker thread,
					// wrapped in a one-item list because the removal call takes a list.
					ThreadPoolManager.execute(new BusinessRunnable() {
						@Override
						public void run() {
							ArrayList<String> sessionIds = new ArrayList<String>();
							sessionIds.add(mSessionId);
							SessionTools.removeServiceNumberSessions(sessionIds);
						}
					});
				}
				break;
			}
			case 189: {// 操作失败，显示错误信息
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// For this case msg.obj is expected to be the error text as a String.
				Toast.makeText(ServiceNumberDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case 447: {// 新消息通知设置成功
				mSetMessageNotify.setEnabled(true);
				break;
			}
			case 448: {// 新消息通知设置失败，恢复开关状态
				mSetMessageNotify.setEnabled(true);
				// The toggle already flipped when clicked, so toggle() puts it back to the state
				// before the failed request.
				mSetMessageNotify.toggle();
				Toast.makeText(ServiceNumberDetailActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
				break;
			}
			case 449: {// 置顶设置成功
				mSetTop.setEnabled(true);
				break;
			}
			case 450: {// 置顶设置失败，恢复开关状态
				mSetTop.setEnabled(true);
				mSetTop.toggle();
				Toast.makeText(ServiceNumberDetailActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Must run after setContentView and before updateUiData or setViewEnable, which use these
	 * fields. The more button starts invisible until subscription state is known, and only the
	 * history row gets its listener here; the other buttons get theirs in updateUiData.
	 */
	private void init() {
		// 设置顶部栏
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.details);
		mMoreButton = (IconText) findViewById(R.id.operation);
		mMoreButton.setVisibility(View.INVISIBLE);
		mMoreButton.setText(R.string.ttf_more_solid);
		mMoreButton.setOnClickListener(mMoreClickListener);
		mServiceIcon = (CircleView) findViewById(R.id.info_icon);
		mForceSubLabel = (TextView) findViewById(R.id.force_sub_label);
		mServiceTitle = (TextView) findViewById(R.id.info_title);
		mServiceIntroduce = (TextView) findViewById(R.id.info_introduce);
		mServiceSubject = (TextView) findViewById(R.id.service_subject);
		mServicePhone = (TextView) findViewById(R.id.service_phone);
		mSetMessageNotify = (ToggleButton) findViewById(R.id.new_message_notify);
		mSetTop = (ToggleButton) findViewById(R.id.set_top);
		mSubscribe = (Button) findViewById(R.id.subscribe);
		mBtnEntryService = (Button) findViewById(R.id.entryService);
		mCheckHistoryMsg = findViewById(R.id.history_msg_layout);
		mCheckHistoryMsg.setOnClickListener(this);
	}

	private void recommend(String serviceCode) {
		Intent intent = ForwardMessageIntentFactory.createForwardMessage(this, MessageFactory
				.createServiceVcard(serviceCode));
		startActivity(intent);
	}

	/**
	 * Greys out every action control together, used when no data is cached or when fetching fails.
	 */
	private void setViewEnable(boolean enabled) {
		mSetMessageNotify.setEnabled(enabled);
		mSetTop.setEnabled(enabled);
		mSubscribe.setEnabled(enabled);
		mBtnEntryService.setEnabled(enabled);
		mMoreButton.setEnabled(enabled);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_number_detail);
		init();

		Intent intent = this.getIntent();
		if (intent != null) {

			mServiceCode = intent.getStringExtra(EventUtils.EXTRA_SERVICE_CODE);
			// Falls back to the session id derived from the service code when the intent carries
			// no "sid".
			mSessionId = intent.getStringExtra("sid");
			if (mSessionId == null) {
				mSessionId = ProtocolUtils.getSessionIdByJid(mServiceCode);
			}
			if (TextUtils.isEmpty(mServiceCode)) {
				finish();
				return;
			}
			// Cached data fills the page right away; if nothing is cached, controls stay disabled
			// until case 130 enables them.
			ServiceBx bx = ServiceCache.get(mServiceCode);
			if (bx != null) {
				mServiceBean = bx.getServiceBean();
				updateUiData(mServiceBean);
			} else {
				setViewEnable(false);
			}
			// -1 is sent when nothing is cached; otherwise the cached version goes with the
			// request.
			long version = -1;
			if (mServiceBean != null) {
				version = mServiceBean.getVersion();
			}
			ThreadPoolManager.execute(new GetServiceNumberDetailRunnable(mHandler, mServiceCode, version));
		}
		// With no session id, the notify and pin rows are hidden; otherwise a missing stored
		// session defaults to notify on and pin off.
		if (mSessionId != null) {
			SessionBean session = SessionStorage.getSession(mSessionId);
			boolean notifyFlag = true;
			if (session != null) {
				notifyFlag = session.isNotify();
			}
			mSetMessageNotify.setChecked(notifyFlag);
			boolean setTopFlag = false;
			if (session != null) {
				setTopFlag = session.isSetTop();
			}
			mSetTop.setChecked(setTopFlag);
		} else {
			findViewById(R.id.message_set_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * The menu always offers recommend and cancel; unsubscribe is added only when getSubType() is
	 * not 2, the same value that shows the forced-subscription label.
	 */
	private OnClickListener mMoreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mServiceBean == null) {
				return;
			}
			// 如果是必须订阅的服务号，推荐给同事的下面显示“取消”按钮；
			// 如果是普通的服务号，在此基础上增加退订选项
			IMMenu imMenu = new IMMenu(ServiceNumberDetailActivity.this);
			imMenu.addChild(ChildStyle.UP, R.string.recommend_it_to_colleagues, new OnClickListener() {
				@Override
				public void onClick(View v) {
					recommend(mServiceCode);
				}
			});
			if (mServiceBean.getSubType() != 2) {
				imMenu.addChild(ChildStyle.DOWN, ServiceNumberDetailActivity.this.getResources().getColor(
						R.color.snim_red_warning_color), R.string.unsubscribe, new OnClickListener() {
					@Override
					public void onClick(View v1) {
						unsubscribe();
					}
				});
			}
			imMenu.addChild(ChildStyle.ALONE, ServiceNumberDetailActivity.this.getResources().getColor(
					R.color.snim_red_warning_color), R.string.cancel, null);
			imMenu.show();
		}
	};

	/**
	 * Shows a confirmation menu whose first row is a disabled line of tip text naming the service;
	 * confirming shows a non-cancelable progress dialog and asks ModifySubServiceRunnable to
	 * unsubscribe, with the result coming back as case 188 or 189.
	 */
	private void unsubscribe() {
		if (mServiceBean == null) {
			return;
		}
		IMMenu imMenu = new IMMenu(this);
		imMenu
				.addChild(ChildStyle.UP,
						this.getResources().getColor(R.color.snim_three_level_text_color),
						R.dimen.snim_three_level_sp, getString(R.string.unsubscribe_tip, mServiceBean.getName()),
						null).setEnabled(false);
		imMenu.addChild(ChildStyle.DOWN, this.getResources().getColor(R.color.snim_red_warning_color),
				R.string.unsubscribe, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An existing dialog is reused so repeated taps do not stack dialogs; case
						// 188 or 189 dismisses it.
						if (mProgressDialog == null) {
							mProgressDialog = ProgressBarDialogFragment.getInstance(ServiceNumberDetailActivity.this);
							mProgressDialog.setMessage(R.string.please_wait);
							mProgressDialog.setCancelable(false);
							mProgressDialog.show(getFragmentManager(), null);
						}
						ThreadPoolManager.execute(new ModifySubServiceRunnable(mHandler, false, mServiceCode));
					}
				});
		imMenu.addChild(ChildStyle.ALONE, this.getResources().getColor(R.color.snim_red_warning_color),
				R.string.cancel, null);
		imMenu.show();
	}

	/** 更新UI **/
	private void updateUiData(ServiceBean serviceBean) {
		if (serviceBean == null) {
			return;
		}
		if (serviceBean.isSub()) {// 当前已订阅，服务号详情页显示“进入服务号”按钮和更多按钮
			mSubscribe.setVisibility(View.GONE);
			mBtnEntryService.setVisibility(View.VISIBLE);
			mMoreButton.setVisibility(View.VISIBLE);
			mCheckHistoryMsg.setVisibility(View.VISIBLE);
		} else {// 当前未订阅，服务号详情页显示“订阅”按钮
			// An unsubscribed service can be subscribed and its history viewed only when its
			// company code is empty or matches the logged-in account's; for example, an account in
			// company A viewing a service of company B sees neither button.
			String companyCode = serviceBean.getCompanyCode();
			if (TextUtils.isEmpty(companyCode)
					|| TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode())) {
				mSubscribe.setVisibility(View.VISIBLE);
				mCheckHistoryMsg.setVisibility(View.VISIBLE);
			} else {// 其他公司的服务号不能被订阅
				mSubscribe.setVisibility(View.GONE);
				mCheckHistoryMsg.setVisibility(View.GONE);
			}
			mBtnEntryService.setVisibility(View.GONE);
			mMoreButton.setVisibility(View.GONE);
		}
		if (serviceBean.getSubType() == 2) {
			mForceSubLabel.setVisibility(View.VISIBLE);
		} else {
			mForceSubLabel.setVisibility(View.GONE);
		}

		String url = serviceBean.getIcon();
		// The remote icon is loaded only when storage is mounted and a URL exists; otherwise a
		// local portrait is used, with a separate one for SpecialContacts.BEAN_JID_NODE.
		if (FileUtil.isSDCARDMounted()) {
			if (!TextUtils.isEmpty(url)) {
				Drawable defaultDrawable = getResources().getDrawable(R.drawable.portrait_service);
				Drawable errorDrawable = getResources().getDrawable(R.drawable.portrait_service);
				PictureDisplayer.displayPortrait(mServiceIcon, url, "permanent",
						DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
			} else {
				if (TextUtils.equals(mServiceCode, SpecialContacts.BEAN_JID_NODE)) {
					mServiceIcon.setImageResource(R.drawable.portrait_douya);
				} else {
					mServiceIcon.setImageResource(R.drawable.portrait_service);
				}
			}
		} else {
			mServiceIcon.setImageResource(R.drawable.portrait_service);
		}

		String name = serviceBean.getName();
		// Empty fields leave the current text unchanged, so a refresh missing a field keeps what
		// the cache showed.
		if (!TextUtils.isEmpty(name)) {
			mServiceTitle.setText(name);
		}
		String description = serviceBean.getDescription();
		if (!TextUtils.isEmpty(description)) {
			mServiceIntroduce.setText(description);
		}
		String subject = serviceBean.getSubject();
		if (!TextUtils.isEmpty(subject)) {
			mServiceSubject.setText(subject);
		}
		String contactway = serviceBean.getContactway();
		if (!TextUtils.isEmpty(contactway)) {
			mServicePhone.setText(contactway);
		}
		// Listeners are attached only once data exists, so these buttons do nothing before the
		// first update.
		mSetMessageNotify.setOnClickListener(this);
		mSetTop.setOnClickListener(this);
		mSubscribe.setOnClickListener(this);
		mBtnEntryService.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.new_message_notify: {// 设置新消息通知
			mSetMessageNotify.setEnabled(false);
			// When onClick runs, the toggle already shows its new state; the notify request passes
			// the inverse of isChecked() with setting 1, while the pin request passes isChecked()
			// as it is with setting 0.
			ThreadPoolManager.execute(new SetSettingRunnable(mHandler, mSessionId, 1,
					!mSetMessageNotify.isChecked()));
			break;
		}
		case R.id.set_top: {// 聊天置顶
			// The switch stays disabled until case 449 or 450 re-enables it, blocking a second
			// request meanwhile.
			mSetTop.setEnabled(false);
			ThreadPoolManager
					.execute(new SetSettingRunnable(mHandler, mSessionId, 0, mSetTop.isChecked()));
			break;
		}
		case R.id.subscribe: {// 订阅
			if (mProgressDialog == null) {
				mProgressDialog = ProgressBarDialogFragment.getInstance(ServiceNumberDetailActivity.this);
				mProgressDialog.setMessage(R.string.please_wait);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show(getFragmentManager(), null);
			}
			// Subscribing shares the unsubscribe path, passing true instead of false, and is
			// answered by case 188 or 189.
			ThreadPoolManager.execute(new ModifySubServiceRunnable(mHandler, true, mServiceCode));
			break;
		}
		case R.id.entryService: {// 进入服务号
			if (mServiceBean == null) {
				return;
			}
			// The session id is derived again from the service code instead of using mSessionId,
			// which may have come from the intent.
			String sessionId = ProtocolUtils.getSessionIdByJid(mServiceCode);
			intent.setClass(ServiceNumberDetailActivity.this, SessionActivity.class);
			intent.putExtra(EventUtils.EXTRA_SESSION_NAME, mServiceBean.getName());
			intent.putExtra("sid", sessionId);
			intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, mServiceCode);
			startActivity(intent);
			break;
		}
		case R.id.history_msg_layout:
			Intent showHistoryMessageIntent = new Intent(this, BrowserActivity.class);
			// The history page URL is built by putting the service code into the format string.
			showHistoryMessageIntent.putExtra(EventUtils.EXTRA_LINK_URL, String.format(
					HttpConstants.URL_SERVICE_HISTORY_MOBILE_MSG_FORMAT_STRING, mServiceCode));
			startActivity(showHistoryMessageIntent);
			break;
		default:
			break;
		}
	}
}
