/*
 * Click listener that calls or texts a fixed phone number. The constructor maps an intent action
 * to a mode, and onClick routes to the SMS screen or, after a CALL_PHONE permission request, to a
 * direct call. An empty number does nothing.
 */
package com.mivaro.snmessenger.memberinfor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.util.ActivityUtils;

/**
 * 拨打电话或发短信
 */
public class ContactSomeOneListener implements View.OnClickListener {

    private static final String TAG = "ContactSomeOneListener";

    public static final String callNumber = "call_number";

    private static final int DEFAULT_MODE = -1;
    private static final int SEND_MESSENGE_MODE = 0;
    private static final int CALL_MODE = 1;
    private final int mode;
    private final String mPhoneNumber;

    public ContactSomeOneListener(String action, String phoneNumber) {
        mPhoneNumber = phoneNumber;
        // ACTION_CALL selects calling and ACTION_SENDTO selects texting; any other action,
        // including null, gives DEFAULT_MODE, which makes clicks do nothing.
        if (TextUtils.equals(action, Intent.ACTION_CALL)) {
            mode = CALL_MODE;
        } else if (TextUtils.equals(action, Intent.ACTION_SENDTO)) {
            mode = SEND_MESSENGE_MODE;
        } else {
            mode = DEFAULT_MODE;
        }
    }

    /**
     * 拨打电话
     */
    private static void callSomeOne(Context mContext, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // The number is appended after the tel: scheme as given, without encoding.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        ActivityUtils.startActivitySafely(mContext, intent);
    }

    //联系他,phoneNumber
    private final void contactSomeOne(final Context ctx, final String phoneNumber) {
        if (mode == SEND_MESSENGE_MODE) {
            //进入发短信的界面
            sendToSomeOne(ctx, phoneNumber);
        } else if (mode == CALL_MODE) {
            // The view's context must implement IRequestPermission, otherwise this cast throws
            // ClassCastException; the call itself runs only from onGranted.
            IRequestPermission iRequestPermission = (IRequestPermission) ctx;
            iRequestPermission.requestPermissionsIfNecessary(new String[]{Manifest.permission.CALL_PHONE},
                    new PermissionResultAction() {
                        @Override
                        public void onGranted() {
                            callSomeOne(ctx, phoneNumber);
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
        }
    }

    private static void sendToSomeOne(Context mContext, String phoneNumber) {
        // There is no empty check here; onClick already skips empty numbers before any mode is
        // reached.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        ActivityUtils.startActivitySafely(mContext, intent);
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            contactSomeOne(view.getContext(), mPhoneNumber);
        }
    }
}
