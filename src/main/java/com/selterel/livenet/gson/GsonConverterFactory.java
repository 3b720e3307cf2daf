package com.selterel.livenet.gson;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The live SDK's JSON converter for Retrofit: plain String answers and bodies pass through as
 * text, everything else is read and written with Gson (the served converter-gson).
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final retrofit2.converter.gson.GsonConverterFactory gsonFactory;

    private GsonConverterFactory(Gson gson) {
        this.gsonFactory = retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }

    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws java.io.IOException {
                    try {
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
        if (type == ResponseBody.class) {
            return null;
        }
        return gsonFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == RequestBody.class) {
            return null;
        }
        return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
