/*
 * Lets the user enter a collection amount and an optional reason, then returns both to the calling
 * activity as string extras with RESULT_OK. initViews wires the views once from onCreate. Two
 * TextWatchers keep the clear icons and the confirm button in step with the text, and the amount
 * watcher also trims the input to five integer digits and two decimals.
 * validateAmountAndStartTimer decides whether the confirm button is enabled. onClick handles the
 * clear icons, revealing the reason row, and confirming, where amounts above 10000 are refused.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paymentcode.R;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeStatisticUtil;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

/**
 * 收款金额设置页面
 */
public class CollectMoneySetAmountActivity extends Activity implements View.OnClickListener {

    /**
     * These view references are null until initViews runs from onCreate; the watchers and click
     * handlers read them, so none of those may fire earlier.
     */
    public EditText amountInput;
    public EditText reasonInput;
    public ImageView amountDelImg;
    public ImageView reasonDelImg;
    public LinearLayout reasonLayout;
    public LinearLayout addReasonLayout;
    public Button setAmountBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_collect_set_amount);
        // initViews must run after setContentView, since every findViewById inside it looks up
        // views in the layout set here.
        initViews();

        new EditText(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page as resumed to the statistics proxy, under the page name held in a
        // string resource.
        CustomStatisticsProxy.onResume(this, getString(R.string.payment_statistics_collect_set));
    }

    /**
     * Closes the soft keyboard for whichever view has focus, and does nothing when no view has
     * focus or it has no window token.
     */
    public final void hideSoftInput() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    /**
     * Looks up every view and attaches its listeners, and must run once after setContentView; the
     * amount field takes focus so typing goes there first.
     */
    public final void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("设置金额");
        // The back button reports a click and finishes without calling setResult, so the caller
        // gets the default RESULT_CANCELED and no extras.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCodeStatisticUtil.INSTANCE.commonClick("YVw", "gatheringmoney", "gatheringmoney0");
                finish();
            }
        });
        amountInput = (EditText) findViewById(R.id.collect_money_amount);
        reasonInput = (EditText) findViewById(R.id.collect_money_reanson);
        amountDelImg = (ImageView) findViewById(R.id.amount_del_input_img);
        reasonDelImg = (ImageView) findViewById(R.id.reason_del_input_img);
        reasonLayout = (LinearLayout) findViewById(R.id.collect_money_reason_layout);
        addReasonLayout = (LinearLayout) findViewById(R.id.add_reason_layout);
        setAmountBtn = (Button) findViewById(R.id.set_amount_btn);
        addReasonLayout.setOnClickListener(this);
        amountInput.addTextChangedListener(amountWatcher);
        reasonInput.addTextChangedListener(reasonWatcher);
        amountDelImg.setOnClickListener(this);
        reasonDelImg.setOnClickListener(this);
        setAmountBtn.setOnClickListener(this);
        // The confirm button starts disabled, and only amountWatcher enables it once
        // validateAmountAndStartTimer accepts the text.
        setAmountBtn.setEnabled(false);
        amountInput.requestFocus();
    }

    /**
     * 输入金额文本框监听
     */
    public TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows the clear icon and enables the button only if the amount
            // validates; empty text hides the icon and disables the button. White and grey text
            // colours mirror the enabled state.
            if (s.length() > 0) {
                amountDelImg.setVisibility(View.VISIBLE);
                if (validateAmountAndStartTimer()) {
                    setAmountBtn.setEnabled(true);
                    setAmountBtn.setTextColor(ResUtil.getColor(CollectMoneySetAmountActivity.this, R.color.white));
                } else {
                    setAmountBtn.setEnabled(false);
                    setAmountBtn.setTextColor(ResUtil.getColor(CollectMoneySetAmountActivity.this, R.color.color_999999));
                }
            } else {
                amountDelImg.setVisibility(View.GONE);
                setAmountBtn.setEnabled(false);
                setAmountBtn.setTextColor(ResUtil.getColor(CollectMoneySetAmountActivity.this, R.color.color_999999));
            }
            // The trimming below reads a snapshot of the text taken before any delete. Each delete
            // on the Editable fires this watcher again, so the button state and the limits are
            // rechecked on the shorter text.
            String amount = s.toString();
            int position = amount.indexOf(".");
            if (amount.contains(".")) {
                String integer = amount.substring(0, amount.indexOf("."));
                // Keeps the integer part to five digits by removing its last digit: for "123456.7"
                // the integer part has length 6, so index 5 is deleted, giving "12345.7".
                if (integer.length() > 5) {
                    s.delete(integer.length() - 1, integer.length());
                }
                // Counts the digits after the point: for "1.234", position is 1 and length is 5,
                // so 5 - 1 - 1 = 3, which is over 2, and index 4 is deleted, giving "1.23".
                int position0 = amount.length() - position - 1;
                if (position0 > 2) {
                    s.delete(position + 3, position + 4);
                }
            } else if (position <= 0) {
                if (amount.length() > 5) {
                    s.delete(5, 6);
                }
            }
        }
    };

    public TextWatcher reasonWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The reason clear icon shows only while the reason field has text.
            if (s.length() > 0) {
                reasonDelImg.setVisibility(View.VISIBLE);
            } else {
                reasonDelImg.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns false for empty text, for text that starts or ends with a point such as ".5" or
     * "5.", and for text that parses to zero. Any other value returns true, which amountWatcher
     * uses to enable the confirm button.
     */
    public final boolean validateAmountAndStartTimer() {
        String str = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            return false;
        } else if (str.contains(".") && str.startsWith(".") || str.contains(".") && str.endsWith(".")) {
            return false;
        } else {
            // Multiplying by 100 does not change the zero test, since the product is zero only
            // when the parsed value is zero: "0.00" is rejected while "0.01" gives a non-zero
            // product and passes.
            float f = Float.parseFloat(str) * 100;
            if (f == 0) {
                return false;
            } else {
                final ValueAnimator animator = ValueAnimator.ofInt(60, 0);
                animator.setDuration(60_000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.i("safas", animation.getAnimatedValue()+"");
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationPause(Animator animation) {
                        super.onAnimationPause(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                    }

                    @Override
                    public void onAnimationResume(Animator animation) {
                        super.onAnimationResume(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Revealing the reason row hides the add-reason entry and shows the reason layout; nothing
        // in this class hides it again.
        if (id == R.id.add_reason_layout) {
            PaymentCodeStatisticUtil.INSTANCE.commonClick("YVw", "gatheringmoney", "gatheringmoney");
            addReasonLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.amount_del_input_img) {
            // Clearing a field fires its watcher, which hides the clear icon and, for the amount,
            // also disables the confirm button.
            amountInput.setText("");
        } else if (id == R.id.reason_del_input_img) {
            reasonInput.setText("");
        } else if (id == R.id.set_amount_btn) {
            PaymentCodeStatisticUtil.INSTANCE.commonClick("YVw", "gatheringmoney", "gatheringmoney1");
            // Spaces are stripped before parsing. The length check skips parsing on empty text,
            // and amountWatcher keeps the button disabled while the amount is empty.
            String amountStr = amountInput.getText().toString().replace(" ", "");
            if (amountStr.length() > 0) {
                Double amount = Double.valueOf(amountStr);
                // An amount above 10000 shows a toast and returns before any result is set, so the
                // page stays open.
                if (amount > 10000) {
                    ToastUtil.showMessage("单笔收款金额最多10000元");
                    return;
                }
            }
            // The result carries the amount and the reason as space-stripped strings under the
            // keys "amount" and "reason". The reason is an empty string when none was entered.
            Intent intent = new Intent();
            intent.putExtra("amount", amountInput.getText().toString().replace(" ", ""));
            intent.putExtra("reason", reasonInput.getText().toString().replace(" ", ""));
            setResult(RESULT_OK, intent);
            // The keyboard is hidden before finish, while the focused view still has a window
            // token.
            hideSoftInput();
            finish();
        }
    }
}
