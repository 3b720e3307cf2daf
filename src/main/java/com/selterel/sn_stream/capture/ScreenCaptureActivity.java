package com.selterel.sn_stream.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Screens of the screen capture.
 */
public class ScreenCaptureActivity {

    public static final String EXTRA_CAPTURE_INTENT = "ScreenCaptureActivity.ScreenCaptureIntent";
    public static final String ACTION_RESULT = "ScreenCaptureActivity.OnAssistantActivityResult";
    public static final int REQUEST_CODE = 1001;

    /**
     * An invisible activity that shows the system's screen-capture permission prompt (the intent
     * passed in EXTRA_CAPTURE_INTENT) and broadcasts the answer locally to ScreenCaptureHelper,
     * which may run without an activity of its own.
     */
    public static class SNScreenCaptureAssistantActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent captureIntent = getIntent().getParcelableExtra(EXTRA_CAPTURE_INTENT);
            if (captureIntent == null) {
                sendResult(REQUEST_CODE, RESULT_CANCELED, null);
                finish();
                return;
            }
            try {
                startActivityForResult(captureIntent, REQUEST_CODE);
            } catch (RuntimeException e) {
                sendResult(REQUEST_CODE, RESULT_CANCELED, null);
                finish();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            sendResult(requestCode, resultCode, data);
            finish();
        }

        private void sendResult(int requestCode, int resultCode, Intent data) {
            Intent result = new Intent(ACTION_RESULT);
            result.putExtra("ScreenCaptureActivity.RequestCode", requestCode);
            result.putExtra("ScreenCaptureActivity.ResultCode", resultCode);
            result.putExtra("ScreenCaptureActivity.ResultData", data);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
    }
}
