/*
 * Routes each live-stream server call to one of several parallel SulspApiService methods, chosen
 * at call time by the static PusherConstant.SERVER_TYPE. Every method gets its service from the
 * inherited createApi and returns that method's Observable of raw response text without
 * subscribing to it. Parsing, threading and error handling are left to callers such as the stream
 * use cases.
 */
package com.mivaro.live.pusher.server_api.repository.impl;

import com.selterel.livenet.base.DataRepositoryImpl;
import com.mivaro.live.pusher.constant.PusherConstant;
import com.mivaro.live.pusher.server_api.repository.SulspApiRepository;
import com.mivaro.live.pusher.server_api.repository.service.SulspApiService;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class SulspApiRepositoryImpl extends DataRepositoryImpl implements SulspApiRepository {

    @Override
    public String baseUrl() {
        // The returned address is constant and does not depend on SERVER_TYPE. The per-type choice
        // is made in the methods below by calling a different service method.
        return "https://live-api.example/";
    }

    @Override
    public Observable<String> startLive(RequestBody requestData) {
        SulspApiService sulspApiService = createApi(SulspApiService.class);
        // A value of 1 picks the Test method, 2 the Pp method and 3 the V2 method. Any other
        // value, including 0, falls out of the switch to the plain startLive.
        switch (PusherConstant.SERVER_TYPE) {
            case 1:
                return sulspApiService.startLiveTest(requestData);
            case 2:
                return sulspApiService.startLivePp(requestData);
            case 3:
                return sulspApiService.startLiveV2(requestData);
        }
        return sulspApiService.startLive(requestData);
    }

    @Override
    public Observable<String> endLive(RequestBody requestData) {
        SulspApiService sulspApiService = createApi(SulspApiService.class);
        // This uses the same three-way choice as startLive, so the start and end calls for one
        // SERVER_TYPE go to matching method families.
        switch (PusherConstant.SERVER_TYPE) {
            case 1:
                return sulspApiService.endLiveTest(requestData);
            case 2:
                return sulspApiService.endLivePp(requestData);
            case 3:
                return sulspApiService.endLiveV2(requestData);
        }
        return sulspApiService.endLive(requestData);
    }

    @Override
    public Observable<String> queryPullStream(String roomId, String userId, int type) {
        SulspApiService sulspApiService = createApi(SulspApiService.class);
        // Only values 1 and 2 have their own pull-stream methods. A value of 3, like any other
        // value, uses the plain queryPullStream.
        switch (PusherConstant.SERVER_TYPE) {
            case 1:
                return sulspApiService.queryPullStreamTest(roomId, userId, type);
            case 2:
                return sulspApiService.queryPullStreamPp(roomId, userId, type);
        }
        return sulspApiService.queryPullStream(roomId, userId, type);
    }

    @Override
    public Observable<String> queryUpStream(RequestBody requestData) {
        SulspApiService sulspApiService = createApi(SulspApiService.class);
        // Only types 1 and 2 are split out here as well. GetStreamUrlUseCase relies on type 2
        // reaching queryUpStreamPp when it adds account fields to the body.
        switch (PusherConstant.SERVER_TYPE) {
            case 1:
                return sulspApiService.queryUpStreamTest(requestData);
            case 2:
                return sulspApiService.queryUpStreamPp(requestData);
        }
        return sulspApiService.queryUpStream(requestData);
    }

    @Override
    public Observable<String> queryOnlineInfo(String roomId, String userId) {
        SulspApiService sulspApiService = createApi(SulspApiService.class);
        // Only value 2 has its own online-info method. Types 1 and 3 share the plain one.
        if (PusherConstant.SERVER_TYPE == 2) {
            return sulspApiService.queryOnlineInfoPp(roomId, userId);
        } else {
            return sulspApiService.queryOnlineInfo(roomId, userId);
        }
    }

    @Override
    public Observable<String> queryLiveRoomStatus(String roomId, String userId) {
        SulspApiService api = createApi(SulspApiService.class);
        // Same split as queryOnlineInfo: type 2 goes to the Pp method and every other value goes
        // to the plain one.
        if (PusherConstant.SERVER_TYPE == 2) {
            return api.queryLiveRoomStatusPp(roomId, userId);
        } else {
            return api.queryLiveRoomStatus(roomId, userId);
        }
    }
}
