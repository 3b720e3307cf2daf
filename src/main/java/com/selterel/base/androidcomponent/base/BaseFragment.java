/*
 * Base fragment that inflates its view, runs setup once the host activity exists, and reports
 * visibility to subclasses. The view comes from getInflateView or, when that returns null, from
 * getLayout. onActivityCreated and setUserVisibleHint each call onUiVisible only when both the
 * view-created and user-visible flags are set, so whichever arrives second triggers it, and the
 * first such call passes true. Resources added through addResource are released with ResManager in
 * onDestroyView.
 */
package com.selterel.base.androidcomponent.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selterel.base.androidcomponent.lifecycle.LifecycleFragment;
import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.base.tga.res.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:基础Fragment
 */

public abstract class BaseFragment extends LifecycleFragment implements ResControlOwner {

    public boolean isViewCreated;
    public boolean isUserVisible;
    /**
     * Starts true and is cleared after the first onUiVisible call, so later calls pass false.
     */
    public boolean isFirstUiVisible = true;
    public String lrTag = null;

    public List<ResControl> resControls = new ArrayList<>();

    @Override
    public void addResControl(@NonNull ResControl resControl) {
        resControls.add(resControl);
    }

    @Override
    public void addResource(@NonNull Object oResEvent) {
        ResManager.instance().add(resControls, oResEvent);
    }

    /**
     * Computed lazily from the runtime class, so each subclass gets its own simple name rather
     * than BaseFragment's unless lrTag was assigned.
     */
    public String getLRTag() {
        if (lrTag == null) {
            lrTag = getClass().getSimpleName();
        }
        return lrTag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflateView = getInflateView();
        if (inflateView == null) {
            // Inflated with a null parent, so layout parameters on the layout's root element are
            // not resolved against a container.
            inflateView = View.inflate(getContext(), getLayout(), null);
        }
        initView(inflateView);
        return inflateView;
    }

    /**
     * 返回布局Id
     *
     * @return 布局Id
     */
    public abstract int getLayout();

    /**
     * 设置子View属性可以不实现此方法
     *
     * @param root root
     */
    public void initView(View root) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Once this is set, a later setUserVisibleHint(true) calls onUiVisible directly instead of
        // waiting for this method.
        isViewCreated = true;
        initData(savedInstanceState);
        loadData();
        if (isUserVisible) {
            onUiVisible(isFirstUiVisible);
            isFirstUiVisible = false;
        }
    }

    /**
     * 初始化数据可以不实现此方法
     *
     * @param savedInstanceState savedInstanceState
     */
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    public void loadData() {

    }

    public void onUiVisible(boolean isFirstUiVisible) {

    }

    public View getInflateView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResource();
    }

    @Override
    public void releaseResource() {
        ResManager.instance().release(resControls);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser && isViewCreated) {
            onUiVisible(isFirstUiVisible);
            isFirstUiVisible = false;
        }
    }

}
