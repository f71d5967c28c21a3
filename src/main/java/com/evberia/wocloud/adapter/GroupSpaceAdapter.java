/*
 * Feeds a list view with shared items grouped by upload: each group in mDataList becomes a thin
 * space row, a title row (uploader avatar, name, date, item count, delete icon) and one content
 * row per three items. One more space row follows the last group. getCount, getItemViewType,
 * getItem and getHeadList all walk the groups the same way, giving each group two rows plus
 * ceil(n/3) content rows, to map a flat position back to a group and a row inside it. getView
 * builds or reuses the row, fills title rows itself, and passes content rows to setItemCellBitmap.
 * That method lays out square GroupShareItemCell2 views drawn from a shared pool.
 */
package com.evberia.wocloud.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudGroupDetailActivity;
import com.evberia.wocloud.view.GroupShareItemCell2;
import com.evberia.wocloud.view.GroupSpaceFragment;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.GroupShareBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.GroupSpaceDeleteRequest;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSpaceAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * One inner list per group, in display order; within a group, items fill content rows three at
	 * a time in list order. Replaced only through setmDataList, which ignores null.
	 */
	private List<List<GroupShareBean>> mDataList;

	private Engine mEngine;

	private TaskEngine mTaskEngine;
	/**
	 * A title row whose first item has this owner id updates groupowner; a current user with this
	 * id may delete any group.
	 */
	private String mGroupOwnerId;

	private Activity mActivity;
	public FriendBean groupowner;
	/**
	 * Receives REFURE_GROUP_AVATOR messages from setGroupowner; while it is null no message is
	 * sent.
	 */
	Handler handler;
	/**
	 * Read only by the debug logging in title rows in the code here.
	 */
	public Map<String, String> nickmap = new HashMap<String, String>();

	/**
	 * Gates the message in setGroupowner; when false, groupowner is still stored but the handler
	 * is not told.
	 */
	boolean is_update_group_avator = true;

	public boolean isIs_update_group_avator() {
		return is_update_group_avator;
	}

	public void setIs_update_group_avator(boolean is_update_group_avator) {
		this.is_update_group_avator = is_update_group_avator;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public FriendBean getGroupowner() {
		return groupowner;
	}

	/**
	 * Called from getView each time the owner's own title row is bound, so the handler can get the
	 * same message many times while the list scrolls.
	 */
	public void setGroupowner(FriendBean groupowner) {
		this.groupowner = groupowner;
		if (is_update_group_avator && handler != null) {
			Message m = handler.obtainMessage();
			m.what = GroupSpaceFragment.REFURE_GROUP_AVATOR;
			m.obj = groupowner;
			handler.sendMessage(m);
		}
	}

	public Map<String, String> getNickmap() {
		return nickmap;
	}

	public void setNickmap(Map<String, String> nickmap) {
		this.nickmap = nickmap;
	}

	/**
	 * Built on the first permitted delete click and reused for every group afterwards; its OK
	 * listener reads delDialogData rather than a captured list.
	 */
	private Dialog delDialog;
	// items of the group the delete dialog is currently shown for
	private List<GroupShareBean> delDialogData;
	/**
	 * Every cell shareItemCellFactory has created; cells are added here and never removed.
	 */
	private List<GroupShareItemCell2> itemCellsReUsedContainer = new ArrayList<GroupShareItemCell2>();

	enum ShareItemType {
		SPACE,
		TITLE,
		CONTENT,
		SINGLE_LINE_CONTENT,
		MULTI_LINE_CONTENT_UP,
		MULTI_LINE_CONTENT_BELOW,
		MULTI_LINE_CONTENT_MIDDLE
	}

	public class TITLEHolder {
		ImageView wocloud_group_space_list_adpter_userImage;
		TextView wocloud_group_space_list_adpter_userName;
		TextView wocloud_group_space_list_adpter_date;
		ImageView delete_group_img;
		TextView pic_num_text;
	}

	@Override
	public int getViewTypeCount() {
		// The count is three because getItemViewType(position) folds the four content kinds into
		// CONTENT. Reported types are therefore only SPACE 0, TITLE 1 and CONTENT 2, all below
		// this count as recycling requires.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		return getItemViewType(position, false);

	}

	/**********************
	 * Each group takes a space row, a title row and one content row per
	 * three items. A group with a single content row is a single line;
	 * otherwise its rows are up, middle and bottom rows.
	 * Unless real is set, all content rows are reported as CONTENT.
	 * ****************/
	public int getItemViewType(int position, boolean real) {
		// Stays SPACE when position lies past the last group, which is the trailing row getCount
		// adds.
		int itype = ShareItemType.SPACE.ordinal();
		int pos_b = 0;
		int saved_header_position = 0;
		int offset = 2;
		int sub_line = 0;

		int count_remaining = getCount() - 1;

		int i = 0;
		// pos_b is the first position after group i. Groups of 4 and 2 items end at 4 and 7, and
		// the total is 8. The loop stops once pos_b reaches 7, so position 7 matches no group.
		while (count_remaining > pos_b) {
			sub_line = getSubLine(i);
			pos_b += (offset + sub_line);

			if (position < pos_b) { // in the header region
				// First position of group i. For a 7-item group starting at 10: 10 is the space,
				// 11 the title, 12 up, 13 middle, 14 below; a 2-item group there gives 12 as a
				// single line.
				saved_header_position = pos_b - sub_line - offset;

				if (position == saved_header_position) { // the basline is in pos_a  it is a  space
					itype = ShareItemType.SPACE.ordinal();
				} else if (position == (saved_header_position + 1)) { // the basline is in
																		// pos_a+1  it is a  title
					itype = ShareItemType.TITLE.ordinal();
				} else if (position == (saved_header_position + 2)) { // the basline is in
																		// pos_a+2  it is a  Image

					if (position == pos_b - 1) { // the basline is in pos_b
													// it is a signle line image
						itype = ShareItemType.SINGLE_LINE_CONTENT.ordinal();
					} else { // signle line image up
						itype = ShareItemType.MULTI_LINE_CONTENT_UP.ordinal();

					}

				} else {

					if (position == pos_b - 1) { // the basline is in pos_b
													// it is a multi line bottom
						itype = ShareItemType.MULTI_LINE_CONTENT_BELOW.ordinal();

					} else {

						itype = ShareItemType.MULTI_LINE_CONTENT_MIDDLE.ordinal();
					}

				}

				break;
			}
			i++;
		}
		
		// Compressed view type to only content for checking.
		if(!real){
			
			// Folding lets all content rows share one recycled LinearLayout kind; getView asks
			// again with real set to choose the background and sizing.
			if(itype == ShareItemType.SINGLE_LINE_CONTENT.ordinal()
					|| itype == ShareItemType.MULTI_LINE_CONTENT_UP.ordinal()
					|| itype == ShareItemType.MULTI_LINE_CONTENT_BELOW.ordinal()
					|| itype == ShareItemType.MULTI_LINE_CONTENT_MIDDLE.ordinal()){
				
				itype = ShareItemType.CONTENT.ordinal();
			}
			
		}

		return itype;

	}

	@Override
	public int getCount() {
		int count = 0;

		// header line, title , <=3 content line, spliter

		// begin
		int headerCount = getHeaderCount();

		// Example: groups of 4 and 2 items give 2*2 + 2 + 1 = 7 rows before the trailing row.
		count += 2 * headerCount; // title and spliter

		for (int i = 0; i < headerCount; i++) {
			count += getSubLine(i);
		}
		// The trailing row is added only when there is at least one group, so a null or empty
		// mDataList gives 0 rows.
		if (count != 0){
			count ++;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the items shown in a content row; space, title and trailing rows return null, as
		// does a null mDataList.
		if (mDataList != null) {

			ShareItemType itype = ShareItemType.SPACE;

			List<GroupShareBean> m_utds = null;

			int pos_b = 0;
			int saved_header_position = 0;
			int offset = 2;
			int sub_line = 0;

			int count_remaining = getCount() - 1;

			int i = 0;
			while (count_remaining > pos_b) {
				sub_line = getSubLine(i);
				pos_b += (offset + sub_line);

				if (position < pos_b) { // in the header region
					saved_header_position = pos_b - sub_line - offset;

					if (position == saved_header_position) { // the basline is
																// in pos_a  it
																// is a  space
						itype = ShareItemType.SPACE;
						break;
					} else if (position == (saved_header_position + 1)) { // the
																			// basline
																			// is
																			// in
																			// pos_a+1
																			// it
																			// is
																			// a
																			// title
						itype = ShareItemType.TITLE;
						break;
					} else if (position == (saved_header_position + 2)) { // the
																			// basline
																			// is
																			// in
																			// pos_a+2
																			// it
																			// is
																			// a
																			// Image

						if (i < mDataList.size()) {
							// A single content row shows the whole group, one to three items.
							m_utds = mDataList.get(i);

							if (position == pos_b - 1) { // the basline is in pos_b
															// it is a signle line
															// image
								itype = ShareItemType.SINGLE_LINE_CONTENT;

							} else { // signle line image up
								itype = ShareItemType.MULTI_LINE_CONTENT_UP;

								// The top row of a multi-row group takes items 0 to 2.
								int size = m_utds.size();
								List<GroupShareBean> tem = new ArrayList<GroupShareBean>();
								for (int m = 0; m < 3; m++) {

									if (m < size) {
										tem.add(m_utds.get(m));
									}
								}
								m_utds = tem;
							}
						}

						break;
					} else {
						if (i < mDataList.size()) {
							m_utds = mDataList.get(i);
							int size = m_utds.size();
							if (position == pos_b - 1) { // the basline is in
															// pos_b
															// it is a multi
															// line bottom
								itype = ShareItemType.MULTI_LINE_CONTENT_BELOW;
								int inIndex = 0;
								// The bottom row takes the last partial three or the last full
								// three. For 7 items, 7 % 3 = 1 gives index 6 and one item; for 6
								// items it starts at 3 and takes 3 to 5.
								if (size % 3 == 0) {
									inIndex = size - 3;
								} else {
									int reminder = size % 3;
									inIndex = size - reminder;
								}

								List<GroupShareBean> tem = null;

								for (; inIndex < size; inIndex++) {

									if (inIndex < size) {
										if (tem == null) {
											tem = new ArrayList<GroupShareBean>();
										}
										tem.add(m_utds.get(inIndex));
									}
								}
								m_utds = tem;

							} else { // muti line middle
								itype = ShareItemType.MULTI_LINE_CONTENT_MIDDLE;

								List<GroupShareBean> tem = null;

								int loopCount = 1;

								// t starts at the second content row with loopCount 1, so the k-th
								// content row counted from 0 takes items k*3 to k*3+2. With 10
								// items starting at 0, position 3 gets items 3 to 5 and position 4
								// gets items 6 to 8.
								for (int t = saved_header_position + offset + 1; t < pos_b - 1; t++) {
									if (position == t) {
										int data_index = loopCount * 3;
										int m = 0;
										for (m = data_index; m < data_index + 3; m++) {
											if (m < size) {
												if (tem == null) {
													tem = new ArrayList<GroupShareBean>();
												}
												tem.add(m_utds.get(m));
											}
										}

									}
									loopCount++;
								}
								m_utds = tem;
							}

						}

						break;
					}

				}

				i++;
			}

			return m_utds;

		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the grouping changes.
		return position;
	}

	public GroupSpaceAdapter(Activity activity, List<List<GroupShareBean>> dataList, TaskEngine mTaskEngine,
			Engine engine, String groupOwnerId) {
		mActivity = activity;
		this.mDataList = dataList;

		this.mTaskEngine = mTaskEngine;
		this.mEngine = engine;
		this.mGroupOwnerId = groupOwnerId;

		this.mLayoutInflater = LayoutInflater.from(mActivity);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Display width less 36dp, measured once here and used as the row width for all cell
		// sizing. For example, 1080px at density 3 gives 1080 - 108 = 972.
		screenWidth = dm.widthPixels - DensityUtil.dipToPx(mActivity, 36);
	}

	private int screenWidth;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The folded type is used, so it matches the kinds reported for recycling.
		int view_type = getItemViewType(position);

		TITLEHolder vHolder = null;

		if (convertView == null) {

			if (view_type == ShareItemType.SPACE.ordinal()) {

				// Transparent spacer row, 18 pixels high.
				convertView = new View(mActivity);
				if (convertView != null) {
					convertView.setBackgroundColor(0x00000000);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							18));
				}

			} else if (view_type == ShareItemType.TITLE.ordinal()) {

				vHolder = new TITLEHolder();

				convertView = mLayoutInflater.inflate(R.layout.group_type_header, null);
				vHolder.wocloud_group_space_list_adpter_userImage = (ImageView) convertView
						.findViewById(R.id.wocloud_group_space_list_adpter_userImage);
				vHolder.wocloud_group_space_list_adpter_userName = (TextView) convertView
						.findViewById(R.id.wocloud_group_space_list_adpter_userName);

				vHolder.wocloud_group_space_list_adpter_date = (TextView) convertView
						.findViewById(R.id.wocloud_group_space_list_adpter_date);

				vHolder.delete_group_img = (ImageView) convertView.findViewById(R.id.delete_group);
				vHolder.pic_num_text = (TextView) convertView.findViewById(R.id.pic_num);
				convertView.setTag(vHolder);
			} else if (view_type == ShareItemType.CONTENT.ordinal()) {
				// Horizontal row that later receives up to three item cells; the position tag is
				// not read in the code here.
				convertView = new LinearLayout(mActivity);

				if (convertView != null) {
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
					convertView.setPadding(5, 5, 5, 5);

					LinearLayout ll = (LinearLayout) convertView;

					ll.setOrientation(LinearLayout.HORIZONTAL);

					convertView.setTag(position);
				}

			} else {

				// Any other type gets a transparent view of zero height.
				convertView = new View(mActivity);
				if (convertView != null) {
					convertView.setBackgroundColor(0x00000000);

					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
				}
			}
		}

		if (view_type == ShareItemType.TITLE.ordinal()) {

			vHolder = (TITLEHolder) convertView.getTag();
			FriendBean mFriendBean = null;
			List<GroupShareBean> listbean = getHeadList(position);
			if (listbean != null && listbean.size() > 0) {
				// The uploader is taken from the group's first item. When no member is found, the
				// name stays empty and the default avatar is loaded.
				mFriendBean = WoCloudGroupDetailActivity.instance.findFriendInfoInMembers(listbean.get(0).getOwnerid());
			}
			String loadMembername = "";
			if (mFriendBean != null) {
				if ((listbean.get(0).getOwnerid()).equals(mGroupOwnerId)) {
					setGroupowner(mFriendBean);
				}
				if (App.ISDEUG)
					Log.i("xxc", "adapter JSONObject.toJSONString(mFriendBean)=" + JSONObject.toJSONString(mFriendBean));
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				FrdFaceBean frdFaceBean = mFriendBean.getFrdFace();
				// loadDrawable returns a bitmap now or null; the callback is empty, so this row
				// changes only when it is bound again.
				Bitmap bm = asyncImageLoader.loadDrawable(mActivity, frdFaceBean, frdFaceBean.getFrdFaceType(),
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(String imageFilePath) {
							}
						});

				if (mFriendBean.getNick() != null) {
					loadMembername = mFriendBean.getNick();
				}

				if (bm == null) {
					((WoCloudBaseActivity) mActivity).loadBitmapFromResID(vHolder.wocloud_group_space_list_adpter_userImage,
							R.drawable.group_shared_useimage_default);
				} else {
					vHolder.wocloud_group_space_list_adpter_userImage.setImageBitmap(bm);
				}
			} else {
				((WoCloudBaseActivity) mActivity).loadBitmapFromResID(vHolder.wocloud_group_space_list_adpter_userImage,
						R.drawable.group_shared_useimage_default);
			}

			// set header data
			String Date = "";
			int count = 0;
			// The count is the group's total item count, shown with the 张 suffix.
			List<GroupShareBean> data = getHeadList(position);

			if (data != null && !data.isEmpty()) {
				count = data.size();
				GroupShareBean bean =data.get(0);
				if (bean != null) {
					Date = bean.getDate();
					if (App.ISDEUG)
						Log.i("xxc", "bean.getOwnerid()=>"+bean.getOwnerid());
					if (App.ISDEUG)
						Log.i("xxc", "JSONObject.toJSONString(nickmap)=>"+JSONObject.toJSONString(nickmap));

				}
			}

			vHolder.wocloud_group_space_list_adpter_userName.setText(loadMembername);
			vHolder.wocloud_group_space_list_adpter_date.setText(Date);
			vHolder.pic_num_text.setText(count + "张");

			// The listener is set on every bind because a recycled title view may now stand for a
			// different position.
			vHolder.delete_group_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					boolean isUpload = false;
					final List<GroupShareBean> data = getHeadList(position);
					for (GroupShareBean sb : data) {

						// If any item's url starts with "local:", the click does nothing at all.
						if (sb.getUrl().startsWith("local:")) {
							isUpload = true;
							break;
						}
					}

					if (!isUpload) {

						// Only the uploader of the group's first item or the group owner may
						// delete; other users get a toast.
						if (AppInitializer.userId.equals(data.get(0).getOwnerid()) || AppInitializer.userId.equals(mGroupOwnerId)) {

							if (delDialog == null) {
								LayoutInflater inflaterDl = LayoutInflater.from(mActivity);
								View layout = inflaterDl.inflate(R.layout.wocloud_download_dialog_screen, null);
								// 对话框
								delDialog = new Dialog(mActivity, R.style.dialog_setting_password);
								delDialog.setCancelable(true);
								delDialog.getWindow().setGravity(Gravity.CENTER);
								delDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));

								Button del_btn_cancel = (Button) layout.findViewById(R.id.cancel_btn);
								Button del_btn_ok = (Button) layout.findViewById(R.id.ok_btn);
								TextView detail_text = (TextView) layout.findViewById(R.id.detail_text);
								detail_text.setText("提示：是否删除此部分内容?");

								del_btn_ok.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										GroupSpaceDeleteRequest request = new GroupSpaceDeleteRequest();

										List<MediaMeta> list = new ArrayList<MediaMeta>();
										// One MediaMeta per item, carrying the item id and its
										// group id, all sent in a single request.
										for (GroupShareBean sb : delDialogData) {
											MediaMeta mm = new MediaMeta();
											mm.setId(sb.getId());
											mm.setGroupIdJson(sb.getGroupid());
											list.add(mm);
										}

										request.setSource(list);

										// After sending, the activity's processing dialog is shown
										// and this dialog is closed; the outcome is not handled in
										// this adapter.
										mEngine.sendRequest(mActivity, request, 158, 8);
										WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "数据处理中...");
										delDialog.dismiss();
									}
								});

								del_btn_cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										delDialog.dismiss();
									}
								});
							}

							// Set on every click before show, so the reused OK listener deletes
							// the group clicked last.
							delDialogData = data;
							delDialog.show();

						} else {
							Toast.makeText(mActivity, "成员不能删除非本人上传的共享", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});

		}
		// children
		else if (view_type == ShareItemType.CONTENT.ordinal()) {

			// content image
			if (convertView instanceof LinearLayout) {
				LinearLayout parentLayout = (LinearLayout) convertView;

				// The real type decides the background and cell widths for this row.
				int view_type2 = getItemViewType(position,true);
				setItemCellBitmap(parentLayout, position,view_type2);
			} else {

				Log.e("GroupSpaceAdapter", "content error ponsition = " + position + " convert = " + convertView);
			}
		}
		return convertView;
	}

	int getHeaderCount() {
		// Number of groups, 0 when mDataList is null.
		return mDataList == null ? 0 : mDataList.size();
	}

	int getSubLine(int header_index) {
		if (mDataList == null)
			return 0;

		// header_index must be below the group count; a null inner list counts as empty.
		List<GroupShareBean> listPhoneItem = mDataList.get(header_index);

		int mNumPhoneItem = listPhoneItem == null ? 0 : listPhoneItem.size();

		// Rows needed at three items per row: 7 items give 3, 6 give 2, 0 gives 0.
		return mNumPhoneItem % 3 == 0 ? mNumPhoneItem / 3
				: mNumPhoneItem / 3 + 1;

	}

	/***************************************
	 * Returns the item list of the group that the row at position belongs to.
	 * ***************************************/

	List<GroupShareBean> getHeadList(int position) {
		// Returns the group that owns any row of its block, including its space and title rows; it
		// returns null for the trailing row or a null mDataList.
		if (mDataList == null) {
			return null;
		}
		List<GroupShareBean> m_utds = null;

		ShareItemType itype = ShareItemType.SPACE;

		int pos_b = 0;
		int saved_header_position = 0;
		int offset = 2;
		int sub_line = 0;

		int count_remaining = getCount() - 1;

		int i = 0;
		while (count_remaining > pos_b) {
			sub_line = getSubLine(i);
			pos_b += (offset + sub_line);

			if (position < pos_b) { // in the header region
				saved_header_position = pos_b - sub_line - offset;

				if (i < mDataList.size()) {
					m_utds = mDataList.get(i);

				}

				break;

			}

			i++;
		}
		return m_utds;

	}

	private GroupShareItemCell2 shareItemCellFactory() {

		GroupShareItemCell2 rl2 = null;

		// Hands out the first pooled cell whose isUsed() is false, or else creates a cell and adds
		// it to the pool.
		for (GroupShareItemCell2 ic : itemCellsReUsedContainer) {

			if (!ic.isUsed()) {

				rl2 = ic;

				break;
			}

		}

		if (rl2 == null) {

			rl2 = new GroupShareItemCell2(mActivity, mTaskEngine, mEngine);
			itemCellsReUsedContainer.add(rl2);
		}

		return rl2;

	}

	/*****
	 * Fills a content row with the item cells of its items.
	 * @param parentLayout
	 * @param ponsition
	 * @param itemType real view type of the row
	 */
	private void setItemCellBitmap(LinearLayout parentLayout, int ponsition, int itemType) {
		

		
		// Only the four real content kinds are laid out; anything else is logged.
		if (itemType == ShareItemType.SINGLE_LINE_CONTENT.ordinal() || itemType == ShareItemType.MULTI_LINE_CONTENT_UP.ordinal()
				|| itemType == ShareItemType.MULTI_LINE_CONTENT_BELOW.ordinal()
				|| itemType == ShareItemType.MULTI_LINE_CONTENT_MIDDLE.ordinal()) { // signle line or multi line image
			// type

			if (itemType == ShareItemType.SINGLE_LINE_CONTENT.ordinal() || itemType == ShareItemType.MULTI_LINE_CONTENT_BELOW.ordinal()) {
				// Rows that end a group (single or bottom) get the bottom background; up and
				// middle rows get the middle one.
				parentLayout.setBackgroundResource(R.drawable.group_content_below);
			} else {
				parentLayout.setBackgroundResource(R.drawable.group_content_middle);
			}

			// Gives the one to three items for this row, or null, in which case the row is left
			// unchanged.
			List<GroupShareBean> dataList = (List<GroupShareBean>) this.getItem(ponsition);
			if (dataList != null) {

				int list_count = dataList.size();

				int imgW = 0;

				int leftMargin = 0, bottomMargin = 0;

				// Cell width depends on the item count. With screenWidth 972 at density 3: one
				// item is 972 - 48 = 924 with 24px margin, two items are (972 - 54) / 2 = 459 each
				// with 18px margin, and three are (972 - 72) / 3 = 300 each with 15px margin.
				if (itemType == ShareItemType.SINGLE_LINE_CONTENT.ordinal() && list_count == 1) {

					imgW = screenWidth - DensityUtil.dipToPx(mActivity, 16);

					leftMargin = DensityUtil.dipToPx(mActivity, 8);
					bottomMargin = leftMargin;

				} else if (itemType == ShareItemType.SINGLE_LINE_CONTENT.ordinal() && list_count == 2) {

					imgW = (screenWidth - DensityUtil.dipToPx(mActivity, 18)) / 2;

					leftMargin = DensityUtil.dipToPx(mActivity, 6);
					bottomMargin = leftMargin;

				} else {

					imgW = (screenWidth - DensityUtil.dipToPx(mActivity, 24)) / 3;
					leftMargin = DensityUtil.dipToPx(mActivity, 5);
					bottomMargin = leftMargin;

				}

				/**************************************************************************************************/

				/***
				 * when the itemType is changed ,please confirm the view not appear 
				 */
				int childCount = parentLayout.getChildCount();

				// A recycled row may hold more cells than this row needs, so the extra cells are
				// hidden rather than removed.
				if (childCount > list_count) {

					for (int i = list_count; i < childCount; i++) {
						View cCell = parentLayout.getChildAt(i);
						if (cCell instanceof GroupShareItemCell2)
							cCell.setVisibility(View.GONE);
					}
				}

				/*************************************************************************************************/

				for (int i = 0; i < list_count; i++) {

					/*
					 * reuse the cell at this index in the row if there is one,
					 * else take a free cell or create a new one
					 */

					GroupShareItemCell2 rl2 = findItemCellInParent(parentLayout, i, list_count);

					// If the row has no cell at this index yet, a pooled or new cell is appended
					// to it. Otherwise the existing cell is made visible again in case it had been
					// hidden.
					if (rl2 == null) {

						rl2 = shareItemCellFactory();

						parentLayout.addView(rl2);
					} else {

						rl2.setVisibility(View.VISIBLE);
					}

					// Cells are square, imgW on each side, with only left and bottom margins.
					LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(imgW, imgW);

					ll2.setMargins(leftMargin, 0, 0, bottomMargin);
					rl2.setLayoutParams(ll2);

					// Binds the item and its width, then refreshes the cell's display.
					rl2.init(dataList.get(i), imgW);
					rl2.resetUI();
				}

			}

		} else {

			Log.e("GroupSpaceAdapter", "error viewType = " + itemType + " position = " + ponsition);

		}

		return;
	}

	/**
	 * Returns the row's child at inPosition, or null if the index is past listCount or past the
	 * row's children. The cast expects every child of the row to be an item cell.
	 */
	private GroupShareItemCell2 findItemCellInParent(LinearLayout parentLayout, int inPosition, int listCount) {

		GroupShareItemCell2 lastRl2 = null;

		if (inPosition > listCount - 1) {
			return lastRl2;
		}

		int childCount = parentLayout.getChildCount();

		if (inPosition < childCount) {

			for (int i = 0; i < childCount; i++) {

				if (inPosition == i) {
					lastRl2 = (GroupShareItemCell2) parentLayout.getChildAt(i);
					break;
				}
			}

		}

		return lastRl2;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only delegates, so observers are told without any extra state change.
		super.notifyDataSetChanged();
	}

	public void setmDataList(List<List<GroupShareBean>> data) {
		// A null list is ignored and the old data stays shown.
		if (data != null) {
			mDataList = data;
			notifyDataSetChanged();
		}
	}

}
