/*
 * Lets the user pick photos from one local folder and queue them for upload to a cloud folder, a
 * group or a privacy folder. On each resume the activity asks for storage permission; once it is
 * granted, a worker thread scans the MediaStore and MyHandler feeds each matching photo into three
 * shared lists (unuploaded, uploaded, all) on the UI thread. The three tabs show those lists,
 * which hold the same AlbumPhoto objects, so a check flag set on one tab also shows on the others.
 * The upload button checks the network, the selection and per-user limits, and may ask about a
 * non-Wi-Fi connection. newTask then turns the checked photos into transfer records, hands them to
 * the upload service and finishes with RESULT_OK.
 */
package com.unicom.wocloud.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity_new.ChooseFolderActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.local.AlbumPhoto;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalPictureActivity extends WoCloudStausLabelBaseActivity implements OnClickListener {

    private RecyclerView mRecyclerView = null;
    /**
     * offset, bmpW and currIndex hold the geometry of the tab underline cursor, set in
     * InitImageView and read by animationToTab; currIndex is the tab the cursor was last animated
     * to.
     */
    private int offset = 0;
    private int bmpW;
    private int currIndex = 0;
    /**
     * Checked count last reported by the adapter callback; getAlbumPhotoInfo rescans only while it
     * is 0, and onDestroy resets it.
     */
    private int mCurrentNum = 0;
    /**
     * Scan generation counter; each scan captures its own value, and results posted by an older
     * scan are dropped once this has moved on.
     */
    private int mScanId = 0;

    private ImageView cursor;

    private TextView tabUnuploaded, tabUploaded, tabAll;
    private TextView local_allcheck;
    private TextView mediaNumber, currentdir;
    /**
     * folderId and folderName name the upload target and change after ChooseFolderActivity
     * returns; pictureParentPath is the local directory that is scanned and joined with each photo
     * name to build file paths.
     */
    private String folderName, folderId, pictureParentPath, pictureFolderNameName, mGroupID;
    private static final int SELECT_FOLDER = 1;
    /**
     * Decides the upload category, type and action, and which bottom bar is shown.
     */
    private boolean isFromGroup;
    private LinearLayout selectdir, selectdirgroup;
    private TextView upload_text_group;
    private PhotoAdapterRecycler mRecyclerAdapter;
    private WoCloudProgressBarDialog progressDialog;
    private Context mContxt;
    private NetworkStatus networkStatus;

    /**
     * Created with the activity, so it is bound to the main thread's looper; the scan thread posts
     * to it to reach the UI thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * When true, mPrivacyFolderId is read from the intent and passed on to the folder chooser, and
     * new transfer records get their own action value.
     */
    private boolean mIsPrivacy  = false;
    private String mPrivacyFolderId = "";
    /**
     * Local file table, queried during the scan to sort photos into the uploaded or unuploaded
     * list by file name.
     */
    private FileDao mFileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_picture_screen);
        mContxt = LocalPictureActivity.this;
        networkStatus = new NetworkStatus(this);
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "加载数据...");
        Intent it = getIntent();
        if (null != it) {
            // The extra keys must match the caller's spelling exactly, including "foldorName"; a
            // missing extra leaves the field null.
            folderName = it.getStringExtra("foldorName");
            folderId = it.getStringExtra("folderId");
            pictureParentPath = it.getStringExtra("picPath");
            pictureFolderNameName = it.getStringExtra("picName");
            mGroupID = it.getStringExtra("groupid");
            isFromGroup = it.getBooleanExtra("isFromGroup", false);
            mIsPrivacy = it.getBooleanExtra("isPrivacy", false);
            if (mIsPrivacy) {
                mPrivacyFolderId = it.getStringExtra("privacyFolderId");
            }
        }
        initalizer();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The storage permission is requested on each resume unless the base class's dialog is
        // showing; a granted result for code 3 starts the scan in requestPermissionResult.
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
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is detached and the shared list is cleared, and the results of a scan
        // thread that is still running are discarded.
        mScanId++;
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRecyclerView.setAdapter(null);
        uiAlbumPhotos.clear();
        mCurrentNum = 0;
    }

    private void initalizer() {
        // local_allcheck and mediaNumber must be looked up before the adapter is created, because
        // the adapter's constructor calls back into them.
        TextView cancle = (TextView) findViewById(R.id.cancle);
        cancle.setOnClickListener(cancleListener);
        local_allcheck = (TextView) findViewById(R.id.local_allcheck);
        local_allcheck.setOnClickListener(allcheckListener);

        TextView upload_text = (TextView) findViewById(R.id.upload_text);
        upload_text.setOnClickListener(new ClickToUploadListener());

        TextView medianame = (TextView) findViewById(R.id.medianame);
        medianame.setText(pictureFolderNameName);
        mediaNumber = (TextView) findViewById(R.id.mediaNumber);
        currentdir = (TextView) findViewById(R.id.currentdir);
        currentdir.setText(folderName);
        LinearLayout upload_src_linear = (LinearLayout) findViewById(R.id.upload_src_linear);
        upload_src_linear.setOnClickListener(selectdirListener);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Four square cells share the screen width minus a margin; for example, 1080 px wide with
        // the margin converting to 60 px gives (1080 - 60) / 4 = 255 px per cell.
        int itemWidth = (dm.widthPixels - DensityUtil.dipToPx(LocalPictureActivity.this, 20)) / 4;

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerAdapter = new PhotoAdapterRecycler(LocalPictureActivity.this, pictureParentPath, itemWidth,
                new CheckedNumCallback() {
                	@Override
                	public void changeCheckedNum(int checkedNum, int size) {
                		// For example, 3 checked of 20 shows " ( 3 / 20 )"; an empty list reports
                		// 0 of 0.
                		mediaNumber.setText(" ( " + checkedNum + " / " + size + " )");
                		// With 0 checked of 0 items this is also true, so the label shows the
                		// reverse text until a list with items arrives.
                		allCheck = checkedNum == size;
                		mCurrentNum = checkedNum;
                		changeAllCheckState();
                	}
                });
        // The column count must match the divisor used for itemWidth, or cells will not fill the
        // row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(LocalPictureActivity.this, 4));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        initTab();

        selectdir = (LinearLayout) findViewById(R.id.selectdir);
        selectdirgroup = (LinearLayout) findViewById(R.id.selectdirgroup);
        upload_text_group = (TextView) findViewById(R.id.upload_text_group);
        upload_text_group.setOnClickListener(this);
        // Group uploads hide the target-folder picker and show the group bar, whose button reaches
        // doUpload through this activity's onClick.
        if (isFromGroup) {
            selectdir.setVisibility(View.GONE);
            selectdirgroup.setVisibility(View.VISIBLE);
        } else {
            selectdir.setVisibility(View.VISIBLE);
            selectdirgroup.setVisibility(View.GONE);
        }
    }

    private void initTab() {
        InitImageView();
        InitTextView();
    }

    /**
     * allTaskCount is set by newTask; checkIsFinish compares taskCount against it.
     */
    private int allTaskCount;
    private int taskCount;
    private OnClickListener selectdirListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Snapshots the checked photos before leaving so a later scan can re-mark them by
            // matching name and id.
            checkedlist = mRecyclerAdapter.getCheckedList();
            Intent it = new Intent(LocalPictureActivity.this, ChooseFolderActivity.class);
            it.putExtra("fromType", 2);
            it.putExtra("isPrivacy", mIsPrivacy);
            if (mIsPrivacy) {
                it.putExtra("privacyFolderId", mPrivacyFolderId);
            }
            startActivityForResult(it, SELECT_FOLDER);
        }
    };

    /**
     * Runs on the UI thread and builds one transfer record per checked photo, then ends the
     * activity. wait_wifi_stat matters only when isNeedSetDataType is true; doUpload passes false,
     * false when no network prompt is needed.
     */
    public void newTask(boolean wait_wifi_stat,boolean isNeedSetDataType,List<AlbumPhoto> checkedList) {

        progressDialog.setMessage("处理中...");
        progressDialog.show();
        // Recorded so checkIsFinish can compare completed tasks against this count.
        allTaskCount = checkedList.size();
        List<Task> tasks = new ArrayList<Task>();
        String category, type,max,nowtime;
        List<TransTask> ts =new ArrayList<TransTask>(0);
        for (AlbumPhoto albumPhoto : checkedList) {
        	max = albumPhoto.get_name();
        	nowtime = ""+System.currentTimeMillis();
        	// Photos are stored by name only, so the full path is rebuilt from the scanned
        	// directory; the name must still exist in that directory.
        	String phothPath = pictureParentPath + File.separator + max;
            // Group uploads use category "1" and type "202", all others "0" and "201", one value
            // per whole batch.
            if (isFromGroup) {
                category = "1";
                type = "202";
            } else {
                category = "0";
                type = "201";
            }
            Task task = TaskUtil.CreateUPTask(null, phothPath, type, category,SyncType.valueOfTypeString(SyncType.PIC));
            // The transfer data type is set only after the non-Wi-Fi prompt: "1" when
            // wait_wifi_stat is true, "2" when it is false.
            if (isNeedSetDataType) {
            	if (wait_wifi_stat) {
                    // 表示是等待wifi？
            		task.setDownload_data_type("1");
                } else {
                	task.setDownload_data_type("2");
                }
            }
            if(isFromGroup){
            	task.setGroupjson(mGroupID);
            }
            task.setFolderid(folderId);
            tasks.add(task);
            // Each transfer record copies the task's name, size and path and starts with status
            // "N", finished size "0" and an empty file id.
            TransTask temptask = new TransTask();
            temptask.setFileid("");
            temptask.setName(task.getName());
            temptask.setTotlesize(task.getSize());
            temptask.setCreateTime(nowtime);
        	temptask.setStatus("N");
        	// Group takes priority over privacy: a group upload gets "GU" with the group id,
        	// otherwise a privacy upload gets "PU", otherwise "U".
        	if (isFromGroup){
        		temptask.setAction("GU");
        		temptask.setGroupid(mGroupID);
        	}else if (mIsPrivacy) {
                temptask.setAction("PU");
        	}else{
        		temptask.setAction("U");
        	}
        	temptask.setFolderid(folderId);
        	temptask.setFinishedSize("0");
        	temptask.setPath(task.getPath());
        	temptask.setTypestr(WoCloudUtils.getMediaType(task.getName()));
        	ts.add(temptask);
        }
        // All records go to the upload service in one call, after the loop, so a batch is queued
        // as a whole.
        UDTaskWorkServiceHelper.getInstance().addNewUploadTask(ts);
        // The dialog shown at the top is dismissed in the same UI-thread call, before the toast
        // and finish.
        hideProgressDialog();
        VdsAgent.showToast(Toast.makeText(
                LocalPictureActivity.this, "已添加至传输列表",
                Toast.LENGTH_SHORT));
        // RESULT_OK tells the caller that uploads were queued.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the current target folder as it was; on OK the
        // returned intent is read without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_FOLDER:
                    folderId = data.getStringExtra("folderId");
                    folderName = data.getStringExtra("folderName");
                    currentdir.setText(folderName);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 全选/取消全选
     */
    private Boolean allCheck = false;
    /**
     * The label flips to the reverse text only when every item in the current list is checked.
     */
    private void changeAllCheckState() {
        if(allCheck){
            String allCheckString = getString(R.string.select_reverse);
            local_allcheck.setText(allCheckString);
        }else{
            String allCheckString = getString(R.string.select_all);
            local_allcheck.setText(allCheckString);
        }
    }

    /**
     * Loads the photos of one folder from the MediaStore on a worker thread. It reloads only when
     * nothing is checked (mCurrentNum == 0), so coming back from ChooseFolderActivity with a
     * selection keeps the current lists as they are. The three lists are cleared here on the UI
     * thread, and the worker's results are added to them on the UI thread.
     */
    private void getAlbumPhotoInfo(final String folderPath) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            WoCloudUtils.displayToast("获取SD卡目录失败");
        } else if(mCurrentNum == 0){
        	uiAlbumPhotos.clear();
        	unuploadPhotoList.clear();
        	uploadedPhotoList.clear();
            progressDialog.show();
            // Bumped on the UI thread before the thread starts, so this scan's posts pass the
            // check below until the next scan or onDestroy.
            final int scanId = ++mScanId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AlbumPhoto albumPhoto = null;

                    Uri mImageUri;
                    String[] projection = {MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA};
                    ContentResolver mContentResolver = getContentResolver();
                    mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Cursor mCursor = mContentResolver
                            .query(mImageUri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    if (mCursor != null) {
                        List<String> selected = new ArrayList<String>();
                        // Tags are "name-id", so a photo is re-checked only if both its file name
                        // and MediaStore id match the snapshot.
                        if (checkedlist != null && !checkedlist.isEmpty()) {
                            for (AlbumPhoto p : checkedlist) {
                                selected.add(p.get_name() + "-" + p.get_id());
                            }
                        }
                        try {
                            while (mCursor.moveToNext()) {
                                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                File photoFile = new File(path);
                                File parentFile = photoFile.getParentFile();
                                if (parentFile != null) {
                                    String dirPath = parentFile.getAbsolutePath();
                                    // Only files directly inside folderPath match, compared
                                    // case-insensitively; files in subfolders and zero-length or
                                    // missing files are skipped.
                                    if (dirPath.equalsIgnoreCase(folderPath) &&
                                            photoFile.length() != 0) {
                                        albumPhoto = new AlbumPhoto();
                                        String id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                                        albumPhoto.set_id(id);
                                        albumPhoto.set_name(photoFile.getName());
                                        albumPhoto.setSize(String.valueOf(photoFile.length()));
                                        // For example, "IMG_1.jpg" with id "42" gives the tag
                                        // "IMG_1.jpg-42".
                                        String tag = photoFile.getName() + "-" + id;
                                        if (selected.contains(tag)) {
                                            albumPhoto.setChecked(true);
                                        }
                                        // A photo counts as uploaded when any row in the local
                                        // file table has the same true name, whatever its folder.
                                        boolean isUploaded = !mFileDao.queryBuilder().where(FileDao.Properties.True_name.eq(albumPhoto.get_name())).list().isEmpty();
                                        final AlbumPhoto photo = albumPhoto;
                                        final boolean uploaded = isUploaded;
                                        // Both the post and message 100 go to the same handler,
                                        // and the post is queued first, so the photo is in the
                                        // lists before the refresh for it runs.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (scanId != mScanId) {
                                                    return;
                                                }
                                                uiAlbumPhotos.add(photo);
                                                if (uploaded) {
                                                    uploadedPhotoList.add(photo);
                                                } else {
                                                    unuploadPhotoList.add(photo);
                                                }
                                            }
                                        });
                                        mHandler.sendEmptyMessage(100);
                                    }
                                }
                            }
                        } finally {
                            // Closed in finally so a failure while reading a row still releases
                            // the cursor.
                            mCursor.close();
                        }
                    }
                    // Sent even when nothing matched or the query returned null, so the loading
                    // dialog is always dismissed.
                    mHandler.sendEmptyMessage(100);
                }
            }).start();
        }
    }

    /**
     * The adapter holds the list itself, so later additions to it show after the next notify.
     */
    protected void data2View(List<AlbumPhoto> dataList) {
        mRecyclerAdapter.setList(dataList);
    }
    
    /**
     * All three lists are touched only on the UI thread; uiAlbumPhotos holds every photo, and the
     * other two split the same objects by upload state.
     */
    public List<AlbumPhoto> uiAlbumPhotos = new ArrayList<AlbumPhoto>();
    public List<AlbumPhoto> uploadedPhotoList = new ArrayList<AlbumPhoto>();
    public List<AlbumPhoto> unuploadPhotoList = new ArrayList<AlbumPhoto>();
    /**
     * Set by selectdirListener and read by the scan thread to restore check marks.
     */
    private List<AlbumPhoto> checkedlist;
    public String TAG = "xxc";

    private void InitTextView() {
        tabUnuploaded = (TextView) findViewById(R.id.text1);
        tabUploaded = (TextView) findViewById(R.id.text2);
        tabAll = (TextView) findViewById(R.id.text3);


        // Tab indexes 0, 1 and 2 are the unuploaded, uploaded and all tabs, matching the cases in
        // MyOnClickListener and animationToTab.
        tabUnuploaded.setOnClickListener(new MyOnClickListener(0));
        tabUploaded.setOnClickListener(new MyOnClickListener(1));
        tabAll.setOnClickListener(new MyOnClickListener(2));
    }
    /**
     * Called on every refresh; it also recolors the tabs as if the first tab were selected,
     * matching the list shown by message 100.
     */
    protected void setTabTitle() {
        tabUnuploaded.setText("未上传（" + unuploadPhotoList.size() + "）");
        tabUploaded.setText("已上传（" + uploadedPhotoList.size() + "）");
        tabAll.setText("全部（" + uiAlbumPhotos.size() + "）");

        tabUnuploaded.setTextColor(Color.rgb(255, 165, 73));
        tabUploaded.setTextColor(Color.rgb(134, 134, 134));
        tabAll.setTextColor(Color.rgb(134, 134, 134));

    }

    private void InitImageView() {

        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Each tab is a third of the screen; for example, 1080 px gives bmpW = 360 - 10 = 350.
        bmpW = screenW / 3-10;
        ViewGroup.LayoutParams layoutPara = cursor.getLayoutParams();
        layoutPara.width = bmpW;  
        cursor.setLayoutParams(layoutPara);
        // Centers the cursor under the first tab: (360 - 350) / 2 = 5 px.
        offset = (screenW / 3 - bmpW) / 2;
        Matrix matrix = new Matrix();
        // The image matrix places the bitmap inside the view; the tab moves themselves come from
        // animationToTab.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    @Override
    public void onClick(View v) {
        // Only the group upload button is registered with this listener.
        switch (v.getId()) {
            case R.id.upload_text_group:
                doUpload();
                break;
        }
    }

    /**
     * Used by the non-group upload button; both buttons end in doUpload.
     */
    private class ClickToUploadListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            doUpload();
        }
    }

    private OnClickListener cancleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalPictureActivity.this.finish();
        }
    };

    //全选
    OnClickListener allcheckListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Flips the flag first and passes the new value, so a click when not all are checked
        	// checks every item in the current list.
        	mRecyclerAdapter.selectAll(allCheck = !allCheck);
        	changeAllCheckState();
        }
    };

    private class MyOnClickListener implements OnClickListener {
        /**
         * Tab index this listener switches to.
         */
        private int index = 0;

        MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The list is swapped without clearing check flags on the AlbumPhoto objects. The
            // "select all" label is reset here, and setList reports the new list's checked count.
            animationToTab(index);
            switch (index) {
                case 0:
                	data2View(unuploadPhotoList);
                	tabUnuploaded.setTextColor(Color.rgb(255, 165, 73));
                    tabUploaded.setTextColor(Color.rgb(134, 134, 134));
                    tabAll.setTextColor(Color.rgb(134, 134, 134));
                    local_allcheck.setText(getString(R.string.select_all));
                    break;
                case 1:
                	data2View(uploadedPhotoList);
                	tabUnuploaded.setTextColor(Color.rgb(134, 134, 134));
                    tabUploaded.setTextColor(Color.rgb(255, 165, 73));
                    tabAll.setTextColor(Color.rgb(134, 134, 134));
                    local_allcheck.setText(getString(R.string.select_all));
                    break;
                case 2:
                	data2View(uiAlbumPhotos);
                	tabUnuploaded.setTextColor(Color.rgb(134, 134, 134));
                    tabUploaded.setTextColor(Color.rgb(134, 134, 134));
                    tabAll.setTextColor(Color.rgb(255, 165, 73));
                    local_allcheck.setText(getString(R.string.select_all));
                    break;
                default:
                	data2View(unuploadPhotoList);
                	tabUnuploaded.setTextColor(Color.rgb(255, 165, 73));
                    tabUploaded.setTextColor(Color.rgb(134, 134, 134));
                    tabAll.setTextColor(Color.rgb(134, 134, 134));
                    local_allcheck.setText(getString(R.string.select_all));
                    break;
            }

        }

    }

    /**
     * With offset 5 and bmpW 350, one = 360 and two = 720; moving from tab 0 to 2 animates from 5
     * to 720, and from 1 to 0 from 360 to 0.
     */
    public void animationToTab(int index) {
        int one = offset * 2 + bmpW;
        int two = one * 2;
        Animation animation = null;
        switch (index) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;
            default:
                break;
        }
        // Clicking the tab that is already current creates no animation, so currIndex and the
        // cursor stay unchanged.
        if (animation != null) {
            currIndex = index;
            // Keeps the cursor at its end position after the 300 ms move.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }
    

	/**
	 * Safe to call when the dialog is already hidden, as message 100 does for every photo.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * When the counts match it hides the dialog, shows both toasts only for non-group uploads,
	 * sets RESULT_OK and closes the activity.
	 */
	private void checkIsFinish() {
		if (taskCount == allTaskCount) {
			hideProgressDialog();
			if(!isFromGroup){
				WoCloudUtils.displayToast("已添加至任务列表");
			}
			if (!isFromGroup) {
				VdsAgent.showToast(Toast.makeText(
		                LocalPictureActivity.this, "已添加至传输列表",
		                Toast.LENGTH_SHORT));
			}
			setResult(RESULT_OK);
			finish();
		}
	}

    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        switch (requestCode){
            // Code 3 is the code onResume uses; a denial shows a prompt instead of scanning.
            case 3:
                if (isSuccess) {
                    getAlbumPhotoInfo(pictureParentPath);
                } else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE,requestCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order of checks: network, then a non-empty selection, then limits, then the Wi-Fi prompt.
     * Only photos checked in the list the adapter currently shows are uploaded, since
     * getCheckedList reads that list alone.
     */
    private void doUpload() {
        List<AlbumPhoto> list = mRecyclerAdapter.getCheckedList();
        if (!networkStatus.isConnected()) {
            WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
        } else if (list.size() == 0) {
            WoCloudUtils.displayToast("请选择资源");
        } else {
            // Limits are stored per user under keys suffixed with the user id; each defaults to
            // "-1", meaning no limit, and VIP level defaults to "0".
            String vip = DataTool.getShareData("vip_level"+AppInitializer.getUserId(), "0");
            int uploadFileCountLimit = Integer.parseInt(DataTool.getShareData("uploadFileCount" + AppInitializer.getUserId(), "-1"));
            String  uploadFolow = DataTool.getShareData("uploadLimitKB" + AppInitializer.getUserId(), "-1");
            String uploadFolowLimit = DataTool.getShareData("uploadFlowSize" + AppInitializer.getUserId(), "-1");
            String singleUploadMaxSize = DataTool.getShareData("uploadSize" + AppInitializer.getUserId(), "-1");
            //每天上传文件总量，一次上传文件个数，上传流量限制，单个上传文件大小，-1代表不限制
            String message = "";
            WoCloudDefaultDialog dialog = null;
            List<Double> noNbrmlist = new ArrayList<Double>();
            boolean hasLargeFile = false;
            // Sizes are the file lengths recorded as strings during the scan.
            for (AlbumPhoto media : list) {
            	noNbrmlist.add(Double.parseDouble(media.getSize()));
            }
            if(noNbrmlist.size()>0){//如果noNbrmlist的size大于0，说明选中了文件，就进行判断
            	double fileSize = 0;//总文件大小
            	for(int i=0;i<noNbrmlist.size();i++){
            		// A file is too large only when strictly larger than a set limit; for example,
            		// a limit of 1048576 and a 2000000-byte file set hasLargeFile.
            		if(!(Double.parseDouble(singleUploadMaxSize) == -1)){//如果不等于-1，表示单个文件上传有大小限制
            			if(noNbrmlist.get(i)>Double.parseDouble(singleUploadMaxSize)){//表示超过了文件大小限制
            				hasLargeFile = true;
            			}
            		}
            		//计算总文件大小
            		fileSize = fileSize+noNbrmlist.get(i);
            	}
            	// The count limit is checked first; only when it passes are the single-file and
            	// total-size limits checked, so at most one message is built.
            	if(!(uploadFileCountLimit == -1)){//uploadFileCountLimit==-1，表示不限制一次上传文件个数
            		if(list.size()>uploadFileCountLimit){//list.size()为上传文件个数，如果大于限制的个数，表示文件个数超过了限制
            			// For the count limit, levels other than "0" get the two-button dialog
            			// whose second button opens the VIP page.
            			if (!vip.equals("0")) {
            				message = "单次上传文件数量超过"+uploadFileCountLimit+"个限制，开通白金会员尊享超大权限，点击开通了解详情";
            			}else {
            				message = "单次上传文件数量超过"+uploadFileCountLimit+"个限制";
            			}
            			if (!vip.equals("0")) {
            				dialog = new WoCloudDefaultDialog(mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
            			}else {
            				dialog = new WoCloudDefaultDialog(mContxt, R.style.dialog, message, false, defaultListener);
                        }
            		}else{//上传文件个数没有超过限制就进行文件大小的判断
            			// Inside this branch the single-file limit wins over the total-size limit.
            			if(hasLargeFile){
            				String singleSize = WoCloudUtils.getFormatSize(Long.parseLong(singleUploadMaxSize));
            				// For the size limits the two-button dialog appears for every level
            				// except "2".
            				if(!vip.equals("2")){
            					message = "单个上传文件大小超过"+singleSize+"个限制，开通白金会员尊享超大权限，点击开通了解详情";
                			}else{
                				message = "单个上传文件大小超过"+singleSize+"个限制";
                			}
                			if (!vip.equals("2")) {
                				dialog = new WoCloudDefaultDialog(mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
                			}else {
                				dialog = new WoCloudDefaultDialog(mContxt, R.style.dialog, message, false, defaultListener);
                            }
            			}else if(((!(Double.parseDouble(uploadFolowLimit)==-1))&&(fileSize>Double.parseDouble(uploadFolow)))){
            				String singleSize = WoCloudUtils.getFormatSize(Long.parseLong(uploadFolowLimit));
            				if(!vip.equals("2")){
            					message = "单日上传文件总量超过"+singleSize+"个限制，开通白金会员尊享超大权限，点击开通了解详情";
                			}else{
                				message = "单日上传文件总量超过"+singleSize+"个限制";
                			}
                			if (!vip.equals("2")) {
                				dialog = new WoCloudDefaultDialog(mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
                			}else {
                				dialog = new WoCloudDefaultDialog(mContxt, R.style.dialog, message, false, defaultListener);
                            }
            			}
            		}
            	}else if(hasLargeFile){
            		String singleSize = WoCloudUtils.getFormatSize(Long.parseLong(singleUploadMaxSize));
            		if(!vip.equals("2")){
    					message = "单个上传文件大小超过"+singleSize+"个限制，开通白金会员尊享超大权限，点击开通了解详情";
        			}else{
        				message = "单个上传文件大小超过"+singleSize+"个限制";
        			}
        			if (!vip.equals("2")) {
        				dialog = new WoCloudDefaultDialog(mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
        			}else {
        				dialog = new WoCloudDefaultDialog(mContxt, R.style.dialog, message, false, defaultListener);
                    }
            	}else if(((!(Double.parseDouble(uploadFolowLimit)==-1))&&(fileSize>Double.parseDouble(uploadFolow)))){
    				String singleSize = WoCloudUtils.getFormatSize(Long.parseLong(uploadFolowLimit));
    				if(!vip.equals("2")){
    					message = "单日上传文件总量超过"+singleSize+"个限制，开通白金会员尊享超大权限，点击开通了解详情";
        			}else{
        				message = "单日上传文件总量超过"+singleSize+"个限制";
        			}
        			if (!vip.equals("2")) {
        				dialog = new WoCloudDefaultDialog(mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
        			}else {
        				dialog = new WoCloudDefaultDialog(mContxt, R.style.dialog, message, false, defaultListener);
                    }
    			}
            	// Every branch that sets a message also creates the dialog, so dialog is not null
            	// here; the dialog cannot be dismissed by back or outside touch, and the upload
            	// stops.
            	if(!StringUtil.isNullOrEmpty(message)){
            		dialog.setCancelable(false);
                	dialog.setCanceledOnTouch(false);
                	dialog.show();
                	return;
            	}
            }
            
            // When the Wi-Fi check is true the user chooses through the dialog; the first listener
            // queues with wait flag false, the second with true.
            if (TaskUtil.wait_wifi_env(LocalPictureActivity.this)) {
            	OnClickListener listener1 = new OnClickListener() {
            	    @Override
            	    public void onClick(View v) {
            	    	newTask(false, true,list);
            	    }};
            	    OnClickListener listener2 = new OnClickListener() {
            	        @Override
            	        public void onClick(View v) {
            	        	newTask(true,true,list);
            	        }
            	    };
            	    WoCloudUtils.showNonWifiDialog(LocalPictureActivity.this, listener1,listener2);
            } else {
            	// No prompt was needed, so the data type is left unset on the tasks.
            	newTask(false,false,list);
        	}
        }
    }
    
    /**
     * Used by the one-button limit dialogs; every callback is empty, so closing the dialog only
     * dismisses it.
     */
    WoCloudDefaultDialog.OnClickDefaultLinstener defaultListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

        @Override
        public void onTouchOutsideLintener() {

        }

        @Override
        public void onOtherClickLintener() {

        }

        @Override
        public void onOkClickLintener() {

        }

        @Override
        public void onCancelClickLintener() {

        }
    };
    WoCloudDefaultDialog.OnClickDefaultLinstener listen = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
        @Override
        public void onTouchOutsideLintener() {

        }

        @Override
        public void onOtherClickLintener() {

        }

        @Override
        public void onOkClickLintener() {
                // The open button on the two-button limit dialogs goes to the VIP page.
                mContxt.startActivity(new Intent(mContxt, VipPreviewActivity.class));
        }

        @Override
        public void onCancelClickLintener() {

        }
    };

    /**
     * Static with a weak reference so queued messages do not keep the activity alive.
     */
    private static class MyHandler extends Handler {

        static final int CHECK_UPLOAD_ISFISHED = 101;
        static final int PROGRESS_UPDATE = 102;

        private final WeakReference<LocalPictureActivity> mWeakRef;

        MyHandler(LocalPictureActivity ref) {
            mWeakRef = new WeakReference<LocalPictureActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocalPictureActivity ref = mWeakRef.get();
            switch (msg.what) {
                // Posts the completion check to the UI thread.
                case CHECK_UPLOAD_ISFISHED:
                    ref.checkIsFinish();
                    break;
            	// Message 100 comes from the scan thread once per photo and once when the scan
            	// ends. The first one closes the loading dialog.
            	case 100:
            		// 每加载到一张图片刷新一次列表
            		ref.hideProgressDialog();
                    // Each refresh shows the unuploaded list, whatever tab was selected.
                    ref.data2View(ref.unuploadPhotoList);
                    ref.setTabTitle();
                    break;
            }

        }
    }

    /**
     * Adapter for the photo grid; it works on whichever list the activity passes in and reports
     * checked counts through the callback.
     */
    private class PhotoAdapterRecycler extends RecyclerView.Adapter<PhotoAdapterRecycler.ViewHolder> {

        private Context mContext;
        private String path;
        private int itemWidth;
        private List<AlbumPhoto> list = new ArrayList<AlbumPhoto>();
        private CheckedNumCallback callback;
        /**
         * Running count of checked items in the current list, kept in step by setList, selectAll
         * and each cell click.
         */
        private int checkedNum = 0;

        public PhotoAdapterRecycler(Context context, String path, int width, CheckedNumCallback callback) {
            this.mContext = context;
            this.path = path;
            this.itemWidth = width;
            this.callback = callback;
            // Runs during construction with an empty list, reporting 0 of 0 to the activity.
            if (this.callback != null) {
                this.callback.changeCheckedNum(checkedNum, list.size());
            }
        }

        @Override
        public PhotoAdapterRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.wocloud_grid_media_image_item_new, parent, false);
            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(PhotoAdapterRecycler.ViewHolder holder, int position) {
            AlbumPhoto obj = list.get(position);
            holder.photo = obj;
            // Loads the thumbnail from the scanned directory plus the file name, with the same
            // icon as placeholder and on error.
            Glide.with(mContext).load(path + File.separator + obj.get_name()).placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(holder.imgPhoto);
            if (obj.isChecked()) {
                holder.imgChk.setVisibility(View.VISIBLE);
            } else {
                holder.imgChk.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * A null list is ignored and the old one is kept. The list is held by reference, not
         * copied, so it is the activity's own tab list. The callback is told how many of its
         * items are checked.
         */
        public void setList(List<AlbumPhoto> list) {
            if (list != null) {
                this.list = list;
                checkedNum = getCheckedList().size();
                if (this.callback != null) {
                    this.callback.changeCheckedNum(checkedNum, list.size());
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Builds a new list each call from the current list only, so photos checked on another tab
         * but not present here are left out.
         */
        public List<AlbumPhoto> getCheckedList() {
            List<AlbumPhoto> checkedList = new ArrayList<AlbumPhoto>();
            for (AlbumPhoto obj : list) {
                if (obj.isChecked()) {
                    checkedList.add(obj);
                }
            }
            return checkedList;
        }

        /**
         * Sets the flag on every item in the current list; because the lists share objects, the
         * same photos show checked on the other tabs.
         */
        public void selectAll(boolean isSelect){
            for (AlbumPhoto obj : list) {
                obj.setChecked(isSelect);
            }
            checkedNum = isSelect ? list.size() : 0;
            callback.changeCheckedNum(checkedNum, list.size());
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View view;
            AppCompatImageView imgPhoto, imgChk;
            AlbumPhoto photo;

            /**
             * Each cell is a square itemWidth by itemWidth, and the check overlay image is loaded
             * once per holder.
             */
            ViewHolder(View view) {
                super(view);
                this.view = view;
                imgChk = (AppCompatImageView) view.findViewById(R.id.ischeck);
                Glide.with(mContext).load(R.drawable.selected_red_icon).into(imgChk);
                imgPhoto = (AppCompatImageView) view.findViewById(R.id.imgitem);
                imgPhoto.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
                imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the photo last bound to this holder and moves the count by one,
                        // updating only this cell's overlay.
                        boolean isCheck = !photo.isChecked();
                        photo.setChecked(isCheck);
                        if (isCheck) {
                            checkedNum++;
                            imgChk.setVisibility(View.VISIBLE);
                        } else {
                            checkedNum--;
                            imgChk.setVisibility(View.GONE);
                        }
                        callback.changeCheckedNum(checkedNum, list.size());
                    }
                });
            }
        }
    }

    /**
     * Reports the checked count and the size of the list currently shown.
     */
    interface CheckedNumCallback {
        void changeCheckedNum(int checkedNum, int totalNum);
    }
}
