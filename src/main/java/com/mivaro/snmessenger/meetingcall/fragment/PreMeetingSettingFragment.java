/*
 * Edits or displays a meeting's watermark and join-password settings. getInstance packs the
 * initial values into the arguments. onCreateView unpacks them, generates a random password when
 * one is required but none was given, binds the views and applies detail mode. Turning the
 * password toggle on shows the edit box and seeds a password if it is empty. back(), fired by the
 * back icon, validates the password while it is enabled and reports the watermark state, password
 * flag and text through Callback. In detail mode the toggles are replaced by on/off labels and the
 * password field is disabled.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.tools.IconText;

public class PreMeetingSettingFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Activity mActivity;
    private IconText mBack;
    private TextView mTitle;
    private TextView mWatermarkStatus;
    private ToggleButton mWatermarkToggle;
    private TextView mPasswordStatus;
    private ToggleButton mPasswordToggle;
    private EditText mPasswordEdit;
    /**
     * Both defaults are overwritten from the arguments in onCreateView before initView reads them.
     */
    private boolean mWatermark = true;
    private boolean mNeedJoinPassword = true; //会议密码开关状态
    public static final String WATERMARK = "watermark";
    public static final String NEED_JOIN_PASSWORD = "join_password";
    public static final String PASSWORD = "password";
    public static final String IS_DETAIL = "isDetail";
    private Callback mCallback;

    /**
     * Invoked only from back(), and only after the password check passes.
     */
    public interface Callback {
        void result(boolean watermark, boolean password, String pwdText);
    }

    public static PreMeetingSettingFragment getInstance(boolean watermark, boolean password, String pwdText) {
        // Defaults to editable mode (isDetail false).
        return getInstance(watermark, password, pwdText, false);
    }

    private void initView(View view) {
        mBack = (IconText) view.findViewById(R.id.back);
        mTitle = (TextView) view.findViewById(R.id.title);
        mWatermarkStatus = (TextView) view.findViewById(R.id.watermark_status);
        mWatermarkToggle = (ToggleButton) view.findViewById(R.id.watermark_toggle);
        mPasswordStatus = (TextView) view.findViewById(R.id.password_status);
        mPasswordToggle = (ToggleButton) view.findViewById(R.id.password_toggle);
        mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.settings);
        // Only the password toggle has a listener; the watermark toggle is read directly when
        // back() runs.
        mPasswordToggle.setOnCheckedChangeListener(this);
        mWatermarkToggle.setChecked(mWatermark);
        // The listener is attached first, so this call can run onCheckedChanged and seed a random
        // password; onCreateView then overwrites the text with the argument password.
        mPasswordToggle.setChecked(mNeedJoinPassword);
        mPasswordEdit.setVisibility(mNeedJoinPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.password_toggle:
                mNeedJoinPassword = isChecked;
                if (isChecked) { //开启时
                    mPasswordEdit.setVisibility(View.VISIBLE);
                    // Re-enabling keeps a password the user already typed and generates one only
                    // when the box is empty.
                    if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
                        mPasswordEdit.setText(MeetingTools.randomMeetingPassword());
                    }
                } else {
                    mPasswordEdit.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pre_meeting_setting, container, false);
        Bundle bundle = getArguments();
        // Missing keys read as false, and arguments must come from getInstance or getArguments is
        // null.
        mWatermark = bundle.getBoolean(WATERMARK);
        mNeedJoinPassword = bundle.getBoolean(NEED_JOIN_PASSWORD);
        String pwd = bundle.getString(PASSWORD);
        // For example, password=true with a null or empty pwdText yields a freshly generated
        // password; with password=false the empty value is kept.
        if(mNeedJoinPassword && TextUtils.isEmpty(pwd)) {
            pwd  = MeetingTools.randomMeetingPassword();
        }
        initView(rootView);
        // Set after initView so it replaces any text the toggle listener generated during
        // initialisation.
        mPasswordEdit.setText(pwd);
        boolean isDetail = bundle.getBoolean(IS_DETAIL);
        // Applied last so detail mode overrides the visibility initView just set.
        setIsDetail(isDetail);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    //完成按钮, 校验密码后回调设置
    public void back() {
        // The text is read even when the password is off, and is then passed to the callback
        // unchecked.
        String pwdText = mPasswordEdit.getText().toString();
        if (mNeedJoinPassword) { //启用会议密码
            if (TextUtils.isEmpty(pwdText)) {
                Toast.makeText(mActivity, R.string.enter_password, Toast.LENGTH_SHORT).show();
                return;
            }
            // Empty input is checked first for its own message; otherwise for example "abc12" (5
            // chars) is rejected and "abc123" passes.
            if (pwdText.length() < 6) {
                Toast.makeText(mActivity, R.string.password_not_conform_rule_retry, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // With no callback set, validation still runs but nothing is reported and mWatermark keeps
        // its old value.
        if (mCallback != null) {
            mWatermark = mWatermarkToggle.isChecked();
            mCallback.result(mWatermarkToggle.isChecked(), mNeedJoinPassword, pwdText);
        }
    }

    /**
     * Touches the bound views, so it is valid only after onCreateView; the labels reflect the
     * mWatermark and mNeedJoinPassword fields rather than the current toggle states.
     */
    public void setIsDetail(boolean isDetail) {
        if (isDetail) {
            mWatermarkToggle.setVisibility(View.GONE);
            mWatermarkStatus.setVisibility(View.VISIBLE);
            mWatermarkStatus.setText(mWatermark ? R.string.on : R.string.close);
            mPasswordToggle.setVisibility(View.GONE);
            mPasswordStatus.setVisibility(View.VISIBLE);
            mPasswordStatus.setText(mNeedJoinPassword ? R.string.on : R.string.close);
            mPasswordEdit.setEnabled(false);
        } else {
            mWatermarkToggle.setVisibility(View.VISIBLE);
            mWatermarkStatus.setVisibility(View.GONE);
            mPasswordToggle.setVisibility(View.VISIBLE);
            mPasswordStatus.setVisibility(View.GONE);
            mPasswordEdit.setEnabled(true);
        }
    }

    public static PreMeetingSettingFragment getInstance(boolean watermark, boolean password, String pwdText, boolean isDetail) {
        PreMeetingSettingFragment preMeetingSettingFragment = new PreMeetingSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(WATERMARK, watermark);
        bundle.putBoolean(NEED_JOIN_PASSWORD, password);
        bundle.putString(PASSWORD, pwdText);
        bundle.putBoolean(IS_DETAIL, isDetail);
        preMeetingSettingFragment.setArguments(bundle);
        return preMeetingSettingFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Both onAttach overloads set mActivity, and onDetach clears it, so the toasts in back()
        // depend on the fragment being attached.
        super.onAttach(activity);
        mActivity = activity;
    }
}
