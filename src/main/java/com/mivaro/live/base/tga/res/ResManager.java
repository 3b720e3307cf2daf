package com.mivaro.live.base.tga.res;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Hands resources (disposables, use cases...) to the controls that can deal with them, and
 * releases them all at once when their owner goes. Every owner's list starts with the controls
 * of the common factory.
 */
public class ResManager {

    public interface ResFactory {
        @NonNull
        List<ResControl> createResControl();
    }

    public static ResManager instance;
    public ResFactory commonResFactory;

    public static ResManager instance() {
        if (instance == null) {
            synchronized (ResManager.class) {
                if (instance == null) {
                    instance = new ResManager();
                }
            }
        }
        return instance;
    }

    public void setCommonResFactory(ResFactory factory) {
        this.commonResFactory = factory;
    }

    /**
     * Adds the common controls to an owner's list.
     */
    public void registerTo(List<ResControl> controls) {
        if (controls != null && commonResFactory != null) {
            controls.addAll(commonResFactory.createResControl());
        }
    }

    private static ResObject wrap(Object resource) {
        if (resource instanceof ResObject) {
            return (ResObject) resource;
        }
        ResObject resObject = new ResObject();
        resObject.setResource(resource);
        return resObject;
    }

    public void add(List<ResControl> controls, Object resource) {
        if (controls == null || resource == null) {
            return;
        }
        ResObject resObject = wrap(resource);
        for (ResControl control : controls) {
            if (control.canDeal(resObject)) {
                control.addResource(resObject);
            }
        }
    }

    public void release(List<ResControl> controls) {
        if (controls == null) {
            return;
        }
        for (ResControl control : controls) {
            control.releaseResource();
        }
    }

    public void release(List<ResControl> controls, Object resource) {
        if (controls == null || resource == null) {
            return;
        }
        ResObject resObject = wrap(resource);
        for (ResControl control : controls) {
            if (control.canDeal(resObject)) {
                control.releaseResource(resObject);
            }
        }
    }
}
