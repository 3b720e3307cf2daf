/*
 * Builds a full-screen popup menu anchored at the bottom, whose rows are inflated one at a time
 * into a single LinearLayout. The constructor inflates that container and creates the PopupWindow.
 * Each addChild overload fills in defaults and passes control to the six-argument addChild, which
 * picks a row layout by ChildStyle, styles its TextView and hands the row to addView. Rows appear
 * in the order they are added, so add them all before calling show(). Tapping a clickable row, or
 * the empty area of the container, closes the popup.
 */
package com.mivaro.calendar.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.calendar.library.R;

/**
 * 底部弹出菜单
 */
public final class CalendarMenu {
    /**
     * Sentinel meaning "keep the text size from the row layout". Any other value is read as a
     * dimension resource id, not as a pixel size.
     */
    public static final int DEF_TEXT_SIZE = -1;
    /**
     * Sentinel meaning "keep the row layout's text color". Because -1 is the int 0xFFFFFFFF,
     * passing opaque white is treated as this sentinel.
     */
    public static final int DEF_COLOR = -1;
    private final Context mContext;
    private LinearLayout mContentView;
    /**
     * Created once in initPopMenu and reused for every show and dismiss.
     */
    private PopupWindow mPopupWindow;

    public CalendarMenu(Context context) {
        mContext = context;
        initPopMenu();
        // Clears any children the inflated popup layout brings with it, so the menu holds only the
        // rows added through addChild.
        mContentView.removeAllViews();
    }

    /**
     * text is a string resource id; color and size keep the layout defaults, and the row is
     * clickable.
     */
    public View addChild(ChildStyle style, int text, OnClickListener clickListener) {
        return addChild(style, DEF_COLOR, DEF_TEXT_SIZE, mContext.getString(text), clickListener, true);
    }

    /**
     * 关闭弹出
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 显示弹出菜单
     */
    public void show() {
        if (mContentView != null) {
            // showAtLocation only needs a view to take a window token from. An Activity's decor
            // view supplies one; otherwise the menu's own content view is used.
            View anchor = mContext instanceof Activity
                    ? ((Activity) mContext).getWindow().getDecorView() : mContentView;
            // The window is MATCH_PARENT in both directions, so it covers the whole screen and the
            // container layout decides where the rows sit.
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public View addChild(ChildStyle style, int color, int textResId, OnClickListener clickListener) {
        return addChild(style, color, DEF_TEXT_SIZE, mContext.getString(textResId), clickListener, true);
    }

    /**
     * 增加菜单,不带点击监听器
     *
     * @param style    选项样式
     * @param textResId 选项文本
     * @return 部件 View
     */
    public View addChild(ChildStyle style, int textColor, int textSize, int textResId, boolean canClick) {
        // No listener is passed. If canClick is true, a tap still closes the menu; if false, the
        // row swallows touches.
        return addChild(style, textColor, textSize, mContext.getString(textResId), null, canClick);
    }

    /**
     * 显示弹出菜单
     *
     * @param parent 父布局
     */
    public void show(View parent) {
        // Unlike show(), the caller chooses the view that provides the window token.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public View addChild(ChildStyle style, int textColor, int textSize, String text, OnClickListener clickListener) {
        return addChild(style, textColor, textSize, text, clickListener, true);
    }

    public View addChild(ChildStyle style, int color, String text, OnClickListener clickListener) {
        return addChild(style, color, DEF_TEXT_SIZE, text, clickListener, true);
    }

    /**
     * 增加菜单
     *
     * @param style   选项样式
     * @param color   文本颜色
     * @param text    菜单文本内容
     * @param canClick 是否可以点击
     */
    public View addChild(ChildStyle style, int color, String text, OnClickListener clickListener, boolean canClick) {
        return addChild(style, color, DEF_TEXT_SIZE, text, clickListener, canClick);
    }


    @SuppressLint("InflateParams")
    private void initPopMenu() {
        // The parent is null because the layout becomes the PopupWindow's content, not a child of
        // an existing view.
        mContentView = (LinearLayout) View.inflate(mContext, R.layout.calendar_bottom_popup_window, null);
        // The content view fills the screen, so taps that land outside any row reach this listener
        // and close the menu.
        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarMenu.this.dismiss();
            }
        });
        mContentView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.calendar_fade_in));
        // 创建PopupWindow对象，指定宽度和高度
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            // A non-null background lets PopupWindow handle outside touches and the back key for
            // dismissal.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.setContentView(mContentView);
        // Applies the settings above to the window if it is already showing.
        mPopupWindow.update();
    }


    public View addChild(ChildStyle style, int color, int textSize, String text, OnClickListener clickListener, boolean canClick) {
        LinearLayout linearLayout;
        int id = 0;
        // Each style maps to its own row layout, chosen by the caller from the row's position: UP
        // for the first row, MID in between, DOWN for the last, ALONE for a single-row menu.
        switch (style) {
            case UP:
                id = R.layout.calendar_bottom_menu_child_style_up;
                break;
            case MID:
                id = R.layout.calendar_bottom_menu_child_style_mid;
                break;
            case DOWN:
                id = R.layout.calendar_bottom_menu_child_style_down;
                break;
            case ALONE:
                id = R.layout.calendar_bottom_menu_child_style_alone;
                break;
            default:
                break;
        }
        // id stays 0 only when the style matches none of the four cases. Then nothing is inflated
        // or added, and null is returned.
        if (id == 0) {
            return null;
        }

        linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(id, null);

        // Every row layout is expected to contain a TextView with the id textView.
        TextView textView = (TextView) linearLayout.findViewById(R.id.textView);
        if (color != DEF_COLOR) {
            textView.setTextColor(color);
        }
        if (textSize != DEF_TEXT_SIZE) {
            // Example: a dimension resource of 14dp on a density-2.0 screen resolves to 28 px. It
            // is set with COMPLEX_UNIT_PX so it is not scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(textSize));
        }
        textView.setText(text);
        addView(linearLayout, clickListener, canClick);
        return linearLayout;
    }

    /**
     * 添加部件到布局中
     *
     * @param view            子布件 View
     * @param clickListener   点击事件监听器
     * @param isClickListener 是否需要添加点击事件
     */
    private void addView(View view, final OnClickListener clickListener, boolean isClickListener) {
        // Each row is appended after the existing ones, so call order sets on-screen order.
        mContentView.addView(view);
        if (isClickListener) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before dismiss, so it still sees the menu open. A null
                    // listener just closes the menu.
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                    dismiss();

                }
            });
        } else {
            // Returning true consumes every touch, so the row neither reacts nor lets the tap
            // reach the container's dismiss listener.
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

    }

    public enum ChildStyle {
        /**
         * 第一个子项
         */
        UP,
        /**
         * 中间子项
         */
        MID,
        /**
         * 最后子项
         */
        DOWN,
        /**
         * 只有一个子项
         */
        ALONE
    }

}
