/*
 * Shows a message with two caller-labelled buttons and reports which one was pressed, together
 * with the id given at construction, through OnClickPrintLocalLinstener. The constructor only
 * stores values, and onCreate inflates the layout and fills in the texts. Each click dismisses the
 * dialog before the listener runs.
 */
package com.unicom.wocloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WoCloudPrintLocalDialog extends Dialog implements View.OnClickListener {

    private OnClickPrintLocalLinstener mCl;
    private Context mContext;
    private boolean mIsTwoLine = true;
    private Button mFristBtn;
    private Button mLastBtn;
    private String mContentMessage;
    private String mFristMessage;
    private String mLastMessage;
    private TextView mContentTv;
    /**
     * Passed back untouched by both callbacks; the dialog does not read it otherwise.
     */
    private long mId;
    public WoCloudPrintLocalDialog(Context context, int them, String contentMessage, String oneMessage,
                                 String twoMessage,boolean isTwoLine,OnClickPrintLocalLinstener cl, long id) {
        super(context);
        mContext = context;
        mContentMessage = contentMessage;
        mFristMessage = oneMessage;
        mLastMessage = twoMessage;
        mIsTwoLine = isTwoLine;
        mCl = cl;
        mId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wocloud_print_local);
        mContentTv = (TextView) findViewById(R.id.dialog_content_print_local);
        mFristBtn = (Button) findViewById(R.id.dialog_frist_btn);
        mLastBtn = (Button) findViewById(R.id.dialog_last_btn);
        mContentTv.setText(mContentMessage);
        mFristBtn.setText(mFristMessage);
        mLastBtn.setText(mLastMessage);
        mFristBtn.setOnClickListener(this);
        mLastBtn.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both buttons dismiss the dialog even when no listener is set; there is no default
        // branch, and only these two buttons have this listener.
        switch (v.getId()){
            case R.id.dialog_frist_btn:
                dismiss();
                if(mCl!=null){
                    mCl.onFristLineClickener(mId);
                }
                break;
            case R.id.dialog_last_btn:
                dismiss();
                if(mCl!=null){
                    mCl.onLastLineClickener(mId);
                }
                break;
        }
    }

    //监听类
    public interface OnClickPrintLocalLinstener{

        /**
         * Called for the first button with the id from the constructor; onLastLineClickener is the
         * counterpart for the second button.
         */
        void onFristLineClickener(long id);

        void onLastLineClickener(long id);

    }
}
