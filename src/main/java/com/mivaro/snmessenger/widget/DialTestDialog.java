/*
 * Shows an agreement dialog whose OK button stays disabled until the user ticks the agreement row,
 * with links that open the service and privacy documents in BrowserActivity. Pressing OK records
 * in the account shared preferences that the dialog has been shown, then dismisses it. The dialog
 * window is stretched to full width in onStart.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;

/**
 * 拨测提示对话框
 */

public class DialTestDialog extends BaseDialogFragment implements View.OnClickListener {

    private Context mContext;

    private LinearLayout mAgree;
    private CheckBox mCheckbox;
    private TextView mOk;


    public static DialTestDialog getInstance(Context context) {
        DialTestDialog fragment = new DialTestDialog();
        fragment.mContext = context;

        return fragment;
    }

    private void initView(View view) {
        mOk = view.findViewById(R.id.btn_ok);
        // OK begins disabled; only the ll_agree click branch in onClick enables it.
        mOk.setEnabled(false);
        TextView service = view.findViewById(R.id.service);
        TextView privacy = view.findViewById(R.id.privacy);
        mCheckbox = view.findViewById(R.id.checkbox);
        mAgree = view.findViewById(R.id.ll_agree);
        mAgree.setOnClickListener(this);
        service.setOnClickListener(this);
        privacy.setOnClickListener(this);
        mOk.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        Intent mTintent;
        switch (v.getId()) {
            case R.id.service:
                //服务协议
                mTintent = new Intent(mContext, BrowserActivity.class);
                mTintent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.SERVICE_PROTOCOL_URL);
                startActivity(mTintent);
                break;
            case R.id.privacy:
                //隐私协议
                mTintent = new Intent(mContext, BrowserActivity.class);
                mTintent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.PRIVACY_POLICY_URL);
                startActivity(mTintent);
                break;
            case R.id.btn_ok:
                // The boolean flag is stored in the account preferences under this key; apply
                // writes it asynchronously, so dismiss does not wait for the disk write.
                final SharedPreferences.Editor editor = SharedPreferencesManager.getAccountSharedPreferences(mContext).edit();
                editor.putBoolean("key_has_dial_test_dialog_show", true);
                editor.apply();
                dismiss();
                break;
            // Tapping the row flips the checkbox and sets OK's enabled state to the new checked
            // value, so both always change together; for example, an unchecked box becomes checked
            // and OK becomes enabled.
            case R.id.ll_agree:
                boolean c = mCheckbox.isChecked();
                mCheckbox.setChecked(!c);
                mOk.setEnabled(!c);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dial_test, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is dereferenced without a check, so this assumes the fragment is shown as a
        // dialog; only the window may be null.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

}
