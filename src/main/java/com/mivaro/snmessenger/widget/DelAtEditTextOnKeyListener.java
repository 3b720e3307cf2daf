package com.mivaro.snmessenger.widget;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * @ 功能页删除某一段时，将整段@删除的实现类
 */
public class DelAtEditTextOnKeyListener implements View.OnKeyListener {


    /**
     * Called when a hardware key is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     * <p>Key presses in software keyboards will generally NOT trigger this method,
     * although some may elect to do so in some situations. Do not assume a
     * software input method has to be key-based; even if it is, it may use key presses
     * in a different way than you expect, so there is no way to reliably catch soft
     * input key presses.
     *
     * @param v       The view the key has been dispatched to.
     * @param keyCode The code for the physical key that was pressed
     * @param event   The KeyEvent object containing full information about the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Always returns false, so the EditText still handles the delete. When the selection has
        // been widened to cover a mention, that default delete removes the whole selection.
        if (v instanceof EditText) {
            EditText editext = (EditText) v;
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                                    /* 按下删除键时 */
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String toStr = editext.getText().toString();
                    int toStrLen = toStr.length();
                    int atPos = -1;
                    int ss = editext.getSelectionStart();
                    int se = editext.getSelectionEnd();
                    // 已选中文字时不做操作
                    if (ss < se) {
                        return false;
                    }else {
                        // If the cursor follows a space and the text since the last '@' has no
                        // other space, "@name " is selected. For example, "hi @Tom " with the
                        // cursor at 8 selects 3 to 8. Because '.' does not match line breaks, text
                        // before the cursor that contains a newline never matches.
                        if (toStrLen > 0 && se != 0) {
                            String endStr = toStr.substring(se - 1, se);
                            if (endStr.equals(" ")) {
                                String subToStr = toStr.substring(0, se);
                                if (subToStr.matches(".*@.*")) {
                                    atPos = toStr.substring(0, se).lastIndexOf("@");
                                    String lastToStr = toStr.substring(atPos, se - 1);
                                    if (!lastToStr.matches(".* .*")) {
                                        editext.setSelection(atPos, se);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
