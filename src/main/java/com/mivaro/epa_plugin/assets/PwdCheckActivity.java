/*
 * Asks for the payment password and returns a signature to the caller. It requires a non-empty
 * "data" extra and closes at once without it. After login succeeds, PwdCheckPresenter looks up the
 * password type and reports back through resultHandler. what 0 picks the simple or normal input
 * mode, what 1 returns the "sign" result, and what 2 shows an error and clears the input. Both
 * modes drive one secure keyboard popup, and an overlay view stays visible while that popup is
 * open.
 */
package com.mivaro.epa_plugin.assets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa.ui.SimplePasswordEditText;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.assets.withdraw.PwdCheckPresenter;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;

public class PwdCheckActivity extends EPAPluginBaseActivity {
    public ImageView deleteButton;
    public EditText pwdInput;
    public TextView confirmButton;
    public TextView regetPwdButton;
    public SimplePasswordEditText simplePwdEdit;
    public LinearLayout rootLayout;
    public TextView divider;
    // 遮罩层
    public TextView emptyLayoutView;
    /**
     * One popup serves both modes. Each mode rebinds it with setBindedEditText to the field that
     * is currently visible.
     */
    public NewSafeKeyboardPopWindow keyboardPopWindow;
    /**
     * Built with resultHandler, so results from the presenter reach this screen only as messages.
     */
    public PwdCheckPresenter pwdPresenter;
    /**
     * Replaced in onCreate by the "data" extra and sent with every checkPassword call.
     */
    public String dataExtra = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() == null || TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
            ToastUtils.showToast("购物车2号传入为空");
            // finish() does not end this method, so it returns here before any setup.
            finish();
            return;
        } else {
            dataExtra = getIntent().getStringExtra("data");
        }
        setContentView(R.layout.epaplugin_activity_pwd_check);
        deleteButton = (ImageView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(clickListener);
        pwdInput = (EditText) findViewById(R.id.normal_pwd);

        confirmButton = (TextView) findViewById(R.id.confirm);
        divider = (TextView) findViewById(R.id.divider);

        regetPwdButton = (TextView) findViewById(R.id.reget_pwd);
        regetPwdButton.setOnClickListener(clickListener);

        emptyLayoutView = (TextView) findViewById(R.id.empty_layout);

        confirmButton.setOnClickListener(clickListener);
        // Stays disabled until normal mode sees at least six characters.
        confirmButton.setEnabled(false);

        pwdInput.setTransformationMethod(new PasswordMask());

        simplePwdEdit = (SimplePasswordEditText) findViewById(R.id.simplepwd);

        rootLayout = (LinearLayout) findViewById(R.id.layout);

        keyboardPopWindow = new NewSafeKeyboardPopWindow(activity);
        // Hiding the overlay on dismiss pairs with showKeyboardPop, which shows it.
        keyboardPopWindow.setOnPopWindowsDismissListener(new NewSafeKeyboardPopWindow.OnPopWindowsDismissListener() {
            @Override
            public void OnPopWindowsDismissed() {
                // dismiss时 遮挡层消失
                emptyLayoutView.setVisibility(View.GONE);
            }
        });

        pwdPresenter = new PwdCheckPresenter(resultHandler);

        // Runs last because its login callback uses pwdPresenter, which is assigned just above.
        checkLoginState();
    }

    /**
     * 显示普通密码输入框
     */
    public final void showNormalPwdMode() {
        pwdInput.setVisibility(View.VISIBLE);
        simplePwdEdit.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);

        // Binds the secure keyboard to the normal field, replacing any earlier binding.
        keyboardPopWindow.setBindedEditText(pwdInput);
        pwdInput.setOnTouchListener(touchListener);
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Five characters leave confirm disabled and grey; six or more enable it and turn
                // it blue. There is no upper limit here.
                if (s.length() >= 6) {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(Color.parseColor("#3399ff"));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(Color.parseColor("#cccccc"));
                }
            }
        });

        // 显示软键盘
        showKeyboardPop();
    }

    /**
     * 显示简易密码输入框
     */
    public final void showSimplePwdMode() {
        pwdInput.setVisibility(View.GONE);
        simplePwdEdit.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

        final EditText editText = simplePwdEdit.getSecurityEdit();
        keyboardPopWindow.setBindedEditText(editText);
        editText.setOnTouchListener(touchListener);
        keyboardPopWindow.initNewSafeKeyboardType(3);
        // The keyboard's delete key goes to simplePwdEdit.delTextValue rather than straight to the
        // bound edit text.
        keyboardPopWindow.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                simplePwdEdit.delTextValue();
            }
        });
        editText.requestFocus();
        SimplePasswordEditText.SecurityEditCompleListener editCompleListener = new SimplePasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                // Simple mode has no confirm button; the check starts with type "1" once the field
                // reports it is complete.
                pwdPresenter.checkPassword("1", num, dataExtra);
            }
        };
        simplePwdEdit.setSecurityEditCompleListener(editCompleListener);

        // 显示软键盘
        showKeyboardPop();
    }

    // 密码遮罩
    public class PasswordMask extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        public class MaskedCharSequence implements CharSequence {
            public CharSequence source;

            public MaskedCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '*';
            }
        }
    }

    public final void checkLoginState() {
        // The listener is registered before login() is called, so the login result is caught.
        registerLoginListener(new LoginController.LoginResultListener() {
            @Override
            public void onLogin(boolean isSuccess) {
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                if (isSuccess) {
                    // On success the password type is queried, and the answer comes back to
                    // resultHandler as message what 0.
                    pwdPresenter.queryPwdType();
                } else {
                    // A failed login closes the screen with no result set.
                    finish();
                }
            }
        });
        login();
    }

    /**
     * Opening the popup and showing the overlay go together; only the popup's dismiss listener
     * hides the overlay again.
     */
    public final void showKeyboardPop() {
        keyboardPopWindow.showPop();
        emptyLayoutView.setVisibility(View.VISIBLE);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.delete) {
                finish();
            } else if (id == R.id.confirm) {
                // 正常模式，输入密码完成后 点击“确定按钮”
                String num = pwdInput.getText().toString();
                // Normal mode sends the typed text with type "2"; simple mode uses "1".
                pwdPresenter.checkPassword("2", num, dataExtra);
            } else if (id == R.id.reget_pwd) {
                // Opens the password reset page in the web container and closes this screen
                // without a result.
                EfwProxy.Companion.start(activity, AppConfig.getInstance().getResetPwdUrl());
                finish();
            }
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each ACTION_UP opens the keyboard popup again and restores the overlay if it was
            // hidden.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    keyboardPopWindow.showPop();
                    if (emptyLayoutView.getVisibility() == View.GONE) {
                        emptyLayoutView.setVisibility(View.VISIBLE);
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                default:
                    break;
            }
            // Returning true consumes every touch, so the field's own touch handling does not run.
            return true;
        }
    };

    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only the text "1" selects simple mode, and only that branch dismisses the
                    // progress dialog. Any other value, including null, selects normal mode.
                    if (!TextUtils.isEmpty((String) msg.obj) && "1".equals(msg.obj)){
                        ProgressViewDialogHelper.getInstance().dismiss();
                        showSimplePwdMode();
                    } else {
                        showNormalPwdMode();
                    }
                    break;
                case 1:
                    Intent intent = new Intent();
                    // String concatenation turns a null obj into the text "null".
                    intent.putExtra("sign", "" + msg.obj);
                    activity.setResult(RESULT_OK, intent);
                    finish();
                    break;

                case 2:
                    String resultMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(resultMsg)) {
                        ToastUtils.showToast(resultMsg);
                    }
                    // Both fields are cleared whichever mode is active, so the user can retry.
                    simplePwdEdit.clearSecurityEdit();
                    pwdInput.getText().clear();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops pending presenter messages so none reach views after destroy.
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The null check covers the early return in onCreate, which leaves keyboardPopWindow unset
        // while onPause still runs.
        if (null != keyboardPopWindow) {
            keyboardPopWindow.dismiss();
        }
        super.onPause();
    }

}
