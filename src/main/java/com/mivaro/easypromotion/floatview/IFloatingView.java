/*
 * Operations a floating view exposes: show, hide, its view, layout params and a click listener.
 */
package com.mivaro.easypromotion.floatview;

import android.view.View;
import android.view.ViewGroup;

public interface IFloatingView {
    void show();
    void hide();
    View getView();

    void setLayoutParam(ViewGroup.LayoutParams layoutParam);
    void setOnClickListener(DkFloatingView.ViewClickListener clickListener);
}
