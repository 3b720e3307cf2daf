package com.selterel.base.clean.base;

import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the BaseUseCaseGroups an owner made and stops them when the owner releases its resources.
 */
public class UseCaseGroupControl implements ResControl {

    public final List<BaseUseCaseGroup> items = new ArrayList<>();

    @Override
    public boolean canDeal(ResObject resource) {
        return resource != null && resource.getResource() instanceof BaseUseCaseGroup;
    }

    @Override
    public synchronized void addResource(ResObject resource) {
        BaseUseCaseGroup item = (BaseUseCaseGroup) resource.getResource();
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    @Override
    public synchronized void releaseResource() {
        for (BaseUseCaseGroup item : items) {
            stop(item);
        }
        items.clear();
    }

    @Override
    public synchronized void releaseResource(ResObject resource) {
        if (canDeal(resource)) {
            BaseUseCaseGroup item = (BaseUseCaseGroup) resource.getResource();
            stop(item);
            items.remove(item);
        }
    }

    private static void stop(BaseUseCaseGroup item) {
        item.release();
    }
}
