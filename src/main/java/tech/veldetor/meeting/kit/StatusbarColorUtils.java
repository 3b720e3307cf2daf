package tech.veldetor.meeting.kit;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Sets the colour of the status bar icons through the system flag available from Android 6.0:
 * dark icons for a light bar, light icons otherwise.
 */
public class StatusbarColorUtils {

    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
