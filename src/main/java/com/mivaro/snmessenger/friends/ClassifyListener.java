/*
 * Toggles a popup with three filters anchored to the clicked view and reports the choice as 0
 * (all), 1 (female) or 2 (male) to a ClassifySelectInterFace. The target is held weakly, so this
 * listener does not keep it alive; once it is gone, a click builds nothing. A click while the
 * popup is showing closes it. Each menu choice also closes it and clears mPopupWindow, so the next
 * click builds a fresh popup.
 */
package com.mivaro.snmessenger.friends;

import android.view.View;
import android.widget.PopupWindow;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.VerticalPopupWindowBuilder;

import java.lang.ref.WeakReference;

public final class ClassifyListener implements View.OnClickListener{

    /**
     * Holds the popup built by the last click; it is cleared to null whenever this listener
     * dismisses the popup.
     */
    private PopupWindow mPopupWindow;
    private final WeakReference<ClassifySelectInterFace> mActivity;

    ClassifyListener(ClassifySelectInterFace activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        VerticalPopupWindowBuilder builder = null;
        // A popup that was closed without going through this listener is no longer showing, so a
        // new one is built here.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            builder = new VerticalPopupWindowBuilder(v.getContext());
            // Checked before any menu item is added, so no popup is built for a released target.
            final ClassifySelectInterFace activity = mActivity.get();
            if (activity == null) {
                return;
            }
            builder.addMenu(R.string.ttf_contacts, R.string.filterall, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectClassify(0);
                    mPopupWindow.dismiss();
                    mPopupWindow=null;
                }
            })
                    .addMenu(R.string.ttf_sex_female, R.string.filtergirl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.selectClassify(1);
                            mPopupWindow.dismiss();
                            mPopupWindow=null;
                        }
                    })
                    .addMenu(R.string.ttf_sex_male, R.string.filterboy, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.selectClassify(2);
                            mPopupWindow.dismiss();
                            mPopupWindow=null;
                        }
                    });
            mPopupWindow = builder.create();
            // The x offset moves the popup left by a fifth of the anchor's width; for a view 200
            // px wide that is 40 px.
            builder.show(v,- v.getWidth()/5, 0);
        } else if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            if (builder != null) {
                builder.show(v,- v.getWidth()/5, 0);
            }
        }
    }
}
