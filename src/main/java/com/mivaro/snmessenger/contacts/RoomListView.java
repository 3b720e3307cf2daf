/*
 * Adds a pull-down refresh header to a ListView. The header moves through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING as the user drags down from the top. init measures the header,
 * hides it with a negative top padding equal to its height, and registers the view as its own
 * scroll listener. onScroll allows dragging only while item 0 is first visible. onTouchEvent turns
 * drag distance divided by RATIO into state changes and header padding, and changeHeadViewByState
 * redraws the arrow, progress bar and text. Releasing past the threshold calls the listener's
 * onRefresh, and the header stays open until onRefreshComplete.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

public class RoomListView extends ListView implements AbsListView.OnScrollListener {

    private static final int RATIO = 3; // 手势比

    public static final int RELEASE_TO_REFRESH = 1;

    public static final int PULL_TO_REFRESH = 2;

    public static final int REFRESHING = 3;

    public static final int DONE = 4;

    /**
     * These three texts are static, so they are shared by every instance, and each init overwrites
     * them from its own context.
     */
    private static String PULL_DOWN_REFRESH;

    private static String UP_REFRESH;

    private static String REFRESHING_STRING;

    private int state;

    private LayoutInflater mInflater;

    private View headView;

    private TextView lvHeadTv; // 头部提示符Tv

    private ImageView arrow; // 头部提示符图片

    private ProgressBar refreshProgress; // 头部提示符下的进度条

    private RotateAnimation animation; // 箭头动画

    private RotateAnimation reverseAnimation;

    private boolean isRecored;

    private int headContentHeight; // 头部视图的高度

    private int startY;

    private OnRefreshListener refreshListener;

    private boolean isBack;

    private boolean isRefreshAble;

    public RoomListView(Context context) {
        super(context);
        init(context);
    }

    public RoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Measures the header before it is attached so that its height is known. A positive layout
     * height is measured exactly; otherwise the height is unspecified, so the header takes its
     * content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void onLvRefresh() {
        refreshListener.onRefresh();
    }

    /**
     * The arrow animations use setFillAfter, so the arrow keeps its rotated pose until
     * clearAnimation is called. That is why every branch clears the animation before changing the
     * arrow.
     */
    public void changeHeadViewByState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                arrow.setVisibility(View.VISIBLE);
                refreshProgress.setVisibility(View.GONE);
                lvHeadTv.setVisibility(View.VISIBLE);
                arrow.clearAnimation();
                arrow.startAnimation(animation);
                lvHeadTv.setText(UP_REFRESH);
                break;
            case PULL_TO_REFRESH:
                refreshProgress.setVisibility(View.GONE);
                lvHeadTv.setVisibility(View.VISIBLE);
                arrow.clearAnimation();
                arrow.setVisibility(View.VISIBLE);
                // isBack is set only when RELEASE_TO_REFRESH is entered from a move. Dropping back
                // to PULL_TO_REFRESH then rotates the arrow back instead of jumping.
                if (isBack) {
                    isBack = false;
                    arrow.clearAnimation();
                    arrow.startAnimation(reverseAnimation);
                    lvHeadTv.setText(PULL_DOWN_REFRESH);
                } else {
                    lvHeadTv.setText(PULL_DOWN_REFRESH);
                }
                break;

            case REFRESHING:
                // Zero top padding shows the whole header and holds it there while the refresh
                // runs, whatever the finger does.
                headView.setPadding(0, 0, 0, 0);
                refreshProgress.setVisibility(View.VISIBLE);
                arrow.clearAnimation();
                arrow.setVisibility(View.GONE);
                lvHeadTv.setText(REFRESHING_STRING);
                break;
            case DONE:
                isRecored = false; // 松开手指的时候，设为false，让move事件再次监听
                headView.setPadding(0, -1 * headContentHeight, 0, 0); // 向上移动头部视图的高度，使得将头部隐藏掉
                refreshProgress.setVisibility(View.GONE);
                arrow.clearAnimation();
                arrow.setImageResource(R.drawable.arrow_down);
                lvHeadTv.setText(PULL_DOWN_REFRESH);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * firstVisibleItem :表示在当前屏幕显示的第一个listitem在整个listview里面的位置（下标从0开始） visibleItemCount:表示在当前屏幕可以见到的item总数
     * totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is the header itself, so a pull can start only when the list is scrolled
        // fully to the top. This overwrites any value given to setRefreshAble on every scroll
        // callback.
        if (firstVisibleItem == 0) {
            isRefreshAble = true;
        } else {
            isRefreshAble = false;
        }
    }

    public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        headView = (View) mInflater.inflate(R.layout.group_list_head, null);
        lvHeadTv = (TextView) headView.findViewById(R.id.lvHeaderTipsTv);
        arrow = (ImageView) headView.findViewById(R.id.lvHeaderArrowIv);
        // These minimum sizes are in pixels.
        arrow.setMinimumHeight(70);
        arrow.setMinimumWidth(50);
        refreshProgress = (ProgressBar) headView.findViewById(R.id.lvHeaderProgressBar);
        // Must run before the header is added, because the hidden padding and every drag threshold
        // below depend on headContentHeight.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();
        addHeaderView(headView);
        setOnScrollListener(this);
        animation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
        // The view starts collapsed and can't be pulled until onScroll reports item 0 or a refresh
        // listener is set.
        state = DONE;
        isRefreshAble = false;
        UP_REFRESH = context.getString(R.string.release_refresh);
        PULL_DOWN_REFRESH = context.getString(R.string.pull_refresh);
        REFRESHING_STRING = context.getString(R.string.sync_group_information);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshAble) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // isRecored keeps startY fixed for the whole gesture. Lifting the finger or the
                    // DONE branch of changeHeadViewByState clears it.
                    if (!isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release during REFRESHING does nothing, so onRefresh can't be started
                    // twice. A release short of the threshold only collapses the header.
                    if (state == REFRESHING) {
                    } else if (state == PULL_TO_REFRESH) {
                        state = DONE;
                        changeHeadViewByState();
                    } else if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        changeHeadViewByState();
                        onLvRefresh();
                    }
                    isRecored = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    if (!isRecored) {
                        isRecored = true;
                        startY = tempY;
                    }
                    // Each check below can move one step and then falls through to the next, so a
                    // single move can go from DONE to PULL_TO_REFRESH and then have its padding
                    // set. The drag is divided by RATIO using integer division.
                    if (state != REFRESHING && isRecored) {
                        if (state == RELEASE_TO_REFRESH) {
                            // setSelection(0) keeps the list pinned at the top while the finger
                            // pulls the header down.
                            setSelection(0);
                            if (((tempY - startY) / RATIO < headContentHeight) && (tempY - startY) > 0) {
                                state = PULL_TO_REFRESH;
                                changeHeadViewByState();
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeadViewByState();
                            }
                        }

                        if (state == PULL_TO_REFRESH) {
                            setSelection(0);
                            // With a header 60 px tall and RATIO 3, the finger must travel 180 px
                            // before releasing starts a refresh.
                            if ((tempY - startY) / RATIO >= headContentHeight) {
                                state = RELEASE_TO_REFRESH;
                                isBack = true;
                                changeHeadViewByState();

                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeadViewByState();
                            }
                        }

                        if (state == DONE) {
                            if (tempY - startY > 0) {
                                state = PULL_TO_REFRESH;
                                changeHeadViewByState();
                            }
                        }

                        if (state == PULL_TO_REFRESH) {
                            // With a 60 px header, a 90 px drag gives padding -60 + 30 = -30, so
                            // half of the header shows.
                            headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
                        }
                        if (state == RELEASE_TO_REFRESH) {
                            // Past the threshold, the overshoot pushes the header below its full
                            // height. A 240 px drag with a 60 px header gives padding 20.
                            headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
                        }

                    }
                    break;
            }
        }
        // The event is always passed on, so normal list scrolling and item clicks still work
        // during a pull.
        return super.onTouchEvent(event);
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Refreshing is enabled at once, without waiting for a scroll callback.
        isRefreshAble = true;
    }

    /**
     * Must be called when the refresh work ends. Until then the state stays REFRESHING, the header
     * stays open, and moves are ignored.
     */
    public void onRefreshComplete() {
        state = DONE;
        changeHeadViewByState();
    }

    public void setRefreshAble(boolean isRefreshAble) {
        this.isRefreshAble = isRefreshAble;
    }
}
