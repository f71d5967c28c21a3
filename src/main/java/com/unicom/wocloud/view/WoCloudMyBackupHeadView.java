/*
 * Top bar for the backup file list, with left and right buttons, a title, an icon label, a
 * transfer-task area with a count badge, a choose button and a cancel image. Two fields drive it:
 * state decides what a left tap does and stateRight what a right tap does. setState sets both and
 * lays out the views, while left taps can also change state directly. Taps go to a
 * HeadClickCallBack, which must be set before any tap because onClick calls it without a null
 * check.
 */
package com.unicom.wocloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WoCloudMyBackupHeadView extends RelativeLayout implements View.OnClickListener {

	private HeadState		state		= HeadState.NORMAL;
	/**
	 * setState sets this to CLASSIFY for NORMAL, CLASSIFY, BACK_SEARCH and BACK_FOLDER, and to
	 * SELECT or SELECT_INVERT for those two states. As a result, its NORMAL, BACK_SEARCH and
	 * BACK_FOLDER branches in clickRightBtn run only from the initial value, before the first
	 * setState call.
	 */
	private HeadState		stateRight	= HeadState.NORMAL;
	private Context			context;
	private TextView		txtLeft;
	private TextView		txtTitle;
	private TextView		txtRight;
	private TextView		tvIcon;
	private ImageView		imgUpload;
	private ImageView	imgCancel;
	private RelativeLayout	imgUD;
	private ImageView		imgChoose;
	private HeadClickCallBack	callBack;
	private LinearLayout mImgUpload;
	/**
	 * Holds the last showType given to setState, so the left tap that toggles between NORMAL and
	 * CLASSIFY can redraw the same type label.
	 */
	private int					mShowType	= 0;
	private TextView tvTransCount;
	private int selectedCount = 0;

	public HeadState getState() {
		return state;
	}

	public WoCloudMyBackupHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public WoCloudMyBackupHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public WoCloudMyBackupHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);

		this.context = context;
		init();
	}

	public WoCloudMyBackupHeadView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public void init() {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_mybackup_head, this);

		txtLeft = (TextView) findViewById(R.id.mybackup_head_left);
		txtTitle = (TextView) findViewById(R.id.mybackup_head_title);
		txtRight = (TextView) findViewById(R.id.mybackup_head_right);

		tvIcon = (TextView) findViewById(R.id.mybackup_head_icon);

		imgUpload = (ImageView) findViewById(R.id.mybackup_head_img);
		mImgUpload = (LinearLayout) findViewById(R.id.mybackup_head_lear);
		imgUD = (RelativeLayout) findViewById(R.id.mybackup_ud_view);
		imgChoose = (ImageView) findViewById(R.id.mybackup_choose_view);
		tvTransCount = (TextView) findViewById(R.id.tv_count);
		imgCancel = (ImageView)findViewById(R.id.mybackup_head_cancle);
		// The transfer badge stays hidden until setTranCount gets a positive number.
		tvTransCount.setVisibility(View.GONE);
		txtLeft.setOnClickListener(this);
		txtRight.setOnClickListener(this);
		mImgUpload.setOnClickListener(this);
		imgUD.setOnClickListener(this);
		imgChoose.setOnClickListener(this);
		imgCancel.setOnClickListener(this);


	}

	public RelativeLayout getUDView() {
		return imgUD;

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);

		// The left label, the LinearLayout area and the cancel image all go to clickLeftBtn.
		// setState shows the cancel image and hides the left label in BACK_SEARCH and BACK_FOLDER,
		// so in those states a cancel tap fires the matching back callback.
		switch (v.getId()) {
		case R.id.mybackup_head_left:
		case R.id.mybackup_head_lear:
			clickLeftBtn(v);
			break;
		case R.id.mybackup_head_right:
			clickRightBtn(v);
			break;

		case R.id.mybackup_choose_view:
			callBack.clickChoose();
			break;
		case R.id.mybackup_head_cancle:
			clickLeftBtn(v);
			break;
		case R.id.mybackup_ud_view:
			callBack.clickUDTask();
			break;
		}
	}

	/**
	 * NORMAL and CLASSIFY switch to each other through setState, which resets the selection count
	 * to 0; only NORMAL calls the callback, passing the tapped view, before switching. SELECT and
	 * SELECT_INVERT switch to each other by changing only the label and state, without setState,
	 * so stateRight and the other views stay as they were.
	 */
	private void clickLeftBtn(View v) {

		switch (state) {
		case NORMAL:
			callBack.clickOpenClassify(v);
			setState(HeadState.CLASSIFY, 0, mShowType);
			break;
		case CLASSIFY:
			setState(HeadState.NORMAL, 0, mShowType);
			break;
		case SELECT:

			// For example, in SELECT one tap selects all and shows "全不选"; the next tap deselects
			// all and returns to SELECT with "全选".
			callBack.clickSelectAll(true);
			txtLeft.setText("全不选");
			state = HeadState.SELECT_INVERT;
			break;
		case SELECT_INVERT:
			callBack.clickSelectAll(false);
			txtLeft.setText("全选");
			state = HeadState.SELECT;
			break;
		case BACK_SEARCH:
			callBack.clickSearchBack();
			
			break;
			
		case BACK_FOLDER:
			callBack.clickFolderBack();
			break;
		}

	}

	/**
	 * Uses stateRight, not state. After setState(SELECT, ...) or setState(SELECT_INVERT, ...), a
	 * right tap cancels the selection; after the other states it opens upload.
	 */
	private void clickRightBtn(View v) {

		switch (stateRight) {
		case NORMAL:
			callBack.clickOpenUpload(v);
			break;
		case CLASSIFY:
			callBack.clickOpenUpload(v);
			break;
		case SELECT:
			callBack.clickSelectCancel();
			break;
		case SELECT_INVERT:
			callBack.clickSelectCancel();
			break;
		case BACK_SEARCH:
			callBack.clickOpenUpload(v);
			break;
		case BACK_FOLDER:
			callBack.clickFolderBack();
			break;
		}

	}

	public void setCallBack(HeadClickCallBack callBack) {
		this.callBack = callBack;
	}

	public void setMybackFragment() {
		txtLeft.setVisibility(View.VISIBLE);
		imgUpload.setVisibility(View.VISIBLE);
	}

	// set title name


	public void setTitleName(String mIconName) {
		tvIcon.setText(mIconName);
	}


	/**
	 * Stores the count, state and showType first, so that later left taps and setSelectedCount
	 * work with these values; each case then sets the visibility of each view it lays out.
	 */
	@SuppressWarnings("deprecation")
	public void setState(HeadState state, int selectCount, int showType) {
		this. selectedCount = selectCount;
		this. state = state;
		mShowType = showType;
		switch (state) {
		case NORMAL:
			showTypeText(showType);
			imgCancel.setVisibility(View.GONE);
			txtLeft.setVisibility(View.VISIBLE);

			txtTitle.setText("");
			imgUpload.setVisibility(View.VISIBLE);
			// NORMAL and CLASSIFY lay out the same views and differ only in which drawable
			// imgUpload shows.
			imgUpload.setImageDrawable(getResources().getDrawable(R.drawable.buttommybackup));
			tvIcon.setVisibility(View.VISIBLE);
			txtRight.setText("取消");
			imgUD.setVisibility(RelativeLayout.VISIBLE);
			imgChoose.setVisibility(LinearLayout.VISIBLE);
			txtRight.setVisibility(View.GONE);
			stateRight = HeadState.CLASSIFY;
			break;
		case CLASSIFY:
			showTypeText(showType);
			imgCancel.setVisibility(View.GONE);
			txtLeft.setVisibility(View.VISIBLE);

			imgUpload.setImageDrawable(getResources().getDrawable(R.drawable.topmybackup));
			txtTitle.setText("");
			imgUpload.setVisibility(View.VISIBLE);
			tvIcon.setVisibility(View.VISIBLE);
			imgUD.setVisibility(View.VISIBLE);
			imgChoose.setVisibility(View.VISIBLE);
			txtRight.setText("取消");
			txtRight.setVisibility(View.GONE);

			stateRight = HeadState.CLASSIFY;
			break;
		case SELECT:

			txtLeft.setText("全选");
			// Removes any compound drawables from the left label, so only the select-all text
			// shows.
			txtLeft.setCompoundDrawables(null, null, null, null);
			imgCancel.setVisibility(View.GONE);
			txtLeft.setVisibility(View.VISIBLE);
			setSelectedCount(selectCount);
			tvIcon.setVisibility(View.GONE);
			txtRight.setText("取消");
			txtRight.setVisibility(View.VISIBLE);
			imgUpload.setVisibility(View.GONE);
			imgUD.setVisibility(View.GONE);
			imgChoose.setVisibility(View.GONE);
			stateRight = HeadState.SELECT;
			break;
		case SELECT_INVERT:
			txtLeft.setText("全不选");
			txtLeft.setCompoundDrawables(null, null, null, null);
			imgCancel.setVisibility(View.GONE);
			txtLeft.setVisibility(View.VISIBLE);
			setSelectedCount(selectCount);
			tvIcon.setVisibility(View.GONE);

			txtRight.setText("取消");
			// Unlike SELECT, SELECT_INVERT set through setState hides the right cancel button;
			// reaching SELECT_INVERT by a left tap from SELECT leaves that button visible.
			txtRight.setVisibility(View.GONE);
			imgUpload.setVisibility(View.GONE);
			imgUD.setVisibility(View.GONE);
			imgChoose.setVisibility(View.GONE);
			stateRight = HeadState.SELECT_INVERT;
			break;
			
		// BACK_SEARCH and BACK_FOLDER give the same layout, with the cancel image in place of the
		// left label; they differ only in which back callback clickLeftBtn calls.
		case BACK_SEARCH:
			imgCancel.setVisibility(View.VISIBLE);
			txtLeft.setVisibility(View.GONE);
			txtTitle.setText("");
			tvIcon.setVisibility(View.VISIBLE);
			txtRight.setVisibility(View.GONE);
			imgUpload.setVisibility(View.GONE);
			imgUD.setVisibility(View.VISIBLE);
			imgChoose.setVisibility(View.VISIBLE);
			stateRight = HeadState.CLASSIFY;
			break;
		case BACK_FOLDER:
			imgCancel.setVisibility(View.VISIBLE);
			txtLeft.setVisibility(View.GONE);
			txtTitle.setText("");
			tvIcon.setVisibility(View.VISIBLE);
			txtRight.setVisibility(View.GONE);
			imgUpload.setVisibility(View.GONE);
			imgUD.setVisibility(View.VISIBLE);
			imgChoose.setVisibility(View.VISIBLE);
			stateRight = HeadState.CLASSIFY;
			break;
		}

	}

	private void showTypeText(int showType) {

		// Values 0 to 7 each pick a category label for the left button; any other value leaves its
		// previous text.
		switch (showType) {
		case 0:
			txtLeft.setText("分类");
			break;
		case 1:
			txtLeft.setText("图片");
			break;
		case 2:
			txtLeft.setText("视频");
			break;
		case 3:
			txtLeft.setText("文档");
			break;
		case 4:
			txtLeft.setText("音乐");
			break;
		case 5:
			txtLeft.setText("收藏");
			break;
		case 6:
			txtLeft.setText("应用");
			break;
		case 7:
			txtLeft.setText("其他");
			break;
		}
	}
	
	/**
	 * A count of 0 shows "选择文件"; any other count, negative ones included, uses the second form, so
	 * 3 shows "已选择3个".
	 */
	public void setSelectedCount(int count)
	{
		selectedCount = count;
		if(count == 0)
		{
			txtTitle.setText("选择文件");
		}else
		{
			txtTitle.setText("已选择"+ count +"个");
		}
	}
	
	/**
	 * The badge is hidden for 0 or less, shows the number for 1 to 10, and is capped above that,
	 * so 10 shows "10" and 11 shows "10+".
	 */
	public void setTranCount(int number)
	{
		if(number<= 0)
		{
			tvTransCount.setVisibility(View.GONE);
		}else
		{
			tvTransCount.setVisibility(View.VISIBLE);
			if(number <=10 )
				tvTransCount.setText(number+"");
				else
			tvTransCount.setText("10+");	
		}
		
	}

	/**
	 * Called from onClick, clickLeftBtn and clickRightBtn; clickOpenClassify and clickOpenUpload
	 * receive the view that was tapped.
	 */
	public interface HeadClickCallBack {

		void clickOpenClassify(View v);

		void clickOpenUpload(View v);

		void clickSelectCancel();

		void clickSelectAll(boolean isAll);

		void clickChoose();
		void clickUDTask();// 弹出下载列表
		void clickFolderBack();
		void clickSearchBack();

	}

	/**
	 * Serves as the type of both state and stateRight, though stateRight only ever takes the
	 * values that setState assigns to it.
	 */
	public enum HeadState {
		NORMAL, CLASSIFY, SELECT, SELECT_INVERT,BACK_SEARCH,BACK_FOLDER

	}

}
