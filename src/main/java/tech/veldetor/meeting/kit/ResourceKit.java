/*
 * Keeps the Application passed to setApplication so static callers can read formatted string
 * resources; setApplication must run first.
 */
package tech.veldetor.meeting.kit;

import android.app.Application;

import androidx.annotation.StringRes;

public class ResourceKit{

    private static Application sApplication;

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return sApplication.getString(resId, formatArgs);
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
