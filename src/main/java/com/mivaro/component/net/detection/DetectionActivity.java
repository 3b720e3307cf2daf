/*
 * Opens a screen that diagnoses the network path to one host and shows the diagnosis text as it
 * arrives. startDetectionActivity passes the host as an intent extra. The nested activity builds
 * its views, starts a DetectionHelper in initData with itself as listener, and releases the helper
 * in onDestroy.
 */
package com.mivaro.component.net.detection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selterel.base.androidcomponent.base.BaseActivity;

public class DetectionActivity {

    /**
     * @param ip       IP of specified server to be detected
     */
    public static void startDetectionActivity(Activity activity, String ip) {
        Intent intent = new Intent(activity, DetectionActivityAssistantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty or null ip leaves out the extra, so initData falls back to its built-in default
        // host.
        if (!TextUtils.isEmpty(ip)) {
            intent.putExtra("detection_ip", ip);
        }
        activity.startActivity(intent);
    }

    /**
     * DetectionActivity的辅助类（寄生的Activity）
     */
    public static class DetectionActivityAssistantActivity extends BaseActivity implements
            DetectionListener {

        public DetectionHelper helper;

        public TextView outputView;
        public ScrollView scrollView;

        @Override
        public void OnNetDiagnoFinished(String s) {
            // 诊断完成
        }

        @Override
        public void OnNetDiagnoUpdated(String s) {
            // Each chunk is appended rather than replacing the text, so the view keeps the whole
            // log in order; the null checks skip output while the views do not exist.
            if (outputView != null) {
                outputView.append(s);
            }
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }

        @Override
        public int getLayout() {
            return 0;
        }

        @Override
        public void initView() {
            // The layout is built in code, not from a resource; the scroll view gets one text view
            // child, which is all a ScrollView accepts.
            scrollView = new ScrollView(this);
            setContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            outputView = new TextView(this);
            outputView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            outputView.setPadding(30, 20, 20, 20);
            outputView.setTextColor(Color.DKGRAY);
            outputView.setTextSize(14);
            outputView.setText("\n");
            scrollView.addView(outputView);
        }

        @Override
        public void initData(Bundle bundle) {
            String checkIp = "push09.stream.example";
            try {
                // A missing or unreadable extra keeps the default host; any exception is only
                // printed.
                if (getIntent().hasExtra("detection_ip")) {
                    checkIp = getIntent().getStringExtra("detection_ip");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper = new DetectionHelper(this);
            helper.setDetectionListener(this);
            helper.startDetection(checkIp);
        }

        @Override
        public void initListener() {

        }

        @Override
        public void onDestroy() {
            // Releasing before super stops the diagnosis service so it stops feeding this closing
            // screen.
            if (helper != null) {
                helper.release();
            }
            super.onDestroy();
        }
    }

}
