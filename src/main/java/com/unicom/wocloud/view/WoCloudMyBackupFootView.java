/*
 * Bottom action bar for the backup file list, with download, share, delete, move, favourite, print
 * and rename buttons and a "more" button that opens a popup holding move, favourite and rename.
 * setState picks the visible buttons from a FootState and flags about the selection, and stores
 * the favourite flag that the popup label reads later. Taps on the bar and on the popup all come
 * through one onClick and go to the FootClickCallBack set by setCallBack; popup entries also close
 * the popup.
 */
package com.unicom.wocloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.utils.DensityUtil;

public class WoCloudMyBackupFootView extends LinearLayout implements View.OnClickListener {

	private FootState	state	= FootState.HIDEN;

	private Context						context;
	private LinearLayout				txtDownload;
	private LinearLayout				txtShare;
	private LinearLayout				txtDelLeft;
	private LinearLayout				txtPrint;
	/**
	 * txtKeepLin is the tappable favourite area, while txtKeep is a label whose text and
	 * visibility setState handles separately.
	 */
	private LinearLayout				txtDelRight, txtMove, txtMore, txtRename, txtKeepLin;
	private FootClickCallBack			callBack;

	private TextView					txtKeep;
	private TextView					txtKeepPop;
	/**
	 * Built on the first tap of the more button and then reused, so the popup's listeners are
	 * attached only once.
	 */
	private PopupWindow					pop;
	/**
	 * Written by setState and read each time the popup opens, so the popup's favourite label
	 * follows the most recent setState call.
	 */
	private boolean isKeeped = false;

	public WoCloudMyBackupFootView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public WoCloudMyBackupFootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public WoCloudMyBackupFootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);

		this.context = context;
		init();
	}

	public WoCloudMyBackupFootView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	/**
	 * Only the bar's own buttons are bound here; the three popup entries are bound in showPop when
	 * the popup is first built, and txtKeep gets no listener.
	 */
	private void init() {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_mybackup_foot, this);

		txtDownload = (LinearLayout) findViewById(R.id.mybackup_foot_download);
		txtShare = (LinearLayout) findViewById(R.id.mybackup_foot_share);
		txtDelLeft = (LinearLayout) findViewById(R.id.mybackup_foot_del_left);
		txtPrint = (LinearLayout) findViewById(R.id.mybackup_foot_print);
		txtDelRight = (LinearLayout) findViewById(R.id.mybackup_foot_del_right);
		txtMove = (LinearLayout) findViewById(R.id.mybackup_foot_move);
		txtKeep = (TextView) findViewById(R.id.mybackup_foot_keep);
		txtMore = (LinearLayout) findViewById(R.id.mybackup_foot_more);
		txtRename = (LinearLayout) findViewById(R.id.mybackup_foot_rename_right);
		txtKeepLin = (LinearLayout) findViewById(R.id.mybackup_foot_keep_lean);

		txtDownload.setOnClickListener(this);
		txtShare.setOnClickListener(this);
		txtDelLeft.setOnClickListener(this);
		txtPrint.setOnClickListener(this);
		txtDelRight.setOnClickListener(this);
		txtMove.setOnClickListener(this);
		txtKeepLin.setOnClickListener(this);
		txtMore.setOnClickListener(this);
		txtRename.setOnClickListener(this);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);

		// callBack is used here without a null check, so setCallBack has to be called before any
		// button can be tapped.
		switch (v.getId()) {

		case R.id.mybackup_foot_download:
			callBack.clickDownload();
			break;
		case R.id.mybackup_foot_del_left:
			callBack.clickDel();
			break;
		case R.id.mybackup_foot_share:
			callBack.clickShare();
			break;
		case R.id.mybackup_foot_move:
			callBack.clickMove();
			break;
		// The layout_* ids belong to the popup view; each runs the same callback as its bar button
		// and then dismisses the popup, which exists because these entries are reachable only
		// after showPop has built it.
		case R.id.layout_move:
			callBack.clickMove();
			pop.dismiss();
			break;
		case R.id.mybackup_foot_keep_lean:
			callBack.clickKeep();
			break;
		case R.id.layout_keep:
			LogUtil.d("xxc", "layout_keep");
			callBack.clickKeep();
			pop.dismiss();
			break;
		// Both delete buttons lead to clickDel; every state except HIDEN shows exactly one of
		// them.
		case R.id.mybackup_foot_del_right:
			callBack.clickDel();
			break;
		case R.id.mybackup_foot_print:
			callBack.clickPrint();
			break;
		case R.id.mybackup_foot_rename_right:
			callBack.clickRename();
			break;
		case R.id.layout_rename:
			callBack.clickRename();
			pop.dismiss();
			break;
		case R.id.mybackup_foot_more:
			showPop(v);
			break;
		}
	}

	/**
	 * The popup is built once, anchored to the tapped more button, and has its favourite label
	 * refreshed on every open.
	 */
	private void showPop(View mView) {

		if (pop == null) {
			View pop_view = LayoutInflater.from(context).inflate(R.layout.more_layout, null);

			txtKeepPop = (TextView) pop_view.findViewById(R.id.more_conllection);
			pop_view.findViewById(R.id.layout_move).setOnClickListener(this);
			pop_view.findViewById(R.id.layout_keep).setOnClickListener(this);
			pop_view.findViewById(R.id.layout_rename).setOnClickListener(this);

			pop = new PopupWindow(pop_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			
			// PopupWindow needs a background drawable on older platform versions for outside
			// touches to dismiss it, hence the empty BitmapDrawable together with
			// setOutsideTouchable.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			
		}
		// The popup is reused across selections, so its label is set again from isKeeped each time
		// it opens.
		txtKeepPop.setText(!isKeeped?"取消收藏":"收藏");
		// The negative offset of 200 dp, converted to pixels, lifts the popup upward from where
		// showAsDropDown would place it under the anchor.
		int offsetY = -DensityUtil.dipToPx(context, 200);
		// At this point pop is a non-null PopupWindow, so this test is false and the analytics
		// agent's showAsDropDown wrapper is the call that shows it.
		if (!(pop instanceof PopupWindow)) {
			pop.showAsDropDown(mView, 0, offsetY);
		} else {
			VdsAgent.showAsDropDown(pop, mView, 0, offsetY);
		}

	}

	/**
	 * Each case sets visibility only on the views it touches; MORE_HAS_FOLDER_FILE leaves txtKeep
	 * and txtKeepLin as an earlier call left them, and HIDEN hides only the bar. isKeep is stored
	 * before the switch so the popup can use it later.
	 */
	public void setState(FootState state, boolean isKeep, boolean hasParentFolder, boolean hasDownLoadFolder) {
		this.isKeeped = isKeep;
		this.state = state;
		switch (state) {
		case MORE_HAS_FOLDER:
			setVisibility(View.VISIBLE);
			txtDownload.setVisibility(View.GONE);
			txtShare.setVisibility(View.GONE);

			txtKeep.setVisibility(View.GONE);
			txtKeepLin.setVisibility(View.GONE);
			txtMore.setVisibility(View.GONE);
			txtPrint.setVisibility(View.GONE);
			txtRename.setVisibility(View.GONE);
			// For example, (MORE_HAS_FOLDER, k, true, false) shows move; if hasParentFolder is
			// false or hasDownLoadFolder is true, move is hidden.
			if(hasParentFolder && !hasDownLoadFolder )
			txtMove.setVisibility(View.VISIBLE);
			else
				txtMove.setVisibility(View.GONE);
			txtDelLeft.setVisibility(View.VISIBLE);
			txtDelRight.setVisibility(View.GONE);

			break;
		case MORE_HAS_FILE:
			setVisibility(VISIBLE);
			txtKeep.setVisibility(View.VISIBLE);
			txtKeep.setText(!isKeeped?"取消收藏":"收藏");
			txtKeepLin.setVisibility(View.VISIBLE);
			txtPrint.setVisibility(View.GONE);
			txtDownload.setVisibility(View.VISIBLE);
			txtShare.setVisibility(View.GONE);
			txtMove.setVisibility(View.VISIBLE);
			txtMore.setVisibility(View.GONE);
			txtDelLeft.setVisibility(View.VISIBLE);
			txtDelRight.setVisibility(View.GONE);
			txtRename.setVisibility(View.GONE);
			break;
		case SINGLE_HAS_FLODER:
			setVisibility(View.VISIBLE);
			txtPrint.setVisibility(View.GONE);
			txtDownload.setVisibility(View.GONE);
			txtKeep.setVisibility(View.GONE);
			txtKeepLin.setVisibility(View.GONE);
			txtShare.setVisibility(View.GONE);
			txtMove.setVisibility(View.GONE);
			txtMore.setVisibility(View.GONE);
			txtDelRight.setVisibility(View.GONE);
			txtDelLeft.setVisibility(View.VISIBLE);
			txtRename.setVisibility(View.GONE);
			// Move and rename are hidden just above and are shown again only when hasParentFolder
			// is true; hasDownLoadFolder is not checked for a single folder.
			if(hasParentFolder)
			{
				txtMove.setVisibility(View.VISIBLE);
				txtRename.setVisibility(View.VISIBLE);
			}
			break;
		case SINGLE_HAS_FILE:
			setVisibility(View.VISIBLE);
			txtDownload.setVisibility(View.VISIBLE);
			txtShare.setVisibility(View.VISIBLE);
			txtPrint.setVisibility(View.GONE);
			txtDelRight.setVisibility(View.VISIBLE);
			txtDelLeft.setVisibility(View.GONE);
			// For a single file, the more button takes the place of the inline move, rename and
			// favourite buttons, which are reached through the popup instead.
			txtMore.setVisibility(View.VISIBLE);
			txtMove.setVisibility(View.GONE);
			txtRename.setVisibility(View.GONE);
			txtKeep.setVisibility(View.GONE);
			txtKeepLin.setVisibility(View.GONE);
			txtKeep.setText(!isKeeped?"取消收藏":"收藏");

			break;
		case MORE_HAS_FOLDER_FILE:
			setVisibility(View.VISIBLE);
			txtDownload.setVisibility(View.GONE);
			txtShare.setVisibility(View.GONE);
			txtPrint.setVisibility(View.GONE);
			txtDelRight.setVisibility(View.GONE);
			txtDelLeft.setVisibility(View.VISIBLE);
			txtMore.setVisibility(View.GONE);
			txtMove.setVisibility(View.GONE);
			txtRename.setVisibility(View.GONE);
			break;
		case HIDEN:
			setVisibility(View.GONE);
			break;
		}
	}

	public boolean isHiden() {
		return !isShown();
	}

	public enum FootState {
		MORE_HAS_FOLDER, MORE_HAS_FILE, SINGLE_HAS_FLODER, SINGLE_HAS_FILE, MORE_HAS_FOLDER_FILE, HIDEN

	}

	public void setCallBack(FootClickCallBack callBack) {
		this.callBack = callBack;
	}

	public interface FootClickCallBack {

		void clickDownload();

		void clickDel();

		void clickShare();

		void clickMove();

		void clickRename();

		void clickPrint();

		void clickKeep();

	}
}
