/*
 * Shows grouped files as a thumbnail grid beside a date timeline. Each group becomes whole rows of
 * cells in a GridView, and a narrow ListView on the left holds one row per group showing that
 * group's date. Both adapters read the same mListData. reChangeDataList pads it to full rows and
 * records each group's size in mGroupAmountList, so a flat grid position can be mapped back to a
 * group item. Grid scroll events become pixel offsets that move the timeline along with the grid.
 * Grid taps are forwarded to the hosting ServerAlbumsActivity.
 */
package com.unicom.wocloud.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.activity.ServerAlbumsActivity;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Context given must be an Activity, because isDM casts it to one. Item clicks further cast it
 * to ServerAlbumsActivity.
 */
public class CustomGirdView extends RelativeLayout {
	private int mGridItemHeight = 0;
	private int mTimeLineWidth = 0;
	private Context mContext;
	private TimeLineListView timeLineListView;
	private GridView mGirdView;
	private ShowGridViewAdapter mShowGridViewAdapter;
	private TimeLineGridViewAdapter mTimeLineGridViewAdapter;
	private int mColumn;
	private int mAmountSize = 0;
	private List<Integer> mGroupAmountList;
	private List<List<File>> mListData = new ArrayList<List<File>>();
	private int mMoveOffset = 0;
	// 判断是否是滑动结束
	private int lastPosition = 0;
	private int lastTop = 0;
	
	// 用于判断是否有选中item事件
	private String mProductType;
	// 用于判断分辨率.
	private int minWidth, minHeigth;

	/**
	 * Creates no child views or adapters; only the full constructor runs initView.
	 */
	public CustomGirdView(Context context) {
		super(context);
	}

	public CustomGirdView(Context context, int column,
			List<List<File>> listData, String productType, int widht, int height) {
		super(context);
		mContext = context;
		mColumn = column;
		mListData.clear();
		mListData.addAll(listData);
		mProductType = productType;
		minWidth = widht;
		minHeigth = height;
		// The defaults are an 83dp cell height and an 80dp timeline width, converted to pixels
		// before initView uses them.
		mGridItemHeight = DensityUtil.dipToPx(context, 83);
		mTimeLineWidth = DensityUtil.dipToPx(context, 80);
		initView();
	}

	private void setAdapterViewHeight() {
		int heightSum = 0;
		for (List<File> list : mListData) {
			// Each group adds (size + 2) / 4 rows of mGridItemHeight, so a 6-item group gives (6 +
			// 2) / 4 = 2 rows.
			heightSum += ((list.size() + 2) / 4) * mGridItemHeight;
		}
		timeLineListView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, heightSum));
		mGirdView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, heightSum));
	}

	public void notifyDataSetChanged(List<List<File>> dataList) {
		mListData.clear();
		mListData.addAll(dataList);
		// Groups are padded and recounted before the adapters are notified, so getCount and
		// getEachData already see the new layout.
		mAmountSize = reChangeDataList();
		mShowGridViewAdapter.notifyDataSetChanged();
		mTimeLineGridViewAdapter.notifyDataSetChanged();
		setAdapterViewHeight();
		// Every call installs new scroll and click listeners, replacing the ones set on the
		// previous call.
		mGirdView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View subView = view.getChildAt(0);
				if (subView != null) {
					final int top = subView.getTop();
					if (lastPosition != firstVisibleItem) {
						mMoveOffset += ((lastPosition - firstVisibleItem) / mColumn)
								* mGridItemHeight;
					}
					// The top change is corrected by whole rows skipped. With 4 columns, a
					// position going 0 to 4 gives (0 - 4) / 4 = -1 row. A top going -70 to 10 with
					// 83px cells then gives -70 - 10 + 83 = 3px of timeline scroll.
					if (lastTop != top) {
						scrollTimelineList(lastTop
								- top
								- ((lastPosition - firstVisibleItem) / mColumn)
								* mGridItemHeight);
					}
					// These values are stored so the next callback only applies the change since
					// this event.
					lastTop = top;
					lastPosition = firstVisibleItem;
				}
			}
		});
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
			    // A non-empty product type means selection mode, which routes the tapped File to
			    // the choose handler instead of the normal one.
			    boolean isChooseAlbum = !(StringUtil.isNullOrEmpty(mProductType));
				if (isChooseAlbum) {
					((ServerAlbumsActivity) mContext).setChooseItemClickEvent(getEachData(position));
				}else{
					((ServerAlbumsActivity) mContext).setItemClickEvent(getEachData(position));
				}
			}
		});
	}
	

	@SuppressLint("NewApi")
	protected void scrollTimelineList(final int y) {
		// From API 19 the public scrollListBy is used. Older versions call AbsListView's
		// trackMotionScroll by reflection, passing the offset negated, and any failure is only
		// printed.
		if (Build.VERSION.SDK_INT >= 19) {
			timeLineListView.scrollListBy(y);
		} else {
			Method method;
			try {
				method = AbsListView.class.getDeclaredMethod("trackMotionScroll",
						int.class, int.class);
				method.setAccessible(true);
				method.invoke(this.timeLineListView, -y, -y);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This only updates the field. The timeline and grid already sized in initView keep the width
	 * they got at construction.
	 */
	public void setTimeLineWidth(int widthPx) {
		mTimeLineWidth = widthPx;
	}

	public void setGirdItemHeight(int heightPx) {
		mGridItemHeight = heightPx;
	}

	public int getGridItemHeight() {
		return mGridItemHeight;
	}

	public GridView getGridView() {
		return mGirdView;
	}

	/**
	 * mGroupAmountList must exist before reChangeDataList fills it, and mAmountSize must be set
	 * before the grid adapter is attached, because getCount returns it.
	 */
	private void initView() {
		mGroupAmountList = new ArrayList<Integer>();
		mAmountSize = reChangeDataList();
		timeLineListView = new TimeLineListView(mContext);
		mTimeLineGridViewAdapter = new TimeLineGridViewAdapter(mContext,
				mListData);
		timeLineListView.setDividerHeight(0);
		timeLineListView.setAdapter(mTimeLineGridViewAdapter);
		// The timeline is added first at a fixed width. The grid is added afterwards at full width
		// and uses left padding to keep its cells clear of the timeline.
		this.addView(timeLineListView, new RelativeLayout.LayoutParams(
				mTimeLineWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		timeLineListView.setVerticalScrollBarEnabled(false);
		timeLineListView.setFastScrollEnabled(false);
		mGirdView = new ShowGirdView(mContext);
		mGirdView.setNumColumns(mColumn);
		mGirdView.setSelector(R.color.translation);
		mGirdView.setAlwaysDrawnWithCacheEnabled(true);
		mShowGridViewAdapter = new ShowGridViewAdapter();
		mGirdView.setAdapter(mShowGridViewAdapter);
		// On 480x800 screens, in either orientation, the grid gets the full timeline width as left
		// padding; all other screens get 40px less.
		if (isDM()) {
			mGirdView.setPadding(mTimeLineWidth, 0, 0, 0);
		} else {
			mGirdView.setPadding(mTimeLineWidth - 40, 0, 0, 0);
		}
		mGirdView.setHorizontalSpacing(10);
		mGirdView.setFastScrollEnabled(false);
		WoCloudUtils.changeFastScrollBarStyle(mContext, mGirdView);
		this.addView(mGirdView);
	}

	private boolean isDM() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		if ((dm.widthPixels == 480 && dm.heightPixels == 800)
				|| (dm.widthPixels == 800 && dm.heightPixels == 480)) {
			return true;
		} else {
			return false;
		}
	}

	private class ShowGirdView extends GridView {
		public ShowGirdView(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Layout passes are skipped while PullToRefreshView.pulling is set, so cells stay in
			// place during a pull.
			if (!PullToRefreshView.pulling) {
				super.onLayout(changed, l, t, r, b);
			}

		}
	}

	/**
	 * Holds the same list instance as the outer view, so the clear and addAll in
	 * notifyDataSetChanged show up here without copying.
	 */
	private class TimeLineGridViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<List<File>> mListData;

		public TimeLineGridViewAdapter(Context context, List<List<File>> listData) {
			mContext = context;
			mListData = listData;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// For an empty group, the view passed in is returned unchanged.
			if (mListData.get(position).size() > 0) {
				List<File> list = mListData.get(position);
				File mm = list.get(0);
				// Always inflate a new row so its height follows the group size
				Holder h = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item, parent, false);

				// The row spans the group's grid rows at 83dp each. After padding to 4 columns, 5
				// files become 8 items, giving 2 rows or 166dp.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, DensityUtil
								.dipToPx(mContext, 83) * (list.size() / 4)));
				h.tv = (TextView) convertView.findViewById(R.id.tv_time);
				h.tv_day = (TextView) convertView.findViewById(R.id.tv_time_day);
				convertView.setTag(h);
				Calendar cc = Calendar.getInstance();
				// ctime is read as seconds and scaled to milliseconds; a non-numeric value throws
				// NumberFormatException.
				cc.setTimeInMillis(Long.parseLong(mm.getCtime()) * 1000L);
				h.tv.setText(cc.get(Calendar.YEAR) + "."
						+ (cc.get(Calendar.MONTH) + 1));
				h.tv_day.setText(cc.get(Calendar.DAY_OF_MONTH) + "日");
			}
			return convertView;
		}
	}

	public void clearAdapter() {
		// Detaches both adapters; resetAdapter reattaches the same instances and refreshes them.
		timeLineListView.setAdapter(null);
		mGirdView.setAdapter(null);
	}

	public void resetAdapter() {
		timeLineListView.setAdapter(mTimeLineGridViewAdapter);
		mGirdView.setAdapter(mShowGridViewAdapter);
		mTimeLineGridViewAdapter.notifyDataSetChanged();
		mShowGridViewAdapter.notifyDataSetChanged();
	}

	// Pads every group with empty items up to a full row and returns the total item count
	private int reChangeDataList() {
		int count = 0;
		mGroupAmountList.clear();
		for (List<File> eachList : mListData) {
			int size = eachList.size();
			// With 4 columns, a 5-item group gets 4 - 1 = 3 blanks and counts as 8. An empty
			// group, or one already padded, gets none.
			if (size % mColumn != 0) {
				int needAddCount = mColumn - size % mColumn;
				for (int i = 0; i < needAddCount; i++) {
					// Blank Files are added to the caller's inner lists themselves, because
					// mListData only holds references to them.
					eachList.add(new File());
				}
			}
			mGroupAmountList.add(eachList.size());
			count += eachList.size();
		}
		return count;
	}

	// Maps a flat grid position to the item inside its group
	private File getEachData(int position) {
		int count = 0;
		int nowCount = 0;
		int listNo = 0;
		for (Integer integer : mGroupAmountList) {
			int amount = integer;
			listNo++;
			// Positions are compared 1-based. With amounts [8, 4], position 9 fails the first
			// group (10 > 8). It then falls in the second group (10 - 8 = 2), giving
			// mListData.get(1).get(1).
			if (position + 1 > count && position + 1 <= count + amount) {
				nowCount = position + 1 - count;
				break;
			}
			count += amount;
		}
		// The position must be below the total count; otherwise nowCount stays 0 and get(-1)
		// throws.
		return mListData.get(listNo - 1).get(nowCount - 1);
	}

	private class TimeLineListView extends ListView {
		public TimeLineListView(Context context) {
			super(context);
		}
	}

	private class Holder {
		public TextView tv;
		public TextView tv_day;
	}

	private class ShowGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The padded total, so blank cells occupy real grid positions.
			return mAmountSize;
		}

		@Override
		public Object getItem(int position) {
			return getEachData(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DetailHolder h = null;
			final File meta = getEachData(position);
			if (convertView == null) {
				h = new DetailHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gridview_item_picture, null);
				h.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
				h.checkbox = (ImageView) convertView.findViewById(R.id.check_box);
				h.iv_text_name = (TextView) convertView.findViewById(R.id.iv_text_name);
				h.root_layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
				h.check_box_resolution = (TextView) convertView.findViewById(R.id.check_box_resolution);
				convertView.setTag(h);
			} else {
				h = (DetailHolder) convertView.getTag();
			}
			
			// The height is reapplied on every bind so recycled cells follow the current
			// mGridItemHeight.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mGridItemHeight));

			// Padding blanks have neither a name nor a file id. They are hidden but keep their
			// space, so rows stay aligned.
			if (TextUtils.isEmpty(meta.getTrue_name()) && TextUtils.isEmpty(meta.getFileid())) {
				h.root_layout.setVisibility(View.INVISIBLE);
			}else{
				h.root_layout.setVisibility(View.VISIBLE);
				// Recycled cells may come from selection mode, so the checkbox is hidden first and
				// shown again only when needed.
				h.checkbox.setVisibility(View.GONE);
				h.iv_text_name.setText(meta.getTrue_name());

				// 所有图片都用thumbnail加载出来即可.
				String thumbnails = RequestURL.SERVERIP
						+ "/v4/download/files/" + meta.getFileid() + "/thumbnails?thumbnail=80x80&userid=" + AppInitializer.getUserId();
				Glide.with(mContext).load(thumbnails).dontAnimate().placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(h.iv);
				
			    boolean isChooseAlbum = !(StringUtil.isNullOrEmpty(mProductType));
				if (isChooseAlbum) {
					h.checkbox.setVisibility(View.VISIBLE);
					h.check_box_resolution.setVisibility(View.VISIBLE);
					if (meta.ismChecked()) {
						Glide.with(mContext).load(R.drawable.wocloud_selected).dontAnimate().into(h.checkbox);
					}else{
						Glide.with(mContext).load(R.drawable.wocloud_no_check).dontAnimate().into(h.checkbox);
					}
					
					// A resolution badge marks images below the minimum in either orientation.
					// With a 1000x800 minimum, a 700x900 image fails the first test, but it passes
					// the swapped one (700 < 800, 900 < 1000) and so gets the badge. A zero
					// dimension skips this test.
					if (Integer.parseInt(meta.getImg_width()) != 0
							&& Integer.parseInt(meta.getImg_height()) != 0 && (
							(Integer.parseInt(meta.getImg_width()) < minWidth && Integer.parseInt(meta.getImg_height()) < minHeigth)
							|| (Integer.parseInt(meta.getImg_width()) < minHeigth && Integer.parseInt(meta.getImg_height()) < minWidth))) {
						h.check_box_resolution.setBackgroundResource(R.drawable.resuliton_no_get);
					} else {
						// Images that pass the size test still get the badge unless the name ends
						// in .jpg or .jpeg.
						if (meta.getTrue_name().toLowerCase().endsWith(".jpg") || meta.getTrue_name().toLowerCase().endsWith(".jpeg")) {
							h.check_box_resolution.setBackgroundResource(0);
						}else{
							h.check_box_resolution.setBackgroundResource(R.drawable.resuliton_no_get);
						}
					}
					
				}
			}
			
			return convertView;
		}
	}

	private class DetailHolder {
		public ImageView iv;
		public ImageView checkbox; // 选中状态
		public TextView iv_text_name;
		public RelativeLayout root_layout;
		public TextView check_box_resolution;
	}
}
