/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview_new; no registry serves that
 * package): a dialog with the platform DatePicker (and the caller's custom layout above it, if one is
 * given). returnData, or the dialog's OK button when there is no custom layout, hands the chosen date
 * to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview_new;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview_new.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private Dialog dialog;
    private DatePicker datePicker;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    private void ensureDialog() {
        if (dialog != null) {
            return;
        }
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, root, false);
            root.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        datePicker = new DatePicker(context);
        Calendar c = builder.date != null ? builder.date : Calendar.getInstance();
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        root.addView(datePicker);
        if (builder.layoutRes == 0) {
            Button ok = new Button(context);
            ok.setText(android.R.string.ok);
            if (builder.submitColor != 0) {
                ok.setTextColor(builder.submitColor);
            }
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            });
            root.addView(ok);
        }
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    public void show() {
        ensureDialog();
        dialog.show();
    }

    public void show(boolean withAnimation) {
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hands the date now chosen to the listener.
     */
    public void returnData() {
        ensureDialog();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (builder.listener != null) {
            builder.listener.onTimeSelect(c.getTime(), datePicker);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, false, false, false};
        private int layoutRes;
        private CustomListener customListener;
        private Calendar date;
        private int submitColor;
        private int cancelColor;
        private boolean centerLabel = true;
        private float lineSpacingMultiplier = 1.6f;
        private String[] labels;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
