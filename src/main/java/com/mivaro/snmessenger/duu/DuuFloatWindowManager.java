/*
 * Shows a floating overlay window for each incoming session that the logged-in user has not yet
 * confirmed. init stores the context and registers an EventBus handler; that handler feeds
 * newSessionListNotify, which queues sessions by session id and calls show while the app is in the
 * foreground. On API 23 and above, show checks the overlay permission and may ask the current
 * activity for it through IRequestPermission. Once it is allowed, showImpl builds the window once
 * and refreshUI displays the last queued session. The handle button opens a quick menu (mark read
 * sends a confirm receipt, ignore, cancel), and the detail button opens DuuSessionDetailActivity
 * and empties the queue.
 */
package com.mivaro.snmessenger.duu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.sender.DuuReceiptSender;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.duu.widget.DuuFloatWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Only one instance exists at a time, through getInstance. It is also the click listener for the
 * handle and detail buttons.
 */
public class DuuFloatWindowManager implements View.OnClickListener {

    private Context mContext;
    private DuuFloatWindow mWindow;
    private boolean mIsShowing;
    /**
     * Pending sessions keyed by session id. refreshUI always displays the entry at the highest
     * index.
     */
    private HashList<String, DuuSessionBean> mMessageMap = new HashList<>();
    private EventBusHandler mEventBusHandler;
    private TextView mNameTv;
    private TextView mContentTv;
    private TextView mWarnTv;
    private View mFastProcessingMenus;
    private View mRootView;
    private View mMarkReadLayout;
    private View mIgnoreLayout;
    private View mCancelLayout;

    /**
     * Session now on screen. refreshUI sets it, and the button handlers read its session id when
     * they are clicked.
     */
    private DuuSessionBean mCurrentBean;
    /**
     * True while an overlay-permission request is open, so sessions arriving in the meantime do
     * not trigger a second request.
     */
    private boolean mHasRequestPermission = false;

    private static DuuFloatWindowManager sInstance;

    /**
     * Lazily creates the instance without synchronization. destroy sets it back to null, so the
     * next call returns a fresh instance that needs init again.
     */
    public static DuuFloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new DuuFloatWindowManager();
        }
        return sInstance;
    }

    private DuuFloatWindowManager() {
    }

    /**
     * Must run before show, hide or destroy do anything, because each of them returns early while
     * mContext is null.
     */
    public void init(Context context) {
        mContext = context;
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * Does nothing if init was never called. Otherwise it closes the window, stops event delivery
     * and drops the singleton; queued sessions are not cleared here.
     */
    public void destroy() {
        if (mContext == null) {
            return;
        }
        hide();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
        mContext = null;
        mCurrentBean = null;
        sInstance = null;
    }

    private boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Below API 23 the overlay is shown directly. On newer versions without permission, a request
     * is made only when none is pending and the user has not denied it before for this account.
     */
    public void show() {
        if (mContext == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(mContext)) {
                showImpl();
            } else {
                SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(mContext);
                // set once the user has denied the overlay permission, so it is not requested again
                boolean flag = sp.getBoolean("duu_float_window_permission", false);
                if (flag) {
                    return;
                }

                if (mHasRequestPermission) {
                    return;
                }
                // An embedded activity is replaced by its parent, and that parent is what gets
                // checked for IRequestPermission. If no activity qualifies, nothing is shown and
                // no flag is set, so a later show tries again.
                Activity topActivity = SnApp.getApplication().getCurrentActivity();
                if (topActivity != null && topActivity.getParent() != null) {
                    topActivity = topActivity.getParent();
                }
                if (topActivity != null && topActivity instanceof IRequestPermission) {
                    mHasRequestPermission = true;
                    IRequestPermission activity = (IRequestPermission) topActivity;
                    activity.requestOverlayPermission(mContext.getString(R.string.duu_msg_overlay_permission_missing), new PermissionResultAction() {
                        @Override
                        public void onGranted() {
                            // On grant, shows whatever has been queued while the request was open.
                            showImpl();
                            mHasRequestPermission = false;
                        }

                        @Override
                        public void onDenied() {
                            // Stores the denial in the account preferences, so show never asks
                            // again for this account.
                            sp.edit().putBoolean("duu_float_window_permission", true).apply();
                            mHasRequestPermission = false;
                        }
                    });
                }

            }
        } else {
            showImpl();
        }


    }

    /**
     * Only acts while showing. The queue is kept, so a later show can display the same sessions
     * again.
     */
    public void hide() {
        if (mContext == null) {
            return;
        }
        if (!isShowing()) {
            return;
        }

        mIsShowing = false;
        if (mWindow != null) {
            mWindow.destroy();
            mWindow = null;
        }
    }

    public void clear() {
        hide();
        mMessageMap.clear();
    }

    /**
     * The showing flag is set before the empty check on purpose: hide returns early unless it is
     * set, so the hide call below can reset it.
     */
    private void showImpl() {
        mIsShowing = true;
        if (mWindow != null) {
            refreshUI();
            return;
        }

        if (mMessageMap.size() == 0) {
            hide();
            return;
        }

        mWindow = new DuuFloatWindow(mContext);
        mRootView = mWindow.getRootLayout();

        // Views are looked up once per window and cached for refreshUI and the quick menu.
        mNameTv = mRootView.findViewById(R.id.name);
        mContentTv = mRootView.findViewById(R.id.message_content);
        mWarnTv = mRootView.findViewById(R.id.warn_text);
        mFastProcessingMenus = mRootView.findViewById(R.id.fast_processing_menus);
        mMarkReadLayout = mRootView.findViewById(R.id.mark_read_layout);
        mIgnoreLayout = mRootView.findViewById(R.id.ignore_layout);
        mCancelLayout = mRootView.findViewById(R.id.cancel_layout);


        ((TextView) mMarkReadLayout.findViewById(R.id.textView)).setText(R.string.mark_read);
        ((TextView) mIgnoreLayout.findViewById(R.id.textView)).setText(R.string.ignore);
        ((TextView) mCancelLayout.findViewById(R.id.textView)).setText(R.string.cancel);

        // Tapping anywhere outside the buttons closes the quick menu.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFastProcessingMenus();
            }
        });

        Button handle = mRootView.findViewById(R.id.handle);
        Button detail = mRootView.findViewById(R.id.detail);
        handle.setOnClickListener(this);
        detail.setOnClickListener(this);

        refreshUI();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handle:
                showHandleMenu();
                break;
            case R.id.detail:
                // Closes the menu and opens the current session's detail. The clear call
                // afterwards hides the window and drops every queued session, not only this one.
                if (mFastProcessingMenus.getVisibility() == View.VISIBLE) {
                    hideFastProcessingMenus();
                }
                Intent intent = new Intent(mContext, DuuSessionDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, mCurrentBean.getSessionId());
                mContext.startActivity(intent);

                clear();
                break;
        }
    }

    /**
     * Listeners are attached again each time the menu opens. Each reads mCurrentBean at click
     * time, so it acts on whatever session is displayed then.
     */
    private void showHandleMenu() {

        showFastProcessingMenus();

        mMarkReadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFastProcessingMenus();
                // Mark read sends a confirm receipt for the session and then moves on. Ignore
                // moves on without sending anything.
                DuuReceiptSender.sendConfirm(mCurrentBean.getSessionId());
                next();
            }
        });

        mIgnoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFastProcessingMenus();
                next();
            }
        });

        mCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFastProcessingMenus();
            }
        });
    }

    private void showFastProcessingMenus() {
        mFastProcessingMenus.setVisibility(View.VISIBLE);
        // Puts the mask color behind the menu; hideFastProcessingMenus removes it again by
        // clearing the background.
        mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.snim_mask_color));
    }

    private void hideFastProcessingMenus() {
        mFastProcessingMenus.setVisibility(View.GONE);
        mRootView.setBackground(null);
    }

    /**
     * Removes the displayed session and shows the next one. If the queue is now empty, refreshUI
     * hides the window.
     */
    private void next() {
        mMessageMap.remove(mCurrentBean.getSessionId());
        refreshUI();
    }

    /**
     * With queue entries A, B and C, C is shown. After next removes C, B is shown; once the queue
     * is empty, the window is hidden.
     */
    private void refreshUI() {

        if (mMessageMap.size() == 0) {
            hide();
            return;
        }

        DuuSessionBean bean = mMessageMap.get(mMessageMap.size() - 1);
        if (bean == null) {
            return;
        }

        mCurrentBean = bean;
        mNameTv.setText(bean.getCreatorNick());
        mContentTv.setText(bean.getBody());
        // The warning text appears only for sessions whose level equals 1.
        mWarnTv.setVisibility(mCurrentBean.getLevel() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A separate object registered with EventBus. Every subscriber here runs on the main thread,
     * where the views are touched.
     */
    public class EventBusHandler {

        private EventBusHandler() {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewDuuSessionNotifyEvent(DuuEvents.NewDuuSessionNotifyEvent event) {
            DuuMessageBx duuMessageBx = event.getMessageBx();
            List<DuuMessageBx> bxes = new ArrayList<>();
            bxes.add(duuMessageBx);
            newSessionListNotify(bxes);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSyncNewDuuSessionNotifyEvent(DuuEvents.SyncNewDuuSessionNotifyEvent event) {
            List<DuuMessageBx> messageBx = event.getMessageBx();
            newSessionListNotify(messageBx);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onConfirmDuuMessageEvent(DuuEvents.ConfirmDuuMessageEvent event) {
            // Only confirmations made by this user remove a session. The screen refreshes only if
            // a window exists; otherwise just the queue changes, and the next show reads it.
            if (event.isIsMyself() && mMessageMap.containsKey(event.getSessionId())) {
                mMessageMap.remove(event.getSessionId());
                if (mWindow != null) {
                    refreshUI();
                }
            }
        }
    }

    /**
     * Skips a session when the logged-in user's member entry (jid equal to the account uid) is
     * already confirmed. show runs once per queued session; when a window already exists, showImpl
     * just refreshes it. In the background, sessions are queued but not shown.
     */
    private void newSessionListNotify(List<DuuMessageBx> duuMessageBxes) {
        if (duuMessageBxes == null) {
            return;
        }
        for (int i = 0; i < duuMessageBxes.size(); i++) {
            String sessionId = duuMessageBxes.get(i).getSession().getSessionId();
            DuuMessageBx duuMessageBx = duuMessageBxes.get(i);
            boolean isConfirmed = false;
            for (DuuMemberBean bean : duuMessageBx.getMembers()) {
                if (bean.getJid().equals(LoginAccountManager.getAccount().getUid()) && bean.isConfirm()) {
                    isConfirmed = true;
                    break;
                }
            }
            if (isConfirmed) {
                continue;
            }

            // An id already in the queue is removed first and then added again with the newer
            // session object.
            if (mMessageMap.containsKey(sessionId)) {
                mMessageMap.remove(sessionId);
                mMessageMap.add(sessionId, duuMessageBx.getSession());
            } else {
                mMessageMap.add(sessionId, duuMessageBx.getSession());
            }

            if (SnApp.getApplication().isAppBackground()) {
                continue;
            }
            show();
        }
    }
}
