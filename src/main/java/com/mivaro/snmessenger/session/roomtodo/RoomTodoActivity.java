/*
 * Hosts a five-page swipeable list of room to-dos, with a row of tab headers that stays in step
 * with the pager in both directions. Tapping a header stores its index and calls updateTab, which
 * highlights that header, shows its underline view and moves the pager. Swiping fires
 * onPageSelected, which calls the same method. Each page is a RoomTodoFragment that VPAdapter
 * builds on demand from the session id and RoomBean read from the launching Intent, with the page
 * position turned into a list type through sIndex2TypeMap.
 */
package com.mivaro.snmessenger.session.roomtodo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseFragmentActivity;
import com.mivaro.snmessenger.R;

import java.util.HashMap;

/**
 * Implements View.OnClickListener itself, so all five header containers share the single onClick
 * dispatch below.
 */
public class RoomTodoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;//分页视图
    private TextView mTvAll;
    private TextView mTvUnfinished;
    private TextView mTvFinished;
    private TextView mTvMine;
    private TextView mTvMineDistributed;
    private View mViewAll;
    private View mViewUnfinished;
    private View mViewFinished;
    private View mViewMine;
    private View mViewMineDistributed;
    /**
     * Last tab chosen by a header tap, starting at the All tab; swipes pass their position
     * straight to updateTab and leave this field untouched.
     */
    private int index = TAB_INDEX_ALL;
    private String mSessionId;
    private RoomBean mCurrentRoom;

    //view pager页数
    private static final int TAB_SIZE = 5;
    /**
     * ViewPager以及tab索引：0 全部，1 未完成，2 已完成，3 我负责的，4 我分派的
     */

    private static final int TAB_INDEX_ALL = 0;
    private static final int TAB_INDEX_INCOMPLETE = 1;
    private static final int TAB_INDEX_COMPLETE = 2;
    private static final int TAB_INDEX_RESPONSIBLE = 3;
    private static final int TAB_INDEX_ASSIGNED = 4;
    /**
     * Maps pager position to the list type handed to each fragment; positions 0 to 2 map to
     * themselves, while 3 and 4 are swapped.
     */
    private static final HashMap<Integer, Integer> sIndex2TypeMap = new HashMap<>();

    static {
        sIndex2TypeMap.put(TAB_INDEX_ALL, TAB_INDEX_ALL);
        sIndex2TypeMap.put(TAB_INDEX_INCOMPLETE, TAB_INDEX_INCOMPLETE);
        sIndex2TypeMap.put(TAB_INDEX_COMPLETE, TAB_INDEX_COMPLETE);
        // Worked example: the page at position 3, whose header is the responsible tab, asks its
        // fragment for type 4, and position 4 asks for type 3.
        sIndex2TypeMap.put(TAB_INDEX_RESPONSIBLE, TAB_INDEX_ASSIGNED);
        sIndex2TypeMap.put(TAB_INDEX_ASSIGNED, TAB_INDEX_RESPONSIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there resolves against
        // it.
        setContentView(R.layout.activity_group_todo);
        // initView runs before initData; VPAdapter reads mSessionId and mCurrentRoom only inside
        // getItem, so their values are taken when each page is first built, not when the adapter
        // is created.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // With no Intent, or an Intent lacking these extras, both fields stay null and that null
        // is passed on to every fragment.
        if (intent != null) {
            mSessionId = intent.getStringExtra("sid");
            mCurrentRoom = intent.getParcelableExtra(EventUtils.EXTRA_ROOM_BEAN);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(R.string.group_to_do);
        findViewById(R.id.ll_all).setOnClickListener(this);
        findViewById(R.id.ll_incomplete).setOnClickListener(this);
        findViewById(R.id.ll_complete).setOnClickListener(this);
        findViewById(R.id.ll_responsible).setOnClickListener(this);
        findViewById(R.id.ll_assigned).setOnClickListener(this);
        mTvAll = findViewById(R.id.tv_all);
        mTvUnfinished = findViewById(R.id.tv_unfinished);
        mTvFinished = findViewById(R.id.tv_finished);
        mTvMine = findViewById(R.id.tv_mine);
        mTvMineDistributed = findViewById(R.id.tv_mine_distributed);
        mViewAll = findViewById(R.id.view_all);
        mViewUnfinished = findViewById(R.id.view_unfinished);
        mViewFinished = findViewById(R.id.view_finished);
        mViewMine = findViewById(R.id.view_mine);
        mViewMineDistributed = findViewById(R.id.view_mine_distributed);
        mViewPager = findViewById(R.id.vp);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state; off-screen pages are capped at started.
        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A limit of TAB_SIZE (5) is more than the four other pages, so once built, all five
        // fragments are kept rather than destroyed and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(TAB_SIZE);
        mViewPager.setAdapter(vpAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe lands here; routing through updateTab keeps the header highlighting in
                // step with the page.
                updateTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the starting tab (All), so one header starts highlighted and the pager opens on
        // page 0.
        updateTab(index);
    }

    private void updateTab(int index) {
        // The parameter shadows the index field. Each case selects exactly one header text and
        // makes exactly one underline view visible while hiding the other four; the five cases
        // differ only in which pair is switched on.
        switch (index) {
            case TAB_INDEX_ALL:
                mTvAll.setSelected(true);
                mTvUnfinished.setSelected(false);
                mTvFinished.setSelected(false);
                mTvMine.setSelected(false);
                mTvMineDistributed.setSelected(false);
                mViewAll.setVisibility(View.VISIBLE);
                mViewUnfinished.setVisibility(View.GONE);
                mViewFinished.setVisibility(View.GONE);
                mViewMine.setVisibility(View.GONE);
                mViewMineDistributed.setVisibility(View.GONE);
                break;
            case TAB_INDEX_INCOMPLETE:
                mTvAll.setSelected(false);
                mTvUnfinished.setSelected(true);
                mTvFinished.setSelected(false);
                mTvMine.setSelected(false);
                mTvMineDistributed.setSelected(false);
                mViewAll.setVisibility(View.GONE);
                mViewUnfinished.setVisibility(View.VISIBLE);
                mViewFinished.setVisibility(View.GONE);
                mViewMine.setVisibility(View.GONE);
                mViewMineDistributed.setVisibility(View.GONE);
                break;
            case TAB_INDEX_COMPLETE:
                mTvAll.setSelected(false);
                mTvUnfinished.setSelected(false);
                mTvFinished.setSelected(true);
                mTvMine.setSelected(false);
                mTvMineDistributed.setSelected(false);
                mViewAll.setVisibility(View.GONE);
                mViewUnfinished.setVisibility(View.GONE);
                mViewFinished.setVisibility(View.VISIBLE);
                mViewMine.setVisibility(View.GONE);
                mViewMineDistributed.setVisibility(View.GONE);
                break;
            case TAB_INDEX_RESPONSIBLE:
                mTvAll.setSelected(false);
                mTvUnfinished.setSelected(false);
                mTvFinished.setSelected(false);
                mTvMine.setSelected(true);
                mTvMineDistributed.setSelected(false);
                mViewAll.setVisibility(View.GONE);
                mViewUnfinished.setVisibility(View.GONE);
                mViewFinished.setVisibility(View.GONE);
                mViewMine.setVisibility(View.VISIBLE);
                mViewMineDistributed.setVisibility(View.GONE);
                break;
            case TAB_INDEX_ASSIGNED:
                mTvAll.setSelected(false);
                mTvUnfinished.setSelected(false);
                mTvFinished.setSelected(false);
                mTvMine.setSelected(false);
                mTvMineDistributed.setSelected(true);
                mViewAll.setVisibility(View.GONE);
                mViewUnfinished.setVisibility(View.GONE);
                mViewFinished.setVisibility(View.GONE);
                mViewMine.setVisibility(View.GONE);
                mViewMineDistributed.setVisibility(View.VISIBLE);
                break;
            default:
                // An index outside 0 to 4 leaves every header as it was, but setCurrentItem below
                // still receives it.
                break;
        }
        // Moves the pager for header taps and for the initial call; when reached from
        // onPageSelected, the pager is already on this position.
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped container id to a tab index; an unknown id leaves index unchanged, so
        // updateTab re-applies the previous tab.
        switch (v.getId()) {
            case R.id.ll_all:
                index = TAB_INDEX_ALL;
                break;
            case R.id.ll_incomplete:
                index = TAB_INDEX_INCOMPLETE;
                break;
            case R.id.ll_complete:
                index = TAB_INDEX_COMPLETE;
                break;
            case R.id.ll_responsible:
                index = TAB_INDEX_RESPONSIBLE;
                break;
            case R.id.ll_assigned:
                index = TAB_INDEX_ASSIGNED;
                break;
            default:
                break;
        }
        updateTab(index);
    }

    //定义用于向ViewPager添加数据的适配器
    public class VPAdapter extends FragmentStatePagerAdapter {

        public VPAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Builds the fragment for this page from the session id, an empty string, the list
            // type from sIndex2TypeMap, 0 and the room; getCount limits positions to 0 to 4, and
            // each of these is a key in the map.
            return RoomTodoFragment.newInstance(mSessionId, "", sIndex2TypeMap.get(position), 0, mCurrentRoom);
        }

        @Override
        public int getCount() {
            // Fixed at five, matching the five header containers and the five keys of
            // sIndex2TypeMap.
            return TAB_SIZE;
        }

    }
}
