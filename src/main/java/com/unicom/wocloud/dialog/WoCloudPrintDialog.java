/*
 * Builds a two- or four-button dialog whose mode is fixed by the constructor used. The flow-page
 * constructor sets isPage, so onCreate inflates the four-button layout, labels the buttons and
 * routes every click to onClickFlowPage. The other constructors use the print layout with one or
 * two buttons, routed either to OnClickPrintLinstener or, when printC is true, to
 * onClickPrintChangeBtnText together with the stored print, picType and file. Every click handler
 * dismisses the dialog before calling back, and a missing listener only means nothing is reported.
 */
package com.unicom.wocloud.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.utils.StringUtil;

/**
 * View.setBackground, used in onCreate, needs API level 16; this annotation turns off the lint
 * new-API check for it.
 */
@SuppressLint("NewApi")
public class WoCloudPrintDialog extends Dialog {

	private TextView mTextMessage;
	private Button aBtn;
	private Button bBtn;
	private View mView;
	private OnClickPrintLinstener mL;
	private LinearLayout aLinear;
	private LinearLayout bLinear;
	private String mMesssage;
	private String mPrintMessageOne;
	private String mPrintMessageTwo;
	/**
	 * Default true means a single button when a constructor does not set it; print stays -1 and
	 * picType and file stay null unless the eleven-argument constructor sets them.
	 */
	private boolean mPrintBool = true;
	private boolean mPrintC = false;
	private Context mContext;
	private onClickPrintChangeBtnText mLChange;
	private int print = -1;
	private String mPicType;
	private File mFile;
	private boolean isPage = false;
	private String mTitleString;
	private String mAString;
	private String mCString;
	private String mDString;
	private View mViewC;
	private LinearLayout cLinear;
	private Button cBtn;
	private Button dBtn;
	private onClickFlowPage mPageL;

	/**
	 * 流量页面弹窗
	 * 
	 * @param context
	 * @param them
	 * @param isPage
	 * @param pageTitleString
	 * @param aString
	 * @param bString
	 * @param cString
	 * @param pageL
	 */
	public WoCloudPrintDialog(Context context, int them, boolean isPage,
			String pageTitleString, String aString, String bString,
			String cString, onClickFlowPage pageL) {
		// The labels shift by one field: bString is kept in mCString for the third button and
		// cString in mDString for the fourth, while the second button always shows the page_cancel
		// string.
		super(context, them);
		this.isPage = isPage;
		this.mTitleString = pageTitleString;
		this.mAString = aString;
		this.mCString = bString;
		this.mDString = cString;
		this.mPageL = pageL;
	}

	/**
	 * 重写构造 ,添加传入文字
	 * 
	 * @param context
	 * @param them
	 * @param message
	 * @param messageTwo
	 * @param printBool
	 * @param printC
	 */
	public WoCloudPrintDialog(Context context, int them, String message,
			String messageTwo, String messageThree, boolean printBool,
			boolean printC, onClickPrintChangeBtnText l, int mPrint,
			String picType, File file) {
		super(context, them);
		mContext = context;
		mMesssage = message;
		mPrintMessageOne = messageTwo;
		mPrintMessageTwo = messageThree;
		mLChange = l;
		mPrintBool = printBool;
		mPrintC = printC;
		print = mPrint;
		mPicType = picType;
		mFile = file;
	}

	/**
	 * 重写构造 ， 添加属性判断
	 * 
	 * @param context
	 * @param them
	 * @param message
	 * @param printBool
	 * @param l
	 */
	public WoCloudPrintDialog(Context context, int them, String message,
			String messageTwo, boolean printBool, boolean printC,
			onClickPrintChangeBtnText l) {
		// Sets no second message, print, picType or file, so with printC true the change-text
		// callbacks receive print -1 and null for the type and the file.
		super(context, them);
		mContext = context;
		mMesssage = message;
		mPrintMessageOne = messageTwo;
		mLChange = l;
		mPrintBool = printBool;
		mPrintC = printC;
	}

	public WoCloudPrintDialog(Context context, int them, String message,
			boolean printBool, OnClickPrintLinstener l) {
		super(context, them);
		mContext = context;
		mMesssage = message;
		mL = l;
		mPrintBool = printBool;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dBtn exists only in the flow-page layout, so it is looked up only in this branch and
		// stays null otherwise.
		if (isPage) {
			setContentView(R.layout.dialog_wocloud_flowpage_out);
			dBtn = (Button) findViewById(R.id.ok_btn_dialog_four);
		} else {
			setContentView(R.layout.dialog_wocloud_print);
		}
		aLinear = (LinearLayout) findViewById(R.id.a_dialog_btn);
		bLinear = (LinearLayout) findViewById(R.id.b_dialog_btn);
		mView = findViewById(R.id.view_line_double);
		mTextMessage = (TextView) findViewById(R.id.dialog_detail_text);
		mViewC = findViewById(R.id.view_line_three);
		cLinear = (LinearLayout) findViewById(R.id.c_dialog_btn);
		if (!StringUtil.isNullOrEmpty(mMesssage)) {
			mTextMessage.setText(mMesssage);
		}
		aBtn = (Button) findViewById(R.id.ok_btn_dialog_one);
		bBtn = (Button) findViewById(R.id.ok_btn_dialog_two);
		cBtn = (Button) findViewById(R.id.ok_btn_dialog_c);
		if (!isPage) {/**非流量页面使用的弹窗**/
			// printBool true gives one button: the second button and its divider are hidden and
			// the first gets the single-button background; false shows both with the paired
			// background.
			if (mPrintBool) {
				aLinear.setVisibility(View.VISIBLE);
				bLinear.setVisibility(View.GONE);
				mView.setVisibility(View.GONE);
				aBtn.setBackground(mContext.getResources().getDrawable(
						R.drawable.bbtn_ok_one));
			} else {
				aLinear.setVisibility(View.VISIBLE);
				bLinear.setVisibility(View.VISIBLE);
				mView.setVisibility(View.VISIBLE);
				aBtn.setBackground(mContext.getResources().getDrawable(
						R.drawable.bbtn_ok_two));
			}
			// printC picks both the button labels and the callback interface; without it the
			// layout's own labels stay and clicks go to mL.
			if (mPrintC) {
				aBtn.setText(mPrintMessageOne);
				aBtn.setOnClickListener(onClickChangeText);
				bBtn.setText(mPrintMessageTwo);
				bBtn.setOnClickListener(onClickChangeText);
			} else {
				aBtn.setOnClickListener(onClick);
				bBtn.setOnClickListener(onClick);
			}
		} else {
			// dialog_wocloud_flowpage_out
			mViewC.setVisibility(View.VISIBLE);
			cLinear.setVisibility(View.VISIBLE);
			mTextMessage.setText(mTitleString);
			aBtn.setText(mAString);
			cBtn.setText(mCString);
			dBtn.setText(mDString);
			bBtn.setText(R.string.page_cancel);
			aBtn.setOnClickListener(onPageClick);
			bBtn.setOnClickListener(onPageClick);
			cBtn.setOnClickListener(onPageClick);
			dBtn.setOnClickListener(onPageClick);
		}

	}

	/**
	 * link 控制接口
	 */
	public interface OnClickPrintLinstener {
		void onOneClickLintener();

		void onTwoClickLintener();
	}

	public interface onClickPrintChangeBtnText {
		void onChangeOneTextClickLintener(int print, String picType,
				File f);

		void onChangeTextTwoClickLintener(int print, String picType,
				File f);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Dismisses before comparing ids, so a click on either button closes the dialog even
			// when mL is null.
			dismiss();
			if (v.getId() == aBtn.getId()) {
				if (mL != null) {
					mL.onOneClickLintener();
				}
			} else if (v.getId() == bBtn.getId()) {
				if (mL != null) {
					mL.onTwoClickLintener();
				}
			}

		}
	};

	private View.OnClickListener onClickChangeText = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			dismiss();
			// The stored print, picType and file are handed back unchanged, whichever button was
			// pressed.
			if (v.getId() == aBtn.getId()) {
				if (mLChange != null) {
					mLChange.onChangeOneTextClickLintener(print, mPicType,
							mFile);
				}
			} else if (v.getId() == bBtn.getId()) {
				if (mLChange != null) {
					mLChange.onChangeTextTwoClickLintener(print, mPicType,
							mFile);
				}
			}

		}
	};
	/**
	 * 流量页面弹窗
	 */
	private View.OnClickListener onPageClick = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			dismiss();
			// Button to callback mapping: a goes to One, b to Cancel, c to Thee and d to Two, so
			// the fourth button reports through the method whose name says Two.
			if (v.getId() == aBtn.getId()) {
				if (mPageL != null) {
					mPageL.onFlowPageOneClickLintener();
				}
			} else if (v.getId() == bBtn.getId()) {
				if (mPageL != null) {
					mPageL.onFlowPageCancelClickLintener();
				}

			} else if (v.getId() == cBtn.getId()) {
				if (mPageL != null) {
					mPageL.onFlowPageTheeClickLintener();
				}
			} else if (v.getId() == dBtn.getId()) {
				if (mPageL != null) {
					mPageL.onFlowPageTwoClickLinrener();
				}
			}

		}
	};

	/**
	 * 流量页面弹窗
	 */
	public interface onClickFlowPage {
		/**
		 * 第一个
		 */
		void onFlowPageOneClickLintener();

		/**
		 * 第二个取消
		 */
		void onFlowPageCancelClickLintener();

		/**
		 * 第三个
		 */
		void onFlowPageTheeClickLintener();

		/**
		 * 第四个
		 */
		void onFlowPageTwoClickLinrener();

	}
}
