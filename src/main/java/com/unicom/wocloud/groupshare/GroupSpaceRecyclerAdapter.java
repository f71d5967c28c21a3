/*
 * Feeds GroupShareBean entries into a RecyclerView of GroupSpaceListItem rows. It keeps the list
 * it was given rather than a copy, so changes the caller makes show up after a notify.
 * getItemViewType picks a row layout from the media type and name. onBindViewHolder fills the
 * name, date, sender, icon or thumbnail and size, then wires the row's clicks. Row selection taps
 * come back through setBackupBottomVisible to the fragment. Checkbox clicks post to the shared
 * MyHandler.
 */
package com.unicom.wocloud.groupshare;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.obj.group.GroupShareBean;
import com.unicom.wocloud.utils.GlideTools;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupSpaceRecyclerAdapter extends RecyclerView.Adapter<GroupSpaceRecyclerAdapter.ViewHolder> {

    private List<GroupShareBean> mDataList;
    private GroupDetailActivity mContext;
    /**
     * Appended to picture URLs as "&thumbnail=80x80" to request a small preview.
     */
    private static int thumbnail_wh = 80;
    private GroupSpaceFragment_new mTheFragment;
    /**
     * One handler is shared by every row this adapter creates.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * GroupSpaceListItem compares against these values to choose its layout.
     */
    public static final int TYPE_FOLDER = 0, TYPE_ZIP = 1, TYPE_OTHER = 2;

    class ViewHolder extends RecyclerView.ViewHolder {
        private GroupSpaceListItem listItem;

        /**
         * The cast holds because onCreateViewHolder only ever creates GroupSpaceListItem views.
         */
        ViewHolder(View itemView) {
            super(itemView);
            listItem = (GroupSpaceListItem) itemView;
        }
    }

    GroupSpaceRecyclerAdapter(GroupSpaceFragment_new fragment, GroupDetailActivity context, List<GroupShareBean> dataList) {
        mContext = context;
        mDataList = dataList;
        mTheFragment = fragment;
    }

    /**
     * Folders map to TYPE_FOLDER. Other types map to TYPE_ZIP only when
     * WoCloudUtils.getMediaType(name) returns "rar", and to TYPE_OTHER otherwise. A bean with a
     * null media type also maps to TYPE_ZIP.
     */
    @Override
    public int getItemViewType(int position) {
        GroupShareBean bean = mDataList.get(position);
        if (bean.getmediaType() != null) {
            if (bean.getmediaType().equals("folder")) {
                return TYPE_FOLDER;
            } else {
                String name = bean.getName();
                if (name != null) {
                    String ext = WoCloudUtils.getMediaType(name);
                    if (ext != null && ext.equals("rar")) {
                        return TYPE_ZIP;
                    }
                }
                return TYPE_OTHER;
            }
        }
        return TYPE_ZIP;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new GroupSpaceListItem(mContext, handler, parent, viewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so every setter here overwrites what an earlier bean left behind.
        // Values that are skipped keep their old content.
        GroupShareBean bean = mDataList.get(position);
        GroupSpaceListItem listItem = holder.listItem;

        listItem.setMetaName(bean.getName());
        Log.v("tempa","date = "+bean.getDate());
        // The date string is read as epoch milliseconds and formatted in the device's default
        // locale and time zone. If it is not a number, including null, parsing throws and the raw
        // string is shown instead.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            listItem.setMetaDate(df.format(new Date(Long.parseLong(bean.getDate()))));

        }catch (Exception e){
            listItem.setMetaDate(bean.getDate());
        }
        listItem.setPressedIcon(bean.isChecked());
        // Compares the owner id with the signed-in user id as strings. Items owned by the viewer
        // show the group owner name through the isMe branch.
        if (bean.getOwnerid().equals(AppInitializer.getUserId() + "")) {
            listItem.setMetaFrom(mContext.groupOwnerName, true);
        } else {
            // The sender is named by nickname, then mobile, then mail. If the member is not found
            // or all three are empty, the name is blank.
            GroupFriend mFriendBean = mContext.findFriendInfoInMembers(bean.getOwnerid());
            String userName = "";
            if (mFriendBean != null) {
                if (!StringUtil.isNullOrEmpty(mFriendBean.getNickname())) {
                    userName = mFriendBean.getNickname();
                } else if (!StringUtil.isNullOrEmpty(mFriendBean.getMobile())) {
                    userName = mFriendBean.getMobile();
                } else if (!StringUtil.isNullOrEmpty(mFriendBean.getMail())) {
                    userName = mFriendBean.getMail();
                }
            }
            listItem.setMetaFrom(userName, false);
        }


        AppCompatImageView imageView = listItem.getPicImageView();
        String type = bean.getmediaType();
        String metaname = bean.getName();
        // Pictures load a thumbnail URL with headers and a photo placeholder; video and music get
        // fixed icons. setLocalPicture then sets folder and other icons and leaves the picture
        // thumbnail alone. A null type gets the generic files icon.
        if (type != null) {
            switch (type) {
                case "picture":
                    String thumbnails = bean.getUrl() + "&thumbnail=" + thumbnail_wh + "x" + thumbnail_wh;
                    Glide.with(mContext).load(GlideTools.getGlideURLWithHeaders(thumbnails)).dontAnimate().placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(imageView);
                    break;
                case "video":
                    Glide.with(mContext).load(R.drawable.icon_video).into(imageView);
                    break;
                case "music":
                    Glide.with(mContext).load(R.drawable.icon_music).into(imageView);
                    break;
            }
            listItem.setLocalPicture(type, metaname, mContext);
        } else {
            Glide.with(mContext).load(R.drawable.icon_files).into(imageView);
        }
        // Size is in bytes and shown in megabytes with up to two decimals. Anything that rounds to
        // "0" is shown in kilobytes instead. For example, 3000 bytes gives 0.00286 MB, which is
        // "0", so 3000/1024 gives "2.93K". 5242880 bytes gives "5M".
        if (!WoCloudUtils.isNullOrEmpty(bean.getMediaMeta().getSize())) {
            DecimalFormat format = new DecimalFormat("###.##");// 规定小数点格式
            String m_Size = format.format(Double.valueOf(bean.getMediaMeta().getSize()) / Math.pow(1024, 2));//  转成 M

            if (m_Size.equals("0")) {
                String m_Size_k = format.format(Double.valueOf(bean.getMediaMeta().getSize()) / Math.pow(1024, 1));// 转成K
                listItem.setMetaSize(m_Size_k + "K");
            } else {
                listItem.setMetaSize(m_Size + "M");
            }
        }
        listItem.setSizelayoutVisibility(View.VISIBLE);
        // Passes this adapter so a selection tap can reach the fragment's bottom bar.
        listItem.setMyItemClickListener(bean, this, position);

    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private static class MyHandler extends Handler {

        /**
         * A weak reference, so messages still in the queue do not keep the adapter and its
         * activity alive. get() may return null after collection.
         */
        private final WeakReference<GroupSpaceRecyclerAdapter> mWeakRef;

        MyHandler(GroupSpaceRecyclerAdapter adapter) {
            mWeakRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupSpaceRecyclerAdapter adapter = mWeakRef.get();
            int what = msg.what;
        }
    }

    /**
     * Relay from a row's selection tap to the fragment that owns this adapter.
     */
    public void setBackupBottomVisible() {
        mTheFragment.setBackupBottomVisible();
    }
}
