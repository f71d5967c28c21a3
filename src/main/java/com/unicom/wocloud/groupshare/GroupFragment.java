/*
 * Shows the user's share groups in a pull-to-refresh list and acts as the View half of the group
 * contract, with a presenter that supplies the data and checks each group before it opens. The
 * presenter must be injected through setPresenter before onStart. Each start and each
 * pull-to-refresh calls presenter.start with the current tab type. The presenter sends rows back
 * through setListDataSet, which swaps the adapter data and switches between the list and the empty
 * layout. Tab clicks change mShowType and ask for a local reload, while row, create and scan
 * clicks first check a stored module status and show a notice dialog when it is "0".
 */
package com.unicom.wocloud.groupshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.fragment.WoCloudBaseFragment;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends WoCloudBaseFragment implements
        GroupContract.View, View.OnClickListener {

    /**
     * Request code that showGroupDetailActivity passes to startActivityForResult when it opens a
     * group's detail screen.
     */
    private static final int REQUEST_SHOW_GROUP_DETAIL = 102;

    /**
     * Captured in onAttach and then used for inflation, Glide loads, dialogs, toasts and intents,
     * so the views must not be built before attach.
     */
    private Context mContext;
    /**
     * Set only through setPresenter, and used in onStart without a null check, so injection has to
     * happen before the fragment starts.
     */
    private GroupContract.Presenter mPresenter;
    private WoCloudProgressBarDialog mProgressDialog;
    private GroupRecyclerViewAdapter mRecyclerAdapter;

    /**
     * Refreshed from shared data in setListDataSet just before the adapter is rebound, so each
     * binding compares group owners against the current stored user.
     */
    private String mUserId;
    private PtrClassicFrameLayout ptrFrame = null;
    private RecyclerView mRecyclerView = null;
    /**
     * Changed only by the tab clicks in onClick, and it starts at 0 so the first load shows every
     * group.
     */
    private int mShowType = 0;//群列表显示类型:0-显示全部群 1-显示我的群 2-显示联系人的群
    private TextView tab_1, tab_2, tab_3;
    private View create_group;
    private View scanjoin;
    private LinearLayout noGroupLayout;

    /**
     * All four callbacks are empty, so the notice dialogs built from this listener start no
     * further action in this fragment.
     */
    private WoCloudDefaultDialog.OnClickDefaultLinstener onClickDefaultLinstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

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

    public GroupFragment() {
    }

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The adapter is created here with an empty list, so it exists before onViewCreated
        // attaches it and before the presenter delivers any data.
        mRecyclerAdapter = new GroupRecyclerViewAdapter(new ArrayList<Group>(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built with an empty message because displayProgressDialog sets the text on each show.
        // Back can cancel it, but a touch outside cannot.
        mProgressDialog = new WoCloudProgressBarDialog(mContext,
                R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        // Keys the pull header's last-update time to this fragment object.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list content cannot scroll further up, so a pull
                // in mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passing true asks the presenter to show the progress dialog, and the pull
                // animation ends when displayProgressDialog is later called with show set to
                // false.
                mPresenter.start(mShowType, true);
            }
        });
        tab_1 = (TextView) view.findViewById(R.id.wocloud_group_act_tab_1);
        tab_2 = (TextView) view.findViewById(R.id.wocloud_group_act_tab_2);
        tab_3 = (TextView) view.findViewById(R.id.wocloud_group_act_tab_3);
        create_group = view.findViewById(R.id.wocloud_group_create_group_relalay);

        noGroupLayout = (LinearLayout) view.findViewById(R.id.wocloud_group_no_group);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        create_group.setOnClickListener(this);

        scanjoin = view.findViewById(R.id.wocloud_group_titile_two_relative);
        scanjoin.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every return to the foreground re-runs start for the current tab, with no dialog during
        // the incremental sync.
        mPresenter.start(mShowType, false);
    }

    @Override
    public void setPresenter(GroupContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before it touches the view from async sync callbacks, so a
        // detached fragment gets no dialog or toast calls.
        return isAdded();
    }

    /**
     * Binds Group rows from a list that is replaced as a whole by replaceData, with no item-level
     * change notifications.
     */
    private class GroupRecyclerViewAdapter
            extends RecyclerView.Adapter<GroupRecyclerViewAdapter.ViewHolder> {

        private List<Group> mDataSet;

        public GroupRecyclerViewAdapter(List<Group> dataset) {
            setList(dataset);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(mContext).inflate(
                    R.layout.group_list_item, parent, false);
            ViewHolder vh = new ViewHolder(layout);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Stores the row position so the click listener, which is attached once when the
            // holder is created, can look up the group that is bound to it now.
            holder.mIndex = holder.getAdapterPosition();
            Group group = mDataSet.get(position);
            holder.group_name.setText(group.getGroup_name());

            // The home icon is used when the creator name contains the family-cloud phrase, or
            // when the group is named "家庭" and is owned by the current user. In every other case
            // the default group icon is used.
            if (group.getCreatorName().contains("的家庭云空间") || (group.getGroup_name().equals("家庭") && group.getUserid().equals(mUserId))) {
                Glide.with(mContext).load(R.drawable.wit_home).into(holder.group_icon);
            } else {
                if (group.getUserid().equals(mUserId)) {
                    Glide.with(mContext).load(R.drawable.groupbg_def_icon).into(holder.group_icon);
                } else {
                    Glide.with(mContext).load(R.drawable.groupbg_def_icon).into(holder.group_icon);
                }
            }
            holder.creator.setText("创建人:" + group.getCreatorName());
            try{
                // lastmod is read as seconds since the epoch and turned into milliseconds, so
                // "1500000000" becomes 1500000000000. A null or non-numeric value throws, and the
                // catch shows the unknown-time text.
                holder.groupmodify.setText(WoCloudUtils.getTimeDesc(Long.parseLong(group.getLastmod()) * 1000));
            }catch (Exception e){
                holder.groupmodify.setText("未知时间");
            }
            holder.groupfile.setText(group.getFileCount());
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private int mIndex;
            private AppCompatImageView group_icon;
            private TextView group_name;
            private TextView creator;
            private TextView groupmodify, groupfile;

            public ViewHolder(View view) {
                super(view);
                group_icon = (AppCompatImageView) view.findViewById(R.id.group_item_bg);
                group_name = (TextView) view.findViewById(R.id.group_list_name);
                creator = (TextView) view.findViewById(R.id.group_list_creator);
                groupmodify = (TextView) view.findViewById(R.id.modifydate);
                groupfile = (TextView) view.findViewById(R.id.groupfile);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Reports the click to the analytics agent before the click is handled.
                        VdsAgent.onClick(this, v);
                        //判断群组分享模块状态
                        String groupEnableStatus = DataTool
                                .getShareData(
                                        "group_enable_status",
                                        "");

                        String groupEnableMessage = DataTool
                                .getShareData(
                                        "group_enable_message",
                                        "");

                        // Only the exact status "0" blocks the click and shows the stored message
                        // as a notice. An empty, missing or other value goes on to validate the
                        // group.
                        if (!StringUtil.isNullOrEmpty(groupEnableStatus) && groupEnableStatus.equals("0")) {
                            WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
                                    mContext, R.style.dialog,
                                    "\t\t" + groupEnableMessage, true, false, "系统公告", 6, onClickDefaultLinstener);
                            dialog.show();
                            return;
                        } else if (!StringUtil.isNullOrEmpty(groupEnableStatus) && groupEnableStatus.equals("1")) {
                            // Hands off to the presenter, which shows a progress dialog, checks
                            // the group on the server, and then opens the detail screen or removes
                            // the group locally.
                            String groupid = mDataSet.get(mIndex).getGroupid();
                            mPresenter.checkGroupValidate(groupid);
                        } else {
                            String groupid = mDataSet.get(mIndex).getGroupid();
                            mPresenter.checkGroupValidate(groupid);
                        }
                    }
                });
            }
        }

        /**
         * Swaps the whole list and redraws every row.
         */
        public void replaceData(List<Group> dataset) {
            setList(dataset);
            notifyDataSetChanged();
        }

        private void setList(List<Group> dataset) {
            mDataSet = Utils.checkNotNull(dataset);
        }
    }

    @Override
    public void setListDataSet(List<Group> dataset) {
        // Re-read before replaceData so that onBindViewHolder's owner checks use the stored user
        // id at the time of this load.
        mUserId = DataTool.getShareData("userinfo_userid", "");
        mRecyclerAdapter.replaceData(dataset);
        // An empty result hides the list and shows the no-group layout, and any rows bring the
        // list back.
        if (dataset.size() == 0) {
            noGroupLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noGroupLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateListView() {
    }

    @Override
    public void displayToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    @Override
    public Context getMyContext() {
        return null;
    }

    @Override
    public void displayProgressDialog(boolean show, String text) {
        // A null text makes the whole call a no-op, so callers pass "" to hide the dialog.
        if (mProgressDialog == null || text == null) {
            return;
        }
        // Any dialog already showing is dismissed first, so a new show replaces its message. A
        // hide request also ends a pull-to-refresh that is still running.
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


    @Override
    public void showGroupDetailActivity(String groupid) {
        // The group id travels as the "groupid" extra to the detail activity.
        Intent it = new Intent(mContext, GroupDetailActivityNew.class);
        it.putExtra("groupid", groupid);
        startActivityForResult(it, REQUEST_SHOW_GROUP_DETAIL);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // Scan-to-join uses the same module gate as the other entry points, and only a status
            // of "0" stops it before the QR screen opens.
            case R.id.wocloud_group_titile_two_relative: {
                //判断群组分享模块状态
                String groupEnableStatus = DataTool
                        .getShareData(
                                "group_enable_status",
                                "");

                String groupEnableMessage = DataTool
                        .getShareData(
                                "group_enable_message",
                                "");

                if (!StringUtil.isNullOrEmpty(groupEnableStatus) && groupEnableStatus.equals("0")) {
                    WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
                            mContext, R.style.dialog,
                            "\t\t" + groupEnableMessage, true, false, "系统公告", 6, onClickDefaultLinstener);
                    dialog.show();
                    return;
                }

                showQRActivity();
                break;
            }
            case R.id.wocloud_group_act_tab_1:
                // Acts only when a different tab is chosen. It highlights that tab, turns the
                // other two white, and reloads local data without a server sync.
                if (mShowType != 0) {
                    mShowType = 0;
                    tab_1.setBackgroundResource(R.drawable.action_shape_common_left_selected);
                    tab_2.setBackgroundResource(R.drawable.action_shape_common_middle);
                    tab_3.setBackgroundResource(R.drawable.action_shape_common_right);
                    tab_1.setTextColor(getResources().getColor(R.color.main_color));
                    tab_2.setTextColor(0XFFFFFFFF);
                    tab_3.setTextColor(0XFFFFFFFF);
                    mPresenter.loadGroupData(mShowType);
                }
                break;
            case R.id.wocloud_group_act_tab_2:
                if (mShowType != 1) {
                    mShowType = 1;
                    tab_1.setBackgroundResource(R.drawable.action_shape_common_left);
                    tab_2.setBackgroundResource(R.drawable.action_shape_common_middle_selected);
                    tab_3.setBackgroundResource(R.drawable.action_shape_common_right);
                    tab_1.setTextColor(0XFFFFFFFF);
                    tab_2.setTextColor(getResources().getColor(R.color.main_color));
                    tab_3.setTextColor(0XFFFFFFFF);
                    mPresenter.loadGroupData(mShowType);
                }
                break;
            case R.id.wocloud_group_act_tab_3:
                if (mShowType != 2) {
                    mShowType = 2;
                    tab_1.setBackgroundResource(R.drawable.action_shape_common_left);
                    tab_2.setBackgroundResource(R.drawable.action_shape_common_middle);
                    tab_3.setBackgroundResource(R.drawable.action_shape_common_right_selected);
                    tab_1.setTextColor(0XFFFFFFFF);
                    tab_2.setTextColor(0XFFFFFFFF);
                    tab_3.setTextColor(getResources().getColor(R.color.main_color));
                    mPresenter.loadGroupData(mShowType);
                }
                break;

            // Creating a group goes through the same status gate before the create screen opens.
            case R.id.wocloud_group_create_group_relalay:
                //判断群组分享模块状态
                String groupEnableStatus = DataTool
                        .getShareData(
                                "group_enable_status",
                                "");

                String groupEnableMessage = DataTool
                        .getShareData(
                                "group_enable_message",
                                "");

                if (!StringUtil.isNullOrEmpty(groupEnableStatus) && groupEnableStatus.equals("0")) {
                    WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
                            mContext, R.style.dialog,
                            "\t\t" + groupEnableMessage, true, false, "系统公告", 6, onClickDefaultLinstener);
                    dialog.show();
                    return;
                }

                showCreateGroupActivity();
                break;
            default:
                break;
        }
    }

    private void showCreateGroupActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, WoCloudCreatGroupActivity.class);
        startActivity(intent);
    }

    private void showQRActivity() {
        Intent intent = new Intent(mContext, WoCloudTwoDimensionalActivity.class);
        intent.putExtra("from", 3);
        startActivity(intent);
    }
}
