/*
 * ActivityGroup version of SkinBaseActivity with the same flow. onCreate attaches to the
 * SkinManager singleton and installs a SkinInflaterFactory on the layout inflater. onThemeUpdate
 * only marks the skin as changed, and onResume applies it and clears the mark, while updateTheme
 * applies it right away. onDestroy detaches and cleans the factory. Views made in code are
 * registered through the dynamicAdd methods, which delegate to the factory and so need onCreate to
 * have run first, since the field is null until then.
 */
package cn.seldato.skin.manager.base;

import android.app.ActivityGroup;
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
 *  使用同SkinBaseActivity
 *  @see cn.seldato.skin.manager.base.SkinBaseActivity
 **/

public class SkinBaseActivityGroup extends ActivityGroup implements
		ISkinUpdate, IDynamicNewView {

	private boolean mSkinChanged = false;

	private SkinInflaterFactory mSkinInflaterFactory;

	/**
	 * if you use a layout inflater to a generate customer view，register with
	 * it pls 如果要给自定义View换肤，在自定义VIew创建时调用此方法进行注册
	 */
	public void dynamicAddSkinEnableView(View view, String attrName,
			int attrValueResId) {
		// Delegates with this activity as the context, so the attribute's resource id is resolved
		// and applied when the skin changes.
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view,
				attrName,    attrValueResId);
	}

	/**
	 * 暴露给view 添加需要动态生成换肤属性的View（走这里的View不自动换肤且自己换肤属性必须手动添加）
	 * 
	 * @param pDAttrs
	 *            动态换肤属性的集合
	 */
	@Override
	public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
		mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SkinManager.getInstance().attach(this);

		mSkinInflaterFactory = new SkinInflaterFactory();
		// Only views inflated through this group's own inflater after this call are tracked; the
		// inflater throws if a factory was already set.
		getLayoutInflater().setFactory(mSkinInflaterFactory);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().detach(this);
		if (mSkinInflaterFactory != null) {
			mSkinInflaterFactory.clean();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies a pending change once; without resetting the flag, every later resume would
		// reapply the skin.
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
		// Deferred: nothing is redrawn here, the skin is applied on the next onResume.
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
