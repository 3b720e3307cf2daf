/*
 * Builds and shows a single alert dialog fragment with an optional title, up to three text blocks,
 * an optional checkbox and zero, one or two buttons. The many static overloads turn resource ids
 * into strings and colors, then funnel into showByMsg or showByMsgAndCheckBox. Those builders
 * remove any dialog already under the tag "CustomAlertDialog", store the button callbacks in
 * static fields, pack the texts into the fragment arguments and commit the fragment. onCreateView
 * later reads those arguments to decide which views and buttons are visible. Button clicks dismiss
 * the dialog and then run whichever static callback is set.
 */
package com.mivaro.mobile.epa.kits.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.R;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;

import java.util.HashMap;

/**
 * 通用弹框
 */
public class CustomAlertDialog extends DialogFragment {
    /**
     * Static, so every instance shares them and each builder overwrites them before showing. The
     * callbacks live here and not in the arguments Bundle, so a recreated dialog calls whatever
     * the fields hold at click time.
     */
    public static View.OnClickListener leftClickListener;
    public static View.OnClickListener rightClickListener;
    /**
     * Checkbox-aware callbacks. Only showByMsgAndCheckBox sets these; every other builder nulls
     * them, and it nulls the plain listeners in turn.
     */
    public static ButtonClickListener leftCheckListener;
    public static ButtonClickListener rightCheckListener;

    /**
     * View references are filled in onCreateView and stay null until the view is created.
     */
    public TextView contentView;
    public TextView titleView;
    public TextView smallContentView;
    public Button leftButton;
    public Button rightButton;
    /**
     * Shown only when the arguments carry non-empty "checkBoxContent"; getCheckBox exposes it to
     * the click handlers.
     */
    public CheckBox checkBox;

    /**
     * Resolves only the content id here, and only when it is positive; 0 leaves content empty so
     * the content view stays hidden. The title and button ids are resolved by the delegate, which
     * also forwards the alignment flag.
     */
    public static CustomAlertDialog showById(Context context, FragmentManager manager, int titleResId, int contentResId, boolean isLeftAliment, int leftBtnResId,
                                             View.OnClickListener leftBtnListener, int rightBtnResId,
                                             View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        String content = "";
        if (contentResId > 0) {
            content = ResUtil.getString(context, contentResId);
        }
        return showById(context, manager, titleResId, "", "", content, isLeftAliment, leftBtnResId, leftBtnListener, rightBtnResId, rightBtnListener, isCanDismiss);
    }

    /**
     * Same as the overload above but without the alignment flag, so the content keeps the layout's
     * own gravity.
     */
    public static CustomAlertDialog showById(Context context, FragmentManager manager, int titleResId, int contentResId, int leftBtnResId,
                                             View.OnClickListener leftBtnListener, int rightBtnResId,
                                             View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        String content = "";
        if (contentResId > 0) {
            content = ResUtil.getString(context, contentResId);
        }
        return showById(context, manager, titleResId, "", "", content, leftBtnResId, leftBtnListener, rightBtnResId, rightBtnListener, isCanDismiss);

    }

    /**
     * Color ids are passed through unresolved; the delegate turns each positive one into a color
     * and each other into the -1 "no color" marker.
     */
    public static CustomAlertDialog showById(Context context, FragmentManager manager, int titleResId, int contentResId, int leftBtnResId, int leftColorResId,
                                             View.OnClickListener leftBtnListener, int rightBtnResId, int rightColorResId,
                                             View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        String content = "";
        if (contentResId > 0) {
            content = ResUtil.getString(context, contentResId);
        }
        return showById(context, manager, titleResId, "", "", content, leftBtnResId, leftColorResId, leftBtnListener, rightBtnResId, rightColorResId, rightBtnListener, isCanDismiss);
    }

    /**
     * Passes 0 and null for the right side, so the right name becomes "" and onCreateView shows
     * only the left button with the single-button background.
     */
    public static CustomAlertDialog showTitleLeftBtn(Context context, FragmentManager manager, int titleResId, int contentResId, int leftBtnResId,
                                                     View.OnClickListener leftBtnListener, boolean isCanDismiss) {
        return showTitleTwoBtn(context, manager, titleResId, contentResId, leftBtnResId, leftBtnListener, 0, null, isCanDismiss);
    }

    /**
     * Mirror of the left variant: the left name becomes "", so only the right button is shown.
     */
    public static CustomAlertDialog showTitleRightBtn(Context context, FragmentManager manager, int titleResId, int contentResId, int rightBtnResId,
                                                      View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showTitleTwoBtn(context, manager, titleResId, contentResId, 0, null, rightBtnResId, rightBtnListener, isCanDismiss);

    }

    /**
     * Title id is fixed to 0 by the delegate chain, so the title view stays hidden.
     */
    public static CustomAlertDialog showNoTitleLeftBtn(Context context, FragmentManager manager, int contentResId, int leftBtnResId,
                                                       View.OnClickListener leftBtnListener, boolean isCanDismiss) {
        return showNoTitleTwoBtn(context, manager, contentResId, leftBtnResId, leftBtnListener, 0, null, isCanDismiss);
    }

    public static CustomAlertDialog showNoTitleRightBtn(Context context, FragmentManager manager, int contentResId, int rightBtnResId,
                                                        View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showNoTitleTwoBtn(context, manager, contentResId, 0, null, rightBtnResId, rightBtnListener, isCanDismiss);

    }

    /**
     * The resolved content travels in the smallContent slot, with largeContent and contentMsg
     * null, so the text appears in the small content view under the title, not in the main content
     * view.
     */
    public static CustomAlertDialog showTitleTwoBtn(Context context, FragmentManager manager, int titleResId, int contentResId, int leftBtnResId,
                                                    View.OnClickListener leftBtnListener, int rightBtnResId,
                                                    View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        String content = "";
        if (contentResId > 0) {
            content = ResUtil.getString(context, contentResId);
        }

        return showById(context, manager, titleResId, content, null, null, leftBtnResId, leftBtnListener, rightBtnResId, rightBtnListener, isCanDismiss);
    }

    /**
     * Color-aware form of the titled builder; content again goes into the smallContent slot.
     */
    public static CustomAlertDialog showTitleTwoBtn(Context context, FragmentManager manager, int titleResId, int contentResId, int leftBtnResId, int leftColorResId,
                                                    View.OnClickListener leftBtnListener, int rightBtnResId, int rightColorResId,
                                                    View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        String content = "";
        if (contentResId > 0) {
            content = ResUtil.getString(context, contentResId);
        }

        return showById(context, manager, titleResId, content, null, null, leftBtnResId, leftColorResId, leftBtnListener, rightBtnResId, rightColorResId, rightBtnListener, isCanDismiss);
    }

    /**
     * Title id 0 keeps the title hidden; here content goes to the main content view through the
     * int-content showById.
     */
    public static CustomAlertDialog showNoTitleTwoBtn(Context context, FragmentManager manager, int contentResId, int leftBtnResId,
                                                      View.OnClickListener leftBtnListener, int rightBtnResId,
                                                      View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showById(context, manager, 0, contentResId, leftBtnResId, leftBtnListener, rightBtnResId, rightBtnListener, isCanDismiss);
    }

    public static CustomAlertDialog showNoTitleTwoBtn(Context context, FragmentManager manager, int contentResId, int leftBtnResId, int leftColorResId,
                                                      View.OnClickListener leftBtnListener, int rightBtnResId, int rightColorResId,
                                                      View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showById(context, manager, 0, contentResId, leftBtnResId, leftColorResId, leftBtnListener, rightBtnResId, rightColorResId, rightBtnListener, isCanDismiss);
    }

    /**
     * String-based variants need no Context because nothing is resolved; a null right name and
     * listener leave only the left button.
     */
    public static CustomAlertDialog showNoTitleLeftBtn(FragmentManager manager, String content, String leftBtnName,
                                                       View.OnClickListener leftBtnListener, boolean isCanDismiss) {
        return showNoTitleTwoBtn(manager, content, leftBtnName, leftBtnListener, null, null, isCanDismiss);
    }

    public static CustomAlertDialog showNoTitleRightBtn(FragmentManager manager, String content, String rightBtnName,
                                                        View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showNoTitleTwoBtn(manager, content, null, null, rightBtnName, rightBtnListener, isCanDismiss);
    }

    public static CustomAlertDialog showTitleLeftBtn(FragmentManager manager, String title, String smallContent, String leftBtnName,
                                                     View.OnClickListener leftBtnListener, boolean isCanDismiss) {
        return showTitleTwoBtn(manager, title, smallContent, leftBtnName, leftBtnListener, null, null, isCanDismiss);
    }

    public static CustomAlertDialog showTitleRightBtn(FragmentManager manager, String title, String smallContent, String rightBtnName,
                                                      View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showTitleTwoBtn(manager, title, smallContent, null, null, rightBtnName, rightBtnListener, isCanDismiss);
    }

    /**
     * -1 for both colors means neither "leftBtnTextColor" nor "rightBtnTextColor" is put, so the
     * buttons keep their layout colors.
     */
    public static CustomAlertDialog showNoTitleTwoBtn(FragmentManager manager, String content, String leftBtnName,
                                                      View.OnClickListener leftBtnListener,
                                                      String rightBtnName, View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        // Title, smallContent and largeContent are all null, so only the main content view can
        // become visible.
        return showByMsg(manager, null, null, null, content, leftBtnName, -1, leftBtnListener, rightBtnName, -1, rightBtnListener, isCanDismiss);
    }

    /**
     * Colors here are already resolved color ints, not resource ids. -1 is the "no color" marker,
     * and since -1 is also opaque white (0xFFFFFFFF), that exact color cannot be requested through
     * these parameters.
     */
    public static CustomAlertDialog showNoTitleTwoBtn(FragmentManager manager, String content, String leftBtnName,
                                                      int leftTextColor, View.OnClickListener leftBtnListener,
                                                      String rightBtnName, int rightTextColor, View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showByMsg(manager, null, null, null, content, leftBtnName, leftTextColor, leftBtnListener, rightBtnName, rightTextColor, rightBtnListener, isCanDismiss);
    }

    /**
     * Passes contentMsg as null, so the dialog shows the title with smallContent as its only body
     * text.
     */
    public static CustomAlertDialog showTitleTwoBtn(FragmentManager manager, String title, String smallContent, String leftBtnName,
                                                    View.OnClickListener leftBtnListener, String rightBtnName,
                                                    View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showByMsg(manager, title, smallContent, null, null, leftBtnName, leftBtnListener, rightBtnName, rightBtnListener, isCanDismiss);
    }

    public static CustomAlertDialog showTitleTwoBtn(FragmentManager manager, String title, String smallContent, String leftBtnName,
                                                    int leftTextColor, View.OnClickListener leftBtnListener, String rightBtnName, int rightTextColor,
                                                    View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showByMsg(manager, title, smallContent, null, null, leftBtnName, leftTextColor, leftBtnListener, rightBtnName, rightTextColor, rightBtnListener, isCanDismiss);
    }

    /**
     * Each id is resolved only when positive; any id of 0 yields "", which hides that title or
     * button in onCreateView.
     */
    public static CustomAlertDialog showById(Context context, FragmentManager manager, int titleResId, String smallContent, String largeContent, String contentMsg, int leftBtnResId,
                                             View.OnClickListener leftBtnListener, int rightBtnResId, View.OnClickListener rightBtnListener, boolean isCanDismiss) {

        String title = "";
        if (titleResId > 0) {
            title = ResUtil.getString(context, titleResId);
        }
        String leftBtnName = "";
        if (leftBtnResId > 0) {
            leftBtnName = ResUtil.getString(context, leftBtnResId);
        }
        String rightBtnName = "";
        if (rightBtnResId > 0) {
            rightBtnName = ResUtil.getString(context, rightBtnResId);
        }
        return showByMsg(manager, title, smallContent, largeContent, contentMsg, leftBtnName, leftBtnListener, rightBtnName, rightBtnListener, isCanDismiss);

    }

    /**
     * Same resolution as above, forwarding isLeftAliment so the main content can be left-aligned.
     */
    public static CustomAlertDialog showById(Context context, FragmentManager manager, int titleResId, String smallContent, String largeContent, String contentMsg, boolean isLeftAliment, int leftBtnResId,
                                             View.OnClickListener leftBtnListener, int rightBtnResId, View.OnClickListener rightBtnListener, boolean isCanDismiss) {

        String title = "";
        if (titleResId > 0) {
            title = ResUtil.getString(context, titleResId);
        }
        String leftBtnName = "";
        if (leftBtnResId > 0) {
            leftBtnName = ResUtil.getString(context, leftBtnResId);
        }
        String rightBtnName = "";
        if (rightBtnResId > 0) {
            rightBtnName = ResUtil.getString(context, rightBtnResId);
        }
        return showByMsg(manager, title, smallContent, largeContent, contentMsg, isLeftAliment, leftBtnName, leftBtnListener, rightBtnName, rightBtnListener, isCanDismiss);

    }

    /**
     * Button color ids are turned into color ints only when positive, else -1, so the Bundle gets
     * no color key and the layout color stays.
     */
    public static CustomAlertDialog showById(Context context, FragmentManager manager, int titleResId, String smallContent, String largeContent, String contentMsg, int leftBtnResId, int leftBtnColorResId, View.OnClickListener leftBtnListener,
                                             int rightBtnResId, int rightBtnColorResId, View.OnClickListener rightBtnListener, boolean isCanDismiss) {

        String title = titleResId > 0 ? ResUtil.getString(context, titleResId) : "";
        String leftBtnName = leftBtnResId > 0 ? ResUtil.getString(context, leftBtnResId) : "";
        String rightBtnName = rightBtnResId > 0 ? ResUtil.getString(context, rightBtnResId) : "";
        return showByMsg(manager, title, smallContent, largeContent, contentMsg, leftBtnName,
                leftBtnColorResId > 0 ? ResUtil.getColor(context, leftBtnColorResId) : -1,
                leftBtnListener,
                rightBtnName,
                rightBtnColorResId > 0 ? ResUtil.getColor(context, rightBtnColorResId) : -1,
                rightBtnListener, isCanDismiss);
    }

    /**
     * Color-aware core builder. It stores no "txtContentPlace" key, so content alignment always
     * falls back to the layout default.
     */
    public static CustomAlertDialog showByMsg(FragmentManager mFragmentManager, String title, String smallContent, String largeContent, String contentMsg,
                                              String leftText, int leftTextColor, View.OnClickListener leftBtnListener, String rightText, int rightTextColor,
                                              View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        // Without a manager nothing can be shown; the method logs and returns null, so callers
        // must handle a null dialog.
        if (mFragmentManager == null) {
            LogUtils.i("dialog", "paramFragmentManager == null");
            return null;
        }
        // Removing first keeps at most one dialog under the tag; the listeners are assigned
        // afterwards so the old dialog is gone before the shared statics change.
        removeExistingDialog(mFragmentManager);
        CustomAlertDialog.leftClickListener = leftBtnListener;
        CustomAlertDialog.rightClickListener = rightBtnListener;
        leftCheckListener = null;
        rightCheckListener = null;
        // setCancelable follows isCanDismiss: when false, back press and outside touch do not
        // close the dialog, so only a button click can.
        CustomAlertDialog dialog = createDialog();
        dialog.setCancelable(isCanDismiss);
        Bundle bundle = new Bundle();
        bundle.putString("txtTitle", title);
        bundle.putString("smallContent", smallContent);
        bundle.putString("largeContent", largeContent);
        bundle.putString("txtContent", contentMsg);
        bundle.putString("leftBtnContent", leftText);
        bundle.putString("rightBtnContent", rightText);
        // Color keys are added only for real colors; onCreateView checks containsKey, so an absent
        // key means no setTextColor call.
        if (leftTextColor != -1) {
            bundle.putInt("leftBtnTextColor", leftTextColor);
        }
        if (rightTextColor != -1) {
            bundle.putInt("rightBtnTextColor", rightTextColor);
        }
        dialog.setArguments(bundle);
        dialog.show(mFragmentManager, "CustomAlertDialog");
        return dialog;
    }

    /**
     * Alignment-aware core builder; it never stores color keys, so buttons always use layout
     * colors here.
     */
    public static CustomAlertDialog showByMsg(FragmentManager mFragmentManager, String title, String smallContent, String largeContent, String contentMsg,
                                              boolean isLeftAliment, String leftText, View.OnClickListener leftBtnListener, String rightText,
                                              View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        if (mFragmentManager == null) {
            LogUtils.i("dialog", "paramFragmentManager == null");
            return null;
        }
        removeExistingDialog(mFragmentManager);
        CustomAlertDialog.leftClickListener = leftBtnListener;
        CustomAlertDialog.rightClickListener = rightBtnListener;
        leftCheckListener = null;
        rightCheckListener = null;
        CustomAlertDialog dialog = createDialog();
        dialog.setCancelable(isCanDismiss);
        Bundle bundle = new Bundle();
        bundle.putString("txtTitle", title);
        bundle.putString("smallContent", smallContent);
        bundle.putString("largeContent", largeContent);
        bundle.putString("txtContent", contentMsg);
        // True makes onCreateView left-align the main content; false leaves the layout gravity
        // unchanged.
        bundle.putBoolean("txtContentPlace", isLeftAliment);
        bundle.putString("leftBtnContent", leftText);
        bundle.putString("rightBtnContent", rightText);
        dialog.setArguments(bundle);
        dialog.show(mFragmentManager, "CustomAlertDialog");
        return dialog;
    }

    /**
     * This builder stores the click listeners and clears the checkbox callbacks.
     */
    public static CustomAlertDialog showByMsg(FragmentManager mFragmentManager, String title, String smallContent, String largeContent, String contentMsg,
                                              String leftText, View.OnClickListener leftBtnListener, String rightText,
                                              View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        // Same order as the other builders: null check, remove existing, set listeners, then build
        // arguments and show.
        if (mFragmentManager == null) {
            LogUtils.i("dialog", "paramFragmentManager == null");
            return null;
        }
        removeExistingDialog(mFragmentManager);
        CustomAlertDialog.leftClickListener = leftBtnListener;
        CustomAlertDialog.rightClickListener = rightBtnListener;
        leftCheckListener = null;
        rightCheckListener = null;
        CustomAlertDialog dialog = createDialog();
        dialog.setCancelable(isCanDismiss);
        Bundle bundle = new Bundle();
        bundle.putString("txtTitle", title);
        bundle.putString("smallContent", smallContent);
        bundle.putString("largeContent", largeContent);
        bundle.putString("txtContent", contentMsg);
        bundle.putString("leftBtnContent", leftText);
        bundle.putString("rightBtnContent", rightText);
        dialog.setArguments(bundle);
        dialog.show(mFragmentManager, "CustomAlertDialog");
        return dialog;
    }


    /**
     * Every builder creates the fragment here, so all dialogs share the frameless style and the
     * kits_dialog theme.
     */
    public static CustomAlertDialog createDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.kits_dialog);
        return dialog;
    }


    /**
     * Looks up the current dialog by the shared tag and removes it in a new transaction that
     * tolerates state loss. Any exception raised inside the try is logged, not thrown, so a
     * builder always goes on to show its new dialog.
     */
    public static void removeExistingDialog(FragmentManager manager) {
        CustomAlertDialog fragment = (CustomAlertDialog) manager.findFragmentByTag("CustomAlertDialog");
        try {
            // Flushes pending transactions before the remove is begun.
            manager.executePendingTransactions();
            FragmentTransaction transaction = null;
            if (fragment != null) {
                transaction = manager.beginTransaction();
            }
            if (transaction != null) {
                transaction.remove(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            LogUtils.d("Double remove of error dialog fragment: " + fragment);
        } catch (Exception ex) {
            com.mivaro.mobile.epa.kits.utils.LogUtils.e(ex);
        }
    }


    /**
     * Routes every dismiss, including the one in the button handlers, through the state-loss
     * variant so it does not throw after the host has saved its state.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * 生命周期回调
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the view and then sets each view's visibility from the arguments; a view with
        // empty text is hidden.
        View rootView = inflater.inflate(R.layout.kits_dialog_custom_alert, container, false);

        contentView = (TextView) rootView.findViewById(R.id.kits_dialog_content);
        titleView = (TextView) rootView.findViewById(R.id.kits_dialog_title);
        smallContentView = (TextView) rootView.findViewById(R.id.kits_dialog_small_content);
        TextView largeContentView = (TextView) rootView.findViewById(R.id.kits_dialog_large_content);
        leftButton = (Button) rootView.findViewById(R.id.kits_dialog_left_btn);
        rightButton = (Button) rootView.findViewById(R.id.kits_dialog_right_btn);
        checkBox = (CheckBox) rootView.findViewById(R.id.kits_dialog_checkbox);

        Bundle bundle = getArguments();
        // Without arguments every view keeps its layout state and no click handlers are attached.
        if (bundle == null) {
            return rootView;
        }

        // Bundle.getString with a default returns "" for a missing or null value, and isEmpty
        // covers both, so null texts from the builders simply hide their views.
        String titleContent = bundle.getString("txtTitle", "");
        titleView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(titleContent)) {
            titleView.setText(titleContent);
            titleView.setVisibility(View.VISIBLE);
        }

        String smallContent = bundle.getString("smallContent", "");
        smallContentView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(smallContent)) {
            smallContentView.setText(smallContent);
            smallContentView.setVisibility(View.VISIBLE);
        }

        String largeContent = bundle.getString("largeContent", "");
        largeContentView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(largeContent)) {
            largeContentView.setText(largeContent);
            largeContentView.setVisibility(View.VISIBLE);
        }

        String content = bundle.getString("txtContent", "");
        contentView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(content)) {
            // Gravity is changed only when the flag is true; false leaves the layout gravity, not
            // an explicit centre.
            if (bundle.getBoolean("txtContentPlace", false)) {
                contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        // Only showByMsgAndCheckBox writes this key, so in every other dialog the checkbox is
        // hidden and isCheck is reported false.
        String checkBoxContent = bundle.getString("checkBoxContent", "");
        if (TextUtils.isEmpty(checkBoxContent)) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(checkBoxContent);
        }

        String leftButtonName = bundle.getString("leftBtnContent", "");
        String rightButtonName = bundle.getString("rightBtnContent", "");

        // Four cases by which names are empty: none hides both buttons; both shows two buttons
        // with left and right backgrounds; only right or only left shows that one with the normal
        // background. For example leftBtnContent "" and rightBtnContent "OK" takes the third
        // branch.
        if (TextUtils.isEmpty(leftButtonName) && TextUtils.isEmpty(rightButtonName)) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(leftButtonName) && !TextUtils.isEmpty(rightButtonName)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftButtonName);
            leftButton.setBackgroundResource(R.drawable.kits_dialog_btn_left);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonName);
            rightButton.setBackgroundResource(R.drawable.kits_dialog_btn_right);
            // Colors are applied only to buttons that are shown; a color stored for a hidden
            // button is ignored.
            if (bundle.containsKey("leftBtnTextColor")) {
                int leftBtnColor = bundle.getInt("leftBtnTextColor");
                leftButton.setTextColor(leftBtnColor);
            }
            if (bundle.containsKey("rightBtnTextColor")) {
                int rightBtnColor = bundle.getInt("rightBtnTextColor");
                rightButton.setTextColor(rightBtnColor);
            }
        } else if (!TextUtils.isEmpty(rightButtonName)) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonName);
            rightButton.setBackgroundResource(R.drawable.kits_dialog_btn_normal);
            if (bundle.containsKey("rightBtnTextColor")) {
                int color = bundle.getInt("rightBtnTextColor");
                rightButton.setTextColor(color);
            }
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftButtonName);
            leftButton.setBackgroundResource(R.drawable.kits_dialog_btn_normal);
            rightButton.setVisibility(View.GONE);
            if (bundle.containsKey("leftBtnTextColor")) {
                int color = bundle.getInt("leftBtnTextColor");
                leftButton.setTextColor(color);
            }
        }

        // The dialog is dismissed before the callback runs, so a callback that shows a new dialog
        // does not have it removed by this one. A plain listener wins; the checkbox listener runs
        // only when no plain listener is set.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (getLeftClickListener() != null) {
                    getLeftClickListener().onClick(view);
                } else if (getLeftCheckListener() != null) {
                    // isCheck is true only when the checkbox exists, is visible and is checked. A
                    // hidden checkbox always gives false, and params is always null here.
                    getLeftCheckListener().onClick(view, (getCheckBox(CustomAlertDialog.this) != null && getCheckBox(CustomAlertDialog.this).getVisibility() == View.VISIBLE) && getCheckBox(CustomAlertDialog.this).isChecked(), null);
                }

            }
        });

        // Same dismiss-then-callback order and precedence as the left button, using the right-side
        // statics.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (getRightClickListener() != null) {
                    getRightClickListener().onClick(view);
                } else if (getRightCheckListener() != null) {
                    getRightCheckListener().onClick(view, (getCheckBox(CustomAlertDialog.this) != null && getCheckBox(CustomAlertDialog.this).getVisibility() == View.VISIBLE) && getCheckBox(CustomAlertDialog.this).isChecked(), null);
                }
            }
        });

        return rootView;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss instead of the framework commit, so showing
     * after the host saved its state does not throw. The transaction is not added to the back
     * stack.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Static getters read the shared fields at click time, so they return the listeners of the
     * most recently built dialog.
     */
    public static View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }

    public static ButtonClickListener getLeftCheckListener() {
        return leftCheckListener;
    }

    public static View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

    public static ButtonClickListener getRightCheckListener() {
        return rightCheckListener;
    }

    /**
     * Static accessor used by the click handlers to read the checkbox of the dialog that was
     * clicked.
     */
    public static CheckBox getCheckBox(CustomAlertDialog customAlertDialog) {
        return customAlertDialog.checkBox;
    }

    /**
     * Fixes title id 0 and left alignment true; the content string goes to the main content view.
     */
    public static CustomAlertDialog showNoTitleContentToLeftTwoBtn(Context context, FragmentManager mFragmentManager,
                                                                   String content, int leftBtnResId, View.OnClickListener leftBtnListener,
                                                                   int rightBtnResId, View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showById(context, mFragmentManager, 0, "", "", content, true, leftBtnResId, leftBtnListener,
                rightBtnResId, rightBtnListener, isCanDismiss);
    }


    /**
     * Int-content form: the content id is resolved only when positive, and the content is
     * left-aligned.
     */
    public static CustomAlertDialog showNoTitleContentToLeftTwoBtn(Context context, FragmentManager mFragmentManager, int contentResId, int leftBtnResId,
                                                                   View.OnClickListener leftBtnListener, int rightBtnResId,
                                                                   View.OnClickListener rightBtnListener, boolean isCanDismiss) {
        return showById(context, mFragmentManager, 0, contentResId, true, leftBtnResId, leftBtnListener, rightBtnResId, rightBtnListener, isCanDismiss);
    }

    /**
     * Places the text in smallContent with empty largeContent and contentMsg, no left alignment
     * and -1 colors, so only the title, small text, checkbox and buttons can appear.
     */
    public static CustomAlertDialog showByMsgAndCheckBox(FragmentManager mFragmentManager, String title, String smallContent, String checkBoxContent,
                                                         String leftBtnName, ButtonClickListener leftBtnListener, String rightBtnName,
                                                         ButtonClickListener rightBtnListener, boolean isCanDismiss) {
        return showByMsgAndCheckBox(mFragmentManager, title, smallContent, "", "", false, checkBoxContent, leftBtnName, -1, leftBtnListener,
                rightBtnName, -1, rightBtnListener, isCanDismiss);
    }

    /**
     * Checkbox core builder: it is the only path that sets the check listeners and the
     * "checkBoxContent" key, and it clears the plain listeners so the check listeners receive the
     * clicks.
     */
    public static CustomAlertDialog showByMsgAndCheckBox(FragmentManager mFragmentManager, String title, String smallContent, String largeContent, String contentMsg, boolean isLeftAliment,
                                                         String checkBoxContent, String leftBtnName, int leftTextColor, ButtonClickListener leftBtnListener, String rightBtnName,
                                                         int rightTextColor, ButtonClickListener rightBtnListener, boolean isCanDismiss) {
        if (mFragmentManager == null) {
            LogUtils.i("dialog", "paramFragmentManager == null");
            return null;
        }
        removeExistingDialog(mFragmentManager);
        leftClickListener = null;
        rightClickListener = null;
        leftCheckListener = leftBtnListener;
        rightCheckListener = rightBtnListener;
        CustomAlertDialog dialog = createDialog();
        dialog.setCancelable(isCanDismiss);
        Bundle bundle = new Bundle();
        bundle.putString("txtTitle", title);
        bundle.putString("smallContent", smallContent);
        bundle.putString("largeContent", largeContent);
        bundle.putString("txtContent", contentMsg);
        bundle.putBoolean("txtContentPlace", isLeftAliment);
        bundle.putString("checkBoxContent", checkBoxContent);
        bundle.putString("leftBtnContent", leftBtnName);
        bundle.putString("rightBtnContent", rightBtnName);
        if (leftTextColor != -1) {
            bundle.putInt("leftBtnTextColor", leftTextColor);
        }
        if (rightTextColor != -1) {
            bundle.putInt("rightBtnTextColor", rightTextColor);
        }
        dialog.setArguments(bundle);
        dialog.show(mFragmentManager, "CustomAlertDialog");
        return dialog;
    }

    /**
     * Button ids are resolved through the application instance rather than a caller Context, and
     * with no check on the id's sign, unlike the other resolvers.
     */
    public static CustomAlertDialog showByMsgAndCheckBox(FragmentManager mFragmentManager, String contentMsg, boolean isLeftAliment, String checkBoxContent, int leftBtnResId, ButtonClickListener leftCheckListener,
                                                         int rightBtnResId, ButtonClickListener rightCheckListener, boolean isCanDismiss) {
        return showByMsgAndCheckBox(mFragmentManager, "", "", "", contentMsg, isLeftAliment, checkBoxContent,
                ResUtil.getString(EpaKitsApplication.getInstance(), leftBtnResId), -1, leftCheckListener,
                ResUtil.getString(EpaKitsApplication.getInstance(), rightBtnResId), -1, rightCheckListener, isCanDismiss);
    }

    /**
     * Callback that also reports whether the visible checkbox was checked; the params map is
     * always passed as null by this class.
     */
    public interface ButtonClickListener {
        void onClick(View view, boolean isCheck, HashMap<String, Object> params);
    }
}
