/*
 * Builds a chat-style input bar for questions and answers, with a text field, a send icon and a
 * mode icon that switches between the soft keyboard and an emoji panel. The send icon is enabled
 * only while the field has text. showInputManagerReply fills the field with a reply prefix and
 * sets the reply flag held by the key listener. On send, that prefix is cut off and the text goes
 * to the registered listener together with the flag. Empty or too-long text only shows a toast.
 * After each send attempt the field is cleared and the flag is reset.
 */
package com.mivaro.snmessenger.videoconference.widget;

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

/**
 *
 * 功能说明: 问答输入框
 */
public class QuestionAndAnswerInputLayout extends RelativeLayout implements View.OnClickListener
{

    // 发送消息点击监听
    private OnSendMessageClickListener mOnSendMessageClickListener;

    private IconText mModeIcon;

    private EmojiView mEmojiView;

    private InputMethodManager mInputManager;

    private EditText mEditMessage;

    private DelReplyEditTextOnKeyListener mDelReplyListener;

    /**
     * Delay in milliseconds before the emoji panel is shown.
     */
    private static final long SHOW_EMOJI_VIEW_DELAY = 100;

    public QuestionAndAnswerInputLayout(Context context)
    {
        this(context, null);
    }

    public QuestionAndAnswerInputLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public QuestionAndAnswerInputLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.live_room_question_answer_layout, this, true);
        init();
    }

    private void init()
    {
        mInputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        final IconText send = (IconText)findViewById(R.id.send_message);
        // Disabled until the watcher sees text.
        send.setEnabled(false);
        send.setOnClickListener(this);
        mEditMessage = (EditText)findViewById(R.id.edit_message);
        mEditMessage.setOnClickListener(this);
        mEditMessage.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (TextUtils.isEmpty(s.toString()))
                {
                    send.setEnabled(false);
                    // An emptied field means any reply prefix is gone. mDelReplyListener is
                    // assigned further down in init, but no text changes before then, so it is set
                    // before this can run.
                    mDelReplyListener.setReply(false);
                }
                else
                {
                    send.setEnabled(true);
                }
            }
        });

        mDelReplyListener = new DelReplyEditTextOnKeyListener();
        mEditMessage.setOnKeyListener(mDelReplyListener);

        mModeIcon = (IconText)findViewById(R.id.mode_icon);
        mModeIcon.setOnClickListener(this);

        mEmojiView = (EmojiView)findViewById(R.id.emoji);
        mEmojiView.setEmotionTabLayoutVisibility(View.GONE);
        mEmojiView.setCallback(new EmojiCallback(mEditMessage, true));

    }

    private void showEmojiView()
    {
        // The keyboard is asked to hide first; the panel becomes visible 100 ms later.
        mInputManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
        postDelayed(new Runnable()
        {
            public void run()
            {
                mEmojiView.setVisibility(View.VISIBLE);
            }
        }, SHOW_EMOJI_VIEW_DELAY);

        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);// 聊天面板
        mEditMessage.requestFocus();
        // While the panel is open, the mode icon shows the keyboard glyph, and tapping it calls
        // hideEmojiView.
        mModeIcon.setText(R.string.ttf_live_keyboard);
    }

    private void hideEmojiView()
    {
        mEmojiView.setVisibility(View.GONE);
        mModeIcon.setText(R.string.ttf_live_emoji);
        // Toggles the soft keyboard, which brings it back after showEmojiView hid it.
        mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.send_message:
                String text = mEditMessage.getText().toString();
                if (mDelReplyListener.isReply())
                {
                    // Drops everything up to and including the first colon: "labelX:hello" is sent
                    // as "hello".
                    text = text.substring(text.indexOf(":") + 1);
                }
                sendMessage(text);
                break;
            case R.id.mode_icon:
                if (mEmojiView.getVisibility() == View.VISIBLE)
                {
                    hideEmojiView();
                }
                else
                {
                    showEmojiView();
                }
                break;
            case R.id.edit_message:
                mInputManager.showSoftInput(mEditMessage, 0);
                mModeIcon.setText(R.string.ttf_live_emoji);
                mEmojiView.setVisibility(View.GONE);
                break;
        }
    }

    public void sendMessage(String rawText)
    {
        // Whitespace-only text is rejected. In both branches the field is then cleared, so
        // rejected text is not kept.
        if (TextUtils.isEmpty(rawText.trim()))
        {
            Toast.makeText(getContext(), R.string.can_not_send_empty_message, Toast.LENGTH_SHORT).show();
        }
        else
        {
            splitMessageAndSend(rawText);
        }
        mEditMessage.setText(null);
        mDelReplyListener.setReply(false);
    }

    /**
     * 检查消息长度并发送
     *
     * @param rawText 原始字符串
     */
    private void splitMessageAndSend(String rawText)
    {
        // Only a result of -1 from getOneMessageLength lets the text be sent; any other value
        // shows the too-long toast.
        if (SessionTool.getOneMessageLength(rawText) == -1)
        {
            sendTextMessageImpl(rawText);
        }
        else
        {
            Toast.makeText(getContext(), R.string.message_out_length, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendTextMessageImpl(String text)
    {
        // With no listener set, the text is dropped without notice.
        if (mOnSendMessageClickListener != null)
        {
            mOnSendMessageClickListener.sendMessage(text, mDelReplyListener.isReply());
        }
    }

    public void setOnSendMessageClickListener(OnSendMessageClickListener onSendMessageClickListener)
    {
        this.mOnSendMessageClickListener = onSendMessageClickListener;
    }

    public void setInputEnabled(boolean enabled)
    {
        mEditMessage.setEnabled(enabled);
        if (!enabled)
        {
            mEditMessage.setHint(R.string.prohibiting_speech);
            mModeIcon.setEnabled(false);
            // Disabling hides the emoji panel but leaves the keyboard as it is.
            mEmojiView.setVisibility(View.GONE);
            findViewById(R.id.send_message).setEnabled(false);
        }
        else
        {
            mEditMessage.setHint(R.string.please_input);
            mModeIcon.setEnabled(true);
            // Follows the same rule as the text watcher: send is on only when text is present.
            findViewById(R.id.send_message).setEnabled(!TextUtils.isEmpty(mEditMessage.getText()));
        }
    }

    //回复
    public void showInputManagerReply(String replyReceiver)
    {
        // The flag is set before setText. The new text is not empty, so the watcher does not clear
        // the flag again.
        mDelReplyListener.setReply(true);
        mEditMessage.requestFocus();
        mInputManager.showSoftInput(mEditMessage, InputMethodManager.SHOW_IMPLICIT);
        StringBuffer replyString = new StringBuffer(getContext().getString(R.string.reply));
        replyString.append(replyReceiver).append(":");
        // The prefix ends with the colon, so trim can only remove leading whitespace from the
        // label.
        mEditMessage.setText(replyString.toString().trim());
        // The caret goes to the end, right after the colon, which is where
        // DelReplyEditTextOnKeyListener looks for it.
        mEditMessage.setSelection(mEditMessage.getText().length());
    }

    public void hideInputManager()
    {
        mInputManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
    }

    // 点击发送事件监听
    public interface OnSendMessageClickListener
    {
        /**
         * When isReply is true, content has already had the reply prefix removed.
         */
        void sendMessage(String content, boolean isReply);
    }
}
