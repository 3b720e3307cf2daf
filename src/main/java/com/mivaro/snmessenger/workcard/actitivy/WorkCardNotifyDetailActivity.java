/*
 * Shows one work-card notification in expanded form, taking the entity that LoginAccountManager
 * holds as current rather than reading intent extras. setCardView rebuilds the card view when a
 * new intent arrives, and also when an EventBus event reports a layout change or new data for this
 * card. A nested EventBusHandler is registered in onCreate and unregistered in onDestroy. Leaving
 * through the list button hands the entity back to LoginAccountManager before WorkCardListActivity
 * opens.
 */
package com.mivaro.snmessenger.workcard.actitivy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.logic.events.WorkCardEvents;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.workcard.provider.WorkCardViewProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkCardNotifyDetailActivity extends BaseActivity{

    private ViewGroup mCardContent;
    private ViewGroup mCardRoot;
    private CardNotifyEntity mCardEntity;
    private WorkCardViewProvider mWorkCardViewProvider;
    private EventBusHandler mEventBusHandler;
    /**
     * Display height in pixels, read in initView. Both the root height and the card's maximum
     * height are worked out from it.
     */
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //消除页面进入动画
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.workcard_notify_detail_activity);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        initView();
        // initView has to run first, because initIntent calls setCardView, which needs
        // mCardContent and screenHeight.
        initIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent itself is not read; it only triggers a fresh read of the current entity
        // and a rebuild of the card.
        initIntent(intent);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zero animation ids remove the exit transition, matching the window animations that
        // onCreate turns off.
        overridePendingTransition(0, 0);
    }

    private void initIntent(Intent intent) {
        mCardEntity = LoginAccountManager.getCurrentCardNotifyEntity();
        // Without a current entity there is nothing to show, so the page closes at once.
        if (mCardEntity == null) {
            finish();
            return;
        }
        setCardView();
    }

    private void initView() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        mCardContent = findViewById(R.id.card_container);


        mCardRoot = findViewById(R.id.ll_card_root);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCardRoot.getLayoutParams();
        // The root is sized to the screen height minus 290 dp. For example, if dp2px(290) returns
        // 870 on a 2000 px screen, the root gets 1130 px.
        layoutParams.height = screenHeight - DisplayUtils.dp2px(290);
        mCardRoot.setLayoutParams(layoutParams);

        findViewById(R.id.it_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("12_6_4");
                finish();
            }
        });

        findViewById(R.id.iv_to_card_List).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWorkCardList();
            }
        });
    }


    private void setCardView() {
        // The old card view is removed and a new provider is built on every call, so no view state
        // carries over between rebuilds.
        mCardContent.removeAllViews();
        // Leaves 70 dp less than the root height. The same value is passed as both size limits to
        // the provider.
        int maxHeight = screenHeight - DisplayUtils.dp2px(360);
        mWorkCardViewProvider = new WorkCardViewProvider(this, mCardEntity, maxHeight, maxHeight);
        mWorkCardViewProvider.setExpand(true);
        View workCardView = mWorkCardViewProvider.getCardView();
        mCardContent.addView(workCardView);
    }

    private void toWorkCardList(){
        LogReportingManager.getInstance().setCustomClickEvent("12_6_3");
        Intent sessionDetailIntent = new Intent(WorkCardNotifyDetailActivity.this,
                WorkCardListActivity.class);
        // Saves the entity, which events may have replaced, as the current one again so the list
        // page receives it.
        LoginAccountManager.setCurrentCardNotifyEntity(mCardEntity);
        startActivity(sessionDetailIntent);
        finish();
    }


    /**
     * Declared as an inner class so its subscribers can reach mCardEntity and setCardView.
     * EventBus delivers both events on the main thread.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void OnUpdateWorkCardLayoutEvent(WorkCardEvents.UpdateWorkCardLayoutEvent event) {
            if (mCardEntity == null) {
                return;
            }
            setCardView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewWorkCardSessionNotifyEvent(final WorkCardEvents.UpdateWorkCardNotifyEvent event) {
            CardNotifyEntity entity = event.getCardNotifyEntity();
            if (entity == null || mCardEntity == null) {
                return;
            }
            // Events for other cards are ignored. A matching event replaces the held entity and
            // rebuilds the view.
            if (TextUtils.equals(entity.getCardId(), mCardEntity.getCardId())) {
                mCardEntity = entity;
                setCardView();
            }
        }
    }
}
