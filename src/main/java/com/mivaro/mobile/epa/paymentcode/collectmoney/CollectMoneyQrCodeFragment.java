/*
 * Shows the user's collect-money QR code with the user's avatar, and lets them set or clear an
 * amount and reason. On creation it sizes the image, draws any URL cached by MSPUtil right away,
 * then asks the server for a fresh code. The answer comes back through QrCodeQueryListener, which
 * renders it and caches it only while no amount is set. Setting an amount goes through
 * CollectMoneySetAmountActivity, then onActivityResult, then the handler, which queries again with
 * the amount. Clearing resets the views and queries without one. QrCodeSaveListener, when set, is
 * told about save clicks, each finished code and amount changes.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paymentcode.R;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.QRCodeStringBean;
import com.mivaro.mobile.epa.paymentcode.collectmoney.presenter.QRCodeNetDataHelper;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.MSPUtil;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentBitmapUtil;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil;

public class CollectMoneyQrCodeFragment extends Fragment implements View.OnClickListener{
    public QrCodeQueryListener queryListener;
    public QRCodeNetDataHelper netDataHelper;
    public ImageView qrCodeImage;
    public TextView saveButton;
    public TextView setAmountButton;
    public TextView amountText;
    public TextView reasonText;
    public ImageView headImage;
    public Bitmap qrCodeBitmap;
    public Bitmap headBitmap;
    /**
     * Static, so every instance shares the last received content and it outlives the fragment;
     * getQrCodeContent reads it.
     */
    public static String qrCodeContent;
    public static String userIconUrl;
    public String amount = "";
    public String reason = "";
    public int qrCodeSize;
    /**
     * True from the handler's message until the next press of the amount button. It picks that
     * button's action and label and decides whether a new code is cached.
     */
    public boolean amountSet = false;
    /**
     * Request code for startActivityForResult, matched again in onActivityResult.
     */
    public static int GETAMOUNT = 9999;

    public static final String PAGE_ID = "aC94X";
    public QrCodeSaveListener saveListener;

    public interface QrCodeSaveListener {
        void onQrCodeSaveClick();
        void onQrCodeMade(Bitmap mQrCodeBitmap, Bitmap mHeadBitmap);
        void onSetAmount(String amount, String reason);
    }

    public class QrCodeQueryListener implements NetDataListener<QRCodeStringBean> {
        @Override
        public void onUpdate(QRCodeStringBean data) {
            // Only the newest listener acts. Replacing queryListener makes answers to earlier
            // queries fall through, as do answers that arrive after the activity starts finishing
            // or the fragment is detached.
            if (getActivity() != null
                    && !getActivity().isFinishing()
                    && !isDetached()
                    && this == queryListener) {
                // "0000" is the only code treated as success; any other code shows responseMsg as
                // a toast.
                if ("0000".equals(data.getResponseCode())) {
                    qrCodeContent = data.getUrl();
                    renderQrCode(CollectMoneyQrCodeFragment.this, getQrCodeContent());
                    // Only the plain code without an amount is cached, and initQrCodeSize draws
                    // that cache on the next creation.
                    if (!amountSet) {
                        MSPUtil.CollectMoney.Inst().setCollectMoneyQrCodeUrl(getQrCodeContent());
                    }
                } else {
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage runs on that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1, sent by onActivityResult, is handled.
            if (msg.what == 1) {
                amountSet = true;
                setAmountButton.setText("清除金额");
                if(!TextUtils.isEmpty(amount)) {
                    amountText.setVisibility(View.VISIBLE);
                    amountText.setText("¥ " + FunctionUtil.showMoneyWithTwoDecimal(amount));
                }
                if(!TextUtils.isEmpty(reason)) {
                    reasonText.setVisibility(View.VISIBLE);
                    reasonText.setText(reason);
                }
                // Reuses the current helper and listener, so this answer passes the identity check
                // in onUpdate.
                netDataHelper.queryQRCodeStringNew(ExchangeRmdNumUtil.getUser().getAccountNo(), AmountUtils.convertY2F(amount), reason);
                if (saveListener != null) {
                    saveListener.onSetAmount(amount, reason);
                }
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_collect_money_qrcode, container, false);
        initViews(view);
        initQrCodeSize();
        initNetData();
        return view;
    }

    public final void initViews(View view) {
        qrCodeImage = (ImageView) view.findViewById(R.id.payment_qrcode);
        saveButton = (TextView) view.findViewById(R.id.collect_money_save_qrcode_textview);
        setAmountButton = (TextView) view.findViewById(R.id.collect_money_set_amount_textview);
        amountText = (TextView) view.findViewById(R.id.collect_money_amount_textview);
        reasonText = (TextView) view.findViewById(R.id.collect_money_reason_textview);
        headImage = (ImageView) view.findViewById(R.id.collect_money_code_head_img);
        setAmountButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    public final void initNetData() {
        queryListener = new QrCodeQueryListener();
        netDataHelper = new QRCodeNetDataHelper();
        netDataHelper.setQRCoderqueryListener(queryListener);
        // Empty amount and reason request the plain code.
        netDataHelper.queryQRCodeStringNew(ExchangeRmdNumUtil.getUser().getAccountNo(),"","");
    }

    public final void initQrCodeSize() {
        DisplayMetrics dm = EpaKitsApplication.getInstance().getResources().getDisplayMetrics();
        // Scales a 750-unit design width to the screen. On a 1080 px wide screen the factor is
        // 1.44, and the code becomes (int)(364 * 1.44) = 524 px square.
        float density = dm.widthPixels / 750f;
        qrCodeSize = (int) (364f * density);
        RelativeLayout.LayoutParams qrCodeParams = new RelativeLayout.LayoutParams(qrCodeSize, qrCodeSize);
        qrCodeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        qrCodeImage.setLayoutParams(qrCodeParams);
        // Must run after initViews and after qrCodeSize is set, since setQRCodeBitmap uses both;
        // the cached code shows before the network query answers.
        String codeUrl = MSPUtil.CollectMoney.Inst().getCollectMoneyQrCodeUrl();
        if (!TextUtils.isEmpty(codeUrl)) {
            setQRCodeBitmap(codeUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collect_money_save_qrcode_textview) {
            PaymentCodeStatisticUtil.INSTANCE.commonClick(PAGE_ID, "gathering", "gatheringsave");
            if (saveListener != null) {
                saveListener.onQrCodeSaveClick();
            }
        } else if (v.getId() == R.id.collect_money_set_amount_textview) {
            PaymentCodeStatisticUtil.INSTANCE.commonClick(PAGE_ID, "gathering", "gatheringset");
            // The one button toggles: with an amount set, a press clears it; otherwise it opens
            // the amount screen.
            if (amountSet) {
                amountSet = false;
                setAmountButton.setText("设置金额");
                amountText.setText("");
                reasonText.setText("");
                amountText.setVisibility(View.GONE);
                reasonText.setVisibility(View.GONE);
                // A fresh listener makes the identity check in onUpdate ignore answers to queries
                // still pending on the old one.
                queryListener = new QrCodeQueryListener();
                netDataHelper = new QRCodeNetDataHelper();
                netDataHelper.setQRCoderqueryListener(queryListener);
                netDataHelper.queryQRCodeStringNew(ExchangeRmdNumUtil.getUser().getAccountNo(), "", "");
                if (saveListener != null) {
                    // null, null tells the save listener that no amount is set now.
                    saveListener.onSetAmount(null, null);
                }
            } else {
                Intent intent = new Intent(getActivity(), CollectMoneySetAmountActivity.class);
                startActivityForResult(intent, GETAMOUNT);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void renderQrCode(CollectMoneyQrCodeFragment fragment, String str) {
        fragment.setQRCodeBitmap(str);
    }

    public static String getQrCodeContent() {
        return qrCodeContent;
    }

    /**
     * The QR bitmap is built at once, but it is put on screen only inside the avatar loader's
     * callback, so if that load fails nothing new is shown.
     */
    private void setQRCodeBitmap(String str) {
        Bitmap replacedBitmap = qrCodeBitmap;
        qrCodeBitmap = PaymentBitmapUtil.INSTANCE.createQRCodeBitmap(str, qrCodeSize, qrCodeSize);
        userIconUrl = ExchangeRmdNumUtil.getUser().getUserIconURL();
        if (qrCodeBitmap != null) {
            VolleyRequestController.getInstance().getImageLoader().get(userIconUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can first call back immediately with a null bitmap
                    // while the image loads, and then again with the image. So the bundled icon
                    // may show first and be replaced; either one is scaled to 90x90.
                    if (response.getBitmap() != null) {
                        headBitmap = response.getBitmap();
                        headBitmap = PaymentBitmapUtil.INSTANCE.zoomBitmap(headBitmap, 90, 90);
                    } else {
                        headBitmap = PaymentBitmapUtil.INSTANCE.zoomBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.payment_suning_icon), 90, 90);
                    }
                    headImage.setImageBitmap(headBitmap);
                    qrCodeImage.setImageBitmap(qrCodeBitmap);
                    // Can therefore be called more than once for the same code.
                    if (saveListener != null) saveListener.onQrCodeMade(qrCodeBitmap, headBitmap);
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // The previous bitmap is recycled only when a different object replaced it.
            if (replacedBitmap != qrCodeBitmap) {
                recycleBitmap(replacedBitmap);
            }
        }
    }

    private void setTextFlag(TextView textView) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    public final void recycleBitmap(Bitmap bitmap) {
        // Null or already recycled bitmaps are skipped.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code leaves amount, reason and the views
        // unchanged.
        if (requestCode == GETAMOUNT && resultCode == Activity.RESULT_OK) {
            amount = data.getStringExtra("amount");
            reason = data.getStringExtra("reason");
            // Posts message 1 so the handler applies the result and starts the new query.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

    }

    public void setQrCodeSaveListener(QrCodeSaveListener listener) {
        this.saveListener = listener;
    }
}
