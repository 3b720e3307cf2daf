package com.mivaro.mobile.mp.snmodule.user.callback;

import android.os.Bundle;

/**
 * Receives the logged-in user's details (userId, userName, headImageUrl), keyed by the id field's
 * name.
 */
public interface GetUserInfoCallback {
    void onQuerySuccess(String idKey, Bundle userInfo);
}
