/*
 * A tab strip bound to a ViewPager whose adapter must be a CustomPagerAdapter. setViewPager
 * registers the strip as the pager's page change listener and builds one tab per page, taking
 * background, title and number badge from the adapter. Selection flows both ways: a tab click
 * moves the pager without animation, and onPageSelected marks the matching tab before forwarding
 * to an optional outer listener. Each tab is tagged with its position as a string, which click
 * handling and updateNumberView use to find it.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.view.viewpagerindicator.CustomPagerAdapter;
import com.mivaro.mobile.epa.redpacket.view.viewpagerindicator.PageIndicator;

/**
 * 带数量提示的页签指示器
 *
 */
public class CustomPageIndicator extends LinearLayout implements PageIndicator {
	public interface CustomPagerTabListener {

		void onCurrentTabClick(int position);
	}

	public ViewPager viewPager;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public CustomPagerTabListener tabListener;
	public int currentItem;
	public long lastTabClickTime;

	public CustomPageIndicator(Context context) {
		super(context);
	}

	public CustomPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPageIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clicking the tab that is already current notifies tabListener at most once per 3 seconds;
	 * lastTabClickTime is also reset by setViewPager, so such a click within 3 s of binding is
	 * ignored.
	 */
	public final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int pos = Integer.parseInt((String) view.getTag());
			if ((tabListener != null) && (currentItem == pos)) {
				long c = System.currentTimeMillis();
				if (c - lastTabClickTime > 3 * 1000) {
					lastTabClickTime = c;
					tabListener.onCurrentTabClick(pos);
				}
			}
			// The pager is switched on every click, even the current tab, with smooth scrolling
			// off.
			viewPager.setCurrentItem(pos, false);
		}
	};

	@Override
	public void notifyDataSetChanged() {
		// Tabs rebuilt here start unselected; the selected state comes from setCurrentItem.
		removeAllViews();
		// The cast requires the pager's adapter to be a CustomPagerAdapter.
		CustomPagerAdapter adapter = (CustomPagerAdapter) viewPager
				.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(
					R.layout.redpackets_fragment_redpackets_custom_tab, null);
			ImageView imgView = (ImageView) view.findViewById(R.id.imgTab);

			view.setTag("" + i);
			imgView.setBackgroundResource(adapter.getTabBgResId(i));
			view.setOnClickListener(this.tabClickListener);
			TextView textView = (TextView) view.findViewById(R.id.content);
			textView.setText(adapter.getPageTitle(i));

			TextView numberView = (TextView) view.findViewById(R.id.number);
			if (adapter.needShowNumber(i)) {
				numberView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the badge's space so tab layout does not shift
				// when a count appears.
				numberView.setVisibility(View.INVISIBLE);
			}

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Weight 1 shares leftover width equally among tabs; gravity 16 is
			// Gravity.CENTER_VERTICAL.
			p.weight = 1.0F;
			p.gravity = 16;
			addView(view, p);
		}
		// Clamps the remembered position when pages shrink, e.g. 5 to 3 pages turns 4 into 2; with
		// no pages it becomes -1.
		if (this.currentItem >= count) {
			this.currentItem = (count - 1);
		}
		requestLayout();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (this.pageChangeListener != null) {
			this.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (this.pageChangeListener != null) {
			this.pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tab highlight is updated before the outer listener hears of the new page.
		setCurrentItem(position);
		if (this.pageChangeListener != null) {
			this.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must run first; tabs are matched to child index, so item outside
		// 0..childCount-1 leaves every tab unselected.
		if (this.viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		this.currentItem = item;
		this.viewPager.setCurrentItem(item);
		int tabCount = getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = getChildAt(i);
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
		}
	}

	@Override
	public void setOnPageChangeListener(
			ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setTabListener(CustomPageIndicator.CustomPagerTabListener listener) {
		this.tabListener = listener;
	}

	@Override
	public void setViewPager(ViewPager view) {
		this.lastTabClickTime = System.currentTimeMillis();
		// Rebinding the same pager keeps existing tabs but still resets the click timestamp.
		if (this.viewPager == view) {
			return;
		}

		if (this.viewPager != null) {
			// Detaches from the previous pager so it stops driving this strip.
			this.viewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		this.viewPager = view;
		this.viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/**
	 * Finds the tab by its position tag; 0 hides the badge, any other number is shown as text.
	 */
	public void updateNumberView(int position, int number) {
		View child = findViewWithTag("" + position);

		TextView numberView = (TextView) child.findViewById(R.id.number);
		if (number == 0) {
			numberView.setVisibility(View.INVISIBLE);
		} else {
			numberView.setVisibility(View.VISIBLE);
			numberView.setText("" + number);
		}
	}
}
