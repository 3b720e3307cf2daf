/*
 * Makes a RecyclerView loop through banner items and page through them on a timer.
 * BannerPagerAdapter wraps a BannerAdapter and, for two or more items, reports the item count plus
 * 30 extra positions; getBannerPosition folds every padded position back to a real item. The pager
 * starts at position MULTIPLIER, which shows item 0. When a snap lands close to either end,
 * AutoPlayHandler jumps without animation to MULTIPLIER plus the current item, which shows the
 * same item, while its start message smooth-scrolls one step and reposts itself. Touch, attach,
 * detach and window visibility cancel or restart those messages.
 */
package com.mivaro.mobile.paysdk.pay.common.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BannerPager extends RecyclerView {
    /**
     * In milliseconds, and static, so it is shared by every pager; setAutoPlayTime overwrites it
     * for all instances.
     */
    public static int autoPlayInterval = 5 * 1000;
    // 循环列表两端预留的偏移量
    private static final int MULTIPLIER = 10;
    public BannerAdapter bannerAdapter;

    public BannerPagerAdapter<BannerViewHolder> pagerAdapter;

    /**
     * A start message checks both of these flags when it arrives; if either is false, the message
     * stops without reposting.
     */
    public boolean attached;
    public boolean autoRun;
    /**
     * currentPosition is the real item index (0 to count-1) and scrollPosition is the padded
     * adapter position; both stay -1 until first set.
     */
    public int currentPosition = -1;
    public int scrollPosition = -1;

    /**
     * Handler() created in a field initializer binds to the Looper of the thread running the
     * constructor, so its messages run on that thread.
     */
    public AutoPlayHandler autoHandler = new AutoPlayHandler();
    public List<OnPageChangeListener> pageChangeListeners;

    public BannerPager(Context context) {
        super(context);
        init();
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        setHasFixedSize(true);
        setOnFlingListener(new CenterSnapHelper(this) {
             

            @Override
            public void onSnapAlreadyAligned(View centerView) {
                // A pending jump is dropped first, so at most one jump is queued at a time.
                autoHandler.removeMessages(AUTOPLAY_STOP);
                BannerAdapter adapter = bannerAdapter;
                if (adapter == null) {
                    return;
                }
                // With fewer than two items there is no padding, so no jump is queued and no page
                // change is reported.
                int size = adapter.getItemCount();
                if (size < 2) {
                    return;
                }
                scrollPosition = getChildAdapterPosition(centerView);
                currentPosition = bannerAdapter.getBannerPosition(scrollPosition);
                // 接近列表两端时，稍后跳回中间区域
                if (scrollPosition > MULTIPLIER) {
                    // Example with 3 items (33 positions, 0 to 32): a snap at 23 or later, or at
                    // 10 or earlier, queues the jump one second later.
                    if (scrollPosition >= MULTIPLIER * 2 + size) {
                        autoHandler.sendEmptyMessageDelayed(AUTOPLAY_STOP, 1000);
                    }
                }else{
                    autoHandler.sendEmptyMessageDelayed(AUTOPLAY_STOP, 1000);
                }
                if (pageChangeListeners != null) {
                    for (OnPageChangeListener changeListener : pageChangeListeners) {
                        changeListener.onPageSelected(currentPosition);
                    }
                }

            }
        });
    }
    
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (pageChangeListeners == null) {
            pageChangeListeners = new ArrayList<>();
        }
        pageChangeListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            // Pressing cancels both the pending timer step and any pending jump, so neither acts
            // during the drag.
            case MotionEvent.ACTION_DOWN:
                autoHandler.removeMessages(AUTOPLAY_STOP);
                autoHandler.removeMessages(AUTOPLAY_START);
                break;
            // Release restarts the timer a full interval later. This does not check autoRun, but
            // the handler does, so nothing scrolls when auto play is off.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                autoHandler.removeMessages(AUTOPLAY_STOP);
                autoHandler.removeMessages(AUTOPLAY_START);
                if (bannerAdapter != null) {
                    autoHandler.sendEmptyMessageDelayed(AUTOPLAY_START, autoPlayInterval);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public BannerAdapter getBannerAdapter() {
        return bannerAdapter;
    }


    public int getCurrentItem() {
        return currentPosition;
    }

     

    /**
     * Returns to position MULTIPLIER, which shows item 0, after the wrapped data changes;
     * currentPosition keeps its old value until the next snap.
     */
    public void notifyDataSetChanged() {
        if (pagerAdapter != null && bannerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            int size = bannerAdapter.getItemCount();
            if (size > 1) {
                scrollToPosition(MULTIPLIER);
                scrollPosition = MULTIPLIER;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Re-applies the stored flag, so a timer cancelled on detach starts again.
        setAutoRun(autoRun);

    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        // Pending steps and jumps are cancelled, then the last padded position is applied again
        // before the view detaches.
        stop();
        scrollToPosition(scrollPosition);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            setAutoRun(autoRun);
        } else {
            stop();
        }

    }
    
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (pageChangeListeners != null) {
            pageChangeListeners.remove(listener);
        }
    }

    /**
     * time is in seconds, so 3 becomes 3000 ms. Because the field is static, the new interval
     * applies to every pager, starting from the next message posted.
     */
    public void setAutoPlayTime(int time) {
        autoPlayInterval = time * 1000;
    }

    /**
     * This also stores the flag. Detach and a hidden window only cancel pending messages, so the
     * stored flag is kept for when the banner returns.
     */
    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
        autoHandler.removeMessages(AUTOPLAY_STOP);
        autoHandler.removeMessages(AUTOPLAY_START);
        // Without an adapter nothing is posted, even when autoRun is true; setBannerAdapter calls
        // this again once an adapter is set.
        if (autoRun && bannerAdapter != null) {
            autoHandler.sendEmptyMessageDelayed(AUTOPLAY_START, autoPlayInterval);
        }
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        if (adapter != null) {
            this.bannerAdapter = adapter;
            // Goes through super.setAdapter because this class's own setAdapter ignores every
            // call.
            BannerPagerAdapter<BannerViewHolder> bannerPagerAdapter = new BannerPagerAdapter<>( adapter);
            pagerAdapter = bannerPagerAdapter;
            super.setAdapter(pagerAdapter);
            int size = bannerAdapter.getItemCount();
            // Starts at MULTIPLIER, the padded position of item 0, which leaves room to scroll
            // backwards.
            if (size > 1) {
                scrollPosition = MULTIPLIER ;
                scrollToPosition(MULTIPLIER );
            }
            // Auto play is switched on for every new adapter, whatever was set before.
            setAutoRun(true);
        } else {
            setAutoRun(false);
            super.setAdapter(null);
            bannerAdapter = null;
            pagerAdapter = null;
        }
    }

    /**
     * Maps a real item index to the padded position MULTIPLIER + position and jumps there without
     * animation; with 3 items, item 2 goes to 12. currentPosition is left unchanged here, because
     * only the snap callback assigns it.
     */
    public void setCurrentItem(int position) {
        if (bannerAdapter != null && this.currentPosition != position && position <= bannerAdapter.getItemCount()) {
            scrollToPosition(MULTIPLIER +position);
            scrollPosition=MULTIPLIER +position;
        }
    }

    /**
     * Ignores plain adapters, so the padding set up by setBannerAdapter cannot be bypassed.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // 禁用
    }
    
    public void stop() {
        autoHandler.removeMessages(AUTOPLAY_STOP);
        autoHandler.removeMessages(AUTOPLAY_START);
    }
    
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public abstract static class BannerAdapter<VH extends BannerViewHolder> {
        /**
         * Folds a padded position back into 0 to count-1 so that position MULTIPLIER is item 0.
         * With 3 items the remainder is 1: position 0 gives 2, position 10 gives 9 % 3 = 0, and
         * position 23 gives 22 % 3 = 1. With 5 items the remainder is 0, so the result is simply
         * position % 5.
         */
        public final int getBannerPosition(int position) {
            int adapterSize = getItemCount();
            if (adapterSize < 2) {
                return position;
            } else {
                int remainder = MULTIPLIER % adapterSize;
                if (remainder == 0) {
                    return position % adapterSize;
                } else if (position < remainder) {
                    return adapterSize - remainder + position;
                } else {
                    return (position - remainder) % adapterSize;
                }

            }

        }
        
        public abstract int getItemCount();

        public abstract VH onCreateView(ViewGroup parent, int viewType);

        /**
         * -1 equals RecyclerView.NO_ID.
         */
        public long getItemId(int position) {
            return -1;
        }

        public abstract void onBindViewHolder(VH holder, int position);

        public void onViewAttachedToWindow(VH holder) {

        }

        public void onViewDetachedFromWindow(VH holder) {

        }

        /**
         * An override that skips super leaves the old bannerPosition on the recycled holder.
         */
        public void onViewRecycled(VH holder) {
            ((BannerViewHolder) holder).bannerPosition = -1;
        }
        
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void setHasStableIds(boolean hasStableIds) {
        }
        
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public final SparseArray<View> views;
        public int bannerPosition = -1;
        
        public BannerViewHolder(View itemView) {
            super(itemView);
            views = new SparseArray<>();
        }
        
        public int getBannerPosition() {
            return bannerPosition;
        }

        /**
         * Caches each lookup by id. The cast is unchecked, so asking for the wrong view type fails
         * with ClassCastException where the caller uses the result. A missing id stores null, so
         * the lookup repeats on the next call.
         */
        public <T extends View> T getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (T) v;
        }

    }

    public static class BannerPagerAdapter<VH extends BannerViewHolder> extends Adapter<VH> {
        public final BannerAdapter<VH> wrappedAdapter;

        public BannerPagerAdapter(BannerAdapter<VH> wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return wrappedAdapter.onCreateView(parent, viewType);
        }

        /**
         * RecyclerView.Adapter's default passes this call on to the two-argument overload below,
         * so payloads are ignored and every bind is a full bind.
         */
        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }
        
        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Stores the folded index on the holder before the wrapped adapter binds, so the bind
            // can read it.
            int offsetPosition = wrappedAdapter.getBannerPosition(position);
            holder.bannerPosition = offsetPosition;
            wrappedAdapter.onBindViewHolder(holder, offsetPosition);
        }
        
        @Override
        public int getItemCount() {
            int itemCount = wrappedAdapter.getItemCount();
            if (itemCount < 2) {
                return itemCount;
            } else { // 两头各预留循环用的条目
                // 30 extra positions, so 3 items report 33. Fewer than two items get no padding,
                // so a single banner does not loop.
                return itemCount + MULTIPLIER * 3;
            }

        }
        
        /**
         * Passes the padded position, not the folded one, to the wrapped adapter.
         */
        @Override
        public long getItemId(int position) {
            return wrappedAdapter.getItemId(position);
        }
        
        @Override
        public void onViewRecycled(VH holder) {
            wrappedAdapter.onViewRecycled(holder);
        }
        
        @Override
        public void onViewAttachedToWindow(VH holder) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
        
        @Override
        public void onViewDetachedFromWindow(VH holder) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
        
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
        
        /**
         * Only forwards to the wrapped adapter; RecyclerView.Adapter's own flag is never set, so
         * hasStableIds keeps the library default of false.
         */
        @Override
        public void setHasStableIds(boolean hasStableIds) {
            wrappedAdapter.setHasStableIds(hasStableIds);
        }
        
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private final static int AUTOPLAY_START = 0x001;
    private final static int AUTOPLAY_STOP = 0x002;
    public class AutoPlayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTOPLAY_START:
                    // Returns without reposting, so the cycle ends until setAutoRun, or an attach
                    // that calls it, posts again.
                    if (bannerAdapter == null || !attached || !autoRun) {
                        return;
                    }
                    int size = bannerAdapter.getItemCount();
                    if (size > 1) {
                        // Moves one step forward from the padded position; with a single item,
                        // only the repost below happens.
                        smoothScrollToPosition(scrollPosition + 1);
                    }
                    autoHandler.sendEmptyMessageDelayed(AUTOPLAY_START, autoPlayInterval);
                    break;
                case AUTOPLAY_STOP:
                    // 10 has the same value as MULTIPLIER, and position MULTIPLIER + i folds to
                    // item i, so the jump shows the same item: with 3 items, a snap at 23 shows
                    // item 1 and jumps to 11.
                    int position = currentPosition + 10;
                    BannerPager.this.scrollToPosition(position);
                    scrollPosition = position;
                    break;
            }
        }
    }

}
