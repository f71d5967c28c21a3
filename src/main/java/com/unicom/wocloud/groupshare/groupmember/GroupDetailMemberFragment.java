/*
 * Shows the members of one group, with the group owner in a header row and every other member in
 * rows below it. The group id comes from the fragment arguments, and the group row is looked up in
 * the local greenDAO store. When no group row is found, the list is never set up and no server
 * checks run. initData always draws from local member rows. Before a pull-to-refresh, on each
 * start, and before adding members, the group is checked on the server through GroupUtils. After
 * contacts are added, the member list is fetched again from the server and stored. A member can be
 * removed through a confirm dialog, which deletes it on the server first and then locally. A
 * failed validity check removes the local group and asks the host to finish.
 */
package com.unicom.wocloud.groupshare.groupmember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupAllMemberResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.activity.WoCloudContactsActivity;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement OnFragmentInteractionListener, because onAttach throws
 * otherwise. The string "finish" is the only message sent to it.
 */
@Instrumented
public class GroupDetailMemberFragment extends Fragment implements View.OnClickListener {
    /**
     * Key under which newInstance stores the group id and onCreate reads it back.
     */
    private static final String ARG_GROUPID = "GROUPID";
    /**
     * Set only in onAttach. Dialogs, toasts, Glide loads and inflation in the adapter all use it.
     */
    private Context mContext;
    private String mGroupId;
    private ImageView mIvBack, upload_iamge;
    /**
     * The first local group row whose groupid equals mGroupId. It stays null when none exists, and
     * then onStart does nothing.
     */
    private Group mCurrGroup;
    private OnFragmentInteractionListener mListener;
    /**
     * Built only when the group row is found, so every path that calls initData runs after it
     * exists.
     */
    private MyRecyclerAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    private PtrClassicFrameLayout ptrFrame = null;
    /**
     * The member row whose userid equals the group's userid. initData sets it but never clears it,
     * so it keeps its earlier value when a reload finds no such row.
     */
    private GroupMember mOwner;
    /**
     * Holds the members other than the owner. initData replaces it on each reload. Adapter
     * position p maps to index p - 1.
     */
    private List<GroupMember> mGroupMembersList = new ArrayList<>(0);
    private WoCloudProgressBarDialog mProgressDialog;
    private GroupMemberDao mMemberDao;

    /**
     * The current user's id from shared data, or an empty string when none is stored. The adapter
     * compares it with the owner id.
     */
    private String mUserId;
    /**
     * Request code that links the contacts screen result back to refreshMember in
     * onActivityResult.
     */
    private static final int REQUEST_ADD_MEMBER = 101;

    /**
     * Factory that stores the group id in the arguments, so the id is still there when the
     * fragment is recreated.
     */
    public static GroupDetailMemberFragment newInstance(String groupid) {
        GroupDetailMemberFragment fragment = new GroupDetailMemberFragment();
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
        // The DAO is fetched here, before onViewCreated calls initData, which queries through it.
        mMemberDao = GreenDaoHelper.getInstance().getDaoSession().getGroupMemberDao();
        mUserId = DataTool.getShareData("userinfo_userid", "");
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each start with a locally found group rechecks the group on the server. When the check
        // passes, the list is redrawn from local data.
        if (mCurrGroup == null)
            return;
        GroupUtils.checkGroupValidate(mCurrGroup.getGroupid(), new MyCheckGroupValidateCallback() {
            @Override
            public void checkOK() {
                super.checkOK();
                initData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_group_detail_member, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses mContext from onAttach. The dialog can be dismissed with back but not by touching
        // outside it.
        mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);

        mIvBack = (ImageView) view.findViewById(R.id.mybackup_head_cancle);
        mIvBack.setOnClickListener(this);
        upload_iamge = (ImageView) view.findViewById(R.id.mybackup_head_right_icon);
        upload_iamge.setOnClickListener(this);

        // Local lookup only. No server call decides whether the screen gets a list.
        List<Group> groups = GreenDaoHelper.getInstance().getDaoSession().getGroupDao().queryBuilder().where(GroupDao.Properties.Groupid.eq(mGroupId)).list();
        if (!groups.isEmpty()) {
            mCurrGroup = groups.get(0);

            // The owner id is passed once, so whether delete buttons show is fixed for the life of
            // this adapter.
            mRecyclerAdapter = new MyRecyclerAdapter(mCurrGroup.getUserid());
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mRecyclerAdapter);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
            ptrFrame.setLastUpdateTimeRelateObject(this);
            ptrFrame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Lets a pull start only when the list content can be pulled down, that is,
                    // when it is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull re-checks the group on the server and then redraws from local rows.
                    // It does not fetch members again. When the check finishes,
                    // displayProgressDialog(false, ...) also ends the refresh animation.
                    displayProgressDialog(true, "请稍后...");
                    GroupUtils.checkGroupValidate(mCurrGroup.getGroupid(), new MyCheckGroupValidateCallback() {
                        @Override
                        public void checkOK() {
                            // The base checkOK closes the progress dialog and ends the refresh
                            // before the list is redrawn.
                            super.checkOK();
                            initData();
                        }
                    });
                }
            });

            // The first draw uses only what is already stored locally.
            initData();
        }
    }

    /**
     * Fetches the full member list from the server and stores it through
     * GroupUtils.addGroupMembers under mGroupId. Only then does initData read it back, so the list
     * shows the stored result.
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
                displayToast("刷新成员列表失败：" + errmsg);
            }
        });
    }

    /**
     * Reloads the members from the local store and moves the owner out of the list into mOwner.
     * For example, rows [A(owner), B, C] give mOwner = A and a list [B, C], so the adapter shows 3
     * items: the header plus two members.
     */
    private void initData() {
        mGroupMembersList = mMemberDao.queryBuilder().where(GroupMemberDao.Properties.Groupid.eq(mGroupId)).list();
        int index = -1;
        for (int i = 0; i < mGroupMembersList.size(); i++) {
            GroupMember groupMember = mGroupMembersList.get(i);
            // Stops at the first match, so only one row is taken as the owner even if there are
            // duplicates.
            if (groupMember.getUserid().equals(mCurrGroup.getUserid())) {
                mOwner = groupMember;
                index = i;
                break;
            }
        }
        // The owner row is removed so that it appears only in the header row.
        if (index != -1)
            mGroupMembersList.remove(index);

        // A full data-set change is signalled because the list object itself was replaced.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is assigned only on this branch. The other branch throws, so no fragment runs
        // with a null context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mContext = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onResume() {
        // Analytics agents are told about resume and pause around the normal lifecycle calls.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results marked OK are handled, so a cancelled contacts screen triggers no server
        // fetch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_MEMBER:
                    refreshMember();
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the validity callbacks that end after detach skip the finish
        // request.
        mListener = null;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.mybackup_head_cancle:
                // The back icon only asks the host to finish. The fragment does not close itself.
                mListener.onFragmentInteraction("finish");
                break;
            case R.id.mybackup_head_right_icon:
                // Adding members shows a progress dialog and checks the group first. The contacts
                // screen opens only from checkOK, after the dialog has been closed.
                displayProgressDialog(true, "请稍后...");
                GroupUtils.checkGroupValidate(mCurrGroup.getGroupid(), new MyCheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        super.checkOK();
                        Intent intent = new Intent(mContext, WoCloudContactsActivity.class);
                        intent.putExtra("groupId", mGroupId);
                        // The contacts screen receives both the group id and the owner id, taken
                        // from the group's owner user id.
                        intent.putExtra("ownerId", mCurrGroup.getUserid());
                        // The result returns to onActivityResult with REQUEST_ADD_MEMBER.
                        startActivityForResult(intent, REQUEST_ADD_MEMBER);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 is always the owner header. Positions 1 to n show mGroupMembersList entries 0 to
     * n-1.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_GROUP_OWNER = 1;
        private static final int TYPE_GROUP_MEMBER = 2;
        private boolean isOwner = false;//是不是这个群的群主，默认为false
        public MyRecyclerAdapter(String ownerid) {
            // True when the current user is the group's owner. That decides whether member rows
            // show a delete button.
            isOwner = ownerid.equals(mUserId);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return TYPE_GROUP_OWNER;
            else
                return TYPE_GROUP_MEMBER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // View types come from getItemViewType, so the owner layout is built only for position
            // 0.
            switch (viewType) {
                case TYPE_GROUP_OWNER:
                    View owner_layout = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_owner, parent, false);
                    viewHolder = new ViewHolder_owner(owner_layout);
                    break;
                default:
                    View member_layout = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_member, parent, false);
                    viewHolder = new ViewHolder_member(member_layout);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                final ViewHolder_owner holder_owner = (ViewHolder_owner) holder;

                //加载头像
                if (mOwner != null) {
                    String faceID = mOwner.getFaceid();
                    // A face id that is empty or equal to "0" counts as no picture, and the
                    // default head image is shown instead.
                    if (!TextUtils.isEmpty(faceID) && !faceID.equals("0")) {
                        // Builds an 80x80 thumbnail URL from the server base, the face id and the
                        // owner's user id.
                        String imageUrl = RequestURL.SERVERIP + "/v4/download/files/" + faceID + "/thumbnails?thumbnail=80x80&userid=" + mOwner.getUserid();
                        Glide.with(mContext)
                                .load(imageUrl)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.user_head_pic)
                                .error(R.drawable.user_head_pic)
                                .into(new BitmapImageViewTarget(holder_owner.mIcon) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        // Replaces Glide's plain bitmap with a circular drawable,
                                        // so the avatar is drawn as a circle.
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        holder_owner.mIcon.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    } else
                        Glide.with(mContext)
                                .load(R.drawable.user_head_pic)
                                .into(holder_owner.mIcon);
                } else
                    Glide.with(mContext)
                            .load(R.drawable.user_head_pic)
                            .into(holder_owner.mIcon);
                holder_owner.mTitle.setText(getUserShowName(mOwner));
                // Member count plus one for the owner, even when mOwner is null. Two other members
                // give "3人".
                holder_owner.mRight.setText(mGroupMembersList.size() + 1 + "人");
            } else {
                final ViewHolder_member holder_member = (ViewHolder_member) holder;
                // Stores the list index so the delete click can look up the member at click time.
                // Each rebind updates it.
                holder_member.mIndex = position - 1;
                GroupMember member = mGroupMembersList.get(position - 1);
                holder_member.mTitle.setText(getUserShowName(member));

                String diplayMobile;
                // The mobile number is shown unless it is empty or "0". Otherwise the mail address
                // is shown. If both are missing, a fixed notice appears.
                if (!TextUtils.isEmpty(member.getMobile()) && !member.getMobile().equals("0"))
                    diplayMobile = member.getMobile();
                else if (!TextUtils.isEmpty(member.getMail()))
                    diplayMobile = member.getMail();
                else
                    diplayMobile = "未获取到手机号码和邮箱地址";

                holder_member.mSubText.setText(diplayMobile);
                String faceID = member.getFaceid();
                if (!TextUtils.isEmpty(faceID) && !faceID.equals("0")) {
                    String imageUrl = RequestURL.SERVERIP + "/v4/download/files/" + faceID + "/thumbnails?thumbnail=80x80&userid=" + member.getUserid();
                    Glide.with(mContext)
                            .load(imageUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.user_head_pic)
                            .error(R.drawable.user_head_pic)
                            .into(new BitmapImageViewTarget(holder_member.mIcon) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    holder_member.mIcon.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else
                    Glide.with(mContext)
                            .load(R.drawable.user_head_pic)
                            .into(holder_member.mIcon);

                //是群主显示删除按钮，否则不显示
                if(isOwner)
                    holder_member.mLayoutDelete.setVisibility(View.VISIBLE);
                else
                    holder_member.mLayoutDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Always at least 1, because the header row exists even when there are no other
            // members.
            return mGroupMembersList.size() + 1;
        }

        /**
         * Picks the first usable name: nickname, then ppoe, then a mobile number other than "0",
         * then mail, and finally a fixed unknown-name text. A null member goes straight to that
         * text.
         */
        private String getUserShowName(GroupMember groupMember) {
            String userName;
            if (groupMember == null)
                userName = "未知名称";
            else {
                userName = groupMember.getNickname();
                if (TextUtils.isEmpty(userName)) {
                    userName = groupMember.getPpoe();
                    if (TextUtils.isEmpty(userName)) {
                        userName = groupMember.getMobile();
                        if (TextUtils.isEmpty(userName) || userName.equals("0")) {
                            userName = groupMember.getMail();
                            if (TextUtils.isEmpty(userName))
                                userName = "未知名称";
                        }
                    }
                }
            }

            return userName;
        }

        /**
         * The owner row shows a right-hand text, which carries the member count.
         */
        class ViewHolder_owner extends RecyclerView.ViewHolder {
            private ImageView mIcon;
            private final TextView mTitle;
            private final TextView mRight;

            ViewHolder_owner(View itemView) {
                super(itemView);
                mIcon = (ImageView) itemView.findViewById(R.id.user_icon);
                mTitle = (TextView) itemView.findViewById(R.id.mainText);
                mRight = (TextView) itemView.findViewById(R.id.rightText);
                mRight.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The member row hides the right-hand text and has a delete area, which onBindViewHolder
         * shows only to the owner.
         */
        class ViewHolder_member extends RecyclerView.ViewHolder {
            private ImageView mIcon;
            private final TextView mTitle;
            private final TextView mSubText;
            private final TextView mRight;
            private int mIndex;
            private LinearLayout mLayoutDelete;

            ViewHolder_member(View itemView) {
                super(itemView);
                mIcon = (ImageView) itemView.findViewById(R.id.user_icon);
                mTitle = (TextView) itemView.findViewById(R.id.mainText);
                mSubText = (TextView) itemView.findViewById(R.id.subText);
                mRight = (TextView) itemView.findViewById(R.id.rightText);
                mRight.setVisibility(View.GONE);
                mLayoutDelete = (LinearLayout) itemView.findViewById(R.id.layout_delete);
                // The listener is attached once per holder and reads mIndex when clicked, so a
                // recycled holder deletes the member it is currently showing.
                mLayoutDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showDeletDialog(mGroupMembersList.get(mIndex).getUserid());
                    }
                });

            }
        }
    }

    /**
     * Shared handler for GroupUtils validity checks. Every outcome closes the progress dialog.
     * Callers override checkOK and call super first.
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
            // The group is gone on the server, so its local copy is deleted and the host is asked
            // to finish.
            GroupUtils.deleteOneGroup(mGroupId);
            if (mListener != null) {
                mListener.onFragmentInteraction("finish");
            }
        }

        @Override
        public void memberNotExist() {
            displayProgressDialog(false, "");
            displayToast("您已不是该群组成员");
            // The user is no longer a member, so the local group is deleted and the screen closes,
            // as for a missing group.
            GroupUtils.deleteOneGroup(mGroupId);

            if (mListener != null) {
                mListener.onFragmentInteraction("finish");
            }
        }

        @Override
        public void onError(int errcode, String errmsg) {
            // A request error leaves the local data alone and only shows the server's message.
            displayProgressDialog(false, "");
            displayToast(errmsg);
        }
    }

    /**
     * Asks for confirmation before removing the member with the given user id. Only the OK button
     * does anything. Cancel, other and outside touches are ignored.
     */
    public void showDeletDialog(final String frdID) {
        WoCloudDefaultDialog.OnClickDefaultLinstener listener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                displayProgressDialog(true, "正在删除成员");
                // The member is deleted on the server first. The local row changes only after the
                // server reports success.
                GroupApi.getInstance().deleteMemberById(mGroupId, frdID, new GroupApi.DeleteGroupListener() {

                    @Override
                    public void onSuccess() {
                        // Deletes only the row matching both this user and this group, because the
                        // same user can be a member of other groups. The list is then redrawn from
                        // the store.
                        mMemberDao.queryBuilder().where(GroupMemberDao.Properties.Userid.eq(frdID), GroupMemberDao.Properties.Groupid.eq(mGroupId)).buildDelete().executeDeleteWithoutDetachingEntities();
                        initData();
                        displayProgressDialog(false, "");
                        Toast.makeText(mContext, "删除成员成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        // On failure the local rows stay as they were and the server's message is
                        // shown.
                        displayProgressDialog(false, "");
                        Toast.makeText(mContext, "删除成员失败：" + errmsg, Toast.LENGTH_SHORT).show();
                    }
                });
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
        // Uses the hosting activity as the dialog's context.
        WoCloudDefaultDialog woCloudDeleteDialog = new WoCloudDefaultDialog(getActivity(), R.style.dialog, "是否移除该成员？", true, listener);
        woCloudDeleteDialog.show();
    }

    //bInit 为true时显示进度框，否则关闭进度框并结束下拉刷新
    public void displayProgressDialog(boolean bInit, String strTitle) {
        // Does nothing before onViewCreated has built the dialog, or when the title is null.
        if (mProgressDialog == null || strTitle == null)
            return;

        // Any dialog already showing is dismissed first, so showing again replaces its message
        // instead of stacking dialogs.
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (!bInit) {
            // When the dialog closes, an active pull-to-refresh also ends, so both the dialog and
            // the refresh header stop together.
            if (ptrFrame.isRefreshing())
                ptrFrame.refreshComplete();
        } else {
            // The message is set before show, so the dialog opens with the new text.
            mProgressDialog.setMessage(strTitle);
            mProgressDialog.show();
        }
    }

    private void displayToast(String string) {
        // Short toast on mContext, which is set in onAttach.
        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The analytics agent is told about hide and show changes after the normal handling.
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint is passed to the analytics agent after the base class records it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
