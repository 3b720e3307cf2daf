package com.mivaro.epa_plugin.minip.util;

import android.content.Intent;

public interface RouterCallback {

    public void invoke(int requestCode, int resultCode, Intent data);
}
