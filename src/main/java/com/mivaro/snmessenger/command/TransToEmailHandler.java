/*
 * Reports a failed attachment transfer to email. It reads the result code, file name and formatted
 * size from the Bundle in msg.obj. For any non-zero code it shows a long toast built from the name
 * and size.
 */
package com.mivaro.snmessenger.command;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;

public class TransToEmailHandler extends Handler {
    private Context mContext;

    public TransToEmailHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.obj must be a Bundle. Without a result-code entry, getInt yields 0, which counts as
        // success, so no toast appears.
        Bundle bundle = (Bundle) msg.obj;
        int resultCode = bundle.getInt(EventUtils.EXTRA_ATTACHMENT_RESULT_CODE);
        String fileName = bundle.getString(EventUtils.EXTRA_ATTACHMENT_FILE_NAME);
        String fileSize = bundle.getString(EventUtils.EXTRA_ATTACHMENT_FORMAT_SIZE);
        // Only non-zero codes are reported; zero shows nothing.
        if (resultCode != 0) {
            Resources res = mContext.getResources();
            String text = res.getString(R.string.transmit_to_email_file_again, fileName, fileSize);
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
        }
    }
}
