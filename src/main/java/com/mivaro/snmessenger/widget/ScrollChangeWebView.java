/*
 * Passes each scroll change on to one optional listener after the base WebView has handled it. l
 * and t are the new horizontal and vertical scroll offsets, and oldl and oldt the previous ones.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滚动位置变化时回调监听的 WebView
 */

public class ScrollChangeWebView extends WebView {

    public ScrollChangeWebView(Context context) {
        super(context);
    }

    public ScrollChangeWebView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ScrollChangeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Only one listener is held: setting a new one replaces the old, and null stops the callbacks.
     */
    public OnScrollChangeListener mOnScrollChangeListener;
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null){
            mOnScrollChangeListener.onScrollChanged(l,t,oldl,oldt);
        }
    }
    
    public void setOnScrollChangeListener(OnScrollChangeListener listener){
        mOnScrollChangeListener = listener;
    }
    
    public interface OnScrollChangeListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
