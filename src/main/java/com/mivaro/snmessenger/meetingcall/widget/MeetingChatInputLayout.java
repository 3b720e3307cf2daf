/*
 * Provides the meeting chat input bar: a text field, a send icon, and a mode icon that switches
 * between the soft keyboard and an emoji panel. A text watcher keeps the send icon enabled only
 * while the field holds text. Sending rejects whitespace-only text with a toast and otherwise
 * splits the text into message-sized pieces for the registered listener. The field is cleared in
 * both cases. Hiding the whole bar also closes the emoji panel and the keyboard.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.tools.IconText;

public class MeetingChatInputLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Milliseconds between asking the keyboard to hide and revealing the emoji panel.
     */
    private static final long SHOW_EMOJI_VIEW_DELAY = 100;

    private EditText mEditMessage;
    private IconText mModeIcon;
    private EmojiView mEmojiView;
    private InputMethodManager mInputManager;
    private OnSendMessageClickListener mOnSendMessageClickListener;

    public MeetingChatInputLayout(Context context) {
        this(context, null);
    }

    public MeetingChatInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeetingChatInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.meeting_chat_input_layout, this, true);
        init();
    }

    private void init() {
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        final IconText send = (IconText) findViewById(R.id.send_message);
        // Starts disabled because the watcher only fires on a change, and the field begins empty.
        send.setEnabled(false);
        send.setOnClickListener(this);
        mEditMessage = (EditText) findViewById(R.id.edit_message);
        mEditMessage.setOnClickListener(this);
        mEditMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    send.setEnabled(false);
                } else {
                    send.setEnabled(true);
                }
            }
        });
        mModeIcon = (IconText) findViewById(R.id.mode_icon);
        mModeIcon.setOnClickListener(this);
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        mEmojiView.setEmotionTabLayoutVisibility(GONE);
        // The emoji panel's callback is bound to the text field.
        mEmojiView.setCallback(new EmojiCallback(mEditMessage, true));
    }

    private void sendTextMessageImpl(String message) {
        if (mOnSendMessageClickListener != null) {
            mOnSendMessageClickListener.sendMessage(message);
        }
    }

    private void showEmojiView() {
        // The keyboard is dismissed first, and the panel appears after SHOW_EMOJI_VIEW_DELAY
        // through postDelayed. Focus stays in the field, and the mode icon switches to the
        // keyboard glyph so the next tap goes back.
        mInputManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mEmojiView.setVisibility(VISIBLE);
            }
        }, SHOW_EMOJI_VIEW_DELAY);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mEditMessage.requestFocus();
        mModeIcon.setText(R.string.ttf_live_keyboard);
    }

    // Sends the text in pieces no longer than a single message allows
    private void splitMessageAndSend(String message) {
        // A result of -1 means the whole text fits in one message. Otherwise it is the length of
        // the first piece. Example: if it returns 500 for 1200 characters, the first 500 are sent
        // and the method recurses on the remaining 700.
        int length = SessionTool.getOneMessageLength(message);
        if (length == -1) {
            sendTextMessageImpl(message);
        } else {
            sendTextMessageImpl(message.substring(0, length));
            splitMessageAndSend(message.substring(length));
        }
    }

    private void switchHideEmoji() {
        hideEmojiView();
        mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideEmojiView() {
        // Returns early when the panel is already hidden, so the mode icon is left as is.
        if (mEmojiView.getVisibility() != VISIBLE) {
            return;
        }
        mEmojiView.setVisibility(GONE);
        mModeIcon.setText(R.string.ttf_live_emoji);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode_icon:
                if (mEmojiView.getVisibility() == VISIBLE) {
                    hideEmojiView();
                } else {
                    showEmojiView();
                }
                break;

            case R.id.edit_message:
                // Tapping the field brings up the keyboard and closes the emoji panel.
                mInputManager.showSoftInput(mEditMessage, 0);
                mModeIcon.setText(R.string.ttf_live_emoji);
                mEmojiView.setVisibility(GONE);
                break;

            case R.id.send_message:
                // The raw text is passed on; trimming is used only for the emptiness check, so
                // leading and trailing spaces are sent.
                sendMessage(mEditMessage.getText().toString());
                break;

            default:
                break;
        }
    }


    public void sendMessage(String text) {
        // text must not be null, since trim() is called on it.
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getContext(), R.string.can_not_send_empty_message, Toast.LENGTH_SHORT)
                    .show();
        } else {
            splitMessageAndSend(text);
        }
        // Clears the field even after the empty-message toast, which also disables the send icon
        // through the watcher.
        mEditMessage.setText(null);
    }

    public void setOnSendMessageClickListener(OnSendMessageClickListener onSendMessageClickListener) {
        mOnSendMessageClickListener = onSendMessageClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The base visibility is applied first. Only GONE also resets the emoji panel, the mode
        // glyph and the keyboard; VISIBLE and INVISIBLE do nothing more.
        super.setVisibility(visibility);
        if (visibility == GONE) {
            mEmojiView.setVisibility(GONE);
            mModeIcon.setText(R.string.ttf_live_emoji);
            mInputManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
        }
    }

    public interface OnSendMessageClickListener {
        void sendMessage(String message);
    }
}
