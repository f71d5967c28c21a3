/*
 * Backs a RecyclerView of backup items (MediaMeta) with three view types: folder, archive and
 * other. Each row is a BackupListItemRecycler built with the owning fragment and this adapter's
 * handler. onBindViewHolder sets the row's icon or thumbnail, its checked and collection marks, a
 * status icon taken from the fragment's static task id list, and a size shown in M or K.
 * setBackupBottomVisible scans the checked flags on the same shared list and sends footer and
 * header states to the fragment. The handler holds the adapter weakly and, on message 122, shows
 * the progress dialog if the fragment's activity is still running.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.fragment.WoCloudMyBackupFragment;
import com.unicom.wocloud.utils.GlideTools;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.view.BackupListItemRecycler;
import com.unicom.wocloud.view.WoCloudMyBackupFootView;
import com.unicom.wocloud.view.WoCloudMyBackupHeadView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

public class MyBackupRecyclerAdapter extends RecyclerView.Adapter<MyBackupRecyclerAdapter.ViewHolder> {
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_ZIP = 1;
    public static final int TYPE_OTHER = 2;

    private List<MediaMeta> mListData;
    private Context mContext;
    private MediaMeta meta;
    /**
     * Edge value put into the thumbnail query of picture items, so 80 yields "&thumbnail=80x80".
     */
    private static int thumbnail_wh = 80;
    private int index = -1;
    /**
     * Passed to every row and to each checked-change listener, so rows can post messages such as
     * 122 back to this adapter.
     */
    private MyHandler handler = new MyHandler(this);
    private WoCloudProgressBarDialog progressDialog;
    /**
     * While true, each bound row shows its check layout; while false, that layout is GONE.
     */
    private boolean checkFlag = false;
    final WoCloudMyBackupFragment fragment;
    /**
     * Recounted from zero on each setBackupBottomVisible call and read by nothing else shown here.
     */
    private int checkedCount;

    public MyBackupRecyclerAdapter(WoCloudMyBackupFragment fragment,Context context, List<MediaMeta> listData) {
        this.mListData = listData;
        mContext = context;
        // The dialog is built once and reused for every message 122; touching outside it does not
        // dismiss it.
        progressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog,
                "正在加载请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        MediaMeta meta = mListData.get(position);
        // Items without a media type are treated as archives
        int type = TYPE_ZIP;
        if (meta.getMediatype() != null) {
            // Only the exact string "folder" gives TYPE_FOLDER. Any other non-null media type
            // gives TYPE_ZIP only when WoCloudUtils.getMediaType of the name returns "rar".
            // Otherwise, or when the name is null, the type is TYPE_OTHER.
            if (meta.getMediatype().equals("folder")) {
                type = TYPE_FOLDER;
            }else {
                String name = meta.getName();
                if (name != null) {
                    String mediaType = WoCloudUtils.getMediaType(name);
                    if (mediaType != null && mediaType.equals("rar")) {
                        type = TYPE_ZIP;
                    } else {
                        type = TYPE_OTHER;
                    }
                }else {
                    type = TYPE_OTHER;
                }
            }
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type goes into the row so it can pick its layout, and the row itself becomes
        // the holder's itemView.
        BackupListItemRecycler backupListItem = new BackupListItemRecycler(fragment, mContext, handler, parent, viewType);
        ViewHolder holder = new ViewHolder(backupListItem);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaMeta myListItemData = null;
        // A position past the end leaves the item null, so the whole bind is skipped and the
        // recycled row keeps its old content.
        if (position < mListData.size()) {
            myListItemData = mListData.get(position);
        }

        if (myListItemData != null) {
            holder.listItem.setChecked(myListItemData.isChecked());
            // The listeners and the click target are rebound on every bind, so a recycled row acts
            // on its current item and position.
            holder.listItem.setOnCheckedChangeListener(myListItemData, handler);
            holder.listItem.setMetaName(myListItemData.getName());
            holder.listItem.setMyItemClickListener(myListItemData, this, position);

            AppCompatImageView ivMetaPhoto = holder.listItem.getPicImageView();
            if (myListItemData.getMediatype() != null) {
                if (myListItemData.getMediatype().equals("folder")) {
                    holder.listItem.setLocalPicture(myListItemData.getMediatype(), myListItemData.getName(), mContext);
                    // Folder icons are chosen by Ftype: D, S, W or C, and X or T each have their
                    // own icon. A null or any other Ftype gets the plain folder icon.
                    if (myListItemData.getFtype() != null && myListItemData.getFtype().equals("D")) {
                        Glide.with(mContext).load(R.drawable.dir_from_icon).into(ivMetaPhoto);
                    } else if (myListItemData.getFtype() != null && myListItemData.getFtype().equals("S")) {
                        Glide.with(mContext).load(R.drawable.dir_sys_icon).into(ivMetaPhoto);
                    } else if ((myListItemData.getFtype() != null && myListItemData.getFtype().equals("W"))
                            || (myListItemData.getFtype() != null && myListItemData.getFtype().equals("C"))) {
                        Glide.with(mContext).load(R.drawable.icon_wechat_folder).into(ivMetaPhoto);
                    } else if ((myListItemData.getFtype() != null && myListItemData.getFtype().equals("X"))
                            || (myListItemData.getFtype() != null && myListItemData.getFtype().equals("T"))) {
                        Glide.with(mContext).load(R.drawable.icon_app).into(ivMetaPhoto);
                    } else {
                        Glide.with(mContext).load(R.drawable.dir_icon).into(ivMetaPhoto);
                    }
                } else if (myListItemData.getMediatype().equals("video")) {
                    Glide.with(mContext).load(R.drawable.icon_video).into(ivMetaPhoto);
                    holder.listItem.setLocalPicture(myListItemData.getMediatype(), myListItemData.getName(), mContext);
                } else if (myListItemData.getMediatype().equals("music")) {
                    Glide.with(mContext).load(R.drawable.icon_music).into(ivMetaPhoto);
                    holder.listItem.setLocalPicture(myListItemData.getMediatype(), myListItemData.getName(), mContext);
                } else if (myListItemData.getMediatype().equals("picture")) {
                    // The thumbnail is requested from the item URL with the size appended, through
                    // GlideTools' URL with headers. The photo icon is shown while loading and on
                    // failure.
                    String thumbnails = myListItemData.getUrl() + "&thumbnail=" + thumbnail_wh + "x" + thumbnail_wh;
                    Glide.with(mContext).load(GlideTools.getGlideURLWithHeaders(thumbnails)).dontAnimate()
                        .placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(ivMetaPhoto);
                    holder.listItem.setLocalPicture(myListItemData.getMediatype(), myListItemData.getName(), mContext);
                } else {
                    holder.listItem.setLocalPicture(myListItemData.getMediatype(), myListItemData.getName(), mContext);
                }
            } else {
                // With a null media type no Glide load is made here; only setLocalPicture runs.
                holder.listItem.setLocalPicture(myListItemData.getMediatype(), myListItemData.getName(), mContext);
            }

            if (myListItemData.isChecked()) {
                holder.listItem.setPressedIcon(true);
            } else {
                holder.listItem.setPressedIcon(false);
            }

            if (myListItemData.getMarkStatus() != null) {
                if (myListItemData.getMarkStatus().equals("Y")) {
                    holder.listItem.setCollectionImgVisible(View.VISIBLE);
                } else {
                    holder.listItem.setCollectionImgVisible(View.INVISIBLE);
                }
            } else {
                holder.listItem.setCollectionImgVisible(View.INVISIBLE);
            }

            // The status icon becomes VISIBLE when any entry of the fragment's static taskIdList
            // equals this item's id. Each non-matching entry before the match sets it GONE, and
            // the match ends the loop, so the last call wins.
            if (WoCloudMyBackupFragment.taskIdList.size() > 0) {
                for (int i = 0; i < WoCloudMyBackupFragment.taskIdList.size(); i++) {
                    if (WoCloudMyBackupFragment.taskIdList.get(i) != null && WoCloudMyBackupFragment.taskIdList.get(i).equals(myListItemData.getId())) {
                        holder.listItem.setStatusPictureVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.listItem.setStatusPictureVisibility(View.GONE);
                    }
                }
            } else {
                holder.listItem.setStatusPictureVisibility(View.GONE);
            }

            // Folders hide the size layout. Other items always show the size layout and date, even
            // when the size is empty and no size text was set on this bind.
            if (myListItemData.getMediatype() != null && myListItemData.getMediatype().equals("folder")) {
                holder.listItem.setSizelayoutVisibility(View.GONE);
            } else {
                // The size is parsed as bytes, divided by 1024² and formatted with at most two
                // decimals. If that rounds to "0", the size is shown in K instead. For example,
                // 2621440 gives "2.5M", while 5000 gives "0" in M and so "4.88K". A non-numeric
                // size makes Double.valueOf throw NumberFormatException.
                if (!WoCloudUtils.isNullOrEmpty(myListItemData.getSize())) {
                    DecimalFormat df = new DecimalFormat("###.##");
                    String m_Size = df.format(Double.valueOf(myListItemData.getSize()) / Math.pow(1024, 2));
                    if (m_Size.equals("0")) {
                        String m_Size_k = df.format(Double.valueOf(myListItemData.getSize())
                                / Math.pow(1024, 1));
                        holder.listItem.setMetaSize(m_Size_k + "K");
                    } else {
                        holder.listItem.setMetaSize(m_Size + "M");
                    }
                }
                holder.listItem.setSizelayoutVisibility(View.VISIBLE);
                holder.listItem.setMetaDate(myListItemData.getDate());
            }

            if (checkFlag) {
                holder.listItem.setChecklayouotVisibility(View.VISIBLE);
            } else {
                holder.listItem.setChecklayouotVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private BackupListItemRecycler listItem;

        ViewHolder(View view){
            super(view);
            // This cast holds because onCreateViewHolder always passes a BackupListItemRecycler.
            listItem = (BackupListItemRecycler) view;
        }
    }

    public void setClickIndex(int index) {
        this.index = index;
    }

    public void setClickMediaMeta(MediaMeta mediaMeta) {
        meta = mediaMeta;
    }

    /**
     * Holds the adapter only weakly. Once the adapter has been collected, every message is
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MyBackupRecyclerAdapter> mWeakRef;

        MyHandler(MyBackupRecyclerAdapter ref) {
            mWeakRef = new WeakReference<MyBackupRecyclerAdapter>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyBackupRecyclerAdapter ref = mWeakRef.get();
            if (ref == null) {
                return;
            }
            switch (msg.what) {
                case 122:
                    // Message 122 is ignored while the fragment has no activity or its activity is
                    // finishing, so the dialog is never shown on a window that is going away.
                    if (ref.fragment.getActivity() == null || ref.fragment.getActivity().isFinishing()) {
                        return;
                    }
                    ref.progressDialog.setMessage("正在加载数据...");
                    ref.progressDialog.show();
                    break;
            }
        }
    }

    /**
     * Counts checked items and sets footer and header state from them. A checked item with a null
     * media type is not a folder, and a checked folder with a null Ftype matches no Ftype code.
     */
    public void setBackupBottomVisible(boolean isFromSFolder, String path_id) {
        boolean hasFolder = false;
        boolean hasBFolder = false;
        boolean hasMoreFolder = false;
        boolean hasAddCollectionFilter = false;
        // All flags and the count start fresh, so the result depends only on the current checked
        // flags.
        checkedCount = 0;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isChecked()) {
                checkedCount++;
                if ("folder".equals(mListData.get(i).getMediatype())) {
                    hasFolder = true;
                    // A checked folder with Ftype D, S, W or C sets hasBFolder, and one with P or
                    // the empty string sets hasMoreFolder. Both flags go unchanged to every
                    // setFootState call below.
                    if("D".equals(mListData.get(i).getFtype()) || "S".equals(mListData.get(i).getFtype())
                            || "W".equals(mListData.get(i).getFtype()) || "C".equals(mListData.get(i).getFtype())) {
                        hasBFolder = true;
                    }
                    if("P".equals(mListData.get(i).getFtype())||"".equals(mListData.get(i).getFtype())){
                        hasMoreFolder = true;
                    }
                }
                // Any checked item marked "N" sets hasAddCollectionFilter; an item marked "Y" or
                // with a null mark does not.
                if (mListData.get(i).getMarkStatus() != null && mListData.get(i).getMarkStatus().equals("N")) {
                    hasAddCollectionFilter = true;
                }
            }
        }

        // More than one checked item gives a MORE_ state. Zero or one gives a SINGLE_ state, and
        // the zero case is then replaced by HIDEN below.
        if (checkedCount > 1) {
            if (hasFolder) {
                fragment.setFootState(WoCloudMyBackupFootView.FootState.MORE_HAS_FOLDER, hasAddCollectionFilter, hasMoreFolder, hasBFolder);
            } else {
                fragment.setFootState(WoCloudMyBackupFootView.FootState.MORE_HAS_FILE, hasAddCollectionFilter, hasMoreFolder, hasBFolder);
            }
        } else {
            if (hasFolder) {
                fragment.setFootState(WoCloudMyBackupFootView.FootState.SINGLE_HAS_FLODER, hasAddCollectionFilter, hasMoreFolder, hasBFolder);
            } else {
                fragment.setFootState(WoCloudMyBackupFootView.FootState.SINGLE_HAS_FILE, hasAddCollectionFilter, hasMoreFolder, hasBFolder);
            }
        }

        // From the S folder only the footer changes. Otherwise the header changes too: NORMAL at
        // the root (path_id null, empty or "-1"), BACK_FOLDER inside a folder, and SELECT with the
        // count once anything is checked. For example, two checked files at the root give
        // MORE_HAS_FILE and SELECT with 2.
        if (isFromSFolder) {
            if (checkedCount == 0) {
                fragment.setFootState(WoCloudMyBackupFootView.FootState.HIDEN, hasAddCollectionFilter, hasMoreFolder, hasBFolder);
            }
        } else {
            if (checkedCount == 0) {
                fragment.setFootState(WoCloudMyBackupFootView.FootState.HIDEN, hasAddCollectionFilter, hasMoreFolder, hasBFolder);
                if (StringUtil.isNullOrEmpty(path_id) || path_id.equals("-1")) {
                    fragment.setHeadState(WoCloudMyBackupHeadView.HeadState.NORMAL, checkedCount);
                } else {
                    fragment.setHeadState(WoCloudMyBackupHeadView.HeadState.BACK_FOLDER, checkedCount);
                }
            } else {
                fragment.setHeadState(WoCloudMyBackupHeadView.HeadState.SELECT, checkedCount);
            }
        }
    }
}
