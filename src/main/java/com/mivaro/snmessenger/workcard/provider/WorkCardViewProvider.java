/*
 * Builds and drives a collapsible view for one work card notification. It inflates a layout and
 * fills the head, top, content and bottom regions with sub-views made from the card's message
 * template. It then switches the card between a collapsed state at the default height and an
 * expanded state capped at the maximum height, animating the change over 200 ms. A one-shot global
 * layout listener measures the regions after the first layout pass and sets the starting heights
 * and visibility from the host activity's type and the current expand flag. Taps on the cover, the
 * expand control and the title's right area lead to expanding, collapsing or opening another
 * screen. createRoom runs a background task that reports back through mHandler, which opens the
 * chat screen on success.
 */
package com.mivaro.snmessenger.workcard.provider;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintSet;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSubEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CreateWorkCardRoomRunnable;
import com.mivaro.snmessenger.later.CreateLaterActivity;
import com.mivaro.snmessenger.session.RoomReportBrowserActivity;
import com.mivaro.snmessenger.session.WorkCardListViewAdapter;
import com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity;
import com.mivaro.snmessenger.session.viewprovider.ServiceCardMessageViewFactory;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardChatActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardListActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardNotifyDetailActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity;
import com.mivaro.snmessenger.workcard.view.MaxHeightConstraintLayout;
import com.mivaro.snmessenger.workcard.view.MaxHeightScrollView;

import java.util.List;

/**
 * 动态管理消息视图布局
 */

public class WorkCardViewProvider implements View.OnClickListener {

    /**
     * The host's concrete class decides the first-layout sizing in init, the target screen in
     * onClick and whether the host finishes after a room is created.
     */
    private Activity mActivity;
    // 监听器
    public OnCardProviderListener mListener;
    // 根视图
    private View mCardView;
    // 根布局
    public MaxHeightConstraintLayout llRoot;
    // 根布局覆盖层
    public View coverView;
    // 标题
    private ViewGroup cardHead;
    // 卡片部分
    private ViewGroup cardTop;
    // 内容区域
    private ViewGroup cardContent;
    // 底部区域
    private ViewGroup cardBottom;
    // 滚动区域
    private MaxHeightScrollView llScrollView;
    // 展开按钮 与 隐藏按钮布局
    private ViewGroup llExpandControl;
    // 展开按钮 左侧 横线
    private View llExpandControlLeft;
    // 展开按钮 右侧 横线
    private View llExpandControlRight;
    // 展开按钮 中间 横线
    private View llExpandControlDivider;
    // 展开按钮 标题
    private TextView tvExpandControlTitle;
    // 展开按钮 标题 图标
    private IconText itExpandControlIcon;
    // 卡片是否已经展开
    private boolean isExpand = false;
    // 默认详细卡片半屏的界面的高度
    public int mDefaultHeight = DisplayUtils.dp2px(200);
    // 最大高度
    public int mMaxHeight = 1000;
    // 动态消息模板
    private ServiceCardMessageJex mJex;
    // 卡片id
    private String mCardId;
    // 卡片实例
    private CardNotifyEntity mCardNotifyEntity;
    // 卡片标题部分控件的高度
    private int headHeight = DisplayUtils.dp2px(44);
    // 卡片部分的高度
    private int topHeight = 0;
    // 内容区域的高度
    private int contentHeight = 0;
    // 底部区域的高度
    private int bottomHeight = 0;
    // 展开按钮部分的高度
    private int expandControlHeight = DisplayUtils.dp2px(30);
    // 消息条数区域
    private TextView mTvUnreadFlag;
    // 等待弹窗
    private ProgressBarDialogFragment mWaitDialog;
    // 下渐变
    private View mvGradienView;
    /**
     * Gradient over the bottom region, shown only when the bottom region has height and is
     * visible.
     */
    private View mCardBottomGradienView;

    /**
     * 构造函数
     * @param activity      所在页面
     * @param cardNotifyEntity  消息实体
     * @param maxHeight     最大高度
     * @param defaultHeight 默认高度
     */
    public WorkCardViewProvider(Activity activity, CardNotifyEntity cardNotifyEntity, int maxHeight, int defaultHeight) {
        this.mActivity = activity;
        this.mCardNotifyEntity = cardNotifyEntity;
        // cardNotifyEntity is dereferenced here, so it must not be null. A null template stops
        // init right after the click and layout listeners are set, which leaves every region
        // empty.
        this.mJex = cardNotifyEntity.getJex();
        this.mCardId = cardNotifyEntity.getCardId();
        // Values of zero or below keep the field initialisers, so a maxHeight of 0 leaves
        // mMaxHeight at 1000.
        if (maxHeight > 0) {
            mMaxHeight = maxHeight;
        }
        if (defaultHeight > 0) {
            this.mDefaultHeight = defaultHeight;
        }
        // The view tree is built during construction, so getCardView is usable at once. A
        // setExpand call made before the first layout pass still decides the starting state,
        // because the layout listener reads isExpand only when that pass runs.
        init();
    }

    /**
     * 清除未读消息提醒
     */
    private void clearUnreadMessageIcon() {
        // 处理未读消息数
        if (mTvUnreadFlag != null && mCardNotifyEntity != null) {
            // Both the badge and the entity flag are cleared, so the entity matches what is on
            // screen if the card is rebuilt from it.
            mTvUnreadFlag.setVisibility(View.GONE);
            mCardNotifyEntity.setHasUnReadMessage(false);
        }
    }

    /**
     * 设置卡片为未展开
     */
    public void collapse2Default() {

        if (!isExpand) {
            // 如果已经未展开就忽略
            return;
        }

        // The flag changes before the animation starts, so isExpand already reports the target
        // state during the 200 ms.
        isExpand = false;

        // The regions are measured again because their sizes may have changed since the first
        // layout pass.
        headHeight = cardHead.getMeasuredHeight();
        topHeight = cardTop.getMeasuredHeight();
        contentHeight = cardContent.getMeasuredHeight();
        bottomHeight = cardBottom.getMeasuredHeight();

        // The animation shrinks from the root's current measured height to mDefaultHeight and
        // writes each frame into the layout params, then asks for a new layout.
        ValueAnimator animator = ValueAnimator.ofInt(llRoot.getMeasuredHeight(), mDefaultHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
                layoutParams.height = height;
                llRoot.requestLayout();
            }
        });
        animator.start();

        // 延时执行一个动画后需要执行的代码
        llRoot.postDelayed(new Runnable() {
            // Runs after the same 200 ms as the animation, so the scroll cap and collapsed styling
            // apply once the card has reached its default height.
            public void run() {

                // 设置滚动条最大高度
                llScrollView.setMaxHeight(mDefaultHeight - headHeight - topHeight - expandControlHeight);
                // 设置 展开按钮 的样式
                llExpandControlDivider.setVisibility(View.GONE);
                llExpandControlLeft.setVisibility(View.VISIBLE);
                llExpandControlRight.setVisibility(View.VISIBLE);
                String arrows3Down = mActivity.getResources().getString(R.string.ttf_arrows3_down);
                itExpandControlIcon.setText(arrows3Down);
                tvExpandControlTitle.setText(mActivity.getResources().getString(R.string.click_to_view));
                cardBottom.setVisibility(View.INVISIBLE); // 不需要显示
                coverView.setVisibility(View.VISIBLE); // 显示覆盖层
                mvGradienView.setVisibility(View.VISIBLE);
                // Scrolls back to the top so the collapsed card shows the start of the content.
                llScrollView.scrollTo(0, 0);
                mCardBottomGradienView.setVisibility(View.GONE);
            }
        }, 200);

        // 埋点统计
        LogReportingManager.getInstance().setCustomClickEvent("12_4_2");
    }

    /**
     * 创建房间
     */
    public void createRoom() {
        // A dialog is created only if none is pending. The handler dismisses it and clears the
        // field, so repeated calls while waiting share one dialog, but each call still starts
        // another task.
        if (mWaitDialog == null) {
            mWaitDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mWaitDialog.setMessage(R.string.loading_wait_dialog);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(mActivity.getFragmentManager(), null);
        }
        // The task is given mHandler, so its result comes back as a message to handleMessage on
        // the handler's thread.
        CreateWorkCardRoomRunnable createRoomRunnable = new CreateWorkCardRoomRunnable(mHandler, mCardId, "", true, 0);
        ThreadPoolManager.execute(createRoomRunnable);
    }

    /**
     * 设置卡片为展开详细内容
     */
    public void expand2Max() {

        if (isExpand) {
            // 如果已经展开就忽略
            return;
        }

        isExpand = true;

        headHeight = cardHead.getMeasuredHeight();
        topHeight = cardTop.getMeasuredHeight();
        contentHeight = cardContent.getMeasuredHeight();
        bottomHeight = cardBottom.getMeasuredHeight();

        // Natural height of the expanded card. For example, head 132, top 60, content 900, bottom
        // 120 and control 90 give 1302, which the cap of 1000 reduces to 1000. A total of 400 with
        // a default of 600 is raised to 600.
        int totalHeight = topHeight + headHeight + contentHeight + bottomHeight + expandControlHeight;
        // 需要判断, 如果内容不足的情况, 需要展开到最小高度
        totalHeight = totalHeight < mDefaultHeight ? mDefaultHeight : totalHeight;

        // The root cap is raised to the target before animating, since it was last set to the
        // lower collapsed cap.
        llRoot.setMaxHeight(Math.min(totalHeight, mMaxHeight));
        // The animation runs from the default height rather than the measured height, up to the
        // same capped target.
        ValueAnimator animator = ValueAnimator.ofInt(mDefaultHeight, Math.min(totalHeight, mMaxHeight));
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
                layoutParams.height = height;
                llRoot.requestLayout();
            }
        });
        animator.start();

        // 延时执行一个动画后需要执行的代码
        llRoot.postDelayed(new Runnable() {
            public void run() {
                // 设置滚动条最大高度
                llScrollView.setMaxHeight(Math.min(contentHeight, (mMaxHeight - bottomHeight - headHeight - topHeight - expandControlHeight)));
                // 设置 展开按钮 的样式
                llExpandControlDivider.setVisibility(View.VISIBLE);
                llExpandControlLeft.setVisibility(View.INVISIBLE);
                llExpandControlRight.setVisibility(View.INVISIBLE);
                String arrows3Down = mActivity.getResources().getString(R.string.ttf_arrows_up_solid);
                itExpandControlIcon.setText(arrows3Down);
                tvExpandControlTitle.setText(mActivity.getResources().getString(R.string.fold));
                cardHead.setVisibility(View.VISIBLE);
                cardBottom.setVisibility(View.VISIBLE); // 需要显示
                coverView.setVisibility(View.GONE); // 不显示覆盖层
                // The current constraints of llRoot are cloned and the cover view's margins are
                // reset to zero on three sides and 45 dp from the top, then applied back.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(llRoot);
                constraintSet.setMargin(R.id.ll_cover_view, ConstraintSet.START, 0);
                constraintSet.setMargin(R.id.ll_cover_view, ConstraintSet.TOP, DisplayUtils.dp2px(45));
                constraintSet.setMargin(R.id.ll_cover_view, ConstraintSet.END, 0);
                constraintSet.setMargin(R.id.ll_cover_view, ConstraintSet.BOTTOM, 0);
                constraintSet.applyTo(llRoot);
                mvGradienView.setVisibility(View.GONE);
                // The gradient depends on both a measured bottom height and bottom visibility, so
                // an empty bottom region never shows it.
                if (bottomHeight > 0 && cardBottom.getVisibility() == View.VISIBLE) {   // 底部有按钮区域, 对其显示渐变色彩
                    mCardBottomGradienView.setVisibility(View.VISIBLE);
                } else {
                    mCardBottomGradienView.setVisibility(View.GONE);
                }
            }
        }, 200);

        // 埋点统计
        LogReportingManager.getInstance().setCustomClickEvent("12_4_1");
    }

    /**
     * 切换展开或者收缩
     */
    public void expandOrCollapse() {
        // Each branch is chosen from the current state, so the guard inside the called method
        // never fires here. The listener is told the new state after the toggle.
        if (isExpand) {
            collapse2Default();
        } else {
            expand2Max();
        }
        if (mListener != null) {
            mListener.onExpand(isExpand);
        }
    }

    /**
     * 获取卡片视图
     *
     * @return View 根视图
     */
    public View getCardView() {
        return mCardView;
    }

    public MaxHeightScrollView getScrollView() {
        return llScrollView;
    }

    public void init() {
        // The layout is inflated with no parent, so the caller must add mCardView to a container
        // itself.
        mCardView = LayoutInflater.from(mActivity).inflate(R.layout.workcard_message_view, null);
        // llRoot
        llRoot = mCardView.findViewById(R.id.ll_root);
        // llCoverView
        coverView = mCardView.findViewById(R.id.ll_cover_view);
        // cardHead
        cardHead = mCardView.findViewById(R.id.card_head);
        // cardTop
        cardTop = mCardView.findViewById(R.id.card_top);
        // cardContent
        cardContent = mCardView.findViewById(R.id.card_content);
        // llCardBottom
        cardBottom = mCardView.findViewById(R.id.ll_card_bottom);
        // 滚动区域
        llScrollView = mCardView.findViewById(R.id.ll_scroll_view);
        // 展开按钮
        llExpandControl = mCardView.findViewById(R.id.ll_expand_control);
        // 展开按钮覆盖在边缘线条左侧
        llExpandControlLeft = mCardView.findViewById(R.id.ll_expand_control_left);
        // 展开按钮覆盖在边缘线条右侧
        llExpandControlRight = mCardView.findViewById(R.id.ll_expand_control_right);
        // 展开按钮的线条 展开前 隐藏 展开后 显示在文字下方
        llExpandControlDivider = mCardView.findViewById(R.id.ll_expand_control_divider);
        // llExpandControlTitle
        tvExpandControlTitle = mCardView.findViewById(R.id.tv_expand_control_title);
        // llExpandControlIcon
        itExpandControlIcon = mCardView.findViewById(R.id.it_expand_control_icon);
        mvGradienView = mCardView.findViewById(R.id.v_gradient);
        mCardBottomGradienView = mCardView.findViewById(R.id.card_bottom_gradient);
        // 注册按钮监听器
        llExpandControl.setOnClickListener(this);
        coverView.setOnClickListener(this);

        // The card starts capped at the collapsed height until the first layout pass sets the real
        // caps.
        llRoot.setMaxHeight(mDefaultHeight);

        // 在布局结束后才做初始化操作
        llRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 监听回调
                headHeight = cardHead.getMeasuredHeight();
                topHeight = cardTop.getMeasuredHeight();
                contentHeight = cardContent.getMeasuredHeight();
                bottomHeight = cardBottom.getMeasuredHeight();
                if (mListener != null) {
                    // The head height is reported once, from this first measurement.
                    mListener.onHeadHeight(headHeight);
                }
                // 内容高度
                int realTotalHeight = headHeight + topHeight + contentHeight + bottomHeight + expandControlHeight;
                // In the chat screen a card shorter than the default is shown in full and cannot
                // be toggled. For example, a total of 500 with a default of 600 caps the root at
                // 500, and the scroll area gets 500 minus the head, top and bottom heights.
                if (mActivity instanceof WorkCardChatActivity && realTotalHeight < mDefaultHeight) {
                    // 消息页面, 当内容高度低于默认高度时, 直接完整显示内容
                    llRoot.setMaxHeight(realTotalHeight);
                    llScrollView.setMaxHeight(realTotalHeight - headHeight - topHeight - bottomHeight);
                    cardBottom.setVisibility(View.VISIBLE);
                    llExpandControl.setVisibility(View.GONE);   //隐藏展开按钮
                    coverView.setVisibility(View.GONE); // 不显示覆盖层
                    // 滚动区域设置边框
                    llScrollView.setBackgroundResource(R.drawable.workcard_item_bottom_bg);
                    mvGradienView.setVisibility(View.GONE);
                    // 移除监听
                    llRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }

                // isExpand here reflects any setExpand call made before the first layout.
                if (isExpand) {
                    // 如果当前已经处于展开卡片的状态，则需要确认当前配置状态

                    if (mActivity instanceof WorkCardNotifyDetailActivity) {
                        // 到达最大高度
                        llRoot.setMaxHeight(mMaxHeight);
                        llScrollView.setMaxHeight(Math.min(contentHeight, mMaxHeight - bottomHeight - headHeight - topHeight));
                        llExpandControl.setVisibility(View.GONE);
                        if (bottomHeight > 0) {
                            cardBottom.setBackgroundResource(R.drawable.workcard_item_bottom_bg);
                        } else {
                            llScrollView.setBackgroundResource(R.drawable.workcard_item_bottom_bg);
                        }
                    } else {
                        // 内容高度
                        int currentTotalHeight = contentHeight + bottomHeight + headHeight + topHeight + expandControlHeight;
                        // 内容不足默认高度时, 取默认高度
                        currentTotalHeight = currentTotalHeight < mDefaultHeight ? mDefaultHeight : currentTotalHeight;
                        llRoot.setMaxHeight(Math.min(currentTotalHeight, mMaxHeight));

                        llScrollView.setMaxHeight(Math.min(contentHeight, (mMaxHeight - bottomHeight - headHeight - topHeight - expandControlHeight)));
                    }
                    cardBottom.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE); // 不显示覆盖层
                    mvGradienView.setVisibility(View.GONE);
                    tvExpandControlTitle.setText(mActivity.getResources().getString(R.string.fold));
                    itExpandControlIcon.setText(mActivity.getResources().getString(R.string.ttf_arrows_up_solid));
                } else {
                    // 如果当前是未展开的状态, 则需要折叠
                    llRoot.setMaxHeight(mDefaultHeight);
                    llScrollView.setMaxHeight(mDefaultHeight - headHeight - topHeight - expandControlHeight);
                    cardBottom.setVisibility(View.GONE);
                    coverView.setVisibility(View.VISIBLE); // 显示覆盖层
                    mvGradienView.setVisibility(View.VISIBLE);
                    tvExpandControlTitle.setText(mActivity.getResources().getString(R.string.click_to_view));
                    itExpandControlIcon.setText(mActivity.getResources().getString(R.string.ttf_arrows3_down));
                }
                // Same gradient rule as after expanding, applied to the starting state.
                if (bottomHeight > 0 && cardBottom.getVisibility() == View.VISIBLE) {   // 底部有按钮区域, 对其显示渐变色彩
                    mCardBottomGradienView.setVisibility(View.VISIBLE);
                } else {
                    mCardBottomGradienView.setVisibility(View.GONE);
                }
                // 移除监听
                llRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // With no template the card keeps the empty inflated regions, but the layout listener
        // above is still registered.
        if (mJex == null) {
            return;
        }

        List<ServiceCardMessageSubEntity> list = mJex.getList();
        List<ServiceCardMessageSubEntity> bottomList = mJex.getBottomList();
        List<ServiceCardMessageSubEntity> topList = mJex.getTopList();

        cardContent.removeAllViews();
        // Head and content are emptied before being filled from the template.
        cardHead.removeAllViews();

        // The title view must contain tv_unread_flag and rl_title_right_container, because both
        // are used without null checks.
        View titleView = ServiceCardMessageViewFactory.getServiceCardMessageTitleViewByActivity(mActivity, mJex);
        mTvUnreadFlag = titleView.findViewById(R.id.tv_unread_flag);
        if (mCardNotifyEntity.getUnReadMessageCount() > 0) {
            mTvUnreadFlag.setVisibility(View.VISIBLE);
            // Counts above 99 collapse to "99+". For example, 150 shows "99+" and 42 shows "42".
            mTvUnreadFlag.setText(mCardNotifyEntity.getUnReadMessageCount() > 99 ? "99+" : String.valueOf(mCardNotifyEntity.getUnReadMessageCount()));
        } else {
            mTvUnreadFlag.setVisibility(View.GONE);
        }
        // 监听标题右方按钮区域
        titleView.findViewById(R.id.rl_title_right_container).setOnClickListener(this);
        cardHead.addView(titleView);
        // Set when any visible sub-entity gets no view from the factory. One unsupported
        // placeholder is then added at the end of that region, however many entities failed.
        boolean isNoneDisplay;
        // Top and bottom are filled only when their lists are non-empty. The content list is
        // iterated directly, so it must not be null.
        if (topList.size() > 0) {
            isNoneDisplay = false;
            for (int i = 0; i < topList.size(); i++) {
                ServiceCardMessageSubEntity serviceCardMessageSubEntity = topList.get(i);
                // The staff record is looked up again for each entity; it is only needed when the
                // entity has a permission text.
                SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                // An empty permission shows the module to everyone. Otherwise the employee code
                // must equal one of the comma-separated codes in the permission text. This needs a
                // logged-in account with a stored staff record.
                boolean isPermissionApplyTo = !TextUtils.isEmpty(serviceCardMessageSubEntity.getPermission()) ? WorkCardListViewAdapter.containsCode(serviceCardMessageSubEntity.getPermission(), staff.getEmployeeCode()) : true;
                // A hidden entity is never shown, whatever its permission.
                boolean isDisplay = !serviceCardMessageSubEntity.getIsHidden() && isPermissionApplyTo;
                // 添加子模块
                if (isDisplay) {
                    View view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(mActivity, mCardNotifyEntity.getCardId(), serviceCardMessageSubEntity, "", -1, mJex, false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                    if (view == null) {
                        isNoneDisplay = true;
                    } else {
                        cardTop.addView(view);
                    }
                }
            }
            // 存在不识别的子模块
            if (isNoneDisplay) {
                cardTop.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(mActivity));
            }
        }

        isNoneDisplay = false;
        // Same display and permission rules as the top region, placing views in the content area.
        for (int i = 0; i < list.size(); i++) {
            ServiceCardMessageSubEntity serviceCardMessageSubEntity = list.get(i);
            SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
            boolean isPermissionApplyTo = !TextUtils.isEmpty(serviceCardMessageSubEntity.getPermission()) ? WorkCardListViewAdapter.containsCode(serviceCardMessageSubEntity.getPermission(), staff.getEmployeeCode()) : true;
            boolean isDisplay = !serviceCardMessageSubEntity.getIsHidden() && isPermissionApplyTo;
            // 添加子模块
            if (isDisplay) {
                View view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(mActivity, mCardNotifyEntity.getCardId(), serviceCardMessageSubEntity, "", -1, mJex, false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                if (view == null) {
                    isNoneDisplay = true;
                } else {
                    cardContent.addView(view);
                }
            }
        }
        // 存在不识别的子模块
        if (isNoneDisplay) {
            cardContent.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(mActivity));
        }

        // The bottom region's measured height later decides the gradient and backgrounds, so an
        // empty bottom list gives a height that turns them off.
        if (bottomList.size() > 0) {
            isNoneDisplay = false;
            for (int i = 0; i < bottomList.size(); i++) {
                ServiceCardMessageSubEntity serviceCardMessageSubEntity = bottomList.get(i);
                SmallStaffBean staff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                boolean isPermissionApplyTo = !TextUtils.isEmpty(serviceCardMessageSubEntity.getPermission()) ? WorkCardListViewAdapter.containsCode(serviceCardMessageSubEntity.getPermission(), staff.getEmployeeCode()) : true;
                boolean isDisplay = !serviceCardMessageSubEntity.getIsHidden() && isPermissionApplyTo;
                // 添加子模块
                if (isDisplay) {
                    View view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(mActivity, mCardNotifyEntity.getCardId(), serviceCardMessageSubEntity, "", -1, mJex, false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER);
                    if (view == null) {
                        isNoneDisplay = true;
                    } else {
                        cardBottom.addView(view);
                    }
                }
            }
            // 存在不识别的子模块
            if (isNoneDisplay) {
                cardBottom.addView(ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(mActivity));
            }
        }
    }

    /**
     * 如果当前处于展开状态
     * @return true为展开状态
     */
    public boolean isExpand() {
        return isExpand;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the clicked view. The cover is hidden while expanded, so tapping
        // it can only expand.
        switch (v.getId()) {
            case R.id.ll_cover_view:
                expand2Max();
                break;
            case R.id.ll_expand_control:
                expandOrCollapse();
                break;
            case R.id.rl_title_right_container:
                // In the list screen the card detail type picks the destination: "1" report
                // browser, "2" task, "3" later item, "4" room to-do, and anything else the generic
                // detail screen. contentEquals needs a non-null detail type.
                if (mActivity instanceof WorkCardListActivity) {
                    if (mCardNotifyEntity.getCardDetailType().contentEquals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, RoomReportBrowserActivity.class);
                        intent.putExtra("EXTRA_WORK_REPORT_ID", mCardNotifyEntity.getBusinessId());
                        mActivity.startActivity(intent);
                    } else if (mCardNotifyEntity.getCardDetailType().contentEquals("2")) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, WorkTaskActivity.class);
                        intent.putExtra("EXTRA_WORK_TASK_USER_TYPE", mCardNotifyEntity.getUserType());
                        intent.putExtra("EXTRA_WORK_TASK_ID", mCardNotifyEntity.getBusinessId());
                        mActivity.startActivity(intent);
                    } else if (mCardNotifyEntity.getCardDetailType().contentEquals("3")) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CreateLaterActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LATER_ID, mCardNotifyEntity.getBusinessId());
                        mActivity.startActivity(intent);
                    } else if (mCardNotifyEntity.getCardDetailType().contentEquals("4")) {
                        Intent intent = new Intent(mActivity, RoomToDoDetailsActivity.class);
                        // The session id is added only when the entity has a template; the
                        // business id is always passed as "tid".
                        if (mCardNotifyEntity.getJex() != null) {
                            intent.putExtra("sid", mCardNotifyEntity.getJex().getSessionId());
                        }
                        intent.putExtra("tid", mCardNotifyEntity.getBusinessId());
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, WorkCardDetailActivity.class);
                        // The generic detail screen gets the card through LoginAccountManager
                        // rather than the intent.
                        LoginAccountManager.setCurrentCardNotifyEntity(mCardNotifyEntity);
                        mActivity.startActivity(intent);
                    }
                } else if (mActivity instanceof WorkCardNotifyDetailActivity) {
                    Intent intent = new Intent(mActivity, WorkCardListActivity.class);
                    LoginAccountManager.setCurrentCardNotifyEntity(mCardNotifyEntity);
                    intent.putExtra("WORK_CARD_TO_CHAT", true);
                    mActivity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * 设置是否展开状态
     */
    public void setExpand(boolean expand) {
        // Only the flag changes; there is no animation or restyling. The new value affects the
        // first-layout setup if it has not run yet, and the next toggle.
        isExpand = expand;
    }

    /**
     * 声明监听器对象
     */
    public interface OnCardProviderListener {
        /**
         * 头部高度广播 (触发条件 头部初始化 或 任何情况下修改过头部的高度之后都需要广播一次)
         * @param headHeight 头部高度
         */
        void onHeadHeight(int headHeight);

        /**
         * 卡片展开和折叠广播 (触发条件 卡片展开或折叠之后)
         * @param isExpand 当前卡片状态
         */
        void onExpand(boolean isExpand);
    }

    /**
     * 设置卡片监听器
     * @param listener 监听器
     */
    public void setOnProviderListener(OnCardProviderListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置是否展示未读标识
     * @param isShow 展示未读标识
     */
    public void setUnreadFlagShow(boolean isShow) {
        // The badge exists only after init built a title, so this does nothing when the template
        // was null.
        if (mTvUnreadFlag != null) {
            mTvUnreadFlag.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the provider, so results
     * are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Results for a missing or finishing host are dropped before the dialog is dismissed.
            if (mActivity == null) {
                return;
            } else {
                if ((mActivity != null && mActivity instanceof Activity && mActivity.isFinishing())) {
                    return;
                }
            }

            // 收到消息后关闭等待弹窗
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
            switch (msg.what) {
                case 172: { // 创建房间成功
                    // 加入
                    String cardId = (String) msg.obj;
                    if (TextUtils.isEmpty(cardId)) {
                        return;
                    }
                    RoomBean tagRoomBean = RoomCache.get(cardId);
                    if (tagRoomBean == null) {
                        return;
                    }
                    String tagRoomId = tagRoomBean.getRoomJid();
                    if (TextUtils.isEmpty(tagRoomId)) {
                        return;
                    }
                    // 消除红点提示
                    clearUnreadMessageIcon();
                    // 加入成功
                    Intent intent = new Intent(mActivity, WorkCardChatActivity.class);
                    // The chat screen reads the card through LoginAccountManager; the intent
                    // carries the room name and the room JID twice, under the room id extra and
                    // "sid".
                    LoginAccountManager.setCurrentCardNotifyEntity(mCardNotifyEntity);
                    intent.putExtra(EventUtils.EXTRA_SESSION_NAME, tagRoomBean.getDisplayName());
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, tagRoomBean.getRoomJid());
                    intent.putExtra("sid", tagRoomId);
                    mActivity.startActivity(intent);
                    // Opening the chat from the notify detail screen also closes that screen.
                    if (mActivity instanceof WorkCardNotifyDetailActivity) {
                        // 关闭当前界面
                        mActivity.finish();
                    }
                    LogReportingManager.getInstance().setCustomClickEvent("12_5_1");
                    break;
                }
                case 167: // 创建房间失败
                    // Failure shows a short toast; the dialog was already dismissed above.
                    Toast.makeText(mActivity, R.string.create_group_fail, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };
}
