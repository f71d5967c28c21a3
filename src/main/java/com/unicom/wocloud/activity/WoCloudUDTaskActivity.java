/*
 * Shows upload and download tasks on one screen that switches between active transfers and
 * finished history. A presenter, created in onCreate, loads tasks and pushes each list back
 * through setListDataSet. While the active list is shown and the screen is started, a Handler
 * re-posts a refresh message every 2 seconds, and each pass reloads the rows and recomputes the
 * transfer speed. A selection mode, toggled from the header, shows a check mark on each row and
 * swaps the bottom bar for a delete bar; isShowDelete and mIsTransTaskMod are the two flags that
 * every layout change reads. A banner offers a timed fast-transfer trial, and the application
 * object drives its countdown through the verify callback.
 */
package com.unicom.wocloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.files.TopspeedResult;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.transferlist.UDTaskContract;
import com.unicom.wocloud.transferlist.UDTaskPresenter;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.transferlist.data.UDTaskRepository;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.GlideTools;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the presenter's view, as the click listener for the header and bottom-bar buttons, and
 * as the application's countdown callback for the trial banner.
 */
public class WoCloudUDTaskActivity extends WoCloudStausLabelBaseActivity implements UDTaskContract.View, View.OnClickListener, WoCloudApplication.VerifyCountdownCallback {

    /**
     * Built at field initialisation with a weak reference to this activity, so queued refresh
     * messages do not keep the screen strongly reachable.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Assigned in onCreate; setPresenter can later replace it.
     */
    private UDTaskContract.Presenter mUDTaskPresenter;
    private UDTaskRecyclerViewAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    private Context mContext;
    private LinearLayout list_null_linear;
    private TextView list_null_text;
    /**
     * Changed only by the task_btn and history clicks. It also decides whether the refresh timer
     * may run, which count label is shown and which row binding the adapter uses.
     */
    private boolean mIsTransTaskMod = true;//是否为传输任务列表，False为历史任务列表
    private ImageView udtask_select_action;
    private TextView  udtask_all;
    private TextView  udtask_cancel;
    private LinearLayout  bottom_nodone;
    private TextView task_btn;
    private TextView history;
    private LinearLayout bottom,bottom_delete;
    /**
     * True while selection mode is on. handleLongClick sets it; selectNoneItem clears it, and
     * setListDataSet clears it when the list comes back empty.
     */
    private boolean isShowDelete = false;
    private TextView bottom_delete_text,all_start,all_pause;
    private TextView task_count;
    private LinearLayout mTopspeedLin;
    private TextView mTopspeedTv,mTopspeedStart;
    private WoCloudApplication application;
    private LinearLayout mCancle;

    public static WoCloudUDTaskActivity newInstance()
    {
        return new WoCloudUDTaskActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_udtask);
        mContext = this;
        // The repository is a shared singleton, and this activity is passed as the view that the
        // presenter reports to.
        UDTaskRepository repository = UDTaskRepository.getInstance();
        mUDTaskPresenter = new UDTaskPresenter(repository, this);
        // Starts with an empty list, so the adapter shows no rows until the presenter delivers its
        // first list.
        mRecyclerAdapter = new UDTaskRecyclerViewAdapter(mContext, new ArrayList<TransTask>(0), new MyItemOnClickListener());
        application=(WoCloudApplication) getApplication();
        // Registers for countdown updates so countdowning and countdownFinish reach this screen;
        // onDestroy removes the registration.
        application.setVerifyCallback(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        list_null_linear = (LinearLayout)findViewById(R.id.list_null_linear);
        list_null_text = (TextView)findViewById(R.id.list_null_text);
        AppCompatImageView udtast_null_img = (AppCompatImageView) findViewById(R.id.udtast_null_img);
        Glide.with(mContext).load(R.drawable.myfoldernull_two).into(udtast_null_img);

        udtask_select_action	= (ImageView) findViewById(R.id.udtask_select_action);
        udtask_all	= (TextView) findViewById(R.id.udtask_all);
        udtask_cancel	= (TextView) findViewById(R.id.udtask_cancel);
        bottom_nodone	= (LinearLayout) findViewById(R.id.bottom_nodone);
        bottom	= (LinearLayout) findViewById(R.id.bottom);
        bottom_delete_text	= (TextView) findViewById(R.id.delete_btn);
        bottom_delete	= (LinearLayout) findViewById(R.id.bottom_delete);
        all_start	= (TextView) findViewById(R.id.all_start);
        all_pause	= (TextView) findViewById(R.id.all_pause);
        mTopspeedLin= ((LinearLayout) findViewById(R.id.ud_topspeed_lin));
        mTopspeedTv= ((TextView) findViewById(R.id.ud_topspeed_text));
        mTopspeedStart= ((TextView) findViewById(R.id.ud_topspeed_start));
        mCancle= ((LinearLayout) findViewById(R.id.ud_cancel));
        udtask_cancel.setOnClickListener(this);
        udtask_all.setOnClickListener(this);
        udtask_select_action.setOnClickListener(this);
        bottom.setOnClickListener(this);
        all_start.setOnClickListener(this);
        all_pause.setOnClickListener(this);
        bottom_delete.setOnClickListener(this);
        mTopspeedStart.setOnClickListener(this);
        mCancle.setOnClickListener(this);

        task_btn = (TextView) findViewById(R.id.task_btn);
        task_btn.setOnClickListener(this);
        history = (TextView) findViewById(R.id.history);
        history.setOnClickListener(this);

        task_count = (TextView) findViewById(R.id.task_count);
        // Placeholder label shown until setListDataSet writes the real count.
        task_count.setText("任务数量(0)");
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reloads the list for the current mode and starts the refresh loop (a no-op in history
        // mode), then asks the server for the trial state so the banner matches it.
        mUDTaskPresenter.start(mIsTransTaskMod);
        startOrStopTimer(true);
        getTopspeedData("query");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback so the application no longer calls into this destroyed activity.
        application.setVerifyCallback(null);
    }

    /**
     * The type "query" reads the trial state and redraws the banner. Any other type (here
     * "download" and "upload") asks for the trial, and on success starts the application's
     * countdown. Nothing is sent while a countdown is already running, so a running trial is
     * neither queried nor requested again.
     */
    public void getTopspeedData(final String type)
    {
        if(!application.isVerifyCountdowning()){
            FileApi.getInstance().getTopspeed(type, new FileApi.GetTopspeedCallback() {

                @Override
                public void onSuccess(TopspeedResult result) {
                    // The captured final type tells this shared callback which kind of request it
                    // is answering.
                    if(type.equals("query")){
                        String state=result.getDownload();
                        setTopspeedUI(state);
                    }else{
                        application.startVerifyCountdown();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Codes 17 and 18 redraw the banner with an empty state, which shows the
                    // trial-ended text and the "开通会员" button; any other error leaves the banner as
                    // it is.
                    switch(code){
                        case 17:
                            setTopspeedUI("");
                            break;
                        case 18:
                            setTopspeedUI("");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
    /**
     * Acts only when the stored value under "vip_date" plus the user id is the default "0";
     * otherwise the banner text is left untouched. State "0" gives the "立即体验" button, and any
     * other value, empty or null gives "开通会员". onClick compares the button against these exact
     * strings, so the two places must stay in sync.
     */
    public void setTopspeedUI(String state){

        String vip = DataTool.getShareData("vip_date"+AppInitializer.getUserId(), "0");
        if(vip.equals("0")){
            if(!StringUtil.isNullOrEmpty(state)){
                if(state.equals("0")){
                    mTopspeedTv.setText("点击立即体验VIP专属传输通道");
                    mTopspeedStart.setText("立即体验");
                }else{
                    mTopspeedTv.setText("体验结束，开通会员永享专属传输通道");
                    mTopspeedStart.setText("开通会员");
                }
            }else{
                mTopspeedTv.setText("体验结束，开通会员永享专属传输通道");
                mTopspeedStart.setText("开通会员");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the loop so no refresh runs while the screen is hidden; onStart starts it again.
        startOrStopTimer(false);
    }

    /**
     * 界面中数量变换，刷新列表
     */
    public void onTransTaskChanged()
    {
        // Reloads the list for whichever mode is showing.
        mUDTaskPresenter.start(mIsTransTaskMod);
    }

    /**
     * Starts or stops the 2-second refresh loop. Starting only happens in transfer mode and only
     * if no refresh message is queued, which prevents two loops posting in parallel.
     */
    public void startOrStopTimer(boolean start)
    {
        if (start) {
            if (mIsTransTaskMod && !mHandler.hasMessages(MyHandler.MSG_REFRESH_TASKSTATUS)) {
                mHandler.sendEmptyMessage(MyHandler.MSG_REFRESH_TASKSTATUS);
            }
        } else if (mHandler.hasMessages(MyHandler.MSG_REFRESH_TASKSTATUS)) {
            mHandler.removeMessages(MyHandler.MSG_REFRESH_TASKSTATUS);
        }
    }

    @Override
    public void setPresenter(UDTaskContract.Presenter presenter) {
        mUDTaskPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Returns false in every case, whatever the lifecycle state.
        return false;
    }

    @Override
    public void setListDataSet(List<TransTask> dataset) {
        if(mIsTransTaskMod){
            task_count.setText("任务数量("+dataset.size()+")");
        }else{
            task_count.setText("完成数量("+dataset.size()+")");
        }

        String vip =DataTool.getShareData("vip_date" + AppInitializer.getUserId(), "0");
        // The banner needs all three: transfer mode, at least one task, and the stored value "0".
        if(mIsTransTaskMod&&dataset.size()>0&&vip.equals("0")){
            mTopspeedLin.setVisibility(View.VISIBLE);
        }else{
            mTopspeedLin.setVisibility(View.GONE);
        }

        // An empty list ends selection mode by clearing the flag directly and hiding every header
        // selection control, since there is nothing left to select.
        if (dataset.isEmpty()) {
            isShowDelete = false;
            udtask_select_action.setVisibility(View.GONE);
            udtask_all.setVisibility(View.GONE);
            udtask_cancel.setVisibility(View.GONE);
            mCancle.setVisibility(View.VISIBLE);
            bottom_delete.setVisibility(View.GONE);
            if (mIsTransTaskMod) {
                bottom_nodone.setVisibility(View.GONE);
                list_null_text.setText(R.string.task_list_task_empty);
            }
            else
            {
                bottom.setVisibility(View.GONE);
                list_null_text.setText(R.string.task_list_history_empty);
            }
            list_null_linear.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else if(!isShowDelete){
            udtask_select_action.setVisibility(View.VISIBLE);
            if(mIsTransTaskMod)
            {
                bottom_nodone.setVisibility(View.VISIBLE);

            }
            else
            {
                bottom.setVisibility(View.VISIBLE);
            }
            list_null_linear.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // The data is replaced in every branch, including the empty one, so the adapter never
        // shows stale rows.
        mRecyclerAdapter.replaceData(dataset);
    }

    @Override
    public void displayToast(String message) {
        VdsAgent.showToast(Toast.makeText(mContext, message, Toast.LENGTH_SHORT));
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.udtask_all:
                selectAllItem();
                break;
            case R.id.udtask_cancel:
                selectNoneItem();
                break;
            case R.id.ud_cancel:
                finish();
                break;
            case R.id.all_start:
                mUDTaskPresenter.startAll();
                break;
            case R.id.all_pause:
                mUDTaskPresenter.pauseAll();
                break;
            case R.id.bottom_delete:
                // Deletes the checked tasks for the current mode, then asks the presenter to load
                // with false (the value the history branch passes) before leaving selection mode.
                mUDTaskPresenter.deleteCheck(mIsTransTaskMod);
                mUDTaskPresenter.start(false);
                selectNoneItem();
                break;
            case R.id.ud_topspeed_start:
                // The button text, set by setTopspeedUI and the countdown callbacks, decides the
                // action: open the membership page or request the trial.
                if(mTopspeedStart.getText().toString().equals("开通会员")){
                    mContext.startActivity(new Intent(mContext,VipPreviewActivity.class));
                }else if(mTopspeedStart.getText().toString().equals("立即体验")){
                    // Requests the trial for both directions; each successful reply calls
                    // startVerifyCountdown.
                    getTopspeedData("download");
                    getTopspeedData("upload");
                }
                break;
            case R.id.bottom:
            {
                // Confirmation dialog for clearing history; only the OK button does anything.
                WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
                        mContext,
                        R.style.dialog,
                        "确定要删除这些传输记录？",
                        true,
                        new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                            @Override
                            public void onOkClickLintener() {
                                // Clears the finished records through the service helper, then
                                // reloads the history list.
                                UDTaskWorkServiceHelper.getInstance().clearTransTaskHistory();
                                mUDTaskPresenter.start(false);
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
                        });
                dialog.show();
                break;

            }
            case R.id.udtask_select_action:
                // -1 means no row is checked in advance; this button both enters and leaves
                // selection mode.
                handleLongClick(-1);
                break;
            case R.id.task_btn:
            {
                // The flag must be set before startOrStopTimer, because that method posts the
                // first refresh only when mIsTransTaskMod is already true.
                if (!mIsTransTaskMod) {
                    mIsTransTaskMod = true;
                    startOrStopTimer(true);
                    selectNoneItem();
                    task_btn.setTextColor(getResources().getColor(R.color.main_color));
                    history.setTextColor(Color.WHITE);
                    task_btn.setBackgroundResource(R.drawable.action_shape_common_left_selected);
                    history.setBackgroundResource(R.drawable.action_shape_common_right);
                    // Hides the history bar; setListDataSet shows the transfer bar once the
                    // reloaded list is non-empty.
                    bottom.setVisibility(View.GONE);
                    mUDTaskPresenter.start(mIsTransTaskMod);
                }
                break;
            }
            case R.id.history:
            {
                if (mIsTransTaskMod) {
                    // Clearing the flag and stopping the loop ensures that no transfer refresh
                    // reloads over the history list.
                    mIsTransTaskMod = false;
                    startOrStopTimer(false);
                    selectNoneItem();
                    task_btn.setTextColor(Color.WHITE);
                    history.setTextColor(getResources().getColor(R.color.main_color));
                    task_btn.setBackgroundResource(R.drawable.action_shape_common_left);
                    history.setBackgroundResource(R.drawable.action_shape_common_right_selected);
                    bottom_nodone.setVisibility(View.GONE);
                    mUDTaskPresenter.start(mIsTransTaskMod);
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Does nothing unless selection mode is on. It unchecks every task, restores the bottom bar
     * for the current mode and resets the select-all label, so the next entry starts clean.
     */
    private void selectNoneItem(){
        if(isShowDelete){
            isShowDelete = false;
// 			隐藏选择
            mRecyclerAdapter.setAllItemCheckedStatus(false);
            if(mIsTransTaskMod)
            {
                bottom_nodone.setVisibility(View.VISIBLE);
            }
            else
            {
                bottom_nodone.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
            }
            bottom_delete.setVisibility(View.GONE);
            udtask_cancel.setVisibility(View.GONE);
            mCancle.setVisibility(View.VISIBLE);
            udtask_all.setVisibility(View.GONE);
            udtask_all.setText(getResources().getString(R.string.select_all));
            udtask_select_action.setVisibility(View.VISIBLE);
            bottom_delete_text.setTextColor(getResources().getColor(R.color.dark_gray));
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void selectAllItem(){
        // The button's own label holds the state: showing select_all means the next press checks
        // everything, and otherwise it unchecks everything.
        if(udtask_all.getText().equals(getResources().getString(R.string.select_all))){
            mRecyclerAdapter.setAllItemCheckedStatus(true);
            udtask_all.setText(getResources().getString(R.string.select_reverse));
        }else{
            udtask_all.setText(getResources().getString(R.string.select_all));
            mRecyclerAdapter.setAllItemCheckedStatus(false);
        }
        // The delete text is highlighted only while at least one task is checked; with an empty
        // list it stays gray.
        if(mRecyclerAdapter.isHaveCheckedItem()){
            bottom_delete_text.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            bottom_delete_text.setTextColor(getResources().getColor(R.color.dark_gray));

        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void countdowning(final int countdown) {
        ((Activity)mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mTopspeedTv.setText("VIP专属传输通道体验时间剩余"+countdown+"秒");
                mTopspeedStart.setText("开通会员");
            }
        });
    }

    @Override
    public void countdownFinish() {
        ((Activity)mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mTopspeedTv.setText("体验结束，开通会员永享专属传输通道");
                mTopspeedStart.setText("开通会员");

            }
        });
    }


    /**
     * Binds TransTask rows and picks a layout by file type. Each row is drawn as a transfer row or
     * a history row according to the activity's mode flag. Check state lives on each TransTask
     * through setmChecked, and the activity's isShowDelete flag decides whether the check icons
     * are shown.
     */
    private  class UDTaskRecyclerViewAdapter extends RecyclerView.Adapter<UDTaskRecyclerViewAdapter.ViewHolder> {

        private List<TransTask> mDataSet;
        private Context mContext;
        /**
         * Used as both width and height in the server thumbnail request, for example
         * "thumbnail=80x80".
         */
        private int thumbnail_wh = 80;//缩略图尺寸
        private ItemOnClickListener mItemOnClickListener;

        UDTaskRecyclerViewAdapter(Context context, List<TransTask> dataset, ItemOnClickListener listener) {
            setList(dataset);
            mContext = context;
            mItemOnClickListener = listener;

        }

        /**
         * Speed baseline shared by every row, not kept per row: one task id with its last time and
         * byte count, where -1 means unset.
         */
        private long time1=-1,time2=-1,size1=-1,size2=-1,taskid=-1;

        private static final int TYPE_ZIP = 1;
        private static final int TYPE_OTHER = 2;

        /**
         * Only a typestr of exactly "rar" gets the zip layout; null, empty or any other type gets
         * the other layout.
         */
        @Override
        public int getItemViewType(int position) {
            TransTask task = mDataSet.get(position);
            String mediaType = task.getTypestr();
            if (!TextUtils.isEmpty(mediaType) && mediaType.equals("rar")) {
                return TYPE_ZIP;
            }
            return TYPE_OTHER;
        }

        @Override
        public UDTaskRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_ZIP) {
                view = LayoutInflater.from(mContext).inflate(R.layout.udtask_list_item_zip, parent, false);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.udtask_list_item_other, parent, false);
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UDTaskRecyclerViewAdapter.ViewHolder holder, int position) {
            // Saves the position for the click listeners, which are created once in the ViewHolder
            // and read mIndex when clicked.
            holder.mIndex = position;
            //设置对应的数据
            TransTask task = mDataSet.get(position);
            //checkbox初始化
            if(isShowDelete){
                // The check icon follows the task's own checked flag, so it survives the adapter
                // redrawing after each refresh.
                if (task.ismChecked()) {
                    Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected2).dontAnimate().into(holder.download_selpic);
                }else{
                    Glide.with(mContext).load(R.drawable.list_pressed_icon_new2).dontAnimate().into(holder.download_selpic);

                }
                holder.download_selpic.setVisibility(View.VISIBLE);
            }else{
                holder.download_selpic.setVisibility(View.GONE);
            }
            //显示缩略图
            String typestr = task.getTypestr();
            if (!TextUtils.isEmpty(typestr)) {//有type
                if (typestr.equals("picture"))//是picture，显示真缩略图
                {
                    if (task.getAction().equals("PU")) {//私有空间
                        Glide.with(mContext).load(R.drawable.ic_privacy_file).dontAnimate().into(holder.localPicture);
                    }
                    else {
                        // Finished tasks and upload actions load the file's path directly. "GD"
                        // loads the path through request headers, and every other case asks the
                        // server for an 80x80 thumbnail by file id.
                        if (task.getStatus().equals("C") || task.getAction().equals("U") || task.getAction().equals("GU"))
                        {
                            Glide.with(mContext).load(task.getPath()).dontAnimate().placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(holder.localPicture);
                        }
                        else if(task.getAction() .equals("GD"))//获取路径是远程路径
                        {
                            Glide.with(mContext).load(GlideTools.getGlideURLWithHeaders(task.getPath())).dontAnimate().placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(holder.localPicture);
                        }
                        else {
                            // For example, file id 42 gives SERVERIP +
                            // "/v4/download/files/42/thumbnails?thumbnail=80x80&userid=".
                            String thumbnails = RequestURL.SERVERIP + "/v4/download/files/" + task.getFileid() + "/thumbnails?thumbnail=" + thumbnail_wh + "x" + thumbnail_wh + "&userid=";
                            Glide.with(mContext).load(thumbnails).dontAnimate().placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).into(holder.localPicture);
                        }
                    }
                } else {//不是picture，显示默认图标
                    if (task.getAction().equals("PU")) {//私有空间
                        Glide.with(mContext).load(R.drawable.ic_privacy_file).dontAnimate().into(holder.localPicture);
                    }
                    else {
                        WoCloudUtils.showImageItem(holder.localPicture, typestr, mContext);
                    }
                }

            } else {//没有type，使用默认图标
                WoCloudUtils.showImageItem(holder.localPicture, typestr, mContext);
            }

            // Status is checked before action, so a paused or failed upload shows the pause icon
            // and not the upload icon.
            String status = task.getStatus();
            String action = task.getAction();
            //显示上传、下载图标
            if (status.equals("P") || status.equals("N") || status.equals("E")) {//暂停显示暂停图标
                Glide.with(mContext).load(R.drawable.pause_icon).dontAnimate().into(holder.statusPicture);
            } else if (status.equals("M")) {//M：计算MD5状态
                Glide.with(mContext).load(R.drawable.upload_md5_icon).dontAnimate().into(holder.statusPicture);
            } else if (action.equals("U") || action.equals("GU") || action.equals("PU")) {//PU私有
                Glide.with(mContext).load(R.drawable.upload_icon).dontAnimate().into(holder.statusPicture);
            } else if (action.equals("D") || action.equals("GD") || action.equals("PD") || action.equals("ZD")) {//PD私有，ZD解压
                Glide.with(mContext).load(R.drawable.download_icon).dontAnimate().into(holder.statusPicture);
            }

            if (mIsTransTaskMod)//传输任务列表
            {
                handleTransTaskMod(holder, position);
            }
            else//历史任务列表
            {
                handleHistoryMod(holder, position);
            }

        }

        /**
         * History rows hide the progress area and show the finish time. finishTime goes through
         * Long.parseLong, so a null or non-numeric value throws NumberFormatException. Actions U,
         * GU and PU are labelled as uploads, and everything else as downloads.
         */
        private void handleHistoryMod(ViewHolder holder, int position) {
            holder.download_status_frame.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.metaDate.setVisibility(View.VISIBLE);
            TransTask task = mDataSet.get(position);
            // Formats in the device's default locale down to the minute, for example "2-digit
            // month, day, hour and minute".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            if (task.getAction().equals("U") || task.getAction().equals("GU") || task.getAction().equals("PU")) {//上传+私有上传
                holder.metaDate.setText("上传时间: " + sdf.format(new Date(Long.parseLong(task.getFinishTime()))));
            } else {
                holder.metaDate.setText("下载时间: " + sdf.format(new Date(Long.parseLong(task.getFinishTime()))));
            }
            holder.metaName.setText(task.getName());
        }

        /**
         * Transfer rows show the progress ring, the start or pause button, the sizes and a status
         * line whose text depends on the task status.
         */
        private void handleTransTaskMod(ViewHolder holder, int position) {
            holder.metaDate.setVisibility(View.GONE);
            holder.statusPicture.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.download_status_img.setVisibility(View.VISIBLE);
            holder.download_status_frame.setVisibility(View.VISIBLE);
            TransTask task = mDataSet.get(position);
            holder.metaName.setText(task.getName());
            String totlesize = task.getTotlesize();
            // Empty or null sizes fall back to "0", so parseLong cannot fail on them.
            if (TextUtils.isEmpty(totlesize)) totlesize = "0";
            String cursize=task.getFinishedSize();
            if (TextUtils.isEmpty(cursize)) cursize = "0";
            long maxsize = Long.parseLong(totlesize);
            long cur = Long.parseLong(cursize);
            // Percent is computed with whole-number arithmetic, so 524288 of 3145728 bytes gives
            // 52428800 / 3145728 = 16. A total of 0 gives 0 instead of dividing by zero.
            holder.mProgressBar.setProgress(maxsize > 0 ? (int)(100 * cur / maxsize) : 0);
            // S, V1 and V2 show the download_start image; every other status shows download_pause.
            if(task.getStatus().equals("S")||task.getStatus().equals("V1")||task.getStatus().equals("V2"))
            {
                Glide.with(mContext).load(R.drawable.download_start).dontAnimate().into(holder.download_status_img);
            }
            else
            {
                Glide.with(mContext).load(R.drawable.download_pause).dontAnimate().into(holder.download_status_img);
            }
            // Failed rows put the status message in place of the sizes, in red, and clear the
            // speed text.
            if(task.getStatus().equals("E"))
            {
                holder.changeText.setText("");
                holder.metaSize.setText(task.getStatusMsg());
                holder.metaSize.setTextColor(Color.RED);
            }
            else
            {
                // Holders are recycled, so a row that once showed an error would keep red text.
                // Only a red color is reset to gray; any other color is left as it is.
                int oldColor=holder.metaSize.getTextColors().getDefaultColor();
                int newColor = oldColor==Color.RED ?  Color.parseColor("#5e5e5e") : 0;
                if(newColor!=0)
                {
                    holder.metaSize.setTextColor(newColor);
                }

                holder.metaSize.setText(formatMetaString(cur, maxsize));
                switch (task.getStatus()) {
                    case "S": {

                        long id = task.getId();
                        // A speed is computed only when this bind is for the same task as the
                        // stored baseline; a bind for a different id starts a new baseline and
                        // shows no speed.
                        if (taskid == id && time1 != -1 && size1 != -1) {
                            time2 = System.currentTimeMillis();
                            size2 = cur;
                            // For example, 1000000 bytes at the baseline and 3097152 bytes 2000 ms
                            // later give 2097152 / 2.0 = 1048576 bytes per second, shown as
                            // "1.00MB/s".
                            double timeSec = (time2 - time1) / 1000.0;
                            long size = size2 - size1;
                            double speed = size / timeSec;
                            Log.v("tempb", "timeSec = " + timeSec + " , size = " + size + " , speed = " + speed);
                            // Thresholds are 1048576 bytes per second for MB/s and 1024 for kB/s;
                            // a speed of zero or less shows the waiting text.
                            if (speed >= 1024 * 1024) {
                                holder.changeText.setText(String.format(Locale.getDefault(), "%.2fMB/s", speed / (1024 * 1024)));
                            } else if (speed >= 1024) {
                                holder.changeText.setText(String.format(Locale.getDefault(), "%.2fkB/s", speed / 1024));
                            } else {
                                if (speed > 0) {
                                    holder.changeText.setText(String.format(Locale.getDefault(), "%.2fB/s", speed));
                                } else {
                                    holder.changeText.setText("等待中...");
                                }
                            }
                            // Moves the baseline to now, so the next refresh measures only the
                            // bytes sent since this bind.
                            time1 = System.currentTimeMillis();
                            size1 = cur;
                        } else {
                            // First sight of this task, or a switch from another task in status S,
                            // records the starting time and size without showing a speed yet.
                            taskid = id;
                            time1 = System.currentTimeMillis();
                            time2 = -1;
                            size1 = cur;
                            size2 = -1;
                        }
                        break;
                    }
                    case "N": {//N状态显示正在等待或者E的错误信息
                        // A non-empty message replaces the size line, and the speed text is
                        // cleared.
                        String statusMsg = task.getStatusMsg();
                        if (TextUtils.isEmpty(statusMsg)) {
                            holder.changeText.setText("正在等待...");
                        } else {
                            holder.changeText.setText("");
                            holder.metaSize.setText(statusMsg);
                        }
                        break;
                    }
                    // Both verify states replace the sizes with the verifying text and clear the
                    // speed.
                    case "V1":
                    case "V2":
                        holder.metaSize.setText("正在校验文件，请稍后...");
                        holder.changeText.setText("");
                        break;
                    case "P":
                        holder.changeText.setText("暂停中...");
                        break;
                    default:
                        holder.changeText.setText("");
                        break;
                }
            }
        }

        /**
         * Formats "done/total" sizes in bytes. Values below 1048576 bytes are shown in K
         * (bytes/1024), larger ones in M (bytes/1024²), each with two decimals. Example: 524288 of
         * 3145728 gives "512.00K/3.00M".
         */
        private String formatMetaString(long curSize, long totalSize) {
            String curString;
            String curEndString;
            String totalString;
            String totalEndString;
            long bytesPerMB = 1048576;
            if (totalSize < bytesPerMB) {
                totalEndString = "K";
            } else {
                totalEndString = "M";
            }
            if (curSize < bytesPerMB) {
                curEndString = "K";
            } else {
                curEndString = "M";
            }
            // The pattern always keeps two decimals, so 0 bytes gives "0.00K".
            DecimalFormat _Format = new DecimalFormat("###0.00");

            if (curSize < bytesPerMB) {
                curString = (_Format.format(curSize / Math.pow(1024, 1)));
            } else {
                curString = (_Format.format(curSize / Math.pow(1024, 2)));
            }
            curString += curEndString;

            if (totalSize < bytesPerMB) {
                totalString = (_Format.format(totalSize / Math.pow(1024, 1)));
            } else {
                totalString = (_Format.format(totalSize / Math.pow(1024, 2)));
            }
            totalString += totalEndString;
            return curString + "/" + totalString;
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        /**
         * Swaps in the new list and redraws all rows; the activity calls this on every presenter
         * update.
         */
        void replaceData(List<TransTask> dataset) {
            setList(dataset);
            notifyDataSetChanged();
        }

        private void setList(List<TransTask> dataset) {
            mDataSet = Utils.checkNotNull(dataset);
        }

        // 改变item选中状态
        void changeItemCheckedStatus(int index)
        {
            // Indices outside the list, such as -1 from the header button, are ignored.
            if (index >= 0 && index < mDataSet.size()) {
                boolean checked = mDataSet.get(index).ismChecked();
                mDataSet.get(index).setmChecked(!checked);
            }
        }

        /**
         * Applies the same flag to every task; an empty list is left unchanged.
         */
        void setAllItemCheckedStatus(boolean checked)
        {
            for (int i = 0; i < mDataSet.size(); i++) {
                mDataSet.get(i).setmChecked(checked);
            }
        }

        /**
         * Stops at the first checked task; an empty list gives false.
         */
        boolean isHaveCheckedItem()
        {
            boolean ischecked = false;
            for (int i = 0; i < mDataSet.size() ;i++) {
                if (mDataSet.get(i).ismChecked() == true) {
                    ischecked = true;
                    break;
                }
            }
            return ischecked;
        }

        /**
         * Stops at the first unchecked task; an empty list gives true.
         */
        boolean isAllItemChecked()
        {
            boolean result = true;
            for (int i = 0; i < mDataSet.size() ;i++) {
                if (mDataSet.get(i).ismChecked() == false) {
                    result = false;
                    break;
                }
            }
            return result;
        }

        /**
         * Looks up every row view once. The two listeners created here read mIndex at click time,
         * so they always act on the position last bound.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private Button statusBtn;
            private AppCompatImageView localPicture;
            private ImageView statusPicture;
            private TextView metaName;
            private TextView metaSize;
            private TextView metaDate;
            private TextView changeText;
            private ImageView download_selpic;
            private View download_status_frame;
            private LinearLayout progressLayout;
            private ImageView download_status_img;
            private View task_info_lay;
            private CircleProgressBar mProgressBar;
            private View  view;
            private LinearLayout  UDtask_item_relative;
            private int mIndex;
            public ViewHolder(View view) {
                super(view);
                UDtask_item_relative = (LinearLayout) view.findViewById(R.id.UDtask_item_relative);
                task_info_lay = view.findViewById(R.id.task_info_lay);
                download_selpic=(ImageView)view.findViewById(R.id.download_selpic);
                localPicture = (AppCompatImageView) view.findViewById(R.id.localpic);
                statusPicture = (ImageView) view.findViewById(R.id.statusimg);
                download_status_img = (ImageView) view.findViewById(R.id.download_status_img);
                metaName = (TextView) view.findViewById(R.id.name_tv);
                metaSize = (TextView) view.findViewById(R.id.size_tv);
                metaDate = (TextView) view.findViewById(R.id.date_tv);
                changeText = (TextView) view.findViewById(R.id.change_text);
                progressLayout = ((LinearLayout) view.findViewById(R.id.progress_layout));
                download_status_frame = view.findViewById(R.id.download_status_frame);
                mProgressBar=(CircleProgressBar) view.findViewById(R.id.custom_progress5);
                // 100 matches the percent computed in handleTransTaskMod.
                mProgressBar.setMax(100);
                download_status_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // A task being verified only shows a toast. A running task is stopped and
                        // marked "P"; any other task is started by id and marked "S". The status
                        // message is cleared and the rows are redrawn at once, without waiting for
                        // the next refresh.
                        if(mDataSet.get(mIndex).getStatus().equals("V1")||mDataSet.get(mIndex).getStatus().equals("V2")){
                            VdsAgent.showToast(Toast.makeText(mContext, "文件正在进行校验，请稍后再试", Toast.LENGTH_SHORT));
                        }else{
                            if (mDataSet.get(mIndex).getStatus().equals("S"))
                            {
                                UDTaskWorkServiceHelper.getInstance().stopTask();
                                mDataSet.get(mIndex).setStatus("P");
                                mDataSet.get(mIndex).setStatusMsg("");
                            } else {
                                // The task's id is the value passed to startTask.
                                long fileId=mDataSet.get(mIndex).getId();
                                UDTaskWorkServiceHelper.getInstance().startTask(fileId);
                                mDataSet.get(mIndex).setStatus("S");
                                mDataSet.get(mIndex).setStatusMsg("");
                            }
                            notifyDataSetChanged();
                        }

                    }
                });
                //表示itme 或者更小的单位的控件点击跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Forwards the bound position to the activity's listener, which decides
                        // between toggling the check and opening the item.
                        if (mItemOnClickListener != null) {
                            mItemOnClickListener.onItemClick(mIndex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Row-click callback that takes the adapter position.
     */
    public interface ItemOnClickListener
    {
        void onItemClick(int index);
    }

    /**
     * In selection mode a click toggles the row's check and updates the delete text and select-all
     * label. In history mode it opens the item through the presenter. In transfer mode outside
     * selection it does nothing.
     */
    private class MyItemOnClickListener implements ItemOnClickListener
    {
        @Override
        public void onItemClick(int index) {
            if (isShowDelete) {
                mRecyclerAdapter.changeItemCheckedStatus(index);
                if (mRecyclerAdapter.isHaveCheckedItem()) {
                    bottom_delete_text.setTextColor(getResources().getColor(R.color.main_color));
                }else{
                    bottom_delete_text.setTextColor(getResources().getColor(R.color.dark_gray));
                }
                mRecyclerAdapter.notifyDataSetChanged();

                // Keeps the select-all label matching the checks, so selectAllItem's label test
                // picks the right action on its next press.
                if (mRecyclerAdapter.isAllItemChecked()) {
                    udtask_all.setText(getResources().getString(R.string.select_reverse));
                }
                else{
                    udtask_all.setText(getResources().getString(R.string.select_all));
                }
            }
            else if(!mIsTransTaskMod)
            {
                Log.v("tempa", "onItemClick mIsTransTaskMod");
                mUDTaskPresenter.onItemClick(mContext, index);
            }
        }
    }

    /**
     * Toggles selection mode. On entry it hides the normal bars and shows the delete bar; an index
     * of 0 or more checks that row first, and here it is only called with -1.
     */
    private void handleLongClick(int index)
    {
        if(isShowDelete){
            selectNoneItem();
        }else{
            isShowDelete = true;
            bottom_delete.setVisibility(View.VISIBLE);
            udtask_cancel.setVisibility(View.VISIBLE);
            udtask_all.setVisibility(View.VISIBLE);
            mCancle.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
            bottom_nodone.setVisibility(View.GONE);
            udtask_select_action.setVisibility(View.GONE);
            if (index >= 0) {
                mRecyclerAdapter.changeItemCheckedStatus(index);
            }
            if (mRecyclerAdapter.isHaveCheckedItem()) {
                bottom_delete_text.setTextColor(getResources().getColor(R.color.main_color));
            }else{
                bottom_delete_text.setTextColor(getResources().getColor(R.color.dark_gray));

            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Static so it holds the activity only through the weak reference while messages sit in the
     * queue.
     */
    private static class MyHandler extends Handler {
        /**
         * Only a message id, used to find, post and remove the refresh messages.
         */
        public static final int MSG_REFRESH_TASKSTATUS = 101;
        private final WeakReference<WoCloudUDTaskActivity> mWeakRef;

        MyHandler(WoCloudUDTaskActivity ref) {
            mWeakRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference can be cleared once the activity is collected; this case
            // dereferences it without a check, so the loop must be stopped (onStop removes message
            // MSG_REFRESH_TASKSTATUS) before that can happen.
            WoCloudUDTaskActivity ref = mWeakRef.get();
            switch (msg.what) {
                case MSG_REFRESH_TASKSTATUS: {
                    // Always reloads the transfer list, since the loop is stopped whenever history
                    // mode is entered.
                    ref.mUDTaskPresenter.start(true);
                    Log.i("tempa", "MSG_REFRESH_TASKSTATUS MSG_REFRESH_TASKSTATUS");
                    // Re-posting here is what keeps the loop running; startOrStopTimer checks
                    // hasMessages(MSG_REFRESH_TASKSTATUS) so only one chain of these messages
                    // exists at a time.
                    sendEmptyMessageDelayed(MyHandler.MSG_REFRESH_TASKSTATUS, 2000);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the analytics agent the screen has paused; it pairs with the onResume call.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the analytics agent the screen has resumed, starting the timing that onPause
        // closes.
        MobclickAgent.onResume(this);
    }
}
