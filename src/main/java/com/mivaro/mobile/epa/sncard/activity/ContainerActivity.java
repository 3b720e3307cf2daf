package com.mivaro.mobile.epa.sncard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.sncard.fragment.AbstractFragment;

/**
 * The SN card screens' host: the payment container (title bar, fragment by class name), with back
 * handed to the SN card fragment shown.
 */
public class ContainerActivity extends com.mivaro.mobile.epa.authenticate.login.activity.ContainerActivity {

    /** Opens the fragment class in a new SN card container; bundle becomes the intent's extras. */
    public static void start(Activity activity, Class cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("fragment", cls.getName());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.activity_base_container);
        if (f instanceof AbstractFragment) {
            ((AbstractFragment) f).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
