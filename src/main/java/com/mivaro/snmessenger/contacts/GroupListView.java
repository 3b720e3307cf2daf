/*
 * A ListView with a pull-down refresh header. The header is measured, hidden above the list with
 * negative top padding, and revealed as the user drags down from the first row. onScroll sets
 * isRefreshAble only while item 0 is the first visible row. onTouchEvent moves a state machine
 * between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING according to drag distance, and
 * changeHeadViewByState updates the arrow, progress bar, text and padding for each state.
 * Releasing past the threshold calls the listener's onRefresh, and the caller must later call
 * onRefreshComplete to return the header to DONE.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

public class GroupListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Divisor applied to finger travel, so the header moves one pixel for every three dragged; for
	 * example, a 300px drag shifts the header by 100px.
	 */
	private final static int RATIO = 3;
	public final static int RELEASE_TO_REFRESH = 1;
	public final static int PULL_TO_REFRESH = 2;
	public final static int REFRESHING = 3;
	public final static int DONE = 4;
	/**
	 * These tip strings are loaded from resources in init. They are static, so all instances share
	 * the values from the most recent init call.
	 */
	private static String UP_REFRESH = null;
	private static String PULL_DOWN_REFRESH = null;
	private static String REFRESHING_STRING = null;

	private LayoutInflater mInflater;

	private TextView lvHeadTv;
	private TextView lvLastUpdateTv;
	private ImageView arrow;

	private ProgressBar refreshProgress;

	private View headView;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Set once per gesture so startY keeps the first touch point. It is cleared when the finger
	 * lifts or the state returns to DONE.
	 */
	private boolean isRecored;
	/**
	 * Gates all touch handling in onTouchEvent. onScroll resets it to whether item 0 is the first
	 * visible row, overwriting any value set through setRefreshAble or setOnRefreshListener.
	 */
	private boolean isRefreshAble;

	/**
	 * Measured height of the header; a top padding of minus this value hides it.
	 */
	private int headContentHeight;

	private int startY;
	private int state;

	private OnRefreshListener refreshListener;

	/**
	 * Set on entering RELEASE_TO_REFRESH, so that falling back to PULL_TO_REFRESH plays the
	 * reverse arrow rotation exactly once.
	 */
	private boolean isBack;

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GroupListView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.headView = this.mInflater.inflate(R.layout.group_list_head, null);
		this.lvHeadTv = ((TextView) this.headView
				.findViewById(R.id.lvHeaderTipsTv));
		this.lvLastUpdateTv = ((TextView) this.headView
				.findViewById(R.id.lvHeaderLastUpdatedTv));
		this.arrow = ((ImageView) this.headView
				.findViewById(R.id.lvHeaderArrowIv));
		this.arrow.setMinimumHeight(70);
		this.arrow.setMinimumWidth(50);
		this.refreshProgress = ((ProgressBar) this.headView
				.findViewById(R.id.lvHeaderProgressBar));
		// The header is not attached yet, so it is measured by hand to learn its height before
		// being hidden.
		measureView(this.headView);
		this.headContentHeight = this.headView.getMeasuredHeight();
		// A negative top padding equal to the full height pushes the header out of view.
		this.headView.setPadding(0, -1 * this.headContentHeight, 0, 0);
		this.headView.invalidate();
		addHeaderView(this.headView);
		setOnScrollListener(this);
		// Rotates about the view's centre (relative mode 1, pivots 0.5); fillAfter keeps the arrow
		// flipped after the 250 ms animation ends.
		this.animation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		this.animation.setInterpolator(new LinearInterpolator());
		this.animation.setDuration(250L);
		this.animation.setFillAfter(true);
		this.reverseAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1,
				0.5F);
		this.reverseAnimation.setInterpolator(new LinearInterpolator());
		this.reverseAnimation.setDuration(200L);
		this.reverseAnimation.setFillAfter(true);
		// State 4 is DONE.
		this.state = 4;
		this.isRefreshAble = false;
		GroupListView.UP_REFRESH = context.getString(R.string.up_refresh);
		GroupListView.PULL_DOWN_REFRESH = context
				.getString(R.string.pull_down_refresh);
		GroupListView.REFRESHING_STRING = context
				.getString(R.string.refreshing);
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (0 == firstVisibleItem) {
            this.isRefreshAble = true;
        } else {
            this.isRefreshAble = false;
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		 if (this.isRefreshAble)
	        {
	          switch (ev.getAction())
	          {
	          case MotionEvent.ACTION_DOWN:
	          	// Only the first down event of a gesture records the start point.
	          	if (!this.isRecored)
	    	    {
	    	        this.isRecored = true;
	    	        this.startY = (int)ev.getY();
	    	    }
	              break;
	          case MotionEvent.ACTION_UP:
	        	// Lifting short of the threshold collapses the header, and lifting past it starts
	        	// the refresh; isRecored is then cleared so the next gesture records a fresh
	        	// start.
	        	if (this.state != REFRESHING)
	            {
	                if (this.state == PULL_TO_REFRESH)
	                {
	                    this.state = DONE;
	                    changeHeadViewByState();
	                }
	                else if (this.state == RELEASE_TO_REFRESH)
	                {
	                    this.state = REFRESHING;
	                    changeHeadViewByState();
	                    onLvRefresh();
	                }
	            }
	            this.isRecored = false;
	              break;
	          case MotionEvent.ACTION_MOVE:
	        	int tempY = (int)ev.getY();
         	    // A move with no recorded down, for example when isRefreshAble became true
         	    // mid-gesture, takes this point as the start.
         	    if (!this.isRecored)
         	    {
         	        this.isRecored = true;
         	        this.startY = tempY;
         	    }
         	    if ((this.state != REFRESHING) && (this.isRecored))
         	    {
         	       // The states are checked in the order RELEASE, PULL, DONE, and each block sees
         	       // any state an earlier block set in the same event.
         	       if (this.state == RELEASE_TO_REFRESH)
         	       {
         	            // Keeps the list pinned to its top row while the header is being dragged.
         	            setSelection(0); 
         	            // Example with a 150px header: a 300px drag gives 100, which is under 150,
         	            // so the state drops back to PULL_TO_REFRESH; moving back above the start
         	            // point goes to DONE.
         	            if (((tempY - this.startY) / RATIO < this.headContentHeight) && (tempY - this.startY > 0))
         	            {
         	                this.state = PULL_TO_REFRESH;
         	                changeHeadViewByState();
         	            }
         	            else if (tempY - this.startY <= 0)
         	            {
         	                this.state = DONE;
         	                changeHeadViewByState();
         	            }
         	        }
         	        if (this.state == PULL_TO_REFRESH)
         	        {
         	            setSelection(0);
         	            // Example: a 150px header needs a drag of at least 450px, since 450 / 3 =
         	            // 150.
         	            if ((tempY - this.startY) / RATIO >= this.headContentHeight)
         	            {
         	                this.state = RELEASE_TO_REFRESH;
         	                this.isBack = true;
         	                changeHeadViewByState();
         	            }
         	            else if (tempY - this.startY <= 0)
         	            {
         	                this.state = DONE;
         	                changeHeadViewByState();
         	            }
         	        }
         	        if (this.state == DONE)
         	        {
         	            if (tempY - this.startY > 0)
         	            {
         	                this.state = PULL_TO_REFRESH;
         	                changeHeadViewByState();
         	            }
         	        }
         	        if (this.state == PULL_TO_REFRESH) {
         	        // The padding grows from -headContentHeight toward 0 as the drag lengthens,
         	        // reaching 0, with the header fully shown, at the threshold.
         	        this.headView.setPadding(0, -1 * this.headContentHeight + (tempY - this.startY) / RATIO, 0, 0);
         	        }
         	        if (this.state == RELEASE_TO_REFRESH) {
         	        // Same offset, which turns positive past the threshold: a 600px drag on a
         	        // 150px header gives 200 - 150 = 50px of extra space above it.
         	        this.headView.setPadding(0, (tempY - this.startY) / RATIO - this.headContentHeight, 0, 0);
         	        }
         	     }
	        	  break;
	          default:
	              break;
	          }
	        }
	        // The event is always passed on so normal list scrolling keeps working.
	        return super.onTouchEvent(ev);
	}

	public void changeHeadViewByState() {
		switch (this.state) {
		default:
			break;
		case RELEASE_TO_REFRESH:
			// Visibility values 0 and 8 are View.VISIBLE and View.GONE.
			this.arrow.setVisibility(0);
			this.refreshProgress.setVisibility(8);
			this.lvHeadTv.setVisibility(0);
			this.lvLastUpdateTv.setVisibility(0);
			this.arrow.clearAnimation();
			this.arrow.startAnimation(this.animation);
			this.lvHeadTv.setText(UP_REFRESH);
			break;
		case PULL_TO_REFRESH:
			this.refreshProgress.setVisibility(8);
			this.lvHeadTv.setVisibility(0);
			this.lvLastUpdateTv.setVisibility(0);
			this.arrow.clearAnimation();
			this.arrow.setVisibility(0);
			// The reverse rotation plays only when coming back from RELEASE_TO_REFRESH; an
			// ordinary entry just sets the text.
			if (this.isBack) {
				this.isBack = false;
				this.arrow.clearAnimation();
				this.arrow.startAnimation(this.reverseAnimation);
				this.lvHeadTv.setText(PULL_DOWN_REFRESH);
			} else {
				this.lvHeadTv.setText(PULL_DOWN_REFRESH);
			}
			break;
		case REFRESHING:
			// Zero padding keeps the header fully shown during the refresh, whatever offset the
			// drag left.
			this.headView.setPadding(0, 0, 0, 0);
			this.refreshProgress.setVisibility(0);
			this.arrow.clearAnimation();
			this.arrow.setVisibility(8);
			this.lvHeadTv.setText(REFRESHING_STRING);
			this.lvLastUpdateTv.setVisibility(0);
			break;
		case DONE:
			// Clearing isRecored here makes the next move after collapsing record a new start
			// point.
			this.isRecored = false;
			this.headView.setPadding(0, -1 * this.headContentHeight, 0, 0);
			this.refreshProgress.setVisibility(8);
			this.arrow.clearAnimation();
			this.arrow.setImageResource(R.drawable.arrow_down);
			this.lvHeadTv.setText(PULL_DOWN_REFRESH);
			this.lvLastUpdateTv.setVisibility(0);
			break;
		}
	}

	/**
	 * Measures a detached view. With no layout params it assumes match-parent width and
	 * wrap-content height; a positive height is measured exactly, otherwise unbounded so the view
	 * reports its natural height.
	 */
	private void measureView(View headView) {
		ViewGroup.LayoutParams params = headView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(-1, -2);
		}

		// A parent spec of 0 is unspecified mode, so the width is not bounded by any parent size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);

		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0)
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		headView.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Registering a listener also enables pulling, until the next onScroll recomputes
	 * isRefreshAble.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		this.isRefreshAble = true;
	}
	
	public void setRefreshAble(boolean isRefreshAble) {
		this.isRefreshAble = isRefreshAble;
	}

	private void onLvRefresh() {
		this.refreshListener.onRefresh();
	}

	/**
	 * Must be called once the refresh work ends; until then the state stays REFRESHING and drag
	 * moves are ignored.
	 */
	public void onRefreshComplete() {
		this.state = DONE;
		changeHeadViewByState();
	}

	public static abstract interface OnRefreshListener {
		public abstract void onRefresh();
	}
}
