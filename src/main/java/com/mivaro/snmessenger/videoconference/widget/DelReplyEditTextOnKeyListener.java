/*
 * Makes a single press of the delete key select the whole reply prefix, the reply label plus
 * receiver plus colon, so the editor's own handling removes it in one step. It acts only when
 * there is no selection, the caret sits right after the text's only colon, and the text up to the
 * caret matches the reply label followed by anything and a colon. It then clears its reply flag,
 * which the owning input layout sets and reads. It always returns false, so the key event still
 * goes on to the EditText.
 */
package com.mivaro.snmessenger.videoconference.widget;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mivaro.snmessenger.R;

/**
 *
 * 功能说明: 一体化组件“回复”功能删除键事件
 */
public class DelReplyEditTextOnKeyListener implements View.OnKeyListener
{

    private boolean isReply = false;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (v instanceof EditText)
        {
            EditText editText = (EditText)v;
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                String editTextContent = editText.getText().toString();
                int editTextLength = editTextContent.length();
                int selection_start = editText.getSelectionStart();
                int selection_end = editText.getSelectionEnd();
                // A range is already selected, so the default delete removes it unchanged.
                if (selection_start < selection_end)
                {
                    return false;
                }
                // With the caret at position 0 there is no character before it to check.
                if (editTextLength > 0 && selection_end != 0)
                {
                    String lastStr = editTextContent.substring(selection_end - 1, selection_end);
                    // Counts colons as the drop in length after removing them: "xy:z:" gives 5 − 3
                    // = 2.
                    int colonNum = editTextContent.length() - editTextContent.replaceAll(":", "").length();
                    if (lastStr.equals(":") && colonNum == 1)
                    {
                        if (editTextContent.substring(0, selection_end).matches(editText.getContext().getString(R.string.reply) + ".*:"))
                        {
                            // Selects from the start to the caret. Returning false then lets the
                            // normal delete remove that selection as one block.
                            editText.setSelection(0, selection_end);
                            setReply(false);
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isReply()
    {
        return isReply;
    }

    public void setReply(boolean reply)
    {
        isReply = reply;
    }

}
