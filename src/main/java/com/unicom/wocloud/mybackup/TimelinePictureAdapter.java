/*
 * A RecyclerView adapter for a photo timeline, where each row is one group of files. A row shows
 * the date of the group's first file and a grid of thumbnails for the whole group. Each bind gives
 * the row's grid a fresh GridViewAdapter over that group's list. Grid clicks report the group
 * index and the position in the group to ItemOnClickListener, as a preview click normally or as a
 * check toggle in check mode. setCheckMode clears every file's check flag and rebinds all rows.
 */
package com.unicom.wocloud.mybackup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.view.TimelineGridView;

import java.util.Calendar;
import java.util.List;

public class TimelinePictureAdapter extends RecyclerView.Adapter<TimelinePictureAdapter.ViewHolder> {

	private List<List<File>> mDataSet;
	/**
	 * Used as both dimensions in the thumbnail query, giving "80x80".
	 */
	private int thumbnail_wh = 80;
	private boolean mIsCheckMode = false;
	private ItemOnClickListener mItemOnClickListener;
	private Context mContext;
	private String mUserid;

	/**
	 * The dataset passes through Utils.checkNotNull before it is stored; replaceData does the
	 * same.
	 */
	public TimelinePictureAdapter(Context context, List<List<File>> dataset, ItemOnClickListener listener) {
		setList(dataset);
		mContext = context;
		mItemOnClickListener = listener;
		mUserid = DataTool.getShareData("userinfo_userid", "");
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_photo_listitem, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Every group must be non-empty because the date comes from files.get(0). ctime is parsed as
	 * seconds and multiplied by 1000 for Calendar. Calendar months start at 0, hence the +1 in the
	 * "M月D日" label.
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		List<File> files = mDataSet.get(position);
		// The group index is kept on the holder so that the grid's click listener can report which
		// group was tapped.
		holder.mGroupIndex = holder.getAdapterPosition();

		File one = files.get(0);
		Calendar cc = Calendar.getInstance();
		cc.setTimeInMillis(Long.parseLong(one.getCtime()) * 1000);
		holder.tvYear.setText(cc.get(Calendar.YEAR) + "");
		holder.tvTime.setText((cc.get(Calendar.MONTH) + 1) + "月" + cc.get(Calendar.DATE) + "日");

		holder.mGridView.setAdapter(holder.mAdapter = new GridViewAdapter(files));
	}

	@Override
	public int getItemCount() {
		return mDataSet.size();
	}

	public void replaceData(List<List<File>> dataset) {
		setList(dataset);
		notifyDataSetChanged();
	}

	private void setList(List<List<File>> dataset) {
		mDataSet = Utils.checkNotNull(dataset);
	}

	boolean isCheckMode() {
		return mIsCheckMode;
	}

	/**
	 * Switching modes in either direction resets every check flag, so each mode starts with
	 * nothing selected.
	 */
	void setCheckMode(boolean isCheckMode) {
		mIsCheckMode = isCheckMode;
		clearListCheckStatus();
		notifyDataSetChanged();
	}

	private void clearListCheckStatus() {
		for(int i = 0; i < mDataSet.size(); i++) {
			for(int k = 0; k < mDataSet.get(i).size(); k++) {
				mDataSet.get(i).get(k).setmChecked(false);
			}
		}
	}

	public interface ItemOnClickListener {
		void onItemClick(int g, int i);
		void onCheckItem(int g, int i);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private TimelineGridView mGridView;
		private TextView tvYear;
		private TextView tvTime;
		private GridViewAdapter mAdapter;
		private int mGroupIndex;

		public ViewHolder(View view) {
			super(view);
			tvYear = (TextView) view.findViewById(R.id.tv_year);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			mGridView = (TimelineGridView) view.findViewById(R.id.gridview);
			// In check mode the listener is called first, and then this row's grid is refreshed so
			// the check icons redraw from each file's current flag.
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				@Instrumented
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					VdsAgent.onItemClick(this, parent, view, position, id);
					if(mItemOnClickListener != null) {
						// 不在查看模式下就是对图片的点击，此时会预览图片
						if(mIsCheckMode) {
							mItemOnClickListener.onCheckItem(mGroupIndex, position);
							mAdapter.notifyDataSetChanged();
						} else {
							mItemOnClickListener.onItemClick(mGroupIndex, position);
						}
					}
				}
			});
		}
	}

	private class GridViewAdapter extends BaseAdapter {
		private List<File> mFiles;
		GridViewAdapter(List<File> data) {
			mFiles = data;
		}

		@Override
		public int getCount() {
			return mFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every cell returns the same id of 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			File file = mFiles.get(position);
			if(convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.timeline_grid_item, parent, false);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
			ImageView imageViewCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			String thumbnails = RequestURL.SERVERIP + "/v4/download/files/"+file.getFileid()+"/thumbnails?thumbnail="
					+ thumbnail_wh + "x" + thumbnail_wh+ "&userid="+AppInitializer.getUserId();
			Glide.with(mContext)
					.load(thumbnails)
					.dontAnimate()
					.placeholder(R.drawable.icon_photo)
					.error(R.drawable.icon_photo)
					.into(imageView);

			// The check overlay appears only in check mode. It shows the selected or unselected
			// drawable according to ismChecked, and is hidden entirely otherwise.
			if(mIsCheckMode) {
				imageViewCheck.setVisibility(View.VISIBLE);
				if(file.ismChecked()) {
					Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).dontAnimate().into(imageViewCheck);
				} else {
					Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).dontAnimate().into(imageViewCheck);
				}
			} else {
				imageViewCheck.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

}
