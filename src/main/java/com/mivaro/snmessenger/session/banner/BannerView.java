/*
 * Shows a swipeable strip of banner images read from the local banner table, advancing on its own
 * every five seconds while playing, with a close button that hides it for a while. The
 * two-argument constructor inflates the layout, registers a content observer on the banner table,
 * builds the pager from stored banners, and creates the page Handler and the Timer. The host calls
 * bannerStartPlay and bannerStopPlay; the timer task works out the next page index off the main
 * thread and posts it to the Handler, which moves the pager. Banner table changes reach
 * ActivityHandler, which calls refreshBanner to reload the list and rebuild the image views shared
 * with the adapter.
 */
package com.mivaro.snmessenger.session.banner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.database.operation.OperationBanners;
import com.mivaro.snmessenger.database.provider.DBContentObserver;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig;
import com.mivaro.snmessenger.session.PhotoContainer;
import com.mivaro.snmessenger.util.CacheableBitmapDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * <pre>
 * DESC: banner透出
 * </pre>
 */

public class BannerView extends LinearLayout
{

    private static final String TAG = "BannerView";

    /**
     * Created only by the two-argument constructor; with the other constructors it stays null and
     * bannerStartPlay schedules nothing.
     */
    private Timer bannerTimer;

    /**
     * The one live task; bannerStartPlay cancels it before making a new one, so two tasks do not
     * advance pages at once.
     */
    private BannerTimerTask bannerTimerTask;

    /**
     * Replaced as a whole by initView and refreshBanner rather than edited in place.
     */
    private List<BannerEntity> bannerViewList = new ArrayList<BannerEntity>();

    private Handler handler;

    private BannerViewAdapter mAdapter;

    private CirclePageIndicator mIndicator;

    private ViewPager adViewPager;

    private DisplayMetrics dm;

    private ViewGroup.LayoutParams params;

    private RelativeLayout layout;

    /**
     * One view per banner whose picture decoded, so it can be shorter than bannerViewList.
     */
    private List<ImageView> imagelist = new ArrayList<ImageView>();

    private ActivityHandler dbChangeHandler;

    private DBContentObserver dbContentObserver;

    //用于关闭banner
    private Button closeBanner;

    
    /**
     * Set when the close button is pressed; it starts at 0, so the first bannerStartPlay passes
     * the KEEP_TIME check.
     */
    private long closeTime;
    private long secondTime;
    /**
     * 60,000 ms: how long a closed banner stays hidden before bannerStartPlay shows it again.
     */
    public static long KEEP_TIME=1*60*1000;
    
    List<String> idList = new ArrayList<String>();

    public BannerView(Context context)
    {
        super(context);
    }

    /**
     * The layout must be inflated before initView, because initView looks up its child views by
     * id; registerObserver and initView both cast the context to Activity.
     */
    public BannerView(Context mContext, AttributeSet attrs)
    {
        super(mContext, attrs);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.banner_view, this);

        registerObserver(mContext);

        initView(mContext);

        // Message.what carries the target page index sent by BannerTimerTask; the child count
        // check skips pages that have not been added to the pager yet.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                if (adViewPager.getChildCount() > 0)
                {
                    adViewPager.setCurrentItem(msg.what);
                }
                super.handleMessage(msg);
            }
        };

        bannerTimer = new Timer();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BannerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the stored banners, sizes the strip, wires the close button, and drops banners outside
     * their start and end times before building the adapter.
     */
    private void initView(Context context)
    {
        bannerViewList = OperationBanners.getAllBannerList(context);

        layout = (RelativeLayout) findViewById(R.id.view_pager_content);
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        params = layout.getLayoutParams();
        // Height is 50 units per 360 px of screen width; for example a 1080 px wide screen gives
        // (1080 / 360.0) * 50 = 150 px.
        params.height = (int) ((dm.widthPixels / 360.0) * 50);

        mIndicator = (CirclePageIndicator) findViewById(R.id.viewindicator);
        adViewPager = (ViewPager) findViewById(R.id.viewpager);
        closeBanner=(Button)findViewById(R.id.close_banner);
        closeBanner.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                layout.setVisibility(View.GONE);
                closeTime=System.currentTimeMillis();
            }
        });

        if (!bannerViewList.isEmpty())
        {
            layout.setLayoutParams(params);

            // 如果当前时间大于banner结束时间，删除对应bannerview实例
            for (int i = bannerViewList.size() - 1; i >= 0; i--)
            {
                BannerEntity bannerEntity = bannerViewList.get(i);
                if (System.currentTimeMillis() < bannerEntity.getStartTime())
                {
                    bannerViewList.remove(i);
                }
                else if (System.currentTimeMillis() > bannerEntity.getEndTime())
                {
                    bannerViewList.remove(i);
                    // 删除的时候最好也把数据库中的banner数据清空
                    OperationBanners.deleteBannerById(context, bannerEntity.getBannerId());
                }
            }

            getImageList(context, bannerViewList);

            // If no picture decoded, mAdapter stays null and the pager is given no adapter.
            if (!imagelist.isEmpty())
            {
                mAdapter = new BannerViewAdapter((Activity) context, bannerViewList, imagelist);

            }

            adViewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(adViewPager);
        }
        else
        {
            // An empty banner list collapses the strip to zero height instead of hiding it.
            params.height = 0;
            layout.setLayoutParams(params);
        }

        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageSelected(int arg0)
            {
                // Keeps the indicator dot in step with both manual swipes and timer-driven page
                // changes.
                mIndicator.setCurrentItem(arg0);

            }

        });
    }

    /**
     * 开始播放banner
     */
    public void bannerStartPlay()
    {
        if (bannerTimer != null)
        {
            if (bannerTimerTask != null)
            {
                bannerTimerTask.cancel();
            }
            bannerTimerTask = new BannerTimerTask();
            bannerTimer.schedule(bannerTimerTask, 5000, 5000);
        }
        secondTime=System.currentTimeMillis();
        //关闭Banner超过KEEP_TIME之后继续显示Banner
        if(secondTime-closeTime>=KEEP_TIME)
        {
            //当banner已经关闭了就发起显示banner请求
            if(null!=layout)
            {
                if(layout.getVisibility()==View.GONE)
                {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 停止播放banner
     */
    public void bannerStopPlay()
    {
        // Cancels only the task and keeps the Timer, so a later bannerStartPlay can schedule on it
        // again.
        if (bannerTimerTask != null)
        {
            bannerTimerTask.cancel();
        }
    }

    /**
     * Reloads every stored banner without the start/end time filter used in initView; if the list
     * is empty or no picture decodes, the current adapter and height are left as they are.
     * Otherwise the height is reset, undoing a zero height set by initView.
     */
    public void refreshBanner(Context context)
    {
        bannerViewList = OperationBanners.getAllBannerList(context);

        if (!bannerViewList.isEmpty())
        {
            getImageList(context, bannerViewList);

            if (!imagelist.isEmpty())
            {
                if (mAdapter != null)
                {
                    mAdapter.update(bannerViewList, imagelist);
                    
                }
                else
                {
                    mAdapter = new BannerViewAdapter((Activity) context, bannerViewList, imagelist);
                    adViewPager.setAdapter(mAdapter);
                    mIndicator.setViewPager(adViewPager);
                }

                params.height = (int) ((dm.widthPixels / 360.0) * 50);
                layout.setLayoutParams(params);
            }
        }
    }

    /**
     * Notifications for the banner URI and its descendant URIs go to ActivityHandler;
     * unregisterObserver must later be called with a context of the same app to release
     * dbContentObserver.
     */
    public void registerObserver(Context context)
    {
        dbChangeHandler = new ActivityHandler((Activity) context);
        dbContentObserver = new DBContentObserver(dbChangeHandler);
        context.getContentResolver().registerContentObserver(SNLocalIMDatabaseConfig.BannerDetail.CONTENT_URI, true,
                dbContentObserver);
    }

    public void unregisterObserver(Context context)
    {
        context.getContentResolver().unregisterContentObserver(dbContentObserver);
    }

    /**
     * Runs on the Timer thread and only computes the next index; the page change itself happens in
     * handler. With fewer than two pages it does nothing, and from the last page it wraps to 0,
     * e.g. 3 pages on index 2 sends 0.
     */
    private class BannerTimerTask extends TimerTask
    {

        public void run()
        {
            LogX.i(TAG, "banner playing");

            Message msg = new Message();

            if (mAdapter == null)
                return;
            if (mAdapter.getCount() <= 1)
                return;

            if (mAdapter.getCount() == 0)
                return;
            int value = adViewPager.getCurrentItem();
            if (value == mAdapter.getCount() - 1)
                msg.what = 0;
            else
                msg.what = value + 1;
            handler.sendMessage(msg);
        }

    }

    /**
     * Holds the Activity weakly so the observer chain does not keep it reachable; only message
     * 349638 triggers refreshBanner, other what values are ignored.
     */
    private class ActivityHandler extends Handler
    {
        protected final WeakReference<Activity> mContext;

        private ActivityHandler(Activity s)
        {
            mContext = new WeakReference<Activity>(s);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // banner列表变化的消息
                case 349638:
                    refreshBanner(mContext.get());
                    break;
            }
        }
    }

    /**
     * Rebuilds imagelist from scratch, checking BannerViewAdapter's shared memory cache by local
     * path, decoding on a miss and caching the result; a banner whose picture fails to decode or
     * throws is logged and skipped, so its index no longer lines up with bannerViewList.
     */
    private void getImageList(Context context, List<BannerEntity> list)
    {
        imagelist = new ArrayList<ImageView>();
        for (int i = 0; i < list.size(); i++)
        {
            BannerEntity entity = list.get(i);
            String picPath = entity.getLocalPath();
            try
            {
                CacheableBitmapDrawable drawable = BannerViewAdapter.getPhotoFromMemCache(picPath);
                if (drawable == null)
                {
                    drawable = PhotoContainer.decodeImageUri2(picPath);
                    if (drawable != null)
                    {
                        BannerViewAdapter.addPhotoToMemoryCache(picPath, drawable);
                    }
                }

                if (drawable != null)
                {
                    ImageView view = new ImageView(context);
                    view.setImageDrawable(drawable);
                    imagelist.add(view);
                }
            }
            catch (Exception e)
            {
                LogX.e(TAG, e);
            }
        }
    }

}
