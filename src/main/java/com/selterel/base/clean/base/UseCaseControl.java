package com.selterel.base.clean.base;

import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the BaseUseCases an owner made and stops them when the owner releases its resources.
 */
public class UseCaseControl implements ResControl {

    public final List<BaseUseCase> items = new ArrayList<>();

    @Override
    public boolean canDeal(ResObject resource) {
        return resource != null && resource.getResource() instanceof BaseUseCase;
    }

    @Override
    public synchronized void addResource(ResObject resource) {
        BaseUseCase item = (BaseUseCase) resource.getResource();
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    @Override
    public synchronized void releaseResource() {
        for (BaseUseCase item : items) {
            stop(item);
        }
        items.clear();
    }

    @Override
    public synchronized void releaseResource(ResObject resource) {
        if (canDeal(resource)) {
            BaseUseCase item = (BaseUseCase) resource.getResource();
            stop(item);
            items.remove(item);
        }
    }

    private static void stop(BaseUseCase item) {
        item.cancel();
    }
}
