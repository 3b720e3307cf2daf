/*
 * Shows one text message full screen, taking the text from EXTRA_CONTENT and the session from
 * "sid". For group sessions the text first goes through WrapSpannableString for @-mentions, then
 * through emoji replacement. Tapping either the text or the background closes the screen.
 */
package com.mivaro.snmessenger.session;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;

public class ShowTheTextFullScreen extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_full_screen);
        TextView textView = (TextView) findViewById(R.id.full_screen_show);
        View view = findViewById(R.id.full_screen_show_view);
        String content = getIntent().getStringExtra(EventUtils.EXTRA_CONTENT);
        String sessionJid = getIntent().getStringExtra("sid");
        if (ProtocolUtils.isGroupChatSession(sessionJid)) {
            // The span colour is the link colour for the current drawable state, defaulting to 0.
            int spanColor = textView.getLinkTextColors().getColorForState(textView.getDrawableState(), 0);
            WrapSpannableString mAtString = new WrapSpannableString();
            mAtString.setActivity(this);
            mAtString.setContent(content);
            mAtString.setRoomJid(sessionJid);
            mAtString.setSpannableColor(spanColor);
            // toString() turns the result into a plain String, so any spans from
            // WrapSpannableString are dropped before emoji replacement.
            content = mAtString.getAtSpannableString().toString();
        }
        textView.setText(EmojiSwitcher.replaceTextWithGif(content,
                textView));
        textView.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        this.finish();
    }
}
