/*
 * FrameLayout container that asks the factory held by the LzStreamInit singleton for a stream view
 * and mounts it during construction. The created view is cached in streamView, so later
 * getLzStreamView calls return the same instance. The factory must therefore be registered before
 * this layout is constructed or inflated.
 */
package com.selterel.streamproxy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selterel.streamproxy.LzStreamInit;

import java.util.ArrayList;

public class LzStreamerLayout<T extends LzStreamView> extends FrameLayout{
    public LzStreamerLayout(@NonNull Context context) {
        this(context, null);
    }

    public LzStreamerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LzStreamerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public View rootView;

    /**
     * Mirrors LzStreamView.initView. A plain FrameLayout has its children moved into this layout.
     * Any other view is added directly, including an LzStreamView subclass, whose class is not
     * exactly FrameLayout.
     */
    private void initView() {
        rootView = getLzStreamView();
        if (rootView == null) {
            return;
        }
        //如果是framework布局，直接加载
        if (rootView.getClass() == FrameLayout.class) {
            FrameLayout viewGroup = ((FrameLayout) rootView);
            ArrayList<View> objects = new ArrayList<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                objects.add(viewGroup.getChildAt(i));
            }
            ((FrameLayout) rootView).removeAllViews();
            for (int j = 0; j < objects.size(); j++) {
                addView(objects.get(j));
            }
        } else {
            addView(rootView);
        }
    }

    private T streamView;

    public T getLzStreamView() {
        if(streamView==null)
            streamView = (T) LzStreamInit.getInstance().getIStreamFactory().createStreamerView(getContext());
        return streamView;

    }
}
