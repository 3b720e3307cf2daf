package com.selterel.livenet.service;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit endpoint that fetches a resource package from a full url.
 */
public interface ConfigApiPluService {
    @Streaming
    @GET
    Call<ResponseBody> downloadZip(@Url String url);
}
