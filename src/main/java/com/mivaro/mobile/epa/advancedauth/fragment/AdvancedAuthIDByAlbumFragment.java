/*
 * Lets the user pick the front and back images of an ID card from the device album, shows each in
 * its own slot, and submits both for recognition. Tapping a slot logs a click and asks for storage
 * permission through AlbumPermissionListener. Once permission is granted, the side is stored in
 * selectedSide and a content picker opens with request code 1000. onActivityResult scales the
 * picked image, re-encodes it as JPEG into a per-side cache file and passes it to
 * showSelectedImage, which registers it with AdvancedAuthBitmapUtil. Submit is enabled only when
 * both static bitmaps are non-null. resultCallback forwards a success to the activity, or offers a
 * retry that resends both bitmaps.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.app.Activity;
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

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthBitmapUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.AdvancedAuthSAUtil;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.presenter.AdvancedAuthPresenter;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.advancedauth.view.AdvancedAuthRatioRelativeLayout;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.permission.PermissionService;
import com.mivaro.mobile.epa.permission.SunnyPermissionImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 实名认证从相册识别
 */

public class AdvancedAuthIDByAlbumFragment extends AdvancedAuthBaseFragment {

    //普通认证的控件
    public AdvancedAuthRatioRelativeLayout frontLayout;
    public AdvancedAuthRatioRelativeLayout backLayout;

    /**
     * Enabled by showSelectedImage only after both bitmapFront and bitmapBack are non-null.
     */
    public TextView submitButton;

    //上传的图片容量
    public long MAX_FILE_SIZE = 1024 * 1024 * 2;

    /**
     * Set just before the album opens, so onActivityResult knows which slot and cache file the
     * returned image belongs to.
     */
    public int selectedSide = 0; //用户选择的是图片的正面还是反面，1：正面 2：反面

    /**
     * Created on first use in getPermissionService.
     */
    public PermissionService permissionService;


    /**
     * Success and fail dismiss the progress dialog before the lifecycle check, so it closes even if
     * the fragment is gone; fail shows its dialog only while the fragment is alive.
     */
    public AdvancedAuthPresenter.IAdvancedReqResult resultCallback = new AdvancedAuthPresenter.IAdvancedReqResult() {
        @Override
        public void success(BasicBean data) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The OCR result goes to the activity together with the same uomBean that was used for
            // the request.
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(),AdvancedAuthIDByAlbumFragment.this)) {
                return;
            }
            ((AdvancedAuthActivity)getActivity()).idOcrResultNext(data,uomBean);
        }

        @Override
        public void fail(String message) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(),AdvancedAuthIDByAlbumFragment.this)) {
                return;
            }
            // 再试一次 (try again) runs submitClickListener, which resends the current front and back
            // bitmaps; 取消 (cancel) has no listener and only closes the dialog.
            CustomAlertDialog.showNoTitleTwoBtn(getFragmentManager(), message, "取消", null, "再试一次", submitClickListener, false);
        }
    };

    /**
     * Uses the same resultCallback as the submit button, so a retry that fails again offers
     * another retry.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((AdvancedAuthActivity)getActivity()).sendNewIdByAlbumRequest(resultCallback,uomBean,
                    AdvancedAuthBitmapUtil.bitmapFront,
                    AdvancedAuthBitmapUtil.bitmapBack);
        }
    };
    //页面埋点采集类
    public UomBean uomBean;

    /**
     * Creates one SunnyPermissionImpl lazily and reuses it, so AlbumPermissionListener's request
     * and onRequestPermissionsResult both go through the same instance.
     */
    public PermissionService getPermissionService() {
        if (permissionService == null) {
            permissionService = new SunnyPermissionImpl();
        }
        return permissionService;
    }

    /**
     * Both slots use the same id advan_album_ratiolayout, so each is looked up inside its own
     * parent item. Their default backgrounds are replaced by the chosen image on JELLY_BEAN and
     * later.
     */
    public final void initViews(View v) {
        LinearLayout frontItem = v.findViewById(R.id.advan_album_front);
        LinearLayout backItem = v.findViewById(R.id.advan_album_back);

        frontLayout = frontItem.findViewById(R.id.advan_album_ratiolayout);
        frontLayout.setBackgroundResource(R.drawable.advanced_auth_album_bg_front);

        backLayout = backItem.findViewById(R.id.advan_album_ratiolayout);
        backLayout.setBackgroundResource(R.drawable.advanced_auth_album_bg_back);

        submitButton = (TextView) v.findViewById(R.id.advan_vertify);

        //正面点击事件
        frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_album), getString(R.string.advan_auth_sa_modid_album), getString(R.string.advan_auth_sa_eleid_albumfront));
                // The side is carried by the permission listener and becomes selectedSide only
                // after the permission is granted.
                requestStoragePermission(1);
            }
        });
        //反面点击事件
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_album), getString(R.string.advan_auth_sa_modid_album), getString(R.string.advan_auth_sa_eleid_albumback));
                // Same flow as the front slot, with side 2.
                requestStoragePermission(2);
            }
        });

        //按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdvancedAuthSAUtil.onClick(getString(R.string.advan_auth_sa_pageid_album), getString(R.string.advan_auth_sa_modid_album), getString(R.string.advan_auth_sa_eleid_albumsubmit));
                // resultCallback dismisses this dialog on both success and fail.
                ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                ((AdvancedAuthActivity)getActivity()).sendNewIdByAlbumRequest(resultCallback,uomBean,
                        AdvancedAuthBitmapUtil.bitmapFront,
                        AdvancedAuthBitmapUtil.bitmapBack);
            }
        });
    }


    /**
     * 请求读取相册权限
     *
     * @param side 1：正面 2：反面
     */
    public final void requestStoragePermission(final int side) {
        // A new AlbumPermissionListener is created for each tap and keeps this fragment and side;
        // its onConfirm makes the actual permission request and its onCancel does nothing.
        ProductPermissionUtil.showProductPermissionDialog(getActivity(), getFragmentManager(),
                "android.permission.READ_EXTERNAL_STORAGE", "Advanced_album",
                R.string.advanced_storage_explain_rejection_head, new AlbumPermissionListener(this, side));
    }

    /**
     * selectSide picks the slot to update. Any value other than 1 or 2 updates no slot, but the
     * submit button's state is still checked again.
     */
    public final void showSelectedImage(int selectSide, File imageFile) {
        //显示选择到的图片
        if (selectSide == 1) {
            // bitmapFront, set through this call, is read later for the enable check below and for
            // submit.
            AdvancedAuthBitmapUtil.setFrontBitmap(imageFile);
            // setBackground exists from JELLY_BEAN on, so there the file is drawn as the slot
            // background and the add icon is hidden. Older versions instead put a bitmap scaled to
            // the slot size into the add icon.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                frontLayout.setBackground(Drawable.createFromPath(imageFile.getPath()));
                frontLayout.findViewById(R.id.advan_album_item_add).setVisibility(View.INVISIBLE);
            } else {
                //计算缩放图片
                Bitmap frontBitmap = AdvancedAuthBitmapUtil.getScaledBitmapFromFile(imageFile, frontLayout.getWidth(), frontLayout.getHeight());
                ImageView itemAdd = (ImageView) frontLayout.findViewById(R.id.advan_album_item_add);
                itemAdd.setImageBitmap(frontBitmap);
            }
            // Shows the flag that marks this side as chosen.
            frontLayout.findViewById(R.id.advan_album_item_addflag).setVisibility(View.VISIBLE);
        } else if (selectSide == 2) {
            AdvancedAuthBitmapUtil.setBackBitmap(imageFile);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backLayout.setBackground(Drawable.createFromPath(imageFile.getPath()));
                backLayout.findViewById(R.id.advan_album_item_add).setVisibility(View.INVISIBLE);
            } else {
                Bitmap backBitmap = AdvancedAuthBitmapUtil.getScaledBitmapFromFile(imageFile, backLayout.getWidth(), backLayout.getHeight());
                ImageView itemAdd = (ImageView) backLayout.findViewById(R.id.advan_album_item_add);
                itemAdd.setImageBitmap(backBitmap);
            }
            backLayout.findViewById(R.id.advan_album_item_addflag).setVisibility(View.VISIBLE);
        }
        // For example, with the front picked and the back still null, the button stays disabled.
        if (AdvancedAuthBitmapUtil.bitmapFront != null && AdvancedAuthBitmapUtil.bitmapBack != null) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    public final void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1000);
    }

    /**
     * Called by PermissionResultCallback before openAlbumAfterGrant.
     */
    public void setSelectedSide(int side) {
        selectedSide = side;
    }

    public void openAlbumAfterGrant() {
        openAlbum();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or a null intent is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null) {
                    Uri photoUri = data.getData();
                    Bitmap albumBitmap;
                    try {
                        //获取适合的bitmap
                        int width = frontLayout.getWidth();
                        int height = frontLayout.getHeight();
                        albumBitmap = AdvancedAuthBitmapUtil.getScaledBitmapFromUri(getActivity(), photoUri, width, height);


                        // A null bitmap shows a toast (资源不可用, resource unavailable) and leaves the
                        // slots unchanged.
                        if (albumBitmap == null) {
                            ToastUtil.showMessage("资源不可用");
                            return;
                        }
                        String photoPath = "";
                        // Each side has a fixed cache file name, so picking the same side again
                        // overwrites its earlier file.
                        if (selectedSide == 1) {
                            photoPath = getActivity().getCacheDir() + "/front.jpeg";
                        } else if (selectedSide == 2) {
                            photoPath = getActivity().getCacheDir() + "/back.jpeg";
                        }
                        File imageFile = new File(photoPath);
                        // After the delete, length() is 0, which forces at least one pass of the
                        // loop below.
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        BufferedOutputStream bufferedOutputStream;
                        int quality = 115;
                        // Quality starts at 115, so the first pass writes at 100, and each later
                        // pass drops by 15 (100, 85, 70…) until the file is non-empty and no
                        // larger than MAX_FILE_SIZE (2 MiB). For example, a 3 MiB result at 100 is
                        // rewritten at 85.
                        while (imageFile.length() == 0 || imageFile.length() > MAX_FILE_SIZE) {
                            quality = quality - 15;
                            // A new FileOutputStream truncates the file, so length() reflects only
                            // the latest encoding.
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                            try {
                                albumBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedOutputStream);
                                bufferedOutputStream.flush();
                            } finally {
                                bufferedOutputStream.close();
                            }

                        }
                        // From here on showSelectedImage works from the written file, so the
                        // scaled bitmap is recycled.
                        albumBitmap.recycle();
                        showSelectedImage(selectedSide, imageFile);
                    } catch (IOException e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.advanced_auth_fragment_idbyalbum, null);
        AdvancedAuthBitmapUtil.recycle();
        //初始化页面统计参数
        updatePageName(getString(R.string.advan_auth_sa_pageid_album),getString(R.string.advan_auth_sa_pagetitle_album));
        // uomBean is sent with every recognition request and with the success result.
        uomBean = new UomBean("gjsm", getString(R.string.advan_auth_sa_pageid_album), "AdvancedAuthIDByAlbumFragment");
        initViews(v);
        return v;
    }


    @Override
    public void onResume() {
        // The activity's shared title reads 证件上传 (document upload) while this fragment is resumed.
        super.onResume();
        ((TextView) getActivity().findViewById(R.id.advan_title)).setText("证件上传");
    }

    @Override
    public void onPause() {
        // On pause the title goes back to 实名认证 (real-name authentication).
        super.onPause();
        ((TextView) getActivity().findViewById(R.id.advan_title)).setText("实名认证");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to the shared permission service; no request codes are
        // checked here.
        getPermissionService().handleRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }
}
