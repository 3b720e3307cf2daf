/*
 * Asks the server which of the given users are busy between two instants and turns the reply into
 * a ShowInviteeBusyViewEntity. The base task takes the request body from generateJsonParameters
 * and the endpoint from getServerUrl, then hands the response to parse. parse returns null when
 * the body is empty or not a JSON object. Otherwise it returns an entity whose result code is
 * always set, and the per-user list is filled only on status 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ShowInviteeBusyViewEntity;
import com.mivaro.imengine.entity.http.ShowInviteeBusyViewSubEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInviteeBusyViewTask extends BaseHttpTask<ShowInviteeBusyViewEntity> {

  /**
   * Range bounds, sent to the server as decimal strings rather than JSON numbers.
   */
  public long actualDateLeft;
  public long actualDateRight;
  public ArrayList<String> uids;

  public ShowInviteeBusyViewTask(long actualDateLeft, long actualDateRight, ArrayList<String> uids) {
    this.actualDateLeft = actualDateLeft;
    this.actualDateRight = actualDateRight;
    this.uids = uids;
  }

  @Override
  public JSONObject generateJsonParameters() {
    JSONObject object = new JSONObject();
    try {
      object.put("actualDateLeft", String.valueOf(actualDateLeft));
      object.put("actualDateRight", String.valueOf(actualDateRight));
      // The uids go through CommonUtils.getNoRepeatListString, so the server receives one string
      // and not a JSON array. A JSONException is only printed, so a partly filled object can still
      // be returned.
      object.put("uids", CommonUtils.getNoRepeatListString(uids));
      object.put("timeZone", CommonUtils.getTimeZone());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }

  @Override
  public String getServerUrl() {
    return HttpConstants.URL_SHOW_INVITEE_BUSY_VIEW;
  }

  @Override
  public ShowInviteeBusyViewEntity parse(HttpResponse response) {
    String result = getResponseString(response);
    if (TextUtils.isEmpty(result)) {
      return null;
    }
    JSONObject jsonObject = parseJsonObject(result);
    if (jsonObject == null) {
      return null;
    }

    ShowInviteeBusyViewEntity entity = new ShowInviteeBusyViewEntity();
    // A reply without statusCode reads as Integer.MIN_VALUE, which is not 0 and so goes down the
    // error path with the raw body.
    int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
    entity.setResultCode(resultCode);

    if (resultCode == 0) {
      JSONObject dataObject = jsonObject.optJSONObject("data");
      // Status 0 with no data object still counts as success, and the entity comes back with its
      // code but no result list.
      if (dataObject == null) {
        return entity;
      }
      JSONArray dataArray = dataObject.optJSONArray("resultList");
      if (dataArray != null) {
        ArrayList<ShowInviteeBusyViewSubEntity> busyViewArray =
            new ArrayList<ShowInviteeBusyViewSubEntity>();
        for (int i = 0; i < dataArray.length(); i++) {
          // empId and empName fall back to empty strings when absent. When timeTableList is
          // missing, optJSONArray gives null, which is passed as it is to
          // HttpEntityResolver.parseScheduleBeans.
          JSONObject object = (JSONObject) dataArray.opt(i);
          ShowInviteeBusyViewSubEntity busySubEntity = new ShowInviteeBusyViewSubEntity();
          busySubEntity.setEmpId(object.optString("empId"));
          busySubEntity.setEmpName(object.optString("empName"));
          busySubEntity
              .setScheduleBeans(HttpEntityResolver.parseScheduleBeans(object.optJSONArray("timeTableList")));
          busyViewArray.add(busySubEntity);
        }
        entity.setResultList(busyViewArray);
      }
    } else {
      onErrorResult(result);
    }
    return entity;
  }
}
