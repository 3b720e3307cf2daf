/*
 * Connects an emoji picker to an EditText. delete simulates a delete key press on the field. input
 * inserts emoji text at the cursor, re-renders the whole field through EmojiSwitcher, and then
 * puts the cursor back after the inserted text.
 */
package com.mivaro.snmessenger.emoji;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.widget.EditText;

public class EmojiCallback implements EmojiView.Callback {

    private EditText mEditContent;

    private boolean mUseLittleEmoji;

    public EmojiCallback(EditText ediContent) {
        mEditContent = ediContent;
    }

    public EmojiCallback(EditText ediContent, boolean isLittleEmoji) {
        this(ediContent);
        this.mUseLittleEmoji = isLittleEmoji;
    }

    @Override
    public void delete() {
        KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
        // Passing the event to onKeyDown makes the field handle it like a hardware delete key.
        mEditContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    @Override
    public void input(String emoji) {
        if (emoji == null)
            return;

        int index = mEditContent.getSelectionStart();// 获取光标所在位置
        Editable edit = mEditContent.getText();// 获取EditText的文字
        edit.insert(index, emoji);// 光标所在位置插入文字
        // The cursor position after insertion is saved because setText below replaces the whole
        // content and would otherwise move the cursor.
        index = mEditContent.getSelectionStart();// 获取光标所在位置

        String content = mEditContent.getText().toString();
        mEditContent.setText(EmojiSwitcher.replaceTextWithPng(content, true, mUseLittleEmoji));

        Editable editable = mEditContent.getText();
        Selection.setSelection(editable, index);
    }

}
