/*
 * Syncs the user's own emoji packets with the server by a stored version number and sends no
 * message to any Handler.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetEmojiPacketListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetMyEmojiPacketListRunnable extends BusinessRunnable {

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        // The version last saved under "version_provider_my_emoji_packets" goes with the request.
        // On code 0 the returned packets replace the stored set, and the returned version is then
        // saved and flushed under the same key, so the version advances only after the packets are
        // written.
        GetEmojiPacketListEntity entity = HttpExecutorManager.getEmojiPacketList(VersionProvider.getInstance()
                .getVersion("version_provider_my_emoji_packets"));
        if (entity == null) {
            return;
        }
        if (entity.getCode() == 0) {
            EmojiPacketStorage.updateAllEmojiPackets(entity.getEmojiPackets());
            VersionProvider.getInstance().setVersion("version_provider_my_emoji_packets",
                    entity.getVersion());
            VersionProvider.getInstance().flush("version_provider_my_emoji_packets");
        }
    }
}
