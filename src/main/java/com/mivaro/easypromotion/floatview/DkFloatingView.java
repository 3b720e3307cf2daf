/*
 * Floating view built from a layout resource: the constructor inflates the layout into this
 * draggable container and applies either the given layout params or a default bottom-start
 * placement. A ViewClickListener passed to setOnClickListener receives clicks from the container
 * and every view inside it. This starts only once the attachment step, posted to the UI thread,
 * has run.
 */
package com.mivaro.easypromotion.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * 替换对应的layoutId
 */
@SuppressLint("ViewConstructor")
public class DkFloatingView extends FloatingMagnetView implements View.OnClickListener {
    public final View view;
    public ViewClickListener clickListener;

    public DkFloatingView(@NonNull Context context, @LayoutRes int layoutId, ViewGroup.LayoutParams params) {
        super(context, null);
        // Inflating with this as parent attaches the layout and returns the parent, so view refers
        // to this container itself.
        view = inflate(context, layoutId, this);
        if (params == null) {
            params = getParams();
        }
        setLayoutParams(params);
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.START | Gravity.BOTTOM;
        // Keeps the existing top and right margins and sets 100 px start and bottom margins.
        layoutParams1.setMargins(100, layoutParams1.topMargin, layoutParams1.rightMargin, 100);
        return layoutParams1;
    }

    private void attachListeners() {
        attachListenerRecursively(view);
    }

    public View getView() {
        return view;
    }

    /**
     * 遍历View，按需挂上OnClickListener
     */
    public final void attachListenerRecursively(View view) {
        if (view == null) {
            return;
        }

        // This is View's own setOnClickListener; the overload below takes a ViewClickListener, so
        // this call does not recurse into it.
        view.setOnClickListener(this);

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0, size = vg.getChildCount(); i < size; i++) {
                attachListenerRecursively(vg.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked child itself is passed on, so the listener can tell which part was tapped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public interface ViewClickListener {
        void onClick(View view);
    }

    public void setOnClickListener(ViewClickListener listener) {
        //如果是DkFloatingView的onClick事件，必须在FloatView初始mView的时候setOnclickListener事件
        // 所以这里显式初始化Listener
        //并且需要在DkFloatingView真正被初始化的时候setOnClickListener,所以这里Post到UI线程下一帧执行
        this.clickListener = listener;
        view.post(this::attachListeners);
    }


}
