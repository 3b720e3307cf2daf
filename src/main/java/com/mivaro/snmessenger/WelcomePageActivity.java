/*
 * Runs a paged walkthrough of bundled intro images, then routes the user to the next screen.
 * onCreate reads the launch extras to pick a picture list and builds a ViewPager, its adapter and
 * one indicator dot per page. The adapter and the activity share the same picture list instance,
 * so loadPicAndRefreshUI can refill it in place and notifyDataSetChanged rebuilds the pages. The
 * exit button, or a click on the next-page button while on the last page, calls exit(), which
 * picks a follow-up activity from the extras and the passport state and then finishes.
 */
package com.mivaro.snmessenger;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.ReminderEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.login.LoginActivity;

import java.util.ArrayList;

public class WelcomePageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackgroundImageView;
    private ReminderEntity mReminderEntity;
    private boolean mFromSetting;

    /**
     * Filled by loadPicAndRefreshUI; cleared and refilled on each call rather than replaced, so
     * the adapter's reference stays valid.
     */
    private final ArrayList<WelcomePicture> mFirstInstallPics = new ArrayList<WelcomePicture>();
    private final ArrayList<WelcomePicture> mNewVersionPics = new ArrayList<WelcomePicture>();
    /**
     * Points at one of the two lists above, chosen in onCreate; the adapter, the dots and the
     * next-page logic all size themselves from it.
     */
    private ArrayList<WelcomePicture> mWelcomePictures;
    private boolean mIsFirstInstall = true;

    private LinearLayout mGroup;
    private ViewPager mViewPager;
    private WelcomePageAdapter mAdapter;
    private ImageView[] mIndicationPoints;
    private Button mNextPage;
    /**
     * Pager margins in pixels, read from dimension resources so a configuration change can pick up
     * new values.
     */
    private int mPagerHorizontalMargin;
    private int mPagerVerticalMargin;

    public WelcomePageActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_page);
        mBackgroundImageView = (ImageView) findViewById(R.id.background_image_view);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Must run after both views are found, because it sets the pager margins and the
        // background drawable.
        loadPicAndRefreshUI();

        Intent intent = getIntent();
        mFromSetting = intent.getBooleanExtra(EventUtils.EXTRA_FROM_SETTING_ACTIVITY, false);
        mReminderEntity = intent.getParcelableExtra(EventUtils.EXTRA_REMINDER);
        mIsFirstInstall = intent.getBooleanExtra(EventUtils.EXTRA_FIRST_INSTALL, false);
        // First install and a launch from settings both show the full intro set; any other launch
        // uses the new-version list.
        if (mIsFirstInstall || mFromSetting) {
            mWelcomePictures = mFirstInstallPics;
        } else {
            mWelcomePictures = mNewVersionPics;
        }

        if (mIsFirstInstall || mFromSetting) {
            mBackgroundImageView.setVisibility(View.GONE);
        }

        // With nothing to show, exit() starts the follow-up screen and finishes.
        if (mWelcomePictures == null || mWelcomePictures.isEmpty()) {
            exit();
        }
        Button exit = (Button) findViewById(R.id.loading_exit);
        exit.setOnClickListener(this);
        mNextPage = (Button) findViewById(R.id.next_page);

        // With a single page, onPageSelected never fires for a last-page change, so the button is
        // shown up front.
        if (mWelcomePictures.size() == 1) {
            mNextPage.setVisibility(View.VISIBLE);
        } else {
            mNextPage.setVisibility(View.GONE);
        }
        mNextPage.setOnClickListener(new OnNextPageClickListener());

        mGroup = (LinearLayout) findViewById(R.id.viewGroup);

        mAdapter = new WelcomePageAdapter(mWelcomePictures);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new WelcomePageChangeListener());
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // A limit equal to the page count keeps every page alive, so swiping back never
        // re-inflates an item.
        mViewPager.setOffscreenPageLimit(mWelcomePictures.size());

        // 初始化小圆点
        mIndicationPoints = new ImageView[mWelcomePictures.size()];
        for (int i = 0; i < mWelcomePictures.size(); i++) {
            // Inflated with no parent, then added to mGroup in order so dot i matches page i.
            mIndicationPoints[i] = (ImageView) LayoutInflater.from(this).inflate(R.layout.indication_point_view, null);
            // 默认设置第一个size为选中状态
            if (i == 0) {
                mIndicationPoints[i].setSelected(true);
            } else {
                mIndicationPoints[i].setSelected(false);
            }
            mGroup.addView(mIndicationPoints[i]);
        }

    }

    /**
     * A pending reminder wins and opens RemindPage with that reminder. Otherwise a normal launch
     * goes to LoginActivity when the passport has expired, or to HomeActivity when it has not. A
     * launch from settings starts nothing and only finishes.
     */
    private void exit() {
        Intent intent = new Intent();
        if (mReminderEntity != null) {
            intent.setClass(this, RemindPage.class);
            intent.putExtra(EventUtils.EXTRA_REMINDER, mReminderEntity);
            startActivity(intent);
        } else if (!mFromSetting) {
            intent.setClass(this,
                    ProtocolEngine.getInstance().passportExpired() ? LoginActivity.class : HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void loadPicAndRefreshUI() {
        // The cast requires the pager's parent to be a FrameLayout; any other parent would throw
        // ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        mPagerVerticalMargin = getResources().getDimensionPixelSize(R.dimen.snim_welcom_page_vertical_margin);
        mPagerHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.snim_welcom_page_horizontal_margin);
        params.setMargins(mPagerHorizontalMargin, mPagerVerticalMargin, mPagerHorizontalMargin, mPagerVerticalMargin);
        mViewPager.setLayoutParams(params);

        mBackgroundImageView.setImageDrawable(getResources().getDrawable(R.drawable.welcome_background));
        // 清除
        mFirstInstallPics.clear();
        mNewVersionPics.clear();
        // 添加
        mFirstInstallPics.add(new WelcomePicture(R.drawable.mobile_intro_ins_01, false));
        mFirstInstallPics.add(new WelcomePicture(R.drawable.mobile_intro_ins_02, false));
        mFirstInstallPics.add(new WelcomePicture(R.drawable.mobile_intro_ins_03, false));
        mFirstInstallPics.add(new WelcomePicture(R.drawable.mobile_intro_ins_04, false));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads margins and pictures for the new configuration; mAdapter already holds the
        // refilled list, so notifying it is enough.
        loadPicAndRefreshUI();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * resId is a drawable resource shown on the page; isGif chooses the GIF item layout over the
     * plain one.
     */
    public static class WelcomePicture {
        private int resId;
        private boolean isGif;

        public WelcomePicture(int res, boolean gif) {
            resId = res;
            isGif = gif;
        }
    }

    public class WelcomePageAdapter extends PagerAdapter {

        private ArrayList<WelcomePicture> pictures;

        public WelcomePageAdapter(ArrayList<WelcomePicture> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes the ViewPager destroy and re-create every page on
         * notifyDataSetChanged, which the configuration-change refresh relies on.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            WelcomePicture item = pictures.get(position);
            View view = null;
            if (item.isGif) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.loading_pager_gif_item, null);
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.loading_pager_item, null);
            }

            final ImageView image = (ImageView) view.findViewById(R.id.loading_item_view);

            image.setImageResource(item.resId);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loading_exit) {
            exit();
        }
    }

    public class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

        private WelcomePageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // 原点样式设置
            mIndicationPoints[arg0].setSelected(true);
            // 控制next_page按钮显示
            if (arg0 == mWelcomePictures.size() - 1) {
                mNextPage.setVisibility(View.VISIBLE);
            } else {
                mNextPage.setVisibility(View.GONE);
            }
            // 其他点设置
            for (int i = 0; i < mIndicationPoints.length; i++) {
                if (arg0 != i) {
                    mIndicationPoints[i].setSelected(false);
                }
            }

        }

    }

    public class OnNextPageClickListener implements View.OnClickListener {

        private OnNextPageClickListener() {
        }

        /**
         * Advances one page until the last, where the click leaves the walkthrough. For example,
         * with four pictures, current 1 moves to 2, while current 3 calls exit().
         */
        @Override
        public void onClick(View arg0) {
            int current = mViewPager.getCurrentItem();
            if (current < 0) {
                return;
            }
            if (current < mWelcomePictures.size() - 1) {
                mViewPager.setCurrentItem(current + 1);
            } else {
                exit();
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus gain so the full-screen immersive flags stay in force. The flags
        // need API 19 or later.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }
}
