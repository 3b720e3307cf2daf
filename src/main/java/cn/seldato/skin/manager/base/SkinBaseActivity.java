/*
 * Activity base that lets its views be reskinned. onCreate registers with the SkinManager
 * singleton and puts a SkinInflaterFactory on the layout inflater, so views inflated afterwards
 * pass through that factory. onThemeUpdate only sets a flag, and onResume applies the skin and
 * clears it, while updateTheme applies it at once. onDestroy detaches and cleans the factory. The
 * dynamicAdd methods register views built in code and rely on onCreate having created the factory.
 */
package cn.seldato.skin.manager.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.seldato.skin.manager.entity.DynamicAttr;
import cn.seldato.skin.manager.listener.IDynamicNewView;
import cn.seldato.skin.manager.listener.ISkinUpdate;
import cn.seldato.skin.manager.loader.SkinInflaterFactory;
import cn.seldato.skin.manager.loader.SkinManager;

import java.util.List;

/**
 * 提供换肤功能
 **/

public class SkinBaseActivity extends Activity implements ISkinUpdate,
		IDynamicNewView {

	private boolean mSkinChanged = false;

	private SkinInflaterFactory mSkinInflaterFactory;

	public void dynamicAddSkinEnableView(View view, String attrName,
			int attrValueResId) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, attrName,
				attrValueResId);
	}

	@Override
	public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SkinManager.getInstance().attach(this);

		mSkinInflaterFactory = new SkinInflaterFactory();
		// Must happen before setContentView inflates anything; LayoutInflater allows one factory
		// per inflater and throws if one is already set.
		getLayoutInflater().setFactory(mSkinInflaterFactory);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().detach(this);
		if (mSkinInflaterFactory != null) {
			mSkinInflaterFactory.clean();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A change announced through onThemeUpdate is applied here once, then the flag is cleared
		// so later resumes skip it.
		if (mSkinChanged) {
			mSkinInflaterFactory.applySkin();
			mSkinChanged = false;
		}
	}

	/**
	 * notify skin change
	 */
	@Override
	public void onThemeUpdate() {
		mSkinChanged = true;
	}

	@Override
	public void updateTheme() {
		mSkinInflaterFactory.applySkin();
		mSkinChanged = false;
	}

	/**
	 * if you use a layout inflater to a generate customer view，register with
	 * it pls 如果要给自定义View换肤，在自定义VIew创建时调用此方法进行注册
	 */
	public void dynamicAddSkinEnableView(View view, List<DynamicAttr> pDAttrs) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
	}

}
