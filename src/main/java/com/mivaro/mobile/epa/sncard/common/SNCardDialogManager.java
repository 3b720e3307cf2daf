/*
 * Builds, shows and dismisses the card screens' dialogs for one host fragment: a top-right menu,
 * confirm and message prompts, a bottom pay sheet, a pay result box, a barcode viewer and a
 * verification code box. Every show method returns without showing anything when getContext gives
 * null, so a detached fragment produces no dialog. Most dialogs are kept in public fields so later
 * calls can reuse, update, test or dismiss them, and a dismiss path that nulls its field makes the
 * next show build the dialog again. Button callbacks all receive a null view through runListener.
 */
package com.mivaro.mobile.epa.sncard.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.sncard.R;
import com.mivaro.mobile.epa.sncard.fragment.ScanCodeDialogFragment;
import com.mivaro.mobile.epa.sncard.util.SNCardUtil;
import com.mivaro.mobile.epa.sncard.view.CommonDialog;
import com.mivaro.mobile.epa.sncard.view.CountDownView;

public class SNCardDialogManager {

    /**
     * Each dialog field is null until its show method builds it; menuDialog, codeScanDialog,
     * verifyDialog and payResultDialog are set back to null by their dismiss paths, while
     * payDialog is only hidden and stays built for reuse.
     */
    public CommonDialog menuDialog;
    public CommonDialog payDialog;
    public CommonDialog payResultDialog;
    public CommonDialog codeScanDialog;
    public CommonDialog verifyDialog;
    public Fragment fragment;
    /**
     * Set only by the fragment branch of showCodeScanDialog; update and dismiss reach it when
     * isScanQrCode is false.
     */
    public ScanCodeDialogFragment codeScanFragment;

    public SNCardDialogManager(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the fragment's context only while the fragment is added and has an activity,
     * otherwise null; show methods test this before touching any view.
     */
    private Context getContext() {
        if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
            return fragment.getContext();
        }
        return null;
    }

    public final String getString2(int arg) {
        return getContext().getString(arg);
    }

    /**
     * Uses the shorter screen side so the width is the same in portrait and landscape, and
     * multiplies before dividing to keep integer precision, e.g. 1080 by 2340 gives 1080 * 3 / 4 =
     * 810 px.
     */
    private int getDialogWidth() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        return Math.min(width, height) * 3 / 4;
    }


    /**
     * 卡详情首页的菜单
     *
     * @param cardListener
     * @param helpListener
     */
    public void showMenuDialog(final  View.OnClickListener cardListener, final View.OnClickListener helpListener) {
        if (getContext() == null) {
            return;
        }
        // Anchored at the top right, shifted along x by 13 dp converted to pixels, and shown
        // without dimming; each call builds a new menu and replaces the field.
        menuDialog = new CommonDialog.Builder(getContext())
                .setLayout(R.layout.sncard_dialog_home_menu)
                .setGravity(Gravity.TOP | Gravity.RIGHT)
                .setX(FunctionUtil.dip2px(getContext(), 13.0f))
                .setDim(false)
                .build();
        final View card = menuDialog.view(R.id.sncard_home_menu_card);
        final View help = menuDialog.view(R.id.sncard_home_menu_help);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg1) {
                // Dismissing first also nulls menuDialog, so the callback runs with no menu dialog
                // recorded.
                dismissMenuDialog();
                runListener(cardListener);
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg1) {
                dismissMenuDialog();
                runListener(helpListener);
            }
        });
        menuDialog.show();
    }

    /**
     * Listeners are called with a null view, so they can't rely on their view argument; a null
     * listener is skipped.
     */
    public final void runListener(View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(null);
        }
    }

    /**
     * Only a showing menu is dismissed and cleared; a built but hidden menu keeps its field.
     */
    public final void dismissMenuDialog() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    /**
     * 通用的消息确认弹框
     *
     * @param title    标题
     * @param message  内容
     * @param leftStr  取消按钮的文字
     * @param rightStr 确定按钮的文字
     */
    public CommonDialog showConfirmDialog(final String title, final String message
            , final String leftStr, final String rightStr
            , final View.OnClickListener leftListener
            , final View.OnClickListener rightListener) {
        // The menu and code scan views are closed before the context check, so even a call that
        // shows nothing still closes them.
        dismissAllDialogs();
        if (getContext() == null) {
            return null;
        }
        // Built with cancelable false; each of its two buttons dismisses it and then runs its own
        // listener.
        final CommonDialog dialog = new CommonDialog.Builder(getContext())
                .setLayout(R.layout.sncard_dialog_message_confirm)
                .setWidth(getDialogWidth())
                .setCancelable(false)
                .center()
                .build();
        final TextView titleText = (TextView) dialog.view(R.id.dialog_message_title);
        TextView contentText = (TextView) dialog.view(R.id.dialog_message_content);
        final TextView leftBtn = (TextView) dialog.view(R.id.dialog_message_btn_left);
        final TextView rightBtn = (TextView) dialog.view(R.id.dialog_message_btn_right);
        // A null title hides the title view instead of showing empty text, and null button strings
        // keep whatever text the layout supplies.
        if (title != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        contentText.setText(message);
        if (leftStr != null) {
            leftBtn.setText(leftStr);
        }
        if (rightStr != null) {
            rightBtn.setText(rightStr);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                runListener(leftListener);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                runListener(rightListener);
            }
        });
        dialog.show();
        // Returned so the caller can dismiss it later; null comes back when the fragment is
        // detached.
        return dialog;
    }

    /**
     * 通用的消息通知弹框，无取消按钮
     *
     * @param title            标题
     * @param message          内容
     * @param btnStr           按钮文字
     * @param listener         按钮回调
     * @param onDismissListner 弹窗消失回调
     */
    public void showMessageDialog(final String title, final String message, final String btnStr, final View.OnClickListener listener, DialogInterface.OnDismissListener onDismissListner) {
        // Unlike the confirm dialog, cancelable is left at the builder default, and the optional
        // dismiss listener is attached alongside the button callback.
        dismissAllDialogs();
        if (getContext() == null) {
            return;
        }
        final CommonDialog dialog = new CommonDialog.Builder(getContext())
                .setLayout(R.layout.sncard_dialog_message)
                .setWidth(getDialogWidth())
                .center()
                .build();
        final TextView titleText = (TextView) dialog.view(R.id.dialog_message_title);
        TextView contentText = (TextView) dialog.view(R.id.dialog_message_content);
        TextView button = (TextView) dialog.view(R.id.dialog_message_btn);
        if (title != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        contentText.setText(message);
        if (btnStr != null) {
            button.setText(btnStr);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                runListener(listener);
            }
        });
        if (onDismissListner != null) {
            dialog.setOnDismissListener(onDismissListner);
        }
        dialog.show();
    }

    /**
     * 支付弹框
     *
     * @param amount   支付金额
     * @param isCustom 是否是自定义
     */
    public void showPayDialog(final String amount,
                              final boolean isCustom,
                              final View.OnClickListener closeListener,
                              final View.OnClickListener typeClick,
                              final View.OnClickListener payClick) {
        dismissAllDialogs();

        if (getContext() == null) {
            return;
        }
        // The pay sheet is built once and reused; later calls rebind the three click handlers and
        // refresh the type and amount text, so the listeners from the latest call are the ones in
        // effect.
        if (payDialog == null) {
            payDialog = new CommonDialog.Builder(getContext())
                    .setLayout(R.layout.sncard_dialog_pay)
                    .setWidth(-1)
                    .setCancelable(false)
                    .bottom()
                    .build();
        }

        // Close and type clicks run the caller's listener before dismissing the sheet, whereas the
        // pay button leaves the sheet open for the caller to close, for example through
        // dismissPayDialog.
        ImageView cancelImg = (ImageView) payDialog.view(R.id.dialog_pay_close_img);
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runListener(closeListener);
                payDialog.dismiss();
            }
        });


        View typeLayout = (View) payDialog.view(R.id.dialog_pay_type_layout);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runListener(typeClick);
                payDialog.dismiss();
            }
        });


        TextView payBtn = (TextView) payDialog.view(R.id.dialog_pay_commit_text);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runListener(payClick);
            }
        });

        TextView typeText = (TextView) payDialog.view(R.id.dialog_pay_type_text);
        // isCustom picks which of two string resources labels the pay type row.
        typeText.setText(isCustom ? R.string.sncard_dialog_pay_type_custom : R.string.sncard_dialog_pay_type_select);
        // 支付金额
        TextView amountText = (TextView) payDialog.view(R.id.dialog_pay_amount_text);
        // The amount is shown as given after the ¥ sign, e.g. "12.50" becomes ¥12.50; no
        // formatting or checking happens here.
        amountText.setText("\u00a5" + amount);
        // Guarded so a call while the sheet is already up only refreshes its content.
        if (!payDialog.isShowing()) {
            payDialog.show();
        }

    }

    public void dismissPayDialog() {
        // Checks the fragment state as well as the sheet, and leaves payDialog set so the next
        // showPayDialog reuses it.
        if (fragment != null && fragment.isAdded() && fragment.getActivity() != null && isPayDialogShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * Only the menu and the code scan views are closed here; the pay, pay result and verify
     * dialogs stay as they are.
     */
    public final void dismissAllDialogs() {
        dismissMenuDialog();
        dismissCodeScanDialog();
    }

    public boolean isPayDialogShowing() {
        return payDialog != null && payDialog.isShowing();
    }

    public void showPayResultDialog(final String amount, final View.OnClickListener listener) {
        // Unlike most show methods, this one leaves other open dialogs in place.
        if (getContext() == null) {
            return;
        }
        // The close listener is bound only when the dialog is first built. The listener from that
        // first call stays in use until the close button or dismissPayResultDialog clears the field.
        if (payResultDialog == null) {
            payResultDialog = new CommonDialog.Builder(getContext())
                    .setLayout(R.layout.sncard_dialog_pay_result)
                    .setWidth(getDialogWidth())
                    .setCancelable(false)
                    .center()
                    .build();
            View close = (View) payResultDialog.view(R.id.dialog_pay_result_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    payResultDialog.dismiss();
                    payResultDialog = null;
                    runListener(listener);
                }
            });
        }
        TextView amountText = (TextView) payResultDialog.view(R.id.dialog_pay_result_amount);
        // The amount is inserted into a format resource on every call, so a call with the dialog
        // already built only changes this text.
        amountText.setText(String.format(getString2(R.string.sncard_dialog_pay_result_amount), amount));
        payResultDialog.show();
    }

    public boolean isPayResultDialogShowing() {
        return payResultDialog != null && payResultDialog.isShowing();
    }

    // 扫描SN卡条码界面
    public void showCodeScanDialog(boolean useDialog, Bitmap bitmap, String barcode) {
        if (getContext() == null) {
            return;
        }
        // Without a bitmap neither branch has anything to display, so a fixed toast is shown
        // instead.
        if (bitmap == null) {
            ToastUtil.showMessage("\u9884\u89c8\u5931\u8d25");
            return;
        }
        if (useDialog) {
            // A new full-screen dialog is built on every call and replaces codeScanDialog; the
            // barcode argument is not used in this branch.
            codeScanDialog = new CommonDialog.Builder(getContext())
                    .setLayout(R.layout.sncard_dialog_code)
                    .fullScreen()
                    .build();

            ImageView codeImg = (ImageView) codeScanDialog.view(R.id.dialog_code_scan_img);
            View layout = (View) codeScanDialog.view(R.id.dialog_code_scan_layout);
            layout.setOnClickListener(new View.OnClickListener() { // 点击条码图片消失
                @Override
                public void onClick(View arg0) {
                    // The tap dismisses without nulling codeScanDialog, so afterwards isScanQrCode
                    // is false because isShowing is false.
                    codeScanDialog.dismiss();
                }
            });

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The image view is sized to 1.3 times the bitmap, truncated to int; a 400 by 120
            // bitmap gets a 520 by 156 pixel view.
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams((int) (width * 1.3), (int) (height * 1.3));
            codeImg.setLayoutParams(imgParam);
            codeImg.setImageBitmap(bitmap);
            codeScanDialog.show();
        } else {
            // Needs the fragment added so its activity can supply the support fragment manager;
            // the barcode is handed to the fragment as its order number.
            if (fragment != null && fragment.isAdded()) {
                codeScanFragment = ScanCodeDialogFragment.newInstance();
                codeScanFragment.setBitmap(bitmap);
                codeScanFragment.setOrderNo(barcode);
                codeScanFragment.show(fragment.getActivity().getSupportFragmentManager());
            }
        }
    }

    public void updateCodeScanDialog(Bitmap bitmap, String barcode) {
        // The dialog branch runs only while the full-screen dialog is showing with its text view
        // gone; otherwise the update goes to the fragment, which must be set to show as a dialog.
        if (isScanQrCode()) {
            if (codeScanDialog != null && codeScanDialog.isShowing()) {
                ImageView imageView = codeScanDialog.view(R.id.dialog_code_scan_img);
                TextView textView = codeScanDialog.view(R.id.dialog_code_scan_text);
                imageView.setImageBitmap(bitmap);
                textView.setText(SNCardUtil.addSpace(barcode));
            }
        } else {
            if (codeScanFragment != null && codeScanFragment.getShowsDialog()) {
                codeScanFragment.updateCodeScanDialog(bitmap, barcode);
            }
        }
    }

    public void dismissCodeScanDialog() {
        // Uses the same test as updateCodeScanDialog to choose between the dialog and the
        // fragment, and clears whichever field it dismissed.
        if (isScanQrCode()) {
            if (codeScanDialog != null && codeScanDialog.isShowing()) {
                codeScanDialog.dismiss();
                codeScanDialog = null;
            }
        } else {
            if (codeScanFragment != null && codeScanFragment.getShowsDialog()) {
                codeScanFragment.dismiss();
                codeScanFragment = null;
            }
        }
    }

    public boolean isScanQrCode() {
        // True only when the dialog exists, its text view has visibility GONE and it is showing; a
        // null dialog short-circuits before view is called.
        return codeScanDialog !=null && codeScanDialog.<View>view(R.id.dialog_code_scan_text).getVisibility() == View.GONE && codeScanDialog.isShowing();
    }

    /**
     * 验证码弹框
     */
    public void showVerifyDialog(final String mobile, final View.OnClickListener listener, final OnConfirmVerifyCodeListener confirmListner) {
        dismissAllDialogs();
        if (getContext() == null) {
            return;
        }
        // The listeners, countdown and mobile text are set up only when the dialog is first built;
        // a call while it is still built ignores the new mobile and listeners.
        if (verifyDialog == null) {
            verifyDialog = new CommonDialog.Builder(getContext())
                    .setLayout(R.layout.sncard_dialog_verify_code)
                    .setWidth(getDialogWidth())
                    .setCancelable(false)
                    .center()
                    .build();
            final TextView confirmBtn = (TextView) verifyDialog.view(R.id.dialog_verify_btn);
            final EditText inputEdit = (EditText) verifyDialog.view(R.id.dialog_verify_input);
            final CountDownView countDownText = (CountDownView) verifyDialog.view(R.id.dialog_verify_countDownView);
            countDownText.set(getString2(R.string.sncard_dialog_verify_code_get)
                    , getString2(R.string.sncard_dialog_verify_code_get)
                    , getString2(R.string.sncard_dialog_verify_code_count)
                    , 60
                    , 0
                    , 1
                    , listener);
            // The countdown starts as soon as the dialog is first built, before it is shown.
            countDownText.start();

            inputEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Confirm is enabled only after the countdown view reports a click and at
                    // least four characters are entered, e.g. "123" keeps it disabled and "1234"
                    // enables it.
                    confirmBtn.setEnabled(countDownText.isClicked() && s.length() > 3);
                }
            });

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click checks the length again after trimming, so spaces that enabled the
                    // button don't count: " 123 " trims to "123" and shows the error toast.
                    String verifyCode = inputEdit.getText().toString().trim();
                    if (verifyCode.length() > 3) {
                        if (confirmListner != null) {
                            confirmListner.onConfirmVerifyCode(verifyCode);
                        }
                    } else {
                        ToastUtil.showMessage(getString2(R.string.sncard_dialog_verify_code_error));
                    }
                }
            });

            verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Any dismissal stops the countdown, including the one in dismissVerifyDialog.
                    countDownText.stop();
                }
            });

            TextView contentText = (TextView) verifyDialog.view(R.id.dialog_verify_content);
            contentText.setText(String.format(getString2(R.string.sncard_dialog_verify_content), mobile));
        } else {
            // Reusing a built dialog stops the countdown without restarting it; clearing the input
            // also fires afterTextChanged, which disables confirm.
            CountDownView countDownText = (CountDownView) verifyDialog.view(R.id.dialog_verify_countDownView);
            countDownText.stop();
            EditText editText = (EditText) verifyDialog.view(R.id.dialog_verify_input);
            editText.setText("");
        }
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
        }
    }

    /**
     * Receives the trimmed code once it has more than three characters.
     */
    public interface OnConfirmVerifyCodeListener {
        void onConfirmVerifyCode(String verifyCode);
    }


    /**
     * 是否正在显示验证码对话框
     */
    public boolean isVerifyDialogShowing() {
        return verifyDialog != null && verifyDialog.isShowing();
    }

    /**
     * 关闭验证码对话框
     */
    public void dismissVerifyDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
            // Nulling the field makes the next showVerifyDialog build a fresh dialog and start the
            // countdown again.
            verifyDialog = null;
        }
    }

    /**
     * 关闭提交支付结果对话框
     */
    public void dismissPayResultDialog() {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
            // Clearing the field makes the next showPayResultDialog rebuild the dialog and bind
            // the listener it is given.
            payResultDialog = null;
        }
    }

}
