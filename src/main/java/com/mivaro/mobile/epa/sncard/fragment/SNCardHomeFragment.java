/*
 * Shows a payment code as both a barcode and a QR code, refreshes it every 60 seconds, and runs
 * the card payment that follows a scan. A request goes out as a handler message, the presenter
 * calls it, and the result comes back through one of the on* callbacks, which picks the next step.
 * That step is either another delayed message (a code refresh, a calculate-and-commit poll or a
 * pay-result poll) or a dialog (password, SMS verification, choose card, error). The callbacks
 * share scanOrderNo, orderNo, calculateModel and the handler queue, and they cancel stale messages
 * by their what value before scheduling new ones. onPause stops every poll through resetState;
 * shouldReload then decides whether onResume fetches a fresh code or resumes an open payment.
 */
package com.mivaro.mobile.epa.sncard.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.paypwdinputview.NormalPwdDialogFragment;
import com.mivaro.mobile.epa.paypwdinputview.SimplePwdDialogFragment;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.sncard.R;
import com.mivaro.mobile.epa.sncard.SNCardHelper;
import com.mivaro.mobile.epa.sncard.activity.ContainerActivity;
import com.mivaro.mobile.epa.sncard.common.CreateBitmapCode;
import com.mivaro.mobile.epa.sncard.common.SNCardConfig;
import com.mivaro.mobile.epa.sncard.common.SNCardDialogManager;
import com.mivaro.mobile.epa.sncard.contract.ChooseCardContract;
import com.mivaro.mobile.epa.sncard.contract.SNCardHomeContract;
import com.mivaro.mobile.epa.sncard.model.CardAmountModel;
import com.mivaro.mobile.epa.sncard.model.CardCalculateModel;
import com.mivaro.mobile.epa.sncard.model.CodeMessageModel;
import com.mivaro.mobile.epa.sncard.model.PayResultModel;
import com.mivaro.mobile.epa.sncard.presenter.ChooseCardPresenter;
import com.mivaro.mobile.epa.sncard.presenter.SNCardHomePresenter;
import com.mivaro.mobile.epa.sncard.util.PayPwdManagerUtils;
import com.mivaro.mobile.epa.sncard.util.SNCardUtil;
import com.mivaro.mobile.epa.sncard.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class SNCardHomeFragment extends AbstractFragment implements SNCardHomeContract.IView, ChooseCardContract.IView {

    // 二维码刷新消息 id
    private final int codeMessageWhat = 1;
    // 条码有效时间 60 秒
    private final long codeRefreshDelay = 60 * 1000;
    // 轮询 计算卡 支付订单 结果
    private final int calculateWhat = 2;
    /**
     * Delay in milliseconds before the next calculate-and-commit poll, used on "0001" in
     * onGetCardCalculate and on "0005" in onGetCardCalculateAndPayCommit.
     */
    private final long pollDelay = 1000;
    // 轮询 支付结果
    private final int payResultWhat = 3;
    /**
     * Delay in milliseconds between pay-result polls while the server answers "0002".
     */
    private final long retryDelay = 1000;

    /**
     * Three alternative screen states: showCodeLayout shows the code and hides the other two,
     * while showErrorView and showBindEbuy hide the code layout.
     */
    private View codeLayout;
    private View errorLayout;
    private View bindEbuyLayout;
    private View bindEbuyButton;

    private View barCodeLayout;
    private ImageView barCodeImage;
    private TextView barCodeContent;

    private ImageView qrCodeImage;

    private TextView amountText;

    private View refreshLayout;
    private ImageView refreshImage;
    private TextView refreshText;
    /**
     * Order number returned with each code and encoded into both images. The code-refresh message
     * sends it to getCodeMessage and then clears it, and the calculate poll copies it into
     * orderNo.
     */
    private String scanOrderNo;
    /**
     * Order number used for pay-result polling, payConfirm, confirmVerifyCode and the choose-card
     * screen. It is only refreshed from scanOrderNo when a calculate poll runs.
     */
    private String orderNo;
    /**
     * Replaced by the selected card list whenever showPayDialog runs, then sent with paySubmit.
     */
    private List<String> cardNoList;
    /**
     * Latest calculation result, from a calculate-and-commit callback or from the choose-card
     * screen. It supplies the amount for the pay dialog and the pay-result dialog.
     */
    private CardCalculateModel calculateModel;
    /**
     * Server message from the last "0003" response. It is shown again whenever the verify dialog
     * is reopened after a retry prompt.
     */
    private String verifyMessage;

    /**
     * Pixel sizes computed once in initView; setBarcode and setQrCode use them, so the bitmaps
     * match the image views.
     */
    private int barcodeWidth;
    private int barcodeHeight;
    private int qrCodeSize;

    /**
     * Current code bitmaps, kept so the scan dialog can show them enlarged and so they can be
     * recycled when replaced or in onDestroy.
     */
    private Bitmap barCodeBitmap;
    private Bitmap qrCodeBitmap;

    /**
     * Created on demand in showPayPwdDialog and set to null again by dismissPwdDialog, so the
     * simple-or-normal choice is made anew for each showing.
     */
    private DialogFragment payPwdDialog;
    /**
     * Buy-card dialog, kept so resetState can dismiss it when the fragment pauses.
     */
    private CommonDialog confirmDialog;
    private SNCardDialogManager dialogManager;

    private SNCardHomeContract.IPresenter presenter;
    private ChooseCardContract.IPresenter chooseCardPresenter;

    /**
     * Starts true so the first onResume loads a code. resetState recomputes it, and
     * onActivityResult clears it so that returning from the card chooser reopens the pay dialog
     * instead of fetching a new code.
     */
    private boolean shouldReload = true;
    /**
     * True from showPayPwdDialog until dismissPwdDialog. resetState reads it to keep an open
     * password step across a pause.
     */
    private boolean payPwdShowing = false;
    /**
     * Set in onPause and cleared in onResume. Every request and most callbacks check it and call
     * resetState instead of going on, so a reply that arrives late cannot restart polling in the
     * background.
     */
    private boolean paused = false;

    @Override
    public void initView() {
        super.initView();
        // 亮屏 屏幕常亮
        SNCardUtil.setScreenLight(getActivity(), 0.8f);
        SNCardUtil.keepScreenOn(getActivity());
        initTitleBar();
        codeLayout = findView(R.id.sncard_home_code_layout);
        errorLayout = findView(R.id.sncard_home_error_view);
        bindEbuyLayout = findView(R.id.sncard_home_bind_ebuy_view);
        bindEbuyButton = findView(R.id.sncard_home_bind_ebuy_btn);
        barCodeLayout = findView(R.id.sncard_home_bar_code_layout);
        barCodeImage = findView(R.id.sncard_home_bar_code);
        barCodeContent = findView(R.id.sncard_home_bar_code_content);
        qrCodeImage = findView(R.id.sncard_home_qr_code);
        refreshLayout = findView(R.id.sncard_home_code_refresh_layout);
        refreshImage = findView(R.id.sncard_home_code_refresh_img);
        refreshText = findView(R.id.sncard_home_code_refresh_text);
        amountText = findView(R.id.sncard_home_amount);
        // getResources needs an attached fragment. Each size multiplies before it divides so
        // integer division loses little. On a 1080x1920 screen: barcode 1080*600/750 = 864 wide,
        // 1920*140/1334 = 201 high, and QR 1080*364/750 = 524 square.
        if (isAdded()) {
            barcodeWidth = getResources().getDisplayMetrics().widthPixels * 600 / 750;
            barcodeHeight = getResources().getDisplayMetrics().heightPixels * 140 / 1334;
            barCodeImage.setLayoutParams(new LinearLayout.LayoutParams(barcodeWidth, barcodeHeight));
            qrCodeSize = getResources().getDisplayMetrics().widthPixels * 364 / 750;
            qrCodeImage.setLayoutParams(new LinearLayout.LayoutParams(qrCodeSize, qrCodeSize));
        }
        // Manual refresh clears both order numbers, so getCodeMessage is called with null and no
        // poll reuses the old order.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanOrderNo = null;
                orderNo = null;
                requestCodeMessage();
            }
        });
        // A barcode tap first shows a tip dialog; its button opens the scan dialog in barcode mode
        // (false) with the current bitmap and order number. A QR tap opens the scan dialog
        // directly in QR mode (true).
        barCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && getResources() != null) {
                    dialogManager.showMessageDialog(null,
                            getString(R.string.sncard_home_code_scan_tip),
                            getString(R.string.sncard_btn_known),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogManager.showCodeScanDialog(false, barCodeBitmap, scanOrderNo);
                                }
                            }, null);
                }
            }
        });
        qrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogManager.showCodeScanDialog(true, qrCodeBitmap, scanOrderNo);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.sncard_fragment_home;
    }

    @Override
    public void initData() {
        super.initData();
        cardNoList = new ArrayList<>();
        presenter = new SNCardHomePresenter(getActivity(), this);
        chooseCardPresenter = new ChooseCardPresenter(this);
        dialogManager = new SNCardDialogManager(this);
        if (getArguments() != null) {
            getArguments().clear();
        }
    }

    public void onInit(ExchangeRmdNumInterface erni) {

    }

    private void initTitleBar() {
        setTitleText(R.string.sncard_home_title);
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setRightImg(R.drawable.sncard_title_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogManager.showMenuDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SNCardUtil.goMyCard(getActivity());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SNCardUtil.goHomeHelp(getActivity());
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SNCardUtil.setApplication(getActivity().getApplication());
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (ExchangeRmdNumUtil.getUser() == null || TextUtils.isEmpty(ExchangeRmdNumUtil.getUser().getCustNo())) {
            showBindEbuy();
            return;
        }
        if (shouldReload) {
            scanOrderNo = null;
            orderNo = null;
            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
            requestCodeMessage();
        } else if (dialogManager.isPayResultDialogShowing()) {
            handler.sendEmptyMessage(payResultWhat);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        resetState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        if (Activity.RESULT_OK == resultCode && requestCode == SNCardConfig.CHOOSE_CARD_REQUEST_CODE) {
            shouldReload = false;
            if (data.getBooleanExtra("confirmClick", false)) {
                showPayDialog((CardCalculateModel) data.getSerializableExtra("cardCalculate"), true);
            } else {
                showPayDialog(calculateModel, true);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            // 获取条码
            case codeMessageWhat:
                // The order number is cleared after use. If a calculate poll fires before the new
                // code arrives, it copies null into orderNo and sends nothing, which ends that
                // poll chain until onGetCodeMessage starts a new one through requestPayCommit.
                presenter.getCodeMessage(scanOrderNo);
                scanOrderNo = null;
                break;
            // 轮询 计算卡支付结果
            case calculateWhat:
                orderNo = scanOrderNo;
                if (orderNo != null) {
                    presenter.getCardCalculateAndPayCommit(orderNo);
                }
                break;
            // 轮询 支付结果
            case payResultWhat:
                if (orderNo != null) {
                    presenter.getPayResult(orderNo);
                }
                break;
            // Posted 5 seconds after a refresh, with the layout's resource id as its what; it puts
            // the refresh control back into its tappable state.
            case R.id.sncard_home_code_refresh_layout:
                setRefreshStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * A new bitmap is shown only if it was created and the fragment is attached. The old one is
     * recycled only after the view holds the new one, so the view never draws a recycled bitmap.
     * The text shows the first four characters and a mask, e.g. "12345678" becomes "1234 ******",
     * so the string must have at least four characters.
     */
    private void setBarcode(String barcode) {
        Bitmap rawBitmap = barCodeBitmap;
        barCodeBitmap = CreateBitmapCode.createBarCodeBitmap(barcode, barcodeWidth, barcodeHeight);
        if (barCodeBitmap != null && isAdded()) {
            barCodeImage.setImageBitmap(barCodeBitmap);
            String code = barcode.substring(0, 4) + " ******";
            barCodeContent.setText(code);
            if (rawBitmap != barCodeBitmap) {
                recycleBitmap(rawBitmap);
            }
        }
    }

    /**
     * Builds a square bitmap of qrCodeSize from the same order string and shows it only if
     * creation succeeded and the fragment is attached.
     */
    private void setQrCode(String qrCode) {
        Bitmap rawBitmap = qrCodeBitmap;
        qrCodeBitmap = CreateBitmapCode.createQRCodeBitmap(qrCode, qrCodeSize, qrCodeSize);
        if (qrCodeBitmap != null && isAdded()) {
            qrCodeImage.setImageBitmap(qrCodeBitmap);
            if (rawBitmap != barCodeBitmap) {
                recycleBitmap(rawBitmap);
            }
        }
    }

    /**
     * Null and already-recycled bitmaps are skipped, so recycling the same bitmap twice does
     * nothing the second time.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * true shows the "refreshed" text and icon, makes the control untappable, and posts a message
     * 5 seconds later that calls this with false to make it tappable again. Repeated taps within
     * those 5 seconds are therefore ignored.
     */
    private void setRefreshStatus(boolean showRefreshed) {
        if (showRefreshed) {
            refreshLayout.setClickable(false);
        } else {
            refreshLayout.setClickable(true);
        }
        refreshText.setText(showRefreshed ? R.string.sncard_home_code_refreshed : R.string.sncard_home_code_refresh);
        refreshImage.setImageResource(showRefreshed ? R.drawable.sncard_code_refreshed : R.drawable.sncard_code_refresh);
        if (showRefreshed) {
            handler.sendEmptyMessageDelayed(R.id.sncard_home_code_refresh_layout, 5 * 1000);
        }
    }

    @Override
    public void onGetCardAmount(CardAmountModel amountModel, String respCode, String message) {
        if (getActivity() == null) {
            return;
        }
        if (amountModel != null) {
            if (amountModel.getUseableCount() == null
                    || Long.valueOf(amountModel.getUseableCount()) < 1
                    || amountModel.getUseableBalance() == null
                    || Long.valueOf(amountModel.getUseableBalance()) < 1) {
                showNoCardAmount();
            } else {
                requestCodeMessage();
            }
        } else {
            if ("-2".equals(respCode)) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                dialogManager.showMessageDialog(null,
                        "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668(-1009),\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u8005\u7a0d\u540e\u518d\u8bd5",
                        null, null, null);
                codeLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getCardAmount();
                    }
                });
                return;
            } else if ("5015".equals(respCode)) {
                if (SNCardUtil.snCardInterface != null) {
                    SNCardUtil.snCardInterface.needLogin(new SNCardHelper.LoginCallBack() {
                        @Override
                        public void onTrustLogin(boolean trustLogin) {
                            requestCodeMessage();
                        }
                    });
                }
            }
            showNoCardAmount();
        }
    }

    @Override
    public void onGetCodeMessage(CodeMessageModel codeMessageModel, String respCode, String message) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (paused) {
            resetState();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (codeMessageModel != null) {
            // A balance that is present and at most zero gives the no-card screen; "0.00" and an
            // unparsable value both count as zero through stringToDouble. An empty balance skips
            // this test and shows the code.
            if (!TextUtils.isEmpty(codeMessageModel.getCardBalance()) && stringToDouble(codeMessageModel.getCardBalance()) <= 0) {
                showNoCardAmount();
            } else {
                showCodeLayout();
                // The order number must be stored before showCode, because the scan dialog update
                // reads the field. The 60-second refresh and the payment poll then run side by
                // side.
                scanOrderNo = codeMessageModel.getScanOrderNo();
                showCode(scanOrderNo);
                // 刷新二维码
                handler.sendEmptyMessageDelayed(codeMessageWhat, codeRefreshDelay);
                // 并发起 计算卡 支付提交
                requestPayCommit();
            }
            // This runs after either branch, so on the no-card path it replaces the "0.00" written
            // by showNoCardAmount with the returned balance.
            if (codeMessageModel.getCardBalance() != null) {
                amountText.setText(String.format("¥%s", codeMessageModel.getCardBalance()));
            }
        } else {
            // With no model the error view is shown. For "5015" the host is also asked to log in,
            // and a new code is requested once its callback fires.
            showErrorView();
            if ("5015".equals(respCode)) {
                if (SNCardUtil.snCardInterface != null) {
                    SNCardUtil.snCardInterface.needLogin(new SNCardHelper.LoginCallBack() {
                        @Override
                        public void onTrustLogin(boolean trustLogin) {
                            requestCodeMessage();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onGetPayResult(PayResultModel payResultModel, String respCode, String message) {
        if (paused) {
            resetState();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if ("0000".equals(respCode)) {
            // 支付成功
            clearPayResult();
            dialogManager.dismissPayResultDialog();
            SNCardUtil.goPaySuccess(getActivity(), payResultModel, SNCardUtil.channelCode);
        } else if ("0002".equals(respCode)) {
            // 支付中 轮询结果
            handler.sendEmptyMessageDelayed(payResultWhat, retryDelay);
        } else {
            // 支付中 异常
            clearPayResult();
            dialogManager.dismissPayResultDialog();
            if (SNCardUtil.isBlank(message)) {
                message = getStringOrFallback(R.string.sncard_fail_pay_result);
            }
            showErrorDialog(respCode, message);
        }
    }

    /**
     * All three polls are stopped before switching views, so no pending message can redraw the
     * code or go on with a payment behind the error view.
     */
    private void showErrorView() {
        clearPayResult();
        cancelCalculatePoll();
        cancelCodeMessagePoll();
        codeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // 提供重试功能
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCodeMessage();
            }
        });
    }

    /**
     * Stops every poll like showErrorView, then shows the bind view. Its button opens the bind
     * page from SNCardConfig in a web view.
     */
    private void showBindEbuy() {
        clearPayResult();
        cancelCalculatePoll();
        cancelCodeMessagePoll();
        codeLayout.setVisibility(View.GONE);
        bindEbuyLayout.setVisibility(View.VISIBLE);
        bindEbuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SNCardUtil.goH5(getActivity(), SNCardConfig.getInstance().H5_BIND_EBUY);
            }
        });
    }

    /**
     * Both images come from the same string, and the refresh control enters its 5-second
     * "refreshed" state. The scan dialog gets the bitmap that matches its mode, together with the
     * field this.scanOrderNo rather than the parameter, so on the no-card path it receives
     * whatever order number is stored.
     */
    private void showCode(String scanOrderNo) {
        setBarcode(scanOrderNo);
        setQrCode(scanOrderNo);
        setRefreshStatus(true);
        Bitmap bitmap = dialogManager.isScanQrCode() ? qrCodeBitmap : barCodeBitmap;
        if (bitmap != null) {
            dialogManager.updateCodeScanDialog(bitmap, this.scanOrderNo);
        }
    }

    private void showCodeLayout() {
        codeLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        bindEbuyLayout.setVisibility(View.GONE);
    }

    /**
     * For "-2" the server message is replaced by a fixed network-error text. When the fragment is
     * detached nothing is shown. Closing the dialog always leads to a new code request: directly,
     * or after the host's login callback when the code is "5015".
     */
    private void showErrorDialog(String respCode, String message) {
        if ("-2".equals(respCode)) {
            message = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668(-1009),\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u8005\u7a0d\u540e\u518d\u8bd5";
        }
        if (getActivity() == null || getResources() == null) {
            return;
        }
        dialogManager.showMessageDialog(null,
                message, null, null, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // 提供重试功能
                        if ("5015".equals(respCode)) {
                            if (SNCardUtil.snCardInterface != null) {
                                SNCardUtil.snCardInterface.needLogin(new SNCardHelper.LoginCallBack() {
                                    @Override
                                    public void onTrustLogin(boolean trustLogin) {
                                        requestCodeMessage();
                                    }
                                });
                            }
                        } else {
                            requestCodeMessage();
                        }
                    }
                });
    }

    /**
     * getString throws on a detached fragment, so a fixed text is returned instead when there is
     * no activity or resources.
     */
    private String getStringOrFallback(int resId) {
        return getActivity() != null && getResources() != null
                ? getString(resId)
                : "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
    }

    /**
     * 并发起 计算卡 支付提交
     */
    private void requestPayCommit() {
        if (paused) {
            resetState();
            return;
        }
        cancelCalculatePoll();
        handler.sendEmptyMessage(calculateWhat);
    }

    /**
     * 获取支付条码
     */
    private void requestCodeMessage() {
        if (paused) {
            resetState();
            return;
        }

        clearPayResult();
        cancelCalculatePoll();
        cancelCodeMessagePoll();
        handler.sendEmptyMessage(codeMessageWhat);
    }

    private void cancelCalculatePoll() {
        handler.removeMessages(calculateWhat);
    }

    private void cancelCodeMessagePoll() {
        handler.removeMessages(codeMessageWhat);
    }

    /**
     * 轮询支付结果
     */
    private void startPayResultPolling() {
        if (paused) {
            resetState();
            return;
        }
        handler.removeMessages(payResultWhat);
        handler.sendEmptyMessage(payResultWhat);
        if (calculateModel != null) {
            // 显示支付中
            dialogManager.showPayResultDialog(calculateModel.getTotalAllocateAmount(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearPayResult();
                            requestCodeMessage();
                        }
                    });
        }
    }

    /**
     * Stops pay-result polling and closes its dialog; requestCodeMessage, showErrorView,
     * showBindEbuy and the final pay-result outcomes all call it.
     */
    private void clearPayResult() {
        handler.removeMessages(payResultWhat);
        dialogManager.dismissPayResultDialog();
    }

    /**
     * 清空屏幕画面
     */
    private void resetState() {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        handler.removeMessages(payResultWhat);
        cancelCalculatePoll();
        cancelCodeMessagePoll();
        if (dialogManager != null) {
            shouldReload = !payPwdShowing && !dialogManager.isPayDialogShowing()
                    && !dialogManager.isVerifyDialogShowing()
                    && !dialogManager.isPayResultDialogShowing();
            if (shouldReload) {
                barCodeBitmap = null;
                qrCodeBitmap = null;
            }
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Keeps the code layout visible with a fixed number string drawn as the code, sets the amount
     * to 0.00 and offers the buy-card dialog.
     */
    private void showNoCardAmount() {
        showCodeLayout();
        showCode("8621103414363685663");
        amountText.setText(String.format("¥%s", "0.00"));
        showBuyCardDialog(R.string.sncard_dialog_buy_card_amount_none);
    }

    /**
     * The left button closes the host activity and the right one opens the buy-card flow. The
     * dialog is kept in confirmDialog so resetState can dismiss it.
     */
    private void showBuyCardDialog(int msgId) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (getActivity() == null || getResources() == null) {
            return;
        }
        confirmDialog = dialogManager.showConfirmDialog(null,
                getString(msgId),
                getString(R.string.sncard_dialog_buy_card_cancel),
                getString(R.string.sncard_dialog_buy_card_go),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishActivity();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SNCardUtil.goBuyCard(getActivity());
                    }
                });
    }

    /**
     * 支付弹窗
     */
    private void showPayDialog(CardCalculateModel cardCalculateModel, boolean showShapeGuide) {
        if (cardCalculateModel == null) {
            return;
        }
        calculateModel = cardCalculateModel;
        cardNoList = calculateModel.getSelectedCardNoList();
        dialogManager.showPayDialog(calculateModel.getTotalAllocateAmount(), showShapeGuide, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCodeMessage();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChooseCard();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                presenter.paySubmit(scanOrderNo, cardNoList);
            }
        });
    }

    /**
     * 支付密码弹窗
     */
    private void showPayPwdDialog() {
        if (payPwdDialog == null) {
            if ("1".equals(ExchangeRmdNumUtil.getUser().getSimplepwdStatus())) {
                payPwdDialog = SimplePwdDialogFragment.getInstance();
            } else {
                payPwdDialog = NormalPwdDialogFragment.getInstance();
            }
        }

        if (payPwdDialog instanceof SimplePwdDialogFragment) {
            ((SimplePwdDialogFragment) payPwdDialog)
                    .showDialog(getActivity().getFragmentManager(),
                            new SimplePwdDialogFragment.CloseListener() {
                                @Override
                                public void close() {
                                    dismissPwdDialog();
                                }
                            },
                            new SimplePwdDialogFragment.CompleteListener() {
                                @Override
                                public void submit(String payPwd) {
                                    presenter.payConfirm(orderNo, payPwd, true);
                                }
                            },
                            new SimplePwdDialogFragment.FindPwdListener() {
                                @Override
                                public void findPwd() {
                                    resetPayPwd();
                                }
                            });
        } else if (payPwdDialog instanceof NormalPwdDialogFragment) {
            ((NormalPwdDialogFragment) payPwdDialog)
                    .showDialog(getActivity().getFragmentManager(),
                            new NormalPwdDialogFragment.CloseListener() {
                                @Override
                                public void close() {
                                    dismissPwdDialog();
                                }
                            },
                            new NormalPwdDialogFragment.CompleteListener() {
                                @Override
                                public void submit(String payPwd) {
                                    presenter.payConfirm(orderNo, payPwd, false);
                                }
                            },
                            new NormalPwdDialogFragment.FindPwdListener() {
                                @Override
                                public void findPwd() {
                                    resetPayPwd();
                                }
                            });
        }
        payPwdShowing = true;
    }

    /**
     * 校验短信验证码弹窗
     */
    private void showVerifyDialog(String mobile) {
        dialogManager.showVerifyDialog(mobile, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.getVerifyCode(scanOrderNo);
            }
        }, new SNCardDialogManager.OnConfirmVerifyCodeListener() {
            @Override
            public void onConfirmVerifyCode(String verifyCode) {
                presenter.confirmVerifyCode(orderNo, verifyCode);
            }
        });
    }

    /**
     * Returns 0.0 for an unparsable string, e.g. "12.50" gives 12.5 and "abc" gives 0.0.
     */
    public double stringToDouble(String s) {
        double adouble = 0.0d;
        try {
            adouble = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return adouble;
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity has saved its state. Clearing
     * the field makes the next showing create a fresh dialog.
     */
    private void dismissPwdDialog() {
        if (payPwdDialog != null) {
            payPwdDialog.dismissAllowingStateLoss();
            payPwdDialog = null;
        }
        payPwdShowing = false;
    }

    /**
     * Sends the current order and calculation to the chooser; its result comes back to
     * onActivityResult under CHOOSE_CARD_REQUEST_CODE.
     */
    private void openChooseCard() {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putSerializable("cardCalculate", calculateModel);
        ContainerActivity.start(getActivity(), ChooseCardFragment.class, bundle,
                SNCardConfig.CHOOSE_CARD_REQUEST_CODE);
    }

    /**
     * Channel "01" uses the in-app password reset with empty arguments and an empty listener; any
     * other channel opens the reset page from SNCardConfig in a web view.
     */
    private void resetPayPwd() {
        if ("01".equals(SNCardUtil.channelCode)) {
            PayPwdManagerUtils.reSetPayPwd(getActivity(), "", "", new PayPwdManager.SetPayPwdListener() {
            });
        } else {
            SNCardUtil.goH5(getContext(), SNCardConfig.getInstance().H5_RESET_PASSWORD);
        }
    }

    @Override
    public void onGetCardCalculate(CardCalculateModel cardCalculateModel, String respCode, String message, boolean hasRealCard) {
        if (getActivity() == null) {
            return;
        }
        if ("0000".equals(respCode)) {
            cancelCodeMessagePoll();
            cancelCalculatePoll();
            // 关闭扫描
            dialogManager.dismissCodeScanDialog();
            if (cardCalculateModel == null) {
                return;
            }
            // 显示支付弹窗
            showPayDialog(cardCalculateModel, false);
        } else if ("0001".equals(respCode)) {
            // 处理中，1s轮询计算卡接口和支付提交
            handler.sendEmptyMessageDelayed(calculateWhat, pollDelay);
        } else {
            if (SNCardUtil.isBlank(message)) {
                message = getStringOrFallback(R.string.sncard_fail_poll_result);
            }
            showErrorDialog(respCode, message);
        }
    }

    @Override
    public void onGetCardCalculateAndPayCommit(CardCalculateModel cardCalculateModel, String respCode, String message) {
        // The pending calculate message is removed before anything else, so each reply schedules
        // at most one follow-up.
        cancelCalculatePoll();
        if (paused) {
            resetState();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // "0005" is the only code that keeps the 60-second refresh and the scan dialog alive,
        // since the code can still be scanned. Every other reply ends the scanning phase.
        if (!"0005".equals(respCode)) {
            cancelCodeMessagePoll();
            // dismiss 支付二维码
            dialogManager.dismissCodeScanDialog();
        }
        // Overwritten on every reply, including "0005" and errors, so later dialogs use the latest
        // calculation even when it is null.
        calculateModel = cardCalculateModel;
        if ("0000".equals(respCode)) {
            // 支付提交成功
            startPayResultPolling();
        } else if ("0002".equals(respCode)) {
            // 展示支付密码窗口
            showPayPwdDialog();
        } else if ("0003".equals(respCode)) {
            // 展示短信校验弹窗
            verifyMessage = message;
            showVerifyDialog(message);
        } else if ("0005".equals(respCode)) {
            handler.sendEmptyMessageDelayed(calculateWhat, pollDelay);
        } else {
            if (SNCardUtil.isBlank(message)) {
                message = getStringOrFallback(R.string.sncard_fail_pay_submit);
            }
            showErrorDialog(respCode, message);
        }
    }

    @Override
    public void onPaySubmit(String respCode, String message) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (getActivity() == null) {
            return;
        }
        if ("0000".equals(respCode)) {
            // 支付提交成功
            dialogManager.dismissPayDialog();
            startPayResultPolling();
        } else if ("0002".equals(respCode)) {
            // 弹出支付密码框
            showPayPwdDialog();
        } else if ("0003".equals(respCode)) {
            // 弹出短信校验框
            dialogManager.dismissPayDialog();
            verifyMessage = message;
            showVerifyDialog(message);
        } else {
            dialogManager.dismissPayDialog();
            if (SNCardUtil.isBlank(message)) {
                message = getStringOrFallback(R.string.sncard_fail_pay_submit);
            }
            showErrorDialog(respCode, message);
        }
    }

    @Override
    public void onPayConfirm(String respCode, String message) {
        if (getActivity() == null) {
            return;
        }
        if ("0000".equals(respCode)) {
            // 支付提交成功
            dialogManager.dismissPayDialog();
            dismissPwdDialog();
            startPayResultPolling();
        } else if ("0003".equals(respCode)) {
            // 弹出短信校验框
            dialogManager.dismissPayDialog();
            dismissPwdDialog();
            verifyMessage = message;
            showVerifyDialog(message);
        } else if ("4001".equals(respCode)
                || "4002".equals(respCode)
                || "7404".equals(respCode)
                || "7405".equals(respCode)) {
            resetPwdView();
            ToastUtil.showMessage(getActivity(), message);
        } else {
            dialogManager.dismissPayDialog();
            dismissPwdDialog();
            if (SNCardUtil.isBlank(message)) {
                message = getStringOrFallback(R.string.sncard_fail_pay_confirm);
            }
            showErrorDialog(respCode, message);
        }
    }

    /**
     * Clears the input of whichever password dialog is held; does nothing when none is held.
     */
    private void resetPwdView() {
        if (payPwdDialog instanceof SimplePwdDialogFragment) {
            ((SimplePwdDialogFragment) payPwdDialog).resetView();
        } else if (payPwdDialog instanceof NormalPwdDialogFragment) {
            ((NormalPwdDialogFragment) payPwdDialog).resetView();
        }
    }

    @Override
    public void onGetVerifyCode(String respCode, String message) {
        if (getActivity() == null) {
            return;
        }
        if (!"0000".equals(respCode)) {
            if (SNCardUtil.isBlank(message)) {
                message = getStringOrFallback(R.string.sncard_fail_verify_code_get);
            }
            dialogManager.showMessageDialog(null,
                    message,
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showVerifyDialog(verifyMessage);
                        }
                    }, null);
        }
    }

    @Override
    public void onConfirmVerifyCode(String respCode, String message) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (getActivity() == null) {
            return;
        }
        if ("0000".equals(respCode)) {
            // 验证码通过
            dialogManager.dismissVerifyDialog();
            startPayResultPolling();
        } else if ("0001".equals(respCode)) {
            // 验证码错误
            if (getActivity() == null || getResources() == null) {
                return;
            }
            dialogManager.showConfirmDialog(null, getString(R.string.sncard_dialog_verify_code_error_msg),
                    getString(R.string.sncard_btn_cancel), getString(R.string.sncard_btn_try),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogManager.dismissVerifyDialog();
                            requestCodeMessage();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showVerifyDialog(verifyMessage);
                        }
                    });
        } else if ("0002".equals(respCode)) {
            dialogManager.dismissVerifyDialog();
            if (getActivity() == null || getResources() == null) {
                return;
            }
            dialogManager.showMessageDialog(getString(R.string.sncard_dialog_verify_code_error_title),
                    getString(R.string.sncard_dialog_verify_code_error_limit),
                    getString(R.string.sncard_pub_confirm),
                    null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            requestCodeMessage();
                        }
                    });
        } else {
            dialogManager.dismissVerifyDialog();
            if (SNCardUtil.isBlank(message)) {
                message = getStringOrFallback(R.string.sncard_fail_verify_code_confirm);
            }
            showErrorDialog(respCode, message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        recycleBitmap(barCodeBitmap);
        recycleBitmap(qrCodeBitmap);
    }
}
