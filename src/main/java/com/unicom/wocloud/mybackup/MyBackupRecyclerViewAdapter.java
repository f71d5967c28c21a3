/*
 * Shows an ItemDataSet as one RecyclerView list with all folders first, then all files: a position
 * below the folder count is a folder, and any later position maps to file index position minus
 * folder count. getItemViewType picks one of three row layouts, and onBindViewHolder sets the
 * check and pressed-icon areas before passing the row to handleFolders or handleFiles. Each
 * ViewHolder stores its adapter position in mIndex at bind time, and its click listeners report
 * that index to the ItemOnClickListener. mIsCheckMode, switched through setCheckMode, decides
 * whether a row tap opens or checks an item.
 */
package com.unicom.wocloud.mybackup;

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
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.mybackup.data.ItemDataSet;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyBackupRecyclerViewAdapter extends RecyclerView.Adapter<MyBackupRecyclerViewAdapter.ViewHolder> {
    /**
     * View type codes, used only to choose the layout inflated in onCreateViewHolder.
     */
    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_OTHER = 2;
    private static final int TYPE_ZIP = 1;
    /**
     * Caller origin codes; only FROM_GROUP changes binding here, and every other value takes the
     * non-group branches.
     */
    public static final int FROM_MYBACKUP = 1;
    public static final int FROM_UPLOAD = 2;
    public static final int FROM_GROUP = 3;

    /**
     * Held from the constructor onward through setList; folders take positions 0 to folderCount-1
     * and files follow.
     */
    private ItemDataSet mDataSet;
    /**
     * Edge size written twice into the thumbnail query, for example "80x80", for picture rows.
     */
    private int thumbnail_wh = 80;
    private Context mContext;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Read once at construction, with "" as the default, and appended to every thumbnail URL, so a
     * later change in shared data is not seen until a new adapter is built.
     */
    private String mUserid;
    private int mFromType = FROM_MYBACKUP;

    /**
     * When true, a row tap reports onCheckItem instead of onItemClick, and bind shows the check
     * area in place of the pressed icon.
     */
    private boolean mIsCheckMode = false;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout sizelayout;
        private LinearLayout pressediconLinearlayout;
        private AppCompatImageView pressedIcon;
        private AppCompatImageView localPicture;
        private AppCompatImageView backup_collection_img;
        private AppCompatImageView downloadIcon;
        private AppCompatImageView checkicon;
        private LinearLayout checkLinearlayout;
        private TextView metaName;
        private TextView metaSize;
        private TextView metaDate;
        /**
         * Position copied in onBindViewHolder; both click listeners report this value, not a fresh
         * lookup.
         */
        private int mIndex;

        class ItemViewClickListener implements View.OnClickListener {
            ItemViewClickListener() {
            }

            @Override
            @Instrumented
            public void onClick(View v) {
            	VdsAgent.onClick(this, v);
                // With no listener set, every click is ignored.
                if (mItemOnClickListener != null) {
                    // In check mode a tap anywhere on the row toggles selection instead of opening
                    // the item.
                    if (mIsCheckMode) {
                        mItemOnClickListener.onCheckItem(mIndex);
                    } else {
                        mItemOnClickListener.onItemClick(mIndex);
                    }
                }
            }
        }

        class CheckViewClickListener implements View.OnClickListener {
            CheckViewClickListener() {
            }

            @Override
            @Instrumented
            public void onClick(View v) {
            	VdsAgent.onClick(this, v);
                // The check area reports onCheckItem whatever the current mode is.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onCheckItem(mIndex);
                }
            }
        }

        public ViewHolder(View view) {
            super(view);
            sizelayout = (LinearLayout) view.findViewById(R.id.layoutll);
            pressediconLinearlayout = (LinearLayout) view.findViewById(R.id.pressediconLinearlayout);
            pressedIcon = (AppCompatImageView)view.findViewById(R.id.pressedicon);
            localPicture = (AppCompatImageView) view.findViewById(R.id.metapic);
            backup_collection_img = (AppCompatImageView) view.findViewById(R.id.backup_collection_img);
            downloadIcon = (AppCompatImageView)view.findViewById(R.id.flag_img);
            checkicon = (AppCompatImageView)view.findViewById(R.id.checkicon);
            checkLinearlayout = (LinearLayout) view.findViewById(R.id.checkLinearlayout);
            metaName = (TextView) view.findViewById(R.id.metaname);
            metaSize = (TextView) view.findViewById(R.id.metasize);
            metaDate = (TextView) view.findViewById(R.id.metadate);
			// Uses the outer adapter's mContext, so holders can only be built after the
			// constructor has set it, which holds because onCreateViewHolder runs later.
			Glide.with(mContext)
					.load(R.drawable.list_pressed_icon_new2)
					.into(pressedIcon);
            view.setOnClickListener(new ItemViewClickListener());
            checkLinearlayout.setOnClickListener(new CheckViewClickListener());
        }
    }


	/**
	 * setList runs first, so the data set is stored before the origin, context, listener and user
	 * id.
	 */
	public MyBackupRecyclerViewAdapter(int fromType, Context context, ItemDataSet items, ItemOnClickListener itemClickListener) {
        setList(items);
		mFromType = fromType;
        mContext = context;
        mItemOnClickListener = itemClickListener;
        mUserid = DataTool.getShareData("userinfo_userid", "");
    }

    @Override
    public int getItemViewType(int position) {
        // Folder is the default, so any position below the folder count needs no file lookup.
        int itemViewType = TYPE_FOLDER;
        int folderCount = mDataSet.getmFolders().size();
        if (position < folderCount) {
            itemViewType = TYPE_FOLDER;
        } else {
            // Example: with 3 folders, position 5 reads file index 2.
            int newPosition = position - folderCount;
            File f = mDataSet.getmFiles().get(newPosition);
            itemViewType = TYPE_OTHER;
            String filename = f.getTrue_name();
            if (filename != null) {
                String fileType = WoCloudUtils.getMediaType(filename);
                // Only the "rar" media type gets the zip layout; a null name or any other type
                // falls back to TYPE_OTHER.
                if (fileType != null && fileType.equals("rar")) {
                    itemViewType = TYPE_ZIP;
                }
            }
        }
        return itemViewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View holder = null;
        // i is the code returned by getItemViewType, so each code maps to exactly one layout here.
        if (i == TYPE_ZIP){
            holder = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_zip, viewGroup, false);
        }
        else  if (i == TYPE_FOLDER) {
            holder = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_folder, viewGroup, false);
        }else{
            holder = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_other, viewGroup, false);
        }
        return new ViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The folder count is also the offset at which file rows start.
        int folderBaseFileCount=mDataSet.getmFolders().size();

        viewHolder.mIndex = viewHolder.getAdapterPosition();
        // Both areas are reset on every bind because holders are recycled; handleFolders later
        // overrides them for folder rows.
        if(mIsCheckMode) {
            viewHolder.checkLinearlayout.setVisibility(View.VISIBLE);
            viewHolder.pressediconLinearlayout.setVisibility(View.GONE);
        }else{
            viewHolder.checkLinearlayout.setVisibility(View.GONE);
            viewHolder.pressediconLinearlayout.setVisibility(View.VISIBLE);
        }
        if (position < folderBaseFileCount) {
            handleFolders(viewHolder, position);
        } else {
            handleFiles(viewHolder, position, folderBaseFileCount);
        }
    }

    private void handleFiles(ViewHolder viewHolder, int position, int folderBaseFileCount) {
        int newPosition = position - folderBaseFileCount;
        File baseFile = mDataSet.getmFiles().get(newPosition);
        String filename = baseFile.getTrue_name();
        if (TextUtils.isEmpty(filename)){
            viewHolder.metaName.setText("");
        }else{
            // The contacts backup file is shown under its name without the ".cards" extension.
            if (filename.equals("通讯录.cards")){
                viewHolder.metaName.setText("通讯录");
            }else if (filename.length() > 20){
                int index = filename.lastIndexOf(".");
                if (index<0){
                    viewHolder.metaName.setText(filename);
                }else{
                    String suffix = filename.substring(index,filename.length()).toLowerCase();
                    String temp = filename.substring(0, 15);
                    temp = temp + "..." + suffix;
                    viewHolder.metaName.setText(temp);
                }
            }
            else{
                viewHolder.metaName.setText(filename);
            }
        }

        // Storage size is parsed as a number and divided by 1024 squared, with at most two
        // decimals. If that rounds to "0", it is shown divided by 1024 with "K" instead. Example:
        // 3000 gives "0", then 2.93, so "2.93K"; 5000000 gives "4.77M".
        String size = baseFile.getStorage_size();
        if (!TextUtils.isEmpty(size)) {
            DecimalFormat df = new DecimalFormat("###.##");
            String m_Size = df.format(Double.valueOf(size) / Math.pow(1024, 2));
            if (m_Size.equals("0")) {
                String m_Size_k = df.format(Double.valueOf(size) / Math.pow(1024, 1));
                viewHolder.metaSize.setText(m_Size_k + "K");
            } else {
                viewHolder.metaSize.setText(m_Size + "M");
            }
        }
        // Files always show the size and date row; handleFolders hides it.
        viewHolder.sizelayout.setVisibility(View.VISIBLE);

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // lastmod holds seconds, so it is scaled to milliseconds for Date; a null or
            // non-numeric value lands in the catch and shows the unknown-time text.
            long mills = Long.parseLong(baseFile.getLastmod()) * 1000;
            String date = simpleDateFormat.format(new Date(mills));
            viewHolder.metaDate.setText(date);
        } catch (Exception e) {
            viewHolder.metaDate.setText("未知时间");
        }

        String typestr = baseFile.getTypestr();
        if(!TextUtils.isEmpty(typestr)) {
            // Picture rows load a server thumbnail with icon_photo as placeholder and error image;
            // every other type, including an empty one, gets a static icon from showImageItem.
            if (typestr.equals("picture")) {
                String getthumbnailsUrl = RequestURL.SERVERIP + "/v4/download/files/" + baseFile.getFileid() + "/thumbnails?thumbnail="
                        + thumbnail_wh + "x" + thumbnail_wh + "&userid="
                        + mUserid;
                Glide.with(mContext).load(getthumbnailsUrl).dontAnimate()
                        .placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo)
                        .into(viewHolder.localPicture);
            } else {
                WoCloudUtils.showImageItem(viewHolder.localPicture, typestr, mContext);
            }
        }else{
            WoCloudUtils.showImageItem(viewHolder.localPicture, typestr, mContext);
        }
        // Group rows hide the collection, pressed and download icons, but the check icon still
        // follows the item's checked flag.
        if(mFromType == FROM_GROUP){
            viewHolder.backup_collection_img.setVisibility(View.GONE);
			viewHolder.pressedIcon.setVisibility(View.GONE);
            viewHolder.downloadIcon.setVisibility(View.GONE);
            if(baseFile.ismChecked()) {
                Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).into(viewHolder.checkicon);
            }else{
                Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).into(viewHolder.checkicon);
            }
        }else{
            // A mark status of "Y" shows the collection marker; INVISIBLE keeps its space so the
            // row layout stays aligned.
            if(!TextUtils.isEmpty(baseFile.getMark_status()) && baseFile.getMark_status().equals("Y")){
                viewHolder.backup_collection_img.setVisibility(View.VISIBLE);
            }else{
                viewHolder.backup_collection_img.setVisibility(View.INVISIBLE);
            }
            if(baseFile.ismChecked()) {
				Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).into(viewHolder.checkicon);
            }else{
				Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).into(viewHolder.checkicon);
            }
            // The download marker shows only when a local file with the same name exists under the
            // backup save path and its byte length, as a decimal string, equals object_size.
            // Example: object_size "2048" with a 1024-byte local file hides the marker.
            String mediaPath = Constants.BACKUP_FILESAVE_PATH + java.io.File.separator + baseFile.getTrue_name();
            boolean isFileExit = new java.io.File(mediaPath).exists();
            boolean isFileComplete = false;
            if (isFileExit){
                isFileComplete = baseFile.getObject_size().equals(new java.io.File(mediaPath).length() + "");
            }
            if(isFileExit && isFileComplete) {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(R.drawable.download_icon).into(viewHolder.downloadIcon);
            }else{
                viewHolder.downloadIcon.setVisibility(View.GONE);
            }
        }
    }

    private void handleFolders(ViewHolder viewHolder, int position) {
        Folder baseFile = mDataSet.getmFolders().get(position);
        String ftype = baseFile.getFtype();
        // Forced visible even in check mode, so folder rows keep the pressed icon that
        // onBindViewHolder had hidden.
        viewHolder.pressediconLinearlayout.setVisibility(View.VISIBLE);
        //判断是上一级、普通文件夹、私密文件夹、系统文件夹
        if (TextUtils.isEmpty(baseFile.getFolderid())) {
			Glide.with(mContext).load(R.drawable.back_icon).into(viewHolder.localPicture);
        } else {
			if (TextUtils.isEmpty(ftype)) {
				Glide.with(mContext).load(R.drawable.dir_icon).into(viewHolder.localPicture);
			} else {
				if (ftype.equals("D")) {
					Glide.with(mContext).load(R.drawable.dir_from_icon).into(viewHolder.localPicture);
				} else if (ftype.equals("H")) {
					Glide.with(mContext).load(R.drawable.icon_privacy).into(viewHolder.localPicture);
					viewHolder.checkLinearlayout.setVisibility(View.INVISIBLE);
				} else if (ftype.equals("S")) {
					Glide.with(mContext).load(R.drawable.dir_sys_icon).into(viewHolder.localPicture);
				} else if (ftype.equals("G")) {
					Glide.with(mContext).load(R.drawable.icon_group_folder).into(viewHolder.localPicture);
				} else if (ftype.equals("W") || ftype.equals("C")) {
					//微信文件夹图标
					Glide.with(mContext).load(R.drawable.icon_wechat_folder).into(viewHolder.localPicture);
				} else if (ftype.equals("X") || ftype.equals("T")) {
					//应用程序文件夹图标
					Glide.with(mContext).load(R.drawable.icon_app).into(viewHolder.localPicture);
				} else {
					Glide.with(mContext).load(R.drawable.dir_icon).into(viewHolder.localPicture);
				}
			}
        }
        // Folders never show a checkbox: INVISIBLE in check mode keeps them aligned with file
        // rows, GONE otherwise.
        if(mIsCheckMode){
            viewHolder.checkLinearlayout.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.checkLinearlayout.setVisibility(View.GONE);
        }
        //处理文件夹文件名
        String filename = baseFile.getName();
        if (!TextUtils.isEmpty(filename)){
            if(filename.length() > 20){
                int index = filename.lastIndexOf(".");
                if (index<0){
                    viewHolder.metaName.setText(filename);
                }else{
                    String suffix = filename.substring(index,filename.length()).toLowerCase();
                    String temp = filename.substring(0, 15);
                    temp = temp + "..." + suffix;
                    viewHolder.metaName.setText(temp);
                }
            }
            else{
                viewHolder.metaName.setText(filename);
            }
        }else{
            viewHolder.metaName.setText("");
        }
        viewHolder.sizelayout.setVisibility(View.GONE);
        // In group mode the pressed icon is hidden again, overriding the VISIBLE set above.
        if(mFromType == FROM_GROUP){
            viewHolder.pressedIcon.setVisibility(View.GONE);
            if(baseFile.ismChecked()) {
				Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).into(viewHolder.checkicon);
            }else{
				Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).into(viewHolder.checkicon);
            }
        }else{
            if(baseFile.ismChecked()) {
				Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).into(viewHolder.checkicon);
            }else{
				Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).into(viewHolder.checkicon);
            }
        }
		// Folders never carry collection or download markers; both are cleared here because
		// holders are recycled.
		viewHolder.backup_collection_img.setVisibility(View.INVISIBLE);
		viewHolder.downloadIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Must stay consistent with the folders-then-files mapping used in getItemViewType and
        // onBindViewHolder.
        return mDataSet.getmFiles().size() + mDataSet.getmFolders().size();
    }

    /**
     * Replaces the data set and refreshes the list.
     */
    public void replaceData(ItemDataSet dataSet) {
        setList(dataSet);
        // The whole list is redrawn, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    private void setList(ItemDataSet dataSet) {
        mDataSet = Utils.checkNotNull(dataSet);
    }

    /**
     * Both callbacks receive the adapter position, folders first, so the receiver must apply the
     * same folder offset to find a file.
     */
    public interface ItemOnClickListener {
        void onCheckItem(int index);
        void onItemClick(int index);
    }

    /**
     * Entering or leaving check mode clears every checked flag, so no selection carries over
     * between modes, and then redraws all rows to show or hide the check areas.
     */
    public void setCheckMode(boolean mode) {
        mIsCheckMode = mode;
        clearListCheckStatus();
        notifyDataSetChanged();
    }

    public boolean isCheckMode() {
        return mIsCheckMode;
    }

    /**
     * Resets mChecked on every folder and file object held in mDataSet, so anything else that uses
     * those objects sees the cleared state too.
     */
    private void clearListCheckStatus(){
        for(int i=0; i<mDataSet.getmFolders().size();i++){
            mDataSet.getmFolders().get(i).setmChecked(false);
        }
        for(int i=0; i<mDataSet.getmFiles().size();i++){
            mDataSet.getmFiles().get(i).setmChecked(false);
        }
    }
}
