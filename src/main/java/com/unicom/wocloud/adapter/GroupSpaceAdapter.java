/*
 * Flattens a list of share groups into ListView rows and renders them: each group takes a spacer
 * row, a title row with the uploader's avatar, name and date, and one content row per three
 * shares, and one extra blank row closes the list. getCount, getItemViewType, getItem and
 * getHeadList each find a row's group by walking mDataList from the start, so they agree only
 * while mDataList stays unchanged between calls. getView builds or reuses the view for the row's
 * type, fills titles from the group's first share, and lays out content rows as square
 * GroupShareItemCell2 views taken from a reusable pool. Each spacer row after the first shows the
 * size of the group above it and a delete button; for that group's uploader or the group owner,
 * the button confirms in a dialog and then asks the event center to delete every share in the
 * group.
 */
package com.unicom.wocloud.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.activity.WoCloudGroupDetailActivity;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.obj.group.GroupFriendFace;
import com.unicom.wocloud.obj.group.GroupShareBean;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.view.GroupShareItemCell2;

import java.util.ArrayList;
import java.util.List;

public class GroupSpaceAdapter extends BaseAdapter {
	private WoCloudGroupDetailActivity mActivity = null;
	private LayoutInflater mLayoutInflater = null;
	private IWoCloudEvent woCloudEvent;
	private List<List<GroupShareBean>> mDataList;
	private String groupid;
	/**
	 * Height in pixels of the transparent strip under each spacer row; the constructor replaces
	 * this default with the group_space_adapter_w_p dimension.
	 */
	private int w_p = 6;
	private String mGroupOwnerId;
	/**
	 * Pool of every GroupShareItemCell2 this adapter has created; cells are never removed, and
	 * shareItemCellFactory hands out the first one that reports itself unused before it creates
	 * another.
	 */
	private List<GroupShareItemCell2> itemCellsReUsedContainer = new ArrayList<GroupShareItemCell2>();
	/**
	 * SPACE, TITLE and CONTENT (ordinals 0 to 2) are the view types the ListView sees; the four
	 * content subtypes (3 to 6) only matter for sizing cells, so getItemViewType folds them into
	 * CONTENT unless it is asked for the real type.
	 */
	private enum ShareItemType {
		SPACE,TITLE,CONTENT,
		//以下几个类型都属于CONTENT界面类型
		SINGLE_LINE_CONTENT,MULTI_LINE_CONTENT_UP,MULTI_LINE_CONTENT_BELOW,MULTI_LINE_CONTENT_MIDDLE
	};
	
	/**
	 * Must cover the folded values 0 to 2 that getItemViewType returns; the content subtypes never
	 * reach the ListView.
	 */
	public int getViewTypeCount() {
        return 3;
    }
	
	public int getItemViewType(int position) {
		return getItemViewType(position, false);
	}
	
	/**
	 * Walks the groups, adding each group's content-row count plus its spacer and title to
	 * subCount until position falls inside a group, then classifies position by its offset from
	 * that group's first row. With groups of 4 and 2 shares, rows 0 to 3 are SPACE, TITLE,
	 * MULTI_LINE_CONTENT_UP and MULTI_LINE_CONTENT_BELOW; rows 4 to 6 are SPACE, TITLE and
	 * SINGLE_LINE_CONTENT; row 7, the trailing blank, matches no group and keeps the initial
	 * SPACE.
	 */
	private int getItemViewType(int position, boolean realFlag) {
		int result = ShareItemType.SPACE.ordinal();
		int headIndex = 0;
		int subCount = 0;
		int total = getCount()-1;
		// total leaves out the trailing blank row, so the loop stops once every group has been
		// counted.
		while (total > subCount) {
			int subLineCount = getSubLine(headIndex);
			subCount += (subLineCount + 2);
			if (position < subCount) {
				int startIndex = subCount - subLineCount - 2;
				if (position == startIndex) {
					result = ShareItemType.SPACE.ordinal();
				} else if (position == (startIndex+1)) {
					result = ShareItemType.TITLE.ordinal();
				} else if (position == (startIndex+2)) {
					if (position == subCount - 1) {
						result = ShareItemType.SINGLE_LINE_CONTENT.ordinal();
					} else {
						result = ShareItemType.MULTI_LINE_CONTENT_UP.ordinal();
					}
				} else {
					if (position == subCount - 1) {
						result = ShareItemType.MULTI_LINE_CONTENT_BELOW.ordinal();
					} else {
						result = ShareItemType.MULTI_LINE_CONTENT_MIDDLE.ordinal();
					}
				}
				break;
			}
			headIndex++;
		}
		// With realFlag false, all four content subtypes collapse to CONTENT, so recycled content
		// views are shared among them.
		if (!realFlag) {
			if (result == ShareItemType.SINGLE_LINE_CONTENT.ordinal()
					|| result == ShareItemType.MULTI_LINE_CONTENT_UP.ordinal()
					|| result == ShareItemType.MULTI_LINE_CONTENT_BELOW.ordinal()
					|| result == ShareItemType.MULTI_LINE_CONTENT_MIDDLE.ordinal()) {
				result = ShareItemType.CONTENT.ordinal();
			}
		}
		return result;
	}
	
	private Handler handler;
	
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Built on the first permitted delete and reused afterwards, so its OK listener reads
	 * delShareList instead of a list captured when the dialog was built.
	 */
	private Dialog delDialog;
	// 删除对话框确认时要删除的分享列表
	private List<GroupShareBean> delShareList;
	
	public GroupSpaceAdapter(Activity activity, String groupid,
			String groupOwnerId) {
		// The cast requires the host to be a WoCloudGroupDetailActivity; title rows call its
		// findFriendInfoInMembers and the delete flow calls its showProgressDialog.
		mActivity = (WoCloudGroupDetailActivity) activity;
		woCloudEvent = WoCloudEventCenter.getInstance();
		this.groupid = groupid;
		this.mGroupOwnerId = groupOwnerId;
		mLayoutInflater = LayoutInflater.from(mActivity);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full display width in pixels, the base for the content cell sizes in setItemCellBitmap.
		screenWidth = dm.widthPixels;
		w_p = (int) activity.getResources().getDimension(R.dimen.group_space_adapter_w_p);
	}

	@Override
	public int getCount() {
		int result = 0;
		int headerCount = getHeaderCount();
		result = headerCount * 2;
		for (int i = 0; i < headerCount; i++) {
			result += getSubLine(i);
		}
		if (result != 0)  result += 1; //保证最后一行有个空白
		return result;
	}

	@Override
	public Object getItem(int position) {
		if (mDataList == null) {
			return null;
		}
		List<GroupShareBean> returnObject = null;
		int headIndex = 0;
		int subCount = 0;
		int total = getCount()-1;
		while (total > subCount) {
			int subLineCount = getSubLine(headIndex);
			subCount += (subLineCount + 2);
			if (position < subCount) {//找到恰当的位置了
				int index = subCount - subLineCount - 2;
				// First content row: the whole group when this row is also the last one, otherwise
				// the group's first three shares.
				if (position == (index+2)) {
					//如果是第一行的话，增加比较下，如果行不足3的话
					if (headIndex < mDataList.size()) {
						List<GroupShareBean> contentList = mDataList.get(headIndex);
						if (position == subCount-1) {
							returnObject = contentList;
						} else {
							returnObject = new ArrayList<GroupShareBean>();
							int iniIndex = 0;
							int totalSz = contentList.size();;
							for (int t = 0; t < 3; t++, iniIndex++) {
								if (iniIndex < totalSz) {
									returnObject.add(contentList.get(iniIndex));
								}
							}
						}
					}
				} else {
					if (headIndex < mDataList.size()) {
						List<GroupShareBean> contentList = mDataList.get(headIndex);
						int totalSz = contentList.size();
						// 等于SubTotal-1时，是最后3条或者3条之内的
						if (position == subCount-1) {
							// The last row starts at the highest multiple of 3 below the size, or
							// three from the end when the size divides by 3; 7 shares start at 6,
							// 6 shares at 3.
							int startIndex = 0;
							if (totalSz % 3 == 0) {
								startIndex = totalSz - 3;
							} else {
								startIndex = totalSz - (totalSz % 3);
							}
							for (int j = startIndex,end = totalSz; j < end; j++) {
								if (j < totalSz) {
									if (returnObject == null) {
										returnObject = new ArrayList<GroupShareBean>();
									}
									returnObject.add(contentList.get(j));
								}
							}
							break;
						}
						
						// Middle rows: the k-th content row after the first (iniIndex k) holds
						// shares 3k to 3k+2, so row index+3 holds shares 3 to 5.
						for (int j = index + 3, iniIndex = 1; j < subCount-1; j++, iniIndex++) {
							if (position == j) {
								int startIndex = iniIndex*3;
								for (int t = startIndex, end = startIndex+3; t < end; t++) {
									if (t < totalSz) {
										if (returnObject == null) {
											returnObject = new ArrayList<GroupShareBean>();
										}
										returnObject.add(contentList.get(t));
									}
								}
							}
							
						}
					}
				}
				break;
			}
			headIndex++;
		}
		return returnObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Uses the folded type, so convertView always comes from a row of the same SPACE, TITLE or
		// CONTENT kind.
		final int view_type = getItemViewType(position);
		if (convertView == null) {
			if (view_type == ShareItemType.SPACE.ordinal()) {
				View spacevView = new View(mActivity);
				spacevView.setBackgroundColor(Color.TRANSPARENT);
				spacevView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, w_p));

				// Child 0 is the footer of the group above (count and delete button) and child 1
				// the spacer strip; the binding below reads getChildAt(0), so this order must
				// hold.
				LinearLayout line_desLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.group_space_listitem_des2, null);
				convertView = new LinearLayout(mActivity);
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				((LinearLayout)convertView).setOrientation(LinearLayout.VERTICAL);
				((LinearLayout)convertView).addView(line_desLayout);
				((LinearLayout)convertView).addView(spacevView);
				// A non-null tag marks a spacer row; content rows keep a null tag, which is how
				// the binding code below tells them apart.
				convertView.setTag("line_des");
			} else if (view_type == ShareItemType.TITLE.ordinal()) {
				TITLEHolder titleHolder = new TITLEHolder();
				convertView = mLayoutInflater.inflate(R.layout.group_type_header, null);
				titleHolder.wocloud_group_space_list_adpter_userImage = (NetworkImageView) convertView
						.findViewById(R.id.wocloud_group_space_list_adpter_userImage);
				titleHolder.wocloud_group_space_list_adpter_userName = (TextView) convertView
						.findViewById(R.id.wocloud_group_space_list_adpter_userName);
				titleHolder.wocloud_group_space_list_adpter_date = (TextView) convertView
						.findViewById(R.id.wocloud_group_space_list_adpter_date);
				convertView.setTag(titleHolder);
			} else if (view_type == ShareItemType.CONTENT.ordinal()) {
				// The inflated content row starts with no cells; setItemCellBitmap adds them to
				// lay_space_item_cont when the row is bound.
				convertView = mLayoutInflater.inflate(R.layout.lay_space_item, null);
			} else {
				convertView = new View(mActivity);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			}
		}
		if (view_type == ShareItemType.SPACE.ordinal()) {
			Object tag = convertView.getTag();
			if (convertView instanceof LinearLayout && tag != null) {
				LinearLayout layout = (LinearLayout)convertView;
				final LinearLayout line_des = (LinearLayout) layout.getChildAt(0);
				// The first row has no group above it, so its footer is hidden.
				if (position == 0) {
					line_des.setVisibility(View.GONE);
				} else {
					line_des.setVisibility(View.VISIBLE);
					if (position > 0) {
						// position - 1 is the last row of the previous group, so the count and the
						// delete button refer to that group; for the trailing blank row this is
						// the last group.
						int sz = getHeadList(position - 1).size();
						((TextView)line_des.findViewById(R.id.group_space_item_line_des_num)).setText("共"+ sz + "张");
						line_des.findViewById(R.id.group_space_item_line_des_del_img).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								boolean isUpload = false;
								// Looked up again at click time, from the position captured when
								// this listener was set.
								final List<GroupShareBean> groupShareBeanLit = getHeadList(position - 1);
								if (groupShareBeanLit != null) {
									for (GroupShareBean eachBean : groupShareBeanLit) {
										if (eachBean.getUrl().startsWith("local:")) {
											isUpload = true;
											break;
										}
									}
								}
								if (isUpload) {//删除时，该分享正在上传中...
									
								} else {
									String userId = String.valueOf(AppInitializer.getUserId());
									
									// Only the uploader of the group's first share or the group
									// owner may delete; anyone else gets a toast.
									if (userId.equals(groupShareBeanLit.get(0).getOwnerid()) || userId.equals(mGroupOwnerId)) {
										// Kept in the field so the one shared dialog deletes the
										// group that was clicked most recently.
										delShareList = groupShareBeanLit;
										if (delDialog == null) {
	
											View r_view = LayoutInflater.from(mActivity).inflate(
													R.layout.wocloud_download_dialog_screen, null);
											delDialog = new Dialog(mActivity, R.style.dialog_setting_password);
											delDialog.setCancelable(true);// 是否能够被Cancel
											delDialog.getWindow().setGravity(Gravity.CENTER);
											delDialog.addContentView(r_view, new LayoutParams(
													LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	
											Button cancel_btn = (Button) r_view.findViewById(R.id.cancel_btn);
											Button ok_btn = (Button) r_view.findViewById(R.id.ok_btn);
											TextView text_content = (TextView) r_view.findViewById(R.id.detail_text);
											text_content.setText("提示：是否删除此部分内容?");
	
											ok_btn.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													// Every share in the group goes into one delete
													// request, under the group id of the first share.
													if (delShareList.size() > 0) {
														String groupId = delShareList.get(0).getGroupid();
														List<String> ids = new ArrayList<String>();
														for (GroupShareBean eachBean : delShareList) {
															ids.add(eachBean.getId());
														}
														woCloudEvent.deleteGroupShared(ids, groupId);
														mActivity.showProgressDialog("数据处理中...");
													}
													delDialog.dismiss();
												}
	
												
											});
											cancel_btn.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													delDialog.dismiss();
												}
											});
										}
										delDialog.show();
									} else {
										Toast.makeText(mActivity, "成员不能删除非本人上传的共享", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					}
				}
			}
		}
		
		if (view_type == ShareItemType.TITLE.ordinal()) {
			TITLEHolder titleHolder = (TITLEHolder) convertView.getTag();
			// Title rows use their group's first share: its owner for the avatar and name, its
			// group share for the date.
			List<GroupShareBean> groupShareBeanLit = getHeadList(position);
			GroupFriend mFriendBean = null;
			if (groupShareBeanLit != null && groupShareBeanLit.size() > 0) {
				mFriendBean = mActivity.findFriendInfoInMembers(groupShareBeanLit.get(0).getOwnerid());
			}
			String userName = "";
			if (mFriendBean != null) {
				GroupFriendFace faceBean = mFriendBean.getFriendFace();
				WoCloudUtils.loadUserLogo(
						titleHolder.wocloud_group_space_list_adpter_userImage,
						faceBean, R.drawable.user_head_pic);
				// The name falls back from nickname to mobile to mail, and stays empty if all
				// three are null or empty.
				if (!StringUtil.isNullOrEmpty(mFriendBean.getNickname())) {
					userName = mFriendBean.getNickname();
				} else if (!StringUtil.isNullOrEmpty(mFriendBean.getMobile())) {
					userName = mFriendBean.getMobile();
				} else if (!StringUtil.isNullOrEmpty(mFriendBean.getMail())) {
					userName = mFriendBean.getMail();
				}
			} else {
				// When the owner is not among the members, the event center loads the avatar by
				// owner and group id, and the name is left empty.
				woCloudEvent.loadUserLogo(
						titleHolder.wocloud_group_space_list_adpter_userImage,
						groupShareBeanLit.get(0).getOwnerid(),
						groupid, R.drawable.user_head_pic);
			}
			String dateString = "";
			GroupShareBean groupBean = groupShareBeanLit.get(0);
			if (groupBean != null) {
				dateString = groupBean.getGroupShare().getDate();
			}

			titleHolder.wocloud_group_space_list_adpter_userName
					.setText(userName);
			titleHolder.wocloud_group_space_list_adpter_date
					.setText(dateString);
		} else if (view_type == ShareItemType.CONTENT.ordinal()) {
			Object tag = convertView.getTag();
			// Only an untagged LinearLayout counts as a content row here; the real subtype then
			// decides the cell size.
			if (convertView instanceof LinearLayout && tag == null) {
				LinearLayout linearLayout = (LinearLayout)convertView;
				LinearLayout conLayout = (LinearLayout) linearLayout.findViewById(R.id.lay_space_item_cont);
				//如果数量就1条，那么要放大两倍显示...
				int vtype = getItemViewType(position, true);
				setItemCellBitmap(conLayout, position, vtype);
			}
		}
		return convertView;
	}

	private int getHeaderCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * Number of content rows for a group, ceil(size/3): 7 shares give 3 rows, and an empty or null
	 * group gives 0.
	 */
	private int getSubLine(int headerIndex) {
		if (mDataList == null) {
			return 0;
		}

		List<GroupShareBean> groupShareBeanLit = mDataList.get(headerIndex);
		int result = 0;
		if (groupShareBeanLit != null) {
			result = groupShareBeanLit.size();
		}
		return result % 3 == 0 ? (result / 3) : (result / 3 + 1);
	}

	/**
	 * Returns the group whose spacer, title or content rows include position, using the same walk
	 * as getItemViewType; the trailing blank row matches no group and gives null.
	 */
	private List<GroupShareBean> getHeadList(int position) {
		if (mDataList == null) {
			return null;
		}
		List<GroupShareBean> list = null;
		int headIndex = 0;
		int subCount = 0;
		int total = getCount()-1;
		while (total > subCount) {
			int subLineCount = getSubLine(headIndex);
			subCount += (subLineCount + 2);
			if (position < subCount) {//找到恰当的位置了
				if (headIndex < mDataList.size()) {
					list = mDataList.get(headIndex);
				}
				break;
			}
			headIndex++;
		}
		return list;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * A null list is ignored and the old data stays; otherwise the list reference itself is kept,
	 * so later changes to it show after the next notifyDataSetChanged.
	 */
	public void setmDataList(List<List<GroupShareBean>> list) {
		if (list != null) {
			this.mDataList = list;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Reuses the first pooled cell that reports it is not in use; otherwise creates a cell and
	 * adds it to the pool for later reuse.
	 */
	private GroupShareItemCell2 shareItemCellFactory() {
		GroupShareItemCell2 result = null;
		for (GroupShareItemCell2 itemCell : itemCellsReUsedContainer) {
			if (!itemCell.isUsed()) {
				result = itemCell;
				break;
			}
		}
		if (result == null) {
			result = new GroupShareItemCell2(mActivity, woCloudEvent);
			itemCellsReUsedContainer.add(result);
		}
		return result;
	}
	
	private int screenWidth;
	
	/**
	 * Sizes and fills the cells of one content row; viewType must be one of the four real content
	 * subtypes, and any other value is logged and ignored.
	 */
	private void setItemCellBitmap(LinearLayout parentLayout, int position, int viewType) {
		if (viewType != ShareItemType.SINGLE_LINE_CONTENT.ordinal() 
				&& viewType != ShareItemType.MULTI_LINE_CONTENT_UP.ordinal()
				&& viewType != ShareItemType.MULTI_LINE_CONTENT_BELOW.ordinal()
				&& viewType != ShareItemType.MULTI_LINE_CONTENT_MIDDLE.ordinal()) {
			Log.e("GroupSpaceAdapter", "error viewType = " + viewType + " position = " + position);
			return;
		}
		List<GroupShareBean> shareBeanList = (List<GroupShareBean>) getItem(position);
		if (shareBeanList != null) {
			int listSZ = shareBeanList.size();
			int viewWidthHeight;
			int marginLF;
			int marginBottom;
			final int m_p = 9;
			// A lone share fills the width less 30dp, and a two-share single row halves the width
			// less 39dp; any other row, including a short last row of a larger group, uses the
			// three-column size so it lines up with the rows above. At 1080px width and density 3
			// that is (1080 - 144) / 3 = 312px squares.
			if (viewType == ShareItemType.SINGLE_LINE_CONTENT.ordinal() && listSZ == 1) {
				viewWidthHeight = screenWidth - DensityUtil.dipToPx(mActivity, 30);
				marginLF = DensityUtil.dipToPx(mActivity, m_p);
				marginBottom = DensityUtil.dipToPx(mActivity, m_p);
			} else if (viewType == ShareItemType.SINGLE_LINE_CONTENT.ordinal() && listSZ == 2) {
				viewWidthHeight = (screenWidth - DensityUtil.dipToPx(mActivity,  39)) / 2;
				marginLF = DensityUtil.dipToPx(mActivity, m_p);
				marginBottom = DensityUtil.dipToPx(mActivity, m_p);
			} else {
				viewWidthHeight = (screenWidth - DensityUtil.dipToPx(mActivity, 48)) / 3;
				marginLF = DensityUtil.dipToPx(mActivity, m_p);
				marginBottom = DensityUtil.dipToPx(mActivity, m_p);
			}
			
			// A recycled row may hold more cells than this row has shares; the extras are hidden,
			// not removed, so later binds can reuse them.
			int childCount = parentLayout.getChildCount();
			if (childCount > listSZ) {
				for (int i = listSZ; i < childCount; i++) {//多余的需要隐藏起来
					View childView = parentLayout.getChildAt(i);
					if (childView instanceof GroupShareItemCell2) {
						childView.setVisibility(View.GONE);
					}
				}
			}
			
			for (int i = 0; i < listSZ; i++) {
				// Cell i is reused when the row already has a child at index i; otherwise a pooled
				// cell is appended.
				GroupShareItemCell2 rl2 =  findItemCellInParent(parentLayout, i, listSZ);
				if (rl2 == null) {// 系统回收之后再重建
					rl2 = shareItemCellFactory();
					parentLayout.addView(rl2);
				} else {
					rl2.setVisibility(View.VISIBLE);
				}
					
				// Cells are square, with 9dp left and bottom margins.
				LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(viewWidthHeight, viewWidthHeight);
				ll2.setMargins(marginLF, 0, 0, marginBottom);
				rl2.setLayoutParams(ll2);
				rl2.init(shareBeanList.get(i), viewWidthHeight);
				rl2.setmGroupOwnerId(mGroupOwnerId);
				rl2.resetUI();
			}
		}
	}

	/**
	 * 在特定的容器中寻找对应的ShareItemCell2，用于解决因页面循环利用造成的分享控件错乱的问题
	 * 找不到时返回null
	 */
	private GroupShareItemCell2 findItemCellInParent(
			LinearLayout parentLayout, int reqPosition, int maxCount) {
		// Gives the child at reqPosition when that index is below both maxCount and the child
		// count, and casts it on the assumption that every child of the container is a
		// GroupShareItemCell2.
		GroupShareItemCell2 result = null;
		if (reqPosition <= (maxCount -1)) {
			final int size = parentLayout.getChildCount();
			if (reqPosition < size) {
				for (int i = 0; i < size; i++) {
					if (reqPosition == i) {
						return ((GroupShareItemCell2) parentLayout.getChildAt(i));
					}
				}
			}
		}
		return result;
	}
	/**
	 * Caches a title row's avatar, name and date views and is stored as that row's tag.
	 */
	private class TITLEHolder {
		NetworkImageView wocloud_group_space_list_adpter_userImage;
		TextView wocloud_group_space_list_adpter_userName;
		TextView wocloud_group_space_list_adpter_date;
	}
}
