package com.mivaro.snmessenger.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.PicUtil;

/**
 * Shows a picture made of a web page (its path in EXTRA_INFO) and opens the share panel for it.
 */
public class ImageShareActivity extends BaseActivity {

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EventUtils.EXTRA_INFO);
        mBitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (mBitmap == null) {
            Toast.makeText(this, R.string.create_image_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.sn_chat_image_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(mBitmap);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final View shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicUtil.sharePic(ImageShareActivity.this, mBitmap, shareButton);
            }
        });
    }
}
