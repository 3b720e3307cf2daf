/*
 * Shows one portrait picture from the URL in the intent extra, using the default picture when the
 * extra is missing or empty, and closes on a tap.
 */
package com.mivaro.snmessenger.session;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoViewAttacher;

/**
 * 个人头像查看
 */
public class PortraitViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_viewer);
        PhotoView imagePrompt = (PhotoView) findViewById(R.id.prompt_image);
        String imageUrl = getIntent().getStringExtra(EventUtils.EXTRA_PHOTO_URI);
        // A null extra and an empty one both fall through to the else branch and show the default
        // picture. Otherwise the same default drawable is used for both the failure and the
        // placeholder image, and the original size is requested.
        if (!TextUtils.isEmpty(imageUrl)) {
            Drawable failBg = getResources().getDrawable(R.drawable.douya_default_pic);
            Drawable defaultBg = getResources().getDrawable(R.drawable.douya_default_pic);
            PictureDisplayer.displayPortrait(imagePrompt, imageUrl,
                    "permanent", DownloaderConstant.PictureSize.ORGINAL, failBg, defaultBg, null);
        } else {
            imagePrompt.setImageResource(R.drawable.douya_default_pic);
        }
        // A single tap on the photo finishes the activity. The tap coordinates are ignored.
        imagePrompt.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }
}
