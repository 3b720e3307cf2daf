/*
 * Uploads one local file as a multipart attachment and returns the attachment id the server
 * assigns. The constructor rejects bad paths at once. generateBody builds the multipart body at
 * send time and forwards its byte progress to the optional UploadCallBack, and parse reads the id
 * from the reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.http.MultipartFormBody;
import com.mivaro.imengine.entity.http.UploadCalendarAttachmentEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.io.File;

import org.json.JSONObject;

public class UploadCalendarAttachmentTask extends BaseHttpTask<UploadCalendarAttachmentEntity> {

  public String filePath;
  public UploadCallBack callBack;

  /**
   * Throws IllegalArgumentException for an empty path, a path that does not exist, or one that is
   * not a regular file. A task that gets constructed therefore started from an existing file, and
   * callBack may be null.
   */
  public UploadCalendarAttachmentTask(String filePath, UploadCallBack callBack) {
    this.filePath = filePath;
    if (TextUtils.isEmpty(filePath)) {
      throw new IllegalArgumentException("File path is null.");
    }
    File file = new File(filePath);
    if (!file.exists()) {
      throw new IllegalArgumentException(String.format("File not exists. filePath=%s", filePath));
    }
    if (!file.isFile()) {
      throw new IllegalArgumentException(String.format("File is a directory. filePath=%s",
          filePath));
    }
    this.callBack = callBack;
  }

  @Override
  public boolean isTransfer() {
    return true;
  }

  @Override
  public String getServerUrl() {
    return HttpConstants.URL_UPLOAD_CALENDAR_ATTACHMENT;
  }

  @Override
  public MultipartFormBody generateBody() {
    // The file is checked again because it can be removed between construction and sending. In
    // that case a null body is returned.
    File file = new File(filePath);
    if (!file.exists()) {
      return null;
    }

    return new MultipartFormBody
        .Builder()
        .addFormDataPart("attachment", file)
        .addProgressListener(new MultipartFormBody.ProgressListener() {
          @Override
          public void onLoading(long contentLength, long currentBytes, boolean done) {
            if (callBack != null) {
              // The listener supplies contentLength before currentBytes, but the callback takes
              // them the other way round, so the order is swapped here. Keep the swap if either
              // signature changes.
              callBack.onLoading(currentBytes, contentLength);
            }
          }
        }).build();
  }

  @Override
  public UploadCalendarAttachmentEntity parse(HttpResponse response) {
    String result = getResponseString(response);
    if (TextUtils.isEmpty(result)) {
      return null;
    }
    JSONObject jsonObject = parseJsonObject(result);
    if (jsonObject == null) {
      return null;
    }

    UploadCalendarAttachmentEntity entity = new UploadCalendarAttachmentEntity();
    int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
    entity.setResultCode(resultCode);

    if (resultCode == 0) {
      JSONObject dataObject = jsonObject.optJSONObject("data");
      if (dataObject == null) {
        return entity;
      }
      // optInt yields 0 when attachmentId is missing. A missing data object returns the entity
      // with only its code.
      entity.setAttachmentId(dataObject.optInt("attachmentId"));
    } else {
      onErrorResult(result);
    }
    return entity;
  }
}
