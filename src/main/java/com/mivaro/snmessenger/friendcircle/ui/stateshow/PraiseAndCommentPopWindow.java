/*
 * Shows a small popup with praise and comment rows for one dynamic-state item. The constructor
 * inflates the layout and finds the two clickable rows and the praise label, so setOnClickListener
 * and showPop can be called right after construction. One listener serves both rows, so the caller
 * tells them apart by the clicked view's id. showPop closes an already open popup, then shows it
 * next to the anchor and labels the praise row by whether the item is already praised.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DensityUtils;

public class PraiseAndCommentPopWindow {

    private PopupWindow mPopUPWindow;
    private Context mContext;
    private View mPopView;
    private LinearLayout mPraiseLayout;
    private TextView mPraiseText;
    private LinearLayout mCommentLayout;
    /**
     * Item whose praise flag picks the label; when it is null, showPop only closes the popup and
     * shows nothing.
     */
    private DynamicStateBx mDynamicStateItem;

    public PraiseAndCommentPopWindow(Context context, DynamicStateBx item) {
        this.mContext = context;
        this.mDynamicStateItem = item;
        initPopWindow();
    }

    /**
     * 初始化
     */
    private void initPopWindow() {
        // Inflated with a null parent, so the window size comes from the WRAP_CONTENT values
        // passed below.
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_pop,
                null);
        // 创建一个PopuWidow对象
        mPopUPWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景, 不设置无法通过back键关闭
        mPopUPWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopUPWindow.setAnimationStyle(R.style.PopMenuAnimationStyle);
        // Focusable and outside-touchable, together with the background above, so the back key and
        // taps outside can close the popup.
        mPopUPWindow.setFocusable(true);
        mPopUPWindow.setOutsideTouchable(true);
        mPopUPWindow.update();
        mPraiseLayout = (LinearLayout) mPopView.findViewById(R.id.dynamic_pop_praise);
        mPraiseText = (TextView) mPopView.findViewById(R.id.praise_item);
        mCommentLayout = (LinearLayout) mPopView.findViewById(R.id.dynamic_pop_comment);
    }

    public void dismiss() {
        if (mPopUPWindow != null) {
            mPopUPWindow.dismiss();
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mCommentLayout.setOnClickListener(listener);
        mPraiseLayout.setOnClickListener(listener);
    }

    public void showPop(View anchor) {
        if (mPopUPWindow.isShowing()) {
            mPopUPWindow.dismiss();
        }
        if (mDynamicStateItem == null) {
            return;
        }
        // Moves the popup left by twice 91dp and up by the anchor's measured height, so its top
        // lines up with the anchor's top instead of its bottom.
        mPopUPWindow.showAsDropDown(anchor, -DensityUtils.dip2px(91.0F) * 2,
                -anchor.getMeasuredHeight());
        // Already praised shows the cancel string, otherwise the praise string, so the same row
        // toggles the praise.
        if (mDynamicStateItem.getDynamicStateBean().isHasPraised()) {
            mPraiseText.setText(R.string.cancel);
        } else {
            mPraiseText.setText(R.string.praise_format);
        }
    }
}
