/*
 * Shows an agreement page bundled in the app's assets: onCreate configures a WebView and loads
 * FaceIdentifyProtocol.html, which getFromAssets reads as UTF-8 text.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.mobile.heshenloan.R;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class HSLoanTreatyActivity extends Activity {

    /**
     * 功能描述：getFromAssets
     *
     * @param fileName 文件名字
     */
    public String getFromAssets(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call.
            int size = inputStream.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            inputStream.read(buffer);


            // Convert the buffer into a string.
            String text = EncodingUtils.getString(buffer, "utf-8");
            return text;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing asset, yields an empty string, so the WebView
            // then gets no content.
            return "";
        } finally {
            // The stream is closed on both the success and failure paths; an error during close is
            // only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hsloan_treaty);
        WebView webView = (WebView) findViewById(R.id.webView);
        // The single-column layout fits the text to the screen width, and saving passwords and
        // form data is turned off.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        // removeJavascriptInterface exists from API 11 on; removing these three names keeps page
        // script from reaching any object registered under them.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");

        }
        // The HTML is passed as a string with UTF-8 encoding, using an empty base URL and an empty
        // history URL.
        webView.loadDataWithBaseURL("", getFromAssets("FaceIdentifyProtocol.html"), "text/html", "utf-8", "");
    }
}
