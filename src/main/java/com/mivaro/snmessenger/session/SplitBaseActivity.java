/*
 * Lets an activity run either alone or embedded in a parent activity as one part of a split
 * screen. Each override checks getParent(): with no parent it acts as a normal activity. With a
 * parent, it sends start-for-result and permission requests to the outermost activity of the
 * chain, reports finish to the direct parent through SplitParentActivityCallback, and uses the
 * direct parent's fragment manager. In the other direction, the parent drives the child through
 * the ChildActivityCallback methods, which forward lifecycle, key, result and pre-destroy calls
 * into the child's own handlers.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;

/**
 * 分割屏中的子activity, 主要实现父子activity交互的逻辑.
 * 有父activity时, 启动activity、申请权限等请求交给最外层的容器activity处理.
 * 
 * @Description: 需要父子交互功能的子activity
 */
public abstract class SplitBaseActivity extends BaseActivity implements ChildActivityCallback {
	
	/**
	 * Follows getParent() upward until an activity with no parent is reached and returns it. For a
	 * child that is not embedded, this is the activity itself; for a child whose parent A has
	 * parent B, it is B.
	 */
	private Activity getContainerActivity() {
		Activity result = this;
		while (true) {
			Activity parent = result.getParent();
			if (parent == null) {
				return result;
			} else {
				result = parent;
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// An embedded child makes the request on the outermost activity found by
		// getContainerActivity, not on its direct parent.
		Activity parent = getParent();
		if (parent == null) {
			super.startActivityForResult(intent, requestCode);
		} else {
			getContainerActivity().startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		Activity parent = getParent();
		if (parent == null) {
			super.startActivityForResult(intent, requestCode, options);
		} else {
			getContainerActivity().startActivityForResult(intent, requestCode, options);
		}
	}

	@Override
	public void finish() {
		// When embedded, the child does not finish itself; it tells the direct parent through
		// onBackFromSplitScreenPart2 instead. That parent must implement
		// SplitParentActivityCallback or the cast throws.
		Activity parent = getParent();
		if (parent == null) {
			super.finish();
		} else {
			SplitParentActivityCallback callback = (SplitParentActivityCallback) parent;
			callback.onBackFromSplitScreenPart2();
		}
	}

	/**
	 * 子activity销毁前的后退处理, 子类可覆盖
	 * 
	 * @return  是否消费了后退, 默认false
	 */
	public boolean back() {
		return false;
	}

	@Override
	public FragmentManager getFragmentManager() {
		// Unlike the other overrides, this uses the direct parent rather than the outermost
		// container.
		Activity parent = getParent();
		return parent == null ? super.getFragmentManager() : parent.getFragmentManager();
	}

	@Override
	public void requestWriteSettingsPermission(PermissionResultAction action) {
		Activity parent = getParent();
		if (parent == null) {
			super.requestWriteSettingsPermission(action);
		} else {
			// The container must implement IRequestPermission, or this cast throws
			// ClassCastException.
			IRequestPermission containerActivity = (IRequestPermission) getContainerActivity();
			containerActivity.requestWriteSettingsPermission(action);
		}
	}

	@Override
	public void requestOverlayPermission(String message, PermissionResultAction action) {
		Activity parent = getParent();
		if (parent == null) {
			super.requestOverlayPermission(message, action);
		} else {
			IRequestPermission containerActivity = (IRequestPermission) getContainerActivity();
			containerActivity.requestOverlayPermission(message, action);
		}
	}

	@Override
	public void requestPermissionsIfNecessary(String[] permissions, PermissionResultAction action) {
		Activity parent = getParent();
		if (parent == null) {
			super.requestPermissionsIfNecessary(permissions, action);
		} else {
			IRequestPermission containerActivity = (IRequestPermission) getContainerActivity();
			containerActivity.requestPermissionsIfNecessary(permissions, action);
		}
	}

	@Override
	public void requestPermissionsIfNecessary(int message, String[] permissions, PermissionResultAction action) {
		Activity parent = getParent();
		if (parent == null) {
			super.requestPermissionsIfNecessary(message, permissions, action);
		} else {
			IRequestPermission containerActivity = (IRequestPermission) getContainerActivity();
			containerActivity.requestPermissionsIfNecessary(message, permissions, action);
		}
	}

	/**
	 * 由父activity调用, 转发到onResume
	 */
	@Override
	public void onActivityResume() {
		onResume();
	}
	
	/**
	 * 由父activity调用, 转发到onPause
	 */
	@Override
	public void onActivityPause() {
		onPause();
	}

	/**
	 * 将屏幕接受到的按键传递给嵌入的子activity
	 */
	@Override
	public boolean onChildActivityKeyDown(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	/**
	 * 将父activity收到的结果转交给子activity的onActivityResult
	 */
	@Override
    public void onChildActivityResult(int requestCode, int resultCode, Intent data) {
    	onActivityResult(requestCode, resultCode, data); 
    }
	
	/**
	 * 父activity销毁前调用, 交给back处理
	 */
	@Override
	public void onActivityPreDestroy() {
		// The boolean from back() is discarded here, so it only gives subclasses a chance to act
		// before the parent is destroyed.
		back();
	}

}
