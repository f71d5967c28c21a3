/*
 * Watches an EditText's text changes to reject typed emoji, show or hide an optional clear-button
 * container, and, in the margin mode, cap the length and show a count. onTextChanged first updates
 * the clear container and then calls filterEmoji. filterEmoji compares the new text with txt, the
 * last accepted text, and rolls the field back when an emoji was just added. Only
 * TYPE_NO_EMOJI_WITH_MARGIN runs the counter and truncation steps.
 */
package com.unicom.wocloud.switchbtn;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wocloud.utils.StringUtil;

public class TextWatchEdit implements TextWatcher
{
    private TextView mTextView;
    /**
     * Last accepted text; filterEmoji compares each new text's length against it to spot a
     * two-character insertion.
     */
    protected String txt="";
    private EditText mEditText;
    private LinearLayout mLinClean=null;
    private int mMaxLength;
    private int mType;
    public static final int TYPE_NO_EMOJI = 0;
    public static final int TYPE_NO_EMOJI_WITH_MARGIN = 1;
    public static final int LENTH_NORMAL_LINE = 35;
    
    public TextWatchEdit(int pMaxLength, EditText pEditText,int type)
    {
        mMaxLength = pMaxLength;
        mEditText = pEditText;
        txt = mEditText.getText().toString();
        mType = type;
    }
    /**
     * Same as the three-argument form, plus a container that is shown or hidden by whether the
     * trimmed text is blank.
     */
    public TextWatchEdit(int pMaxLength, EditText pEditText,int type,LinearLayout img)
    {
        mMaxLength = pMaxLength;
        mEditText = pEditText;
        txt = mEditText.getText().toString();
        mType = type;
        mLinClean=img;
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {

    }

    /**
     *   检测edittext 中是否有emoji表情字符以及 输入数量
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if(mLinClean!=null){
    		if(StringUtil.isNullOrEmpty(s.toString().trim())){
    			mLinClean.setVisibility(View.GONE);
    		}else{
    			mLinClean.setVisibility(View.VISIBLE);
    		}
    	}
        
        filterEmoji(s, start);

        if (mType == TYPE_NO_EMOJI_WITH_MARGIN)
        {

            if (mTextView != null)
            {
                StringBuffer tBuffer = new StringBuffer();
                tBuffer.append(s.length()).append("/").append(mMaxLength);
                mTextView.setText(tBuffer.toString());
            }

            Editable tEditable = mEditText.getText();
            int tOldLength = tEditable.length();
            // Example: with max 10, the text grows to 12 with the cursor at 12; it is cut to its
            // first 10 characters and the cursor is clamped to 10.
            if (tOldLength > mMaxLength)
            {
                // 截取合适长度
                int tSelection = Selection.getSelectionEnd(tEditable);
                String tOldString = tEditable.toString();
                String tNewString = tOldString.substring(0, mMaxLength);

                // 这一行代码会重新调用TextWatcher中的函数
                mEditText.setText(tNewString);

                // 设置光标位置
                tEditable = mEditText.getText();
                int tNewLength = tEditable.length();
                if (tSelection > tNewLength)
                {
                    tSelection = tNewLength;
                }
                Selection.setSelection(tEditable, tSelection);
            }

            // 用于emoji表情的比较
            txt = mEditText.getText().toString();
        }
    }

    /**
     * 过滤emoji表情
     */
    void filterEmoji(CharSequence s, int start)
    {
        String newStr = s.toString();

        if (newStr.isEmpty())
        {
            txt = newStr;
            return;
        }
        int txtlenth = 0;
        if (!txt.isEmpty())
        {
            txtlenth = txt.length();
        }

        // An emoji outside the Basic Multilingual Plane takes two UTF-16 chars, so txt "ab" plus
        // an emoji at start 2 gives length 4, and chars 2 and 3 are checked.
        if (newStr.length() == (txtlenth + 2))
        {
            String inputStr = s.subSequence(start, (start + 2)).toString();
            if (StringUtil.isEmoji(inputStr))
            {
                // Restoring txt fires onTextChanged again, and the cursor returns to where the
                // insertion began.
                mEditText.setText(txt);
                Selection.setSelection(mEditText.getText(), start);
                return;
            }
        }
        // Any other change, such as a deletion or a paste of another length, becomes the new
        // baseline.
        txt = newStr;
    }

}
