package com.mivaro.live.pusher.server_api.repository.service;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the live API. Each call has variants for the test (Test), Pp and V2
 * servers; the repository picks one from PusherConstant.SERVER_TYPE.
 */
public interface SulspApiService {

    @POST("api/live/start")
    Observable<String> startLive(@Body RequestBody body);

    @POST("test/api/live/start")
    Observable<String> startLiveTest(@Body RequestBody body);

    @POST("pp/api/live/start")
    Observable<String> startLivePp(@Body RequestBody body);

    @POST("api/v2/live/start")
    Observable<String> startLiveV2(@Body RequestBody body);

    @POST("api/live/end")
    Observable<String> endLive(@Body RequestBody body);

    @POST("test/api/live/end")
    Observable<String> endLiveTest(@Body RequestBody body);

    @POST("pp/api/live/end")
    Observable<String> endLivePp(@Body RequestBody body);

    @POST("api/v2/live/end")
    Observable<String> endLiveV2(@Body RequestBody body);

    @POST("api/live/upstream")
    Observable<String> queryUpStream(@Body RequestBody body);

    @POST("test/api/live/upstream")
    Observable<String> queryUpStreamTest(@Body RequestBody body);

    @POST("pp/api/live/upstream")
    Observable<String> queryUpStreamPp(@Body RequestBody body);

    @GET("api/live/pullstream")
    Observable<String> queryPullStream(@Query("appId") String appId, @Query("roomId") String roomId, @Query("type") int type);

    @GET("test/api/live/pullstream")
    Observable<String> queryPullStreamTest(@Query("appId") String appId, @Query("roomId") String roomId, @Query("type") int type);

    @GET("pp/api/live/pullstream")
    Observable<String> queryPullStreamPp(@Query("appId") String appId, @Query("roomId") String roomId, @Query("type") int type);

    @GET("api/live/online")
    Observable<String> queryOnlineInfo(@Query("appId") String appId, @Query("roomId") String roomId);

    @GET("pp/api/live/online")
    Observable<String> queryOnlineInfoPp(@Query("appId") String appId, @Query("roomId") String roomId);

    @GET("api/live/status")
    Observable<String> queryLiveRoomStatus(@Query("appId") String appId, @Query("roomId") String roomId);

    @GET("pp/api/live/status")
    Observable<String> queryLiveRoomStatusPp(@Query("appId") String appId, @Query("roomId") String roomId);
}
