/*
 * Bottom dialog that shows a card icon, a title, a line of tappable agreement titles, and cancel
 * and agree buttons. Its inputs and the callback live in static fields: callers set them with
 * setParams and setCallBack, then call show, and onCreateView reads them to build the view. One
 * instance is tracked in dialogInstance. dismissDialog closes it and marks it closed, so onDestroy
 * clears the per-show values. Tapping a title reports that agreement through callBack.click, and
 * the buttons dismiss first, then report cancel or ok.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.mpc.MpcCardType;
import com.mivaro.mobile.epa.mpc.R;
import com.mivaro.mobile.epa.mpc.model.TripAgreementModel;
import com.mivaro.mobile.epa.mpc.utils.ImageLoader;

import java.util.List;

/**
 * 弹出授权协议对话框
 */
public class AgreementDialog extends DialogFragment {

    public static final String TAG = AgreementDialog.class.getSimpleName();
    /**
     * Points at the dialog being shown. It is set by getInstance and onCreateView, and onDestroy
     * clears it only while it still refers to the destroyed instance.
     */
    public static AgreementDialog dialogInstance;
    public static String iconUrl;  //  图标地址
    public static String titleText; // 图标下标题文字
    public static String cardType; // 图标类型 (另需将图标设置为和卡类型相应的图片)
    public static List<TripAgreementModel.TripAgreement> agreements; // 协议list
    public static SpannableString agreementText; // 协议文本
    public static AgreementDlgCallBack callBack; // 回调接口
    /**
     * Set only by dismissDialog. It lets onDestroy tell a deliberate close from a teardown while
     * the host activity stays alive.
     */
    private boolean closed;

    /**
     * dialog事件回调
     */
    public interface AgreementDlgCallBack {
        void cancel(); // 取消
        void ok(); // 同意
        void click(TripAgreementModel.TripAgreement tripAgreement);
    }

    /**
     * 编辑协议文本
     *
     * @param context
     */
    public static void buildAgreementText(Context context) {
        // With no agreements, agreementText keeps its previous value, which may be null.
        if (agreements != null && agreements.size() > 0) {
            StringBuilder builder = new StringBuilder();
            final int agreementNum = agreements.size();
            String[] agreementTexts = new String[agreementNum];
            for (int i = 0; i < agreements.size(); i++) {
                String title = agreements.get(i).getTitle();
                agreementTexts[i] = title;
                builder.append(title);
            }
            //第一步，添加授权文字
            String text = builder.append(" ").toString();
            agreementText = new SpannableString(text);
            //第二步，给授权文字添加超链接
            int begin = 0;
            for (int i = 0; i < agreementNum; i++) {
                // Captured as final, so each span reports its own agreement when tapped.
                final TripAgreementModel.TripAgreement agreement = agreements.get(i);
                agreementText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (callBack != null) {
                            callBack.click(agreement);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws linked titles in the color_1F86ED resource, without underline.
                        ds.setColor(ResUtil.getColor(context, R.color.color_1F86ED));
                        ds.setUnderlineText(false);
                    }
                }, begin, begin + agreementTexts[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                begin += agreementTexts[i].length();
            }
        }
    }

    /**
     * 隐藏dialog
     */
    public static void dismissDialog() {
        if (dialogInstance != null) {
            dialogInstance.closed = true;
            // Allows dismissal even after the host has saved its state, where a plain dismiss
            // would throw.
            dialogInstance.dismissAllowingStateLoss();
        }
    }

    /**
     * Reuses dialogInstance if it still exists, so repeated shows before onDestroy act on the same
     * object. A new instance gets the frameless base dialog style.
     */
    private static AgreementDialog getInstance() {
        if (dialogInstance == null) {
            dialogInstance = new AgreementDialog();
            dialogInstance.setStyle(STYLE_NO_FRAME, R.style.mpc_base_dialog);
        }
        return dialogInstance;
    }

    /**
     * 设置回调
     *
     * @param callBack
     */
    public static void setCallBack(AgreementDlgCallBack callBack) {
        AgreementDialog.callBack = callBack;
    }

    /**
     * 设置相关参数
     */
    public static void setParams(String cardType, String iconUrl, String titleText, List<TripAgreementModel.TripAgreement> agreements) {
        AgreementDialog.cardType = cardType; // 图标类型 (另需将图标设置为和卡类型相应的图片)
        AgreementDialog.iconUrl = iconUrl; //  图标地址
        AgreementDialog.titleText = titleText; // 图标下标题文字
        AgreementDialog.agreements = agreements; // 协议list
    }

    /**
     * 显示授权协议对话框
     */
    public static AgreementDialog show(FragmentManager fm) {
        // Any fragment already added under TAG is removed first, so only one copy is attached. An
        // IllegalStateException from flushing or removing is logged, and showing continues.
        AgreementDialog dialog = (AgreementDialog) fm.findFragmentByTag(AgreementDialog.TAG);
        // remove fragment
        try {
            fm.executePendingTransactions();
            FragmentTransaction ft = dialog != null ? fm.beginTransaction() : null;
            if (ft != null) {
                ft.remove(dialog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException ex) {
            LogUtils.w("Double remove dialog fragment: " + dialogInstance);
        }
        dialogInstance = getInstance();
        // Not cancelable, so the back key and outside touches do nothing. Only the two buttons, or
        // a dismissDialog call, close it.
        dialogInstance.setCancelable(false);
        //新建fragment ，并提交
        dialogInstance.show(fm, TAG);
        // Returns the dialog just shown.
        return dialogInstance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mpc_dlg_open_agreement, container, false);
        dialogInstance = this;
        ImageView logoIv = view.findViewById(R.id.logoIv);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView agreementTv = view.findViewById(R.id.agreementTv);
        Button cancelBtn = view.findViewById(R.id.cancelBtn);
        Button okBtn = view.findViewById(R.id.okBtn);
        // Rebuilt on every view creation from the current static agreements, using the activity
        // for the color lookup.
        buildAgreementText(getActivity());
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setText(agreementText);//设置文字
        //点击链接时的高亮色设为透明
        agreementTv.setHighlightColor(ResUtil.getColor(getActivity(), android.R.color.transparent));
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(titleText)) {
            titleTv.setText(titleText);
        }
        // METRO and any unmatched type use the train icon, and TRANSIT uses the bus icon. A
        // non-empty iconUrl then loads a remote image, with that icon as the fallback.
        if (MpcCardType.METRO.typeStr().equals(cardType)) {
            logoIv.setImageResource(R.drawable.mpc_icon_train);
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.INSTANCE.load(iconUrl, R.drawable.mpc_icon_train, logoIv);
            }
        } else if (MpcCardType.TRANSIT.typeStr().equals(cardType)) {
            logoIv.setImageResource(R.drawable.mpc_icon_bus);
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.INSTANCE.load(iconUrl, R.drawable.mpc_icon_bus, logoIv);
            }
        } else {
            logoIv.setImageResource(R.drawable.mpc_icon_train);
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.INSTANCE.load(iconUrl, R.drawable.mpc_icon_train, logoIv);
            }
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying. The static callback is cleared only in onDestroy,
                // not here.
                dismissDialog();
                if (callBack != null) {
                    callBack.cancel();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (callBack != null) {
                    callBack.ok();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced dialogInstance, and that reference must not
        // be cleared.
        if (dialogInstance == this) {
            dialogInstance = null;
        }
        // Clears the per-show text and the callback once the dialog is closed or its host
        // finishes. cardType and agreements keep their values.
        if (closed || getActivity() == null || getActivity().isFinishing()) {
            iconUrl = null;
            titleText = null;
            callBack = null;
            agreementText = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        //调节宽度
        if (null != dialog) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Done in onStart, when the dialog window exists, to pin it to the bottom at full
            // width with the bottom-dialog animation.
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.mpc_bottom_dialog;
            window.setAttributes(params);
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
