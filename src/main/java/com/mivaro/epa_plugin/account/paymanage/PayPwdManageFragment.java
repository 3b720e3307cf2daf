/*
 * Runs the payment and password settings screen, where each row (fingerprint pay, face pay,
 * small-free amount, one-click pay, copper pay, default pay method, bank card) is shown or
 * switched by the result of an asynchronous query. onCreateView binds the views, builds the
 * service objects and then starts the status queries, and each callback writes a shared field and
 * redraws its row. Clicks arrive in onClick, which puts login, real-name or payment-password
 * checks in front of the call that changes a setting. Turning on one-click or copper pay verifies
 * by fingerprint when fpEnabled is set and a device token is stored; otherwise it queries the
 * password status and opens one of two password dialogs whose listeners send the request. Fields
 * such as fpToken, spwdSessionId, pwdType, oneClickPayNext and copperType carry state between
 * these steps, and three flags tell the shared pay-type list callback which caller asked.
 */
package com.mivaro.epa_plugin.account.paymanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.PluginBaseFragment;
import com.mivaro.epa.ui.SimplePasswordEditText;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.model.HomeEyeModel;
import com.mivaro.epa_plugin.account.service.CopperPayStatusService;
import com.mivaro.epa_plugin.account.service.FaceInfoService;
import com.mivaro.epa_plugin.account.smallfree.SmallFreeActivity;
import com.mivaro.epa_plugin.account.smallfree.SmallFreeInfo;
import com.mivaro.epa_plugin.account.smallfree.SmallFreeManager;
import com.mivaro.epa_plugin.account.smallfree.SmallFreeResponse;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.auth.request.PayRequest;
import com.mivaro.epa_plugin.bankcardmanager.BankCardLauncher;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.facepay.FacePayResult;
import com.mivaro.epa_plugin.facepay.activity.OpenFacePayActivity;
import com.mivaro.epa_plugin.facepay.dialog.PasswordDialogFragment;
import com.mivaro.epa_plugin.facepay.dialog.PayPwdInputDialogFragment;
import com.mivaro.epa_plugin.home.b.SwitchManager;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.f.PayTypeInfo;
import com.mivaro.epa_plugin.f.PayTypeManager;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.FingerprintHelper;
import com.mivaro.epa_plugin.utils.SafeHandler;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.utils.storage.PreferenceStore;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付和密码管理
 */
public class PayPwdManageFragment extends PluginBaseFragment implements View.OnClickListener{
    /*****至简付********/
    //至简付设置入口，开启时显示
    private LinearLayout smallFreeLayout;
    //至简付内容布局，隐藏或显示
    private RelativeLayout smallFreeOnOffLayout;
    //至简开启与关闭按钮
    private ImageView smallFreeSwitch;
    //显示至简付下方提示信息
    private TextView tipsSmallFree;
    //至简付金额
    private TextView amountWithoutPwd;
    //至简付设置入口
    private LinearLayout smallFreeEntry;
    //自定义支付顺序
    private LinearLayout customPayOrderLayout;

    //刷脸支付开关
    private ImageView facePaySwitch;

    //默认支付方式控件
    private TextView defaultMethodText;
    //至简付金额
    private String amount;
    //至简付开关的状态，true：开启；false：关闭
    private boolean smallFreeOn = false;

    private View rootView;

    //显示账户安全险
    private TextView safeGuardText;
    private ImageView safeImage;
    /**
     * oneButtonPayLayout is made visible only in initPayState, when EpaPluginConfig.isHideTitle()
     * is true. That is the same condition that gates the one-click status query.
     */
    private View oneButtonPayLayout;
    private LinearLayout copperLayout;
    /**
     * fpPayLayout is hidden by fpStateHandler when the device or the server gives no fingerprint
     * support. Its view tag holds R.drawable.on or R.drawable.off, and onFpSwitchClick reads that
     * tag rather than fpEnabled to choose what a tap does.
     */
    private LinearLayout fpPayLayout;
    //指纹支付文案
    private TextView fpHintText;
    //指纹支付标签，可显示提示红点
    private TextView fpPayLabel;
    //指纹支付开关的状态
    private final int stateHidden = 0;
    /**
     * Together with stateHidden above, these are the message codes that fpStateHandler switches
     * on. As final int fields with constant initializers they count as constant expressions, which
     * is what lets them be used as case labels.
     */
    private final int stateOff = 1;
    private final int stateOn = 2;
    private final int stateFpOff = 3;
    private final int stateFpDisabled = 4;
    //已注册指纹的设备令牌
    private String fpDeviceToken;
    //指纹支付是否已开启
    private boolean fpEnabled = false;
    //是否需要查询至简付状态
    private boolean shouldInitSmallFree = true;
    //刷脸支付是否已开通
    private boolean facePayAuthorized = false;

    //小额免密状态查询
    private SmallFreeManager smallFreeManager;
    /**
     * Both callbacks are created anew and attached to a new SmallFreeManager each time
     * checkLoginAndProceed runs.
     */
    private SmallFreeQueryCallback smallFreeQueryCallback;
    private SmallFreeSwitchCallback smallFreeSwitchCallback;

    //一键支付控制类
    private PayOrderRequest payClient;

    //刷脸支付信息查询
    private FaceInfoService payOrderService;

    //支付方式管理
    private PayTypeManager payTypeManager;
    /**
     * 一键支付当前是否开启
     */
    private boolean oneClickPayOn = false;
    /**
     * true:表示开;false:表示关
     */
    private boolean oneClickPayNext = false;
    /**
     * 密码校验后返回的会话标识
     */
    private String spwdSessionId;

    //当前使用的密码输入方式，"1" 或 "0"
    private String pwdType;

    //铜板支付
    private CopperPayStatusService payTypeController;
    /**
     * Holds the last copper pay flag ("01", "02" or "03") and starts at "03". onClick treats "02"
     * and "03" alike by taking the open path, while "01" takes the close path.
     */
    private String copperType = "03";

    //默认：是否初次进入页面
    private boolean payTypeOnStart = false;

    //是否进入支付顺序设置页
    private boolean customOrderPending = false;
    //是否从支付顺序设置页返回
    private boolean fromCustomOrder = false;
    //调用支付方式管理返回的支付方式
    private ArrayList<PayTypeInfo> payOrderBeans = new ArrayList<>();
    /**
     * Switch image for one-click pay. It is redrawn only from oneClickPayOn, after a status query
     * or a successful change.
     */
    private ImageView tv_single_click_pay;
    private ImageView iv_one_click_pay_advert;
    private TextView tips_single_click_pay;
    private ImageView copper_switch;
    /**
     * 银行卡管理入口
     */
    private View bankCardEntry;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this fragment gets
     * its state through lifecycle calls rather than constructor arguments.
     */
    public PayPwdManageFragment() {}

    /**
     * 检查设备指纹支持情况
     *
     */
    private void checkFpSupport() {
        // Hides the fingerprint row unless the proxy reports support and then hands back a device
        // id. Only in that case does checkFpState ask for the user's state; the id from the
        // callback is not stored here.
        FpProxyUtils proxyUtils = FpProxyUtils.getInstance();
        if (proxyUtils.isSupported()) {
            proxyUtils.getIfaaDeviceId(new FpProxyUtils.IfaaDeviceIdListener() {
                @Override
                public void callback(boolean success, String ifaaDeviceId) {
                    if(success){
                        checkFpState();
                    }else{
                        fpStateHandler.sendEmptyMessage(stateHidden);
                    }
                }
            });
        } else {
            fpStateHandler.sendEmptyMessage(stateHidden);
        }
    }

    /**
     * 查询指纹支付状态（开启、关闭）
     *
     */
    private void checkFpState() {
        FingerprintHelper.queryStatus(new FingerprintHelper.StatusCallback() {
            @Override
            public void onFpStatus(String status, String isOpenFp, String deviceToken) {
                // The query answers asynchronously, so the host may already be gone; nothing is
                // touched in that case.
                if (ActivityUtils.isActivityDestroyed(hostActivity)) {
                    return;
                }
                // Status "1" shows the row and continues, and any other status hides it.
                // refreshFpPayRow runs first and resets the tag to off, so the message sent next
                // is what sets the final tag.
                if ("1".equals(status)) {
                    refreshFpPayRow(isOpenFp);
                    if (!"1".equals(isOpenFp)) {
                        fpStateHandler.sendEmptyMessage(stateFpOff);
                    } else {
                        // Even when the answer says fingerprint pay is on, the local proxy must
                        // report this device token as FP_REGISTERED. Otherwise stateFpDisabled
                        // shows the row as off and asks the proxy to close fingerprint pay.
                        if (FpProxyUtils.UserStatus.FP_REGISTERED == FpProxyUtils.getInstance().checkUserStatus(deviceToken)) {
                            fpStateHandler.sendEmptyMessage(stateOn);
                            // fpDeviceToken is assigned only here, so it stays null until a
                            // registered state has been seen. onSingleClickPayChanged and
                            // toggleCopperPay treat null as a reason to re-query instead of
                            // verifying.
                            fpDeviceToken = deviceToken;
                        } else {
                            fpStateHandler.sendEmptyMessage(stateFpDisabled);
                        }
                    }
                } else {
                    fpStateHandler.sendEmptyMessage(stateHidden);
                }
            }
        });
    }

    /**
     * 指纹开关状态维护
     */
    private SafeHandler fpStateHandler = new SafeHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // Each state change runs as a queued message. onDestroyView removes pending ones so
            // that no update reaches views after the layout is torn down.
            switch (msg.what) {
                case stateHidden:
                    //隐藏
                    fpPayLayout.setVisibility(View.GONE);
                    break;
                case stateOn:
                    //开
                    fpEnabled = true;
                    fpHintText.setText("已开启");
                    // The tag, not the hint text, is what onFpSwitchClick reads to decide between
                    // the open and close flows.
                    fpPayLayout.setTag(R.drawable.on);
                    break;
                case stateFpOff:
                    //关
                    fpEnabled = false;
                    fpHintText.setText("去开启");
                    fpPayLayout.setTag(R.drawable.off);
                    break;
                case stateFpDisabled:
                    //关，并关闭指纹支付
                    fpHintText.setText("去开启");
                    fpPayLayout.setTag(R.drawable.off);
                    FpProxyUtils proxyUtils = FpProxyUtils.getInstance();
                    // Reached when fingerprint pay is reported on but the local check did not find
                    // the token registered. It passes whatever fpDeviceToken currently holds,
                    // since checkFpState sets that field only in the registered case.
                    proxyUtils.closeFpPay(FpProxyUtils.SourceType.SN_ANDROID, "3.14.1", VolleyRequestController.getInstance().getCookieStore(),
                        AppInfoHelper.getDeviceId(), false, fpDeviceToken, null);
                    break;
                default:
            }
        }
    };

    /**
     * 跳转指纹开启/关闭页面
     * @param onoff
     */
    private void openFingerSetting(boolean onoff){
        // Passes onoff straight to the guide manager together with the current fpDeviceToken.
        // onFpSwitchClick passes false for an off row when user info is complete, and true in its
        // other two paths.
        PaySdkGuideManager.getInstance().toFingerManager(getActivity(), onoff, PaySdkGuideManager.FingerSource.FROM_EPA_SETTING, fpDeviceToken);
    }

    /**
     * 一键支付事件变动
     * @param isChecked
     */
    private void onSingleClickPayChanged(boolean isChecked) {
        //开启逻辑
        if (isChecked && fpEnabled) {
            //本机是否存在ifaa
            AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620004));
            // With no stored token, this tap only re-runs checkFpState to fill in the token and
            // the row state. It does not verify or change one-click pay, so the setting can change
            // only on a later tap.
            if (fpDeviceToken == null) {
                if (FpProxyUtils.getInstance().isSupported()
                        && !TextUtils.isEmpty(FpProxyUtils.getInstance().getIfaaDeviceId())) {
                    checkFpState();
                }
            } else {
                //指纹支付
                FpProxyUtils.getInstance().veriyFpPay(
                        FpProxyUtils.SourceType.SN_ANDROID,
                        "3.14.1",
                        getActivity(),
                        com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance().getCookieStore(),
                        DeviceInfoUtil.getDeviceId(getActivity()),
                        fpDeviceToken, fpPayOrderVerifyListener);
            }
        } else if (isChecked) {
            //密码验证
            AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620004));
            requestPwdPay();
        } else {
            //关闭按钮
            AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620005));
            // Turning off needs no fresh verification. The current fpToken and spwdSessionId are
            // sent as they are, which may be values from an earlier verification or null.
            payClient.setClickPayStatus(oneClickPayNext, false, fpToken, spwdSessionId, null, fpPwdSwitchListener);
        }
    }

    /**
     * 密码输入错误或未开启指纹，跳转密码验证
     */
    private void requestPwdPay() {
        // Uses the session flow (needToVerifyPay false), so the password yields an spwdSessionId
        // that is then used to set one-click pay.
        startPwdVerifyWith(null, false);
    }

    /**
     * 查询密码状态并弹出密码输入框
     * @param verifyType 传给设置接口的附加参数
     * @param needToVerifyPay true：校验后开启铜板支付；false：校验后设置一键支付
     */
    private void startPwdVerifyWith(String verifyType, boolean needToVerifyPay) {
        // The progress dialog shown here is dismissed in FaceVerifyCallback.onResult. A new
        // callback replaces the field on every call, so only the latest pair of listeners is used
        // when the status answer arrives.
        ProgressViewDialogHelper.getInstance().show(getActivity());
        PayRequest payRequest = new PayRequest();
        faceVerifyCallback = new FaceVerifyCallback();
        // needToVerifyPay true chooses the Direct listeners, which send the password straight to
        // setCopperPayStatus with "01". False chooses the Session listeners, which first call
        // validatePassword and then set one-click pay with the returned session id. verifyType is
        // carried through to the final request either way.
        if (needToVerifyPay) {
            faceVerifyCallback.setPwdListener(new DirectPasswordListener(verifyType));
            faceVerifyCallback.setCancelListener(new DirectPayClickListener(verifyType));
        } else {
            faceVerifyCallback.setPwdListener(new SessionPasswordListener(verifyType));
            faceVerifyCallback.setCancelListener(new SessionPayClickListener(verifyType));
        }
        payRequest.setCallback(faceVerifyCallback);
        // The answer's status decides which dialog opens: "1" gives the simple-password dialog,
        // and any other value gives the plain password input dialog.
        payRequest.queryPwdStatus(ExchangeRmdNumUtil.getUser().getAccountNo());
    }

    /**
     * 查询至简付状态
     */
    private void checkLoginAndProceed() {
        // A new manager is created on each call. queryJotPay's result goes to
        // SmallFreeQueryCallback, and a later requestSmallAccountSetting result goes to
        // SmallFreeSwitchCallback.
        smallFreeManager = new SmallFreeManager();
        smallFreeQueryCallback = new SmallFreeQueryCallback();
        smallFreeSwitchCallback = new SmallFreeSwitchCallback();
        smallFreeManager.setSettingCallback(smallFreeSwitchCallback);
        smallFreeManager.setQueryCallback(smallFreeQueryCallback);
        smallFreeManager.queryJotPay();
    }

    /**
     * When isOn is true, convertAmount must be a decimal integer string, because Integer.parseInt
     * throws NumberFormatException otherwise. Callers build it by dropping the last two characters
     * of amount, so "20000" becomes "200" and the row reads "200元/笔". When isOn is false,
     * convertAmount is ignored.
     */
    private void updateSmallFreeRow(boolean isOn, String convertAmount) {
        smallFreeOnOffLayout.setVisibility(View.VISIBLE);
        if (isOn) {
            smallFreeOn = true;
            smallFreeSwitch.setImageResource(R.drawable.on);
            smallFreeLayout.setVisibility(View.VISIBLE);
            amountWithoutPwd.setText(convertAmount + "元/笔");
            tipsSmallFree.setVisibility(View.VISIBLE);
            // The same trimmed value is parsed to an int and used as the format argument of the
            // small_free_hint resource.
            tipsSmallFree.setText(String.format(getString(R.string.small_free_hint), Integer.parseInt(convertAmount)));
        } else {
            smallFreeOn = false;
            smallFreeSwitch.setImageResource(R.drawable.off);
            smallFreeLayout.setVisibility(View.GONE);
            tipsSmallFree.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code PayTypeListCallback uses for PayOrderActivity. On RESULT_OK the
        // flags switch to fromCustomOrder, so the fresh list updates the default method text
        // without opening the order page again; other result codes leave the screen as it was.
        if (requestCode == 666) {
            if (resultCode == Activity.RESULT_OK) {
                payTypeOnStart = false;
                customOrderPending = false;
                fromCustomOrder = true;
                payTypeManager.queryUserPayTypes("1");
            }
        } else if (requestCode == 148 || requestCode == 149) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("amount"))) {
                    amount = bundle.getString("amount");
                    updateSmallFreeRow(true, amount.substring(0, amount.length() - 2));
                    smallFreeOn = true;
                }
            }
        }
    }

    private void initEventsAndPay() {
        // Registered here and unregistered in onDestroyView, so the pair follows the view's
        // lifetime. The objects created next must exist before initPayState, which onCreateView
        // calls right after this method and which uses payTypeManager.
        EventBus.getDefault().register(this);
        payTypeManager = new PayTypeManager();
        payTypeManager.setQueryCallback(new PayTypeListCallback());
        payOrderService = new FaceInfoService();
        payClient = new PayOrderRequest();
        payTypeController = new CopperPayStatusService();
        payTypeController.setListener(payTypeResponseListener);
        payOrderService.queryFaceInfo(payOrderListener);
        // When isNeedRefresh is true, the one-click and copper queries start at once. Otherwise
        // they wait for SwitchManager.loadSwitches and then run whether or not that load
        // succeeded, each still gated by its own EpaPluginConfig check.
        if(EpaPluginConfig.isNeedRefresh()){
            if (EpaPluginConfig.isHideTitle()) {
                payClient.queryClickPayStatus(fpStatusListener);
            }
            //铜板支付状态
            if (EpaPluginConfig.isAutoRotate()) {
                payTypeController.queryCopperPayStatus(payTypeListener);
            }
        } else {
            SwitchManager.getInstance().loadSwitches(new SwitchManager.OnSwitchesLoadedListener() {
                @Override
                public void onResult(boolean success) {
                    // The load completes asynchronously; if the fragment has been destroyed by
                    // then, neither query is started.
                    if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(),PayPwdManageFragment.this)){
                        return;
                    }
                    if (EpaPluginConfig.isHideTitle()) {
                        payClient.queryClickPayStatus(fpStatusListener);
                    }
                    //铜板支付状态
                    if (EpaPluginConfig.isAutoRotate()) {
                        payTypeController.queryCopperPayStatus(payTypeListener);
                    }
                }
            });
        }

    }

    private void bindViews(View view){
        safeGuardText = (TextView) view.findViewById(R.id.safe_guard_tv);
        safeImage = (ImageView) view.findViewById(R.id.safe_img);

        // isFullScreen alone picks the icon and text of the account safeguard row.
        if (EpaPluginConfig.isFullScreen()) {
            safeImage.setImageResource(R.drawable.account_safe_ic);
            safeGuardText.setText("账户安全险保障中");
        }else {
            safeImage.setImageResource(R.drawable.account_unsafe_ic);
            safeGuardText.setText("开启百万安全险，保障账户安全");
        }

        fpPayLayout = (LinearLayout) view.findViewById(R.id.ll_fp_pay);
        fpHintText = (TextView) view.findViewById(R.id.tv_fp_hint);
        facePaySwitch = view.findViewById(R.id.iv_face_pay_switch);
        facePaySwitch.setOnClickListener(this);
        /*****至简付********/
        smallFreeSwitch = (ImageView) view.findViewById(R.id.small_free_onoff);
        smallFreeLayout = (LinearLayout) view.findViewById(R.id.small_free);
        smallFreeOnOffLayout = (RelativeLayout) view.findViewById(R.id.small_free_on_off);
        tipsSmallFree = (TextView) view.findViewById(R.id.tips_small_free);
        amountWithoutPwd = (TextView) view.findViewById(R.id.amount_without_pwd);
        smallFreeSwitch.setOnClickListener(this);
        smallFreeLayout.setOnClickListener(this);

        // This finds the same R.id.small_free view already stored in smallFreeLayout, and
        // tipsSmallFree is looked up a second time by the same id. The later setOnClickListener
        // call therefore sets the same listener on the same view.
        smallFreeEntry = (LinearLayout) view.findViewById(R.id.small_free);
        tipsSmallFree = (TextView) view.findViewById(R.id.tips_small_free);

        customPayOrderLayout = (LinearLayout) view.findViewById(R.id.ll_custom_pay_order);
        defaultMethodText = (TextView) view.findViewById(R.id.tv_default_method);
        smallFreeEntry.setOnClickListener(this);
        customPayOrderLayout.setOnClickListener(this);

        fpPayLabel = (TextView) view.findViewById(R.id.tv_fp_pay_label);

        tv_single_click_pay = view.findViewById(R.id.single_click_pay_switch);
        tv_single_click_pay.setOnClickListener(this);

        oneButtonPayLayout = (View) view.findViewById(R.id.one_button_pay_layout);

        tips_single_click_pay = view.findViewById(R.id.tips_single_click_pay);
        tips_single_click_pay.setOnClickListener(this);

        iv_one_click_pay_advert = view.findViewById(R.id.iv_one_click_pay_advert);

        copper_switch = view.findViewById(R.id.copper_switch);
        copper_switch.setOnClickListener(this);

        copperLayout = (LinearLayout) view.findViewById(R.id.copper_layout);
        bankCardEntry = view.findViewById(R.id.bank_card);
        bankCardEntry.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views must be bound before services report into them, and
        // initEventsAndPay must create payTypeManager before initPayState queries with it.
        rootView = inflater.inflate(R.layout.activity_paypwd_manage, container, false);
        bindViews(rootView);
        initEventsAndPay();
        initPayState();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // payTypeManager is null only if onCreateView never reached initEventsAndPay. Cancelling
        // stops a pending list result from arriving after teardown.
        if (payTypeManager != null) {
            payTypeManager.cancelRequest();
        }
        if (fpStateHandler != null) {
            // Drops queued fingerprint state messages so that handleMessage does not touch views
            // of a destroyed layout.
            fpStateHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Subscribe
    public void onEventMainThread(PayOrderText eventBean) {
        // EventBus 3 finds this method by its @Subscribe annotation and its PayOrderText
        // parameter, not by its name. The event text is stored whole in amount and shown without
        // its last two characters, so it must be at least two characters long and the remainder
        // must parse as an int.
        String convertAmount = eventBean.getText();
        amount = convertAmount;
        updateSmallFreeRow(true, convertAmount.substring(0, convertAmount.length() - 2));
        smallFreeOn = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If fingerprint pay was on but the device now has no enrolled fingerprint, the row is
        // switched to off right away; checkFpSupport then re-reads the full state.
        if (fpEnabled && !FpProxyUtils.getInstance().hasEnrolled()) {
            ToastUtils.showToast("本机指纹信息异常，需重新开启指纹支付");
            fpStateHandler.sendEmptyMessage(stateFpOff);
        }
        // Runs on every resume, so returning from another page re-reads the fingerprint and face
        // pay rows. On first show, checkFpSupport also runs from initPayState.
        checkFpSupport();
        payOrderService.queryFaceInfo(payOrderListener);
    }

    private void initPayState() {
        // 检查设备指纹支持情况
        checkFpSupport();
        // shouldInitSmallFree starts true and is cleared only when the small-free query returns
        // status "1". A recreated view therefore skips the query while the feature is known to be
        // on.
        if (shouldInitSmallFree) {
            checkLoginAndProceed();
        }
        // payTypeOnStart makes the list callback fill in the default method text, and
        // customOrderPending false keeps it from opening the order page.
        payTypeOnStart = true;
        customOrderPending = false;
        fromCustomOrder = false;
        payTypeManager.queryUserPayTypes("1");

        //设置一键支付是否显示
        if(EpaPluginConfig.isHideTitle()){
            // Shown only when the one-click feature is configured on.
            oneButtonPayLayout.setVisibility(View.VISIBLE);
        }
        //是否展示银行卡管理
        if (SwitchManager.getInstance().isSwitchOpen("bankcardsetting", false)) {
            // Reads the "bankcardsetting" switch with false as its default, so the entry keeps its
            // layout visibility unless the switch is open.
            bankCardEntry.setVisibility(View.VISIBLE);
        }
    }

    private void refreshFpPayRow(String isOpenFp) {
        fpPayLayout.setVisibility(View.VISIBLE);
        // The red dot is shown only when the "account_fp_tip" preference is still false and
        // isOpenFp is "-1". onFpSwitchClick sets that preference on the first tap, which removes
        // the dot from then on.
        if (!(boolean) PreferenceStore.getInstance().getShared("account_fp_tip", false)
                && "-1".equals(isOpenFp)) {
            Drawable drawable = getResources().getDrawable(R.drawable.red_dot);
            // setCompoundDrawables draws using the drawable's bounds, so they must be set first or
            // the dot would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            fpPayLabel.setCompoundDrawables(null, null, drawable, null);
        } else {
            fpPayLabel.setCompoundDrawables(null, null, null, null);
        }

        bindFpPayClick();
    }

    private void bindFpPayClick() {
        // Every refresh resets the tag to off before fpStateHandler applies the real state, so a
        // tap made before that message is handled follows the off path.
        fpPayLayout.setTag(R.drawable.off); // 默认是关闭的状态
        fpPayLayout.setOnClickListener(this);
    }

    /**
     * 查询密码状态后弹出对应的密码输入框
     */
    private FaceVerifyCallback faceVerifyCallback;

    /**
     * Receives the password status answer requested by startPwdVerifyWith and opens the dialog it
     * calls for, using the pwdListener and cancelListener set just before the request.
     */
    private class FaceVerifyCallback implements ResponseCallback<FacePayResult> {

        private SimplePasswordEditText.SecurityEditCompleListener pwdListener;
        private View.OnClickListener cancelListener;
        private String payToken = null;

        protected void setPwdListener(SimplePasswordEditText.SecurityEditCompleListener pwdListener) {
            this.pwdListener = pwdListener;
        }

        protected void setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        @Override
        public void onResult(FacePayResult response) {
            // Dismisses the progress dialog from startPwdVerifyWith on every answer, including a
            // null one.
            ProgressViewDialogHelper.getInstance().dismiss();
            if (response == null) {
                return;
            }
            // Error code "5015" sends the user to log in again instead of showing a dialog.
            if ("5015".equals(response.getErrorCode())) {
                retryLogin();
                return;
            }
            // On success, the status and lock values are stored through UserInfoUtils before a
            // dialog opens. On failure, only a non-empty error message is shown.
            if (response.getSuccess3()) {
                UserInfoUtils.setSimplepwdStatus2(response.getStatus());
                UserInfoUtils.setSimplepwdLock2(response.getLocked());
                // With payToken empty, the status alone picks the dialog; otherwise payToken is
                // passed as the errorMsg argument of showVerifyDialog.
                if (TextUtils.isEmpty(payToken)) {
                    showPayVerify(response.getStatus());
                } else {
                    showVerifyDialog(response.getStatus(), payToken);
                }
            } else {
                if (!TextUtils.isEmpty(response.getErrorMessage())) {
                    ToastUtils.showToast(response.getErrorMessage());
                }
            }
        }

        /**
         * @param pwdStatus 密码状态
         */
        private void showPayVerify(String pwdStatus) {
            showVerifyDialog(pwdStatus, null);
        }

        /**
         * @param pwdStatus
         * @param errorMsg
         */
        private void showVerifyDialog(String pwdStatus, String errorMsg) {
            // Both dialogs are shared single instances, so isAdded guards against showing one
            // twice. A second request while a dialog is already up leaves that dialog with the
            // listeners it already has.
            if ("1".equals(pwdStatus)) {
                if (!PasswordDialogFragment.getInstance().isAdded()) {
                    PasswordDialogFragment.getInstance().show(getFragmentManager());
                    if (!TextUtils.isEmpty(errorMsg)) {
                        PasswordDialogFragment.getInstance().setErrorMessage(errorMsg);
                    } else {
                        PasswordDialogFragment.getInstance().clearErrorMessage();
                    }
                    // setCompleteListener is static, so the listener is attached through the
                    // dialog class rather than a particular instance.
                    PasswordDialogFragment.setCompleteListener(pwdListener);
                }
            } else {
                // The plain input dialog gets cancelListener, which here is a
                // DirectPayClickListener or SessionPayClickListener that reads the typed password
                // when clicked.
                if (!PayPwdInputDialogFragment.getInstance().isAdded()) {
                    PayPwdInputDialogFragment.getInstance().showDialog(getFragmentManager(), cancelListener);
                }
            }
        }
    }

    /**
     * 点击开启/关闭、零钱按钮校验
     */
    @Override
    public void onClick(final View v) {
        Activity activity = getActivity();
        // Each branch matches one clickable view id; ids not listed do nothing.
        if (v.getId() == R.id.small_free) {
            loginThen(new LoginController.LoginResultListener() {
                @Override
                public void onLogin(boolean success) {
                    if (ActivityUtils.isActivityDestroyed(hostActivity)) {
                        return;
                    }
                    if (success) {
                        // Opening the small-free setup needs complete user info. Otherwise a
                        // real-name dialog offers authentication and, once it succeeds, opens the
                        // same page with request code 149.
                        if (UserInfoUtils.isUserInfoFull2()) {
                            Intent intent = new Intent(hostActivity, SmallFreeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("amount", amount);
                            intent.putExtras(bundle);
                            startActivityForResultCompat(intent, 149);
                        } else {
                            MyHintDialog2.showRealNameDialog(getFragmentManager(), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EfwAuthLauncher.startAuthWithCompletion(hostActivity, "", new EfwAuthLauncher.CompletionCallback() {
                                        @Override
                                        public void onCompleted(boolean success) {
                                            if (success) {
                                                Intent intent = new Intent(hostActivity, SmallFreeActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("amount", amount);
                                                intent.putExtras(bundle);
                                                startActivityForResultCompat(intent, 149);
                                            }
                                        }
                                    });
                                    // The dialog closes as soon as authentication starts; the
                                    // completion callback runs later on its own.
                                    MyHintDialog2.dismissDialog();
                                }
                            }, null);
                        }
                    }
                }
            });
        }else if (v.getId() == R.id.ll_custom_pay_order) {
            //支付方式管理
            AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620001));
            ProgressViewDialogHelper.getInstance().show(getActivity());
            // customOrderPending makes the list callback open PayOrderActivity once the fresh list
            // arrives. The progress dialog shown here is dismissed in that callback.
            payTypeOnStart = false;
            customOrderPending = true;
            fromCustomOrder = false;
            payTypeManager.queryUserPayTypes("1");
        } else if (v.getId() == R.id.small_free_onoff) {
            loginThen(new LoginController.LoginResultListener() {
                @Override
                public void onLogin(boolean success) {
                    if (ActivityUtils.isActivityDestroyed(hostActivity)) {
                        return;
                    }
                    if (success) {
                        if (UserInfoUtils.isUserInfoFull2()) {
                            // The tap passes through login, then real-name, then a payment
                            // password check. onContinue and onResponse(true) do the same thing:
                            // if small-free is on, they request closing it (answered in
                            // SmallFreeSwitchCallback); if it is off, they open SmallFreeActivity
                            // with request code 148 and no amount extra.
                            PayPwdDialogHelper.getInstance().requirePayPwd(hostActivity, new PayPwdDialogHelper.PayPwdCallback() {
                                @Override
                                public void onContinue() {
                                    if (smallFreeOn) {
                                        AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620003));
                                        smallFreeManager.requestSmallAccountSetting();
                                    } else {
                                        AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620002));
                                        Intent intent = new Intent(hostActivity, SmallFreeActivity.class);
                                        startActivityForResultCompat(intent, 148);
                                    }
                                }

                                @Override
                                public void onResponse(boolean success) {
                                    if (success) {
                                        if (smallFreeOn) {
                                            AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620003));
                                            smallFreeManager.requestSmallAccountSetting();
                                        } else {
                                            AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620002));
                                            Intent intent = new Intent(hostActivity, SmallFreeActivity.class);
                                            startActivityForResultCompat(intent, 148);
                                        }
                                    }
                                }
                            });
                        } else {
                            MyHintDialog2.showRealNameDialog(getFragmentManager(), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EfwAuthLauncher.startAuthWithCompletion(hostActivity, "", new EfwAuthLauncher.CompletionCallback() {
                                        @Override
                                        public void onCompleted(boolean success) {
                                            if (success) {
                                                if (smallFreeOn) {
                                                    AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620003));
                                                    smallFreeManager.requestSmallAccountSetting();
                                                } else {
                                                    AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620002));
                                                    Intent intent = new Intent(hostActivity, SmallFreeActivity.class);
                                                    startActivityForResultCompat(intent, 148);
                                                }
                                            }
                                        }
                                    });
                                    MyHintDialog2.dismissDialog();
                                }
                            }, null);
                        }
                    }
                }
            });
        }else if (v.getId() == R.id.ll_fp_pay) {
            // The fingerprint row needs the payment password check to pass first. v is the row
            // view, whose tag onFpSwitchClick reads.
            PayPwdDialogHelper.getInstance().requirePayPwd(hostActivity, new PayPwdDialogHelper.PayPwdCallback() {
                @Override
                public void onContinue() {
                    onFpSwitchClick(v);
                }

                @Override
                public void onResponse(boolean success) {
                    if (success) {
                        onFpSwitchClick(v);
                    }
                }
            });
        } else if (v.getId() == R.id.iv_face_pay_switch) {
            // If face pay is bound, a tap clears it and onCleaned redraws the switch. Otherwise
            // the "ygrhOpenFacePay" switch, defaulting to false, decides between the native
            // opening flow and a web page.
            if (facePayAuthorized) {
                payOrderService.cleanFacePaymentInfo(payOrderListener);
            } else {
                boolean openFacePaySwitch = SwitchManager.getInstance().isSwitchOpen("ygrhOpenFacePay", false);
                if (openFacePaySwitch) {
                    // When getAuthFlagSimple2 returns "01", a real-name dialog is shown whose
                    // confirm button starts authentication. Any other value opens
                    // OpenFacePayActivity with an empty "tunnel_date" and the channel source as
                    // "store_code".
                    boolean authed = "01".equals(UserInfoUtils.getAuthFlagSimple2());
                    if (authed) {
                        MyHintDialog2.showRealNameDialog(activity.getFragmentManager(), false, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EfwAuthLauncher.startAuthSimple(activity, "");
                                MyHintDialog2.dismissDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyHintDialog2.dismissDialog();
                            }
                        });
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("tunnel_date", "");
                        bundle.putString("store_code", EpaPluginConfig.getChannelSource());
                        Intent intent = new Intent(activity, OpenFacePayActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                } else {
                    // The callback URL is percent-encoded so it survives as one query parameter.
                    // UTF-8 is a charset every Java platform must support, so the catch only logs.
                    try {
                        openWebView(AppConfig.getInstance().getFacePayUrl() +
                                "?backUrl=" + URLEncoder.encode(AppConfig.getInstance().getCallbackUrl(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }else if (v.getId() == R.id.single_click_pay_switch) {
            // The advert background is cleared on every tap.
            iv_one_click_pay_advert.setBackgroundDrawable(null);
            // The target state is the opposite of the shown state. oneClickPayOn itself changes
            // only when fpPwdSwitchListener sees success, so a failed or cancelled attempt leaves
            // the switch as it was.
            oneClickPayNext = !oneClickPayOn;
            onSingleClickPayChanged(oneClickPayNext);
        }else if (v.getId() == R.id.copper_switch) {
            // "01" means copper pay is currently on, so a tap closes it; "02" and "03" both lead
            // to the open flow; any other value ignores the tap.
            switch (copperType) {
                case "01":
                    toggleCopperPay(false);
                    break;
                case "02":
                case "03":
                    toggleCopperPay(true);
                    break;
                default:
                    break;
            }
        }else if (v.getId() == R.id.tips_single_click_pay) {
            AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620006));
            openWebView(AppConfig.getInstance().getSingleClickPayHelpUrl());
        }else if (v.getId() == R.id.bank_card) {
            BankCardLauncher.startBankCard(getActivity());
        }
    }

    /**
     * 密码输入完成后开启铜板支付
     */
    private class DirectPasswordListener implements SimplePasswordEditText.SecurityEditCompleListener {

        /**
         * verifyType is null on a first attempt, and "1" when payTypeResponseListener restarts
         * verification because the answer asked for updated auth data.
         */
        private String verifyType;

        protected DirectPasswordListener(String verifyType) {
            this.verifyType = verifyType;
        }

        @Override
        public void onNumCompleted(String content) {
            if (!TextUtils.isEmpty(content)) {
                // pwdType "1" records that the simple-password dialog is in use, so
                // payTypeResponseListener knows which dialog to close or clear. The digits are
                // sent as an MD5 string with the open code "01"; empty input sends nothing.
                pwdType = "1";
                payTypeController.setCopperPayStatus("01", pwdType, FunctionUtil.getMD5Str(content),
                        null, verifyType);
            }
        }
    }

    /**
     * 密码输入完成后校验密码
     */
    private class SessionPasswordListener implements SimplePasswordEditText.SecurityEditCompleListener {

        private String verifyType;

        protected SessionPasswordListener(String verifyType) {
            this.verifyType = verifyType;
        }

        @Override
        public void onNumCompleted(String content) {
            if (!TextUtils.isEmpty(content)) {
                // Same dialog as the Direct path, but the MD5 string is checked by
                // validatePassword, and SpwdSessionListener then sets one-click pay.
                pwdType = "1";
                payClient.validatePassword(FunctionUtil.getMD5Str(content), pwdType,
                        new SpwdSessionListener(verifyType));
            }
        }
    }
    /**
     * 点击确定后开启铜板支付
     */
    private class DirectPayClickListener implements View.OnClickListener {
        private String verifyType;

        protected DirectPayClickListener(String verifyType) {
            this.verifyType = verifyType;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(PayPwdInputDialogFragment.getInstance().getPassword())) {
                // pwdType "0" marks the plain input dialog. Unlike the simple-password path, its
                // text is passed as getPassword returns it, without getMD5Str.
                pwdType = "0";
                payTypeController.setCopperPayStatus("01", pwdType,
                        PayPwdInputDialogFragment.getInstance().getPassword(),
                        null, verifyType);
            }
        }
    }
    /**
     * 点击确定后校验密码
     */
    private class SessionPayClickListener implements View.OnClickListener {
        private String verifyType;

        protected SessionPayClickListener(String verifyType) {
            this.verifyType = verifyType;
        }

        @Override
        public void onClick(View v) {
            // Sends the typed password for validation only when the field is non-empty. The
            // session id it yields is what SpwdSessionListener uses to set one-click pay.
            if (!TextUtils.isEmpty(PayPwdInputDialogFragment.getInstance().getPassword())) {
                pwdType = "0";
                payClient.validatePassword(PayPwdInputDialogFragment.getInstance().getPassword(),
                        pwdType, new SpwdSessionListener(verifyType));
            }
        }
    }
    /**
     * 密码校验结果回调，成功后设置一键支付状态
     */
    private class SpwdSessionListener implements Response.Listener<ResponseBean2> {

        private String verifyType;

        protected SpwdSessionListener(String verifyType) {
            this.verifyType = verifyType;
        }

        @Override
        public void onResponse(ResponseBean2 result) {
            // Ignores answers that come back with no body or after the screen is gone.
            if (result == null || ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                return;
            }
            if ("0000".equals(result.getResponseCode())) {
                JSONObject jsonObject = result.getJson();
                if (jsonObject != null && !jsonObject.isNull("spwdSessionId")) {
                    // A "0000" answer must also carry spwdSessionId. It is kept in the field and
                    // reused by later one-click requests, including the close path.
                    spwdSessionId = jsonObject.optString("spwdSessionId");
                    //密码校验通过，设置一键支付状态
                    payClient.setClickPayStatus(oneClickPayNext, false, fpToken, spwdSessionId, verifyType, fpPwdSwitchListener);
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.network_response_error));
                }
                // The dialog matching pwdType is closed after any "0000" answer, even when the
                // session id was missing.
                if ("1".equals(pwdType)) {
                    PasswordDialogFragment.getInstance().dismissDialog();
                    PasswordDialogFragment.dismissKeyboard();
                } else if ("0".equals(pwdType)) {
                    PayPwdInputDialogFragment.getInstance().dismissDialog();
                }
            } else {
                if (!TextUtils.isEmpty(result.getResponseMsg())) {
                    ToastUtils.showToast(result.getResponseMsg());
                    //清空密码
                    if ("4001".equals(result.getResponseCode()) &&
                            "1".equals(pwdType)) {
                        // Error code "4001" with the simple-password dialog clears its digits so
                        // the user can retype. This happens only when the answer also had a
                        // message to show.
                        PasswordDialogFragment.clearPassword();
                    }
                }
            }
        }
    }


    /**
     * Set by either fingerprint verify listener on success, and sent with later one-click
     * requests.
     */
    private String fpToken;

    /**
     * Result of fingerprint verification for one-click pay. SUCCESS stores the token and sets
     * one-click pay with the fingerprint flag true; GOTO_PWD_PAY and FAIL both fall back to the
     * password flow; NEED_LOGON asks for login; CANCEL does nothing.
     */
    FpProxyUtils.VerifyFpPayListener fpPayOrderVerifyListener = new FpProxyUtils.VerifyFpPayListener() {
        @Override
        public void callBack(FpProxyUtils.VerifyFpPayResult verifyFpPayResult, String token, String operateType) {
            // The progress dialog shown here is dismissed by fpPwdSwitchListener when the request
            // answers.
            if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.SUCCESS)) {//指纹支付成功
                ProgressViewDialogHelper.getInstance().show(getActivity());
                fpToken = token;
                payClient.setClickPayStatus(oneClickPayNext, true, fpToken, spwdSessionId, null, fpPwdSwitchListener);
            } else if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.GOTO_PWD_PAY)) {//去支付密码界面
                requestPwdPay();
            } else if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.FAIL)) {//指纹验证失败
                requestPwdPay();
            } else if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.NEED_LOGON)) {//需要重新登录
                retryLogin();
            } else if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.CANCEL)) {//取消验证
                //do nothing
            }
        }
    };
    //开启铜板支付时的指纹验证回调
    FpProxyUtils.VerifyFpPayListener fpPayVerifyListener = new FpProxyUtils.VerifyFpPayListener() {
        @Override
        public void callBack(FpProxyUtils.VerifyFpPayResult verifyFpPayResult, String token, String operateType) {
            // Copper pay counterpart of fpPayOrderVerifyListener. On success the open code "01" is
            // sent with "2" as the password type and fpToken in place of a password; the password
            // fallbacks use startPwdVerifyWith(null, true).
            if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.SUCCESS)) { // 指纹支付成功
                ProgressViewDialogHelper.getInstance().show(getActivity());
                fpToken = token;
                //开启铜板支付
                payTypeController.setCopperPayStatus("01", "2", null,
                        fpToken, null);
            } else if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.GOTO_PWD_PAY)) {
                // 去支付密码界面
                startPwdVerifyWith(null, true);
            } else if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.FAIL)) {
                // 指纹验证失败
                startPwdVerifyWith(null, true);
            } else if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.NEED_LOGON)) {
                // 需要重新登录
                retryLogin();
            } else if (verifyFpPayResult.equals(FpProxyUtils.VerifyFpPayResult.CANCEL)) {
                // 取消验证，不执行任何操作
            }
        }
    };

    private void onFpSwitchClick(View v) {
        // The tag was stored as an Integer by bindFpPayClick or fpStateHandler and is unboxed
        // here. For an off row with complete user info, the guide opens with false; without
        // complete info, a real-name dialog comes first, then the guide with true after
        // authentication. An on row opens the guide with true.
        if ((int)v.getTag() == R.drawable.off) {
            if (UserInfoUtils.isUserInfoFull2()) {
                AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620007));
                openFingerSetting(false);
            } else {
                MyHintDialog2.showRealNameDialog(getFragmentManager(), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EfwAuthLauncher.startAuthWithCompletion(hostActivity, "", new EfwAuthLauncher.CompletionCallback() {
                            @Override
                            public void onCompleted(boolean success) {
                                if (success) {
                                    openFingerSetting(true);
                                }
                            }
                        });
                        MyHintDialog2.dismissDialog();
                    }
                }, null);
            }
        } else if ((int)v.getTag() == R.drawable.on) {
            AppInfoHelper.reportClickNo(getResources().getString(R.string.sn620008));
            openFingerSetting(true);
        }
        // Any tap on the row marks the red-dot tip as seen and removes the dot, whichever branch
        // ran.
        boolean isTipShown = (boolean) PreferenceStore.getInstance().getShared("account_fp_tip", false);
        if (!isTipShown) {
            PreferenceStore.getInstance().putShared("account_fp_tip", true);
            fpPayLabel.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 一键支付开启或关闭的回调接口
     */
    private Response.Listener<ResponseBean2> fpPwdSwitchListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 result) {
            // Answers that arrive after the screen is gone are dropped before touching the
            // progress dialog or views.
            if (ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialogHelper.getInstance().dismiss();
            if (result == null || result.getJson() == null) {
                ToastUtils.showToast(getString(R.string.network_not_normal));
                return;
            }
            // Success needs both response code "0000" and success "T". Only then is
            // oneClickPayNext committed into oneClickPayOn: for example, a tap while off sets
            // oneClickPayNext to true, and success here turns the switch image on.
            if ("0000".equals(result.getResponseCode()) && "T".equals(result.getSuccess())) {
                if (oneClickPayNext) {
                    ToastUtils.showToast(getString(R.string.open_success));
                } else {
                    ToastUtils.showToast(getString(R.string.close_success));
                }
                oneClickPayOn = oneClickPayNext;
                tv_single_click_pay.setImageResource(oneClickPayOn ? R.drawable.on : R.drawable.off);
                // Reloads the pay-type list after a change; PayTypeListCallback acts on it
                // according to the pay-type flags as last set.
                payTypeManager.queryUserPayTypes("1");
            } else {
                ToastUtils.showToast(result.getResponseMsg());
            }
        }
    };

    /**
     * Answer to queryClickPayStatus: status "1" means one-click pay is on, and any other value
     * means off. It also colours the help tip and loads an optional advert image from "picurl".
     */
    private Response.Listener<ResponseBean2> fpStatusListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 result) {
            if (ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialogHelper.getInstance().dismiss();
            if (result == null || result.getJson() == null) {
                ToastUtils.showToast(getString(R.string.network_not_normal));
            } else {
                if ("0000".equals(result.getResponseCode())) {
                    JSONObject jsonObject = result.getJson();
                    String openFlag = jsonObject.optString("status");
                    String advertUrl = jsonObject.optString("picurl");
                    oneClickPayOn = "1".equals(openFlag);
                    tv_single_click_pay.setImageResource(oneClickPayOn ? R.drawable.on : R.drawable.off);

                    ForegroundColorSpan grayColor = new ForegroundColorSpan(Color.parseColor("#9b9b9b"));
                    // The tip is split at character 42, gray before and blue after. setSpan throws
                    // IndexOutOfBoundsException if the text is shorter than 42 characters.
                    tips_single_click_pay.getEditableText().setSpan(grayColor, 0, 42,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan blueColor = new ForegroundColorSpan(Color.parseColor("#1f86ed"));
                    tips_single_click_pay.getEditableText().setSpan(blueColor, 42, tips_single_click_pay.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tips_single_click_pay.setVisibility(View.VISIBLE);

                    if(!TextUtils.isEmpty(advertUrl)){
                        ImageLoader imageLoader = com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance().getImageLoader();
                        imageLoader.get(advertUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // Volley's ImageLoader may call onResponse first with isImmediate
                                // true and no bitmap while the load runs, then again with the
                                // bitmap, so only a non-null bitmap is applied. Load errors leave
                                // the advert empty.
                                if (response.getBitmap() != null) {
                                    BitmapDrawable background = new BitmapDrawable(response.getBitmap());
                                    iv_one_click_pay_advert.setBackgroundDrawable(background);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //do nothing
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * 是否可用铜板支付标识：01：可用；02：不可用;03:没有开启相关权限
     */
    private CopperPayStatusService.CopperStatusListener payTypeListener = new CopperPayStatusService.CopperStatusListener() {
        @Override
        public void onStatus(String copperPayFlag) {
            if (ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialogHelper.getInstance().dismiss();
            // The flag is stored before redrawing because onClick and payTypeResponseListener read
            // copperType to decide the next action.
            copperType = copperPayFlag;
            applyCopperType(copperType);
        }
    };

    /**
     * 铜板支付开关设置结果回调
     */
    private ResponseCallback<ResponseBean2> payTypeResponseListener = new ResponseCallback<ResponseBean2>() {
        @Override
        public void onResult(ResponseBean2 result) {
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            ProgressViewDialogHelper.getInstance().dismiss();
            if (result != null && result.getJson() != null) {
                if ("0000".equals(result.getResponseCode())) {
                    // On success the flag flips between "01" and "02". A close request from "01"
                    // leaves "02" and shows close_success; an open request from "02" leaves "01"
                    // and shows open_success.
                    if ("01".equals(copperType)) {
                        copperType = "02";
                        ToastUtils.showToast(getString(R.string.close_success));
                    } else if ("02".equals(copperType)) {
                        copperType = "01";
                        ToastUtils.showToast(getString(R.string.open_success));
                    }
                    applyCopperType(copperType);
                    // Closes whichever password dialog pwdType says was used.
                    if ("1".equals(pwdType)) {
                        PasswordDialogFragment.getInstance().dismissDialog();
                        PasswordDialogFragment.dismissKeyboard();
                    } else if ("0".equals(pwdType)) {
                        PayPwdInputDialogFragment.getInstance().dismissDialog();
                    }
                } else {
                    // 清空输入的密码
                    if ("4001".equals(result.getResponseCode())
                            && "1".equals(pwdType)) {
                        // "4001" with the simple-password dialog clears its digits. The message
                        // toast below is shown for every failure that has a body.
                        PasswordDialogFragment.clearPassword();
                    }
                    // When the answer sets needUpdateAuthdata to "1", verification restarts on the
                    // copper path, passing "1" as verifyType so the next setCopperPayStatus call
                    // carries it.
                    String needUpdateState = result.getJson().optString("needUpdateAuthdata");
                    if ("1".equals(needUpdateState)) {
                        startPwdVerifyWith(needUpdateState, true);
                    }
                    ToastUtils.showToast(result.getResponseMsg());
                }
            }
        }
    };

    /**
     * Redraws the copper row from a flag: "01" is on, "02" is off, "03" hides the row, and any
     * other value leaves it untouched. The parameter shadows the field of the same name, and a
     * null flag would make the String switch throw NullPointerException.
     */
    private void applyCopperType(String copperType) {
        switch (copperType) {
            case "01":
                copperLayout.setVisibility(View.VISIBLE);
                copper_switch.setImageResource(R.drawable.on);
                break;
            case "02":
                copperLayout.setVisibility(View.VISIBLE);
                copper_switch.setImageResource(R.drawable.off);
                break;
            case "03":
                copperLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 开启或关闭铜板支付
     * 01：开启，02：关闭
     * @param isOpen
     */
    private void toggleCopperPay(boolean isOpen) {
        // Opening follows the same routing as onSingleClickPayChanged: fingerprint when enabled
        // and a token is stored, a re-query when the token is null, and otherwise the password
        // dialogs with the copper listeners.
        if (isOpen && fpEnabled) {
            if (fpDeviceToken == null) {
                if (FpProxyUtils.getInstance().isSupported()
                        && !TextUtils.isEmpty(FpProxyUtils.getInstance().getIfaaDeviceId())) {
                    checkFpState();
                }
            } else {
                // 指纹支付
                FpProxyUtils.getInstance().veriyFpPay(FpProxyUtils.SourceType.SN_ANDROID,
                        "3.14.1",
                        getActivity(), com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance().getCookieStore(),
                        DeviceInfoUtil.getDeviceId(getActivity()), fpDeviceToken, fpPayVerifyListener);
            }
        } else if (isOpen) {
            startPwdVerifyWith(null, true);
        } else {
            // Closing sends "02" with no password, token or verify type.
            payTypeController.setCopperPayStatus("02", null, null,
                    null, null);
        }
    }


    /**
     * 查询支付方式排序列表
     */
    private class PayTypeListCallback implements ResponseCallback<ResponseBean2> {

        @Override
        public void onResult(ResponseBean2 responseBean) {
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            // A null answer returns before the progress dialog is dismissed.
            if (responseBean == null) {
                return;
            }
            ProgressViewDialogHelper.getInstance().dismiss();
            if ("0000".equals(responseBean.getResponseCode())) { //成功查询列表
                // The list is cleared before parsing so entries do not pile up across queries. If
                // parsing fails part-way, the list keeps only the entries read so far.
                payOrderBeans.clear();
                try {
                    JSONObject jsonAllObject = responseBean.getJson();
                    if (jsonAllObject.has("responseData")) {
                        JSONObject ret = jsonAllObject.getJSONObject("responseData");
                        String isAvailable = "";
                        if (ret.has("isAvailable")) {
                            isAvailable = ret.getString("isAvailable");
                        }
                        if (ret.has("sortpayTypes")) {
                            JSONArray jsonArray = ret.getJSONArray("sortpayTypes");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PayTypeInfo temPayTypeInfo = new PayTypeInfo(jsonObject);
                                payOrderBeans.add(temPayTypeInfo);
                            }
                            // An empty list or a missing isAvailable value only shows a toast;
                            // neither the default method text nor the order page is touched.
                            if (payOrderBeans.size() == 0 || "".equals(isAvailable)) {
                                ToastUtils.showToast("未返回");
                            } else {
                                // The first entry is taken as the default method.
                                if (payTypeOnStart || fromCustomOrder) {
                                    PayTypeInfo payTypeInfo = payOrderBeans.get(0);
                                    String payTypeDesc = "";
                                    String bankAccount = "";
                                    // With a bank name, debit and credit codes give the bank name
                                    // plus the card type and last digits, while other codes give
                                    // an empty description; without a bank name, the pay type name
                                    // is used. Example: "DEBIT_QUICKPAYMENT" with bank "X Bank"
                                    // and cardNoLater "1234" gives "X Bank 储蓄卡（1234）".
                                    if (!TextUtils.isEmpty(payTypeInfo.getRcrCode())) {
                                        String rcrCode = payTypeInfo.getRcrCode();
                                        if (!TextUtils.isEmpty(payTypeInfo.getBankName())) {
                                            if ("DEBIT_QUICKPAYMENT".equals(rcrCode)) {
                                                payTypeDesc = payTypeInfo.getBankName();
                                                bankAccount = "储蓄卡（" + payTypeInfo.getCardNoLater() + "）";
                                            } else if ("CREDIT_QUICKPAYMENT".equals(rcrCode)) {
                                                payTypeDesc = payTypeInfo.getBankName();
                                                bankAccount = "信用卡（" + payTypeInfo.getCardNoLater() + "）";
                                            }
                                        } else {
                                            payTypeDesc = payTypeInfo.getPayTypeName();
                                        }
                                    }
                                    // A space always joins the two parts, so a name-only entry
                                    // ends with a trailing space, and an entry with no rcrCode
                                    // shows a single space.
                                    String defaultMethod = payTypeDesc + " " + bankAccount;
                                    defaultMethodText.setText(defaultMethod);
                                }
                                // Sends the whole list and isAvailable to PayOrderActivity.
                                // Calling the fragment's own startActivityForResult routes request
                                // code 666 back to this fragment's onActivityResult.
                                if (customOrderPending) {
                                    Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                                    intent.putParcelableArrayListExtra("payOrderBeans", payOrderBeans);
                                    intent.putExtra("isAvailable", isAvailable);
                                    startActivityForResult(intent, 666);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or parsing error is caught and printed, leaving the screen as far
                    // as it had got.
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(responseBean.getResponseMsg())
                    && !TextUtils.equals("5015", responseBean.getResponseCode())) {
                // Failures show their message, except code "5015", which gets no toast.
                ToastUtils.showToast(responseBean.getResponseMsg());
            }
        }
    }

    /**
     * Answer to queryJotPay: status "1" means small-free is on with the returned amount. Any other
     * value turns the row off and keeps the query enabled for the next initPayState.
     */
    private class SmallFreeQueryCallback implements ResponseCallback<SmallFreeInfo> {

        @Override
        public void onResult(SmallFreeInfo dsr) {
            if (ActivityUtils.isActivityDestroyed(hostActivity)) {
                return;
            }
            // The amount must be at least two characters long, since the last two are dropped
            // before display.
            if ("1".equals(dsr.getStatus())) {
                shouldInitSmallFree = false;
                amount = dsr.getAmount();
                updateSmallFreeRow(true, amount.substring(0, amount.length() - 2));
            } else {
                shouldInitSmallFree = true;
                updateSmallFreeRow(false, "");
            }
        }

    }

    /**
     * Answer to requestSmallAccountSetting, which onClick sends only while small-free is on.
     * "true" sets amount to "0" and turns the row off, "false" shows the description plus the
     * message, and any other value changes nothing.
     */
    private class SmallFreeSwitchCallback implements ResponseCallback<SmallFreeResponse> {

        @Override
        public void onResult(SmallFreeResponse smallFreeResponse) {
            if (ActivityUtils.isActivityDestroyed(hostActivity)) {
                return;
            }
            if ("true".equals(smallFreeResponse.getSuccess2())) {
                amount = "0";
                updateSmallFreeRow(false, "");
            } else if ("false".equals(smallFreeResponse.getSuccess2())) {
                ToastUtils.showToast(smallFreeResponse.getDescription() + smallFreeResponse.getMessage());
            }
        }
    }

    /**
     * Serves both queryFaceInfo and cleanFacePaymentInfo. bindStatus "1" marks face pay as bound;
     * a successful clean marks it unbound, and a failed one redraws the switch from the unchanged
     * flag.
     */
    private FaceInfoService.FaceInfoCallback payOrderListener = new FaceInfoService.FaceInfoCallback() {

        @Override
        public void onFaceInfo(JSONObject jsonBody) {
            if (ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialogHelper.getInstance().dismiss();
            accountInfo = new HomeEyeModel(jsonBody);
            facePayAuthorized = "1".equals(accountInfo.bindStatus);
            setFacePaySwitchIcon(facePayAuthorized);
        }

        @Override
        public void onCleaned(boolean success) {
            if (ActivityUtils.isActivityDestroyed(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialogHelper.getInstance().dismiss();
            if (success) {
                facePayAuthorized = false;
            }
            setFacePaySwitchIcon(facePayAuthorized);
        }
    };

    /**
     * Holds the last face info model parsed by payOrderListener.
     */
    private HomeEyeModel accountInfo;

    /**
     * The parameter shadows the field of the same name. Both callers pass the field, so after each
     * face pay callback the image matches facePayAuthorized.
     */
    private void setFacePaySwitchIcon(boolean facePayAuthorized) {
        if (facePayAuthorized) {
            facePaySwitch.setImageResource(R.drawable.on);
        } else {
            facePaySwitch.setImageResource(R.drawable.off);
        }
    }
}
