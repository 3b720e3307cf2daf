/*
 * Shows the share QR code for a live room or a meeting, chosen from the intent, with a room id
 * taking priority over a meeting id. A background runnable on the thread pool fetches the image
 * address and posts the result to QrCodeHandler, which loads the image with Glide, sending the
 * stored cookie when there is one. The loaded bitmap is kept in memory, and the "more" menu can
 * save it to the gallery or forward it as an image message. The saved file is cached, so saving
 * and forwarding reuse the file written the first time.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.entity.http.GetMeetingShareQrCodeEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetMeetingShareQrCodeRunnable;
import com.mivaro.snmessenger.businessunit.GetShareQrCodeRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.IMMenu;

import java.io.File;

public class ViewQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mQrCodeIv;
    private TextView mTitleTv;
    private View mMoreButton;
    /**
     * Null until Glide delivers the image; saving and forwarding fail until then.
     */
    private Bitmap mBitmap;
    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper and may touch views.
     */
    private QrCodeHandler mHandler = new QrCodeHandler();
    /**
     * The gallery file written by the first successful save, reused by later saves and forwards.
     */
    private File mQRCodeFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_qr_code);
        View cancelView = findViewById(R.id.icon_cancel);
        cancelView.setOnClickListener(this);
        String roomId = getIntent().getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_ID);
        String meetingId = getIntent().getStringExtra(EventUtils.EXTRA_MEETING_ID);
        // With neither id there is nothing to fetch; the return stops setup so no request is
        // started.
        if (TextUtils.isEmpty(roomId) && TextUtils.isEmpty(meetingId)) {
            Toast.makeText(this, R.string.get_qr_code_info_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mMoreButton = findViewById(R.id.tv_more);
        mMoreButton.setOnClickListener(this);

        mQrCodeIv = (ImageView) findViewById(R.id.iv_qr_code);

        mTitleTv = (TextView) findViewById(R.id.tv_title);


        // A room id wins when both are present; the return keeps the meeting request from also
        // running.
        if (!TextUtils.isEmpty(roomId)) {
            mTitleTv.setText(getString(R.string.live_qr_code));
            ThreadPoolManager.execute(new GetShareQrCodeRunnable(mHandler, roomId));
            return;
        }

        if (!TextUtils.isEmpty(meetingId)) {
            mTitleTv.setText(getString(R.string.meeting_qr_code));
            ThreadPoolManager.execute(new GetMeetingShareQrCodeRunnable(mHandler, meetingId));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_cancel:
                finish();
                break;
            case R.id.tv_more:
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.share_picture), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forward();
                    }
                });
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.save_picture), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (savePic()) {
                            Toast.makeText(ViewQrCodeActivity.this,
                                    getString(R.string.save_pic_file_ok, FileUtil.IMAGE_SAVE_DIR), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ViewQrCodeActivity.this,
                                    getString(R.string.save_pic_file_fail), Toast.LENGTH_LONG).show();
                        }

                    }
                });
                menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                menu.show();
                break;
        }
    }

    private boolean savePic() {
        // Returns false before the image has loaded, and a failed save leaves the cache null, so
        // the next attempt writes the file again.
        if (mBitmap == null) {
            return false;
        }
        if (mQRCodeFile == null) {
            mQRCodeFile = PicUtil.saveImageToGallery(ViewQrCodeActivity.this, mBitmap);
        }
        return mQRCodeFile != null;
    }

    private void forward() {
        // A zero product means the image view has not been laid out in at least one dimension, for
        // example 0 × 300 = 0, and the share is refused.
        if (mQrCodeIv.getMeasuredHeight() * mQrCodeIv.getMeasuredWidth() == 0) {
            Toast.makeText(this, R.string.share_picture_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!savePic()) {
            Toast.makeText(ViewQrCodeActivity.this, R.string.share_picture_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The forwarded message points at the cached gallery file and carries its byte length.
        startActivity(ForwardMessageIntentFactory.createForwardAttachMessage(ViewQrCodeActivity.this, MessageFactory.createImageMessage(mQRCodeFile.getPath(), mQRCodeFile.length())));
    }

    public class QrCodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has started finishing are dropped, so no
            // toast or image load targets a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 获取二维码失败
                case 988:
                // Both message codes get the same failure toast and leave the "more" button as it
                // is.
                case 1074:
                    Toast.makeText(ViewQrCodeActivity.this, R.string.get_qr_code_info_fail, Toast.LENGTH_SHORT).show();
                    break;
                // 网络错误
                case 100:
                    Toast.makeText(ViewQrCodeActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    // Hides the menu button because there is no image to share.
                    mMoreButton.setVisibility(View.GONE);
                    break;
                // 直播二维码地址
                case 989:
                    String url = (String) msg.obj;
                    // An empty address ends handling with nothing loaded.
                    if (TextUtils.isEmpty(url)) {
                        break;
                    }
                    mMoreButton.setVisibility(View.VISIBLE);
                    GlideUrl glideUrl;
                    String cookie = CookieManagerWrapper.getCookie(url);
                    // When a cookie is stored for the address, it is sent as a Cookie header on
                    // the image request; otherwise the plain address is loaded.
                    if (cookie != null) {
                        glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("Cookie", cookie).build());
                    } else {
                        glideUrl = new GlideUrl(url);
                    }
                    Glide.with(ViewQrCodeActivity.this)
                            .asBitmap()
                            .load(glideUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // The bitmap is kept as well as shown, because saving and
                                    // forwarding read it from this field.
                                    mBitmap = bitmap;
                                    mQrCodeIv.setImageBitmap(bitmap);
                                }
                            });

                    break;
                // 会议二维码信息
                case 1075:
                    GetMeetingShareQrCodeEntity entity = (GetMeetingShareQrCodeEntity) msg.obj;
                    // Same flow as the live-room branch, except the address comes from the
                    // returned entity.
                    if (TextUtils.isEmpty(entity.getImageUrl())) {
                        break;
                    }
                    mMoreButton.setVisibility(View.VISIBLE);
                    GlideUrl glideUrl1;
                    String cookie1 = CookieManagerWrapper.getCookie(entity.getImageUrl());
                    if (cookie1 != null) {
                        glideUrl1 = new GlideUrl(entity.getImageUrl(), new LazyHeaders.Builder().addHeader("Cookie", cookie1).build());
                    } else {
                        glideUrl1 = new GlideUrl(entity.getImageUrl());
                    }
                    Glide.with(ViewQrCodeActivity.this)
                            .asBitmap()
                            .load(glideUrl1)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    mBitmap = bitmap;
                                    mQrCodeIv.setImageBitmap(bitmap);
                                }
                            });
                    // Message codes not listed here are ignored.
                    break;
            }
        }
    }
}
