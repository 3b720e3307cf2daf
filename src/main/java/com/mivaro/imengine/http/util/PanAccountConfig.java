/*
 * Keeps the pan account token, root id, IM folder id and user id in static fields backed by the
 * signed-in account's preferences, each stored encoded with BasicSecurity.stringEncodeV1. Getters
 * load and decode a value on its first read and keep it until clear(). Setters ignore empty or
 * non-positive input; otherwise they update the field and the stored copy together. updatePanUser
 * applies a successful GetPanUserEntity through those setters.
 */
package com.mivaro.imengine.http.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.GetPanUserEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.BasicSecurity;

public class PanAccountConfig {

  public static String token;
  public static String rootId;
  public static String imFolderId;
  public static String userId;

  /** Lets go of the cached values; the next reads take the signed-in account's from its preferences. */
  public static void clear() {
    token = null;
    rootId = null;
    imFolderId = null;
    userId = null;
  }

  public static String getImFolderId() {
    // null means the value has not been loaded. A missing key is decoded from the empty default,
    // and any non-null result is kept, so preferences are not read again until clear().
    if (imFolderId == null) {
      imFolderId = BasicSecurity.stringDecodeV1(getSharedP().getString("pan_account_im_folder_id", ""));
    }
    return imFolderId;
  }

  public static String getRootId() {
    if (rootId == null) {
      rootId = BasicSecurity.stringDecodeV1(getSharedP().getString("pan_account_root_id", ""));
    }
    return rootId;
  }

  private static SharedPreferences getSharedP() {
    return SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
  }

  public static String getToken() {
    if (token == null) {
      token = BasicSecurity.stringDecodeV1(getSharedP().getString("pan_account_token", ""));
    }
    return token;
  }

  public static String getUserId() {
    if (userId == null) {
      userId = BasicSecurity.stringDecodeV1(getSharedP().getString("pan_account_user_id", ""));
    }
    return userId;
  }

  public static void setImFolderId(long imFolderId) {
    if (imFolderId <= 0) {
      return;
    }
    // The cache is updated before the write, and apply() stores asynchronously, so reads in this
    // process see the new value at once.
    PanAccountConfig.imFolderId = String.valueOf(imFolderId);
    SharedPreferences.Editor editor = getSharedP().edit();
    editor.putString("pan_account_im_folder_id", BasicSecurity.stringEncodeV1(PanAccountConfig.imFolderId));
    editor.apply();
  }

  public static void setRootId(long rootId) {
    if (rootId <= 0) {
      return;
    }
    PanAccountConfig.rootId = String.valueOf(rootId);
    SharedPreferences.Editor editor = getSharedP().edit();
    editor.putString("pan_account_root_id", BasicSecurity.stringEncodeV1(PanAccountConfig.rootId));
    editor.apply();
  }

  public static void setToken(String token) {
    // An empty token is ignored, so this method can replace a stored token but never erase it.
    if (TextUtils.isEmpty(token)) {
      return;
    }
    PanAccountConfig.token = token;
    SharedPreferences.Editor editor = getSharedP().edit();
    editor.putString("pan_account_token", BasicSecurity.stringEncodeV1(PanAccountConfig.token));
    editor.apply();
  }

  public static void setUserId(long userId) {
    if (userId <= 0) {
      return;
    }
    PanAccountConfig.userId = String.valueOf(userId);
    SharedPreferences.Editor editor = getSharedP().edit();
    editor.putString("pan_account_user_id", BasicSecurity.stringEncodeV1(PanAccountConfig.userId));
    editor.apply();
  }

  public static void updatePanUser(GetPanUserEntity entity) {
    if (entity == null) {
      return;
    }
    // Only code 0 is applied, and each id is written only when positive. The token is left as it
    // is.
    if (entity.getCode() != 0) {
      return;
    }
    long imFolderId = entity.getImFolderId();
    if (imFolderId > 0) {
      setImFolderId(imFolderId);
    }
    long rootId = entity.getRootId();
    if (rootId > 0) {
      setRootId(rootId);
    }
    long userId = entity.getUserId();
    if (userId > 0) {
      setUserId(userId);
    }
  }
}
