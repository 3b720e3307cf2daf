/*
 * Shows a rationale dialog for a permission request, unless its activity is gone.
 * showRequestPermissionRationale builds PermissionRationaleDialog from the request's UI config and
 * listeners, sets settings or request mode, and wires the positive button to the inherited click
 * listener, which either opens system settings or re-runs the permission prompt. The dialog's
 * onCreate reads the mode and config to pick the button text, the explanation text and whether the
 * help row shows.
 */
package com.mivaro.mobile.epa.permission.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionService;
import com.mivaro.mobile.epa.permission.R;
import com.mivaro.mobile.epa.permission.utils.PermissionActivityLifeCycleUtil;

public class DefaultPermissionUi extends AbstractPermissionUi {

    public DefaultPermissionUi(PermissionService service) {
        super(service);
    }

    @Override
    public void showRequestPermissionRationale(PermissionRequest request, final boolean isSetting) {
        // A null or finishing activity ends here with no dialog and no callback.
        if (PermissionActivityLifeCycleUtil.isActivityDestory(request.getActivity())) {
            return;
        }
        // setSettingsMode and setPositiveListener must run before show(), since onCreate reads
        // both fields when the dialog is first built.
        new PermissionRationaleDialog(
                request.getActivity(),
                request.getUIConfig(),
                request.getDialogCancelListener(),
                request.getHelpClickListener()).setSettingsMode(isSetting)
                .setPositiveListener(generateCommonClickListener(request, isSetting))
                .show();
    }

    public static final class PermissionRationaleDialog extends Dialog {

        public boolean settingsMode;
        public View.OnClickListener positiveListener;
        public final UIConfig uiConfig;
        public View.OnClickListener helpListener;

        /**
         * uiConfig must be non-null, because it is read for the outside-touch rule before being
         * stored.
         */
        public PermissionRationaleDialog(Context context, UIConfig uiConfig, DialogInterface.OnCancelListener cancelListener, View.OnClickListener helpListener) {
            super(context);
            setCanceledOnTouchOutside(uiConfig.isOutsideCancelable());
            this.uiConfig = uiConfig;
            setOnCancelListener(cancelListener);
            this.helpListener = helpListener;
        }

        public PermissionRationaleDialog setSettingsMode(boolean isSettings) {
            settingsMode = isSettings;
            return this;
        }

        public PermissionRationaleDialog setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Window window = getWindow();
            if (window != null) {
                // Android requires requestFeature before any content is set, so it runs ahead of
                // setContentView below.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);

            // Inflating against the decor view with attachToRoot false gives root the parent's
            // layout param type without adding it yet.
            View root = getLayoutInflater().inflate(R.layout.epapermission_layout_suning_permission, (ViewGroup) getWindow().getDecorView(), false);

            TextView textViewNice = (TextView) root.findViewById(R.id.tv_service_permission_nice);

            TextView textViewTip = (TextView) root.findViewById(R.id.tv_service_permission_tip);
            TextView textViewContent = (TextView) root.findViewById(R.id.tv_service_permission_content);
            TextView textViewHelp = (TextView) root.findViewById(R.id.tv_service_permission_help);
            View view = root.findViewById(R.id.line);

            // The positive button runs the mode's listener first, then always closes the dialog,
            // even when no listener was set.
            textViewNice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dismiss();
                }
            });
            textViewTip.setVisibility(View.VISIBLE);
            // A tip resource id of 0 means no tip, so the view is hidden; any other value is used
            // as a string resource id.
            if (uiConfig.getRejectExplainTip() == 0) {
                textViewTip.setVisibility(View.GONE);
            } else {
                textViewTip.setText(uiConfig.getRejectExplainTip());
            }

            // Settings mode uses the full explanation and shows the help link and its divider only
            // when a help listener exists; request mode always hides both.
            if (settingsMode) {
                textViewNice.setText(R.string.epapermission_string_permisson_set);
                textViewContent.setText(uiConfig.getRejectExplainCompletely());
                if (helpListener != null) {
                    textViewHelp.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    textViewHelp.setText(R.string.epapermission_string_permisson_help);
                    textViewHelp.setOnClickListener(helpListener);
                } else {
                    textViewHelp.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
            } else {
                textViewNice.setText(R.string.epapermission_string_permisson_allow);
                textViewContent.setText(uiConfig.getRejectExplain());
                textViewHelp.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }

            // The dialog is four fifths of the screen width in integer math: a 1080-pixel-wide
            // display gives 1080 * 4 / 5 = 864 pixels.
            setContentView(root, new ViewGroup.LayoutParams(size.x * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
