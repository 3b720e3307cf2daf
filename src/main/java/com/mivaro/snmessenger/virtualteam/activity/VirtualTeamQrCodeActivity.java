/*
 * Shows a virtual team's QR code and lets the user save it to the gallery or forward it as an
 * image message. init reads a VirtualTeamEntity from the intent, finishing at once if it is
 * absent, and starts GetVtQrCodeRunnable with an InnerHandler. On success the handler puts the
 * returned URL into the activity intent, and qrcodeEncode draws the code from it. Saving and
 * forwarding both go through savePic, which renders the card view to a bitmap and stores it once.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.GetVtQrCodeEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVtQrCodeRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.picture.browser.BitmapUtil;
import com.mivaro.snmessenger.selfInfor.createqrcode.MyQRCodeActivity;
import com.mivaro.snmessenger.selfInfor.createqrcode.QRCodeEncoder;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;

import java.io.File;

public class VirtualTeamQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MyQRCodeActivity.class.getSimpleName();

    private QRCodeEncoder mQrCodeEncoder;
    private Intent mIntent;
    private TextView mVtName;
    private TextView mShareView;
    private TextView mTxSavePic;

    private File mQRCodeFile;
    private VirtualTeamEntity mVirtualTeamEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vt_qr_code);
        initTitle();
        init();
    }

    private void init() {
        mIntent = getIntent();
        // Created on the main thread during onCreate, so its messages are handled on that thread
        // only after onCreate returns. By then the views below have been looked up.
        InnerHandler handler = new InnerHandler();
        mVirtualTeamEntity = mIntent.getParcelableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY);
        if (mVirtualTeamEntity == null) {
            finish();
            return;
        }
        ThreadPoolManager.execute(new GetVtQrCodeRunnable(handler, mVirtualTeamEntity.getVtId()));
        mVtName = (TextView) findViewById(R.id.vt_name);
        mTxSavePic = (TextView) findViewById(R.id.save_pic);
        mShareView = (TextView) findViewById(R.id.forward_share);
        mTxSavePic.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        // getQrEnable chooses between showing the save/share row with its divider and showing the
        // disabled notice. The code is still requested and drawn in both cases.
        findViewById(R.id.operation_layout).setVisibility(mVirtualTeamEntity.getQrEnable() ? View.VISIBLE : View.GONE);
        findViewById(R.id.op_divider).setVisibility(mVirtualTeamEntity.getQrEnable() ? View.VISIBLE : View.GONE);
        mVtName.setText(mVirtualTeamEntity.getVtName());
        ((TextView)findViewById(R.id.vt_qr_code_disabled)).setVisibility(mVirtualTeamEntity.getQrEnable() ? View.GONE : View.VISIBLE);
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.team_qrcode);
    }

    private void qrcodeEncode() {
        if (mIntent == null) {
            return;
        }
        // The side is three fifths of the shorter screen edge in integer math; on a 1080x1920
        // display that is 1080*3/5 = 648 pixels.
        int width = Math.min(DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight()) * 3 / 5;
        mQrCodeEncoder = new QRCodeEncoder(mIntent, width, false);
        Bitmap bm = mQrCodeEncoder.encodeAsBitmap();
        // Clearing the encoder again on failure makes savePic refuse to save a card that has no
        // code on it.
        if (null == bm) {
            mQrCodeEncoder = null;
            return;
        }
        ImageView image = (ImageView) findViewById(R.id.qr_code_image_view);
        image.setImageBitmap(bm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forward_share:
                forward();
                break;
            case R.id.save_pic:
                Toast.makeText(this, savePic() ? getString(R.string.save_pic_file_ok, FileUtil.IMAGE_SAVE_DIR) : getString(R.string.save_pic_file_fail), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    private void forward() {
        // The saved gallery file is used as the image attachment, so nothing is forwarded if
        // saving fails.
        if (!savePic()) {
            return;
        }
        Intent intent = ForwardMessageIntentFactory.createForwardAttachMessage(this, MessageFactory.createImageMessage(mQRCodeFile.getPath(), mQRCodeFile.length()));
        startActivity(intent);
    }

    private boolean savePic() {
        // mQrCodeEncoder is set only after a successful encode, so saving fails before the QR
        // response arrives or after a failed request.
        if (mQrCodeEncoder == null) {
            return false;
        }
        Bitmap bp = BitmapUtil.getBitmapByView(findViewById(R.id.qr_code_card));
        if (bp == null) {
            return false;
        }
        // The file is written once and cached. Later saves and forwards return true and reuse it
        // without writing a new image.
        if (mQRCodeFile == null) {
            mQRCodeFile = PicUtil.saveImageToGallery(this, bp);
        }
        return (mQRCodeFile != null);
    }

    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the activity has started finishing, so no views or
            // toasts are touched for a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // QR code request succeeded
                case 506:
                    GetVtQrCodeEntity response = (GetVtQrCodeEntity) msg.obj;
                    // The URL is stored in mIntent under ENCODE_DATA because qrcodeEncode builds
                    // QRCodeEncoder from that intent.
                    mIntent.putExtra("ENCODE_DATA", response.getQrUrl());
                    qrcodeEncode();
                    break;
                // QR code request failed
                case 507:
                    Toast.makeText(VirtualTeamQrCodeActivity.this,R.string.virtual_team_get_qr_fail,Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    }
}
