/*
 * Lets the user pick friends to add to a group or to remove from it. The "ACTION" extra chooses
 * the mode, and the list comes from FriendDAO: friends outside the group for adding, friends
 * inside it for removing. The main list and the search list share the selectResults map, keyed by
 * friend id, so a pick made in one list still shows in the other. The header's right button sends
 * a join or unjoin request through engine, with eventAdapter registered. The callbacks post
 * messages to handler, which updates the UI. A ContentObserver on the friend-group URI reloads the
 * list whenever group data changes.
 */
package com.unicom.wocloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.ui.WoCloudHeader;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.protocol.request.FriendJoinGroupRequest;
import com.unicom.wocloud.protocol.request.FriendUnjoinGroupRequest;
import com.unicom.wocloud.providers.FriendProvider;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.AsyncImageLoader.ImageCallback;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class WoCloudSelectGroupMemberActivity extends WoCloudBaseActivity {

	/**
	 * Dialog ids for showDialog/onCreateDialog. They share values with the handler's message codes
	 * below, but the two sets are never compared with each other.
	 */
	protected static final int GROUP_HAS_ALL_FRIENDS = 0;
	protected static final int GROUP_HAS_NO_FRIENDS = 1;
	/**
	 * Placeholder only; initHeader replaces it before any title is formatted.
	 */
	private String formatTitle = "选择成员(%1$d)";
	//分组id
	private String grpId;
	//分组名称
	private String grpName;
	//是否是添加成员
	private boolean isAddMember = false;
	//是否是移除成员
	private boolean isRemoveMember = false;
	//移除分组成员成功
	protected static final int UNJOINGROUPSUCCESS = 1;
	//添加分组成员成功
	protected static final int JOINGROUPSUCCESS = 0;
	//服务端返回异常
	protected static final int EXCEPTION_CAUGHT = 2;
	//网络未连接
	protected static final int NOCONNECTION = 3;
	public static final String ADD_MEMBER = "ADD_MEMBER";
	public static final String REMOVE_MEMBER = "REMOVE_MEMBER";

	private WoCloudHeader header;
	private ListView lvFriends;
	private Button btnSelectAll;
	private Button btnUnSelectAll;
	private List<FriendBean> friendList = new ArrayList<FriendBean>();
	private List<FriendBean> searchResults = new ArrayList<FriendBean>();
	private WoCloudEventAdapter eventAdapter;
	private SelectGroupMemberAdapter adapter;
	private FriendDAO dao;
	//搜索文本框
	private EditText etSearch;
	private ImageView ivClearInput;
	private ListView lvSearchResults;
	private SelectGroupMemberAdapter searchAdapter;
	/**
	 * Selection state keyed by friend id. A missing key reads as unchecked everywhere. Only ids
	 * seeded by initData or added by taps and "select" actions are present.
	 */
	private Map<String,Boolean> selectResults = new HashMap<String,Boolean>();
	private ContactObserverListener contactObserverListener;


	/**
	 * Created during activity construction on the main thread, so messages sent from eventAdapter
	 * callbacks are handled where views can be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The listener is added just before each request and removed on any reply, including
			// errors.
			engine.removeListener(eventAdapter);
			hideProgressDialog();
			switch (msg.what) {
			case JOINGROUPSUCCESS: {
				// After a join, if no friend is left outside the group, the dialog opened here
				// closes the screen when confirmed.
				int count = dao.getFriendCountNotInGroup(grpId);
				if (count == 0) {
					showDialog(GROUP_HAS_ALL_FRIENDS);
				} else {
					displayToast("添加成功,请选择成员");
				}
				setHeaderTitle();
				break;
			}
			case UNJOINGROUPSUCCESS: {
				int count = dao.getFriendCountInGroup(grpId);
				if (count == 0) {
					showDialog(GROUP_HAS_NO_FRIENDS);
				} else {
					displayToast("移除成员成功");
				}
				setHeaderTitle();
				break;
			}
			case EXCEPTION_CAUGHT:
				// The bundle is built in exceptionCaught under the key "error".
				Bundle b = msg.getData();
				String error = b.getString("error");
				displayToast(error);
				break;
			case NOCONNECTION:
				displayToast("网络未连接");
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_select_group_member);
		// The handler is created on the main thread, so onChange runs there and may update views
		// directly; notifyForDescendants is true, so changes under the URI also trigger it.
		contactObserverListener = new ContactObserverListener(new Handler());
		getContentResolver().registerContentObserver(FriendProvider.FrdGrp.CONTENT_URI, true, contactObserverListener);
		// dao must exist before initControl, because initSearch and initData query it.
		dao = new FriendDAO(this);
		initControl();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the observer stops calling back into a
		// destroyed activity.
		getContentResolver().unregisterContentObserver(contactObserverListener);
	}

	/*
	 * initControl
	 * 控件初始化
	 */
	private void initControl(){
		// Order matters. initParams sets grpId, grpName and the mode flags that the later steps
		// read. initHeader creates header before any setHeaderTitle call. initData creates adapter
		// and lvFriends, which the search watcher uses once text is typed.
		initEventAdapter();
		initParams();
		initHeader();
		initSearch();
		initData();
		initButton();
	}

	/*
	 * initButton
	 * 初始化button
	 */
	private void initButton() {
		btnSelectAll = (Button) findViewById(R.id.btn_select_all);
		btnSelectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks every entry as selected.
				selectAll(true,false);
			}
		});
		btnUnSelectAll = (Button) findViewById(R.id.btn_unselect_all);
		btnUnSelectAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inverts the current selection instead of clearing it; see selectAllContacts.
				selectAll(false,true);
			}
		});
	}

	/*
	 * initData
	 * 初始化好友
	 */
	private void initData(){
		// If ACTION matched neither mode, friendList stays empty and no right button is added.
		if(isAddMember){
			dao.getFriendListNotInGroup(friendList, "", grpId);
		}
		if(isRemoveMember){
			dao.getFriendListInGroup(friendList, "", grpId);
		}
		
		// Existing entries are kept, so picks made earlier survive; new ids start unchecked.
		for(FriendBean friend : friendList){
			String frdId = friend.getFrdId();
			if(!selectResults.containsKey(frdId)){
				selectResults.put(frdId, false);
			}
		}
		adapter = new SelectGroupMemberAdapter(this, 0, friendList);
		lvFriends = (ListView) findViewById(R.id.lv_friends);
		lvFriends.setAdapter(adapter);
		lvFriends.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FriendBean friend = adapter.getItem(position);
				String frdId = friend.getFrdId();
				
				// Boolean.TRUE.equals treats a missing key as false, so the first tap on a friend
				// selects them.
				boolean checked = Boolean.TRUE.equals(selectResults.get(frdId));
				selectResults.put(frdId, !checked);
				// Only the tapped row's checkbox is updated, which avoids rebinding the whole
				// list.
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_select);
				checkbox.setChecked(!checked);
				setHeaderTitle();
			}
		});
	}

	/*
	 * initSearch
	 * 初始化搜索框
	 */
	private void initSearch() {
		etSearch = (EditText) findViewById(R.id.et_search);
		ivClearInput=(ImageView) findViewById(R.id.iv_clear_input);
		lvSearchResults = (ListView) findViewById(R.id.lv_searchresults);
		if(isAddMember){
			// The hint shows how many friends the current mode offers.
			etSearch.setHint(String.format(getString(R.string.friends_num),dao.getFriendCountNotInGroup(grpId)));
		}
		if(isRemoveMember){
			etSearch.setHint(String.format(getString(R.string.friends_num),dao.getFriendCountInGroup(grpId)));
		}
		etSearch.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						String searchStr=s.toString().trim();
						// A blank or all-space query brings back the full list.
						// notifyDataSetChanged redraws it so picks made during the search show up.
						if(searchStr==null||"".equals(searchStr)){
							lvSearchResults.setVisibility(View.GONE);
							lvFriends.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							ivClearInput.setVisibility(View.GONE);
							return;
						}
						lvSearchResults.setVisibility(View.VISIBLE);
						lvFriends.setVisibility(View.GONE);
						ivClearInput.setVisibility(View.VISIBLE);
						if(isAddMember){
							dao.getFriendListNotInGroup(searchResults, searchStr, grpId);
						}
						if(isRemoveMember){
							dao.getFriendListInGroup(searchResults, searchStr, grpId);
						}
						
						// A new adapter is built on each keystroke over the freshly filled
						// searchResults, and the click listener is rebound to it.
						searchAdapter = new SelectGroupMemberAdapter(
								WoCloudSelectGroupMemberActivity.this, 0, searchResults);
						lvSearchResults.setAdapter(searchAdapter);
						lvSearchResults.setOnItemClickListener(new OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								FriendBean friend = searchAdapter.getItem(position);
								String frdId = friend.getFrdId();
								
								// Toggles the same shared map as the main list, so a pick in the
								// results stays when the search is cleared.
								boolean checked = Boolean.TRUE.equals(selectResults.get(frdId));
								selectResults.put(frdId, !checked);
								CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_select);
								checkbox.setChecked(!checked);
								setHeaderTitle();
							}
						});
						searchAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		ivClearInput.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clearing the text fires onTextChanged with an empty string, which
						// restores the main list.
						etSearch.setText("");
					}
				});
	}

	/*
	 * initHeader
	 * 初始化header
	 */
	private void initHeader() {
		// The group name becomes the format, so a count of 3 shows as "name(3)"; a '%' inside the
		// name is doubled so it stays literal.
		formatTitle = String.valueOf(grpName).replace("%", "%%") + "(%1$d)";
		header = (WoCloudHeader) findViewById(R.id.wocloud_header);
		header.setTitleText(grpName);
		header.setLeftBtn("好友", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(isAddMember){
			header.setRightBtn("添加",new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Selected ids are read from the whole map, not just the visible list. A pick
					// made during a search is sent as well.
					List<String> frdIdList = getSelectFriends();
					int selectNum = frdIdList.size();
					if(selectNum ==0){
						displayToast("请选择分组成员");
					}else {
						String[] frdIdArray = frdIdList.toArray(new String[0]);
						FriendJoinGroupRequest request = new FriendJoinGroupRequest();
						request.setGroupId(grpId);
						request.setFriendNumbers(frdIdArray);
						request.encoding();
						showProgressDialog("正在添加分组成员...");
						engine.addListener(eventAdapter);
						// The trailing 29 is the same flag given to WoCloudEventAdapter and
						// accepted by noConnection and exceptionCaught.
						engine.sendRequest(WoCloudSelectGroupMemberActivity.this, request, 116, 29);
					}
					// Sent ids are dropped from the map at once, whatever the reply. Their rows
					// then read as unchecked. The title keeps its count until the handler calls
					// setHeaderTitle.
					for(String frd : frdIdList){
						selectResults.remove(frd);
					}
				}
			});
		}
		if(isRemoveMember){
			header.setRightBtn("移除", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<String> frdIdList = getSelectFriends();
					int selectNum = frdIdList.size();
					if(selectNum ==0){
						displayToast("请选择分组成员");
					}else {
						String[] frdIdArray = frdIdList.toArray(new String[0]);
						FriendUnjoinGroupRequest request = new FriendUnjoinGroupRequest();
						request.setGroupId(grpId);
						request.setFrdId(frdIdArray);
						request.encoding();
						showProgressDialog("正在移除分组成员...");
						engine.addListener(eventAdapter);
						engine.sendRequest(WoCloudSelectGroupMemberActivity.this, request, 117, 29);
					}
					for(String frd : frdIdList){
						selectResults.remove(frd);
					}
				}
			});
		}
	}
	
	/*
	 * initParams
	 * 参数赋值
	 */
	private void initParams() {
		Intent intent = getIntent();
		// grpName may be null; initHeader turns it into "null" through String.valueOf when
		// building the format.
		grpId = intent.getStringExtra("GRPID");
		grpName = intent.getStringExtra("GRPNAME");
		String action = intent.getStringExtra("ACTION");
		if(ADD_MEMBER.equals(action)){
			isAddMember = true;
		}
		if(REMOVE_MEMBER.equals(action)){
			isRemoveMember = true;
		}
	}
	
	/*
	 * 初始化eventAdapter
	 */
	private void initEventAdapter() {
		// Each callback only posts a message; all UI work is left to handler on the main thread.
		eventAdapter = new WoCloudEventAdapter(29){
				@Override
				public void friendUnjoinSuccess() {
					handler.sendEmptyMessage(UNJOINGROUPSUCCESS);
				}
				@Override
				public void friendJoinSuccess() {
					handler.sendEmptyMessage(JOINGROUPSUCCESS);
				}
				@Override
				public void noConnection(int activityFlag) {
					// Flag 0 and this screen's flag 29 are handled; failures reported for other
					// flags are ignored.
					if(activityFlag==0||activityFlag == 29){
						handler.sendEmptyMessage(NOCONNECTION);
					}
				}
				@Override
				public void exceptionCaught(String msg, int activityFlag) {
					if(activityFlag==0||activityFlag==29){
						Bundle b = new Bundle();
						b.putString("error", msg);
						Message message = new Message();
						message.what = EXCEPTION_CAUGHT;
						message.setData(b);
						handler.sendMessage(message);
					}
				}
		};
	}
	
	/*
	 * 全选或者反选
	 */
	private void selectAll(boolean value,boolean unselect){
		// The visible list decides the scope: while a search is shown, only its results are
		// changed.
		if(lvSearchResults.getVisibility()==View.VISIBLE){
			selectSearchResults(value, unselect);
		}else {
			selectAllContacts(value, unselect);
		}
		setHeaderTitle();
	}
	
	/*
	 * 全选或者反选联系人列表
	 */
	private void selectAllContacts(boolean value, boolean unselect) {
		// Inversion needs at least one selected entry. With nothing selected it returns early, so
		// "invert" never turns an empty selection into a full one.
		if(unselect){
			boolean tag = true;
			Iterator<Entry<String, Boolean>> iterator = selectResults.entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, Boolean> entry = iterator.next();
				if(entry.getValue()==true){
					tag = false;
					break;
				}
			}
			if(tag){
				return;
			}
			// Each entry is flipped, e.g. {a=true, b=false} becomes {a=false, b=true}. Putting
			// over existing keys is not a structural change to a HashMap, so the live iterator
			// stays valid.
			iterator = selectResults.entrySet().iterator();	
			while(iterator.hasNext()){
				Entry<String, Boolean> entry = iterator.next();
				if(entry.getValue()==true){
					selectResults.put(entry.getKey(), false);
				}else {
					selectResults.put(entry.getKey(), true);
				}
			}
		}else {
			// Only keys already in the map are set. Friends that were never seeded keep reading as
			// unchecked.
			for(Iterator<String> i =selectResults.keySet().iterator();i.hasNext();){
				selectResults.put(i.next(),value);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 全选或者反选搜索列表
	 * @param value
	 * @param unselect
	 */
	private void selectSearchResults(boolean value,boolean unselect){
		if(unselect){
			// The "anything selected" check scans the whole map, not just the search results.
			boolean tag = true;
			Iterator<Entry<String, Boolean>> iterator = selectResults.entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, Boolean> entry = iterator.next();
				if(entry.getValue()==true){
					tag = false;
					break;
				}
			}
			if(tag){
				return;
			}
			// Only ids in the current results are flipped, and a missing entry counts as false,
			// e.g. a result never touched becomes selected.
			for(FriendBean friend : searchResults){
				String frdId = friend.getFrdId();
				selectResults.put(frdId, !Boolean.TRUE.equals(selectResults.get(frdId)));
			}
		}else {
			for(FriendBean friend :searchResults){
				selectResults.put(friend.getFrdId(), value);
			}
		}
		searchAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获得选中好友的数量
	 * @return
	 */
	private int getSelectNum(){
		int count = 0;
		// Values are always non-null Booleans, because every put stores a primitive result, so
		// unboxing here does not fail.
		Iterator<Boolean> i = selectResults.values().iterator();
		while(i.hasNext()){
			if(i.next()){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 获得选中好友的列表
	 * @return
	 */
	private ArrayList<String> getSelectFriends(){
		ArrayList<String> list = new ArrayList<String>();
		// The list follows HashMap iteration order, so the ids are not in display order.
		Iterator<Entry<String,Boolean>> i = selectResults.entrySet().iterator();
		Entry<String, Boolean> e;
		while(i.hasNext()){
			e = i.next();
			if(e.getValue()){
				list.add(e.getKey());
			}
		}
		return list;
		
	}
	
	/*
	 * setHeaderTitle
	 * 设置头部数量
	 */
	private void setHeaderTitle() {
		int count = getSelectNum();
		// e.g. with grpName "Team" and two picks, the title reads "Team(2)"; with none it shows
		// the bare name.
		if(count>0){
			header.setTitleText(String.format(formatTitle, count));
		}else {
			header.setTitleText(grpName);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		switch (id) {
		case GROUP_HAS_ALL_FRIENDS:
			// Both dialogs cannot be cancelled; confirming closes the screen, since the mode has
			// nothing left to offer.
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("添加分组成员")
					.setCancelable(false)
					.setMessage("该分组已经包含了所有好友")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
			break;
		case GROUP_HAS_NO_FRIENDS:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("移除分组成员")
					.setCancelable(false)
					.setMessage("该分组成员已经全部移除")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
			break;
		}
		return alertDialog;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Only the first event of a held Back key finishes, so auto-repeats do nothing extra.
		case KeyEvent.KEYCODE_BACK:
			int repeatCount = event.getRepeatCount();
			if (repeatCount == 0) {
				finish();
			}
			break;
		}
		// Returning true consumes every key, not only Back.
		return true;
	}
	
	/**
	 * 联系人列表的Adapter
	 *
	 */
	private class SelectGroupMemberAdapter extends ArrayAdapter<FriendBean>{

		/**
		 * The resource id is passed as 0 because getView inflates its own row layout and never
		 * uses it.
		 */
		public SelectGroupMemberAdapter(Context context, int textViewResourceId,
				List<FriendBean> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, so every field below is reset on each bind.
			final FriendBean friend = getItem(position);
			final String frdId = friend.getFrdId();
			if (convertView == null) {
				convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(
						R.layout.wocloud_select_group_member_item, null);
			}
			TextView tvContactsName = (TextView) convertView
					.findViewById(R.id.tv_contacts_name);
			String dispalyName;
			// Name rules: "alias(nick)" when both exist, otherwise whichever exists, otherwise
			// "未设".
			if (!WoCloudUtils.isNullOrEmpty(friend.getAlias())&&!WoCloudUtils.isNullOrEmpty(friend.getNick())) {//有备注和昵称
				dispalyName = friend.getAlias()+"("+friend.getNick()+")";
			} else if(!WoCloudUtils.isNullOrEmpty(friend.getAlias())){//有备注
				dispalyName = friend.getAlias();
			}else if(!WoCloudUtils.isNullOrEmpty(friend.getNick())){//有昵称
				dispalyName = friend.getNick();
			}else {//既无效备注也无昵称
				dispalyName = "未设";
			}
			tvContactsName.setText(dispalyName);
			TextView tvContactsAlice = (TextView) convertView
					.findViewById(R.id.tv_contacts_alice);
			// The second line shows the mobile number, or the email when there is no mobile.
			if (!WoCloudUtils.isNullOrEmpty(friend.getMobile())) {// 手机
				tvContactsAlice.setText(friend.getMobile());
			} else {// 邮箱
				tvContactsAlice.setText(friend.getEmail());
			}
			final ImageView ivFrdLogo = (ImageView) convertView.findViewById(R.id.iv_frd_logo);
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			final FrdFaceBean  faceBean= friend.getFrdFace();
			// loadDrawable returns a cached bitmap or null. When the face arrives later, the
			// callback fills this row's image through ImageManager2.
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					WoCloudSelectGroupMemberActivity.this,
					faceBean, "1",
					new ImageCallback() {

						@Override
						public void imageLoaded(final String fcodeid) {

							ImageManager2.from(
									WoCloudSelectGroupMemberActivity.this)
									.getUserLogo(ivFrdLogo, faceBean, "1");
						}

					}
			);
			if (cachedImage == null) {
				// Without a cached face, a default drawable fills the row so a recycled view does
				// not keep the previous friend's image.
				loadBitmapFromResID(ivFrdLogo, R.drawable.album);
			} else {
				ivFrdLogo.setImageBitmap(cachedImage);
			}
			
			final CheckBox checkBoxSelect = (CheckBox) convertView.findViewById(R.id.checkbox_select);
			// A friend missing from the map shows unchecked.
			boolean ischecked = false;
			if(selectResults != null && selectResults.containsKey(frdId)){
				ischecked = selectResults.get(frdId);
			}
			checkBoxSelect.setChecked(ischecked);
			// The listener is replaced on every bind so it captures this row's frdId instead of a
			// recycled row's id.
			checkBoxSelect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled itself by the time onClick runs, so
					// isChecked is the new state.
					selectResults.put(frdId, checkBoxSelect.isChecked());
					setHeaderTitle();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * 内部类，负责监听联系人数据库的改变
	 * 
	 */
	private class ContactObserverListener extends ContentObserver {

		public ContactObserverListener(Handler handler) {
			super(handler);
		}

		/**
		 * Any change to group membership re-queries the candidates for the current mode and
		 * refreshes the hint count.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if(isAddMember){
				etSearch.setHint(String.format(getString(R.string.friends_num),dao.getFriendCountNotInGroup(grpId)));
				// Clearing the search fires the text watcher, which hides the result list before
				// the main list is reloaded.
				etSearch.setText("");
				// friendList is the list behind adapter, so filling it here and then notifying is
				// enough to redraw. New ids are not seeded into selectResults and read as
				// unchecked.
				dao.getFriendListNotInGroup(friendList, "", grpId);
			}
			if(isRemoveMember){
				etSearch.setHint(String.format(getString(R.string.friends_num),dao.getFriendCountInGroup(grpId)));
				etSearch.setText("");
				dao.getFriendListInGroup(friendList, "", grpId);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
