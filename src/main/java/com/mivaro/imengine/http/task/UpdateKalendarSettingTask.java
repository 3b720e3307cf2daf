/*
 * Sends the four calendar display and sync switches from a KalendarSettingEntity as form
 * parameters and reports only whether the server accepted them. parse returns null for an empty or
 * non-JSON body. Otherwise the entity carries the status code, and any code other than 0 also goes
 * to onErrorResult with the raw body; a missing code counts here, because it reads as
 * Integer.MIN_VALUE.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.KalendarSettingEntity;
import com.mivaro.imengine.entity.http.UpdateKalendarSettingEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateKalendarSettingTask extends BaseHttpTask<UpdateKalendarSettingEntity> {

  public KalendarSettingEntity setting;

  public UpdateKalendarSettingTask(KalendarSettingEntity setting) {
    this.setting = setting;
  }

  @Override
  public Map<String, String> generateParameters() {
    Map<String, String> params = new HashMap<String, String>();
    // Each boolean is sent as "1" or "0", so showReject true gives showReject=1. setting must be
    // non-null by the time parameters are generated, or these calls throw.
    params.put("showReject", String.valueOf(setting.isShowReject() ? 1 : 0));
    params.put("rejectRemind", String.valueOf(setting.isRejectRemind() ? 1 : 0));
    params.put("syncMobileKalendar", String.valueOf(setting.isSyncMobileKalendar() ? 1 : 0));
    params.put("showCommission", String.valueOf(setting.isShowCommission() ? 1 : 0));
    return params;
  }

  @Override
  public String getServerUrl() {
    return HttpConstants.URL_UPDATE_KALENDAR_SETTING;
  }

  @Override
  public UpdateKalendarSettingEntity parse(HttpResponse response) {
    String result = getResponseString(response);
    if (TextUtils.isEmpty(result)) {
      return null;
    }
    JSONObject jsonObject = parseJsonObject(result);
    if (jsonObject == null) {
      return null;
    }

    UpdateKalendarSettingEntity entity = new UpdateKalendarSettingEntity();
    int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
    entity.setResultCode(resultCode);

    if (resultCode != 0) {
      onErrorResult(result);
    }
    return entity;
  }
}
