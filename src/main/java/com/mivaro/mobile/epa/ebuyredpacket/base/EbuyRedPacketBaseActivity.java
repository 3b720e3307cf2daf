/*
 * Base screen that hosts fragments in one container of erp_base_activity and drives a shared
 * header bar with a title, a left back button, and a right slot that shows either a text button or
 * an image. onCreate sets the layout and fragmentManager and then calls initViews, so every
 * fragment and header helper depends on onCreate having run first. Fragments reach the header
 * through EbuyRedPacketBaseFragment, which forwards its calls to these methods. getTopView hands
 * the root layout to the parent class, which strips that layout on destroy.
 */
package com.mivaro.mobile.epa.ebuyredpacket.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public abstract class EbuyRedPacketBaseActivity extends EbuyRedPacketRootActivity {
	/**
	 * Assigned in onCreate, so it is null before then, and every fragment helper below
	 * dereferences it.
	 */
	public FragmentManager fragmentManager;

	public void addFragment(Fragment newFragment, boolean bool) {
		addFragment(newFragment, null, bool);
	}

	/**
	 * 去除标题头
	 */
	public void dismissHeadTitle() {
		((RelativeLayout) findViewById(R.id.yifubao_title)).setVisibility(View.GONE);
	}

	/**
	 * 显示标题
	 */
	public void displayHeadTitle() {
		((RelativeLayout) findViewById(R.id.yifubao_title)).setVisibility(View.VISIBLE);
	}

	@Override
	public View getTopView() {
		// Overrides the parent's null default, so the parent's onDestroy clears this layout's
		// background and children.
		return findViewById(R.id.layout_base);
	}

	/**
	 * 隐藏右侧按钮
	 */
	public void hideHeadRightBtn() {
		((Button) findViewById(R.id.btn_right)).setVisibility(View.GONE);
	}

	/**
	 * 隐藏右侧的图标
	 */
	public void hideHeadRightImage() {
		((ImageView) findViewById(R.id.head_image_help)).setVisibility(View.GONE);
	}

	/**
	 * Replaces the container contents without a back-stack entry, so pressing back does not undo
	 * this first fragment.
	 */
	public void initFragment(Fragment newFragment) {
		replaceFragment(newFragment, null, false);
	}

	public void initViews() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the application context to NetKitApplication only when none is set yet, and
		// leaves an existing one unchanged.
		if(NetKitApplication.getContext()==null){
			NetKitApplication.getInstance().setContext(getApplication());
		}
		setContentView(R.layout.erp_base_activity);
		fragmentManager = getSupportFragmentManager();
		// initViews runs after setContentView, so an override finds the views of
		// erp_base_activity and can use the fragment helpers.
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the progress dialog's handler returns false, the key is reported as unhandled and
		// no superclass handling runs.
		if (!ProgressViewDialog.getInstance().onKeyDown(keyCode, event)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void removeFragment(Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(fragment);
		// commitAllowingStateLoss does not throw after the activity state is saved, but the
		// removal may then be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	public void replaceFragment(Fragment newFragment, boolean bool) {
		replaceFragment(newFragment, null, bool);
	}

	/**
	 * 头部返回按钮，Text
	 * @param iconId
	 * @param listener
	 * @param text
     */
	public void setHeadLeftBtn(int iconId, View.OnClickListener listener, String text) {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(text);
		// Three cases apply. A non-zero icon with text becomes the button background with no
		// compound drawables. A non-zero icon without text becomes a left compound drawable. A
		// zero icon clears all drawables.
		if (iconId != 0) {
			if(!TextUtils.isEmpty(text)) {
				backBtn.setCompoundDrawables(null, null, null, null);
				backBtn.setBackgroundResource(iconId);
			}else{
				Drawable drawable = getResources().getDrawable(iconId);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				backBtn.setCompoundDrawables(drawable, null, null, null);
			}
		} else {
			backBtn.setCompoundDrawables(null, null, null, null);
		}
		backBtn.setOnClickListener(listener);
	}

	/**
	 * 右边的按钮,text抬头
	 * @param resId
     */
	public void setHeadRightBtn(int resId, View.OnClickListener listener) {
		Button rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(resId);
		rightBtn.setOnClickListener(listener);
	}

	/**
	 * The text button and the image share the right side of the header, so this hides and blanks
	 * the text button before showing the image.
	 */
	public void setHeadRightImageBtn(int resId, View.OnClickListener listener) {
		Button rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.GONE);
		rightBtn.setText("");
		ImageView iv = (ImageView) findViewById(R.id.head_image_help);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(resId);
		iv.setOnClickListener(listener);
	}

	/**
	 * 设置标题
	 * @param resId
     */
	public void setHeadTitle(int resId) {
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(resId);
	}

	/**
	 * 设置标题背景
	 * @param id
	 */
	public void setTitleBackground(int id) {
		((RelativeLayout) findViewById(R.id.yifubao_title)).setBackgroundResource(id);
	}

	/**
	 * 显示右侧按钮
	 */
	public void showHeadRightBtn() {
		((Button) findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
	}

	public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// add stacks the fragment on top of any already in layout_frament, while replaceFragment
		// first removes them.
		transaction.add(R.id.layout_frament, fragment, tag);
		if (addToBackStack) {
			// With the back-stack entry, pressing back reverses this transaction. The fragment's
			// setHeadLeftBtn handler relies on this entry count.
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
	}

	public void initFragment(Fragment newFragment, String tag) {
		replaceFragment(newFragment, tag, false);
	}

	public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes every fragment currently in layout_frament before adding this one.
		transaction.replace(R.id.layout_frament, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
	}

	public void setHeadTitle(String text) {
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(text);
	}

	public void setHeadRightBtn(String text, View.OnClickListener listener) {
		Button rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(text);
		// Unlike the resource-id overload, this one fixes the text size at 16 sp and clears the
		// background.
		rightBtn.setTextSize(16.0f);
		rightBtn.setBackgroundDrawable(null);
		rightBtn.setOnClickListener(listener);
	}
}
