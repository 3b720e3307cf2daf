/*
 * Shows a popup panel holding a grid of icon-and-title actions, built once in the constructor.
 * addData registers each entry with the OperatePadGridView and wraps the caller's listener so the
 * popup closes before the caller's action runs. showAtLocation refreshes the grid's data and then
 * shows the window.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivaro.snmessenger.R;

public class OperatePad {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private OperatePadGridView mPadGridView;

    public OperatePad(Context context) {
        this.mContext = context;
        initPopUpWindow();
    }

    private void initPopUpWindow() {
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.video_conference_tab_pop_window, null);
        mPadGridView = popupLayout.findViewById(R.id.gridView);
        popupLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        mPopupWindow = new PopupWindow(popupLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable, so a touch
        // outside or the back key dismisses the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    public void addData(int drawableId, int titleId, final View.OnClickListener listener) {
        mPadGridView.addData(drawableId, titleId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the popup first, so the caller's action runs after the panel is gone.
                mPopupWindow.dismiss();
                listener.onClick(view);
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Refreshes the grid so entries added since the last show appear.
        mPadGridView.notifyDataSetChange();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }
}
