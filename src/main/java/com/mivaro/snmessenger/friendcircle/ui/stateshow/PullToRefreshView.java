/*
 * Hosts a white ListView and a rainbow ImageView, and turns a downward pull from the list's top
 * into a drag-to-refresh gesture handled by ViewDragHelper. While the list is dragged, the rainbow
 * follows its top edge and spins. A release far enough down starts a loop of Handler messages sent
 * every 15 ms that parks and rotates the rainbow until stopRainbowRefresh sends it back up. When
 * the list stops scrolling at its bottom, the footer is shown and the listener is asked for more
 * items. mCurrentTop and mRainbowTop are the shared positions that onLayout reads, so each change
 * to them is followed by requestLayout, and mState decides which path a touch takes.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DensityUtils;

@SuppressLint("NewApi")
public class PullToRefreshView extends ViewGroup implements
		OnDetectScrollListener {
	private static final String TAG = PullToRefreshView.class.getSimpleName();
	/**
	 * Static, so every instance shares it. It is set when a release starts a refresh and cleared
	 * at the start of every dispatched touch event; while set, drag positions below the max no
	 * longer move the rainbow.
	 */
	private static boolean mHasReleasedAndRefreshed = false;
	private ListView mContentView; // 朋友圈状态列表
	private ImageView mRainbowView; // 顶部彩虹
	private static final int RAINBOW_RADIUS = 64; // 默认彩虹半径
	/**
	 * The rainbow is RAINBOW_RADIUS pixels tall, so at -64 it sits wholly above this view's top
	 * edge.
	 */
	private static final int RAINBOW_START_TOP = -RAINBOW_RADIUS; // 默认彩虹默认位置
	private static final int RAINBOW_MAX_TOP =  DensityUtils.dip2px(40);; // 彩虹最大top值
	private static final int RAINBOW_STICKY_TOP = DensityUtils.dip2px(40); // 彩虹刷新时保留位置
	private static final int RAINBOW_ROTATE_ANGLE_STEP = 10; // 彩虹旋转角度

	/**
	 * Read only by onLayout, so each write must be followed by requestLayout to take effect.
	 */
	private int mRainbowTop = RAINBOW_START_TOP;  // 彩虹top值(范围：-RAINBOW_RADIUS  ～ RAINBOW_MAX_TOP)
	private int mRainbowRotateAngle = 0; // 彩虹旋转的角度
	private static final int RAINBOW_SLIDE_STEP = 10; // 彩虹偏移量
	private int sWidth, sHeight; // 整个view的宽高。

	private static final int RAINBOW_ROTATE_RFRESH_MSG = 1; // 彩虹刷新的消息
	private static final int RAINBOW_BACK_MSG = 0; // 彩虹恢复原始位置的消息
	private Handler mHandler; // 刷新

	/**
	 * Written by the drag callback; onLayout shifts the whole list down by this many pixels.
	 */
	private int mCurrentTop; // 状态列表新的纵坐标（相对于初始位置）
	private ViewDragHelper mDragHelper;
	/**
	 * True while computeScroll is still animating a settle; tryCaptureView refuses new captures
	 * until it ends.
	 */
	private boolean mViewHelperSettling = false;
	private View mHeaderView, mFooterView;
	private OnRefreshListener mRefreshLisenter;
	private OnDragListener mDragListener;
	private OnChangeTitle mChangeTitle;
	private AdapterView.OnItemClickListener mItemClickListener;
	private AbsListView.OnScrollListener mOnScrollListener;

	/**
	 * Raw screen Y of ACTION_DOWN, so moving the list itself does not change the measured pull
	 * distance.
	 */
	private float initY;
	private float currentY = 0;
	private float diffY = 0;
	private static final float DIRECTION_DOWN_OR_UP_MIN_DIS = 10;

	public enum State {
		CLOSE, PULL_DOWN_REFRESHING, PULL_UP_REFRESHING, DRAGING
	}

	public enum Direction {
		UNKNOWN, UP, DOWN
	}

	private State mState = State.CLOSE;

	/**
	 * Uses a 10 px dead zone: diffY 15 gives DOWN, -15 gives UP, and 8 or exactly 10 gives
	 * UNKNOWN.
	 */
	Direction getDirection(float diffY) {
		if (diffY > DIRECTION_DOWN_OR_UP_MIN_DIS) {
			return Direction.DOWN;
		} else if (diffY < -DIRECTION_DOWN_OR_UP_MIN_DIS) {
			return Direction.UP;
		} else {
			return Direction.UNKNOWN;
		}
	}

	private OnDetectScrollListener mOnDetectScrollListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The list is added before the rainbow, so the rainbow draws on top of it; scroll direction
	 * events go to this view's own empty handlers.
	 */
	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHandler();
		initDragHelper();
		initListView();
		initRainbowView();
		setBackgroundColor(getResources().getColor(R.color.black));
		mOnDetectScrollListener = this;
	}

	/**
	 * 初始化handler，主要用于彩虹刷新、彩虹恢复原始位置
	 */
	private void initHandler() {
		// Built without a Looper argument, so it runs on the looper of the thread that constructs
		// the view.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Each tick slides the rainbow down 10 px and clamps it at the sticky top, or
				// rotates it once it is there, then reschedules itself. The loop never ends by
				// itself; only removeMessages in start or stop breaks it.
				case RAINBOW_ROTATE_RFRESH_MSG:
					if (mRainbowTop > RAINBOW_STICKY_TOP) { // 恢复到指定高度刷新
						mRainbowView.setRotation(mRainbowRotateAngle += RAINBOW_ROTATE_ANGLE_STEP);
					} else if (mRainbowTop < RAINBOW_STICKY_TOP) { // 向上到指点高度
						mRainbowTop += RAINBOW_SLIDE_STEP;
						if (mRainbowTop > RAINBOW_STICKY_TOP) {
							mRainbowTop = RAINBOW_STICKY_TOP;
						}
						mRainbowView.setRotation(mRainbowRotateAngle -= RAINBOW_ROTATE_ANGLE_STEP);
					} else { // 在指定位置刷新
						mRainbowView.setRotation(mRainbowRotateAngle -= RAINBOW_ROTATE_ANGLE_STEP);
					}
					requestLayout();
					mHandler.sendEmptyMessageDelayed(RAINBOW_ROTATE_RFRESH_MSG,
							15);
					break;

				// Moves up 10 px per tick until at or above -64 is passed, so it can overshoot:
				// from 120 px, nineteen steps reach -70 and stop.
				case RAINBOW_BACK_MSG:
					if (mRainbowTop > RAINBOW_START_TOP) {
						mRainbowTop -= RAINBOW_SLIDE_STEP;
						requestLayout();
						mHandler.sendEmptyMessageDelayed(RAINBOW_BACK_MSG, 15);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 初始化拖动辅助类
	 */
	private void initDragHelper() {
		mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			// Last list top seen, used for the rotation delta past the max and to skip repeated
			// layouts.
			int lastContentTop = 0;

			/**
			 * 捕捉的contentView
			 */
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the list can be dragged, and not while a previous release is still
				// settling.
				return child == mContentView && !mViewHelperSettling;
			}

			/**
			 * 水平方向不移动
			 */
			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return 0;
			}

			/**
			 * 返回控制拖动的高度
			 */
			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				// No vertical clamp; negative tops are allowed here but ignored in
				// onViewPositionChanged.
				return top;
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				// A nonzero range lets the helper treat the gesture as a vertical drag.
				return child.getHeight() * 2 / 3;
			}

			/**
			 * 手指拖动的时候高度变化
			 */
			@Override
			public void onViewPositionChanged(View changedView, int left,
					int top, int dx, int dy) {
				super.onViewPositionChanged(changedView, left, top, dx, dy);
				// Upward offsets are ignored so the rainbow stays put when the list is pushed
				// above its rest position.
				if (changedView == mContentView && top >= 0) {
					int mRainbowBeforeTop = mRainbowTop;
					mCurrentTop = top;
					// The rainbow rides 64 px above the list's top: a list top of 50 puts it at
					// -14.
					int rainbowTop = mCurrentTop + RAINBOW_START_TOP;
					if (rainbowTop >= RAINBOW_MAX_TOP) { // 彩虹top值最大为40dp，
						if (!isRefreshing()) { // 当彩虹刷新的情况下，不再旋转
							// Once pinned at the max, further pulling spins it 2 degrees per pixel
							// of list movement, so 5 px gives 10 degrees.
							mRainbowRotateAngle += (mCurrentTop - lastContentTop) * 2; // 旋转角度，通过contentView的top差值来调整的
							mRainbowView.setRotation(mRainbowRotateAngle);
						}
						mRainbowTop = RAINBOW_MAX_TOP;
					} else {
						if (!isRefreshing() && !mHasReleasedAndRefreshed) { // 刷新的情况下，彩虹不移动，不旋转
							mRainbowTop = mCurrentTop + RAINBOW_START_TOP; // 改变彩虹的topY坐标
							// Below the max, it spins 3 degrees per pixel the rainbow itself
							// moved.
							mRainbowRotateAngle += (mRainbowTop - mRainbowBeforeTop) * 3; // 旋转角度，通过contentView的top差值来调整的
							mRainbowView.setRotation(mRainbowRotateAngle);
						} else if (isRefreshing()) {
							mRainbowTop = RAINBOW_STICKY_TOP; // 刷新的时候保持
						}
					}

					// A top of 0 is still laid out so the list ends flush at rest after settling.
					if (lastContentTop != mCurrentTop || mCurrentTop == 0) {
						requestLayout(); // 过滤一些重复布局操作
						lastContentTop = mCurrentTop;
					}
				}
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel,
					float yvel) {
				super.onViewReleased(releasedChild, xvel, yvel);
				// Always settles back to top 0 whatever the release velocity; computeScroll drives
				// each frame.
				mDragHelper.settleCapturedViewAt(0, 0);
				ViewCompat.postInvalidateOnAnimation(PullToRefreshView.this);
				// The threshold is the list top at which mCurrentTop minus 64 reaches the sticky
				// top, i.e. the rainbow has fully arrived.
				if (mCurrentTop >= RAINBOW_STICKY_TOP + Math.abs(RAINBOW_START_TOP)) {
					startRainbowRefresh();
					if (mRefreshLisenter != null) {
						mRefreshLisenter.onRainbowRefresh();
					}
					// Stops the rainbow from following the list back up while it settles, until
					// the next touch.
					mHasReleasedAndRefreshed = true;
				}else{
					if (mState == State.DRAGING) {
						mState = State.CLOSE;
					}
					if(mDragListener!=null){
						mDragListener.onReleased();
					}
				}
			}
		});
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Keeps requesting frames while the settle runs and flags it, so tryCaptureView can reject
		// drags meanwhile.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
			mViewHelperSettling = true;
		} else {
			mViewHelperSettling = false;
		}
	}

	/**
	 * 处理事件分发，只接受从顶端下拉的事件。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		final int action = MotionEventCompat.getActionMasked(ev);
		// Cleared on every touch event, so the rainbow follows the list again on the next gesture.
		mHasReleasedAndRefreshed = false;
		// While refreshing, events go only to the drag helper and never reach the list, so it
		// cannot scroll or be clicked.
		if (isRefreshing()) {
			mDragHelper.processTouchEvent(ev);
			return result;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			initY = ev.getRawY();
			mDragHelper.processTouchEvent(ev); // 点击事件交给dragHelper处理
			break;

		case MotionEvent.ACTION_MOVE:
			try {
			    currentY = ev.getRawY();
				diffY = currentY - initY;
				// A drag only starts when a header exists and the list shows its first item at its
				// top edge.
				final boolean isMoveStart = isTopReached() && mHeaderView != null;
				if (isMoveStart && getDirection(diffY) == Direction.DOWN) {// 滚动动作开始
					if (mDragListener != null) { // 通知drag开始
						mDragListener.OnDrag();
					}
					mDragHelper.processTouchEvent(ev);  //拖动事件交由viewDrageHelper处理
					if (mState == State.CLOSE) {
						mState = State.DRAGING;
						// On the first drag frame the list gets a cancel so its own scroll or
						// press stops; later drag moves return early and the list never sees them.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev); // Listview滚动取消touch事件
					}
					return result;
				}
			} catch (IllegalArgumentException e) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Covers any non-CLOSE state, so the helper sees the up event and calls
			// onViewReleased.
			if (mState != State.CLOSE) { // 非关闭状态表示contentView已被向下拉了一段距离
				mDragHelper.processTouchEvent(ev); // 交给dragHelper处理（向上缩短距离）
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			mDragHelper.processTouchEvent(ev); // 多点拖动
			break;
		}

		// Every event not consumed above, including upward or small moves, reaches the list
		// normally.
		result = super.dispatchTouchEvent(ev);
		return result;
	}

	/**
	 * 判断顶部滑动是否到头
	 * 
	 * @return
	 */
	private boolean isTopReached() {
		boolean result = true;
		Adapter adapter = mContentView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return result;
		}
		if (mContentView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = mContentView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= 0;
			}
		}
		return !result;
	}

	/**
	 * Counts as bottom once the last visible position is the last or second-to-last item, checking
	 * that the last visible child's bottom fits inside the list.
	 */
	private boolean isBottomReached() {
		boolean result = true;
		Adapter adapter = mContentView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return result;
		}
		final int lastItemPosition = mContentView.getCount() - 1;
		final int lastVisiblePosition = mContentView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition - 1) {
			final int childIndex = lastVisiblePosition
					- mContentView.getFirstVisiblePosition();
			final View lastVisibleChild = mContentView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mContentView
						.getHeight();
			}
		}
		return !result;
	}

	/**
	 * 初始化彩虹
	 */
	private void initRainbowView() {
		// Added after the list so it is drawn above it.
		mRainbowView = new ImageView(getContext());
		mRainbowView.setImageResource(R.drawable.rainbow_ic);
		addView(mRainbowView);
	}

	/**
	 * 初始化listview，使用白色背景的listview。
	 */
	private void initListView() {
		mContentView = new PullToRefreshListView(getContext());
		addView(mContentView);
		mContentView.setDivider(null);
		mContentView.setDividerHeight(12);
		mContentView.setFadingEdgeLength(0); // 取消竖直渐变长度
		mContentView.setSelector(R.color.transparent);
		mContentView.setLayoutParams(new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// Wraps the client's scroll listener so it still gets every callback alongside the
		// internal logic.
		mContentView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
				// A footer load starts only when scrolling goes idle at the bottom with nothing
				// else in progress; the new state blocks repeats until stopFooterRefresh.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| mState != State.CLOSE || !isBottomReached()) {
					return;
				}

				if (mRefreshLisenter != null && mFooterView != null) {
					mFooterView.setVisibility(View.VISIBLE);
					mRefreshLisenter.onFooterRefresh();
					mState = State.PULL_UP_REFRESHING;
				}
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(listView, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
				if(mOnDetectScrollListener != null){
	                onDetectedListScroll(listView, firstVisibleItem);
	            }
				if (mHeaderView != null && mChangeTitle != null) {
				    // The header's top goes negative as it scrolls off, and that offset drives the
				    // title background.
				    int scrollY = mHeaderView.getTop();
					mChangeTitle.changeTitleBackground(scrollY);
				}
			}
			
			private int oldTop;
			private int oldFirstVisibleItem;

            // Compares with the previous callback: with the same first item, a top moving from -20
            // to -35 reports onDownScrolling; otherwise the item indices are compared.
            private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
                View view = absListView.getChildAt(0);
                int top = (view == null) ? 0 : view.getTop();

                if (firstVisibleItem == oldFirstVisibleItem) {
                    if (top > oldTop) {
                        mOnDetectScrollListener.onUpScrolling();
                    } else if (top < oldTop) {
                        mOnDetectScrollListener.onDownScrolling();
                    }
                } else {
                    if (firstVisibleItem < oldFirstVisibleItem) {
                        mOnDetectScrollListener.onUpScrolling();
                    } else {
                        mOnDetectScrollListener.onDownScrolling();
                    }
                }

                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }
		});
		// Still null at construction; setOnItemClickListener installs the real listener later.
		mContentView.setOnItemClickListener(mItemClickListener);
	}

	private class PullToRefreshListView extends ListView {
		public PullToRefreshListView(Context context) {
			this(context, null);
		}

		public PullToRefreshListView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public PullToRefreshListView(Context context, AttributeSet attrs,
				int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * The spec sizes, not the measured ones, become the children's bounds in onLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		sWidth = MeasureSpec.getSize(widthMeasureSpec);
		sHeight = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec,	heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The list keeps its full height but is shifted by mCurrentTop, so pulling pushes its
		// bottom past this view.
		mContentView.layout(0, mCurrentTop, sWidth, mCurrentTop + sHeight); // 保证contentView覆盖整个屏幕高度
		// Inset 64 px on each side, with a height of 64.
		mRainbowView.layout(RAINBOW_RADIUS, mRainbowTop, sWidth - RAINBOW_RADIUS,
				mRainbowTop + RAINBOW_RADIUS);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mContentView != null) {
			mContentView.setAdapter(adapter);
		}
	}

	/**
	 * A header is required for pull-to-refresh and for the title callback.
	 */
	public void addHeaderView(View view) {
		if (mContentView != null) {
			mHeaderView = view;
			mContentView.addHeaderView(view);
		}
	}

	/**
	 * Clears the field even if the list is null, which turns off footer loading.
	 */
	public boolean removeFooterView(View v) {
		mFooterView = null;
		return mContentView != null ? mContentView.removeFooterView(v) : false;
	}

	public void addFooterView(View view) {
		if (mContentView != null) {
			mFooterView = view;
			mContentView.addFooterView(view);
		}
	}

	public void setSelection(int position) {
		if (mContentView != null) {
			mContentView.setSelection(position);
		}
	}

	/**
	 * 设置滚动时根据头部位置改变标题背景的监听
	 */
	public void setOnChangeTitleListener(OnChangeTitle changeTitle) {
		mChangeTitle = changeTitle;
	}

	/**
	 * Only the pull-down refresh counts; a footer load does not block touches.
	 */
	public boolean isRefreshing() {
		return mState == State.PULL_DOWN_REFRESHING;
	}

	/**
	 * Pending messages are removed first so only one animation loop runs at a time.
	 */
	public void startRainbowRefresh() {
		if (!isRefreshing()) {
			mHandler.removeMessages(RAINBOW_BACK_MSG);
			mHandler.removeMessages(RAINBOW_ROTATE_RFRESH_MSG);
			mHandler.sendEmptyMessage(RAINBOW_ROTATE_RFRESH_MSG);
			mState = State.PULL_DOWN_REFRESHING;
		}
	}

	/**
	 * Snaps the rainbow to the sticky top, then the back messages slide it up; the state is set to
	 * CLOSE whatever it was before.
	 */
	public void stopRainbowRefresh() {
		mRainbowTop = RAINBOW_STICKY_TOP;
		mHandler.removeMessages(RAINBOW_ROTATE_RFRESH_MSG);
		mHandler.sendEmptyMessage(RAINBOW_BACK_MSG);
		mState = State.CLOSE;
	}

	public void stopFooterRefresh() {
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
		mState = State.CLOSE;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshLisenter = listener;
	}

	public void setOnDragListener(OnDragListener listener) {
		mDragListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
		if (mContentView != null) {
			mContentView.setOnItemClickListener(listener);
		}
	}

	public interface OnRefreshListener {
		void onRainbowRefresh();

		void onFooterRefresh();
	}

	public interface OnDragListener {
		void OnDrag();
		void onReleased();
	}

	public interface OnChangeTitle {
		public void changeTitleBackground(int scrollY);
	}

    /**
     * Left empty; receives the direction worked out in onDetectedListScroll.
     */
    @Override
    public void onUpScrolling() {
		
	}

    @Override
    public void onDownScrolling() {
		
	}
	
	
}
