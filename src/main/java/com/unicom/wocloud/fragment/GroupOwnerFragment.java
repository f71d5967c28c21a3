/*
 * Shows the groups returned by the parent group fragment's get_data(true) in a grid inside a
 * pull-to-refresh view. The fragment owns the list data that its adapter wraps, and resetData
 * replaces the contents of that list in place from the parent before notifying the adapter. A
 * header pull requests a group sync through the event center when the parent reports a connection.
 * refreshData then refills the grid on success, or only closes the header on failure. A footer
 * pull shows a no-more notice and closes the footer.
 */
package com.unicom.wocloud.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class GroupOwnerFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private WoCloudGroupAdapter adapter;
	private GridView wocloud_group_listview;
	private PullToRefreshView mPullToRefreshView;

	View contentView;
	/**
	 * Shared by reference with the adapter, so it is cleared and refilled rather than replaced.
	 */
	List<GroupBean> data = new ArrayList<GroupBean>();
	WoCloudGroupFragment fragmentGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.wocloud_group, null);
		WoCloudMainActivity mainActivity = (WoCloudMainActivity) getActivity();
		// Must be set before init_view, because setadapter and resetData both use it.
		fragmentGroup = mainActivity.getFragmentGroup();
		init_view();
		return contentView;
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

	private void resetData() {
		// A missing parent or a null result leaves the old contents in place; the adapter is
		// notified either way.
		if (fragmentGroup == null || fragmentGroup.get_data(true) == null) {
		} else {
			// Clear plus addAll: 4 held items and 2 returned leave just those 2.
			data.clear();
			data.addAll(fragmentGroup.get_data(true));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void setadapter() {
		if (adapter == null) {
			adapter = new WoCloudGroupAdapter(getActivity(), data, fragmentGroup);
			wocloud_group_listview.setAdapter(adapter);
		}
		// Called after the adapter exists so the initial fill is shown.
		resetData();
		mPullToRefreshView.onHeaderRefreshComplete("更新于:"
				+ new Date().toLocaleString());
	}

	/**
	 * 同步结束，刷新数据
	 */
	public void refreshData(boolean isSuccess) {
		if (!isSuccess) {
			// Failure: the header closes without a new update time.
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			// Unlike the other tabs, this always goes through resetData, which also handles the
			// case where the adapter is null.
			resetData();
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With no connection nothing will finish the refresh, so the header is closed at once and
		// a toast is shown.
		if (fragmentGroup.isNetConnected()) {
			WoCloudEventCenter.getInstance().syncByType(SyncType.GROUP);
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs on the UI thread: it shows a no-more toast, then closes the footer.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		});

	}
}
