/*
 * Keeps a single floating overlay window that shows work-card notifications one at a time, on top
 * of whatever screen is open. init must run first: it stores the activity and registers an
 * EventBus subscriber. Until then, show and hide return at once because mActivity is null. Card
 * events arrive on the main thread and are merged into mCardMap by card id. show then checks the
 * overlay permission before showImpl builds the window lazily and refreshUI draws the card at the
 * last index. Tapping a card, closing it or clearing moves through or empties that map, and
 * destroy undoes init and drops the singleton.
 */
package com.mivaro.snmessenger.workcard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetCardContentRspEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.events.WorkCardEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetCardContentRunnable;
import com.mivaro.snmessenger.businessunit.GetUnReadMessageRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;
import com.mivaro.snmessenger.workcard.provider.WorkCardViewProvider;
import com.mivaro.snmessenger.workcard.view.WorkCardFloatWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkCardFloatWindowManager {
    /**
     * Created lazily by getInstance and set back to null by destroy, so the next getInstance after
     * destroy builds a fresh manager with an empty map.
     */
    private static WorkCardFloatWindowManager sInstance;
    /**
     * Pending cards keyed by card id. refreshUI displays the entry at index size-1, and next
     * removes the displayed one by its id.
     */
    private HashList<String, CardNotifyEntity> mCardMap = new HashList<>();
    private EventBusHandler mEventBusHandler;
    private Activity mActivity;
    /**
     * Card currently drawn in the window; the detail and close buttons act on it.
     */
    private CardNotifyEntity mCurrentCardBean;
    private ViewGroup mCardContent;
    private View mToCardDetail;
    private View mClear;
    private View mCardSecondBg;

    private IconText mItClose;
    /**
     * Set by showImpl and cleared by hide; hide does nothing while it is false.
     */
    private boolean mIsShowing;
    private WorkCardFloatWindow mWindow;
    private ConstraintLayout mRootView;
    /**
     * True while an overlay-permission request is outstanding, so repeated show calls do not open
     * a second prompt; either permission callback resets it.
     */
    private boolean mHasRequestPermission = false;
    /**
     * Used as both size arguments for the card provider, as the card view's height, and as the
     * base for the detail area's height.
     */
    private int windowHeight = DisplayUtils.dp2px(200.0F);

    private WorkCardFloatWindowManager() {
    }

    public static WorkCardFloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorkCardFloatWindowManager();
        }
        return sInstance;
    }

    private boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Merges incoming cards into the map, then shows the window unless the app is in the
     * background. Cards that arrive while backgrounded stay queued for a later show.
     */
    private void newSessionListNotify(List<CardNotifyEntity> cardList) {
        if (cardList == null) return;
        for (int i = 0; i < cardList.size(); i++) {
            String id = cardList.get(i).getCardId();
            CardNotifyEntity entity = cardList.get(i);
            // An id already present is removed before the new entity is added, so the id is stored
            // with the newer entity.
            if (mCardMap.containsKey(id)) {
                mCardMap.remove(id);
                mCardMap.add(id, entity);
            } else {
                mCardMap.add(id, entity);
            }
        }
        if (SnApp.getApplication().isAppBackground()) return;
        show();
    }

    /**
     * Requires mCurrentCardBean to be set, which refreshUI does before any button can be clicked.
     */
    private void next() {
        mCardMap.remove(mCurrentCardBean.getCardId());
        refreshUI();
    }

    /**
     * Rebuilds the card area from the map: hides the window when the map is empty, otherwise
     * replaces the content with a fresh provider view for the last-index entry.
     */
    private void refreshUI() {
        if (mCardMap.size() == 0) {
            hide();
        } else {
            CardNotifyEntity cardNotifyEntity = mCardMap.get(mCardMap.size() - 1);
            // A null entry leaves the previously drawn card and mCurrentCardBean unchanged.
            if (cardNotifyEntity == null) return;
            mCurrentCardBean = cardNotifyEntity;
            mCardContent.removeAllViews();
            WorkCardViewProvider provider = new WorkCardViewProvider(mActivity, mCurrentCardBean, windowHeight, windowHeight);
            provider.setOnProviderListener(new WorkCardViewProvider.OnCardProviderListener() {
                @Override
                public void onHeadHeight(int height) {
                    ViewGroup.LayoutParams layoutParams = mToCardDetail.getLayoutParams();
                    // The tappable detail area fills what the card header leaves. For example,
                    // with windowHeight 600 px and a header of 150 px, it becomes 450 px tall.
                    layoutParams.height = windowHeight - height;
                    mToCardDetail.setLayoutParams(layoutParams);
                }

                @Override
                public void onExpand(boolean show) {

                }
            });
            View cardView = provider.getCardView();
            mCardContent.addView(cardView, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
            // The clear-all button and the stacked second background appear only when more cards
            // wait behind the current one.
            if (mCardMap.size() > 1) {
                mClear.setVisibility(View.VISIBLE);
                mCardSecondBg.setVisibility(View.VISIBLE);
            } else {
                mClear.setVisibility(View.GONE);
                mCardSecondBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses an existing window by just refreshing it. Otherwise it builds the window, looks up
     * its views and attaches click listeners once. hide destroys the window, so these listeners
     * are attached again after each hide.
     */
    private void showImpl() {
        mIsShowing = true;
        if (mWindow != null) {
            refreshUI();
        } else {
            mWindow = new WorkCardFloatWindow(mActivity);
            mRootView = mWindow.getRootLayout();
            mCardContent = mRootView.findViewById(R.id.card_container);
            mToCardDetail = mRootView.findViewById(R.id.ll_to_card_detail);
            mClear = mRootView.findViewById(R.id.it_clear);
            mCardSecondBg = mRootView.findViewById(R.id.card_second_bg);
            mRootView.findViewById(R.id.ll_to_card_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("12_6_1");
                    final ProgressBarDialogFragment dialogFragment = ProgressBarDialogFragment.getInstance(mActivity);
                    // Receives the result of GetCardContentRunnable. The dialog is dismissed for
                    // every message type, and only what 1585 with non-empty data opens the detail
                    // screen.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            dialogFragment.dismiss();
                            switch (msg.what) {
                                case 1585: {
                                    GetCardContentRspEntity contentRspEntity = (GetCardContentRspEntity) msg.obj;
                                    if (contentRspEntity.getData() == null || contentRspEntity.getData().isEmpty()) {
                                        Toast.makeText(mActivity, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                                    } else {
                                        CardNotifyEntity cardNotifyEntity = CardNotifyEntity.convertDataByOriginJsonBody(contentRspEntity.getData());
                                        Intent intent = new Intent(mActivity, WorkCardDetailActivity.class);
                                        // The converted entity is handed over through
                                        // LoginAccountManager rather than through the intent,
                                        // which carries no extras.
                                        LoginAccountManager.setCurrentCardNotifyEntity(cardNotifyEntity);
                                        mActivity.startActivity(intent);
                                    }
                                    break;
                                }
                                default: {
                                    Toast.makeText(mActivity, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    };
                    dialogFragment.show(mActivity.getFragmentManager(), null);
                    // the tapped card's: next() below moves mCurrentCardBean before the runnable runs
                    final String cardId = mCurrentCardBean.getCardId();
                    ThreadPoolManager.execute(new BusinessRunnable() {
                        @Override
                        public void run() {
                            GetCardContentRunnable getCardContentRunnable = new GetCardContentRunnable(cardId,
                                    "", "", 0L, "", handler);
                            getCardContentRunnable.run();
                        }
                    });
                    // The queue advances as soon as the request is started, without waiting for
                    // the response. With a single card the whole map is cleared and the window
                    // hidden.
                    if (mCardMap.size() > 1) next();
                    else clear();
                }
            });
            mItClose = mRootView.findViewById(R.id.it_close);
            mItClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("12_6_2");
                    // Same advance rule as the detail tap: show the next card if there is one,
                    // otherwise clear everything.
                    if (mCardMap.size() > 1) next();
                    else clear();
                }
            });
            mClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                }
            });
            refreshUI();
        }
    }


    /**
     * hide runs before the map is emptied. Because hide returns early when nothing is shown, clear
     * still empties the map in that case.
     */
    public void clear() {
        hide();
        mCardMap.clear();
    }

    /**
     * Does nothing if init was never called or destroy already ran. mCardMap is not emptied, but
     * the instance holding it is dropped from sInstance.
     */
    public void destroy() {
        if (mActivity == null) return;
        hide();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
        mActivity = null;
        mCurrentCardBean = null;
        sInstance = null;
    }

    /**
     * Tears the window down completely instead of hiding its view. The cards stay in mCardMap and
     * reappear on the next show.
     */
    public void hide() {
        if (mActivity == null) return;
        if (!isShowing()) return;
        mIsShowing = false;
        if (mWindow != null) {
            mWindow.destroy();
            mWindow = null;
        }
    }

    /**
     * Each call registers a new handler object; destroy unregisters only the one held in
     * mEventBusHandler.
     */
    public void init(Activity activity) {
        mActivity = activity;
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * Below API 23 the window is shown without any permission check.
     */
    public void show() {
        if (mActivity == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0 动态申请
            if (Settings.canDrawOverlays(mActivity)) {
                showImpl();
            } else {
                final SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(mActivity);
                // Once the user has denied the request, this stored flag stops any further prompt,
                // and show keeps returning here until overlay permission is granted elsewhere.
                boolean userReject = sp.getBoolean("duu_float_window_permission", false);
                if (userReject) {
                    return;
                }
                if (mHasRequestPermission) return;
                Activity top = SnApp.getApplication().getCurrentActivity();
                // When the current activity is embedded in a parent, the parent is asked, since it
                // is the one expected to implement IRequestPermission.
                if (top != null && top.getParent() != null) {
                    top = top.getParent();
                }
                // If no suitable activity is found, mHasRequestPermission stays false and a later
                // show will try again.
                if (top != null && top instanceof IRequestPermission) {
                    mHasRequestPermission = true;
                    IRequestPermission context = (IRequestPermission) top;
                    context.requestOverlayPermission(mActivity.getString(R.string.work_card_msg_overlay_permission_missing), new PermissionResultAction() {
                        @Override
                        public void onDenied() {
                            sp.edit().putBoolean("duu_float_window_permission", true).apply();
                            mHasRequestPermission = false;
                        }

                        @Override
                        public void onGranted() {
                            // Calls showImpl directly, so canDrawOverlays is not checked again
                            // after the grant.
                            showImpl();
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
     * Inner subscriber so the manager itself is never registered with EventBus. Both handlers run
     * on the main thread, where the window views are touched.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewWorkCardSessionNotifyEvent(WorkCardEvents.NewWorkCardNotifyEvent notifyEvent) {
            CardNotifyEntity cardNotifyEntity = notifyEvent.getCardNotifyEntity();
            List<CardNotifyEntity> list = new ArrayList<>();
            list.add(cardNotifyEntity);
            newSessionListNotify(list);
            // Every single-card notification also starts an unread-message refresh on the thread
            // pool.
            ThreadPoolManager.execute(new GetUnReadMessageRunnable());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewWorkCardSessionNotifyListEvent(WorkCardEvents.NewWorkCardNotifyListEvent notifyEvent) {
            List<CardNotifyEntity> cardList = notifyEvent.getCardList();
            List<CardNotifyEntity> listHistory = (ArrayList<CardNotifyEntity>) cardList;
            if (listHistory != null && listHistory.size() > 0) {
                // Reverses the event's own list in place. The reversed list is then added in
                // order, so the first card of the original list is the last one passed to add.
                Collections.reverse(listHistory);
                newSessionListNotify(listHistory);
            }
        }
    }
}
