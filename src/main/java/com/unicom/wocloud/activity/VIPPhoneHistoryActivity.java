/*
 * Shows the user's VIP charge records, fetched once from VIPApi, in a RecyclerView. onCreate
 * stores the context and the network checker, builds the list and the back button, then calls
 * initData. initData checks connectivity, shows a progress dialog and requests the records. On
 * success the activity's datas list is refilled and the same items are handed to
 * VIPHistoryRecyclerAdapter; on error the server message is shown as a toast.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.VIPApi;
import com.evberia.wocloud.android.lib.pojos.vip.GetConvergeInfosResult;
import com.evberia.wocloud.android.lib.pojos.vip.Info;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.adapter.VIPHistoryRecyclerAdapter;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

public class VIPPhoneHistoryActivity extends WoCloudStausLabelBaseActivity {

    private TextView mTitle;
    /**
     * The same object as this; it is set before initView, which passes it to the adapter.
     */
    private Context mContext;
    private VIPHistoryRecyclerAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    private List<Info> datas = new ArrayList<>();
    private WoCloudProgressBarDialog mProgressDialog;
    private NetworkStatus networkStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Created before initData, which needs it for the connectivity check.
        networkStatus = new NetworkStatus(this);
        setContentView(R.layout.activity_vip_history);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.head_title_text);
        mTitle.setText("扣费记录");
        mProgressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        // Built before the RecyclerView is looked up so it can be attached right away.
        mRecyclerAdapter = new VIPHistoryRecyclerAdapter(mContext);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MarginDecoration());
    }

    private void initListener() {
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void initData() {
        if (!networkStatus.isConnected()) {
            WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
            // When offline, no request is made and no dialog is shown, so the list stays empty.
            return;
        }
        displayProgressDialog(true, "请稍后...");
        VIPApi.getInstance().getConvergeInfos(new VIPApi.GetConvergeInfosLinstener() {
            @Override
            public void onSuccess(GetConvergeInfosResult result) {
                displayProgressDialog(false, "");
                if (result == null) {
                    displayToast("返回结果为空");
                } else {
                    datas.clear();
                    // datas is cleared first, so it holds only this response's info list.
                    datas.addAll(result.getInfo());
                    mRecyclerAdapter.addList(result.getInfo());
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false, "");
                displayToast(errmsg);
            }
        });
    }

    /**
     * 控制进度条显示
     */
    public void displayProgressDialog(boolean show, String text) {
        // A null text makes the call do nothing. Unlike LotteryActivity's version, there is no
        // pull-to-refresh to finish and no dismiss before showing.
        if (mProgressDialog == null || text == null) {
            return;
        }
        if (!show) {
            mProgressDialog.dismiss();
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


    /**
     * Sets row offsets by adapter position, in groups of four rows.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // For example, position 6 gives 6 % 4 = 2, so right is set to 0. Position 7 gives 3
            // and keeps the right offset that super left. Bottom is 0 for every row.
            int position = parent.getChildAdapterPosition(view);
            int temp = position % 4;

            if (temp == 0 || temp == 1 || temp == 2) {
                outRect.right = 0;
            }
            outRect.bottom = 0;
        }
    }
}
