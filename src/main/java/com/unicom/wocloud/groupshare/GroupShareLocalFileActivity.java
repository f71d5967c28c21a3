/*
 * Lets the user browse local storage or the device's video library, pick files and whole folders,
 * and queue them as upload tasks into a chosen cloud folder, optionally for a group. Loading runs
 * on background tasks: file mode lists one directory at a time through readSDCard, video mode
 * reads the MediaStore, and both put their results into listData, which the single adapter draws.
 * Taps toggle files in selectedMedias, and long-presses toggle folders in selectedFolders. On
 * upload, each picked folder is first matched to or created as a cloud folder, with creation
 * results arriving through the event-center listener, and its direct files are added to
 * selectedMedias. Only when every folder is marked loaded does checkUpload build the tasks, hand
 * them to the event center and close the screen.
 */
package com.unicom.wocloud.groupshare;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudSelectFolderActivity;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.dao.MediaMetaDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.backup.LocalMedia;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.FolderCreateRequest;
import com.unicom.wocloud.result.FolderCreateResult;
import com.unicom.wocloud.utils.ImageUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Description:群分享上传本地文件，视频
 */
public class GroupShareLocalFileActivity extends WoCloudStausLabelBaseActivity {

    /**
     * folderId and folderName are the cloud target folder, first from the intent and later from
     * the folder picker. type holds the mediatype extra and decides every mode check between the
     * video list and the file grid.
     */
    private String folderName, folderId, type;
    /**
     * One adapter serves both the grid and the list; initalizer attaches it to whichever view
     * matches the mode.
     */
    private GridViewAdapter viewAdapter;
    private TextView local_allcheck, currentdir;
    private NetworkStatus networkStatus;
    private WoCloudProgressBarDialog progressDialog;
    /**
     * Request code passed to the folder picker and matched again in onActivityResult.
     */
    private static final int SELECT_FOLDER = 1;
    /**
     * Written into each task's group json when the screen is opened for a group.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wocloud_localmedia_screen);
        // Created once and reused for both loading and uploading; startUpload switches its message
        // before showing it.
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "加载数据...");
        networkStatus = new NetworkStatus(this);
        // Registered before any upload can start, so createFolderResult and httpExceptionError
        // reach this screen; onDestroy removes it again.
        WoCloudEventCenter.getInstance().addListener(listener);
        Intent intent = GroupShareLocalFileActivity.this.getIntent();
        // The extra is read under this exact key spelling, so the sender has to use the same key.
        folderName = intent.getStringExtra("foldorName");
        folderId = intent.getStringExtra("folderId");
        type = intent.getStringExtra("mediatype");
        groupId = intent.getStringExtra("groupid");
        // A group entry hides select-all and turns off long-press folder selection. It also
        // switches the task type, category and group json in startUpload.
        isFromGroup = intent.getBooleanExtra("isFromGroup", false);
        Log.i("xxc", "onCreate: parentPath=>" + parentPath);
        // No data is loaded here. onResume asks for storage permission, and the permission
        // callback triggers the first load.
        initalizer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // While the inherited dialog is showing, no new request is made. Otherwise every resume
        // requests read access with code 3, and a granted result reloads the current directory.
        if (dialog != null && dialog.isShowing()) {
        } else {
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
        // The progress dialog is dismissed and the listener removed before teardown, so later
        // folder results no longer call into this finished screen.
        hideProgressDialog();
        WoCloudEventCenter.getInstance().removeListener(listener);
        super.onDestroy();
    }

    private void initalizer() {
        TextView cancle = (TextView) findViewById(R.id.cancle);
        cancle.setOnClickListener(cancleListener);

        local_allcheck = (TextView) findViewById(R.id.local_allcheck);
        local_allcheck.setOnClickListener(allcheckListener);
        // Select-all is offered only outside the group flow.
        if (isFromGroup) {
            local_allcheck.setVisibility(View.GONE);
        } else {
            local_allcheck.setVisibility(View.VISIBLE);
        }
        TextView upload_text = (TextView) findViewById(R.id.upload_text);
        upload_text.setOnClickListener(uploadListener);

        TextView medianame = (TextView) findViewById(R.id.medianame);

        currentdir = (TextView) findViewById(R.id.currentdir);
        // The target folder name from the intent is shown until the picker returns another one.
        currentdir.setText(folderName);

        LinearLayout upload_src_linear = (LinearLayout) findViewById(R.id.upload_src_linear);
        upload_src_linear.setOnClickListener(selectdirListener);

        GridView griditem = (GridView) findViewById(R.id.griditem);
        ListView listitem = (ListView) findViewById(R.id.listitem);
        // Video mode shows the list view and file mode shows the grid. The other view is hidden
        // but still gets the click listener below.
        if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
            medianame.setText("视频");
            griditem.setVisibility(View.GONE);
            viewAdapter = new GridViewAdapter();
            listitem.setAdapter(viewAdapter);
        } else {
            medianame.setText("文件");
            listitem.setVisibility(View.GONE);
            viewAdapter = new GridViewAdapter();
            griditem.setAdapter(viewAdapter);
        }

        griditem.setOnItemClickListener(selectItemListener);
        listitem.setOnItemClickListener(selectItemListener);
        // Long-press folder selection is wired only on the grid and only outside the group flow.
        // Because the grid is hidden in video mode, video mode and group mode never fill
        // selectedFolders.
        if (!isFromGroup) {
            griditem.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                    longClickFile(index);
                    return true;
                }
            });
        }

    }

    /**
     * Receives folder-creation outcomes from the event center. Each outcome, success or failure,
     * is passed to changeSelFolderState with the local path from the request, so the matching
     * pending folder gets resolved.
     */
    private WocloudEventCallbackCommon listener = new WocloudEventCallbackCommon() {

        @Override
        public void createFolderResult(FolderCreateResult result) {
            // On success, the new cloud folder is also saved as a folder MediaMeta for the current
            // user, keyed by the returned id, with the request's parent id and local path.
            if (result.isRequestSuccess()) {
                MediaMeta meta = new MediaMeta();
                meta.setId(result.getResponse().getId());
                meta.setName(result.getRequest().getName());
                meta.setFolderid(result.getRequest().getParentId());
                long ct = System.currentTimeMillis();
                // 额外的处理，存储到多媒体数据库中
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String time = sdf.format(new Date(1000L * ct));
                meta.setDate(time);
                meta.setFtype(result.getRequest().getFtype());
                meta.setPath(result.getRequest().getFilePath());
                meta.setDate(ToolsUtils.getData2String());
                meta.setEncrypt("N");
                meta.setMediatype(SyncType.valueOfTypeString(SyncType.FOLDER));
                meta.setUserid(String.valueOf(AppInitializer.getUserId()));
                WoCloudEventCenter.getInstance().dataAgent().saveOrUpdate_MediaMeta(meta);

                // The request's local path identifies which picked folder this result belongs to.
                changeSelFolderState(result.getRequest().getFilePath(), result.getResponse().getId());
            } else {
                changeSelFolderState(result.getRequest().getFilePath(), null);
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }

        @Override
        public void httpExceptionError(BaseRequest request, NetroidError error, String message) {

            // Only folder-creation failures are handled. They are treated like a failed result
            // with no id.
            if (request instanceof FolderCreateRequest) {
                FolderCreateRequest r = (FolderCreateRequest) request;
                changeSelFolderState(r.getFilePath(), null);
            }
        }
    };

    /**
     * Synchronized because folder results come in through the event-center callbacks. It finds the
     * picked folder whose local path matches. An empty id marks that folder loaded with a failure
     * toast, so the other folders can still upload. A real id is stored on the folder and its
     * files are queued. Either way it then checks whether all folders are done, even when no path
     * matched.
     */
    private synchronized void changeSelFolderState(String filePath, String folderId) {
        LocalMedia media = null;
        for (LocalMedia folder : selectedFolders) {
            MediaMeta meta = folder.getMediaMeta();
            if (meta.getPath().equals(filePath)) {
                if (StringUtil.isNullOrEmpty(folderId)) {
                    folder.setFolderLoaded(true);
                    WoCloudUtils.displayToast("上传文件夹“" + meta.getName() + "”失败");
                } else {
                    meta.setId(folderId);
                    media = folder;
                }
                break;
            }
        }
        if (media != null) {
            // Passing false skips the database lookup, because the id was just set from the server
            // response.
            addFolderFiles(media, false);
        }

        checkFolderState();
    }

    /**
     * Resolves a picked local folder to its cloud folder id and queues the folder's files under
     * that id. With isLocalFolder true, the id comes from the first local MediaMeta row with the
     * same name and media type under the target folderId. If no row matches, the method returns
     * before marking the folder loaded, so checkFolderState will not start the upload for this
     * batch.
     */
    private void addFolderFiles(LocalMedia folder, boolean isLocalFolder) {
        MediaMeta folderMeta = folder.getMediaMeta();
        if (isLocalFolder) {
            QueryBuilder<MediaMeta> builder = WoCloudEventCenter.getInstance().dataAgent().queryBuilder_MediaMeta();
            builder.where(MediaMetaDao.Properties.Name.eq(folderMeta.getName()),
                    MediaMetaDao.Properties.Folderid.eq(folderId),
                    MediaMetaDao.Properties.Mediatype.eq(folderMeta.getMediatype()));
            List<MediaMeta> list = builder.list();
            if (list == null || list.size() == 0) {
                return;
            } else {
                MediaMeta dbMeta = list.get(0);
                folderMeta.setId(dbMeta.getId());
            }
        }
        // The folder is marked loaded even when no id is known; an empty id only skips queuing
        // this folder's files.
        folder.setFolderLoaded(true);
        if (!StringUtil.isNullOrEmpty(folderMeta.getId())) {
            // Removing first keeps files that were also picked one by one inside this folder from
            // being queued twice, once under the target folder and again under the folder's own
            // cloud id.
            delSelFileFromSelFolder(folderMeta.getPath());
            addSelFileFromSelFolder(folderMeta.getPath(), folderMeta.getId());
        }
    }

    /**
     * Removes every selected file whose parent directory equals path. The parent is cut from the
     * file path just before the first occurrence of the file's name. For /sdcard/Docs/a.txt named
     * a.txt, indexOf gives 13 and the substring is /sdcard/Docs. This relies on the name not
     * appearing earlier in the path.
     */
    private void delSelFileFromSelFolder(String path) {
        for (int i = 0; i < selectedMedias.size(); i++) {
            LocalMedia obj = selectedMedias.get(i);
            MediaMeta objMeta = obj.getMediaMeta();
            String objPath = objMeta.getPath();
            String objParentPath = objPath.substring(0, objPath.indexOf(objMeta.getName()) - 1);

            if (objParentPath.equals(path)) {
                selectedMedias.remove(obj);
                // Stepping back after a removal keeps the element that shifted into slot i from
                // being skipped.
                i--;
            }
        }
    }

    /**
     * Collects only the direct children of the folder through readSDCard. Subfolders are dropped,
     * so nested files are not uploaded. Each remaining file that passes isFileCorrect is tagged
     * with the folder's cloud id.
     */
    private void addSelFileFromSelFolder(String path, String cloudFolderId) {
        List<LocalMedia> medias = readSDCard(path);
        for (int i = 0; i < medias.size(); i++) {
            LocalMedia media = medias.get(i);
            MediaMeta meta = media.getMediaMeta();
            if (!meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.FOLDER)) && isFileCorrect(meta)) {
                media.setCloudFolderId(cloudFolderId);
                selectedMedias.add(media);
            }
        }
    }

    /**
     * Starts the upload only when every picked folder is marked loaded. With no picked folders the
     * loop is empty and checkUpload runs at once. Each folder result calls this again, so the
     * upload starts once the last pending folder is resolved.
     */
    private void checkFolderState() {
        boolean isUpload = true;
        for (LocalMedia media : selectedFolders) {
            if (!media.isFolderLoaded()) {
                isUpload = false;
                break;
            }
        }
        if (isUpload) {
            checkUpload();
        }
    }

    /**
     * What a tap does depends on the row's media type. A folder opens, or is deselected if it was
     * already batch-picked. The up row moves to its stored parent path. Any other row toggles in
     * selectedMedias and takes the target folderId current at that moment.
     */
    private AdapterView.OnItemClickListener selectItemListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View v, int position, long index) {
            LocalMedia media = listData.get(position);
            MediaMeta mediaMeta = media.getMediaMeta();
            String type = mediaMeta.getMediatype();

            if (type != null) {
                // A folder without a path cannot be opened; the tap only shows a toast.
                if (type.equals("folder")) {
                    if (mediaMeta.getPath() == null) {
                        WoCloudUtils.displayToast("不能打开文件夹");
                    } else {
                        // A checked folder is one picked by long-press, so a tap un-picks it
                        // instead of opening it.
                        if (media.isChecked()) {
                            selectedFolders.remove(media);
                            media.setChecked(false);
                            viewAdapter.notifyDataSetChanged();
                        } else {
                            String path = mediaMeta.getPath();
                            loadData(path);
                        }
                    }
                } else if (type.equals("up")) {
                    // readSDCard leaves the up row's path null at the storage root or when the
                    // parent is missing, which leads to the root toast below.
                    String path = null;
                    if (mediaMeta.getPath() != null) {
                        path = mediaMeta.getPath();
                    }
                    Log.i("xxc", "onItemClick: getRootPath()=>" + getRootPath());
                    Log.i("xxc", "onItemClick: path=>" + path);
                    if (!StringUtil.isNullOrEmpty(path)) {
                        if (path.equals(root)) {
                            WoCloudUtils.displayToast("已经是根目录了");
                        } else {
                            loadData(path);
                        }
                    } else {
                        WoCloudUtils.displayToast("已经是根目录了");
                    }
                } else {
                    if (media.isChecked()) {
                        //去掉选中的文件
                        selectedMedias.remove(media);
                        media.setChecked(false);
                    } else {
                        // Rows without metadata or a name are never selected.
                        if (isFileCorrect(mediaMeta)) {
                            media.setChecked(true);
                            // The target folder is copied now, so choosing another target later
                            // does not move files that are already selected.
                            media.setCloudFolderId(folderId);
                            selectedMedias.add(media);
                        }
                    }
                    viewAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    //当前的目录
    private String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * Both start as the external storage root with a trailing separator. parentPath then follows
     * the last directory loaded in file mode, while root stays fixed. java.io.File drops the
     * trailing separator, so readSDCard's getPath comparison against root matches the bare
     * directory path.
     */
    private String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * Rows currently drawn by the adapter; in file mode the first row is the up entry.
     */
    private List<LocalMedia> listData = new ArrayList<LocalMedia>();
    /**
     * Files to upload, each carrying the cloud folder id it will be uploaded into.
     */
    private List<LocalMedia> selectedMedias = new ArrayList<LocalMedia>();
    /**
     * Local folders picked by long-press for batch upload; each must be marked loaded before the
     * upload runs.
     */
    private List<LocalMedia> selectedFolders = new ArrayList<LocalMedia>();
    private boolean isFromGroup = false;

    /**
     * Adapter over listData that draws folders, the up row, videos, pictures and other files, each
     * with its icon, name and check mark.
     */
    private class GridViewAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public GridViewAdapter() {
            inflater = LayoutInflater.from(GroupShareLocalFileActivity.this);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listData.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalMedia media = listData.get(position);
            MediaMeta meta = media.getMediaMeta();
            if (meta == null) {
                return convertView;
            }
            GridHolder gridHolder;
            // Rows are recycled through a holder kept in the view tag. The status view is bound
            // only in video mode, so that holder field stays empty in file mode and is touched
            // only under the video checks below.
            if (convertView == null) {
                gridHolder = new GridHolder();
                if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
                    convertView = inflater.inflate(R.layout.grouplocalfile_item, null);
                    gridHolder.wocloud_grid_media_text_status_video = (TextView) convertView.findViewById(R.id.wocloud_grid_media_text_status_video);
                } else {
                    convertView = inflater.inflate(R.layout.grouplocalfile_item, null);
                }
                gridHolder.imgitem = (AppCompatImageView) convertView.findViewById(R.id.imgitem);
                gridHolder.ischeck = (AppCompatImageView) convertView.findViewById(R.id.ischeck);
                gridHolder.textitem = (TextView) convertView.findViewById(R.id.textitem);
                Glide.with(GroupShareLocalFileActivity.this).load(R.drawable.selected_red_icon).into(gridHolder.ischeck);
                convertView.setTag(gridHolder);
            } else {
                gridHolder = (GridHolder) convertView.getTag();
            }

            /*set logo icon*/
            if (meta.getMediatype() != null && meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.FOLDER))) {
                Glide.with(GroupShareLocalFileActivity.this).load(R.drawable.dir_icon).into(gridHolder.imgitem);
            } else if (meta.getMediatype() != null && meta.getMediatype().equals("up")) {
                Glide.with(GroupShareLocalFileActivity.this).load(R.drawable.back_icon).into(gridHolder.imgitem);
            } else if (meta.getMediatype() != null
                    && meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
                // A video row shows a decoded 54 by 54 bitmap when the MediaStore returned a
                // thumbnail path, and falls back to the video icon if decoding yields nothing.
                if (media.getThumbPath() != null) {
                    Bitmap bm = ImageUtil.decodeBitmapFromFileWithWH(meta.getPath(), 54, 54);
                    if (bm != null) {
                        gridHolder.imgitem.setImageBitmap(bm);
                    } else {
                        Glide.with(GroupShareLocalFileActivity.this).load(R.drawable.icon_video).into(gridHolder.imgitem);
                    }
                } else {
                    gridHolder.imgitem.setImageResource(R.drawable.icon_video);
                }
            } else if (meta.getMediatype() != null
                    && meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.PIC))) {
                if (meta.getPath() != null) {
                    String picPath = meta.getPath();
                    // Glide shows the photo icon while loading and on failure.
                    Glide.with(GroupShareLocalFileActivity.this).load(picPath).placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(gridHolder.imgitem);
                }

            } else {
                // Other files get an icon chosen from the media type derived from their name.
                String mediaType = WoCloudUtils.getMediaType(meta.getName());
                WoCloudUtils.showImageItem(gridHolder.imgitem, mediaType, GroupShareLocalFileActivity.this);
            }
            if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
                gridHolder.textitem.setVisibility(View.VISIBLE);
                if (meta.getMediatype() != null
                        && meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
                    // The status view marks a video whose name already exists in the target cloud
                    // folder, as reported by the data agent for an empty type argument.
                    if (WoCloudEventCenter.getInstance().dataAgent().isExitsSameName(meta.getName(), "", folderId)) {
                        gridHolder.wocloud_grid_media_text_status_video.setVisibility(View.VISIBLE);
                    } else {
                        gridHolder.wocloud_grid_media_text_status_video.setVisibility(View.GONE);
                    }
                }
            } else {
                gridHolder.textitem.setVisibility(View.VISIBLE);
            }
            /*set logo icon*/

            /*set has checked status*/
            if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
                // In video mode every row shows the check box, switching between the selected and
                // unselected drawables. In file mode the mark is visible only on checked rows.
                gridHolder.ischeck.setVisibility(View.VISIBLE);
                if (media.isChecked()) {
                    Glide.with(GroupShareLocalFileActivity.this).load(R.drawable.list_pressed_icon_new_selected).into (gridHolder.ischeck);
                } else {
                    Glide.with(GroupShareLocalFileActivity.this).load(R.drawable.list_pressed_icon_new).into (gridHolder.ischeck);
                }
            } else {
                if (media.isChecked()) {
                    gridHolder.ischeck.setVisibility(View.VISIBLE);
                } else {
                    gridHolder.ischeck.setVisibility(View.GONE);
                }
            }
            /*set has checked status*/
            gridHolder.textitem.setText(meta.getName());

            return convertView;
        }

        class GridHolder {

            AppCompatImageView imgitem;
            AppCompatImageView ischeck;
            TextView textitem;
            TextView wocloud_grid_media_text_status_video;

        }

    }

    private View.OnClickListener cancleListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    /**
     * Records whether the last select-all tap checked everything. It flips after each tap, and its
     * value decides both the next tap's action and the button label.
     */
    private Boolean allCheck = false;
    /**
     * Toggles selection of every nameless-free file row in the current listing. Selecting clears
     * any earlier picks, including those in other directories, and sets each file's cloud folder
     * to the chosen target, like a single tap.
     */
    View.OnClickListener allcheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Both branches start from an empty selection, so the uncheck path below mainly clears
            // check marks on the rows.
            selectedMedias.clear();
            for (LocalMedia media : listData) {
                MediaMeta meta = media.getMediaMeta();
                String type = meta.getMediatype();
                if (!StringUtil.isNullOrEmpty(type) && !type.equals("up")
                        && !type.equals(SyncType.valueOfTypeString(SyncType.FOLDER)) && isFileCorrect(meta)) {
                    if (allCheck) {
                        media.setChecked(false);
                        selectedMedias.remove(media);
                    } else {
                        media.setChecked(true);
                        media.setCloudFolderId(folderId);
                        selectedMedias.add(media);
                    }
                }
            }
            if (allCheck) {
                local_allcheck.setText("全选");
            } else {
                local_allcheck.setText("取消");
            }
            // First tap: allCheck is false, the rows are checked, the label becomes 取消 and the
            // flag turns true. The second tap reverses each of these steps.
            allCheck = allCheck ? false : true;
            viewAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Long-press handler for grid rows. It toggles a folder in selectedFolders using the same
     * checked flag that files use, and rejects non-folder rows with a toast. The folder test uses
     * endsWith on the media type string.
     */
    private void longClickFile(int index) {
        LocalMedia media = listData.get(index);
        MediaMeta meta = media.getMediaMeta();
        if (meta.getMediatype().endsWith(SyncType.valueOfTypeString(SyncType.FOLDER))) {
            if (media.isChecked()) {
                selectedFolders.remove(media);
                media.setChecked(false);
            } else {
                selectedFolders.add(media);
                media.setChecked(true);
            }
            viewAdapter.notifyDataSetChanged();
        } else {
            WoCloudUtils.displayToast("所选的不是文件夹，无法进行批量上传");
        }
    }

    /**
     * @Description: 上传方法
     */
    private View.OnClickListener uploadListener = new View.OnClickListener() {

        // A connection is required before anything else. Without picked folders, the selected
        // files go straight to checkUpload. Otherwise each folder is resolved in turn: a
        // same-named folder already under the target goes through the local database lookup, and
        // any other folder is created in the cloud, with the listener receiving the result. The
        // final checkFolderState covers the case where every folder was resolved without a
        // callback.
        public void onClick(View arg0) {
            if (networkStatus.isConnected()) {
                if (selectedFolders.size() == 0) {
                    checkUpload();
                } else {
                    for (int i = 0; i < selectedFolders.size(); i++) {
                        LocalMedia media = selectedFolders.get(i);
                        MediaMeta meta = media.getMediaMeta();
                        if (WoCloudEventCenter.getInstance().dataAgent().isExitsSameName(meta.getName(), SyncType
                                .valueOfTypeString(SyncType.FOLDER), folderId)) {
                            addFolderFiles(media, true);
                        } else {
                            // The result comes back through listener, and the folder stays
                            // unloaded until that result reaches changeSelFolderState.
                            WoCloudEventCenter.getInstance().createSameFolder(meta.getPath(),
                                    meta.getName(), folderId, "P", listener);
                        }
                    }
                    checkFolderState();
                }
            } else {
                WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
            }
        }
    };

    /**
     * @Description: 当前选择目录
     */
    private View.OnClickListener selectdirListener = new View.OnClickListener() {

        // The chosen folder comes back through onActivityResult under SELECT_FOLDER.
        public void onClick(View arg0) {
            Intent intent = new Intent(GroupShareLocalFileActivity.this,
                    WoCloudSelectFolderActivity.class);
            startActivityForResult(intent, SELECT_FOLDER);
        }
    };

    /**
     * An empty selection is refused with a toast. When TaskUtil.wait_wifi_env returns false, the
     * upload starts directly without a data type. Otherwise a non-Wi-Fi dialog offers two choices,
     * and only the chosen one calls startUpload with its own isWaitUpload value.
     */
    private void checkUpload() {
        if (selectedMedias.size() == 0) {
            WoCloudUtils.displayToast("请选择资源");
        } else {
            if (!TaskUtil.wait_wifi_env(this)) {
                startUpload(false, false);
            } else {
                View.OnClickListener listener1 = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        startUpload(false, true);
                    }
                };
                View.OnClickListener listener2 = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        startUpload(true, true);
                    }
                };
                WoCloudUtils.showNonWifiDialog(GroupShareLocalFileActivity.this,
                        listener1, listener2);
            }
        }
    }

    /**
     * Builds one upload task per selected file and submits them all in one call, then closes the
     * screen. isNeedSetDataType is true only when the non-Wi-Fi dialog was used; in that case
     * isWaitUpload picks data type 1, and otherwise type 2 is set. Each task goes to the cloud
     * folder id stored on its file: the target folder for direct picks, or a folder's own cloud id
     * for files added from a picked folder.
     */
    private void startUpload(boolean isWaitUpload, boolean isNeedSetDataType) {
        progressDialog.setMessage("处理中...");
        progressDialog.show();
        List<Task> tasks = new ArrayList<Task>();
        for (LocalMedia media : selectedMedias) {
            // Group uploads use category 1 and type 202 and also carry the group id; all other
            // uploads use category 0 and type 201.
            String category = isFromGroup ? "1" : "0";
            String type = isFromGroup ? "202" : "201";
            MediaMeta meta = media.getMediaMeta();
            Log.i("xxc", "startUpload: meta.getPath()=>" + meta.getPath() + ",length=>" + new File(meta.getPath()).length());
            Task task = TaskUtil.CreateUPTask(null, meta.getPath(), type, category,
                    meta.getMediatype());
            if (isNeedSetDataType) {
                if (isWaitUpload) {
                    task.setDownload_data_type("1");
                } else {
                    task.setDownload_data_type("2");
                }
            }
            String folderId = media.getCloudFolderId();
            task.setFolderid(folderId);
            if (isFromGroup) {
                task.setGroupjson(groupId);
            }
            tasks.add(task);
        }

        // The tasks are submitted as one array after the loop, and the dialog is hidden and the
        // activity finished right after, so this screen shows no upload progress.
        WoCloudEventCenter.getInstance().downloadOrUploadTask(tasks.toArray(new Task[tasks.size()]));

        if (!isFromGroup) {
            WoCloudUtils.displayToast("已添加至任务列表");
        }
        hideProgressDialog();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result from the folder picker changes the target. Files already selected keep
        // the folder id they were given when they were picked.
        switch (resultCode) {

            case RESULT_OK:
                switch (requestCode) {
                    case SELECT_FOLDER:
                        folderId = data.getStringExtra("folderId");
                        folderName = data.getStringExtra("folderName");
                        currentdir.setText(folderName);

                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress dialog and starts the loader for the current mode; the loader's
     * onPostExecute hides the dialog. Video mode ignores path and reads the whole MediaStore. File
     * mode needs mounted external storage, and otherwise hides the dialog and shows a toast. Only
     * these two mode values start a load.
     */
    private void loadData(String path) {
        progressDialog.show();
        if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
            LoadVideoTask task = new LoadVideoTask();
            task.execute();
        } else if (type.equals(SyncType.valueOfTypeString(SyncType.FILE))) {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                LoadFileTask task = new LoadFileTask();
                task.execute(path);
            } else {
                WoCloudUtils.displayToast("SD卡不可用");
                hideProgressDialog();
            }

        }
    }

    /**
     * Cache for getRootPath, filled on the first call.
     */
    private String rootPath;

    /**
     * Computes the grandparent of the external storage directory once: /storage/emulated/0 gives
     * /storage/emulated, and then /storage. The value is only written to the log here.
     */
    private String getRootPath() {
        if (StringUtil.isNullOrEmpty(rootPath)) {

            File currentElement = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            String currentPath = currentElement.getParent();
            File parentElement = new File(currentPath);
            rootPath = parentElement.getParent();


        }
        return rootPath;

    }

    /**
     * Loads one directory off the main thread and places the result in listData.
     */
    private class LoadFileTask extends AsyncTask<String, Void, List<LocalMedia>> {

        @Override
        protected List<LocalMedia> doInBackground(String... params) {
            Log.i("xxc", "doInBackground: params[0]=>" + params[0]);
            // Recording the path here lets a later permission result reload the directory the user
            // was last in.
            parentPath = params[0];
            return readSDCard(params[0]);
        }

        protected void onPostExecute(final List<LocalMedia> result) {
            Log.i("xxc", "onPostExecute: result.size()=>" + result.size());
            listData.clear();
            listData = null;
            // The list is replaced rather than filled, so listData now refers to the result list
            // object itself.
            listData = result;
            // Rows that match a selected file or folder by path are replaced by that selected
            // object. This keeps its checked state visible, and later remove calls on
            // selectedMedias or selectedFolders find the same instance.
            for (int i = 0; i < listData.size(); i++) {
                LocalMedia media = listData.get(i);
                String metaPath = media.getMediaMeta().getPath();
                if (!StringUtil.isNullOrEmpty(metaPath)) {
                    for (LocalMedia selectedMeta : selectedMedias) {
                        if (metaPath.equals(selectedMeta.getMediaMeta().getPath())) {
                            listData.set(i, selectedMeta);
                        }
                    }

                    for (LocalMedia folder : selectedFolders) {
                        if (metaPath.equals(folder.getMediaMeta().getPath())) {
                            listData.set(i, folder);

                        }
                    }
                }
            }
            // Video rows are removed from listData here; in video mode removeVideo keeps them.
            removeVideo();
            viewAdapter.notifyDataSetChanged();
            hideProgressDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * Lists every external video in the MediaStore with its thumbnail path, and pre-checks rows
     * whose id is already in the current selection.
     */
    private class LoadVideoTask extends AsyncTask<Void, Void, List<LocalMedia>> {

        @Override
        protected List<LocalMedia> doInBackground(Void... params) {
            // Ids gathered here are compared against each MediaStore _id string to pre-check rows.
            List<String> selected = new ArrayList<String>();
            if (selectedMedias != null && !selectedMedias.isEmpty()) {
                for (LocalMedia p : selectedMedias) {
                    if (p.getMediaMeta() != null) {
                        selected.add(p.getId());
                    }
                }
            }
            List<LocalMedia> lists = new ArrayList<LocalMedia>();
            Cursor cursor = null;
            try {

                ContentResolver resolver = getContentResolver();

                // Columns are read by position: 0 id, 1 path, 2 display name, 3 MIME type, 5 size
                // and 6 modified date.
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", // 文件路径
                                "_display_name", // 显示的名称
                                "mime_type",
                                "title",
                                "_size", "date_modified",}, null, null, null);

                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);// 判断多媒体id是否相同
                    String path = cursor.getString(1);// 文件路径
                    String name = cursor.getString(2); // 显示的名称
                    String meteType = cursor.getString(3);
                    String size = cursor.getString(5);
                    String lastmodifiDate = cursor.getString(6);
                    // 获取视频缩略图的路径
                    String[] thum = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
                    String where = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                    String[] selectionArgs = new String[]{"" + id};
                    // A second query per video fetches its thumbnails. When several rows match,
                    // the last one's path is kept, and it stays null when none match.
                    Cursor cursor4imgs = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thum, where,
                            selectionArgs, null);
                    String thumpath = null;
                    while (cursor4imgs.moveToNext()) {
                        thumpath = cursor4imgs.getString(0);
                    }
                    cursor4imgs.close();

                    // Rows without a name or with zero size are skipped. A null or non-numeric
                    // size makes Long.valueOf throw, the catch below absorbs it, and only the rows
                    // read before that point are returned.
                    if (name != null && Long.valueOf(size) > 0) {
                        LocalMedia media = new LocalMedia();
                        MediaMeta meta = new MediaMeta();
                        meta.setId(id);
                        meta.setName(name);
                        meta.setPath(path);
                        meta.setMediatype(meteType);
                        meta.setSize(size);
                        meta.setCreationdate(lastmodifiDate);

                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                        meta.setDate(date);
                        // The MIME type set above is replaced by the video type string, which the
                        // adapter and removeVideo compare against.
                        meta.setMediatype(SyncType.valueOfTypeString(SyncType.VIDEO));
                        media.setThumbPath(thumpath);
                        media.setMediaMeta(meta);
                        if (selected.contains(id)) {
                            media.setChecked(true);
                        }
                        File f = new File(path);
                        lists.add(media);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The outer cursor is closed even after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return lists;
        }

        protected void onPostExecute(final List<LocalMedia> result) {
            Log.i("xxc", "onPostExecute: selectedMedias=>" + selectedMedias.size());
            listData.clear();
            // Unlike the file loader, this clears and refills the existing list object.
            listData.addAll(result);
            removeVideo();
            viewAdapter.notifyDataSetChanged();
            hideProgressDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * Only file mode drops videos: any row whose media type is video, or whose name maps to the
     * video type, is removed. Setting i to -1 restarts the scan from the first row after each
     * removal. For rows [up, v1, v2, f], where v1 and v2 are videos, removing v1 restarts the
     * scan, v2 is then at index 1 and is removed, leaving [up, f].
     */
    private void removeVideo() {
        if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
            return;
        }
        for (int i = 0; i < listData.size(); i++) {
            LocalMedia media = listData.get(i);
            String type = media.getMediatype();
            if (type != null && (type.equals("video") || (!StringUtil.isNullOrEmpty(WoCloudUtils.getMediaType(media.getName())) && WoCloudUtils.getMediaType(media.getName()).equals("video")))) {
                listData.remove(i);
                i = -1;
            }
        }

    }

    /**
     * Builds the rows for one directory. An up row comes first, then every child from getFiles
     * that has a name, does not contain usbdrive in any letter case, and has a positive size.
     * Folders get the folder type; files get the picture, music or video type when their name maps
     * to one of those, and the file type otherwise. A row is pre-checked when its id-and-path key
     * is already among the selected files. addSelFileFromSelFolder also uses this method to
     * collect a folder's files.
     */
    public List<LocalMedia> readSDCard(String parentPath) {
        List<String> selected = new ArrayList<String>();
        Log.i("xxc", "readSDCard: parentPath=>" + parentPath + ",selectedMedias.size()=>" + selectedMedias.size());
        for (LocalMedia media : selectedMedias) {
            selected.add(media.getId() + "-" + media.getMediaMeta().getPath());
        }
        List<LocalMedia> medias = new ArrayList<LocalMedia>();
        MediaMeta up = new MediaMeta();
        up.setMediatype("up");
        File f = new File(parentPath);
        File rootf = new File(root);
        String upPath = null;
        // The up row gets a path only when this directory and its parent both exist and this
        // directory is not root. Otherwise the path stays null, and tapping the row shows the root
        // toast.
        if (f.exists() && f.getParentFile().exists()) {
            upPath = f.getParent();
        }
        if (upPath != null && !f.getPath().equals(rootf.getPath())) {
            up.setPath(upPath);
        }

        LocalMedia upMedia = new LocalMedia();
        upMedia.setMediaMeta(up);
        medias.add(upMedia);
        List<File> fileList = getFiles(parentPath);
        for (File noteFile : fileList) {
            MediaMeta meta = new MediaMeta();
            meta.setName(noteFile.getName().trim());
            meta.setPath(noteFile.getPath());
            meta.setSize(String.valueOf(noteFile.length()));
            if (noteFile.isDirectory()) {
                meta.setMediatype(SyncType.valueOfTypeString(SyncType.FOLDER));
            } else {
                String type = WoCloudUtils.getMediaType(noteFile.getName().trim());
                if (type != null && type.equals(SyncType.valueOfTypeString(SyncType.PIC))) {
                    meta.setMediatype(SyncType.valueOfTypeString(SyncType.PIC));
                } else if (type != null && type.equals(SyncType.valueOfTypeString(SyncType.MUSIC))) {
                    meta.setMediatype(SyncType.valueOfTypeString(SyncType.MUSIC));
                } else if (type != null && type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
                    meta.setMediatype(SyncType.valueOfTypeString(SyncType.VIDEO));
                } else {
                    meta.setMediatype(SyncType.valueOfTypeString(SyncType.FILE));
                }
            }
            meta.setCreationdate(String.valueOf(noteFile.lastModified()));

            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            meta.setDate(date);
            // The size is parsed from the string set above, so a directory is kept only if
            // File.length reports more than zero for it.
            if (WoCloudUtils.isNullOrEmpty(meta.getName())
                    || meta.getName().toLowerCase().contains("usbdrive") || Long.valueOf(meta.getSize()) <= 0) {

            } else {
                LocalMedia media = new LocalMedia();
                media.setMediaMeta(meta);
                String tag = meta.getId() + "-" + meta.getPath();
                if (selected.contains(tag)) {
                    media.setChecked(true);
                }
                medias.add(media);
            }
        }
        return medias;
    }

    /**
     * Returns the direct children of path: every directory, and files only when they are not
     * empty. listFiles returns null when path is not a readable directory, which yields an empty
     * list.
     */
    private List<File> getFiles(String path) {
        List<File> filenodeList = new ArrayList<File>();
        File file = new File(path);
        if (file != null) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {

            } else {
                for (int i = 0; i < files.length; i++) {
                    File nodefile = files[i];
                    if (nodefile.isDirectory()) {
                        filenodeList.add(nodefile);
                    } else {
                        if (nodefile.length() > 0) {
                            filenodeList.add(nodefile);
                        }
                    }
                }
            }

        }
        return filenodeList;

    }

    /**
     * Dismisses the dialog only when it is showing, so it can be called more than once.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A row can be selected only if it has metadata and a non-empty name.
     */
    private boolean isFileCorrect(MediaMeta meta) {
        return meta != null && !StringUtil.isNullOrEmpty(meta.getName());
    }

    /**
     * Finishes the screen once taskCount equals the number of selected files, with the same toast
     * rule as startUpload.
     */
    private void checkIsFinish() {
        if (taskCount == selectedMedias.size()) {
            if (!isFromGroup) {
                WoCloudUtils.displayToast("已添加至任务列表");
            }
            hideProgressDialog();
            finish();
        }
    }

    private int taskCount = 0;

    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        switch (requestCode) {
            case 3:
                Log.i("xxc", "requestPermissionResult: parentPath=>" + parentPath);
                if (isSuccess) {
                    loadData(parentPath);
                } else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, requestCode);
                }
                break;
        }
    }
}
