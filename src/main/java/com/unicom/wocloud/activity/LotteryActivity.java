/*
 * Shows a pull-to-refresh list of promotional activities fetched from BannerApi, with two radio
 * tabs that switch the requested type between N and P. onCreate builds the views, wires the
 * listeners and calls getData. Pull-to-refresh and tab changes both go through refreshData, which
 * empties the activity's datas list and the adapter's list before fetching again. A successful
 * response fills datas and the adapter with the same items in the same order, so a tapped adapter
 * position indexes datas directly. Tapping an item reports the click to BannerApi and opens
 * AndroidWebviewActivity with the activity URL plus the access token.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class LotteryActivity extends WoCloudStausLabelBaseActivity {

    private PtrClassicFrameLayout ptrFrame;
    /**
     * Mirrors the adapter's list in the same order after every successful load; item clicks index
     * into it with the adapter position, so the two must be changed together.
     */
    private List<WoActivity> datas = new ArrayList<>();
    /**
     * Selects which list is requested; its enum name, "N" or "P", is sent as the type parameter.
     * It starts as N, matching the rbNew tab.
     */
    private ActiveType currentType = ActiveType.N;
    private LotteryRecyclerAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    /**
     * Page size, sent as the limit parameter on every request.
     */
    private static final int DATA_LIMIT = 10;
    private WoCloudProgressBarDialog mProgressDialog;
    private RadioButton rbNew;
    private RadioButton bnOld;
    private LinearLayout mNotLotter;
    /**
     * Checked before each request; when it reports no connection, no request is sent.
     */
    private NetworkStatus networkStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        // Created before initView and getData because getData queries it on the first load.
        networkStatus = new NetworkStatus(this);
        initView();
        initListener();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        rbNew = (RadioButton) findViewById(R.id.lottery_rb_new);
        bnOld = (RadioButton) findViewById(R.id.lottery_rb_old);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        // Lets the classic header track and show the last refresh time for this activity.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content cannot scroll further up, so a pull
                // inside a scrolled list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header stays in its refreshing state until displayProgressDialog(false, ...)
                // calls refreshComplete after the request ends.
                refreshData();
            }
        });
        mNotLotter = (LinearLayout) findViewById(R.id.not_lotter);
        // Empty message here; getData sets the text each time it shows the dialog.
        mProgressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back can dismiss the dialog, but a tap outside it cannot.
        mProgressDialog.setCancelable(true);
        mRecyclerAdapter = new LotteryRecyclerAdapter(this, new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // position is the value the holder stored at its last bind; because datas and the
                // adapter list hold the same items in the same order, this picks the tapped
                // activity.
                WoActivity active = datas.get(position);
                // Reports the click by the activity's sno before navigating.
                BannerApi.getInstance().activityClick(active.getSno());
                // The web view gets the URL with the current access token appended as a query
                // parameter, while urlnotoken keeps the bare URL as a separate extra.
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
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListener() {
        findViewById(R.id.lottery_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Only rbNew has a listener. Checking it loads type N, and losing its check is treated as
        // choosing the other tab and loads type P. The text colours swap so the selected tab uses
        // bg_gr and the other uses white.
        rbNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked) {
                    showNewActive();
                    rbNew.setTextColor(LotteryActivity.this.getResources().getColor(R.color.bg_gr));
                    bnOld.setTextColor(LotteryActivity.this.getResources().getColor(R.color.white));
                } else {
                    showOldActive();
                    rbNew.setTextColor(LotteryActivity.this.getResources().getColor(R.color.white));
                    bnOld.setTextColor(LotteryActivity.this.getResources().getColor(R.color.bg_gr));
                }
            }
        });
    }


    /**
     * 控制进度条显示
     */
    public void displayProgressDialog(boolean show, String text) {
        // A null text makes the whole call do nothing. Otherwise a dialog that is already showing
        // is dismissed first, so every call starts from a hidden dialog.
        if (mProgressDialog == null || text == null) {
            return;
        } else {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        if (!show) {
            // Hiding also ends a pull-to-refresh in progress, which is how refreshes started from
            // the header finish.
            if (ptrFrame.isRefreshing()) {
                ptrFrame.refreshComplete();
            }
        } else {
            mProgressDialog.setMessage(text);
            mProgressDialog.show();
        }
    }

    public void displayToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }

    private void getData() {
        // When offline, the call with show=false still closes a refresh that was started by
        // pulling the header.
        if (!networkStatus.isConnected()) {
            WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
            displayProgressDialog(false, "");
            return;
        }
        displayProgressDialog(true, "请稍后...");
        // Reads the stored user id; the default "" is sent if none was saved.
        String uid = DataTool.getShareData("userinfo_userid", "");
        String type = currentType.toString();
        // Every caller reaches here with datas empty (the first load from onCreate, or after
        // refreshData clears it), so offset is "0" and limit is "10", which fetches the first
        // page.
        String offset = datas.size() + "";
        String limit = DATA_LIMIT + "";
        BannerApi.getInstance().getActivityList(uid, type, offset, limit, new BannerApi.GetActivityListListener() {


            @Override
            public void onSuccess(GetActivityListResult result) {
                // Hiding first also completes any pull-to-refresh before the list is rebuilt.
                displayProgressDialog(false, "");
                if (result == null) {
                    // A null result leaves datas, the adapter and the empty-view visibility as
                    // they were.
                    displayToast("返回结果为空");
                } else {
                    // The list is replaced rather than appended, and the adapter is cleared before
                    // addList, so both hold only the latest response.
                    datas.clear();
                    if (result.getData() != null) {
                        datas.addAll(result.getData());
                    }
                    mRecyclerAdapter.clear();
                    mRecyclerAdapter.addList(result.getData());
                    mRecyclerAdapter.notifyDataSetChanged();
                    // If result.getData() is null, addList ignores it and the empty view is shown.
                    if (result.getData() != null && result.getData().size() > 0) {
                        mNotLotter.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mNotLotter.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false, "");
                // Only a toast is shown; the list stays as refreshData left it, which is empty
                // after a refresh.
                displayToast(errmsg);
            }
        });
    }

    /**
     * Packs the activity fields into extras for AndroidWebviewActivity: urlType is fixed to
     * "active", shareUrl carries the image address, and activityContent repeats the title.
     */
    private void openActive(String url, String title, String content, String imageIcon, String notokenurl) {
        Intent intent = new Intent(this, AndroidWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("urltitle", title);
        intent.putExtra("activeContent", content);
        intent.putExtra("urlType", "active");
        intent.putExtra("shareUrl", imageIcon);
        intent.putExtra("activityContent", title);
        intent.putExtra("urlnotoken", notokenurl);
        startActivity(intent);
    }

    private void showNewActive() {
        // The type must be set before refreshData, because getData reads currentType when it
        // builds the request.
        currentType = ActiveType.N;
        refreshData();
    }

    private void showOldActive() {
        currentType = ActiveType.P;
        refreshData();
    }

    private void refreshData() {
        // Both lists are emptied before the request so that offset is 0 and the result replaces
        // the shown items instead of extending them.
        datas.clear();
        mRecyclerAdapter.clear();
        getData();
    }


    /**
     * Keeps its own list of the items; LotteryActivity keeps datas in step with it through clear
     * and addList.
     */
    private class LotteryRecyclerAdapter extends RecyclerView.Adapter<LotteryRecyclerAdapter.ViewHolder> {

        private List<WoActivity> list = new ArrayList<>();
        private Context context;
        private OnItemClickListener mListener = null;

        LotteryRecyclerAdapter(Context context, OnItemClickListener listener) {
            this.context = context;
            this.mListener = listener;
        }

        /**
         * Appends rather than replaces, so callers clear first when they want a fresh list.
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
            // Inflated with attachToRoot set to false so the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_new_lotter, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LotteryRecyclerAdapter.ViewHolder holder, int position) {
            // Stores the position that the click listener passes on; it is refreshed on every bind
            // because holders are recycled across positions.
            holder.positon = holder.getAdapterPosition();
            WoActivity obj = list.get(position);
            Log.v("tempa", "imgurl = " + obj.getImage());
            // A failed image load falls back to default_lotter_img.
            Glide.with(context).load(obj.getImage()).error(R.drawable.default_lotter_img).into(holder.img);
            holder.txtTitle.setText(obj.getTitle());
            holder.txtContent.setText(obj.getContent());
            // Shows participant counts: above 9999 becomes "9999+", for example 12345 becomes
            // "9999+". A non-numeric value is kept only if it contains "+", otherwise "0" is
            // shown. A null number raises NumberFormatException in parseInt, and "0" is shown.
            String number = obj.getNumber();
            String result = "0";
            try {
                if (Integer.parseInt(number) > 9999) {
                    result = "9999+";
                } else {
                    result = number;
                }
            } catch (NumberFormatException e) {
                if (number != null && number.contains("+")) {
                    result = number;
                }
            }
            holder.txtNum.setText(result);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        /**
         * One row: image, title, content and participant-count views, plus the position from the
         * last bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView img;
            TextView txtTitle;
            TextView txtContent;
            TextView txtNum;
            int positon;

            ViewHolder(View itemView) {
                super(itemView);
                img = (AppCompatImageView) itemView.findViewById(R.id.adapter_lottery_img);
                txtTitle = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_title);
                txtContent = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_content);
                txtNum = (TextView) itemView.findViewById(R.id.adapter_lottery_txt_num);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (mListener != null) {
                            // Passes positon, the value from the last bind, rather than asking the
                            // holder for its position at click time.
                            mListener.OnItemClick(v, positon);
                        }
                    }
                });
            }
        }

    }

    /**
     * Callback from the adapter to the activity; the activity supplies the one implementation
     * shown, which opens the tapped activity.
     */
    interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * The constant name is sent unchanged as the request type: N for the rbNew tab and P for the
     * other.
     */
    public enum ActiveType {
        P,
        N;
    }
}
