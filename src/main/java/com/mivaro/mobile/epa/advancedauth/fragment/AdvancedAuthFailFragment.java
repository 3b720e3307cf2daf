/*
 * Runs the authentication failure screen, with its views wired in initViews from onCreateView. It
 * fills the headline and possible causes, colors the help line in two parts, and opens a call
 * dialog from it. It also aligns the cause text under the headline after layout. It reports status
 * 2 to the activity and runs a two-second confirm countdown that closes the activity; tapping
 * confirm logs an SA click and closes it at once.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthSAUtil;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

public class AdvancedAuthFailFragment extends AdvancedAuthBaseFragment implements View.OnClickListener {
    public TextView tipView;
    public TextView causeView;
    /**
     * Seconds left; the handler shows the value, then decrements it, and finishes the activity
     * once it reads 0.
     */
    public int countdown = 2;
    public TextView confirmButton;
    public final int checkingState = 1;

    /**
     * 倒计时Handler，计时结束后关闭页面
     */
    public Handler timerHandler = new Handler() {
        // With countdown 2 the button reads (2s), then (1s) a second later, and the activity
        // finishes one second after that.
        public void handleMessage(Message msg) {
            if (countdown == 0) {
                getActivity().finish();
            } else {
                confirmButton.setText(getString(R.string.advan_confirm) + "(" + countdown + "s)");
                countdown--;
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Must run on the inflated failure layout; causeView and tipView are assigned before the
     * layout listener that reads them is registered.
     */
    public final void initViews(View view) {
        tipView = (TextView) view.findViewById(R.id.tip);
        causeView = (TextView) view.findViewById(R.id.cause);
        tipView.setText("认证未通过");
        causeView.setText("可能的原因：\n1.身份证有效期已过期；\n2.身份证与人脸识别信息不匹配");
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageResource(R.drawable.advanced_auth_idcard_fail);
        final TextView frame = (TextView) view.findViewById(R.id.frame);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call button builds a dial intent, which opens the dialer rather than placing
                // the call, and starts it only if some activity can handle it.
                CustomAlertDialog.showNoTitleTwoBtn(getFragmentManager(), "90000", "取消", null, "呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:90000"));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            getActivity().startActivity(intent);
                        }
                    }
                }, false);
            }
        });
        // Gives all but the last five characters the first color and the last five the second;
        // this needs the frame text to be editable and at least five characters long.
        frame.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#909090")), 0, frame.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        frame.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), frame.length() - 5, frame.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // tipView's left edge is known only after layout, hence a global layout listener instead
        // of setting the margin here.
        tipView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        ((AdvancedAuthActivity)getActivity()).setAuthStatus(2);
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Skips work once the activity is finishing; otherwise it sets causeView's left margin
            // to tipView's left edge and unregisters itself, so the alignment happens once.
            if(getActivity() != null && !getActivity().isFinishing()){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) causeView.getLayoutParams();
                layoutParams.setMargins(tipView.getLeft(), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                causeView.setLayoutParams(layoutParams);
                causeView.invalidate();
                tipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };

    @Override
    public void onClick(View v) {
        AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_fail),getString(R.string.advan_auth_sa_modid_fail), getString(R.string.advan_auth_sa_eleid_fail));
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advanced_auth_fragment_fail,null);
        /** 进行sa页面统计的页面名称更新***/
        updatePageName(getString(R.string.advan_auth_sa_pageid_fail), getString(R.string.advan_auth_sa_pagetitle_fail));
        ((AdvancedAuthActivity)getActivity()).setAuthStatus(2);
        initViews(view);
        timerHandler.sendEmptyMessage(1);

        return view;
    }

    @Override
    public void onDestroy() {
        // Removes pending countdown messages so the handler does not call finish or getString
        // after destroy.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
