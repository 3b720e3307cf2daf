package com.mivaro.snmessenger.session.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header that a PullExtendLayout pulls down. The subclass makes its view in
 * createLoadingView and finds its parts in bindView; a change of state calls onReset or
 * onArrivedListHeight.
 */
public abstract class ExtendLayout extends FrameLayout implements IExtendLayout {

    private State mState = State.RESET;

    public ExtendLayout(Context context) {
        this(context, null);
    }

    public ExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = createLoadingView(context, attrs);
        if (view != null) {
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bindView(view);
    }

    public abstract void bindView(View view);

    public abstract View createLoadingView(Context context, AttributeSet attrs);

    /** The height of the list that the header shows when fully open. */
    public abstract int getListSize();

    public abstract void onArrivedListHeight();

    public abstract void onReset();

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (state == State.RESET) {
            onReset();
        } else if (state == State.ARRIVED_LIST_HEIGHT) {
            onArrivedListHeight();
        }
    }
}
