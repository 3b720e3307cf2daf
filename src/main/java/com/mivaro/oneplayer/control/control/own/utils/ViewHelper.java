/*
 * Manages the views stacked in the player container: the main player view, an ad player view, a
 * logo watermark and a program-number overlay, all recorded in the ContainerInfo obtained from
 * ControlCore. showLogo and showPNoView only build the logo and overlay views and store them in
 * ContainerInfo. attachPlayer later inserts them into the container just above the main player
 * view. Most view changes are posted through controlCore.runOnUIThread, and the overlay is removed
 * three seconds after it is attached. Logo layout params come from the container size and the logo
 * settings in BoxPlayInfo.
 */
package com.mivaro.oneplayer.control.control.own.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.view.LogoView;
import com.mivaro.oneplayer.control.control.own.view.PNoView;
import com.mivaro.oneplayer.utils.ImageUtils;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class ViewHelper {

	/**
	 * Runs on the calling thread, so callers must already be on the UI thread.
	 */
	public static void setViewVisible(boolean visible, View view) {
		applyVisibility(visible, view);
	}

	/**
	 * Shows one player view and hides the other kind (main or ad), keeping the old view of the
	 * other kind in the container. For a main view it then inserts any pending logo and overlay.
	 */
	public static void attachPlayer(final ViewGroup container, final View playerView,
	                                final ControlCore controlCore, final boolean isAd) {
		LogUtils.error("ViewHelper attachPlayer()" + playerView);
		if (container == null || playerView == null || controlCore == null) {
			return;
		}
		controlCore.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				ContainerInfo containerInfo = controlCore.getContainerInfo();
				// Read before the view is forced visible, so the early returns below apply only
				// when the same view was already showing. A same view that was hidden is removed
				// and re-added, which moves it to the top of the stack.
				boolean wasVisible = playerView.getVisibility() == View.VISIBLE;
				//Player View显示
				setViewVisible(true, playerView);
				if (!isAd) {
					//如果之前有播放窗口，需要移除
					if (containerInfo.mainPlayerView == playerView && wasVisible) {
						// Returning here also skips the logo and overlay steps.
						return;
					} else {
						container.removeView(containerInfo.mainPlayerView);
						//再添加新窗口
						containerInfo.mainPlayerView = playerView;
						//隐藏广告播放窗口
						if (containerInfo.adPlayerView != null) {
							// The ad view is only hidden, not removed, so it stays in the
							// container for reuse.
							setViewVisible(false, containerInfo.adPlayerView);
						}
						// addView appends, so the new main view is drawn above every earlier
						// child.
						container.addView(playerView);
					}
				} else {
					//如果之前有广告播放窗口，需要移除
					if (containerInfo.adPlayerView == playerView && wasVisible) {
						return;
					} else {
						container.removeView(containerInfo.adPlayerView);
						//再添加新窗口
						containerInfo.adPlayerView = playerView;
						//隐藏正常播放窗口
						if (containerInfo.mainPlayerView != null) {
							setViewVisible(false, containerInfo.mainPlayerView);
						}
						container.addView(playerView);
					}
				}

				//添加水印
				if (!isAd && containerInfo.hasLogo && containerInfo.logoView != null && containerInfo.logoView.getParent() == null) {
					// The logo is inserted only while it has no parent, that is, after showLogo
					// built it and before it was attached. Placing it at index + 1 draws it just
					// above the main view.
					int mainPlayerViewIndex = container.indexOfChild(containerInfo.mainPlayerView);
					if (mainPlayerViewIndex != -1) {
						LogUtils.error("control 显示水印");
						container.addView(containerInfo.logoView, mainPlayerViewIndex + 1);
					}
				} else if(!containerInfo.hasLogo){
					// When no logo is wanted, any logo view is taken out, even for an ad view.
					// With isAd true and hasLogo true, an attached logo stays where it is.
					container.removeView(containerInfo.logoView);
				}
				//添加节目编号浮层
				if (!isAd && (containerInfo.pNoView) != null && containerInfo.pNoView.getParent() == null) {
					int mainPlayerViewIndex = container.indexOfChild(containerInfo.mainPlayerView);
					if (mainPlayerViewIndex != -1) {
						LogUtils.error("control 显示浮层");
						container.addView(containerInfo.pNoView, mainPlayerViewIndex + 1);
						// pNoView stays in ContainerInfo after the delayed removal, so its parent
						// becomes null again. The next main-view attach re-adds it and schedules
						// another removal.
						scheduleRemovePNoView(controlCore);
					}
				}
			}
		});
	}

	//3秒后节目编号浮层消失
	public static void scheduleRemovePNoView(final ControlCore controlCore) {
		removePNoViewDelayed(controlCore);
	}

	/**
	 * Each call starts its own thread. An interrupt only logs, and removal still happens. The view
	 * removed is whichever pNoView ContainerInfo holds when the 3000 ms have passed.
	 */
	public static void removePNoViewDelayed(final ControlCore controlCore) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (controlCore != null) {
					controlCore.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							LogUtils.error("control ===> 节目编号浮层 remove");
							if (controlCore.getContainerInfo() != null
									&& controlCore.getContainer() != null
									&& controlCore.getContainerInfo().pNoView != null) {
								controlCore.getContainer().removeView(controlCore.getContainerInfo().pNoView);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 清空水印
	 */
	public static void clearLogo(final ControlCore controlCore) {
		if (controlCore == null || controlCore.getContainerInfo() == null) {return;}
		controlCore.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				ContainerInfo containerInfo = controlCore.getContainerInfo();
				// Only an attached logo is cleared. A logo that was built but not attached keeps
				// hasLogo true.
				if (containerInfo.logoView != null && containerInfo.logoView.getParent() != null) {
					ViewGroup logoparent = (ViewGroup) containerInfo.logoView.getParent();
					logoparent.removeView(containerInfo.logoView);
					// Clearing both fields stops attachPlayer from re-inserting the logo.
					containerInfo.logoView = null;
					containerInfo.hasLogo = false;
				}
			}
		});
	}

	/**
	 * Margins are measured from the edge chosen by gravity. Both offsets are fractions of the
	 * container width, e.g. width 1920 and ax "0.05" give 96 px. Any align other than the three
	 * matched strings falls through to right-top.
	 */
	public static ViewGroup.LayoutParams createFrameLogoParams
			(int width, int height, int containerWidth, int containerHeight, BoxPlayInfo boxPlayInfo) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		int ax = (int) (containerWidth * ParseUtil.parseDouble(boxPlayInfo.getLogo().getAx()));
		int ay = (int) (containerWidth * ParseUtil.parseDouble(boxPlayInfo.getLogo().getAy()));
		if ("lefttop".equalsIgnoreCase(boxPlayInfo.getLogo().getAlign())) {
			params.leftMargin = ax;
			params.topMargin = ay;
			params.gravity = Gravity.LEFT | Gravity.TOP;
		} else if ("left_bottom".equalsIgnoreCase(boxPlayInfo.getLogo().getAlign())) {
			params.leftMargin = ax;
			params.bottomMargin = ay;
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else if ("rightbottom".equalsIgnoreCase(boxPlayInfo.getLogo().getAlign())) {
			params.rightMargin = ax;
			params.bottomMargin = ay;
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		} else {
			// 默认右上
			params.rightMargin = ax;
			params.topMargin = ay;
			params.gravity = Gravity.RIGHT | Gravity.TOP;
		}
		return params;
	}

	/**
	 * With no gravity, every alignment becomes absolute left/top margins. Example for rightbottom
	 * with a 1920x1080 container, a 200x100 logo and ax = ay = 96: left = 1920 - 200 - 96 = 1624,
	 * top = 1080 - 100 - 96 = 884.
	 */
	public static ViewGroup.LayoutParams createMarginLogoParams
			(int width, int height, int containerWidth, int containerHeight, BoxPlayInfo boxPlayInfo) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
		int ax = (int) (containerWidth * ParseUtil.parseDouble(boxPlayInfo.getLogo().getAx()));
		int ay = (int) (containerWidth * ParseUtil.parseDouble(boxPlayInfo.getLogo().getAy()));
		if ("lefttop".equalsIgnoreCase(boxPlayInfo.getLogo().getAlign())) {
			params.leftMargin = ax;
			params.topMargin = ay;
		} else if ("left_bottom".equalsIgnoreCase(boxPlayInfo.getLogo().getAlign())) {
			params.leftMargin = ax;
			params.topMargin = containerHeight - height - ay;
		} else if ("rightbottom".equalsIgnoreCase(boxPlayInfo.getLogo().getAlign())) {
			params.leftMargin = containerWidth - width - ax;
			params.topMargin = containerHeight - height - ay;
		} else {
			// 默认右上
			params.leftMargin = containerWidth - width - ax;
			params.topMargin = ay;
		}
		return params;
	}

	/**
	 * Hiding uses GONE, so the view also gives up its layout space. Only direct SurfaceView
	 * children get the same visibility; deeper descendants are not touched.
	 */
	public static void applyVisibility(boolean visible, View view) {
		if (view == null) {
			return;
		}
		final int i = visible ? View.VISIBLE : View.GONE;
		view.setVisibility(i);
		if (view instanceof ViewGroup) {
			for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
				View child = ((ViewGroup) view).getChildAt(j);
				if (child instanceof SurfaceView) {
					child.setVisibility(i);
				}
			}
		}
	}

	/**
	 * 获取水印布局参数
	 */
	public static ViewGroup.LayoutParams getLogoLayoutParam(ViewGroup parent,
	                                                     int levelWidth, int levelHeight,
	                                                     int containerWidth, int containerHeight,
	                                                     BoxPlayInfo boxPlayInfo){
		ViewGroup.LayoutParams lp;
		// Any FrameLayout subclass also takes the gravity-based branch.
		if(parent instanceof android.widget.FrameLayout){
			lp = ViewHelper.createFrameLogoParams(
					levelWidth, levelHeight,
					containerWidth, containerHeight, boxPlayInfo);
		}else{
			lp = ViewHelper.createMarginLogoParams(
					levelWidth, levelHeight,
					containerWidth, containerHeight, boxPlayInfo);
		}
		return lp;
	}

	/**
	 * A null controlCore does nothing, while a null view is ignored later by applyVisibility on
	 * the UI thread.
	 */
	public static void setVisibility(final boolean visible, final View view, ControlCore controlCore) {
		if (controlCore == null) {
			return;
		}
		controlCore.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				setViewVisible(visible, view);
			}
		});
	}

	/**
	 * The logo width is widthScale times the container width, or the file's own width when
	 * widthScale is not positive. The height keeps the image's aspect ratio. Example: container
	 * 1920, scale 0.1 and a 400x200 file give w = 192 and h = 200 * 192 / 400 = 96.
	 */
	public static void showLogo(final ControlCore controlCore, final String filePath, final BoxPlayInfo boxPlayInfo){
		controlCore.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				try{
					if(controlCore == null || controlCore.getContainer() == null){
						return;
					}
					ImageView logoView = new ImageView(controlCore.getContext());
					logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					LogoView mLogoView = new LogoView(controlCore.getContext());
					mLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mLogoView.setFilePath(filePath);
					mLogoView.setBoxPlay(boxPlayInfo);
					int[] wh = ImageUtils.getBitmapSize(filePath);
					int w = wh[0];
					int h = wh[1];

					final double widthScale = ParseUtil.parseDouble(boxPlayInfo.getLogo().getWidth());
					mLogoView.setWidthScale(widthScale);
					//容器宽高
					final int containerWidth = controlCore.getContainer().getMeasuredWidth();
					final int containerHeight = controlCore.getContainer().getMeasuredHeight();
					if(widthScale > 0){
						w = (int) (containerWidth * widthScale);
					}
					// Stops before the height formula would divide by zero.
					if(wh[0] == 0){
						return;
					}
					//计算高度
					h = h * w / wh[0];
					//计算图片
					Bitmap bitmap = ImageUtils.getSmallBitmap(filePath, w, h);
					//显示图标
					mLogoView.setImageBitmap(bitmap);
					//////设置显示边距
					final ViewGroup.LayoutParams lp = getLogoLayoutParam(controlCore.getContainer(),
							w, h,
							containerWidth, containerHeight,
							boxPlayInfo);
					mLogoView.setLayoutParams(lp);
					//添加水印标记
					ContainerInfo containerInfo = controlCore.getContainerInfo();
					// The logo is only recorded here; attachPlayer adds it to the container.
					containerInfo.hasLogo = true;
					containerInfo.logoView = mLogoView;
				} catch (Exception ex){
					LogUtils.error("control 加载水印出错:" + ex.getMessage());
				}
			}
		});
	}

	/**
	 * Nothing happens when the program data or its number is missing or empty.
	 */
	public static void showPNoView(final ControlCore controlCore, BoxPlayInfo boxPlayInfo) {
		if (boxPlayInfo == null
				|| boxPlayInfo.getData() == null
				|| boxPlayInfo.getData().getProgram() == null) {
			return;
		}
		final String pn = boxPlayInfo.getData().getProgram().getPn();
		if (TextUtils.isEmpty(pn)) {
			return;
		}
		controlCore.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				try {
					PNoView pnoView = new PNoView(controlCore.getContext());
					pnoView.setText(pn);
					pnoView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
					// Fills the container, so the right-bottom gravity puts the number in the
					// container's bottom-right corner.
					pnoView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					// Only stored; attachPlayer adds it above the main view.
					controlCore.getContainerInfo().pNoView = pnoView;
				} catch (Exception ex) {
					LogUtils.error("control 节目编号浮层出错:" + ex.getMessage());
				}
			}
		});
	}

	/**
	 * Shared state that ViewHelper reads and changes from tasks posted with runOnUIThread.
	 */
	public static class ContainerInfo {
		public View mainPlayerView;//普通播放页面
		public ImageView logoView;//水印显示
		/**
		 * Set by showLogo and cleared by clearLogo. While false, attachPlayer removes logoView.
		 */
		public boolean hasLogo;//是否显示过水印
		public PNoView pNoView;//节目编号浮层
		public View adPlayerView;//广告播放页面
	}
}
