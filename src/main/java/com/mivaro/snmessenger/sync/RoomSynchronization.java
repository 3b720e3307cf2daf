/*
 * Pulls the user's favourite rooms over the protocol connection using a stored version and saves
 * them to room storage. It then records the returned version so later calls fetch only newer
 * changes.
 */
package com.mivaro.snmessenger.sync;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetMyFavRoomsEntity;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * RoomSynchronization
 */

public class RoomSynchronization {

    private static final String TAG = "RoomSynchronization";

    /**
     * sync my fav rooms
     */
    public static void syncMyFavRooms() {
        LogX.d(TAG, "syncRooms---[ begin ]");
        // The connection is taken before the login check; every early return below skips the end
        // log.
        ConnectionWrapper connection = ProtocolEngine.getInstance()
                .getConnection();
        if ((SnApp.getApplication()).isLoginOK()) {
            VersionProvider versionProvider = VersionProvider.getInstance();
            long version = versionProvider.getVersion("version_provider_my_fav_rooms");
            GetMyFavRoomsEntity entity = connection.getMyFavRoomsWithVer(version);
            if(entity == null) {
                return;
            }

            long lastVersion = entity.getVersion();
            // A returned version not above the stored one, e.g. stored 5 and returned 5, means
            // nothing changed, so nothing is written.
            if(lastVersion <= version) {
                return;
            }

            List myFavRoomJid = entity.getRooms();
            if(myFavRoomJid != null && !myFavRoomJid.isEmpty()) {
                RoomStorage.addOrUpdateRooms(myFavRoomJid);
            }

            // Advanced even when the room list is null or empty, e.g. returned 7 with no rooms
            // still stores 7.
            versionProvider.setVersion("version_provider_my_fav_rooms", lastVersion);
            versionProvider.flush("version_provider_my_fav_rooms");
        }

        LogX.d(TAG, "syncRooms---[ end ]");
    }
}
