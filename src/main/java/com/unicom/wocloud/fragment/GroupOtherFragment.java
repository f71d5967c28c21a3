/*
 * Shows the groups returned by the parent group fragment's get_data(false) in a grid inside a
 * pull-to-refresh view. It keeps its own list, data, which the adapter wraps. resetData clears and
 * refills that same list from the parent and then notifies the adapter, so the list instance is
 * never swapped. Pulling the header requests a group sync when online, and refreshData refills the
 * list or just closes the header, depending on the result. Pulling the footer only shows a no-more
 * notice.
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

public class GroupOtherFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private WoCloudGroupAdapter adapter;
	private GridView wocloud_group_listview;
	private PullToRefreshView mPullToRefreshView;

	View contentView;
	/**
	 * The adapter holds this reference, so it is changed in place by resetData and never
	 * reassigned.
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
		// Needed before init_view, since setadapter passes it to the adapter and resetData reads
		// from it.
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

		// 初始化列表
		wocloud_group_listview = (GridView) contentView
				.findViewById(R.id.wocloud_group_listview);
		setadapter();
	}

	private void resetData() {
		// With no parent, or a null result, data keeps its earlier contents, but the adapter is
		// still notified.
		if (fragmentGroup == null || fragmentGroup.get_data(false) == null) {
		} else {
			// Clear then addAll replaces the contents: for example, 5 held items and 3 returned
			// leave exactly those 3.
			data.clear();
			data.addAll(fragmentGroup.get_data(false));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void setadapter() {
		if (adapter == null) {
			adapter = new WoCloudGroupAdapter(getActivity(), data, fragmentGroup);
			// Unlike the owner tab, this tab calls setSet_last_visable(false) on the adapter.
			adapter.setSet_last_visable(false);
			wocloud_group_listview.setAdapter(adapter);
		}
		// Runs after the adapter exists, so the first fill reaches the grid through the notify.
		resetData();
		mPullToRefreshView.onHeaderRefreshComplete("更新于:"
				+ new Date().toLocaleString());
	}

	/**
	 * 同步结束，刷新数据
	 */
	public void refreshData(boolean isSuccess) {
		if (!isSuccess) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			if (adapter != null) {
				// Refills from the parent, then redraws.
				resetData();
			} else if (fragmentGroup != null) {
				// Builds and attaches the adapter the same way setadapter does, but without
				// calling resetData.
				adapter = new WoCloudGroupAdapter(getActivity(), data,
						fragmentGroup);
				adapter.setSet_last_visable(false);
				wocloud_group_listview.setAdapter(adapter);
			}
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// When offline no sync is started, so the header is closed here and a no-connection toast
		// is shown.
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
