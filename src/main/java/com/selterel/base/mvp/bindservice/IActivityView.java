package com.selterel.base.mvp.bindservice;

/**
 * What a bound service may call back on the activity bound to it.
 */
public interface IActivityView {
}
