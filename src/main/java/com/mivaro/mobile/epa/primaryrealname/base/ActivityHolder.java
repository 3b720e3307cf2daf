/*
 * Abstract base that only carries a public Activity field for subclasses to set and read.
 */
package com.mivaro.mobile.epa.primaryrealname.base;

import android.app.Activity;

public abstract class ActivityHolder {

    public Activity activity;
}
