/*
 * Hosts the single red packet publishing screen. onCreate builds a
 * SingleRedPacketsPublishFragment, links it back to this activity, copies the chat and sender
 * extras from the launching intent into its public fields, hands it to initFragment and then runs
 * view injection. The title bar hooks set a fixed title and a question-mark button that opens the
 * help page in H5BaseActivity. Back returns the fragment's returnCode to the caller as an extra
 * with RESULT_OK.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.fragment.SingleRedPacketsPublishFragment;
import com.mivaro.mobile.epa.redpacket.utils.annotation.SuningAnnotation;
import com.mivaro.mobile.epa.redpacket.webview.H5BaseActivity;

/**
 * 发单个红包
 *
 */
public class PublishSingleRedPacketsActivity extends GroupRedPacketsBaseActivity {

    public SingleRedPacketsPublishFragment publishFragment;

    /**
     * 设置view的背景
     */
    public final void setViewBackground(View view, int resid) {
        // API level 16 added setBackground, and older devices only have setBackgroundDrawable, so
        // this branch keeps both working.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(getResources().getDrawable(resid));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(resid));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The activity closes only through finish after the
        // result is set, so the caller receives RESULT_OK with the fragment's code rather than
        // RESULT_CANCELED.
        if(null != publishFragment) {
            Intent intent = new Intent();
            intent.putExtra("REDPACKETS_RETURN_CODE", publishFragment.returnCode);
            LogUtils.e("返回", "######################################  100");
            PublishSingleRedPacketsActivity.this.setResult(Activity.RESULT_OK, intent);
            PublishSingleRedPacketsActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Values reach the fragment by direct field assignment rather than through fragment
        // arguments, and they are all set before initFragment receives it.
        publishFragment = new SingleRedPacketsPublishFragment();
        publishFragment.publishSingleRedPacketsActivity = this;
        int channelType;
        int groupSize;
        String groupId;
        String userImage;
        String userName;

        String senderUserId;

        // channelType defaults to 0 when it is absent. The other values are read from the extras
        // Bundle, where a missing groupSize gives 0 and a missing string gives null.
        channelType = intent.getIntExtra("channelType",0);
        groupSize = getIntent().getExtras().getInt("groupSize");
        groupId = getIntent().getExtras().getString("groupId");
        userImage = getIntent().getExtras().getString("userImage");
        userName = getIntent().getExtras().getString("userName");
        senderUserId = getIntent().getExtras().getString("senderUserId");

        LogUtils.e("channelType",String.valueOf(channelType));

        publishFragment.channelType = channelType;
        publishFragment.groupSize = groupSize;
        publishFragment.groupId = groupId;
        publishFragment.userImage = userImage;
        publishFragment.userName = userName;
        publishFragment.senderUserId = senderUserId;
        initFragment(publishFragment);
        // Binds annotated views against the window's decor view, after the fragment has been
        // handed to initFragment.
        SuningAnnotation.injectView(this, this.getWindow().getDecorView()); // 注入RootView
    }

    @Override
    public void setRightBtn(TextView rightBtn) {
        rightBtn.setVisibility(View.VISIBLE);
        // Width and height use the same dimension, so the button is a square sized by
        // comm_padding_size_4.
        int w_h = getResources().getDimensionPixelSize(R.dimen.comm_padding_size_4);
        rightBtn.setWidth(w_h);
        rightBtn.setHeight(w_h);
        // 设置右按钮背景
        setViewBackground(rightBtn, R.drawable.group_title_qustion_mark);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, then opens the play-help URL from RedPacketsNetConfig
                // in the web view activity under the "url" extra.
                FunctionUtil.hideSoftInputFromWindow(that);
                Intent intent = new Intent(that, H5BaseActivity.class);
                intent.putExtra("url", RedPacketsNetConfig.groupRedpacketsPlayHelpUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setTitleLab(TextView titleLab) {
        titleLab.setText("发红包");
    }
}
