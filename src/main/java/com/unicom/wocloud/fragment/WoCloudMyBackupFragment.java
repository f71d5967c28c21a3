/*
 * Lists the signed-in user's backed-up cloud files from the local greenDAO database and lets the
 * user browse folders, filter by category, search, sort, upload, and act on a multi-selection
 * (download, share, delete, move, rename, favorite, print). User actions call WoCloudEventCenter.
 * Results come back through the listener callbacks, which update local MediaMeta rows and call
 * renderData. renderData runs loadData, which queries in the background and refills mListMedia,
 * the list the adapter also holds. State shared across these paths includes the static folderId,
 * each row's isChecked flag as the selection, and the single progressDialog.
 */
package com.unicom.wocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.evberia.wocloud.R;
import com.evberia.wocloud.wxapi.PaySelectActivity;
import com.brivara.digitalprint.interfaces.OnClientListener;
import com.brivara.digitalprint.utils.SDKTools;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.AndroidWebviewActivity;
import com.unicom.wocloud.activity.LocalPhotoAlbumActivity;
import com.unicom.wocloud.activity.ServerAlbumsActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.activity.WoCloudMainActivity;
import com.unicom.wocloud.activity.WoCloudMoveActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.adapter.MyBackupRecyclerAdapter;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.dao.MediaMetaDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.AutoBakcupDialog;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudIconDialog;
import com.unicom.wocloud.dialog.WoCloudPrintDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.dialog.WocloudClassFicationDialog;
import com.unicom.wocloud.dialog.WocloudUploadDialog;
import com.unicom.wocloud.events.EBMetaDownloaded;
import com.unicom.wocloud.events.EBRenderData;
import com.unicom.wocloud.locker.view.AppLocker;
import com.unicom.wocloud.locker.view.LockActivity;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.model.Folder;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.FileRenameRequest;
import com.unicom.wocloud.result.FileDeleteResult;
import com.unicom.wocloud.result.FileRenameResult;
import com.unicom.wocloud.result.FolderCreateResult;
import com.unicom.wocloud.result.MarkResult;
import com.unicom.wocloud.result.MediaSyncResult;
import com.unicom.wocloud.result.OuterSharedResult;
import com.unicom.wocloud.result.UnmarkResult;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.GlideTools;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.SerializableMap;
import com.unicom.wocloud.utils.SerializableMapObject;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.videoplayer.PlayerActivity;
import com.unicom.wocloud.view.PreviewPopWindow;
import com.unicom.wocloud.view.WoCloudMyBackupFootView;
import com.unicom.wocloud.view.WoCloudMyBackupFootView.FootState;
import com.unicom.wocloud.view.WoCloudMyBackupHeadView;
import com.unicom.wocloud.view.WoCloudMyBackupHeadView.HeadState;
import com.unicom.wocloud.vip.VipPreviewActivity;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WoCloudMyBackupFragment extends WoCloudBaseFragment implements View.OnClickListener, WoCloudMyBackupHeadView.HeadClickCallBack, WoCloudMyBackupFootView.FootClickCallBack, WocloudClassFicationDialog.onClassFicationCheckLin, WocloudUploadDialog.onUpLoadFileLinstener, OnClientListener {
    /**
     * "-1" marks the top-level folder. loadData, topNavAction, SelectCancel, renderView and
     * onKeyDown compare folderId with it to choose between the NORMAL and BACK_FOLDER head states,
     * and onDestroy resets folderId to it.
     */
    private static final String rootFolderID = "-1";
    private int refresh = 0;    //刷新标志
    /**
     * Category filter read by parseQBCondition. "" means no filter; the onCheck* callbacks set
     * "picture", "video", "word", "music", "collect", "app" or "other".
     */
    private String mType = ""; //查询(文件类型,分类)
    private PtrClassicFrameLayout ptrFrame;
    private RecyclerView mRecyclerView;         //列表view
    private MyBackupRecyclerAdapter mRecyclerAdapter;

    private WoCloudMainActivity act;
    private WoCloudMyBackupHeadView headView;
    private View footView;
    /**
     * Static, so every instance of this class reads and writes the same current folder. It holds
     * "-1" at the top level, a folder id after stepping into a folder, and null after a category
     * filter, because those filters load with a null folder. onKeyDown treats null as "exit on
     * second back press".
     */
    public static String folderId = rootFolderID;
    /**
     * Display name of the current folder, passed to the upload screens; the upload methods and the
     * camera result force it to "沃家云盘" whenever folderId is the root.
     */
    public static String folderName;
    public static List<Folder> folderList = new ArrayList<>();

    private HeadState headState = HeadState.NORMAL;
    private WoCloudMyBackupFootView.FootState footState = WoCloudMyBackupFootView.FootState.HIDEN;

    /**
     * metaDownloaded appends each finished download task id here and redraws the list; this class
     * only adds to it and never clears it, so ids accumulate while the class is loaded.
     */
    public final static List<String> taskIdList = new ArrayList<>();

    /**
     * initView hands this exact list object to the adapter, so loadData refills it in place and
     * calls notifyDataSetChanged instead of building a new adapter. Each item's isChecked flag is
     * the selection that getSelectedList and all footer actions read.
     */
    public final List<MediaMeta> mListMedia = new ArrayList<>();

    /**
     * False until the first onViewCreated, which then runs a full server sync. Later view
     * recreations of the same instance only re-query the local database. onDestroy sets it back to
     * false.
     */
    private boolean isload = false;

    private NetworkStatus networkStatus;
    private String search_char = "";   //搜索
    /**
     * Row cap for the non-folder query in loadData; the folder query has no limit.
     */
    private final static int screen_list_size = 100000;  //列表总条数


    private ImageView mFileUp, mPhotoUp, mCameraUp, mVideoUp, mNewFolderUp;
    private LinearLayout mNewFolder;
    private LinearLayout mLin;
    private PopupWindow mUploadPop;
    private PopupWindow mUploadPopDis;
    private TextView mTvVip;

    private EditText mSearchEdit;
    private ImageView mSort;
    //搜索框的清除
    private AppCompatImageView mClearSearchImg;

    private ViewGroup mViewGroup;
    private Context mContext;
    //列表加载页面
    private WoCloudProgressBarDialog progressDialog;

    private PopupWindow pop;
    private TextView mTimeSort, mNameSort;
    private PopupWindow mClassFicationPop;
    private PopupWindow mClassFicationPopDis;

    //分享红包
    private String iconUrl;
    private String targetUrl;
    private LinearLayout redPageLin;
    private AppCompatImageView redPage;
    private ImageView redPageClose;

    private String mSearchStr = "";
    /**
     * SQL LIKE patterns on the name column; the leading "%" matches any prefix, so "%.MP4" matches
     * any name ending in ".MP4". The five arrays drive the category filters in parseQBCondition,
     * and the "other" filter is the complement of all five together.
     */
    String[] selectionVideoArgs = {"%.TS", "%.VOB", "%.ts", "%.vob", "%.M4V", "%.m4v", "%.MPG", "%.mpg",
            "%.WTV", "%.wtv", "%.RM", "%.FLV", "%.RMVB", "%.MPEG", "%.MPEG2", "%.MPEG3", "%.MPEG4",
            "%.MOV", "%.MTV", "%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV", "%.DMV", "%.MP4",
            "%.rm", "%.flv", "%.rmvb", "%.mpeg", "%.mpeg2", "%.mpeg3", "%.mpeg4", "%.mkv", "%.mov", "%.mtv", "%.dat", "%.wmv", "%.avi", "%.3gp", "%.amv", "%.dmv"};
    String[] selectionPicArgs = {"%.BMP", "%.JPG", "%.JPEG", "%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
            "%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd", "%.dxf", "%.tiff", "%.gif", "%.pcx"};
    String[] selectionDocArgs = {"%.DOCX", "%.DOC", "%.XLSX", "%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT", "%.ODT",
            "%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps", "%.pdf", "%ppt", "%.txt", "%.odt", "%.pptx", "%.PPTX",
            "%.md", "%.MD", "%.JSON", "%.json", "%.rtf", "%.RTF", "%.XML", "%.xml", "%.js", "%.JS"};

    String[] selectionMusicArgs = {"%.MP3", "%.ASF", "%.WMA", "%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC",
            "%.mp3", "%.asf", "%.wma", "%.aac", "%.m4a", "%.mav", "%.mod", "%.flac", "%.wav"};
    String[] selectionAppArgs = {"%.apk", "%.exe", "%.ipa"};

    private View operateView;
    private PopupWindow operatePopup;
    private String photoNameTemp;
    private WoCloudPrintDialog printDialog;
    /**
     * True orders by date, newest first; false orders by name ascending. The sort popup flips it
     * and reloads only when the choice actually changes.
     */
    private boolean file_sort_time = true;
    List<MediaMeta> fileList = new ArrayList<>();

    private String printType;

    private GestureDetector gestureDetector;
    /**
     * Stays true until the close button is tapped in this instance. While it is true,
     * isShowActiveChangedIcon keeps showing the floating icon even when its URL equals the one
     * stored at the last close.
     */
    private boolean isClose = true;

    /**
     * Receives the results of the WoCloudEventCenter requests started here. It is added in
     * onViewCreated and removed in onDestroy. Most handlers first dismiss the shared
     * progressDialog, then on success update MediaMeta rows through the data agent and redraw the
     * list.
     */
    private final IWoCloudEventCallback listener = new WocloudEventCallbackCommon() {
        @Override
        public void progressSlowSync(long count, long total) {
            // Updates the text only when a positive total is known and the dialog exists. The
            // percentage comes from format_progress with 100 as the scale, followed by "%".
            if (total > 0 && progressDialog != null) {
                String percent = WoCloudUtils.format_progress(count, total, 100) + "%";
                progressDialog.setMessage("同步数据 " + percent);
            }
        }

        @Override
        public void mediaSyncResult(MediaSyncResult result) {
            // Re-queries only on success. The pull-to-refresh header and the dialog are released
            // in both cases, so neither stays stuck after a failed sync.
            if (result.isRequestSuccess()) {
                renderData();
            }

            // 下拉刷新
            ptrFrame.refreshComplete();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public void createFolderResult(FolderCreateResult result) {
            if (result.isRequestSuccess()) {
                // The "is_print_create" preference suppresses the success toast for a single
                // creation and is reset to false right after, so the next creation toasts
                // normally.
                if (!DataTool.getShareData("is_print_create", false))
                    WoCloudUtils.displayToast("创建成功");
                DataTool.setShareData("is_print_create", false);

                // The response supplies only the new id, so the local row is assembled from the
                // request: name, parent id and ftype. The rest is set here: folder media type,
                // current user, encrypt "N", and the current time as "yyyy-MM-dd HH:mm:ss". Saving
                // it lets loadData show the folder without another sync.
                MediaMeta meta = new MediaMeta();
                meta.setId(result.getResponse().getId());
                meta.setName(result.getRequest().getName());
                meta.setFolderid(result.getRequest().getParentId());

                long ct = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(new Date(ct));
                meta.setDate(time);
                meta.setEncrypt("N");
                meta.setFtype(result.getRequest().getFtype());
                meta.setMediatype(SyncType.valueOfTypeString(SyncType.FOLDER));
                meta.setUserid(String.valueOf(AppInitializer.getUserId()));
                WoCloudEventCenter.getInstance().dataAgent().saveOrUpdate_MediaMeta(meta);

                // onAddFolderClick sets isOther when there was no current folder (category view)
                // and it created the folder at the root. The re-render is skipped once so the
                // filtered list stays on screen, and the flag is cleared.
                if (isOther) {
                    isOther = false;
                } else {
                    renderData();
                }

            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void httpExceptionError(BaseRequest request, NetroidError error, String errorMsg) {

            if (request instanceof FileRenameRequest) {
                Toast toast = Toast.makeText(mContext, "重命名失败", Toast.LENGTH_SHORT);
                // Toast.makeText always returns a Toast, so this test always takes the
                // VdsAgent.showToast branch. The same pattern is used for every toast, dialog and
                // popup shown in this class.
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            // Any failed request ends the pull-to-refresh, hides the dialog and drops the
            // selection, so the screen returns to its idle state whatever the request was.
            ptrFrame.refreshComplete();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            clearCheck();

        }

        @Override
        public void unmarkResult(UnmarkResult result) {
            // map2 holds the ids that clickKeep sent to unmark, grouped by media type. They are
            // flattened, and only selected rows whose id is among them get markStatus "N". Those
            // rows are saved in one call, and the selection is cleared only on success.
            super.unmarkResult(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result.isRequestSuccess()) {
                List<MediaMeta> metas = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                {
                    Iterator<List<String>> iter = map2.values().iterator();
                    while (iter.hasNext()) {
                        List<String> l = iter.next();
                        ids.addAll(l);
                    }
                }

                List<MediaMeta> selectedList = getSelectedList();
                for (MediaMeta meta : selectedList) {
                    if (ids.contains(meta.getId())) {
                        meta.setMarkStatus("N");
                        metas.add(meta);
                    }
                }
                WoCloudEventCenter.getInstance().dataAgent().saveOrUpdate_MediaMeta(metas);
                clearCheck();
            }
        }

        @Override
        public void markResult(MarkResult result) {
            // Mirrors unmarkResult using map and "Y". Example: with A (unmarked) and B (marked)
            // selected, clickKeep sends only A, so only A becomes "Y" and B keeps its status.
            super.markResult(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result.isRequestSuccess()) {
                List<MediaMeta> metas = new ArrayList<>();
                List<String> ids = new ArrayList<>();

                {
                    Iterator<List<String>> iter = map.values().iterator();
                    while (iter.hasNext()) {
                        List<String> l = iter.next();
                        ids.addAll(l);
                    }
                }

                List<MediaMeta> selectedList = getSelectedList();
                for (MediaMeta meta : selectedList) {
                    if (ids.contains(meta.getId())) {
                        meta.setMarkStatus("Y");
                        metas.add(meta);
                    }
                }
                WoCloudEventCenter.getInstance().dataAgent().saveOrUpdate_MediaMeta(metas);
                clearCheck();
            } else {
                Toast toast = Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }

        @Override
        public void mediaGetByIds(String folderid, List<MediaMeta> result) {
            super.mediaGetByIds(folderid, result);
        }

        @Override
        public void deleteFileResult(FileDeleteResult result) {
            super.deleteFileResult(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            LogUtil.d("xxc", "deleteFileResult  result.isRequestSuccess()=>" + result.isRequestSuccess());

            // Rows are still checked here because delAction leaves the selection in place, so
            // getSelectedList returns exactly what was deleted. They are removed from mListMedia,
            // and renderView unchecks anything left and resets the bars. The local database rows
            // were already deleted in delAction.
            if (result.isRequestSuccess()) {
                List<MediaMeta> list = getSelectedList();
                mListMedia.removeAll(list);
                renderView();
            }

        }

        @Override
        public void renameFileResult(FileRenameResult result) {
            super.renameFileResult(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            LogUtil.d("xxc", "renameFileResult result.isRequestSuccess()=>" + result.isRequestSuccess());
            // Rename always targets the first selected row, the same one clickRename opened its
            // dialog for. On success its name is changed in memory and in the database and the
            // list redraws without a re-query.
            List<MediaMeta> list = getSelectedList();
            if (result.isRequestSuccess() && !list.isEmpty()) {

                list.get(0).setName(result.getRequest().getName());
                WoCloudEventCenter.getInstance().dataAgent().saveOrUpdate_MediaMeta(list.get(0));
                mRecyclerAdapter.notifyDataSetChanged();
                clearCheck();
            } else {
                Toast toast = Toast.makeText(mContext, "重命名失败", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }

        }

        @Override
        public void outerSharedResult(OuterSharedResult result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success the share link, file name, media type and thumbnail go to sendSNS, which
            // opens the share board; on failure only the dialog is closed.
            if (result.isRequestSuccess())
                sendSNS(result.getFilename(), result.getUrl(), result.getMediaType(), result.getThumbnail());
        }

        @Override
        public void isShowActiveChangedIcon(JSONObject response) {
            if (response != null) {
                try {
                    JSONObject obj = response.getJSONObject("data");
                    // An "isView" of "1" turns the floating icon on and stores its image URL,
                    // target URL and title for actionclick_red_page. A missing key throws
                    // JSONException, which resets the title and leaves visibility unchanged.
                    if (obj.getString("isView").equals("1")) {
                        iconUrl = obj.getString("imgUrl");
                        targetUrl = obj.getString("url");
                        activeTitle = obj.getString("title");

                        if (Util.isOnMainThread()) {
                            Log.e("tempa", "WoCloudMyBackupFragment Glide 运行在主线程");
                        } else {
                            Log.e("tempa", "WoCloudMyBackupFragment Glide 运行在子线程");
                            if (act != null) {
                            }
                        }

                        Glide.with(mContext).load(GlideTools.getGlideURLWithHeaders(iconUrl)).listener(new RequestListener<GlideUrl, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // A failed image load hides the whole floating container. Both
                                // callbacks return false, so Glide continues its normal handling
                                // and itself places the image into redPage.
                                redPageLin.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, GlideUrl model,
                                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }

                        }).into(redPage);


                        // "checkLotterUrl" holds the icon URL stored when the user last closed the
                        // icon. If either URL is empty, the icon shows. If the URLs differ (new
                        // campaign), it shows. If they are equal, it shows only while isClose is
                        // still true in this instance.
                        String oldUrl = DataTool.getShareData("checkLotterUrl", null);
                        if (!StringUtil.isNullOrEmpty(iconUrl) && !StringUtil.isNullOrEmpty(oldUrl)) {
                            if (!iconUrl.equals(oldUrl)) {
                                redPageLin.setVisibility(View.VISIBLE);
                            } else {
                                if (isClose) {
                                    redPageLin.setVisibility(View.VISIBLE);
                                } else {
                                    redPageLin.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            redPageLin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        redPageLin.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    activeTitle = "活动页面";
                }
            } else {
                redPageLin.setVisibility(View.GONE);
            }
        }
    };

    private String activeTitle = "活动页面";

    /**
     * Shows toasts for every share started in sendSNS. Only SMS and EMAIL get a name prefix; other
     * platforms get an empty prefix. WeChat favorites are detected by enum name so they get the
     * "收藏成功啦" text.
     */
    private final UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.d("plat", "platform" + platform);
            String shareTxt = "";
            if (platform.equals(SHARE_MEDIA.SMS)) {
                shareTxt = "短信";
            } else if (platform.equals(SHARE_MEDIA.EMAIL)) {
                shareTxt = "邮件";
            }
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast toast = Toast.makeText(mContext, shareTxt + " 收藏成功啦", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            } else {
                Toast toast = Toast.makeText(mContext, shareTxt + " 分享", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast toast = Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            if (t != null) {
                LogUtil.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast toast = Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    };

    private MediaMeta curMeta;

    private AutoBakcupDialog mAutoBackUpDialog;
    /**
     * Ids to mark (map) and to unmark (map2), keyed by media type. clickKeep fills them, and
     * markResult and unmarkResult read them back to know which rows to update.
     */
    private final Map<String, List<String>> map = new HashMap<String, List<String>>();
    private final Map<String, List<String>> map2 = new HashMap<String, List<String>>();
    private MediaMeta metaShareClick;
    boolean ismark = false;
    private boolean isOther = false;
    /**
     * Runs when the new-folder dialog is confirmed. A null or empty folderId (category view) falls
     * back to the root and sets isOther. The name must pass StringFilter and must not duplicate a
     * folder name in the target. An empty name sends nothing. The outcome arrives in
     * createFolderResult.
     */
    private final WoCloudIconDialog.onClickIconLinstener onAddFolderClick = new WoCloudIconDialog.onClickIconLinstener() {
        @Override
        public void okBtnClick(String edtext) {
            if (StringUtil.isNullOrEmpty(folderId)) {
                folderId = rootFolderID;
                isOther = true;
            }
            if (WoCloudUtils.StringFilter(edtext)) {
                if (!WoCloudEventCenter.getInstance().dataAgent().isExitsSameName(edtext, SyncType.valueOfTypeString(SyncType.FOLDER), folderId)) {
                    if (!StringUtil.isNullOrEmpty(edtext))
                        WoCloudEventCenter.getInstance().createFolder(edtext, folderId, "P");
                } else
                    WoCloudUtils.displayToast("文件名已存在，请重新命名");
            } else {
                WoCloudUtils.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
            }
        }

        @Override
        public void cancelBtnClick() {
        }
    };


    private WocloudClassFicationDialog ficationDialog;

    public WoCloudMyBackupFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be WoCloudMainActivity. Its foot view is kept as the anchor for the print
        // popup, and the activity itself is used to hide the foot bar and set foot and status-bar
        // states.
        act = (WoCloudMainActivity) activity;

        footView = ((WoCloudMainActivity) activity).getFootView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is the context for dialogs, Glide loads, toasts, intents and preferences
        // throughout the class.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive
        // EBRenderData and EBMetaDownloaded for the fragment's whole life, including while its
        // view is gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is kept as the parent for inflating the upload popup and as the anchor for
        // the preview popup.
        mViewGroup = container;
        return inflater.inflate(R.layout.fragment_mybackup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before initSyncData starts the sync, so mediaSyncResult
        // reaches this fragment. The handler is published in the application's handler map under
        // this class's simple name, so code holding that map can send it the HANDLER_WHAT_*
        // messages.
        WoCloudEventCenter.getInstance().addListener(listener);    //添加监听
        WoCloudApplication.i().getHandlerMap().put(getClass().getSimpleName(), handler);
        folderName = "沃家云盘";
        networkStatus = new NetworkStatus(mContext);
        // One progress dialog serves loading, syncing and every action request. showPirntMessage
        // may replace it, and disPrintMessage may null it.
        progressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "正在加载请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        initView(view);
        initListener();
        // The first creation syncs with the server; a recreated view of the same instance only
        // re-reads the local database.
        if (!isload) {
            isload = true;
            initSyncData();    //同步数据
        } else {
            renderData();
        }
        show_autobackup_dialog();

        WoCloudEventCenter.getInstance().isShowActiveMovedIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onPause(this.getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onResume(this.getContext());
        }
    }

    private void initView(View view) {
        headView = (WoCloudMyBackupHeadView) view.findViewById(R.id.headview);
        // The head view starts in the current headState, and the fragment receives its classify,
        // cancel and back callbacks.
        headView.setState(headState, 0);
        headView.setCallBack(this);
        headView.setMybackFragment();

        //点击排序
        mSort = (ImageView) view.findViewById(R.id.sort);

        // 搜索框
        mSearchEdit = (EditText) view.findViewById(R.id.backup_search_et);
        mClearSearchImg = (AppCompatImageView) view.findViewById(R.id.clear_input);
        Glide.with(mContext).load(R.drawable.contact_list_clear).into(mClearSearchImg);

        // The adapter is given mListMedia itself, not a copy, which is why loadData refills that
        // list in place.
        mRecyclerAdapter = new MyBackupRecyclerAdapter(this, mContext, mListMedia);
        //列表
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only when the list is scrolled to the top. Starting a refresh runs a
        // full sync, and mediaSyncResult or httpExceptionError later calls refreshComplete.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initSyncData();
            }
        });

        //分享红包
        redPageLin = (LinearLayout) view.findViewById(R.id.red_page_lin);
        redPage = (AppCompatImageView) view.findViewById(R.id.red_page);
        redPageClose = (ImageView) view.findViewById(R.id.close_redpage);

        redPageLin.bringToFront();
        String checkUserName = DataTool.getShareData("USERNAME", "");
        mNewFolder = (LinearLayout) view.findViewById(R.id.new_folder);

        // Hides the floating icon unless the stored USERNAME passes StringUtil.isEmoji or
        // ToolsUtils.isMobileNO. isShowActiveChangedIcon can still show it later.
        if (!(StringUtil.isEmoji(checkUserName) || ToolsUtils.isMobileNO(checkUserName))) {
            //初始化的时候隐藏红包
            redPage.setVisibility(View.GONE);
            redPageLin.setVisibility(View.GONE);
        }

        //建立 gestureDetector 实现识别抬起事件
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                //抬起
                return true;
            }
        });

        // A relayout of the parent would move redPageLin back to its layout position. This
        // listener reapplies the last dragged bounds after every global layout; the -1 values mean
        // it was never dragged.
        redPageLin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (lastLeft != -1 && lastTop != -1 && lastRight != -1 && lastBottom != -1) {
                    redPageLin.layout(lastLeft, lastTop ,lastRight, lastBottom);
                }
            }
        });

        redPage.setOnClickListener(this);
        redPageClose.setOnClickListener(this);
        // Both child views share one touch listener that consumes every event. Their click
        // listeners therefore fire only through performClick when a tap is detected.
        redPage.setOnTouchListener(viewMoveTouchListener);
        redPageClose.setOnTouchListener(viewMoveTouchListener);
    }

    private void initListener() {
        //Footbar操作回调
        ((WoCloudMainActivity) getActivity()).setFootViewCallBack(this);
        SDKTools.setOnClientListener(this);
        mSort.setOnClickListener(this);
        mClearSearchImg.setOnClickListener(this);
        mNewFolder.setOnClickListener(this);

        //搜索
        mSearchStr = mSearchEdit.getEditableText().toString().trim();
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchStr = s.toString().trim();
                if (StringUtil.isNullOrEmpty(searchStr))
                    mClearSearchImg.setVisibility(View.GONE);
                else
                    mClearSearchImg.setVisibility(View.VISIBLE);

                // Debounce: each real change cancels any pending search message and schedules a
                // new one 500 ms later. Typing "abc" quickly runs one query for "abc", because the
                // handler reads the box again when the message fires.
                if (!searchStr.equals(mSearchStr)) {
                    mSearchStr = searchStr;
                    if (handler.hasMessages(HANDLER_WHAT_SEARCH))
                        handler.removeMessages(HANDLER_WHAT_SEARCH);
                    handler.sendEmptyMessageDelayed(HANDLER_WHAT_SEARCH, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Makes meta the current folder and moves the static folderId to its id; a null meta leaves
     * folderId unchanged. clickFolderBack and onKeyDown use curMeta.getFolderid() as the parent to
     * return to.
     */
    public void setCurMeta(MediaMeta meta) {
        curMeta = meta;
        if (curMeta != null) {
            folderId = curMeta.getId();
        }
    }

    /**
     * A null folderid (category filters) leaves the head state as it is; otherwise the root gives
     * NORMAL and any other folder gives BACK_FOLDER.
     */
    private void topNavAction(String folderid) {
        //判断是否返回上级文件夹
        if (folderid != null && headView != null) {
            if (folderid.equals(rootFolderID)) {
                headState = HeadState.NORMAL;
                headView.setState(HeadState.NORMAL, 0);
            } else {
                headState = HeadState.BACK_FOLDER;
                headView.setState(HeadState.BACK_FOLDER, 0);
            }
        }
    }

    //默认有弹窗
    public void loadData(final String folderid, final boolean subload) {
        // This overload always asks for the loading dialog.
        loadData(folderid, subload, true);
    }

    /**
     * 加载数据
     * 刷新,搜索,过滤
     * 异步执行
     *
     * @param folderid
     * @param subload
     * @param showDialog
     */
    private void loadData(final String folderid, final boolean subload, final boolean showDialog) {
        // The head state is updated synchronously before the query starts.
        topNavAction(folderid);

        // The greenDAO queries run in doInBackground so they do not block the UI thread. The
        // folder id and the subload flag travel as String parameters and are parsed back below.
        new AsyncTask<String, Void, List<MediaMeta>>() {
            //默认在主线程执行
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown only when requested, not already showing, and while the
                // activity is alive and not finishing.
                if (showDialog && progressDialog != null && !progressDialog.isShowing()
                        && getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            protected List<MediaMeta> doInBackground(String... params) {
                List<MediaMeta> resultList = new ArrayList<>();

                String folderid = params[0];
                boolean subload = Boolean.valueOf(params[1]);
                // subload false means folderid names a folder to return to: its row is loaded,
                // becomes curMeta and folderId, and gives folderName. Example: inside X whose
                // parent is P, back calls loadData(P, false) and P's children are listed. A
                // missing row returns an empty list, which clears the screen. With the root or
                // null, only folderId is synced.
                if (!subload && !folderid.equals(rootFolderID)) {
                    //加载上级文件夹
                    MediaMeta meta = WoCloudEventCenter.getInstance().dataAgent().load_MediaMeta(folderid);
                    if (meta == null) {
                        return resultList;
                    }

                    setCurMeta(meta);
                    folderid = curMeta.getId();
                    folderName = curMeta.getName();
                } else if (folderid == null || folderid.equals(rootFolderID)) {
                    folderId = folderid;
                }
                //文件夹排序
                QueryBuilder<MediaMeta> folder_qb = WoCloudEventCenter.getInstance().dataAgent().queryBuilder_MediaMeta().orderRaw("CASE ftype WHEN 'D' THEN 0 WHEN 'S' THEN 1 WHEN 'W' THEN 2 " +
                        "WHEN 'X' THEN 3 WHEN 'P' THEN 4 ELSE 5 END");    //根据排序
                QueryBuilder<MediaMeta> qb = WoCloudEventCenter.getInstance().dataAgent().queryBuilder_MediaMeta();

                if (file_sort_time) {
                    folder_qb = folder_qb.orderDesc(MediaMetaDao.Properties.Date);
                    qb = qb.orderDesc(MediaMetaDao.Properties.Date);    //根据更新时间倒叙
                } else {
                    folder_qb = folder_qb.orderAsc(MediaMetaDao.Properties.Name);
                    qb = qb.orderAsc(MediaMetaDao.Properties.Name);    //根据名称的排序,默认生序字符编码
                }

                //搜索(名称搜索)
                if (!search_char.equals("")) {
                    folder_qb = folder_qb.where(MediaMetaDao.Properties.Name.like("%" + search_char + "%"));
                    qb = qb.where(MediaMetaDao.Properties.Name.like("%" + search_char + "%"));
                }

                List<MediaMeta> folderlist = new ArrayList<>();
                // With a null folder (category filters) there is no parent restriction and no
                // folders are loaded, so the result holds only files from every folder. Otherwise
                // both queries are limited to this folder and the current user.
                if (folderid != null) {
                    folder_qb = folder_qb.where(MediaMetaDao.Properties.Folderid.eq(folderid));

                    qb = qb.where(MediaMetaDao.Properties.Folderid.eq(folderid));
                    List<MediaMeta> folders = folder_qb.where(MediaMetaDao.Properties.Mediatype.eq("folder"),
                            MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId()))
                            .list();
                    folderlist.addAll(folders);
                }

                int offset = 0;
                // The category filter is applied to the file query only; folders are never
                // filtered by type.
                qb = parseQBCondition(qb, mType);

                List<MediaMeta> medialist = qb.where(MediaMetaDao.Properties.Mediatype.notEq("folder"),
                        MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId()))
                        .offset(offset)
                        .limit(screen_list_size)
                        .list();
                // Folders always come first, then files, each in its own sort order.
                resultList.addAll(folderlist);
                resultList.addAll(medialist);

                LogUtil.d("xxc", "loadData folderid=>" + folderid + ",result.size()=>" + resultList.size());
                return resultList;
            }

            @Override
            protected void onPostExecute(List<MediaMeta> result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()
                        && getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }

                // Runs on the UI thread: the list the adapter holds is cleared and refilled, then
                // redrawn.
                mListMedia.clear();
                mListMedia.addAll(result);

                if (mRecyclerAdapter == null) {
                    mRecyclerAdapter = new MyBackupRecyclerAdapter(WoCloudMyBackupFragment.this, mContext, mListMedia);
                    //列表
                    mRecyclerView.setAdapter(mRecyclerAdapter);
                } else
                    mRecyclerAdapter.notifyDataSetChanged();


            }
        }.execute(folderid, String.valueOf(subload));
    }

    /**
     * Adds the category condition to qb; an empty or unknown mType returns qb unchanged. File
     * categories match by extension and "collect" matches markStatus "Y". "other" ANDs a NOT LIKE
     * for every pattern of the five arrays, so a file counts as other only if its name ends in
     * none of them.
     */
    public QueryBuilder<MediaMeta> parseQBCondition(QueryBuilder<MediaMeta> qb, String mType) {
        if (mType.equals("picture")) {
            likeWhereCondition(selectionPicArgs, qb);

        }

        if (mType.equals("video")) {
            likeWhereCondition(selectionVideoArgs, qb);
        }

        if (mType.equals("word")) {
            likeWhereCondition(selectionDocArgs, qb);
        }

        if (mType.equals("music")) {
            likeWhereCondition(selectionMusicArgs, qb);
        }
        if (mType.equals("app")) {
            likeWhereCondition(selectionAppArgs, qb);
        }

        if (mType.equals("collect")) {
            qb = qb.where(MediaMetaDao.Properties.MarkStatus.eq("Y"));
        }

        if (mType.equals("other")) {
            List<WhereCondition> properties = new ArrayList<>();
            List<String> selectionArgs = new ArrayList<>();
            selectionArgs.addAll(Arrays.asList(selectionPicArgs));
            selectionArgs.addAll(Arrays.asList(selectionVideoArgs));
            selectionArgs.addAll(Arrays.asList(selectionMusicArgs));
            selectionArgs.addAll(Arrays.asList(selectionDocArgs));
            selectionArgs.addAll(Arrays.asList(selectionAppArgs));

            for (String str : selectionArgs) {
                properties.add(MediaMetaDao.Properties.Name.notLike(str));
            }

            // greenDAO where takes one condition plus varargs, so the first condition is split off
            // and the rest become the array.
            WhereCondition one = properties.get(0);
            properties.remove(one);
            WhereCondition[] arr = properties.toArray(new WhereCondition[properties.size()]);
            qb = qb.where(one, arr);
        }
        return qb;
    }

    /**
     * 多个OR条件查询
     *
     * @param selectionArgs
     */
    private void likeWhereCondition(String[] selectionArgs, QueryBuilder<MediaMeta> qb) {
        // ORs one LIKE per pattern. whereOr needs two leading conditions plus varargs, so the
        // array must hold at least two patterns; the smallest, selectionAppArgs, has three. The
        // condition is added to qb in place, so nothing is returned.
        List<WhereCondition> properties = new ArrayList<>();

        for (String str : selectionArgs) {
            properties.add(MediaMetaDao.Properties.Name.like(str));
        }

        WhereCondition one = properties.get(0);
        WhereCondition two = properties.get(1);

        properties.remove(one);
        properties.remove(two);
        WhereCondition[] arr = properties.toArray(new WhereCondition[properties.size()]);

        qb.whereOr(one, two, arr);

    }

    /**
     * 同步数据
     */
    private void initSyncData() {
        // Shows the dialog, makes sure a device folder exists, then starts a full media sync.
        // progressSlowSync updates the percentage, and mediaSyncResult re-queries and closes the
        // dialog.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("正在加载请稍后...");
            progressDialog.show();
        }

        if (WoCloudEventCenter.getInstance().haveDeviceFolder() == null) {
            WoCloudEventCenter.getInstance().checkDeviceFolder();
        }

        WoCloudEventCenter.getInstance().mediaSync();
    }

    /**
     * 获取查询数据
     */
    private void renderData() {
        // Reloads the current folder with subload true, keeping the current category, search text
        // and sort order.
        loadData(folderId, true);
    }

    /**
     * EventBus delivers on the main thread; the event's isRender flag decides whether the loading
     * dialog appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBRenderData(EBRenderData event) {
        Log.v("tempa", "WoCloudMyBackupFragment onEBRenderData");
        renderData(event.isRender);
    }

    private void renderData(boolean showDialog) {
        loadData(folderId, true, showDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBMetaDownloaded(EBMetaDownloaded event) {
        Log.v("tempa", "WoCloudMyBackupFragment onEBMetaDownloaded");
        metaDownloaded(event.taskId);
    }

    private void metaDownloaded(final String id) {
        // Posted through the handler, so the shared list and the adapter are touched on the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                taskIdList.add(id);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sendSMS(String filename, String path) {
        if (filename == null)
            filename = "";
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", ""); // 电话号码，这行去掉的话，默认就没有电话
        sendIntent.putExtra("sms_body", "沃家云盘分享\n" + filename + "\n"
                + "分享文件下载地址：\n"
                + path); // 短信内容
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    private void sendMail(String path, String filename) {
        if (filename == null)
            filename = "";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, "沃家云盘分享");
        intent.putExtra(Intent.EXTRA_TEXT, filename + "\n"
                + "分享文件下载地址：\n"
                + path);
        startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
    }

    /**
     * Picks the share image from the media type derived from the file name. Pictures use the
     * server thumbnail when one was returned, other known types use a fixed icon resource, and a
     * null or unknown type falls back to the generic files icon.
     */
    private void sendSNS(final String filename, final String path, String type, final Bitmap thumbnail) {
        WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");

        Bitmap bitmap;

        final String mediaType = WoCloudUtils.getMediaType(filename);
        if (mediaType != null && mediaType.equals("music")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_music_share);
        } else if (mediaType != null && mediaType.equals("picture")) {
            if (thumbnail != null)
                bitmap = thumbnail;
            else
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_photo);
        } else if (mediaType != null && mediaType.equals("video")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_share);
        } else if (mediaType != null && mediaType.equals("doc")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.doc_icon_share);
        } else if (mediaType != null && mediaType.equals("ppt")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ppt_icon_share);
        } else if (mediaType != null && mediaType.equals("xls")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xls_icon_share);
        } else if (mediaType != null && mediaType.equals("pdf")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_icon_share);
        } else if (mediaType != null && mediaType.equals("exe")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exe_icon_share);
        } else if (mediaType != null && mediaType.equals("txt")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.txt_icon_share);
        } else if (mediaType != null && mediaType.equals("html")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.html_icon_share);
        } else if (mediaType != null && mediaType.equals("jar")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jar_icon_share);
        } else if (mediaType != null && mediaType.equals("apk")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_icon_share);
        } else if (mediaType != null && mediaType.equals("rar")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rar_icon_share);
        } else if (mediaType != null && mediaType.equals("sms")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smsmsg_icon_share);
        } else if (mediaType != null && mediaType.equals("card")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_contacts_share);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_files_share);
        }


        final UMImage image = new UMImage(mContext, bitmap);

        // The board lists eight platforms, and each click builds its own ShareAction. WeChat
        // favorites are detected by the "weichat_fav" keyword, and SMS and email send text with
        // the link only. Pictures with a thumbnail send the image alone, except QZone (image,
        // name, link) and Sina (image, name). Everything else sends title, name, image and link.
        ShareAction mShareAction = new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (snsPlatform.mKeyword.equals("weichat_fav")) {
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).withTitle("沃家云盘分享").withText(filename).withMedia(image).withTargetUrl(path).setCallback(umShareListener).share();
                } else if (share_media == SHARE_MEDIA.SMS) {
                    new ShareAction(getActivity()).setPlatform(share_media).withTitle("沃家云盘分享").withText("我在《沃家云盘》分享了新的资源,地址:" + path).setCallback(umShareListener).share();
                } else if (share_media == SHARE_MEDIA.EMAIL) {
                    new ShareAction(getActivity()).setPlatform(share_media).withTitle("沃家云盘分享").withText("我在《沃家云盘》分享了新的资源,地址:" + path).setCallback(umShareListener).share();
                } else {
                    if (mediaType != null && mediaType.equals("picture")) {
                        if (thumbnail != null && share_media != SHARE_MEDIA.SINA) {
                            if (share_media == SHARE_MEDIA.QZONE) {
                                new ShareAction(getActivity()).setPlatform(share_media).withMedia(image).withText(filename).withTargetUrl(path).setCallback(umShareListener).share();
                            } else {
                                new ShareAction(getActivity()).setPlatform(share_media).withMedia(image).setCallback(umShareListener).share();
                            }
                        } else if (thumbnail != null && share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(getActivity()).setPlatform(share_media).withMedia(image).withText(filename).setCallback(umShareListener).share();
                        } else {
                            new ShareAction(getActivity()).setPlatform(share_media).withTitle("沃家云盘分享").withText(filename).withMedia(image).withTargetUrl(path).setCallback(umShareListener).share();
                        }
                    } else {
                        new ShareAction(getActivity()).setPlatform(share_media).withTitle("沃家云盘分享").withText(filename).withMedia(image).withTargetUrl(path).setCallback(umShareListener).share();
                    }
                }
            }
        });

        mShareAction.open();
    }

    /**
     * Builds a new list of the checked rows in display order; it is empty when nothing is checked.
     */
    private List<MediaMeta> getSelectedList() {
        List<MediaMeta> medias = new ArrayList<>();
        for (MediaMeta meta : mListMedia) {
            if (meta.isChecked()) {
                medias.add(meta);
            }
        }
        return medias;
    }

    /*
     * HeadBar callback method
     * start.
     */

    @Override
    public void clickOpenClassify(View v) {
        showClassFicationDialog(v);
    }

    @Override
    public void clickSelectCancel() {
        SelectCancel();
    }

    /**
     * Unchecks every row, returns the head to BACK_FOLDER inside a folder or NORMAL at the root,
     * and hides the footer. Used by the head's cancel button and the back key.
     */
    private void SelectCancel() {
        for (int i = 0; i < mListMedia.size(); i++) {
            mListMedia.get(i).setChecked(false);
        }
        mRecyclerAdapter.notifyDataSetChanged();

        if (folderId != null && !folderId.equals(rootFolderID))
            setHeadState(HeadState.BACK_FOLDER, 0);
        else
            setHeadState(HeadState.NORMAL, 0);

        setFootState(FootState.HIDEN, false, false, false);

    }

    @Override
    public void clickSearchBack() {
    }

    @Override
    public void clickFolderBack() {
        // Loads the parent of the current folder through the subload=false path; nothing happens
        // while curMeta is still null.
        if (curMeta != null) {
            loadData(curMeta.getFolderid(), false);
        }

    }

    /*
     * HeadBar callback method
     * end.
     */


    /*
    Footbar callback method
    start.
    */
    @Override
    public void clickOpenUpload(View v) {
        showUploadDialog(v);
    }

    @Override
    public void clickSelectAll(boolean isSelect) {
        // Select-all checks every row, folders included, and shows the count. Deselect sets the
        // head to NORMAL even inside a folder, unlike SelectCancel, and hides the footer.
        if (isSelect) {
            for (int i = 0; i < mListMedia.size(); i++) {
                mListMedia.get(i).setChecked(true);
            }

            headView.setSelectedCount(mListMedia.size());
            mRecyclerAdapter.setBackupBottomVisible(false, folderId);
        } else {
            for (int i = 0; i < mListMedia.size(); i++) {
                mListMedia.get(i).setChecked(false);
            }

            headView.setSelectedCount(0);
            setHeadState(HeadState.NORMAL, 0);    //取消全选
            setFootState(FootState.HIDEN, false, false, false);
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void clickDownload() {
        // Storage permission comes first; requestPermissionResult calls clickDown only after it is
        // granted.
        requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
    }

    /**
     * Asks for confirmation; cancel and the other button just drop the selection.
     */
    private void clickDown() {
        //执行操作
        WoCloudDefaultDialog.OnClickDefaultLinstener deleteLinstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOtherClickLintener() {
                clearCheck();
            }

            @Override
            public void onTouchOutsideLintener() {
            }

            @Override
            public void onOkClickLintener() {
                // With no connection, only a toast is shown and the selection is kept.
                if (!PhoneBaseUtil.isConnectingToInternet(getContext())) {
                    Toast toast = Toast.makeText(getContext(), R.string.embed_browser_no_connection, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    final List<Task> tasks = new ArrayList<>();
                    for (MediaMeta meta : mListMedia) {
                        if (meta.isChecked()) {
                            // One download task is made per checked row, with "201" and "0" as
                            // arguments; rows for which CreateDLTask returns null are left out.
                            Task task = TaskUtil.CreateDLTask(meta, String.valueOf(201), "0");
                            if (task != null) {
                                tasks.add(task);
                            }
                        }
                    }

                    // When wait_wifi_env is true, the user chooses in the non-Wi-Fi dialog, and
                    // each choice stamps download_data_type "2" or "1" on every task before
                    // queueing. Otherwise the tasks are queued at once.
                    if (TaskUtil.wait_wifi_env(getContext())) {
                        View.OnClickListener l1 = new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                for (Task task : tasks)
                                    task.setDownload_data_type("2");

                                WoCloudEventCenter.getInstance().downloadOrUploadTask(tasks.toArray(new Task[tasks.size()]));

                            }
                        };
                        View.OnClickListener l2 = new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                for (Task task : tasks)
                                    task.setDownload_data_type("1");

                                WoCloudEventCenter.getInstance().downloadOrUploadTask(tasks.toArray(new Task[tasks.size()]));
                            }
                        };
                        WoCloudUtils.showNonWifiDialog(getContext(), l1, l2);
                    } else {
                        WoCloudEventCenter.getInstance().downloadOrUploadTask(
                                tasks.toArray(new Task[tasks.size()]));
                    }

                    // The selection is cleared right away, even before a non-Wi-Fi choice is made.
                    // This is possible because the task list was already built from the checked
                    // rows.
                    renderView();
                }
            }

            @Override
            public void onCancelClickLintener() {
                clearCheck();
            }
        };

        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext, R.style.dialog, "是否下载选中的文件?", true, deleteLinstener);
        dialog.show();
    }

    /**
     * Unchecks everything, hides the activity's foot bar and resets the head to BACK_FOLDER or
     * NORMAL depending on whether folderId is the root.
     */
    private void renderView() {
        for (MediaMeta meta : mListMedia) {
            if (meta.isChecked()) {
                meta.setChecked(false);
            }
        }

        mRecyclerAdapter.notifyDataSetChanged();
        act.hideFootBar(true);

        if (folderId != null && !folderId.equals(rootFolderID)) {
            headState = HeadState.BACK_FOLDER;
            headView.setState(HeadState.BACK_FOLDER, 0);
        } else {
            headState = HeadState.NORMAL;
            headView.setState(HeadState.NORMAL, 0);
        }
    }

    @Override
    public void clickShare() {
        // The loop keeps overwriting, so the last checked row in list order is shared. For
        // example, with rows 2 and 5 checked, row 5 is shared.
        for (int i = 0; i < mListMedia.size(); i++) {
            if (mListMedia.get(i).isChecked()) {
                metaShareClick = mListMedia.get(i);
            }
        }

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage((getString(R.string.user_action)));
            progressDialog.show();
        }
        // The thumbnail parameter asks for the screen width: on a 1080-pixel-wide display it
        // appends "&thumbnail=1080x". The result arrives in outerSharedResult.
        WoCloudEventCenter.getInstance().getOuterShared(metaShareClick.getId(),
                metaShareClick.getName(),
                metaShareClick.getMediatype(),
                metaShareClick.getUrl() + "&thumbnail=" + ToolsUtils.getDisplaySize().x + "x",
                listener);
    }

    @Override
    public void clickDel() {
        clickDelete();
    }

    /**
     * Confirmation dialog. OK runs delAction; cancel and the other button drop the selection;
     * touching outside does nothing.
     */
    private void clickDelete() {
        //执行操作
        WoCloudDefaultDialog.OnClickDefaultLinstener deleteLinstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                delAction();
            }

            @Override
            public void onCancelClickLintener() {
                clearCheck();
            }

            @Override
            public void onOtherClickLintener() {
                clearCheck();
            }

            @Override
            public void onTouchOutsideLintener() {
            }
        };

        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext, R.style.dialog, "确认删除吗?", true, deleteLinstener);

        dialog.show();
    }

    /**
     * Sends the server delete and immediately deletes the local rows, but leaves the rows checked
     * so deleteFileResult can remove them from the list. HANDLER_WHAT_PRINT_NEXT_TASK also calls
     * it without any confirmation. Nothing happens when no row is checked.
     */
    public void delAction(){
        List<MediaMeta> medias = new ArrayList<>();
        for (MediaMeta meta : mListMedia) {
            if (meta.isChecked()) {
                medias.add(meta);
            }
        }
        if (!medias.isEmpty()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage((getString(R.string.user_action)));
                progressDialog.show();
            }

            WoCloudEventCenter.getInstance().deleteFile(medias);
            WoCloudEventCenter.getInstance().delete_MediaMeta(medias.toArray(new MediaMeta[medias.size()]));
        }
    }

    @Override
    public void clickPrint() {
        showPrintPopup();
    }

    @Override
    public void clickMove() {
        // The checked rows go to the move screen as a Serializable list; request code 55 is
        // handled in onActivityResult.
        List<MediaMeta> selected = getSelectedList();
        Intent intent = new Intent(mContext, WoCloudMoveActivity.class);
        intent.putExtra("meta", (Serializable) selected);
        startActivityForResult(intent, 55);
    }

    @Override
    public void clickKeep() {
        // Both maps are emptied first, so the result callbacks see only this request. If any
        // checked row is unmarked, only the unmarked rows are sent to mark and the marked ones are
        // ignored. Unmark is sent only when every checked row is already marked. The local ismark
        // here hides the field of the same name.
        map.clear();
        map2.clear();
        boolean ismark = false;
        for (MediaMeta meta : mListMedia) {

            if (meta.isChecked()) {
                String mediatype = meta.getMediatype();

                if (meta.getMarkStatus().equals("N")) {
                    ismark = true;
                    if (map.containsKey(mediatype)) {
                        map.get(mediatype).add(meta.getId());
                    } else {
                        List<String> ids = new ArrayList<String>();
                        ids.add(meta.getId());
                        map.put(mediatype, ids);
                    }

                } else {
                    if (map2.containsKey(mediatype)) {
                        map2.get(mediatype).add(meta.getId());
                    } else {
                        List<String> ids = new ArrayList<String>();
                        ids.add(meta.getId());
                        map2.put(mediatype, ids);
                    }
                }
            }
        }

        // The dialog is shown before the request; markResult, unmarkResult or httpExceptionError
        // dismisses it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage((getString(R.string.user_action)));
            progressDialog.show();
        }

        if (ismark) {

            WoCloudEventCenter.getInstance().mark(map);
        } else {

            WoCloudEventCenter.getInstance().unmark(map2);
        }
    }

    private void fillTypeList(MediaMeta meta, List<String> pics, List<String> videos, List<String> files, List<String> musics) {
        String type = meta.getMediatype();
        if (type.equals(SyncType.valueOfTypeString(SyncType.PIC))) {
            pics.add(meta.getId());
        } else if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
            videos.add(meta.getId());
        } else if (type.equals(SyncType.valueOfTypeString(SyncType.FILE))) {
            files.add(meta.getId());
        } else if (type.equals(SyncType.valueOfTypeString(SyncType.MUSIC))) {
            musics.add(meta.getId());
        }
    }

    @Override
    public void clickRename() {
        // Only the first checked row is renamed, and nothing opens when no row is checked.
        List<MediaMeta> selected = new ArrayList<MediaMeta>();
        for (MediaMeta meta : mListMedia) {
            if (meta.isChecked())
                selected.add(meta);
        }
        if (!selected.isEmpty()) {
            // 重命名
            final MediaMeta meta_checked = selected.get(0);

            //自定义弹框
            View viewDialog = View.inflate(mContext, R.layout.dialog_add_folder, null);
            final Dialog dialog = new Dialog(mContext, R.style.dialog);

            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.addContentView(viewDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

            Button btn_CANCEL = (Button) viewDialog.findViewById(R.id.rename_cancel_btn);
            Button btn_Ok = (Button) viewDialog.findViewById(R.id.rename_ok_btn);

            ImageView imgHead = (ImageView) viewDialog.findViewById(R.id.dialog_he);
            imgHead.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_head));

            ImageView img_clear = (ImageView) viewDialog.findViewById(R.id.wocloud_add_account_clean);
            final EditText encrypt_et = (EditText) viewDialog.findViewById(R.id.wocloud_login_account);

            encrypt_et.setSelection(encrypt_et.getText().length());
            // Folders show their full name. Files show the name without its last extension so only
            // the base is edited; for example, "a.b.jpg" is prefilled as "a.b".
            if (meta_checked.getMediatype().equals("folder")) {
                encrypt_et.setText(meta_checked.getName());
            } else {
                if (meta_checked.getName().contains(".")) {
                    int index = meta_checked.getName().lastIndexOf(".");
                    String fileName = meta_checked.getName().substring(0, index);
                    encrypt_et.setText(fileName);
                } else {

                    String fileName = meta_checked.getName().substring(0, meta_checked.getName().length());
                    encrypt_et.setText(fileName);
                }
            }

            //清除按钮
            img_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    encrypt_et.setText("");
                }
            });

            //限制输入长度
            encrypt_et.addTextChangedListener(new TextWatchEdit(35, encrypt_et));
            encrypt_et.setSelection(encrypt_et.getText().toString().length());

            btn_Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String mediaName = encrypt_et.getText().toString().trim();
                    if (!WoCloudUtils.isNullOrEmpty(mediaName)) {
                        if (WoCloudUtils.StringFilter(mediaName)) {
                            // Folder names are also limited to 15 characters here; file names are
                            // limited only by the 35-character watcher.
                            if (meta_checked.getMediatype().equals("folder") && mediaName.length() > 15) {
                                Toast toast = Toast.makeText(mContext, "名称不能超过15个长度字符", Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                            } else {
                                if (!meta_checked.getMediatype().equals("folder")) {

                                    // The original extension from the last dot is re-appended.
                                    // Renaming "a.b.jpg" to "c" sends "c.jpg", and a name without
                                    // a dot gets no suffix. If the result equals the old name, the
                                    // dialog closes with no request.
                                    int dotIndex = meta_checked.getName().lastIndexOf(".");
                                    String suff = dotIndex >= 0
                                            ? meta_checked.getName().substring(dotIndex, meta_checked.getName().length())
                                            : "";
                                    mediaName = mediaName + suff;
                                    if (meta_checked.getName().equals(mediaName)) {
                                        dialog.dismiss();
                                        return;
                                    }
                                }

                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    progressDialog.setMessage((getString(R.string.user_action)));
                                    progressDialog.show();
                                }
                                // The dialog closes at once; renameFileResult or
                                // httpExceptionError later closes the progress dialog and reports
                                // the outcome.
                                WoCloudEventCenter.getInstance().renameFile(meta_checked.getId(), mediaName, meta_checked.getMediatype());
                                dialog.dismiss();
                            }
                        } else {
                            Toast toast = Toast.makeText(mContext, "含有特殊字符*？\\/|<>\":请重新输入", Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                    } else {
                        if (meta_checked.getMediatype().equals("folder")) {
                            Toast toast = Toast.makeText(mContext, "请输入文件夹名称", Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            Toast toast = Toast.makeText(mContext, "请输入文件名", Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                    }

                }
            });


            btn_CANCEL.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The cancel button also drops the selection; dismissing with the back key
                    // (setCancelable) keeps it.
                    dialog.dismiss();
                    clearCheck();
                }
            });


            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }
    }
    /*
     * Footbar callback method
     * end.
     */

    /*
     * classfication dialog callback method
     * start.
     */
    @Override
    public void onCheckAll() {
        // "All" clears the filter and returns to the root folder, so folders and files appear
        // again.
        mType = "";
        loadData(rootFolderID, true);
    }

    @Override
    public void onCheckPhoto() {
        mType = "picture";
        // Each category loads with a null folder, which makes loadData search files across all
        // folders and sets the static folderId to null.
        loadData(null, true);
    }

    @Override
    public void onCheckVideo() {
        mType = "video";
        loadData(null, true);
    }

    @Override
    public void onCheckDoc() {
        mType = "word";
        loadData(null, true);
    }

    @Override
    public void onCheckMusci() {
        mType = "music";
        loadData(null, true);
    }

    @Override
    public void onCheckFav() {
        mType = "collect";
        loadData(null, true);
    }

    @Override
    public void onCheckAPP() {
        mType = "app";
        loadData(null, true);
    }

    @Override
    public void onCheckOther() {
        mType = "other";
        loadData(null, true);
    }

    /*
     * classfication dialog callback method
     * end.
     */

    /*
     * uploadfile dialog callback method
     * start.
     */
    @Override
    public void onCreamaUpload() {
        // Each upload entry asks for its permission first; requestPermissionResult then runs the
        // matching upload method or shows a toast.
        requestPermission(PermissionCode.CAMERA,PermissionRequestCode.CAMERA);
    }

    @Override
    public void onPhotoUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,PermissionRequestCode.CLOUD_STORAGE_PHOTO);
    }

    @Override
    public void onVideoUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,PermissionRequestCode.CLOUD_STORAGE_VIDEO);
    }

    @Override
    public void onFileUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,PermissionRequestCode.CLOUD_STORAGE_FILE);
    }

    @Override
    public void onNewfloadUplaod() {
        // Same flow as the new_folder button: the dialog opens only when connected, and its
        // confirmation runs onAddFolderClick.
        if (networkStatus.isConnected()) {
            WoCloudIconDialog iconDialog = new WoCloudIconDialog(
                    mContext, R.style.wocloud_dialog, "",
                    "create", R.drawable.add_folder_dialog, onAddFolderClick,"other");
            iconDialog.show();
        } else {
            WoCloudUtils.displayToast("网络未连接，请检查网络");
        }

    }

    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private static final int ALBUM_CAMERA_PHOTO = 7;

    private void uploadCamera() {
        boolean isCamera = mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
        if (isCamera) {
            // The name is kept in a field so onActivityResult can rebuild the same path. The
            // capture is written to the external storage root as name + ".jpg". Any exception
            // while starting the camera ends in a toast.
            photoNameTemp = WoCloudUtils.getData2String();
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File outFile = new File(Environment.getExternalStorageDirectory(), photoNameTemp + ".jpg");
                Uri uri = Uri.fromFile(outFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, ALBUM_CAMERA_PHOTO);
            } catch (Exception e) {
                Log.v("tempa", "uploadCamera error = " + e.getMessage());
                Toast toast = Toast.makeText(mContext, "相机程序启动失败，请检查手机是否已安装相机程序", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        } else {
            Toast toast = Toast.makeText(mContext, "该设备无摄像头，不能使用该功能", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    private void uploadPhoto() {
        Intent intent = new Intent(mContext, LocalPhotoAlbumActivity.class);
        // At the root the display name is forced to the top-level name. folderId is passed as it
        // stands, so it is null after a category filter.
        if (folderId != null && folderId.equals(rootFolderID))
            folderName = "沃家云盘";
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.PIC));
        startActivity(intent);
    }

    private void uploadVideo() {
        Intent intent = new Intent(mContext, WoCloudLocalMediaActivity.class);
        if (folderId != null && folderId.equals(rootFolderID))
            folderName = "沃家云盘";
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.VIDEO));
        startActivity(intent);
    }

    private void uploadFile() {
        Intent intent = new Intent(mContext, WoCloudLocalMediaActivity.class);
        if (folderId != null && folderId.equals(rootFolderID))
            folderName = "沃家云盘";
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.FILE));
        startActivity(intent);
    }

    /*
     * uploadfile dialog callback method
     * end.
     */

    /*
     * mybackup on click listener
     * start.
     */
    private void isDisView() {
        // Each popup pair is dismissed only when both halves of that pair exist.
        if (mUploadPopDis != null && mUploadPop != null) {
            mUploadPopDis.dismiss();
            mUploadPop.dismiss();
        }

        if (mClassFicationPop != null && mClassFicationPopDis != null) {
            mClassFicationPop.dismiss();
            mClassFicationPopDis.dismiss();
        }
    }

    /**
     * Last dragged bounds of redPageLin, -1 until the first drag; the global layout listener in
     * initView reapplies them.
     */
    private int lastLeft = -1;
    private int lastTop = -1;
    private int lastRight = -1;
    private int lastBottom = -1;

    /**
     * Touch-down position in the touched child's own coordinates.
     */
    private int lastX;
    private int lastY;
    private final View.OnTouchListener viewMoveTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A detected tap is turned into a click on the touched view, which reaches onClick;
            // every other event drives the drag.
            if (gestureDetector.onTouchEvent(event)) {
                /** 识别点击事件处理 */
                Log.i("xxc", "onTouch: performClick");
                if (v.getId() == R.id.close_redpage) {
                    Log.i("xxc", "onTouch: performClick close_redpage");
                }
                if (v.getId() == R.id.red_page) {
                    Log.i("xxc", "onTouch: performClick red_page");
                }

                if (v.getId() == R.id.red_page_lin) {
                    Log.i("xxc", "onTouch: performClick red_page_lin");
                }

                v.performClick();
            } else {
                /** 其他区域事件处理: 拖动红包 */
                int x = (int) event.getX();
                int y = (int) event.getY();
                final View moveView = redPageLin;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Stops the parents (pull-to-refresh, list) from taking over the gesture
                        // while dragging; up and cancel release it.
                        moveView.getParent().requestDisallowInterceptTouchEvent(true);
                        int dx = (int) (x - lastX);
                        int dy = (int) (y - lastY);
                        lastLeft = moveView.getLeft() + dx;
                        lastTop = moveView.getTop() + dy;
                        lastRight = moveView.getRight() + dx;
                        lastBottom = moveView.getBottom() + dy;

                        View rootView = moveView.getRootView();
                        int max_right = rootView.getRight();
                        int max_bottom = mRecyclerView.getBottom();

                        int v_width = moveView.getWidth();
                        int v_height = moveView.getHeight();

                        // Keeps the view fully inside left and top 0, the root view's right edge,
                        // and the list's bottom. Example: a 100-pixel-wide view dragged to left
                        // -20 is placed at 0..100.
                        if (lastLeft <= 0) {
                            lastLeft = 0;
                            lastRight = v_width;
                        }

                        if (lastTop <= 0) {
                            lastTop = 0;
                            lastBottom = v_height;
                        }

                        if (lastRight >= max_right) {
                            lastRight = max_right;
                            lastLeft = lastRight - v_width;
                        }

                        if (lastBottom >= max_bottom) {
                            lastBottom = max_bottom;
                            lastTop = lastBottom - v_height;
                        }

                        moveView.layout(lastLeft, lastTop, lastRight, lastBottom);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        moveView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }

            // Every event is consumed, so no other touch handling of these views runs.
            return true;
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Category buttons close the classification popups before filtering, and upload buttons
        // close the upload popups before asking for permission.
        switch (v.getId()) {
            case R.id.check_all:
                isDisView();
                onCheckAll();
                break;
            case R.id.check_photo:
                isDisView();
                onCheckPhoto();
                break;
            case R.id.check_video:
                isDisView();
                onCheckVideo();
                break;
            case R.id.check_doc:
                isDisView();
                onCheckDoc();
                break;
            case R.id.check_music:
                isDisView();
                onCheckMusci();
                break;
            case R.id.check_fav:
                isDisView();
                onCheckFav();
                break;
            case R.id.check_app:
                isDisView();
                onCheckAPP();
                break;
            case R.id.check_other:
                isDisView();
                onCheckOther();
                break;
            case R.id.sort:
                showPopSort(v);
                break;
            case R.id.new_folder:
                if (networkStatus.isConnected()) {
                    WoCloudIconDialog iconDialog = new WoCloudIconDialog(
                            mContext, R.style.wocloud_dialog, "",
                            "create", R.drawable.add_folder_dialog, onAddFolderClick, "other");
                    iconDialog.show();
                } else {
                    WoCloudUtils.displayToast("网络未连接，请检查网络");
                }
                break;
            case R.id.clear_input:
                mSearchEdit.setText("");
                break;
            case R.id.red_page:
                actionclick_red_page();
                break;
            // Stores the current icon URL and clears isClose, so the icon stays hidden for this
            // URL until a different URL arrives.
            case R.id.close_redpage:
                redPageLin.setVisibility(View.GONE);
                DataTool.setShareData("checkLotterUrl", iconUrl);
                isClose = false;
                break;
            // Highlights the chosen order, reloads only if the order changed, and always closes
            // the popup.
            case R.id.sort_time:
                mTimeSort.setTextColor(getResources().getColor(R.color.main_color));
                mNameSort.setTextColor(getResources().getColor(R.color.white));
                if (!file_sort_time) {
                    file_sort_time = true;
                    renderData();
                }
                pop.dismiss();
                break;
            case R.id.sort_name:
                mNameSort.setTextColor(getResources().getColor(R.color.main_color));
                mTimeSort.setTextColor(getResources().getColor(R.color.white));
                if (file_sort_time) {
                    file_sort_time = false;
                    renderData();
                }
                pop.dismiss();
                break;
            case R.id.creame_up:
                isDisView();
                onCreamaUpload();
                break;
            case R.id.photo_up:
                isDisView();
                onPhotoUpload();
                break;
            case R.id.video_up:
                isDisView();
                onVideoUpload();
                break;
            case R.id.file_up:
                isDisView();
                onFileUpload();
                break;
            case R.id.tvvip:
                isDisView();
                startActivity(new Intent(mContext, VipPreviewActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The web page gets targetUrl with the access token appended as "?token=", plus the token-free
     * URL, the title and the icon URL for sharing.
     */
    private void actionclick_red_page() {
        Intent intent = new Intent(mContext, AndroidWebviewActivity.class);
        intent.putExtra("url", targetUrl + "?token=" + WoCloudNetManager.getInstance().getAccessToken());
        intent.putExtra("urlnotoken", targetUrl);
        intent.putExtra("urltitle", activeTitle);
        intent.putExtra("urlType", "active");
        intent.putExtra("shareUrl", iconUrl);
        intent.putExtra("activeContent", activeTitle);

        mContext.startActivity(intent);
    }

    /**
     * The popup is built once, and later opens reuse it with its current highlight. It appears 10
     * dp left of and 8 dp below the anchor.
     */
    private void showPopSort(View v) {
        if (pop == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sort_layout, null);
            mTimeSort = (TextView) view.findViewById(R.id.sort_time);
            mNameSort = (TextView) view.findViewById(R.id.sort_name);
            mTimeSort.setTextColor(getResources().getColor(R.color.main_color));
            mTimeSort.setOnClickListener(this);
            mNameSort.setOnClickListener(this);
            pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.setOutsideTouchable(true);
        }
        if (!(pop instanceof PopupWindow)) {
            pop.showAsDropDown(v, -DensityUtil.dipToPx(getContext(), 10), DensityUtil.dipToPx(getContext(), 8));
        } else {
            VdsAgent.showAsDropDown(pop, v, -DensityUtil.dipToPx(getContext(), 10), DensityUtil.dipToPx(getContext(), 8));
        }
    }

    /*
     * mybackup on click listener
     * end.
     */

    /*
     * upload view.
     * start.
     */
    private void initUploadAttr(View v) {
        mCameraUp = (ImageView) v.findViewById(R.id.creame_up);
        mPhotoUp = (ImageView) v.findViewById(R.id.photo_up);
        mVideoUp = (ImageView) v.findViewById(R.id.video_up);
        mFileUp = (ImageView) v.findViewById(R.id.file_up);
        mNewFolderUp = (ImageView) v.findViewById(R.id.newfolder_up);
        mLin = (LinearLayout) v.findViewById(R.id.up_lin);
        mTvVip = (TextView) v.findViewById(R.id.tvvip);
        mTvVip.setOnClickListener(this);
        mCameraUp.setOnClickListener(this);
        mPhotoUp.setOnClickListener(this);
        mVideoUp.setOnClickListener(this);
        mFileUp.setOnClickListener(this);
        mNewFolderUp.setOnClickListener(this);
        mLin.setOnClickListener(this);
    }

    /**
     * Two popups are used: a full-screen backdrop shown first, then the panel shown after it so it
     * sits on top. Both are created once. Dismissing the panel, for example by touching outside,
     * also dismisses the backdrop.
     */
    private void showUploadView(View v) {
        if (mUploadPop == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.upload_dialog, mViewGroup, false);
            mUploadPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mUploadPop.setBackgroundDrawable(new BitmapDrawable());
            mUploadPop.setFocusable(true);
            mUploadPop.setOutsideTouchable(true);
            mUploadPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mUploadPop.setAnimationStyle(R.style.ficationDialog);
            initUploadAttr(view);
            mUploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mUploadPopDis.dismiss();
                    mUploadPop.dismiss();
                }
            });
        }

        if (mUploadPopDis == null) {
            View viewDis = LayoutInflater.from(getContext()).inflate(R.layout.activity_dis, mViewGroup, false);
            mUploadPopDis = new PopupWindow(viewDis, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            mUploadPopDis.setBackgroundDrawable(new BitmapDrawable());
            mUploadPopDis.setFocusable(true);
            mUploadPopDis.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mUploadPopDis.setOutsideTouchable(true);
        }

        if (!(mUploadPopDis instanceof PopupWindow)) {
            mUploadPopDis.showAsDropDown(v, 0, 0);
        } else {
            VdsAgent.showAsDropDown(mUploadPopDis, v, 0, 0);
        }

        if (!(mUploadPop instanceof PopupWindow)) {
            mUploadPop.showAsDropDown(v, 0, 0);
        } else {
            VdsAgent.showAsDropDown(mUploadPop, v, 0, 0);
        }
    }

    private void showClassFicationView(View v) {
        if (mClassFicationPop == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fication_dialog, null);
            mClassFicationPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mClassFicationPop.setBackgroundDrawable(new BitmapDrawable());
            mClassFicationPop.setFocusable(true);
            mClassFicationPop.setOutsideTouchable(true);
            mClassFicationPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mClassFicationPop.setAnimationStyle(R.style.ficationDialog);
            initClassFicationAttr(view);
            // Closing the classification panel also closes its backdrop and resets the head to
            // NORMAL.
            mClassFicationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mClassFicationPop.dismiss();
                    mClassFicationPopDis.dismiss();
                    headView.setState(HeadState.NORMAL, 0);
                }
            });
        }

        if (mClassFicationPopDis == null) {
            View viewDis = LayoutInflater.from(getContext()).inflate(R.layout.activity_dis, null);
            mClassFicationPopDis = new PopupWindow(viewDis, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            mClassFicationPopDis.setBackgroundDrawable(new BitmapDrawable());
            mClassFicationPopDis.setFocusable(true);
            mClassFicationPopDis.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mClassFicationPopDis.setOutsideTouchable(true);
        }

        if (!(mClassFicationPopDis instanceof PopupWindow)) {
            mClassFicationPopDis.showAsDropDown(v, 0, 0);
        } else {
            VdsAgent.showAsDropDown(mClassFicationPopDis, v, 0, 0);
        }

        if (!(mClassFicationPop instanceof PopupWindow)) {
            mClassFicationPop.showAsDropDown(v, 0, 0);
        } else {
            VdsAgent.showAsDropDown(mClassFicationPop, v, 0, 0);
        }
    }

    /**
     * All category buttons route to onClick, which matches them by id.
     */
    private void initClassFicationAttr(View v) {
        ImageView mCheckAll = (ImageView) v.findViewById(R.id.check_all);
        ImageView mCheckPhoto = (ImageView) v.findViewById(R.id.check_photo);
        ImageView mCheckVideo = (ImageView) v.findViewById(R.id.check_video);
        ImageView mCheckDoc = (ImageView) v.findViewById(R.id.check_doc);
        ImageView mcheckMusic = (ImageView) v.findViewById(R.id.check_music);
        ImageView mCheckFav = (ImageView) v.findViewById(R.id.check_fav);
        ImageView mCheckApp = (ImageView) v.findViewById(R.id.check_app);
        ImageView mCheckOther = (ImageView) v.findViewById(R.id.check_other);

        mCheckAll.setOnClickListener(this);
        mCheckPhoto.setOnClickListener(this);
        mCheckVideo.setOnClickListener(this);
        mCheckDoc.setOnClickListener(this);
        mcheckMusic.setOnClickListener(this);
        mCheckFav.setOnClickListener(this);
        mCheckApp.setOnClickListener(this);
        mCheckOther.setOnClickListener(this);

    }

    /*
     * upload view.
     * end.
     */

    public void setHeadState(HeadState state, int size) {
        headView.setState(state, size);
    }

    public void setFootState(FootState state, boolean isKeeped, boolean hasPFolder, boolean hasDFolder) {
        if (act != null)
            act.setFootState(state, isKeeped, hasPFolder, hasDFolder);
    }

    private void showClassFicationDialog(View v) {
        showClassFicationView(v);
    }

    private void showUploadDialog(View v) {
        showUploadView(v);
    }


    /**
     * Enforces a hard length cap on an EditText and, when a TextView is given, shows an "n/max"
     * counter.
     */
    public class TextWatchEdit implements TextWatcher {

        private final int mMaxLength;
        private final EditText mEditText;
        private TextView mTextView;

        public TextWatchEdit(int pMaxLength, EditText pEditText) {
            this.mMaxLength = pMaxLength;
            this.mEditText = pEditText;
        }

        public TextWatchEdit(int pMaxLength, EditText pEditText, TextView pTextView) {
            this(pMaxLength, pEditText);
            this.mTextView = pTextView;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTextView != null) {
                StringBuffer tBuffer = new StringBuffer();
                tBuffer.append(s.length());
                tBuffer.append("/");
                tBuffer.append(mMaxLength);
                mTextView.setText(tBuffer.toString());
            }
            // Over the limit, the text is cut to mMaxLength. setText re-enters this watcher, but
            // the length is then within the cap, so it stops. The cursor is clamped to the new
            // end. Example: pasting 40 characters with a cap of 35 keeps the first 35, with the
            // cursor at 35.
            Editable tEditable = mEditText.getText();
            int tOldLength = tEditable.length();
            if (tOldLength > mMaxLength) {
                int tSelection = Selection.getSelectionEnd(tEditable);
                String tOldString = tEditable.toString();
                String tNewString = tOldString.substring(0, mMaxLength);
                mEditText.setText(tNewString);
                tEditable = mEditText.getText();
                int tNewLength = tEditable.length();
                if (tSelection > tNewLength) {
                    tSelection = tNewLength;
                }
                Selection.setSelection(tEditable, tSelection);
            }
        }
    }

    public void cleanText() {
        mSearchEdit.setText("");
    }

    public void setFolderId(String folderId) {
        // Writes the static field through the instance, so the change applies to every instance.
        this.folderId = folderId;
    }

    public String getFolderId() {
        return folderId;
    }

    // 显示打印选择弹窗
    private void showPrintPopup() {
        // The activity and foot view are resolved lazily, and nothing is shown without a foot
        // view. A new popup is built on each call and anchored at the bottom centre of the foot
        // view.
        act = (act != null ? act : (WoCloudMainActivity) getActivity());
        footView = (footView != null ? footView : (act != null ? act.getFootView() : null));
        if (footView != null) {
            operateView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.wocloud_print_popu_screen, null);
            operatePopup = new PopupWindow(operateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            operatePopup.setBackgroundDrawable(new BitmapDrawable());
            operatePopup.setFocusable(true);
            operatePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            operatePopup.setOutsideTouchable(true);

            if (!(operatePopup instanceof PopupWindow)) {
                operatePopup.showAtLocation(footView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                VdsAgent.showAtLocation(operatePopup, footView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            // The three buttons map to index 0 photo print, 1 wood print and 2 calendar, each with
            // its label for the messages.
            Button potoPrint = (Button) operateView.findViewById(R.id.print_photot);
            potoPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    //照片冲印
                    checkPrintPic(0, "冲印", "photo");
                }
            });

            Button woodPrint = (Button) operateView.findViewById(R.id.print_wood);
            woodPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    //木版画
                    checkPrintPic(1, "制作", "wood");
                }
            });

            Button diyPrint = (Button) operateView.findViewById(R.id.print_diy);
            diyPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    //台历
                    checkPrintPic(2, "制作", "calendar");
                }
            });

            Button cancel_popu = (Button) operateView.findViewById(R.id.cancel_popu);
            cancel_popu.setText("取消");
            cancel_popu.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    operatePopup.dismiss();
                    clearCheck();      //清理选中
                }
            });
        }
    }

    /**
     * 校验选中的文件是否满足打印条件
     *
     * @param buttonIndex 打印类型 0:冲印 1:木版画 2:台历
     * @param type        提示文字中的操作名称
     * @param picType     产品类型(photo,wood,calendar)
     */
    private void checkPrintPic(int buttonIndex, String type, String picType) {
        // The five lists are rebuilt on every check; the dialog listeners below read them later.
        listPhotoData = new ArrayList<>();
        listOtherData = new ArrayList<>();
        listPhotoJPGData = new ArrayList<>();
        listNoPhotoJPGData = new ArrayList<>();
        listResolutionCheckData = new ArrayList<>();

        for (MediaMeta meta : mListMedia) {
            if (meta.isChecked()) {
                if (meta.getMediatype().equals("picture"))
                    listPhotoData.add(meta);
                else
                    listOtherData.add(meta);
            }
        }

        for (MediaMeta meta : listPhotoData) {
            String name = meta.getName();
            // JPEG is detected from the last three or four characters, lowercased: "X.JPG" and
            // "y.jpeg" pass, "z.png" does not.
            if (!name.substring(name.length() - 3, name.length()).toLowerCase().equals("jpg")
                    && !name.substring(name.length() - 4, name.length()).toLowerCase().equals("jpeg")) {
                listNoPhotoJPGData.add(meta);
            } else {
                listPhotoJPGData.add(meta);
                //分辨率未达标的照片
                int width = Integer.parseInt(meta.getImg_width());
                if (width != 0) {
                    int height = Integer.parseInt(meta.getImg_height());
                    if (height != 0 && (width < 1024 && height < 768 || width < 768 && height < 1024)) {
                        listResolutionCheckData.add(meta);
                    }
                }
            }
        }

        // Checks run in order, and the first failure shows a dialog and stops: more than 300
        // pictures for photo print (non-JPEG included), non-picture files in the selection, more
        // than one picture for wood, all pictures non-JPEG, or some non-JPEG.
        if (listPhotoData.size() > 300 && buttonIndex == 0) {
            operatePopup.dismiss();
            WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog, "超出数量限制,一次最多选择300张照片", true, printListener);
            dialog.show();
            return;
        }

        // With nothing selected, both lists are empty and the code falls through to the end, where
        // showPPTakeProduct returns on the empty list.
        if (listPhotoData.size() == 0) {
            if (listOtherData.size() != 0) {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                        "仅支持图片" + type + ",所选文件不是图片，请重选后再试", true, printListener);
                dialog.show();
                return;
            }
        } else {
            if (listOtherData.size() != 0) {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                        "仅支持图片" + type + ",所选文件中有" + listOtherData.size() + "张不是图片,请重选后再试", true, printListener);
                dialog.show();
                return;
            }

            if (listPhotoData.size() > 1 && buttonIndex == 1) {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                        "超出数量限制,木版画最多选择一张照片", true, printListener);
                dialog.show();
                return;
            }

            // A single non-JPEG picture also lands here, since 1 equals 1.
            if (listPhotoData.size() == listNoPhotoJPGData.size()) {
                //全部不是jpg
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                        "仅支持jpg格式,照片格式不符，无法" + type, "取消不符照片重选", true, true, changeTextListener);
                dialog.show();
                return;
            }

            // The partial case needs more than one picture; its second button continues with the
            // JPEG subset through retryPrintListener.
            if (listPhotoData.size() > 1 && listNoPhotoJPGData.size() != 0) {
                //部分不是jpg
                operatePopup.dismiss();
                printDialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                        "仅支持jpg格式,有" + listNoPhotoJPGData.size() + "张照片格式不符,无法" + type,
                        "取消不符照片重选", "仅" + type + "符合格式照片", false, true,
                        retryPrintListener, buttonIndex, picType, null);
                printDialog.show();
                return;
            }
        }

        // The low-resolution warning is skipped for calendars; otherwise the JPEG list goes
        // straight to the print SDK. buttonIndex is always 0 to 2 from showPrintPopup.
        if (listResolutionCheckData.size() != 0 && !picType.equals("calendar")) {
            operatePopup.dismiss();
            String message;
            if (listResolutionCheckData.size() == listPhotoJPGData.size())
                message = "照片分辨率过低,可能会影响" + type + "质量";
            else
                message = "有" + listResolutionCheckData.size() + "张照片分辨率过低,可能会影响" + type + "质量";
            WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog, message,
                    "重新选择", "继续" + type, false, true,
                    resolutionPrintListener, buttonIndex, picType, null);
            dialog.show();
        } else if (buttonIndex == 0 || buttonIndex == 1 || buttonIndex == 2) {
            operatePopup.dismiss();
            showPPTakeProduct(listPhotoJPGData, buttonIndex);
        }
    }

    /**
     * Used for message-only dialogs; both buttons do nothing here.
     */
    private final WoCloudPrintDialog.OnClickPrintLinstener printListener = new WoCloudPrintDialog.OnClickPrintLinstener() {
        @Override
        public void onOneClickLintener() {
        }

        @Override
        public void onTwoClickLintener() {
        }
    };

    /**
     * The first button unchecks the non-JPEG pictures so the remaining selection can be reused;
     * the second does nothing.
     */
    private final WoCloudPrintDialog.onClickPrintChangeBtnText changeTextListener = new WoCloudPrintDialog.onClickPrintChangeBtnText() {
        @Override
        public void onChangeOneTextClickLintener(int printType, String type, MediaMeta meta) {
            //取消不符照片 type(calendar,wood,photo)

            for (int j = 0; j < listNoPhotoJPGData.size(); j++) {
                listNoPhotoJPGData.get(j).setChecked(false);
            }

            mRecyclerAdapter.setBackupBottomVisible(false, folderId);
            mRecyclerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onChangeTextTwoClickLintener(int printType, String type, MediaMeta meta) {
        }
    };

    /**
     * Results of the last checkPrintPic run, shared with the dialog listeners; they stay null
     * until the first print check.
     */
    private List<MediaMeta> listPhotoData;    //我的备份照片
    private List<MediaMeta> listOtherData;    //其他文件
    private List<MediaMeta> listPhotoJPGData;    //我的备份jpg照片
    private List<MediaMeta> listNoPhotoJPGData;       //不符合条件的数据
    private List<MediaMeta> listResolutionCheckData;         //分辨率未达标的照片

    /**
     * The first button unchecks the non-JPEG pictures. The second continues with listPhotoJPGData,
     * which already excludes non-JPEG files. It re-runs the low-resolution warning (except for
     * calendars) using "冲印" for photo print and "制作" otherwise.
     */
    private final WoCloudPrintDialog.onClickPrintChangeBtnText retryPrintListener = new WoCloudPrintDialog.onClickPrintChangeBtnText() {
        @Override
        public void onChangeOneTextClickLintener(int type, String picType, MediaMeta meta) {
            //取消不符照片 type(calendar,wood,photo)

            for (int i = 0; i < listNoPhotoJPGData.size(); i++) {
                listNoPhotoJPGData.get(i).setChecked(false);
                mRecyclerAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onChangeTextTwoClickLintener(int type, String picType, MediaMeta meta) {
            //仅处理符合jpg格式的照片 picType(calendar,wood,photo)

            if (type == 0)
                printType = "冲印";
            else
                printType = "制作";

            //分辨率判断
            if (!(listResolutionCheckData.size() == 0) && !picType.equals("calendar")) {

                if (listResolutionCheckData.size() == listPhotoJPGData.size()) {
                    //全部分辨率过低

                    operatePopup.dismiss();
                    printDialog.dismiss();
                    WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog, "照片分辨率过低,可能会影响" + printType + "质量",
                            "重新选择", "继续" + printType, false, true,
                            resolutionPrintListener, type, picType, null);
                    dialog.show();


                } else {
                    //部分分辨率过低
                    operatePopup.dismiss();
                    printDialog.dismiss();
                    WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog, "有" + listResolutionCheckData.size() + "张照片分辨率过低,可能会影响" + printType + "质量",
                            "重新选择", "继续" + printType, false, true,
                            resolutionPrintListener, type, picType, null);
                    dialog.show();
                }
            } else {
                //未有低分辨率, 或者是台历

                if (type == 0) {
                    //照片冲印
                    operatePopup.dismiss();
                    listPhotoJPGData.remove(listNoPhotoJPGData);
                    showPPTakeProduct(listPhotoJPGData, 0);
                } else if (type == 1) {
                    //木版画
                    operatePopup.dismiss();
                    listPhotoJPGData.remove(listNoPhotoJPGData);
                    showPPTakeProduct(listPhotoJPGData, 1);
                } else if (type == 2) {
                    //我的台历
                    operatePopup.dismiss();
                    listPhotoJPGData.remove(listNoPhotoJPGData);
                    showPPTakeProduct(listPhotoJPGData, 2);
                }
            }
        }
    };

    /**
     * Continue despite low resolution. Only photo and wood are handled, because checkPrintPic and
     * retryPrintListener never open this dialog for calendars.
     */
    private final WoCloudPrintDialog.onClickPrintChangeBtnText resolutionPrintListener = new WoCloudPrintDialog.onClickPrintChangeBtnText() {
        @Override
        public void onChangeOneTextClickLintener(int printType, String type, MediaMeta meta) {
        }

        @Override
        public void onChangeTextTwoClickLintener(int printType, String type, MediaMeta meta) {
            if (printType == 0) {
                //照片冲印
                operatePopup.dismiss();

                showPPTakeProduct(listPhotoJPGData, 0);
            } else if (printType == 1) {
                //木版画
                operatePopup.dismiss();

                showPPTakeProduct(listPhotoJPGData, 1);
            }
        }
    };

    /**
     * 告诉接口照片信息
     *
     * @param listMedia 照片列表
     * @param type      打印类型
     */
    private void showPPTakeProduct(List<MediaMeta> listMedia, int type) {
        // Runs only for a signed-in user (non-zero id) and a non-empty list. Ids are de-duplicated
        // in list order, and only the calendar product also gets a map holding the list under
        // "checkList".
        if (AppInitializer.getUserId() != 0) {

            List<String> idsList = new ArrayList<>();

            if (listMedia == null || listMedia.isEmpty())
                return;

            for (MediaMeta meta : listMedia) {
                if (!idsList.contains(meta.getId())) {
                    idsList.add(meta.getId());
                }
            }
            if (!idsList.isEmpty()) {
                Map<Object, Object> myMap = new HashMap<Object, Object>();
                myMap.put(checkList, listMedia);

                if (type == 0) {
                    SDKTools.showPPTakeProductWith(mContext, String.valueOf(AppInitializer.getUserId()),
                            AppInitializer.printToken, "photo", idsList, null);
                } else if (type == 1) {
                    SDKTools.showPPTakeProductWith(mContext, String.valueOf(AppInitializer.getUserId()),
                            AppInitializer.printToken, "wood", idsList, null);
                } else if (type == 2) {
                    SDKTools.showPPTakeProductWith(mContext, String.valueOf(AppInitializer.getUserId()),
                            AppInitializer.printToken, "calendar", idsList, myMap);
                }
            }
        }
    }

    /**
     * 备份数据校验结果
     */
    private static final String checkList = "checkList";

    private static final int HANDLER_WHAT_SEARCH = 100;
    private static final int HANDLER_WHAT_UPLOAD_CALLBACK = 33;
    private static final int HANDLER_WHAT_PRINT_NEXT_TASK = 35;

    /**
     * Created without a Looper argument, so it runs on the thread that constructed the fragment.
     * Other code can reach it through the application's handler map.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_SEARCH:
                    search_char = mSearchEdit.getEditableText().toString().trim();
                    loadData(folderId, true);
                    break;
                case HANDLER_WHAT_UPLOAD_CALLBACK:
                    Context printContext = (Context) msg.obj;
                    String num = msg.getData().getString("num");
                    showPirntMessage(printContext, num);
                    break;
                case HANDLER_WHAT_PRINT_DISMISSDILOG:
                    disPrintMessage();
                    break;
                case HANDLER_WHAT_PRINT_NEXT_TASK:
                    // obj carries a row id: that row is checked and delAction deletes it without
                    // confirmation, together with any rows that were already checked.
                    String id = msg.obj.toString();
                    for (MediaMeta meta : mListMedia) {
                        if (meta.getId().equals(id))
                            meta.setChecked(true);
                    }
                    delAction();
                    break;
                // The auto-backup dialog cannot be dismissed by touching outside it.
                case HANDLER_WHAT_AUTOBACK_DIALOG:
                    mAutoBackUpDialog = new AutoBakcupDialog(mContext,
                            R.style.dialog, listenerAuto);
                    mAutoBackUpDialog.setCanceledOnTouchOutside(false);
                    mAutoBackUpDialog.show();

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 2 confirm a passcode setup; listenerAuto uses request code 0 when no
        // passcode is set yet.
        switch (requestCode) {
            case 0:
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Toast toast = Toast.makeText(mContext, getString(R.string.setup_passcode), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
                break;
            case ALBUM_CAMERA_PHOTO:
                if (resultCode == Activity.RESULT_OK) {

                    // The path is rebuilt from photoNameTemp exactly as uploadCamera wrote it; a
                    // missing file means the capture failed.
                    String photoPath = Environment.getExternalStorageDirectory().toString() + "/" + this.photoNameTemp
                            + ".jpg";
                    Intent intent = new Intent(mContext, WoCloudPhotoViewActivity.class);
                    if (folderId != null && folderId.equals(rootFolderID))
                        folderName = "沃家云盘";
                    File file = new File(photoPath);
                    if (!file.exists()) {
                        WoCloudUtils.displayToast("上传拍照失败");
                        break;
                    }

                    intent.putExtra("foldorName", folderName);
                    intent.putExtra("folderId", folderId);
                    intent.putExtra("photoPath", photoPath);
                    startActivity(intent);
                }
                break;
            case 55:
                if (resultCode == Activity.RESULT_OK) {
                    // Moved rows leave the current list, except rows that already sat in the
                    // target folder and the target folder itself. Example: moving F2 (folder) and
                    // a.jpg into F2 removes only a.jpg from the screen. Nothing is removed when
                    // the target is the current folder.
                    String folderid = data.getStringExtra("folderid");
                    if (folderid != null && !folderid.equals(folderId)) {
                        List<MediaMeta> selected = getSelectedList();
                        List<MediaMeta> templist = new ArrayList<MediaMeta>();
                        for (MediaMeta meta : selected) {
                            if (meta.getMediatype().equals("folder")) {
                                if (meta.getId().equals(folderid) || meta.getFolderid().equals(folderid))
                                    templist.add(meta);
                            } else {
                                if (meta.getFolderid().equals(folderid))
                                    templist.add(meta);//已在目标目录
                            }
                        }
                        selected.removeAll(templist);
                        mListMedia.removeAll(selected);
                    }
                    renderView();
                }
                break;
            default:
                break;
        }
        // Forwarded for every request code so the share SDK can finish its own activity results.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);

    }


    private boolean isPictureFile(String fileName) {
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onViewCreated, onCreate and initListener registrations, and resets the static
        // folderId so a new instance starts at the root.
        WoCloudApplication.i().getHandlerMap().remove(getClass().getSimpleName());
        folderId = rootFolderID;
        isload = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        WoCloudEventCenter.getInstance().removeListener(listener);
        SDKTools.setOnClientListener(null);
        EventBus.getDefault().unregister(this);
    }

    /*===================================reset sdk callback========================================================*/
    @Override
    public void getSelectImageView(Context context, String minWidth, String minHeigth,
                                   int maxCount, int minCount, Map<Object, Object> callbackInfo, boolean bUpload, String productType) {
        // The SDK's size limits arrive as strings and are parsed with Integer.valueOf, which
        // throws on non-numeric text. The callback map is wrapped in SerializableMapObject so it
        // can travel in the Bundle.
        Intent secIntent = new Intent(context, ServerAlbumsActivity.class);
        secIntent.putExtra("minWidth", Integer.valueOf(minWidth));
        secIntent.putExtra("minHeigth", Integer.valueOf(minHeigth));
        secIntent.putExtra("productType", productType);
        secIntent.putExtra("maxCount", maxCount);
        secIntent.putExtra("minCount", minCount);

        SerializableMapObject serializableMap = new SerializableMapObject();
        serializableMap.setMap(callbackInfo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", serializableMap);
        secIntent.putExtras(bundle);
        if (context != null)
            startActivityForResult(secIntent, 2048);
    }

    @Override
    public void payForPPTakeProduct(Context context, Map<Object, Object> productInfo) {
        // TreeMap keeps the keys sorted, so the JSON string and the map passed on share one key
        // order. Nothing happens without user info.
        Map<String, Object> orderMap = new TreeMap<>();
        if (AppInitializer.userInfo != null) {
            String address = productInfo.get("county") + "-" + productInfo.get("province")
                    + "-" + productInfo.get("city") + "-" + productInfo.get("address");
            DecimalFormat df2 = new DecimalFormat("######0.00");
            // Amounts arrive in cents and are shown with two decimals: a total_pay of 12345
            // becomes "123.45", and 5 becomes "0.05" because the pattern forces one integer digit.
            Double dd = Double.valueOf(productInfo.get("total_pay").toString()) / (double) 100;
            String total = String.valueOf(df2.format(dd));    //保留小数点后两位

            orderMap.put("wo_userid", AppInitializer.getUserId());
            orderMap.put("userid", AppInitializer.getUserId());
            orderMap.put("ordernumber", productInfo.get("print_no"));
            orderMap.put("orderfee", total);
            DecimalFormat df = new DecimalFormat("######0.00");
            Double d = Double.valueOf(productInfo.get("send_fee").toString()) / (double) 100;

            orderMap.put("transfee", String.valueOf(df.format(d)));    //运费
            orderMap.put("address", address);
            orderMap.put("count", productInfo.get("total_num"));
            // ordertime is converted to a 10-digit seconds string by getTimes; it is null if
            // parsing fails.
            orderMap.put("ordertime", getTimes(productInfo.get("ordertime").toString()));
            orderMap.put("orderstatus", "0");
            orderMap.put("remarks", productInfo.get("remarks"));
            orderMap.put("coupons", productInfo.get("coupons"));

            Intent intent = new Intent(mContext, PaySelectActivity.class);
            intent.putExtra("product_info", JSON.toJSONString(orderMap));
            //Bundle包装要传递的数据集
            SerializableMap myMap = new SerializableMap();
            myMap.setMap(orderMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", myMap);
            intent.putExtras(bundle);

            intent.putExtra("total", total);     //调用支付SDK 传参

            startActivity(intent);
        }
    }

    @Override
    public void setImageRatioInfo(float widthRatio, float heightRatio) {

    }

    @SuppressLint("SimpleDateFormat")
    private String getTimes(String time) {
        String trtime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(time);
            long l = d.getTime();
            trtime = String.valueOf(l).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trtime;
    }

    private final static int HANDLER_WHAT_PRINT_DISMISSDILOG = 34;

    @Override
    public void setUploadProcess(Context context, String number, String count) {
        Message msg = new Message();
        msg.what = HANDLER_WHAT_UPLOAD_CALLBACK;
        msg.obj = context;
        int numNow = Integer.parseInt(number);
        numNow++;
        Bundle bundle = new Bundle();
        bundle.putString("num", "正在上传" + numNow + "/" + count);
        msg.setData(bundle);
        handler.sendMessage(msg);
        if (number.equals(count)) {
            handler.sendEmptyMessage(HANDLER_WHAT_PRINT_DISMISSDILOG);
        }

    }

    /**
     * Opens the lock screen only when the "isLocker" preference is on; type 1 if a passcode
     * exists, else 0, and the same value is the request code.
     */
    private AutoBakcupDialog.OnDefaultAutoClickListener listenerAuto = new AutoBakcupDialog.OnDefaultAutoClickListener() {
        @Override
        public void onClickConfimeLisener() {
            if (DataTool.getShareData("isLocker", false)) {
                int type = 0;
                if (AppLocker.getInstance().getAppLock().isPasscodeSet())
                    type = 1;
                Intent i = new Intent(mContext, LockActivity.class);
                i.putExtra("type", type);
                i.putExtra("frome", "mybackupfragment");
                startActivityForResult(i, type);
            }

        }
    };

    private final WoCloudDefaultDialog.OnClickDefaultLinstener defaultListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
        @Override
        public void onOkClickLintener() {
        }

        @Override
        public void onCancelClickLintener() {
        }

        @Override
        public void onOtherClickLintener() {
        }

        @Override
        public void onTouchOutsideLintener() {
        }
    };

    private static final int HANDLER_WHAT_AUTOBACK_DIALOG = 1003;

    /**
     * Compares the user id stored under "saveDifferentUserId" with the current user. When they
     * differ, the auto-backup dialog is posted, and with openWoStore a non-cancelable notice is
     * shown as well.
     */
    private void show_autobackup_dialog() {

        SharedPreferences preferences = mContext.getSharedPreferences("saveDifferentUserId", Context.MODE_PRIVATE);

        //读取SharedPreferences中需要的数据
        String userId = preferences.getString("userId", "");
        if (!userId.equals(String.valueOf(AppInitializer.getUserId()))) {
            handler.sendEmptyMessage(HANDLER_WHAT_AUTOBACK_DIALOG);

            if (Constants.openWoStore) {
                WoCloudDefaultDialog woStoreDialog = new WoCloudDefaultDialog(mContext, R.style.dialog, "本应用为免费应用，由于备份功能的需求，需读取您的联系人，短信等信息，选择确定后继续。", false, defaultListener);
                woStoreDialog.setCanceledOnTouch(false);
                woStoreDialog.show();
            }
        }

    }

    /*==========================================================================================================================================================================================*/
    /* handle progress dialog message */

    private void showPirntMessage(Context context, String str) {
        // The SDK may pass a different context, so the shared dialog is rebuilt for it and stays
        // non-cancelable while uploading.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (progressDialog == null || !progressDialog.getContextWocloud().equals(context)) {
            progressDialog = new WoCloudProgressBarDialog(context, R.style.wocloud_dialog, str);
        }

        progressDialog.setMessage(str);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void disPrintMessage() {
        // After this the field is null, so later code that checks for null skips the loading
        // dialog until onViewCreated builds a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /* handle progress dialog message */
    /*==========================================================================================================================================================================================*/

    private int exit_int = 1;
    private boolean isEdit = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always returns true. exit_int toggles between odd and even: an odd press
        // shows the toast, makes it even, and a timer makes it odd again after 3 s. A second press
        // within those 3 s finishes the activity.
        boolean definedKeyBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (folderId == null) {
                // folderId is null after a category filter, and there back goes straight to the
                // exit logic.
                if (exit_int % 2 == 1) {
                    WoCloudUtils.displayToast("再次点击退出客户端");
                    exit_int++;
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            exit_int--;
                        }
                    }, 3000);
                } else {
                    getActivity().finish();
                }
            } else {
                // Only when this page is showing: back first cancels a selection, then steps up
                // one folder, and only at the root falls through to the exit logic.
                if (act != null && act.currentPageIndex() == 0) {
                    if (headView != null) {
                        if (headView.getState() == HeadState.SELECT || headView.getState() == WoCloudMyBackupHeadView.HeadState.SELECT_INVERT) {
                            SelectCancel();
                            return definedKeyBack;
                        } else if (!folderId.equals(rootFolderID)) {
                            loadData(curMeta.getFolderid(), false);            //返回上级文件夹
                            isEdit = true;
                        } else {
                            isEdit = false;
                        }
                    }
                } else
                    isEdit = false;

                if (!isEdit) {
                    if (exit_int % 2 == 1) {
                        WoCloudUtils.displayToast("再次点击退出客户端");
                        exit_int++;
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                exit_int--;
                            }
                        }, 3000);
                    } else {
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }

            }
        } else definedKeyBack = super.onKeyDown(keyCode, event);
        return definedKeyBack;
    }


    @Override
    public void loginToSystem(Context context) {
    }

    @Override
    public void logout(Context context, String errMsg) {
    }

    @Override
    public void showPreviewVideo(final MediaMeta meta) {
        // Uses its own callback instead of the fragment listener, so only this request's error and
        // play URL reach it.
        Log.i("xxc", "showPreviewVideo: ");
        if (progressDialog != null) {
            progressDialog.setMessage("获取播放地址...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {

            @Override
            public void httpExceptionError(BaseRequest request, NetroidError error, String errorMsg) {
                super.httpExceptionError(request, error, errorMsg);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast toast = Toast.makeText(getActivity(), "获取播放地址失败", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void getVideoPlayUrl(com.alibaba.fastjson.JSONObject obj) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Type "6" means a play URL was returned, and it is stored as the view URL before
                // the player starts. Otherwise the server's tips are shown, or a default message
                // when tips are missing.
                if (obj.getString("type").equals("6")) {
                    meta.setViewurl(obj.getString("url"));
                    Intent i = new Intent(getActivity(), PlayerActivity.class);
                    i.putExtra("meta", meta);
                    startActivity(i);
                } else {
                    String tip = obj.getString("tips");
                    if (tip == null)
                        tip = "无法获取播放地址";
                    WoCloudUtils.displayToast(tip);
                }

            }
        };
        WoCloudEventCenter.getInstance().getVideoPlayUrl(meta.getId(), callback);        //获取播放地址
    }

    @Override
    public void showPreviewPopup(MediaMeta meta) {
        // Only picture rows go into the preview; the tapped picture is checked so the preview
        // opens on it.
        List<MediaMeta> datas = new ArrayList<MediaMeta>();
        for (int i = 0; i < mListMedia.size(); i++) {
            if (mListMedia.get(i).getMediatype().equals(SyncType.valueOfTypeString(SyncType.PIC))) {
                datas.add(mListMedia.get(i));
                if (mListMedia.get(i).getId().equals(meta.getId())) {
                    mListMedia.get(i).setChecked(true);     //初始点击进入预览图页面中显示点击的图片
                }
            }
        }

        // Built lazily. Each preview action first makes its picture the only checked row and then
        // reuses the normal share, print, download or delete flow; delete closes the preview
        // first.
        if (previewPopWindow == null) {
            previewPopWindow = new PreviewPopWindow(getActivity(), new PreviewPopWindow.PreviewCallback() {
                @Override
                public void onPreviewShare(MediaMeta meta) {
                    setCurrentCheck(meta);
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage((getString(R.string.user_action)));
                        progressDialog.show();
                    }
                    WoCloudEventCenter.getInstance().getOuterShared(meta.getId(), meta.getName(),
                            meta.getMediatype(), meta.getUrl() + "&thumbnail=" +
                                    ToolsUtils.getDisplaySize().x + "x", listener);
                }

                @Override
                public void onPreviewPrint(MediaMeta meta) {
                    setCurrentCheck(meta);
                    showPrintPopup();

                }

                @Override
                public void onPreviewDownload(MediaMeta meta) {
                    setCurrentCheck(meta);
                    clickDownload();
                }

                @Override
                public void onPreviewDelete(MediaMeta meta) {
                    previewPopWindow.dismiss();
                    setCurrentCheck(meta);
                    clickDel();
                }
            }, mViewGroup);
        }

        previewPopWindow.setDatasGlide(datas, meta);
        // On dismiss, the status bar color is restored, the selection is cleared and the popup is
        // dropped, so the next preview builds a new one.
        previewPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (act != null)
                    act.setUpdateStatus(-1);
                clearCheck();
                previewPopWindow = null;
            }
        });
        // The status bar is darkened while the preview covers the screen.
        if (act != null)
            act.setUpdateStatus(Color.parseColor("#373737"));

        if (!(previewPopWindow instanceof PopupWindow)) {
            previewPopWindow.showAtLocation(mViewGroup, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation(previewPopWindow, mViewGroup, Gravity.NO_GRAVITY, 0, 0);
        }

    }

    private PreviewPopWindow previewPopWindow;

    /**
     * Leaves exactly the rows with the given id checked, clearing every other selection first.
     */
    private void setCurrentCheck(MediaMeta meta) {
        for (int i = 0; i < mListMedia.size(); i++) {
            mListMedia.get(i).setChecked(false);
        }
        for (int i = 0; i < mListMedia.size(); i++) {
            if (mListMedia.get(i).getId().equals(meta.getId())) {
                mListMedia.get(i).setChecked(true);
            }
        }
    }

    /**
     * Unchecks every row, redraws and passes false with the current folder to the adapter's
     * bottom-visibility call.
     */
    private void clearCheck() {
        for (MediaMeta meta : mListMedia) {
            if (meta.isChecked()) {
                meta.setChecked(false);
            }
        }
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setBackupBottomVisible(false, folderId);
    }

    @Override
    public void requestPermissionResult(int requestCode, boolean success) {
        super.requestPermissionResult(requestCode, success);
        // Each granted request runs its action, and each denied one shows the message for that
        // request code.
        switch (requestCode) {
            case PermissionRequestCode.CAMERA:
                if (!success) {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                } else
                    uploadCamera();
                break;
            case PermissionRequestCode.CLOUD_STORAGE_PHOTO:
                if (success)
                    uploadPhoto();
                else
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                break;
            case PermissionRequestCode.CLOUD_STORAGE_VIDEO:
                if (success)
                    uploadVideo();
                else
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                break;
            case PermissionRequestCode.CLOUD_STORAGE_FILE:
                if (success)
                    uploadFile();
                else
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                break;
            case PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD:
                if (success)
                    clickDown();
                else
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                break;
        }
    }
}
