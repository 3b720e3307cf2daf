/*
 * Turns a stream of JSON strings into objects of the given Type by mapping each emission through
 * Gson.
 */
package com.selterel.base.clean.rx;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

public class GsonMapTrans<T> implements  ObservableTransformer<String,T> {

    public Type type;

    public Gson gson = new Gson();

    public GsonMapTrans(Type type) {
        this.type = type;
    }
    @Override
    public ObservableSource<T> apply(Observable<String> upstream) {
        return upstream.map(new Function<String, T>() {
            @Override
            public T apply(String s) throws Exception {
                // The cast is unchecked, so a Type that does not match T surfaces only where the
                // value is used as T. A parse exception thrown here reaches subscribers as
                // onError.
                return (T) gson.fromJson(s, type);
            }
        });
    }
}
