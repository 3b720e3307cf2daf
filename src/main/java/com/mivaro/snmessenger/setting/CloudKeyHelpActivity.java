/*
 * Help screen: sets the title and renders a string resource through Html.fromHtml into the content
 * view, so markup in that resource shows as formatted text; back simply finishes.
 */
package com.mivaro.snmessenger.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

public class CloudKeyHelpActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudkey_help_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.help);
        ((TextView) findViewById(R.id.help_content)).setText(Html.fromHtml(getResources().getString(R.string.cloudkey_help_content)));
    }
}
