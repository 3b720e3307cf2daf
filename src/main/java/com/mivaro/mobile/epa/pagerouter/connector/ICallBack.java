package com.mivaro.mobile.epa.pagerouter.connector;

/**
 * Handed to a page route's result listener: the opened page reports back through it.
 */
public interface ICallBack {
    void callBack(String result);
}
