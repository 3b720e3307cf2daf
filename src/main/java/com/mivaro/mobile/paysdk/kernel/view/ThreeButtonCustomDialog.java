package com.mivaro.mobile.paysdk.kernel.view;

import java.util.Set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;

/**
 * 三按钮弹窗
 */

public class ThreeButtonCustomDialog extends DialogFragment {

    /**
     * Fragment tag; show() uses it to find and remove an earlier instance, so at most one of these
     * dialogs is attached to a FragmentManager.
     */
    public static final String NAME = "3_button_custom_dialog";

    /**
     * Title, content, cancelable and listeners are static and shared by every instance. Set them
     * before show(), because onCreateView reads them when the view is built.
     */
    public static String title;
    public static String content;

    public static boolean cancelable;

    public static View.OnClickListener btn1Listener;
    public static View.OnClickListener btn2Listener;
    public static View.OnClickListener btn3Listener;

    public static ThreeButtonCustomDialog dialog;

    public static View.OnClickListener getBtn1Listener() {
        return btn1Listener;
    }

    public static View.OnClickListener getBtn3Listener() {
        return btn3Listener;
    }

    public static View.OnClickListener getBtn2Listener() {
        return btn2Listener;
    }

    public ThreeButtonCustomDialog() {
    }

    public static ThreeButtonCustomDialog newInstance() {

        ThreeButtonCustomDialog fragment = new ThreeButtonCustomDialog();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return fragment;
    }

    /**
     * The reference is cleared even when dismissing throws, so a second call does nothing.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                dialog = null;
            }
        }
        btn1Listener = null;
        btn2Listener = null;
        btn3Listener = null;
    }

    public static void setBtn1Listener(View.OnClickListener btn1Listener) {
        ThreeButtonCustomDialog.btn1Listener = btn1Listener;
    }

    public static void setBtn3Listener(View.OnClickListener btn3Listener) {
        ThreeButtonCustomDialog.btn3Listener = btn3Listener;
    }

    public static void setBtn2Listener(View.OnClickListener btn2Listener) {
        ThreeButtonCustomDialog.btn2Listener = btn2Listener;
    }

    public static void setCancel(boolean cancelable) {
        ThreeButtonCustomDialog.cancelable = cancelable;
    }

    public static void setContent(String content) {
        ThreeButtonCustomDialog.content = content;
    }

    public static void setContent(int contentId) {
        content = ResUtil.getString(contentId);
    }

    public static void setTitle(String title) {
        ThreeButtonCustomDialog.title = title;
    }

    public static void setTitle(int titleId) {
        title = ResUtil.getString(titleId);
    }

    public static void show(FragmentManager fm) {
        try {
            // Runs pending commits first so that a dialog whose show was just committed is visible
            // to findFragmentByTag and gets removed.
            fm.executePendingTransactions();
            ThreeButtonCustomDialog prev = (ThreeButtonCustomDialog) fm.findFragmentByTag(NAME);
            FragmentTransaction mFragTransaction = null;
            if (prev != null) {
                mFragTransaction = fm.beginTransaction();
            }
            if (mFragTransaction != null) {
                mFragTransaction.remove(prev).commitAllowingStateLoss();
            }

            // If an exception is caught above, this line is never reached and the earlier dialog
            // reference stays in place.
            dialog = newInstance();
            dialog.setCancelable(cancelable);
            dialog.show(fm, NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_kernel_three_btn_dialog, container, false);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        // A null or empty title or content hides that view instead of showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        Button button1 = (Button) view.findViewById(R.id.btn1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setBtn1Listener still takes effect after
                // show(). With no listener, the click does nothing and the dialog stays open.
                if (getBtn1Listener() != null) {
                    getBtn1Listener().onClick(v);
                }
            }
        });

        Button button2 = (Button) view.findViewById(R.id.btn2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBtn2Listener() != null) {
                    getBtn2Listener().onClick(v);
                }
            }
        });
        Button button3 = (Button) view.findViewById(R.id.btn3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBtn3Listener() != null) {
                    getBtn3Listener().onClick(v);
                }
            }
        });
        return view;
    }
}
