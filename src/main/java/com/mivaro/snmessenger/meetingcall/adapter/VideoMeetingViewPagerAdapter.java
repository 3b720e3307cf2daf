/*
 * Shows meeting members as pages of video tiles: a ViewPager whose pages each hold a 12-span grid
 * RecyclerView, each with its own MeetingCallMemberRecyclerAdapter fed one slice of the shared
 * member list. Page size comes from the mode (4 or 9 tiles), and position-based notify calls are
 * turned into a page key plus an index inside that page. The insert, remove and move methods read
 * mUIInfoHashList after it has changed, rebuild the slices of the affected live pages, then notify
 * their adapters. Live pages are tracked per page index in two maps filled by instantiateItem.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.widget.IVideoMeetingStatusListener;

import java.util.HashMap;

import beldavia.sdk.IRoomManager;

public class VideoMeetingViewPagerAdapter extends PagerAdapter {
    private static final String TAG = VideoMeetingViewPagerAdapter.class.getSimpleName();
    /**
     * 当前固定分布（宫格）模式
     */
    private int mMeetingViewMode;

    private int mViewpagerWidth;

    private int mViewpagerHeight;

    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList;

    private Activity mActivity;

    /**
     * Holds only pages currently instantiated; destroyItem removes entries, so notify calls for
     * off-screen pages find nothing and do nothing.
     */
    private HashMap<Integer, MeetingCallMemberRecyclerAdapter> mAdapterHashMap = new HashMap<>();
    private HashMap<Integer, MySpanSizeLookup> mSpanSizeLookupHashMap = new HashMap<>();

    private IRoomManager mManager;
    private MeetingCallMemberRecyclerAdapter.MeetingCallMemberCallBack mCallBack;
    private IVideoMeetingStatusListener mListener;

    private int mSelfIncreaseKey = 0;

    public VideoMeetingViewPagerAdapter(Activity activity, MeetingCallMemberRecyclerAdapter.MeetingCallMemberCallBack callback, IVideoMeetingStatusListener listener, HashList<String, VideoMeetingMemberUIInfo> infoHashList, int width, int height) {
        mActivity = activity;
        mUIInfoHashList = infoHashList;
        mViewpagerWidth = width;
        mViewpagerHeight = height;
        mCallBack = callback;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division of member count by page size: 10 members in mode 0 (4 per page) give
        // 10/4 = 2 with remainder 2, so 3 pages; an empty list gives 0.
        int range = getViewModeRange();
        int pageSize = mUIInfoHashList.size() % range;
        int pageNum = mUIInfoHashList.size() / range;
        if (pageSize > 0) {
            pageNum += 1;
        }
        return pageNum;
    }


    /**
     * Mode 0 gives 4 tiles per page and mode 1 gives 9; any other mode leaves -1.
     */
    public int getViewModeRange() {
        int result = -1;
        switch (mMeetingViewMode){
            case 1:
                result = 9;
                break;
            case 0:
                result = 4;
                break;
        }
        return result;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        LogX.i(TAG, "ViewPagerAdapter destroyItem, position = " + position);
        View view = (View) object;
        if (view != null) {
            container.removeView(view);
        }
        // Only the adapter entry is dropped here; the span lookup entry for this position stays
        // until a new page at the same position replaces it.
        mAdapterHashMap.remove(position);
    }

    /**
     * Only pages instantiated after this call get the manager, since instantiateItem hands it to
     * each new page adapter.
     */
    public void setManager(IRoomManager manager){
        mManager = manager;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged, so
        // all pages are destroyed and rebuilt with fresh slices.
        return POSITION_NONE;
    }

    public void setMode(int mode) {
        mMeetingViewMode = mode;
    }

    public void notifyItemChanged(int position, Object para){
        LogX.i(TAG, "notifyItemChanged() position = " + position + ", payload = " + para);
        //获取刷新的item所在的key,position
        int range = getViewModeRange();
        // Example in mode 0: position 6 maps to page 1, slot 2.
        int key = position / range;
        int realIndex = position % range;
        MeetingCallMemberRecyclerAdapter adapter = mAdapterHashMap.get(key);
        if (adapter == null) {
            return;
        }
        // A null payload asks for a full rebind of the tile; a payload allows a partial update.
        if (para == null) {
            adapter.notifyItemChanged(realIndex);
        } else {
            adapter.notifyItemChanged(realIndex, para);
        }
    }

    public void notifyItemRemoved(int position){
        LogX.i(TAG, "notifyItemRemoved() position = " + position);
        //获取当前物理R.id.recycleView对应的Key
        int range = getViewModeRange();
        int key = position / range;
        // 跟随修改索引固定的ViewPager，动态删除索引固定的recyclerview
        refreshRecyclerData(key, getCount() - 1);
        //通知当前Item的Key值对应的Adapter更新
        MeetingCallMemberRecyclerAdapter adapter = mAdapterHashMap.get(key);

        if (adapter != null) {
            int realIndex = position % range;
            adapter.notifyItemRemoved(realIndex);
            // Span sizes depend on the number of tiles on the page, so every remaining tile is
            // rebound with a layout payload, not just the shifted ones.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new MeetingCallMemberRecyclerAdapter.LayoutContentViewPayload());
        }
        //通知后续所有的Item的Key的Adapter更新
        key += 1;
        // Removing one member shifts every later member back one slot, so each later live page is
        // fully rebound.
        notifyDataSetChanged(key, getCount() - 1);
    }

    public void notifyItemInserted(int position){
        LogX.i(TAG, "notifyItemInserted() position = " + position);
        //根据position找到对应的rv中的Key
        int range = getViewModeRange();
        int key = position / range;
        // 跟随修改索引固定的ViewPager，动态插入索引固定的recyclerview
        refreshRecyclerData(key, getCount() - 1);
        //通知当前Item的Key值对应的Adapter更新
        MeetingCallMemberRecyclerAdapter adapter = mAdapterHashMap.get(key);

        if (adapter != null) {
            int realIndex = position % range;
            adapter.notifyItemInserted(realIndex);
            // As with removal, adding a tile can change every tile's span size on this page.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new MeetingCallMemberRecyclerAdapter.LayoutContentViewPayload());
        }
        //通知后续所有的Item的Key的Adapter更新
        key += 1;
        notifyDataSetChanged(key, getCount() - 1);
    }

    public void notifyItemMoved(int fromPosition, int toPosition) {
        int minPosition = Math.min(fromPosition, toPosition);
        int maxPosition = Math.max(fromPosition, toPosition);
        LogX.i(TAG, "notifyItemMoved() position = " + minPosition + " , " + maxPosition);
        // 根据position找到对应的rv中的Key
        int range = getViewModeRange();
        int startKey = minPosition / range;
        int endKey = maxPosition / range;
        // 跟随修改索引固定的ViewPager，动态拖动索引固定的recyclerview
        refreshRecyclerData(startKey, endKey);
        //通知当前Item的Key值对应的Adapter更新
        MeetingCallMemberRecyclerAdapter adapter = mAdapterHashMap.get(startKey);
        // A move within one page maps to a single in-page move; a move across pages shifts members
        // on each page between the two keys, so all of them are fully rebound. Example in mode 0:
        // moving 1 to 6 spans pages 0 and 1.
        if (startKey == endKey) {
            if (adapter != null) {
                adapter.notifyItemMoved(fromPosition % range, toPosition % range);
            }
        } else {
            notifyDataSetChanged(startKey, endKey);
        }
    }

    private void refreshRecyclerData(int startKey, int endKey) {
        for (int key = startKey; key <= endKey; ++ key) {
            MeetingCallMemberRecyclerAdapter adapter = mAdapterHashMap.get(key);
            if (adapter != null) {
                HashList<String, VideoMeetingMemberUIInfo> recyclerData = createRecyclerData(key);
                MySpanSizeLookup lookup = mSpanSizeLookupHashMap.get(key);
                // The lookup's tile count is updated before the adapter gets its new data, so the
                // next layout computes spans for the new count. A lookup is expected for each live
                // adapter because instantiateItem adds both together.
                lookup.size = recyclerData.size();
                adapter.setRecyclerData(recyclerData);
            }
        }
    }

    private void notifyDataSetChanged(int startKey, int endKey) {
        for (int key = startKey; key <= endKey; ++key) {
            MeetingCallMemberRecyclerAdapter adapter = mAdapterHashMap.get(key);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        LogX.i(TAG, "ViewPagerAdapter instantiateItem, position = " + position);
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gridview, null);
        final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);

        // Twelve spans let the lookup lay out one, two or three tiles per row with spans of 12, 6
        // and 4.
        int spanCount = 12;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        //只为每个item的RecyclerView配置对应的adapter,以便维护自身数据和显示状态
        HashList<String, VideoMeetingMemberUIInfo> recyclerData= createRecyclerData(position);

        final int needDataSize = recyclerData.size();
        MeetingCallMemberRecyclerAdapter adapter = new MeetingCallMemberRecyclerAdapter(mActivity, mCallBack, mListener, recyclerData, mMeetingViewMode, mViewpagerWidth, mViewpagerHeight);
        // Keyed by page position so the notify methods can find this page from a member position.
        mAdapterHashMap.put(position, adapter);
        adapter.setManager(mManager);
        recyclerView.setAdapter(adapter);
        MySpanSizeLookup mySpanSizeLookup = new MySpanSizeLookup(needDataSize);
        gridLayoutManager.setSpanSizeLookup(mySpanSizeLookup);
        mSpanSizeLookupHashMap.put(position, mySpanSizeLookup);

        //重要,必须have!!!,添加到ViewPager中
        container.addView(itemView);

        return itemView;
    }

    /**
     * Copies members [position*range, min(position*range+range, size) - 1] into a new list keyed
     * by jid. Example: 10 members, range 4, page 2 gives start 8, end 12 > 10 so end 9, taking
     * members 8 and 9.
     */
    private HashList<String, VideoMeetingMemberUIInfo> createRecyclerData(int position) {
        HashList<String, VideoMeetingMemberUIInfo> recyclerData = new HashList<>();
        int size = mUIInfoHashList.size();
        int range = getViewModeRange();
        int startIndex = position * range;
        int endIndex = startIndex + range;
        if(endIndex > size) {
            endIndex = size - 1;
        } else {
            endIndex = endIndex - 1;
        }
        for(int i = startIndex; i <= endIndex; i ++ ){
            VideoMeetingMemberUIInfo info = mUIInfoHashList.get(i);
            recyclerData.add(info.getJid(), info);
        }
        return recyclerData;
    }

    /**
     * 根据数据量
     * 返回一排多少个
     */
    public class MySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * Number of tiles on this page; refreshRecyclerData updates it when the slice changes.
         */
        public int size;

        public MySpanSizeLookup(int size) {
            this.size = size;
        }

        @Override
        public int getSpanSize(int position) {
            // Mode 0: a single tile fills the row (12); with three tiles the first two take half
            // each and the third takes 9 spans on its own row; any other count uses halves, giving
            // a 2x2 grid for four.
            if (mMeetingViewMode == 0) {
                if (size == 1) {
                    return 12;
                } else if (size == 3) {
                    if(position == 2){
                        return 9;
                    }
                    return 6;
                } else {
                    return 6;
                }
            } else if (mMeetingViewMode == 1) {
                if (size == 1) {
                    return 12;
                } else if (size == 3) {
                    if(position == 2){
                        return 9;
                    }
                    return 6;
                } else if (size == 2 || size == 4) {
                    return 6;
                } else if (size == 5) {
                    if (position == 3) {
                        return 6;
                    } else {
                        return 4;
                    }
                } else if (size == 7) {
                    if (position == 6) {
                        return 8;
                    } else {
                        return 4;
                    }
                } else if (size == 8) {
                    if (position == 6) {
                        return 6;
                    } else {
                        return 4;
                    }
                } else {
                    // Counts such as 6 or 9 fall here and fill rows of three.
                    return 4;
                }
            } else {
                return 4;
            }
        }
    }
}
