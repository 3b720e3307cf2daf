package com.mivaro.snmessenger.session.banner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.util.CacheableBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the banner: one image per banner position. A tap opens the position's address, in the
 * app's browser (open mode 0) or in the system browser (any other mode). Decoded banner pictures
 * are kept in a small memory cache keyed by their local path.
 */
public class BannerViewAdapter extends PagerAdapter {

    private static final LruCache<String, CacheableBitmapDrawable> sMemoryCache = new LruCache<>(8);

    private final Activity mActivity;
    private List<BannerEntity> mBanners = new ArrayList<>();
    private List<ImageView> mImages = new ArrayList<>();

    public BannerViewAdapter(Activity activity, List<BannerEntity> banners, List<ImageView> images) {
        mActivity = activity;
        update(banners, images);
    }

    public static CacheableBitmapDrawable getPhotoFromMemCache(String key) {
        return key == null ? null : sMemoryCache.get(key);
    }

    public static void addPhotoToMemoryCache(String key, CacheableBitmapDrawable drawable) {
        if (key != null && drawable != null) {
            sMemoryCache.put(key, drawable);
        }
    }

    /** Takes new lists; the images are the banners' pictures, in the same order. */
    public void update(List<BannerEntity> banners, List<ImageView> images) {
        mBanners = banners == null ? new ArrayList<BannerEntity>() : banners;
        mImages = images == null ? new ArrayList<ImageView>() : images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = mImages.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < mBanners.size()) {
                    openBanner(mBanners.get(position));
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void openBanner(BannerEntity banner) {
        String url = banner.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        if (banner.getOpenMode() == 0) {
            intent = new Intent(mActivity, BrowserActivity.class);
            intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        mActivity.startActivity(intent);
    }
}
