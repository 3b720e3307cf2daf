/*
 * Hosts a React Native swiper: child views are collected into a list, handed to a pager adapter,
 * and shown in a SwiperViewPager with optional indicator dots, circular paging, edge margins and
 * autoplay. Setters only store settings, and rendView applies them and creates the adapter, so it
 * must run before the add and remove methods, which call the adapter directly. Each item change
 * refreshes the selection, dots and autoplay timer, then resizes the pager to the first item. Page
 * changes go to JavaScript as onbindchange and onbindanimationfinish events, tagged with the
 * source of the change.
 */
package com.mivaro.mobile.mp.snview.swiper;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.snview.swiper.transforms.DefaultTransformer;
import com.mivaro.mobile.mp.util.SMPLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * In circular mode the code treats the view list as holding two extra entries around the real
 * items: dot count is the adapter count minus 2, and the starting page is current + 1.
 */
public class Swiper extends RelativeLayout implements SwiperViewPager.OnPageChangeListeners {
    private ReactContext reactContext;

    private SwiperViewPager mViewPager;
    private LinearLayout mLoPageTurningPoint;
    /**
     * Ordered list of swiper item views, also handed to the adapter by setViews, so the add and
     * remove methods change what the pager shows.
     */
    private List<View> mViews = new ArrayList<>();
    private SwiperPagerAdapter mPagerAdapter;
    private AdSwitchTask mAdSwitchTask;

    private int mAutoTurningTime = 5000;
    private boolean mOrientationVertical = false;

    private boolean mIndicatorDots = false;
    private boolean autoplay = false;
    /**
     * Runtime switch read by AdSwitchTask; touches clear it to pause autoplay without changing the
     * configured autoplay value.
     */
    private boolean autoplayFlag = false;
    private boolean circular = false;
    private int previousMargin = 0;
    private int nextMargin = 0;
    private int current = 0;
    private int duration = 500;
    private int displayMultipleItems = 1;
    private boolean swipeEnable = true;
    private Integer mIndicatorColor;
    private Integer mIndicatorActiveColor;

    private String currentItemId;
    //当前要设置多少个swiper-item
    private int itemSize;

    /**
     * Autoplay step that reposts itself; holding the swiper through a weak reference keeps a
     * pending post from keeping the view alive.
     */
    public class AdSwitchTask implements Runnable {
        private final WeakReference<Swiper> reference;
        public AdSwitchTask(final Swiper viewPager) {
            reference = new WeakReference<>(viewPager);
        }

        @Override
        public void run() {
            Swiper banner = reference.get();
            if (banner == null) {
                return;
            }
            // When autoplay is paused by a touch the task returns without reposting, so the chain
            // stops until ACTION_UP or ACTION_CANCEL schedules it again.
            if(!banner.autoplayFlag){
                return;
            }
            // Wraps to the first page after the last: with 4 adapter pages and page 3 showing, 3 +
            // 1 == 4, so page 0 is chosen.
            int currentItem = banner.mViewPager.getCurrentItem() + 1;
            if (currentItem == banner.mViewPager.getAdapter().getCount()) {
                currentItem = 0;
            }
            // Set before setCurrentItem so the onPageSelected event fired by the move reports
            // "autoplay".
            banner.source = "autoplay";
            banner.mViewPager.setCurrentItem(currentItem, true);
            banner.postDelayed(banner.mAdSwitchTask, banner.mAutoTurningTime);

        }
    }

    public Swiper(ReactContext context) {
        super(context);
        this.reactContext = context;
        // The inflated layout provides the pager and both indicator containers; the horizontal
        // container is the default.
        View view = LayoutInflater.from(context).inflate(R.layout.mini_prog_include_viewpager, this, false);
        
        addView(view);

        mViewPager = view.findViewById(R.id.cbLoopViewPager);
        mViewPager.setOnPageChangeListeners(this);
        mLoPageTurningPoint = view.findViewById(R.id.loPageTurningPoint);

        mAdSwitchTask = new AdSwitchTask(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SMPLog.i("Swiper","onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SMPLog.i("Swiper","onDetachedFromWindow");
        if (mAdSwitchTask != null) {
            // Drops the pending autoplay post so it does not fire after the view leaves the
            // window.
            this.removeCallbacks(mAdSwitchTask);
        }
    }

    /**
     * Applies every stored setting, so setters called later take effect only on the next rendView
     * or refresh.
     */
    public void rendView() {
        setMargins();
        if (mOrientationVertical) {
            mViewPager.switchToVertical(mOrientationVertical);
            mViewPager.setPageTransformer(true, new DefaultTransformer());
            mViewPager.setOverScrollMode(SwiperViewPager.OVER_SCROLL_NEVER);
            // Vertical mode draws dots into a second container; dots added earlier to the
            // horizontal one stay where they are.
            mLoPageTurningPoint = findViewById(R.id.loPageTurningPoint1);
        }
        mViewPager.setCircular(circular);
        boolean moreThanOneView = moreThanOneViews();
        mViewPager.setCanScrolled(moreThanOneView && swipeEnable);


        // Any pending post is removed before rescheduling so repeated calls keep a single autoplay
        // chain.
        if(autoplay && moreThanOneView){
            this.removeCallbacks(mAdSwitchTask);
            this.postDelayed(mAdSwitchTask, mAutoTurningTime);
        }else{
            this.removeCallbacks(mAdSwitchTask);
        }
        // A new adapter is built on every call; the add and remove methods depend on it already
        // existing.
        mPagerAdapter = new SwiperPagerAdapter();
        mPagerAdapter.setViews(mViews);
        mPagerAdapter.setDisplayMultipleItems(displayMultipleItems);
        mViewPager.setAdapter(mPagerAdapter);
        // Items added before rendView are shown now, because addSwiperItemView could not reach the
        // adapter at that point.
        if(itemSize > 0){
            if(mViews.size() > 0){
                mPagerAdapter.setViews(mViews);
                mPagerAdapter.notifyDataSetChanged();
                refreshSwiper();
                measureViewPager();
            }
        }
    }

    private void measureViewPager() {
        if (mViews.size() == 0) {
            return;
        }
        // Posted so it runs after the current layout pass, when the first item has its measured
        // size.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because items can be removed between posting and running.
                if (mViews.size() == 0) {
                    return;
                }
                if (mViewPager == null) {
                    return;
                }
                View view = mViews.get(0);
                if(view instanceof ViewGroup){
                    ViewGroup vGroup = (ViewGroup) view;
                    int vGroupHeight = vGroup.getHeight();
                    int vGroupWidth = vGroup.getWidth();
                    // Sizes the pager exactly to the first item, so all pages take that item's
                    // width and height; a first item that is not a ViewGroup leaves the pager as
                    // it is.
                    mViewPager.measure(View.MeasureSpec.makeMeasureSpec(vGroup.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(vGroup.getHeight(), View.MeasureSpec.EXACTLY));
                    mViewPager.layout(mViewPager.getLeft(),mViewPager.getTop(),mViewPager.getLeft()+vGroupWidth,mViewPager.getTop()+vGroupHeight);
                }
            }
        });
    }

    /**
     * Paging is enabled only for at least two real items: in circular mode 2 real items give 4
     * entries (true) and 1 real item gives 3 (false).
     */
    private boolean moreThanOneViews() {
        int size = mViews.size();
        if (circular) {
            return size > 3;
        } else {
            return size > 1;
        }
    }

    private void refreshSwiper() {
        // Keeps every page attached so the item views are not detached while paging.
        mViewPager.setOffscreenPageLimit(mViews.size());
        boolean moreThanOneView = moreThanOneViews();
        mViewPager.setCanScrolled(moreThanOneView && swipeEnable);
        setCurrentItem();
        if (mIndicatorDots) {
            setPageIndicator();
        }
        if(autoplay && moreThanOneView){
            this.removeCallbacks(mAdSwitchTask);
            this.postDelayed(mAdSwitchTask, mAutoTurningTime);
        }else{
            this.removeCallbacks(mAdSwitchTask);
        }
    }

    private void setCurrentItem() {
        // A non-empty item id wins over the numeric index; every view is cast to SwiperItem, so
        // the list must hold only SwiperItem views here.
        if(!TextUtils.isEmpty(currentItemId)){
            for(int i=0;i<mViews.size();i++){
                SwiperItem v = (SwiperItem) mViews.get(i);
                if(currentItemId.equals(v.itemId)){
                    setCurrentItem(i);
                    break;
                }
            }
        }else{
            if(circular){
                // Skips the leading extra entry and checks bounds: 3 real items give 5 views, and
                // current 2 passes 5 > 4 and selects page 3.
                if(mViews.size() > current + 2){
                    setCurrentItem(current + 1);
                }
            }else{
                if(mViews.size() > current){
                    setCurrentItem(current);
                }
            }
        }
    }

    private void setMargins() {
        mViewPager.setPageMargin(0);
        // Margins shrink the pager inside the swiper so neighbouring pages can show at the edges.
        if (previousMargin > 0 || nextMargin > 0) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)  mViewPager.getLayoutParams();
            if (mOrientationVertical) {
                mlp.topMargin = previousMargin;
                mlp.bottomMargin = nextMargin;
            } else {
                mlp.leftMargin = previousMargin;
                mlp.rightMargin = nextMargin;
            }
            mViewPager.setLayoutParams(mlp);
            // Touches that land in the margin area reach the swiper, not the pager, so this
            // listener forwards them.
            setOnTouchListener(mOnTouchListener);
        }
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //只传递给viewpager
            return mViewPager.dispatchTouchEvent(event);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before children see the event, so autoplay pauses on every press or drag anywhere
        // in the swiper.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (autoplay) {
                    autoplayFlag = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a drag marks the source as touch; a tap keeps the previous source.
                source = "touch";
                if (autoplay) {
                    autoplayFlag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release autoplay resumes with a full delay from now, not from the previous
                // tick.
                if(autoplay && moreThanOneViews()){
                    autoplayFlag = true;
                    this.removeCallbacks(mAdSwitchTask);
                    this.postDelayed(mAdSwitchTask, mAutoTurningTime);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Views may be inserted in any order; the adapter is refreshed only when index itemSize - 1
     * arrives, and the insert index must lie within the current list size.
     */
    public void addSwiperItemView(View view,int index) {
        mViews.add(index,view);
        if(itemSize > 0 && index == itemSize - 1){
            //说明子节点所有的view都准备完成了
            mPagerAdapter.setViews(mViews);
            mPagerAdapter.notifyDataSetChanged();
            refreshSwiper();
            measureViewPager();
        }
    }

    public void addSwiperItemViews(List<View> views) {
        // Unlike addSwiperItemView this always refreshes, so the adapter must already exist.
        mViews.addAll(views);
        mPagerAdapter.setViews(mViews);
        mPagerAdapter.notifyDataSetChanged();
        refreshSwiper();
        measureViewPager();
    }

    public View getSwiperItemAt(int index) {
        return mViews.get(index);
    }

    public int getSwiperItemCount() {
        return mViews.size();
    }

    public void removeSwiperItem(View view) {
        mViews.remove(view);
        mPagerAdapter.setViews(mViews);
        mPagerAdapter.notifyDataSetChanged();
        refreshSwiper();
        measureViewPager();
    }

    public void removeSwiperItemAt(int index) {
        mViews.remove(index);
        mPagerAdapter.setViews(mViews);
        mPagerAdapter.notifyDataSetChanged();
        refreshSwiper();
        measureViewPager();
    }

    public void removeAllSwiperItems() {
        // The adapter check lets this run before rendView; autoplay is also stopped because
        // nothing is left to show.
        mViews.clear();
        if (mPagerAdapter != null) {
            mPagerAdapter.setViews(mViews);
            mPagerAdapter.notifyDataSetChanged();
        }
        if (mAdSwitchTask != null) {
            this.removeCallbacks(mAdSwitchTask);
        }
    }

    /**
     * Label sent with page events: "autoplay" from AdSwitchTask, "touch" after a drag, empty until
     * either happens.
     */
    public String source = "";

    @Override
    public void onPageSelected(int position) {
        if(SMPLog.logEnabled){
            SMPLog.i("Swiper@"+this.hashCode(),"onPageSelected:"+position);
        }
        if (mIndicatorDots) {
            updatePageIndicator(position);
        }
        WritableMap event = Arguments.createMap();

        WritableMap evt = Arguments.createMap();
        // The pager position is sent as is; in circular mode it includes the leading extra entry.
        evt.putInt("current",position);
        evt.putString("source",source);
        
        event.putMap("detail", evt);
        
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                this.getId(), 
                "onbindchange", 
                event
        );
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        if(SMPLog.logEnabled){
            SMPLog.i("Swiper@"+this.hashCode(),"onPageScrollStateChanged:"+state);
        }
        WritableMap event = Arguments.createMap();

        WritableMap evt = Arguments.createMap();
        // Sends the pager scroll state under the "current" key with the same source label.
        evt.putInt("current",state);
        evt.putString("source",source);

        event.putMap("detail", evt);

        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                this.getId(),
                "onbindanimationfinish",
                event
        );
    }

    public void setCurrent(int current) {
        // Stored only; it is applied by the next refreshSwiper and is ignored while an item id is
        // set.
        this.current = current;
        if(SMPLog.logEnabled){
            SMPLog.i("Swiper@"+this.hashCode(),"setCurrent:"+current);
        }
    }

    public void setCurrentItemId(String itemId){
        this.currentItemId = itemId;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        // Also resets the runtime flag so a newly enabled autoplay is not left paused by an
        // earlier touch.
        this.autoplayFlag = autoplay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        if(SMPLog.logEnabled){
            SMPLog.i("Swiper@"+this.hashCode(),"setCircular:"+circular);
        }
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        if(SMPLog.logEnabled){
            SMPLog.i("Swiper@"+this.hashCode(),"setItemSize:"+itemSize);
        }
    }

    public void setPreviousMargin(int previousMargin) {
        this.previousMargin = previousMargin;
    }

    public void setNextMargin(int nextMargin) {
        this.nextMargin = nextMargin;
    }

    public void setDisplayMultipleItems(int displayMultipleItems) {
        this.displayMultipleItems = displayMultipleItems;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void setmAutoTurningTime(int autoPlayTime) {
        this.mAutoTurningTime = autoPlayTime;
    }


    public void setmIndicatorColor(Integer mIndicatorColor) {
        this.mIndicatorColor = mIndicatorColor;
    }

    public void setmIndicatorActiveColor(Integer mIndicatorActiveColor) {
        this.mIndicatorActiveColor = mIndicatorActiveColor;
    }

    public void setmOrientationVertical(boolean mOrientationVertical) {
        this.mOrientationVertical = mOrientationVertical;
    }


    public void setmIndicatorDots(boolean mIndicatorDots) {
        this.mIndicatorDots = mIndicatorDots;
    }

    public void setPageIndicator() {
        removeIndicatorDots();
        // Dots are rebuilt from scratch from the adapter count, so this must run after the adapter
        // has the final items.
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        //判断是否是无限轮播
        if(circular){
            count = count - 2;
        }
        for (int j = 0; j < count; j++) {

            ImageView view = new ImageView(reactContext);
            Drawable back = ContextCompat.getDrawable(reactContext, R.drawable.shape_round);
            view.setBackground(back);

            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            // The highlighted dot follows the stored current index, not the pager position; the
            // background must be a GradientDrawable for the cast to work.
            drawable.setColorFilter(current == j ? mIndicatorActiveColor : mIndicatorColor,
                    PorterDuff.Mode.MULTIPLY);

            // Dot size and margins are raw pixels, so they do not scale with screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);

            params.setMargins(5, 5, 5, 5);
            view.setLayoutParams(params);
            mLoPageTurningPoint.addView(view);
        }

    }

    public void removeIndicatorDots() {
        mLoPageTurningPoint.removeAllViews();
    }


    public void updatePageIndicator(int position) {
        if (mLoPageTurningPoint.getChildCount() > 0) {
            // Dot j is highlighted when j equals the position passed in, and all others get the
            // normal color.
            for (int j = 0; j < mLoPageTurningPoint.getChildCount(); j++) {
                GradientDrawable drawable = (GradientDrawable) ((ImageView) mLoPageTurningPoint.getChildAt(j))
                        .getBackground();
                drawable.setColorFilter(position == j ? mIndicatorActiveColor : mIndicatorColor,
                        PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void setCurrentItem(int index){
        if(mViewPager.getCurrentItem() != index){
            // Jumps without animation; the pager fires onPageSelected only when the page actually
            // changes.
            mViewPager.setCurrentItem(index, false);
        }else{
            if(index == 0){
                if(SMPLog.logEnabled){
                    SMPLog.i("Swiper@"+this.hashCode(),"手动触发onPageSelected");
                }
                //当前已是第0页时不会回调onPageSelected,手动触发一次
                onPageSelected(0);
            }
        }
    }
}
