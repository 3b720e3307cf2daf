/*
 * Base fragment that fixes how subclasses build their screen. onCreateView inflates getLayoutId()
 * without a parent and hands root-view touches to handleTouchEvent. It then calls initView,
 * initListener and initData in that order and returns the root.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void handleTouchEvent(MotionEvent event);

    public abstract void initView(View rootView);

    public abstract void initListener();

    public abstract void initData();

    public final View inflateLayout(LayoutInflater inflater, int resId) {
        return inflater.inflate(resId, null, true);
    }

    public final void interceptViewClickListener(View rootView) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // consume every touch on the root view
                handleTouchEvent(event);
                // Child views get touches first, so only touches they leave unhandled reach this
                // listener. Returning true stops those from falling through to views behind this
                // fragment.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = this.getLayoutId();
        View rootView = inflateLayout(inflater, layoutId);
        interceptViewClickListener(rootView);
        initView(rootView);
        initListener();
        initData();
        return rootView;
    }

}
