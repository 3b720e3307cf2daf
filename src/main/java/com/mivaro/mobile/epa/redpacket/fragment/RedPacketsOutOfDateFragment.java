/*
 * Shows the screen for a red packet whose claim time has passed. initData sets the host's return
 * code to RESULT_OUTOFDATE and loads the sender avatar, falling back to a default drawable. The
 * close icon and the detail link both finish the host with RESULT_OK and RESULT_OUTOFDATE in the
 * REDPACKETS_RETURN_CODE extra. The link first opens the detail page for this order, passing the
 * host's signKey. Page visibility is reported to the statistics proxy.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.activity.GroupRedPacketsDetailActivity;
import com.mivaro.mobile.epa.redpacket.result.RedPacketsResultCode;
import com.mivaro.mobile.epa.redpacket.utils.LoadImageSetBackground;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

/**
 *
 * @des 超时页【功能】：用于用户领取红包时，已过领取时间，不能再领取，红包超时。
 *
 */
public class RedPacketsOutOfDateFragment extends RedPacketsBaseFragment implements View.OnClickListener {
	public ImageView userHead;
	public TextView subTitleView;
	public View closeIcon;
	public View lookOtherView;

	@Override
	public int getLayoutId() {
		return R.layout.redpackets_fragment_out_of_date;
	}


	@Override
	public void handleTouchEvent(MotionEvent event) {
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initView(View v) {
		//查看大家的手气
		lookOtherView = v.findViewById(R.id.look_other);
		lookOtherView.setOnClickListener(this);
		subTitleView = (TextView) v.findViewById(R.id.sub_title);
		userHead = (ImageView) v.findViewById(R.id.user_head);
		//关闭
		closeIcon = v.findViewById(R.id.icon_close);
		closeIcon.setOnClickListener(this);
	}

	@Override
	public void initListener() {

	}


	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// openMyRedPacketsActivity must be set before initData runs, because it is used here
		// without a null check.
		openMyRedPacketsActivity.returnCode = RedPacketsResultCode.RESULT_OUTOFDATE;
		//加载头像
		LoadImageSetBackground.loadHeadImageByVolley(userHead, userImageUrl, R.drawable.group_red_packets_icon);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icon_close) {
			// Without a host there is nothing to finish, so the click is ignored.
			if (openMyRedPacketsActivity == null) {
				return;
			}
			Intent intent = new Intent();
			LogUtils.e("icon_close", "returncode ==     -1001");
			intent.putExtra("REDPACKETS_RETURN_CODE", RedPacketsResultCode.RESULT_OUTOFDATE);
			openMyRedPacketsActivity.setResult(Activity.RESULT_OK, intent);
			openMyRedPacketsActivity.finish();
		} else if (v.getId() == R.id.look_other) {
			if (openMyRedPacketsActivity == null) {
				return;
			}
			//埋点
			CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(getActivity(), R.string.statistics_redpackets_result));
			Intent intent = new Intent(getActivity(), GroupRedPacketsDetailActivity.class);
			intent.putExtra("signKey", openMyRedPacketsActivity.signKey);
			intent.putExtra("taskOrderNo", taskOrderNo);
			// The detail page is started first, then this screen closes with the same result as
			// the close icon, so going back from the detail page does not land here.
			openMyRedPacketsActivity.startActivity(intent);
			// 跳转后 关闭界面
			Intent intent2 = new Intent();
			LogUtils.e("icon_close", "returncode ==     -1001");
			intent2.putExtra("REDPACKETS_RETURN_CODE", RedPacketsResultCode.RESULT_OUTOFDATE);
			openMyRedPacketsActivity.setResult(Activity.RESULT_OK, intent2);
			openMyRedPacketsActivity.finish();
		}
	}

	@Override
	public void onPause() {
		CustomStatisticsProxy.onPause(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		// Reports this page under the out-of-date page name; onPause closes the same record.
		CustomStatisticsProxy.onResume(getActivity(), ResUtil.getString(getActivity(), R.string.groupredpackets_page_statistics_out_of_date));
		super.onResume();
	}
}
