/*
 * General message dialog whose constructors fix the mode before onCreate builds the views: a
 * two-button row or a one-button row, an optional custom title and size, custom button labels, or
 * an input field in place of the message. One shared click listener dismisses the dialog and
 * routes each click by view id to the listener. Touches outside the window bounds, widened by the
 * touch slop, are reported to the listener before the normal touch handling runs. The views exist
 * only after onCreate, so getInputText and setMesssage depend on the dialog having been shown.
 */
package com.unicom.wocloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.utils.DensityUtil;

public class WoCloudDefaultDialog extends Dialog {

    private Button mBtnOk, mBtnCancel, mBtnOther;

    private TextView mTextMessage;

    private TextView mTitle;

    private LinearLayout mDefaultLinear, mOtherLinear;

    private String mMesssage;

    /**
     * True shows the double_btn row with OK and cancel; false shows the one_btn row with its
     * single button.
     */
    private boolean mDefOrOth = true;

    private OnClickDefaultLinstener mL;

    private boolean isInput = false;
    private boolean isTitle = false;

    private String mTtileMessage;

    private float mTitleSize;
    EditText inputText;
    private String inputHint;

    private String title;
    String left;
    String right;

    /**
     * mDefOrOth stays true, so two buttons appear; right labels the OK button and left labels the
     * cancel button.
     */
    public WoCloudDefaultDialog(Context context, int them, String message, String left, String right, OnClickDefaultLinstener l) {
        super(context, them);
        this.mMesssage = message;
        this.mL = l;
        this.left = left;
        this.right = right;
    }

    /**
     * b chooses between the two-button row (true) and the one-button row (false).
     */
    public WoCloudDefaultDialog(Context context, int them, String message, boolean b, OnClickDefaultLinstener l) {

        super(context, them);
        this.mMesssage = message;
        this.mDefOrOth = b;
        this.mL = l;

    }

    /**
     * With isTitle true, onCreate shows tileMessage and converts titleSize through
     * DensityUtil.dipToPx before setting the text size.
     */
    public WoCloudDefaultDialog(Context context, int them, String message, boolean isTitle, boolean b, String tileMessage, float titleSize, OnClickDefaultLinstener l) {

        super(context, them);
        this.mMesssage = message;
        this.isTitle = isTitle;
        this.mTtileMessage = tileMessage;
        this.mDefOrOth = b;
        this.mL = l;
        this.mTitleSize = titleSize;

    }

    /**
     * Input mode hides the message text and shows the EditText with inputHint; title replaces the
     * default title text.
     */
    public WoCloudDefaultDialog(Context context, int them, boolean isInupt, String title, String inputHint, String left, String right, OnClickDefaultLinstener l) {

        super(context, them);
        this.inputHint = inputHint;
        this.mL = l;
        this.left = left;
        this.right = right;
        this.title = title;
        this.isInput = isInupt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wocloud_default);
        mDefaultLinear = (LinearLayout) findViewById(R.id.double_btn);
        mOtherLinear = (LinearLayout) findViewById(R.id.one_btn);
        if (mDefOrOth) {
            mDefaultLinear.setVisibility(View.VISIBLE);
            mOtherLinear.setVisibility(View.GONE);
        } else {
            mOtherLinear.setVisibility(View.VISIBLE);
            mDefaultLinear.setVisibility(View.GONE);
        }
        mTextMessage = (TextView) findViewById(R.id.detail_text);
        // The scrolling movement method lets a long message scroll inside its TextView.
        mTextMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTextMessage.setText(mMesssage);
        mBtnOk = (Button) findViewById(R.id.ok_btn);
        mBtnCancel = (Button) findViewById(R.id.cancel_btn);
        mBtnOther = (Button) findViewById(R.id.ok_btn_one);

        inputText = (EditText) findViewById(R.id.detail_input);

        mBtnOk.setOnClickListener(onOneClick);
        mBtnCancel.setOnClickListener(onOneClick);
        mBtnOther.setOnClickListener(onOneClick);

        mTitle = (TextView) findViewById(R.id.title);
        if (isTitle) {
            mTitle.setText(mTtileMessage);
            mTitle.setTextSize(DensityUtil.dipToPx(getContext(), mTitleSize));
        } else {
            mTitle.setText("提示");
        }

        mTitle.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        // Runs after the message text is set, so in input mode the message is hidden and only the
        // hint shows.
        if (isInput) {

            mTextMessage.setVisibility(View.GONE);
            inputText.setVisibility(View.VISIBLE);
            inputText.setHint(inputHint);
        }

        // Runs after the isTitle branch, so a non-null title wins over both mTtileMessage and the
        // default "提示".
        if (title != null) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        // A null label leaves the layout's own text on that button.
        if (right != null) {
            if (mBtnOk != null) {
                mBtnOk.setText(right);
            }
        }
        if (left != null) {
            if (mBtnCancel != null) {
                mBtnCancel.setText(left);
            }
        }

    }

    private View.OnClickListener onOneClick = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Every click dismisses first, whether or not a listener is set, and only then is
            // routed by comparing ids.
            dismiss();
            if (view.getId() == mBtnOk.getId()) {
                if (mL != null) {
                    mL.onOkClickLintener();
                }
            } else if (view.getId() == mBtnCancel.getId()) {
                if (mL != null) {
                    mL.onCancelClickLintener();
                }
            } else if (view.getId() == mBtnOther.getId()) {
                if (mL != null) {
                    mL.onOtherClickLintener();
                }
            }
        }
    };

    /**
     * inputText is assigned in onCreate, so this can only be called after the dialog has been
     * created.
     */
    public String getInputText() {
        return inputText.getEditableText().toString();
    }

    /**
     * 设置点击外部是否可取消
     *
     * @param b
     */
    public void setCanceledOnTouch(boolean b) {
        if (b) {
            setCanceledOnTouchOutside(b);
        } else {
            setCanceledOnTouchOutside(b);
        }
    }

    public void setMesssage(String msg) {

        // Before onCreate mTextMessage is null, so the message is dropped, not stored, and the
        // constructor message is shown instead.
        if (msg != null) {
            if (mTextMessage != null) {
                mMesssage = msg;
                mTextMessage.setText(mMesssage);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is told first, then super handles the event, which may still cancel the
        // dialog.
        if (isOutOfBounds(getContext(), event)) {
            if (mL != null) {
                mL.onTouchOutsideLintener();
            }
        }

        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();

        final View decorView = getWindow().getDecorView();

        // With a slop of 8 and a decor width of 600, x from -8 to 608 counts as inside and x = 609
        // counts as outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * onOtherClickLintener is used only by the one-button row, and onTouchOutsideLintener fires
     * from onTouchEvent rather than from a button.
     */
    public interface OnClickDefaultLinstener {
        void onOkClickLintener();

        void onTouchOutsideLintener();

        void onCancelClickLintener();

        void onOtherClickLintener();


    }


}
