package com.selterel.base.mvp.bindservice;

/**
 * The binder a bound service hands to its activity: the activity registers itself as the view
 * with initIAView, and may ask the service to stop itself.
 */
public interface IServiceView<IAV extends IActivityView> {
    void initIAView(IAV iActView);

    void destroySelf();
}
