/*
 * Shows friends in a list, each row with a display name, a contact line and an avatar. Name and
 * contact fall back through alias, nickname, mobile and email. A non-null bitmap from
 * AsyncImageLoader.loadDrawable is shown at once; otherwise a default picture is loaded through
 * the context, which must therefore be a WoCloudBaseActivity. The loader callback, when invoked,
 * redraws the avatar through ImageManager2, but only if the row still shows the same face bean.
 */
package com.evberia.wocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class WoCloudFrindListAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mLayoutInflater;
	private List<FriendBean> mDataList;
  /**
   * Overwritten on every getView call, so it only holds the most recently bound friend; the
   * callback below captures its own local faceBean instead.
   */
  private FriendBean  friendbean;
	private Handler mHandler;


	public WoCloudFrindListAdapter(Context context, List<FriendBean> mDataList, Handler mHandler) {
		this.mContext = context;
		this.mDataList = mDataList;
		this.mHandler = mHandler;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 返回列表长度
	 */
	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * 返回当前项
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 展示adapter到ListView上
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListHolder listHolder;
		if (convertView == null) {
			listHolder = new ListHolder();
			convertView = mLayoutInflater.inflate(R.layout.wocloud_friend_item, null);
			listHolder.iv_frd_logo = (ImageView) convertView.findViewById(R.id.iv_frd_logo);
			listHolder.tv_frdname = (TextView) convertView.findViewById(R.id.tv_frdname);
			listHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);

			convertView.setTag(listHolder);
		} else {
			listHolder = (ListHolder) convertView.getTag();
		}
		friendbean=mDataList.get(position);
				String dispalyName;
				// Alias wins whenever it is non-empty, whether or not a nickname exists, since the
				// first two branches pick the same value. After that come nickname, then mobile,
				// then email, which is used even if empty.
				if (!WoCloudUtils.isNullOrEmpty( friendbean.getAlias() )&&!WoCloudUtils.isNullOrEmpty( friendbean.getNick())) {
		                         dispalyName= friendbean.getAlias();


				}  else if (!WoCloudUtils.isNullOrEmpty( friendbean.getAlias())){
					    dispalyName= friendbean.getAlias();
				} else if (!WoCloudUtils.isNullOrEmpty( friendbean.getNick())) {
					     dispalyName= friendbean.getNick();

				} else if (!WoCloudUtils.isNullOrEmpty( friendbean.getMobile())) {
					 dispalyName= friendbean.getMobile();
				}	else {
				     dispalyName= friendbean.getEmail();
				}
		listHolder.tv_frdname.setText(dispalyName);
		String dispalyMoble;
		// The second line prefers mobile, then email, and shows a fixed placeholder message when
		// both are empty.
		if (!WoCloudUtils.isNullOrEmpty( friendbean.getMobile())) {
			dispalyMoble = friendbean.getMobile();
		} else if (!WoCloudUtils.isNullOrEmpty( friendbean.getEmail())){
			dispalyMoble= friendbean.getEmail();
		}else {
			dispalyMoble="未获取到手机号和邮箱地址";
		}
		listHolder.tv_mobile.setText(dispalyMoble);


		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		  final FrdFaceBean faceBean=friendbean.getFrdFace();
		  // Stamping the holder with this row's face bean lets a late callback detect that the
		  // view was recycled for another friend and skip drawing the wrong avatar.
		  listHolder.faceBean = faceBean;
		 Bitmap cachedImage = asyncImageLoader.loadDrawable(mContext,faceBean, "1",new AsyncImageLoader.ImageCallback() {
			 public void imageLoaded( String taag) {
				 if (listHolder.faceBean != faceBean) {
					 return;
				 }
				 ImageManager2.from(mContext).getUserLogo(listHolder.iv_frd_logo, faceBean,"1");
			 }
		 });
		// A null result leaves no bitmap yet, so a default picture shows until the callback
		// redraws the avatar.
		if (cachedImage == null) {
			((WoCloudBaseActivity) mContext).loadBitmapFromResID(listHolder.iv_frd_logo, R.drawable.group_album);
		} else {
			listHolder.iv_frd_logo.setImageBitmap(cachedImage);
		}

		return convertView;
	}

	class ListHolder {
		ImageView iv_frd_logo;
		TextView tv_frdname;
		TextView tv_mobile;
		FrdFaceBean faceBean;

	}
}
