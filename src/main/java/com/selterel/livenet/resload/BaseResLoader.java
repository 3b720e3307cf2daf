/*
 * Resource owner that keeps its own list of ResControl entries and passes that list to the
 * ResManager singleton on every add and release. The resources tracked for this loader are
 * therefore grouped under this one list. The constructor registers the list with ResManager before
 * any resource can be added, and subclasses inherit this lifecycle.
 */
package com.selterel.livenet.resload;

import androidx.annotation.NonNull;

import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResManager;
import com.mivaro.live.base.tga.res.ResObject;
import com.mivaro.live.base.tga.res.SuperResControOwner;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseResLoader implements SuperResControOwner<Object> {

    /**
     * The same list object is handed to ResManager in every call, so replacing it after
     * construction would detach it from the registered one.
     */
    public List<ResControl> resControls = new LinkedList<>();

    public BaseResLoader() {
        ResManager.instance().registerTo(resControls);
    }

    @Override
    public void addResControl(@NonNull ResControl resControl) {
        resControls.add(resControl);
    }

    @Override
    public void addResource(@NonNull Object resource) {
        ResManager.instance().add(resControls, resource);
    }

    @Override
    public void releaseResource() {
        ResManager.instance().release(resControls);
    }

    @Override
    public void addResource(ResObject resource) {
        ResManager.instance().add(resControls, resource);
    }

    @Override
    public void releaseResource(ResObject resource) {
        ResManager.instance().release(resControls, resource);
    }
}
