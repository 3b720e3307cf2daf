/*
 * Base activity that runs a fixed setup sequence on creation and ties resource controls to its
 * lifetime. onCreate sets the layout when getLayout is non-zero, then calls initView, initData and
 * initListener in that order, so data setup can rely on views already existing. Controls and
 * resource events collected through addResControl and addResource go to ResManager and are
 * released together in onDestroy.
 */
package com.selterel.base.androidcomponent.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selterel.base.androidcomponent.lifecycle.LifecycleActivity;
import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.base.tga.res.ResManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends LifecycleActivity implements ResControlOwner<Object> {

    public List<ResControl> resControls = new ArrayList<>();

    @Override
    public void addResControl(@NonNull ResControl resControl) {
        resControls.add(resControl);
    }

    @Override
    public void addResource(@NonNull Object oResEvent) {
        ResManager.instance().add(resControls, oResEvent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayout();
        // A zero layout skips setContentView, leaving the subclass to build its own content in
        // initView.
        if(layout != 0){
            setContentView(layout);
        }
        initView();
        initData(savedInstanceState);
        initListener();
    }

    /**
     * 返回布局Id
     * @return 布局Id
     */
    @LayoutRes
    public abstract int getLayout();

    public String[] requiredPermissions(){
        return null;
    }

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
    }

    @Override
    public void releaseResource() {
        ResManager.instance().release(resControls);
    }
}
