/*
 * Shows the logged-in user's QR code card, with display name, login account and portrait, and lets
 * the user forward, share or save the card or open the scanner. onCreate sets the layout, wires
 * the title bar and card views, then encodes the QR image from the launching intent. The card
 * image is rendered once from the card layout and cached in mQRCodeCardBitmap. Forwarding and
 * sharing also write that bitmap once to a temporary file cached in mQRCodeCardFile, so repeated
 * taps reuse both. Saving to the gallery uses only the cached bitmap.
 */
package com.mivaro.snmessenger.selfInfor.createqrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.picture.browser.BitmapUtil;
import com.mivaro.snmessenger.quickresponsecode.CaptureActivity;
import com.mivaro.snmessenger.quickresponsecode.sn.SnQRCodeUtil;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.IMMenu;

import java.io.File;

/**
 * 我的二维码
 */
public class MyQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only for the debug log written when the camera permission is denied.
     */
    private static final String TAG = MyQRCodeActivity.class.getSimpleName();

    private TextView mShareView;
    private TextView mForwardView;
    private CircleView mUserPortraitView;
    private TextView mUserNameView;
    private TextView mAccount;
    private LinearLayout mQrCodeCardLayout;

    /**
     * Snapshot of the card layout taken lazily by createBitmap. It is never cleared, so it stays
     * as first captured for the life of the activity.
     */
    private Bitmap mQRCodeCardBitmap;
    /**
     * Written from mQRCodeCardBitmap on the first forward or share. It stays null until then, or
     * when writing fails, so a later tap retries.
     */
    private File mQRCodeCardFile;
    
    /**
     * The launching intent, which holds the input the QR encoder reads.
     */
    private Intent intent;
    private QRCodeEncoder qrCodeEncoder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initTitle, init and qrcodeEncode all look up views
        // in it.
        setContentView(R.layout.my_qr_code_layout);
        initTitle();
        init();
        qrcodeEncode();
    }

    private void initTitle() {
    	findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(R.string.qrcode_vcard);
        // The operation button shows a menu glyph taken from a string resource, and its clicks go
        // through onClick to showOperationDialog.
        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_menu);
        operation.setOnClickListener(this);
    }

    private void init() {
        mUserPortraitView = (CircleView) findViewById(R.id.user_portrait);
        mUserNameView = (TextView) findViewById(R.id.user_name);
        mAccount = (TextView) findViewById(R.id.user_account);
        mForwardView = (TextView) findViewById(R.id.forward);
        mShareView = (TextView) findViewById(R.id.share);
        mQrCodeCardLayout = (LinearLayout) findViewById(R.id.qr_code_card);
        mForwardView.setOnClickListener(this);
        mShareView.setOnClickListener(this);

        // Looks up the cached profile for the logged-in uid. When it is absent, the name, account
        // and portrait views keep their layout defaults.
        SmallStaffBean smallStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (smallStaffBean != null) {
            mUserNameView.setText(smallStaffBean.getDisplayName());
            // The account text comes from the stored login rather than from the profile bean.
            mAccount.setText(LoginUtils.getLoginAccount(this));
            if (!TextUtils.isEmpty(smallStaffBean.getPortraitId())) {
                // The same default portrait covers both the failed-download and empty cases. The
                // picture is requested at the 120x120 thumbnail size.
                Drawable failDrawable = getResources().getDrawable(R.drawable.portrait_default);
                Drawable emptyDrawable = getResources().getDrawable(R.drawable.portrait_default);
                PictureDisplayer.displayPortrait(mUserPortraitView, smallStaffBean.getPortraitId(),
                        "permanent", DownloaderConstant.PictureSize.THUM120X120, failDrawable, emptyDrawable, null);
            } else {
                mUserPortraitView.setImageResource(R.drawable.portrait_default);
            }
        }
    }

    /**
     * 生成二维码图片
     */
    private void qrcodeEncode() {
        // 二维码边长取屏幕短边的3/5
        int width = Math.min(DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight());
        // Multiplying before dividing keeps integer precision: a 1080x1920 screen gives min 1080,
        // then 1080*3/5 = 648 px.
        width = width * 3 / 5;

        intent = getIntent();
        // Without an intent no encoder is built and the image view keeps its layout content.
        if (intent == null) {
            return;
        }

        // The encoder reads its content from the intent and draws a square of the computed side
        // length.
        qrCodeEncoder = new QRCodeEncoder(intent, width, false);
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
        // On encode failure the encoder is dropped and the image view is left untouched.
        if (bitmap == null) {
            qrCodeEncoder = null;
            return;
        }
        ImageView img = (ImageView) findViewById(R.id.qr_code_image_view);
        img.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // A click event is logged before forwarding and before sharing, but not for the operation
        // button. Any other ids are ignored.
        switch (v.getId()) {
            case R.id.forward:
                LogReportingManager.getInstance().setCustomClickEvent("8_1_2");
                forward();
                break;

            case R.id.share:
                LogReportingManager.getInstance().setCustomClickEvent("8_1_3");
                share();
                break;

            case R.id.operation:
                showOperationDialog();
                break;
        }

    }

    private void forward() {
        // Returns silently, with no toast, when the bitmap or temporary file cannot be produced.
        if (!saveTemporaryBitmap()) {
            return;
        }
        // Builds an image message from the temporary file's path and byte length, then opens the
        // forwarding screen with it.
        Intent intent = ForwardMessageIntentFactory.createForwardAttachMessage(this,
                MessageFactory.createImageMessage(mQRCodeCardFile.getPath(), mQRCodeCardFile.length()));
        startActivity(intent);
    }

    private void share() {
        if (!saveTemporaryBitmap()) {
            return;
        }
        // Sends the card as a JPEG stream. The intent also carries ENCODE_TYPE and ENCODE_DATA
        // extras, the latter holding the current user's QR code string. It is wrapped in a chooser
        // titled with the activity title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", SnQRCodeUtil.genCurUserQRCode());
        FileUtil.setStreamUriAndTypeForShareIntent(intent, this, mQRCodeCardFile, "image/jpeg");
        ActivityUtils.startActivitySafely(this, Intent.createChooser(intent, getTitle()));
    }

    private void showOperationDialog() {
        // Offers three entries: save picture, scan, and cancel with no listener.
        IMMenu menu = new IMMenu(MyQRCodeActivity.this);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.save_picture, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Unlike forward, a failure here is reported with a short toast.
                        if (!createBitmap()) {
                            Toast.makeText(MyQRCodeActivity.this,
                                    getString(R.string.save_pic_file_fail),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Saves the cached bitmap directly rather than the temporary file. A null
                        // result means the save failed, and the success toast names the save
                        // directory.
                        File file = PicUtil.saveImageToGallery(MyQRCodeActivity.this, mQRCodeCardBitmap);
                        Toast.makeText(MyQRCodeActivity.this,
                                file != null ? getString(R.string.save_pic_file_ok, FileUtil.IMAGE_SAVE_DIR)
                                        : getString(R.string.save_pic_file_fail),
                                Toast.LENGTH_LONG).show();
                    }
                });

        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.scan,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The camera permission is requested before scanning. A denial is only
                        // logged.
                        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
                            @Override
                            public void onGranted() {
                                startScanIntent();
                            }

                            @Override
                            public void onDenied() {
                                LogX.d(TAG, "permission denied");
                            }
                        });

                    }
                });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
        menu.show();
    }

    private void startScanIntent() {
        // Opens the scanner through an explicit intent that carries no extras.
        Intent intent = new Intent();
        intent.setClass(MyQRCodeActivity.this, CaptureActivity.class);
        startActivity(intent);
    }

    /**
     * 保存临时的Bitmap
     */
    private boolean saveTemporaryBitmap() {
        // The bitmap must exist before it can be written to a file.
        if (!createBitmap()) {
            return false;
        }
        if (mQRCodeCardFile == null) {
            // Passes the current time in milliseconds as a string for the second argument, and
            // writes only once while the file is cached.
            mQRCodeCardFile = FileUtil.saveTemporaryBitmap(mQRCodeCardBitmap, String.valueOf(System.currentTimeMillis()));
        }
        // Returns true only when a temporary file has been produced, now or on an earlier call.
        return mQRCodeCardFile != null;
    }

    private boolean createBitmap() {
        if (mQRCodeCardBitmap == null) {
            // Renders the card layout into a bitmap. A null result is not cached, so the next call
            // tries again.
            mQRCodeCardBitmap = BitmapUtil.getBitmapByView(mQrCodeCardLayout);
        }
        return mQRCodeCardBitmap != null;
    }
}
