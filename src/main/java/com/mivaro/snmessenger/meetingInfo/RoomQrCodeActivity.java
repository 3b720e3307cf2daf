/*
 * Shows a room's QR code card, with the room portrait and name, and lets the user forward the card
 * or save it as an image. onCreate reads two parcelable extras. If the QR entity is absent, it
 * shows a disabled notice and keeps the menu button hidden. Otherwise it renders the code through
 * showQrCode. Both the forward and save menu actions go through savePic, which captures the card
 * view as a bitmap and keeps the first saved file in mQRCodeFile so that later actions reuse it.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.GetRoomQrCodeEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.picture.browser.BitmapUtil;
import com.mivaro.snmessenger.selfInfor.createqrcode.QRCodeEncoder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.IMMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RoomQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RoomQrCodeActivity.class.getSimpleName();
    /**
     * Set by the first successful savePic and never cleared, so repeated saves or forwards point
     * at the same gallery file instead of writing a new one.
     */
    private File mQRCodeFile;
    private GetRoomQrCodeEntity mGetRoomQrCodeEntity;
    private RoomBean mRoomInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_qr_code);

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.group_qrcode_vcard);

        IconText operation = (IconText)findViewById(R.id.operation);
        // Hidden by default and made visible only when there is a QR entity to act on.
        operation.setVisibility(View.GONE);

        mGetRoomQrCodeEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_ROOM_QR_CODE_INFO_TYPE);
        mRoomInfo = getIntent().getParcelableExtra(EventUtils.EXTRA_ROOM_INFO);
        // With no entity there is nothing to encode, so the disabled layout is shown and the
        // operation button stays gone.
        if (mGetRoomQrCodeEntity == null) {
            ((TextView)findViewById(R.id.qr_code_disabled)).setText(R.string.qrcode_disabled);
            findViewById(R.id.qr_code_disabled_layout).setVisibility(View.VISIBLE);
        } else {
            operation.setVisibility(View.VISIBLE);
            operation.setText(R.string.ttf_menu);
            operation.setOnClickListener(this);
            findViewById(R.id.qr_code_show_layout).setVisibility(View.VISIBLE);
            showQrCode();
        }

        // Runs on both branches and reads mRoomInfo from the intent.
        setPortrait();
    }

    /**
     * The forwarded image message is built from the saved file's path and length, so the card must
     * be saved first; if saving fails, no forward screen is started.
     */
    private void forward() {
        if (!savePic())  {
            return;
        }

        startActivity(ForwardMessageIntentFactory.createForwardAttachMessage(this,
                MessageFactory.createImageMessage(mQRCodeFile.getPath(), mQRCodeFile.length())));
    }

    private boolean savePic() {
        // Captures the whole card view rather than just the code bitmap, so the image includes the
        // portrait, name and expiry hint.
        Bitmap bmp = BitmapUtil.getBitmapByView(findViewById(R.id.qr_code_card));
        if (bmp == null) {
            return false;
        }

        // A bitmap is still captured on every call, but only the first one is written; afterwards
        // the result depends only on the existing file.
        if (mQRCodeFile == null) {
            mQRCodeFile = PicUtil.saveImageToGallery(this, bmp);
        }

        return mQRCodeFile != null;
    }

    private void setPortrait() {
        ImageView iv = (ImageView)findViewById(R.id.portrait);

        String portraitId = mRoomInfo.getPortraitId();
        // With a portrait id, the group placeholder is shown while loading and on failure; an
        // empty or null id uses the placeholder directly.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable loading = getResources().getDrawable(R.drawable.portrait_group);
            Drawable fail = getResources().getDrawable(R.drawable.portrait_group);
            PictureDisplayer.displayPortrait(iv, portraitId, "permanent",
                                            DownloaderConstant.PictureSize.THUM120X120, loading, fail, null);
        } else {
            iv.setImageResource(R.drawable.portrait_group);
        }

        ((TextView)findViewById(R.id.roomName)).setText(mRoomInfo.getDisplayName());
    }

    private void showQrCode() {
        // Example: a 1080x1920 display gives min 1080, then 1080 * 3 / 5 = 648 pixels; multiplying
        // before dividing avoids losing precision to integer division.
        int qrcodeEncodeSize = Math.min(DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight()) * 3 / 5;

        Intent intent = new Intent();
        // The encoder is configured through these intent extras, with the entity's QR string as
        // the data to encode.
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", mGetRoomQrCodeEntity.getQrCode());

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(intent, qrcodeEncodeSize, false);
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
        // If encoding fails, the image view and expiry hint are left in their layout state.
        if (bitmap == null) {
            return;
        }

        ImageView ivQrCode = (ImageView)findViewById(R.id.qr_code_image_view);
        ivQrCode.setImageBitmap(bitmap);

        int expire = mGetRoomQrCodeEntity.getExpire();
        long expireTime = mGetRoomQrCodeEntity.getTime();
        TextView expireHint = (TextView)findViewById(R.id.qr_code_expire_hint);
        // A dated hint needs both values to be positive; the expire value and the time formatted
        // with format_MM_dd fill the hint's two placeholders, and any other combination shows the
        // long-term validity text.
        if (expire > 0 && expireTime > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.format_MM_dd));
            String date = dateFormat.format(new Date(expireTime));
            expireHint.setText(String.format(getString(R.string.format_room_qr_code_expire_hint),
                                                expire, date));
        } else {
            expireHint.setText(R.string.long_term_validity_for_qrcode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;

        case R.id.operation:
            // A new menu is built on each click; the cancel item has no listener of its own.
            IMMenu menu = new IMMenu(this);
            menu.addChild(IMMenu.ChildStyle.UP, R.string.forward, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forward();
                }
            });
            menu.addChild(IMMenu.ChildStyle.DOWN, R.string.save_picture, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean ok = savePic();
                    // On success the toast names FileUtil.IMAGE_SAVE_DIR as the place the picture
                    // went.
                    Toast.makeText(RoomQrCodeActivity.this,
                                   ok ? getString(R.string.save_pic_file_ok, FileUtil.IMAGE_SAVE_DIR)
                                      : getString(R.string.save_pic_file_fail),
                                   Toast.LENGTH_LONG).show();
                }
            });
            menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                          R.string.cancel, null);
            menu.show();
            break;
        }
    }
}
