/*
 * Bridges JavaScript running in a WebView to native features of the messenger. A page calls the
 * public @JavascriptInterface methods, and results go back by loading javascript: URLs into the
 * same WebView. Two calling styles coexist. Legacy methods answer through global page functions
 * such as getUserInfoResult. The new-style wrappers record their own name in mCurrentJsInterface,
 * set mIsNewInterface, check that name against the set filled by getAuthList, and answer through
 * reverseImJsInterface with a code/data or code/error envelope. Slow work runs on a thread pool
 * and reports to InnerHandler by message code; picker and camera results arrive as EventBus events
 * at a one-shot EventBusHandler registered just before the screen is launched.
 */
package com.mivaro.snmessenger.browser;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.seldato.skin.manager.loader.SkinManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.easypromotion.DyRedHelper;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.business.SubmitLogAnonymousRunnable;
import com.mivaro.facedetectmanager.callback.CollectionCallback;
import com.mivaro.facedetectmanager.callback.CompareInGroupCallback;
import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.facedetectmanager.utils.Base64BitmapUtil;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.GetUserIdentityTokenEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.VirtualAppChecker;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.audiorecord.AudioRecordManager;
import com.mivaro.snmessenger.bluetoothseal.BleManager;
import com.mivaro.snmessenger.businessunit.GetClientOpenApiListRunnable;
import com.mivaro.snmessenger.businessunit.GetRoomInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetUserIdentityTokenRunnable;
import com.mivaro.snmessenger.businessunit.JoinRoomByRoomNumberRunnable;
import com.mivaro.snmessenger.businessunit.SearchVCardRunnable;
import com.mivaro.snmessenger.businessunit.UpdateRecognitionRunnable;
import com.mivaro.snmessenger.businessunit.ValidateAddRoomMembersRunnable;
import com.mivaro.snmessenger.businessunit.VerifyPasswordRunnable;
import com.mivaro.snmessenger.contacts.SingleChoiceContactActivity;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.forum.ForumListActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.quickresponsecode.CaptureActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.WebImageShowActivity;
import com.mivaro.snmessenger.shortvideo.ShortVideoListActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.ImFaceConstants;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.util.WeChatShareManager;
import com.mivaro.snmessenger.widget.AsrDialogFragment;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给WebView中js调用的原生接口
 */

public class IMJsInterface {
    /**
     * Global name the page uses to reach these methods once this object is added to the WebView
     * under it.
     */
    public static final String JS_INTERFACE_NAME = "imJsInterface";
    private static final String TAG = IMJsInterface.class.getSimpleName();

    // 调用方法结果回调
    private static final int CODE_SUCCESS = 0;            // 成功
    /**
     * Result codes placed in the code field of reverseImJsInterface payloads. InnerHandler also
     * passes raw task message codes such as 100 or 671 through the same field, so the page can
     * receive both kinds of number there.
     */
    private static final int CODE_AUTH_FAIL = -1;        // 鉴权失败
    private static final int CODE_UI_ERROR = -100;        // 前端界面异常
    private static final int CODE_HTTP_TASK_ERROR = -200;   // http请求异常
    private static final int CODE_PARAMS_ERROR = -1001;
    private static final int CODE_NO_PERMISSION = -1002;
    private static final int CODE_OS_VERSION_LOWER = -1003;
    private static final int CODE_AUTO_BLE_NO_AUTH = -1004;
    private static final int CODE_LOCATION_FAIL = -1005;
    private static final int CODE_NO_OPERATION = -1006;

    /**
     * 限制分享webpage的缩略图大小为1M
     */
    private static final long MAX_SHARED_WEB_MESSAGE_THUMBNAIL_SIZE = 1024 * 1024;
    /**
     * 多选联系人
     */
    private static final int MULTI_SELECT_CONTACTS = 0;
    /**
     * 可带有房间的多选联系人
     */
    private static final int MULTI_SELECT_CONTACTS_WITH_ROOMS = 1;
    /**
     * 多选来自部门的联系人
     */
    private static final int MULTI_SELECT_CONTACTS_FROM_ORG = 2;
    /**
     * 多选来自房间的联系人
     */
    private static final int MULTI_SELECT_CONTACTS_FROM_GROUPS = 3;

    // 地图类型
    // 1 表示高德地图
    private static final int MAP_TYPE_BAIDU = 0;

    /**
     * Reported as mapType in every location reply built in this class.
     */
    private static final int MAP_TYPE_GAODE = 1;



    /**
     * Shared blocking dialog for pool tasks. showProgressDialog creates it only when it is null,
     * and InnerHandler dismisses and clears it on any message, so one dialog covers one
     * outstanding request.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Which multi-select screen was opened last. It stays -1 until one of the multiSelect methods
     * runs, and onMemberSelectEvent sends nothing while it matches no MULTI_SELECT_* value.
     */
    private int mSelectType = -1;

    /**
     * Receives replies from the thread-pool tasks. A Handler built with no Looper argument binds
     * to the looper of the thread that constructs this object, and its runnables and messages run
     * there.
     */
    private Handler mHandler = new InnerHandler();

    private Activity mActivity;
    private WebView mWebView;
    /**
     * Non-null while a picker, scanner or camera screen started from here is waiting for its
     * result. The event methods unregister and clear it, and onResume treats a still-registered
     * one as the user leaving without a result.
     */
    private EventBusHandler mEventBusHandler;
    /**
     * Listener of the latest location request. Each Impl method replaces it, and the listener
     * removes itself from its own client after the first non-null fix.
     */
    private BDAbstractLocationListener mBDLocationListener;
    /**
     * Created on the first start or stop of recording and then reused, so the manager sees one
     * callback object for both calls.
     */
    private AudioRecordCallback mRecordCallback;

    /**
     * Password typed in the verify dialog. It is kept because, after message 715, the face
     * re-registration task is submitted with this password and the new picture.
     */
    private String mPassword;
    /**
     * Base64 of the face collected after message 715, held until message 607 sends it to the page
     * as a result-0 reply.
     */
    private String mFacePicBase64;

    /**
     * True once any new-style entry point runs. No code here sets it back to false, so later
     * replies through the shared helpers keep using the reverseImJsInterface envelope for the rest
     * of this object's life.
     */
    private boolean mIsNewInterface = false;
    /**
     * One-shot flag for the user-info readers. The wrappers set it just before the call, and
     * getUserInfo and getUserShortInfo copy and clear it on entry, so a direct legacy call
     * afterwards gets the legacy reply.
     */
    private boolean mCallFromNewInterface = false;

    /**
     * Entry-point names the server allows for this page. It is filled only by message 1434 after
     * getAuthList and is never cleared, so repeated getAuthList calls add to it.
     */
    private HashSet<String> mAuthSet = new HashSet<>();
    /**
     * Name of the newest new-style entry point. checkAuth tests it and failReverseResult maps it
     * to a reverse callback, so an error reply goes to whichever call set it last.
     */
    private String mCurrentJsInterface = "";
    private String mAppCode;

    // 新接口对应的反向回调接口名称
    private static final HashMap<String, String> sJsInterfaceHasReverseMap = new HashMap<>();

    static {
        // Only names in this map get error replies from failReverseResult; entry points missing
        // here, such as startDialUI or startBluetoothSealUI, send none. All contact pickers share
        // the single callback onStartSelectContactUIResult.
        sJsInterfaceHasReverseMap.put("getAuthList", "onGetAuthListResult");
        sJsInterfaceHasReverseMap.put("getUserLocationAndWifiInfo", "onGetUserLocationAndWifiInfoResult");
        sJsInterfaceHasReverseMap.put("getCurrentUserInfo", "onGetCurrentUserInfoResult");
        sJsInterfaceHasReverseMap.put("getCurrentUserShortInfo", "onGetCurrentUserShortInfoResult");
        sJsInterfaceHasReverseMap.put("getDeviceId", "onGetDeviceIdResult");
        sJsInterfaceHasReverseMap.put("startQrCodeScanUI", "onStartQrCodeScanUIResult");
        sJsInterfaceHasReverseMap.put("startSelectContactsUI", "onStartSelectContactUIResult");
        sJsInterfaceHasReverseMap.put("startSelectContactsWithRoomsUI", "onStartSelectContactUIResult");
        sJsInterfaceHasReverseMap.put("startSelectContactUI", "onStartSelectContactUIResult");
        sJsInterfaceHasReverseMap.put("startSelectContactsFromOrgUI", "onStartSelectContactUIResult");
        sJsInterfaceHasReverseMap.put("startSelectContactsFromRoomsUI", "onStartSelectContactUIResult");
        sJsInterfaceHasReverseMap.put("startSelectRoomMemberUI", "onStartSelectContactUIResult");
        sJsInterfaceHasReverseMap.put("startSelectContactsFromFrowardUI", "onStartSelectContactUIResult");
        sJsInterfaceHasReverseMap.put("startFaceCompareUI", "onStartFaceCompareUIResult");
        sJsInterfaceHasReverseMap.put("startASRDialogUI", "onStartASRDialogUIResult");
        sJsInterfaceHasReverseMap.put("getUserLocationInfo", "onGetUserLocationInfoResult");
        sJsInterfaceHasReverseMap.put("startCameraUI", "onStartCameraUIResult");
        sJsInterfaceHasReverseMap.put("getUserIDToken", "onGetUserIDTokenResult");
        sJsInterfaceHasReverseMap.put("startAudioRecordService", "onStartAudioRecordServiceResult");
        sJsInterfaceHasReverseMap.put("stopAudioRecordService", "onStopAudioRecordServiceResult");
        sJsInterfaceHasReverseMap.put("getSystemAndAppInfo", "onGetSystemAndAppInfoResult");
    }

    /**
     * Keeps the hosting activity and WebView for the life of this object. The activity is also
     * cast to IRequestPermission for permissions and to IWebViewCallback for the camera when those
     * features are used.
     */
    public IMJsInterface(@NonNull Activity activity, @NonNull WebView webView, String mAppCode) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.mAppCode = mAppCode;
    }

    /**
     * Same as the other constructor but leaves mAppCode null.
     */
    public IMJsInterface(@NonNull Activity activity, @NonNull WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * js调用加入直播间
     *
     * @param liveId
     */
    @JavascriptInterface
    public void joinVideoRoom(String liveId) {
        if (checkInvalid()) {
            return;
        }

        if (TextUtils.isEmpty(liveId)) {
            return;
        }

        customData4JSInterface("joinVideoRoom");

        // The intent is built without a target class and handed to MeetingTools.enterMeetingRoom,
        // with the live id and meeting type 0 as extras.
        Intent meetingIntent = new Intent();
        meetingIntent.putExtra(EventUtils.EXTRA_VIDEO_LIVE_ID, liveId);
        meetingIntent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        MeetingTools.enterMeetingRoom(mActivity, meetingIntent);
    }

    /**
     * 授权检测
     */
    private boolean checkAuth() {
        // Sends the auth-fail reply to the current entry point's reverse callback, then returns
        // false, when the set from getAuthList lacks mCurrentJsInterface. Callers must set
        // mCurrentJsInterface first. Example: before any getAuthList success the set is empty, so
        // startCameraUI gets code -1 through onStartCameraUIResult and stops.
        if (!mAuthSet.contains(mCurrentJsInterface)) {
            failReverseResult(CODE_AUTH_FAIL, "auth fail");
        }

        return mAuthSet.contains(mCurrentJsInterface);
    }

    // 获取当前页面可用的开放接口列表
    @JavascriptInterface
    public void getAuthList(String appKey) {
        if (checkInvalid()) {
            return;
        }

        // Setting this routes a null-list failure at message 1434 to onGetAuthListResult.
        // getAuthList does not set mIsNewInterface, so message 1435 reaches the page only after
        // some new-style call has set it.
        mCurrentJsInterface = "getAuthList";

        // WebView.getUrl must be read on the UI thread, so the host lookup runs there. The task
        // then receives the app key and the page host and replies to mHandler, where 1434 carries
        // the allowed names and 1435 marks failure.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThreadPoolManager.execute(new GetClientOpenApiListRunnable(mHandler, appKey, Uri.parse(mWebView.getUrl()).getHost()));
            }
        });
    }

    /**
     * Reports the current page's host and the called function name to LogX on the UI thread. Does
     * nothing when the WebView has no URL yet.
     */
    private void customData4JSInterface(final String functionName) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = mWebView.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                String host = Uri.parse(url).getHost();
                LogX.customData4JSInterface(host, functionName);
            }
        });
    }

    @JavascriptInterface
    public void loginSuccess(String uid) {
        if (checkInvalid()) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        customData4JSInterface("loginSuccess");

        // 保存当前uid
        LoginAccountManager.saveAccountUid(uid);

        // 开启数据库
        if (!SnApp.openDatabase()) {
            // A failed database open clears the web cookies and stops here, so no login event is
            // posted and the skin is not loaded.
            CookieManagerWrapper.removeAllCookies();
            return;
        }

        // 重置本地状态
        ProtocolEngine.getInstance().setPassportExpired(false);

        // 加载本地皮肤
        SkinManager.getInstance().load();

        // 发布登录成功事件
        EventBus.getDefault().post(new UiEvents.LoginSuccessEvent());

        // Fixed arguments for the anonymous login log, which is sent through the face-detect
        // module's own pool rather than the app pool.
        final int faceContactFrom = 7;
        final int faceClientId = 5;
        com.mivaro.facedetectmanager.threadpool.ThreadPoolManager.execute(new SubmitLogAnonymousRunnable(faceContactFrom, uid,
                faceClientId, ImFaceConstants.GROUP_ID, VersionUtils.getCurrentVersion(),
                ImFaceConstants.ITP_NAME, DeviceInfo.getInstance().getImei(), "login success"));
    }

    @JavascriptInterface
    public void makeCall(String phone) {
        if (checkInvalid()) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            return;
        }

        customData4JSInterface("makeCall");

        // ACTION_DIAL only fills the dialer with the number and the user still places the call, so
        // no call permission is requested here.
        Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intentCall);
    }

    @JavascriptInterface
    public void scanBarcode() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("scanBarcode");

        // The handler is registered only once permission is granted and before CaptureActivity
        // starts, so onScanBarEvent is listening when the scan result is posted. A denial only
        // logs and sends no reply.
        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                if (mEventBusHandler == null) {
                    mEventBusHandler = new EventBusHandler();
                    EventBus.getDefault().register(mEventBusHandler);
                }

                Intent intent = new Intent(mActivity, CaptureActivity.class);
                intent.putExtra(EventUtils.EXTRA_SCAN_RESULT_FOR_ACTIVITY, true);
                mActivity.startActivity(intent);
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "CAMERA permission denied");
            }
        });
    }

    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startSeal(final String deviceNumber, final String documentNumber, final int totalCount, final int useCount, final float photoDelay) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startSeal");

        // Bluetooth LE needs API 18. Older systems get a toast and, for new-style calls,
        // CODE_OS_VERSION_LOWER. The toast goes through mHandler because bridge calls do not
        // arrive on the UI thread.
        if (Build.VERSION.SDK_INT < 18) {// 低于18版本，不支持使用蓝牙
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, R.string.ble_version_too_old, Toast.LENGTH_SHORT).show();

                    if (mIsNewInterface) {
                        failReverseResult(CODE_OS_VERSION_LOWER, mActivity.getString(R.string.ble_version_too_old));
                    }
                }
            });
            return;
        }

        // A total count of zero or less counts as no allowed uses, so nothing is connected and
        // new-style callers get CODE_AUTO_BLE_NO_AUTH.
        if (totalCount <= 0) {// 该蓝牙设备未授权
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, R.string.auto_ble_no_auth, Toast.LENGTH_SHORT).show();

                    if (mIsNewInterface) {
                        failReverseResult(CODE_AUTO_BLE_NO_AUTH, mActivity.getString(R.string.auto_ble_no_auth));
                    }
                }
            });
            return;
        }

        // With Bluetooth off, the system enable prompt is shown and the call ends without a reply;
        // the page must call again after the user turns it on.
        if (!isBluetoothEnable()) {
            openBluetooth();
            return;
        }

        // Camera and coarse location are both required; a denial of either gives a toast and, for
        // new-style calls, CODE_NO_PERMISSION.
        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                // A fresh BleManager is built for each call and is given this bridge and the
                // counts from the page; updateSealCount and uploadSealPicture are the public
                // methods that carry seal results back to the page.
                BleManager bleManager = new BleManager(mActivity, IMJsInterface.this, deviceNumber, documentNumber, totalCount, useCount, photoDelay);
                bleManager.connectToBle();
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "ACCESS_COARSE_LOCATION permission denied");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, R.string.ble_need_location_and_camera_permission, Toast.LENGTH_SHORT).show();

                        if (mIsNewInterface) {
                            failReverseResult(CODE_NO_PERMISSION, "location_and_camera permission denied");
                        }
                    }
                });
            }
        });
    }

    /**
     * False when the device has no Bluetooth adapter as well as when the adapter is switched off.
     */
    private boolean isBluetoothEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    private void openBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        mActivity.startActivity(enableBtIntent);
    }

    @JavascriptInterface
    @Deprecated
    public void callbackToMoblieMethod() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("callbackToMoblieMethod");

        // Closes the hosting activity, the same as closeBrowser.
        mActivity.finish();
    }

    @JavascriptInterface
    public void getUserInfo() {
        // The one-shot flag is read and cleared before any early return, so a rejected or failed
        // call cannot leave it set for the next legacy call.
        final boolean isNewInterface = mCallFromNewInterface;
        mCallFromNewInterface = false;
        if (checkInvalid()) {
            return;
        }

        // Answers only a page that getAuthList authorised for getCurrentUserInfo, as that call does.
        if (!mAuthSet.contains("getCurrentUserInfo")) {
            return;
        }

        customData4JSInterface("getUserInfo");

        LoginAccount account = LoginAccountManager.getAccount();
        // The profile comes from the local contact store, keyed by the logged-in uid. The JSON is
        // built on the bridge thread and only the WebView call is moved to the UI thread.
        final StaffBean user = ContactStorage.getStaff(account.getUid());
        final JSONObject paramObject = new JSONObject();
        final JSONObject result = new JSONObject();
        try {
            paramObject.putOpt("uid", user.getJid());
            paramObject.putOpt("userCode", user.getEmployeeCode());
            paramObject.putOpt("userName", user.getName());
            paramObject.putOpt("phone", user.getBusinessTelephone());

            String companyName = account.getCompanyName();
            // When the account has no company name and the user's company code equals the fixed
            // code, a localized default name from resources is sent instead.
            if (TextUtils.isEmpty(companyName) && TextUtils.equals(user.getCompanyCode(), "sn")) {
                companyName = SnApp.getAppContext().getResources().getString(R.string.suning_e_commerce);
            }
            paramObject.putOpt("companyName", companyName);

            if (isNewInterface) {
                result.putOpt("code", CODE_SUCCESS);
                result.putOpt("data", paramObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }
                if (isNewInterface) {
                    // toJsStringLiteral turns the JSON text into a quoted JavaScript string, so
                    // the page receives a string that it must parse, not an object.
                    mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onGetCurrentUserInfoResult(%s)", toJsStringLiteral(result.toString())));
                } else {
                    mWebView.loadUrl(String.format("javascript: getUserInfoResult(%s)", toJsStringLiteral(paramObject.toString())));
                }
            }
        });
    }

    @JavascriptInterface
    public void getUserShortInfo() {
        // Same one-shot flag handling as getUserInfo, for the shorter profile.
        final boolean isNewInterface = mCallFromNewInterface;
        mCallFromNewInterface = false;
        if (checkInvalid()) {
            return;
        }

        // Answers only a page that getAuthList authorised for getCurrentUserShortInfo, as that call does.
        if (!mAuthSet.contains("getCurrentUserShortInfo")) {
            return;
        }

        customData4JSInterface("getUserShortInfo");

        LoginAccount account = LoginAccountManager.getAccount();
        // Uses the small-staff cache rather than the contact store, so only uid, employee code and
        // name are sent.
        SmallStaffBean user = SmallStaffCache.get(account.getUid());
        final JSONObject paramObject = new JSONObject();
        final JSONObject result = new JSONObject();
        try {
            paramObject.put("uid", user.getJid());
            paramObject.put("userCode", user.getEmployeeCode());
            paramObject.put("userName", user.getName());

            if (isNewInterface) {
                result.putOpt("code", CODE_SUCCESS);
                result.putOpt("data", paramObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }
                if (isNewInterface) {
                    // The new-style envelope wraps the same three fields under data with code
                    // CODE_SUCCESS.
                    mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onGetCurrentUserShortInfoResult(%s)", toJsStringLiteral(result.toString())));
                } else {
                    mWebView.loadUrl(String.format("javascript: getUserShortInfoResult(%s)", toJsStringLiteral(paramObject.toString())));
                }
            }
        });
    }

    @JavascriptInterface
    public void getLocationAndWIFIInfo() {
        if (checkInvalid()) {
            return;
        }

        // Answers only a page that getAuthList authorised for getUserLocationAndWifiInfo, as that call does.
        if (!mAuthSet.contains("getUserLocationAndWifiInfo")) {
            return;
        }

        customData4JSInterface("getLocationAndWIFIInfo");

        // 检查GPS状态
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is tested. With it off, the user is offered the location settings
        // screen and the call ends; this variant sends no reply even when the dialog is cancelled.
        boolean isEnableGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isEnableGPS) {
            new CustomDialogFragment.TwoButtonsBuilder(mActivity).setTitle(R.string.tips).setMessage(R.string
                    .please_open_gps).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.settings, new
                    View.OnClickListener
                    () {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ActivityUtils.startActivitySafely(mActivity, intent);
                }
            }).create().show(mActivity.getFragmentManager(), null);
            return;
        }

        String[] permissionArray = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                .ACCESS_FINE_LOCATION};
        // Needs both coarse and fine location. Any exception while setting up the location client
        // is logged and gives the page no reply.
        requestPermissionsIfNecessary(permissionArray, new PermissionResultAction() {
            @Override
            public void onGranted() {
                try {
                    getLocationAndWIFIInfoImpl();
                } catch (Exception e) {
                    LogX.d(TAG, "Init BDLocationClient error !");
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "location permission denied");
                if (mIsNewInterface) {
                    failReverseResult(CODE_NO_PERMISSION, "location permission denied");
                }
            }
        });
    }

    /**
     * Starts one location request and one Wi-Fi scan, then merges the fix with the scan results in
     * a main-looper handler under message 660. The listener acts once: it stops the client and
     * unregisters itself on the first non-null location.
     */
    private void getLocationAndWIFIInfoImpl() throws Exception {
        final LocationClient locationClient = new LocationClient(mActivity);

        // Binding to the main looper puts the WebView call on the UI thread, whatever thread the
        // location callback runs on.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (checkInvalid()) {
                    return;
                }
                switch (msg.what) {
                    // Scan results are read here, after the location has arrived, so the scan
                    // started at the end of the Impl method has had the whole location round trip
                    // to finish.
                    case 660:
                        JSONObject data = (JSONObject) msg.obj;
                        JSONArray wifiArray = new JSONArray();
                        String bssidList = IMJsInterface.this.scanWifiImpl(wifiArray);
                        // Four cases. No location object and no BSSIDs give a CODE_LOCATION_FAIL
                        // reply. No location gives a Wi-Fi-only reply. No BSSIDs set the array to
                        // null, and putOpt then omits both Wi-Fi keys. Otherwise both parts are
                        // sent.
                        if (data == null && bssidList == null) {
                            if (mIsNewInterface) {
                                failReverseResult(CODE_LOCATION_FAIL, "No gps and wifi");
                            }
                            return;
                        } else if (data == null) {
                            data = new JSONObject();
                        } else if (bssidList == null) {
                            wifiArray = null;
                        }

                        JSONObject result = new JSONObject();
                        try {
                            data.putOpt("mobileId", DeviceInfo.getInstance().getImei());
                            data.putOpt("AppSource", "Android");
                            data.putOpt("bssid", bssidList);
                            data.putOpt("wifiInfo", wifiArray);

                            // Device id, root and virtual-environment flags and Wi-Fi connection
                            // state are added to every reply, including one that carries only
                            // locType.
                            boolean isPhoneRoot = LogicUtils.isPhoneRoot();
                            data.putOpt("isPhoneRoot", isPhoneRoot);

                            boolean onVirtual = VirtualAppChecker.onVirtual(mActivity);
                            data.putOpt("onVirtual", onVirtual);

                            boolean isWifiConnected = NetworkUtil.isWifiConnected(mActivity);
                            data.putOpt("isWifiConnected", isWifiConnected);

                            LogX.d(TAG, "getLocationAndWIFIInfoImpl() ---- " + data.toString());

                            if (mIsNewInterface) {
                                result.putOpt("code", CODE_SUCCESS);
                                result.putOpt("data", data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // New-style callers get the code/data envelope on
                        // onGetUserLocationAndWifiInfoResult; legacy pages get the bare data on
                        // jsLocationAndWIFIInfoFunc. Both are passed as quoted strings.
                        if (mIsNewInterface) {
                            mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onGetUserLocationAndWifiInfoResult(%s)", toJsStringLiteral(result.toString())));
                        } else {
                            mWebView.loadUrl(String.format("javascript: jsLocationAndWIFIInfoFunc(%s)", toJsStringLiteral(data.toString())));
                        }
                        break;
                }
            }
        };

        LocationClientOption option = new LocationClientOption();
        // Coordinates come in the gcj02 system, and with address and POI list enabled the fix also
        // carries the address fields read in the listener below.
        option.setCoorType("gcj02"); // 设置返回的定位结果坐标系
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
        option.setProdName("SnMessenger");// 设置产品线名称
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationNotify(true);
        option.setOpenGnss(true);// 设置开启gnss

        locationClient.setLocOption(option);
        locationClient.requestNotifyLocation();
        mBDLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LogX.d(TAG, "onReceiveLocation()");
                if (location == null) {
                    return;
                }
                // Stopping and unregistering before anything else keeps later fixes from producing
                // a second reply, and removeMessages drops any 660 message still queued.
                locationClient.stop();
                locationClient.unRegisterLocationListener(this);
                handler.removeMessages(660);

                if (checkInvalid()) {
                    return;
                }

                JSONObject data = new JSONObject();

                int mLocType = location.getLocType();
                Message message = new Message();
                message.what = 660;
                try {
                    // 定位失败的类型
                    if (mLocType == 62
                            || mLocType == 63
                            || mLocType == 67
                            || mLocType == 68
                            || mLocType == 162
                            || mLocType == 167
                            || mLocType == 505) {
                        // For the location types listed as failures only locType is sent, so the
                        // page must check for that key before reading coordinates.
                        LogX.customData4Location("locType:" + mLocType);
                        data.putOpt("locType", mLocType);
                        message.obj = data;
                        handler.sendMessage(message);
                        return;
                    }

                    // Latitude, longitude and radius are sent as strings, not numbers.
                    data.putOpt("latitude", String.valueOf(location.getLatitude()));//纬度
                    data.putOpt("longitude", String.valueOf(location.getLongitude())); //经度
                    data.putOpt("accuracy", String.valueOf(location.getRadius()));  //半径
                    data.putOpt("AddrStr", location.getAddrStr());//地址
                    data.putOpt("country", location.getCountry());//国家
                    data.putOpt("province", location.getProvince());//省
                    data.putOpt("city", location.getCity());//城市
                    data.putOpt("district", location.getDistrict());//区县
                    data.putOpt("street", location.getStreet());//街道
                    // 1-表示高德地图；0-百度地图
                    data.putOpt("mapType", MAP_TYPE_GAODE);
                    LogX.d(TAG, "onReceiveLocation() ---- " + data.toString());
                    message.obj = data;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        locationClient.registerLocationListener(mBDLocationListener);
        locationClient.start();
        locationClient.requestLocation();

        // 启动WIFI扫描
        final WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context
                .WIFI_SERVICE);
        // Only starts a scan; the results are collected by scanWifiImpl when message 660 is
        // handled.
        wifiManager.startScan();
    }

    /**
     * Fills wifiArray with one object for each scan result that has a BSSID, marking the network
     * the device is connected to, and returns the distinct BSSIDs joined by commas. It returns
     * null when Wi-Fi is off, when there are no scan results, or when every BSSID is empty.
     * Example: results with BSSIDs A, A and B give three array entries, but the string holds A and
     * B once each, in HashSet order.
     */
    private String scanWifiImpl(JSONArray wifiArray) {
        if (wifiArray == null) {
            return null;
        }

        final WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context
                .WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            return null;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults == null || scanResults.isEmpty()) {
            return null;
        }

        JSONObject object;
        String wifiBssid;
        HashSet<String> bssidSet = new HashSet<>();
        for (ScanResult result : scanResults) {
            wifiBssid = result.BSSID;
            if (TextUtils.isEmpty(wifiBssid)) {
                continue;
            }

            bssidSet.add(wifiBssid);

            object = new JSONObject();
            try {
                object.putOpt("ssid", result.SSID);
                object.putOpt("bssid", wifiBssid);
                // connected is set only on the matching entry; other entries lack the key rather
                // than carrying false.
                if (wifiInfo != null && TextUtils.equals(wifiBssid, wifiInfo.getBSSID())) {
                    object.putOpt("connected", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wifiArray.put(object);
        }

        if (bssidSet.isEmpty()) {
            return null;
        }

        return TextUtils.join(",", bssidSet);
    }

    @JavascriptInterface
    public void getLocationInfo() {
        if (checkInvalid()) {
            return;
        }

        // Answers only a page that getAuthList authorised for getUserLocationInfo, as that call does.
        if (!mAuthSet.contains("getUserLocationInfo")) {
            return;
        }

        customData4JSInterface("getLocationInfo");

        // 检查GPS状态
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean isEnableGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isEnableGPS) {
            // Unlike the Wi-Fi variant, cancelling this dialog sends CODE_NO_PERMISSION to
            // new-style callers.
            new CustomDialogFragment.TwoButtonsBuilder(mActivity).setTitle(R.string.tips).setMessage(R.string
                    .please_open_gps).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsNewInterface) {
                        failReverseResult(CODE_NO_PERMISSION, "GPS permission denied");
                    }
                }
            }).setPositiveButton(R.string.settings, new View.OnClickListener
                    () {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ActivityUtils.startActivitySafely(mActivity, intent);
                }
            }).create().show(mActivity.getFragmentManager(), null);
            return;
        }

        String[] permissionArray = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                .ACCESS_FINE_LOCATION};
        // Same permission pair as the Wi-Fi variant; a setup exception is logged and gives no
        // reply.
        requestPermissionsIfNecessary(permissionArray, new PermissionResultAction() {
            @Override
            public void onGranted() {
                try {
                    getLocationInfoImpl();
                } catch (Exception e) {
                    LogX.d(TAG, "Init BDLocationClient error !");
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "location permission denied");
                if (mIsNewInterface) {
                    failReverseResult(CODE_NO_PERMISSION, "location permission denied");
                }
            }
        });
    }

    /**
     * Same single-shot location flow as the Wi-Fi variant, under message 661. Here the device and
     * environment fields are added in the listener, and the JSON is passed on as text instead of
     * as an object.
     */
    private void getLocationInfoImpl() throws Exception {
        final LocationClient mLocationClient = new LocationClient(mActivity);

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (checkInvalid()) {
                    return;
                }
                switch (msg.what) {
                    case 661:
                        JSONObject returnJsonObject = new JSONObject();
                        if (mIsNewInterface) {
                            try {
                                returnJsonObject.putOpt("code", CODE_SUCCESS);
                                // msg.obj is JSON text, so data in the new-style reply is a string
                                // value holding that JSON, not a nested object.
                                returnJsonObject.putOpt("data", msg.obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onGetUserLocationInfoResult (%s)", toJsStringLiteral(returnJsonObject.toString())));
                        } else {
                            // The legacy reply passes the JSON text as a quoted string to
                            // getLocationInfoResult.
                            mWebView.loadUrl(String.format("javascript: getLocationInfoResult (%s)", toJsStringLiteral((String) msg.obj)));
                        }
                        break;
                }
            }
        };

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02"); // 设置返回的定位结果坐标系
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
        option.setProdName("SnMessenger");// 设置产品线名称
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationNotify(true);
        option.setOpenGnss(true);// 设置开启gnss

        mLocationClient.setLocOption(option);
        mLocationClient.requestNotifyLocation();
        mBDLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LogX.d(TAG, "onReceiveLocation.");
                if (location == null) {
                    return;
                }

                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(this);
                // After this, a second fix from the same client cannot queue another reply.
                handler.removeMessages(661);

                if (checkInvalid()) {
                    return;
                }

                //管理定位结果
                Message message = new Message();
                message.what = 661;
                try {
                    JSONObject mJsonObject = new JSONObject();

                    int mLocType = location.getLocType();
                    LogX.d(TAG, "locType=" + mLocType);

                    // 定位失败的类型
                    if (mLocType == 62
                            || mLocType == 63
                            || mLocType == 67
                            || mLocType == 68
                            || mLocType == 162
                            || mLocType == 167
                            || mLocType == 505) {
                        LogX.customData4Location("locType:" + mLocType);
                        mJsonObject.putOpt("locType", mLocType);
                        message.obj = mJsonObject.toString();
                        handler.sendMessage(message);
                        return;
                    }

                    mJsonObject.putOpt("latitude", String.valueOf(location.getLatitude()));//纬度
                    mJsonObject.putOpt("longitude", String.valueOf(location.getLongitude())); //经度
                    mJsonObject.putOpt("accuracy", String.valueOf(location.getRadius()));
                    mJsonObject.putOpt("AddrStr", location.getAddrStr());//地址
                    mJsonObject.putOpt("country", location.getCountry());//国家
                    mJsonObject.putOpt("province", location.getProvince());//省
                    mJsonObject.putOpt("city", location.getCity());//城市
                    mJsonObject.putOpt("district", location.getDistrict());//区县
                    mJsonObject.putOpt("street", location.getStreet());//街道
                    mJsonObject.putOpt("mobileId", DeviceInfo.getInstance().getImei());
                    mJsonObject.putOpt("AppSource", "Android");

                    boolean isPhoneRoot = LogicUtils.isPhoneRoot();
                    mJsonObject.putOpt("isPhoneRoot", isPhoneRoot);

                    boolean onVirtual = VirtualAppChecker.onVirtual(mActivity);
                    mJsonObject.putOpt("onVirtual", onVirtual);

                    // 1-表示高德地图；0-百度地图
                    mJsonObject.putOpt("mapType", MAP_TYPE_GAODE);

                    LogX.d(TAG, "callback getLocationInfoResult--->" + mJsonObject.toString());
                    message.obj = mJsonObject.toString();
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        mLocationClient.registerLocationListener(mBDLocationListener);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    @JavascriptInterface
    public void getMobileUniqueID() {
        if (checkInvalid()) {
            return;
        }

        // Answers only a page that getAuthList authorised for getDeviceId, as that call does.
        if (!mAuthSet.contains("getDeviceId")) {
            return;
        }

        customData4JSInterface("getMobileUniqueID");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }

                String deviceId = DeviceInfo.getInstance().getImei();
                // The new-style reply wraps the id under data.deviceId, while the legacy reply
                // sends only the id, or an empty string when none is available.
                if (mIsNewInterface) {
                    JSONObject data = new JSONObject();
                    JSONObject result = new JSONObject();
                    try {
                        data.putOpt("deviceId", deviceId);
                        result.putOpt("code", CODE_SUCCESS);
                        result.putOpt("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON text is placed between single quotes in the script rather than
                    // going through toJsStringLiteral.
                    mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onGetDeviceIdResult('%s')",
                            result.toString()));
                } else {
                    mWebView.loadUrl(String.format("javascript: getMobileUniqueIDResult('%s')", TextUtils.isEmpty(deviceId) ? "" : deviceId));
                }
            }
        });
    }

    // 获取系统信息和App信息
    @JavascriptInterface
    public void getSystemAndAppInfo() {
        // Unlike the other new-style data readers, this one has no checkAuth step and no auth-set
        // test.
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "getSystemAndAppInfo";
        // Set here, before the JSON is built, so the reply below takes the new-style envelope.
        mIsNewInterface = true;

        final JSONObject paramObject = new JSONObject();
        final JSONObject result = new JSONObject();
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);

            // 从显示的版本号中去掉型号部分
            String softwareId = Build.DISPLAY;
            String hardwareId = Build.MODEL;
            // Strips the model name from the build display string. Example: with MODEL M1 and
            // DISPLAY M1 1.0.0, softwareId becomes 1.0.0 after the trim.
            if (!TextUtils.isEmpty(softwareId) && !TextUtils.isEmpty(hardwareId) && softwareId
                    .indexOf(hardwareId) >= 0) {
                softwareId = softwareId.replace(hardwareId, "").trim();
            }

            paramObject.putOpt("AppSource", "Android");

            // 型号
            paramObject.putOpt("mobileModel", hardwareId);
            // 品牌
            paramObject.put("mobileManufacturer", Build.MANUFACTURER);
            // 系统ID
            paramObject.put("mobileId", Build.ID);
            // 软件ID
            paramObject.put("mobileSoftwareVersion", softwareId);
            // 系统版本号编号
            paramObject.putOpt("mobileSysVersionCode", Build.VERSION.SDK_INT);
            // 系统版本号
            paramObject.putOpt("mobileSysVersionName", Build.VERSION.RELEASE);
            // App包版本号编号
            paramObject.putOpt("appVersionCode", packageInfo.versionCode);
            // App包版本号
            paramObject.putOpt("appVersionName", packageInfo.versionName);

            if (mIsNewInterface) {
                result.putOpt("code", CODE_SUCCESS);
                result.putOpt("data", paramObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }
                if (mIsNewInterface) {
                    mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onGetSystemAndAppInfoResult('%s')", result.toString()));
                } else {
                    mWebView.loadUrl(String.format("javascript: getSystemAndAppInfoResult('%s')", paramObject.toString()));
                }
            }
        });
    }

    /**
     * 选择来自组织架构的联系人
     */
    @JavascriptInterface
    public void multiSelectContactsFromOrganization() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("multiSelectContactsFromOrganization");

        // The handler must be registered before the picker starts so that its result event is not
        // missed.
        if (mEventBusHandler == null) {
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }

        // 排除自己、构造成员页面
        ArrayList<String> exceptionJids = new ArrayList<>();
        exceptionJids.add(LoginAccountManager.getAccount().getUid());

        // The current user is put in the except list so that it cannot be chosen.
        final SelectParamsEntity memberSelectParams = new SelectParamsEntity.Builder()
                .setMemberSelectType(3).setOrgMode(3).setShowMemberSelectBar(true).setExceptJids(exceptionJids)
                .create();
        // mSelectType makes onMemberSelectEvent reply with a bare array for this picker, and
        // setSelectFrom tags the selection with this activity's class name so onMemberSelectEvent
        // can tell its own result from others.
        mSelectType = MULTI_SELECT_CONTACTS_FROM_ORG;
        MemberSelectEventManager.getInstance().setSelectFrom(mActivity.getClass().getSimpleName());
        Intent intent = MemberSelectIntentFactory.create(mActivity, memberSelectParams);
        mActivity.startActivity(intent);
    }

    /**
     * 选择来自群组的联系人
     */
    @JavascriptInterface
    public void multiSelectContactsFromGroups() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("multiSelectContactsFromGroups");

        if (mEventBusHandler == null) {
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }

        // 构造成员页面
        final SelectParamsEntity memberSelectParams = new SelectParamsEntity.Builder()
                .setMemberSelectType(1).setShowMemberSelectBar(false)
                .setSingleSelectMode(3).create();
        // Same bare-array reply as the organisation picker; the current user is not excluded here.
        mSelectType = MULTI_SELECT_CONTACTS_FROM_GROUPS;
        MemberSelectEventManager.getInstance().setSelectFrom(mActivity.getClass().getSimpleName());
        Intent intent = MemberSelectIntentFactory.create(mActivity, memberSelectParams);
        mActivity.startActivity(intent);
    }

    /**
     * 可选房间的多选联系人
     */
    @JavascriptInterface
    public void multiSelectContactsWithRooms(int maxCount) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("multiSelectContactsWithRooms");

        if (mEventBusHandler == null) {
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }

        // 设置可选择的人数上限、构造成员页面
        ArrayList<String> exceptionJids = new ArrayList<>();
        exceptionJids.add(LoginAccountManager.getAccount().getUid());

        // maxCount is passed straight to the picker, and room selection is enabled for it.
        Resources resources = mActivity.getResources();
        final SelectParamsEntity memberSelectParams = new SelectParamsEntity.Builder()
                .setTitle(resources.getString(R.string.select)).setMaxCount(maxCount)
                .setExceptJids(exceptionJids).setShowSelectRoom(true)
                .setSelectRoomMembersForJs(true).create();
        // Replies for this type are an object with vcards and roomId rather than a bare array.
        mSelectType = MULTI_SELECT_CONTACTS_WITH_ROOMS;
        MemberSelectEventManager.getInstance().setSelectFrom(mActivity.getClass().getSimpleName());
        Intent intent = MemberSelectIntentFactory.create(mActivity, memberSelectParams);
        mActivity.startActivity(intent);
    }

    /**
     * 选择转发好友
     */
    @JavascriptInterface
    public void selectContactsWithRooms() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("selectContactsWithRooms");

        if (mEventBusHandler == null) {
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }

        // 跳转到转发页面（自带好友选择功能）
        Intent intent = new Intent(mActivity, ForwardMessageActivity.class);
        intent.putExtra(EventUtils.EXTRA_FORWARD_FOR_JS, true);
        mActivity.startActivity(intent);
    }

    /**
     * 选择单个联系人
     */
    @JavascriptInterface
    public void singleSelectContact() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("singleSelectContact");

        if (mEventBusHandler == null) {
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }

        // The current user is excluded, and the choice is reported as an event that the registered
        // handler turns into a reply.
        Intent intent = new Intent(mActivity, SingleChoiceContactActivity.class);
        intent.putExtra(EventUtils.EXTRA_SELECT_CONTACT_FOR_EVENT, true); // 是否需要发送事件得到选中结果
        ArrayList<String> exceptionJids = new ArrayList<>();
        exceptionJids.add(LoginAccountManager.getAccount().getUid());
        intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, exceptionJids);   //不可选人的数组列表
        mActivity.startActivity(intent);
    }

    /**
     * 选择群成员
     */
    @JavascriptInterface
    public void singleSelectRoomMember(String roomId) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("singleSelectRoomMember");

        if (mEventBusHandler == null) {
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }

        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_SELECT_CONTACT_FOR_EVENT, true); // 是否需发送事件得到选中结果
        intent.putExtra(EventUtils.EXTRA_EXCLUDE_ME, false);
        // The room is looked up in the local cache to choose between the large-room and the normal
        // member picker; both get the room id and mode 2.
        RoomBean room = RoomCache.get(roomId);
        if (ProtocolUtils.isLargeRoomLevel(room)) {
            intent.setClass(mActivity, LargeRoomMemberSelectActivity.class);
        } else {
            intent.setClass(mActivity, RoomMemberSelectActivity.class);
        }
        intent.putExtra(EventUtils.EXTRA_ROOM_ID, roomId);
        intent.putExtra(EventUtils.EXTRA_MODE, 2); //选择模式，单选
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void showUserInfo(String uid) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("showUserInfo");

        Jumper.jump2UserInfoActivity(mActivity, uid);
    }

    @JavascriptInterface
    public void startCamera() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startCamera");

        // The activity must implement IWebViewCallback. The captured image returns as a
        // GetImageStrEvent to the handler registered just before the camera starts.
        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                if (mEventBusHandler == null) {
                    mEventBusHandler = new EventBusHandler();
                    EventBus.getDefault().register(mEventBusHandler);
                }

                ((IWebViewCallback) mActivity).startCamera(ActivityUtils.REQUEST_CODE_CAMERA_IMAGE);
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "CAMERA permission denied");
                if (mIsNewInterface) {
                    failReverseResult(CODE_NO_PERMISSION, "CAMERA permission denied");
                }
            }
        });
    }

    @JavascriptInterface
    public void startAsrDialog() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startAsrDialog");

        requestPermissionsIfNecessary(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                // A null dialog instance is reported to new-style callers as CODE_NO_PERMISSION.
                AsrDialogFragment asrDialogFragment = AsrDialogFragment.getInstance(mActivity, null);
                if (asrDialogFragment == null) {
                    if (mIsNewInterface) {
                        failReverseResult(CODE_NO_PERMISSION, "getInstance() is null");
                    }
                    return;
                }

                // Each sendMessage call from the dialog produces one reply to the page, built on
                // the calling thread and sent on the UI thread.
                asrDialogFragment.setAsrCallback(new AsrDialogFragment.SendAsrMessageCallback() {
                    @Override
                    public void sendMessage(final String asrContent) {
                        final JSONObject data = new JSONObject();
                        JSONObject result = new JSONObject();
                        try {
                            data.putOpt("asrContent", asrContent);
                            if (mIsNewInterface) {
                                result.putOpt("code", CODE_SUCCESS);
                                result.putOpt("data", data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (checkInvalid()) {
                                    return;
                                }

                                if (mIsNewInterface) {
                                    mWebView.loadUrl(String.format("javascript:reverseImJsInterface.onStartASRDialogUIResult(%s)", toJsStringLiteral(result.toString())));
                                } else {
                                    mWebView.loadUrl(String.format("javascript:startAsrDialogResult(%s)", toJsStringLiteral(data.toString())));
                                }
                            }
                        });
                    }
                });
                asrDialogFragment.show(mActivity.getFragmentManager(), "AsrDialog");
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "permission denied");
                if (mIsNewInterface) {
                    failReverseResult(CODE_NO_PERMISSION, "RECORD_AUDIO permission denied");
                }
            }
        });
    }

    @JavascriptInterface
    public void shareWebUrl(String params, String title, String icon, String description) {
        if (checkInvalid()) {
            return;
        }

        // params holds the URL to share; an empty one stops with a toast before the call is
        // logged.
        if (TextUtils.isEmpty(params)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.url_empty_cannot_shared), Toast.LENGTH_SHORT).show();
            return;
        }

        customData4JSInterface("shareWebUrl");

        // The icon string is turned into a bitmap thumbnail. A thumbnail over WeChatShareManager's
        // limit, or one it rejects with IllegalArgumentException, cancels the share, while a
        // missing icon shares without a thumbnail.
        Bitmap wxThumb = PicUtil.getBitmapFromImageStr(icon);
        File thumbhFile = null;

        if (wxThumb != null) {
            try {
                if (WeChatShareManager.wxThumbExceedUpperLimit(wxThumb)) {
                    Toast.makeText(mActivity, R.string.pciture_too_big_cannot_shared, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            // The thumbnail is written to a temporary file named after the current time in
            // milliseconds.
            thumbhFile = FileUtil.saveTemporaryBitmap(wxThumb, String.valueOf(System.currentTimeMillis()));
        }
        PicUtil.shareWebUrl(mActivity, params, title, thumbhFile, description, mWebView);
    }

    /**
     * Same thumbnail rules as shareWebUrl; by picks the share target inside PicUtil.shareWebUrlBy.
     */
    @JavascriptInterface
    public void shareWebUrlBy(int by, String params, String title, String icon, String description) {
        if (checkInvalid()) {
            return;
        }

        if (TextUtils.isEmpty(params)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.url_empty_cannot_shared), Toast.LENGTH_SHORT).show();
            return;
        }

        customData4JSInterface("shareWebUrlBy");

        Bitmap wxThumb = PicUtil.getBitmapFromImageStr(icon);
        File thumbhFile = null;

        if (wxThumb != null) {
            try {
                if (WeChatShareManager.wxThumbExceedUpperLimit(wxThumb)) {
                    Toast.makeText(mActivity, R.string.pciture_too_big_cannot_shared, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            thumbhFile = FileUtil.saveTemporaryBitmap(wxThumb, String.valueOf(System.currentTimeMillis()));
        }
        PicUtil.shareWebUrlBy(by, mActivity, params, title, thumbhFile, description, mWebView);
    }

    @JavascriptInterface
    public void shareImage(String pic) {
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        if (checkInvalid()) {
            return;
        }
        customData4JSInterface("shareImage");

        // Accepts either a data URL or bare Base64: everything after the first base64, marker is
        // decoded, seven being the marker's length. Example: for data:image/png;base64,<payload>,
        // the marker starts at 15, so decoding starts at 22. Bytes that do not decode to an image
        // give a toast instead of a share.
        int index = pic.indexOf("base64,");
        int beginIndex = index >= 0 ? index + 7 : 0;
        byte[] decode = Base64.decode(pic.substring(beginIndex), Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        if(decodedBitmap == null) Toast.makeText(mActivity, mActivity.getString(R.string.no_photos), Toast.LENGTH_SHORT).show();
        else PicUtil.sharePic(mActivity, decodedBitmap, mWebView);
    }

    @JavascriptInterface
    public void openImage(String address) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("openImage");

        // 跳转页面处理
        Intent intent = new Intent();
        // The address is handed to WebImageShowActivity as the photo URI.
        intent.setClass(mActivity, WebImageShowActivity.class);
        intent.putExtra(EventUtils.EXTRA_PHOTO_URI, address);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void multiSelectContacts(int maxCount) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("multiSelectContacts");

        if (mEventBusHandler == null) {
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }

        // 设置可选择的人数上限、构造成员页面
        ArrayList<String> exceptionJids = new ArrayList<>();
        exceptionJids.add(LoginAccountManager.getAccount().getUid());
        Resources resources = mActivity.getResources();
        final SelectParamsEntity memberSelectParams = new SelectParamsEntity.Builder().setTitle(resources
                .getString(R.string.select)).setExceptJids(exceptionJids).setMaxCount(maxCount).create();
        // Replies for this type are an object with vcards and roomId, like the with-rooms picker.
        mSelectType = MULTI_SELECT_CONTACTS;
        MemberSelectEventManager.getInstance().setSelectFrom(mActivity.getClass().getSimpleName());
        Intent intent = MemberSelectIntentFactory.create(mActivity, memberSelectParams);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void startChat(String loginName, String companyCode) {
        if (checkInvalid()) {
            return;
        }

        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(companyCode)) {
            return;
        }

        customData4JSInterface("startChat");

        // A local dialog, not mProgressDialog, so it is closed by the search handler below rather
        // than by InnerHandler.
        final ProgressBarDialogFragment progressDialog = ProgressBarDialogFragment.getInstance(mActivity);
        progressDialog.setMessage(R.string.please_wait);
        progressDialog.setCancelable(false);
        progressDialog.show(mActivity.getFragmentManager(), null);

        // The login name and company code are combined into the uid that the vCard search takes.
        final String uid = LoginUtils.composeUser(loginName, companyCode);
        ThreadPoolManager.execute(new SearchVCardRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // If the activity is finishing, the dialog is left as it is and no screen opens.
                if (checkInvalid()) {
                    return;
                }
                progressDialog.dismiss();
                switch (msg.what) {
                    // Only this result carries a StaffBean. It opens a session keyed by the
                    // session id derived from the staff jid. The other listed codes give a toast,
                    // and unknown codes only close the dialog.
                    case 712: {
                        StaffBean staff = (StaffBean) msg.obj;
                        String from = staff.getJid();
                        Intent intent = new Intent();
                        intent.setClass(mActivity, SessionActivity.class);
                        intent.putExtra("sid", ProtocolUtils.getSessionIdByJid(from));
                        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, staff.getDisplayName());
                        intent.putExtra(EventUtils.EXTRA_JID, from);
                        mActivity.startActivity(intent);
                        break;
                    }
                    case 711:
                        Toast.makeText(mActivity, R.string.failure_obtain_personnel_information_try_later, Toast.LENGTH_SHORT).show();
                        break;

                    case 713:
                        Toast.makeText(mActivity, R.string.failure_obtain_personnel_information_no_person, Toast.LENGTH_SHORT).show();
                        break;

                    case 714:
                        Toast.makeText(mActivity, R.string.failure_obtain_personnel_information_no_permission, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, uid));
    }

    @JavascriptInterface
    public void startRoomSession(String roomJid) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startRoomSession");

        // The shared dialog is closed by InnerHandler on the reply, and message 136 carries the
        // RoomBean on to startRoomSessionImpl.
        showProgressDialog(R.string.please_wait);
        ThreadPoolManager.execute(new GetRoomInfoRunnable(mHandler, roomJid));
    }

    @JavascriptInterface
    public void closeBrowser() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("closeBrowser");

        mActivity.finish();
    }

    @JavascriptInterface
    public void getUserIdentityToken() {
        if (checkInvalid()) {
            return;
        }

        // Answers only a page that getAuthList authorised for getUserIDToken, as that call does.
        if (!mAuthSet.contains("getUserIDToken")) {
            return;
        }

        customData4JSInterface("getUserIdentityToken");

        // The token task replies to mHandler; 814 carries the entity and 815 leads to the null
        // case, and both go to getUserIdentityTokenResult.
        ThreadPoolManager.execute(new GetUserIdentityTokenRunnable(mHandler));
    }

    /**
     * Runs on mHandler's thread. A null entity gives CODE_HTTP_TASK_ERROR to new-style callers, or
     * getUserIdentityTokenResult(null) to legacy ones. Otherwise the token goes out between single
     * quotes, wrapped in code and data for new-style callers.
     */
    private void getUserIdentityTokenResult(final GetUserIdentityTokenEntity result) {
        final JSONObject data = new JSONObject();

        if (result == null) {
            if (mIsNewInterface) {
                failReverseResult(CODE_HTTP_TASK_ERROR, "result is null");
            } else {
                mWebView.loadUrl(String.format("javascript: getUserIdentityTokenResult(null)"));
            }
            return;
        }

        JSONObject tokenObject;
        try {
            tokenObject = new JSONObject();
            tokenObject.put("token", result.getToken());

            if (mIsNewInterface) {
                data.putOpt("code", CODE_SUCCESS);
                data.putOpt("data", tokenObject);
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return;
        }

        if (mIsNewInterface) {
            mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onGetUserIDTokenResult('%s')", data.toString()));
        } else {
            mWebView.loadUrl(String.format("javascript: getUserIdentityTokenResult('%s')", tokenObject.toString()));
        }
    }

    @JavascriptInterface
    public void startAudioRecord() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startAudioRecord");

        requestPermissionsIfNecessary(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission
                .MODIFY_AUDIO_SETTINGS}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                // The callback is created once and reused, so stopAudioRecord hands the manager
                // the same instance that started recording.
                if (mRecordCallback == null) {
                    mRecordCallback = new AudioRecordCallback();
                }

                AudioRecordManager.getInstance().startRecord(mRecordCallback);
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "request audio record permission fail");
                if (mIsNewInterface) {
                    failReverseResult(CODE_NO_PERMISSION, "RECORD_AUDIO permission denied");
                }
            }
        });
    }

    @JavascriptInterface
    public void stopAudioRecord() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("stopAudioRecord");

        // Creating the callback here too lets a stop run even when no start happened.
        if (mRecordCallback == null) {
            mRecordCallback = new AudioRecordCallback();
        }

        AudioRecordManager.getInstance().stopRecord(mRecordCallback);
    }

    // 扫描二维码
    @JavascriptInterface
    public void startQrCodeScanUI() {
        if (checkInvalid()) {
            return;
        }

        // The pattern of the new-style entry points: record the name for checkAuth and
        // failReverseResult, switch replies to the reverseImJsInterface format, then reuse the
        // legacy method.
        mCurrentJsInterface = "startQrCodeScanUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        scanBarcode();
    }

    // 单选联系人
    @JavascriptInterface
    public void startSelectContactUI() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startSelectContactUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        singleSelectContact();
    }

    // 选择单个群成员
    @JavascriptInterface
    public void startSelectRoomMemberUI(String roomId) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startSelectRoomMemberUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        singleSelectRoomMember(roomId);
    }

    // 多选联系人，可选房间
    @JavascriptInterface
    public void startSelectContactsWithRoomsUI(int maxCount) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startSelectContactsWithRoomsUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        multiSelectContactsWithRooms(maxCount);
    }

    // 多选联系人，组织架构联系人
    @JavascriptInterface
    public void startSelectContactsFromOrgUI() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startSelectContactsFromOrgUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        multiSelectContactsFromOrganization();
    }

    // 多选联系人，群联系人
    @JavascriptInterface
    public void startSelectContactsFromRoomsUI() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startSelectContactsFromRoomsUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        multiSelectContactsFromGroups();
    }

    // 多选联系人，转发页面选择
    @JavascriptInterface
    public void startSelectContactsFromFrowardUI() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startSelectContactsFromFrowardUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        selectContactsWithRooms();
    }

    // 人脸比对
    @JavascriptInterface
    public void startFaceCompareUI(int errTimes) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startFaceCompareUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        startFaceCompare(errTimes);
    }

    // ASR语音转文字
    @JavascriptInterface
    public void startASRDialogUI() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startASRDialogUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        startAsrDialog();
    }

    // 拨打电话：调用系统拨号界面
    @JavascriptInterface
    public void startDialUI(String phone) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startDialUI";
        // This and several other wrappers skip checkAuth and have no reverse callback in the map,
        // so they run for any page and send no error reply.
        mIsNewInterface = true;

        makeCall(phone);
    }

    // 查看网页图片
    @JavascriptInterface
    public void startShowWebImageUI(String imageUrl) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startShowWebImageUI";
        mIsNewInterface = true;

        openImage(imageUrl);
    }

    // 发起单聊会话
    @JavascriptInterface
    public void startChatSessionUI(String userToken, String companyId) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startChatSessionUI";
        mIsNewInterface = true;

        startChat(userToken, companyId);
    }

    // 客服会话
    @JavascriptInterface
    public void startAgentChatSessionUI(String workId) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startAgentChatSessionUI";
        mIsNewInterface = true;

        startAgentSession(workId);
    }

    // 工作组客服
    @JavascriptInterface
    public void startAgentWorkGroupChatSessionUI(String groupId, String companyId) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startAgentWorkGroupChatSessionUI";
        mIsNewInterface = true;

        startAgentWorkGroupSession(groupId, companyId);
    }

    // 打开房间会话 room
    @JavascriptInterface
    public void startRoomChatSessionUI(String roomId) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startRoomChatSessionUI";
        mIsNewInterface = true;

        startRoomSession(roomId);
    }

    // 跳转个人信息
    @JavascriptInterface
    public void startUserInfoUI(String userToken) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startUserInfoUI";
        mIsNewInterface = true;

        showUserInfo(userToken);
    }

    // 获取联系人短信息
    @JavascriptInterface
    public void getCurrentUserShortInfo() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "getCurrentUserShortInfo";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        // Set only after checkAuth passes, right before the call that reads and clears it.
        mCallFromNewInterface = true;
        getUserShortInfo();
    }

    // 获取联系人信息
    @JavascriptInterface
    public void getCurrentUserInfo() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "getCurrentUserInfo";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        mCallFromNewInterface = true;
        getUserInfo();
    }

    // 工作组客服会话
    @JavascriptInterface
    public void startAgentWorkGroupSession(String tenantId, String workGroupId) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startAgentWorkGroupSession");

        Jumper.jump2AgentWorkGroupSessionActivity(mActivity, tenantId, workGroupId);
    }

    // 客服会话
    @JavascriptInterface
    public void startAgentSession(String tenantId) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startAgentSession");

        Jumper.jump2AgentSessionActivity(mActivity, tenantId, false);
    }

    @JavascriptInterface
    public void startTogetherSaid() {
        if (checkInvalid()) {
            return;
        }
        customData4JSInterface("startTogetherSaid");

        Intent intent = new Intent(mActivity, DynamicStateListActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void startTogetherSaidUI() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startTogetherSaidUI";
        mIsNewInterface = true;
        startTogetherSaid();
    }

    // 获取设备ID
    @JavascriptInterface
    public void getDeviceId() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "getDeviceId";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        getMobileUniqueID();
    }

    // 头脑风暴
    @JavascriptInterface
    public void startForum(long topicId, String topicName) {
        // An empty topic name ends the call, before the activity check runs.
        if (TextUtils.isEmpty(topicName)) {
            return;
        }

        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startForum");

        Intent intent = new Intent();
        intent.setClass(mActivity, ForumListActivity.class);
        intent.putExtra(EventUtils.EXTRA_FROM, 1);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, topicId);
        intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, topicName);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void startForumTopicUI(long topicId, String topicName) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startForumTopicUI";
        mIsNewInterface = true;

        startForum(topicId, topicName);
    }

    // 拍照
    @JavascriptInterface
    public void startCameraUI() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startCameraUI";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        startCamera();
    }

    // 录音服务
    @JavascriptInterface
    public void startAudioRecordService() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startAudioRecordService";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        startAudioRecord();
    }

    @JavascriptInterface
    public void stopAudioRecordService() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "stopAudioRecordService";
        mIsNewInterface = true;

        stopAudioRecord();
    }

    // 获取用户定位信息
    @JavascriptInterface
    public void getUserLocationInfo() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "getUserLocationInfo";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        getLocationInfo();
    }

    // 获取用户WIFI信息和定位信息
    @JavascriptInterface
    public void getUserLocationAndWifiInfo() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "getUserLocationAndWifiInfo";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        getLocationAndWIFIInfo();
    }

    // 获取用户IDToken
    @JavascriptInterface
    public void getUserIDToken() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "getUserIDToken";
        mIsNewInterface = true;

        if (!checkAuth()) {
            return;
        }

        getUserIdentityToken();
    }

    // 抖音授权
    @JavascriptInterface
    public void callDouyinAuthSdk(String errorUrl, String osType, String openId) {
        // Runs only when the YT_SDK function is enabled and the app is logged in; this method has
        // no activity check and no call logging.
        if (FunctionManager.isFunctionEnabled("YT_SDK") && SnApp.getApplication().isLoginOK()) {
            DyRedHelper.openDyAuthorize(mActivity, errorUrl, osType, openId, mWebView);
        }
    }

    // 关闭浏览器
    @JavascriptInterface
    public void close() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "close";
        mIsNewInterface = true;

        closeBrowser();
    }

    // 开启视频培训
    @JavascriptInterface
    public void startLiveTrainingUI(String liveId) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startLiveTrainingUI";
        mIsNewInterface = true;

        joinVideoRoom(liveId);
    }

    @JavascriptInterface
    public void startShortVideoList() {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startShortVideoList");

        Intent intent = new Intent(mActivity, ShortVideoListActivity.class);
        mActivity.startActivity(intent);
    }

    // 开启短视频列表
    @JavascriptInterface
    public void startShortVideoListUI() {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startShortVideoListUI";
        mIsNewInterface = true;

        startShortVideoList();
    }

    // 登陆成功页面发送登陆完成的事件
    @JavascriptInterface
    public void startLoginSuccessUI(String userToken) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startLoginSuccessUI";
        mIsNewInterface = true;

        // Goes through loginSuccess with no auth check, so the value from the page is stored as
        // the account uid.
        loginSuccess(userToken);
    }

    // 打开分享图片
    @JavascriptInterface
    public void startShareImageByBase64(String base64String) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startShareImageByBase64";
        mIsNewInterface = true;

        shareImage(base64String);
    }

    // 打开分享web页面指定方式
    @JavascriptInterface
    public void startShareWebPageByWayUI(int by, String params, String title, String icon, String description) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startShareWebPageByWayUI";
        mIsNewInterface = true;

        shareWebUrlBy(by, params, title, icon, description);
    }

    // 打开分享web页面
    @JavascriptInterface
    public void startShareWebPageUI(String params, String title, String icon, String description) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startShareWebPageUI";
        mIsNewInterface = true;

        shareWebUrl(params, title, icon, description);
    }

    // 开启蓝牙连接
    @JavascriptInterface
    public void startBluetoothSealUI(String sealParams, String documentNumber, int sealTotal, int sealUsed,
                                     float photoDelay) {
        if (checkInvalid()) {
            return;
        }

        mCurrentJsInterface = "startBluetoothSealUI";
        mIsNewInterface = true;

        // sealParams is passed on as the Bluetooth device number.
        startSeal(sealParams, documentNumber, sealTotal, sealUsed, photoDelay);
    }

    // 蓝牙盖章后回传使用次数
    public void updateSealCount(final String documentNumber, final int count) {
        // Builds the JSON on the caller's thread and sends it from the UI thread: new-style
        // callers get it on onStartBluetoothSealUIResult, legacy pages on updateSealCount. A JSON
        // failure is logged and nothing is sent.
        final JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            data.put("documentNumber", documentNumber);
            data.put("useCount", count);
            if (mIsNewInterface) {
                result.putOpt("code", CODE_SUCCESS);
                result.putOpt("data", data);
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }

                if (mIsNewInterface) {
                    mWebView.loadUrl(String.format("javascript:onStartBluetoothSealUIResult('%s')", result.toString()));
                } else {
                    mWebView.loadUrl(String.format("javascript:updateSealCount('%s')", data.toString()));
                }
            }
        });
    }

    // 拍摄印章后，回传印章图片Base64
    public void uploadSealPicture(final String documentNumber, final String imageStr) {
        // Same path as updateSealCount, with the Base64 image in imageStr. Both use the same
        // new-style callback name, so the page tells them apart by the data keys.
        final JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            data.put("documentNumber", documentNumber);
            data.put("imageStr", imageStr);
            if (mIsNewInterface) {
                result.putOpt("code", CODE_SUCCESS);
                result.putOpt("data", data);
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }

                if (mIsNewInterface) {
                    mWebView.loadUrl(String.format("javascript:onStartBluetoothSealUIResult('%s')", result.toString()));
                } else {
                    mWebView.loadUrl(String.format("javascript:uploadSealPicture('%s')", data.toString()));
                }
            }
        });
    }

    /**
     * Reloads the current page when the WebView is set.
     */
    public void reloadWebView() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * For when the page goes away: drops any pending result handler so it no longer receives
     * events, and stops recording, passing no callback.
     */
    public void release() {
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }

        // 结束录音
        AudioRecordManager.getInstance().stopRecord(null);
    }

    public void onResume() {
        LogX.d(TAG, "onResume");

        // 新的js调用接口没返回结果时反向回调
        if (mIsNewInterface && mEventBusHandler != null) {
            // Returning to the activity while a handler is still registered is taken to mean the
            // launched screen closed without posting a result. The new-style caller then gets
            // CODE_NO_OPERATION on the reverse callback of mCurrentJsInterface, and the handler is
            // dropped; legacy calls get no such reply.
            failReverseResult(CODE_NO_OPERATION, "no operation");

            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    public void onPause() {
        LogX.d(TAG, "onPause");
    }

    /**
     * Handles the replies from the thread-pool tasks. Once the activity check passes, the progress
     * dialog is closed whatever the code; most failure codes then show a toast and, for new-style
     * calls, send that same code to failReverseResult.
     */
    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (checkInvalid()) {
                return;
            }

            dismissProgressDialog();

            switch (msg.what) {
                case 100:
                    Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(100, mActivity.getString(R.string.network_error));
                    }
                    break;

                case 115:
                    Toast.makeText(mActivity, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(115, mActivity.getString(R.string.internal_server_error));
                    }
                    break;

                // A successful room lookup carries the RoomBean, and startRoomSessionImpl decides
                // between joining and opening the session.
                case 136:
                    RoomBean room = (RoomBean) msg.obj;
                    startRoomSessionImpl(room);
                    break;

                case 280:
                    Toast.makeText(mActivity, R.string.validate_info_is_sent, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(280, mActivity.getString(R.string.validate_info_is_sent));
                    }
                    break;

                case 135:
                    Toast.makeText(SnApp.getAppContext(), R.string.failed_to_join_room_chat, Toast
                            .LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(135, mActivity.getString(R.string.failed_to_join_room_chat));
                    }
                    break;

                // Carries a room jid. Shows an input popup, and on send submits a request for the
                // current user with the typed text through ValidateAddRoomMembersRunnable, whose
                // reply comes back to this handler.
                case 672:
                    String jid = (String) msg.obj;
                    if (jid == null) {
                        return;
                    }
                    InputConfirmPopUpWindow popWindow = new InputConfirmPopUpWindow(mActivity);
                    String content = mActivity.getString(R.string.join_room_input_apply_info);
                    popWindow.setTitle(content).setConfirmButtonText(R.string.send)
                            .setOnConfirmButtonClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showProgressDialog(R.string.please_wait);
                                    ArrayList<String> targets = new ArrayList<>();
                                    targets.add(LoginAccountManager.getAccount().getUid());
                                    ThreadPoolManager.execute(new ValidateAddRoomMembersRunnable(mHandler, jid,
                                            targets, popWindow.getInput(), 2, null));
                                }
                            });
                    popWindow.showMenu();
                    break;

                case 671:
                    Toast.makeText(mActivity, R.string.join_inner_room_not_allowed, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(671, mActivity.getString(R.string
                                .join_inner_room_not_allowed));
                    }
                    break;

                // A null jid ends the handling; otherwise the group session opens.
                case 665:
                    String roomJid = (String) msg.obj;
                    if (roomJid == null) {
                        return;
                    }
                    Jumper.jump2GroupSessionActivity(mActivity, roomJid);
                    break;

                case 666:
                    Toast.makeText(mActivity, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(666, mActivity.getString(R.string.network_exception_check_network_connection));
                    }
                    break;

                case 667:
                    Toast.makeText(mActivity, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(667, mActivity.getString(R.string.internal_server_error));
                    }
                    break;

                case 668:
                    Toast.makeText(mActivity, R.string.reach_max_room_users_can_not_join, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(668, mActivity.getString(R.string.reach_max_room_users_can_not_join));
                    }
                    break;

                case 281:
                    Toast.makeText(mActivity, R.string.validate_info_send_fail, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(281,
                                mActivity.getString(R.string.validate_info_send_fail));
                    }
                    break;

                // Sends the face collected after 715 to the page as a success with result 0.
                case 607:
                    startFaceCompareResult(mFacePicBase64, 0);
                    break;

                // These codes end the face flow with result 2 and no picture.
                case 608:
                case 609:
                case 611: {
                    startFaceCompareResult(null, 2);
                }
                break;


                // Wrong password: the error dialog's OK button reopens the password prompt.
                case 716:
                    showPasswordErrDialog(R.string.password_error_input_again);
                    if (mIsNewInterface) {
                        failReverseResult(716, mActivity.getString(R.string.password_error_input_again));
                    }
                    break;

                case 624:
                    Toast.makeText(mActivity, R.string.passport_error_account_is_locked, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(624, mActivity.getString(R.string.passport_error_account_is_locked));
                    }
                    break;

                // Starts face collection for the current user. A collected picture is kept in
                // mFacePicBase64 and submitted with mPassword for re-registration, whose reply
                // comes back here. Exit gives result 2, a camera failure result 4, a null bitmap
                // result 2, and a collection failure only a toast.
                case 715:
                    FaceDetectManager.getInstance().faceCollection(mActivity, LoginAccountManager.getAccount()
                            .getUid(), 1, new CollectionCallback() {
                        @Override
                        public void onCollectionSuccess(Bitmap bitmap) {
                            if (bitmap == null) {
                                startFaceCompareResult(null, 2);
                                return;
                            }

                            mFacePicBase64 = Base64BitmapUtil.bitmapToBase64(bitmap);
                            showProgressDialog(R.string.face_registering);
                            ThreadPoolManager.execute(new UpdateRecognitionRunnable(mHandler, LoginAccountManager
                                    .getAccount().getUid(), mPassword, bitmap, 0));
                        }

                        @Override
                        public void onCollectionFail() {
                            Toast.makeText(mActivity, R.string.face_info_get_fail, Toast.LENGTH_SHORT).show();

                        }


                        @Override
                        public void exit() {
                            startFaceCompareResult(null, 2);
                        }

                        @Override
                        public void cameraOpenFail() {
                            startFaceCompareResult(null, 4);
                        }


                        @Override
                        public void submitLog(String log) {
                            LogX.customData4FaceDetect(log);
                        }
                    });
                    break;

                case 814:
                    GetUserIdentityTokenEntity result = (GetUserIdentityTokenEntity) msg.obj;
                    getUserIdentityTokenResult(result);
                    break;

                case 815:
                    getUserIdentityTokenResult(null);
                    break;

                case 674:
                    Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    if (mIsNewInterface) {
                        failReverseResult(674, mActivity.getString(R.string.service_busy_temporarily_closed));
                    }
                    break;

                // 开放接口列表获取成功
                case 1434:
                    // Unlike the other failures, this one is sent whatever mIsNewInterface holds.
                    // New names are added to the set, and the whole set is sent back, including
                    // names from earlier calls.
                    if (msg.obj == null) {
                        failReverseResult(1434, "client open api list is null");
                    } else {
                        mAuthSet.addAll((ArrayList<String>) msg.obj);
                        getAuthListResult(mAuthSet);
                    }
                    break;

                // 开放接口列表获取失败
                case 1435:
                    // Sent only once some new-style call has set mIsNewInterface, since
                    // getAuthList does not set it.
                    if (mIsNewInterface) {
                        failReverseResult(1435, "get client open api list fail");
                    }
                    break;
            }
        }
    }

    /**
     * Room type -1 shows the dismissed toast. Type -2 marks a freely joinable room, which a user
     * from another company may not join when it is an inner group. Any other type opens the group
     * session directly.
     */
    private void startRoomSessionImpl(RoomBean room) {
        // 群组已被解散，显示提示
        if (room.getRoomType() == -1) {
            Toast.makeText(mActivity, R.string.been_dismissed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (room.getRoomType() == -2) {//房间可自由加入
            LoginAccount account = LoginAccountManager.getAccount();
            if (room.isInnerGroup() && !TextUtils.equals(room.getCompanyCode(), account.getCompanyCode())) {
                Toast.makeText(mActivity, R.string.internal_group_no_right_to_join, Toast.LENGTH_SHORT).show();
                return;
            }
            // Joins through the pool task; its reply goes to InnerHandler, which opens the session
            // or shows the failure.
            ThreadPoolManager.execute(new JoinRoomByRoomNumberRunnable(mHandler, room));
        } else {
            Jumper.jump2GroupSessionActivity(mActivity, room.getRoomJid());
        }
    }

    /**
     * 授权列表
     */
    private void getAuthListResult(final HashSet<String> setKey) {
        // setKey is the live mAuthSet, read later on the UI thread. The reply goes between single
        // quotes, with code 0 and the names as an array, for example
        // {"code":0,"data":["getDeviceId"]}.
        if (setKey == null) {
            return;
        }

        // 切换至主线程提交消息
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }

                JSONObject result = new JSONObject();
                JSONArray data = new JSONArray();
                for (String key : setKey) {
                    data.put(key);
                }
                try {
                    result.putOpt("code", CODE_SUCCESS);
                    result.putOpt("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onGetAuthListResult('%s')", result.toString()));
            }
        });
    }

    /**
     * 新接口失败时的反向回调
     *
     * @param code
     * @param message
     */
    private void failReverseResult(int code, final String message) {
        // Does nothing when mCurrentJsInterface has no reverse callback. Example: after
        // startCameraUI is denied the camera, mCurrentJsInterface is startCameraUI, so
        // reverseImJsInterface.onStartCameraUIResult receives code -1002 with error.message CAMERA
        // permission denied.
        String reverseJsInterface = null;
        if (sJsInterfaceHasReverseMap.containsKey(mCurrentJsInterface)) {
            reverseJsInterface = sJsInterfaceHasReverseMap.get(mCurrentJsInterface);
        }
        if (reverseJsInterface == null) {
            return;
        }

        JSONObject result = new JSONObject();
        JSONObject error = new JSONObject();
        try {
            error.putOpt("message", message);
            result.putOpt("code", code);
            result.putOpt("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copied to a final local so the anonymous Runnable can use it.
        final String interfaceName = reverseJsInterface;

        // 切换至主线程提交消息
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }

                mWebView.loadUrl(String.format("javascript: reverseImJsInterface.%s('%s')", interfaceName, result.toString()));
            }
        });
    }

    /**
     * One-shot receiver for results of screens launched from here. It is registered just before
     * the launch, and each event method unregisters it before replying, so one result answers one
     * request; onMemberSelectEvent does so only after its activity filter.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onScanBarEvent(UiEvents.ScanBarEvent event) {
            LogX.d(TAG, "onScanBarEvent");

            if (mEventBusHandler != null) {
                EventBus.getDefault().unregister(mEventBusHandler);
                mEventBusHandler = null;
            }

            if (checkInvalid()) {
                return;
            }

            // Only code 1 sends a reply; other codes just unregister the handler, so onResume will
            // not send a no-operation reply for them either.
            switch (event.getCode()) {
                // 扫码成功
                case 1:
                    String result = event.getResult();
                    if (mIsNewInterface) {
                        JSONObject data = new JSONObject();
                        try {
                            data.putOpt("code", CODE_SUCCESS);

                            JSONObject object = new JSONObject();
                            object.putOpt("barCodeStr", result);

                            data.putOpt("data", object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onStartQrCodeScanUIResult(%s)", toJsStringLiteral(data.toString())));
                    } else {
                        mWebView.loadUrl(String.format("javascript: scanBarcodeResult(%s)", toJsStringLiteral(result)));
                    }
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGetImageStrEvent(UiEvents.GetImageStrEvent event) {
            LogX.d(TAG, "onGetImageStrEvent");
            if (mEventBusHandler != null) {
                EventBus.getDefault().unregister(mEventBusHandler);
                mEventBusHandler = null;
            }

            if (checkInvalid()) {
                return;
            }

            // Replies with imageStr, wrapped in code and data for new-style callers, and placed
            // between single quotes.
            String imageStr = event.getImageStr();
            final JSONObject result = new JSONObject();
            final JSONObject data = new JSONObject();
            try {
                result.put("imageStr", imageStr);
                if (mIsNewInterface) {
                    data.putOpt("code", CODE_SUCCESS);
                    data.putOpt("data", result);
                }
            } catch (JSONException e) {
                LogX.e(TAG, e);
                return;
            }

            if (mIsNewInterface) {
                mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onStartCameraUIResult('%s')", data.toString()));
            } else {
                mWebView.loadUrl(String.format("javascript: startCameraResult('%s')", result.toString()));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSelectContactsEvent(UiEvents.SelectContactsEvent event) {
            LogX.d(TAG, "onSelectContactsEvent");

            if (mEventBusHandler != null) {
                EventBus.getDefault().unregister(mEventBusHandler);
                mEventBusHandler = null;
            }

            if (checkInvalid()) {
                return;
            }

            // Each staff entry becomes uid, name, photoName and companyCode, and isNewResult
            // decides the shape. Example: one contact and room r1 give
            // {"vcards":[{...}],"roomId":"r1"}; with isNewResult false, only [{...}] is sent.
            ArrayList<SmallStaffBean> staffList = event.getSelectedContacts();
            String roomId = event.getRoomId();

            try {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                if (staffList != null) {
                    for (SmallStaffBean staff : staffList) {
                        JSONObject obj = new JSONObject();
                        obj.putOpt("uid", staff.getJid());
                        obj.putOpt("name", staff.getName());
                        obj.putOpt("photoName", staff.getPortraitId());
                        obj.putOpt("companyCode", staff.getCompanyCode());
                        array.put(obj);
                    }
                }
                String result = array.toString();
                if (event.isNewResult()) {
                    object.putOpt("vcards", array);
                    object.putOpt("roomId", roomId);
                    result = object.toString();
                }

                JSONObject data = new JSONObject();
                if (mIsNewInterface) {
                    data.putOpt("code", CODE_SUCCESS);
                    // data holds the result as a JSON string, not as a nested value.
                    data.putOpt("data", result);
                    mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onStartSelectContactUIResult(%s)", toJsStringLiteral(data.toString())));
                } else {
                    mWebView.loadUrl(String.format("javascript: selectContactResult(%s)", toJsStringLiteral(result)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            LogX.d(TAG, "onMemberSelectEvent");

            // 不属于该界面的，不处理
            String selectFrom = event.getSelectFrom();
            // Events tagged for another activity class are ignored before the handler is
            // unregistered, so this screen keeps waiting for its own result.
            String activityName = mActivity.getClass().getSimpleName();
            if (!TextUtils.equals(selectFrom, activityName)) {
                return;
            }

            if (mEventBusHandler != null) {
                EventBus.getDefault().unregister(mEventBusHandler);
                mEventBusHandler = null;
            }

            if (checkInvalid()) {
                return;
            }

            // 为true时结果带上vcards和roomId
            boolean isEncryptString = false;
            // Maps the picker type recorded when the screen was opened to the reply shape; an
            // unknown type, such as the initial -1, sends nothing after unregistering.
            switch (mSelectType) {
                case MULTI_SELECT_CONTACTS:
                case MULTI_SELECT_CONTACTS_WITH_ROOMS:
                    isEncryptString = true;
                    break;

                case MULTI_SELECT_CONTACTS_FROM_ORG:
                case MULTI_SELECT_CONTACTS_FROM_GROUPS:
                    isEncryptString = false;
                    break;
                default:
                    return;
            }

            ArrayList<SmallStaffBean> staffList = event.getList();
            String roomId = event.getRoomJid();

            JSONArray array;
            JSONObject object;
            try {
                object = new JSONObject();
                array = new JSONArray();
                if (staffList != null) {
                    for (SmallStaffBean staff : staffList) {
                        JSONObject obj = new JSONObject();
                        obj.putOpt("uid", staff.getJid());
                        obj.putOpt("name", staff.getName());
                        obj.putOpt("photoName", staff.getPortraitId());
                        obj.putOpt("companyCode", staff.getCompanyCode());
                        array.put(obj);
                    }
                }
                String result = array.toString();
                if (isEncryptString) {
                    object.putOpt("vcards", array);
                    object.putOpt("roomId", roomId);
                    result = object.toString();
                }

                JSONObject data = new JSONObject();
                if (mIsNewInterface) {
                    data.putOpt("code", CODE_SUCCESS);
                    data.putOpt("data", result);
                    mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onStartSelectContactUIResult(%s)",
                            toJsStringLiteral(data.toString())));
                } else {
                    mWebView.loadUrl(String.format("javascript: selectContactResult(%s)", toJsStringLiteral(result)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards recorder output to the page through mHandler: each chunk as Base64, a stop notice,
     * and start failures for new-style calls only.
     */
    public class AudioRecordCallback implements AudioRecordManager.RecordCallback {

        private AudioRecordCallback() {
        }

        @Override
        public void readRecord(final byte[] result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    JSONObject data = new JSONObject();
                    try {
                        // Base64.DEFAULT wraps long output onto several lines, and JSONObject
                        // escapes those newlines in the JSON text.
                        object.put("recordBase64", Base64.encodeToString(result, Base64.DEFAULT));
                        if (mIsNewInterface) {
                            data.putOpt("code", CODE_SUCCESS);
                            data.putOpt("data", object);
                        }
                    } catch (JSONException e) {
                        LogX.d(TAG, e.toString());
                        return;
                    }

                    if (mIsNewInterface) {
                        mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onStartAudioRecordServiceResult('%s')", data.toString()));
                    } else {
                        mWebView.loadUrl(String.format("javascript: startAudioRecordResult('%s')", object.toString()));
                    }
                }
            });
        }

        @Override
        public void stopRecord() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsNewInterface) {
                        // The stop notice goes to both styles and carries no data.
                        mWebView.loadUrl("javascript: reverseImJsInterface.onStopAudioRecordServiceResult()");
                    } else {
                        mWebView.loadUrl("javascript: stopAudioRecordResult()");
                    }
                }
            });
        }

        @Override
        public void startFail(final String result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsNewInterface) {
                        // The failure text is placed as is between quotes; legacy callers get no
                        // failure reply.
                        mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onStartAudioRecordServiceResult('%s')", result));
                    }
                }
            });
        }
    }

    /**
     * 权限检测
     *
     * @param permissions
     * @param resultAction
     */
    public void requestPermissionsIfNecessary(String[] permissions, PermissionResultAction resultAction) {
        // Without IRequestPermission on the activity, neither callback runs, so the caller gets no
        // reply of any kind.
        if (!(mActivity instanceof IRequestPermission)) {
            LogX.e(TAG, "requestPermissionsIfNecessary() --- activity is not an IRequestPermission instance", null);
            return;
        }

        IRequestPermission permissionActivity = (IRequestPermission) mActivity;
        permissionActivity.requestPermissionsIfNecessary(permissions, resultAction);
    }

    /**
     * Checks the typed password on the pool. Replies such as 716 and 715 drive the next step in
     * InnerHandler.
     */
    private void verifyPassword(String password) {
        if (checkInvalid()) {
            return;
        }
        showProgressDialog(R.string.please_wait);
        ThreadPoolManager.execute(new VerifyPasswordRunnable(mHandler, LoginAccountManager.getAccount().getUid(), password));
    }

    @JavascriptInterface
    public void startFaceCompare(final int errTimes) {
        if (checkInvalid()) {
            return;
        }

        customData4JSInterface("startFaceCompare");

        // Compares the user's face within the group. Success sends the captured face with result
        // 0, a missing bitmap result 3, and a camera failure result 4. Fail codes 1, 3 and 5 pass
        // straight to the page, 2 switches to password verification, and others send nothing. A
        // camera denial sends nothing either.
        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                FaceDetectManager.getInstance().startCompareInGroup(mActivity, LoginAccountManager.getAccount()
                        .getUid(), errTimes, new CompareInGroupCallback() {
                    @Override
                    public void compareSuccess(CompareInGroupEntity compareParams) {
                        if (compareParams.getBitmap() == null) {
                            startFaceCompareResult(null, 3);
                            return;
                        }
                        startFaceCompareResult(Base64BitmapUtil.bitmapToBase64(compareParams.getBitmap()), 0);
                    }

                    @Override
                    public void cameraOpenFail() {
                        startFaceCompareResult(null, 4);
                    }

                    @Override
                    public void compareFail(int failCode, String message) {
                        switch (failCode) {
                            case 1:
                            case 3:
                                startFaceCompareResult(null, failCode);
                                break;

                            case 5:
                                startFaceCompareResult(null, failCode);
                                break;

                            // 比对不到人脸时改为密码验证
                            case 2:
                                verifyPassword(R.string.not_found_face_need_verify_password);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void exit() {
                    }

                    @Override
                    public void submitLog(String log) {
                        LogX.customData4FaceDetect(log);
                    }
                });
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "CAMERA permission denied");
            }
        });
    }

    /**
     * Does nothing while a dialog is already shown, so overlapping requests share one dialog,
     * which is closed by the first reply.
     */
    private void showProgressDialog(int messageResId) {
        if (checkInvalid()) {
            return;
        }

        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
        mProgressDialog.setMessage(messageResId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(mActivity.getFragmentManager(), null);
    }

    /**
     * Not cancelable. OK leads back to the password prompt, so a wrong password, the prompt and
     * the check repeat until the password is accepted or the prompt is cancelled.
     */
    private void showPasswordErrDialog(int messageResId) {
        if (checkInvalid()) {
            return;
        }

        CustomDialogFragment fragment = new CustomDialogFragment.SingleButtonBuilder(mActivity).setTitle
                (messageResId).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPassword(R.string.enter_password_to_confirm_identity);
            }
        }).create();
        fragment.setCancelable(false);
        fragment.show(mActivity.getFragmentManager(), null);
    }

    /**
     * Overloaded by parameter type: the int is a title resource for the prompt, while the String
     * overload sends the typed password. The typed text is stored in mPassword before the empty
     * check.
     */
    private void verifyPassword(int messageResId) {
        if (checkInvalid()) {
            return;
        }

        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.verify_password_view, null);
        CustomDialogFragment fragment = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setTitle(messageResId)
                .setCustomContentView(contentView).setNegativeButton(R.string.cancel,
                        null).setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText inputET = (EditText) contentView.findViewById(R.id.input);
                mPassword = inputET.getText().toString();
                if (TextUtils.isEmpty(mPassword)) {
                    Toast.makeText(mActivity, R.string.enter_password, Toast.LENGTH_SHORT).show();
                } else {
                    verifyPassword(mPassword);
                }
            }
        }).create();
        fragment.setCancelable(false);
        fragment.show(mActivity.getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * A finishing activity counts as gone, so replies and dialogs are skipped while it closes.
     */
    private boolean checkInvalid() {
        return mActivity == null || mActivity.isFinishing();
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * A result of 0 comes with a picture, and imgBase64 is left out when it is empty. The JSON is
     * built on the calling thread and sent from the UI thread.
     */
    private void startFaceCompareResult(final String imgBasse64, final int result) {
        final JSONObject params = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(imgBasse64)) {
                params.putOpt("imgBase64", imgBasse64);
            }
            params.putOpt("result", result);

            if (mIsNewInterface) {
                obj.putOpt("code", CODE_SUCCESS);
                obj.putOpt("data", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 切换至主线程提交消息
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkInvalid()) {
                    return;
                }

                if (mIsNewInterface) {
                    mWebView.loadUrl(String.format("javascript: reverseImJsInterface.onStartFaceCompareUIResult('%s')", obj.toString()));
                } else {
                    mWebView.loadUrl(String.format("javascript: startFaceCompareResult('%s')", params.toString()));
                }
            }
        });
    }
}
