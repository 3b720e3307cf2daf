/*
 * Collects a mobile number, looks up the accounts tied to it, and routes the user to the next
 * login step. The Next button is switched by a text watcher and by the checkbox handler, according
 * to whether the field has text and the box is ticked. Tapping Next checks the number with
 * PatternUtils and runs GetVcardsByMobileRunnable on ThreadPoolManager under a non-cancelable
 * progress dialog. The runnable replies through mHandler, which closes the dialog and, by message
 * code, opens phone verification, password login or account selection, or shows an error toast. On
 * creation the screen also shows a non-cancelable protocol dialog and builds agreement text with
 * two clickable links.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetVCardsByMobileEntity;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetVcardsByMobileRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PatternUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 手机号注册界面
 */

public class PhoneNumberRegisterActivity extends BaseActivity implements View.OnClickListener {


    private EditText mMobile;
    private IconText mDelete;
    private CheckBox mCheckBox;
    private Button mNextStep;
    private ProgressBarDialogFragment mProgressDialog;
    private TextView mAgreementTv;
    /**
     * Kept so that a second tap on Next while a lookup is still running does not start another
     * one; it is replaced on each new lookup.
     */
    private GetVcardsByMobileRunnable mGetVcardsByMobileRunnable;

    /**
     * Created with the activity on the main thread, so replies posted by the runnable are handled
     * on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen starts closing are dropped, so no activity is
            // started and no toast is shown from a closing screen.
            if (isFinishing()) {
                return;
            }

            // Dismissed before the switch so that every reply, including an unrecognized code,
            // ends the waiting state and lets a later tap show a fresh dialog.
            dismissProgressDialog();

            switch (msg.what) {
                case 1030: {
                    // Code 1030 carries the lookup result; a null or empty card list means the
                    // number has no account yet, and it goes to verification without a user id.
                    GetVCardsByMobileEntity entity = (GetVCardsByMobileEntity) msg.obj;
                    ArrayList<VcardEntity> vcardEntities = entity.getVcardEntities();
                    if (vcardEntities == null || vcardEntities.isEmpty()) {
                        // 没有任何账号，需要进行手机号验证
                        Intent intent = new Intent(PhoneNumberRegisterActivity.this, VerifyPhoneNumberActivity.class);
                        // The number is read from the field when the reply arrives, not taken from
                        // the value that was sent.
                        intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile.getText().toString());
                        startActivity(intent);
                    } else {
                        // Exactly one card decides between login and activation; two or more cards
                        // go to account selection with the whole list.
                        if (vcardEntities.size() == 1) {
                            // 激活 or 输密码登录
                            handleVcardEntity(vcardEntities.get(0));
                        } else {
                            // 多组织选择， 即多个不同的userId
                            handleVcardEntities(vcardEntities);
                        }
                    }
                    break;
                }
                case 1029: {
                    // Code 1029 goes to verification the same way as an empty list, carrying only
                    // the number.
                    Intent intent = new Intent(PhoneNumberRegisterActivity.this, VerifyPhoneNumberActivity.class);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile.getText().toString());
                    startActivity(intent);
                    break;
                }
                case 1028: {
                    // Code 1028 carries a ready-made message string in msg.obj, which is shown as
                    // is.
                    String errorString = (String) msg.obj;
                    Toast.makeText(PhoneNumberRegisterActivity.this, errorString, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void getVcardsByMobile(String mobile) {
        // Returns without showing a dialog when the previous runnable still reports isExisting(),
        // so repeated taps cannot queue duplicate lookups.
        if (mGetVcardsByMobileRunnable != null && mGetVcardsByMobileRunnable.isExisting()) {
            return;
        }
        // The dialog stays up until mHandler dismisses it on the reply.
        showProgressDialog(R.string.handling);
        mGetVcardsByMobileRunnable = new GetVcardsByMobileRunnable(mHandler, mobile, false);
        ThreadPoolManager.execute(mGetVcardsByMobileRunnable);
    }

    // 对于多个userId的人员，进入账号选择界面
    private void handleVcardEntities(ArrayList<VcardEntity> vcardEntities) {
        // Face login is offered only when the stored account's company code passes isSNCompanyCode
        // and the FACE_ID function is enabled; the check reads the stored account, not the cards
        // just returned.
        boolean snCompany = LoginAccountManager.isSNCompanyCode(LoginAccountManager.getAccount()
                .getCompanyCode());
        boolean faceEnable = snCompany && FunctionManager.isFunctionEnabled("FACE_ID");
        Intent intent = new Intent(this, SelectAccountActivity.class);
        intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile.getText().toString());
        intent.putExtra(EventUtils.EXTRA_FACE_ENABLE, faceEnable);
        intent.putExtra(EventUtils.EXTRA_VCARD_ENTITIES, vcardEntities);
        startActivity(intent);
    }

    // 对于只有一个UserId的人员，已激活则输密码登录
    // 未激活则验证手机号，并激活
    private void handleVcardEntity(VcardEntity vcardEntity) {
        // An activated card goes to password login with its user id; an inactive one goes to
        // verification with the same id plus EXTRA_TO_ACTIVATE_USER set to true, which the
        // no-account paths in mHandler never set.
        if (vcardEntity.isActivated()) {
            // 已激活
            Intent intent = new Intent(this, InputPasswordLoginActivity.class);
            intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile.getText()
                    .toString());
            intent.putExtra(EventUtils.EXTRA_USER_ID, vcardEntity.getUserId());
            startActivity(intent);
        } else {
            // 未激活
            Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
            intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile.getText()
                    .toString());
            intent.putExtra(EventUtils.EXTRA_USER_ID, vcardEntity.getUserId());
            intent.putExtra(EventUtils.EXTRA_TO_ACTIVATE_USER, true);
            startActivity(intent);
        }

    }

    /**
     * Wires the views and listeners; the watcher must be attached before any pre-filled number is
     * set, so that number also updates the delete icon and the Next button.
     */
    private void init() {
        findViewById(R.id.back).setOnClickListener(this);
        mMobile = (EditText) findViewById(R.id.register_mobile);
        mDelete = (IconText) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mCheckBox.setOnClickListener(this);
        // This is the same view that got the click listener above, kept as a Button so its enabled
        // state can be switched.
        mNextStep = (Button) findViewById(R.id.next_step);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the first digit with the box unticked shows the delete icon but
                // leaves Next as it was, and ticking the box later enables it through onClick.
                // Clearing the field always hides the icon and disables Next, whatever the
                // checkbox says.
                if (s.toString().length() > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                    if (mCheckBox.isChecked())
                        mNextStep.setEnabled(true);
                } else {
                    mDelete.setVisibility(View.GONE);
                    mNextStep.setEnabled(false);
                }
            }
        };
        mMobile.addTextChangedListener(watcher);
        // 可通过intent传入手机号
        String mobile = getIntent().getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        // An empty or absent extra leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(mobile))
            mMobile.setText(mobile);

        // Shown on every creation of the screen and set not cancelable, so back presses and
        // outside touches cannot dismiss it.
        showRegisterProtocolDialog();
        mAgreementTv = (TextView) findViewById(R.id.agreement_text);
        initAgreementTv();
    }

    /**
     * The two phrases are inserted through a format string and then found again with indexOf, so
     * their span ranges follow wherever the format places them.
     */
    private void initAgreementTv() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String serviceAgreement = getString(R.string.service_agreement);
        String privacyPolicy = getString(R.string.the_privacy_policy);
        String haveReadAndAgree = getString(R.string.have_read_and_agree_format,
                serviceAgreement, privacyPolicy);
        spannableStringBuilder.append(haveReadAndAgree);
        // 服务协议可点击的ClickableSpan
        ClickableSpan serviceAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(PhoneNumberRegisterActivity.this,
                        BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL,
                        HttpConstants.SERVICE_PROTOCOL_URL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the theme color without an underline; both spans use the same
                // styling.
                ds.setColor(getResources().getColor(R.color.snim_worm_blue));
                ds.setUnderlineText(false);
            }
        };
        // 隐私政策可点击的ClickableSpan
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(PhoneNumberRegisterActivity.this,
                        BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL,
                        HttpConstants.PRIVACY_POLICY_URL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.snim_worm_blue));
                ds.setUnderlineText(false);
            }
        };
        // indexOf returns the first match, so each phrase must appear in the formatted text; a
        // missing phrase gives -1 and an invalid range for setSpan. Example: a phrase at index 10
        // with length 4 is covered from 10 up to 14, end exclusive.
        int serviceAgreementStart = haveReadAndAgree
                .indexOf(serviceAgreement);
        int serviceAgreementEnd = serviceAgreementStart
                + serviceAgreement.length();
        int privacyPolicyStart = haveReadAndAgree.indexOf(privacyPolicy);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();
        // Exclusive-exclusive flags keep text that is later inserted right at either edge outside
        // the link.
        spannableStringBuilder.setSpan(serviceAgreementClickableSpan,
                serviceAgreementStart, serviceAgreementEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicyClickableSpan,
                privacyPolicyStart, privacyPolicyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTv.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementTv.setText(spannableStringBuilder);
        // A transparent highlight hides the colored background the TextView would otherwise draw
        // behind a pressed link.
        mAgreementTv.setHighlightColor(getResources().getColor(R.color.snim_transparent));
    }

    private void showRegisterProtocolDialog() {
        RegisterProtocolDialogFragment fragment = new RegisterProtocolDialogFragment();
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), null);
    }

    /**
     * Clearing the field after dismissing lets showProgressDialog create a new dialog for the next
     * lookup; calling this with no dialog does nothing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.checkbox:
                // Recomputes the state from both inputs: after this click, Next is enabled only
                // when the field has text and the box is ticked.
                if (TextUtils.isEmpty(mMobile.getText().toString()) || !mCheckBox.isChecked())
                    mNextStep.setEnabled(false);
                else
                    mNextStep.setEnabled(true);
                break;
            case R.id.delete:
                // Clearing the text fires the watcher, which hides this icon and disables Next.
                mMobile.setText("");
                break;
            case R.id.next_step:
                String mobile = mMobile.getText().toString();
                // A number that fails isLegalRegisterMobile gets a toast and no request, so no
                // dialog appears.
                if (PatternUtils.isLegalRegisterMobile(mobile))
                    getVcardsByMobile(mobile);
                else
                    Toast.makeText(PhoneNumberRegisterActivity.this, R.string.the_mobile_number_is_wrong_please_reinput, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_register_layout);
        init();
    }

    /**
     * Returns early while a dialog is already shown, so only one exists at a time; it is not
     * cancelable and stays until dismissProgressDialog runs.
     */
    public void showProgressDialog(int messageId) {
        if (mProgressDialog != null)
            return;
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(messageId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(this.getFragmentManager(), null);
    }
}
