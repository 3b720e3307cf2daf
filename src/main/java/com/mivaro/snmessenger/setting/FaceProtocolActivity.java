/*
 * A static screen that shows the face-login service protocol under a title, with a back control
 * that finishes the activity.
 */
package com.mivaro.snmessenger.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

public class FaceProtocolActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_protocol_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.face_login_service_protocol);
    }

}
