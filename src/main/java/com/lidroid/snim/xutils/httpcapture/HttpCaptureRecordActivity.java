package com.lidroid.snim.xutils.httpcapture;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the captured HTTP exchanges, newest first.
 */
public class HttpCaptureRecordActivity extends Activity {

    public TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        textView = new TextView(this);
        textView.setTextIsSelectable(true);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<HttpCaptureBean> records = HttpCaptureRecordIO.getRecords();
        StringBuilder sb = new StringBuilder();
        for (int i = records.size() - 1; i >= 0; i--) {
            sb.append(records.get(i)).append('\n');
        }
        textView.setText(sb.toString());
    }
}
