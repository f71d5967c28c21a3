/*
 * Lays out grouped media as a narrow time-line list over the left edge of a grid: each list row
 * stands for one group, and the grid shows every group's items in sequence. Each group is padded
 * with empty MediaMeta objects to a whole number of rows. A grid position is mapped back to a
 * group and an index through mGroupAmountList. Both adapters read mListData and get their views
 * from the listener set by setCustomGirdViewAdapterListener.
 */
package com.evberia.wocloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evberia.wocloud.util.ImageLoader;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class CustomGirdView extends RelativeLayout {

	private GridView mGirdView;
	private Context mContext;
	private int mColumn;
	private List<Integer> mGroupAmountList;
	private int mGridItemHeight = 0;
	private int mTimeLineWidth = 0;

	private ShowGridViewAdapter mShowGridViewAdapter;
	private TimeLineListView timeLineListView;
	private TimeLineGridViewAdapter mTimeLineGridViewAdapter;

	/**
	 * Both adapters hold this same list object, so clearing and refilling it updates them. The
	 * inner lists are the caller's own, and padding adds elements to them in place.
	 */
	private List<List<MediaMeta>> mListData=new ArrayList<>();
	/**
	 * Total grid cells after padding; the grid adapter reports this as its count.
	 */
	private int mAmountSize=0;
	
	public CustomGirdView(Context context,int column,List<List<MediaMeta>> listData){
		super(context);
		mContext = context;
		mColumn = column;
		mListData.clear();
		mListData.addAll(listData);
		// initView uses these values once, for the layout width, the padding and the scroll
		// listener. Calling setTimeLineWidth or setGirdItemHeight later changes only the stored
		// fields, such as what getGridItemHeight returns.
		mGridItemHeight = DensityUtil.dipToPx(context, 83.0F);//图片尺寸
		mTimeLineWidth = DensityUtil.dipToPx(context, 107.0F);
		initView();
	}
	
	public void notifyDataSetChanged(List<List<MediaMeta>> dataList){
		mListData.clear();
		mListData.addAll(dataList);
		// Recounting must come before notifying, because the grid's getCount reads mAmountSize and
		// getEachData reads mGroupAmountList, and both are rebuilt here.
		mAmountSize=reChangeDataList();
		mShowGridViewAdapter.notifyDataSetChanged();
		mTimeLineGridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * getViewGridView receives the flat grid position and the item found for it, which may be a
	 * padding MediaMeta; getViewListView receives a whole group.
	 */
	public interface CustomGirdViewAdapterListener{
		public View getViewGridView(int position,Object data,View convertView,ViewGroup parent, Context context);
		public View getViewListView(Object data,View convertView,ViewGroup parent,Context context);
	}

	private CustomGirdViewAdapterListener mCustomGirdViewAdapterListener;

	public void setCustomGirdViewAdapterListener(CustomGirdViewAdapterListener listener) {
		mCustomGirdViewAdapterListener = listener;
	}

	public void setTimeLineWidth(int width) {
		mTimeLineWidth = width;
	}

	public void setGirdItemHeight(int height) {
		mGridItemHeight = height;
	}

	public int getGridItemHeight() {
		return mGridItemHeight;
	}

	public GridView getGridView() {
		return mGirdView;
	}

	private void initView() {
		// Must exist before reChangeDataList runs, because that method clears and fills it.
		mGroupAmountList=new ArrayList<Integer>();
		mAmountSize=reChangeDataList();
		timeLineListView = new TimeLineListView(mContext);
		mTimeLineGridViewAdapter = new TimeLineGridViewAdapter(mContext, mListData);
		timeLineListView.setDividerHeight(0);
		timeLineListView.setAdapter(mTimeLineGridViewAdapter);
		// The list takes the left mTimeLineWidth pixels. The grid added below fills the layout but
		// is padded on the left by the same width, so its cells start beside the list.
		addView(timeLineListView, new LayoutParams(mTimeLineWidth,
				LayoutParams.MATCH_PARENT));
		timeLineListView.setVerticalScrollBarEnabled(false);
		timeLineListView.setFastScrollEnabled(false);

		mGirdView = new ShowGirdView(mContext);
		mGirdView.setNumColumns(mColumn);
		mGirdView.setAlwaysDrawnWithCacheEnabled(true);
		mShowGridViewAdapter = new ShowGridViewAdapter(mListData, mContext);
		mGirdView.setAdapter(mShowGridViewAdapter);
		mGirdView.setPadding(mTimeLineWidth, 0, 0, 0);
		mGirdView.setFastScrollEnabled(true);
		WoCloudUtils.changeFastScrollBarStyle(mContext, mGirdView);
		addView(mGirdView);
		mGirdView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true,
				timeLineListView,mColumn,mGridItemHeight));
	}

	private class ShowGirdView extends GridView {
		public ShowGirdView(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {

			// While PullToRefreshView.pulling is set, layout passes are skipped and the grid keeps
			// its previous child positions.
			if (PullToRefreshView.pulling) {
				return;
			}
			super.onLayout(changed, l, t, r, b);
		}
	}

	private class TimeLineGridViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<List<MediaMeta>> mListData;

		public TimeLineGridViewAdapter(Context context,List<List<MediaMeta>> listData) {
			mContext = context;
			mListData=listData;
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
			// Each time-line row is built by the listener from one whole group at the same index.
			if (mCustomGirdViewAdapterListener != null) {
				convertView = mCustomGirdViewAdapterListener.getViewListView(
						mListData.get(position), convertView, parent, mContext);
				return convertView;
			}
			return convertView;
		}

	}
	
	public void clearAdapter(){
		timeLineListView.setAdapter(null);
		mGirdView.setAdapter(null);
	}
	
	/**
	 * Reattaches the same adapter instances without recounting, so data changed since clearAdapter
	 * must go through notifyDataSetChanged(List).
	 */
	public void resetAdapter(){
		timeLineListView.setAdapter(mTimeLineGridViewAdapter);
		mGirdView.setAdapter(mShowGridViewAdapter);
		mTimeLineGridViewAdapter.notifyDataSetChanged();
		mShowGridViewAdapter.notifyDataSetChanged();
	}

	private class TimeLineListView extends ListView {
		public TimeLineListView(Context context) {
			super(context);
		}
	}
	
	private class ShowGridViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<List<MediaMeta>> mListData;
		
		public ShowGridViewAdapter(List<List<MediaMeta>> listData,Context context) {
			mListData=listData;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mAmountSize;
		}

		@Override
		public Object getItem(int position) {
			// Grid items reach the listener through getEachData instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (mCustomGirdViewAdapterListener != null) {
				convertView = mCustomGirdViewAdapterListener.getViewGridView(position,
						getEachData(position), convertView, viewGroup,mContext);
				return convertView;
			}
			return convertView;
		}

	}
	
	//检查每组的数量是否为mColumn的倍数，不是则添加空的MediaMeta对象补齐，并记录mGroupAmountList列表每组的总数量
	private int reChangeDataList(){
		// Cleared first so repeated calls do not append. Groups already padded are multiples of
		// mColumn, so a second pass adds no further padding.
		mGroupAmountList.clear();
		int groupAmount=0,allcount=0;
		int addCount=0;
		for(List<MediaMeta> eachList:mListData){
			groupAmount=eachList.size();
			// Example with mColumn 4: a group of 6 gives 6 % 4 = 2, so 4 - 2 = 2 blanks are added
			// and 8 is recorded; groups of 0 or 8 get none. An mColumn of 0 throws
			// ArithmeticException here.
			if(groupAmount%mColumn!=0){
				addCount=mColumn-groupAmount%mColumn;
				for(int i=0;i<addCount;i++){
					eachList.add(new MediaMeta());
				}
			}
			mGroupAmountList.add(eachList.size());
			allcount+=eachList.size();
		}
		
		return allcount;
	}
	
	//获取每一个数据对象
	private Object getEachData(int position){
		// Positions are compared one-based. Example with group sizes [8, 4] and position 9: the
		// first group covers 1..8, so PositionCount becomes 8 and listNo becomes 1. The second
		// group covers 9..12, giving nowCount 2 and listNo 2, so the result is
		// mListData.get(1).get(1). Position must be below mAmountSize; otherwise nowCount stays 0
		// and the lookup throws.
		int nowCount=0;
		int listNo=0;
		int PositionCount=0;
		for(int amount:mGroupAmountList){
			if(position+1>PositionCount&&position+1<=PositionCount+amount){
				nowCount=position+1-PositionCount;
				listNo++;
				break;
			}
			PositionCount+=amount;
			listNo++;
		}
		return mListData.get(listNo-1).get(nowCount-1); 
	}

}
