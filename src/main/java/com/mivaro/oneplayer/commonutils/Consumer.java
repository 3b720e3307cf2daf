package com.mivaro.oneplayer.commonutils;

/** Takes one value (Java 8's Consumer for older Android levels). */
public interface Consumer<T> {
    void accept(T t);
}
