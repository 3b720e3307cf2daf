package com.mivaro.live.pusher.server_api.repository;

import com.mivaro.live.base.tga.net.DataRepository;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * The live API: start and end a live, get the push and pull urls, online count and room status.
 * Every answer is the raw JSON text.
 */
public interface SulspApiRepository extends DataRepository {
    Observable<String> startLive(RequestBody requestData);

    Observable<String> endLive(RequestBody requestData);

    Observable<String> queryPullStream(String roomId, String userId, int type);

    Observable<String> queryUpStream(RequestBody requestData);

    Observable<String> queryOnlineInfo(String roomId, String userId);

    Observable<String> queryLiveRoomStatus(String roomId, String userId);
}
