/*
 * Prompts for a name in an EditText, either in "create" mode with an empty field or in "resname"
 * mode prefilled with the given message. onCreate sets the hint and title, attaches a
 * TextWatchEdit watcher tied to the clear button, and wires OK and cancel to onClickIconLinstener;
 * dismiss detaches the watcher again. Confirming passes on the trimmed text only when it is not
 * blank, and touches outside the window are reported through the same listener.
 */
package com.unicom.wocloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.StringUtil;

public class WoCloudIconDialog extends Dialog {

	private EditText mEd;
	private TextView mTitleType;
	private Button mOkBtn;
	private Button mCancelBtn;
	private LinearLayout mClearLin;
	private Context mContext;
	private String mMessage;
	private String mType;
	private String mStringType;
	private String mStringHint;
	/**
	 * Callback target; when it is null, neither OK nor cancel does anything, not even close the
	 * dialog.
	 */
	private onClickIconLinstener mL;
	private TextWatchEdit mTextWatchEdit;

	public WoCloudIconDialog(Context context, int them, String message,
			String types, String stringType, String stringHint,
			onClickIconLinstener mL) {
		super(context, them);
		mContext = context;
		mMessage = message;
		mType = types;
		mStringType = stringType;
		mStringHint = stringHint;
		this.mL = mL;
	}

	/** The older form: a type and an icon; the title and hint stay empty. */
	public WoCloudIconDialog(Context context, int them, String message,
			String types, int icon, onClickIconLinstener mL, String from) {
		this(context, them, message, types, null, null, mL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wocloud_icon);
		mEd = (EditText) findViewById(R.id.wocloud_login_account);
		if (!StringUtil.isNullOrEmpty(mStringHint)) {
			mEd.setHint(mStringHint);
		}
		mTitleType = (TextView) findViewById(R.id.title_type);
		mClearLin = (LinearLayout) findViewById(R.id.wocloud_add_account_clean);
		mTextWatchEdit = new TextWatchEdit(35, mEd, 0, mClearLin);
		mEd.addTextChangedListener(mTextWatchEdit);
		// Any type other than "create" or "resname", including null, leaves the title as the
		// layout sets it and the field empty.
		if (!StringUtil.isNullOrEmpty(mType)) {
			if (mType.equals("create")) {
				mTitleType.setText(mStringType);
				Editable etext = mEd.getText();
				int position = etext.length();
				mEd.setSelection(position);
			} else if (mType.equals("resname")) {
				mTitleType.setText(mStringType);
				// In rename mode the given name is filled in and the cursor is placed after its
				// last character.
				mEd.setText(mMessage);
				Editable etext = mEd.getText();
				int position = etext.length();
				mEd.setSelection(position);
			}
		}
		mClearLin.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mEd.setText("");
			}
		});
		// Runs after the prefill, so the clear button is made visible up front only when there is
		// non-blank starting text, as in "resname" mode.
		if (!StringUtil.isNullOrEmpty(mEd.getText().toString().trim())) {
			mClearLin.setVisibility(View.VISIBLE);
		}
		mOkBtn = (Button) findViewById(R.id.rename_addf_ok_btn);
		mCancelBtn = (Button) findViewById(R.id.rename_addf_cancel_btn);
		mOkBtn.setOnClickListener(onclick);
		mCancelBtn.setOnClickListener(onclick);
	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (v.getId() == mOkBtn.getId()) {
				if (mL != null) {
					// Blank or whitespace-only input shows a toast and keeps the dialog open;
					// otherwise the dialog closes and the trimmed text is passed on, so "  a.txt "
					// arrives as "a.txt".
					if (!StringUtil.isNullOrEmpty(mEd.getText().toString()
							.trim())) {
						dismiss();
						mL.okBtnClick(mEd.getText().toString().trim());
					} else {
						Toast toast = Toast.makeText(mContext, "文件或文件夹名称不能为空",
								Toast.LENGTH_SHORT);
						VdsAgent.showToast(toast);
					}
				}
			} else if (v.getId() == mCancelBtn.getId()) {
				if (mL != null) {
					dismiss();
					mL.cancelBtnClick();
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isOutOfBounds(getContext(), event) && mL != null) {
			mL.onTouchOutsideLintener();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Points beyond the window, which spans 0,0 to the decor view size, by more than the scaled
	 * window touch slop count as outside.
	 */
	private boolean isOutOfBounds(Context context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	/**
	 * 关闭前移除输入监听
	 */
	@Override
	public void dismiss() {
		mEd.removeTextChangedListener(mTextWatchEdit);
		super.dismiss();
	}

	public interface onClickIconLinstener {

		void okBtnClick(String text);

		void cancelBtnClick();

		void onTouchOutsideLintener();
	}

}
