/*
 * Trims an EditText's content from the end after each change, so that its length as measured by
 * IOTool.getStringLength stays within a limit.
 */
package com.mivaro.snmessenger.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class LimitLengthTextWatcher implements TextWatcher {
    private EditText mEditText = null;
    private int mLimitLength = 0;

    public LimitLengthTextWatcher(EditText editText, int limitLength) {
        mEditText = editText;
        mLimitLength = limitLength;
    }

	@Override
	public void afterTextChanged(Editable editable) {
		//判断长度
        int stringCharactorLen = IOTool.getStringLength(editable.toString());
        if (stringCharactorLen > mLimitLength) {
        	//超出部分从尾部删除
        	int dofaultLen;
        	//根据maxLen来计算需要的默认删除开始位置
        	int maxLen = editable.toString().length() < mLimitLength ? editable.toString().length() : mLimitLength;
        	// Walks down from min(char length, limit) to the longest prefix whose measure fits.
        	// For example, with each character measuring 2, a limit of 5 and 4 characters, the
        	// prefixes of 4 and 3 fail, 2 fits, and the text from index 2 on is cut.
        	for(dofaultLen = maxLen -1; dofaultLen >= 0 && IOTool.getStringLength(editable.toString().substring(0,dofaultLen+1)) > mLimitLength;dofaultLen --);
        	// If no prefix fits, the loop ends at -1 and this makes it 0, so the whole text is
        	// cleared.
        	++dofaultLen;
        	if (dofaultLen < editable.toString().length() ) {
	        	editable.delete(dofaultLen, editable.toString().length());
        	}
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
