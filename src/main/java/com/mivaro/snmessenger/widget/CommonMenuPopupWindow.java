/*
 * Dropdown menu that lists PopMenuItem rows inside a PopupWindow. The adapter draws each row with
 * an optional image or icon-font glyph, its text, a divider above every row but the first, and a
 * badge count. A row tap calls the menu-wide listener, then the item's own listener, then closes
 * the menu. The two show methods differ only in the offsets they pass to showAsDropDown.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

public final class CommonMenuPopupWindow {
	/**
	 * Passed to the list as its width value.
	 */
	private static final int POP_WINDOW_MIN_WIDTH = 350;
	/**
	 * Pixel offsets used by show: the x offset only for Location.RIGHT, the y offset for every
	 * show call.
	 */
	private static final int POP_WINDOW_OFF_X = -250;
	
	private static final int POP_WINDOW_OFF_Y = -20;
	private View mContentView = null;
	private WrapListView mMenuListView;
	private List<PopMenuItem> mList;
	private PopupWindow mPopupWindow;
	private Context mContext;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private CommonMenuPopupWindowAdapter mAdapter;
	
	/**菜单相对锚点View的显示位置*/
	public enum Location {
		/**向右移动*/
		RIGHT,		
		/**向左移动*/
		LEFT,		
	};

	public class CommonMenuPopupWindowAdapter extends BaseAdapter {

		private List<PopMenuItem> mList;
		public CommonMenuPopupWindowAdapter(List<PopMenuItem> list) {
			mList = list;
		}
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}
		@Override
		public long getItemId(int id) {
			// Ids are the items' text resource ids rather than positions, so the id passed to
			// click listeners identifies the entry by its label.
			return mList.get(id).getTextId();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PopMenuItem item = mList.get(position);
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so the child lookups
			// happen only once per inflated row.
			if (convertView != null) {
				holder = (com.mivaro.snmessenger.widget.CommonMenuPopupWindow.CommonMenuPopupWindowAdapter.ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.common_menu_popup_window_item, null);
				holder = new ViewHolder();
				holder.menuImage = (ImageView) convertView.findViewById(R.id.menu_image);
				holder.menuIcon = (IconText) convertView.findViewById(R.id.menu_icon);
				holder.menuText = (TextView) convertView.findViewById(R.id.menu_text);
				holder.menuLine = convertView.findViewById(R.id.menu_line);
				holder.countView = (TextView) convertView.findViewById(R.id.txt_count);
				convertView.setTag(holder);
			}
			//当前position不是第一个项的时候，显示该项的分隔线
			if (position<=0) {
				holder.menuLine.setVisibility(View.GONE);
			} else {
				holder.menuLine.setVisibility(View.VISIBLE);
			}
			//当图标不存在的时候，都不显示
			if (item.getIconId() != 0) {
				if (item.isImage()) {
					holder.menuImage.setVisibility(View.VISIBLE);
					holder.menuIcon.setVisibility(View.GONE);
					holder.menuImage.setImageResource(item.getIconId());
				} else {
					holder.menuImage.setVisibility(View.GONE);
					holder.menuIcon.setVisibility(View.VISIBLE);
					holder.menuIcon.setText(item.getIconId());
					// Colors are resource ids used only when positive; otherwise the color is left
					// unchanged, including any color already set on a recycled row.
					if (item.getIconColor() > 0) {
						holder.menuIcon.setTextColor(mContext.getResources().getColor(item.getIconColor()));
					}
				}
			} else {
				holder.menuIcon.setVisibility(View.GONE);
				holder.menuImage.setVisibility(View.GONE);
			}
			holder.menuText.setText(item.getTextId());
			if (item.getTextColor() > 0) {
				holder.menuText.setTextColor(mContext.getResources().getColor(item.getTextColor()));
			}
			setBadgeCount(holder.countView, item.getBadgeCount());
			return convertView;
		}
		public class ViewHolder {
			public ImageView menuImage;
			public IconText menuIcon;
			public TextView menuText;
			public View menuLine;
			public TextView countView;
		}
		
		public void setBadgeCount(TextView tv, int count) {
			// Examples: 0 or less hides the badge, 5 shows "5", and 100 or more shows "99+".
			if (count <= 0) {
				tv.setVisibility(View.GONE);
			}else {
				tv.setVisibility(View.VISIBLE);
				String countStr = String.valueOf(count);
				if (count>=100) {
					countStr = new String("99+");
				}
				tv.setText(countStr);
			}
		}
		@Override
		public PopMenuItem getItem(int position) {
			return mList.get(position);
		}
	}
	
	public CommonMenuPopupWindow(Context context, List<PopMenuItem> list) {
		mContext = context;
		mList = list;
		init();//初始化
	}

	private void init() {
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_menu_popup_window, null);
		mPopupWindow = new PopupWindow(mContext);
		mMenuListView = (WrapListView) mContentView.findViewById(R.id.switch_list_view);
		mMenuListView.setListWidth(POP_WINDOW_MIN_WIDTH);
		mAdapter = new CommonMenuPopupWindowAdapter(mList);
		mMenuListView.setAdapter(mAdapter);
		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The menu-wide listener runs before the item's own listener, and the menu closes
				// after both.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(parent, view, position, id);
				}
				if (mList.get(position).getListener() != null) {
					mList.get(position).getListener().onClick(view);
				}
				dismiss();
			}
			
		});
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable, touchable outside and given a background, so the menu closes on outside
		// touches and on the back key.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(mContentView);
		mPopupWindow.update();
	}

	/**
	 * 设置PopupWindow的背景
	 * 
	 * @param resId
	 *            资源ID
	 * */
	public void setBackground(int resId) {
		// Applies to the inflated content view, not to the PopupWindow's own background drawable.
		if (mContentView != null) {
			mContentView.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置PopupWindow的背景颜色
	 * 
	 * @param color
	 *            颜色值
	 * */
	public void setBackgroundColor(int color) {
		if (mContentView != null) {
			mContentView.setBackgroundColor(color);
		}
	}

	/**
	 * 关闭菜单
	 * **/
	public void dismiss() {
		if(mPopupWindow !=null){
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 得到菜单状态
	 * 
	 * @return true 开启，false 关闭菜单
	 * */
	public boolean isShowing() {
		// Reports false when no window exists.
		if(mPopupWindow !=null){
			return mPopupWindow.isShowing();
		}
		return false;
	}

	/**
	 * 注册菜单条目绑定事件监听器
	 * **/
	public void setOnItemClickListener(AdapterView.OnItemClickListener pOnItemClickListener) {
		mOnItemClickListener = pOnItemClickListener;
	}

	/**显示下拉风格的菜单
	 * @param parent 菜单锚定的View
	 * */
	public void show(View parent){
		if (parent != null) {
			//parent.getLeft()+parent.getWidth()/2是菜单要出现的准确位置，其他修正
			mPopupWindow.showAsDropDown(parent, -parent.getWidth()/2, POP_WINDOW_OFF_Y);
		}
	}
	/**
	 * 根据放的位置,计算出相应的菜单区域,并显示.
	 * */
	public void show(View parent, Location location) {
		if (parent != null) {
			// RIGHT uses the fixed -250 x offset; LEFT and null both take the other branch.
			if (location == Location.RIGHT) {
				int[] menuLoc = new int[2];
				parent.getLocationOnScreen(menuLoc);
				mPopupWindow.showAsDropDown(parent, POP_WINDOW_OFF_X, POP_WINDOW_OFF_Y);
			} else {
				// Example: an anchor 300 wide shifts the menu 100 pixels right of the anchor's
				// left edge.
				mPopupWindow.showAsDropDown(parent, parent.getWidth()/3, POP_WINDOW_OFF_Y);
			}
			
		}
	}
}
