/*
 * Shows the device's image folders in a two-column grid and lets the user either open one folder
 * or pick several folders to send back to the caller. Loading starts in onResume with a storage
 * permission request; the grant arrives in requestPermissionResult with code 3, which calls
 * getAlbumInfo. getAlbumInfo queries MediaStore on a worker thread, groups images by parent
 * directory into mGruopMap, and records each sized image in files. refreshList then hands control
 * back to the UI thread, where data2View sorts the folders and fills the adapter. In wlan-file
 * mode, taps toggle folders in selectedDir, formatListSize totals their bytes, and
 * returnManagerAct sends the list back as the "album" extra; in other modes a tap opens a picture
 * or QR screen.
 */
package com.unicom.wocloud.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.wlan_file.FileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalPhotoAlbumActivity extends WoCloudStausLabelBaseActivity {

    /**
     * Folders keyed by parent directory path, filled once by the background query; while it is
     * non-empty, later resumes do not query again.
     */
    private HashMap<String, ImageFloder> mGruopMap = new HashMap<String, ImageFloder>();
    /**
     * Directories chosen in wlan-file mode, seeded from the "album" extra and returned through the
     * same extra.
     */
    ArrayList<String> selectedDir = new ArrayList<String>();
    /**
     * Deduplicated copy of the incoming selection, re-added to the result whenever the screen
     * closes without confirming.
     */
    ArrayList<String> beforeSelected = new ArrayList<String>();
    boolean isQRcode;
    private String folderName;
    private String folderId;
    private boolean isFromGroup;
    private String mGroupID;
    private boolean isFromWlanFile;
    private boolean is_all_action;
    TextView surebtn;
    /**
     * Every image with a non-zero size from the query, each tagged with its parent directory, so
     * selected folders can be summed in bytes.
     */
    List<FileEntity> files = new ArrayList<FileEntity>();

    //隐私空间相册标志位
    private boolean mIsPrivacy = false;
    private String mPrivacyFolderId = "";
    private WoCloudProgressBarDialog waitDialog;
    /**
     * True while the query thread runs, so a resume during loading cannot start a second thread.
     */
    private boolean mLoading = false;
    private AlbumAdapterRecycler mRecyclerAdapter;
    private RecyclerView mRecyclerView = null;
    TextView all_action_textView;
    /**
     * Whether the select-all button currently clears all folders; formatListSize keeps it in step
     * with the label.
     */
    boolean all_unselect = false;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The permission request is skipped while the inherited dialog is showing; the grant
        // arrives in requestPermissionResult with code 3.
        if (dialog == null || !dialog.isShowing()) {
            requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_backup_albums);
        Intent intent = this.getIntent();
        if (null != intent) {
            folderName = intent.getStringExtra("foldorName");
            folderId = intent.getStringExtra("folderId");
            isFromGroup = intent.getBooleanExtra("isFromGroup", false);
            if (isFromGroup) {
                mGroupID = intent.getStringExtra("groupid");
            }
            isFromWlanFile = intent.getBooleanExtra("wlanFile", false);
            is_all_action = intent.getBooleanExtra("all_action", false);
            // The incoming selection is only read in wlan-file mode; other modes start with an
            // empty selectedDir.
            if (isFromWlanFile) {
                List<String> list = intent.getStringArrayListExtra("album");
                if (list != null) {
                    selectedDir.addAll(list);
                }
            }
            // Copies without duplicates, e.g. an extra of [A, A, B] gives beforeSelected [A, B]
            // while selectedDir keeps [A, A, B].
            for (String entity : selectedDir) {
                if (!beforeSelected.contains(entity)) {
                    beforeSelected.add(entity);
                }
            }

            isQRcode = intent.getBooleanExtra("is_qr_album", false);
            mIsPrivacy = intent.getBooleanExtra("isPrivacy", false);
            if (mIsPrivacy) {
                mPrivacyFolderId = intent.getStringExtra("privacyFolderId");
            }
        }
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGruopMap.clear();
    }

    private void initView() {
        LinearLayout choose_auto_backup_albums_cancel_imageview = (LinearLayout) this.findViewById(R.id.choose_backup_albums_cancel_imageview);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerAdapter = new AlbumAdapterRecycler(this);
        // Two spans per row; MarginDecoration assumes this when it splits items into left and
        // right columns by even or odd position.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MarginDecoration());
        mRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(ImageFloder obj, int position) {
                //返回指定相册
                if (isFromWlanFile) {
                    // Toggles the flag on the shared ImageFloder first, then mirrors the new state
                    // into selectedDir without adding duplicates.
                    obj.setSelected(!obj.isSelected());
                    if (obj.isSelected()) {
                        if (!selectedDir.contains(obj.getDir())) {
                            selectedDir.add(obj.getDir());
                        }
                    } else {
                        if (selectedDir.contains(obj.getDir())) {
                            selectedDir.remove(obj.getDir());
                        }
                    }
                    Log.d("xxc", "AlbumAdapter name=>" + obj.getName() + ",isSelected=>" + obj.isSelected());
                    // Rebinds every cell so the selected badge follows the new flag, then
                    // refreshes the byte total and the select-all label.
                    mRecyclerAdapter.notifyDataSetChanged();
                    formatListSize();

                } else {
                    chooseAlbum(obj);
                }


            }
        });
        //取消
        choose_auto_backup_albums_cancel_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromWlanFile) {
                    // A result code other than -1 makes returnManagerAct restore the original
                    // selection before finishing.
                    returnManagerAct(0);
                } else {
                    finish();
                }
            }
        });

        //相册选择
        if (isFromWlanFile) {
            findViewById(R.id.wlan_file_album_lay).setVisibility(View.VISIBLE);
            surebtn = (TextView) findViewById(R.id.wlan_file_album_lay_surebtn);
            surebtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Result code -1 is Activity.RESULT_OK, and it returns selectedDir exactly as
                    // the user left it.
                    returnManagerAct(-1);


                }
            });


            //全选
            if (is_all_action) {
                all_action_textView = (TextView) findViewById(R.id.choose_backup_albums_checkall_textview);
                all_action_textView.setVisibility(View.VISIBLE);
                all_action_textView.setTextColor(getResources().getColor(R.color.main_color2));

                all_action_textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        List<ImageFloder> mlist = mRecyclerAdapter.getList();
                        for (ImageFloder obj : mlist) {
                            // On the clear path, the list is emptied on the first folder and the
                            // later passes only reset flags; on the select path, each folder's
                            // directory is added once.
                            if (all_unselect) {
                                obj.setSelected(false);
                                if (!selectedDir.isEmpty()) {
                                    selectedDir.clear();
                                }
                            } else {
                                obj.setSelected(true);
                                if (!selectedDir.contains(obj.getDir())) {
                                    selectedDir.add(obj.getDir());
                                }
                            }

                        }

                        mRecyclerAdapter.notifyDataSetChanged();
                        formatListSize();

                    }
                });

            }

        }

    }

    @Override
    public void onBackPressed() {
        //返回指定相册
        if (isFromWlanFile) {
            this.returnManagerAct(0);
        } else {
            super.onBackPressed();
        }
    }

    public void returnManagerAct(int resultCode) {
        Intent mIntent = this.getIntent();

        // Any code other than -1 merges beforeSelected back in. For example, if A was preselected
        // and the user swapped it for B, selectedDir [B] is returned as [B, A].
        if (resultCode != -1) {
            for (String entity : beforeSelected) {
                if (!selectedDir.contains(entity)) {
                    selectedDir.add(entity);
                }
            }

        }
        // The launching intent is reused as the result, so its other extras travel back too.
        mIntent.putStringArrayListExtra("album", selectedDir);
        setResult(resultCode, mIntent);
        this.finish();

    }

    public void formatListSize() {
        long totalSize = 0;
        // Sums only images whose parent directory is selected. For example, two selected folders
        // holding 1 MB and 3 MB of images give a 4 MB total in the label.
        for (FileEntity entity : files) {
            if (selectedDir.contains(entity.parentDir)) {
                totalSize += entity.numSize;
            }
        }
        // With nothing selected, or only zero-byte folders, the button shows the plain label with
        // no size.
        if (totalSize > 0) {
            String sizeString = WoCloudUtils.size2format(totalSize);
            Log.d("xxc", "formatListSize totalSize=>" + sizeString);
            surebtn.setText("确定传输(" + sizeString + ")");
        } else {
            surebtn.setText("确定传输");
        }
        // 未开启全选时没有全选按钮
        if (all_action_textView != null) {
            //应该以显示的list个数作为标准
            if (selectedDir.size() == mRecyclerAdapter.getList().size()) {
                if (!selectedDir.isEmpty()) {
                    all_action_textView.setText("全不选");
                    all_unselect = true;
                }
            } else {
                all_action_textView.setText("全选");
                all_unselect = false;
            }
        }
    }

    private void getAlbumInfo() {
        // Runs only when nothing is loaded and no load is in progress, so returning from a child
        // screen reuses the folders already built.
        if (mGruopMap.size() <= 0 && !mLoading) {
            // 显示进度条
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(LocalPhotoAlbumActivity.this, "获取SD卡目录失败", Toast.LENGTH_SHORT).show();
            } else {
                waitDialog = new WoCloudProgressBarDialog(LocalPhotoAlbumActivity.this, R.style.wocloud_dialog, "正在获取相册...");
                waitDialog.show();
                mLoading = true;
                // 在子线程中查询SD卡中图片信息
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Requests only id, file path, display name and byte size, which are all
                        // the columns the loop reads.
                        String[] projection = new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.SIZE};
                        // 获取ContentResolver
                        ContentResolver mContentResolver = LocalPhotoAlbumActivity.this.getContentResolver();
                        // 开始查询
                        Cursor mCursor = mContentResolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                                null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

                        // A null cursor still goes through refreshList, so the wait dialog closes
                        // and mLoading resets.
                        if (mCursor == null) {
                            refreshList();
                            return;
                        }

                        Log.e("TAG", mCursor.getCount() + "");


                        while (mCursor.moveToNext()) {
                            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            String _id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            String dName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                            String size = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            // The parent of the image's file path is the folder key; an image at
                            // /x/DCIM/a.jpg is grouped under /x/DCIM.
                            File parentFile = new File(path);
                            String fileDir = parentFile.getParent();
                            FileEntity file = new FileEntity();
                            file.id = _id;
                            file.path = path;
                            file.parentDir = fileDir;

                            // Images with no size or a size of zero are skipped before they reach
                            // files or any folder, so they affect neither counts nor totals.
                            if (size == null || Long.valueOf(size) == 0) {
                                continue;
                            }
                            file.numSize = Long.valueOf(size);
                            files.add(file);
                            // Images without a parent directory still count toward byte totals in
                            // files but never appear as a folder.
                            if (!StringUtil.isNullOrEmpty(fileDir)) {
                                if (mGruopMap.containsKey(fileDir)) {
                                    ImageFloder mTemp = mGruopMap.get(fileDir);
                                    // The count is raised before the check, so the 2nd, 3rd and
                                    // 4th images add previews, and with the first one each folder
                                    // keeps at most four.
                                    mTemp.setCount(mTemp.getCount() + 1);

                                    if (4 >= mTemp.getCount()) {
                                        mTemp.addPreviewPic(_id, dName);
                                    }
                                } else {
                                    ImageFloder mTemp = new ImageFloder();
                                    mTemp.setDir(fileDir);
                                    mTemp.addPreviewPic(_id, dName);
                                    mTemp.setCount(1);
                                    mGruopMap.put(fileDir, mTemp);
                                }
                            }
                        }
                        mCursor.close();
                        refreshList();
                    }
                }).start();
            }

        }
    }

    /**
     * Runs on the UI thread after loading: sorts folders with ImageFloder.SortComparator and marks
     * those already in selectedDir so preselected folders show their badge.
     */
    private void data2View() {
        ImageFloder.SortComparator comp = new ImageFloder.SortComparator();
        List<ImageFloder> list = new ArrayList<>();
        list.addAll(mGruopMap.values());
        Collections.sort(list, comp);

        for (ImageFloder obj : list) {
            if (selectedDir.contains(obj.getDir())) {
                obj.setSelected(true);
            }
        }
        // addList copies the elements, so clearing the local list afterwards leaves the adapter's
        // data intact.
        mRecyclerAdapter.addList(list);
        list.clear();
        // surebtn exists only in wlan-file mode, so the label update is limited to that mode.
        if (isFromWlanFile) formatListSize();
    }

    private void refreshList() {
        // The adapter and dialog must be touched on the main thread, while the query runs on a
        // worker thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                data2View();
                // Cleared only after the view is filled, so no new load can start between the end
                // of the query and the display.
                mLoading = false;
            }
        });
    }


    private class AlbumAdapterRecycler extends RecyclerView.Adapter<AlbumAdapterRecycler.ViewHolder> {

        /**
         * The adapter's own copy of the folders; select-all walks this list and formatListSize
         * compares against its size.
         */
        private List<ImageFloder> list;

        private OnItemClickListener mListener;

        private Context mContext;

        public AlbumAdapterRecycler(Context context) {
            this.list = new ArrayList<>();
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.choose_backup_albums_adapter_new, parent, false);
            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ImageFloder obj = list.get(position);
            // The bound folder and position are stored on the holder so its click listener reports
            // this item.
            holder.forder = obj;
            holder.setVisible(obj.getCount());
            holder.positon = holder.getAdapterPosition();
            String path = obj.getDir();
            // Preview slots the folder does not have come back null or empty, and setImage leaves
            // those views untouched.
            String name1 = obj.getPreviewPic(0);
            String name2 = obj.getPreviewPic(1);
            String name3 = obj.getPreviewPic(2);
            String name4 = obj.getPreviewPic(3);
            setImage(holder.img1, path, name1);
            setImage(holder.img2, path, name2);
            setImage(holder.img3, path, name3);
            setImage(holder.img4, path, name4);

            holder.txtName.setText(obj.getName());
            // The count is formatted with the default locale's digits.
            holder.txtNum.setText(String.format(Locale.getDefault(), "%d", obj.getCount()));


            if (obj.isSelected()) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemCount() {
            return list.size();
        }


        public List<ImageFloder> getList() {
            return list;
        }

        public void addList(List<ImageFloder> list) {
            // A null or empty list is ignored, so the grid keeps whatever it showed before.
            if (list != null && list.size() > 0) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }


        /**
         * 设置图片
         *
         * @param imageView
         * @param parent
         * @param dir
         */
        private void setImage(AppCompatImageView imageView, String parent, String dir) {
            if (StringUtil.isNullOrEmpty(dir)) {// 为空不处理
                return;
            }
            // Joins the folder path and the display name into a file path; the photo icon shows
            // while loading and on failure.
            Glide.with(mContext).load(parent + File.separator + dir).placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(imageView);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView img1;
            AppCompatImageView img2;
            AppCompatImageView img3;
            AppCompatImageView img4;
            TextView txtName;
            TextView txtNum;
            AppCompatImageView selected;
            View view;
            ImageFloder forder;
            int positon;


            ViewHolder(View view) {
                super(view);
                this.view = view;
                img1 = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_imageview1);
                img2 = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_imageview2);
                img3 = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_imageview3);
                img4 = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_imageview4);
                selected = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_selected);
                txtName = (TextView) view.findViewById(R.id.choose_backup_albums_textview);
                txtNum = (TextView) view.findViewById(R.id.choose_backup_albums_numberview);
                // The badge image is loaded once per holder; binding only switches its visibility.
                Glide.with(mContext).load(R.drawable.selected_red_icon).into(selected);
                selected.setVisibility(View.GONE);
                this.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            // Reports whichever folder was bound to this holder most recently,
                            // since holders are recycled.
                            mListener.onItemClick(forder, positon);
                        }
                    }
                });
            }


            /**
             * The first image is always visible, and the others appear by count; for example,
             * count 2 shows img1 and img2 and hides img3 and img4.
             */
            public void setVisible(int count) {
                img2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
                img3.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
                img4.setVisibility(count > 3 ? View.VISIBLE : View.GONE);
            }
        }

    }

    interface OnItemClickListener {
        void onItemClick(ImageFloder obj, int position);
    }

    private class MarginDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // In the two-span grid, even positions are the left column and get a 30 dp left inset;
            // odd positions get a 30 dp right inset.
            if (position % 2 == 0) {
                outRect.left = DensityUtil.dipToPx(LocalPhotoAlbumActivity.this, 30);

            } else {
                outRect.right = DensityUtil.dipToPx(LocalPhotoAlbumActivity.this, 30);
            }


        }
    }


    private void chooseAlbum(ImageFloder obj) {

        // A QR album only receives the folder path; the normal path also forwards the target
        // folder, group and privacy data from the launching intent.
        if (isQRcode) {
            Intent it1 = new Intent(LocalPhotoAlbumActivity.this, QRcodeAlbumActivity.class);
            it1.putExtra("picPath", obj.getDir());
            startActivity(it1);
        } else {
            Intent it = new Intent(LocalPhotoAlbumActivity.this, LocalPictureActivity.class);
            it.putExtra("picPath", obj.getDir());
            it.putExtra("picName", obj.getName());
            it.putExtra("foldorName", folderName);
            it.putExtra("folderId", folderId);
            //图片格式
            it.putExtra("mediatype", SyncType.PIC);
            if (isFromGroup) {
                it.putExtra("isFromGroup", true);
                it.putExtra("groupid", mGroupID);
            }
            //是否隐私
            it.putExtra("isPrivacy", mIsPrivacy);
            if(mIsPrivacy) {
                it.putExtra("privacyFolderId", mPrivacyFolderId);
            }
            // Request 901 lets onActivityResult close this screen once the picture screen reports
            // success.
            this.startActivityForResult(it, 901);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick closes this album list as well, so the user returns past it to the
        // caller.
        if ((resultCode == RESULT_OK) && (requestCode == 901)) {
            LocalPhotoAlbumActivity.this.finish();
        }
    }

    @Override
    public void requestPermissionResult(int requestCode, boolean success) {
        super.requestPermissionResult(requestCode, success);
        // Only code 3 is handled: a grant loads the albums, and a denial shows the inherited
        // prompt for the storage permission.
        switch (requestCode) {
            //存储卡
            case 3:
                if (success) {
                    getAlbumInfo();
                } else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, requestCode);
                }
                break;
        }
    }
}
