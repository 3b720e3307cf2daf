/*
 * Shows a short list of icon-and-text menu entries in a PopupWindow over a view, and closes it
 * after any entry or the window background is tapped. The constructors set the entry list and then
 * call init. init inflates the layout and hands that same list object to the adapter, so entries
 * added later with addMenuItem appear once notifyDataSetChanged runs. A menu built item by item
 * keeps its anchor and opens with showPopMenu; a menu given a ready list is opened with show and
 * an explicit view. Each row runs its entry's listener and then dismisses the whole menu.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

/**
 * 长按消息弹出菜单类
 */
public class LongClickPopUpMenu {

    private PopupWindow mPopupWindow;

    //菜单的显示数据
    private List<PopMenuItem> mList;

    private ListView mMenuListView;

    private LongClickMenuAdapter mMenuAdapter;

    private View mContentView;

    private Context mContext;

    // 弹出窗体图标的颜色
    private int[] mIconsColor = {R.color.snim_indicate_icon_azure_color,
            R.color.snim_indicate_icon_sky_blue_color, R.color.snim_indicate_icon_grass_green_color,
            R.color.snim_indicate_icon_red_color, R.color.snim_indicate_icon_yellow_orange_color,
            R.color.snim_indicate_icon_sky_blue_color, R.color.snim_indicate_icon_azure_color, R.color.snim_indicate_icon_grass_green_color};

    /***
     * 构造方法
     * @param context
     * @param list
     */
    public LongClickPopUpMenu(Context context, List<PopMenuItem> list) {
        mContext = context;
        mList = list;
        // init must run after mList is set, because the adapter takes this exact list reference;
        // setting the list later would leave the adapter without it.
        init();
    }

    /**
     * Where a menu built item by item (the older way) is opened from.
     */
    public enum Source {
        Contacts, SessionAdapter
    }

    /** The view the menu is opened over, when it is built item by item. */
    private View mAnchor;

    /**
     * A menu built item by item with addMenuItem and opened over the anchor with showPopMenu.
     */
    public LongClickPopUpMenu(Context context, View anchor) {
        // Starts from an empty mutable list so addMenuItem can append to it; the anchor is stored
        // after init, which does not need it.
        this(context, new java.util.ArrayList<PopMenuItem>());
        mAnchor = anchor;
    }

    public LongClickPopUpMenu(Context context, View anchor, Source source) {
        this(context, anchor);
    }

    /**
     * Appends one entry and refreshes the rows at once, returning this so calls can be chained, as
     * in addMenuItem(a).addMenuItem(b).showPopMenu().
     */
    public LongClickPopUpMenu addMenuItem(int iconId, int textId, View.OnClickListener listener) {
        mList.add(new PopMenuItem(iconId, textId, listener));
        notifyDataSetChanged();
        return this;
    }

    /** A message's menu entry: its icon, text and action. */
    public LongClickPopUpMenu addMenuItem(com.mivaro.snmessenger.widget.MenuFactory.ClickableMenuItem item) {
        // The item itself is passed as the click listener, so tapping its row calls the item's own
        // onClick before the menu closes.
        return addMenuItem(item.getIconId(), item.getTextId(), item);
    }

    /**
     * Uses the anchor from the constructor; a menu made from a list has no anchor, so here show
     * gets null and returns without showing anything.
     */
    public void showPopMenu() {
        show(mAnchor);
    }

    public void dismissMenu() {
        dismiss();
    }

    /**
     * 初始化
     */
    private void init() {

        // Inflated without a parent, so the root's layout params are not applied; the window's
        // size is set explicitly below instead.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.longclick_pop_menu, null);
        // A tap on the content that lands outside every row closes the menu.
        mContentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        mPopupWindow = new PopupWindow(mContext);

        mMenuListView = (ListView) mContentView.findViewById(R.id.menu_list_view);

        //初始化adapter
        mMenuAdapter = new LongClickMenuAdapter(mList);

        //设置adapter
        mMenuListView.setAdapter(mMenuAdapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mMenuListView.setLayoutParams(params);

        // 设置整个PopupWindow的宽和高
        mPopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.snim_longclick_view_popup_menu_width));
        // The width is fixed by a dimension resource, while the height grows with the number of
        // rows.
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // 设置touch事件,这里主要想达到点击空白处自动使Dialog消失的效果
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Focusable so the window receives key events such as back while it is open.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The menu has no text input, so it asks for no soft keyboard.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.update();
    }

    public void setOnDismissListener(android.widget.PopupWindow.OnDismissListener onDismissListener) {

        if (mPopupWindow == null) {
            return;
        }

        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    //消失Popup Window
    public void dismiss() {
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.dismiss();
    }

    //判断Popup Window是否正在显示
    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    //更新ListView
    public void notifyDataSetChanged() {
        // Works because the adapter holds the same list object as mList, so it sees entries added
        // to mList directly.
        mMenuAdapter.notifyDataSetChanged();
    }

    public void setBackground(int resID) {
        if (null != mContentView) {
            mContentView.setBackgroundResource(resID);
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        if (null != mContentView) {
            mContentView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * 显示Popup Window
     *
     * @param view
     * @param length 横向偏移值
     */
    public void show(View view, int length) {
        // Any null returns silently; this is the path showPopMenu takes when no anchor was given.
        if (view == null || mContentView == null || mPopupWindow == null) {
            return;
        }
        mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        // The view only supplies the window to attach to; Gravity.CENTER places the menu in the
        // middle of that window, shifted horizontally by length pixels.
        mPopupWindow.showAtLocation(view, Gravity.CENTER, length, 0);
    }

    public void show(View view) {
        show(view, 0);
    }

    /***
     * 定义长按消息菜单的适配器
     *
     */
    public class LongClickMenuAdapter extends BaseAdapter {

        //长按消息菜单数据集合
        private List<PopMenuItem> mList;

        /**
         * 构造
         *
         * @param list
         */
        public LongClickMenuAdapter(List<PopMenuItem> list) {
            // Keeps the caller's list by reference, so later changes to it show up after
            // notifyDataSetChanged.
            mList = list;
        }

        @Override
        public int getCount() {
            if (mList == null) {
                return 0;
            }
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            if (mList == null) {
                return null;
            }
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            if (mList == null) {
                return 0;
            }
            // The text resource id doubles as the row id, so two entries with the same text share
            // an id.
            return mList.get(i).getTextId();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final PopMenuItem menuItem = mList.get(i);
            ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder in the tag, so the child lookups run
            // once per inflated row.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                //加载view对象
                view = LayoutInflater.from(mContext).inflate(R.layout.longclick_pop_menu_item, viewGroup, false);
                viewHolder = new ViewHolder();

                //初始化view对象
                viewHolder.mLongClickIcon = (IconText) view.findViewById(R.id.long_click_icon);
                viewHolder.mLongClickMenu = (TextView) view.findViewById(R.id.long_click_menu);
                viewHolder.mCutLine = view.findViewById(R.id.cut_line);

                //设置tag
                view.setTag(viewHolder);
            }


            //设置图标icon
            if (menuItem.getIconId() != 0) {
                viewHolder.mLongClickIcon.setVisibility(View.VISIBLE);
                viewHolder.mLongClickIcon.setText(menuItem.getIconId());

                // An explicit icon color resource takes priority; otherwise the color is picked
                // from mIconsColor by row position.
                if (menuItem.getIconColor() > 0) {
                    viewHolder.mLongClickIcon.setTextColor(mContext.getResources().getColor(menuItem.getIconColor()));
                } else {
                    // The palette holds eight colors; for rows beyond it the index is position
                    // divided by eight, minus one, so rows 8 to 15 take the first color and rows
                    // 16 to 23 the second.
                    if (i >= mIconsColor.length) {
                        viewHolder.mLongClickIcon.setTextColor(mContext.getResources()
                                .getColor(mIconsColor[i / mIconsColor.length - 1]));
                    } else {
                        viewHolder.mLongClickIcon.setTextColor(mContext.getResources().getColor(mIconsColor[i]));
                    }
                }
            } else {
                // An icon id of 0 hides the icon entirely.
                viewHolder.mLongClickIcon.setVisibility(View.GONE);
            }

            //设置文本
            viewHolder.mLongClickMenu.setText(menuItem.getTextId());

            // 设置文本颜色
            if (menuItem.getTextColor() != 0) {
                // Text keeps the layout's color unless the entry supplies a color resource.
                viewHolder.mLongClickMenu.setTextColor(mContext.getResources().getColor(menuItem.getTextColor()));
            }

            //默认显示分隔线
            viewHolder.mCutLine.setVisibility(View.VISIBLE);

            //除去最后一个以外，其余均显示下划线
            if (i == mList.size() - 1) {
                // Only the last row hides its divider; the divider is reset to visible first
                // because a recycled view may previously have been the last row.
                viewHolder.mCutLine.setVisibility(View.GONE);
            }

            //定义每一项的点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With a null listener the tap still closes the menu, so an entry without an
                    // action only dismisses it.
                    if (menuItem.getListener() != null) {
                        menuItem.getListener().onClick(view);
                    }

                    //关闭菜单
                    dismiss();
                }
            });

            return view;
        }


        /**
         * 定义菜单项的view的结构的类
         */
        public class ViewHolder {
            // 图标
            private IconText mLongClickIcon;

            // 菜单
            private TextView mLongClickMenu;

            // 分隔线
            private View mCutLine;
        }
    }
}
