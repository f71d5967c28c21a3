/*
 * Shows the group list held by the parent WoCloudGroupFragment in a grid with pull-to-refresh.
 * onViewCreated sets up the refresh header, takes the parent's list from getmDataList and binds a
 * WoCloudGroupAdapter to it. A pull starts a group sync through WoCloudEventCenter when the parent
 * reports a connection. refreshData then closes the header and, on success, redraws the grid from
 * that list.
 */
package com.unicom.wocloud.groupshare;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.adapter.WoCloudGroupAdapter;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.fragment.WoCloudGroupFragment;
import com.unicom.wocloud.obj.group.GroupBean;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

@Instrumented
public class GroupAllFragment extends Fragment {
    private WoCloudGroupAdapter adapter;
    private List<GroupBean> groupList;
    private GridView wocloud_group_listview;
    private Context mContext;


    private WoCloudGroupFragment fragmentGroup;

    public static GroupAllFragment newInstance() {
        GroupAllFragment allFragment = new GroupAllFragment();
        return allFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wocloud_group, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler reads fragmentGroup, which is assigned further down in this method, before
        // any pull can occur.
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only while the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (fragmentGroup.isNetConnected()) {
                    // This only requests the sync; the grid changes when refreshData is later
                    // called with the outcome.
                    WoCloudEventCenter.getInstance().syncByType(SyncType.GROUP);
                } else {
                    // When offline, the header is closed at once and no sync is started.
                    ptrFrame.refreshComplete();
                    WoCloudUtils.displayToast(GroupAllFragment.this.getString(R.string.embed_browser_no_connection));
                }
            }
        });
        wocloud_group_listview = (GridView) view.findViewById(R.id.wocloud_group_listview);
        Fragment parent = this.getParentFragment();
        // The adapter is built only when this fragment is hosted in WoCloudGroupFragment and its
        // list is non-null; otherwise adapter stays null.
        if (parent != null && parent instanceof WoCloudGroupFragment) {
            fragmentGroup = (WoCloudGroupFragment) parent;
            groupList = fragmentGroup.getmDataList();
        }
        if (groupList !=null && fragmentGroup!=null){
            // mContext comes from onAttach, which runs before onViewCreated.
            adapter=new WoCloudGroupAdapter(mContext,groupList);
            wocloud_group_listview.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    private PtrClassicFrameLayout ptrFrame = null;
    /**
     * Nothing is reloaded here: the adapter holds the parent's list, so notifying it shows
     * whatever the parent put in that list.
     */
    public void refreshData(boolean isSuccess) {
        ptrFrame.refreshComplete();
        if(isSuccess) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden, pause, resume and visibility changes are passed to VdsAgent after the framework
        // handles them.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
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
