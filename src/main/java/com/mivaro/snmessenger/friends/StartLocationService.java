/*
 * Asks the user to turn on the location service before showing nearby friends. The back icon just
 * closes the screen. The button enables the LBS setting through LbsSettings, opens
 * NearFrdsActivity and then finishes this screen.
 */
package com.mivaro.snmessenger.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.friends.search.LbsSettings;
import com.mivaro.snmessenger.tools.IconText;

public class StartLocationService extends SNBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_location_service);
        View view = findViewById(R.id.set_location_layout);
        IconText back = (IconText)view.findViewById(R.id.title_icon1);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        ((TextView)view.findViewById(R.id.title_text)).setText(R.string.nearfrds);
        IconText icon2 = (IconText)view.findViewById(R.id.title_icon2);
        IconText icon3 = (IconText)view.findViewById(R.id.title_icon3);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        Button btn = (Button)findViewById(R.id.button_start_location);

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The setting is saved before NearFrdsActivity starts, so that screen sees the
                // service as enabled.
                LbsSettings.setLbsServiceEnabled(true);
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), NearFrdsActivity.class);
                startActivity(intent);
                // Finishing removes this prompt from the back stack, so Back from the nearby list
                // doesn't return here.
                finish();
            }
        });
    }
}
