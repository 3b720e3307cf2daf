/*
 * Gathers local videos, pictures or both, as the two flags choose, into one list and posts it to
 * the Handler as message 110, with the list in its data Bundle under "MEDIA_LIST". Videos are
 * added before images. Media.sortMediaList then sorts the combined list, so the final order comes
 * from that sort and not from the order of insertion.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.picture.browser.Image;
import com.mivaro.snmessenger.picture.browser.ImageProvider;
import com.mivaro.snmessenger.picture.browser.Media;
import com.mivaro.snmessenger.picture.browser.Video;
import com.mivaro.snmessenger.picture.browser.VideoProvider;

import java.util.ArrayList;

public class GetMediaListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private boolean mIsShowVideo;
    private boolean mIsShowPicture;

    public GetMediaListRunnable(Handler handler, boolean isShowVideo, boolean isShowPicture) {
        this.mHandler = handler;
        this.mIsShowVideo = isShowVideo;
        this.mIsShowPicture = isShowPicture;
    }

    @Override
    public void run() {
        ArrayList<Media> mediaList = new ArrayList<Media>();
        Context context = SnApp.getAppContext();
        if (this.mIsShowVideo) {
            VideoProvider vp = new VideoProvider(context);
            ArrayList<Video> videoList = vp.getList();
            // A provider that returns null is skipped, and the other kind of media still loads.
            if (videoList != null) {
                mediaList.addAll(videoList);
            }
        }
        if (this.mIsShowPicture) {
            ImageProvider ip = new ImageProvider(context);
            ArrayList<Image> imageList = ip.getList();
            if (imageList != null) {
                mediaList.addAll(imageList);
            }
        }

        if (mediaList.size() > 0) {
            Media.sortMediaList(mediaList);
        }

        // The message is sent even when both flags are false or nothing was found; the Bundle then
        // holds an empty list.
        Message msg = this.mHandler.obtainMessage(110);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("MEDIA_LIST", mediaList);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
}
