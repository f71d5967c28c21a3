/*
 * Lets the user tick videos from the list passed in the "video" intent extra, then returns that
 * same list as the activity result with its selected flags updated. initData copies the incoming
 * entities into lists and records the ones already selected in beforeSelected. Clicks on a row
 * checkbox or on the select-all toggle flip the flags and rebuild selected, and formatListSize
 * then rewrites the confirm button's count and total and the toggle's label. Cancel and back
 * restore the recorded selection before returning; confirm returns the flags as they stand.
 */
package com.unicom.wocloud.wlan_file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChoseVideoListActivity extends
		WoCloudStausLabelBaseActivity implements
		View.OnClickListener {

	/**
	 * Entities shown in the list; these same objects are sent back, so every selection change is
	 * made on them in place.
	 */
	List<FileEntity> lists = new ArrayList<FileEntity>();
	/**
	 * Entities that arrived selected; returnManagerAct uses them to put the flags back on cancel.
	 */
	List<FileEntity> beforeSelected = new ArrayList<FileEntity>();
	/**
	 * Currently selected entities, whose numSize values formatListSize sums; after each toggle it
	 * is cleared and rebuilt.
	 */
	List<FileEntity> selected = new ArrayList<FileEntity>();
	/**
	 * Kept in step with the toggle's label by formatListSize, which sets it once every row of a
	 * non-empty list is selected.
	 */
	boolean all_unselect = false; // 是：全不选 否：全选
	private DataAdapter adapter;
	private Intent intentVideo;
	private Context mContext;

	private View wlan_file_video_lay;
	private TextView local_allcheck;
	private TextView cancle;
	private TextView surebtn;

	private View selectdir;
	private ListView listitem;
	private LinearLayout mSelectGroup;
	private TextView medianame;
	private WoCloudProgressBarDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_localmedia_screen);
		mContext = this;
		initView();
		initData();
	}



	/**
	 * Only the list view and the video button bar stay visible; the grid, directory selector and
	 * group are hidden.
	 */
	public void initView() {

		medianame = (TextView) findViewById(R.id.medianame);
		medianame.setText("视频");
		cancle = (TextView) findViewById(R.id.cancle);
		local_allcheck = (TextView) this
				.findViewById(R.id.local_allcheck);
		surebtn = (TextView) findViewById(R.id.wlan_file_video_lay_surebtn);
		selectdir = findViewById(R.id.selectdir);
		wlan_file_video_lay = findViewById(R.id.wlan_file_video_lay);
		mSelectGroup = (LinearLayout) findViewById(R.id.selectdirgroup);
		mSelectGroup.setVisibility(View.GONE);
		selectdir.setVisibility(View.GONE);
		wlan_file_video_lay.setVisibility(View.VISIBLE);
		findViewById(R.id.griditem).setVisibility(View.GONE);
		listitem = (ListView) findViewById(R.id.listitem);

		cancle.setOnClickListener(this);
		local_allcheck.setOnClickListener(this);
		surebtn.setOnClickListener(this);
	}

	/**
	 * getSelectList must run before formatListSize, because formatListSize only reads selected.
	 */
	public void initData() {
		intentVideo = getIntent();
		List<FileEntity> list = (List<FileEntity>) intentVideo
				.getSerializableExtra("video");
		// A missing or empty extra leaves lists empty, which gives an empty list and the plain
		// confirm label.
		if (list != null && !list.isEmpty())
			lists.addAll(list);
		for (FileEntity f : lists) {
			// FileEntity does not override equals, so contains compares references and only skips
			// the same object listed twice.
			if (f.selected && !beforeSelected.contains(f)) {
				beforeSelected.add(f);
			}
		}
		adapter = new DataAdapter();
		listitem.setAdapter(adapter);

		getSelectList();
		formatListSize();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class Holder {
		ImageView imgitem;
		AppCompatImageView ischeck;
		TextView textitem;
		TextView sizeitem;
	}

	/**
	 * Each row shows a check icon, a shortened name, the size text and a thumbnail for one entry
	 * of lists.
	 */
	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return lists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			FileEntity f = (FileEntity) getItem(arg0);
			Holder gridHolder = null;
			if (null == convertView) {
				gridHolder = new Holder();
				convertView = LayoutInflater.from(ChoseVideoListActivity.this)
						.inflate(R.layout.file_chose_list_item, null);
				gridHolder.imgitem = (ImageView) convertView
						.findViewById(R.id.file_chose_list_item_img);
				gridHolder.ischeck = (AppCompatImageView) convertView
						.findViewById(R.id.file_chose_list_item_checked);
				gridHolder.textitem = (TextView) convertView
						.findViewById(R.id.file_chose_list_item_name);
				gridHolder.sizeitem = (TextView) convertView
						.findViewById(R.id.file_chose_list_item_size);

				// The checkbox shares the activity's click handler, so its position is stored as a
				// keyed tag (Glide keeps the plain tag of the view it loads into) and read back in
				// onClick.
				gridHolder.ischeck.setOnClickListener(ChoseVideoListActivity.this);
				convertView.setTag(R.id.glide_tag,gridHolder);
			} else {
				gridHolder = (Holder) convertView.getTag(R.id.glide_tag);
			}
			// Set on every bind because a recycled row can show a different position; onClick
			// reads this index to find the entity.
			gridHolder.ischeck.setTag(R.id.glide_tag, Integer.valueOf(arg0));

			if (f.selected) {
				Glide.with(mContext)
						.load(R.drawable.icon_wlanfile_checked)
						.into(gridHolder.ischeck);
			} else {
				Glide.with(mContext)
						.load(R.drawable.icon_wlanfile_check_blank)
						.into(gridHolder.ischeck);
			}

			String name = "";
			// Names longer than 18 characters keep their first 15 plus "...", so a 20-character
			// name is shown as 18 characters.
			if (f.name.length() > 18) {
				name = f.name.substring(0, 15) + "...";
			} else {
				name = f.name;
			}
			gridHolder.textitem.setText(name);
			gridHolder.sizeitem.setText(f.size);


			String showuri = getShowUri(f);

			Glide.with(mContext)
					.load(Uri.fromFile(new File(showuri)))
					.fitCenter()
			.placeholder(R.drawable.icon_wlanfile_video_tag)
					.error(R.drawable.icon_wlanfile_video_tag)
					.into(gridHolder.imgitem);


			return convertView;
		}

	}

	/**
	 * Prefers the thumbnail file, falls back to the video file itself, and returns an empty string
	 * when neither exists on disk.
	 */
	public String getShowUri(FileEntity f){
		String showuri = "";
		if (f.thumb != null && new File(f.thumb).exists())
			showuri = f.thumb;
		else if (f.path != null && new File(f.path).exists())
			showuri = f.path;
		return showuri;
	}

	@Override
	@Instrumented
	public void onClick(View view) {
VdsAgent.onClick(this,view);
		switch (view.getId()) {
		case R.id.file_chose_list_item_checked:
			// The entity's flag is inverted, then the selection is rebuilt from lists so that it
			// matches the flags.
			int pos = (Integer) view.getTag(R.id.glide_tag);
			lists.get(pos).selected = lists.get(pos).selected ? false : true;
			adapter.notifyDataSetChanged();
			// Cleared first because getSelectList only adds, so a deselected entity would
			// otherwise stay counted.
			selected.clear();
			getSelectList();
			formatListSize();
			break;
		case R.id.cancle:
			returnManagerAct(0);
			break;
		case R.id.local_allcheck:
			// With all_unselect false, every entity is selected and selected takes all of lists;
			// with it true, all flags are cleared and selected stays empty.
			for (FileEntity f : lists) {
				f.selected = !all_unselect;
			}
			adapter.notifyDataSetChanged();
			selected.clear();
			if (!all_unselect) {
				selected.addAll(lists);
			}
			formatListSize();
			break;
		case R.id.wlan_file_video_lay_surebtn:
			returnManagerAct(-1);
			break;
		}
	}

	/**
	 * Appends each selected entity of lists that is not already present and never removes any, so
	 * callers clear selected whenever flags may have been turned off.
	 */
	public void getSelectList() {
		for (FileEntity f : lists) {
			if (f.selected && !selected.contains(f))
				selected.add(f);
		}
	}

	/**
	 * Two selected entities of 1000 and 2000 bytes give a size of 3000, so the label shows a count
	 * of 2 and the formatted size; a total of 0 gives the plain label.
	 */
	public void formatListSize() {
		long size = 0;
		for (FileEntity f : selected) {
			size += f.numSize;
		}
		if (size > 0) {
			String text = WoCloudUtils.size2format(size);
			surebtn.setText("确定" + "(" + selected.size() + "个 " + text + ")");
		} else {
			surebtn.setText("确定");
		}

		// Matching counts switch the toggle to deselect-all; an empty list also matches but keeps
		// the current label and flag.
		if (selected.size() == lists.size()) {
			if (!selected.isEmpty()) {
				local_allcheck.setText("全不选");
				all_unselect = true;
			}
		} else {
			local_allcheck.setText("全选");
			all_unselect = false;
		}
	}

	@Override
	public void onBackPressed() {
		// returnManagerAct sets the result and finishes first: finish() hands back the result
		// set so far, and the default handling's own finish() comes after.
		returnManagerAct(0);
		super.onBackPressed();
	}

	//0 取消  -1 确认
	public void returnManagerAct(int which) {
		// Any value other than -1 means cancel: current selections are cleared first and then
		// beforeSelected is set again, so the selection on arrival is restored even for entities
		// that were deselected in between.
		if (which != -1) {
			for (FileEntity f : selected) {
				f.selected = false;
			}
			for (FileEntity f : beforeSelected) {
				f.selected = true;
			}
		}
		// The whole list, not just the selection, goes back under the same key with RESULT_OK, for
		// both cancel and confirm.
		intentVideo.putExtra("video", (Serializable) lists);
		setResult(RESULT_OK, intentVideo);
		finish();
	}

}
