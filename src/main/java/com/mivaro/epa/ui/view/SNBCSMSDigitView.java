/*
 * Shows up to six entered characters in six TextViews inflated from a layout into this row.
 * inputDigits keeps the entries in order, and entry i is always shown in digitViews[i]. input
 * appends, delete removes the last entry and clear empties them all. When the sixth entry arrives,
 * the registered DigitInputDone receives all six joined into one string.
 */
package com.mivaro.epa.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 六位短信验证码的单行显示控件
 */
public class SNBCSMSDigitView extends LinearLayout {
    /**
     * Filled once by initViews; slot i shows the i-th entry.
     */
    public TextView[] digitViews = new TextView[6];
    public List<String> inputDigits = new ArrayList<>();
    /**
     * When null, completing six entries notifies nobody.
     */
    public DigitInputDone inputFinishOb;

    public SNBCSMSDigitView(Context context) {
        super(context);
        initViews(context);
    }

    public SNBCSMSDigitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        View root = LinearLayout.inflate(context, R.layout.customui_sms_verify_digits_line, this);
        TextView snbc_sms_digit_one = (TextView) root.findViewById(R.id.snbc_sms_digit_one);
        TextView snbc_sms_digit_two = (TextView) root.findViewById(R.id.snbc_sms_digit_two);
        TextView snbc_sms_digit_three = (TextView) root.findViewById(R.id.snbc_sms_digit_three);
        TextView snbc_sms_digit_four = (TextView) root.findViewById(R.id.snbc_sms_digit_four);
        TextView snbc_sms_digit_five = (TextView) root.findViewById(R.id.snbc_sms_digit_five);
        TextView snbc_sms_digit_six = (TextView) root.findViewById(R.id.snbc_sms_digit_six);
        digitViews[0] = snbc_sms_digit_one;
        digitViews[1] = snbc_sms_digit_two;
        digitViews[2] = snbc_sms_digit_three;
        digitViews[3] = snbc_sms_digit_four;
        digitViews[4] = snbc_sms_digit_five;
        digitViews[5] = snbc_sms_digit_six;
    }

    /**
     * Joins the entries in order, e.g. 1,2,3,4,5,6 becomes "123456".
     */
    private String getInput() {
        String str = "";
        if (inputDigits != null) {
            int length = inputDigits.size();
            for (int i = 0; i < length; i++) {
                str = str + inputDigits.get(i);
            }
        }
        return str;
    }

    /**
     * Does nothing when no entry exists; otherwise it blanks all six boxes, not just the filled
     * ones.
     */
    public void clear() {
        if (inputDigits != null && inputDigits.size() > 0) {
            if (digitViews != null) {
                for (int i = 0, length = digitViews.length; i < length; i++) {
                    digitViews[i].setText("");
                }
                inputDigits.clear();
            }
        }
    }

    public void delete() {
        if (inputDigits != null && inputDigits.size() > 0) {
            // The last entry always sits in the box with the same index, so both are removed
            // together.
            int index = inputDigits.size() - 1;
            if (digitViews != null && digitViews.length > index) {
                digitViews[index].setText("");
                inputDigits.remove(index);
            }
        }
    }

    public void input(String number) {
        // Input past the sixth entry is ignored, so the callback fires once per completed code
        // until delete or clear frees a slot.
        if (inputDigits == null || inputDigits.size() >= 6) {
            return;
        }
        inputDigits.add(number);
        int index = inputDigits.size() - 1;
        digitViews[index].setText(number);
        if (inputDigits.size() == 6 && inputFinishOb != null) {
            inputFinishOb.onInputFinish(getInput());
        }
    }

    public void setInputFinishOb(DigitInputDone ob) {
        this.inputFinishOb = ob;
    }

    public interface DigitInputDone {
        void onInputFinish(String digits);
    }
}
