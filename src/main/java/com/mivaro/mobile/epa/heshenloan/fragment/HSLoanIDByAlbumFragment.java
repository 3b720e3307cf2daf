/*
 * Lets the user pick the front and back images of an ID card from the gallery, shrink each one to
 * a JPEG file and submit both for recognition. Tapping a card area passes side 1 (front) or 2
 * (back) through a storage-permission prompt. When permission is granted, that side is stored in
 * currentSide and the gallery opens. onActivityResult scales the chosen image, writes it to a file
 * for that side under a size limit and calls handleSelectedImage, which hands the file to
 * HSLoanBitmapUtil and updates the preview. Submit and retry pass HSLoanBitmapUtil.bitmapFront and
 * bitmapBack to the host HSLoanActivity, and reqResultCallback either forwards the result or
 * offers a retry.
 */
package com.mivaro.mobile.epa.heshenloan.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanBitmapUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanStringCommon;
import com.mivaro.mobile.epa.heshenloan.Utils.HSStaticsClick;
import com.mivaro.mobile.epa.heshenloan.bean.BasicBean;
import com.mivaro.mobile.epa.heshenloan.presenter.HSLoanPresenter;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanActivity;
import com.mivaro.mobile.epa.heshenloan.view.HSLoanRatioRelativeLayout;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.permission.PermissionCallBack;
import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionResult;
import com.mivaro.mobile.epa.permission.PermissionService;
import com.mivaro.mobile.epa.permission.SunnyPermissionImpl;
import com.mivaro.mobile.epa.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.epa.permission.ui.UIConfig;
import com.mivaro.mobile.heshenloan.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 高级认证-相册信息
 */

public class
HSLoanIDByAlbumFragment extends HSBaseFragment {
	public HSLoanRatioRelativeLayout frontLayout;
	public HSLoanRatioRelativeLayout backLayout;
	public TextView submitButton;
	/**
	 * Stays 0 until a permission grant sets it to 1 or 2. onActivityResult uses it to pick the
	 * output file and the branch in handleSelectedImage, and 0 matches neither side.
	 */
	public int currentSide = 0;//当前需要指定完成的身份证侧

	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes, the largest size allowed for the JPEG written in
	 * onActivityResult.
	 */
	public long maxFileSize = 2 * 1024 * 1024L;

	/**
	 * Statistics context sent with every submit and retry, and passed on to idOcrResultNext.
	 */
	public UomBean uomBean;

	public PermissionService permissionService;

	/**
	 * Created on first use. onConfirm and onRequestPermissionsResult both go through this getter,
	 * so the request and its result are handled by the same instance.
	 */
	public PermissionService getPermissionService() {
		if (permissionService == null) {
			permissionService = new SunnyPermissionImpl();
		}
		return permissionService;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hsloan_fragment_idbyalbum, null);
		HSLoanBitmapUtil.recycle();
		initPageName(getString(R.string.hsloan_statistics_page_album), getString(R.string.hsloan_statistics_page_album_title));
		uomBean = new UomBean("xdhs", getString(R.string.hsloan_statistics_page_album), "AdvancedAuthIDByAlbumFragment");
		HSStaticsClick.setDataTrace(getActivity().getString(R.string.identityverify_pagecode10));
		bindViews(view);
		return view;
	}

	/**
	 * 绑定View
	 *
	 * @param view
	 */
	public final void bindViews(View view) {
		LinearLayout rl_front = view.findViewById(R.id.advan_album_front);
		LinearLayout rl_back = view.findViewById(R.id.advan_album_back);

		// Both card areas contain the same inner ids, so each lookup is scoped to its own
		// container. The preview ids in handleSelectedImage are found the same way.
		frontLayout = rl_front.findViewById(R.id.advan_album_ratiolayout);
		frontLayout.setBackgroundResource(R.drawable.advanced_auth_album_bg_front);
		backLayout = rl_back.findViewById(R.id.advan_album_ratiolayout);
		backLayout.setBackgroundResource(R.drawable.advanced_auth_album_bg_back);

		submitButton = view.findViewById(R.id.advan_vertify);

		frontLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_album),
						getString(R.string.hsloan_modid_album),
						getString(R.string.hsloan_click_touxiang));
				// Side 1 is the front. The number is carried by AlbumPermissionListener and
				// becomes currentSide only once permission is granted.
				requestStoragePermission(1);
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_album),
						getString(R.string.hsloan_modid_album),
						getString(R.string.hsloan_click_guohui));
				// Side 2 is the back, and it follows the same path as the front.
				requestStoragePermission(2);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HSStaticsClick.onClick(getString(R.string.hsloan_statistics_page_album),
						getString(R.string.hsloan_modid_album),
						getString(R.string.hsloan_click_album_submit));
				// Both branches of reqResultCallback dismiss this progress dialog.
				ProgressViewDialog.getInstance().showProgressDialog(getActivity());
				((HSLoanActivity) getActivity()).sendNewIdByAlbumRequest(reqResultCallback, uomBean, HSLoanBitmapUtil.bitmapFront, HSLoanBitmapUtil.bitmapBack);
			}
		});
	}

	/**
	 * 身份证识别请求结果回调
	 */
	public HSLoanPresenter.IAdvancedReqResult reqResultCallback = new HSLoanPresenter.IAdvancedReqResult() {
		@Override
		public void success(BasicBean basicBean) {
			// The dialog is dismissed before the lifecycle check, so it closes even when the
			// fragment is gone and the result is dropped.
			ProgressViewDialog.getInstance().dismissProgressDialog();
			if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HSLoanIDByAlbumFragment.this)) {
				return;
			}
			((HSLoanActivity) getActivity()).idOcrResultNext(basicBean, uomBean);
		}

		@Override
		public void fail(String failMsg) {
			ProgressViewDialog.getInstance().dismissProgressDialog();
			if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HSLoanIDByAlbumFragment.this)) {
				return;
			}
			// On "再试一次" the dialog calls submitClickListener, which resends the same two bitmaps
			// through the same callback.
			CustomAlertDialog.showNoTitleTwoBtn(getFragmentManager(), failMsg,
					"取消", null,
					"再试一次", submitClickListener, false);
		}
	};

	/**
	 * 提交重试的点击事件
	 */
	public View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			((HSLoanActivity) getActivity()).sendNewIdByAlbumRequest(reqResultCallback, uomBean, HSLoanBitmapUtil.bitmapFront, HSLoanBitmapUtil.bitmapBack);
		}
	};

	/**
	 * 检查权限 并操作
	 *
	 * @param side
	 */
	public final void requestStoragePermission(int side) {
		// An explanation dialog is shown first. Only its confirm leads to the system request, and
		// onCancel is empty, so cancelling leaves the gallery closed.
		ProductPermissionUtil.showProductPermissionDialog(getActivity(), getFragmentManager(), Manifest.permission.READ_EXTERNAL_STORAGE, "Advanced_album", R.string.hsloan_storage_explain_rejection_head, new AlbumPermissionListener(this, side));
	}

	public class AlbumPermissionListener implements ProductPermissionUtil.ProductPermissionListener {
		public final HSLoanIDByAlbumFragment fragment;
		public final int side;

		public AlbumPermissionListener(HSLoanIDByAlbumFragment fragment, int side) {
			this.fragment = fragment;
			this.side = side;
		}

		@Override
		public void onConfirm() {
			// The request code is 10011. The system's answer arrives in
			// onRequestPermissionsResult, which hands it back to this service so that
			// AlbumPermissionCallback runs. UIRejectPolicy and UIConfig supply the explanation
			// strings shown when the user refuses.
			getPermissionService()
					.executePermissionRequest(new PermissionRequest(getActivity())
							.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
							.requestCode(10011)
							.withRejectPolicy(new UIRejectPolicy())
							.withUIConfig(new UIConfig()
									.setOutsideCancelable(false)
									.withRejectExplainTip(R.string.hsloan_permission_storage_tip)
									.withRejectExplain(R.string.hsloan_permission_storage_explain)
									.withRejectExplainCompletely(R.string.hsloan_permission_storage_explain_rejection))
							.callBack(new AlbumPermissionCallback(this), new AlbumPermissionCancelListener(this)));
		}

		@Override
		public void onCancel() {
		}

		public class AlbumPermissionCallback implements PermissionCallBack {
			public final AlbumPermissionListener listener;

			public AlbumPermissionCallback(AlbumPermissionListener listener) {
				this.listener = listener;
			}

			@Override
			public void onPermissionResult(PermissionResult result) {
				// Any result other than GRANTED does nothing. currentSide must be set before the
				// gallery opens, because onActivityResult reads it when the pick returns.
				if (result.resultCode == PermissionResult.GRANTED) {
					//相册需要使用
					setCurrentSide(listener.side);
					openAlbum();
				}
			}
		}

		public class AlbumPermissionCancelListener implements DialogInterface.OnCancelListener {
			public final AlbumPermissionListener listener;

			public AlbumPermissionCancelListener(AlbumPermissionListener listener) {
				this.listener = listener;
			}

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		}
	}

	private void setCurrentSide(int currentSide) {
		this.currentSide = currentSide;
	}

	/**
	 * 选择图片结果处理
	 *
	 * @param resultCode
	 * @param file
	 */
	public final void handleSelectedImage(int resultCode, File file) {
		// resultCode here is the side number (1 front, 2 back), not an activity result code.
		if (resultCode == 1) {
			HSLoanBitmapUtil.setFrontBitmap(file);
			// On API 16 and later the file is drawn straight into the layout background and the
			// placeholder image is hidden. Older versions instead load a bitmap scaled to the
			// layout's size into that image view.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				frontLayout.setBackground(Drawable.createFromPath(file.getPath()));
				frontLayout.findViewById(R.id.advan_album_item_add).setVisibility(View.INVISIBLE);
			} else {
				Bitmap bitmap = HSLoanBitmapUtil.getScaledBitmapFromFile(file, frontLayout.getWidth(), frontLayout.getHeight());
				ImageView imageView = frontLayout.findViewById(R.id.advan_album_item_add);
				imageView.setImageBitmap(bitmap);
			}
			// The flag view marks this side as filled.
			frontLayout.findViewById(R.id.advan_album_item_addflag).setVisibility(View.VISIBLE);
		} else if (resultCode == 2) {
			HSLoanBitmapUtil.setBackBitmap(file);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				backLayout.setBackground(Drawable.createFromPath(file.getPath()));
				backLayout.findViewById(R.id.advan_album_item_add).setVisibility(View.INVISIBLE);
			} else {
				Bitmap bitmap = HSLoanBitmapUtil.getScaledBitmapFromFile(file, backLayout.getWidth(), backLayout.getHeight());
				ImageView imageView = backLayout.findViewById(R.id.advan_album_item_add);
				imageView.setImageBitmap(bitmap);
			}
			backLayout.findViewById(R.id.advan_album_item_addflag).setVisibility(View.VISIBLE);
		}
		// For example, after only the front is picked, bitmapBack is still null, so the button
		// stays disabled. It is enabled only once both are non-null.
		if (HSLoanBitmapUtil.bitmapFront != null && HSLoanBitmapUtil.bitmapBack != null) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	public final void openAlbum() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// The request code 1000 is the one onActivityResult accepts.
		startActivityForResult(i, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, results from other requests and empty data are ignored.
		if (resultCode != Activity.RESULT_OK || requestCode != 1000 || data == null) {
			return;
		}
		// 从相册中获取的bitmap按显示区域宽高进行缩放
		Uri imageUri = data.getData();
		try {
			// Either side is scaled to the front area's width and height. A null result means the
			// image could not be decoded, and then nothing is saved.
			Bitmap b = HSLoanBitmapUtil.getScaledBitmapFromUri(getActivity(), imageUri, frontLayout.getWidth(), frontLayout.getHeight());
			if (b == null) {
				ToastUtil.showMessage("资源不可用");
				return;
			}
			String imagePath = "";
			if (currentSide == 1) {
				imagePath = HSLoanStringCommon.OCR_FILE_FRONT;
			} else if (currentSide == 2) {
				imagePath = HSLoanStringCommon.OCR_FILE_BACK;
			}
			// Deleting any old file leaves its length at 0, so the loop below always writes at
			// least once.
			File imgFile = new File(imagePath);
			if (imgFile.exists()) {
				imgFile.delete();
			}

			// 每次降低15的压缩质量，直到文件不超过maxFileSize
			int minQuality = 115;

			// The loop stops at the first quality where the file is non-empty and at most
			// 2,097,152 bytes.
			while (imgFile.length() == 0 || imgFile.length() > maxFileSize) {
				minQuality -= 15;
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
				try {
					b.compress(Bitmap.CompressFormat.JPEG, minQuality, bos); // 把压缩后的数据写入文件
					bos.flush();
				} finally {
					// Closing in finally releases the file even if compress or flush throws.
					bos.close();
				}
			}

			// The scaled bitmap is released after writing, and the preview is built from the saved
			// file.
			b.recycle();
			handleSelectedImage(currentSide, imgFile);
		} catch (IOException e) {
			// On an I/O failure the preview and the submit button's state are left as they were.
			LogUtils.logException(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards system permission results to the shared service so that the pending callback
		// from onConfirm can run.
		getPermissionService().handleRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
	}
}
