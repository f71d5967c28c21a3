/*
 * Shows a pull-to-refresh list of either new (N) or past (P) activities fetched through BannerApi,
 * and opens a tapped entry in AndroidWebviewActivity with the access token appended to its URL.
 * Within this code every load goes through refreshData, which empties both datas and the adapter
 * before getData requests up to DATA_LIMIT items of currentType. The radio button and the pull
 * gesture both lead there. datas and the adapter's list must hold the same items in the same
 * order, because item clicks index datas with the adapter position. displayProgressDialog shows
 * the spinner during a request, and when hiding it also ends any running pull-to-refresh
 * animation.
 */
package com.unicom.wocloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.BannerApi;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityListResult;
import com.evberia.wocloud.android.lib.pojos.banner.WoActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.AndroidWebviewActivity;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class WoCloudDiscoverFragment extends WoCloudBaseFragment{

    /**
     * 请求条数
     */
    private static final int DATA_LIMIT = 10;

    /**
     * 创建新实例
     */
    public static WoCloudDiscoverFragment newInstance() {
        return new WoCloudDiscoverFragment();
    }

    /**
     * Activity传递而来
     */
    private Context mContext;

    /**
     * 父容器
     */
    private ViewGroup mContainer;

    /**
     * 进度提示对话框
     */
    private WoCloudProgressBarDialog mProgressDialog;

    /**
     * 新/往期活动选择
     */
    private RadioButton bnOld, rbNew;

    /**
     * Its handler calls refreshData. displayProgressDialog(false, ...) calls refreshComplete to
     * stop the pull animation after each request ends.
     */
    private PtrClassicFrameLayout ptrFrame;

    /**
     * 暂无插画
     */
    private LinearLayout mNotLotter;

    /**
     * 网络类型判断
     */
    private NetworkStatus networkStatus;

    /**
     * 网络返回结果
     */
    private List<WoActivity> datas = new ArrayList<>();

    /**
     * 当前的活动类型
     */
    private ActiveType currentType = ActiveType.N;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContainer = container;
        return inflater.inflate(R.layout.activity_lottery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first: initListener uses the radio buttons it assigns, and any
        // refresh needs mRecyclerAdapter.
        initView(view);
        initListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here, before onCreateView and onViewCreated run, so initView can build the dialog
        // and adapter with it.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so getData can check connectivity on its very first
        // call.
        networkStatus = new NetworkStatus(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause report below so the analytics agent sees when this page is
        // visible.
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private RecyclerView mRecyclerView;
    private LotteryRecyclerAdapter mRecyclerAdapter;

    private void initView(View view) {
        rbNew = (RadioButton) view.findViewById(R.id.lottery_rb_new);
        bnOld = (RadioButton) view.findViewById(R.id.lottery_rb_old);
        view.findViewById(R.id.lottery_btn_back).setVisibility(View.GONE);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content cannot scroll further up. Pulling at the
                // top of the list refreshes, while pulling mid-list just scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        mNotLotter = (LinearLayout) view.findViewById(R.id.not_lotter);
        //加载对话框
        mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        //列表
        mRecyclerAdapter = new LotteryRecyclerAdapter(mContext, new OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                //点击条目，打开新网页。
                WoActivity active = datas.get(position);
                // Reports the click by the activity's sno before the detail screen is opened.
                BannerApi.getInstance().activityClick(active.getSno());
                // The token is joined with "?token=", giving base + "?token=" + token. The bare
                // URL travels separately as urlnotoken.
                String url = active.getUrl() + "?token=" + WoCloudNetManager.getInstance().getAccessToken();
                String title = active.getTitle();
                String content = active.getContent();
                String imgIcon = active.getImage();
                String urlnotoken = active.getUrl();

                if (StringUtil.isNullOrEmpty(url)) {
                    WoCloudUtils.displayToast("查看活动失败，请稍候再试");
                } else {
                    openActive(url, title, content, imgIcon, urlnotoken);
                }
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListener() {
        //切换新/往期活动
        rbNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * Called when the checked state of a compound button has changed.
             *
             * @param buttonView The compound button view whose state has changed.
             * @param isChecked  The new checked state of buttonView.
             */
            @Override @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this,buttonView, isChecked);
                // Unchecking rbNew is treated as choosing past activities. Either way the
                // highlight colour swaps between the two buttons and the list reloads for the new
                // type.
                if (isChecked) {
                    showNewActive();
                    rbNew.setTextColor(getResources().getColor(R.color.bg_gr));
                    bnOld.setTextColor(getResources().getColor(R.color.white));
                } else {
                    showOldActive();
                    rbNew.setTextColor(getResources().getColor(R.color.white));
                    bnOld.setTextColor(getResources().getColor(R.color.bg_gr));
                }
            }
        });
    }

    /**
     * 显示消息框
     *
     * @param toggle 操作
     * @param text   文案
     */
    public void displayProgressDialog(boolean toggle, String text) {

        // A null text makes the call do nothing, not even hide, so callers pass "" to hide.
        if (mProgressDialog == null || text == null) {
            return;
        }

        // Any showing dialog is dismissed first, so a new show replaces it instead of stacking on
        // top.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (!toggle) {
            // Hiding also ends a pull-to-refresh. The isRefreshing check makes this a no-op when
            // the load came from a radio button.
            if (ptrFrame.isRefreshing())
                ptrFrame.refreshComplete();
        } else {
            mProgressDialog.setMessage(text);
            mProgressDialog.show();
        }
    }

    /**
     * 展示错误信息
     *
     * @param msg 错误信息
     */
    private void displayToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }

    /**
     * 获取活动列表数据
     */
    public void getData() {
        // When offline, the method hides the spinner and ends any pull immediately, so a pull
        // gesture does not stay spinning without a request.
        if (!networkStatus.isConnected()) {
            WoCloudUtils.displayToast((getString(R.string.embed_browser_no_connection)));
            displayProgressDialog(false, "");
            return;
        }
        displayProgressDialog(true, "请稍后...");
        String uid = DataTool.getShareData("userinfo_userid", "");
        String type = currentType.toString();
        // Reached through refreshData, datas was just emptied, so offset is "0" and limit is "10",
        // which fetches the first page of the current type.
        String offset = "" + datas.size();
        String limit = DATA_LIMIT + "";
        BannerApi.getInstance().getActivityList(uid, type, offset, limit, new BannerApi.GetActivityListListener() {
            @Override
            public void onSuccess(GetActivityListResult result) {
                displayProgressDialog(false, "");
                if (result == null) {
                    displayToast("返回结果为空");
                } else {
                    // Both lists are cleared and refilled from the same response, which keeps
                    // adapter positions equal to datas indexes for the click handler.
                    datas.clear();
                    if (result.getData() != null) {
                        datas.addAll(result.getData());
                    }
                    mRecyclerAdapter.clear();
                    mRecyclerAdapter.addList(result.getData());
                    mRecyclerAdapter.notifyDataSetChanged();

                    // A null or empty data list shows the not_lotter placeholder in place of the
                    // RecyclerView.
                    if (result.getData() != null && result.getData().size() > 0) {
                        mNotLotter.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mNotLotter.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            // On error the method hides the spinner and shows the server message. A load that came
            // through refreshData leaves the list empty.
            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false, "");
                displayToast(errmsg);
            }
        });
    }

    /**
     * 打开活动详情界面
     * @param url 网址
     * @param title 标题
     * @param content 内容
     * @param imageIcon 图标路径
     * @param notokenurl 无token的网址
     */
    private void openActive(String url, String title, String content,
                            String imageIcon, String notokenurl) {
        // shareUrl carries the image path and activityContent carries the title, while the text
        // content goes in activeContent. urlType "active" is fixed for every entry.
        Intent intent = new Intent(mContext, AndroidWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("urltitle", title);
        intent.putExtra("activeContent", content);
        intent.putExtra("urlType", "active");
        intent.putExtra("shareUrl", imageIcon);
        intent.putExtra("activityContent", title);
        intent.putExtra("urlnotoken", notokenurl);
        startActivity(intent);
    }

    /**
     * 显示新活动列表
     */
    private void showNewActive() {
        // Set before refreshData so getData sends the enum name "N".
        currentType = ActiveType.N;
        refreshData();
    }

    /**
     * 显示老活动列表
     */
    private void showOldActive() {
        // Set before refreshData so getData sends "P".
        currentType = ActiveType.P;
        refreshData();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Both lists are emptied before the request so they stay aligned and the offset starts at
        // zero.
        datas.clear();
        mRecyclerAdapter.clear();
        getData();
    }

    /**
     * 活动类型，P是往期的，N是新的
     */
    public enum ActiveType {P, N}

    /**
     * Reports a row tap with the position stored in its ViewHolder.
     */
    interface OnItemClickListener {
        void OnItemClick(View v, int position);
    }

    /**
     * Keeps its own list of rows, separate from datas. clear and addList each notify the
     * RecyclerView right away.
     */
    private class LotteryRecyclerAdapter extends RecyclerView.Adapter<LotteryRecyclerAdapter.ViewHolder> {

        private Context context;

        private List<WoActivity> list = new ArrayList<>();

        private OnItemClickListener mListener = null;

        LotteryRecyclerAdapter(Context context, OnItemClickListener listener) {
            this.context = context;
            this.mListener = listener;
        }

        /**
         * A null list is ignored and sends no notification, so the adapter stays as it was.
         */
        void addList(List<WoActivity> adds) {
            if (adds != null) {
                list.addAll(adds);
                notifyDataSetChanged();
            }
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public LotteryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_new_lotter, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(LotteryRecyclerAdapter.ViewHolder holder, int position) {
            // Stores the position in the holder because the click listener is created once per
            // holder and must report whichever row is currently bound to it.
            holder.positon = holder.getAdapterPosition();
            WoActivity obj = list.get(position);

            Log.v("tempa","imgurl = " + obj.getImage() );

            Glide.with(context)
                    .load(obj.getImage())
                    .error(R.drawable.default_lotter_img)
                    .into(holder.img);
            holder.txtTitle.setText(obj.getTitle());
            holder.txtContent.setText(obj.getContent());
            String number = obj.getNumber();
            // Counts above 9999 show as "9999+". Non-integers are kept only if they contain "+",
            // otherwise they show as "0", and null also gives "0". For example, "12345" becomes
            // "9999+", "42" stays "42", "10000+" is kept, and "abc" becomes "0".
            String result = "0";
            try {
                if (Integer.parseInt(number) > 9999) {
                    result = "9999+";
                } else{
                    result = number;
                }
            } catch (NumberFormatException e) {
                if(number != null && number.contains("+")){
                    result = number;
                }
            }
            holder.txtNum.setText(result);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Updated on every bind, and read by the click listener below.
             */
            public int positon;

            public AppCompatImageView img;
            public TextView txtTitle;
            public TextView txtContent;
            public TextView txtNum;


            public ViewHolder(View itemView) {
                super(itemView);
                img = (AppCompatImageView) itemView.findViewById(R.id.adapter_lottery_img);
                txtTitle = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_title);
                txtContent = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_content);
                txtNum = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_num);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this,v);
                        // With no listener, a tap on a row does nothing beyond the analytics hook.
                        if (mListener != null)
                            mListener.OnItemClick(v, positon);
                    }
                });
            }
        }
    }
}
