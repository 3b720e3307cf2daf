/*
 * A confirmation dialog for deleting message history. The positive button's enabled state and the
 * tip's selected state follow an "ensure" checkbox. The caller supplies button listeners and
 * prompt text through setters before the dialog is shown. onCreateView reads that state once and
 * wires one shared click listener, which runs the matching caller listener and then dismisses the
 * dialog.
 */
package com.mivaro.snmessenger.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.BaseDialogFragment;

/**
 * 删除历史消息对话框
 */
public class DeleteHistoryMessageDialogFragment extends BaseDialogFragment {

    /**
     * Accepted values for the which argument of setButtonClickListener; they are the same numbers
     * as DialogInterface's positive and negative button constants.
     */
    public static final int BUTTON_POSITIVE = -1;
    public static final int BUTTON_NEGATIVE = -2;
    private View.OnClickListener mPositiveBtnClickListener;
    private View.OnClickListener mNegativeBtnClickListener;
    /**
     * Read only in onCreateView, so setting it after the view is built has no effect; null or
     * empty keeps the layout's own prompt text.
     */
    private String mPromptText;

    public static final DeleteHistoryMessageDialogFragment newInstance() {
        return new DeleteHistoryMessageDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, so the dialog's look comes entirely from the inflated layout and the custom
        // theme.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delete_history_message_view, null);
        TextView prompt = (TextView) view.findViewById(R.id.prompt_text);
        if (!TextUtils.isEmpty(mPromptText)) {
            prompt.setText(mPromptText);
        }
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.ensure_checkbox);
        final View positiveBtn = view.findViewById(R.id.positive_button);
        final TextView tip = (TextView) view.findViewById(R.id.ensure_tip);
        // One listener serves three views. The positive and negative buttons call the caller's
        // listener, if one is set, then fall through to dismiss(). A tap on the tip only toggles
        // the checkbox.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.positive_button:
                        if (mPositiveBtnClickListener != null) {
                            mPositiveBtnClickListener.onClick(v);
                        }
                        break;

                    case R.id.negative_button:
                        if (mNegativeBtnClickListener != null) {
                            mNegativeBtnClickListener.onClick(v);
                        }
                        break;
                    case R.id.ensure_tip:
                        checkBox.setChecked(!checkBox.isChecked());
                        // Returning here skips dismiss(), so tapping the tip keeps the dialog
                        // open.
                        return;
                    default:
                        break;
                }
                dismiss();
            }
        };
        positiveBtn.setOnClickListener(listener);
        view.findViewById(R.id.negative_button).setOnClickListener(listener);
        tip.setOnClickListener(listener);
        // A tip tap toggles the checkbox, which lands here too, so both the checkbox and the tip
        // drive the same state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                positiveBtn.setEnabled(isChecked);
                tip.setSelected(isChecked);
            }
        });
        return view;
    }

    /**
     * Any which other than BUTTON_POSITIVE or BUTTON_NEGATIVE is ignored; passing null clears the
     * stored listener, and the click then only dismisses.
     */
    public void setButtonClickListener(int which, View.OnClickListener clickListener) {

        if (BUTTON_POSITIVE == which) {
            mPositiveBtnClickListener = clickListener;
        } else if (BUTTON_NEGATIVE == which) {
            mNegativeBtnClickListener = clickListener;
        }
    }

    /**
     * Has to be called before the fragment creates its view, because the text is applied only
     * there.
     */
    public void setPromtText(String promptText) {
        mPromptText = promptText;
    }

}
