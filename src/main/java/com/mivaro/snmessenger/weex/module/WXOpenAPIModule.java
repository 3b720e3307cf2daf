/*
 * Exposes native Android features to Weex JavaScript pages: camera and gallery pickers, barcode
 * scanning, contact selection, WeChat invoice-card selection, file opening, upload and download,
 * network and version queries, and global broadcasts. Picker methods store the JS callback in
 * mJsCallback and start an activity for a result with request code 1065 to 1068. onActivityResult
 * matches that code, fills the shared mResult map or builds a JSON string, and invokes the stored
 * callback. Because there is one stored callback, only the most recent picker call receives a
 * result. The invoice flow instead reports through a one-shot EventBus subscriber, and transfers
 * delegate to Transfer with callbacks kept alive for repeated calls.
 */
package com.mivaro.snmessenger.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.MimeTypeUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SingleChoiceContactActivity;
import com.mivaro.snmessenger.setting.SettingActivity;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.weex.transfer.ModuleResultListener;
import com.mivaro.snmessenger.weex.transfer.Transfer;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weex 开放接口模块
 */
public class WXOpenAPIModule extends WXModule {
    private static final String TAG = "WXOpenAPIModule";
    /**
     * Values for the "code" key in mResult. CALLBACK_CODE_OK shares the value 0 with
     * PICK_CALLBACK_CODE_CAMERA, so a camera success reports 0.
     */
    private static final int CALLBACK_CODE_OK = 0;
    private static final int CALLBACK_CODE_INVALID= -1;
    /**
     * The gallery branch reports code 1 (PICK_CALLBACK_CODE_GALLERY) on success, not
     * CALLBACK_CODE_OK.
     */
    private static final int PICK_CALLBACK_CODE_CAMERA = 0;
    private static final int PICK_CALLBACK_CODE_GALLERY = 1;
    /**
     * Compared with FileUtil.getFileSizeMB of the camera photo. A photo at or above this size is
     * downsampled toward 512 * 1024 bytes, which is the same 0.5 MB.
     */
    private static final float PICK_IMAGE_SIZE_LIMIT_MB = 0.5f;
    /**
     * One map shared by all picker results. Only the camera failure paths clear it, so other paths
     * add keys on top of whatever an earlier result left.
     */
    private HashMap<String, Object> mResult = new HashMap<String, Object>();
    /**
     * Callback of the latest picker call. A new picker call overwrites it, and onActivityResult
     * invokes whichever callback is stored.
     */
    private JSCallback mJsCallback;
    /**
     * Target file passed to the camera app as EXTRA_OUTPUT. Request code 1066 reads it to find the
     * photo.
     */
    private File mCameraFile;


    /**
     * 压缩文件至目标大小附近
     */
    private String compressFile(File source, int targetFileLength) {
        // Pixel count falls with the square of inSampleSize, so the size ratio's square root gives
        // the needed factor. Example: a 2,000,000-byte file with target 524,288 gives times ≈
        // 3.81, sqrt ≈ 1.95, count 2. A file at or below the target keeps count 1 and is only
        // re-encoded.
        int count = 1;
        int sampleSize = 1;
        try {
            if (source.length() > targetFileLength) {
                double times  = source.length() * 1.0 / targetFileLength;
                count = (int) Math.ceil(Math.sqrt(times));
            }

            // 采样率取不小于 count 的 2 的幂
            while (sampleSize < count) {
                sampleSize *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = sampleSize;

            FileInputStream fisTemp = new FileInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(fisTemp, null, options);
            fisTemp.close();
            if (bitmap == null) {
                // A null bitmap means the stream could not be decoded. Returning null tells the
                // caller to report CALLBACK_CODE_INVALID.
                return null;
            }

            // Overwrites the source file in place, so the returned path equals the input path.
            // JPEG quality 100 means any size reduction comes only from downsampling.
            FileOutputStream stream = new FileOutputStream(source);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file or an I/O error during read or write also yields null.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return source.getAbsolutePath();
    }

    /**
     * 选择电子发票卡包
     *
     * @param cardSign
     * @param appId
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void chooseInvoice(String cardSign, String appId, JSCallback jsCallback) {
        final Context context = mWXSDKInstance.getContext();
        // Stores appId in the application-wide WxAppInfo before the WeChat API is created for the
        // same id.
        SnApp.getApplication().getWxAppInfo().setAppId(appId);

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, false);

        // When WeChat is absent, the page receives the JSON string {"wx_not_install":true} and no
        // request is sent.
        if (!iwxapi.isWXAppInstalled()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("wx_not_install", true);
                jsCallback.invoke(jsonObject.toString());
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
        req.appId = appId;
        req.cardType = "INVOICE";
        req.signType = "SHA1"; // 签名方式，SHA1签名
        req.cardSign = cardSign;
        // "1" lets the user pick more than one invoice card in one request.
        req.canMultiSelect = "1";

        iwxapi.sendReq(req);

        // The result does not come through onActivityResult. A fresh EventBusHandler holding this
        // call's callback waits for the ChooseCardFromWXCardPackage.Resp event.
        EventBus.getDefault().register(new EventBusHandler(jsCallback));
    }

    /**
     * Runs off the UI thread. Transfer reports through the listener, which may call back many
     * times.
     */
    @JSMethod(uiThread = false)
    public void download(String filePath, final JSCallback fail, final JSCallback progress, final JSCallback success) {
        // Each listener method forwards to its matching JS callback with invokeAndKeepAlive, so
        // progress can be reported repeatedly. Null callbacks are skipped.
        Transfer.download(filePath, new ModuleResultListener() {

            @Override
            public void onSuccessResult(Object result) {
                if (success != null) {
                    success.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onProgressResult(Object progressResult) {
                if (progress != null) {
                    progress.invokeAndKeepAlive(progressResult);
                }
            }

            @Override
            public void onErrorResult(Object errorResult) {
                if (fail != null) {
                    fail.invokeAndKeepAlive(errorResult);
                }
            }
        });
    }

    /**
     * 获取当前app版本号（versioncode）
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void getCurrentVersionCode(JSCallback callback) {
        int versionCode = VersionUtils.getCurrentVersionCode();

        if (callback != null) {
            // invokeAndKeepAlive keeps the callback usable, so the page can call back again with
            // the same function.
            callback.invokeAndKeepAlive(versionCode);
        }
    }

    /**
     * 获取用户信息
     * @param jsCallback 回调函数
     */
    @JSMethod(uiThread = true)
    public void getUserInfo(JSCallback jsCallback){
        // Looks up the logged-in account's uid in local contact storage. An unknown staff record
        // makes the callback receive null.
        String jid = LoginAccountManager.getAccount().getUid();
        StaffBean staffBean = ContactStorage.getStaff(jid);
        if (staffBean == null) {
            LogX.w(TAG, "getUserInfo failed. staff is null. Jid=" + jid);
            jsCallback.invoke(null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sex", staffBean.getSex());
            jsonObject.put("name", staffBean.getName());
            // The "uid" field is the staff jid, matching the key used by the contact picker
            // result.
            jsonObject.put("uid", staffBean.getJid());
            jsCallback.invoke(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void isWifi(JSCallback jsCallback){
        Context context = mWXSDKInstance.getContext();

        // Without a context the network state cannot be read, so the page is told false.
        if (context == null) {
            if (jsCallback != null) {
                jsCallback.invokeAndKeepAlive(false);
            }
            return;
        }

        if (jsCallback != null) {
            boolean isWifi = NetworkUtil.isWifiConnected(context);
            jsCallback.invokeAndKeepAlive(isWifi);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case handles the request code used by one launcher: 1065 gallery, 1066 camera, 1067
        // scan, 1068 contact.
        switch (requestCode) {
            case 1065:
                // A null Intent, as on cancel, leaves the callback uninvoked.
                if (data != null) {
                    Uri uri = data.getData();
                    String path = FileUtil.getPathFromUri(uri, mWXSDKInstance.getContext());
                    mResult.put("code", PICK_CALLBACK_CODE_GALLERY);
                    mResult.put("path", "file://" + path);
                    // The "size" value is in MB, as returned by FileUtil.getFileSizeMB.
                    mResult.put("size", FileUtil.getFileSizeMB(new File(path)));
                    mJsCallback.invoke(mResult);
                }
                break;
            case 1066:
                // With no mounted SD card this returns without invoking the callback.
                if (!FileUtil.isSDCARDMounted()) {
                    return;
                }

                // The camera app writes to mCameraFile. If the file is missing, no photo was
                // saved, and the branch below reports CALLBACK_CODE_INVALID.
                if (mCameraFile != null && mCameraFile.exists()) {
                    mResult.put("code", CALLBACK_CODE_OK);

                    String uriString;
                    float mbSize = FileUtil.getFileSizeMB(mCameraFile);

                    Context context = mWXSDKInstance.getContext();
                    Intent intent;

                    // 要求图片小于0.5MB，超过此值使用本地压缩功能
                    if (mbSize < PICK_IMAGE_SIZE_LIMIT_MB) {
                        uriString = "file://" + mCameraFile.getAbsolutePath();
                        mResult.put("path", uriString);
                        mResult.put("size", mbSize);

                        // A media-scanner broadcast on the file URI lets the new photo appear in
                        // the device gallery.
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse(uriString));
                        context.sendBroadcast(intent);
                    } else {
                        // 512 * 1024 bytes matches the 0.5 MB limit. compressFile overwrites
                        // mCameraFile, so the path stays the same.
                        String compressedPath = compressFile(mCameraFile, 512 * 1024);
                        if (compressedPath == null) {
                            // Clearing drops the OK code already put above, leaving only the
                            // INVALID code.
                            mResult.clear();
                            mResult.put("code", CALLBACK_CODE_INVALID);
                            mJsCallback.invoke(mResult);
                            break;
                        }
                        uriString = "file://" + compressedPath;
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse(uriString));
                        context.sendBroadcast(intent);
                        mResult.put("path", uriString);
                        // Size is re-read from mCameraFile because compressFile wrote the smaller
                        // image into that same file.
                        mResult.put("size", FileUtil.getFileSizeMB(mCameraFile));
                    }

                    mJsCallback.invoke(mResult);
                } else {
                    mResult.clear();
                    mResult.put("code", CALLBACK_CODE_INVALID);
                    mJsCallback.invoke(mResult);
                }
                break;
            case 1067:
                if (data != null) {
                    String scanResult = data.getStringExtra("com.mivaro.snmessenger.intent.extra.BAR_CODE_RESULT");
                    // An empty or missing scan string reports CALLBACK_CODE_INVALID. A null Intent
                    // reports nothing.
                    if (!TextUtils.isEmpty(scanResult)) {
                        mResult.put("code", CALLBACK_CODE_OK);
                        mResult.put("scan_result", scanResult);
                        mJsCallback.invoke(mResult);
                    } else {
                        mResult.put("code", CALLBACK_CODE_INVALID);
                        mJsCallback.invoke(mResult);
                    }
                }
                break;
            case 1068:
                if (data != null) {
                    // SingleChoiceContactActivity returns the chosen contact as a Parcelable
                    // ContactsEntity.
                    ContactsEntity contactsEntity = data.getParcelableExtra(EventUtils.EXTRA_SELECTED_CONTACT);
                    SmallStaffBean staffBean = contactsEntity.getStaff();

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", staffBean.getJid());
                        jsonObject.put("name", staffBean.getName());
                        jsonObject.put("employeeCode", staffBean.getEmployeeCode());
                        // Unlike the other cases, this one passes a JSON string rather than the
                        // mResult map.
                        mJsCallback.invoke(jsonObject.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开文件：根据文件路径打开合适的软件应用
     *
     * @param filePath
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void openFile(String filePath, JSCallback jsCallback) {
        // The MIME type comes from the file name. An empty type means no viewer can be chosen, and
        // the page receives "".
        String mimeType = MimeTypeUtils.fileName2MimeType(filePath);

        if (TextUtils.isEmpty(mimeType)) {
            jsCallback.invokeAndKeepAlive("");
            return;
        }

        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileUtil fills in both the data URI and the MIME type on the ACTION_VIEW intent.
        FileUtil.setDataAndTypeForIntent(intent, context, filePath, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // Success invokes no callback. Only failure, such as no app handling the type, sends
            // "" to the page.
            context.startActivity(intent);
        } catch (Exception e) {
            jsCallback.invokeAndKeepAlive("");
        }
    }

    @JSMethod(uiThread = true)
    public void sendBroadCast(String params, String type) {
        // The first argument is sent as eventName and the second as eventParams. The Weex instance
        // id tells receivers which page sent the broadcast.
        Intent intent = new Intent("wx_global_action");
        intent.putExtra("eventName", params);
        intent.putExtra("eventParams", type);
        intent.putExtra("wx_instanceid", mWXSDKInstance.getInstanceId());
        Context context = mWXSDKInstance.getContext();
        context.sendBroadcast(intent);
    }

    /**
     * 发票管理获取联系人
     *
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void singleSelectContact(JSCallback jsCallback) {
        // Must be stored before launching, because request code 1068 reads mJsCallback when the
        // contact screen returns.
        mJsCallback = jsCallback;
        Context context = mWXSDKInstance.getContext();

        // A non-Activity context cannot start for a result, so nothing is launched and the
        // callback is never invoked.
        if(context instanceof Activity){
            Activity activity = (Activity) context;

            Intent intent = new Intent(activity, SingleChoiceContactActivity.class);
            ArrayList<String> exceptions = new ArrayList<>();
            // The current user's uid is passed as an exception, so the user cannot pick
            // themselves.
            exceptions.add(LoginAccountManager.getAccount().getUid());
            intent.putExtra(EventUtils.EXTRA_CONTACT_TITLE, SnApp.getAppContext().getString(R.string.select_contact));
            intent.putExtra(EventUtils.EXTRA_MARK_TITLE, SnApp.getAppContext().getString(R.string.format_send_invoice));
            intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, exceptions);
            // Unlike the camera, gallery and scan pickers, this starts from the activity itself
            // even when it has a parent.
            activity.startActivityForResult(intent, 1068);
        }
    }

    @JSMethod(uiThread = true)
    public void startAgentSession(String waiterId) {
        Context context = mWXSDKInstance.getContext();
        Jumper.jump2AgentSessionActivity(context, waiterId, false);
    }

    /**
     * 跳转相机拍照
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void startCameraPicker(JSCallback jsCallback) {
        mJsCallback = jsCallback;
        Context context = mWXSDKInstance.getContext();

        if(context instanceof Activity){
            Activity activity = (Activity) context;

            if (FileUtil.isSDCARDMounted()) {
                try {
                    Intent intent;
                    // Photos go to the shared public Pictures directory, which is created if
                    // absent.
                    File dir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // A timestamp to the second names the file. Two captures in the same second
                    // would reuse the name.
                    String name = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    mCameraFile = new File(dir, name);

                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));

                    // Results go to the activity that started the request. Inside a parent
                    // activity, the request is started through the parent instead.
                    Activity parent = activity.getParent();
                    if (parent == null) {
                        activity.startActivityForResult(intent, 1066);
                    } else {
                        parent.startActivityForResult(intent, 1066);
                    }
                } catch (Exception e) {
                    mResult.put("code", CALLBACK_CODE_INVALID);
                    jsCallback.invoke(mResult);
                }
            } else {
                mResult.put("code", CALLBACK_CODE_INVALID);
                jsCallback.invoke(mResult);
            }
        }
    }

    /**
     * 跳转相册选择
     *
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void startGalleryPicker(JSCallback jsCallback){
        mJsCallback = jsCallback;
        Context context = mWXSDKInstance.getContext();

        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if (FileUtil.isSDCARDMounted()) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                Activity parent = activity.getParent();
                if (parent == null) {
                    activity.startActivityForResult(intent, 1065);
                } else {
                    parent.startActivityForResult(intent, 1065);
                }
            } else {
                // Without a mounted SD card the page gets CALLBACK_CODE_INVALID immediately, and
                // no picker opens.
                mResult.put("code", CALLBACK_CODE_INVALID);
                jsCallback.invoke(mResult);
            }
        }
    }

    /**
     * 跳转扫码页面
     *
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void startScan(JSCallback jsCallback) {
        mJsCallback = jsCallback;
        Context context = mWXSDKInstance.getContext();

        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent("com.alibaba.weex.extension.action.SCAN");
            // The scan activity is launched by action string. Its result comes back under request
            // code 1067.
            intent.putExtra(EventUtils.EXTRA_SCAN_RESULT_FOR_ACTIVITY, true);
            Activity parent = activity.getParent();
            if (parent == null) {
                activity.startActivityForResult(intent, 1067);
            } else {
                parent.startActivityForResult(intent, 1067);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void upload(String filePath, String url, final JSCallback fail, final JSCallback progress, final JSCallback success) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("url", url);
            String path = Uri.parse(filePath).getPath();
            // putOpt skips null values, so a null url or path is left out of the JSON given to
            // Transfer.upload.
            jsonObject.putOpt("path", path);

            Transfer.upload(jsonObject.toString(), new ModuleResultListener() {

                @Override
                public void onSuccessResult(Object result) {
                    if (success != null) {
                        success.invokeAndKeepAlive(result);
                    }
                }

                @Override
                public void onProgressResult(Object progressResult) {
                    if (progress != null) {
                        progress.invokeAndKeepAlive(progressResult);
                    }
                }

                @Override
                public void onErrorResult(Object errorResult) {
                    if (fail != null) {
                        fail.invokeAndKeepAlive(errorResult);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本校验
     */
    @JSMethod(uiThread = true)
    public void versionCheck(){
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        // The flag asks SettingActivity to open for a version update, rather than as the plain
        // settings screen.
        intent.putExtra(EventUtils.EXTRA_FOR_VERSION_UPDATE, true);
        context.startActivity(intent);
    }

    /**
     * One-shot EventBus subscriber that carries the JS callback of a single chooseInvoice call.
     */
    public static class EventBusHandler {
        private JSCallback callback;

        public EventBusHandler(JSCallback jsCallback) {
            callback = jsCallback;
        }

        /**
         * ThreadMode.MAIN delivers the WeChat response on the main thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveChooseCardFromWXCardPackageResp(ChooseCardFromWXCardPackage.Resp resp) {
            // Unregistering first means this handler answers at most one response and is then
            // released by the bus.
            EventBus.getDefault().unregister(this);

            final String cardItemList = resp.cardItemList;
            // The page receives WeChat's raw cardItemList string without parsing.
            callback.invoke(cardItemList);
        }
    }
}
