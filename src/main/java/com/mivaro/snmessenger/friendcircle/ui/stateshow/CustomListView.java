/*
 * Turns a ListView into a pull-to-load list: when scrolling comes to rest at the top or bottom it
 * asks an OnRefreshListener to refresh the header or load more into a footer. The shared state
 * field is set to REFRESHING as soon as either callback fires, and no further refresh can start
 * until the caller reports completion through onHeaderRefreshComplete or onFooterRefreshComplete.
 * Scroll callbacks also pass the first visible position to an optional OnChangeTitle listener.
 * setHeadView must run before setVisiableHeight, which resizes that header.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivaro.snmessenger.R;

/**
 * 朋友圈列表
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	private final String tag="CustomListView";
	
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int DONE = 3;
	/**
	 * Public so callers can compare getState() against it to tell whether a load is still in
	 * progress.
	 */
	public final static int REFRESHING = 2;

	/**
	 * DONE while idle, REFRESHING from the moment a refresh callback fires until the matching
	 * complete method resets it.
	 */
	private int state;
	private boolean isRecored;

	private int headViewHeight;

	private int startY;
	private boolean isBack;
	private OnRefreshListener refreshListener;
	private OnChangeTitle changeTitle;
	private LayoutInflater inflater;
	private int mCurrentHeight, mInitHeight;

	private int mCurrentMargin, mInitMargin;

	private RelativeLayout.LayoutParams paramsHeight, paramsMargin;
	private View mHeaderView, mHeadViewMargin;
	private int firstItemIndex; 
	private int endIndex;
	private int startIndex;
	private boolean isRefreshable;
	private View footView;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * init
	 */
	private void init(Context context) {
		// A transparent cache color hint keeps the list from drawing a solid color behind rows
		// while scrolling over a custom background.
		setCacheColorHint(0);
		inflater = LayoutInflater.from(context);
		// Inflated with no parent and added as non-selectable, the footer stays GONE until a
		// footer refresh starts.
		footView = inflater.inflate(R.layout.refresh_footer, null);
		footView.setVisibility(View.GONE);
		addFooterView(footView, null, false);
		setFooterDividersEnabled(true);
		setOnScrollListener(this);
		state = DONE;
		isRefreshable = false;
	}

	/**
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	
	private void onFooterRefresh() {
		if (refreshListener != null) {
			refreshListener.onFooterRefresh();
		}
	}
	
	/**
	 * @see com.mivaro.snmessenger.friendcircle.ui.stateshow.CustomListView.OnRefreshListener#onHeaderRefresh()
	 */
	private void onHeaderRefresh() {
		if (refreshListener != null) {
			refreshListener.onHeaderRefresh();
		}
	}

	public View getFootView() {
		return footView;
	}

	/**
	 * @param refreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// A listener is the only thing that marks the list as refreshable.
		isRefreshable = true;
	}

	public int getState() {
		return state;
	}

	/**
	 * 当 view被调用inflate 后会调用 View的 onFinishInflate 方法
	 */
	@Override
	public void onFinishInflate() {
		getChildCount();
	}

	/**
	 * Resetting to DONE and hiding the footer lets the next stop at the bottom start another load.
	 */
	public void onFooterRefreshComplete() {
		state = DONE;
		footView.setVisibility(View.GONE);
	}

	/**
	 * The header path only needs its state reset, since nothing is shown for it here.
	 */
	public void onHeaderRefreshComplete() {
		state = DONE;
	}

	/**
	 * listView 的状态改变
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		if (changeTitle != null) {
			changeTitle.changeTitleBackGound(firstVisibleItem);
		}
		startIndex = firstVisibleItem;
		// endIndex is one past the last visible row, clamped to the last position: first 8,
		// visible 5, total 12 gives 13, clamped to 11.
		endIndex = firstVisibleItem + visibleItemCount;

		if (endIndex >= totalItemCount) {
			endIndex = totalItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only once scrolling stops, and never while a refresh is still pending.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& state != REFRESHING) {
			// getCount() includes the footer added in init, so this matches when the footer row is
			// on screen; a count of exactly 2 is excluded, as is a listener reporting isListEnd().
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& view.getCount() != 2
					&& !(refreshListener != null && refreshListener.isListEnd())) {
				state = REFRESHING;
				footView.setVisibility(View.VISIBLE);
				onFooterRefresh();
			} else if (view.getFirstVisiblePosition() == 0) {
				// This branch runs only when the first visible position is 0, so this is child
				// index 0.
				View firstVisibleItem = view.getChildAt(view
						.getFirstVisiblePosition());
				// 当列表第一项完全展示出来
				if (firstVisibleItem != null) {
					int location[] = new int[2];
					firstVisibleItem.getLocationInWindow(location);
					int listLocation[] = new int[2];
					view.getLocationInWindow(listLocation);
					// A top at or below the list top means the first item is fully shown.
					if (location[1] >= listLocation[1]) {
						state = REFRESHING;
						onHeaderRefresh();
					}
				}
			}
		}
	}
	
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * InitHeadHeight 实时获取高度
	 * 
	 * @param headView
	 */
	public void setHeadView(View headView) {
		mHeaderView = headView;
		// getHeight() is 0 if the view has not been laid out yet.
		headViewHeight = headView.getHeight();
	}

	/**
	 * InitHeadMargin 实时获取topMargin
	 * 
	 * @param header
	 */
	public void setHeader(View header) {
		mHeadViewMargin = header;
		// The cast requires the header's parent to be a RelativeLayout, otherwise it throws
		// ClassCastException.
		paramsMargin = (RelativeLayout.LayoutParams) header.getLayoutParams();
	}
	
	/**
	 * @param onChangeTitle
	 */
	public void setOnChangeListener(OnChangeTitle onChangeTitle) {
		changeTitle = onChangeTitle;
	}

	/**
	 * isListEnd() returning true blocks the footer refresh when the bottom is reached.
	 */
	public interface OnRefreshListener {
		public void onHeaderRefresh();
		public void onFooterRefresh();
		public boolean isListEnd();
	}

	public interface OnChangeTitle {
		void changeTitleBackGound(int index);
	}
	
	/**
	 * 可见高
	 * 
	 */
	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, and the params are cast to AbsListView's
		// LayoutParams, so the header must be a child of this list; setHeadView must already have
		// run.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mHeaderView
				.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

}
