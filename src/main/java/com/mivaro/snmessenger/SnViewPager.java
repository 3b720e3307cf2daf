/*
 * Runs a full-screen two-page guide in a ViewPager. It inflates two item layouts, hands them to
 * MyViewPageAdapter and wires the tap targets on the first and last pages. Tapping the image on
 * the first page moves one page forward. Tapping the image on the last page, or the exit icon,
 * leaves the guide: it starts the login or home screen and then finishes, unless the guide was
 * opened from settings, in which case it only finishes.
 */
package com.mivaro.snmessenger;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.service.SNDamenService;
import com.mivaro.snmessenger.session.MyViewPageAdapter;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class SnViewPager extends SNBaseActivity implements View.OnClickListener {

    private ViewPager snViewPager;

    private ArrayList<View> list;
    private LinearLayout group;
    private ImageView imageView;
    private ImageView[] imageViews;
    private boolean mFromSetting;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_pager);
        setStatusBarTintEnabled(false);

        LayoutInflater inflater = getLayoutInflater();
        list = new ArrayList<View>();
        // The order of this array is the page order. The first layout must contain
        // loading_item_view1 and the last must contain loading_item_view2, because those views are
        // looked up by index 0 and lsize - 1 below.
        int[] layouts = {R.layout.item1, R.layout.item2};
        int lsize = layouts.length;
        for (int j = 0; j < lsize; j++) {
            list.add(inflater.inflate(layouts[j], null));
        }
        // True when the guide was opened from the settings screen; onClick then only finishes
        // instead of launching another screen.
        mFromSetting = getIntent().getBooleanExtra("com.mivaro.snmessenger.intent.extra.from_setting_activity", false);
        IconText exitButton = (IconText) this.findViewById(R.id.loading_exit);
        exitButton.setVisibility(View.GONE);
        exitButton.setOnClickListener(this);
        ImageView next = (ImageView) list.get(0).findViewById(R.id.loading_item_view1);
        next.setOnClickListener(this);
        ImageView start = (ImageView) list.get(lsize - 1).findViewById(R.id.loading_item_view2);
        start.setOnClickListener(this);
        imageViews = new ImageView[lsize];
        group = (LinearLayout) findViewById(R.id.viewGroup);
        snViewPager = (ViewPager) findViewById(R.id.viewPager);
        snViewPager.setAdapter(new MyViewPageAdapter(this, list));
        snViewPager.setOnPageChangeListener(new MyListener());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_exit:
            case R.id.loading_item_view2:
                if (!mFromSetting) {
                    // Chooses LoginActivity when SNDamenService.isLogout() returns true, otherwise
                    // HomeActivity.
                    Intent intent = new Intent(this, SNDamenService.isLogout() ? LoginActivity.class : HomeActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.loading_item_view1:
                // Moves one page forward; with two pages this goes from index 0 to index 1.
                snViewPager.setCurrentItem(snViewPager.getCurrentItem() + 1);
                break;
        }

    }

    private class MyListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int index) {

        }

    }
}
