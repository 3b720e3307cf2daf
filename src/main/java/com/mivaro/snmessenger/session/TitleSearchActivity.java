/*
 * Lets the user search contacts and, when opened with a forwarded-message bundle, confirm a result
 * and open a chat session that carries the bundle along. onCreate picks the mode from the intent
 * and makes a TabSearchWidget the whole content view. Only in forward mode does it put
 * MyOnClickListener on the result list. A tap then resolves the jid, shows a confirmation popup
 * named after the cached staff entry, and OK starts SessionActivity with group or single-chat
 * extras.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.search.TabSearchResultView;
import com.mivaro.snmessenger.search.TabSearchWidget;
import com.mivaro.snmessenger.widget.PopUpMenu;

/**
 * 搜索界面。搜所选中的联系人转发消息。
 * 
 */
public class TitleSearchActivity extends SNBaseActivity {

	/**
	 * 0 for plain search, 1 when the forward bundle is present; both the widget and the result
	 * view receive it.
	 */
	private int mMode;
	private InputMethodManager mInputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** 监听软键盘的方式*/
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
		// The soft input mode is set on the window before the base onCreate and the content view,
		// so the keyboard appears as the search screen opens.
		super.onCreate(savedInstanceState);
		mMode = 0;
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		final Bundle bundle = getIntent().getBundleExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG");
		if (bundle != null) {
			mMode = 1;
		} 
	
		// The widget's click listener hides the keyboard using the clicked view's window token
		// before finishing the activity.
		setContentView(new TabSearchWidget(this, mMode, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				finish();
			}
		}));
		
		if (bundle != null) {
			// Looked up only after setContentView, because the result view lives inside the
			// widget; if the id is absent, forward handling is skipped silently.
			TabSearchResultView tabSearchResultView = (TabSearchResultView) findViewById(R.id.search_result_view);
			if (tabSearchResultView != null) {
				tabSearchResultView
						.setCustomListItemOnClicker(new MyOnClickListener(bundle, tabSearchResultView, this));
				tabSearchResultView.setMode(mMode);
			}
		}
	}

	/**
	 * 设置
	 * {@link com.mivaro.snmessenger.search.TabSearchResultView}的单选监听器,
	 * 根据所选的jid ，转发到相应的对象，即弹出popupWindow
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private final TabSearchResultView mTabSearchResultView;
		private final Bundle mBundle;
		private Activity mActivity;
		private PopUpMenu mPopUpMenu;

		MyOnClickListener(Bundle bundle, TabSearchResultView tabSearchResultView, Activity activity) {
			mBundle = bundle;
			mTabSearchResultView = tabSearchResultView;
			mActivity = activity;
		}

		@Override
		public void onClick(final View v) {
			final String jid = mTabSearchResultView.getJidOnClick(v);
			// A fresh menu is built on every tap and stored in the field, so the OK and Cancel
			// handlers below dismiss the latest one; it is initialised even when the jid is empty,
			// but shown only afterwards.
			mPopUpMenu = new PopUpMenu(mActivity, 0, v);
			mPopUpMenu.initPopMenu();
			if (TextUtils.isEmpty(jid)) {
				return;
			} else {
				// Any jid containing "of_" or "room_" counts as a group, e.g. "room_42" goes out
				// as ROOM_ID while a plain user jid goes out as JID.
				boolean isGroup = jid.contains("of_") || jid.contains("room_") ? true : false;
				mPopUpMenu.showMenu();
				Button ok = mPopUpMenu.getOkButton();
				Button cancle = mPopUpMenu.getCancleButton();
				TextView content = mPopUpMenu.getContent();
				final SmallStaffBean staff = SmallStaffCache.get(jid);
				String txt = getString(R.string.confirm_forward_to_S);
				txt = String.format(txt, "" + staff.getName());
				content.setText(txt);
				final boolean isGroupFinal = isGroup;
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View flag) {
						// 点 “确定”，跳转界面
						mPopUpMenu.dismissMenu();
						Context context = v.getContext();
						Intent intent = new Intent();
						intent.setClass(context, SessionActivity.class);
						intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", staff.getName());
						if (isGroupFinal) {
							intent.putExtra("com.mivaro.IM.extra.ROOM_ID", jid);
						} else {
							intent.putExtra("com.mivaro.IM.extra.JID", jid);
						}

						intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID",
								ProtocolUtils.getSessionIdByJid(jid));
						intent.putExtra("com.mivaro.snmessenger.intent.extra.S_FROM_CONTACTLISTACTIVITY ",
								true);
						if (mBundle != null) {
							intent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", mBundle);
						}
						intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
						context.startActivity(intent);
					}
				});
				cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View flag) {
						// 点“取消”，界面消失
						mPopUpMenu.dismissMenu();
					}
				});
			}

		}
	}

}
