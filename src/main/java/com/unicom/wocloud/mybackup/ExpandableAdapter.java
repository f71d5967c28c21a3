/*
 * Shows backup folders and files in an expandable RecyclerView, where each item is a group row
 * with a single child row holding a FootView action bar. setList turns an ItemDataSet into groups
 * titled "folder-i", "zip-i" or "other-i". Binding and the child's action callbacks split those
 * titles back apart to index into the folder or file list. Expanding a group collapses every other
 * one, so at most one action bar is open. Check mode collapses all groups and shows check boxes.
 * replaceData must run before anything is bound, because that is where mDataSet is set.
 */
package com.unicom.wocloud.mybackup;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ExpandableAdapter extends MultiTypeExpandableRecyclerViewAdapter<ExpandableAdapter.MyGroupViewHolder, ExpandableAdapter.MyChildViewHolder> implements GroupExpandCollapseListener{
	/**
	 * View types; group types are 0–2 and the single child type is 3, so isGroup and isChild never
	 * both match a type.
	 */
	private static final int TYPE_ZIP = 1;
	private static final int TYPE_FOLDER = 0;
	private static final int TYPE_OTHER = 2;
	private static final int TYPE_CHILD = 3;
	private Context mContext;
	private ItemDataSet mDataSet;
	/**
	 * Same list object handed to the base adapter; setList clears and refills it in place rather
	 * than replacing it.
	 */
	private List<ExpandableGroup> mGroupList;
	private ItemOnClickListener mItemOnClickListener;
	private boolean mIsCheckMode = false;
	private String mUserid;
	/**
	 * Thumbnail edge in pixels, sent as "80x80" in the picture thumbnail URL.
	 */
	private int thumbnail_wh = 80;
	/**
	 * Receives the footer actions; child actions do nothing while this is null, so
	 * setExpandCallback must be called for the action bar to work.
	 */
	private MyBackupFragment.MyFootClickCallBack mFootCallback;
	private FragmentManager mFragmentManager;
	private boolean mIsPrivacy;

	ExpandableAdapter(Context context, List<ExpandableGroup> list, FragmentManager fragmentManager, ItemOnClickListener itemOnClickListener) {
		super(list);
		mGroupList = list;
		this.mContext = context;
		this.mItemOnClickListener = itemOnClickListener;
		// User id read from shared data, defaulting to empty; it is appended to every thumbnail
		// URL.
		mUserid = DataTool.getShareData("userinfo_userid", "");
		this.mFragmentManager = fragmentManager;
		// Registers this adapter for expand events so onGroupExpanded can collapse the other
		// groups.
		setOnGroupExpandCollapseListener(this);
	}

	@Override
	public int getGroupViewType(int position, ExpandableGroup group) {
		String type = group.getTitle();
		// The title prefix picks the layout: "folder-3" gives TYPE_FOLDER, "zip-0" gives TYPE_ZIP,
		// and anything else, such as "other-5", gives TYPE_OTHER.
		return type.startsWith("folder-")?TYPE_FOLDER:(type.startsWith("zip-")?TYPE_ZIP:TYPE_OTHER);
	}

	@Override
	public int getChildViewType(int position, ExpandableGroup group, int childIndex) {
		return TYPE_CHILD;
	}

	@Override
	public boolean isChild(int viewType) {
		return viewType == TYPE_CHILD;
	}

	@Override
	public boolean isGroup(int viewType) {
		return viewType == TYPE_FOLDER || viewType == TYPE_ZIP || viewType == TYPE_OTHER;
	}

	@Override
	public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
		View v;
		if(viewType == TYPE_ZIP){
			v = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_zip_expand, parent, false);
		}else if(viewType == TYPE_FOLDER){
			v = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_folder_expand, parent, false);
		}else{
			v = LayoutInflater.from(mContext).inflate(R.layout.mybackup_listitem_other_expand, parent, false);
		}
		return new MyGroupViewHolder(v);
	}

	@Override
	public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		// One child layout serves every group, since every group has exactly one child.
		return new MyChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_mybackup_expand, parent, false));
	}

	@Override
	public void onBindChildViewHolder(MyChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
		Log.v("tempa","onBindChildViewHolder = "+group.getTitle());
		holder.mTag = group.getTitle();
		// A title such as "folder-2" splits into ["folder", "2"]. Non-folder titles ("zip-" and
		// "other-") both index into the file list, which setList numbered by file position.
		String[] info = group.getTitle().split("-");
		int index = Integer.parseInt(info[1]);
		if(info[0].equals("folder")){
			Folder folder = mDataSet.getmFolders().get(index);
			boolean hasDFolder = false;//是否有下级目录
			boolean hasPFolder = false;//是否有上级目录
			// Folder types D, S, G, W, C and X count as having a lower directory.
			if("D".equals(folder.getFtype())
					|| "S".equals(folder.getFtype())
					|| "G".equals(folder.getFtype())
					|| "W".equals(folder.getFtype())
					|| "C".equals(folder.getFtype())
					|| "X".equals(folder.getFtype())){
				hasDFolder = true;
			}
			// hasPFolder is the negation of the same type test, so the two flags are always
			// opposite. An empty or null ftype gives hasPFolder true.
			if(!("D".equals(folder.getFtype())
					|| "S".equals(folder.getFtype())
					|| "G".equals(folder.getFtype())
					|| "W".equals(folder.getFtype())
					|| "C".equals(folder.getFtype())
					|| "X".equals(folder.getFtype()))
					|| "".equals(folder.getFtype())){
				hasPFolder = true;
			}
			holder.footView.setState(FootView.FootState.SINGLE_HAS_FLODER, false,hasPFolder,hasDFolder);
		}else{
			File file = mDataSet.getmFiles().get(index);
			boolean collection = false;
			// collection is true when the file's mark status is empty or "N", and it is passed as
			// setState's second argument.
			if(TextUtils.isEmpty(file.getMark_status()) || file.getMark_status().equals("N")){
				collection = true;
			}
			holder.footView.setState(FootView.FootState.SINGLE_HAS_FILE,collection, false,false);
		}
	}
	/**
	 * Collapses every expanded group whose title differs from result; titles are unique, so only
	 * the named group stays open.
	 */
	private void collapseOther(String result) {
		List<ExpandableGroup> list = getGroups();
		for(int i = 0 ; i < list.size() ;i++){
			ExpandableGroup group = list.get(i);
			if(isGroupExpanded(group)){
				if(!group.getTitle().equals(result)){
					collapseGroup(group);
				}
			}
		}
	}
	@Override
	public void onBindGroupViewHolder(MyGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
		String[] info = group.getTitle().split("-");
		// Visibility is set on every bind because holders are recycled and may carry the other
		// mode's state.
		if(mIsCheckMode){
			holder.checkLinearlayout.setVisibility(View.VISIBLE);
			holder.pressediconLinearlayout.setVisibility(View.GONE);
		}else{
			holder.checkLinearlayout.setVisibility(View.GONE);
			holder.pressediconLinearlayout.setVisibility(View.VISIBLE);
		}
		// The arrow is reset from the real expand state for the same recycling reason.
		if(isGroupExpanded(group)){
			holder.arrow.setImageResource(R.drawable.ic_arrow_up_new);
		}else{
			holder.arrow.setImageResource(R.drawable.ic_arrow_down_new);
		}
		if(info[0].equals("folder")){
			handleFolders(holder, Integer.parseInt(info[1]));
		}else{
			handleFiles(holder, Integer.parseInt(info[1]));
		}
	}

	/**
	 * Folders use their list index as mIndex. The row at index 1 also passes its expand-click
	 * layout to the footer callback.
	 */
	private void handleFolders(MyGroupViewHolder holder, int index){
		holder.mIndex = index;
		if(index == 1){
			mFootCallback.getressedicon(holder.pressediconLinearlayout);
		}
		Folder folder = mDataSet.getmFolders().get(index);
		String ftype = folder.getFtype();

		// A folder without an id gets the back icon; otherwise the icon is chosen by ftype, and
		// unknown or empty types fall back to the plain folder icon.
		if(TextUtils.isEmpty(folder.getFolderid())){
			Glide.with(mContext).load(R.drawable.back_icon).into(holder.localPicture);
		}else{
			if (TextUtils.isEmpty(ftype)) {
				Glide.with(mContext).load(R.drawable.dir_icon).into(holder.localPicture);
			}else if(ftype.equals("D")){
				Glide.with(mContext).load(R.drawable.dir_from_icon).into(holder.localPicture);
			}else if(ftype.equals("H")){
				Glide.with(mContext).load(R.drawable.icon_privacy).into(holder.localPicture);
				// Type H hides both the expand area and the check area. Check mode uses INVISIBLE
				// so the row keeps its spacing.
				holder.pressediconLinearlayout.setVisibility(View.INVISIBLE);

				if(mIsCheckMode){
					holder.checkLinearlayout.setVisibility(View.INVISIBLE);
				}else{
					holder.checkLinearlayout.setVisibility(View.GONE);
				}
			}else if(ftype.equals("S")){
				Glide.with(mContext).load(R.drawable.dir_sys_icon).into(holder.localPicture);
			}else if(ftype.equals("G")){
				Glide.with(mContext).load(R.drawable.icon_group_folder).into(holder.localPicture);
			}else if(ftype.equals("W") || ftype.equals("C")){
				Glide.with(mContext).load(R.drawable.icon_wechat_folder).into(holder.localPicture);
			}else if(ftype.equals("X")||ftype.equals("T")){
				Glide.with(mContext).load(R.drawable.icon_app).into(holder.localPicture);
			}else{
				Glide.with(mContext).load(R.drawable.dir_icon).into(holder.localPicture);
			}
		}

		String name = folder.getName();
		if(!TextUtils.isEmpty(name) ){
			// Names over 20 characters keep the first 15 and the last 5 characters; a 25-character
			// name shows as 15 + "..." + 5 = 23 characters.
			if(name.length() > 20){
				String end = name.substring(name.length()-5,name.length());
				String temp = name.substring(0, 15)+"..."+end;
				holder.metaName.setText(temp);
			}else{
				holder.metaName.setText(name);
			}
		}else{
			holder.metaName.setText("");
		}
		if(folder.ismChecked()){
			Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).into(holder.checkicon);
		}else{
			Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).into(holder.checkicon);
		}

		// Folders never show the collection or downloaded markers; both are cleared because the
		// holder may last have shown a file.
		holder.backup_collection_img.setVisibility(View.INVISIBLE);
		holder.downloadIcon.setVisibility(View.GONE);
		
		if("H".equals(ftype)){
			holder.sizelayout.setVisibility(View.GONE);
		}else{
			holder.sizelayout.setVisibility(View.VISIBLE);
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
			// lastmod holds seconds, so it is multiplied by 1000 for Date. A null or non-numeric
			// value throws and shows the unknown-time text.
			holder.metaDate.setText(format.format(new Date(Long.parseLong(folder.getLastmod())*1000)));
		} catch (Exception e) {
			holder.metaDate.setText("未知时间");
		}
	}
	private void handleFiles(MyGroupViewHolder holder, int index){
		int folderSize = mDataSet.getmFolders().size();
		// Files are numbered after all folders, so with 3 folders file 0 gets mIndex 3. This
		// matches the folder-then-file order in setList.
		holder.mIndex = index+folderSize;
		File file = mDataSet.getmFiles().get(index);
		String name = file.getTrue_name();
		if(TextUtils.isEmpty(name)){
			holder.metaName.setText("");
		}else{
			// The contacts backup file is shown under its base name without the extension.
			if(name.equals("通讯录.cards")){
				holder.metaName.setText("通讯录");
			}else{
				if(name.length() > 20){
					// Long names keep 15 leading characters plus "..." and the lowercased
					// extension from the last dot. With no dot, the full name is shown.
					int index2 = name.lastIndexOf(".");
					if(index2 < 0){
						holder.metaName.setText(name);
					}else{
						String end = name.substring(index2, name.length()).toLowerCase();
						String temp = name.substring(0, 15)+"..."+end;
						holder.metaName.setText(temp);
					}
				}else{
					holder.metaName.setText(name);
				}
			}
		}
		String size = file.getStorage_size();
		if (!TextUtils.isEmpty(size)) {
			// The size string is bytes shown in MB with up to two decimals. If that rounds to "0",
			// it is shown in K instead: 2048 bytes gives 0.00195 MB, which is "0", so it shows
			// 2048/1024 = "2K"; 3145728 bytes shows "3M".
			DecimalFormat format = new DecimalFormat("###.##");
			String m_Size = format.format(Double.valueOf(size)
					/ Math.pow(1024, 2));
			if(m_Size.equals("0")){
				String m_Size_k = format.format(Double.valueOf(size)/ Math.pow(1024, 1));
				holder.metaSize.setText(m_Size_k + "K");
			}else{
				holder.metaSize.setText(m_Size + "M");
			}
		}
		holder.sizelayout.setVisibility(View.VISIBLE);
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			holder.metaDate.setText(format.format(new Date(Long.parseLong(file.getLastmod())*1000)));
		} catch (Exception e) {
			holder.metaDate.setText("未知时间");
		}
		String typestr = file.getTypestr();
		if(!TextUtils.isEmpty(typestr)){
			if(typestr.equals("picture")){//图片需要下载缩略图
				// Pictures load a server thumbnail by file id and user id, with the photo icon as
				// both placeholder and error image. Other types get an icon chosen by
				// WoCloudUtils.
				String thumbnails = RequestURL.SERVERIP + "/v4/download/files/"
						+ file.getFileid() + "/thumbnails?thumbnail="
						+ thumbnail_wh + "x" + thumbnail_wh + "&userid="
						+ mUserid;
				Glide
						.with(mContext)
						.load(thumbnails)
						.dontAnimate()
						.placeholder(R.drawable.icon_photo)
						.error(R.drawable.icon_photo)
						.into(holder.localPicture);
			}else{
				WoCloudUtils.showImageItem(holder.localPicture,typestr, mContext);
			}
		}else{
			WoCloudUtils.showImageItem(holder.localPicture,typestr, mContext);
		}
		// The collection marker is shown only for mark status "Y".
		if (!TextUtils.isEmpty(file.getMark_status()) && file.getMark_status().equals("Y")) {
			holder.backup_collection_img.setVisibility(View.VISIBLE);
		} else {
			holder.backup_collection_img.setVisibility(View.INVISIBLE);
		}
		if(file.ismChecked()){
			Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).into(holder.checkicon);
		}else{
			Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).into(holder.checkicon);
		}
		//是否下载
		String mediaPath = Constants.BACKUP_FILESAVE_PATH + java.io.File.separator + file.getTrue_name();
		// A file counts as downloaded when a file with its true name exists in the backup save
		// folder and its byte length, as text, equals object_size.
		java.io.File f = new java.io.File(mediaPath);
		boolean isFileComplete;
		if (f.exists() && file.getObject_size().equals(f.length()+"")) {
			isFileComplete = true;
		} else {
			isFileComplete = false;
		}
		if (isFileComplete) {
			holder.downloadIcon.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(R.drawable.download_icon).into(holder.downloadIcon);
		}else{
			holder.downloadIcon.setVisibility(View.GONE);
		}
	}
	/**
	 * Every group shares one single-element child list, which gives each group exactly one child
	 * row for the FootView. Folders are added before files, and group order must match the mIndex
	 * numbering in handleFiles.
	 */
	private void setList(ItemDataSet dataset) {
		mDataSet = Utils.checkNotNull(dataset);
		mGroupList.clear();
		List<String> child = new ArrayList<>(0);
		child.add("");
		for(int i = 0 ; i < dataset.getmFolders().size() ;i++){
			mGroupList.add(new ExpandableGroup("folder-"+i,child));
		}
		for(int i = 0 ; i < dataset.getmFiles().size() ;i++){
			File file = dataset.getmFiles().get(i);
			String name = file.getTrue_name();
			String mediaType;
			// Files whose media type is "rar" get the zip layout; null names and other types get
			// the generic one.
			if(name != null && (mediaType = WoCloudUtils.getMediaType(name))!=null && mediaType.equals("rar")){
				mGroupList.add(new ExpandableGroup("zip-"+i,child));
			}else{
				mGroupList.add(new ExpandableGroup("other-"+i,child));
			}
		}
		super.replaceDataset(mGroupList);
	}
	
	/**
	 * Stores the privacy flag used by the "more" menu, rebuilds the groups, then redraws every
	 * row.
	 */
	void replaceData(ItemDataSet dataset,boolean isprivacy){
		mIsPrivacy  = isprivacy;
		setList(dataset);
		notifyDataSetChanged();
	}
	public void setExpandCallback(MyBackupFragment.MyFootClickCallBack myFootClickCallBack) {
		mFootCallback = myFootClickCallBack;
	}
	/**
	 * Entering check mode collapses every group so no action bar stays open. Checks are cleared on
	 * both entering and leaving.
	 */
	public void setCheckMode(boolean isCheckMode){
		mIsCheckMode = isCheckMode;
		if(mIsCheckMode){
			collapseAll();
		}
		clearListCheckStatus();
		notifyDataSetChanged();
	}
	private void collapseAll() {
		List<ExpandableGroup> list = getGroups();
		for(int i = 0 ; i < list.size() ;i++){
			ExpandableGroup group = list.get(i);
			if(isGroupExpanded(group)){
				collapseGroup(group);
			}
		}
	}

	public boolean isCheckMode(){
		return mIsCheckMode;
	}

	/**
	 * One holder serves all three group layouts, so each id looked up below must exist in each of
	 * them.
	 */
	public class MyGroupViewHolder extends GroupViewHolder {

		private ImageView arrow;
		private LinearLayout sizelayout;
		private LinearLayout pressediconLinearlayout;
		private LinearLayout checkLinearlayout;
		private AppCompatImageView checkicon;
		private AppCompatImageView localPicture;
		private AppCompatImageView backup_collection_img;
		private AppCompatImageView downloadIcon;
		private TextView metaName;
		private TextView metaSize;
		private TextView metaDate;

		/**
		 * Index passed to the click listener: the folder index, or the folder count plus the file
		 * index. It is set during bind.
		 */
		private int mIndex;

		MyGroupViewHolder(View itemView) {
			super(itemView);
			sizelayout = (LinearLayout) itemView.findViewById(R.id.layoutll);
			pressediconLinearlayout = (LinearLayout) itemView.findViewById(R.id.pressediconLinearlayout);
			checkLinearlayout = (LinearLayout) itemView.findViewById(R.id.checkLinearlayout);
			arrow = (ImageView) itemView.findViewById(R.id.list_item_genre_arrow);
			checkicon = (AppCompatImageView) itemView.findViewById(R.id.checkicon);
			localPicture = (AppCompatImageView) itemView.findViewById(R.id.metapic);
			backup_collection_img = (AppCompatImageView) itemView.findViewById(R.id.backup_collection_img);
			downloadIcon = (AppCompatImageView) itemView.findViewById(R.id.flag_img);
			metaName = (TextView) itemView.findViewById(R.id.metaname);
			metaSize = (TextView) itemView.findViewById(R.id.metasize);
			metaDate = (TextView) itemView.findViewById(R.id.metadate);
			setExpandClickView(pressediconLinearlayout);
			// Row taps toggle the item's check in check mode and open it otherwise; both report
			// mIndex.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if(mItemOnClickListener != null){
						if(mIsCheckMode){
							mItemOnClickListener.onCheckItem(mIndex);
						}else{
							mItemOnClickListener.onItemClick(mIndex);
						}
					}
				}
			});
			checkLinearlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if(mItemOnClickListener != null){
						mItemOnClickListener.onCheckItem(mIndex);
					}
				}
			});
		}

		@Override
		public void expand() {
			Log.v("tempa","expand");
			animateExpand();
		}

		@Override
		public void collapse() {
			Log.v("tempa","collapse");
			animateCollapse();
		}

		private void animateExpand() {
			arrow.setImageResource(R.drawable.ic_arrow_up_new);
		}

		private void animateCollapse() {
			arrow.setImageResource(R.drawable.ic_arrow_down_new);
		}

	}
	/**
	 * Child row that relays FootView actions for the group it belongs to.
	 */
	class MyChildViewHolder extends ChildViewHolder implements FootView.FootClickCallBack{
		/**
		 * Title of the owning group, e.g. "zip-4", set in onBindChildViewHolder and parsed again
		 * when an action fires.
		 */
		private String mTag;
		private FootView footView;

		MyChildViewHolder(View itemView) {
			super(itemView);
			footView = (FootView) itemView.findViewById(R.id.wocloud_main_mybackup_foot);
			footView.setCallBack(this);
		}
		/**
		 * Clears all checks, then checks only this row's item, so the forwarded action sees a
		 * single selection. It does nothing while mTag is empty.
		 */
		private void handleItemChecked(){
			if(!TextUtils.isEmpty(mTag)){
				clearListCheckStatus();
				String[] info = mTag.split("-");
				int index = Integer.parseInt(info[1]);
				if(info[0].equals("folder")){
					mDataSet.getmFolders().get(index).setmChecked(true);
				}else{
					mDataSet.getmFiles().get(index).setmChecked(true);
				}
			}
		}
		@Override
		public void clickDownload() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickDownload();
			}
		}

		@Override
		public void clickShare() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickShare();
			}
		}

		@Override
		public void clickDel() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickDel();
			}
		}

		@Override
		public void clickPrint() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickPrint();
			}
		}

		@Override
		public void clickMove() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickMove();
			}
		}

		@Override
		public void clickKeep() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickKeep();
			}
		}

		@Override
		public void clickRename() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickRename();
			}
		}

		@Override
		public void clickMore() {
			if(mFootCallback != null){
				handleItemChecked();
				footView.showMore(mFragmentManager,mIsPrivacy);
			}
		}

		@Override
		public void clickMoveToPrivacy() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickMoveToPrivacy();
			}
		}

		@Override
		public void clickMoveOutFromPrivacy() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickMoveOutFromPrivacy();
			}
		}
		@Override
		public void getressedicon(LinearLayout view){
		}
		@Override
		public void clickMoreCancel() {
			if(mFootCallback != null){
				handleItemChecked();
				mFootCallback.clickMoreCancel();
			}
		}
	}
	/**
	 * Row clicks report mIndex; onGroupClick reports the flat adapter position instead.
	 */
	interface ItemOnClickListener{
		void onItemClick(int index);
		void onCheckItem(int index);
		void onGroupClick(int afterIndex);
	}
	/**
	 * Iterates mDataSet, so it relies on replaceData having set it first.
	 */
	private void clearListCheckStatus(){
		for(int i = 0 ; i < mDataSet.getmFolders().size();i++){
			mDataSet.getmFolders().get(i).setmChecked(false);
		}
		for(int i = 0 ; i < mDataSet.getmFiles().size();i++){
			mDataSet.getmFiles().get(i).setmChecked(false);
		}
	}

	@Override
	public void onGroupExpanded(ExpandableGroup group) {
		collapseOther(group.getTitle());
	}

	@Override
	public void onGroupCollapsed(ExpandableGroup group) {

	}

	@Override
	public boolean onGroupClick(int flatPos) {
		mItemOnClickListener.onGroupClick(flatPos);
		return super.onGroupClick(flatPos);
	}
}
