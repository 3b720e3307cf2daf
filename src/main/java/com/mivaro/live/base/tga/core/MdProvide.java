/*
 * Maps action names to IAction handlers, filled by the subclass during construction.
 */
package com.mivaro.live.base.tga.core;

import com.mivaro.live.base.tga.core.action.IAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求分发者
 */
public abstract class MdProvide {

    public Map<String, IAction> actions;

    public MdProvide() {
        actions = new HashMap<>();
        // Runs inside the superclass constructor, before subclass field initializers, so
        // registerActions must not rely on subclass fields.
        registerActions();
    }

    public abstract void registerActions();

    public void addAction(String actionName, IAction action) {
        actions.put(actionName, action);
    }

    public IAction findAction(String actionName) {
        return actions.get(actionName);
    }

    public Map<String, IAction> getActions() {
        return actions;
    }
}
