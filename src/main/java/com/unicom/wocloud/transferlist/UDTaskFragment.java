/*
 * Shows transfer tasks in a RecyclerView in one of two modes: active uploads and downloads with
 * live progress, or finished history. An MVP presenter supplies the rows through setListDataSet.
 * The presenter must be injected through setPresenter before onStart runs, and the adapter is
 * built in onAttach so it already exists when onViewCreated attaches it. In active mode, a
 * weak-referencing Handler asks the presenter to reload the list every two seconds until onStop or
 * a switch to history. A selection mode, kept in isShowDelete, swaps the bottom bars for delete
 * and select-all controls. A VIP trial banner queries a remote state and shows a countdown that
 * the application reports back.
 */
package com.unicom.wocloud.transferlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.net.define.RequestURL;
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

@Instrumented
public class UDTaskFragment extends Fragment implements UDTaskContract.View, View.OnClickListener, WoCloudApplication.VerifyCountdownCallback {
    private ViewGroup mViewGroup;
    private UDTaskContract.Presenter mPresenter;
    private Context mContext;
    /**
     * True shows active tasks (progress rows, auto-refresh, the start/pause bar); false shows
     * finished history (dates, the clear-history bar). Row binding, the count label and the banner
     * all read this flag.
     */
    private boolean mIsTransTaskMod = true;

    /**
     * Built at field initialisation with this fragment. Messages queued on it keep running the
     * refresh loop until startOrStopTimer(false) removes them.
     */
    private MyHandler mHandler = new MyHandler(this);
    // Refreshes the task list every 2 seconds while the timer is running
    private static class MyHandler extends Handler {

        public final static int MSG_REFRESH_TASKSTATUS = 101;

        /**
         * Queued delayed messages hold the Handler. A weak reference lets the fragment itself be
         * collected instead of being pinned by a pending refresh.
         */
        private final WeakReference<UDTaskFragment> mWeakRef;


        MyHandler(UDTaskFragment ref) {
            mWeakRef = new WeakReference<UDTaskFragment>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UDTaskFragment ref = mWeakRef.get();
            switch (msg.what) {
                case MSG_REFRESH_TASKSTATUS: {
                    ref.mPresenter.start(true);
                    Log.i("tempa", "MSG_REFRESH_TASKSTATUS MSG_REFRESH_TASKSTATUS");
                    sendEmptyMessageDelayed(MSG_REFRESH_TASKSTATUS, 2000);
                    break;
                }
            }
        }
    }


    private ImageView udtask_select_action, tool_action_start;
    private TextView udtask_all, udtask_cancel;
    private LinearLayout bottom_nodone;
    private LinearLayout bottom;

    private LinearLayout list_null_linear;
    private TextView list_null_text;

    private LinearLayout linear_tab_bg;

    private WoCloudApplication application;
    private TextView task_count;
    private LinearLayout bottom_delete;
    private TextView bottom_delete_text;
    private TextView all_start;
    private TextView all_pause;
    private TextView task_btn;
    private TextView history;
    private LinearLayout mTopspeedLin;
    private TextView mTopspeedTv;
    private TextView mTopspeedStart;
    private RecyclerView mRecyclerView;
    /**
     * Null until onAttach creates it with an empty list.
     */
    private UDTaskRecyclerViewAdapter mRecyclerAdapter = null;
    private OnFragmentInteractionListener mListener;

    public static UDTaskFragment newInstance() {
        return new UDTaskFragment();
    }
    public UDTaskFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mViewGroup = container;
        return inflater.inflate(R.layout.fragment_udtask, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the receiver of countdown ticks. onDestroy unregisters it.
        application = (WoCloudApplication) getActivity().getApplication();
        application.setVerifyCallback(this);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        // The adapter from onAttach starts empty; rows arrive later through setListDataSet and
        // replaceData.
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //改变默认的单项动画
        DefaultItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);

        list_null_linear = (LinearLayout) view.findViewById(R.id.list_null_linear);
        list_null_text = (TextView) view.findViewById(R.id.list_null_text);
        AppCompatImageView udtast_null_img = (AppCompatImageView) view.findViewById(R.id.udtast_null_img);
        Glide.with(mContext)
                .load(R.drawable.myfoldernull_two)
                .into(udtast_null_img);
        udtask_select_action = (ImageView) view.findViewById(R.id.udtask_select_action);
        udtask_all = (TextView) view.findViewById(R.id.udtask_all);
        udtask_cancel = (TextView) view.findViewById(R.id.udtask_cancel);
        bottom_nodone = (LinearLayout) view.findViewById(R.id.bottom_nodone);
        bottom = (LinearLayout) view.findViewById(R.id.bottom);
        bottom_delete_text = (TextView) view.findViewById(R.id.delete_btn);

        bottom_delete = (LinearLayout) view.findViewById(R.id.bottom_delete);
        all_start = (TextView) view.findViewById(R.id.all_start);
        all_pause = (TextView) view.findViewById(R.id.all_pause);

        mTopspeedLin = (LinearLayout) view.findViewById(R.id.ud_topspeed_lin);
        mTopspeedTv = (TextView) view.findViewById(R.id.ud_topspeed_text);
        mTopspeedStart = (TextView) view.findViewById(R.id.ud_topspeed_start);

        udtask_cancel.setOnClickListener(this);
        udtask_all.setOnClickListener(this);
        udtask_select_action.setOnClickListener(this);
        bottom.setOnClickListener(this);
        all_start.setOnClickListener(this);
        all_pause.setOnClickListener(this);
        bottom_delete.setOnClickListener(this);
        mTopspeedStart.setOnClickListener(this);

        task_btn = (TextView) view.findViewById(R.id.task_btn);
        task_btn.setOnClickListener(this);
        history = (TextView) view.findViewById(R.id.history);
        history.setOnClickListener(this);

        task_count = (TextView) view.findViewById(R.id.task_count);
        // Shows zero until the presenter's first delivery replaces the label.
        task_count.setText("任务数量(" + 0 + ")");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the current mode each time the fragment becomes visible. mPresenter must already
        // be set, or this throws.
        mPresenter.start(mIsTransTaskMod);
        // Asks the server which trial state to show in the banner.
        getTopspeedData("query");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without clearing this, the application would keep calling countdowning on a destroyed
        // fragment.
        application.setVerifyCallback(null);
    }

    /**
     * Sends no request at all while the application's countdown is running, so during a trial the
     * banner text comes only from countdowning. For "query", the download field of the result
     * drives setTopspeedUI. For any other type, a success starts the application's countdown. The
     * trial button sends both "download" and "upload" through here.
     */
    public void getTopspeedData(String type) {
        if(!application.isVerifyCountdowning()) {
            FileApi.getInstance().getTopspeed(type, new FileApi.GetTopspeedCallback() {
                @Override
                public void onSuccess(TopspeedResult result) {
                    if(type.equals("query")) {
                        String state = result.getDownload();
                        setTopspeedUI(state);
                    } else {
                        application.startVerifyCountdown();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Codes 17 and 18 both pass an empty state, which setTopspeedUI renders as the
                    // ended-trial prompt. Any other code leaves the banner as it was.
                    switch (code) {
                        case 17:
                            setTopspeedUI("");
                            break;
                        case 18:
                            setTopspeedUI("");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Acts only when the stored VIP value for the current user is "0"; "0" is also the default
     * when nothing is stored. A state of "0" offers the trial with the "立即体验" button. Any other
     * value, including null or empty, shows the ended text with "开通会员". onClick later branches on
     * exactly these two button labels.
     */
    public void setTopspeedUI(String state) {
        String myvip = DataTool.getShareData("vip_date"+AppInitializer.getUserId(), "0");
        if(myvip.equals("0")) {
            if(!StringUtil.isNullOrEmpty(state)) {
                if(state.equals("0")) {
                    mTopspeedTv.setText("点击立即体验VIP专属传输通道");
                    mTopspeedStart.setText("立即体验");
                } else {
                    mTopspeedTv.setText("体验结束，开通会员永享专属传输通道");
                    mTopspeedStart.setText("开通会员");
                }
            } else {
                mTopspeedTv.setText("体验结束，开通会员永享专属传输通道");
                mTopspeedStart.setText("开通会员");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the auto-refresh while hidden. onStart does not restart it; in the shown code only
        // the task-tab click calls startOrStopTimer(true).
        startOrStopTimer(false);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement the listener; any other host fails fast with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Created here rather than in onViewCreated because view setup hands it straight to the
        // RecyclerView. It starts with an empty list and uses MyItemOnClickListener for row taps.
        mRecyclerAdapter = new UDTaskRecyclerViewAdapter(context, new ArrayList<>(0),
                new MyItemOnClickListener());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Lets outside code force a reload of whichever mode is showing.
     */
    public void onTransTaskChanged() {
        mPresenter.start(mIsTransTaskMod);
    }

    /**
     * Starting takes effect only in active mode and only when no refresh message is already
     * queued. Without the hasMessages check, each call would start a second parallel 2 s loop.
     * Stopping removes the queued message, and handleMessage never runs again to reschedule.
     */
    public void startOrStopTimer(boolean start) {
        if(start) {
            if(mIsTransTaskMod && !mHandler.hasMessages(MyHandler.MSG_REFRESH_TASKSTATUS)) {
                mHandler.sendEmptyMessage(MyHandler.MSG_REFRESH_TASKSTATUS);
            }
        } else {
            if(mHandler.hasMessages(MyHandler.MSG_REFRESH_TASKSTATUS)) {
                mHandler.removeMessages(MyHandler.MSG_REFRESH_TASKSTATUS);
            }
        }
    }

    //////////////////////////////////////////
    ///////////////MVP///////////////////////
    //////////////////////////////////////////
    @Override
    public void setPresenter(UDTaskContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Reports isAdded so the presenter can skip pushing data into a detached fragment.
        return isAdded();
    }

    @Override
    public void setListDataSet(List<TransTask> dataset) {
        //1. 更新数量
        if(mIsTransTaskMod) {
            // The same label switches between the task count and the finished count. For example,
            // 3 tasks in history mode show "完成数量(3)".
            task_count.setText("任务数量(" + dataset.size() + ")");
        } else {
            task_count.setText("完成数量(" + dataset.size() + ")");
        }
        String vip = DataTool.getShareData("vip_date"+AppInitializer.getUserId(), "0");
        // The trial banner appears only in active mode, with at least one task, for a user whose
        // stored VIP value is "0".
        if(mIsTransTaskMod && dataset.size() > 0 && vip.equals("0")) {
            mTopspeedLin.setVisibility(View.VISIBLE);
        } else {
            mTopspeedLin.setVisibility(View.GONE);
        }

        //2.更新底部按钮
        if (dataset.isEmpty()) {
            isShowDelete = false;
            udtask_select_action.setVisibility(View.GONE);
            udtask_all.setVisibility(View.GONE);
            udtask_cancel.setVisibility(View.GONE);
            bottom_delete.setVisibility(View.GONE);
            if (mIsTransTaskMod) {
                bottom_nodone.setVisibility(View.GONE);
                list_null_text.setText(R.string.task_list_task_empty);
            } else {
                bottom.setVisibility(View.GONE);
                list_null_text.setText(R.string.task_list_history_empty);
            }
            list_null_linear.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        else {
            // Normal controls are restored only outside selection mode. A periodic refresh
            // therefore leaves the delete bar and checkboxes alone while the user is selecting.
            if (!isShowDelete) {
                udtask_select_action.setVisibility(View.VISIBLE);
                if(mIsTransTaskMod) {
                    bottom_nodone.setVisibility(View.VISIBLE);
                } else {
                    bottom.setVisibility(View.VISIBLE);
                }
                list_null_linear.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }

        //3.更新数据
        mRecyclerAdapter.replaceData(dataset);
    }

    @Override
    public void displayToast(String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Hands every click to VdsAgent before dispatching on the view id.
        VdsAgent.onClick(this,v);
        switch (v.getId()){
            case R.id.bottom:
                // Only the OK button acts; cancel, the other button and touching outside do
                // nothing.
                WoCloudDefaultDialog defaultDialog = new WoCloudDefaultDialog(getActivity(),
                        R.style.dialog,
                        "确定要删除这些传输记录？",
                        true, new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                    @Override
                    public void onOkClickLintener() {
                        // Clears stored history, then reloads history mode (false) so the empty
                        // state shows at once.
                        UDTaskWorkServiceHelper.getInstance().clearTransTaskHistory();
                        mPresenter.start(false);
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
                defaultDialog.show();
                break;
            case R.id.udtask_cancel:
                selectNoneItem();
                break;
            case R.id.udtask_all:
                selectAllItem();
                break;
            case R.id.udtask_select_action:
                // Passing -1 toggles selection mode without pre-checking any row;
                // changeItemCheckedStatus ignores negative indexes.
                handleLongClick(-1);
                break;
            case R.id.task_btn:
                // Switching to tasks restarts the refresh timer and leaves selection mode. It then
                // restyles the two tabs, hides the history bar and reloads. The guard makes a tap
                // on the already-selected tab do nothing.
                if(!mIsTransTaskMod) {
                    mIsTransTaskMod = true;
                    startOrStopTimer(true);
                    selectNoneItem();
                    task_btn.setTextColor(getResources().getColor(R.color.main_color));
                    history.setTextColor(Color.WHITE);
                    task_btn.setBackgroundResource(R.drawable.action_shape_common_left_selected);
                    history.setBackgroundResource(R.drawable.action_shape_common_right);
                    bottom.setVisibility(View.GONE);
                    mPresenter.start(mIsTransTaskMod);
                }
                break;
            case R.id.history:
                if(mIsTransTaskMod) {
                    mIsTransTaskMod = false;
                    // The timer must stop here because handleMessage always reloads active tasks
                    // and would overwrite the history list.
                    startOrStopTimer(false);
                    selectNoneItem();
                    task_btn.setTextColor(Color.WHITE);
                    history.setTextColor(getResources().getColor(R.color.main_color));
                    task_btn.setBackgroundResource(R.drawable.action_shape_common_left);
                    history.setBackgroundResource(R.drawable.action_shape_common_right_selected);
                    bottom_nodone.setVisibility(View.GONE);
                    mPresenter.start(mIsTransTaskMod);
                }
                break;
            case R.id.ud_topspeed_start:
                // The button label set by setTopspeedUI or the countdown callbacks picks the
                // action. "开通会员" opens the VIP page. "立即体验" sends both trial requests; their
                // success starts the countdown through getTopspeedData.
                if(mTopspeedStart.getText().toString().equals("开通会员")) {
                    mContext.startActivity(new Intent(mContext, VipPreviewActivity.class));
                } else if(mTopspeedStart.getText().toString().equals("立即体验")) {
                    getTopspeedData("download");
                    getTopspeedData("upload");
                }
                break;
            case R.id.bottom_delete:
                // The presenter removes the checked rows for the current mode.
                mPresenter.deleteCheck(mIsTransTaskMod);
                break;
            case R.id.all_start:
                mPresenter.startAll();
                break;
            case R.id.all_pause:
                mPresenter.pauseAll();
                break;
        }
    }

    /**
     * Does nothing unless selection mode is on. Otherwise it unchecks every row and brings back
     * the bottom bar for the current mode. It also hides the selection controls, resets the
     * select-all label and greys the delete text, then rebinds so the checkboxes disappear.
     */
    private void selectNoneItem() {
        if (isShowDelete) {
            isShowDelete = false;
            mRecyclerAdapter.setAllItemCheckedStatus(false);
            if(mIsTransTaskMod) {
                bottom_nodone.setVisibility(View.VISIBLE);
            } else {
                bottom_nodone.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
            }
            bottom_delete.setVisibility(View.GONE);
            udtask_cancel.setVisibility(View.GONE);
            udtask_all.setVisibility(View.GONE);
            udtask_all.setText(getResources().getString(R.string.select_all));
            udtask_select_action.setVisibility(View.VISIBLE);
            bottom_delete_text.setTextColor(getResources().getColor(R.color.dark_gray));
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    //全选,然后再全选就是反选
    private void selectAllItem() {
        // The label text itself records the toggle state. When it reads select_all, every row is
        // checked and the label becomes select_reverse; otherwise every row is unchecked and it
        // flips back. On an empty list nothing ends up checked, so the delete text turns grey.
        if (udtask_all.getText().equals(getResources().getString(R.string.select_all))) {
            mRecyclerAdapter.setAllItemCheckedStatus(true);
            udtask_all.setText(getResources().getString(R.string.select_reverse));
        } else {
            udtask_all.setText(getResources().getString(R.string.select_all));
            mRecyclerAdapter.setAllItemCheckedStatus(false);
        }

        if (mRecyclerAdapter.isHaveCheckedItem()) {
            bottom_delete_text.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            bottom_delete_text.setTextColor(getResources().getColor(R.color.dark_gray));
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void countdowning(int count) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTopspeedTv.setText("VIP专属传输通道体验时间剩余" + count + "秒");
                mTopspeedStart.setText("开通会员");
            }
        });
    }

    @Override
    public void countdownFinish() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTopspeedTv.setText("体验结束，开通会员永享专属传输通道");
                mTopspeedStart.setText("开通会员");
            }
        });
    }

//////////////////////////////////////////////////////////////////////////////////
///////////////////////////ItemOnClickListener////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////
    private class MyItemOnClickListener implements ItemOnClickListener {
        @Override
        public void onItemClick(int index) {
            if (isShowDelete) {
                mRecyclerAdapter.changeItemCheckedStatus(index);
                if (mRecyclerAdapter.isHaveCheckedItem()) {
                    bottom_delete_text.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    bottom_delete_text.setTextColor(getResources().getColor(R.color.dark_gray));
                }
                mRecyclerAdapter.notifyDataSetChanged();
                if (mRecyclerAdapter.isAllItemChecked()) {
                    udtask_all.setText(getResources().getString(R.string.select_reverse));
                } else {
                    udtask_all.setText(getResources().getString(R.string.select_all));
                }
            } else {
                if(!mIsTransTaskMod) {
                    Log.v("tempa", "onItemClick mIsTransTaskMod");
                    mPresenter.onItemClick(mContext, index);
                }
            }
        }
    }

    /**
     * Selection-mode flag. It is read by onBindViewHolder to show checkboxes and by setListDataSet
     * to keep the delete bar. handleLongClick sets it; selectNoneItem and an empty list clear it.
     */
    private boolean isShowDelete = false;
    /**
     * Toggles selection mode. Entering it shows the delete bar, the cancel and select-all
     * controls, and hides both normal bottom bars and the select button. An index of 0 or more
     * pre-checks that row; -1 checks nothing.
     */
    private void handleLongClick(int index) {
        if (isShowDelete) {
            selectNoneItem();
        } else {
            isShowDelete = true;
            bottom_delete.setVisibility(View.VISIBLE);
            udtask_cancel.setVisibility(View.VISIBLE);
            udtask_all.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
            bottom_nodone.setVisibility(View.GONE);
            udtask_select_action.setVisibility(View.GONE);
            if (index >= 0) {
                mRecyclerAdapter.changeItemCheckedStatus(index);
            }
            if (mRecyclerAdapter.isHaveCheckedItem()) {
                bottom_delete_text.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                bottom_delete_text.setTextColor(getResources().getColor(R.color.dark_gray));
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

//////////////////////////////////////////////////////////////////////////////////
///////////////////////////RecyclerViewAdapter////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////
    private class UDTaskRecyclerViewAdapter extends RecyclerView.Adapter<UDTaskRecyclerViewAdapter.ViewHolder> {

        /**
         * Edge length of the server thumbnail, requested as 80x80.
         */
        private int thumbnail_wh = 80;

        /**
         * Layout types. Only a typestr of exactly "rar" gets the zip row layout.
         */
        private static final int TYPE_ZIP = 1;
        private static final int TYPE_OTHER = 2;

        private List<TransTask> mDataSet;
        /**
         * Shadows the fragment's mContext. onAttach passes in the same context.
         */
        private Context mContext;
        private UDTaskFragment.ItemOnClickListener mItemOnClickListener;

        UDTaskRecyclerViewAdapter(Context context, List<TransTask> dataset, UDTaskFragment.ItemOnClickListener listener) {
            setList(dataset);
            mContext = context;
            mItemOnClickListener = listener;
        }

        @Override
        public int getItemViewType(int position){
            TransTask task = mDataSet.get(position);
            String mediaType = task.getTypestr();
            if(!TextUtils.isEmpty(mediaType) && mediaType.equals("rar")){
                return TYPE_ZIP;
            }else{
                return TYPE_OTHER;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_ZIP){
                view = LayoutInflater.from(mContext).inflate(R.layout.udtask_list_item_zip, parent, false);
            }else {
                view = LayoutInflater.from(mContext).inflate(R.layout.udtask_list_item_other, parent, false);
            }

            return new UDTaskRecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Recycled holders serve different rows, so mIndex is refreshed on every bind. The
            // holder's click listeners read it to find their task.
            holder.mIndex = position;

            TransTask task = mDataSet.get(position);
            //1.checkbox
            if(isShowDelete) {
                if (task.ismChecked()) {
                    Glide.with(mContext)
                            .load(R.drawable.list_pressed_icon_new_selected2)
                            .dontAnimate()
                            .into(holder.download_selpic);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.list_pressed_icon_new2)
                            .dontAnimate()
                            .into(holder.download_selpic);
                }
                holder.download_selpic.setVisibility(View.VISIBLE);
            } else {
                holder.download_selpic.setVisibility(View.GONE);
            }

            //2.typeimage
            String typestr = task.getTypestr();
            // For pictures, PU tasks show the privacy icon. Status C or actions U and GU load the
            // local path. GD loads the path with request headers from GlideTools. Anything else
            // fetches a server thumbnail by file id. Non-picture types show the privacy icon for
            // PU, or otherwise a type icon from WoCloudUtils.showImageItem.
            if(!TextUtils.isEmpty(typestr)) {
                if (typestr.equals("picture")) {
                    if (task.getAction().equals("PU")) {
                        Glide.with(mContext)
                                .load(R.drawable.ic_privacy_file)
                                .dontAnimate()
                                .into(holder.localPicture);
                    } else if (task.getStatus().equals("C") || task.getAction().equals("U") || task.getAction().equals("GU")) {
                        Glide.with(mContext)
                                .load(task.getPath())
                                .dontAnimate()
                                .placeholder(R.drawable.icon_photo)
                                .error(R.drawable.icon_photo)
                                .into(holder.localPicture);
                    } else if(task.getAction().equals("GD")) {
                        Glide.with(mContext)
                                .load(GlideTools.getGlideURLWithHeaders(task.getPath()))
                                .dontAnimate()
                                .placeholder(R.drawable.icon_photo)
                                .error(R.drawable.icon_photo)
                                .into(holder.localPicture);
                    } else {
                        // For file id 42 this builds SERVERIP +
                        // "/v4/download/files/42/thumbnails?thumbnail=80x80&userid=".
                        String thumbnailsUrl = RequestURL.SERVERIP + "/v4/download/files/" + task.getFileid() + "/thumbnails?thumbnail=" + thumbnail_wh + "x" + thumbnail_wh + "&userid=";
                        Glide.with(mContext)
                                .load(thumbnailsUrl)
                                .dontAnimate()
                                .placeholder(R.drawable.icon_photo)
                                .error(R.drawable.icon_photo)
                                .into(holder.localPicture);
                    }
                } else {
                    //如果是隐私空间的文件,显示隐私图标
                    if (task.getAction().equals("PU")) {
                        Glide.with(mContext)
                                .load(R.drawable.ic_privacy_file)
                                .dontAnimate()
                                .into(holder.localPicture);
                    } else {
                        WoCloudUtils.showImageItem(holder.localPicture, typestr, mContext);
                    }
                }
            } else {
                // A null or empty typestr also goes to showImageItem as it stands.
                WoCloudUtils.showImageItem(holder.localPicture, typestr, mContext);
            }

            //3.statuspicture
            String status = task.getStatus();
            String action = task.getAction();
            // Status wins over action. P, N and E show the pause icon and M the md5 icon. Only
            // then does the action choose the upload icon (U, GU, PU) or the download icon (D, GD,
            // PD, ZD).
            if (status.equals("P") || status.equals("N") || status.equals("E")) {
                Glide.with(mContext)
                        .load(R.drawable.pause_icon)
                        .dontAnimate()
                        .into(holder.statusPicture);
            } else if(status.equals("M")) {
                Glide.with(mContext)
                        .load(R.drawable.upload_md5_icon)
                        .dontAnimate()
                        .into(holder.statusPicture);
            } else if (action.equals("U") || action.equals("GU") || action.equals("PU")) {
                Glide.with(mContext)
                        .load(R.drawable.upload_icon)
                        .dontAnimate()
                        .into(holder.statusPicture);
            } else if (action.equals("D") || action.equals("GD") || action.equals("PD") || action.equals("ZD")) {
                Glide.with(mContext)
                        .load(R.drawable.download_icon)
                        .dontAnimate()
                        .into(holder.statusPicture);
            }

            // The rest of the row depends on the mode: progress controls for active tasks, a
            // finish date for history.
            if(mIsTransTaskMod) {
                handleTransTaskMod(holder, position);
            } else {
                handleHistoryMod(holder, position);
            }
        }

        /**
         * Hides progress and shows the finish date as "yyyy-MM-dd HH:mm" in the default locale,
         * labelled upload for U, GU and PU and download otherwise. getFinishTime must hold a
         * millisecond timestamp as digits; Long.parseLong throws NumberFormatException on null,
         * empty or non-numeric text.
         */
        private void handleHistoryMod(ViewHolder holder, int position) {
            holder.download_status_frame.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.metaDate.setVisibility(View.VISIBLE);

            TransTask task = mDataSet.get(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

            if (task.getAction().equals("U") || task.getAction().equals("GU") || task.getAction().equals("PU")) {
                holder.metaDate.setText("上传时间: " + sdf.format(new Date(Long.parseLong(task.getFinishTime()))));
            } else {
                holder.metaDate.setText("下载时间: " + sdf.format(new Date(Long.parseLong(task.getFinishTime()))));
            }
            holder.metaName.setText(task.getName());
        }

        /**
         * Makes every progress view visible again, since a recycled holder may last have been
         * bound in history mode. Empty size strings are treated as "0" before parsing.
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
            if (TextUtils.isEmpty(totlesize)) {
                totlesize = "0";
            }
            String cursize = task.getFinishedSize();
            if (TextUtils.isEmpty(cursize)) {
                cursize = "0";
            }

            long maxsize = Long.parseLong(totlesize);
            long cur = Long.parseLong(cursize);
            // Integer percent. For cur 1536 and max 4096, 153600 / 4096 = 37. A total of 0 gives 0
            // and avoids dividing by zero. Multiplying as long keeps cur * 100 from overflowing
            // int for large files.
            holder.mProgressBar.setProgress(maxsize > 0 ? (int) ((cur * 100) / maxsize) : 0);
            // S, V1 and V2 count as running and show download_start; every other status shows
            // download_pause.
            if (!task.getStatus().equals("S") && !task.getStatus().equals("V1") && !task.getStatus().equals("V2")) {
                Glide.with(mContext)
                        .load(R.drawable.download_pause)
                        .dontAnimate()
                        .into(holder.download_status_img);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.download_start)
                        .dontAnimate()
                        .into(holder.download_status_img);
            }

            //状态
            if (task.getStatus().equals("E")) {
                holder.changeText.setText("");
                holder.metaSize.setText(task.getStatusMsg());
                holder.metaSize.setTextColor(Color.RED);
            } else {
                int color = 0;
                // A recycled holder may still be red from an error row. The grey is restored only
                // when the current colour is exactly red, so other colours stay as they are.
                if (holder.metaSize.getTextColors().getDefaultColor() == Color.RED) {
                    color = Color.parseColor("#5e5e5e");
                }
                if (color != 0) {
                    holder.metaSize.setTextColor(color);
                }

                // The formatted sizes are the default. N with a message, V1 and V2 overwrite them
                // below.
                holder.metaSize.setText(formatMetaString(cur, maxsize));
                switch (task.getStatus()) {
                    case "S":
                        // Same percent formula as the progress bar, shown as text, for example
                        // "37%".
                        holder.changeText.setText((maxsize > 0 ? (int) ((cur * 100) / maxsize) : 0) + "%");
                        break;
                    case "P":
                        holder.changeText.setText("暂停中...");
                        break;
                    case "N": {
                        // A waiting task with a status message shows that message in the size line
                        // instead of the generic waiting text.
                        String statusMsg = task.getStatusMsg();
                        if (TextUtils.isEmpty(statusMsg)) {
                            holder.changeText.setText("正在等待...");
                        } else {
                            holder.changeText.setText("");
                            holder.metaSize.setText(statusMsg);
                        }
                        break;
                    }
                    case "V1":
                    case "V2":
                        holder.metaSize.setText("正在校验文件，请稍后...");
                        holder.changeText.setText("");
                        break;
                    default:
                        holder.changeText.setText("");
                        break;
                }
            }
        }

        /**
         * Picks the unit for each value on its own: below 1 MiB it divides by 1024 with suffix K,
         * otherwise by 1024² with M, always to two decimals. For cur 524288 and total 3145728 the
         * result is "512.00K/3.00M"; 0 gives "0.00K".
         */
        private String formatMetaString(long curSize, long totalSize) {
            String totalEndString;
            long bytesPerMB = 1024 * 1024;
            if (totalSize < bytesPerMB) {
                totalEndString = "K";
            } else {
                totalEndString = "M";
            }

            String curEndString;
            if (curSize < bytesPerMB) {
                curEndString = "K";
            } else {
                curEndString = "M";
            }

            DecimalFormat _Format = new DecimalFormat("###0.00");
            String curString;
            if (curSize < bytesPerMB) {
                curString = _Format.format(curSize / Math.pow(1024, 1));
            } else {
                curString = _Format.format(curSize / Math.pow(1024, 2));
            }
            curString += curEndString;

            String totalString;
            if (totalSize < bytesPerMB) {
                totalString = _Format.format(totalSize / Math.pow(1024, 1));
            } else {
                totalString = _Format.format(totalSize / Math.pow(1024, 2));
            }
            totalString += totalEndString;

            return curString + "/" + totalString;
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        /**
         * Swaps in the new list and rebinds every row.
         */
        void replaceData(List<TransTask> dataset) {
            setList(dataset);
            notifyDataSetChanged();
        }

        private void setList(List<TransTask> dataset) {
            mDataSet = Utils.checkNotNull(dataset);
        }

        /**
         * Out-of-range indexes, including the -1 from the toolbar, return without changing
         * anything.
         */
        void changeItemCheckedStatus(int index) {
            if (index < 0 || index >= mDataSet.size()) {
                return;
            }

            boolean checked = mDataSet.get(index).ismChecked();
            mDataSet.get(index).setmChecked(!checked);
        }

        void setAllItemCheckedStatus(boolean checked) {
            for (int i = 0; i < mDataSet.size(); ++i) {
                mDataSet.get(i).setmChecked(checked);
            }
        }

        /**
         * Stops at the first checked row; an empty list gives false.
         */
        boolean isHaveCheckedItem() {
            boolean ischecked = false;
            for (int i = 0; i < mDataSet.size(); ++i) {
                if (mDataSet.get(i).ismChecked()) {
                    ischecked = true;
                    break;
                }
            }

            return ischecked;
        }

        /**
         * Stops at the first unchecked row; an empty list gives true because no row fails the
         * test.
         */
        boolean isAllItemChecked() {
            boolean result = true;
            for (int i = 0; i < mDataSet.size(); ++i) {
                if (!mDataSet.get(i).ismChecked()) {
                    result = false;
                    break;
                }
            }
            return result;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View view;
            private LinearLayout UDtask_item_relative;
            private View task_info_lay;
            private ImageView download_selpic;
            private AppCompatImageView localPicture;
            private ImageView statusPicture;
            private ImageView download_status_img;
            private TextView metaName, metaSize, metaDate, changeText;
            private LinearLayout progressLayout;
            private View download_status_frame;
            private CircleProgressBar mProgressBar;
            private Button statusBtn;

            /**
             * Row position of the last bind, read by both click listeners.
             */
            private int mIndex;

            public ViewHolder(View view) {
                super(view);

                UDtask_item_relative = (LinearLayout) view.findViewById(R.id.UDtask_item_relative);
                task_info_lay = view.findViewById(R.id.task_info_lay);
                download_selpic = (ImageView) view.findViewById(R.id.download_selpic);
                localPicture = (AppCompatImageView) view.findViewById(R.id.localpic);
                statusPicture = (ImageView) view.findViewById(R.id.statusimg);
                download_status_img = (ImageView) view.findViewById(R.id.download_status_img);
                metaName = (TextView) view.findViewById(R.id.name_tv);
                metaSize = (TextView) view.findViewById(R.id.size_tv);
                metaDate = (TextView) view.findViewById(R.id.date_tv);
                changeText = (TextView) view.findViewById(R.id.change_text);
                progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
                download_status_frame = view.findViewById(R.id.download_status_frame);
                mProgressBar = (CircleProgressBar) view.findViewById(R.id.custom_progress5);
                // A max of 100 lets the bound percent be used directly as progress.
                mProgressBar.setMax(100);

                download_status_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this,v);
                        // While a file is being verified (V1 or V2), the tap only shows a toast
                        // and leaves the task as it is.
                        if (mDataSet.get(mIndex).getStatus().equals("V1") || mDataSet.get(mIndex).getStatus().equals("V2")) {
                            Toast toast = Toast.makeText(mContext, "文件正在进行校验，请稍后再试", Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            // A running task is stopped through the helper and marked P locally,
                            // so the row updates before the next refresh. Any other status starts
                            // the task by its database id from getId and is marked S. The status
                            // message is cleared in both cases so no old N or E text stays
                            // visible.
                            if (mDataSet.get(mIndex).getStatus().equals("S")) {
                                UDTaskWorkServiceHelper.getInstance().stopTask();
                                mDataSet.get(mIndex).setStatus("P");
                                mDataSet.get(mIndex).setStatusMsg("");
                            } else {
                                long fileId = mDataSet.get(mIndex).getId();
                                UDTaskWorkServiceHelper.getInstance().startTask(fileId);
                                mDataSet.get(mIndex).setStatus("S");
                                mDataSet.get(mIndex).setStatusMsg("");
                            }

                            // Rebinds the whole list so the icon, percent and text of the changed
                            // row match its new status.
                            notifyDataSetChanged();
                        }
                    }
                });

                // A tap anywhere on the row forwards its bound index to MyItemOnClickListener,
                // which decides by selection mode and tab what happens.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this,v);
                        if (mItemOnClickListener != null) {
                            mItemOnClickListener.onItemClick(mIndex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Adapter-to-fragment callback carrying the adapter position of the tapped row.
     */
    public interface ItemOnClickListener {
        void onItemClick(int index);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the pause, resume and visibility-hint overrides below pass each lifecycle
        // change to VdsAgent after the framework's own handling.
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
