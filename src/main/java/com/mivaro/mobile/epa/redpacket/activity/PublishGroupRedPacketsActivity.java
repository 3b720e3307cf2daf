/*
 * Hosts the screen for publishing a group red packet. onCreate copies the group and sender extras
 * into a new GroupRedPacketsPublishFragment, gives it a back-reference to this activity, shows it
 * with initFragment, then binds annotated views. The title bar's right button opens the help page
 * in H5BaseActivity. Back press returns the fragment's returnCode under REDPACKETS_RETURN_CODE.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.fragment.GroupRedPacketsPublishFragment;
import com.mivaro.mobile.epa.redpacket.utils.annotation.SuningAnnotation;
import com.mivaro.mobile.epa.redpacket.webview.H5BaseActivity;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

/**
 * 发圈子红包
 */
public class PublishGroupRedPacketsActivity extends GroupRedPacketsBaseActivity {

    public String groupId;
    public String userImage;
    public String userName;
    public int groupSize;
    /**
     *  普通红包标识
     */
    public boolean isNormalRedPacket = true;
    /**
     *  红包的frament
     */
    public GroupRedPacketsPublishFragment publishFragment;

    @SuppressWarnings("deprecation")
    public final void setViewBackgroundCompat(View view, int publicClickHandleSelector) {
        // View.setBackground exists only from API 16. Older devices use the deprecated
        // setBackgroundDrawable, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(getResources().getDrawable(publicClickHandleSelector));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(publicClickHandleSelector));
        }
    }

    @Override
    public void setRightBtn(TextView view) {
        view.setVisibility(View.VISIBLE);
        // The help button is made square, using the same dimension for width and height.
        int width = getResources().getDimensionPixelSize(R.dimen.comm_padding_size_4);
        view.setWidth(width);
        view.setHeight(width);
        setViewBackgroundCompat(view, R.drawable.group_title_qustion_mark);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a click statistic before opening the help URL.
                CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(that, R.string.statistics_redpackets_help_center));
                Intent intent_play_help = new Intent(that, H5BaseActivity.class);
                String pram = RedPacketsNetConfig.groupRedpacketsPlayHelpUrl;
                intent_play_help.putExtra("url", pram);
                startActivity(intent_play_help);
            }
        });
    }

    @Override
    public void setTitleLab(TextView view) {
        view.setText("发红包");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // channelType is read with getIntExtra and defaults to 0. The other values use getExtras()
        // directly, so the intent must carry extras; a missing groupSize reads as 0.
        final int channelType = getIntent().getIntExtra("channelType", 0);
        groupSize = getIntent().getExtras().getInt("groupSize");
        groupId = getIntent().getExtras().getString("groupId");
        userImage = getIntent().getExtras().getString("userImage");
        userName = getIntent().getExtras().getString("userName");
        String senderUserId = getIntent().getExtras().getString("senderUserId");
        LogUtils.e("channelType   ", channelType + "groupId == " + groupId);
        // All fragment fields, including senderUserId, are set before initFragment shows the
        // fragment.
        publishFragment = new GroupRedPacketsPublishFragment();
        publishFragment.publishGroupRedPacketsActivity = PublishGroupRedPacketsActivity.this;
        publishFragment.channelType = channelType;
        publishFragment.groupSize = groupSize;
        publishFragment.groupId = groupId;
        publishFragment.userImage = userImage;
        publishFragment.userName = userName;
        publishFragment.senderUserId = senderUserId;
        initFragment(publishFragment);
        // 使用注解绑定View
        SuningAnnotation.injectView(this, getWindow().getDecorView());
    }

    @Override
    public void onDestroy() {
        LogUtils.e("PublishRedPackets", "onDestroy%%%%%%%%%%%%%%");
        super.onDestroy();
    }

	@Override
	public void onBackPressed() {
		// publishFragment is assigned in onCreate. If it were null, the press would do nothing,
		// since super is not called.
		if (null != publishFragment) {
			Intent intent = new Intent();
			intent.putExtra("REDPACKETS_RETURN_CODE", publishFragment.returnCode);
			LogUtils.e("返回", "######################################  100");
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
