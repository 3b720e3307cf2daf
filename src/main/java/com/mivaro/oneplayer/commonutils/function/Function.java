package com.mivaro.oneplayer.commonutils.function;

/** Takes two values and returns nothing (a callback with two results). */
public interface Function<T, U> {
    void apply(T t, U u);
}
