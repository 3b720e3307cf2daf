/*
 * Turns decoded barcode results into app navigation, and builds the current user's own card code.
 * handleResult accepts only QR_CODE results and classifies the text with getQRCodeType. For each
 * type it then starts a login screen, the in-app browser, a mini-program, a meeting-link check, a
 * confirmation dialog for an external viewer, a service-number page or the plain-text
 * ScanResultActivity. Action codes go through handleDouyaActionUrl, which either starts background
 * checks on the thread pool with the caller's Handler, or opens a profile or page. Many branches
 * cast the context to Activity and finish it, so callers must pass the hosting Activity.
 */
package com.mivaro.snmessenger.quickresponsecode.sn;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.hps.params.HPSBarcodeFormat;
import com.mivaro.hps.params.HPSResponseBean;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.CheckRoomRunnable;
import com.mivaro.snmessenger.businessunit.VtCheckReqRunnable;
import com.mivaro.snmessenger.contacts.activity.SearchAddFriendInfoActivity;
import com.mivaro.snmessenger.login.EAdminQRLoginActivity;
import com.mivaro.snmessenger.login.QRLoginActivity;
import com.mivaro.snmessenger.login.ServiceQRLoginActivity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.miniprogram.SMPUtils;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.OpenApiUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class SnQRCodeUtil {

    private static final String TAG = SnQRCodeUtil.class.getSimpleName();

    public static final int RESIZE_MAX_COUNT = 15;

    /**
     * Pixels taken off the shorter side by resizeBitmap; images whose width or height is not above
     * this are not resized.
     */
    private static final int RESIZE_BITMAP_OFFSET = 100;

    /**
     * 生成当前登录用户的二维码名片
     *
     * @return 呆吖开放平台指定格式的URL
     */
    public static String genCurUserQRCode() {
        // Produces a URL of the form base?dy_at=2&uid=<current uid>; action code 2 is the one
        // handleDouyaActionUrl reads a uid from to open a user's profile.
        StringBuffer sb = new StringBuffer();
        String uid = LoginAccountManager.getAccount().getUid();

        sb.append("https://im.example");
        sb.append("?dy_at=");
        sb.append(2);
        sb.append("&uid=");
        sb.append(uid);
        LogX.d(TAG, "genCurUserQRCode() ---- " + sb.toString());
        return sb.toString();
    }

    /**
     * 二维码类型
     */
    public enum QRCodeType {
        URL, INNER_URL, QR_LOGIN_URL, DOUYA_ACTION_URL, STRING, SMPS_URL
    }

    /**
     * 根据二维码内容获取二维码的类型
     *
     * @param qrCode 二维码内容
     * @return 二维码类型
     */
    public static QRCodeType getQRCodeType(String qrCode) {
        // Order matters because the first matching pattern wins: the specific patterns are tried
        // before the generic URL pattern, so a text matching both INNER_URL and URL is classified
        // INNER_URL; anything matching none is STRING.
        if (SMPUtils.PATTERN_SMP_URL.matcher(qrCode).matches()) {
            return QRCodeType.SMPS_URL;
        }
        if (OpenApiUtils.PATTERN_DOUYA_ACTION_URL.matcher(qrCode).matches()) {
            return QRCodeType.DOUYA_ACTION_URL;
        }
        if (OpenApiUtils.PATTERN_QR_LOGIN_URL.matcher(qrCode).matches()) {
            return QRCodeType.QR_LOGIN_URL;
        }
        if (OpenApiUtils.PATTERN_INNER_URL.matcher(qrCode).matches()) {
            return QRCodeType.INNER_URL;
        }
        if (OpenApiUtils.PATTERN_URL.matcher(qrCode).matches()) {
            return QRCodeType.URL;
        }
        return QRCodeType.STRING;
    }

    //处理呆丫动作二维码
    private static void handleDouyaActionUrl(String qrCode, Context context, Handler dataHandler, int from) {

        // The action code must be a decimal integer, because Integer.valueOf throws on a null or
        // non-numeric value.
        String actionIndex = UiUtils.getUrlParameterValue(qrCode, "dy_at");

        switch (Integer.valueOf(actionIndex)) {
            case 1: {
                // A missing uuid closes the scanning activity at once; otherwise the room check
                // runs off the UI thread and gets the caller's Handler.
                String uuid = UiUtils.getUrlParameterValue(qrCode, "uuid");
                if (TextUtils.isEmpty(uuid)) {
                    ((Activity) context).finish();
                    return;
                }
                CheckRoomRunnable checkReq = new CheckRoomRunnable(dataHandler, uuid);
                ThreadPoolManager.execute(checkReq);
            }
            break;
            case 3:
                // On the PDE server type this action is ignored. Unlike case 1, an empty uuid here
                // also does nothing and leaves the activity open.
                if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
                    break;
                }
                String uuid = UiUtils.getUrlParameterValue(qrCode, "uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    VtCheckReqRunnable vtCheckReq = new VtCheckReqRunnable(
                            dataHandler, uuid);
                    ThreadPoolManager.execute(vtCheckReq);
                }
                break;
            case 2: {
                String fuid = UiUtils.getUrlParameterValue(qrCode, "uid");
                if (TextUtils.isEmpty(fuid)) {
                    ((Activity) context).finish();
                    return;
                }
                // from selects the target: 2 opens the add-friend search page with the uid as
                // friend JID, 1 opens the user info page; any other value opens nothing and leaves
                // the activity open.
                if (from == 2) {
                    Intent intent = new Intent(context, SearchAddFriendInfoActivity.class);
                    intent.putExtra(EventUtils.EXTRA_FRIEND_JID, fuid);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (from == 1) {
                    Jumper.jump2UserInfoActivity(context, fuid);
                    ((Activity) context).finish();
                }

            }
            break;
            case 4: {
                String account = UiUtils.getUrlParameterValue(qrCode, "uid");
                // The code only works for the account it names: a uid differing from the logged-in
                // one shows a toast and closes. The toast uses the application context so it is
                // not tied to the activity being finished.
                if (!TextUtils.equals(LoginAccountManager.getAccount().getUid(), account)) {
                    Toast.makeText(context.getApplicationContext(), R.string.user_not_match_qr_url, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    return;
                }

                // The target parameter is the page URL handed to the page-activity intent.
                String url = UiUtils.getUrlParameterValue(qrCode, "target");
                Intent intent = UiUtils.getWXPageActivityIntent(context, url, null);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
            break;
            // Unknown action codes are ignored and the activity stays open.
            default:
                break;
        }
    }

    /**
     * 处理二维码的解析结果
     *
     * @param result   解析结果
     */
    public static void handleResult(HPSResponseBean<String> result,
                                    final Context context, Handler handler) {
        // Convenience form with no dismiss listener and from = 1, so a user-card action code opens
        // the user info page.
        handleResult(result, context, handler, null, 1);
    }

    /**
     * 缩小图片尺寸，宽或高不大于偏移量时返回 null
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        // Keeps the aspect ratio approximately while taking 100 px off the shorter side. 400x300
        // gives 300x200, then width = (int)(200 * 400/300) = 266, so 266x200; 300x400 gives
        // 200x266; a square 200x200 goes through the else branch to 100x100. A 150x100 bitmap
        // returns null because 100 is not above the offset.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapWidth > RESIZE_BITMAP_OFFSET
                && bitmapHeight > RESIZE_BITMAP_OFFSET) {
            int scaledWidth = bitmapWidth - RESIZE_BITMAP_OFFSET;
            int scaledHeight = bitmapHeight - RESIZE_BITMAP_OFFSET;
            if (bitmapWidth > bitmapHeight) {
                double linearSize = (double) bitmapWidth / bitmapHeight;
                scaledWidth = (int) ((double) scaledHeight * linearSize);
            } else {
                double linearSize = (double) bitmapHeight / bitmapWidth;
                scaledHeight = (int) ((double) scaledWidth * linearSize);
            }
            return Bitmap.createScaledBitmap(bitmap, scaledWidth,
                    scaledHeight, true);
        }
        return null;
    }

    /**
     * Asks before handing the intent to another app: the title shows the intent's data URI, so the
     * intent must carry data. Cancel only dismisses; OK starts the intent through
     * startActivitySafely and finishes the activity.
     */
    private static void showOpenExternalAppDialog(final Intent intent, final Context context,
                                                  DialogInterface.OnDismissListener onDismissListener) {
        // 根据不同的结果展示不同的提示信息和按钮显示
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder =
                new CustomDialogFragment.TwoButtonsBuilder(context);
        builder.setTitle(
                context.getString(R.string.detect_external_link_format,
                        intent.getData().toString())).setNegativeButton(
                R.string.cancel, null).setPositiveButton(R.string.ok,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivitySafely(context, intent);
                        ((Activity) context).finish();
                    }
                });

        // The dismiss listener is optional and attached only when given.
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }

        // Uses the activity's framework FragmentManager, so the context must be an Activity here
        // too.
        builder.create().show(((Activity) context).getFragmentManager(), null);
    }

    public static void handleResult(HPSResponseBean<String> result,
                                    final Context context, Handler handler, final DialogInterface.OnDismissListener onDismissListener, int from) {
        // A null result or context is silently ignored.
        if (result == null || context == null) {
            return;
        }
        // Only QR_CODE results are handled, by comparing the format's string form with the enum
        // name case-insensitively; other barcode formats fall through and nothing happens.
        if (result.getFormat().toString().equalsIgnoreCase(HPSBarcodeFormat.QR_CODE.name())) {
            String qrCode = result.getData();
            LogX.d(TAG, "handleResult() ---- qrCode=" + qrCode);

            QRCodeType type = getQRCodeType(qrCode);
            // externalApp is only recomputed and read in the STRING branch.
            boolean externalApp = true;
            Intent intent = null;
            switch (type) {
                case QR_LOGIN_URL:
                    // Both systemCode and uuid are required. The systemCode value picks the login
                    // screen: "serviceApp", two other codes, or "eadmin"; any other value, or a
                    // missing parameter, shows the unknown-login toast and closes.
                    String systemCode = UiUtils.getUrlParameterValue(qrCode, "systemCode");
                    String uuid = UiUtils.getUrlParameterValue(qrCode, "uuid");
                    if (!TextUtils.isEmpty(systemCode) && !TextUtils.isEmpty(uuid)) {
                        intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_UUID, uuid);
                        intent.putExtra(EventUtils.EXTRA_SYSTEM_CODE, systemCode);

                        if (TextUtils.equals(systemCode, "serviceApp")) {
                            intent.setClass(context, ServiceQRLoginActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else if (TextUtils.equals(systemCode, "suningIM")
                                || TextUtils.equals(systemCode, "externalSystem")) {
                            intent.setClass(context, QRLoginActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else if (TextUtils.equals(systemCode, "eadmin")) {
                            intent.setClass(context, EAdminQRLoginActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            Toast.makeText(context, R.string.unknown_qr_login_url, Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                        }
                    } else {
                        Toast.makeText(context, R.string.unknown_qr_login_url, Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                    break;
                case DOUYA_ACTION_URL:
                    handleDouyaActionUrl(qrCode, context, handler, from);
                    break;
                case INNER_URL:
                    // Inner URLs open in the in-app browser with the full QR text as link.
                    if (!TextUtils.isEmpty(qrCode)) {
                        Intent browserIntent = new Intent(context, BrowserActivity.class);
                        browserIntent.putExtra(EventUtils.EXTRA_LINK_URL, qrCode);
                        context.startActivity(browserIntent);
                        ((Activity) context).finish();
                    }
                    break;
                case SMPS_URL:
                    // Mini-program codes are handed to the workbench loader; this branch does not
                    // finish the activity.
                    WorkbenchAppTools.loadMPWithCurrentApp(context, qrCode);
                    break;
                case URL:
                    if (TextUtils.isEmpty(qrCode)) {
                        return;
                    }
                    /*不是预脸分享链接则打开*/
                    if (!MeetingTools.matchPreJoinUrl(context, qrCode)) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        FileUtil.setDataAndTypeForIntent(intent, context, qrCode.trim(), null);
                        // 鉴于关联过多软件，扫码解析完成后，统一使用用户选择提示框进行选择。
                        showOpenExternalAppDialog(intent, context, onDismissListener);
                    }
                    break;

                case STRING:
                default:
                    //包含服务号编码时进入服务号详情
                    if (qrCode.contains("iService_srvCode")) {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(qrCode);
                            if (jsonObj.has("iService_srvCode")) {
                                String code = jsonObj.getString("iService_srvCode");
                                if (!TextUtils.isEmpty(code)) {
                                    intent = new Intent();
                                    intent.setClass(context, ServiceNumberDetailActivity.class);
                                    intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, code);
                                    context.startActivity(intent);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    if (!TextUtils.isEmpty(qrCode)) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        FileUtil.setDataAndTypeForIntent(intent, context, qrCode.trim(), null);
                        // The package manager is asked whether any activity can handle the trimmed
                        // text as an ACTION_VIEW intent. If any can, the confirmation dialog is
                        // shown; if none can, or the text is empty, the raw text goes to
                        // ScanResultActivity.
                        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                        externalApp = (list != null && !list.isEmpty());
                    } else {
                        externalApp = false;
                    }

                    if (externalApp) {
                        showOpenExternalAppDialog(intent, context, onDismissListener);
                    } else {
                        Intent scanResultIntent = new Intent(context, ScanResultActivity.class);
                        scanResultIntent.putExtra(EventUtils.EXTRA_SCAN_RESULT_CONTENT, qrCode);
                        context.startActivity(scanResultIntent);
                    }
                    break;
            }
        }
    }
}
