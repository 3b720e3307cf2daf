/*
 * Shows the face identification protocol page. onCreate inflates a layout holding a WebView and
 * turns off password and form-data saving. It then removes three named JavaScript interfaces and
 * loads the HTML that getFromAssets reads. As an AdvancedAuthBaseActivity it also closes when the
 * flow's finish broadcast arrives.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.mobile.advancedauth.R;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AdvancedAuthTreatyActivity extends AdvancedAuthBaseActivity {

    public AdvancedAuthTreatyActivity() {
    }

    /**
     * Reads the whole asset into one buffer and decodes it as UTF-8. Any failure returns an empty
     * string, so the page loads blank, and the stream is closed in finally either way.
     */
    public String getFromAssets(String file) {
        String result = "";
        InputStream in = null;
        try {
            in = this.getResources().getAssets().open(file);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advanced_auth_treaty);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        // The HTML is passed inline with empty base and history URLs rather than loaded from a
        // file URL.
        webView.loadDataWithBaseURL("", this.getFromAssets("FaceIdentifyProtocol.html"), "text/html", "utf-8", "");
    }
}
