/*
 * Shows a list of LocalMedia entries in a RecyclerView, using one of three row layouts for each
 * entry. getItemViewType sorts each entry into folder, zip or other, and onCreateViewHolder
 * inflates the layout for that type. onBindViewHolder then fills in the icon and a shortened name,
 * and for entries that are not folders it also fills in the size and date. The caller's list is
 * held by reference and read on every call, so changes to it show after the usual notify calls.
 * Row clicks go to the listener with the position that was stored when the row was bound.
 */
package com.unicom.wocloud.groupshare;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.obj.backup.LocalMedia;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.text.DecimalFormat;
import java.util.List;

class CloudDiskFileAdapterRecycler extends RecyclerView.Adapter<CloudDiskFileAdapterRecycler.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_ZIP = 1;
    public static final int TYPE_OTHER = 2;
    private Context mContext;
    private List<LocalMedia> mDatalist;
    private OnItemClickListener mListener;

    CloudDiskFileAdapterRecycler(Context context, List<LocalMedia> list, OnItemClickListener listener) {
        mContext = context;
        this.mDatalist = list;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Items without a media type fall back to the zip layout
        int type = TYPE_ZIP;
        LocalMedia f = mDatalist.get(position);
        if (f.getMediatype() != null) {
            // "folder" and "up" entries share the folder layout, and onBindViewHolder later gives
            // "up" the back icon.
            if (f.getMediatype().equals("folder") || f.getMediatype().equals("up")) {
                type = TYPE_FOLDER;
            } else {
                // Any other typed entry uses the "other" layout unless WoCloudUtils.getMediaType
                // reports "rar" for its name, which switches it to the zip layout.
                type = TYPE_OTHER;
                String name = f.getName();
                if (name != null) {
                    String fileType = WoCloudUtils.getMediaType(name);
                    if (fileType != null && fileType.equals("rar")) {
                        type = TYPE_ZIP;
                    }
                }
            }
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_FOLDER:
                v = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_folder, parent, false);
                break;
            case TYPE_ZIP:
                v = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_zip, parent, false);
                break;
            case TYPE_OTHER:
                v = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_other, parent, false);
                break;
            // getItemViewType only returns the three constants, so this branch is a fallback that
            // reuses the "other" layout.
            default:
                v = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_other, parent, false);
                break;
        }
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocalMedia meta = mDatalist.get(position);
        if (meta != null) {
            // The click listener in ViewHolder passes this stored position to OnItemClickListener.
            holder.mIndex = holder.getAdapterPosition();
            // A null media type becomes "" so the equals checks below cannot throw.
            String mediaType = meta.getMediatype() == null ? "" : meta.getMediatype();
            String mediaName = meta.getName();
            if (mediaType.equals(SyncType.valueOfTypeString(SyncType.FOLDER))) {

                // The folder icon depends on the ftype code, and a null or unmatched ftype falls
                // through to the plain dir_icon.
                if (meta.getFtype() != null && meta.getFtype().equals("D")) {
                    Glide.with(mContext).load(R.drawable.dir_from_icon).into(holder.mHeadImg);

                } else if (meta.getFtype() != null && meta.getFtype().equals("S")) {
                    Glide.with(mContext).load(R.drawable.dir_sys_icon).into(holder.mHeadImg);

                } else if (meta.getFtype() != null && meta.getFtype().equals("W") || meta.getFtype() != null && meta.getFtype().equals("C")) {
                    Glide.with(mContext).load(R.drawable.icon_wechat_folder).into(holder.mHeadImg);
                } else if (meta.getFtype() != null && meta.getFtype().equals("X") || meta.getFtype() != null && meta.getFtype().equals("T")) {
                    Glide.with(mContext).load(R.drawable.icon_app).into(holder.mHeadImg);
                } else {
                    Glide.with(mContext).load(R.drawable.dir_icon).into(holder.mHeadImg);
                }

            } else if (mediaType.equals("up")) {
                Glide.with(mContext).load(R.drawable.back_icon).into(holder.mHeadImg);
            } else {
                String type = WoCloudUtils.getMediaType(mediaName);
                WoCloudUtils.showImageItemNewGlide(mContext, holder.mHeadImg, type, meta.getMediaMeta());
            }
            // A null or empty name is shown as blank, and other names pass through getShortName.
            if (TextUtils.isEmpty(mediaName)) {
                mediaName = "";
            } else {
                mediaName = getShortName(mediaName);
            }
            holder.metaName.setText(mediaName);
            // Folder and "up" rows hide the size/date block, while every other row shows it.
            if (mediaType.equals("folder") || mediaType.equals("up")) {
                holder.layout.setVisibility(View.GONE);
            } else {
                // The size string is parsed as bytes and shown in MB with up to two decimals, for
                // example 3145728 gives "3M". If the MB value rounds to "0", it is shown in KB
                // instead, for example 3000 bytes gives 0.00286 MB, which formats to "0", so 2.93
                // KB gives "2.93K".
                if (!WoCloudUtils.isNullOrEmpty(meta.getMediaMeta().getSize())) {
                    DecimalFormat format = new DecimalFormat("###.##");
                    String m_Size = format.format(Double.valueOf(meta.getMediaMeta().getSize()) / (Math.pow(1024, 2)));
                    if (m_Size.equals("0")) {
                        String m_Size_k = format.format(Double.valueOf(meta.getMediaMeta().getSize()) / (Math.pow(1024, 1)));
                        holder.metaSize.setText(m_Size_k + "K");
                    } else {
                        holder.metaSize.setText(m_Size + "M");
                    }

                }
                holder.layout.setVisibility(View.VISIBLE);
                holder.metaDate.setText(meta.getMediaMeta().getDate());
            }
        }
    }

    /**
     * Shortens names longer than 20 characters to their first 15 characters, then "...", then the
     * lowercased extension from the last dot. For example, "VeryLongHolidayPhotoName.JPG" (28
     * characters) becomes "VeryLongHoliday....jpg". Names with no dot are returned whole.
     */
    private String getShortName(String name) {
        if (name.length() > 20) {
            int j = name.lastIndexOf(".");

            if (j >= 0) {
                String temp = name.substring(j, name.length()).toLowerCase();
                name = name.substring(0, 15) + "..." + temp;
            }
        }
        return name;
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so it always matches what getItemViewType and
        // onBindViewHolder index.
        return mDatalist.size();
    }

    /**
     * Receives the clicked row view and the adapter position stored at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }


    /**
     * The holder is an inner class so its click handler can reach the adapter's mListener. It
     * looks up the same view ids for all three row layouts.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView mHeadImg;
        private TextView metaName, metaSize, metaDate;
        private LinearLayout layout;
        private int mIndex;

        ViewHolder(View itemView) {
            super(itemView);
            mHeadImg = (AppCompatImageView) itemView.findViewById(R.id.metapic);
            metaName = (TextView) itemView.findViewById(R.id.metaname);
            metaSize = (TextView) itemView.findViewById(R.id.metasize);
            metaDate = (TextView) itemView.findViewById(R.id.metadate);
            layout = (LinearLayout) itemView.findViewById(R.id.layoutll);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // Reports the click to the GrowingIO analytics agent before dispatching it.
                    VdsAgent.onClick(this, view);
                    // With a null listener, clicks are simply ignored.
                    if (mListener != null)
                        mListener.onItemClick(view, mIndex);
                }
            });
        }


    }

}
