/*
 * Shows a full-screen popup, anchored at the bottom, that lists payment protocol names.
 * setAdapterAndUrl turns DealInfo entries into name/url rows. Tapping a row opens
 * QPayProtocolActivity with that row's url and name, then closes the popup. The cancel button
 * closes it without opening anything.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayProtocolActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class SdkProtocolsPop extends BasePopUpWindow implements View.OnClickListener {
	public Button cancelButton;
	public ListView protocolsList;

	public SdkProtocolsPop(Context context, int width, int height) {
		// The width and height arguments are ignored; the popup always matches its parent.
		super(LayoutInflater.from(context).inflate(R.layout.paysdk2_protocol_pop, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	}

	/**
	 * 消除pop:正在显示时隐藏
	 */
	public void dismissPop() {
		// Guarded so a repeated close call does nothing while the popup is hidden.
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * 获取协议列表
	 */

	public ListView getmProtocols(){
		return protocolsList;
	}

	@Override
	public void init() {
	}

	@Override
	public void initEvents() {
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		protocolsList = (ListView) findViewById(R.id.protocols);
		cancelButton = (Button) findViewById(R.id.pop_cancel);
	}

	@Override
	public void onClick(View v) {
		dismissPop();
	}

	/**
	 * 设置协议列表以及点击跳转
	 * @param context
	 * @param dealInfos
	 */
	public void setAdapterAndUrl(final Context context,final ArrayList<DealInfo> dealInfos) {
		// On null or empty input the existing adapter and click listener are left unchanged.
		if (null == dealInfos || dealInfos.size() < 1)
			return;
		final LinkedList<HashMap<String, String>> dataList = new LinkedList<HashMap<String, String>>();
		HashMap<String, String> map;
		for (DealInfo info : dealInfos) {
			map = new HashMap<String, String>();
			// Entries without a name or url are skipped, so list positions index dataList, not
			// dealInfos. Example: three entries with the second lacking a url give two rows, and
			// row 1 is the third entry.
			if (!TextUtils.isEmpty(info.getDealName()) && !TextUtils.isEmpty(info.getDealURL())) {
				map.put("name", info.getDealName());
				map.put("url", info.getDealURL());
				dataList.add(map);
			}
		}
		int[] views = {R.id.protocol_name};
		// Only the "name" value is bound to a view; "url" stays in the row map for the click
		// handler.
		protocolsList.setAdapter(new SimpleAdapter(context, dataList, R.layout.paysdk2_protocol_item, new String[]{"name"}, views));
		protocolsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 如果链接地址为空，则提示不可用。
				if (position > dataList.size() || TextUtils.isEmpty(dataList.get(position).get("url"))) {
					ToastUtil.showMessage("协议链接地址为空");
					return;
				} else {
					// Uses the context passed here, not the popup's, to start the protocol page.
					Intent intent = new Intent(context, QPayProtocolActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", dataList.get(position).get("url"));
					bundle.putString("name", dataList.get(position).get("name"));
					intent.putExtras(bundle);
					context.startActivity(intent);
					//开启activity以后关闭pop
					dismissPop();
					return;
				}
			}
		});
	}

	public void showPopWindow(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}


}
