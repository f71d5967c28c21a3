/*
 * Keeps an EditText within a character limit and can show a typed/limit counter in a TextView;
 * both happen in onTextChanged, and the other two callbacks do nothing.
 */
package com.unicom.wocloud.activity.listener;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class TextWatchEdit implements TextWatcher{
	private EditText mEditText;
	private TextView mTextView;
	private int mMaxLength;		//监听的edittext的最大长度
	public TextWatchEdit(int pMaxLength,EditText pEditText){
		mMaxLength=pMaxLength;
		mEditText=pEditText;
	}
	public TextWatchEdit(int pMaxLength,EditText pEditText,TextView pTextView){
		this(pMaxLength,pEditText);
		mTextView=pTextView;
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The counter is optional, since the two-argument constructor leaves mTextView null. It
		// counts s: 5 characters with a limit of 140 show 5/140.
		if(mTextView!=null){
			StringBuffer tBuffer=new StringBuffer();
			tBuffer.append(s.length());
			tBuffer.append("/");
			tBuffer.append(mMaxLength);
			mTextView.setText(tBuffer.toString());
		}
		Editable tEditable=mEditText.getText();
        int len = tEditable.length();
        // Truncation reads the EditText's own text, not s. With limit 10, 12 characters and the
        // cursor at 12, the text is cut to 10 and the cursor clamped to 10, while a cursor at 3
        // stays at 3. setText may call this watcher again, which then finds the length within the
        // limit.
        if(len > mMaxLength)
        {
            int selEndIndex = Selection.getSelectionEnd(tEditable);
            String str = tEditable.toString();
            //截取新字符串
            String newStr = str.substring(0,mMaxLength);
            mEditText.setText(newStr);
            tEditable = mEditText.getText();
 
            //新字符串的长度
            int newLen = tEditable.length();
            //旧光标位置超过字符串长度
            if(selEndIndex > newLen)
            {
                selEndIndex = newLen;
            }
            //设置新光标所在的位置
            Selection.setSelection(tEditable,selEndIndex);
        }
	}

}
