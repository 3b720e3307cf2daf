package com.mivaro.mobile.epa.primaryrealname.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.mivaro.mobile.epa.permission.PermissionCallBack;
import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionResult;
import com.mivaro.mobile.epa.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.epa.permission.ui.UIConfig;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.config.UrlConfig;
import com.mivaro.mobile.epa.primaryrealname.util.PhotoPickerUtil;
import com.mivaro.mobile.epa.primaryrealname.view.PhotoPickDialog;

public class PrnDegradeH5Activity extends PrnH5Activity {
    /**
     * Pending single-Uri callback from fileChooser; it is reset to null once answered, so a
     * non-null value means the page is still waiting.
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Pending Uri-array callback from fileChooserBoolean, cleared the same way after a value is
     * delivered.
     */
    public ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Image location returned by PhotoPickerUtil.openCamera, read back when request code 55 or 57
     * returns RESULT_OK.
     */
    public Uri cameraImageUri;
    public PhotoPickDialog photoPopup;
    /**
     * Set by any popup button so the dismiss listener knows the request was already answered;
     * reset to false on every dismiss so the next popup starts clean.
     */
    public boolean dialogHandled = false;

    /**
     * Sends one result to whichever callback is pending, checking the single-Uri callback first. A
     * null result reaches the array callback as null, not as an empty array. If neither callback
     * is set, nothing happens.
     */
    public final void deliverFileResult(Uri result) {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        } else if (uploadCallbackArray != null) {
            if (result != null) {
                uploadCallbackArray.onReceiveValue(new Uri[]{result});
            } else {
                uploadCallbackArray.onReceiveValue(null);
            }
            uploadCallbackArray = null;
        }
    }

    /**
     * First step of the picker flow: a granted camera permission (request code 10012) leads on to
     * the storage request, and a denial answers the page with null so its callback is not left
     * waiting.
     */
    public final void requestCameraPermission() {
        getPermissionService().executePermissionRequest(new PermissionRequest(this)
                .permission(Manifest.permission.CAMERA)
                .requestCode(10012)
                .withRejectPolicy(new UIRejectPolicy())
                .withUIConfig(new UIConfig()
                        .setOutsideCancelable(false)
                        .withRejectExplainTip(R.string.prn_sdk_permission_camera_tip)
                        .withRejectExplain(R.string.prn_sdk_permission_camera_explain)
                        .withRejectExplainCompletely(R.string.prn_sdk_permission_camera_explain_rejection))
                .callBack(new PermissionCallBack() {
                    @Override
                    public void onPermissionResult(PermissionResult result) {
                        if (result.resultCode == PermissionResult.GRANTED) {
                            requestStoragePermission();
                        } else {
                            deliverFileResult(null);
                        }
                    }
                }));
    }

    /**
     * Second step: a granted storage permission (request code 10011) opens the photo popup, and a
     * denial answers the page with null.
     */
    public final void requestStoragePermission() {
        getPermissionService().executePermissionRequest(new PermissionRequest(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCode(10011)
                .withRejectPolicy(new UIRejectPolicy())
                .withUIConfig(new UIConfig()
                        .setOutsideCancelable(false)
                        .withRejectExplainTip(R.string.prn_sdk_permission_storage_tip)
                        .withRejectExplain(R.string.prn_sdk_permission_storage_explain)
                        .withRejectExplainCompletely(R.string.prn_sdk_permission_storage_explain_rejection))
                .callBack(new PermissionCallBack() {
                    @Override
                    public void onPermissionResult(PermissionResult result) {
                        if (result.resultCode == PermissionResult.GRANTED) {
                            showDialog();
                        } else {
                            deliverFileResult(null);
                        }
                    }
                }));
    }

    @Override
    public void fileChooser(ValueCallback<Uri> filePathCallback) {
        // Stored before any permission prompt so the asynchronous callbacks below can reach it.
        uploadCallback = filePathCallback;
        requestCameraPermission();
    }

    @Override
    public boolean fileChooserBoolean(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadCallbackArray = filePathCallback;
        if (fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
            getPermissionService().executePermissionRequest(new PermissionRequest(this)
                    .permission(Manifest.permission.CAMERA)
                    .requestCode(10012)
                    .withRejectPolicy(new UIRejectPolicy())
                    .withUIConfig(new UIConfig()
                            .setOutsideCancelable(false)
                            .withRejectExplainTip(R.string.prn_sdk_permission_camera_tip)
                            .withRejectExplain(R.string.prn_sdk_permission_camera_explain)
                            .withRejectExplainCompletely(R.string.prn_sdk_permission_camera_explain_rejection))
                    .callBack(new PermissionCallBack() {
                        @Override
                        public void onPermissionResult(PermissionResult result) {
                            if (result.resultCode == PermissionResult.GRANTED) {
                                // openCamera returning null or throwing means no camera result
                                // will come back, so null is delivered at once.
                                try {
                                    cameraImageUri = PhotoPickerUtil.openCamera(PrnDegradeH5Activity.this);
                                    if (cameraImageUri == null)
                                        deliverFileResult(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    deliverFileResult(null);
                                }
                            }
                        }
                    }));
        } else {
            requestCameraPermission();
        }
        // True is returned on both branches, including while the permission request is still
        // pending.
        return true;
    }

    /**
     * 获取触发选择文件后返回的关键方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 51 answers the single-Uri callback and 52 the array callback. Each returns early if
        // its callback was already cleared.
        if (requestCode == 51) {
            if (null == uploadCallback) return;
            // A cancelled pick or a missing intent gives null. For example, RESULT_CANCELED with a
            // non-null intent still yields null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        } else if (requestCode == 52) {
            if (null == uploadCallbackArray) return;
            Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
            if (result != null) {
                uploadCallbackArray.onReceiveValue(new Uri[]{result});
            } else {
                uploadCallbackArray.onReceiveValue(null);
            }
            uploadCallbackArray = null;
        } else if (requestCode == 55) {
            // Codes 55 and 57 both deliver the stored camera Uri, but only on RESULT_OK; otherwise
            // the page gets null.
            deliverFileResult(cameraImageUri != null && resultCode == RESULT_OK ? cameraImageUri : null);
        } else if (requestCode == 57) {
            deliverFileResult(cameraImageUri != null && resultCode == RESULT_OK ? cameraImageUri : null);

        }
    }

    /**
     * Builds the camera/gallery/cancel popup. Every button sets dialogHandled and then dismisses
     * the popup, so the dismiss listener does not answer a second time.
     */
    public void showDialog() {
        photoPopup = new PhotoPickDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.pop_btn_first) {
                    dialogHandled = true;
                    try {
                        cameraImageUri = PhotoPickerUtil.openCamera(PrnDegradeH5Activity.this);
                        if (cameraImageUri == null)
                            deliverFileResult(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        deliverFileResult(null);
                    }
                } else if (i == R.id.pop_btn_second) {
                    dialogHandled = true;
                    try {
                        // The gallery is opened in the variant matching whichever callback is
                        // pending; the single-Uri callback is checked first.
                        if (null != uploadCallback) {
                            PhotoPickerUtil.openGallery(PrnDegradeH5Activity.this);
                        } else if (null != uploadCallbackArray) {
                            PhotoPickerUtil.openGalleryForArray(PrnDegradeH5Activity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == R.id.pop_btn_cancel) {
                    dialogHandled = true;
                    deliverFileResult(null);
                }
                // Dismissing here fires the dismiss listener below, which sees dialogHandled
                // already set.
                if (photoPopup != null && photoPopup.isShowing()) {
                    photoPopup.dismiss();
                }
            }
        });
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reached without a button press when the popup is closed some other way, for
                // example by touching outside it; the page is then answered with null.
                if (!dialogHandled) deliverFileResult(null);
                dialogHandled = false;
            }
        });

        // Anchored to the activity's base layout and pinned to the bottom edge with no offset.
        photoPopup.showAtLocation((View) findViewById(R.id.Prn_sdk_h5_base_layout), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean urlIntercept(WebView view, String url) {
        // An exact match with the base URL ends the flow with RESULT_OK. The method returns false
        // whether or not the URL matched.
        if (UrlConfig.baseUrl.equals(url)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return false;
    }

}
