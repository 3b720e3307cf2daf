package com.mivaro.oneplayer.control.control.own.utils;

/** Called when an {@link OvertimeTask} runs out. */
public interface ITimeTaskCallBack {
    void callBack();
}
