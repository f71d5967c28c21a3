/*
 * Binds grouped share records to list rows. Each inner list of GroupShareBean becomes one row: its
 * first element supplies the header (avatar, owner name, date), and a grid of square thumbnail
 * tiles is built in code below it. getView looks up the owner's avatar in a static friend list. It
 * then lays out one full-width tile, two half-width tiles, or lines of three tiles, depending on
 * the inner list's size. Each tile's click listener builds a MediaMeta and routes by media type:
 * pictures go to the activity's preview popup, videos go to startIntentForUri for an external
 * viewer, and anything else is downloaded, possibly after a Wi-Fi prompt.
 */
package com.evberia.wocloud.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudFrindMemberDelete;
import com.evberia.wocloud.WoCloudGroupSpaceActivity;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.evberia.wocloud.view.WifiPromptDialog;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.GroupShareBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter whose rows are the inner lists of mDataList; the tile views inside a row are rebuilt on
 * every getView call rather than reused, since the number of tiles changes from row to row.
 */
public class WoCloudGroupSpaceAdapterNew extends BaseAdapter {

	private Activity mActivity;
	private List<List<GroupShareBean>> mDataList;
	private Handler mHandler;
	private TaskEngine mTaskEngine;
	private LayoutInflater mLayoutInflater;
	/**
	 * Screen width in pixels, read once in the constructor; every tile size in getView is computed
	 * from it.
	 */
	private int screenWidth;

	public WoCloudGroupSpaceAdapterNew(Activity activity, List<List<GroupShareBean>> dataList,
			Handler handler, TaskEngine taskEngine) {
		this.mActivity = activity;
		this.mDataList = dataList;
		this.mHandler = handler;
		this.mTaskEngine = taskEngine;
		DisplayMetrics dm = new DisplayMetrics();  
		// The width comes from the activity's default display metrics, so it is the display width
		// in pixels, not the width of the list view itself.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		this.mLayoutInflater = LayoutInflater.from(this.mActivity);
	}

	@Override
	public int getCount() {
		// One list row per inner list; a row's header and its tiles all come from that single
		// inner list.
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids only stay stable while the outer list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The final copy lets the click listeners reach the row's data; they read mDataList again
		// when tapped, so they see whatever list sits at this position at tap time.
		final int mPosition = position;
		ListHolder listHolder;
		// Holder pattern: the four header views are inflated and looked up once, stored in the
		// tag, and reused when the list recycles a row.
		if (convertView == null) {
			listHolder = new ListHolder();
			convertView = mLayoutInflater.inflate(R.layout.wocloud_group_space_list_adapter_new, null);
			listHolder.wocloud_group_space_list_adpter_userImage = (ImageView) convertView
					.findViewById(R.id.wocloud_group_space_list_adpter_userImage);
			listHolder.wocloud_group_space_list_adpter_userName = (TextView) convertView
					.findViewById(R.id.wocloud_group_space_list_adpter_userName);
			listHolder.wocloud_group_space_list_adpter_date = (TextView) convertView
					.findViewById(R.id.wocloud_group_space_list_adpter_date);
			listHolder.wocloud_group_space_list_adpter_addlinear = (LinearLayout) convertView
					.findViewById(R.id.wocloud_group_space_list_adpter_addlinear);
			convertView.setTag(listHolder);
		} else {
			listHolder = (ListHolder) convertView.getTag();
		}
		FriendBean mFriendBean = null;
		// Matches the first share's owner id against friend ids in the static list reached through
		// WoCloudFrindMemberDelete.instance, so that instance must exist before any row renders.
		// The first match wins; a null or empty row, or no match at all, leaves mFriendBean null.
		for (FriendBean fb : WoCloudFrindMemberDelete.instance.mDataList) {
			if (mDataList.get(mPosition) != null && mDataList.get(mPosition).size() > 0 && mDataList.get(mPosition).get(0).getOwnerid()
					.equals(fb.getFrdId())) {
				mFriendBean = fb;
				break;
			}
		}
		
		if (mFriendBean != null) {
            // 获取头像
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			FrdFaceBean faceBean = mFriendBean.getFrdFace();
			// Only a bitmap returned directly by loadDrawable is used here; the callback body is
			// empty, so nothing changes on this row when it fires.
			Bitmap b = asyncImageLoader.loadDrawable(mActivity, faceBean, faceBean.getFrdFaceType(), new AsyncImageLoader.ImageCallback() {               
				@Override
				public void imageLoaded(String fcodeid) {
                }
            });
			// With no bitmap, the default avatar resource is set so a recycled row does not keep
			// the previous owner's picture.
			if (b == null) {
				ImageManager2.from(mActivity).displayResoureImage(listHolder.wocloud_group_space_list_adpter_userImage, R.drawable.group_shared_useimage_default);
			} else {
				listHolder.wocloud_group_space_list_adpter_userImage.setImageBitmap(b);
			}

        } else {
			// The same default is used when the owner is not found in the friend list.
			ImageManager2.from(mActivity).displayResoureImage(listHolder.wocloud_group_space_list_adpter_userImage, R.drawable.group_shared_useimage_default);
        }
		
		List<GroupShareBean> groupShareBeanLit = mDataList.get(mPosition);
		// Name and date come from element 0, so every row's inner list needs at least one element.
		listHolder.wocloud_group_space_list_adpter_userName.setText(groupShareBeanLit.get(0).getOwnerName());
		listHolder.wocloud_group_space_list_adpter_date.setText(groupShareBeanLit.get(0).getDate());
		// Clearing first is required: a recycled convertView still holds the previous row's tiles,
		// and every branch below only adds views.
		listHolder.wocloud_group_space_list_adpter_addlinear.removeAllViews();
		
		int listSize = groupShareBeanLit.size();
		// Layout by item count: 1 gives a single square of screenWidth − 28dp; 2 gives two squares
		// of (screenWidth − 35dp) / 2 with a 7dp gap; 3 or more gives lines of three squares of
		// (screenWidth − 42dp) / 3 with 5dp gaps.
		if (listSize == 1) {
			// Example: on a 1080px screen where 28dp converts to 84px, the tile is 996 by 996
			// pixels.
			int viewWidth = screenWidth - DensityUtil.dipToPx(mActivity, 28);
			RelativeLayout rl = new RelativeLayout(mActivity);
			rl.setLayoutParams(new LayoutParams(viewWidth, viewWidth));
			ImageView imageView = new ImageView(mActivity);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewWidth));
			imageView.setScaleType(ScaleType.FIT_XY);
			// The media type is derived from the file name alone, and it decides both how the
			// thumbnail is drawn and where a tap goes.
			final String mediaType = WoCloudUtils.getMediaType(mDataList.get(mPosition).get(0).getName());
			// This meta only feeds the thumbnail call. Its media type is narrowed to "picture" or
			// "file", so a video's thumbnail is requested as a file. Its URLs are the media server
			// URL concatenated with the item's relative URL.
			MediaMeta meta = new MediaMeta();
			meta.setEncryptStatus(mDataList.get(mPosition).get(0).getEncryptStatus());
			if (mediaType != null && mediaType.equals("picture")) {
				meta.setMediatype("picture");
			} else {
				meta.setMediatype("file");
			}
			meta.setName(mDataList.get(mPosition).get(0).getName());
			meta.setDate(mDataList.get(mPosition).get(0).getDate());
			// The index field carries the row position as a string.
			meta.setIndex(mPosition + "");
			meta.setUrl(mDataList.get(mPosition).get(0).getMediaserverurl() + mDataList.get(mPosition).get(0).getUrl());
			meta.setViewurl(mDataList.get(mPosition).get(0).getMediaserverurl() + mDataList.get(mPosition).get(0).getUrl());
			// Draws the thumbnail into imageView at the tile size; the meta used on click is built
			// separately inside the listener.
			WoCloudBaseActivity.showImageItemNew(mActivity, imageView, mediaType, meta, viewWidth, viewWidth);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh meta is built on each tap. It carries the unnarrowed media type,
					// folder, group, id and size, plus fixed values "U" for upload status and "N"
					// for encryption status.
					final MediaMeta meta = new MediaMeta();
					meta.setDate(mDataList.get(mPosition).get(0).getDate());
					meta.setMediatype(mediaType);
					meta.setFolderId(mDataList.get(mPosition).get(0).getFolderid());
					meta.setGroupIdJson(mDataList.get(mPosition).get(0).getGroupid());
					meta.setId(mDataList.get(mPosition).get(0).getId());
					meta.setName(mDataList.get(mPosition).get(0).getName());
					meta.setSize(mDataList.get(mPosition).get(0).getSize());
					meta.setUrl(mDataList.get(mPosition).get(0).getMediaserverurl() + mDataList.get(mPosition).get(0).getUrl());
					meta.setUploadStatus("U");
					meta.setEncryptStatus("N");
					// Routing: pictures open the activity's preview popup; videos go to
					// startIntentForUri, or show a toast when the URL is null; every other type,
					// including a null media type, goes to the download path.
					if (mediaType != null && mediaType.equals("picture")) {
						WoCloudGroupSpaceActivity.instance.showPreviewPopup(meta);
					} else if (mediaType != null && mediaType.equals("video")) {
						if (meta.getUrl() == null) {
							Toast.makeText(mActivity, "获取视频播放地址失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							startIntentForUri(meta);
						}
					} else {
						// The shared int setting auto_wifi_switch is read here. A value of 0 or an
						// active Wi-Fi connection starts the download at once; otherwise the
						// prompt dialog is shown first.
						int autoWifiSwitch = PhoneBaseUtil.getIntShareData(
								mActivity, "auto_wifi_switch");
						if (autoWifiSwitch == 0
								|| com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(mActivity)) {
							WoCloudGroupSpaceActivity.instance.downloadGroupSign(meta);
						} else {
							// The handler is passed to the prompt dialog; only a message whose
							// what is 0 starts the download, and any other message does nothing.
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (msg.what == 0) {
										WoCloudGroupSpaceActivity.instance.downloadGroupSign(meta);
									}
								}
							};
							WifiPromptDialog wifiPromptDialog = new WifiPromptDialog(
									mActivity, handler, 0);
							wifiPromptDialog.show();
						}
					}
				}
			});
			rl.addView(imageView);
			// Videos get their file name drawn over the tile's top-left corner, 2dp in, on one
			// line and ellipsized at the end.
			if (mediaType != null && mediaType.equals("video")) {
				TextView tx = new TextView(mActivity);
				RelativeLayout.LayoutParams rl_tx = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl_tx.setMargins(DensityUtil.dipToPx(mActivity, 2), DensityUtil.dipToPx(mActivity, 2), 0, 0);
				tx.setLayoutParams(rl_tx);
				tx.setText(mDataList.get(mPosition).get(0).getName());
				tx.setTextSize(13f);
				tx.setTextColor(Color.BLACK);
				tx.setMaxLines(1);
				tx.setEllipsize(TruncateAt.END);
				rl.addView(tx);
			}
			// The single tile goes straight into the row container, without a wrapping horizontal
			// layout.
			listHolder.wocloud_group_space_list_adpter_addlinear.addView(rl);
		} else if (listSize == 2) {
			// Example: on a 1080px screen where 35dp is 105px, (1080 − 105) / 2 = 487 pixels by
			// integer division.
			int viewWidth = (screenWidth - DensityUtil.dipToPx(mActivity, 35)) / 2;
			// Both tiles sit side by side in one horizontal LinearLayout; the first tile has no
			// margin.
			LinearLayout linearLayout = new LinearLayout(mActivity);
			linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			RelativeLayout rl = new RelativeLayout(mActivity);
			rl.setLayoutParams(new LayoutParams(viewWidth, viewWidth));
			ImageView imageView = new ImageView(mActivity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewWidth));
			imageView.setScaleType(ScaleType.FIT_XY);
			// The first tile repeats the single-tile thumbnail setup and click routing at the half
			// width, reading element 0.
			final String mediaType = WoCloudUtils.getMediaType(mDataList.get(mPosition).get(0).getName());
			MediaMeta meta = new MediaMeta();
			meta.setEncryptStatus(mDataList.get(mPosition).get(0).getEncryptStatus());
			if (mediaType != null && mediaType.equals("picture")) {
				meta.setMediatype("picture");
			} else {
				meta.setMediatype("file");
			}
			meta.setName(mDataList.get(mPosition).get(0).getName());
			meta.setDate(mDataList.get(mPosition).get(0).getDate());
			meta.setIndex(mPosition + "");
			meta.setUrl(mDataList.get(mPosition).get(0).getMediaserverurl() + mDataList.get(mPosition).get(0).getUrl());
			meta.setViewurl(mDataList.get(mPosition).get(0).getMediaserverurl() + mDataList.get(mPosition).get(0).getUrl());
			WoCloudBaseActivity.showImageItemNew(mActivity, imageView, mediaType, meta, viewWidth, viewWidth);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final MediaMeta meta = new MediaMeta();
					meta.setDate(mDataList.get(mPosition).get(0).getDate());
					meta.setMediatype(mediaType);
					meta.setFolderId(mDataList.get(mPosition).get(0).getFolderid());
					meta.setGroupIdJson(mDataList.get(mPosition).get(0).getGroupid());
					meta.setId(mDataList.get(mPosition).get(0).getId());
					meta.setName(mDataList.get(mPosition).get(0).getName());
					meta.setSize(mDataList.get(mPosition).get(0).getSize());
					meta.setUrl(mDataList.get(mPosition).get(0).getMediaserverurl() + mDataList.get(mPosition).get(0).getUrl());
					meta.setUploadStatus("U");
					meta.setEncryptStatus("N");
					if (mediaType != null && mediaType.equals("picture")) {
						WoCloudGroupSpaceActivity.instance.showPreviewPopup(meta);
					} else if (mediaType != null && mediaType.equals("video")) {
						if (meta.getUrl() == null) {
							Toast.makeText(mActivity, "获取视频播放地址失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							startIntentForUri(meta);
						}
					} else {
						int autoWifiSwitch = PhoneBaseUtil.getIntShareData(
								mActivity, "auto_wifi_switch");
						if (autoWifiSwitch == 0
								|| com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(mActivity)) {
							WoCloudGroupSpaceActivity.instance.downloadGroupSign(meta);
						} else {
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (msg.what == 0) {
										WoCloudGroupSpaceActivity.instance.downloadGroupSign(meta);
									}
								}
							};
							WifiPromptDialog wifiPromptDialog = new WifiPromptDialog(
									mActivity, handler, 0);
							wifiPromptDialog.show();
						}
					}
				}
			});
			rl.addView(imageView);
			if (mediaType != null && mediaType.equals("video")) {
				TextView tx = new TextView(mActivity);
				RelativeLayout.LayoutParams rl_tx = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl_tx.setMargins(DensityUtil.dipToPx(mActivity, 2), DensityUtil.dipToPx(mActivity, 2), 0, 0);
				tx.setLayoutParams(rl_tx);
				tx.setText(mDataList.get(mPosition).get(0).getName());
				tx.setTextSize(13f);
				tx.setTextColor(Color.BLACK);
				tx.setMaxLines(1);
				tx.setEllipsize(TruncateAt.END);
				rl.addView(tx);
			}
			linearLayout.addView(rl);
			
			// The second tile reads element 1 of the row, and its 7dp left margin forms the gap
			// between the two tiles.
			RelativeLayout rl2 = new RelativeLayout(mActivity);
			LayoutParams ll2 = new LayoutParams(viewWidth, viewWidth);
			ll2.setMargins(DensityUtil.dipToPx(mActivity, 7), 0, 0, 0);
			rl2.setLayoutParams(ll2);
			ImageView imageView2 = new ImageView(mActivity);
			imageView2.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewWidth));
			imageView2.setScaleType(ScaleType.FIT_XY);
			final String mediaType2 = WoCloudUtils.getMediaType(mDataList.get(mPosition).get(1).getName());
			MediaMeta meta2 = new MediaMeta();
			meta2.setEncryptStatus(mDataList.get(mPosition).get(1).getEncryptStatus());
			if (mediaType2 != null && mediaType2.equals("picture")) {
				meta2.setMediatype("picture");
			} else {
				meta2.setMediatype("file");
			}
			meta2.setName(mDataList.get(mPosition).get(1).getName());
			meta2.setDate(mDataList.get(mPosition).get(1).getDate());
			meta2.setIndex(mPosition + "");
			meta2.setUrl(mDataList.get(mPosition).get(1).getMediaserverurl() + mDataList.get(mPosition).get(1).getUrl());
			meta2.setViewurl(mDataList.get(mPosition).get(1).getMediaserverurl() + mDataList.get(mPosition).get(1).getUrl());
			WoCloudBaseActivity.showImageItemNew(mActivity, imageView2, mediaType2, meta2, viewWidth, viewWidth);
			// This listener mirrors the first tile's listener but reads every field from element
			// 1.
			imageView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final MediaMeta meta = new MediaMeta();
					meta.setDate(mDataList.get(mPosition).get(1).getDate());
					meta.setMediatype(mediaType2);
					meta.setFolderId(mDataList.get(mPosition).get(1).getFolderid());
					meta.setGroupIdJson(mDataList.get(mPosition).get(1).getGroupid());
					meta.setId(mDataList.get(mPosition).get(1).getId());
					meta.setName(mDataList.get(mPosition).get(1).getName());
					meta.setSize(mDataList.get(mPosition).get(1).getSize());
					meta.setUrl(mDataList.get(mPosition).get(1).getMediaserverurl() + mDataList.get(mPosition).get(1).getUrl());
					meta.setUploadStatus("U");
					meta.setEncryptStatus("N");
					if (mediaType2 != null && mediaType2.equals("picture")) {
						WoCloudGroupSpaceActivity.instance.showPreviewPopup(meta);
					} else if (mediaType2 != null && mediaType2.equals("video")) {
						if (meta.getUrl() == null) {
							Toast.makeText(mActivity, "获取视频播放地址失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							startIntentForUri(meta);
						}
					} else {
						int autoWifiSwitch = PhoneBaseUtil.getIntShareData(
								mActivity, "auto_wifi_switch");
						if (autoWifiSwitch == 0
								|| com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(mActivity)) {
							WoCloudGroupSpaceActivity.instance.downloadGroupSign(meta);
						} else {
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (msg.what == 0) {
										WoCloudGroupSpaceActivity.instance.downloadGroupSign(meta);
									}
								}
							};
							WifiPromptDialog wifiPromptDialog = new WifiPromptDialog(
									mActivity, handler, 0);
							wifiPromptDialog.show();
						}
					}
				}
			});
			rl2.addView(imageView2);
			if (mediaType2 != null && mediaType2.equals("video")) {
				TextView tx = new TextView(mActivity);
				RelativeLayout.LayoutParams rl_tx = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl_tx.setMargins(DensityUtil.dipToPx(mActivity, 2), DensityUtil.dipToPx(mActivity, 2), 0, 0);
				tx.setLayoutParams(rl_tx);
				tx.setText(mDataList.get(mPosition).get(1).getName());
				tx.setTextSize(13f);
				tx.setTextColor(Color.BLACK);
				tx.setMaxLines(1);
				tx.setEllipsize(TruncateAt.END);
				rl2.addView(tx);
			}
			linearLayout.addView(rl2);
			// The whole pair is added to the row container as a single child.
			listHolder.wocloud_group_space_list_adpter_addlinear.addView(linearLayout);
		} else if (listSize >= 3) {
			// Example: on a 1080px screen where 42dp is 126px, (1080 − 126) / 3 = 318 pixels per
			// tile.
			int viewWidth = (screenWidth - DensityUtil.dipToPx(mActivity, 42)) / 3;
			// One horizontal line per three items, rounded up: 7 items give ceil(7 / 3.0) = 3
			// lines, and the last line holds only item 6.
			for (int i = 0; i < Math.ceil(listSize / 3.0); i++) {
				final int i_final = i;
				LinearLayout linearLayout = new LinearLayout(mActivity);
				// Lines after the first get a 5dp top margin, so the vertical gap matches the 5dp
				// horizontal gap.
				if (i > 0) {
					LinearLayout.LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ll.setMargins(0, DensityUtil.dipToPx(mActivity, 5), 0, 0);
					linearLayout.setLayoutParams(ll);
				} else {
					linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				// Each line always gets three cells, so a partial last line keeps its cells at the
				// same widths and positions as a full line.
				for (int j = 0; j < 3; j++) {
					final int j_final = j;
					RelativeLayout rl = new RelativeLayout(mActivity);
					// The first cell has no left margin; the second and third cells are shifted
					// 5dp to the right.
					if (j == 0) {
						rl.setLayoutParams(new LayoutParams(viewWidth, viewWidth));
					} else {
						LayoutParams ll3 = new LayoutParams(viewWidth, viewWidth);
						ll3.setMargins(DensityUtil.dipToPx(mActivity, 5), 0, 0, 0);
						rl.setLayoutParams(ll3);
					}
					ImageView imageView = new ImageView(mActivity);
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewWidth));
					imageView.setScaleType(ScaleType.FIT_XY);
					// The item index is i * 3 + j. Cells past the end, such as indexes 7 and 8 in
					// a row of 7 items, stay as empty RelativeLayouts that only reserve space.
					if ((i * 3 + j) < groupShareBeanLit.size()) {
						// i_final and j_final are final copies, so the listener can recompute the
						// same index at click time.
						final String mediaType = WoCloudUtils.getMediaType(mDataList.get(mPosition).get(i_final * 3 + j_final).getName());
						final MediaMeta meta = new MediaMeta();
						meta.setEncryptStatus(mDataList.get(mPosition).get(i_final * 3 + j_final).getEncryptStatus());
						if (mediaType != null && mediaType.equals("picture")) {
							meta.setMediatype("picture");
						} else {
							meta.setMediatype("file");
						}
						meta.setName(mDataList.get(mPosition).get(i_final * 3 + j_final).getName());
						meta.setDate(mDataList.get(mPosition).get(i_final * 3 + j_final).getDate());
						meta.setIndex(mPosition + "");
						meta.setUrl(mDataList.get(mPosition).get(i_final * 3 + j_final).getMediaserverurl() + mDataList.get(mPosition).get(i_final * 3 + j_final).getUrl());
						meta.setViewurl(mDataList.get(mPosition).get(i_final * 3 + j_final).getMediaserverurl() + mDataList.get(mPosition).get(i_final * 3 + j_final).getUrl());
						WoCloudBaseActivity.showImageItemNew(mActivity, imageView, mediaType, meta, viewWidth, viewWidth);
						// Routing matches the single-tile listener, applied to the item at index
						// i_final * 3 + j_final.
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								final MediaMeta meta = new MediaMeta();
								meta.setMediatype(mediaType);
								meta.setDate(mDataList.get(mPosition).get(i_final * 3 + j_final).getDate());
								meta.setFolderId(mDataList.get(mPosition).get(i_final * 3 + j_final).getFolderid());
								meta.setGroupIdJson(mDataList.get(mPosition).get(i_final * 3 + j_final).getGroupid());
								meta.setId(mDataList.get(mPosition).get(i_final * 3 + j_final).getId());
								meta.setName(mDataList.get(mPosition).get(i_final * 3 + j_final).getName());
								meta.setSize(mDataList.get(mPosition).get(i_final * 3 + j_final).getSize());
								meta.setUrl(mDataList.get(mPosition).get(i_final * 3 + j_final).getMediaserverurl() + mDataList.get(mPosition).get(i_final * 3 + j_final).getUrl());
								meta.setUploadStatus("U");
								meta.setEncryptStatus("N");
								if (mediaType != null && mediaType.equals("picture")) {
									WoCloudGroupSpaceActivity.instance.showPreviewPopup(meta);
								} else if (mediaType != null && mediaType.equals("video")) {
									if (meta.getUrl() == null) {
										Toast.makeText(mActivity, "获取视频播放地址失败", Toast.LENGTH_SHORT)
												.show();
									} else {
										startIntentForUri(meta);
									}
								} else {
									int autoWifiSwitch = PhoneBaseUtil.getIntShareData(
											mActivity, "auto_wifi_switch");
									if (autoWifiSwitch == 0
											|| com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(mActivity)) {
										WoCloudGroupSpaceActivity.instance.downloadGroupSign(meta);
									} else {
										Handler handler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												if (msg.what == 0) {
													WoCloudGroupSpaceActivity.instance.downloadGroupSign(meta);
												}
											}
										};
										WifiPromptDialog wifiPromptDialog = new WifiPromptDialog(
												mActivity, handler, 0);
										wifiPromptDialog.show();
									}
								}
							}
						});
						rl.addView(imageView);
						if (mediaType != null && mediaType.equals("video")) {
							TextView tx = new TextView(mActivity);
							RelativeLayout.LayoutParams rl_tx = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							rl_tx.setMargins(DensityUtil.dipToPx(mActivity, 2), DensityUtil.dipToPx(mActivity, 2), 0, 0);
							tx.setLayoutParams(rl_tx);
							tx.setText(mDataList.get(mPosition).get(i_final * 3 + j_final).getName());
							tx.setTextSize(13f);
							tx.setTextColor(Color.BLACK);
							tx.setMaxLines(1);
							tx.setEllipsize(TruncateAt.END);
							rl.addView(tx);
						}
					}
					// The cell is added whether or not it holds an item, so every line has exactly
					// three children.
					linearLayout.addView(rl);
				}
				listHolder.wocloud_group_space_list_adpter_addlinear.addView(linearLayout);
			}
		}
		return convertView;
	}

	/**
	 * Holder stored in convertView's tag; it keeps only the header views, because the tile area is
	 * rebuilt on every bind.
	 */
	class ListHolder {
		ImageView wocloud_group_space_list_adpter_userImage;
		TextView wocloud_group_space_list_adpter_userName;
		TextView wocloud_group_space_list_adpter_date;
		LinearLayout wocloud_group_space_list_adpter_addlinear;
	}
	
	/**
	 * Formats epoch milliseconds as year-month-day hour:minute:second in the device's default time
	 * zone. A new SimpleDateFormat is created per call, so no formatter instance is shared between
	 * calls.
	 */
	public String getDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(time);
		return sdf.format(dt);
	}
	
	/**
	 * Turns a byte count, given as a decimal string, into megabytes, or into kilobytes when the
	 * megabyte figure formats as "0". The result keeps at most two decimal places.
	 */
	public String getSize(String size) {
		String size_new;
		if (!WoCloudUtils.isNullOrEmpty(size)) {
			// The pattern "###.##" drops trailing zeros, so 1.5 prints as "1.5" and 2.0 prints as
			// "2".
			DecimalFormat format = new DecimalFormat("###.##");
			// Example: "524288" gives 524288 / 1048576 = 0.5, which returns "0.5M".
			String m_Size = format.format(Double.valueOf(size) / Math.pow(1024, 2));
			// Example: "1000" gives about 0.00095 MB, which formats as "0", so the code falls back
			// to 1000 / 1024 ≈ 0.977, formatted as "0.98K". A string that Double.valueOf cannot
			// parse throws NumberFormatException above.
			if (m_Size.equals("0")) {
				String m_Size_k = format.format(Double.valueOf(size) / Math.pow(1024, 1));
				size_new = m_Size_k + "K";
			} else {
				size_new = m_Size + "M";
			}
		} else {
			// A null or empty size yields the fixed text "0.00K".
			size_new = "0.00K";
		}
		return size_new;
	}
	
	/**
	 * Opens a media item's URL in another app through ACTION_VIEW, taking the MIME type from the
	 * file name. FLAG_ACTIVITY_NEW_TASK is set on the intent.
	 */
	public void startIntentForUri(MediaMeta meta) {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// A null type from getMediaTypeForEnd stops here: no intent is sent, and a toast says this
		// file format cannot be opened.
		String type = WoCloudUtils.getMediaTypeForEnd(meta.getName());
		// mActivity is cast to WoCloudGroupSpaceActivity for each toast, so this method needs the
		// adapter to have been built with that activity; any other Activity type would throw
		// ClassCastException.
		if (type == null) {
			((WoCloudGroupSpaceActivity) mActivity).displayToast("不支持打开此格式文件");
		} else {
			intent.setDataAndType(Uri.parse(meta.getUrl()), type);
			// MATCH_DEFAULT_ONLY lists only activities that accept CATEGORY_DEFAULT, which matches
			// what startActivity resolves. An empty list gives the toast instead of launching
			// anything.
			List<ResolveInfo> list = mActivity.getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.size() > 0) {
				// startActivity can still fail after the check, so any exception is caught, shown
				// as the same toast and printed.
				try {
					mActivity.startActivity(intent);
				} catch (Exception e) {
					((WoCloudGroupSpaceActivity) mActivity).displayToast("不支持打开此格式文件");
					e.printStackTrace();
				}
			} else {
				((WoCloudGroupSpaceActivity) mActivity).displayToast("不支持打开此格式文件");
			}
		}
	}
}
