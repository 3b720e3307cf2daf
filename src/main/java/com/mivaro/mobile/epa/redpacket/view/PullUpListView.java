/*
 * A ListView whose footer the user can drag up past the last row to trigger a load-more callback.
 * onTouchEvent tracks vertical movement; while the last row is visible, upward drags grow the
 * footer's bottom margin through updateFooterMargin. On release, a margin above 50 starts
 * beginLoadMore, and scrollBackFooter then animates the margin back to zero through the Scroller
 * and computeScroll. The list registers itself as its own scroll listener to record totalItemCount
 * and forwards those events to any listener set through setOnScrollListener. Callers end a load
 * with stopLoadMore and mark the end of the data with setNoLoadMore.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class PullUpListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no pointer position is being tracked; the next touch event seeds it.
	 */
	public float lastY = -1; // save event y
	public Scroller scroller; // used for scroll back
	public OnScrollListener scrollListener; // user's scroll listener

	// the interface to trigger loading
	public PullUpListViewListener loadMoreListener;

	// -- footer view
	public PullUpListViewFooter footerView;
	public boolean pullLoadEnabled; // 上拉加载是否可用
	public boolean loading; // is loading?
	public boolean footerAdded = false;
	// total list items, used to detect is at the bottom of listview.
	public int totalItemCount;

	/**
	 * computeScroll applies scroller positions to the footer margin only while this is 1.
	 */
	public int scrollState; // 1 表示正在回滚footer

	public PullUpListView(Context context) {
		super(context);
		initView(context);
	}

	public PullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public final void initView(Context context) {
		// Calls the superclass method directly, because the overridden setOnScrollListener only
		// stores the listener, and the list would never receive scroll events to update
		// totalItemCount.
		scroller = new Scroller(context, new DecelerateInterpolator());
		// 在设置自定义footer view前，使用默认onscroll listener
		super.setOnScrollListener(this);
		// init footer view
		footerView = new PullUpListViewFooter(context);
	}

	// 使footer view回到原来位置
	public final void scrollBackFooter() {
		int margin = footerView.getBottomMargin();
		if (margin > 0) {
			scrollState = 1;
			// Animates from the current margin to zero over 400 ms. For example, a margin of 120
			// starts at y=120 with dy=-120.
			scroller.startScroll(0, margin, 0, -margin, 400);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {

		// 使用Scroller，其mCurrX，mCurryY值用来标识当前的位置，
		// 后续的绘图过程将利用这两个值，而另一个函数getStartX、getStartY只在初始化的时候调用，这点很重要。
		if (scroller.computeScrollOffset()) {
			if (scrollState == 1) {
				// setBottomMargin ignores negative values, so an overshoot below zero leaves the
				// last valid margin in place.
				footerView.setBottomMargin(scroller.getCurrY());
			}

			// Requesting another frame keeps computeScroll running until the scroller reports that
			// it has finished.
			postInvalidate();

		}
		super.computeScroll();
	}

	// 设置在拉到底部之后允许加载更多，也就是footerview状态为可触发的状态
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Disabling collapses the footer's content to zero height and removes its click handler.
		// Enabling clears loading, shows the normal hint and lets a tap start a load.
		if (!pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			loading = false;
			footerView.show();
			footerView.setState(PullUpListViewFooter.STATE_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					beginLoadMore();
				}
			});
		}
	}

	// 停止加载更多，因此需要手动停止去获取数据
	public void stopLoadMore() {
		// Resets the footer only when a load is in progress, so calling this twice is harmless.
		if (loading == true) {
			loading = false;
			footerView.setState(PullUpListViewFooter.STATE_NORMAL);
		}
	}

	// 标记列表是否已到底，并将footer恢复为STATE_NORMAL状态
	public void setNoLoadMore(boolean isEnd) {

		footerView.setIsEnd(isEnd);
		footerView.setState(PullUpListViewFooter.STATE_NORMAL);
	}

	// 在底部更多时启动加载
	public final void beginLoadMore() {
		// loading is set before the callback, so a listener that calls stopLoadMore synchronously
		// is not overridden afterward.
		loading = true;
		footerView.setState(PullUpListViewFooter.STATE_LOADING);
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a MOVE that arrives without a preceding DOWN after a reset.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			// deltaY is negative when the finger moves up. Dividing by 1.8 adds resistance: a 90
			// px upward move grows the margin by 50.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();

			// totalItemCount comes from onScroll and includes the footer row, so this checks that
			// the footer itself is visible. An existing margin lets downward moves shrink it
			// again.
			if ((getLastVisiblePosition() == totalItemCount - 1) &&
					(footerView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterMargin(-deltaY / 1.8f);
			}
			break;

		// UP, CANCEL and every other action end the gesture here.
		default:
			lastY = -1; // reset
			// 当拉到底部，并且load more可用，并且margin足够时开始加载
			if (getLastVisiblePosition() == totalItemCount - 1) {
				// Uses the same threshold of 50 that updateFooterMargin uses to show the ready
				// state.
				if (pullLoadEnabled
						&& (footerView.getBottomMargin() > 50)
						&& !loading) {
					beginLoadMore();
				}
				scrollBackFooter();
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	public final void updateFooterMargin(float delta) {
		// The cast truncates toward zero, so movements under one pixel are dropped.
		int margin = footerView.getBottomMargin() + (int) delta;

		// The footer state changes only while loading is enabled and idle, but the margin is
		// applied in every case.
		if (pullLoadEnabled) {
			if (!loading) {
				if (margin > 50) {
					footerView.setState(PullUpListViewFooter.STATE_READY);
				} else {
					footerView.setState(PullUpListViewFooter.STATE_NORMAL);
				}
			}
		}
		footerView.setBottomMargin(margin);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored for the bottom-of-list checks in onTouchEvent before being forwarded.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public interface PullUpListViewListener {
		void onLoadMore();
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * setPullUpListViewListener
	 */
	public void setPullUpListViewListener(PullUpListViewListener l) {
		loadMoreListener = l;
	}

	public void setFooterBgColor(int resId) {
		footerView.setBgColor(resId);
	}

	/*设置Footer文本*/
	public void setFooterText(String text) {
		footerView.setFooterText(text);
	}

	public void setFooterTextColor(int resId) {
		footerView.setLabelColor(resId);
	}

	/**
	 * Takes effect in the list only if called before the first setAdapter, because the footer is
	 * added just once there.
	 */
	public void setFooterView(PullUpListViewFooter footerView) {
		this.footerView = footerView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the adapter is set, so later adapter changes do not add
		// duplicates.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
			setFooterDividersEnabled(false);
		}
		super.setAdapter(adapter);
	}
}
