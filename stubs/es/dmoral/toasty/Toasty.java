// Stand-in for Toasty (es.dmoral.toasty), which no registry here serves: a Toast with a plain TextView as its view, styled by Config.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static int textSize = 16;
    private static boolean allowQueue = true;
    private static Typeface currentTypeface;
    private static Toast lastToast;

    public static Toast normal(Context context, CharSequence message, int duration) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextSize(textSize);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        if (currentTypeface != null) {
            text.setTypeface(currentTypeface);
        }
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (!allowQueue && lastToast != null) {
            lastToast.cancel();
        }
        lastToast = toast;
        return toast;
    }

    public static class Config {
        private int textSize = Toasty.textSize;
        private boolean allowQueue = Toasty.allowQueue;
        private Typeface typeface = Toasty.currentTypeface;

        public static Config getInstance() {
            return new Config();
        }

        public Config setTextSize(int sizeInSp) {
            this.textSize = sizeInSp;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public void apply() {
            Toasty.textSize = textSize;
            Toasty.allowQueue = allowQueue;
            Toasty.currentTypeface = typeface;
        }

        public static void reset() {
            Toasty.textSize = 16;
            Toasty.allowQueue = true;
            Toasty.currentTypeface = null;
        }
    }
}
