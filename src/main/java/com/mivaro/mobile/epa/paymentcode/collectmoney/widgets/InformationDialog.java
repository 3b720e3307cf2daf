/*
 * A dialog fragment that shows an icon and a message and dismisses itself after a delay. show
 * commits the fragment and posts a dismiss task on a Handler, and onDestroyView removes that task.
 * The message string is preferred over the messageRes string resource.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.widgets;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.paymentcode.R;

public class InformationDialog extends DialogFragment {
    public TextView messageView;
    public ImageView iconView;

    public int messageRes;
    public String message;
    public int iconRes;

    public Handler handler;
    public Runnable dismissTask;

    public final void dismissDelayed(long delay){
        // new Handler() binds to the calling thread's Looper, so show has to run on a thread that
        // has one, normally the main thread.
        handler = new Handler();
        dismissTask = new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        };
        handler.postDelayed(dismissTask, delay);
    }

    public final void bindViews(View v) {
        iconView = (ImageView) v.findViewById(R.id.dialog_information_img);
        messageView = (TextView) v.findViewById(R.id.dialog_information_text);

        iconView.setImageResource(iconRes);

        // 优先文字, 文字为空才使用资源
        messageView.setText(TextUtils.isEmpty(message) ? getString(messageRes) : message);
    }

    public final void commitShow(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.payment_dialog_information, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 重建后未经show显示时handler为空
        if (handler != null) {
            // Removing the pending task stops a dismiss from firing after the view is gone.
            handler.removeCallbacks(dismissTask);
        }
    }

    public void set(int iconRes, String message){
        this.iconRes = iconRes;
        this.message = message;
        // Before binding, only the fields change and bindViews applies them later. After binding,
        // the views update at once, with the message shown as given and no fallback to messageRes.
        if (iconView != null){
            iconView.setImageResource(iconRes);
            messageView.setText(message);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The default delay is 1000 ms, so a plain show closes the dialog after one second.
        show(manager, tag, 1000);
    }

    public void show(FragmentManager manager, String tag, long delay) {
        commitShow(manager, tag);
        dismissDelayed(delay);
    }
}
