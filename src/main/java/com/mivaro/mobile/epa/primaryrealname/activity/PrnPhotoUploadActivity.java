/*
 * Shows a picked image for confirmation and uploads it to object storage, returning the server id
 * to the caller. loadIntentData checks the path's extension and size, asks the media scanner to
 * index the file, optionally compresses it and decodes it into the preview. The upload button
 * stays disabled until that succeeds. The callbacks close with RESULT_OK plus the id, or with
 * RESULT_CANCELED. Result code 51 tells the caller the user wants to choose another picture.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.FileUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseActivity2;
import com.mivaro.mobile.epa.primaryrealname.util.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传确认页面
 */

public class PrnPhotoUploadActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Extra keys for the launch intent; callers should build it with these constants so
     * loadIntentData finds the values.
     */
    public static final String IMAGE_PATH = "image_path";

    public static final String SIZE_TYPE = "size_type";

    public static final String BUSINESS_TYPE = "business_type";

    public static final String URI_PATH = "uri_path";

    public ImageView photoView;
    public TextView reselectView;
    public TextView selectView;
    /**
     * Set in loadIntentData and possibly replaced by a compressed copy, then read by upload; it
     * stays null when no usable path was passed.
     */
    public File imageFile;
    public String businessType;

    @Override
    public int getContentLayout() {
        return R.layout.prn_sdk_activity_photo_upload;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because loadIntentData fills photoView and enables selectView.
        initViews();
        loadIntentData();
    }

    public final void loadIntentData() {
        String imagePath = getIntent().getStringExtra(IMAGE_PATH);
        String sizeType = getIntent().getStringExtra(SIZE_TYPE);
        businessType = getIntent().getStringExtra(BUSINESS_TYPE);
        // With no path the page stays open with an empty preview and upload disabled.
        if (imagePath == null) {
            return;
        }
        // Matching is case-sensitive and checks only the end of the path, so photo.JPG is rejected
        // while photo.jpeg passes.
        if (!(imagePath.endsWith("jpg") || imagePath.endsWith("jpeg") ||
                imagePath.endsWith("png") || imagePath.endsWith("gif"))) {
            ToastUtil.showMessage(getString(R.string.prn_sdk_photo_type_error));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageFile = new File(imagePath);
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file that does not exist skips this
        // check.
        if (imageFile.exists() && imageFile.length() > 10 * 1024 * 1024) {
            CustomAlertDialog.showNoTitleLeftBtn(getFragmentManager(), "图片尺寸过大，请重新选择", "重新选择", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 51 is the reselect result, the same code the reselect button returns.
                    setResult(51);
                    finish();
                }
            }, false);
            return;
        }

        Intent intentBroadcast;
        intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBroadcast.setData(FileUtil.getUriForFile(this, imageFile));
        this.sendBroadcast(intentBroadcast);
        // sizeType 为 1 且图片大于1M时进行压缩
        if ("1".equals(sizeType) && imageFile.length() > 1 * 1024 * 1024) {
            try {
                imageFile = ImageUtil.compressFile(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = ImageUtil.decodeBitmap(PrnPhotoUploadActivity.this, imageFile);
        photoView.setImageBitmap(bitmap);
        // Upload is enabled only after the preview is set, so any early return above leaves the
        // button disabled.
        selectView.setEnabled(true);
    }

    public final void initViews() {
        photoView = (ImageView) findViewById(R.id.prn_sdk_photo);
        reselectView = (TextView) findViewById(R.id.prn_sdk_reselect);
        selectView = (TextView) findViewById(R.id.prn_sdk_select);
        reselectView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        selectView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prn_sdk_reselect) {
            setResult(51);
            finish();
        } else if (id == R.id.prn_sdk_select) {
            upload();
        }
    }

    public final void upload() {
        if (imageFile == null) {
            ToastUtil.showMessage(getString(R.string.prn_sdk_photo_data_error));
            return;
        }
        if (TextUtils.isEmpty(businessType)) {
            ToastUtil.showMessage(getString(R.string.prn_sdk_photo_data_error));
            return;
        }
        // Disabling the button keeps a second tap from starting another upload while this one
        // runs; both callbacks enable it again.
        selectView.setEnabled(false);
        ProgressViewDialog.getInstance().showProgressDialog(this);
        ProgressViewDialog.getInstance().setCannotDissmis();
        ArrayList<String> names = new ArrayList<>();
        // One file name is paired with one data entry keyed serverId; the success callback reads
        // the same key back from ossData.
        names.add("image.jpg");
        HashMap<String, byte[]> idPhotoMap = new HashMap<>();
        idPhotoMap.put("serverId", ImageUtil.toUploadData(imageFile));
        OSSUtils.getInstance().getAndUpload(businessType, names, idPhotoMap, successCallback, failCallback);
    }

    public OSSUtils.IOSSSuccess successCallback = new OSSUtils.IOSSSuccess() {
        @Override
        public void success(Map<String, String> ossData) {
            if (ActivityLifeCycleUtil.isActivityDestory(PrnPhotoUploadActivity.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            selectView.setEnabled(true);
            Intent intent = new Intent();
            // If ossData has no serverId entry, the extra is null and the caller still gets
            // RESULT_OK.
            intent.putExtra("serverId", ossData.get("serverId"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    public OSSUtils.IFail failCallback = new OSSUtils.IFail() {
        @Override
        public void fail(String errorMsg) {
            if (ActivityLifeCycleUtil.isActivityDestory(PrnPhotoUploadActivity.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            selectView.setEnabled(true);
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showMessage(errorMsg);
            }
            // An upload failure ends the step with RESULT_CANCELED instead of letting the user
            // retry here; an empty message shows no toast.
            setResult(RESULT_CANCELED);
            finish();
        }
    };
}
