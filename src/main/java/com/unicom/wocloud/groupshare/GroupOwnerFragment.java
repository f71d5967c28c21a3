/*
 * Lists the groups that the parent WoCloudGroupFragment returns from get_data(true) in a
 * pull-to-refresh grid. onCreateView finds the parent and runs init_view, which binds the refresh
 * header and the grid and fills them through setadapter and resetData. A pull asks
 * WoCloudEventCenter for a group sync if the parent is online; otherwise the header closes at once
 * and a toast is shown. refreshData closes the header and reloads on success.
 */
package com.unicom.wocloud.groupshare;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class GroupOwnerFragment extends Fragment {
    private WoCloudGroupAdapter adapter;
    View contentView;
    WoCloudGroupFragment fragmentGroup;
    /**
     * This fragment's own copy of the parent's list; resetData clears and refills it, so the
     * adapter's list object never changes.
     */
    List<GroupBean> data = new ArrayList<GroupBean>();
    private GridView wocloud_group_listview;

    public GroupOwnerFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.wocloud_group, container, false);
        Fragment parent = this.getParentFragment();
        // If the fragment is not hosted in WoCloudGroupFragment, fragmentGroup stays null and
        // resetData leaves data empty.
        if (parent != null && parent instanceof WoCloudGroupFragment) {
            fragmentGroup = (WoCloudGroupFragment) parent;
        }
        init_view();
        return contentView;
    }
private PtrClassicFrameLayout ptrFrame;
    public void init_view() {
        ptrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.ptr_frame);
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
                    // This only requests the sync; the grid is updated later through refreshData.
                    WoCloudEventCenter.getInstance().syncByType(SyncType.GROUP);
                } else {
                    ptrFrame.refreshComplete();
                    WoCloudUtils.displayToast(GroupOwnerFragment.this.getString(R.string.embed_browser_no_connection));
                }
            }
        });
        wocloud_group_listview = (GridView) contentView.findViewById(R.id.wocloud_group_listview);
        setadapter();
    }

    private void resetData() {
        // With no parent, or a null list from get_data(true), data keeps its old rows but the
        // adapter is still notified.
        if (fragmentGroup != null && fragmentGroup.get_data(true) != null) {
            data.clear();
            data.addAll(fragmentGroup.get_data(true));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置列表
     */
    private void setadapter() {
        // The adapter is created once, and setSet_last_visable is not called, so the adapter's own
        // default applies.
        if (adapter == null) {
            adapter = new WoCloudGroupAdapter(getActivity(), data);
            wocloud_group_listview.setAdapter(adapter);
        }
        resetData();
    }

    public void refreshData(boolean isSuccess) {
        // The header closes whether or not the sync succeeded; on failure the grid keeps its
        // previous rows.
        ptrFrame.refreshComplete();
        if(isSuccess)
              resetData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Lifecycle and visibility changes are passed to VdsAgent after the framework handles
        // them.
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
