/*
 * A ViewPager that shows reminder images through its own adapter, draws one indicator dot per page
 * into an outside layout, and turns the page by itself every three seconds. setPointLayout must be
 * called before initData. initData fills the adapter, resets to page 0, links page changes to the
 * dots and starts the timer. The timer is a loop: RunnableTask advances mCurrentPosition, and its
 * message makes the handler show that page and post the task again. Detaching from the window
 * removes everything still pending.
 */
package com.mivaro.snmessenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivaro.imengine.model.ReminderImageInfoBean;
import com.mivaro.snmessenger.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint("ViewConstructor")
public class ReminderBannerPage extends ViewPager {

    private Context mContext;
    private ReminderBannerAdapter mAdapter;
    private ArrayList<ReminderImageInfoBean> mList;
    private List<View> mListPoint;
    private LinearLayout mPointLayout;
    private RunnableTask mRunnableTask;
    /**
     * Index of the page to show next. Page selection and RunnableTask write it, and the handler
     * reads it.
     */
    private int mCurrentPosition;

    /**
     * Each message shows mCurrentPosition and schedules the next step, which keeps the rotation
     * going until stopScroll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setCurrentItem(mCurrentPosition);
            startScroll();
        }
    };

    public ReminderBannerPage(Context context) {
        this(context, null);
    }

    public ReminderBannerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAdapter = new ReminderBannerAdapter(context);
        mList = new ArrayList<>();
        setAdapter(mAdapter);
    }

    /**
     * 初始化指示点
     */
    private void initPoint() {

        mPointLayout.removeAllViews();
        mListPoint = new ArrayList<>();
        // With fewer than two items no dots are drawn and mListPoint stays empty.
        if (mList.size() < 2) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            View view = new View(mContext);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.circle_point_white);
            } else {
                view.setBackgroundResource(R.drawable.circle_point_gray);
            }

            // Each dot is 20 by 20 pixels with 10-pixel side margins, and the last dot has no
            // right margin. For example, three dots take 60 + 10+10 + 10+10 + 10 = 110 pixels.
            LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(20, 20);
            if (i == mList.size() - 1) {
                layoutParmas.setMargins(10, 0, 0, 0);
            } else {
                layoutParmas.setMargins(10, 0, 10, 0);
            }

            view.setLayoutParams(layoutParmas);
            mPointLayout.addView(view);
            mListPoint.add(view);
        }
    }

    /**
     * 基于handler Postdelay方法实现自动轮播
     */
    private void startScroll() {
        // This only schedules the next step; the page actually changes when the posted message
        // reaches handleMessage.
        mHandler.postDelayed(mRunnableTask, 3000);
    }

    private void stopScroll() {
        if (mHandler != null) {
            // A null token clears both a pending RunnableTask and any queued message, which ends
            // the loop.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void initData(List<ReminderImageInfoBean> infoBeans) {

        // Null or empty input leaves the pages, dots and timer as they were. It also means
        // RunnableTask never divides by a list size of zero.
        if (infoBeans == null || infoBeans.isEmpty()) {
            return;
        }

        mList.clear();
        mList.addAll(infoBeans);
        mAdapter.addData(mList);
        mCurrentPosition = 0;

        setCurrentItem(0);

        mRunnableTask = new RunnableTask();

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Storing manual swipes here makes the next automatic step continue from the page
                // the user chose.
                mCurrentPosition = position;

                for (int i = 0; i < mList.size(); i++) {
                    if (position == i) {
                        mListPoint.get(i).setBackgroundResource(R.drawable.circle_point_white);
                    } else {
                        mListPoint.get(i).setBackgroundResource(R.drawable.circle_point_gray);
                    }
                }

                if (FileUtil.isGIF(mList.get(position).getObjectId())) {
                    ImageView gifImageView = (GifImageView) mAdapter.instantiateItem(ReminderBannerPage.this, position);
                    gifImageView.clearAnimation();
                    gifImageView.startAnimation(new Animation() {
                        @Override
                        public void startNow() {
                            super.startNow();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initPoint();

        startScroll();
    }

    @Override
    public void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    public void setOnItemViewPagerClickListener(ReminderBannerOnItemClickListener onItemClickListener) {
        if (mAdapter != null) {
            mAdapter.setOnItemViewPagerClickListener(onItemClickListener);
        }
    }

    /**
     * initPoint draws the dots into this layout, so it must be set before initData.
     */
    public void setPointLayout(LinearLayout linearLayout) {
        mPointLayout = linearLayout;
    }

    public class RunnableTask implements Runnable {

        @Override
        public void run() {
            // The position is advanced here, back to 0 after the last page; the handler message
            // then applies it.
            mCurrentPosition = (mCurrentPosition + 1) % mList.size();
            // The page change goes through the handler, and handleMessage posts this task again.
            mHandler.obtainMessage().sendToTarget();
        }
    }
}
