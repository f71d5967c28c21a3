/*
 * Shows the group list in a grid inside a pull-to-refresh view, using the list object owned by the
 * parent group fragment, which it gets from the main activity. groupList is that same list
 * instance, so the adapter sees whatever the parent puts into it, and refreshData only has to tell
 * the adapter to redraw. Pulling the header asks the event center for a group sync when the parent
 * reports a network connection. refreshData then closes the header with the sync result. Pulling
 * the footer never loads more items; it only shows a notice.
 */
package com.unicom.wocloud.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudMainActivity;
import com.unicom.wocloud.adapter.WoCloudGroupAdapter;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.obj.group.GroupBean;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class GroupAllFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Created once in setadapter; the null check there keeps repeated calls from rebinding the
	 * grid.
	 */
	private WoCloudGroupAdapter adapter;
	private GridView wocloud_group_listview;
	private PullToRefreshView mPullToRefreshView;
	View contentView;

	/**
	 * 数据列表
	 */
	List<GroupBean> groupList = new ArrayList<GroupBean>();
	/**
	 * Parent group fragment: it supplies the data list, is passed to the adapter and is asked for
	 * connectivity on each header pull.
	 */
	WoCloudGroupFragment fragmentGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params are not resolved against container.
		contentView = inflater.inflate(R.layout.wocloud_group, null);
		WoCloudMainActivity mainActivity = (WoCloudMainActivity) getActivity();
		fragmentGroup = mainActivity.getFragmentGroup();
		// Replaces the empty default list with the parent's list so both share one instance;
		// without a parent the grid stays on the empty list and only an error is logged.
		if (fragmentGroup != null) {
			groupList = fragmentGroup.getmDataList();
		} else {
			Log.e("GroupAllFragment", "获取群组的控件为空");
		}
		// init_view reads contentView, so the inflate above must come first.
		init_view();

		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void init_view() {
		mPullToRefreshView = (PullToRefreshView) contentView
				.findViewById(R.id.group_pullToRefreshView_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		wocloud_group_listview = (GridView) contentView
				.findViewById(R.id.wocloud_group_listview);
		setadapter();
	}

	private void setadapter() {
		if (adapter == null) {
			adapter = new WoCloudGroupAdapter(getActivity(), groupList,
					fragmentGroup);
			wocloud_group_listview.setAdapter(adapter);
		}
		// Stamps the header with the current local time, also on first setup.
		mPullToRefreshView.onHeaderRefreshComplete("更新于:"
				+ new Date().toLocaleString());
	}

	/**
	 * 同步结束，刷新数据
	 */
	public void refreshData(boolean isSuccess) {
		if (!isSuccess) {
			// On a failed sync the header is closed without passing a new timestamp.
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			if (adapter != null) {
				// The data was already changed in the shared list, so a notify is enough to
				// redraw.
				adapter.notifyDataSetChanged();
			} else if (fragmentGroup != null) {
				adapter.notifyDataSetChanged();
			}
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// When offline no sync starts to close the header, so it is closed here right away.
		if (fragmentGroup.isNetConnected()) {
			WoCloudEventCenter.getInstance().syncByType(SyncType.GROUP);
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Posted to the UI thread; the toast says there is nothing more, and then the footer is
		// closed.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		});

	}
}
