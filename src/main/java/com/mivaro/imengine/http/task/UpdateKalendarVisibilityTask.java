/*
 * Sets whether one calendar is shown, sending its id and the flag as form parameters. parse
 * returns null for an empty or non-JSON body and passes the raw body to onErrorResult for any
 * status other than 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateKalendarVisibilityEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateKalendarVisibilityTask extends BaseHttpTask<UpdateKalendarVisibilityEntity> {

  public int kalendarId;
  public boolean showView;

  public UpdateKalendarVisibilityTask(int kalendarId, boolean showView) {
    this.kalendarId = kalendarId;
    this.showView = showView;
  }

  @Override
  public Map<String, String> generateParameters() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("kalendarId", String.valueOf(kalendarId));
    // The flag goes out as "1" or "0", so kalendarId 7 hidden gives kalendarId=7 and showView=0.
    params.put("showView", String.valueOf(showView ? 1 : 0));
    return params;
  }

  @Override
  public String getServerUrl() {
    return HttpConstants.URL_UPDATE_KALENDAR_VISIBILITY;
  }

  @Override
  public UpdateKalendarVisibilityEntity parse(HttpResponse response) {
    String result = getResponseString(response);
    if (TextUtils.isEmpty(result)) {
      return null;
    }
    JSONObject jsonObject = parseJsonObject(result);
    if (jsonObject == null) {
      return null;
    }

    UpdateKalendarVisibilityEntity entity = new UpdateKalendarVisibilityEntity();
    // A missing statusCode becomes Integer.MIN_VALUE and is handled as a failure.
    int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
    entity.setResultCode(resultCode);

    if (resultCode != 0) {
      onErrorResult(result);
    }
    return entity;
  }
}
