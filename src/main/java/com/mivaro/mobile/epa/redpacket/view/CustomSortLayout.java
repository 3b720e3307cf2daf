/*
 * A row of sort tabs, each with a title and an arrow, built by setSortListener from a
 * CustomSortListener. sortStates, keyed by tab position as a string, holds true for descending; it
 * is the caller's map and is updated in place. Clicking another tab selects it with its stored
 * direction, and clicking the selected tab flips its direction. Either way OnSortClick receives
 * the position and direction.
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

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.view.viewpagerindicator.CustomSortListener;

import java.util.HashMap;

/**
 * 自定义排序布局,支持向上,向下排序
 */
public class CustomSortLayout extends LinearLayout {

	public int selectedIndex;
	public CustomSortListener sortListener;
	public HashMap<String, Boolean> sortStates;

	public CustomSortLayout(Context context) {
		super(context);
	}

	public CustomSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSortLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The arrow is visible only where needSort() is true; sortStates needs an entry for each
	 * position, since unboxing a missing value throws NullPointerException.
	 */
	public void initSelect() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			ImageView img = (ImageView) view.findViewById(R.id.imgArrow);
			if (sortListener.needSort()[i]) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}
			boolean selected = i == selectedIndex;
			boolean sort = sortStates.get("" + i);
			if (sort) {
				img.setBackgroundResource(R.drawable.redpackets_tab_arrow_desc);
			} else {
				img.setBackgroundResource(R.drawable.redpackets_tab_arrow_asc);
			}
			view.setSelected(selected);
		}
	}

	/**
	 * Only the selected tab's arrow is redrawn, true giving the descending icon; other tabs keep
	 * whatever icon they had.
	 */
	public void setCurrentItem(int item, boolean sort) {
		int tabCount = getChildCount();
		this.selectedIndex = item;
		for (int i = 0; i < tabCount; i++) {
			View child = getChildAt(i);
			ImageView img = (ImageView) child.findViewById(R.id.imgArrow);
			boolean isSelected = i == item;
			if (isSelected) {
				if (sort) {
					img.setBackgroundResource(R.drawable.redpackets_tab_arrow_desc);
				} else {
					img.setBackgroundResource(R.drawable.redpackets_tab_arrow_asc);
				}
			}
			child.setSelected(isSelected);
		}
	}

	/**
	 * Tabs are appended to existing children, not replacing them, and positions 0..getCount()-1
	 * become the tag keys.
	 */
	public void setSortListener(CustomSortListener listener, int index,
			HashMap<String, Boolean> sorts) {
		this.sortListener = listener;
		this.sortStates = sorts;
		this.selectedIndex = index;
		int count = listener.getCount();
		for (int i = 0; i < count; i++) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(
					R.layout.redpackets_fragment_redpackets_custom_sort_tab,
					null);

			view.setTag("" + i);
			view.setOnClickListener(this.tabClickListener);
			TextView textView = (TextView) view.findViewById(R.id.sort_content);
			textView.setText(listener.getTabTitleResId(i));

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each tab is 35 dp tall; weight 1 shares leftover width equally.
			p.height = FunctionUtil.dip2px(getContext(), 35.0f);
			p.weight = 1.0f;
			addView(view, p);
		}
		initSelect();
	}

	/**
	 * E.g. tab 1 selected and stored true: clicking it stores false and shows ascending; clicking
	 * tab 2 stored false selects it ascending, leaving tab 1's entry false.
	 */
	public final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int pos = Integer.parseInt((String) view.getTag());
			boolean descSort = sortStates.get("" + pos);
			if (pos != selectedIndex) {
				setCurrentItem(pos, descSort);
				sortStates.put("" + pos, descSort);
				sortListener.OnSortClick(pos, descSort);
			} else {
				setCurrentItem(pos, !descSort);
				sortStates.put("" + pos, !descSort);
				sortListener.OnSortClick(pos, !descSort);
			}
		}
	};
}
