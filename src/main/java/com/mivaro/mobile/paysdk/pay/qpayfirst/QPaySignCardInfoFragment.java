/*
 * Collects a card's security code and expiry month/year on a payment sheet and hands them to a
 * listener. onCreate stores the arguments bundle; onCreateView then runs initViews, which binds
 * views and shows the code and date rows only when the arguments ask for them, and then initData,
 * which wires the click handlers and creates the calendar. Typing in the code field and picking a
 * date both run updatePayButton, which enables paying only when every required field is filled.
 * Pressing pay shows a progress view and passes the code, the date as MMYY and handler to the
 * listener, whose reply through handler either pops the fragment or clears the fields and shows an
 * error.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview_new.TimePickerView;
import com.bigkoo.pickerview_new.listener.CustomListener;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QPaySignCardInfoFragment extends NewPayBaseFragment {
    public static final String TAG = "QPaySingCardInfoFragment";

    public SheetPayTitleBar titleBar;

    public View rootView;
    public RelativeLayout layout;
    public TextView titleView;
    public LinearLayout cvv2Layout;
    public EditText cvv2Input;
    public ImageView cvv2DeleteIcon;
    public ImageView cvv2DescIcon;
    public LinearLayout dateLayout;
    public Button dateButton;
    public ImageView dateDescIcon;
    public TextView errorView;
    public Button payButton;

    /**
     * Created in initViews against cvv2Input, so dismissKeyboard works only after onCreateView has
     * run.
     */
    public NewPaySafeKeyboardPopWindow keyboard;
    public TimePickerView datePicker;

    /**
     * Null until initData runs; setDate returns early while it is null.
     */
    public Calendar calendar;
    public Bundle arguments;

    /**
     * Written by setDate: month is the 1-based month passed through StringUtil.formatTwoChar, and
     * yearShort is the last two digits of the year.
     */
    public String month;
    public String yearShort;
    /**
     * Read from arguments in initViews with default false; they decide which rows are made visible
     * and which checks updatePayButton applies.
     */
    public boolean needCvv2;
    public boolean needDate;
    /**
     * Called directly by the close and pay handlers, so it must be set before either can be
     * tapped.
     */
    public getCardInfoListener listener;



    /**
     * Builds a CustomDialog bundle with a title, one left button and an image; the button only
     * dismisses, and isCancelable is false, so that button is the dialog's exit.
     */
    public final void showInfoDialog(String tipTitle, int imgRes) {
        Bundle dialogBundle = new Bundle();
        CustomDialog.setTitle(dialogBundle, tipTitle);
        CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_dialog_tip_text);
        CustomDialog.setImgContent(dialogBundle, imgRes);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        dialogBundle.putBoolean("isCancelable", false);
        CustomDialog.show(getFragmentManager(), dialogBundle);
    }

    /**
     * A new picker is built on every call and replaces datePicker, which the buttons bound in
     * initCustomView use; only the first two of the six type flags are on, and a selection reaches
     * setDate through onTimeSelect.
     */
    public final void showDatePicker() {
        datePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                setDate(date);
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCenterLabel(false)
                .setLayoutRes(R.layout.paysdk_pickerview_new_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        initCustomView(v);
                    }
                })
                .build();
        datePicker.show(true);
    }

    public void setGetCardInfoListener(getCardInfoListener listener) {
        this.listener = listener;
    }

    /**
     * onCardInfoCallBack receives the code as typed, the date with its slash removed, and the
     * handler to answer with a Message whose data carries isFragmentClose and errorMsg.
     */
    public interface getCardInfoListener {
        public void onCardInfoCallBack(String cvv2, String date, Handler handler);
        public void onCloseCallBack();
    }

    //关闭刷新統計需要的数据
    private Map<String, String> getCloseClickStatisticsData() {
        // Each click builder starts from a fresh page map and adds modid and eleid; the two
        // explain icons and the two inputs share one modid and differ only by eleid.
        Map<String, String> commonParamsMap = getFragmentShowStatisticsData();
        commonParamsMap.put("modid", "div20200810121017732");
        commonParamsMap.put("eleid", "pit20200810121203130");
        return commonParamsMap;
    }

    //cvv2中的问号统計按钮相关埋点数据
    private Map<String, String> getCvv2ExplainClickStatisticsData() {
        Map<String, String> commonParamsMap = getFragmentShowStatisticsData();
        commonParamsMap.put("modid", "div20200810121247724");
        commonParamsMap.put("eleid", "pit20200810121417051");
        return commonParamsMap;
    }

    //cvv2输入框相关埋点数据
    private Map<String, String> getCvv2InputClickStatisticsData() {
        Map<String, String> commonParamsMap = getFragmentShowStatisticsData();
        commonParamsMap.put("modid", "div20200810121247724");
        commonParamsMap.put("eleid", "pit20200810121348114");
        return commonParamsMap;
    }

    //有效期问号统計按钮相关埋点数据
    private Map<String, String> getDateExplainClickStatisticsData() {
        Map<String, String> commonParamsMap = getFragmentShowStatisticsData();
        commonParamsMap.put("modid", "div20200810121247724");
        commonParamsMap.put("eleid", "pit20200810121401022");
        return commonParamsMap;
    }

    //有效期输入框相关埋点数据
    private Map<String, String> getDateInputClickStatisticsData() {
        Map<String, String> commonParamsMap = getFragmentShowStatisticsData();
        commonParamsMap.put("modid", "div20200810121247724");
        commonParamsMap.put("eleid", "pit20200810121327555");
        return commonParamsMap;
    }

    //底部支付按钮相关埋点数据
    private Map<String, String> getSubmitClickStatisticsData() {
        Map<String, String> commonParamsMap = getFragmentShowStatisticsData();
        commonParamsMap.put("modid", "div20200810121529188");
        commonParamsMap.put("eleid", "pit20200810121600692");
        return commonParamsMap;
    }

    //统計公用数据
    private Map<String, String> getFragmentShowStatisticsData() {
        // A new map on every call, so keys added by one builder never leak into another event.
        Map<String, String> commonParamsMap = new HashMap<>();
        commonParamsMap.put("pageid", "JR020101003100050001");
        commonParamsMap.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_signinfo));
        return commonParamsMap;
    }


    @Override
    public boolean interceptBackPressed() {

        // Returns true for every back press; leaving the sheet goes through the title bar close,
        // which calls onCloseCallBack.
        return true;
    }





    public final void dismissKeyboard() {
        keyboard.dismiss();
    }

    private void setDate(Date date) {
        if (calendar == null) {
            return;
        }
        // Calendar.MONTH is zero-based, hence the +1: a date in March 2031 gives month "03", year
        // "2031", yearShort "31" and button text "03/31".
        calendar.setTime(date);
        String year = "" + calendar.get(Calendar.YEAR);
        month = StringUtil.formatTwoChar(calendar.get(Calendar.MONTH) + 1);
        int yearLength = year.length();
        yearShort = year.substring(yearLength - 2, yearLength);
        dateButton.setText(month + "/" + year.substring(yearLength - 2, yearLength));
        updatePayButton();
    }

    public final void updatePayButton() {
        // Spaces are stripped before the length check, so "1 23" counts as three characters.
        String cvv2 = cvv2Input.getText().toString().trim().replace(" ", "");
        String date = dateButton.getText().toString().trim().replace(" ", "");
        // A required code must be exactly three characters; content is not checked here.
        if (needCvv2 && cvv2.length() != 3) {
            payButton.setEnabled(false);
            return;
        }

        // A required date is only checked for being non-empty; the handler resets it to empty
        // after a failure, which disables the button again.
        if (needDate && TextUtils.isEmpty(date)) {
            payButton.setEnabled(false);
            return;
        }

        // Reached when no required field is missing, including when neither field is required.
        payButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initViews reads needCvv2 and needDate from
        // arguments.
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fragment_qpaysingcardinfo_layout, null);
        interceptViewClickListener(rootView);
        // initViews has to run first, since initData sets listeners on the views it binds.
        initViews();
        initData();
        return rootView;
    }

    public final void initData() {
        titleView.setText(StringUtil.getBundleString(arguments, "titleName", ""));
        titleBar.initTitleBar(R.string.paysdk_sign_card_info_title, R.drawable.paysdk2_close, 1001);
        titleBar.setBackTransparent();
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int type) {
                // Only type 0 is handled, and it is reported as a close click before notifying the
                // listener.
                if (type == 0) {
                    SnStatisticUtils.setClickEvent(getCloseClickStatisticsData());
                    listener.onCloseCallBack();
                }
            }
        });
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getDateInputClickStatisticsData());
                dismissKeyboard();
                showDatePicker();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getSubmitClickStatisticsData());
                // The progress view stays until handler receives the listener's reply and
                // dismisses it.
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), layout);
                // The date loses its slash, so "03/31" is sent as "0331"; the code is sent
                // untrimmed, unlike the value checked in updatePayButton.
                listener.onCardInfoCallBack(cvv2Input.getText().toString(), dateButton.getText().toString().replace("/", ""), handler);

            }
        });
        cvv2DescIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getCvv2ExplainClickStatisticsData());
                // Fixed title string for the security-code explanation dialog.
                String tipTitle = "\u5361\u5b89\u5168\u7801";

                showInfoDialog(tipTitle, R.drawable.paysdk_addcard_safecode);
            }
        });
        dateDescIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getDateExplainClickStatisticsData());
                String tipTitle = "\u5361\u6709\u6548\u671f";

                showInfoDialog(tipTitle, R.drawable.paysdk_addcard_expirydata);
            }
        });

        // Created last, so a date picked before initData finishes would be ignored by setDate.
        calendar = Calendar.getInstance();
    }

    public final void initViews() {
        layout = (RelativeLayout) findView(rootView, R.id.qpay_signcardinfo_layout);
        titleView = (TextView) findView(rootView, R.id.qpay_signcardinfo_title);
        cvv2Layout = (LinearLayout) findView(rootView, R.id.qpay_signcardinfo_cv2);
        cvv2Input = (EditText) findView(rootView, R.id.qpay_signcardinfo_cv2_value);
        cvv2DeleteIcon = (ImageView) findView(rootView, R.id.qpay_signcardinfo_cv2_delete);
        cvv2DescIcon = (ImageView) findView(rootView, R.id.qpay_signcardinfo_cv2_desc);
        dateLayout = (LinearLayout) findView(rootView, R.id.qpay_signcardinfo_date);
        dateButton = (Button) findView(rootView, R.id.qpay_signcardinfo_date_value);
        dateDescIcon = (ImageView) findView(rootView, R.id.qpay_signcardinfo_date_desc);
        errorView = (TextView) findView(rootView, R.id.qpay_signcardinfo_error);
        payButton = (Button) findView(rootView, R.id.qpay_signcardinfo_pay);
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.qpay_signcardinfo_titlebar);

        // The keyboard writes into cvv2Input and is constructed with the value 3.
        keyboard = new NewPaySafeKeyboardPopWindow(getActivity(), cvv2Input, 3);
        // Pairs the code field with its delete icon through the shared EditTextUtils helper.
        EditTextUtils.editTextAndDelBtn(cvv2Input, cvv2DeleteIcon);
        cvv2Input.addTextChangedListener(textWatcher);

        cvv2Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 客户埋点
                    SnStatisticUtils.setClickEvent(getCvv2InputClickStatisticsData());
                }
            }
        });

        // Visibility is only set to VISIBLE here; when false, the row keeps whatever visibility
        // the layout gives it.
        needCvv2 = arguments.getBoolean("needCvv2", false);
        if (needCvv2)
            cvv2Layout.setVisibility(View.VISIBLE);

        needDate = arguments.getBoolean("needDate", false);
        if (needDate)
            dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Initialised at construction, before initViews registers it on cvv2Input; every edit re-runs
     * the pay button check.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePayButton();
        }
    };

    public final void initArguments() {
        arguments = getArguments();
    }

    public final void showError(String errorMsg) {
        // Nothing in this code hides the error again, so it stays visible until the fragment is
        // rebuilt.
        errorView.setText(errorMsg);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Page statistics are paused before the base class pauses and resumed after it resumes.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    public final void initCustomView(View v) {
        // Looks up the title, confirm and cancel views inside the picker's custom layout.
        TextView title = (TextView) v.findViewById(R.id.tvTitle);
        title.setText(ResUtil.getString(R.string.paysdk_credit_valid));
        Button confirm = (Button) v.findViewById(R.id.btnSubmit);
        Button cancel = (Button) v.findViewById(R.id.btnCancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // returnData delivers the current selection to onTimeSelect, and so to setDate,
                // before the picker closes.
                datePicker.returnData();
                datePicker.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling setDate, leaving the previous date and button
                // state unchanged.
                datePicker.dismiss();
            }
        });
    }

    /**
     * Receives the listener's reply; isFragmentClose defaults to false when absent, so a message
     * without it is treated as a failure.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            boolean isFragmentClose = data.getBoolean("isFragmentClose");
            // The progress view from the pay click is dismissed on both the success and the
            // failure path.
            ProgressView.getInstance().dismissProgress();
            if (isFragmentClose) {
                getFragmentManager().popBackStack();
            } else {
                // Clearing the code fires textWatcher, but the date button has no watcher, so
                // updatePayButton is also called explicitly below; with a required field now
                // empty, the button is disabled.
                cvv2Input.setText("");
                dateButton.setText("");
                updatePayButton();
                // Shows the errorMsg string from the message data in the error view.
                showError(data.getString("errorMsg"));
            }
        }
    };
}
