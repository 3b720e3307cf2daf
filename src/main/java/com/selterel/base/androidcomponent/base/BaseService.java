/*
 * Service base class that collects resource controls and events through addResControl and
 * addResource, hands them to ResManager, and releases them together when the service is destroyed.
 */
package com.selterel.base.androidcomponent.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleService;

import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResControlOwner;
import com.mivaro.live.base.tga.res.ResManager;

import java.util.ArrayList;
import java.util.List;

public class BaseService extends LifecycleService implements ResControlOwner<Object>{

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
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release runs after the superclass teardown, so controls stay registered until the
        // lifecycle has reported destruction.
        releaseResource();
    }

    @Override
    public void releaseResource() {
        ResManager.instance().release(resControls);
    }
}
