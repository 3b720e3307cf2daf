/*
 * Shows a square QR code and the user's portrait. QRCodeEncoder builds the bitmap from the
 * launching intent, the USE_VCARD flag and a size equal to three quarters of the screen's shorter
 * side. The portrait is downloaded from the ENCODE_PIC_URL extra, or the default portrait is shown
 * when that extra is empty. A runtime failure during encoding is logged and leaves the image
 * empty, but the portrait is still set.
 */
package com.mivaro.snmessenger.selfInfor.createqrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.tools.IconText;

import java.lang.ref.WeakReference;

public class QRCodeActivity extends SNBaseActivity {
	/** 打印类的TAG */
	private static final String TAG = QRCodeActivity.class.getSimpleName();
	/**
	 * Handed to QRCodeEncoder through get(), which returns this activity while onCreate runs.
	 */
	private WeakReference<QRCodeActivity> activity;
    private QRCodeEncoder qrCodeEncoder;
    private Intent intent;// Intent 对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twecode_info);

        activity = new WeakReference<QRCodeActivity>(this);

        View titleLayout = findViewById(R.id.capture_layout);
		IconText back = (IconText) titleLayout.findViewById(R.id.title_icon1);
		back.setOnClickListener(new View.OnClickListener() {
			// 返回上一层
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView textview = (TextView)titleLayout.findViewById(R.id.title_text);
		textview.setText(R.string.twecode_card);
    	
		IconText twice = (IconText) titleLayout.findViewById(R.id.title_icon2);
		IconText yes = (IconText) titleLayout.findViewById(R.id.title_icon3);
		twice.setVisibility(View.GONE);
		yes.setVisibility(View.GONE);

        //获取屏幕宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Takes the shorter side so the square fits in either orientation. For example, 1080x1920
        // gives 1080, and 1080*3/4 gives 810 pixels.
        int widthPixels = metric.widthPixels > metric.heightPixels ? metric.heightPixels : metric.widthPixels;
        /**将显示图片的大小弄成显示窗口的3/4 */
        widthPixels = widthPixels*3/4;
        intent = getIntent();

        if (intent != null) {
            try {
            	boolean useVCard = intent.getBooleanExtra("USE_VCARD", false);
				qrCodeEncoder = new QRCodeEncoder(activity.get(), intent, widthPixels, useVCard);
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();

                // A null bitmap returns from onCreate at once, so the portrait below is not set in
                // that case.
                if (bitmap == null) {
                    qrCodeEncoder = null;
                    return;
                } else {
                	ImageView show_qrcode_imageview = (ImageView) findViewById(R.id.qrcode_image_view);
                	show_qrcode_imageview.setImageBitmap(bitmap);
				}
            } catch (RuntimeException e) {
            	LogX.e(TAG, e);
            	qrCodeEncoder = null;
            }

            CircleView userheader = (CircleView) findViewById(R.id.userheader);
            String encodeurl = intent.getStringExtra("ENCODE_PIC_URL");
            if(!TextUtils.isEmpty(encodeurl))
        	{
    			// The same default drawable serves as both the placeholder while loading and the
    			// image shown on failure.
    			Drawable drawable = getResources().getDrawable(R.drawable.portrait_default);
    			Drawable drawableFailure = getResources().getDrawable(R.drawable.portrait_default);

        		DownloadManager.displayPortrait(userheader, encodeurl, "permanent", DownloadManager.PictureSize.THUM120X120, drawable, drawableFailure, null);
            	
        	}
        	else
        	{
        		// Without a URL no download is started.
        		userheader.setImageResource(R.drawable.portrait_default);
        	}
        }
    }
}
