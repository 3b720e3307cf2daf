/*
 * Pulls friend groups and roster groups from the server incrementally and writes them to local
 * contact storage. Each sync reads a stored version under its own key and sends it with the
 * request. Only after the returned groups are stored does it save and flush the entity's version,
 * so the next call asks only for later changes. Both methods do nothing while the application is
 * not logged in.
 */
package com.mivaro.snmessenger.sync;

import android.content.SharedPreferences;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetFriendListEntity;
import com.mivaro.imengine.entity.http.GetRosterEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * ContactSynchronization for app data sync
 *
 */
public class ContactSynchronization {

    private static final String TAG = "ContactSynchronization";

    /**
     * sync friend groups
     * @return GetFriendListEntity
     */
    public static GetFriendListEntity syncFriendGroups() {
        // Returns null before any request when not logged in; callers also get null whenever the
        // request yields no entity.
        if (!(SnApp.getApplication()).isLoginOK()) {
            return null;
        }
        VersionProvider versionProvider = VersionProvider.getInstance();
        long version = versionProvider.getVersion("version_provider_friend_list");
        GetFriendListEntity entity = HttpExecutorManager.getFriendList(version);
        // The version is advanced only when the entity carries a group list. An entity with null
        // groups is still returned but leaves the stored version unchanged, so the next call
        // repeats the same request.
        if(entity != null) {
            ArrayList<FriendGroupBx> friendGroupBx = entity.getFriendGroupBxs();
            if(friendGroupBx != null) {
                ContactStorage.addAllFriendGroups(friendGroupBx);
                long lastVersion = entity.getVersion();
                versionProvider.setVersion("version_provider_friend_list", lastVersion);
                versionProvider.flush("version_provider_friend_list");
            }
        }
        return entity;
    }

    public static void syncRosterGroups() {
        if (!(SnApp.getApplication()).isLoginOK()) {
            return;
        }
        VersionProvider versionProvider = VersionProvider.getInstance();
        long version = versionProvider.getVersion("version_provider_roster");
        GetRosterEntity entity = HttpExecutorManager.getRoster(version);
        if(entity == null) {
            return;
        }
        ArrayList<RosterGroupBx> rosterGroupBx = entity.getRosterGroups();
        if(rosterGroupBx != null) {
            ContactStorage.addAllContactGroups(rosterGroupBx);
            long lastVersion = entity.getVersion();
            // After the roster is stored, the logged-in user's own cached entry takes its group id
            // from the account preference, which is null if that key was never written, and is
            // then saved again.
            SharedPreferences preferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
            String rosterDefaultId = preferences.getString("roster_default_group_id", null);
            SmallStaffBean localBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
            if(localBean != null) {
                localBean.setGroupId(rosterDefaultId);
                ContactStorage.addOrUpdateContact(localBean);
            }
            // Saved last, so if any step above throws, the old version stays and the next sync
            // fetches again from it.
            versionProvider.setVersion("version_provider_roster", lastVersion);
            versionProvider.flush("version_provider_roster");
        }
    }
}
