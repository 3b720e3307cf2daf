/*
 * Abstract FrameLayout base for a stream view. Every constructor chains to the three-argument one,
 * which inflates the layout that getLayout names and mounts it into this view. Subclasses supply
 * that layout, and getSurfaceView exposes the view that renders the stream.
 */
package com.selterel.streamproxy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class LzStreamView<S extends View> extends FrameLayout implements Serializable {
    public LzStreamView(@NonNull Context context) {
        this(context, null);
    }

    public LzStreamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LzStreamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public View rootView;

    /**
     * If the inflated root is exactly a FrameLayout, not a subclass, its children are moved into
     * this view, which removes a redundant nesting level. Any other root is added whole. The
     * children are copied to a list and removed from the root first, because addView rejects a
     * view that still has a parent. rootView then keeps the empty, detached FrameLayout.
     */
    public void initView() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        // getLayout is called from the base constructor, before subclass fields are initialised,
        // so it must not depend on them.
        rootView = inflate.inflate(getLayout(), this, false);
        //如果是framework布局，直接加载
        if (rootView == null) {
            return;
        }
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

    public abstract S getSurfaceView();

    public abstract
    @LayoutRes
    int getLayout();

}
