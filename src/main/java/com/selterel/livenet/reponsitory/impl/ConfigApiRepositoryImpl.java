/*
 * Builds the ConfigApiPluService through the inherited createApi and forwards zip download
 * requests to it. baseUrl returns a fixed host address string.
 */
package com.selterel.livenet.reponsitory.impl;

import com.selterel.livenet.base.DataRepositoryImpl;
import com.selterel.livenet.reponsitory.ConfigApiRepository;
import com.selterel.livenet.service.ConfigApiPluService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ConfigApiRepositoryImpl extends DataRepositoryImpl implements ConfigApiRepository {
    @Override
    public Call<ResponseBody> downloadZip(String url) {
        // Returns the call without running it, so the caller decides whether to execute it
        // synchronously or enqueue it.
        return createApi(ConfigApiPluService.class).downloadZip(url);
    }

    @Override
    public String baseUrl() {
        return "http://configapi.host.example/";
    }
}
