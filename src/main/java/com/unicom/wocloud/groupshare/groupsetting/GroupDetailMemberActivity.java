/*
 * Shows the members of one group, read from the local database, with the group owner pinned in the
 * first row and everyone else below it. onCreate loads the group row, builds the adapter and fills
 * mGroupMembersList through initData. onStart, pull-to-refresh and the add action first ask
 * GroupUtils to validate the group; its callback closes the screen and drops the local group when
 * the group or the membership is gone. The activity and the inner adapter share mGroupMembersList,
 * mOwner and the adapter's check mode, which drive the header, the select-all toggle and the
 * delete button. Deletes go to the server first and remove local rows only on success, after which
 * initData re-reads the list.
 */
package com.unicom.wocloud.groupshare.groupsetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.pojos.groups.DeleteGroupMemberResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupAllMemberResult;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudContactsActivity;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.database.daos.GroupDao;
import com.unicom.wocloud.database.daos.GroupMember;
import com.unicom.wocloud.database.daos.GroupMemberDao;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.groupshare.GroupUtils;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员列表
 */

public class GroupDetailMemberActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

    /**
     * Request code for the contact picker opened from the popup menu; onActivityResult matches it
     * and then pulls the member list from the server.
     */
    private static final int REQUEST_ADD_MEMBER = 101;
    private Context mContext;
    private String mGroupId;
    private String mGroupName;
    /**
     * Local member table; every list shown here comes from a query on it filtered by mGroupId.
     */
    private GroupMemberDao mMemberDao;
    /**
     * One progress dialog shared by every network call; displayProgressDialog shows or hides it,
     * and hiding also ends a running pull-to-refresh.
     */
    private WoCloudProgressBarDialog mProgressDialog;

    private TextView mTitle;
    private ImageView mIvBack;
    private ImageView upload_iamge;

    private TextView mChooseTx;//全选 全不选
    private TextView mChooseCancelTx;//取消


    private LinearLayout mMoreAdd;
    private LinearLayout mMoreDel;
    private LinearLayout mMoreLin;
    private View mGroupViewLine;
    /**
     * Built lazily by showPopMore and reset to null when it is dismissed, so each tap on the menu
     * icon builds a fresh popup.
     */
    private PopupWindow mMorePop = null;


    /**
     * Created only when the group is found locally, so the code after that check can use it
     * without a null test.
     */
    private MyRecyclerAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    private PtrClassicFrameLayout ptrFrame = null;
    /**
     * Tracks whether the select-all toggle last selected everything; changeTitle resets it from
     * the real count of checked members, so it follows single-row taps too.
     */
    private boolean isChoose = false;//默认false 点击后则选择为true 默认全是全选 点击后全是全不选

    /**
     * Members other than the owner. initData replaces it with a new query result, and adapter rows
     * 1..n map to indexes 0..n-1 of this list.
     */
    private List<GroupMember> mGroupMembersList = new ArrayList<>(0);

    /**
     * Member whose userid equals the group's userid, shown in row 0; while it is null the owner
     * row shows the default picture and the fallback name.
     */
    private GroupMember mOwner;

    private Button mDeleteGroupMember;//删除群组成员

    /**
     * Current user id from shared preferences, empty when not stored; compared with the group's
     * userid to decide who may delete members.
     */
    private String mUserId;
    private Group mCurrGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group_detail_member);
        mContext = this;
        // Group id from the intent; every database query and server call on this screen is keyed
        // by it.
        mGroupId = getIntent().getStringExtra("groupId");
        mGroupName = getIntent().getStringExtra("groupName");
        mMemberDao = GreenDaoHelper.getInstance().getDaoSession().getGroupMemberDao();
        mUserId = DataTool.getShareData("userinfo_userid", "");

        // The dialog can be closed with back but not by touching outside it, so taps cannot reach
        // the list while a request runs.
        mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);

        mIvBack = ((ImageView) findViewById(R.id.mybackup_head_cancle));
        mIvBack.setOnClickListener(this);
        mTitle = ((TextView) findViewById(R.id.mybackup_head_title));
        mChooseTx = ((TextView) findViewById(R.id.group_member_choose));
        mChooseTx.setOnClickListener(this);
        mChooseCancelTx = ((TextView) findViewById(R.id.group_member_cancel));
        mChooseCancelTx.setOnClickListener(this);

        // The title falls back to a fixed label when no group name was passed in.
        if (!StringUtil.isNullOrEmpty(mGroupName))
            mTitle.setText(mGroupName);
        else
            mTitle.setText("成员");

        upload_iamge = ((ImageView) findViewById(R.id.mybackup_head_right_icon));
        upload_iamge.setOnClickListener(this);

        //删除按钮
        mDeleteGroupMember = (Button) findViewById(R.id.group_btn_delete);
        mDeleteGroupMember.setOnClickListener(this);

        List<Group> groups = GreenDaoHelper.getInstance().getDaoSession().getGroupDao()
                .queryBuilder()
                .where(GroupDao.Properties.Groupid.eq(mGroupId))
                .list();
        // mCurrGroup and the adapter exist only if the group is stored locally. Otherwise the
        // screen is closed here, since onStart and initData need both.
        if (!groups.isEmpty()) {
            mCurrGroup = groups.get(0);
            // The adapter learns the owner id here; rows are placed by position, not by this id.
            mRecyclerAdapter = new MyRecyclerAdapter(mCurrGroup.getUserid());
        } else {
            finish();
            return;
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        // Keys the stored last-refresh time shown in the pull header to this activity.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull revalidates the group on the server and then re-reads the local table; it
                // does not fetch members again. The callback's super.checkOK hides the dialog,
                // which also calls refreshComplete on the pull frame.
                displayProgressDialog(true, "请稍后...");
                GroupUtils.checkGroupValidate(mCurrGroup.getGroupid(), new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        initData();
                    }
                });
            }
        });
        // Fills the list from local data straight away, before the server check in onStart
        // answers.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the screen becomes visible, including the return from the contact picker,
        // so a removed group or membership closes the screen early.
        GroupUtils.checkGroupValidate(mCurrGroup.getGroupid(), new MyCheckGroupValidateCallback() {
            @Override
            public void checkOK() {
                super.checkOK();
                initData();
            }
        });
    }

    /**
     * Reloads members from the database and moves the owner out of the list into mOwner. Example:
     * stored A (owner), B, C gives list [B, C], an item count of 3, and B and C in rows 1 and 2.
     */
    private void initData() {
        mGroupMembersList = mMemberDao.queryBuilder().where(GroupMemberDao.Properties.Groupid.eq(mGroupId)).list();
        int index = -1;
        for (int i = 0; i < mGroupMembersList.size(); i++) {
            GroupMember member = mGroupMembersList.get(i);
            if (member.getUserid().equals(mCurrGroup.getUserid())) {
                mOwner = member;
                index = i;
                // Only the first matching member is taken as the owner.
                break;
            }
        }
        // The owner is removed after the loop so that removal never shifts indexes while the loop
        // is still scanning.
        if (index != -1)
            mGroupMembersList.remove(index);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the full member list from the server, stores it through GroupUtils.addGroupMembers
     * and re-reads it with initData. Only a non-null result is stored and shown.
     */
    private void refreshMember() {
        displayProgressDialog(true, "请稍后...");
        GroupApi.getInstance().getGroupAllMemberInfo(mGroupId, new GroupApi.GetGroupAllMemberListener() {
            @Override
            public void onSuccess(GetGroupAllMemberResult result) {
                if (result != null) {
                    GroupUtils.addGroupMembers(result, mGroupId);
                    displayProgressDialog(false, "");
                    initData();
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false, "");
                // On failure the server's message is added to the toast, and the local list stays
                // as it was.
                Toast.makeText(mContext, "刷新成员列表失败：" + errmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and changes nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_MEMBER: {
                    refreshMember();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks before removing one member, opened from the delete area of a member row. On
     * confirmation the server delete runs first, and only its success removes the local row and
     * reloads the list.
     */
    public void showDeletDialog(final String frdID) {
        WoCloudDefaultDialog.OnClickDefaultLinstener listener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onOkClickLintener() {
                displayProgressDialog(true, "正在删除成员");

                GroupApi.getInstance().deleteMemberById(mGroupId, frdID, new GroupApi.DeleteGroupListener() {
                    @Override
                    public void onSuccess() {
                        // The local delete matches both user and group, so the same user's rows in
                        // other groups stay.
                        mMemberDao.queryBuilder()
                                .where(GroupMemberDao.Properties.Userid.eq(frdID), GroupMemberDao.Properties.Groupid.eq(mGroupId))
                                .buildDelete()
                                .executeDeleteWithoutDetachingEntities();
                        // The list is re-read before the dialog is hidden, so the removed row is
                        // gone by the time the toast appears.
                        initData();
                        displayProgressDialog(false, "");
                        Toast.makeText(mContext, "删除成员成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        displayProgressDialog(false, "");
                        Toast.makeText(mContext, "删除成员失败：" + errmsg, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onCancelClickLintener() {

            }
        };

        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
                this, R.style.dialog, "是否移除该成员？", true, listener);
        dialog.show();
    }

    /**
     * Any visible dialog is dismissed first, so a new message replaces the old one. Hiding also
     * finishes a running pull-to-refresh. A null text makes the call do nothing, while an empty
     * text still works, as in displayProgressDialog(false, "").
     */
    public void displayProgressDialog(boolean isShow, String strShowText) {
        if (mProgressDialog != null && strShowText != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (!isShow) {
                if (ptrFrame.isRefreshing()) {
                    ptrFrame.refreshComplete();
                }
            } else {
                mProgressDialog.setMessage(strShowText);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Handles the header buttons, the batch delete button and the three items of the popup menu,
     * all routed by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mybackup_head_cancle:
                // While selecting, the back icon leaves check mode instead of closing the screen.
                if (mRecyclerAdapter.mIsCheckMode) {
                    mRecyclerAdapter.setCheckMode(false);
                    isChoose = false;
                    mChooseTx.setText("全选");
                } else {
                    finish();
                }
                break;
            case R.id.group_member_choose://全选
                // Flips the toggle, sets every member's flag, then recounts. Example with 3
                // members and none checked: isChoose becomes true, all 3 are checked, 3 equals the
                // list size, so the toggle reads 全不选 and the title 已选择3人.
                isChoose = !isChoose;
                setChooseStatus(isChoose);
                changeTitle();
                break;
            case R.id.mybackup_head_right_icon://弹出添加/删除成员菜单
                showPopMore(view);
                break;
            case R.id.group_member_cancel://取消
                // Leaving check mode clears all check flags inside setCheckMode; changeTitle then
                // recounts zero and hides the delete button.
                mRecyclerAdapter.setCheckMode(false);
                isChoose = false;
                mChooseTx.setText("全选");
                changeTitle();
                break;
            case R.id.group_btn_delete:
                displayProgressDialog(true, "正在删除成员");
                // Sends the user ids of all checked members in one server request.
                GroupUtils.deleteGroupMember(mGroupId, getDleMemberList(), new GroupUtils.DeleteGroupMemberCallback() {
                    @Override
                    public void onSuccess(DeleteGroupMemberResult result) {
                        // The ids are collected again before initData, because initData replaces
                        // the list and the new entries carry no check marks.
                        List<String> deleteUserid = getDleMemberList();
                        for (int i = 0; i < deleteUserid.size(); i++) {
                            mMemberDao.queryBuilder()
                                    .where(GroupMemberDao.Properties.Userid.eq(deleteUserid.get(i)), GroupMemberDao.Properties.Groupid.eq(mGroupId))
                                    .buildDelete()
                                    .executeDeleteWithoutDetachingEntities();
                        }
                        initData();
                        displayProgressDialog(false, "");
                        // Leaving check mode after the reload clears flags on the new list and
                        // brings back the back and menu icons.
                        mRecyclerAdapter.setCheckMode(false);
                        isChoose = false;
                        mChooseTx.setText("全选");
                        Toast.makeText(mContext, "删除成员成功", Toast.LENGTH_SHORT).show();
                        changeTitle();
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        displayProgressDialog(false, "");
                        // On failure the rows and their check marks stay, so the user can retry.
                        Toast.makeText(mContext, "删除成员失败", Toast.LENGTH_SHORT).show();
                        changeTitle();
                    }
                });
                break;
            // The popup fills the screen, and a tap on its background closes it.
            case R.id.more_layout_lin://隐藏弹出菜单
                if (mMorePop != null && mMorePop.isShowing()) {
                    mMorePop.dismiss();
                }
                break;
            case R.id.more_add:
                if (mMorePop != null && mMorePop.isShowing()) {
                    mMorePop.dismiss();
                }
                displayProgressDialog(true, "请稍后...");
                // Opening the contact picker waits for group validation. The owner id is passed
                // from the group's userid, which is how initData identifies the owner.
                GroupUtils.checkGroupValidate(mCurrGroup.getGroupid(), new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        Intent intent = new Intent(mContext, WoCloudContactsActivity.class);
                        intent.putExtra("groupId", mGroupId);
                        intent.putExtra("ownerId", mCurrGroup.getUserid());
                        startActivityForResult(intent, REQUEST_ADD_MEMBER);
                    }
                });
                break;
            // Starts multi-select. This item is visible only to the group owner, as set in
            // showPopMore.
            case R.id.more_delete:
                if (mMorePop != null && mMorePop.isShowing()) {
                    mMorePop.dismiss();
                }
                // The title is set directly here; changeTitle runs only after the first checkbox
                // tap.
                mTitle.setText("选择成员");
                mRecyclerAdapter.setCheckMode(true);
                break;
        }
    }

    /**
     * Returns the user ids of checked members in list order; the owner is never in the list, so it
     * is never included. The list is empty when nothing is checked.
     */
    private List<String> getDleMemberList() {
        List<String> selectedFileIds = new ArrayList<>(0);
        for (int i = 0; i < mGroupMembersList.size(); i++) {
            if (mGroupMembersList.get(i).ismChecked()) {
                selectedFileIds.add(mGroupMembersList.get(i).getUserid());
            }
        }
        return selectedFileIds;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics; each onResume call is paired with MobclickAgent.onPause in
        // onPause.
        MobclickAgent.onResume(this);
        // Closes a popup left open when the screen comes back to the front.
        if (mMorePop != null && mMorePop.isShowing()) {
            mMorePop.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds and shows the add/delete menu only when none exists, so a tap while it is open does
     * nothing. The delete item and its divider appear only when the current user is the group's
     * owner.
     */
    private void showPopMore(View v) {
        if (mMorePop == null) {
            View moreView = LayoutInflater.from(this)
                    .inflate(R.layout.group_more_layout, null, false);
            mMoreAdd = (LinearLayout) moreView.findViewById(R.id.more_add);
            mMoreDel = (LinearLayout) moreView.findViewById(R.id.more_delete);
            mGroupViewLine = moreView.findViewById(R.id.group_view_line);
            mMoreLin = (LinearLayout) moreView.findViewById(R.id.more_layout_lin);
            mMoreAdd.setOnClickListener(this);
            mMoreDel.setOnClickListener(this);
            mMoreLin.setOnClickListener(this);

            if (mUserId.equals(mCurrGroup.getUserid())) {
                mMoreDel.setVisibility(View.VISIBLE);
                mGroupViewLine.setVisibility(View.VISIBLE);
            } else {
                mMoreDel.setVisibility(View.GONE);
                mGroupViewLine.setVisibility(View.GONE);
            }

            // The popup covers the whole screen so that mMoreLin can catch background taps.
            mMorePop = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            // A background drawable is set so that outside touches and the back key can dismiss
            // the popup.
            mMorePop.setBackgroundDrawable(new BitmapDrawable());
            mMorePop.setFocusable(true);
            mMorePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mMorePop.setOutsideTouchable(true);
            mMorePop.setAnimationStyle(R.style.ficationDialog);
            // Dropping the reference on dismiss lets the next showPopMore build a new view with
            // up-to-date visibility.
            mMorePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mMorePop.dismiss();
                    mMorePop = null;
                }
            });
            mMorePop.showAsDropDown(v, 0, 0);
        }
    }

    public void displayToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps the header controls: check mode hides the back and menu icons and shows the select-all
     * and cancel texts; normal mode does the reverse.
     */
    private void changeTitle(boolean isCheckMode) {
        if (isCheckMode) {
            mIvBack.setVisibility(View.GONE);
            upload_iamge.setVisibility(View.GONE);
            mChooseTx.setVisibility(View.VISIBLE);
            mChooseCancelTx.setVisibility(View.VISIBLE);
        } else {
            mIvBack.setVisibility(View.VISIBLE);
            upload_iamge.setVisibility(View.VISIBLE);
            mChooseTx.setVisibility(View.GONE);
            mChooseCancelTx.setVisibility(View.GONE);
        }
    }

    /**
     * Marks every non-owner member checked or unchecked and redraws the list.
     */
    private void setChooseStatus(boolean status) {

        for (int i = 0; i < mGroupMembersList.size(); i++) {
            mGroupMembersList.get(i).setmChecked(status);
            mRecyclerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Recounts checked members and updates the select-all text, isChoose, the title and the delete
     * button. Example with 2 of 3 checked: the toggle reads 全选, isChoose is false, the title is
     * 已选择2人 and the delete button shows.
     */
    private void changeTitle() {
        int number = 0;
        for (int i = 0; i < mGroupMembersList.size(); i++) {
            if (mGroupMembersList.get(i).ismChecked()) {
                number += 1;
            }
        }
        // The toggle shows 全不选 only when every listed member is checked.
        if (number > 0) {//已选中成员，显示删除按钮
            if (number == mGroupMembersList.size()) {
                mChooseTx.setText("全不选");
                isChoose = true;
            } else {
                mChooseTx.setText("全选");
                isChoose = false;
            }
            mTitle.setText("已选择" + number + "人");
            mDeleteGroupMember.setVisibility(View.VISIBLE);
        } else {
            mChooseTx.setText("全选");
            if (mRecyclerAdapter.isCheckMode()) {
                mTitle.setText("选择成员");
            } else {
                if (!StringUtil.isNullOrEmpty(mGroupName))
                    mTitle.setText(mGroupName);
                else
                    mTitle.setText("成员");
            }
            mDeleteGroupMember.setVisibility(View.GONE);
        }
        // Whenever the count is zero, this last step sets the title to 选择成员, after the branch
        // above has run.
        if (number == 0) {
            mTitle.setText("选择成员");
        }

    }

    /**
     * Back in check mode leaves check mode and returns false. Otherwise back closes the screen,
     * and true is returned for back and for every other key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRecyclerAdapter.mIsCheckMode) {
                mRecyclerAdapter.setCheckMode(false);
                isChoose = false;
                mChooseTx.setText("全选");
                return false;
            }
            finish();
        }

        return true;
    }

    /**
     * Row 0 is the owner, built from mOwner; rows from 1 up are mGroupMembersList entries at
     * position minus one.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean isOwner = false;
        private static final int TYPE_GROUP_OWNER = 1;
        private static final int TYPE_GROUP_MEMBER = 2;
        /**
         * Read directly by the activity and by the row click handlers, and changed only through
         * setCheckMode.
         */
        private boolean mIsCheckMode = false;

        public MyRecyclerAdapter(String ownerid) {
            isOwner = ownerid.equals(mUserId);
        }

        public boolean isCheckMode() {
            return mIsCheckMode;
        }

        /**
         * Check marks are cleared both when entering and when leaving check mode, so a selection
         * never carries over. The header is switched to match.
         */
        public void setCheckMode(boolean isCheckMode) {
            this.mIsCheckMode = isCheckMode;
            clearListCheckStatus();
            notifyDataSetChanged();
            changeTitle(isCheckMode);
        }

        private void clearListCheckStatus() {
            for (int i = 0; i < mGroupMembersList.size(); i++) {
                mGroupMembersList.get(i).setmChecked(false);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on position, so row 0 uses the owner layout even when mOwner
            // is null.
            if (position == 0)//群主
                return TYPE_GROUP_OWNER;
            else
                return TYPE_GROUP_MEMBER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_GROUP_OWNER: {
                    View layout = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_group_member_owner, parent, false);
                    ViewHolder_owner holder = new ViewHolder_owner(layout);
                    return holder;
                }
                default: {
                    View layout = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_group_member_member, parent, false);
                    ViewHolder_member holder = new ViewHolder_member(layout);
                    return holder;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                final ViewHolder_owner holder_owner = (ViewHolder_owner) holder;
                if (mOwner != null) {
                    String faceId = mOwner.getFaceid();
                    // An empty face id or "0" means no picture, and the bundled default head image
                    // is used.
                    if (TextUtils.isEmpty(faceId) || faceId.equals("0")) {
                        Glide.with(mContext)
                                .load(R.drawable.user_head_pic)
                                .into(holder_owner.mIcon);
                    } else {
                        // The thumbnail URL joins the server base, the face id, a fixed 80x80 size
                        // and the owner's userid. The default image is the placeholder and the
                        // error image.
                        String url = RequestURL.SERVERIP + "/v4/download/files/" + faceId + "/thumbnails" + "?" + "thumbnail=" +
                                80 + "x" + 80 + "&" + "userid=" + mOwner.getUserid();
                        Glide.with(mContext)
                                .load(url)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.user_head_pic)
                                .error(R.drawable.user_head_pic)
                                .into(new BitmapImageViewTarget(holder_owner.mIcon) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        holder_owner.mIcon.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    }
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.user_head_pic)
                            .into(holder_owner.mIcon);
                }
                holder_owner.mTitle.setText(getUserShowName(mOwner));
                // The head count adds one for the owner. Example: 4 listed members show 5人.
                holder_owner.mRight.setText((mGroupMembersList.size() + 1) + "人");
            } else {
                final ViewHolder_member holder_member = (ViewHolder_member) holder;
                // Stored on each bind so that the click listeners, created once per holder, act on
                // the member this recycled row now shows.
                holder_member.mIndex = position - 1;
                GroupMember member = mGroupMembersList.get(position - 1);
                holder_member.mTitle.setText(getUserShowName(member));
                // The checkbox area is shown only while selecting; the check icon is set either
                // way, so it is correct when check mode opens.
                if (mIsCheckMode) {
                    holder_member.mCheckLin.setVisibility(View.VISIBLE);
                } else {
                    holder_member.mCheckLin.setVisibility(View.GONE);
                }
                if (member.ismChecked()) {
                    Glide.with(mContext)
                            .load(R.drawable.list_pressed_icon_new_selected2)
                            .into(holder_member.mCheckImg);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.list_pressed_icon_new2)
                            .into(holder_member.mCheckImg);
                }

                // The subtitle picks, in order, the nickname, ppoe, a mobile that is not "0", the
                // mail, and then a fixed notice. This is the same order as getUserShowName.
                String diplayMobile;
                if (!TextUtils.isEmpty(member.getNickname())) {
                    diplayMobile = member.getNickname();
                } else if (!TextUtils.isEmpty(member.getPpoe())) {
                    diplayMobile = member.getPpoe();
                } else if (!TextUtils.isEmpty(member.getMobile()) && !member.getMobile().equals("0")) {
                    diplayMobile = member.getMobile();
                } else if (!TextUtils.isEmpty(member.getMail())) {
                    diplayMobile = member.getMail();
                } else {
                    diplayMobile = "未获取到手机号码和邮箱地址";
                }
                holder_member.mSubText.setText(diplayMobile);

                String faceId = member.getFaceid();
                if (TextUtils.isEmpty(faceId) || faceId.equals("0")) {
                    Glide.with(mContext)
                            .load(R.drawable.user_head_pic)
                            .into(holder_member.mIcon);
                } else {
                    // Same thumbnail request and circular crop as the owner row, keyed by this
                    // member's face id and userid.
                    String url = RequestURL.SERVERIP + "/v4/download/files/" + faceId + "/thumbnails" + "?" + "thumbnail=" +
                            80 + "x" + 80 + "&" + "userid=" + member.getUserid();
                    Glide.with(mContext)
                            .load(url)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.user_head_pic)
                            .error(R.drawable.user_head_pic)
                            .into(new BitmapImageViewTarget(holder_member.mIcon) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    holder_member.mIcon.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the owner, even when mOwner is null.
            return mGroupMembersList.size() + 1;
        }

        /**
         * Picks the first non-empty of nickname, ppoe, mobile and mail, skipping a mobile of "0".
         * A null member or all-empty fields give 未知名称. Example: empty nickname, null ppoe and
         * mobile "0" fall through to the mail value.
         */
        private String getUserShowName(GroupMember user) {
            String showName;
            if (user == null)
                showName = "未知名称";
            else {
                showName = user.getNickname();
                if (TextUtils.isEmpty(showName)) {
                    showName = user.getPpoe();
                    if (TextUtils.isEmpty(showName)) {
                        showName = user.getMobile();
                        if (TextUtils.isEmpty(showName) || showName.equals("0")) {
                            showName = user.getMail();
                            if (TextUtils.isEmpty(showName))
                                showName = "未知名称";
                        }
                    }
                }
            }
            return showName;
        }

        /**
         * Holder for the owner row; its right-hand text is made visible to show the member count.
         */
        class ViewHolder_owner extends RecyclerView.ViewHolder {

            private final TextView mTitle;
            private final TextView mRight;
            private ImageView mIcon;

            ViewHolder_owner(View itemView) {
                super(itemView);
                mIcon = (ImageView) itemView.findViewById(R.id.user_icon);
                mTitle = (TextView) itemView.findViewById(R.id.mainText);
                mRight = (TextView) itemView.findViewById(R.id.rightText);
                mRight.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holder for a member row, with a checkbox area, a whole-row tap target and a
         * single-delete area.
         */
        class ViewHolder_member extends RecyclerView.ViewHolder {
            private ImageView mIcon;
            private final TextView mTitle;
            private final TextView mSubText;
            private LinearLayout mLayoutDelete;
            /**
             * Index into mGroupMembersList, not the adapter position; onBindViewHolder sets it to
             * position minus one.
             */
            private int mIndex;
            private AppCompatImageView mCheckImg;
            private LinearLayout mCheckLin;
            private LinearLayout mLayoutRoot;

            ViewHolder_member(View itemView) {
                super(itemView);
                mIcon = (ImageView) itemView.findViewById(R.id.user_icon);
                mTitle = (TextView) itemView.findViewById(R.id.mainText);
                mSubText = (TextView) itemView.findViewById(R.id.subText);
                mLayoutDelete = (LinearLayout) itemView.findViewById(R.id.layout_delete);
                mCheckImg = (AppCompatImageView) itemView.findViewById(R.id.group_checkicon);
                mCheckLin = (LinearLayout) itemView.findViewById(R.id.group_checkicon_lin);
                mLayoutRoot = (LinearLayout) itemView.findViewById(R.id.layout_item_root);

                // A tap on the row toggles selection only in check mode; outside it the tap does
                // nothing.
                mLayoutRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mIsCheckMode) {
                            mGroupMembersList.get(mIndex).setmChecked(!mGroupMembersList.get(mIndex).ismChecked());
                            changeTitle();
                            notifyDataSetChanged();
                        }
                    }
                });

                // The checkbox area toggles without checking the mode, since it is visible only in
                // check mode.
                mCheckLin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After the flag flips, changeTitle updates the count and delete button
                        // before the list is redrawn.
                        mGroupMembersList.get(mIndex).setmChecked(!mGroupMembersList.get(mIndex).ismChecked());
                        changeTitle();
                        notifyDataSetChanged();
                    }
                });

                // Opens the one-member delete confirmation for the user in this row.
                mLayoutDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showDeletDialog(mGroupMembersList.get(mIndex).getUserid());
                    }
                });
            }


        }
    }

    /**
     * Base reply to GroupUtils.checkGroupValidate. checkOK only hides the dialog, and callers
     * override it, calling super first, to add their next step. A missing group or membership
     * removes the local group and closes the screen; any other error only hides the dialog and
     * shows the message.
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
            // The local group is removed before finish, so list screens built from local data no
            // longer show it.
            GroupUtils.deleteOneGroup(mGroupId);
            finish();
        }

        @Override
        public void memberNotExist() {
            displayProgressDialog(false, "");
            displayToast("您已不是该群组成员");
            GroupUtils.deleteOneGroup(mGroupId);
            finish();
        }

        @Override
        public void onError(int errcode, String errmsg) {
            displayProgressDialog(false, "");
            displayToast(errmsg);
        }
    }
}
