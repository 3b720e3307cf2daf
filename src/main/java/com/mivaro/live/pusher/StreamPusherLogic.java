/*
 * An application-level startup hook. After base setup it registers SulspApiRepositoryImpl under
 * the SulspApiRepository interface in RepositoryMgr. It then gives the stream factory to
 * LzStreamInit.
 */
package com.mivaro.live.pusher;

import com.selterel.streamproxy.IStreamFactory;
import com.selterel.streamproxy.LzStreamInit;
import com.mivaro.live.base.tga.core.BaseApplicationLogic;
import com.mivaro.live.base.tga.net.RepositoryMgr;
import com.mivaro.live.pusher.server_api.repository.SulspApiRepository;
import com.mivaro.live.pusher.server_api.repository.impl.SulspApiRepositoryImpl;

public class StreamPusherLogic extends BaseApplicationLogic {
    public IStreamFactory streamerFactory = new LzStreamerFactory();

    public final void registerRepositories() {
        RepositoryMgr.instance().addRepository(SulspApiRepository.class, new SulspApiRepositoryImpl());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerRepositories();

        // The factory field is public and non-final. If it is set to null before onCreate, the
        // stream proxy never receives a factory.
        if (streamerFactory != null) {
            LzStreamInit.getInstance().initIStreamFactory(streamerFactory);
        }
    }

}
