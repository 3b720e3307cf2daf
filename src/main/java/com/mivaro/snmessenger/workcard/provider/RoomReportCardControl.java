/*
 * Builds and drives one expandable room-report card. init inflates the layout, picks the header
 * style from the report's importance flag, fills the title, summary and first description or
 * content text, and wires the taps. After the parent's next layout pass, a posted task measures
 * the sections once, and drawViews sizes the card collapsed or expanded. Collapsed height is title
 * plus summary plus bottom bar; expanded height adds the detail block and is capped at mMaxHeight.
 * Taps on the cover or the toggle go through onClick to expand2Max or collapse2Default, which
 * animate the root height over 200 ms and then resize the inner containers after a matching 200 ms
 * delay.
 */
package com.mivaro.snmessenger.workcard.provider;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CreateRoomReportSubEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.session.RoomReportBrowserActivity;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FastClickUtil;
import com.mivaro.snmessenger.workcard.view.MaxHeightConstraintLayout;
import com.mivaro.snmessenger.workcard.view.MaxHeightScrollView;

import java.util.ArrayList;

public class RoomReportCardControl implements View.OnClickListener {
    private Activity mActivity;

    public MaxHeightConstraintLayout llRoot;
    private MaxHeightScrollView llScrollView;
    public View coverView;
    private TextView tv_title;
    private TextView tv_summary;
    private TextView tv_descriptionName;
    private TextView tv_descriptionValue;

    private TextView tv_expland_control;

    private LinearLayout ll_incard_container;
    public LinearLayout ll_scroll_container;

    private CreateRoomReportMessageJex jex;

    private ImageView headerLogo;
    private LinearLayout headerBg;


    /**
     * True while the card shows its full height. It is changed by expand2Max and collapse2Default,
     * and getMeasuredHeight forces it true when even the collapsed height would exceed the cap.
     */
    private boolean isExpand = false;
    private View mCardView;
    /**
     * Collapsed height. It starts at 200dp until getMeasuredHeight replaces it with the measured
     * head, summary and bottom heights summed and capped at mMaxHeight.
     */
    public int mDefaultHeight = DisplayUtils.dp2px(200);
    /**
     * Upper bound in pixels for the expanded card. The constructor overrides it only with a
     * positive maxHeight, so 0 or a negative value keeps 1000.
     */
    public int mMaxHeight = 1000;
    private int headHeight = DisplayUtils.dp2px(36);
    /**
     * Section heights in pixels, all filled by getMeasuredHeight. Before that runs, only
     * headHeight has a 36dp placeholder and these three are 0.
     */
    private int summaryHeight = 0;
    private int contentHeight = 0;
    private int bottomHeight = 0;

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;
    private LinearLayout ll_detail_container;
    private View divider;
    private LinearLayout ll_summary;
    /**
     * Room key used to look up the room's display name when the report browser is opened.
     */
    private String mSessionId;

    /**
     * Inflation happens inside the constructor, so parent must already exist here. Parent supplies
     * the layout params for inflation and the queue for the measuring task.
     */
    public RoomReportCardControl(Activity activity, CreateRoomReportMessageJex jex, int maxHeight, ViewGroup parent, String sessionId) {
        this.mActivity = activity;
        this.jex = jex;
        this.mSessionId = sessionId;
        if (maxHeight > 0) {
            mMaxHeight = maxHeight;
        }
        init(parent);
    }


    public void init(ViewGroup parent) {
        // Inflated without attaching, so the caller must add getCardView() to a container itself;
        // parent only shapes the layout params.
        mCardView = LayoutInflater.from(mActivity).inflate(R.layout.romm_report_card_view, parent, false);
        tv_title = (TextView) mCardView.findViewById(R.id.tv_title);
        tv_summary = (TextView) mCardView.findViewById(R.id.tv_summary);
        headerBg = (LinearLayout) mCardView.findViewById(R.id.header_bg);
        tv_descriptionName = (TextView) mCardView.findViewById(R.id.tv_descriptionName);
        tv_descriptionValue = (TextView) mCardView.findViewById(R.id.tv_descriptionValue);
        tv_expland_control = (TextView) mCardView.findViewById(R.id.tv_expland_control);
        ll_scroll_container = (LinearLayout) mCardView.findViewById(R.id.ll_scroll_container);
        ll_detail_container = (LinearLayout) mCardView.findViewById(R.id.ll_detail_container);
        ll_incard_container = (LinearLayout) mCardView.findViewById(R.id.ll_incard_container);
        divider = mCardView.findViewById(R.id.divider);
        ll_summary = (LinearLayout) mCardView.findViewById(R.id.ll_summary);
        llRoot = (MaxHeightConstraintLayout) mCardView.findViewById(R.id.ll_root);
        coverView = mCardView.findViewById(R.id.ll_cover_view);
        headerLogo = (ImageView) mCardView.findViewById(R.id.header_logo);
        llScrollView = (MaxHeightScrollView) mCardView.findViewById(R.id.ll_scroll_view);

        // The importance flag selects both the header background and the logo, so the two always
        // match.
        if (jex.isImportant()) {
            headerBg.setBackgroundResource(R.drawable.report_header_important_bg);
            headerLogo.setImageResource(R.drawable.report_import_icon);
        } else {
            headerBg.setBackgroundResource(R.drawable.report_header_default_bg);
            headerLogo.setImageResource(R.drawable.report_normal_icon);
        }

        // Tapping the scroll area opens RoomReportBrowserActivity with the whole report and its
        // id. The room's display name is added only when RoomCache has the room. The tap is
        // dropped when FastClickUtil reports a fast click.
        ll_scroll_container.setOnClickListener(v -> {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            RoomBean room = RoomCache.get(mSessionId);
            Intent intent = new Intent();
            intent.setClass(mActivity, RoomReportBrowserActivity.class);
            if (room != null) {
                intent.putExtra(EventUtils.EXTRA_SESSION_NAME, room.getDisplayName());
            }
            if (jex != null) {
                intent.putExtra(EventUtils.EXTRA_ROOM_REPORT_DRAFT, jex);
                intent.putExtra("EXTRA_WORK_REPORT_ID", jex.getReportId());
            }
            mActivity.startActivity(intent);
        });
        llRoot.requestLayout();
        tv_expland_control.setOnClickListener(this);
        coverView.setOnClickListener(this);
        // Measuring is deferred to the parent's message queue so children have measured sizes. The
        // isGetMeasuredHeight flag keeps getMeasuredHeight and the first drawViews to one run for
        // this control.
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (!isGetMeasuredHeight) {
                    isGetMeasuredHeight = true;
                    getMeasuredHeight();
                    drawViews();
                }
            }
        });
        // When init runs on the UI thread, the posted task can only run after init returns. So the
        // texts and visibilities set below are in place before measuring.
        tv_title.setText(jex.getTitle());
        tv_summary.setText(jex.getSummary());
        ArrayList<CreateRoomReportSubEntity> description = jex.getDescription();
        // Hides the name, value and divider when no description entry has a value and content is
        // empty.
        if (isContentEmpty()) {
            tv_descriptionValue.setVisibility(View.GONE);
            tv_descriptionName.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Only the first description entry is shown. An empty value hides the name and divider
        // too, so [{name "A", value ""}] shows neither.
        if (description != null && !description.isEmpty()) {
            tv_expland_control.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(description.get(0).getName())) {
                tv_descriptionName.setVisibility(View.VISIBLE);
            } else {
                tv_descriptionName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(description.get(0).getValue())) {
                tv_descriptionValue.setVisibility(View.VISIBLE);
                tv_descriptionValue.setText(description.get(0).getValue());
            } else {
                tv_descriptionValue.setVisibility(View.GONE);
                tv_descriptionName.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(jex.getContent())) {
            tv_expland_control.setVisibility(View.VISIBLE);
            tv_descriptionName.setVisibility(View.VISIBLE);
            tv_descriptionValue.setVisibility(View.VISIBLE);
            tv_descriptionValue.setText(jex.getContent());
        } else {
            coverView.setVisibility(View.GONE);
            tv_expland_control.setVisibility(View.GONE);
            tv_descriptionValue.setVisibility(View.GONE);
            tv_descriptionName.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Set by the posted task so that measuring and the first drawing happen at most once.
     */
    private boolean isGetMeasuredHeight = false;

    /**
     * Applies the current isExpand state without animation. Expanded sizes the root and inner
     * container to the capped full height, and the scroll view to that minus head and bottom.
     * Collapsed does the same with mDefaultHeight.
     */
    private void drawViews() {
        if (isExpand) {
            // Example: head 36, summary 60, content 400, bottom 30, max 300 gives min(526, 300) =
            // 300. The scroll view then gets 300 - 36 - 30 = 234, plus 5 in setScrollViewHeight.
            setRootHeight(Math.min(headHeight + summaryHeight + contentHeight + bottomHeight, mMaxHeight));
            setScrollInCardHeight(Math.min(headHeight + summaryHeight + contentHeight + bottomHeight, mMaxHeight));
            setScrollViewHeight(Math.min(headHeight + summaryHeight + contentHeight + bottomHeight, mMaxHeight) - headHeight - bottomHeight);
            ll_detail_container.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
            ll_detail_container.setVisibility(View.VISIBLE);
            tv_expland_control.setText(mActivity.getString(R.string.fold));
        } else {

            setRootHeight(mDefaultHeight);
            setScrollInCardHeight(mDefaultHeight);
            setScrollViewHeight(mDefaultHeight - headHeight - bottomHeight);
            tv_expland_control.setText(mActivity.getString(R.string.details));
            // The cover shows when the first description value or the content is non-empty. This
            // is the same test collapse2Default uses, so the two must change together.
            if ((jex.getDescription() != null && !jex.getDescription().isEmpty() && !TextUtils.isEmpty(jex.getDescription().get(0).getValue())) || !TextUtils.isEmpty(jex.getContent())) {
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.GONE);
            }

            ll_detail_container.setVisibility(View.GONE);
            // The cover is sized to the collapsed height so it spans the whole collapsed card.
            ViewGroup.LayoutParams layoutParams1 = coverView.getLayoutParams();
            layoutParams1.height = mDefaultHeight;
            coverView.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Reads heights from the last layout pass, so it must run after layout. The detail container's
     * measured height becomes the content height used when expanding.
     */
    private void getMeasuredHeight() {
        headHeight = tv_title.getMeasuredHeight();
        summaryHeight = ll_summary.getMeasuredHeight();
        contentHeight = ll_detail_container.getMeasuredHeight();
        bottomHeight = tv_expland_control.getMeasuredHeight();
        // With no content the toggle is hidden, and the bottom reserve becomes a fixed 15dp
        // instead of the toggle's height.
        if (isContentEmpty()) {
            bottomHeight = DisplayUtils.dp2px(15);
            tv_expland_control.setVisibility(View.GONE);
        }
        // Example: head 36 + summary 80 + bottom 30 = 146. With max 120, the collapsed height
        // becomes 120 and isExpand is set, so drawViews draws the card expanded.
        mDefaultHeight = headHeight + summaryHeight + bottomHeight;
        if (mDefaultHeight > mMaxHeight) {
            mDefaultHeight = mMaxHeight;
            isExpand = true;
        }
    }

    /**
     * Returns false as soon as any description entry has a non-empty value; otherwise it returns
     * true unless content is non-empty. A null or empty description with empty content gives true.
     * All-blank values with content "x" give false.
     */
    private boolean isContentEmpty() {
        if ((jex.getDescription() != null && jex.getDescription().size() != 0) || !TextUtils.isEmpty(jex.getContent())) {

            ArrayList<CreateRoomReportSubEntity> description = jex.getDescription();
            if (description != null) {
                for (int i = 0; i < description.size(); i++) {
                    if (!TextUtils.isEmpty(description.get(i).getValue())) {
                        return false;
                    }
                }
            }
            if (TextUtils.isEmpty(jex.getContent())) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes the height back through setLayoutParams so a new layout is requested. The existing
     * params must be non-null, which the inflate-with-parent step provides.
     */
    private void setRootHeight(int height) {
        ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
        layoutParams.height = height;
        llRoot.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the container that holds the scroll view. drawViews and the delayed expand and
     * collapse tasks keep it equal to the root's target height.
     */
    private void setScrollInCardHeight(int height) {
        ViewGroup.LayoutParams layoutParams = ll_incard_container.getLayoutParams();
        layoutParams.height = height;
        ll_incard_container.setLayoutParams(layoutParams);
    }

    private void setScrollViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = llScrollView.getLayoutParams();
        layoutParams.height = height + 5; //额外多留5px
        llScrollView.setLayoutParams(layoutParams);
    }


    /**
     * 回到默认高度
     */
    public void collapse2Default() {
        // Returns early when already collapsed, so repeated taps don't restart the animation.
        if (!isExpand) {
            return;
        }
        isExpand = false;
        // Starts from the root's last measured height rather than the computed expanded height, so
        // the animation begins at the card's current size.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(llRoot.getMeasuredHeight(), mDefaultHeight);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                // Each frame changes the existing params in place and calls requestLayout, with no
                // new params object.
                ViewGroup.LayoutParams layoutParams1 = llRoot.getLayoutParams();
                layoutParams1.height = animatedValue;
                llRoot.requestLayout();
            }
        });
        valueAnimator.start();

        // Runs once the 200 ms animation has had time to finish. It scrolls back to the top,
        // shrinks the inner container and scroll view, restores the cover and hides the details.
        // During the animation the inner content keeps its expanded size.
        llRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                llScrollView.scrollTo(0, 0);
                tv_expland_control.setText(mActivity.getString(R.string.details));
                setScrollInCardHeight(mDefaultHeight);
                setScrollViewHeight(mDefaultHeight - headHeight - bottomHeight);
                coverView.setVisibility(((jex.getDescription() != null && !jex.getDescription().isEmpty() && !TextUtils.isEmpty(jex.getDescription().get(0).getValue())) || !TextUtils.isEmpty(jex.getContent())) ? View.VISIBLE : View.GONE);
                ll_detail_container.setVisibility(View.GONE);
            }
        }, 200);

    }

    /**
     * 展开到最大高度
     */
    public void expand2Max() {
        // Returns early when already expanded, so a cover tap on an open card does nothing.
        if (isExpand) {
            return;
        }
        isExpand = true;
        // Animates from mDefaultHeight up to the capped full height, computed exactly as in
        // drawViews.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mDefaultHeight, Math.min(headHeight + summaryHeight + contentHeight + bottomHeight, mMaxHeight));
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The fold label is set again on every animation frame.
                tv_expland_control.setText(mActivity.getString(R.string.fold));
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams1 = llRoot.getLayoutParams();
                layoutParams1.height = animatedValue;
                llRoot.requestLayout();

            }
        });
        valueAnimator.start();

        // After the 200 ms delay, the details become visible, the inner container and scroll view
        // grow to the same capped height as the root, and the cover is removed.
        llRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_detail_container.setVisibility(View.VISIBLE);
                setScrollInCardHeight(Math.min(headHeight + summaryHeight + contentHeight + bottomHeight, mMaxHeight));
                setScrollViewHeight(Math.min(headHeight + summaryHeight + contentHeight + bottomHeight, mMaxHeight) - headHeight - bottomHeight);
                coverView.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * 默认高度和最大高度之间的切换
     */
    public void expandOrCollapse() {
        // Chooses the direction from isExpand, so one toggle tap always reverses the current
        // state.
        if (isExpand) {
            collapse2Default();
        } else {
            expand2Max();
        }

    }

    @Override
    public void onClick(View view) {
        // A cover tap can only expand, while the toggle text switches both ways. Other ids fall
        // through and do nothing.
        switch (view.getId()) {
            case R.id.ll_cover_view:
                expand2Max();
                break;
            case R.id.tv_expland_control:
                expandOrCollapse();
                break;
        }
    }

    /**
     * Root of the inflated card. The caller must attach it, because init inflates without
     * attaching.
     */
    public View getCardView() {
        return mCardView;
    }

    public MaxHeightScrollView getScrollView() {
        return llScrollView;
    }

}
