/*
 * Shows a code bitmap and its spaced-out order number in a full-screen, landscape-shaped dialog.
 * Callers set the bitmap and order number before show, or call updateCodeScanDialog once the view
 * exists; bindViews reads them when the view is created. While the dialog is shown, the host
 * activity is switched to landscape and full screen. onDestroyView clears full screen and sets
 * portrait again. Tapping the code layout dismisses the dialog.
 */
package com.mivaro.mobile.epa.sncard.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.sncard.R;
import com.mivaro.mobile.epa.sncard.util.SNCardUtil;

public class ScanCodeDialogFragment extends DialogFragment {

    public View rootView;
    public String orderNo;
    public Bitmap qrBitmap;

    public static ScanCodeDialogFragment newInstance() {
        return new ScanCodeDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void dismiss() {
        // Skipped while the host is finishing. dismissAllowingStateLoss avoids the exception a
        // normal dismiss throws after state is saved, and anything else thrown here is ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        //显示期间切换为横屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (window != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //去除状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //获取手机屏幕的大小
            int winWidth = getResources().getDisplayMetrics().widthPixels;
            int winHeight = getResources().getDisplayMetrics().heightPixels;
            //设置dialog的宽高为屏幕的宽高
            window.setLayout(Math.max(winWidth, winHeight),Math.min(winWidth, winHeight));
            //获得window窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置窗口重心
            lp.gravity = Gravity.CENTER;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        //设置背景透明
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The requestFeature call above must run before any content is added, which is why it
        // comes before inflation.
        rootView = inflater.inflate(R.layout.sncard_dialog_code, container);
        bindViews();
        return rootView;
    }

    public void setBitmap(Bitmap bitmap) {
        qrBitmap = bitmap;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //先移除 在添加 防止重复添加
        transaction.remove(this);
        // isAdded() is checked before the commit, so an already-added instance only gets the
        // remove; otherwise nothing is removed and the fragment is added under its class's simple
        // name.
        if (!isAdded()) {
            transaction.add(this,
                    this.getClass().getSimpleName());
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            //忽略异常,防止crash
        }
    }

    /**
     * Needs rootView, so it is only valid after onCreateView; unlike bindViews, it keeps the image
     * view's current size.
     */
    public void updateCodeScanDialog(Bitmap bitmap, String orderNo) {
        setBitmap(bitmap);
        setOrderNo(orderNo);

        TextView scanText = (TextView) rootView.findViewById(R.id.dialog_code_scan_text);
        ImageView scanImageView = (ImageView) rootView.findViewById(R.id.dialog_code_scan_img);
        scanImageView.setImageBitmap(bitmap);
        scanText.setText(SNCardUtil.addSpace(orderNo));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears full screen only on the activity window and sets portrait whatever the
        // orientation was before the dialog appeared.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(attrs);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public final void bindViews() {
        TextView scanText = (TextView) rootView.findViewById(R.id.dialog_code_scan_text);
        ImageView scanImageView = (ImageView) rootView.findViewById(R.id.dialog_code_scan_img);

        rootView.findViewById(R.id.dialog_code_scan_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        scanText.setVisibility(View.VISIBLE);
        scanText.setText(SNCardUtil.addSpace(orderNo));

        if (qrBitmap != null) {
            //Enlarge the code image by a factor of 1.4.
            scanImageView.setLayoutParams(new LinearLayout.LayoutParams((int) (qrBitmap.getWidth() * 1.4), (int) (qrBitmap.getHeight() * 1.4)));
            scanImageView.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Empty hook, called from onCreate before any view exists.
     */
    public void initData() {

    }
}
