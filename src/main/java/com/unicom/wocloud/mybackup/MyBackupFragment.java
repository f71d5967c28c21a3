/*
 * Shows the user's cloud file list and acts as the View half of a presenter contract. The
 * presenter pushes folder and file data, head and foot states, dialogs and activity launches into
 * it, and taps, check mode, sorting, search, category filters and foot-bar actions go back to the
 * presenter. mPresenter must be set through setPresenter and mContext through onAttach before
 * onViewCreated, which already calls the presenter. One RecyclerView switches between an
 * expandable folder/file adapter and a timeline picture adapter according to mShowType. Search
 * input is debounced through a weak-referenced Handler, EventBus events arrive only between
 * onStart and onStop, and permission and activity results start the upload, download, move and
 * privacy flows.
 */
package com.unicom.wocloud.mybackup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.VIPApi;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityBannerResult;
import com.evberia.wocloud.android.lib.pojos.privacy.GetInfoResult;
import com.evberia.wocloud.android.lib.pojos.vip.VipUpdate4GRequest;
import com.brivara.digitalprint.utils.SDKTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.activity.AndroidWebviewActivity;
import com.unicom.wocloud.activity.LocalPhotoAlbumActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.activity.WoCloudUDTaskActivity;
import com.unicom.wocloud.activity_new.ChooseFolderActivity;
import com.unicom.wocloud.activity_new.DecompressActivityNew;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.AutoBakcupDialog;
import com.unicom.wocloud.dialog.WoCloudCheckVip2GDialog;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudDeleteVipDialog;
import com.unicom.wocloud.dialog.WoCloudIconDialog;
import com.unicom.wocloud.dialog.WoCloudPrintDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.events.EBNormalUploadFinished;
import com.unicom.wocloud.events.EBSync_event;
import com.unicom.wocloud.events.TransTaskChanged;
import com.unicom.wocloud.fragment.WoCloudBaseFragment;
import com.unicom.wocloud.locker.view.AppLocker;
import com.unicom.wocloud.locker.view.LockActivity;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.mybackup.data.ItemDataSet;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.privacy.RegisterActivity;
import com.unicom.wocloud.privacy.ValidateActivity;
import com.unicom.wocloud.thirdpart.WoPrintClientCallback;
import com.unicom.wocloud.tourguide.Guide;
import com.unicom.wocloud.tourguide.GuideBuilder;
import com.unicom.wocloud.tourguide.MenuComponent;
import com.unicom.wocloud.tourguide.UDComponent;
import com.unicom.wocloud.tourguide.UPComponent;
import com.unicom.wocloud.transferlist.data.UDTaskDataSourceContract;
import com.unicom.wocloud.transferlist.data.UDTaskRepository;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.ExpandLayoutManager;
import com.unicom.wocloud.utils.GlideTools;
import com.unicom.wocloud.utils.ShareUtils;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.videoplayer.PlayerActivity;
import com.unicom.wocloud.view.BannerLayout;
import com.unicom.wocloud.view.GlideImageLoader;
import com.unicom.wocloud.view.WoCloudMyBackupHeadView;
import com.unicom.wocloud.vip.VipPreviewActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBackupFragment extends WoCloudBaseFragment implements MyBackupContract.View, View.OnClickListener {
    /**
     * Created lazily by showPreviewPopup and set back to null by the popup's dismiss listener, so
     * each preview after a dismiss builds a fresh window.
     */
    private PreviewPopWindowNew previewPopWindow;
    /**
     * The container passed to onCreateView, kept as the parent for inflating popup and dialog
     * layouts and as the anchor for the preview popup.
     */
    private ViewGroup mViewGroup;
    /**
     * Created only in the FROM_MAIN_ACTIVITY branch of onViewCreated; MyOnTouchListener uses it to
     * tell a tap on the red-page icon from a drag.
     */
    private GestureDetector gestureDetector;
    private LinearLayout redPageLin;
    private AppCompatImageView redPage;
    private ImageView redPageClose;
    private MyOnTouchListener viewMoveTouchListener;

    /**
     * Touch position, relative to the touched view, recorded on ACTION_DOWN and used as the
     * reference point for every later ACTION_MOVE of the same drag.
     */
    private int lastX, lastY;
    /**
     * Bounds of the dragged red-page container; -1 means it has never been dragged, and the global
     * layout listener restores a position only when all four have been set.
     */
    private int lastLeft = -1, lastTop = -1, lastRight = -1, lastBottom = -1;
    /**
     * Target page, title and icon of the red-page activity; displayRedPage replaces them, and the
     * click handler and the close button read them.
     */
    private String targetUrl, activeTitle = "活动页面", iconUrl;
    /**
     * Stays true until the user closes the red page in this fragment instance; displayRedPage then
     * hides the page again if the icon URL is the same one that was closed.
     */
    private boolean isClose = true;
    private Context mContext;
    private static final String ARG_FROM = "arg_from";
    /**
     * Which screen opened the fragment, one of the FROM_ constants. If the fragment has no
     * arguments at all it stays 0, which matches none of them, so onViewCreated takes the
     * auto-photo branch.
     */
    private int mFrom;
    /**
     * Request codes passed to startActivityForResult. The camera uses its own literal 7, and the
     * Handler's message 1003 is a separate namespace from REQUEST_CODE_VALIDATE_PRIVACY.
     */
    private static final int REQUEST_CODE_MOVE = 1001, REQUEST_CODE_REGIST_PRIVACY = 1002,
        REQUEST_CODE_VALIDATE_PRIVACY = 1003;

    public static final int FROM_MAIN_ACTIVITY = 1;            // 从网盘备份页面跳转过来的
    public static final int FROM_AUTO_PICTURE_ACTIVITY = 2;    // 从自动备份照片页面跳转过来的
    public static final int FROM_AUTO_VIDEO_ACTIVITY = 3;      // 从自动备份视频页面跳转过来的

    /**
     * Must be set through setPresenter before onViewCreated runs, since that method calls start or
     * start(folderid) on it.
     */
    private MyBackupContract.Presenter mPresenter;
    /**
     * Set in onAttach and cleared in onDetach; the search watcher and the keyboard-closing dialog
     * callbacks test it for null before use.
     */
    private OnFragmentInteractionListener mListener;

    private RelativeLayout mUDICon;
    private ImageView mSort;
    private TextView mTimeSort, mNameSort, mTvGoUpload;
    private LinearLayout mSearchBar;
    private LinearLayout mGoUpload, mNoResult;
    private ImageView mBannerClose;
    private WoCloudProgressBarDialog mProgressDialog;

    private BannerLayout mBannerView;
    private PtrClassicFrameLayout ptrFrame;
    private RecyclerView mRecyclerView;
    /**
     * At most one of these two adapters is non-null after changeAdapter runs; many view methods
     * pick their behaviour by testing which one is set.
     */
    private ExpandableAdapter mRecyclerAdapter = null;
    private TimelinePictureAdapter mTimelineAdapter = null;
    private ExpandLayoutManager mLinearLayoutManager;

    private RelativeLayout mBannerLayout;

    // 搜索框
    private EditText mSearchEdit;
    private AppCompatImageView mClearSearchImg;
    private LinearLayout mNewFolder;

    /**
     * Handles the debounced search message and the auto-backup dialog message; it holds the
     * fragment only through a weak reference.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Each content popup has a matching full-screen "Dis" overlay shown under it; a null field
     * means that popup is not showing, because the dismiss listeners reset them.
     */
    private PopupWindow mClassFicationPopDis = null, mClassFicationPop = null, mUploadPop = null, mUploadPopDis = null, mSortPop = null;

    /**
     * mBottomUp is handed in by the host through setMainBottomView and is the target of guide step
     * two; mCheckIcon comes from the foot view through getressedicon and is the target of step
     * three.
     */
    private LinearLayout mBottomUp, mCheckIcon;

    private PopupWindow operatePopup;

    /**
     * Decides which entry showPopSort highlights when the sort popup is next built.
     */
    private boolean mIsSortName = false;               // 当前排序是不是按名称排序
    private FootView footView;
    private MyFootClickCallBack mFootCallback = new MyFootClickCallBack();
    private UMShareListener umShareListener = new MyUMShareListener();

    /**
     * Label written by the mixed-format print dialog and used to word the low-resolution warning
     * that may follow it.
     */
    private String printType;
    /**
     * Debounce message for search; MyHandler also handles the literal codes 1003, 33 and 34.
     */
    private static final int MSG_SEARCH = 10;

    /**
     * Last trimmed query that scheduled a search; onTextChanged compares new text against it so
     * that edits which leave the trimmed text unchanged, such as adding a trailing space, do not
     * schedule another search.
     */
    private String mSearchStr = "";

    private WoCloudPrintDialog printDialog;

    private AutoBakcupDialog mAutoBackUpDialog;
    /**
     * These five lists are rebuilt on every checkPrintPic call and read later by its dialog
     * callbacks and by printChangeListener, so they always describe the most recent print attempt.
     */
    private List<File> listPhotoData;
    private List<File> listOtherData;
    private List<File> listPhotoJPGData;
    private List<File> listNoPhotoJPGData;
    /**
     * Filled with JPG entries whose object-size string is shorter than five characters; for
     * example a size written as "9999" is added and "10000" is not.
     */
    private List<File> listResolutionCheckData; // 分辨率低于 10000 的数据

    /**
     * Set by clearSearchTextView just before it empties the box, so the resulting onTextChanged
     * resets the query without scheduling a search.
     */
    private boolean mIsClearSearchByManual = false;
    private String photoNameTemp;

    /**
     * The "Guide" preferences, whose newGuideMain flag (default true) decides whether the
     * first-use tour is still due.
     */
    private SharedPreferences sp;
    private Guide guide;

    private WoCloudMyBackupHeadView headView;
    /**
     * Last head state applied through setHeadViewStatus, reapplied to the head view when the view
     * is created again.
     */
    private WoCloudMyBackupHeadView.HeadState headState = WoCloudMyBackupHeadView.HeadState.NORMAL;

    /**
     * Paired stacks that remember the scroll position and pixel offset of each folder level; they
     * are pushed together and popped together so entries stay matched.
     */
    private Stack<Integer> mBackRecyclerViewPosition = new Stack<>();
    private Stack<Integer> mBackRecyclerViewTop = new Stack<>();

    /**
     * Current category: 0 all, 1 photo timeline, 2 video, 3 document, 4 music, 5 favourites, 6
     * apps, 7 other. Only 1 uses the timeline adapter.
     */
    private int mShowType = 0;
    /**
     * Number of folders plus files in the latest dataset; the tour uses it to decide whether step
     * three is shown.
     */
    private int listSize = 0;


    public MyBackupFragment() {
    }

    /**
     * Stores the caller constant in the arguments bundle so onCreate can read it back when the
     * fragment is recreated.
     */
    public static MyBackupFragment newInstance(int from) {
        MyBackupFragment fragment = new MyBackupFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to FROM_MAIN_ACTIVITY only when the bundle exists but lacks the key.
        if (getArguments() != null) {
            mFrom = getArguments().getInt(ARG_FROM, FROM_MAIN_ACTIVITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for later popups; the inflated root is not attached here because the fragment
        // manager adds it.
        mViewGroup = container;
        return inflater.inflate(R.layout.fragment_mybackup_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is already set here because onAttach runs before onViewCreated in the fragment
        // lifecycle.
        mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        sp = mContext.getSharedPreferences("Guide", Context.MODE_PRIVATE);
        headView = (WoCloudMyBackupHeadView) view.findViewById(R.id.headview);
        // Applies the remembered head state with a selection size of 0 and the current category.
        headView.setState(headState, 0, mShowType);
        headView.setCallBack(new MyHeadClickCallBack());
        headView.setMybackFragment();
        footView = (FootView) view.findViewById(R.id.wocloud_main_mybackup_foot);
        // The foot bar starts hidden with no favourite, privacy-folder or device-folder flags.
        footView.setState(FootView.FootState.HIDEN, false, false, false);
        footView.setCallBack(mFootCallback);
        mUDICon = headView.getUDView();
        mSearchBar = (LinearLayout) view.findViewById(R.id.wocloud_mybackup_search_relative);
        mClearSearchImg = (AppCompatImageView) view.findViewById(R.id.clear_input);
        mClearSearchImg.setVisibility(View.GONE);
        mClearSearchImg.setOnClickListener(this);
        mSort = (ImageView) view.findViewById(R.id.sort);
        mSort.setOnClickListener(this);
        mBannerView = (BannerLayout) view.findViewById(R.id.mybackup_banner);
        mBannerLayout = (RelativeLayout) view.findViewById(R.id.banner_lay);
        mBannerClose = (ImageView) view.findViewById(R.id.close_banner);
        mBannerClose.setOnClickListener(this);

        mSearchEdit = (EditText) view.findViewById(R.id.backup_search_et);

        // The hint gets an absolute size of 12 density-independent pixels, set as a span so it
        // does not change the size of typed text.
        String for_search_en = "搜索";
        SpannableString ss = new SpannableString(for_search_en);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchEdit.setHint(new SpannedString(ss));
        // Seeds the baseline with the current text so the first keystroke is compared against it.
        mSearchStr = mSearchEdit.getEditableText().toString().trim();
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchStr = s.toString().trim();
                if (StringUtil.isNullOrEmpty(searchStr)) {
                    mClearSearchImg.setVisibility(View.GONE);
                    mSearchEdit.clearFocus(); // 输入法收起
                    // 关闭键盘(<键盘删除直接执行的这个>)
                    if (mListener != null) {
                        mListener.onFragmentInteraction("Close SoftKeyboard");
                    }
                    // A clear done by clearSearchTextView resets the baseline and stops here, so
                    // emptying the box for navigation never triggers a search.
                    if (mIsClearSearchByManual) {
                        mIsClearSearchByManual = false;
                        mSearchStr = "";
                        return;
                    }
                } else {
                    mClearSearchImg.setVisibility(View.VISIBLE);
                }

                if (!searchStr.equals(mSearchStr)) {
                    mSearchStr = searchStr;
                    // Removing the pending message first is what restarts the 500 ms window on
                    // each change.
                    if (mHandler.hasMessages(MSG_SEARCH)) {
                        mHandler.removeMessages(MSG_SEARCH);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNewFolder = (LinearLayout) view.findViewById(R.id.new_folder);
        mNewFolder.setOnClickListener(this);

        mLinearLayoutManager = new ExpandLayoutManager(mContext);
        // Slows the layout manager's smooth scrolling, which onGroupClick relies on when revealing
        // an expanded group.
        mLinearLayoutManager.setSpeedSlow();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The expandable adapter is created up front so mRecyclerAdapter is non-null when the
        // presenter delivers its first dataset.
        createAdapter(0);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh is allowed only when the list is scrolled to its top; a refresh asks the
        // presenter to sync, and displayProgressDialog(false, ...) later ends the refresh
        // animation.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.syncFolderFileFavo(true);
            }
        });

        mGoUpload = (LinearLayout) view.findViewById(R.id.go_upload);
        mNoResult = (LinearLayout) view.findViewById(R.id.noresult);
        mTvGoUpload = (TextView) view.findViewById(R.id.tvupload);
        mTvGoUpload.setOnClickListener(this);


        // Only the main screen builds the draggable red page, the banner and the first-login
        // dialogs; the auto-backup screens open straight into a stored folder.
        if (mFrom == FROM_MAIN_ACTIVITY) {
            redPageLin = (LinearLayout) view.findViewById(R.id.red_page_lin);
            redPage = (AppCompatImageView) view.findViewById(R.id.red_page);
            redPageClose = (ImageView) view.findViewById(R.id.close_redpage);
            redPageLin.bringToFront();

            DataTool.getShareData("USERNAME", "");
            // Reporting single taps as handled lets MyOnTouchListener turn a short tap into
            // performClick and treat every other gesture as a drag.
            gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            // Layout passes reposition the container from its layout params, so after a drag the
            // saved bounds are reapplied on each global layout to keep the icon where it was
            // dropped.
            redPageLin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (lastLeft != -1 && lastTop != -1 && lastRight != -1 && lastBottom != -1) {
                        redPageLin.layout(lastLeft, lastTop, lastRight, lastBottom);//onGlobalLayout方法可能重复调用，恢复拖动后的位置
                    }
                }
            });

            redPage.setOnClickListener(this);
            redPageClose.setOnClickListener(this);
            viewMoveTouchListener = new MyOnTouchListener();
            redPage.setOnTouchListener(viewMoveTouchListener);
            redPageClose.setOnTouchListener(viewMoveTouchListener);

            // The red-page check and banner request are issued before show_autobackup_dialog and
            // start, so those results can arrive while the list is still loading.
            mPresenter.isShowActiveMovedIcon();
            mPresenter.getActivityBanner();
            show_autobackup_dialog();
            mPresenter.start();
        } else if (mFrom == FROM_AUTO_VIDEO_ACTIVITY) {
            String folderid = DataTool.getShareData("auto_backup_video_folderid", "");
            if (TextUtils.isEmpty(folderid)) {
                displayToast("未找到备份文件夹，请到云空间中刷新后重试");
                mListener.onFragmentInteraction("finish");
                return;
            }
            mPresenter.start(folderid);
        } else {
            // Same handling for the photo folder; this branch also runs when mFrom is 0 or any
            // other value.
            String folderid = DataTool.getShareData("auto_backup_photo_folderid", "");
            if (TextUtils.isEmpty(folderid)) {
                displayToast("未找到备份文件夹，请到云空间中刷新后重试");
                mListener.onFragmentInteraction("finish");
                return;
            }
            mPresenter.start(folderid);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // The host activity must implement the listener; otherwise attaching throws at once
        // instead of failing later on the first callback.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop so EventBus callbacks only run while the fragment
        // is visible; the transfer count is refreshed each time it becomes visible.
        EventBus.getDefault().register(this);
        setTransCount();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause and resume calls are made only when the Constants flag enables them.
        if (Constants.UMENG_TAG) {
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any sort, upload or category popup left open while the fragment was in the background is
        // closed on return.
        if (mSortPop != null && mSortPop.isShowing()) {
            mSortPop.dismiss();
        }
        isDisView();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onResume(mContext);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the print SDK listener that showPPTakeProduct registered, so it does not outlive
        // the fragment.
        SDKTools.setOnClientListener(null);
    }

    @Override
    public void setPresenter(@NonNull MyBackupContract.Presenter presenter) {
        // Rejects a null presenter at once through Utils.checkNotNull.
        mPresenter = Utils.checkNotNull(presenter);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setListDataSet(ItemDataSet dataset) {
        Log.v("tempa", "folder = " + dataset.getmFolders().size() + " , file = " + dataset.getmFiles().size());
        // Counts folders plus files; a count of 0 with the guide flag still true starts the
        // first-use tour, which clears the flag.
        listSize = dataset.getmFolders().size() + dataset.getmFiles().size();
        //首次使用工程向导
        if (listSize == 0) {
            boolean isShowGuide = sp.getBoolean("newGuideMain", true);
            if (isShowGuide) {
                showTourguide();
            }
        }

        // Writes into the expandable adapter, so this path requires that adapter to be the active
        // one; the privacy flag comes from the presenter.
        mRecyclerAdapter.replaceData(dataset, mPresenter.isPrivacy());
        // An empty result with no query shows the upload prompt; with a query it shows the
        // no-result panel instead; any items show the list.
        if (dataset.getmFolders().isEmpty() && dataset.getmFiles().isEmpty()) {
            //有搜索，提示搜索不到内容
            String key = mSearchEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                mGoUpload.setVisibility(View.VISIBLE);
                mNoResult.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mNoResult.setVisibility(View.VISIBLE);
                mGoUpload.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            mNoResult.setVisibility(View.GONE);
            mGoUpload.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateListView() {
        // Refreshes whichever adapter is active; if both are null nothing happens.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        } else if (mTimelineAdapter != null) {
            mTimelineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void displayToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getMyContext() {
        return mContext;
    }

    @Override
    public void setTitleName(String titleName) {
        headView.setTitleName(titleName);
    }

    @Override
    public void displayProgressDialog(boolean show, String text) {
        // Recreated lazily with the same non-touch-cancel settings as in onViewCreated.
        if (mProgressDialog == null) {
            mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
        }

        // A null text makes the whole call a no-op. With show false the dialog is dismissed and an
        // active pull refresh is completed, so displayProgressDialog(false, "") is the usual way
        // to end a sync; with show true the message is replaced and the dialog shown.
        if (text != null) {
            if (!show && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (!show) {
                if (ptrFrame.isRefreshing()) {
                    ptrFrame.refreshComplete();
                }
            } else {
                mProgressDialog.setMessage(text);
                mProgressDialog.show();
            }
        }
    }

    @Override
    public void displayRedPage(boolean show, String iconUrl, String targetUrl, String activeTitle, String type) {
        // redPageLin exists only on the main screen, so the presenter calls this only there.
        if (!show) {
            redPageLin.setVisibility(View.GONE);
        } else {
            this.activeTitle = activeTitle;
            this.targetUrl = targetUrl;
            this.iconUrl = iconUrl;
            redPageLin.setVisibility(View.VISIBLE);
            // Loads the icon through a GlideUrl carrying request headers; a load failure hides the
            // container, and both callbacks return false so Glide still handles the target
            // normally.
            Glide.with(mContext).load(GlideTools.getGlideURLWithHeaders(iconUrl)).listener(new RequestListener<GlideUrl, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                    redPageLin.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    Log.e("txx", "isFromMemoryCache:" + isFromMemoryCache + "  model:" + model + " isFirstResource: " + isFirstResource);
                    return false;
                }
            }).into(redPage);
            // checkLotterUrl holds the icon URL the user last closed. A different icon is shown;
            // the same icon is shown only while isClose is still true. For example, reopening the
            // fragment with the closed icon shows it again because isClose starts as true in each
            // instance.
            String oldUrl = DataTool.getShareData("checkLotterUrl", "");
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
        }
    }

    @Override
    public void sendSNS(String filename, String path, String type, Bitmap thumbnail) {
        // Sharing goes through ShareUtils, and its outcome is reported to MyUMShareListener.
        ShareUtils.sendSNS(getActivity(), filename, path, type, thumbnail, umShareListener);
    }

    @Override
    public void setHeadViewStatus(WoCloudMyBackupHeadView.HeadState state, int size) {
        // Remembers the state so onViewCreated can reapply it to a new head view.
        headState = state;
        headView.setState(state, size, mShowType);
    }

    @Override
    public void setFootViewStatus(FootView.FootState state, boolean isKeeped, boolean hasPFolder, boolean hasDFolder) {
        footView.setState(state, isKeeped, hasPFolder, hasDFolder);
    }

    @Override
    public void privacyNotExist() {
        // 提示用户注册账号
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext, R.style.dialog,
            "您还未开启隐私空间，是否开启?", "取消", "开启",
            new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                @Override
                public void onOkClickLintener() {
                    // 跳转注册界面
                    startActivityForResult(new Intent(mContext, RegisterActivity.class),
                        REQUEST_CODE_REGIST_PRIVACY);
                }

                @Override
                public void onCancelClickLintener() {
                    Log.v("tempa", "onCancelClickLintener");
                }

                @Override
                public void onOtherClickLintener() {
                    Log.v("tempa", "onOtherClickLintener");
                }

                @Override
                public void onTouchOutsideLintener() {
                    Log.v("tempa", "onTouchOutsideLintener");
                }
            });
        dialog.show();
    }

    @Override
    public void privacyOpenValidateActivity() {
        // Privacy info must be available first. Without a stored privacy token the user is sent to
        // ValidateActivity with mobile, mail and folder id, and the returned token is stored in
        // onActivityResult; with a token the media load starts at once.
        String privacy_token = DataTool.getShareData("privacy_token", "");
        GetInfoResult result = mPresenter.getPrivacyInfo();
        if (result == null) {
            displayToast("获取隐私空间信息失败");
            return;
        } else if (TextUtils.isEmpty(privacy_token)) {
            String mobile = result.getMobile();
            String email = result.getMail();
            Intent intent = new Intent(mContext, ValidateActivity.class);
            intent.putExtra("mobile", mobile);
            intent.putExtra("email", email);
            intent.putExtra("privacyFolderId", result.getId());
            startActivityForResult(intent, REQUEST_CODE_VALIDATE_PRIVACY);
        } else {
            mPresenter.privacyGetMedia(result.getId());
        }
    }

    @Override
    public void startZipActivity(String fileId, String fileName) {
        Intent intent = new Intent(mContext, DecompressActivityNew.class);
        intent.putExtra("metaId", fileId);
        intent.putExtra("fileName", fileName);
        startActivity(intent);
    }

    @Override
    public void startOtherAppToShow(String type, Uri uri) {
        // A default VIEW intent with the given MIME type; resolvers are queried first so an
        // unsupported type gets a toast instead of a launch, and a failing launch shows the same
        // toast.
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);

        if (list != null && list.size() > 0) {
            try {
                startActivity(intent);
            } catch (Exception e) {
                displayToast("不支持此格式文件");
                e.printStackTrace();
            }
        } else {
            displayToast("不支持此格式文件");
        }
    }

    @Override
    public void showPreviewPopup(File meta) {
        // The picture set matches the view: timeline pictures in category 1, otherwise the current
        // folder's pictures.
        List<File> pids;
        if (mShowType == 1) {
            pids = mPresenter.getTimelinePicIds();
        } else {
            pids = mPresenter.getCurrentFolderAllPictures();
        }
        // A file missing from the list opens the preview at the first picture; for example indexOf
        // returns -1 and index becomes 0.
        int index = pids.indexOf(meta);
        if (index == -1) {
            index = 0;
        }
        // The display width is passed to the popup as the image width.
        int imageWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (previewPopWindow == null) {
            previewPopWindow = new PreviewPopWindowNew(mContext, new MyPreviewCallback(), mViewGroup, imageWidth);
        }

        previewPopWindow.setDatasGlide(pids, index);
        previewPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                previewPopWindow = null;
            }
        });
        previewPopWindow.showAtLocation(mViewGroup, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void showDialogDownLoad(final File file) {
        // OK selects only this file and then requests storage permission; requestPermissionResult
        // asks for a final confirmation before the download starts.
        View view = LayoutInflater.from(mContext).inflate(R.layout.wocloud_download_dialog_screen, mViewGroup, false);
        final Dialog dialog = new Dialog(mContext, R.style.dialog_setting_password);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        final Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
        final Button btn_ok = (Button) view.findViewById(R.id.ok_btn);
        TextView detail_text = (TextView) view.findViewById(R.id.detail_text);
        detail_text.setText("该文件无法预览，但是你可以下载后用其它应用打开，是否下载？");
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mPresenter.chooseOneItem(file.getFileid());
                requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
            }
        });
    }

    @Override
    public void clearSearchTextView() {
        // The flag must be set before setText, since setText fires onTextChanged at once and that
        // callback checks it.
        mIsClearSearchByManual = true;
        mSearchEdit.setText("");
    }

    @Override
    public void pushRecyclerViewPosiont() {
        // Records the first visible child's adapter position and its top offset. This assumes at
        // least one child is laid out, because getChildAt(0) returns null on an empty list.
        View topView = mLinearLayoutManager.getChildAt(0);//获取可视的第一个view
        int top = topView.getTop();//获取与该view的顶部的偏移量
        int position = mLinearLayoutManager.getPosition(topView);//得到该View的数组位置
        //放入栈
        mBackRecyclerViewPosition.push(position);
        mBackRecyclerViewTop.push(top);
    }

    @Override
    public void restoreRecyclerViewPosition() {
        // Pops one entry from each stack; an empty stack falls back to position 0 and offset 0,
        // which scrolls to the top.
        Integer posiont = null, Topp = null;
        int pos = 0, top = 0;
        if (!mBackRecyclerViewPosition.isEmpty()) {
            posiont = mBackRecyclerViewPosition.pop();
        }
        if (posiont != null) {
            pos = posiont;
        }
        if (!mBackRecyclerViewTop.isEmpty()) {
            Topp = mBackRecyclerViewTop.pop();
        }
        if (Topp != null) {
            top = Topp;
        }
        mLinearLayoutManager.scrollToPositionWithOffset(pos, top);
    }

    @Override
    public void getResultActivityBanners(GetActivityBannerResult result) {
        // Three parallel lists built in banner order, so a click position indexes the image,
        // target and title of the same banner.
        final List<String> imgUrls = new ArrayList<>();
        final List<String> targetUrls = new ArrayList<>();
        final List<String> titleList = new ArrayList<String>();

        List<GetActivityBannerResult.Banner> bannerList = result.getBanner();
        for (int i = 0; bannerList != null && i < bannerList.size(); i++) {
            imgUrls.add(bannerList.get(i).getImg_url());
            targetUrls.add(bannerList.get(i).getUrl());
            titleList.add(bannerList.get(i).getTitle());
        }

        // 判断是否banner只有一个，有一个的时候不自动滚动
        if (bannerList != null && bannerList.size() > 0) {
            mBannerLayout.setVisibility(View.VISIBLE);
            mBannerView.setImageLoader(new GlideImageLoader());
            mBannerView.setViewUrls(imgUrls);
            if (bannerList.size() == 1) {
                mBannerView.setAutoPlay(false);
            }
        } else {
            mBannerLayout.setVisibility(View.GONE);
        }

        // Opens the clicked banner in the web view with the current access token appended as a
        // "?token=" parameter, and passes the plain URL, title and image as extras.
        mBannerView.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String url = targetUrls.get(position);
                String title = titleList.get(position);
                String imageIcon = imgUrls.get(position);
                Intent intent = new Intent(mContext, AndroidWebviewActivity.class);
                intent.putExtra("url",
                    url + "?token=" + WoCloudNetManager.getInstance().getAccessToken());
                intent.putExtra("urltitle", title);
                intent.putExtra("urlType", "active");
                intent.putExtra("activityContent", title);
                intent.putExtra("activeContent", title);
                intent.putExtra("shareUrl", imageIcon);
                intent.putExtra("urlnotoken", url);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void setScrollToPositionZero() {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public boolean isCheckMode() {
        // Asks whichever adapter is active; false when neither is set.
        if (mRecyclerAdapter != null)
            return mRecyclerAdapter.isCheckMode();
        else if (mTimelineAdapter != null)
            return mTimelineAdapter.isCheckMode();
        return false;
    }

    @Override
    public void setCheckMode(boolean isCheckMode) {
        // The active adapter switches first, then the host's foot bar and swipe are toggled and
        // pull-to-refresh is disabled while selecting.
        if (mRecyclerAdapter != null)
            mRecyclerAdapter.setCheckMode(isCheckMode);
        else if (mTimelineAdapter != null)
            mTimelineAdapter.setCheckMode(isCheckMode);

        // Leaving check mode hides the foot bar and sets the head to NORMAL at the root id "-1" or
        // BACK_FOLDER inside a folder; getCurrentFolderId must not return null here.
        if (isCheckMode) {
            mListener.onFragmentInteraction("Hide Foot");
            mListener.onFragmentInteraction("disableswipe");
            ptrFrame.setEnabled(false);
            setHeadViewStatus(WoCloudMyBackupHeadView.HeadState.SELECT, 0);
        } else {
            mListener.onFragmentInteraction("Show Foot");
            mListener.onFragmentInteraction("enableswipe");
            ptrFrame.setEnabled(true);
            setFootViewStatus(FootView.FootState.HIDEN, false, false,
                false);
            if (mPresenter.getCurrentFolderId().equals("-1"))
                setHeadViewStatus(WoCloudMyBackupHeadView.HeadState.NORMAL, 0);
            else
                setHeadViewStatus(WoCloudMyBackupHeadView.HeadState.BACK_FOLDER, 0);
        }
    }

    @Override
    public void onCreameUploadView() {
        // These upload entry points only request a permission; the upload screen opens from
        // requestPermissionResult once the permission is granted.
        requestPermission(PermissionCode.CAMERA, PermissionRequestCode.CAMERA);
    }

    @Override
    public void setMainBottomView(LinearLayout view) {
        // The host supplies its bottom upload view; the tour uses it as the target of step two.
        mBottomUp = view;
    }

    @Override
    public void onPhotoUploadView() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_PHOTO);
    }

    @Override
    public void onVideoUploadView() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_VIDEO);
    }

    @Override
    public void onFileUploadView() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_FILE);
    }

    @Override
    public void setTimeLineListDataSet(List<List<File>> lists) {
        // Only acts while the timeline adapter is active; the empty-state panels follow the same
        // rules as setListDataSet, based on the number of date groups.
        if (null != mTimelineAdapter) {
            mTimelineAdapter.replaceData(lists);

            if (lists.size() == 0) {
                //有搜索，提示搜索不到内容
                String key = mSearchEdit.getEditableText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    mGoUpload.setVisibility(View.VISIBLE);
                    mNoResult.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mNoResult.setVisibility(View.VISIBLE);
                    mGoUpload.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            } else {
                mNoResult.setVisibility(View.GONE);
                mGoUpload.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void showPreviewVideo(MediaMeta meta) {
        // Passes the media item and the privacy flag to the player.
        Intent i = new Intent(mContext, PlayerActivity.class);
        i.putExtra("meta", meta);
        i.putExtra("isPrivacy", mPresenter.isPrivacy());
        startActivity(i);
    }

    //创建上传view
    private void showUploadView(View v) {
        // Built only when no upload popup exists. The full-screen overlay is shown first and the
        // menu over it; dismissing the menu also dismisses the overlay and nulls both, so the next
        // call builds them again.
        if (mUploadPop == null) {
            View uploadView = LayoutInflater.from(mContext).inflate(R.layout.upload_dialog, mViewGroup, false);

            mUploadPop = new PopupWindow(uploadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mUploadPop.setBackgroundDrawable(new BitmapDrawable());
            mUploadPop.setFocusable(true);
            mUploadPop.setOutsideTouchable(true);
            mUploadPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mUploadPop.setAnimationStyle(R.style.ficationDialog);

            // Wires the menu buttons and decides whether the VIP upgrade text is shown.
            initUploadAttr(uploadView);

            mUploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mUploadPopDis.dismiss();
                    mUploadPop.dismiss();
                    mUploadPopDis = null;
                    mUploadPop = null;
                }
            });

            // 创建dis层
            View disView = LayoutInflater.from(getContext()).inflate(R.layout.activity_dis, mViewGroup, false);
            mUploadPopDis = new PopupWindow(disView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            mUploadPopDis.setBackgroundDrawable(new BitmapDrawable());
            mUploadPopDis.setFocusable(true);
            mUploadPopDis.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mUploadPopDis.setOutsideTouchable(true);
            mUploadPopDis.showAsDropDown(v, 0, 0);
            mUploadPop.showAsDropDown(v, 0, 0);
        }
    }

    //创建分类view
    private void showClassFicationView(View v) {
        // Same overlay pattern as the upload popup; dismissing it also returns the head view to
        // NORMAL for the current category.
        if (mClassFicationPop == null) {
            View classFicationView = LayoutInflater.from(getContext()).inflate(R.layout.fication_dialog, mViewGroup, false);

            mClassFicationPop = new PopupWindow(classFicationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mClassFicationPop.setBackgroundDrawable(new BitmapDrawable());
            mClassFicationPop.setFocusable(true);
            mClassFicationPop.setOutsideTouchable(true);
            mClassFicationPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mClassFicationPop.setAnimationStyle(R.style.ficationDialog);


            initClassFicationAttr(classFicationView);

            mClassFicationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mClassFicationPop.dismiss();
                    mClassFicationPopDis.dismiss();
                    mClassFicationPop = null;
                    mClassFicationPopDis = null;
                    headView.setState(WoCloudMyBackupHeadView.HeadState.NORMAL, 0, mShowType);
                }
            });

            // 创建dis层
            View ClassFicationDisView = LayoutInflater.from(getContext()).inflate(R.layout.activity_dis, mViewGroup, false);
            mClassFicationPopDis = new PopupWindow(ClassFicationDisView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            mClassFicationPopDis.setBackgroundDrawable(new BitmapDrawable());
            mClassFicationPopDis.setFocusable(true);
            mClassFicationPopDis.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mClassFicationPopDis.setOutsideTouchable(true);
            mClassFicationPopDis.showAsDropDown(v, 0, 0);
            mClassFicationPop.showAsDropDown(v, 0, 0);
        }
    }

    //初始化分类view
    private void initClassFicationAttr(View v) {
        // All eight category icons route to onClick, where their ids select the matching
        // mShowType.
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

    //初始化上传view
    private void initUploadAttr(View v) {
        ImageView mCameraUp = (ImageView) v.findViewById(R.id.creame_up);
        ImageView mPhotoUp = (ImageView) v.findViewById(R.id.photo_up);
        ImageView mVideoUp = (ImageView) v.findViewById(R.id.video_up);
        ImageView mFileUp = (ImageView) v.findViewById(R.id.file_up);
        ImageView mNewFolderUp = (ImageView) v.findViewById(R.id.newfolder_up);
        LinearLayout mLin = (LinearLayout) v.findViewById(R.id.up_lin);
        TextView mTvVip = (TextView) v.findViewById(R.id.tvvip);
        TextView mUploadLimit = (TextView) v.findViewById(R.id.upload_limit);

        // The upgrade text and the stored upload limit are shown only when vip_level is not "2"
        // and uploadFlowSize is not "-1"; for example "0" and "500" show them, while a level of
        // "2" or a size of "-1" hides them.
        String vip = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
        String uploadFolowSize = DataTool.getShareData("uploadFlowSize" + AppInitializer.getUserId(), "-1");
        if (!vip.equals("2") && !uploadFolowSize.equals("-1")) {
            mTvVip.setVisibility(View.VISIBLE);
            mUploadLimit.setText(DataTool.getShareData("uploadLimit" + AppInitializer.getUserId(), ""));
            mUploadLimit.setVisibility(View.VISIBLE);
        } else {
            mTvVip.setVisibility(View.GONE);
            mUploadLimit.setVisibility(View.GONE);
        }

        mTvVip.setOnClickListener(this);
        mCameraUp.setOnClickListener(this);
        mPhotoUp.setOnClickListener(this);
        mVideoUp.setOnClickListener(this);
        mFileUp.setOnClickListener(this);
        mNewFolderUp.setOnClickListener(this);
        mLin.setOnClickListener(this);
    }

    private void showPopSort(View v) {
        // Built only when absent; the current sort is highlighted in the main colour, and the
        // popup drops 10dp left and 8dp below the icon. Its dismiss listener nulls the field so
        // the next open rebuilds with fresh highlighting.
        if (mSortPop == null) {
            View sortView = LayoutInflater.from(getContext()).inflate(R.layout.sort_layout, mViewGroup, false);
            mTimeSort = (TextView) sortView.findViewById(R.id.sort_time);
            mNameSort = (TextView) sortView.findViewById(R.id.sort_name);

            if (mIsSortName) {
                mNameSort.setTextColor(getResources().getColor(R.color.main_color));
                mTimeSort.setTextColor(getResources().getColor(R.color.white));
            } else {
                mTimeSort.setTextColor(getResources().getColor(R.color.main_color));
                mNameSort.setTextColor(getResources().getColor(R.color.white));
            }

            mTimeSort.setOnClickListener(this);
            mNameSort.setOnClickListener(this);

            mSortPop = new PopupWindow(sortView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mSortPop.setBackgroundDrawable(new BitmapDrawable());
            mSortPop.setFocusable(true);
            mSortPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mSortPop.setOutsideTouchable(true);
            mSortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mSortPop = null;
                }
            });

            int x_offset = -DensityUtil.dipToPx(getContext(), 10);
            int y_offset = DensityUtil.dipToPx(getContext(), 8);
            mSortPop.showAsDropDown(v, x_offset, y_offset);
        }
    }

    // 监听事件
    @Override
    public void onClick(View view) {
        // Single click handler for the fragment's own views and for the views inside the category,
        // upload and sort popups.
        switch (view.getId()) {
            case R.id.new_folder:
                newFolder();
                break;
            // Each category first closes the popups. If the category changes, the adapter is
            // swapped before loading so the presenter's results reach the matching adapter, and
            // then mShowType is updated. For example, going from timeline (1) to video (2)
            // rebuilds the expandable adapter, clears the presenter cache and loads "video".
            case R.id.check_all:
                isDisView();
                if (mShowType != 0) {
                    changeAdapter(0);
                    mPresenter.loadContentByType("");
                    mShowType = 0;
                }
                break;
            case R.id.check_photo:
                isDisView();
                if (mShowType != 1) {
                    changeAdapter(1);
                    mPresenter.loadTimeLinePicture();
                    mShowType = 1;
                }
                break;
            case R.id.check_video:
                isDisView();
                if (mShowType != 2) {
                    changeAdapter(0);
                    mPresenter.loadContentByType("video");
                    mShowType = 2;
                }
                break;
            case R.id.check_doc:
                isDisView();
                if (mShowType != 3) {
                    changeAdapter(0);
                    mPresenter.loadContentByType("word");
                    mShowType = 3;
                }
                break;
            case R.id.check_music:
                isDisView();
                if (mShowType != 4) {
                    changeAdapter(0);
                    mPresenter.loadContentByType("music");
                    mShowType = 4;
                }
                break;
            case R.id.check_fav:
                isDisView();
                if (mShowType != 5) {
                    changeAdapter(0);
                    mPresenter.loadContentByType("collect");
                    mShowType = 5;
                }
                break;
            case R.id.check_app:
                isDisView();
                if (mShowType != 6) {
                    changeAdapter(0);
                    mPresenter.loadContentByType("app");
                    mShowType = 6;
                }
                break;
            case R.id.check_other:
                isDisView();
                if (mShowType != 7) {
                    changeAdapter(0);
                    mPresenter.loadContentByType("other");
                    mShowType = 7;
                }
                break;
            case R.id.sort:
                showPopSort(view);
                break;
            case R.id.clear_input:
                mSearchEdit.setText("");
                break;

            // Opens the red-page target in the web view with the stored login token, or "none",
            // appended as a "?token=" parameter.
            case R.id.red_page:
                // 打开网页
                Intent intent = new Intent(mContext, AndroidWebviewActivity.class);
                intent.putExtra("url", targetUrl + "?token=" + DataTool.getShareData("pre_user_login_token", "none"));
                intent.putExtra("urlnotoken", targetUrl);
                intent.putExtra("urltitle", activeTitle);
                intent.putExtra("urlType", "active");
                intent.putExtra("shareUrl", iconUrl);
                intent.putExtra("activeContent", activeTitle);
                mContext.startActivity(intent);
                break;
            // Hides the page, stores its icon URL as the closed one and clears isClose, so
            // displayRedPage keeps the same icon hidden for this instance.
            case R.id.close_redpage:
                redPageLin.setVisibility(View.GONE);
                DataTool.setShareData("checkLotterUrl", iconUrl);
                isClose = false;
                break;
            case R.id.close_banner:
                mBannerLayout.setVisibility(View.GONE);
                break;
            case R.id.tvupload:
                mListener.onFragmentInteraction("click_upload");
                break;
            case R.id.tvvip: {
                isDisView();
                startActivity(new Intent(mContext, VipPreviewActivity.class));
                break;
            }
            // The flag is set before sorting so the next sort popup highlights the chosen order.
            case R.id.sort_time:
                mIsSortName = false;
                mPresenter.sortTime();
                mSortPop.dismiss();
                break;
            case R.id.sort_name:
                mIsSortName = true;
                mPresenter.sortName();
                mSortPop.dismiss();
                break;
            // Each upload entry closes the popups and then requests the permission its screen
            // needs.
            case R.id.creame_up: // 照相
                isDisView();
                requestPermission(PermissionCode.CAMERA, PermissionRequestCode.CAMERA);
                break;
            case R.id.photo_up:
                isDisView();
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_PHOTO);
                break;
            case R.id.video_up:
                isDisView();
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_VIDEO);
                break;
            case R.id.file_up:
                isDisView();
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_FILE);
                break;
            default:
                break;
        }
    }

    /**
     * MyExpandable adapter和TimelinePicture adapter 切换
     * 0 是 MyExpandable adapter
     * 1 是 TimelinePicture adapter
     */
    private void createAdapter(int adapterType) {
        // Builds a fresh adapter and attaches it. Type 0 forwards item taps and check toggles by
        // flat index; type 1 forwards them by group and position inside the group.
        if (adapterType == 0) {
            mRecyclerAdapter = new ExpandableAdapter(mContext, new ArrayList<>(0), getFragmentManager(),
                new ExpandableAdapter.ItemOnClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        mPresenter.onItemClick(index);
                    }

                    @Override
                    public void onCheckItem(int index) {
                        mPresenter.onCheckItem(index);
                    }

                    @Override
                    public void onGroupClick(int index) {
                        // When the tapped group is the last visible row, the list scrolls one row
                        // further so its first expanded child comes into view; for example a group
                        // at 12 scrolls to 13.
                        if (index == mLinearLayoutManager.findLastVisibleItemPosition() ||
                            index == mLinearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                            mRecyclerView.smoothScrollToPosition(index + 1);
                        }
                    }
                });
            mRecyclerView.setAdapter(mRecyclerAdapter);
            // The foot callback also serves as the expandable adapter's expand callback.
            mRecyclerAdapter.setExpandCallback(mFootCallback);
        } else {
            mTimelineAdapter = new TimelinePictureAdapter(mContext, new ArrayList<List<File>>(0),
                new TimelinePictureAdapter.ItemOnClickListener() {
                    @Override
                    public void onItemClick(int groupIndex, int subIndex) {
                        mPresenter.onItemClickTimeline(groupIndex, subIndex);
                    }

                    @Override
                    public void onCheckItem(int groupIndex, int subIndex) {
                        mPresenter.onCheckItemTimeline(groupIndex, subIndex);
                    }
                });
            mRecyclerView.setAdapter(mTimelineAdapter);
        }
    }

    /**
     * Acts only when the requested adapter is missing: it builds it, drops the other and clears
     * the presenter cache. The timeline hides the banner and search bar, and the expandable list
     * shows them again.
     */
    private void changeAdapter(int adapterType) {
        if (adapterType == 0) {
            if (mRecyclerAdapter == null) {
                createAdapter(adapterType);
                if (mTimelineAdapter != null) {
                    mTimelineAdapter = null;
                    mPresenter.clearCache();
                }
                mBannerLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.VISIBLE);
            }
        } else if (adapterType == 1) {
            if (mTimelineAdapter == null) {
                createAdapter(adapterType);
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter = null;
                    mPresenter.clearCache();
                }
                mBannerLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.GONE);
            }
        }
    }

    //弹框隐藏
    private void isDisView() {
        // Dismissing triggers the popups' own listeners, which also close their overlays and null
        // the fields.
        if (mUploadPop != null && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
        }
        if (mClassFicationPop != null && mClassFicationPop.isShowing()) {
            mClassFicationPop.dismiss();
        }
    }


    // 新建文件夹
    private void newFolder() {
        // Every outcome asks the host to close the keyboard, and only OK passes the entered name
        // to the presenter.
        WoCloudIconDialog iconDialog = new WoCloudIconDialog(mContext, R.style.wocloud_dialog,
            "", "create", "新建文件夹", "请输入文件夹名称",
            new WoCloudIconDialog.onClickIconLinstener() {
                @Override
                public void okBtnClick(String name) {
                    if (mListener != null) {
                        mListener.onFragmentInteraction("Close SoftKeyboard");
                    }
                    mPresenter.newFolder(name);
                }

                @Override
                public void cancelBtnClick() {
                    if (mListener != null) {
                        mListener.onFragmentInteraction("Close SoftKeyboard");
                    }
                }

                @Override
                public void onTouchOutsideLintener() {
                    if (mListener != null) {
                        mListener.onFragmentInteraction("Close SoftKeyboard");
                    }
                }
            });
        iconDialog.show();
    }

    private void show_autobackup_dialog() {
        // The user id stored in "saveDifferentUserId" is compared with the current one. On a
        // mismatch, such as an empty stored id on first login, message 1003 shows the auto-backup
        // dialog, plus a non-cancellable notice when the Constants flag is on; on a match the VIP
        // check runs directly.
        String previ_userId = mContext.getSharedPreferences("saveDifferentUserId", Context.MODE_PRIVATE)
            .getString("userId", "");
        String retu_windows = "本应用为免费应用，由于备份功能的需求，需读取您的联系人，短信等信息，选择确定后继续。";
        if (!previ_userId.equals(String.valueOf(AppInitializer.getUserId()))) {
            mHandler.sendEmptyMessage(1003);
            // 第一次登陆才出弹窗，更换uid后重新出弹窗
            if (Constants.openWoStore) {
                WoCloudDefaultDialog woStoreDialog = new WoCloudDefaultDialog(mContext,
                    R.style.dialog, retu_windows, false, null);
                woStoreDialog.setCanceledOnTouch(false);
                woStoreDialog.show();
            }
        } else {
            checkVip4G();
        }
    }

    // 检查2G会员，询问是否升级为4G
    private void checkVip4G() {
        // When the presenter API reports a 2G VIP, a non-cancellable dialog offers the upgrade. OK
        // sends "y" and close sends "n" with the same second value; a successful "y" shows a
        // non-cancellable confirmation. Errors from both calls are dropped without any message.
        VIPApi.getInstance().checkVip2G(new VIPApi.CheckVip2G() {
            @Override
            public void onSuccess() {
                WoCloudCheckVip2GDialog dialog = new WoCloudCheckVip2GDialog(mContext, R.style.dialog, false,
                    new WoCloudCheckVip2GDialog.onVipClickListener() {
                        @Override
                        public void vipOkListener() {
                            VipUpdate4GRequest request = new VipUpdate4GRequest("y", "10004");
                            VIPApi.getInstance().update4G(request, new VIPApi.update4GInterface() {
                                @Override
                                public void onSuccess() {
                                    WoCloudCheckVip2GDialog dialogSuccess = new WoCloudCheckVip2GDialog(mContext,
                                        R.style.dialog, true, new WoCloudCheckVip2GDialog.onVipClickListener() {
                                        @Override
                                        public void vipOkListener() {
                                        }

                                        @Override
                                        public void vipColseListener() {
                                        }
                                    });
                                    dialogSuccess.setCancelable(false);
                                    dialogSuccess.show();
                                }

                                @Override
                                public void onError(int errcode, String errmsg) {
                                }
                            });
                        }

                        @Override
                        public void vipColseListener() {
                            VipUpdate4GRequest request = new VipUpdate4GRequest("n", "10004");
                            VIPApi.getInstance().update4G(request, new VIPApi.update4GInterface() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(int errcode, String errmsg) {
                                }
                            });
                        }
                    });
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }
        });
    }

    /**
     * Static so queued messages do not hold the fragment strongly; every message first checks that
     * the fragment is still reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MyBackupFragment> mWeakRef;

        MyHandler(MyBackupFragment ref) {
            mWeakRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MyBackupFragment ref = mWeakRef.get();
            if (ref == null) {
                return;
            }
            switch (msg.what) {
                // The confirm button either opens LockActivity, when the isLocker preference is
                // set, with type 1 if a passcode exists and 0 otherwise, also used as the request
                // code, or goes on to the VIP check.
                case 1003:
                    ref.mAutoBackUpDialog = new AutoBakcupDialog(ref.mContext, R.style.dialog,
                        new AutoBakcupDialog.OnDefaultAutoClickListener() {
                            @Override
                            public void onClickConfimeLisener() {
                                int type = 0;
                                if (DataTool.getShareData("isLocker", false)) {
                                    if (AppLocker.getInstance().getAppLock().isPasscodeSet()) {
                                        type = 1;
                                    }
                                    Intent intent = new Intent(ref.mContext, LockActivity.class);
                                    intent.putExtra("type", type);
                                    intent.putExtra("frome", "mybackupfragment");
                                    ref.startActivityForResult(intent, type);
                                } else {
                                    ref.checkVip4G(); // 检查vip
                                }
                            }
                        });
                    ref.mAutoBackUpDialog.setCanceledOnTouchOutside(false);
                    ref.mAutoBackUpDialog.setCancelable(false);
                    ref.mAutoBackUpDialog.show();
                    break;

                // Message 33 shows progress with the text stored under "num" in its bundle, and 34
                // hides it.
                case 33:
                    Bundle data = msg.getData();
                    String progressText = data.getString("num");
                    ref.displayProgressDialog(true, progressText);
                    break;

                case 34:
                    ref.displayProgressDialog(false, "");
                    break;

                // Reads the query at the moment the message fires, so a search always uses the
                // latest text.
                case MSG_SEARCH:
                    String key = ref.mSearchEdit.getEditableText().toString().trim();
                    ref.mPresenter.search(key);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles the foot bar's actions on the checked items and also serves as the expandable
     * adapter's expand callback.
     */
    class MyFootClickCallBack implements FootView.FootClickCallBack {
        /**
         * Listener for the share-blocked notice: the other button and a touch outside clear the
         * selection and leave check mode, while OK and cancel do nothing.
         */
        private WoCloudDefaultDialog.OnClickDefaultLinstener onClickDefaultLinstener
            = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

            @Override
            public void onOkClickLintener() {
            }

            @Override
            public void onCancelClickLintener() {
            }

            @Override
            public void onOtherClickLintener() {
                mPresenter.selectAllorNone(false);
                setCheckMode(false);
            }

            @Override
            public void onTouchOutsideLintener() {
                mPresenter.selectAllorNone(false);
                setCheckMode(false);
            }
        };

        @Override
        public void clickDownload() {
            requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
        }

        @Override
        public void clickShare() {
            // Sharing is blocked only when outshare_enable_status is exactly "0"; the stored
            // message is then shown as a notice. An empty or any other status shares through the
            // presenter.
            String outshareEnableStatus = DataTool.getShareData("outshare_enable_status", "");
            String outshareEnableMessage = DataTool.getShareData("outshare_enable_message", "");
            //  判断是否有权限外发
            if (!StringUtil.isNullOrEmpty(outshareEnableStatus) && outshareEnableStatus.equals("0")) {
                WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
                    mContext, R.style.dialog, "\t\t" + outshareEnableMessage, true,
                    false, "系统公告", 6, onClickDefaultLinstener);
                dialog.show();
            } else {
                mPresenter.footView_share();
            }
        }

        @Override
        public void clickDel() {
            handleDelete();
        }

        @Override
        public void clickPrint() {
            handlePrint();
        }

        @Override
        public void clickMove() {
            // Opens the folder chooser for a result; in privacy mode the privacy folder id goes
            // with it, and REQUEST_CODE_MOVE in onActivityResult moves the checked items into the
            // returned folder.
            boolean isPrivacy = mPresenter.isPrivacy();
            Intent intent = new Intent(mContext, ChooseFolderActivity.class);
            intent.putExtra("fromType", 1);
            intent.putExtra("isPrivacy", isPrivacy);
            if (isPrivacy) {
                intent.putExtra("privacyFolderId",
                    mPresenter.getPrivacyInfo().getId());
            }
            startActivityForResult(intent, REQUEST_CODE_MOVE);
        }

        @Override
        public void clickKeep() {
            mPresenter.footView_favorite();
        }

        // 重命名
        @Override
        public void clickRename() {
            // The hint depends on whether a folder or a file is being renamed. When the presenter
            // accepts the name, the keyboard closes and progress shows; in every outcome the
            // selection is cleared and check mode ends.
            String oldName = mPresenter.getOldName();
            String hint = mPresenter.isRenameFolder() ? "请输入文件夹名称" : "请输入文件名称";
            WoCloudIconDialog iconDialog = new WoCloudIconDialog(mContext, R.style.wocloud_dialog,
                oldName, "resname", "重命名", hint, new WoCloudIconDialog.onClickIconLinstener() {

                @Override
                public void okBtnClick(String name) {
                    if (mPresenter.footView_rename(name)) {
                        if (mListener != null) {
                            mListener.onFragmentInteraction("Close SoftKeyboard");
                        }
                        displayProgressDialog(true, "正在操作...");
                    }

                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }

                @Override
                public void cancelBtnClick() {
                    if (mListener != null) {
                        mListener.onFragmentInteraction("Close SoftKeyboard");
                    }

                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }

                @Override
                public void onTouchOutsideLintener() {
                    if (mListener != null) {
                        mListener.onFragmentInteraction("Close SoftKeyboard");
                    }

                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }
            });
            iconDialog.show();
        }

        @Override
        public void clickMore() {
            // Shows the extra actions menu, which differs for the privacy space.
            footView.showMore(MyBackupFragment.this.getFragmentManager(),
                mPresenter.isPrivacy());
        }

        @Override
        public void clickMoveToPrivacy() {
            mPresenter.footView_moveToPrivacy();
        }

        //点击移除隐私空间
        @Override
        public void clickMoveOutFromPrivacy() {
            // Moving out of privacy opens the chooser on the normal space and returns through the
            // same move request code.
            Intent intent = new Intent(mContext, ChooseFolderActivity.class);
            intent.putExtra("fromType", 1);
            intent.putExtra("isPrivacy", false);
            startActivityForResult(intent, REQUEST_CODE_MOVE);
        }


        //首次使用引导图
        @Override
        public void getressedicon(LinearLayout view) {
            // Saves the foot icon as the target of tour step three and starts the tour if it is
            // still due.
            mCheckIcon = view;
            boolean isShowGuide = sp.getBoolean("newGuideMain", true);
            if (isShowGuide) {
                showTourguide();
            }
        }

        @Override
        public void clickMoreCancel() {
            mPresenter.selectAllorNone(false);
            setCheckMode(false);
        }
    }

    private class MyHeadClickCallBack implements WoCloudMyBackupHeadView.HeadClickCallBack {
        @Override
        public void clickOpenClassify(View v) {
            showClassFicationView(v);
        }

        @Override
        public void clickSelectCancel() {
            setCheckMode(false);
        }

        @Override
        public void clickSearchBack() {
        }

        @Override
        public void clickFolderBack() {
            // The presenter handles folder navigation first; false means there is no level left,
            // and only the auto-backup screens then ask the host to finish.
            boolean result = mPresenter.onBackKeyPressed();
            if (!result) {
                if (mFrom == FROM_AUTO_PICTURE_ACTIVITY
                    || mFrom == FROM_AUTO_VIDEO_ACTIVITY) {
                    mListener.onFragmentInteraction("finish");
                }
            }
        }

        @Override
        public void clickOpenUpload(View v) {
            // Opening upload from the head enters check mode, the same as clickChoose.
            setCheckMode(true);
        }

        @Override
        public void clickSelectAll(boolean isSelect) {
            mPresenter.selectAllorNone(isSelect);
        }

        @Override
        public void clickUDTask() {
            Intent intent = new Intent(mContext, WoCloudUDTaskActivity.class);
            startActivity(intent);
        }

        @Override
        public void clickChoose() {
            setCheckMode(true);
        }
    }

    /**
     * 打印处理
     */
    private void handlePrint() {
        // A full-screen print menu is built on each call, replacing operatePopup, and shown at the
        // bottom centre over the foot view. The three products map to index 0 photo, 1 wood and 2
        // calendar, and cancel also clears the selection.
        View operateView = LayoutInflater.from(mContext).inflate(R.layout.wocloud_print_popu_screen, null);
        operatePopup = new PopupWindow(operateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        operatePopup.setBackgroundDrawable(new BitmapDrawable());
        operatePopup.setFocusable(true);
        operatePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        operatePopup.setOutsideTouchable(true);
        operatePopup.showAtLocation(footView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Button potoPrint = (Button) operateView.findViewById(R.id.print_photot);
        potoPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPrintPic(0, "冲印", "photo");
            }
        });
        Button woodPrint = (Button) operateView.findViewById(R.id.print_wood);
        woodPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPrintPic(1, "制作", "wood");
            }
        });
        Button diyPrint = (Button) operateView.findViewById(R.id.print_diy);
        diyPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPrintPic(2, "制作", "calendar");
            }
        });

        Button cancel_popu = (Button) operateView.findViewById(R.id.cancel_popu);
        cancel_popu.setText("取消");
        cancel_popu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatePopup.dismiss();
                mPresenter.selectAllorNone(false);
                setCheckMode(false);
            }
        });
    }

    /***
     * 图片筛查
     * @param buttonIndex  索引
     * @param type    类型
     * @param picType  图片类型
     */
    private void checkPrintPic(final int buttonIndex, final String type, final String picType) {
        // First split: checked files typed "picture" go to the photo list, and everything else,
        // including a null or empty type, goes to the other list.
        listPhotoData = new ArrayList<>();
        listOtherData = new ArrayList<>();
        listPhotoJPGData = new ArrayList<>();
        listNoPhotoJPGData = new ArrayList<>();
        listResolutionCheckData = new ArrayList<>();
        List<File> checkedList = mPresenter.getCheckedFile();
        for (int i = 0; i < checkedList.size(); i++) {
            File file = checkedList.get(i);
            if (!StringUtil.isNullOrEmpty(file.getTypestr()) && file.getTypestr().equals("picture")) {
                listPhotoData.add(file);
            } else {
                listOtherData.add(file);
            }
        }
        // Second split by lower-cased name: ".jpg" or ".jpeg" pictures are JPG and the rest are
        // not; JPGs whose size string is shorter than five characters are also marked
        // low-resolution.
        for (int i = 0; i < listPhotoData.size(); i++) {
            File meta = listPhotoData.get(i);
            String filename = meta.getTrue_name();
            /** 如果是jpg格式的照片 */
            if (filename.toLowerCase().endsWith(".jpg") || filename.toLowerCase().endsWith(".jpeg")) {
                listPhotoJPGData.add(meta);
                if (meta.getObject_size().length() < 5) {
                    listResolutionCheckData.add(meta);
                }
            } else {
                listNoPhotoJPGData.add(meta);
            }
        }
        // Checks run in this order: more than 300 photos for photo prints, only non-pictures, some
        // non-pictures, more than one photo for wood, no JPG at all, and some non-JPG among
        // several photos. Each failed check closes the menu and shows its own dialog.
        if (listPhotoData.size() > 300 && buttonIndex == 0) {
            operatePopup.dismiss();
            WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                "超出数量限制,一次最多选择300张照片", true, null);
            dialog.show();
            return;
        }
        // With nothing selected both lists are empty, so control falls to the final block, which
        // passes an empty JPG list on and showPPTakeProduct does nothing.
        if (listPhotoData.size() == 0) {
            if (listOtherData.size() != 0) {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog, "仅支持图片" + type + ",所选文件不是图片，请重选后再试", true, null);
                dialog.show();
                return;
            }
        } else {
            if (listOtherData.size() != 0) {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog, "仅支持图片" + type + ",所选文件中有" + listOtherData.size() + "张不是图片,请重选后再试", true, null);
                dialog.show();
                return;
            }
            if (listPhotoData.size() > 1 && buttonIndex == 1) {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                    "超出数量限制,木版画最多选择一张照片", true, null);
                dialog.show();
                return;
            }
            // Every picture is non-JPG, for example a single PNG; the first button clears the
            // selection and leaves check mode.
            if (listPhotoData.size() > 0 && listPhotoData.size() == listNoPhotoJPGData.size()) {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog, "仅支持jpg格式,照片格式不符，无法" + type, "取消不符照片重选", true, true, new WoCloudPrintDialog.onClickPrintChangeBtnText() {
                    @Override
                    public void onChangeOneTextClickLintener(int printType, String picType, File m) {
                        mPresenter.selectAllorNone(false);
                        setCheckMode(false);
                    }

                    @Override
                    public void onChangeTextTwoClickLintener(int printType, String picType, File m) {

                    }
                });
                dialog.show();
                return;
            }
            // Several photos with some non-JPG, for example two JPG and one PNG, offer to reselect
            // or to go on with the JPGs only.
            if (listPhotoData.size() > 1 && listNoPhotoJPGData.size() != 0) {
                operatePopup.dismiss();
                printDialog = new WoCloudPrintDialog(mContext, R.style.dialog, "仅支持jpg格式,有" + listNoPhotoJPGData.size() + "张照片格式不符,无法" + type, "取消不符照片重选", "仅" + type + "符合格式照片", false, true, new WoCloudPrintDialog.onClickPrintChangeBtnText() {
                    @Override
                    public void onChangeOneTextClickLintener(int printType, String picType, File m) {
                        mPresenter.selectAllorNone(false);
                        setCheckMode(false);
                    }

                    @Override
                    public void onChangeTextTwoClickLintener(int type, String picType, File m) {
                        // Sets the label used in the following warning: photo prints use their own
                        // wording, and wood and calendar share the other.
                        if (type == 0) {
                            printType = "冲印";
                        } else {
                            printType = "制作";
                        }
                        // Calendars skip the resolution warning, as do selections without
                        // low-resolution JPGs; otherwise the warning names the count unless every
                        // JPG is low-resolution.
                        if (listResolutionCheckData.size() == 0 || picType.equals("calendar")) {
                            if (type == 0) {
                                operatePopup.dismiss();
                                listPhotoJPGData.remove(listNoPhotoJPGData);
                                showPPTakeProduct(listPhotoJPGData, 0);
                            } else if (type == 1) {
                                operatePopup.dismiss();
                                listPhotoJPGData.remove(listNoPhotoJPGData);
                                showPPTakeProduct(listPhotoJPGData, 1);
                            } else if (type == 2) {
                                operatePopup.dismiss();
                                listPhotoJPGData.remove(listNoPhotoJPGData);
                                showPPTakeProduct(listPhotoJPGData, 2);
                            }
                        } else {
                            if (listResolutionCheckData.size() == listPhotoJPGData.size()) {
                                operatePopup.dismiss();
                                printDialog.dismiss();
                                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                                    "照片分辨率过低,可能会影响" + printType + "质量", "重新选择", "继续" + printType, false, true, printChangeListener,
                                    type, picType, null);
                                dialog.show();
                            } else {
                                operatePopup.dismiss();
                                printDialog.dismiss();
                                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                                    "有" + listResolutionCheckData.size() + "张照片分辨率过低,可能会影响" + printType + "质量", "重新选择", "继续" + printType, false, true, printChangeListener,
                                    type, picType, null);
                                dialog.show();
                            }
                        }
                    }
                }, buttonIndex, picType, null);
                printDialog.show();
                return;
            }
        }
        // All checked files are JPG pictures here. Calendars, or selections without low-resolution
        // files, go straight to the print SDK; otherwise a warning offers to reselect or continue
        // through printChangeListener.
        if (listResolutionCheckData.size() == 0 || picType.equals("calendar")) {
            if (buttonIndex == 0) {
                operatePopup.dismiss();
                showPPTakeProduct(listPhotoJPGData, 0);
            } else if (buttonIndex == 1) {
                operatePopup.dismiss();
                showPPTakeProduct(listPhotoJPGData, 1);
            } else if (buttonIndex == 2) {
                operatePopup.dismiss();
                showPPTakeProduct(listPhotoJPGData, 2);
            }
        } else {
            // The message differs only in whether it names the number of low-resolution photos.
            if (listResolutionCheckData.size() == listPhotoJPGData.size()) {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                    "照片分辨率过低,可能会影响" + type + "质量", "重新选择", "继续" + type, false, true, printChangeListener,
                    buttonIndex, picType, null);
                dialog.show();
            } else {
                operatePopup.dismiss();
                WoCloudPrintDialog dialog = new WoCloudPrintDialog(mContext, R.style.dialog,
                    "有" + listResolutionCheckData.size() + "张照片分辨率过低,可能会影响" + type + "质量", "重新选择", "继续" + type, false, true, printChangeListener,
                    buttonIndex, picType, null);
                dialog.show();
            }
        }
    }

    /***
     * 单击重新选择和继续冲印
     */
    private final WoCloudPrintDialog.onClickPrintChangeBtnText printChangeListener = new WoCloudPrintDialog.onClickPrintChangeBtnText() {

        // The reselect button does nothing extra. The continue button prints the JPG list for
        // types 0 and 1; calendar never reaches it, because handlePrint always pairs index 2 with
        // "calendar", which bypasses the warnings.
        @Override
        public void onChangeOneTextClickLintener(int type, String picType, File m) {
        }

        @Override
        public void onChangeTextTwoClickLintener(int type, String picType, File m) {
            if (type == 0) {
                operatePopup.dismiss();
                showPPTakeProduct(listPhotoJPGData, 0);
            } else if (type == 1) {
                operatePopup.dismiss();
                showPPTakeProduct(listPhotoJPGData, 1);
            }
        }
    };

    /**
     * Needs a non-zero user id. File ids are collected without duplicates in their original order,
     * so [a, b, a] becomes [a, b], and with no ids nothing is launched. The print listener is
     * registered before launch, and only the calendar also gets a map carrying the full file list
     * under "checkList".
     */
    private void showPPTakeProduct(List<File> list, int index) {
        long userId = AppInitializer.getUserId();
        if (userId != 0) {
            List<String> idsList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (File file : list) {
                    if (!idsList.contains(file.getFileid()))
                        idsList.add(file.getFileid());
                }
            }
            if (!idsList.isEmpty()) {
                Map<Object, Object> map = new HashMap<>();
                map.put("checkList", list);
                SDKTools.setOnClientListener(new WoPrintClientCallback());
                if (index == 0) {
                    SDKTools.showPPTakeProductWith(mContext, String.valueOf(userId),
                        AppInitializer.printToken, "photo", idsList, null);
                } else if (index == 1) {
                    SDKTools.showPPTakeProductWith(mContext, String.valueOf(userId),
                        AppInitializer.printToken, "wood", idsList, null);
                } else if (index == 2) {
                    SDKTools.showPPTakeProductWith(mContext, String.valueOf(userId),
                        AppInitializer.printToken, "calendar", idsList, map);
                }
            }
        }
    }


    /**
     * 处理删除
     */
    private void handleDelete() {
        // Privacy deletions take precedence, then group deletions, then the VIP-dependent warning.
        boolean isPrivacy = mPresenter.isPrivacy();
        if (isPrivacy) {
            showPrivacyDialog();
        } else if (mPresenter.isGroup()) {
            showGroupDialog();
        } else {
            deleteFilesOrFolders();
        }
    }

    /**
     * 删除文件或者文件夹
     * 按会员等级提示不同的删除提示字符串给用户
     */
    private void deleteFilesOrFolders() {
        // A vip_level of "0" gets the 7-day recovery text and an upgrade button, and any other
        // level gets the 30-day text. In both dialogs OK deletes through the presenter, and every
        // other outcome clears the selection and leaves check mode.
        String canDeldays, v_cancelDay;
        boolean isNormalUser = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0").equals("0");
        if (isNormalUser) {
            canDeldays = "7天内可在网页端回收站中恢复";
            v_cancelDay = "开通白金会员延至30天";
            WoCloudDeleteVipDialog disklWoCloudVipCustomfilesDialog = new WoCloudDeleteVipDialog(mContext,
                R.style.dialog, canDeldays, v_cancelDay, true, new WoCloudDeleteVipDialog.OnClickVipListener() {
                @Override
                public void okBtnListener() {
                    mPresenter.footView_delete();
                }

                @Override
                public void cancelBtnListener() {
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }

                @Override
                public void goVipBtnListener() {
                    Intent intent = new Intent(mContext, VipPreviewActivity.class);
                    mContext.startActivity(intent);
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }

                @Override
                public void onTouchOutsideLintener() {
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }
            });
            disklWoCloudVipCustomfilesDialog.show();
        } else {
            canDeldays = "30天内可在网页端回收站中恢复";
            WoCloudDeleteVipDialog disklWoCloudVipCustomfilesDialog = new WoCloudDeleteVipDialog(mContext,
                R.style.dialog, canDeldays, "", false,
                new WoCloudDeleteVipDialog.OnClickVipListener() {
                    @Override
                    public void okBtnListener() {
                        mPresenter.footView_delete();
                    }

                    @Override
                    public void cancelBtnListener() {
                        mPresenter.selectAllorNone(false);
                        setCheckMode(false);
                    }

                    @Override
                    public void goVipBtnListener() {
                        Intent intent = new Intent(mContext, VipPreviewActivity.class);
                        mContext.startActivity(intent);
                        mPresenter.selectAllorNone(false);
                        setCheckMode(false);
                    }

                    @Override
                    public void onTouchOutsideLintener() {
                        mPresenter.selectAllorNone(false);
                        setCheckMode(false);
                    }
                });
            disklWoCloudVipCustomfilesDialog.show();
        }
    }

    /**
     * 群空间删除提示界面
     */
    private void showGroupDialog() {
        // Warns that the group shares of the selected items are removed too; the same four
        // outcomes apply as for a normal delete.
        WoCloudDeleteVipDialog disklWoCloudVipCustomfilesDialog = new WoCloudDeleteVipDialog(mContext, R.style.dialog,
            "所选文件及所包含文件在群空间中的分享将被同时删除", "", false,
            new WoCloudDeleteVipDialog.OnClickVipListener() {
                @Override
                public void okBtnListener() {
                    mPresenter.footView_delete();
                }

                @Override
                public void cancelBtnListener() {
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }

                @Override
                public void goVipBtnListener() {
                    Intent intent = new Intent(mContext, VipPreviewActivity.class);
                    mContext.startActivity(intent);
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }

                @Override
                public void onTouchOutsideLintener() {
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }
            });
        disklWoCloudVipCustomfilesDialog.show();
        // The OK label is changed after show, once the dialog has built its views.
        disklWoCloudVipCustomfilesDialog.setOKBunttonText("确认删除");
    }

    /**
     * 隐私空间删除提示界面
     */
    private void showPrivacyDialog() {
        // Warns that privacy deletions cannot be undone; otherwise it behaves like the other
        // delete dialogs.
        WoCloudDeleteVipDialog disklWoCloudVipCustomfilesDialog = new WoCloudDeleteVipDialog(mContext, R.style.dialog,
            "隐私空间文件删除后将无法恢复", "", false,
            new WoCloudDeleteVipDialog.OnClickVipListener() {
                @Override
                public void okBtnListener() {
                    mPresenter.footView_delete();
                }

                @Override
                public void cancelBtnListener() {
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }

                @Override
                public void goVipBtnListener() {
                    Intent intent = new Intent(mContext, VipPreviewActivity.class);
                    mContext.startActivity(intent);
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }

                @Override
                public void onTouchOutsideLintener() {
                    mPresenter.selectAllorNone(false);
                    setCheckMode(false);
                }
            });
        disklWoCloudVipCustomfilesDialog.show();
    }

    private void handleDownload() {
        requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
    }


    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        // Dispatches by request code: a granted permission opens the matching upload screen, or a
        // confirmation for downloading the checked files; a denied one shows the message
        // PermissionRequestCode gives for that code.
        super.requestPermissionResult(requestCode, isSuccess);
        switch (requestCode) {
            case PermissionRequestCode.CLOUD_STORAGE_PHOTO:
                if (isSuccess) {
                    uploadPhoto();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD:
                if (isSuccess) {
                    // Confirming downloads the checked files and then clears the selection, and
                    // every other outcome only clears it, so check mode always ends.
                    WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext,
                        R.style.dialog, "是否下载选中的文件?", true, new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                        @Override
                        public void onOkClickLintener() {
                            mPresenter.footView_download(mContext);
                            mPresenter.selectAllorNone(false);
                            setCheckMode(false);
                        }

                        @Override
                        public void onCancelClickLintener() {
                            mPresenter.selectAllorNone(false);
                            setCheckMode(false);
                        }

                        @Override
                        public void onOtherClickLintener() {
                            mPresenter.selectAllorNone(false);
                            setCheckMode(false);
                        }

                        @Override
                        public void onTouchOutsideLintener() {
                            mPresenter.selectAllorNone(false);
                            setCheckMode(false);
                        }
                    });
                    dialog.show();
                } else {
                    displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.CLOUD_STORAGE_VIDEO:
                if (isSuccess) {
                    uploadVideo();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.CLOUD_STORAGE_FILE:
                if (isSuccess) {
                    uploadFile();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.CAMERA:
                if (isSuccess) {
                    uploadCamera();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            default:
                break;
        }
    }


    /*****
     * 拍照、移动和隐私空间验证界面返回回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result leaves check mode first. Only RESULT_OK reaches the camera, move
        // and privacy branches and the share SDK's result forwarding.
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("tempa", "onActivityResult requestCode = " + requestCode + " , resultCode = " + resultCode);
        if(resultCode==Activity.RESULT_CANCELED){
            setCheckMode(false);
        }
        if (resultCode == Activity.RESULT_OK) {
            // The path was stored before the camera launched; checking that the file exists
            // confirms the capture was written, and it then opens the upload preview for the
            // current folder.
            if (requestCode == 7) { // 拍照结果
                if (!TextUtils.isEmpty(mCameraFilePath)) {
                    java.io.File file = new java.io.File(mCameraFilePath);
                    if (file.exists()) {
                        String folderId = mPresenter.getCurrentFolderId();
                        String folderName = mPresenter.getCurrentFolderName();
                        Intent intent = new Intent(mContext, WoCloudPhotoViewActivity.class);
                        // The root folder id "-1" gets a fixed display name instead of the
                        // presenter's folder name.
                        if (folderId != null && folderId.equals("-1")) {
                            folderName = "沃家云盘";
                        }
                        boolean isPrivacy = mPresenter.isPrivacy();
                        intent.putExtra("foldorName", folderName);
                        intent.putExtra("folderId", folderId);
                        intent.putExtra("photoPath", mCameraFilePath);
                        intent.putExtra("isPrivacy", isPrivacy);
                        if (isPrivacy) {
                            intent.putExtra("privacyFolderId",
                                mPresenter.getPrivacyInfo().getId());
                        }
                        startActivity(intent);
                    } else {
                        displayToast("上传拍照失败");
                    }
                } else {
                    displayToast("上传拍照失败");
                }
            } else if (requestCode == REQUEST_CODE_MOVE) {
                // This branch requires the chooser to return an intent; an empty folder id skips
                // the move.
                String destFolderId = data.getStringExtra("folderId");
                if (!TextUtils.isEmpty(destFolderId)) {
                    mPresenter.footView_move(destFolderId, false);
                }
            } else if (requestCode == REQUEST_CODE_VALIDATE_PRIVACY) {
                // 获取token 传递进去。
                if (data != null) {
                    String token = data.getStringExtra("privacy_token");
                    String folderId = data.getStringExtra("privacyFolderId");
                    DataTool.setShareData("privacy_token", token);
                    mPresenter.privacyGetMedia(folderId);
                }
            }
            UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Set by uploadCamera just before the camera starts and read back when request 7 returns.
     */
    private String mCameraFilePath = null;

    private void uploadCamera() {
        // Checks for a camera, names the photo from WoCloudUtils.getData2String and writes it
        // under DCIM/WoCloud, falling back to the external storage root when that folder cannot be
        // created. Any exception while preparing or launching the capture shows a toast.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            photoNameTemp = WoCloudUtils.getData2String();
            try {
                java.io.File storageDir = new java.io.File(
                    Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath()
                        + java.io.File.separator
                        + "WoCloud");
                boolean ok = true;
                if (!storageDir.exists()) {
                    ok = storageDir.mkdirs();
                }
                if (!ok) {
                    storageDir = Environment.getExternalStorageDirectory();
                }
                Intent newintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                java.io.File f = new java.io.File(storageDir, photoNameTemp + ".jpg");
                mCameraFilePath = f.getAbsolutePath();
                Uri u = Uri.fromFile(f);
                newintent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // Request code 7 is the one onActivityResult treats as a camera result.
                startActivityForResult(newintent, 7);
            } catch (Exception e) {
                Log.v("tempa", "uploadCamera error = " + e.getMessage());
                Toast.makeText(
                    mContext,
                    "相机程序启动失败，请检查手机是否已安装相机程序",
                    Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "该设备无摄像头，不能使用该功能", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadPhoto() {
        // Each upload screen receives the target folder, a display name, the media type and the
        // privacy flag, plus the privacy folder id in privacy mode.
        String folderId = mPresenter.getCurrentFolderId();
        String folderName = mPresenter.getCurrentFolderName();
        if (folderId != null && folderId.equals("-1")) {
            folderName = "沃家云盘";
        }
        boolean isPrivacy = mPresenter.isPrivacy();
        Intent intent = new Intent(mContext, LocalPhotoAlbumActivity.class);
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.PIC));
        intent.putExtra("isPrivacy", isPrivacy);
        if (isPrivacy) {
            intent.putExtra("privacyFolderId",
                mPresenter.getPrivacyInfo().getId());
        }
        startActivity(intent);
    }

    /**
     * Videos use the local media screen with the VIDEO sync type.
     */
    private void uploadVideo() {
        String folderId = mPresenter.getCurrentFolderId();
        String folderName = mPresenter.getCurrentFolderName();
        if (folderId != null && folderId.equals("-1")) {
            folderName = "沃家云盘";
        }
        boolean isPrivacy = mPresenter.isPrivacy();
        Intent intent = new Intent(mContext, WoCloudLocalMediaActivity.class);
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.VIDEO));
        intent.putExtra("isPrivacy", isPrivacy);
        if (isPrivacy) {
            intent.putExtra("privacyFolderId",
                mPresenter.getPrivacyInfo().getId());
        }
        startActivity(intent);
    }

    /**
     * Files use the same screen as videos but with the FILE sync type.
     */
    private void uploadFile() {
        String folderId = mPresenter.getCurrentFolderId();
        String folderName = mPresenter.getCurrentFolderName();
        if (folderId != null && folderId.equals("-1")) {
            folderName = "沃家云盘";
        }
        boolean isPrivacy = mPresenter.isPrivacy();
        Intent intent = new Intent(mContext, WoCloudLocalMediaActivity.class);
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.FILE));
        intent.putExtra("isPrivacy", isPrivacy);
        if (isPrivacy) {
            intent.putExtra("privacyFolderId",
                mPresenter.getPrivacyInfo().getId());
        }
        startActivity(intent);
    }

    /* EventBus 事件 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBNormalUploadFinished(EBNormalUploadFinished event) {
        // A finished upload reloads the timeline in category 1, otherwise the current folder.
        if (mShowType == 1) {
            mPresenter.loadTimeLinePicture();
        } else {
            mPresenter.start(mPresenter.getCurrentFolderId());
        }
    }

    /**
     * Sync codes: 0 reloads like a finished upload, 3 rechecks the device folder, 6 shows
     * progress, and 1, 2, 4 and 5 hide progress and show the error code and message. For code 6
     * the error code carries the percentage, so 42 shows "(42/100)".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBSyncEvent(EBSync_event event) {
        int eventNum = event.getEventNum();
        switch (eventNum) {
            case 0: {
                if (mShowType == 1) {
                    mPresenter.loadTimeLinePicture();
                } else {
                    mPresenter.start(mPresenter.getCurrentFolderId());
                }
                break;
            }
            case 1:
                displayProgressDialog(false, "");
                displayToast(String.format(Locale.getDefault(),
                    "同步文件夹ID失败：(%d)%s.\n请刷新重试",
                    event.getErrcode(), event.getErrmsg()));
                break;
            case 2:
                displayProgressDialog(false, "");
                displayToast(String.format(Locale.getDefault(),
                    "同步文件夹列表失败：(%d)%s.\n请刷新重试",
                    event.getErrcode(), event.getErrmsg()));
                break;
            case 3:
                mPresenter.checkDeviceFolder();
                break;
            case 4:
                displayProgressDialog(false, "");
                displayToast(String.format(Locale.getDefault(),
                    "同步文件ID失败：(%d)%s.\n请刷新重试",
                    event.getErrcode(), event.getErrmsg()));
                break;
            case 5:
                displayProgressDialog(false, "");
                displayToast(String.format(Locale.getDefault(),
                    "同步文件列表失败：(%d)%s.\n请刷新重试",
                    event.getErrcode(), event.getErrmsg()));
                break;
            case 6:
                displayProgressDialog(true,
                    String.format(Locale.getDefault(),
                        "正在同步...(%d/100)", event.getErrcode()));
                break;
            default:
                break;
        }
    }

    /**
     * 任务状态改变接口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransTaskChanged(TransTaskChanged event) {
        // Any change in transfer tasks refreshes the count badge.
        setTransCount();
    }

    private void setTransCount() {
        // The count arrives through a callback and is narrowed to int for the head view.
        UDTaskRepository.getTransCount(new UDTaskDataSourceContract.GetCountCallback() {
            @Override
            public void onSuccess(long count) {
                headView.setTranCount((int) count);
            }
        });
    }


    /**
     * A tap fires performClick so onClick handles the red page or its close button; every other
     * gesture drags the container. Returning true for all events means clicks come only through
     * performClick.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (gestureDetector.onTouchEvent(event)) {//通过手势处理类作用于点击事件
                Log.i("xxc", "onTouch: performClick");//调用OnClick()方法中要执行的逻辑
                if (view.getId() == R.id.close_redpage) {
                    Log.i("xxc", "onTouch: performClick close_redpage");
                }
                if (view.getId() == R.id.red_page) {
                    Log.i("xxc", "onTouch: performClick red_page");
                }
                if (view.getId() == R.id.red_page_lin) {
                    Log.i("xxc", "onTouch: performClick red_page_lin");
                }
                view.performClick();
            } else {
                // Coordinates are relative to the touched view, which moves with the container, so
                // x - lastX measures movement since the last layout and lastX stays fixed from
                // ACTION_DOWN.
                int x = (int) event.getX();
                int y = (int) event.getY();

                View v = redPageLin;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //通知父层View不截获事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        int offsetX = x - lastX;
                        int offsetY = y - lastY;

                        lastLeft = v.getLeft() + offsetX;
                        lastTop = v.getTop() + offsetY;
                        lastRight = v.getRight() + offsetX;
                        lastBottom = v.getBottom() + offsetY;

                        View pv = v.getRootView();
                        int max_right = pv.getRight();
                        int max_bottom = mRecyclerView.getBottom();
                        int v_width = v.getWidth();
                        int v_height = v.getHeight();

                        // Clamps the box to the left edge, the top, the root view's right edge and
                        // the list's bottom while keeping its size. For example, with a width of
                        // 100 and a left of -20, left becomes 0 and right 100.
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

                        // The saved bounds are what the global layout listener reapplies after
                        // later layout passes.
                        v.layout(lastLeft, lastTop, lastRight, lastBottom);
                        break;
                    case MotionEvent.ACTION_UP:
                        //恢复父层View截获事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //恢复父层View截获事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Each preview action first makes the previewed file the only selected item through
     * chooseOneItem and then reuses the foot-bar flow.
     */
    private class MyPreviewCallback implements PreviewPopWindowNew.PreviewCallback {
        @Override
        public void onPreviewShare(File meta) {
            String outshareEnableStatus = DataTool.getShareData("outshare_enable_status", "");
            String outshareEnableMessage = DataTool.getShareData("outshare_enable_message", "");
            //  判断是否有权限外发

            if (!StringUtil.isNullOrEmpty(outshareEnableStatus) && outshareEnableStatus.equals("0")) {
                WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
                    mContext, R.style.dialog, "\t\t" + outshareEnableMessage, true, false, "系统公告", 6, onClickDefaultLinstener);
                dialog.show();
            } else {
                mPresenter.chooseOneItem(meta.getFileid());
                mPresenter.footView_share();
            }
        }

        @Override
        public void onPreviewPrint(File meta) {
            mPresenter.chooseOneItem(meta.getFileid());
            handlePrint();
        }

        @Override
        public void onPreviewDownload(File meta) {
            mPresenter.chooseOneItem(meta.getFileid());

            requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
        }

        @Override
        public void onPreviewDelete(File meta) {
            // The preview is closed before the delete dialog; its dismiss listener nulls
            // previewPopWindow.
            previewPopWindow.dismiss();
            mPresenter.chooseOneItem(meta.getFileid());


            handleDelete();
        }

        /**
         * Same share-blocked notice behaviour as the foot bar's listener.
         */
        private WoCloudDefaultDialog.OnClickDefaultLinstener onClickDefaultLinstener
            = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

            @Override
            public void onOkClickLintener() {
            }

            @Override
            public void onCancelClickLintener() {
            }

            @Override
            public void onOtherClickLintener() {
                mPresenter.selectAllorNone(false);
                setCheckMode(false);
            }

            @Override
            public void onTouchOutsideLintener() {
                mPresenter.selectAllorNone(false);
                setCheckMode(false);
            }
        };
    }

    /**
     * 分享处理回调
     */
    private class MyUMShareListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // SMS and email get a platform label and other platforms an empty one; the favourite
            // result is detected by the enum name.
            LogUtil.d("plat", "platform" + platform);
            String shareTxt = "";
            if (platform.equals(SHARE_MEDIA.SMS)) {
                shareTxt = "短信";
            } else if (platform.equals(SHARE_MEDIA.EMAIL)) {
                shareTxt = "邮件";

            }
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, shareTxt + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, shareTxt + " 分享", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                LogUtil.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Caps an EditText at a maximum length and can show a "typed/max" counter.
     */
    private class TextWatchEdit implements TextWatcher {
        /**
         * 限制长度
         */
        private final int mMaxLength;

        /**
         * 调整长度
         */
        private final EditText mEditText;

        private TextView mTextView;

        TextWatchEdit(int pMaxLength, EditText pEditText) {
            mMaxLength = pMaxLength;
            mEditText = pEditText;
        }

        public TextWatchEdit(int pMaxLength, EditText pEditText, TextView pTextView) {
            this(pMaxLength, pEditText);
            mTextView = pTextView;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Text longer than the limit is cut back and the cursor is kept within the new end. With a
         * limit of 10 and 12 pasted characters, the counter first shows 12/10; setText then
         * re-enters this method and it ends at 10/10 with the cursor at 10.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTextView != null) {
                StringBuffer tBuffer = new StringBuffer();
                tBuffer.append(String.valueOf(s.length()));
                tBuffer.append("/");
                tBuffer.append(String.valueOf(mMaxLength));
                mTextView.setText(tBuffer.toString());
            }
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

    /**
     * The flag is written and committed before the tour shows so it runs only once. Step one
     * highlights the transfer icon, and dismissing it opens step two.
     */
    private void showTourguide() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("newGuideMain", false);
        editor.commit();
        //第一个界面
        final GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(mUDICon)
            .setAlpha(178)
            .setHighTargetCorner(20)
            .setHighTargetPadding(3)
            .setHighTargetGraphStyle(0|1)//重要
            .setOverlayTarget(false)//不弹这个蒙版了
            .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView2();
            }
        });
        builder1.addComponent(new UDComponent());
        guide = builder1.createGuide();

        //每次点击高亮部分消失，不需要检查高亮是不是在Window中
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());//开始第一步
    }

    //第二个界面
    private void showGuideView2() {
        // Step two highlights the host's upload bar. With an empty list it is the last step, so
        // only then does it get a fade-out exit; step three follows only when the list has items,
        // because it targets the foot icon.
        final GuideBuilder builder2 = new GuideBuilder();
        if (listSize > 0) {
            builder2.setTargetView(mBottomUp)
                .setAlpha(178)
                .setHighTargetGraphStyle(0|1)
                .setOverlayTarget(false)
                .setHighTargetPaddingBottom(3)
                .setOutsideTouchable(false);
        } else {
            builder2.setTargetView(mBottomUp)
                .setAlpha(178)
                .setHighTargetGraphStyle(0|1)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOverlayTarget(false)
                .setHighTargetPaddingBottom(3)
                .setOutsideTouchable(false);
        }
        builder2.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                if (listSize > 0) {
                    showGuideView3();
                }
            }

        });
        builder2.addComponent(new UPComponent());
        Guide guide = builder2.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());//开启下一步
    }

    //第三个界面
    private void showGuideView3() {
        // Step three highlights the icon handed over through getressedicon and ends the tour with
        // a fade-out.
        final GuideBuilder builder3 = new GuideBuilder();
        builder3.setTargetView(mCheckIcon)
            .setAlpha(178)
            .setHighTargetGraphStyle(0|1)
            .setOverlayTarget(false)
            .setHighTargetPaddingLeft(6)
            .setExitAnimationId(android.R.anim.fade_out)
            .setOutsideTouchable(false);
        builder3.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }

        });

        builder3.addComponent(new MenuComponent());
        Guide guide = builder3.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());//开启下一步
    }
}
