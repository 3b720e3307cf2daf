/*
 * Shows the registration agreement as a frameless dialog that the user either accepts or leaves.
 * Tapping agree only dismisses the dialog. The close button and the Back key finish the hosting
 * activity, so declining ends the whole screen and not just the dialog. The two link views open
 * BrowserActivity with the service-protocol or privacy-policy URL and leave the dialog showing.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.widget.BaseDialogFragment;

public class RegisterProtocolDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * Back is handled on the root view instead of the dialog, so it only fires while that view has
     * focus, which onCreateView sets up. Only the down event of Back is consumed; every other key,
     * and Back's up event, returns false and passes on.
     */
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                // 销毁activity
                getActivity().finish();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        // One Intent is built up front, but only the two link cases fill and start it.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.close:

                getActivity().finish();
                break;

            case R.id.btn_agree:
                dismiss();
                break;

            case R.id.service_protocol:
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.SERVICE_PROTOCOL_URL);
                startActivity(intent);
                break;

            case R.id.privacy_policy:
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.PRIVACY_POLICY_URL);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style and theme to take
        // effect.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are ignored.
        View rootView = inflater.inflate(R.layout.register_protocol_dialog_layout, null);
        // The root has to be focusable in touch mode to receive key events; without this
        // mKeyListener would never see Back.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(mKeyListener);
        Button button = (Button) rootView.findViewById(R.id.btn_agree);
        button.setOnClickListener(this);
        // dialog关闭按钮
        View closeView = rootView.findViewById(R.id.close);
        closeView.setOnClickListener(this);

        View serviceProtocolView = rootView.findViewById(R.id.service_protocol);
        serviceProtocolView.setOnClickListener(this);

        View privacyPolicyView = rootView.findViewById(R.id.privacy_policy);
        privacyPolicyView.setOnClickListener(this);
        return rootView;
    }
}
