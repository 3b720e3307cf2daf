/*
 * Shows a two-button confirm dialog whose text depends on the mode extra, and reports the choice
 * through a static Handler shared by all instances. Mode 1, which is also used when the extra is
 * absent, asks to confirm a file download; any other mode asks to confirm sending a contact card
 * for the name extra. A caller must call setHandler before starting the activity, because both
 * buttons post to it. Confirm sends what 11 and cancel sends 12; cancel in modes 0 and 2 also
 * calls SelectContactsActivity.popPeople.
 */
package com.mivaro.snmessenger.session;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.contacts.SelectContactsActivity;

/**
 * 警告对话框
 * <p/>
 * mode:1 确认下载文件
 * 其他 mode: 确认发送名片，取消时 mode 0/2 会移除已选联系人
 */
public class FileDownloadWarningActivity extends SNBaseActivity implements View.OnClickListener {
    private static Handler handler;
    private int mode = -1;
    private String name = "";

    /**
     * Replaces the handler for every later dialog, so the last caller to set it receives the
     * results.
     */
    public static void setHandler(Handler h) {
        handler = h;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_group);
        setStatusBarTintEnabled(false);
        mode = getIntent().getIntExtra("com.mivaro.snmessenger.intent.extra.WARNING_DIALOG", 1);
        name = getIntent().getStringExtra("com.mivaro.snmessenger.intent.extra.VCARD_NAME");
        Button confirm = (Button) findViewById(R.id.confirm);
        Button cancle = (Button) findViewById(R.id.cancle_delete);
        TextView title = (TextView) findViewById(R.id.group_title);
        TextView dialogText = (TextView) findViewById(R.id.group_text);
        title.setVisibility(View.GONE);
        String s;
        if (mode == 1) {
            s = "\n" + getString(R.string.confirm_file_download_3G) + "\n";
        } else {
            // A card name shorter than four characters gets an extra leading line break: "Amy" (3)
            // gets it, "Alice" (5) does not.
            if (name.length() < 4) {
                s = "\n" + getString(R.string.vcard_file_send, name) + "\n";
            } else {
                s = getString(R.string.vcard_file_send, name) + "\n";
            }
        }
        // Turns literal backslash-n pairs in the resource text into real line breaks.
        s = s.replace("\\n", "\n");
        dialogText.setText(s);
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                handler.sendEmptyMessage(11);
                finish();
                break;
            case R.id.cancle_delete:
                handler.sendEmptyMessage(12);
                if (mode == 0) {
                    SelectContactsActivity.popPeople();
                } else if (mode == 2) {
                    SelectContactsActivity.popPeople();
                }
                finish();
                break;
            default:
                break;
        }
    }
}
