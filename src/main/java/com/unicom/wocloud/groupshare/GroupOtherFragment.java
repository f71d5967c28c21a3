/*
 * Shows the groups that the parent WoCloudGroupFragment returns from get_data(false) in a
 * pull-to-refresh grid. onCreateView finds the parent and calls init_view, which wires the refresh
 * header and the grid and builds the adapter. resetData copies the parent's list into this
 * fragment's own data list and notifies the adapter. A pull asks WoCloudEventCenter to sync groups
 * when the parent is online, and refreshData closes the header and reloads data on success.
 */
package com.unicom.wocloud.groupshare;

import android.content.Context;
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
public class GroupOtherFragment extends Fragment {
    private WoCloudGroupAdapter adapter;
    View contentView;
    WoCloudGroupFragment fragmentGroup;
    /**
     * The adapter's backing list; it is cleared and refilled in place, never replaced, so the
     * adapter keeps the same object.
     */
    List<GroupBean> data = new ArrayList<GroupBean>();
    private GridView wocloud_group_listview;

    public GroupOtherFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.wocloud_group, container, false);
        mContext=getContext();
        // The parent must be found before init_view, because setadapter reads from it through
        // resetData.
        Fragment parent = this.getParentFragment();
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
                    // This only requests the sync; the grid changes when refreshData is called
                    // with the outcome, and when offline the header closes at once.
                    WoCloudEventCenter.getInstance().syncByType(SyncType.GROUP);
                } else {
                    ptrFrame.refreshComplete();
                    WoCloudUtils.displayToast(GroupOtherFragment.this.getString(R.string.embed_browser_no_connection));
                }
            }
        });

        wocloud_group_listview = (GridView) contentView.findViewById(R.id.wocloud_group_listview);
        setadapter();
    }

    private void resetData() {
        // With no parent, or a null list from get_data(false), data keeps its previous contents
        // but the adapter is still notified.
        if (fragmentGroup != null && fragmentGroup.get_data(false) != null) {
            data.clear();
            data.addAll(fragmentGroup.get_data(false));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    private Context mContext;
    /**
     * 设置列表
     */
    private void setadapter() {
        // The adapter is created once; later calls only refill data.
        if (adapter == null) {
            adapter = new WoCloudGroupAdapter(getActivity(), data);
            // This grid sets the flag to false; the owner grid does not call this setter.
            adapter.setSet_last_visable(false);
            wocloud_group_listview.setAdapter(adapter);
        }
        resetData();
    }

    public void refreshData(boolean isSuccess) {
        ptrFrame.refreshComplete();
        if(isSuccess) {
            if (adapter != null) {
                // With an adapter already bound, the parent's list is copied into data again.
                resetData();
            } else if (fragmentGroup != null){
                // With no adapter yet, one is bound to data as it stands, and resetData is not
                // called.
                adapter = new WoCloudGroupAdapter(getActivity(), data);
                adapter.setSet_last_visable(false);
                wocloud_group_listview.setAdapter(adapter);
            }
        }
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
