/*
 * Shows one failure text handed over in the EXTRA_CONTENT extra by the QR join handlers; the back
 * button only closes the page.
 */
package com.mivaro.snmessenger.quickresponsecode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

public class RoomQrCodeFailActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_qr_code_fail);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Only the intent itself is null-checked; the content extra is read as is.
        if (null != intent) {
            // A missing extra yields null, which the text view shows as empty text.
            String content = intent.getStringExtra(EventUtils.EXTRA_CONTENT);
            TextView contentTV = (TextView) findViewById(R.id.content);
            contentTV.setText(content);
        }
    }
}
