/*
 * A dialog anchored to the bottom of the screen with three link buttons and a cancel button, each
 * forwarding its click to an OnPopClickListener. Callers get it from a newInstance factory, which
 * stores it in the static instance field. The factory that takes arguments always makes a new
 * dialog, and the one without arguments reuses the current dialog. onDestroy clears the field only
 * if it still refers to this dialog. onCreateDialog spans the window across the screen width, and
 * onStart then narrows it to 92% of that width.
 */
package com.mivaro.mobile.epa.authenticate.login.view;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivaro.mobile.epa.authenticate.login.R;

/**
 * <p class="detail">弹出列表对话框</p>
 */
public class PopListDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Holds the most recently created dialog until it is destroyed and is shared by every caller.
     */
    public static PopListDialog instance;
    public Button linkBtn1,linkBtn2,linkBtn3,cancelBtn;

    public OnPopClickListener listener;

    public static PopListDialog newInstance(String title, String message) {
        instance = new PopListDialog();

        Bundle args = new Bundle();
        // Title and message go into the arguments bundle, which the framework restores together
        // with the fragment.
        args.putString("title", title);
        args.putString("message", message);
        instance.setArguments(args);

        return instance;
    }

    public static PopListDialog newInstance() {
        // Reuses any dialog that has been created and not yet destroyed, including one built with
        // a title and message.
        if (instance == null) {
            instance = new PopListDialog();
        }

        return instance;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.link1_btn){
            // Link clicks leave the dialog open; dismissing it is left to the listener.
            if(listener != null){
                listener.link1();
            }
        }else if(viewId == R.id.link2_btn){
            if(listener != null){
                listener.link2();
            }
        }else if(viewId == R.id.link3_btn){
            if(listener != null){
                listener.link3();
            }
        }else if(viewId == R.id.cancel_btn){
            // Cancel dismisses only when a listener is set; without one the click has no effect.
            if(listener != null){
                listener.cancel();
                dismiss();
            }
        }
    }

    public interface OnPopClickListener {
        void link1();

        void link2();

        void link3();

        void cancel();
    }

    public void setOnPopClickListener(OnPopClickListener l) {
        listener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer dialog may already have replaced instance; clearing the field only when it holds
        // this dialog keeps that newer one reachable.
        if (instance == this) {
            instance = null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.authenticate_login_layout_pop);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.authenticate_login_layout_pop_link);
        // Both outside taps and, through setCancelable in onCreate, the back key dismiss the
        // dialog.
        dialog.setCanceledOnTouchOutside(true);
        // 设置宽度为屏宽、靠近屏幕底部
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment puts the view returned here into the dialog, in place of the layout set
        // in onCreateDialog.
        View contentView = inflater.inflate(R.layout.authenticate_login_layout_pop_link, container, false);
        linkBtn1 = contentView.findViewById(R.id.link1_btn);
        linkBtn2 = contentView.findViewById(R.id.link2_btn);
        linkBtn3 = contentView.findViewById(R.id.link3_btn);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);

        linkBtn1.setOnClickListener(this);
        linkBtn2.setOnClickListener(this);
        linkBtn3.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            // This runs when the dialog is shown and replaces the full width set in
            // onCreateDialog: on a 1080 px wide screen, 1080 × 0.92 = 993.6, which is truncated to
            // 993.
            window.setLayout((int) (dm.widthPixels * 0.92), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
