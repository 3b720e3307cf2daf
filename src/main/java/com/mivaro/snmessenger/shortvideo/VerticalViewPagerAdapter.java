/*
 * Supplies ViewPager2 with one ShortVideoFragment per entry of the activity's shared video list.
 * Item ids combine the entity's identity hash with its position. A refreshed list made of new
 * entity objects therefore yields new ids, and fragments built for the old entries are not reused.
 */
package com.mivaro.snmessenger.shortvideo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.mivaro.imengine.entity.http.ShortVideoEntity;

import java.util.ArrayList;

public class VerticalViewPagerAdapter extends FragmentStateAdapter {
    private ArrayList<ShortVideoEntity> mVideoList;

    public VerticalViewPagerAdapter(FragmentActivity fragment, ArrayList<ShortVideoEntity> videoList) {
        super(fragment);
        // Stores the caller's list by reference; changes made by the activity show up after
        // notifyDataSetChanged.
        mVideoList = videoList;
    }

    @Override
    public Fragment createFragment(int position) {
        if (mVideoList == null || mVideoList.isEmpty()) {
            return null;
        }
        ShortVideoEntity videoEntity = mVideoList.get(position);
        return ShortVideoFragment.newInstance(videoEntity, position);
    }

    @Override
    public int getItemCount() {
        return mVideoList == null ? 0 : mVideoList.size();
    }

    @Override
    public long getItemId(int position) {
        return itemId(mVideoList.get(position), position);
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan that recomputes each id, so the cost grows with the list length.
        if (mVideoList == null) {
            return false;
        }
        for (int i = 0; i < mVideoList.size(); i++) {
            if (itemId(mVideoList.get(i), i) == itemId) {
                return true;
            }
        }
        return false;
    }

    private static long itemId(ShortVideoEntity entity, int position) {
        // Identity hash in the upper 32 bits, position in the lower 32: hash 0x1234 at position 3
        // gives 0x0000123400000003.
        return ((long) System.identityHashCode(entity) << 32) | (position & 0xffffffffL);
    }

}
