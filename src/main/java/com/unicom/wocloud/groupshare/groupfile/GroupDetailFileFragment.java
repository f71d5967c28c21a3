/*
 * Shows one group's shared files in an expandable list driven by a presenter, and turns user
 * actions into presenter calls, activity launches and permission requests. The presenter sends
 * data and state back through the contract's view methods, such as setListDataSet, setFootState
 * and displayProgressDialog. The inner adapter turns each file into a collapsible row whose single
 * child row holds per-file download, share or delete buttons. Most actions first run
 * GroupUtils.checkGroupValidate with a callback that hides the progress dialog, and that closes
 * the screen when the group or the membership is gone. Uploads and downloads go through
 * requestPermission, and requestPermissionResult then dispatches to the matching launcher. The
 * check-mode flag, the mChecked marks on GroupFile objects and the "newGuideGroup" tour flag in
 * shared data are state shared between the header, the adapter and the presenter.
 */
package com.unicom.wocloud.groupshare.groupfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.activity.LocalPhotoAlbumActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.activity.WoCloudUDTaskActivity;
import com.unicom.wocloud.activity_new.ChooseFolderActivity;
import com.unicom.wocloud.activity_new.CloudDiskViewActivityNew;
import com.unicom.wocloud.activity_new.DecompressActivityNew;
import com.unicom.wocloud.database.daos.GroupFile;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.events.EBGroup_uploadFinished;
import com.unicom.wocloud.events.TransTaskChanged;
import com.unicom.wocloud.fragment.WoCloudBaseFragment;
import com.unicom.wocloud.groupshare.GroupUtils;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.tourguide.Guide;
import com.unicom.wocloud.tourguide.GuideBuilder;
import com.unicom.wocloud.tourguide.MenuComponent;
import com.unicom.wocloud.tourguide.UDComponent;
import com.unicom.wocloud.tourguide.UPComponent;
import com.unicom.wocloud.transferlist.data.UDTaskDataSourceContract;
import com.unicom.wocloud.transferlist.data.UDTaskRepository;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ExpandLayoutManager;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.videoplayer.PlayerActivity;
import com.unicom.wocloud.view.WoCloudGroupSpaceFootView;
import com.unicom.wocloud.vip.VipPreviewActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDetailFileFragment extends WoCloudBaseFragment implements
        GroupDetailFileContract.View, View.OnClickListener {
    /**
     * Key under which newInstance stores the group id and onCreate reads it back.
     */
    private static final String ARG_GROUPID = "GROUPID";
    /**
     * Request codes matched in onActivityResult: 101 is the camera capture, 102 picks cloud disk
     * files to add to the group, and 103 picks a target folder for saving shared files.
     */
    private final int REQUEST_TAKEPHOTO = 101;
    private final int REQUEST_UPLOAD_CLOUDDISTACTIVITY = 102;
    private final int REQUEST_DUMP_GROUPSHARE = 103;
    private static final String TAG_UPLOAD = "tag_upload";
    private static final String TAG_SELECT_ALL = "tag_select_all";
    private static final String TAG_SELECT_NONE = "tag_select_none";
    private PtrClassicFrameLayout ptrFrame = null;
    private String mGroupId;
    private String mUserId;
    private ImageView mIvBack;
    private Context mContext;
    private OnFragmentInteractionListener mListener;
    private GroupDetailFileContract.Presenter mPresenter;
    /**
     * Created in onAttach with an empty list, so it already exists when onViewCreated attaches it
     * to the RecyclerView.
     */
    private MyRecyclerAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    private ExpandLayoutManager mLinearLayoutManager;
    private WoCloudGroupSpaceFootView footView;
    private ImageView mChooseImg;
    private TextView mAllChoose, mCancelChoose, wocloud_group_detail_title_textview;
    /**
     * Whether the header toggle is in the all-selected state. The header button flips it,
     * setFootState resyncs it from the checked count, and restoreHeader resets it to false.
     */
    private boolean isChoose = false;
    /**
     * The upload menu and a full-screen layer shown beneath it. Both are built lazily in
     * showUploadView and are set back to null together when the menu is dismissed.
     */
    private PopupWindow mUploadPop;
    private PopupWindow mUploadPopDis;
    private RelativeLayout mUDImg;
    /**
     * Absolute path the camera app was asked to write to. uploadCamera sets it, and the
     * REQUEST_TAKEPHOTO branch of onActivityResult reads it back.
     */
    private String mCameraFilePath = null;
    /**
     * Targets of the second and third tour guide steps. mBottomLin arrives from the presenter
     * through setGroupBottomLin; mRessedIcon comes from the row bound at data index 1.
     */
    private LinearLayout mRessedIcon, mBottomLin;
    private ViewGroup mViewGroup;
    private WoCloudProgressBarDialog mProgressDialog;
    private LinearLayout group_space_nodata;
    /**
     * Size of the last list given to setListDataSet; the guide steps read it to decide whether the
     * third step follows.
     */
    private int listSize = 0;
    private String mGroupTitle;
    private TextView tvTransCount;
    /**
     * Exists only while a preview is shown, because the popup's dismiss listener sets this field
     * back to null.
     */
    private PreviewPopWindow previewPopWindow;

    public GroupDetailFileFragment() {

    }

    /**
     * Puts the group id in the arguments bundle so that onCreate can read it, including after the
     * fragment is recreated.
     */
    public static GroupDetailFileFragment newInstance(String groupid) {
        GroupDetailFileFragment fragment = new GroupDetailFileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUPID, groupid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupId = getArguments().getString(ARG_GROUPID);
        }
    }

    /**
     * Keeps the container so later dialog and popup layouts can inflate against it with
     * attachToRoot false, which takes only its layout params.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mViewGroup = container;
        return inflater.inflate(R.layout.fragment_group_file, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is already set here because onAttach runs before onViewCreated.
        mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        // The dialog is cancelable, so it can also be dismissed by the back key; every dismissal
        // ends a running pull-to-refresh so the header does not keep spinning.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ptrFrame.isRefreshing()) {
                    ptrFrame.refreshComplete();
                }
            }
        });
        mIvBack = (ImageView) view.findViewById(R.id.mybackup_head_cancle);
        mIvBack.setOnClickListener(this);
        group_space_nodata = (LinearLayout) view.findViewById(R.id.group_space_nodata);
        group_space_nodata.setOnClickListener(this);
        group_space_nodata.setVisibility(View.GONE);
        mLinearLayoutManager = new ExpandLayoutManager(mContext);
        mLinearLayoutManager.setSpeedSlow();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 下拉刷新
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {

            // A pull starts only when the library's default check finds the content scrolled to
            // its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // A refresh shows the progress dialog, validates the group, then reloads through
            // mPresenter.start. super.checkOK hides the dialog, and the dialog's dismiss listener
            // then ends the refresh animation. The dialog is skipped while the host activity is
            // finishing.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!getActivity().isFinishing()) {
                    displayProgressDialog(true, "请稍后...");
                }
                GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        mPresenter.start(mGroupId);
                    }
                });
            }
        });

        // init head
        wocloud_group_detail_title_textview = (TextView) view.findViewById(R.id.mybackup_head_title);
        footView = (WoCloudGroupSpaceFootView) view.findViewById(R.id.footview);
        // The footer stays hidden until the presenter sets a state through setFootState.
        footView.setState(WoCloudGroupSpaceFootView.FootState.HIDEN);
        footView.setCallBack(mFootViewCallback);
        mChooseImg = (ImageView) view.findViewById(R.id.group_head_img);
        mUDImg = (RelativeLayout) view.findViewById(R.id.mybackup_ud_view);
        tvTransCount = (TextView) view.findViewById(R.id.tv_count);
        mAllChoose = (TextView) view.findViewById(R.id.group_head_all);
        mCancelChoose = (TextView) view.findViewById(R.id.group_head_cancel);

        mChooseImg.setOnClickListener(this);
        mAllChoose.setOnClickListener(this);
        mCancelChoose.setOnClickListener(this);
        mUDImg.setOnClickListener(this);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, which receives string commands such as "finish",
        // "hideFooter" and "disableswipe". Any other host fails at once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mContext = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Current user id, or "" when none is stored. handleFiles compares it with each file's
        // owner id to label the user's own shares.
        mUserId = DataTool.getShareData("userinfo_userid", "");
        // The adapter is built here, before any view exists, so onViewCreated can attach it
        // straight away; it starts empty until setListDataSet supplies data.
        mRecyclerAdapter = new MyRecyclerAdapter(mContext, new ArrayList<GroupFile>(0));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Every time the fragment starts, the group is checked again and the list reloaded.
        // mPresenter must be set through setPresenter before this callback fires.
        GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
            @Override
            public void checkOK() {
                super.checkOK();
                mPresenter.start(mGroupId);
            }
        });
        // Registration lasts only from onStart to onStop, so upload-finished and transfer-change
        // events reach this fragment only while it is started.
        EventBus.getDefault().register(this);
        setTransCount();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for all three request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_TAKEPHOTO:// 拍照
                Log.e("tempa", "TAKEPHOTO path = " + mCameraFilePath);
                // An OK result alone does not prove the photo was written, so the stored path is
                // checked on disk. The photo view activity then gets that path, the group id and
                // the isFromGroup flag.
                if (mCameraFilePath != null) {
                    File photoFile = new File(mCameraFilePath);
                    if (photoFile != null && photoFile.exists()) {
                        Intent intent = new Intent(mContext, WoCloudPhotoViewActivity.class);
                        intent.putExtra("foldorName", "沃家云盘");
                        intent.putExtra("folderId", "-1");
                        intent.putExtra("photoPath", mCameraFilePath);
                        intent.putExtra("isFromGroup", true);
                        intent.putExtra("groupId", mGroupId);
                        startActivity(intent);
                    } else {
                        WoCloudUtils.displayToast("拍照文件保存失败");
                    }
                } else {
                    WoCloudUtils.displayToast("拍照文件保存失败");
                }
                break;
            case REQUEST_UPLOAD_CLOUDDISTACTIVITY:// 上传文件
                if (data != null) {
                    // The cloud disk picker returns its chosen file ids under "ids", and the
                    // presenter backs them up into this group.
                    ArrayList<String> ids = data.getStringArrayListExtra("ids");
                    mPresenter.backupToGroup(ids);
                }
                break;
            case REQUEST_DUMP_GROUPSHARE:// 选择转存文件夹
                if (data != null) {
                    // The folder id chosen in ChooseFolderActivity goes to the presenter's
                    // dumpGroupShare.
                    String folderid = data.getStringExtra("folderId");
                    mPresenter.dumpGroupShare(folderid);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mybackup_head_cancle:
                mListener.onFragmentInteraction("finish");
                break;
            case R.id.group_head_all:
                // Each tap switches between selecting all and none. The label always names the
                // action the next tap will perform.
                isChoose = !isChoose;
                if (isChoose) {
                    mPresenter.selectAll();
                    mAllChoose.setText("全不选");
                } else {
                    mPresenter.selectNone();
                    mAllChoose.setText("全选");
                }
                break;
            case R.id.group_head_cancel:
                // setCheckMode(false) also calls restoreHeader, so cancelling puts back the normal
                // header buttons and title.
                setCheckMode(false);
                break;
            case R.id.mybackup_ud_view:
                Intent intentup = new Intent(mContext, WoCloudUDTaskActivity.class);
                startActivity(intentup);
                break;
            case R.id.group_head_img:
                // Entering check mode swaps the header: the back, select and transfer buttons
                // hide, and the select-all and cancel texts appear.
                mChooseImg.setVisibility(View.GONE);
                mUDImg.setVisibility(View.GONE);
                mIvBack.setVisibility(View.GONE);
                mAllChoose.setVisibility(View.VISIBLE);
                mCancelChoose.setVisibility(View.VISIBLE);
                setCheckMode(true);
                break;
            case R.id.group_space_nodata:
                // The list's refresh frame is hidden while the list is empty, so tapping the
                // empty-state view is the way to reload. It runs the same validate-then-start
                // sequence as pull-to-refresh.
                if (!getActivity().isFinishing()) {
                    displayProgressDialog(true, "请稍后...");
                }
                GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        mPresenter.start(mGroupId);
                    }
                });
                break;
            // The cases from here down come from views inside the upload popup, which
            // initUploadAttr wires to this listener. Each one dismisses the popup first.
            case R.id.tvvip:
                isDisView();
                Intent intent = new Intent(mContext, VipPreviewActivity.class);
                startActivity(intent);
                break;
            case R.id.creame_up:
                // Each upload choice validates the group, and the successful callback requests a
                // permission. requestPermissionResult then opens the camera or picker once the
                // permission is granted.
                isDisView();
                displayProgressDialog(true, "请稍后...");
                GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        onCreamaUpload();
                    }
                });

                break;
            case R.id.photo_up:
                isDisView();
                displayProgressDialog(true, "请稍后...");
                GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        onPhotoUpload();
                    }
                });

                break;
            case R.id.video_up:
                isDisView();
                displayProgressDialog(true, "请稍后...");
                GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        onVideoUpload();
                    }
                });

                break;
            case R.id.layout_file:
                isDisView();
                displayProgressDialog(true, "请稍后...");
                GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        onFileUpload();
                    }
                });

                break;
            default:
                break;
        }
    }

    private void setTransCount() {
        // The count arrives through a callback, and setTranCount turns it into the badge.
        UDTaskRepository.getTransCount(new UDTaskDataSourceContract.GetCountCallback() {
            @Override
            public void onSuccess(long count) {
                setTranCount((int) count);
            }
        });
    }

    private void setTranCount(int count) {
        // Badge rule: 0 or less hides the badge, 1 to 10 shows the number, and anything above 10
        // shows "10+". For example, 7 shows "7" and 25 shows "10+".
        if (count <= 0) {
            tvTransCount.setVisibility(View.GONE);
        } else {
            tvTransCount.setVisibility(View.VISIBLE);
            if (count <= 10)
                tvTransCount.setText("" + count);
            else
                tvTransCount.setText("10+");
        }
    }

    /**
     * Reverses what the group_head_img click did to the header. It also clears every selection
     * through the presenter, resets the toggle and its label, and replaces the selection count
     * with the saved group title.
     */
    private void restoreHeader() {
        mChooseImg.setVisibility(View.VISIBLE);
        mUDImg.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.VISIBLE);

        mAllChoose.setVisibility(View.GONE);
        mCancelChoose.setVisibility(View.GONE);

        mPresenter.selectNone();

        isChoose = false;
        mAllChoose.setText("全选");
        wocloud_group_detail_title_textview.setText(mGroupTitle);
    }

    @Override
    public void setCheckMode(boolean isCheckMode) {
        // The adapter updates first: it collapses open rows when entering check mode and clears
        // all check marks in both directions.
        mRecyclerAdapter.setCheckMode(isCheckMode);
        if (isCheckMode) {
            // In check mode the host hides its footer and stops swipe paging, and pull-to-refresh
            // is disabled so the list cannot reload mid-selection. Leaving check mode undoes all
            // three and restores the header.
            mListener.onFragmentInteraction("hideFooter");
            mListener.onFragmentInteraction("disableswipe");
            ptrFrame.setEnabled(false);
            wocloud_group_detail_title_textview.setText("选择文件");
        } else {
            mListener.onFragmentInteraction("showFooter");
            mListener.onFragmentInteraction("enableswipe");
            ptrFrame.setEnabled(true);
            restoreHeader();
        }
    }

    /**
     * Upload entry points called by the presenter follow the same path as the popup clicks:
     * progress dialog, group validation, then a permission request.
     */
    @Override
    public void onCreameUploadView() {
        displayProgressDialog(true, "请稍后...");
        GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
            @Override
            public void checkOK() {
                super.checkOK();
                onCreamaUpload();
            }
        });
    }

    @Override
    public void onPhotoUploadView() {
        displayProgressDialog(true, "请稍后...");
        GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
            @Override
            public void checkOK() {
                super.checkOK();
                onPhotoUpload();
            }
        });
    }

    @Override
    public void onVideoUploadView() {
        displayProgressDialog(true, "请稍后...");
        GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
            @Override
            public void checkOK() {
                super.checkOK();
                onVideoUpload();
            }
        });
    }

    @Override
    public void onBackupUploadView() {
        displayProgressDialog(true, "请稍后...");
        GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
            @Override
            public void checkOK() {
                super.checkOK();
                onFileUpload();
            }
        });
    }

    @Override
    public boolean isActive() {
        // True while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public boolean isCheckMode() {
        return mRecyclerAdapter.mIsCheckMode;
    }

    @Override
    public void setGroupTitle(String title) {
        // The title is kept so restoreHeader can put it back after check mode has shown the
        // selection count.
        mGroupTitle = title;
        wocloud_group_detail_title_textview.setText(title);
    }

    @Override
    public void setListDataSet(List<GroupFile> dataset) {
        // Jumps to the top so the new data is seen from its first row.
        mRecyclerView.scrollToPosition(0);
        mRecyclerAdapter.replaceData(dataset);
        listSize = dataset.size();
        // The tour guide is offered for an empty list only while the shared flag is still true;
        // showTourguide clears the flag, so it runs once.
        if (listSize == 0) {
            boolean isShowGuide = DataTool.getShareData("newGuideGroup", true);
            if (isShowGuide) {
                showTourguide();
            }
        }
        // An empty list shows the empty-state view and hides the refresh frame, together with the
        // list inside it.
        if (dataset.isEmpty()) {
            group_space_nodata.setVisibility(View.VISIBLE);
            ptrFrame.setVisibility(View.GONE);
        } else {
            group_space_nodata.setVisibility(View.GONE);
            ptrFrame.setVisibility(View.VISIBLE);
        }
    }

    private void showTourguide() {
        // The flag is cleared before showing, so the tour appears only once whether setListDataSet
        // or setRessedicon starts it.
        DataTool.setShareData("newGuideGroup", false);
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(mUDImg).setAlpha(178)
                .setHighTargetCorner(20)
                .setHighTargetPadding(3)
                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false).setOutsideTouchable(false);
        // The steps chain through dismiss listeners: the transfer button first, then the bottom
        // bar, then, for a non-empty list, a row's menu icon.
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
        Guide guide1 = builder1.createGuide();
        guide1.setShouldCheckLocInWindow(false);
        guide1.show(getActivity());
    }

    private void showGuideView2() {
        GuideBuilder builder2 = new GuideBuilder();
        // Both branches target the bottom bar. Only the empty-list branch adds a fade-out exit
        // animation, and only with a non-empty list does dismissing this step lead to the third
        // one.
        if (listSize > 0) {
            builder2.setTargetView(mBottomLin)
                    .setAlpha(178)
                    .setHighTargetGraphStyle(1)
                    .setOverlayTarget(false).setHighTargetPaddingBottom(3)
                    .setOutsideTouchable(false);
        } else {
            builder2.setTargetView(mBottomLin).setAlpha(178)
                    .setHighTargetGraphStyle(1)
                    .setExitAnimationId(android.R.anim.fade_out)
                    .setOverlayTarget(false).setHighTargetPaddingBottom(3)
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
        guide.show(getActivity());
    }

    private void showGuideView3() {
        GuideBuilder builder3 = new GuideBuilder();
        // Highlights the row icon that setRessedicon stored.
        builder3.setTargetView(mRessedIcon).setAlpha(178)
                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false).setHighTargetPaddingLeft(6)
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
        guide.show(getActivity());
    }

    @Override
    public void updateListView() {
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setGroupBottomLin(LinearLayout view) {
        mBottomLin = view;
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
    public void displayProgressDialog(boolean show, String text) {
        // Null text makes the call do nothing. A showing dialog is dismissed first, so a second
        // show replaces the message rather than stacking. With show false, pull-to-refresh is
        // ended as well.
        if (mProgressDialog != null && text != null) {
            if (mProgressDialog.isShowing()) {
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
    public void setFootState(WoCloudGroupSpaceFootView.FootState state, int checkedCount, int totalsize) {
        // The toggle follows the counts. With 3 of 5 checked it offers select-all and isChoose is
        // false; with 5 of 5 it offers deselect-all and isChoose is true. 0 of 0 counts as all
        // selected.
        if (checkedCount < totalsize) {
            isChoose = false;
            mAllChoose.setText("全选");
        } else {
            isChoose = true;
            mAllChoose.setText("全不选");
        }

        // The title shows the count only in check mode, for example "已选择3个" for three checked
        // files, and falls back to the plain prompt at zero.
        if (isCheckMode()) {
            if (checkedCount == 0) {
                wocloud_group_detail_title_textview.setText("选择文件");
            } else {
                wocloud_group_detail_title_textview.setText("已选择" + checkedCount + "个");
            }
        }
        footView.setState(state);
    }

    @Override
    public void displayVipDialog(boolean vip, String message) {
        // A non-VIP user gets a cancel/open dialog whose OK button opens the VIP preview. A VIP
        // user gets a single-button message with a listener that does nothing. Neither dialog can
        // be cancelled by back or by an outside touch.
        WoCloudDefaultDialog.OnClickDefaultLinstener vipDialogListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onTouchOutsideLintener() {
            }

            @Override
            public void onOtherClickLintener() {
            }

            @Override
            public void onOkClickLintener() {
                Intent intent1 = new Intent(mContext, VipPreviewActivity.class);
                mContext.startActivity(intent1);
            }

            @Override
            public void onCancelClickLintener() {

            }
        };

        WoCloudDefaultDialog.OnClickDefaultLinstener noOpDialogListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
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

        WoCloudDefaultDialog dialog = null;
        if (!vip) {
            dialog = new WoCloudDefaultDialog(mContext, R.style.wocloud_dialog,
                    message, "取消", "开通", vipDialogListener);
        } else {
            dialog = new WoCloudDefaultDialog(mContext, R.style.dialog,
                    message, false, noOpDialogListener);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouch(false);
        dialog.show();
    }

    @Override
    public void showChooseFolderActivity() {
        Intent intent = new Intent(mContext, ChooseFolderActivity.class);
        // The folder chooser gets fromType 3 and isPrivacy false. Its answer returns through
        // REQUEST_DUMP_GROUPSHARE and goes on to dumpGroupShare.
        intent.putExtra("fromType", 3);
        intent.putExtra("isPrivacy", false);
        startActivityForResult(intent, REQUEST_DUMP_GROUPSHARE);
    }

    @Override
    public void showPreviewVideo(MediaMeta meta) {
        Intent i = new Intent(mContext, PlayerActivity.class);
        i.putExtra("meta", meta);
        startActivity(i);
    }

    @Override
    public void startZipActivity(String fileid, String name, String groupid, String shareFileId) {
        Intent intent = new Intent(mContext, DecompressActivityNew.class);
        intent.putExtra("metaId", fileid);
        intent.putExtra("fileName", name);
        intent.putExtra("groupid", groupid);
        intent.putExtra("shareFileId", shareFileId);
        startActivity(intent);
    }

    @Override
    public void startOtherAppToShow(String type, Uri uri) {
        // Builds an implicit view intent for the MIME type. It is queried with MATCH_DEFAULT_ONLY
        // because startActivity resolves an implicit intent only to activities that declare the
        // default category.
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no matching app a toast is shown. The launch itself is still guarded, since
        // startActivity can throw; a failure gives the same toast.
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
    public void showDialogDownLoad(final GroupFile file) {
        // Offers a download for a file that cannot be previewed. OK marks the file checked and
        // requests write permission; the CLOUD_STORAGE_DOWNLOAD result then runs clickDown, whose
        // confirmation calls the presenter's download.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.wocloud_download_dialog_screen, mViewGroup, false);
        final Dialog dialog = new Dialog(mContext, R.style.dialog_setting_password);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button btn_cancel = (Button) contentView.findViewById(R.id.cancel_btn);
        Button btn_ok = (Button) contentView.findViewById(R.id.ok_btn);
        TextView content_text = (TextView) contentView.findViewById(R.id.detail_text);
        content_text.setText("该文件无法预览，但是你可以下载后用其它应用打开，是否下载？");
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
                file.setmChecked(true);
                requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
            }
        });
    }

    @Override
    public void showPreviewPopup(GroupFile file) {
        // show pop
        List<GroupFile> pids = mPresenter.getAllPictures();
        // Finds the tapped file's position among all pictures; a result of -1 (not found) falls
        // back to the first picture.
        int index = pids.indexOf(file);
        if (index == -1) {
            index = 0;
        }
        // The screen width is passed to the popup as its image width.
        int imageWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The popup is reused while it exists. Its save callback marks the picture checked and
        // enters the same permission and clickDown path used by the other downloads.
        if (previewPopWindow == null) {
            previewPopWindow = new PreviewPopWindow(mContext, new PreviewPopWindow.GroupPreviewSaveCallback() {
                @Override
                public void onPreviewSave(GroupFile meta) {
                    meta.setmChecked(true);
                    requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
                }
            }, mViewGroup, imageWidth);
        }
        previewPopWindow.setDatasGlide(pids, index);
        previewPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                previewPopWindow = null;
            }
        });
        // Shown with gravity 0 at offset 0,0 in the window that holds the RecyclerView.
        previewPopWindow.showAtLocation(mRecyclerView, 0, 0, 0);
    }

    @Override
    public void setPresenter(GroupDetailFileContract.Presenter presenter) {
        // checkNotNull rejects a null presenter at the moment it is set, not later at first use.
        mPresenter = Utils.checkNotNull(presenter);
    }

    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        // Each code maps back to the action that asked for the permission. A denial shows the
        // message stored for that code.
        switch (requestCode) {
            case PermissionRequestCode.GROUP_CAMERA_SPACE:// 相机
                if (isSuccess) {
                    uploadCamera();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD:// 查看文件存下载文件
                if (isSuccess) {
                    clickDown();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.GROUP_STORAGE_UPLOAD_PHOTO:// 上传相册图片
                if (isSuccess) {
                    uploadPhoto();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.GROUP_STORAGE_UPLOAD_VIDEO:// 上传相册视频
                if (isSuccess) {
                    uploadVideo();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.GROUP_STORAGE_UPLOAD_FILE:// 上传文件
                if (isSuccess) {
                    uploadFile();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the layer first and the menu second, both dropped down from contentView, so the menu
     * is drawn above the layer.
     */
    private void showUploadView(View contentView) {
        if (mUploadPop == null) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.upload_dialog_group_new, mViewGroup, false);
            mUploadPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mUploadPop.setBackgroundDrawable(new BitmapDrawable());
            mUploadPop.setFocusable(true);
            // 在mPop以外区域是否可以触摸
            mUploadPop.setOutsideTouchable(true);
            mUploadPop.setAnimationStyle(R.style.ficationDialog);
            initUploadAttr(view);
            // Dismissing the menu also dismisses the layer and drops both. The next showUploadView
            // call rebuilds them and re-reads the VIP values in initUploadAttr.
            mUploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mUploadPopDis.dismiss();
                    mUploadPop.dismiss();
                    mUploadPop = null;
                    mUploadPopDis = null;
                }
            });
        }
        if (mUploadPopDis == null) {
            View dis = LayoutInflater.from(getContext()).inflate(
                    R.layout.activity_dis, mViewGroup, false);
            mUploadPopDis = new PopupWindow(dis, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            mUploadPopDis.setBackgroundDrawable(new BitmapDrawable());
            mUploadPopDis.setFocusable(true);
            mUploadPopDis.setOutsideTouchable(true);
        }
        mUploadPopDis.showAsDropDown(contentView, 0, 0);
        mUploadPop.showAsDropDown(contentView, 0, 0);
    }

    private void initUploadAttr(View parent) {
        ImageView cameraUp = (ImageView) parent.findViewById(R.id.creame_up);
        ImageView photoUp = (ImageView) parent.findViewById(R.id.photo_up);
        ImageView videoUp = (ImageView) parent.findViewById(R.id.video_up);
        ImageView newFolder = (ImageView) parent.findViewById(R.id.newfolder_up);
        LinearLayout mLin = (LinearLayout) parent.findViewById(R.id.up_lin);
        LinearLayout fileLayout = (LinearLayout) parent.findViewById(R.id.layout_file);
        TextView tvVip = (TextView) parent.findViewById(R.id.tvvip);
        TextView mUploadLimit = (TextView) parent.findViewById(R.id.upload_limit);
        // VIP level and upload flow size are read per user from shared data, with defaults "0" and
        // "-1". Level "2" or a limit of "-1" hides the VIP entry and the limit text; otherwise the
        // stored limit text is shown.
        String vip = DataTool.getShareData("vip_level" + AppInitializer.getUserId(),
                "0");
        String limit = DataTool.getShareData("uploadFlowSize" +
                AppInitializer.getUserId(), "-1");
        if (vip.equals("2") || limit.equals("-1")) {
            tvVip.setVisibility(View.GONE);
            mUploadLimit.setVisibility(View.GONE);
        } else {
            tvVip.setVisibility(View.VISIBLE);
            String uploadLimit = DataTool.getShareData("uploadLimit" + AppInitializer.getUserId(), "");
            mUploadLimit.setText(uploadLimit);
            mUploadLimit.setVisibility(View.VISIBLE);
        }
        // Every option view routes to the fragment's onClick. newfolder_up and up_lin have no case
        // there and fall to default, doing nothing.
        tvVip.setOnClickListener(this);
        cameraUp.setOnClickListener(this);
        photoUp.setOnClickListener(this);
        videoUp.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        newFolder.setOnClickListener(this);
        mLin.setOnClickListener(this);
    }

    /**
     * Dismissing the menu fires its dismiss listener, which also clears the layer underneath.
     */
    private void isDisView(){
        if (mUploadPop != null) {
            mUploadPop.dismiss();
        }
    }

    // 拍照上传 打开相机
    private void onCreamaUpload() {
        // The request codes used here come back in requestPermissionResult, which then calls
        // uploadCamera, uploadPhoto, uploadVideo or uploadFile.
        requestPermission(PermissionCode.CAMERA, PermissionRequestCode.GROUP_CAMERA_SPACE);
    }

    // 从相册上传 打开相册
    private void onPhotoUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_PHOTO);
    }

    // 从视频上传 打开相册
    private void onVideoUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_VIDEO);
    }

    // 云电盘上传
    private void onFileUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_FILE);
    }

    // 拍照上传 打开相机
    private void uploadCamera() {
        // The image goes to a fixed folder under the public DCIM directory. It is named from the
        // current time to the second with the yyyyMMddHHmmss pattern, giving a 14-digit name plus
        // ".jpg".
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建一个文件名
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
                new Date());
        File path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "WoCloud");
        // If the folder is missing and cannot be created, the camera is not launched and nothing
        // is shown.
        boolean success = true;
        if (!path.exists()) {
            success = path.mkdirs();
        }
        if (success) {
            File filePic = new File(path, timeStamp + ".jpg");
            // The path is stored before launch because onActivityResult relies on this field, not
            // on the returned intent, to find the photo.
            mCameraFilePath = filePic.getAbsolutePath();
            Uri imageUri = Uri.fromFile(filePic);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(
                    intent,
                    REQUEST_TAKEPHOTO);
        }
    }

    // 从相册上传 打开相册
    private void uploadPhoto() {
        // The photo and video pickers get the group id and the isFromGroup flag. They are started
        // without a result, unlike the cloud disk picker.
        Intent intent = new Intent(mContext, LocalPhotoAlbumActivity.class);
        intent.putExtra("foldorName", "沃家云盘");
        intent.putExtra("folderId", "-1");
        intent.putExtra("mediatype",
                SyncType.valueOfTypeString(SyncType.PIC));
        intent.putExtra("isFromGroup", true);
        intent.putExtra("groupid", mGroupId);
        startActivity(intent);
    }

    // 从视频上传 打开相册
    private void uploadVideo() {
        Intent intent = new Intent(mContext, WoCloudLocalMediaActivity.class);
        intent.putExtra("foldorName", "沃家云盘");
        intent.putExtra("folderId", "-1");
        intent.putExtra("mediatype",
                SyncType.valueOfTypeString(SyncType.VIDEO));
        intent.putExtra("isFromGroup", true);
        intent.putExtra("groupid", mGroupId);
        startActivity(intent);
    }

    // 云电盘上传
    private void uploadFile() {
        Intent intent2 = new Intent(mContext, CloudDiskViewActivityNew.class);
        // Started for a result; the chosen ids come back under REQUEST_UPLOAD_CLOUDDISTACTIVITY.
        startActivityForResult(intent2, REQUEST_UPLOAD_CLOUDDISTACTIVITY);
    }

    /**
     * Last confirmation step for the download paths in this class: page footer, row footer, the
     * undownloadable-file dialog and preview save. It runs only after write permission is granted.
     * Every button clears the selection; OK calls download before selectNone.
     */
    private void clickDown() {
        // dialog show
        WoCloudDefaultDialog.OnClickDefaultLinstener linstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

            @Override
            public void onTouchOutsideLintener() {
            }

            @Override
            public void onOtherClickLintener() {

                mPresenter.selectNone();
            }

            @Override
            public void onOkClickLintener() {
                displayToast("加入下载任务，请到传输列表中查看");
                mPresenter.download();
                mPresenter.selectNone();
            }

            @Override
            public void onCancelClickLintener() {
                mPresenter.selectNone();
            }
        };
        WoCloudDefaultDialog dialog = null;
        dialog = new WoCloudDefaultDialog(mContext, R.style.dialog,
                "是否下载选中的文件?", true, linstener);
        dialog.show();
    }

    /**
     * After an upload finishes, the group is validated again and the list reloaded. The handler
     * runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBGroup_uploadFinished(EBGroup_uploadFinished event) {
        GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
            @Override
            public void checkOK() {
                super.checkOK();
                mPresenter.start(mGroupId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransTaskChanged(TransTaskChanged event) {
        // Keeps the badge current whenever transfer tasks change.
        setTransCount();
    }

    /**
     * A single shared instance: the page footer and every row's child footer both delegate to it.
     */
    private MyFootClickCallBack mFootViewCallback = new MyFootClickCallBack();

    /**
     * The footer actions work on the files currently checked, and each one validates the group
     * before acting.
     */
    private class MyFootClickCallBack implements WoCloudGroupSpaceFootView.FootClickCallBack {

        @Override
        public void clickDownload() {
            displayProgressDialog(true, "请稍后...");
            GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                @Override
                public void checkOK() {
                    super.checkOK();
                    requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
                }
            });
        }

        @Override
        public void clickShare() {
            displayProgressDialog(true, "请稍后...");
            GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                @Override
                public void checkOK() {
                    super.checkOK();
                    mPresenter.checkDumpShare();
                }
            });
        }

        @Override
        public void clickDel() {
            displayProgressDialog(true, "请稍后...");
            GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                @Override
                public void checkOK() {
                    super.checkOK();
                    doDelete();
                }
            });
        }

        /**
         * handleFiles calls this when the row with data index 1 binds. It stores that row's icon
         * for the third guide step and starts the tour if the flag is still set.
         */
        public void setRessedicon(LinearLayout v) {
            mRessedIcon = v;
            boolean isShowGuide = DataTool.getShareData("newGuideGroup", true);
            if (isShowGuide) {
                showTourguide();
            }
        }

        /**
         * Delete needs confirmation. OK calls deleteGroupShared; the cancel and other buttons
         * clear the selection instead.
         */
        private void doDelete() {
            WoCloudDefaultDialog.OnClickDefaultLinstener deleteListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                @Override
                public void onTouchOutsideLintener() {
                }

                @Override
                public void onOtherClickLintener() {
                    mPresenter.selectNone();
                }

                @Override
                public void onOkClickLintener() {
                    mPresenter.deleteGroupShared();
                }

                @Override
                public void onCancelClickLintener() {
                    mPresenter.selectNone();
                }
            };
            WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext, R.style.dialog,
                    "确认删除吗?", true, deleteListener);
            dialog.show();
        }
    }

    /**
     * Each file becomes one expandable group whose title encodes its kind and data index, such as
     * "zip-4" or "other-4". The holders parse the index back out of the title to find the
     * GroupFile. Every group shares one single-item child list, so expanding adds exactly one
     * child row holding the per-file footer.
     */
    private class MyRecyclerAdapter extends MultiTypeExpandableRecyclerViewAdapter implements GroupExpandCollapseListener {
        /**
         * View type ids are 1, 2 and 3. isGroup and isChild must split them correctly so the
         * library routes each type to the right holder factory.
         */
        private static final int TYPE_ZIP = 1;
        private static final int TYPE_OTHER = TYPE_ZIP + 1;
        private static final int TYPE_CHILD = TYPE_OTHER + 1;
        private List<GroupFile> mDataSet;
        /**
         * Thumbnail edge length requested from the server, giving "80x80" in the URL.
         */
        private int thumbnail_wh = 80;
        private Context mContext;
        private List<ExpandableGroup> mGroupList = new ArrayList<>(0);
        /**
         * The fragment's isCheckMode reads this directly, and row binding and row clicks branch on
         * it.
         */
        private boolean mIsCheckMode = false;

        public MyRecyclerAdapter(Context context, List<GroupFile> dataset) {
            // The raw cast lets the GroupFile list pass the library constructor. setList then
            // hands the ExpandableGroup list it builds to replaceDataset.
            super((List) dataset);
            setList(dataset);
            mContext = context;
            setOnGroupExpandCollapseListener(this);
        }

        @Override
        public int getGroupViewType(int position, ExpandableGroup group) {
            // setList adds the "zip-" prefix for archive files, which picks the zip row layout;
            // every other title gets the other layout.
            return group.getTitle().startsWith("zip-") ? TYPE_ZIP :
                    TYPE_OTHER;
        }

        @Override
        public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            if (viewType == TYPE_ZIP) {
                v = LayoutInflater.from(mContext).inflate(R.layout.groupspace_listitem_zip_expand, parent, false);
            } else {
                v = LayoutInflater.from(mContext).inflate(R.layout.groupspace_listitem_other_expand, parent, false);
            }
            return new MyGroupViewHolder(v);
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
            return viewType == TYPE_ZIP || viewType == TYPE_OTHER;
        }

        @Override
        public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            return new MyChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_group_expand, parent, false));
        }

        @Override
        public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
            ((MyChildViewHolder) holder).mTag = group.getTitle();
            // A title such as "other-12" splits into ["other", "12"], so index 12 picks
            // mDataSet.get(12). The child footer offers delete for the user's own files and save
            // for files owned by others.
            int index = Integer.parseInt(group.getTitle().split("-")[1]);
            GroupFile file = mDataSet.get(index);
            // Reads the user id again from the same shared-data key that onAttach used for
            // mUserId.
            String userid = DataTool.getShareData("userinfo_userid", "");
            if (userid.equals(file.getOwnerid())) {
                ((MyChildViewHolder) holder).mFootView.setState(WoCloudGroupSpaceFootView.FootState.DOWNLOAD_DELETE);
            } else {
                ((MyChildViewHolder) holder).mFootView.setState(WoCloudGroupSpaceFootView.FootState.DOWNLOAD_SAVE);
            }
        }

        /**
         * Splits the data index out of the title, as in the child binding. The arrow is set on
         * every bind because holders are recycled between expanded and collapsed groups.
         */
        @Override
        public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
            // 从title中切割获取index
            String[] info = group.getTitle().split("-");
            // 根据当前是否是多选模式显示不同的icon
            if (mIsCheckMode) {
                ((MyGroupViewHolder) holder).checkLinearlayout.setVisibility(View.VISIBLE);
                ((MyGroupViewHolder) holder).pressediconLinearlayout.setVisibility(View.GONE);
            } else {
                ((MyGroupViewHolder) holder).checkLinearlayout.setVisibility(View.GONE);
                ((MyGroupViewHolder) holder).pressediconLinearlayout.setVisibility(View.VISIBLE);
            }

            // 根据是否展开设置image
            if (isGroupExpanded(group)) {
                ((MyGroupViewHolder) holder).arrow.setImageResource(R.drawable.ic_arrow_up_new);
            } else {
                ((MyGroupViewHolder) holder).arrow.setImageResource(R.drawable.ic_arrow_down_new);
            }

            // 绑定显示文件内容
            handleFiles((MyGroupViewHolder) holder, Integer.parseInt(info[1]));
        }

        private void handleFiles(MyGroupViewHolder holder, int position) {
            // 记录当前的位置
            holder.mIndex = position;

            // Binding the row for data index 1 passes its icon to setRessedicon for the tour
            // guide.
            if (position == 1) {
                mFootViewCallback.setRessedicon(holder.pressediconLinearlayout);
            }
            GroupFile mtd = mDataSet.get(position);
            String metaFileName;
            if (TextUtils.isEmpty(mtd.getName())) {
                metaFileName = "未知名称";
            } else {
                metaFileName = mtd.getName();
            }
            // Names over 20 characters that contain a dot become the first 15 characters, "..."
            // and the lower-cased extension. For example, "VacationPhotosFromSummer.JPG" becomes
            // "VacationPhotosF....jpg". Long names without a dot are shown in full.
            if (metaFileName.length() > 20) {
                int index = metaFileName.lastIndexOf(".");
                if (index < 0) {
                    holder.metaName.setText(metaFileName);
                } else {
                    String end = metaFileName.substring(index,
                            metaFileName.length()).toLowerCase();
                    String temp = metaFileName.substring(0, 15) + "..." + end;
                    holder.metaName.setText(temp);
                }
            } else {
                holder.metaName.setText(metaFileName);
            }
            String metaFileSize = mtd.getSize();
            // The size string holds bytes and is shown in MB with up to two decimals, falling back
            // to KB when the MB value rounds to "0". For example, 5000000 gives "4.77M"; 3000
            // gives 0.00286 MB, which formats as "0", so it shows "2.93K". An empty size skips
            // this text.
            if (!TextUtils.isEmpty(metaFileSize)) {
                DecimalFormat format = new DecimalFormat("###.##");
                String m_Size = format.format(Double.valueOf(metaFileSize)
                        / Math.pow(1024, 2));
                if (m_Size.equals("0")) {
                    String m_Size_k = format.format(Double
                            .valueOf(metaFileSize)
                            / Math.pow(1024, 1));
                    holder.metaSize.setText(m_Size_k + "K");
                } else {
                    holder.metaSize.setText(m_Size + "M");
                }
            }
            holder.sizelayout.setVisibility(View.VISIBLE);
            String metaFileDate = mtd.getDate();
            // The date string holds Unix seconds and is multiplied by 1000 to get milliseconds. A
            // null or non-numeric value throws, and the catch shows the unknown-time text.
            try {
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                holder.metaDate.setText(format.format(new Date(Long
                        .parseLong(metaFileDate) * 1000)));
            } catch (Exception e) {
                holder.metaDate.setText("未知时间");
            }

            // The media type comes from the file name. Pictures load an 80x80 server thumbnail
            // through Glide, using the photo icon as placeholder and error image; other or unknown
            // types get a type icon.
            String type = WoCloudUtils.getMediaType(metaFileName);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("picture")) {
                    String url = RequestURL.SERVERIP
                            + "/v4/download/files/"
                            + mtd.getFileid()
                            + "/thumbnails?thumbnail="
                            + thumbnail_wh
                            + "x" + thumbnail_wh
                            + "&userid="
                            + mtd.getOwnerid();
                    Glide.with(mContext)
                            .load(url)
                            .dontAnimate()
                            .placeholder(R.drawable.icon_photo)
                            .error(R.drawable.icon_photo)
                            .into(holder.localPicture);
                }else {
                    WoCloudUtils.showImageItem(holder.localPicture, type, mContext);
                }
            } else {
                WoCloudUtils.showImageItem(holder.localPicture, type, mContext);
            }

            // The check icon shows the file's mChecked flag, the same mark the selection methods
            // set and clear.
            if (mtd.ismChecked()) {
                Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).into(holder.checkicon);
            } else {
                Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).into(holder.checkicon);
            }
            // The user's own files get the my-share label in the main color. Other files show the
            // owner's name in blue, or the unknown-member label when the name is empty.
            if (mUserId.equals(mtd.getOwnerid())) {
                holder.metaFrom.setText("来自：我的分享");
                holder.metaFrom.setTextColor(getResources().getColor(
                        R.color.main_color));
            } else {
                holder.metaFrom.setTextColor(Color.parseColor("#FF4AB0FF"));
                if (TextUtils.isEmpty(mtd.getOwner_name())) {
                    holder.metaFrom.setText("来自：未知成员");
                } else {
                    holder.metaFrom.setText(String.format("来自：%s", mtd.getOwner_name()));
                }
            }
        }

        private class MyGroupViewHolder extends GroupViewHolder {
            private LinearLayout sizelayout, pressediconLinearlayout, checkLinearlayout;
            private ImageView arrow;
            private AppCompatImageView localPicture, checkicon, downloadIcon;
            private TextView metaName, metaSize, metaDate, metaFrom;
            /**
             * Data index into mDataSet, not the flat adapter position. handleFiles sets it on
             * every bind, and both click handlers read it.
             */
            private int mIndex;

            public MyGroupViewHolder(View view) {
                super(view);
                sizelayout = (LinearLayout) view.findViewById(R.id.layoutll);
                pressediconLinearlayout = (LinearLayout) view.findViewById(R.id.pressediconLinearlayout);
                localPicture = (AppCompatImageView) view.findViewById(R.id.metapic);
                downloadIcon = (AppCompatImageView) view.findViewById(R.id.flag_img);
                downloadIcon.setVisibility(View.GONE);
                checkLinearlayout = (LinearLayout) view.findViewById(R.id.checkLinearlayout);
                arrow = (ImageView) view.findViewById(R.id.list_item_genre_arrow);
                checkicon = (AppCompatImageView) view.findViewById(R.id.checkicon);
                metaName = (TextView) view.findViewById(R.id.metaname);
                metaSize = (TextView) view.findViewById(R.id.metasize);
                metaDate = (TextView) view.findViewById(R.id.metadate);
                metaFrom = (TextView) view.findViewById(R.id.metafrom);
                Glide.with(mContext).load(R.drawable.scan_download).into(downloadIcon);

                // Only the pressed-icon area toggles expansion; a tap anywhere else on the row is
                // handled by the listener below.
                setExpandClickView(pressediconLinearlayout);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In check mode a row tap toggles that file's selection. Otherwise the
                        // group is validated, then the presenter opens the item by its data index.
                        if (mIsCheckMode) {
                            mPresenter.onCheckItem(mIndex);
                        } else {
                            GroupUtils.checkGroupValidate(mGroupId, new MyCheckGroupValidateCallback() {
                                @Override
                                public void checkOK() {
                                    super.checkOK();
                                    mPresenter.onItemClick(mIndex);
                                }
                            });
                        }
                    }
                });
                // The checkbox area toggles selection without any group validation.
                checkLinearlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onCheckItem(mIndex);
                    }
                });
            }

            /**
             * The library calls these on expand and collapse; they only swap the arrow icon.
             */
            @Override
            public void expand() {
                Log.v("tempa", "expand");
                animateExpand();
            }

            @Override
            public void collapse() {
                Log.v("tempa", "collapse");
                animateCollapse();
            }

            private void animateExpand() {
                arrow.setImageResource(R.drawable.ic_arrow_up_new);
            }

            private void animateCollapse() {
                arrow.setImageResource(R.drawable.ic_arrow_down_new);
            }
        }

        private class MyChildViewHolder extends ChildViewHolder implements WoCloudGroupSpaceFootView.FootClickCallBack {
            /**
             * Footer inside a child row. mTag holds the parent group's title, which
             * onBindChildViewHolder sets.
             */
            private WoCloudGroupSpaceFootView mFootView;
            private String mTag;

            public MyChildViewHolder(View itemView) {
                super(itemView);
                mFootView = (WoCloudGroupSpaceFootView) itemView.findViewById(R.id.wocloud_group_foot);
                mFootView.setCallBack(this);
            }

            /**
             * Each button narrows the selection to this row's file, then runs the same action as
             * the page footer.
             */
            @Override
            public void clickDownload() {
                handleItemChecked();
                mFootViewCallback.clickDownload();
            }

            @Override
            public void clickShare() {
                handleItemChecked();
                mFootViewCallback.clickShare();
            }

            @Override
            public void clickDel() {
                handleItemChecked();
                mFootViewCallback.clickDel();
            }

            private void handleItemChecked() {
                // Clears every check mark, then marks only the file whose index is in mTag; for
                // example, "zip-2" marks mDataSet.get(2). An empty tag changes nothing.
                if (!TextUtils.isEmpty(mTag)) {
                    clearListCheckStatus();
                    String[] info = mTag.split("-");
                    int index = Integer.parseInt(info[1]);
                    // 当前选中的item标记为true
                    mDataSet.get(index).setmChecked(true);
                }
            }
        }

        // 复位所有check的值
        private void clearListCheckStatus() {
            // The marks live on the GroupFile objects themselves, so this resets them for the
            // whole data set.
            for (int i = 0; i < mDataSet.size(); i++) {
                mDataSet.get(i).setmChecked(false);
            }
        }

        public void replaceData(List<GroupFile> dataset) {
            // Rebuilds every group from the new list, then redraws all rows.
            setList(dataset);
            notifyDataSetChanged();
        }

        public void setCheckMode(boolean isCheckMode) {
            mIsCheckMode = isCheckMode;
            // Entering check mode collapses every open row so the child footers disappear.
            // Entering and leaving both clear all check marks.
            if (mIsCheckMode) {
                collapseAll();
            }
            clearListCheckStatus();
            notifyDataSetChanged();
        }

        private void collapseAll() {
            // Walks the library's group list and collapses each expanded group.
            List<ExpandableGroup> groups = getGroups();
            for (int i = 0; i < groups.size(); i++) {
                ExpandableGroup group = groups.get(i);
                if (isGroupExpanded(group)) {
                    collapseGroup(group);
                }
            }
        }

        private void setList(List<GroupFile> dataset) {
            // Rejects a null list. mGroupList is cleared and reused, and every group shares the
            // same single-element child list whose only item is an empty string.
            mDataSet = Utils.checkNotNull(dataset);
            mGroupList.clear();
            List<String> child = new ArrayList<>(0);
            child.add("");
            for (int i = 0; i < mDataSet.size(); i++) {
                GroupFile file = mDataSet.get(i);
                String name = file.getName();
                String type;
                // 压缩包类型(rar)标记为"zip-"，其它统一按普通文件处理
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type = WoCloudUtils.getMediaType(name)) && type.equals("rar")) {
                    mGroupList.add(new ExpandableGroup("zip-" + i, child));
                } else {
                    mGroupList.add(new ExpandableGroup("other-" + i, child));
                }
            }
            super.replaceDataset(mGroupList);
        }

        /**
         * The scroll target is one past the tapped row, where the child row appears. The library's
         * onGroupClick then does the actual toggle.
         */
        @Override
        public boolean onGroupClick(int flatPos) {
            // 如果点击的item是最后一个可见的item则往下滚动一段距离，保证item展开时能够显示出展开布局的内容
            if (flatPos == mLinearLayoutManager.findLastVisibleItemPosition()
                    || flatPos == mLinearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                mRecyclerView.smoothScrollToPosition(flatPos + 1);
            }
            return super.onGroupClick(flatPos);
        }

        @Override
        public void onGroupExpanded(ExpandableGroup group) {
            // 当前一个Group展开时，收缩其他的Group
            collapseOther(group.getTitle());
        }

        @Override
        public void onGroupCollapsed(ExpandableGroup group) {

        }

        private void collapseOther(String title) {
            List<ExpandableGroup> groups = getGroups();
            for (int i = 0; i < groups.size(); i++) {
                ExpandableGroup group = groups.get(i);
                // Titles are unique because each contains its data index, so comparing them leaves
                // exactly the just-expanded group open.
                if (isGroupExpanded(group) && !group.getTitle().equals(title)) {
                    collapseGroup(group);
                }
            }
        }
    }

    /**
     * Shared validation callback. checkOK only hides the dialog, so subclasses call
     * super.checkOK() before their own action. Every failure also hides the dialog and shows a
     * message; a missing group or membership also deletes the local group record and asks the host
     * to finish, while onError keeps the screen open.
     */
    private class MyCheckGroupValidateCallback implements GroupUtils.CheckGroupValidateCallback {

        @Override
        public void checkOK() {
            displayProgressDialog(false, "");
        }

        @Override
        public void groupNotExist() {
            displayProgressDialog(false, "");
            displayToast("该群组不存在，可能已被删除");
            GroupUtils.deleteOneGroup(mGroupId);
            // mListener is null after onDetach, so a result arriving after the fragment has left
            // skips the finish request.
            if (mListener != null) {
                mListener.onFragmentInteraction("finish");
            }
        }

        @Override
        public void memberNotExist() {
            displayProgressDialog(false, "");
            displayToast("您已不是该群组成员");
            GroupUtils.deleteOneGroup(mGroupId);
            if (mListener != null) {
                mListener.onFragmentInteraction("finish");
            }
        }

        @Override
        public void onError(int errcode, String errmsg) {
            displayProgressDialog(false, "");
            displayToast(errmsg);
        }
    }
}
