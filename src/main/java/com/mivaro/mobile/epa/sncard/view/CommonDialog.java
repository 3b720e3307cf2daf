/*
 * Builds dialogs from a layout resource with a fluent Builder. The setters and the fullScreen,
 * bottom and center presets only store values. build creates the Dialog with the stored theme,
 * inflates the layout and applies size, position, animation, gravity, dim and cancel settings to
 * its window. Presets and setters write the same fields, so the last call wins: setStyle after
 * fullScreen replaces the full-screen theme but keeps MATCH_PARENT and the full-screen flag.
 */
package com.mivaro.mobile.epa.sncard.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.epa.sncard.R;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public <T> T view(int id){
        // Unchecked cast: the type comes from the assignment target, so the wrong view type fails
        // at the caller with ClassCastException, and a missing id gives null.
        return (T) findViewById(id);
    }

    public static class Builder {
        public Context context;

        /**
         * Zero in styleRes, gravity, animRes, width or height means unset. build then uses the
         * default dialog theme or WRAP_CONTENT, or leaves the window's own animation and gravity.
         */
        public int styleRes;
        public int gravity;
        public int animRes;
        public int layoutRes;
        /**
         * Controls both cancel by the back key and cancel on a touch outside.
         */
        public boolean cancelable = true;


        public int width;
        public int height;
        /**
         * x and y become the window's LayoutParams offsets, which Android measures relative to the
         * gravity.
         */
        public int x;
        public int y;

        public boolean isFullScreen = false;
        public boolean dimEnabled = true;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setAnim(int animRes){
            this.animRes = animRes;
            return this;
        }
        public Builder setGravity(int gravity){
            this.gravity = gravity;
            return this;
        }

        public Builder setStyle(int style) {
            this.styleRes = style;
            return this;
        }

        public Builder setLayout(int layout) {
            this.layoutRes = layout;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /**
         * 全屏
         */
        public Builder fullScreen() {
            this.isFullScreen = true;
            this.styleRes = R.style.sncard_dialog_fullscreen;
            this.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.height = WindowManager.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * 底部弹出
         */
        public Builder bottom() {
            this.animRes = R.style.sncard_anim_from_bottom;
            this.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            return this;
        }

        /**
         * 居中
         */
        public Builder center() {
            this.animRes = R.style.sncard_anim_center;
            this.gravity = Gravity.CENTER;
            return this;
        }

        /**
         * 是否需要背景阴影默认true
         */
        public Builder setDim(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        public CommonDialog build(){
            CommonDialog dialog = new CommonDialog(context, styleRes);
            // Inflating with a null parent drops the root view's layout_width and layout_height,
            // so the dialog size comes from width and height below.
            View contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            Window window = dialog.getWindow();
            // Clearing the decor padding and setting a transparent background remove the theme's
            // frame, so the layout reaches the window edges.
            window.getDecorView().setPadding(0,0,0,0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.x = x;
            params.y = y;
            params.width = width == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : width;
            params.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : height;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //全屏
            if (isFullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            //阴影
            if (!dimEnabled) {
                // A dim amount of 0 leaves the content behind the dialog undimmed.
                params.dimAmount = 0;
            }
            window.setAttributes(params);
            if (animRes != 0) {
                window.setWindowAnimations(animRes);
            }
            if (gravity != 0){
                window.setGravity(gravity);
            }
            return dialog;
        }
    }
}
