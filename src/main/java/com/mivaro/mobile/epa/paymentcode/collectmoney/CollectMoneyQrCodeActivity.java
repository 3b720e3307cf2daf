/*
 * Runs the merchant's collect-money QR page. onCreate reads the remind preference, calls the
 * presenter's exit request with the account number, builds the views and a hidden save layout,
 * raises brightness, adds the QR fragment and creates a speech synthesizer. While the page is
 * resumed, a handler asks the presenter for payment status one interval after each reply, sending
 * back the last version received. Pending payments fill the list. Each successful transfer is
 * matched by paying number, marked, optionally spoken aloud, and animated from a success card into
 * its row. The fragment's callbacks fill the save layout, which is drawn to a bitmap and stored
 * once storage permission is granted.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.BitmapUtil;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.paymentcode.R;
import com.mivaro.mobile.epa.paymentcode.collectmoney.adapter.CollectMoneyListAdapter;
import com.mivaro.mobile.epa.paymentcode.collectmoney.history.CollectMoneyHistoryDayActivity;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyPayStatus;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyPayStatusItem;
import com.mivaro.mobile.epa.paymentcode.collectmoney.presenter.CollectMoneyQrCodePresenter;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.MSPUtil;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.MUtil;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.NetCallBack;
import com.mivaro.mobile.epa.paymentcode.collectmoney.widgets.ConfirmDialog;
import com.mivaro.mobile.epa.paymentcode.collectmoney.widgets.InformationDialog;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentGlideUtil;
import com.mivaro.mobile.epa.paymentcode.view.PaymentCodePopupWindow;
import com.mivaro.mobile.epa.paymentcode.view.ScreenShotListenManager;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 对外收款码主页面
 */
public class CollectMoneyQrCodeActivity extends Activity {
    /**
     * Hosts the QR fragment added in initQrCodeFragment, and is hidden while the first scale of
     * the success animation runs.
     */
    public View paymentMainLayout;

    /**
     * Success card that starts invisible, is filled by setSuccessInfo, is flown into a row by
     * flyToView and is hidden again when the final shrink ends.
     */
    public LinearLayout successLayout;
    public ListView listView;
    /**
     * Given payStatusItems in initViews; every change to that list here is followed by
     * notifyDataSetChanged so the rows match it.
     */
    public CollectMoneyListAdapter listAdapter;
    public View backButton;
    public TextView moreButton, historyText, titleText;

    public CollectMoneyQrCodeFragment qrCodeFragment;

    //付款状态
    public LinearLayout payListLayout;

    //成功飞入
    public ImageView headImage, saveQrCodeHeadImage;
    /**
     * Fields of the success card; nameText and amountText show the payer and amount of the latest
     * successful transfer.
     */
    public TextView nameText, amountText, reasonText;

    //保存二维码布局
    public View saveLayout;
    /**
     * Texts of the off-screen save layout: name and phone come from the account in initSaveLayout,
     * amount and reason from the fragment's onSetAmount.
     */
    public TextView saveNameText, savePhoneText, saveAmountText, saveReasonText;
    public ImageView saveQrCodeImage;

    /**
     * Created on first use and reused for the remind-toggle result and for every save result.
     */
    public InformationDialog infoDialog;
    /**
     * Dismissed on a successful save when it exists.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Stopped in onDestroy when it exists.
     */
    public ScreenShotListenManager screenShotListenManager;
    public SpeechSynthesizer speechSynthesizer;
    /**
     * Delay in milliseconds between a reply, or the page resuming, and the next status request.
     */
    public final int pollInterval = 1000;
    /**
     * Created while the activity is constructed on the main thread, so posted polls and their view
     * updates run on the UI thread.
     */
    public Handler handler = new Handler();
    public CollectMoneyQrCodePresenter presenter;
    /**
     * Replaced as a whole when a reply carries pending payments; successful transfers change
     * entries in place through updatePayStatus.
     */
    public List<CollectMoneyPayStatusItem> payStatusItems = new ArrayList<>();
    /**
     * Empty before the first reply; each successful reply overwrites it and the next request sends
     * it back.
     */
    public String version = "";
    /**
     * True between startPolling and stopPolling; reply callbacks read it so that a reply arriving
     * after onPause does not schedule another request.
     */
    private boolean polling = false;
    /**
     * Set only by initListener; until then, and if init fails, no payment is spoken.
     */
    public boolean ttsReady = false;
    /**
     * Loaded from the "collect_money_is_remind" preference (default true) and flipped by the
     * popup's remind item, which also saves it.
     */
    public boolean remindEnabled = true;
    /**
     * Number of extra 50 ms waits highlightItem allows for a row view to appear, so about 2.5
     * seconds at most.
     */
    public int retryLimit = 50;
    /**
     * Page name passed to the statistics calls in onPause and onResume.
     */
    public String pageName = CustomStatisticsProxy.getSANewPageName("JR010505002100090003", "收款码主页", null);


    /**
     * initSaveLayout runs before initQrCodeFragment so the save views exist when the fragment's
     * callbacks write into them.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the page is shown, so the code stays visible while waiting for
        // a payer.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_payment_collect_money);
        initPresenter();
        initViews();
        initSaveLayout();
        setBrightness();
        initQrCodeFragment();
        // Created last; initListener is called when init finishes and only then can ttsReady
        // become true.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
    }


    public final void initPresenter() {
        // Read before any view is built so the remind state is known before the first poll can
        // report a payment.
        remindEnabled = MSPUtil.CollectMoney.Inst().getBoolean("collect_money_is_remind", true);
        presenter = new CollectMoneyQrCodePresenter();
        presenter.exitQrCodePayment(ExchangeRmdNumUtil.getUser().getAccountNo());
    }

    public final void initViews() {
        backButton = findViewById(R.id.back_btn);
        moreButton = findViewById(R.id.more_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PaymentCodeStatisticUtil.INSTANCE.commonClick("aC94X", "gathering", "gatheringmore");
                PaymentCodePopupWindow.Companion.showByMsg(CollectMoneyQrCodeActivity.this, v, getString(R.string.collect_money_pay_record), getString(R.string.collect_money_pay_instruction), MSPUtil.CollectMoney.Inst().getBoolean("collect_money_is_remind", true) ? getString(R.string.collect_money_pay_remind_close) : getString(R.string.collect_money_pay_remind_open), "取消", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        PaymentCodeStatisticUtil.INSTANCE.commonClick("aC94X", "gatheringmore", "gatheringmorebill");
                        openHistory();
                    }
                }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        PaymentCodeStatisticUtil.INSTANCE.commonClick("aC94X", "gatheringmore", "gatheringmoreshuoming");
                        Intent intent = new Intent(CollectMoneyQrCodeActivity.this, CollectMoneyCodeIntroductionActivity.class);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (null == infoDialog) {
                            infoDialog = new InformationDialog();
                        }
                        // The message reports the state after the flip below: when reminders are
                        // on, this click turns them off.
                        if (remindEnabled) {
                            PaymentCodeStatisticUtil.INSTANCE.commonClick("aC94X", "gatheringmore", "gatheringmore1");
                            infoDialog.set(R.drawable.payment_collect_money_pay_success, "关闭成功");
                        } else {
                            PaymentCodeStatisticUtil.INSTANCE.commonClick("aC94X", "gatheringmore", "gatheringmore0");
                            infoDialog.set(R.drawable.payment_collect_money_pay_success, "打开成功");
                        }
                        infoDialog.show(getFragmentManager(), "");
                        // Flipped and then saved, so the next popup label and the next page start
                        // both see the new value.
                        remindEnabled = !remindEnabled;
                        MSPUtil.CollectMoney.Inst().setData("collect_money_is_remind", remindEnabled);
                    }
                }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        PaymentCodeStatisticUtil.INSTANCE.commonClick("aC94X", "gatheringmore", "gatheringmoreclose");
                    }
                }, false);
            }
        });

        titleText = findViewById(R.id.title);
        payListLayout = findViewById(R.id.paylist_layout);
        listView = findViewById(R.id.collect_money_list);

        successLayout = findViewById(R.id.success);
        successLayout.setVisibility(View.INVISIBLE);
        nameText = findViewById(R.id.collect_money_name_text);
        amountText = findViewById(R.id.collect_money_amount_text);
        reasonText = findViewById(R.id.collect_money_reason_text);
        headImage = findViewById(R.id.collect_money_head_img);
        saveQrCodeHeadImage = findViewById(R.id.collect_money_save_qrcode_head_img);

        // The card's head image starts as the user's own icon; setSuccessInfo replaces it with the
        // payer's portrait.
        String imgPath = ExchangeRmdNumUtil.getUser().getUserIconURL();
        PaymentGlideUtil.INSTANCE.loadImage(this, imgPath, headImage, R.drawable.payment_head_portrait);

        listAdapter = new CollectMoneyListAdapter(this);
        listAdapter.setList(payStatusItems);
        listView.setAdapter(listAdapter);

        titleText.setText("收款");
        paymentMainLayout = findViewById(R.id.payment_main_layout);
        historyText = findViewById(R.id.collect_money_history_text);
        historyText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PaymentCodeStatisticUtil.INSTANCE.commonClick("aC94X", "gathering", "gatheringjilu");
                openHistory();
            }
        });
    }

    public final void openHistory() {
        Intent intent = new Intent(this, CollectMoneyHistoryDayActivity.class);
        startActivity(intent);
    }

    /**
     * 初始化保存布局
     */
    public final void initSaveLayout() {
        saveLayout = findViewById(R.id.collect_money_save_layout);
        saveNameText = findViewById(R.id.collect_money_save_name_text);
        saveQrCodeImage = findViewById(R.id.collect_money_save_qrcode_img);
        savePhoneText = findViewById(R.id.collect_money_save_phone_text);
        saveAmountText = findViewById(R.id.collect_money_save_amount_text);
        saveReasonText = findViewById(R.id.collect_money_save_reason_text);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Side of the saved QR image as a share of screen height; multiplying before dividing
        // keeps precision, e.g. a 1334 px tall screen gives 1334*364/750 = 647 px after integer
        // division.
        int size = dm.heightPixels * 364 / 750;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        saveQrCodeImage.setLayoutParams(params);
        // Name and phone are formatted by FunctionUtil before being drawn into the saved image.
        saveNameText.setText(FunctionUtil.getFormatUserName(ExchangeRmdNumUtil.getUser().getUserName()));
        savePhoneText.setText(FunctionUtil.getFormatPhoneNumber(ExchangeRmdNumUtil.getUser().getBindMobile()));
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Drops any poll that is posted but not yet run; onPause has already cleared polling, so a
        // reply still in flight does not post again.
        handler.removeCallbacks(pollRunnable);
        // Nulled after removal; stopPolling checks for null before using it.
        pollRunnable = null;
        if (null != speechSynthesizer) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
        if (null != screenShotListenManager) {
            screenShotListenManager.stopListen();
        }

    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveQrCode();
        } else {
            CustomAlertDialog.showNoTitleLeftBtn(getFragmentManager(), "您已拒绝设备存储访问权限，无法保存收款码，请在应用设置中打开权限", "确定", null, true);
        }
    }


    /**
     * 保存二维码
     *
     * @return 是否保存成功
     */
    public final boolean saveQrCode() {
        // Renders the off-screen save layout, already filled with QR, head image, name, phone and
        // amount, into a bitmap; a null bitmap is reported as a failed save.
        Bitmap bitmap = MUtil.getBitmapFromView(saveLayout, 0, 0, false);
        if (infoDialog == null) {
            infoDialog = new InformationDialog();
        }
        if (null == bitmap) {
            infoDialog.set(R.drawable.payment_collect_money_pay_success, "保存失败");
            infoDialog.show(getFragmentManager(), "");
            return false;
        }
        // The file name ends with the current time in milliseconds, so repeated saves get
        // different names.
        BitmapUtil.saveBitmapToSdcard(CollectMoneyQrCodeActivity.this, "示例钱包收款码_" + System.currentTimeMillis(), bitmap);
        if (null != confirmDialog) {
            confirmDialog.dismissAllowingStateLoss();
        }
        infoDialog.set(R.drawable.payment_collect_money_pay_success, "保存成功");
        infoDialog.show(getFragmentManager(), "");
        return true;
    }

    /**
     * Each run requests the payment status since the stored version and reschedules itself once
     * the reply arrives. Polling therefore repeats one pollInterval after each reply until onPause
     * or onDestroy stops it, whether the request succeeds or fails.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override public void run() {
            LogUtils.d("收钱码结果轮询中...");
            // Sends the last version received; the empty string on the first run.
            presenter.getPayStatusList(version, new NetCallBack<CollectMoneyPayStatus>() {
                @Override public void onSuccess(CollectMoneyPayStatus entity) {
                    // Version is updated before the lists are read, so the next request uses it
                    // even when both lists are empty.
                    version = entity.getVersion();
                    // A non-empty pending list replaces all rows; a null or empty one leaves the
                    // previous rows shown. The list area becomes visible after the first non-empty
                    // reply and stays visible.
                    if (entity.getPayings() != null && entity.getPayings().size() > 0) {
                        payStatusItems.clear();
                        payStatusItems.addAll(entity.getPayings());
                        listAdapter.notifyDataSetChanged();
                        if (payListLayout.getVisibility() != View.VISIBLE && payStatusItems.size() > 0) {
                            payListLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Successes are matched against the rows just refreshed, so a transfer only
                    // shows when its paying number is already in the list.
                    if (entity.getTransferSuccs() != null && entity.getTransferSuccs().size() > 0) {
                        for (CollectMoneyPayStatusItem statusItem : entity.getTransferSuccs()) {
                            updatePayStatus(statusItem, true);
                        }
                    }
                    // Rescheduled only from the reply, so one request finishes before the next
                    // starts; stopPolling cuts the chain here.
                    if (polling) {
                        startPolling();
                    }
                }

                @Override public void onFailure(String errorCode, String msg) {
                    if (polling) {
                        startPolling();
                    }
                }
            });
        }
    };

    public InitListener initListener = new InitListener() {
        @Override public void onInit(int i) {
            // Only an init code of 0 marks speech ready; any other code leaves speech off for this
            // page.
            if (i == 0) {
                ttsReady = true;
            }
        }
    };

    public SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override public void onSpeakBegin() {
            LogUtils.d("开始播放");
        }

        @Override public void onSpeakPaused() {
            LogUtils.d("暂停播放");
        }

        @Override public void onSpeakResumed() {
            LogUtils.d("继续播放");
        }

        @Override public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override public void onSpeakProgress(int i, int i1, int i2) {

        }

        // A null error means playback finished normally; otherwise the error description is shown
        // as a toast.
        @Override public void onCompleted(SpeechError speechError) {
            if (null == speechError) {
                LogUtils.d("播放完成");
            } else {
                showToast(speechError.getPlainDescription(true));
            }
        }

        @Override public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };


    /**
     * Finds the row with the same paying number and ignores transfers with no matching row. On
     * success the existing row gets status "20" and the payer number, then is spoken, shown on the
     * card and highlighted; otherwise the row is replaced by statusItem.
     */
    public final void updatePayStatus(CollectMoneyPayStatusItem statusItem, boolean isSuccess) {
        int listIndex = indexOfPayStatus(statusItem);
        if (listIndex < 0) {
            return;
        }
        if (isSuccess) {
            payStatusItems.get(listIndex).setStatus("20");
            payStatusItems.get(listIndex).setPayerUserNo(statusItem.getPayerUserNo());
            // From here the list entry is used, so speech and the card take the amount and payer
            // name stored in the row, not the ones in the reply.
            statusItem = payStatusItems.get(listIndex);
        } else {
            payStatusItems.set(listIndex, statusItem);
        }
        listAdapter.notifyDataSetChanged();
        if (isSuccess) {
            // Speech needs both a ready synthesizer and reminders on; the card update and fly-in
            // animation happen in either case.
            if (ttsReady && remindEnabled) {
                // The amount is converted with AmountUtils.convertF2Y before being spoken and
                // again for the card text.
                speechSynthesizer.startSpeaking("示例钱包到账" + AmountUtils.convertF2Y(statusItem.getAmount()) + "元", synthesizerListener);
            }
            setSuccessInfo(statusItem);
            highlightItem(listIndex);
        }
    }

    private void setSuccessInfo(CollectMoneyPayStatusItem statusItem) {
        PaymentGlideUtil.INSTANCE.loadImage(this, statusItem.getPayerHeadPortrait(), headImage, R.drawable.payment_head_portrait);
        nameText.setText(statusItem.getPayerUserName());
        amountText.setText(AmountUtils.convertF2Y(statusItem.getAmount()) + "元");
    }

    /**
     * Linear scan returning the first row whose paying number equals the given one, or -1 when
     * none match or the list is empty. equals is called on the row's number, so each row needs a
     * non-null paying number.
     */
    public final int indexOfPayStatus(CollectMoneyPayStatusItem payStatus) {
        for (int i = 0; i < payStatusItems.size(); i++) {
            if (payStatusItems.get(i).getPayingNo().equals(payStatus.getPayingNo())) {
                return i;
            }
        }
        return -1;
    }

    @Override public void onPause() {
        super.onPause();
        // Polling stops whenever the page leaves the foreground and restarts in onResume.
        stopPolling();
        CustomStatisticsProxy.onPauseForSA(this, getString(R.string.payment_statistics_collect), "", pageName, "");
    }

    @Override public void onResume() {
        super.onResume();
        // The first request of each resume goes out one pollInterval after resuming.
        startPolling();
        CustomStatisticsProxy.onResumeForSA(this, getString(R.string.payment_statistics_collect), pageName, null);
    }

    /**
     * The adapter position is converted to a child index of the list's current child views. When
     * no child exists for pos yet, for example before the refreshed rows are laid out, this
     * re-posts itself every 50 ms, at most retryLimit times.
     */
    public final void highlightItem(final int pos) {
        highlightItem(pos, retryLimit);
    }

    private void highlightItem(final int pos, final int retries) {
        listView.postDelayed(new Runnable() {
            @Override public void run() {
                // The adapter position minus the first visible position gives the child index,
                // e.g. pos 7 with rows 5 onward visible uses child 2. A row outside the visible
                // range gives no child and uses up the retries.
                View child = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                if(child!=null) {
                    flyToView(child.findViewById(R.id.paystatus));
                }else if (retries > 0){
                    // When retries reach 0 without a child, the animation is skipped.
                    highlightItem(pos, retries - 1);
                }
            }
        }, 50);
    }

    /**
     * 成功信息飞入列表中的某一项
     *
     * @param toView 目标视图
     */
    public final void flyToView(View toView) {
        // Drawn above the list so the card stays visible as it moves over it.
        successLayout.bringToFront();
        successLayout.setVisibility(View.VISIBLE);

        int[] locations = new int[2];
        successLayout.getLocationOnScreen(locations);
        // Screen coordinates of the card's centre; toX and toY below are the target view's centre.
        int xPercent = locations[0] + successLayout.getWidth() / 2;
        int yPercent = locations[1] + successLayout.getHeight() / 2;

        int[] toLocations = new int[2];
        toView.getLocationOnScreen(toLocations);
        int toX = toLocations[0] + toView.getWidth() / 2;
        int toY = toLocations[1] + toView.getHeight() / 2;

        AnimationSet animationSet = new AnimationSet(true);
        // Timeline inside the set: the card stays at full size for 1000 ms, shrinks to 40% about
        // its centre until 1400 ms, then moves, shrinks to nothing and fades to 0.1 until 2000 ms.
        // The listener hides the main layout while this scale runs.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(1000);
        scaleAnimation.setDuration(400);
        animationSet.addAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                paymentMainLayout.setVisibility(View.INVISIBLE);
            }

            @Override public void onAnimationEnd(Animation animation) {
                paymentMainLayout.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        // Moves the card's centre onto the target's centre, e.g. from (540, 800) to (540, 1400)
        // gives translateY 600.
        int translateX = toX - xPercent;
        int translateY = toY - yPercent;
        Animation translateAnimation = new TranslateAnimation(0, translateX, 0, translateY);
        translateAnimation.setStartOffset(1400);
        translateAnimation.setDuration(600);
        animationSet.addAnimation(translateAnimation);
        // Places the final shrink pivot at the target centre measured in the card's own frame, as
        // a fraction of its size, e.g. a 600 px card with translateX 100 gives (100 + 300) / 600 =
        // 0.67.
        float percentX = (translateX + successLayout.getWidth() / 2) * 1.0f / successLayout.getWidth();
        float percentY = (translateY + successLayout.getHeight() / 2) * 1.0f / successLayout.getHeight();
        ScaleAnimation small = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, percentX, Animation.RELATIVE_TO_SELF, percentY);
        small.setStartOffset(1400);
        small.setDuration(600);
        animationSet.addAnimation(small);

        small.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                // The card is hidden once it has shrunk, so it is invisible again before the next
                // payment.
                successLayout.setVisibility(View.INVISIBLE);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
        alphaAnimation.setStartOffset(1400);
        alphaAnimation.setDuration(600);
        animationSet.addAnimation(alphaAnimation);
        successLayout.startAnimation(animationSet);
    }

    /**
     * 调高屏幕亮度
     */
    public final void setBrightness() {
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Sets this window's brightness to 0.8 of the maximum, independent of the system setting,
        // so the code is easier to scan.
        layoutParams.screenBrightness = 0.8f;
        getWindow().setAttributes(layoutParams);
    }


    /**
     * 初始化二维码页面
     */
    public final void initQrCodeFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        qrCodeFragment = new CollectMoneyQrCodeFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment fills paymentMainLayout; commitAllowingStateLoss lets the add go through
        // even if state has already been saved.
        fragmentTransaction.add(R.id.payment_main_layout, qrCodeFragment, CollectMoneyQrCodeFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
        qrCodeFragment.setQrCodeSaveListener(new CollectMoneyQrCodeFragment.QrCodeSaveListener() {
            @Override public void onQrCodeMade(Bitmap qrCodeBitmap, Bitmap headBitmap) {
                // The QR and head bitmaps are copied into the save layout so that a later save
                // draws the same code.
                saveQrCodeImage.setImageBitmap(qrCodeBitmap);
                saveQrCodeHeadImage.setImageBitmap(headBitmap);
            }

            @Override public void onQrCodeSaveClick() {
                // The product permission dialog comes first; storage access is checked or
                // requested only after the user confirms it.
                ProductPermissionUtil.showProductPermissionDialog(CollectMoneyQrCodeActivity.this, getFragmentManager(), "collect", "paymentCode", R.string.collect_money_permingssion_text, new ProductPermissionUtil.ProductPermissionListener() {
                    @Override public void onConfirm() {
                        if (ContextCompat.checkSelfPermission(CollectMoneyQrCodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            saveQrCode();
                        } else {
                            // The result comes back in onRequestPermissionsResult, which saves on
                            // a grant.
                            ActivityCompat.requestPermissions(CollectMoneyQrCodeActivity.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0x00c8);//200
                        }
                    }

                    @Override public void onCancel() {
                    }
                });

            }

            // An empty amount hides the amount line but keeps its space. An empty reason clears
            // the reason text.
            @Override public void onSetAmount(String amount, String reason) {
                if (!TextUtils.isEmpty(amount)) {
                    saveAmountText.setVisibility(View.VISIBLE);
                    // Shown as a yuan sign followed by the amount formatted to two decimals by
                    // FunctionUtil.
                    saveAmountText.setText("¥ " + FunctionUtil.showMoneyWithTwoDecimal(amount));
                } else {
                    saveAmountText.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(reason)) {
                    saveReasonText.setText(reason);
                } else {
                    saveReasonText.setText("");
                }
            }
        });
    }

    public final void showToast(String content) {
        // Used by the synthesizer listener to show playback errors.
        ToastUtil.showMessage(content);
    }

    /**
     * 启动轮询
     */
    public final void startPolling() {
        // Recreates the presenter if it is missing, so a poll never runs without one.
        if (null == presenter) {
            presenter = new CollectMoneyQrCodePresenter();
        }
        polling = true;
        // Removing before posting keeps at most one scheduled poll even when onResume and a reply
        // both call this.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, pollInterval);
    }

    /**
     * 停止轮询
     */
    public final void stopPolling() {
        // Cleared before removal, so a request already in flight finds polling false and does not
        // reschedule.
        polling = false;
        if (null != pollRunnable) {
            handler.removeCallbacks(pollRunnable);
        }
    }
}
