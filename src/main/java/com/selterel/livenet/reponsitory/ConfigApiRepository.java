package com.selterel.livenet.reponsitory;

import com.mivaro.live.base.tga.net.DataRepository;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Downloads of the live SDK's resource packages.
 */
public interface ConfigApiRepository extends DataRepository {
    Call<ResponseBody> downloadZip(String url);
}
