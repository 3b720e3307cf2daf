package com.mivaro.epa_plugin.facepay.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.PluginBaseFragment;
import com.mivaro.epa_plugin.R;

/**
 * The result page shown when the face-pay opening succeeded; its button closes the page.
 */
public class FacePayResultFragment extends PluginBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        message.setText(getMessage());
        layout.addView(message);
        Button done = new Button(getActivity());
        done.setText(R.string.epaplugin_face_pay_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        layout.addView(done);
        return layout;
    }

    /** The text the page shows. */
    protected int getMessage() {
        return R.string.epaplugin_face_pay_opened;
    }
}
