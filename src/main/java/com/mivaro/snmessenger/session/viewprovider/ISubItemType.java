package com.mivaro.snmessenger.session.viewprovider;

/**
 * for every type listview item, we should implement this interface. so one class just
 * fit one viewType and the class of interface
 */
public interface ISubItemType {
    /**
     * ComingSrvMsgProvider creates this class reflectively, so it needs a no-argument constructor
     * it can reach.
     */
    Class<? extends IServiceSubViewProvider> getSubProviderClass();
}
