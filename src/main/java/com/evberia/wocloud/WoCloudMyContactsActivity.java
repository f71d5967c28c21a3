/*
 * Shows the user's contacts as a letter-indexed, searchable list and as an expandable list of
 * friend groups, and lets the user delete contacts, edit aliases, and create, rename or delete
 * groups. Data is read from a FriendDAO into lists that are handed to the adapters; edits go out
 * as encoded requests through the inherited engine. The engine's callbacks arrive on a
 * WoCloudEventAdapter, which posts codes to the Handler for toasts or navigation. A
 * ContentObserver on the friend, group and friend-group provider URIs reloads every list when the
 * stored data changes. onCreate must create the DAO, register the observers and the event
 * listener, and build the views before any reload runs; onDestroy undoes both registrations.
 */
package com.evberia.wocloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evberia.wocloud.util.HandlerCode;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudFriendInfoActivity;
import com.unicom.wocloud.activity.WoCloudSelectGroupMemberActivity;
import com.unicom.wocloud.activity.adapter.ContactsAdapter;
import com.unicom.wocloud.activity.adapter.FrdGrpListAdapter;
import com.unicom.wocloud.activity.adapter.FriendSearchAdapter;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FrdGrpBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.GroupBean;
import com.unicom.wocloud.protocol.request.FriendDeleteRequest;
import com.unicom.wocloud.protocol.request.FriendGroupDeleteRequest;
import com.unicom.wocloud.protocol.request.FriendGroupSaveRequest;
import com.unicom.wocloud.protocol.request.FriendGroupUpdateRequest;
import com.unicom.wocloud.protocol.request.FriendUpdateRequest;
import com.unicom.wocloud.providers.FriendProvider;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs use the showDialog/onCreateDialog/onPrepareDialog mechanism. The row a menu acted on is
 * therefore stored in fields before showDialog is called, and the dialog's handlers read those
 * fields back later.
 */
public class WoCloudMyContactsActivity extends WoCloudBaseActivity {
	/**
	 * What values the Handler receives in msg.what. They share the switch with the HandlerCode
	 * constants, so a new value must not clash with those.
	 */
	private static final int GET_GROUPANDFRIEND_SUCCESS = 0;
	private static final int CREATE_GROUP_SUCCESS = 1;
	private static final int EXCEPTION_CAUGHT = 2;
	private static final int NOCONNECTION = 3;
	private static final int DELETE_FRIEND_SUCCESS = 4;
	private static final int UPDATE_FRIEND_SUCCESS = 5;
	private static final int DELETE_GROUP_SUCCESS = 6;
	private static final int RENAME_GROUP_SUCCESS = 7;

	/**
	 * Dialog ids passed to showDialog. They are separate from the Handler codes above, so equal
	 * numbers in the two sets do not collide.
	 */
	private static final int DELETE_GROUP = 1;
	private static final int RENAME_GROUP = 2;
	private static final int DELETE_FRIEND = 4;
	private static final int ALIAS = 5;
	private static final int CREATE_GROUP = 0;
	private static final int OPTIONS_MENU = 6;

	/**
	 * Filled from the long-pressed friend in onContextItemSelected. onPrepareDialog reads oldAlias
	 * to prefill the alias field, and the ALIAS confirm handler compares against it and sends
	 * aliasFrdId.
	 */
	private String aliasFrdId;
	private String oldAlias;
	private String newAlias;

	/**
	 * Captured when a group or friend menu item is picked. The delete and rename dialogs read
	 * these ids when confirmed, so they always act on the row most recently long-pressed.
	 */
	private String deleteGrpId;
	private String deleteGrpName;
	private String renameGrpId;
	private String oldGrpName;
	private String deleteFrdId;

	/**
	 * etAlias and the two group-name fields are built in code in initControl, not taken from the
	 * layout. The same instances are placed in their dialogs on every showing.
	 */
	private EditText etAlias;
	private EditText etCreateGroupName;
	private EditText etRenameGrpName;
	private EditText etSearch;

	private ExpandableListView frdGrpListView;
	private ListView lvSearchResults;
	private ListView lvSortedFriends; // 排序

	private FrdGrpListAdapter frdGrpListAdapter;

	private WoCloudEventAdapter eventAdapter;

	private FriendDAO dao;

	/**
	 * Each of these lists is refilled in place by the DAO and then followed by
	 * notifyDataSetChanged. Replacing a list with a new object would leave the adapter that
	 * received it showing the old one.
	 */
	private List<FrdGrpBean> frdGrpList = new ArrayList<FrdGrpBean>();
	private List<FriendBean> searchResults = new ArrayList<FriendBean>();
	private List<FriendBean> listSortedFriends = new ArrayList<FriendBean>(); // 排序
	/**
	 * Rebuilt from scratch on every checkbox message, so it always holds exactly the friends
	 * currently flagged as selected.
	 */
	private List<FriendBean> addSelectFriends = new ArrayList<FriendBean>();

	/**
	 * %1$s is replaced with the group name, or with the friend's display name for the friend
	 * format, when a delete item is chosen. The result is stored in the matching message field for
	 * the dialog.
	 */
	private String deleteGrpMessageFormat = "确定要删除%1$s分组吗？";
	private String deleteGrpMessage = "";
	private String deleteFrdMessageFormat = "确定要删除好友%1$s吗？";
	private String deleteFrdMessage = "";	
	private String searchStr;
	private String groupId;
	private String groupName;
	private TextView tvCatalog; // 字母提示
	/**
	 * Taken lazily from lvSortedFriends' adapter on the first touch of the index bar. It is then
	 * reused for later touches.
	 */
	private SectionIndexer sectionIndexter = null;

	private PopupWindow popupMenu;

	private FrameLayout defaultView;
	private FrameLayout secondView;
	private LinearLayout linContacts;
	private LinearLayout linGroupPin;
	private TextView tvGroupMemberCount;
	private LinearLayout homeBtn;
	private Button contactBtn;
	private Button addFrindButton;
	private LinearLayout bottom;
	private ImageView ivClearInput;
	private FriendSearchAdapter searchAdapter;
	private ContactsAdapter friendsAdapter;

	/**
	 * Only initialised to 2 in this class. The search watcher therefore takes its sorted-list
	 * branch, and the contact menu offers just the single delete item.
	 */
	private int tabTag = 2;
	private View popupMenuView;// 菜单对话框对应的View子类,用于在dialog中显示菜单
	private ContactObserverListener contactObserverListener;
	/**
	 * The active search text, or null when unfiltered. onResume and matchContactSuccess pass it
	 * back to the DAO, so a refresh keeps the current filter.
	 */
	private String querycontact = null;
	private TextView tvGroupName;
	/**
	 * Created on the UI thread, so engine callbacks posted here can touch views. Every message
	 * first hides the progress dialog, whatever its code.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case GET_GROUPANDFRIEND_SUCCESS:
				hideProgressDialog();
				break;
			case CREATE_GROUP_SUCCESS:
				Intent intent = new Intent();
				intent.setClass(WoCloudMyContactsActivity.this,
						WoCloudSelectGroupMemberActivity.class);
				// The engine's last result object is taken as the new group's id. If groupName was
				// never set, the text typed in the create dialog is used instead.
				String newGrpId = (String) engine.getResultObject();
				intent.putExtra("GRPID", newGrpId);
				if (WoCloudUtils.isNullOrEmpty(groupName)) {
					groupName = etCreateGroupName.getText().toString().trim();
				}
				intent.putExtra("GRPNAME", groupName);
				startActivity(intent);
				break;
			case EXCEPTION_CAUGHT:
				Bundle bundle = msg.getData();
				String error = bundle.getString("error");
				displayToast(error);
				break;
			case NOCONNECTION:
				hideProgressDialog();
				displayToast("网络未连接");
				break;
			case DELETE_FRIEND_SUCCESS:
				displayToast("好友删除成功");
				break;
			case UPDATE_FRIEND_SUCCESS:
				displayToast("备注修改成功");
				break;
			case DELETE_GROUP_SUCCESS:
				displayToast("分组删除成功");
				break;
			case RENAME_GROUP_SUCCESS:
				displayToast("分组修改成功");
				break;

			// msg.obj carries the tapped friend's id. Only the row whose get_id matches has its
			// flag flipped, while every selected row is gathered again. Example: with A already
			// selected and B tapped, B flips on and addSelectFriends becomes [A, B].
			case HandlerCode.GROUP_ADD_MEMBER_CHECKBOX_SELECT:{
				String selectId = String.valueOf(msg.obj);
				addSelectFriends.clear();
				for (int i = 0; i < listSortedFriends.size(); i++) {
					if(selectId.equals(listSortedFriends.get(i).get_id())){
						if(listSortedFriends.get(i).getIsSelect()){
							listSortedFriends.get(i).setIsSelect(false);
						}else{
							listSortedFriends.get(i).setIsSelect(true);
						}
					}
					if (listSortedFriends.get(i).getIsSelect()) {
						addSelectFriends.add(listSortedFriends.get(i));
					}
				}
				if (friendsAdapter != null) {
					friendsAdapter.notifyDataSetChanged();
				}
			}
			break;
			//添加成员
			case HandlerCode.JOIN_MEMBER_SUCCESS:
				// A successful member join ends this screen after the toast.
				displayToast("添加成员成功");
				finish();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_my_contacts);

		// Caller-supplied group id, kept in a field.
		groupId = getIntent().getStringExtra("groupId");
		
		
		
		((TextView) findViewById(R.id.backup_title_tv))
				.setText(R.string.my_contacts);

		// 初始化dao
		dao = new FriendDAO(this);

		// 判断默认分组是否存在，不存在的话创建
		dao.createDefaultGroupIfNotExist();

		// 注册数据库监听
		contactObserverListener = new ContactObserverListener(new Handler());
		// The last argument (true) also reports changes on URIs below each base URI. All three
		// registrations use one observer, so the single unregister call in onDestroy covers them
		// all. The observer's Handler is created on the UI thread, so onChange runs there.
		getContentResolver().registerContentObserver(
				FriendProvider.Friend.CONTENT_URI, true,
				contactObserverListener);
		getContentResolver().registerContentObserver(
				FriendProvider.Group.CONTENT_URI, true,
				contactObserverListener);
		getContentResolver().registerContentObserver(
				FriendProvider.FrdGrp.CONTENT_URI, true,
				contactObserverListener);

		// 初始化eventAdapter
		initEventAdapter();
		// 注册事件监听
		engine.addListener(eventAdapter);
		// read locale data and display result
		showProgressDialog("加载数据...");
		initControl();
		// Only the second view, which holds the sorted list and the search box, is shown.
		defaultView.setVisibility(View.GONE);
		secondView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the sorted list on every return to the screen, keeping the current search
		// filter. friendsAdapter already exists because onCreate built it in initControl.
		dao.getSortedFriendsList(listSortedFriends, querycontact);
		friendsAdapter.notifyDataSetChanged();
		
		MobclickAgent.onResume(this);
	}

	private void initControl() {
		initHeader();
		initGroupsAndFriendsData();
		initSecondView();
	 	initSearchFriends();
		// All three input fields cap text at 10 characters. onPrepareDialog cuts prefilled names
		// to the same length.
		etCreateGroupName = new EditText(this);
		etCreateGroupName.setHint("请输入分组名称");
		etCreateGroupName.setSingleLine(true);
		etCreateGroupName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });

		etRenameGrpName = new EditText(this);
		etRenameGrpName.setHint("请输入分组名称");
		etRenameGrpName.setSingleLine(true);
		etRenameGrpName
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		etAlias = new EditText(this);
		etAlias.setHint("请输入好友备注");
		etAlias.setSingleLine(true);
		etAlias.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		initBottomButtons();
	}
	

	private void initHeader() {
		homeBtn = (LinearLayout) findViewById(R.id.home);
		//返回按钮
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Empty. It is still called at the end of initControl.
	 */
	private void initBottomButtons() {
	}

	private void initSecondView() {
		// 排序
		lvSortedFriends = (ListView) findViewById(R.id.lv_sorted_friends);

		for (int i = 0; i < listSortedFriends.size(); i++) {
			listSortedFriends.get(i).setIsSelect(false);
		}

		// The sorted friends list, this Handler and the literal 3 go to the adapter. The Handler
		// is how checkbox taps come back as GROUP_ADD_MEMBER_CHECKBOX_SELECT messages.
		friendsAdapter = new ContactsAdapter(this,
				listSortedFriends, handler,3);
		lvSortedFriends.setAdapter(friendsAdapter);
		// Long-pressing a sorted row opens the menu built in onCreateContextMenu, with an
		// AdapterContextMenuInfo attached.
		registerForContextMenu(lvSortedFriends);

		// 初始化字母索引条
		initContactsCatalog();
	}

	@SuppressWarnings("deprecation")
	private void initContactsCatalog() {
		// 初始化显示字母
		tvCatalog = (TextView) findViewById(R.id.tv_first_letter_overlay);
		tvCatalog.setVisibility(View.INVISIBLE);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(getResources(),
				R.drawable.contact_list_index_normal, o);
		ImageView ivIndex=(ImageView) findViewById(R.id.iv_index);
		ivIndex.measure(0, 0);
		// measure(0, 0) asks the index image for its natural size, which is then split into 26
		// equal letter bands. Example: a 520 px image gives 20 px bands.
		final int itemHeight=ivIndex.getMeasuredHeight() / 26 ;
		final char[] indexArray = new char[] { 'A', 'B', 'C', 'D',
				'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
				'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
				'Y', 'Z' };
		ivIndex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y =(int) event.getY();
				// Which letter band the finger is in. Example: y = 45 with 20 px bands gives idx
				// 2, which is 'C'.
				int idx = y / itemHeight;
				// Touches above or below the 26 bands hide the overlay letter.
				if (idx >= 0 && idx <= 25) {
					char clickCh = indexArray[idx];
					// Press and drag show the letter and jump the list. Any other action, such as
					// lifting the finger, hides the overlay.
					if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE) {
						tvCatalog.setVisibility(View.VISIBLE);
						tvCatalog.setText(clickCh + "");
						if (sectionIndexter == null) {
							sectionIndexter = (SectionIndexer) lvSortedFriends
									.getAdapter();
						}
						// The char is widened to its code ('A' becomes 65) as the section value. A
						// result of -1 leaves the list where it is.
						int position = sectionIndexter
								.getPositionForSection(clickCh);
						if (position != -1) {
							lvSortedFriends.setSelection(position);
						}
					} else {
						tvCatalog.setVisibility(View.INVISIBLE);
					}
				} else {
					tvCatalog.setVisibility(View.INVISIBLE);
				}
				// Returning true claims the whole gesture, so the later move and up events keep
				// reaching this listener.
				return true;
			}
		});
	}

	private void initEventAdapter() {
		// create an event adapter to convert interface callback to market event
		eventAdapter = new WoCloudEventAdapter(3) {
			public void renameGroupSuccess() {
				handler.sendEmptyMessage(RENAME_GROUP_SUCCESS);
			}

			public void deleteGroupSuccess() {
				handler.sendEmptyMessage(DELETE_GROUP_SUCCESS);
			}

			public void updateFriendSuccess() {
				handler.sendEmptyMessage(UPDATE_FRIEND_SUCCESS);
			}

			public void deleteFriendSuccess() {
				handler.sendEmptyMessage(DELETE_FRIEND_SUCCESS);
			}

			public void createGroupSuccess() {
				// 创建分组成功后,进入该分组的选择成员页面
				handler.sendEmptyMessage(CREATE_GROUP_SUCCESS);
			}

			public void getGroupsAndFriendsDataSuccess() {
				handler.sendEmptyMessage(GET_GROUPANDFRIEND_SUCCESS);
			}

			public void noConnection(int activityFlag) {
				// Only flags 0 and 3 are acted on; errors with other flags are dropped here.
				if (activityFlag == 0 || activityFlag == 3) {
					handler.sendEmptyMessage(NOCONNECTION);
				}
			}

			// friend join the group success;
			public void friendJoinSuccess() {
				handler.sendEmptyMessage(HandlerCode.JOIN_MEMBER_SUCCESS);
			}

			public void exceptionCaught(String msg, int activityFlag) {
				if (activityFlag == 0 || activityFlag == 3) {
					Bundle bundle = new Bundle();
					bundle.putString("error", msg);
					// The error text travels in the message's Bundle under the key "error", which
					// the EXCEPTION_CAUGHT case reads back.
					Message message = new Message();
					message.what = EXCEPTION_CAUGHT;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}

			@Override
			public void matchContactSuccess() {
				// Updates views directly on the UI thread instead of going through the Handler. It
				// refreshes the count hint and reloads the sorted list with the current filter.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (tabTag == 2) {
							etSearch.setHint("共有"
									+ dao.getContactCount() + "位联系人");
						}
						dao.getSortedFriendsList(listSortedFriends,querycontact);
						friendsAdapter.notifyDataSetChanged();
					}
				});
			}
		};
	}

	private void initSearchFriends() {
		etSearch = (EditText) findViewById(R.id.et_search);
		// The hint is the source_count_title_1 string, formatted with the DAO's contact count.
		etSearch.setHint(String.format(
				getString(R.string.source_count_title_1),
				dao.getContactCount()));

		ivClearInput = (ImageView) findViewById(R.id.iv_clear_input);
		ivClearInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires onTextChanged with empty input, which reloads the
				// full list. querycontact is reset here as well.
				etSearch.setText("");
				querycontact = null;
			}
		});

		// init the friends selected status;
		for (int i = 0; i < searchResults.size(); i++) {
			searchResults.get(i).setIsSelect(false);
		}

		lvSearchResults = (ListView) findViewById(R.id.lv_search_results);
		searchAdapter = new FriendSearchAdapter(this, searchResults,
				handler);
		lvSearchResults.setAdapter(searchAdapter);
		lvSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Search results are opened by position in searchResults, which must match what
				// searchAdapter is showing.
				FriendBean friend = searchResults.get(position);
				Intent intent = new Intent(WoCloudMyContactsActivity.this,
						WoCloudFriendInfoActivity.class);
				intent.putExtra("FRDID", friend.getFrdId());
				startActivity(intent);
			}
		});

		// 添加搜索输入监听
		etSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed, so input made only of spaces counts as empty.
				searchStr = s.toString().trim();
				// With tabTag 1, search uses a separate result list that swaps places with the
				// contacts layout. Any other tab filters the sorted contacts list in place.
				if (tabTag == 1) {
					if (searchStr == null || "".equals(searchStr)) {
						lvSearchResults.setVisibility(View.GONE);
						linContacts.setVisibility(View.VISIBLE);
						ivClearInput.setVisibility(View.GONE);
					} else {
						lvSearchResults.setVisibility(View.VISIBLE);
						linContacts.setVisibility(View.GONE);
						ivClearInput.setVisibility(View.VISIBLE);
						dao.getFriendList(searchResults, searchStr);
						searchAdapter.notifyDataSetChanged();
					}
				} else {
					if (searchStr != null&& searchStr.length() > 0) {
						// Stored so onResume and matchContactSuccess keep applying this filter.
						querycontact = searchStr;
						ivClearInput.setVisibility(View.VISIBLE);
						dao.getSortedFriendsList(listSortedFriends,searchStr);
						friendsAdapter.notifyDataSetChanged();
						linContacts.setVisibility(View.VISIBLE);
					} else {
						// Empty input drops the filter and reloads every contact.
						querycontact = null;
						ivClearInput.setVisibility(View.GONE);
						dao.getSortedFriendsList(listSortedFriends,querycontact);
						friendsAdapter.notifyDataSetChanged();
						linContacts.setVisibility(View.VISIBLE);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initGroupsAndFriendsData() {
		linContacts = (LinearLayout) findViewById(R.id.lin_contacts);
		defaultView = (FrameLayout) findViewById(R.id.view_default);
		secondView = (FrameLayout) findViewById(R.id.view_second);
		linGroupPin = (LinearLayout) findViewById(R.id.lin_group_pin);
		
		tvGroupName = (TextView)findViewById(R.id.tvGroupName);
		tvGroupMemberCount = (TextView) findViewById(R.id.tv_group_member_count);
		// The DAO fills frdGrpList before the adapter is built, so the first draw already has
		// data.
		dao.getFrdGrpList(frdGrpList);

		// New a expandable list view and bind an adapter
		frdGrpListView = (ExpandableListView) findViewById(R.id.elv_frdgrp);
		frdGrpListAdapter = new FrdGrpListAdapter(this, frdGrpList);
		frdGrpListView.setAdapter(frdGrpListAdapter);
		registerForContextMenu(frdGrpListView);
		ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Maps the tapped row back to its friend, using the group's position in frdGrpList
				// and the child's position in that group's friend list.
				FrdGrpBean frdGrp = frdGrpList.get(groupPosition);
				List<FriendBean> friends = frdGrp.getFriends();
				FriendBean friend = friends.get(childPosition);
				Intent intent = new Intent(WoCloudMyContactsActivity.this,
						WoCloudFriendInfoActivity.class);
				intent.putExtra("FRDID", friend.getFrdId());
				startActivity(intent);
				return true;
			}
		};
		frdGrpListView.setOnChildClickListener(onChildClickListener);

		// scroll like contact
		frdGrpListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Converts the flat index of the first visible row into a packed position. That is
				// needed to find which group it belongs to.
				long flatPos = frdGrpListView
						.getExpandableListPosition(firstVisibleItem);
				final int groupPosition = ExpandableListView
						.getPackedPositionGroup(flatPos);
				// When that group is open, a pinned header shows its name and member count; for
				// example, a group with 3 friends shows "[3]". Tapping the header collapses the
				// group. When the group is closed, the header is hidden.
				if (frdGrpListView.isGroupExpanded(groupPosition)) {
					FrdGrpBean frdGrp = frdGrpList.get(groupPosition);
					GroupBean group = frdGrp.getGroup();
					tvGroupName.setText(group.getGrpName());
					tvGroupMemberCount.setText("[" + frdGrp.getFriends().size()
							+ "]");
					linGroupPin.setVisibility(View.VISIBLE);
					
					// A new click listener is set on every scroll, so it always collapses the
					// group currently at the top.
					linGroupPin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frdGrpListView.collapseGroup(groupPosition);
						}
					});
				} else {
					linGroupPin.setVisibility(View.GONE);
				}
			}
		});

		// 取消进度条
		hideProgressDialog();
	}

	/**
	 * Builds the long-press menu. The sorted list gets item 101 when tabTag is 2 and the friend
	 * menu otherwise. Child rows in the group list get the friend menu. Group rows get the group
	 * menu, except a group row whose id is 0, which gets none.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		if (v.getId() == R.id.lv_sorted_friends) { // 全部联系人
			menu.setHeaderTitle("好友操作");
			if(tabTag == 2){	// 联系人
				menu.add(0,101,0,"删除联系人");
			}else{
				inflater.inflate(R.menu.friend_oper_menu, menu);
			}
		} else { // 分组
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			long packedPosition = info.packedPosition;
			int positionType = ExpandableListView
					.getPackedPositionType(packedPosition);
			if (positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP && info.id != 0) {
				// long click a group view
				menu.setHeaderTitle("分组操作");
				inflater.inflate(R.menu.group_oper_menu, menu);
			}
			if (positionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// long click a child view
				menu.setHeaderTitle("好友操作");
				inflater.inflate(R.menu.friend_oper_menu, menu);
			}
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		// The menu info type tells which list was long-pressed. AdapterContextMenuInfo comes from
		// the sorted ListView; anything else is treated as coming from the expandable group list.
		if(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo){
			// long click a child view
			AdapterView.AdapterContextMenuInfo info =(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			int position=info.position;
			
			// info.position indexes listSortedFriends, the same list the sorted adapter shows.
			FriendBean friend = listSortedFriends.get(position);
			switch (item.getItemId()) {
			// Item 101 is added by hand in onCreateContextMenu. Its delete runs at once through
			// deleteContact rather than through the DELETE_FRIEND dialog.
			case 101:
				this.deleteContact(friend);
				break;
			case R.id.update_friend_alias:
				oldAlias = friend.getAlias();
				aliasFrdId = friend.getFrdId();
				showDialog(ALIAS);
				break;
			case R.id.delete_friend:
				deleteFrdId = friend.getFrdId();
				deleteFrdMessage = String.format(deleteFrdMessageFormat,
						WoCloudUtils.getDisplayName(friend));
				showDialog(DELETE_FRIEND);
				break;
			default:
				break;
			}
		}else{
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
					.getMenuInfo();
			long packedPosition = info.packedPosition;
			int positionType = ExpandableListView
					.getPackedPositionType(packedPosition);

			if (positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				// long click a group view
				FrdGrpBean frdGrp = frdGrpList.get((int) info.id);
				GroupBean group = frdGrp.getGroup();
				switch (item.getItemId()) {
				case R.id.delete_group:
					deleteGrpId = group.getGrpId();
					deleteGrpName = group.getGrpName();
					deleteGrpMessage = String.format(deleteGrpMessageFormat,
							deleteGrpName);
					showDialog(DELETE_GROUP);
					break;
				case R.id.rename_group:
					renameGrpId = group.getGrpId();
					oldGrpName = group.getGrpName();
					showDialog(RENAME_GROUP);
					break;
				case R.id.add_group_member:
					// Adding members is refused when every friend is already in the group.
					// Removing is refused when the group is empty. Both otherwise open the
					// member-selection screen with GRPID and GRPNAME.
					int count = dao.getFriendCountNotInGroup(group.getGrpId());
					if (count == 0) {
						displayToast("该分组已经包含了所有好友");
						break;
					}
					Intent intent = new Intent(
							WoCloudMyContactsActivity.this,
							WoCloudSelectGroupMemberActivity.class);
					intent.putExtra("GRPID", group.getGrpId());
					intent.putExtra("GRPNAME", group.getGrpName());
					startActivity(intent);
					break;
				case R.id.remove_group_member:
					int grpCount = dao.getFriendCountInGroup(group.getGrpId());
					if (grpCount == 0) {
						displayToast("分组成员个数为0");
						break;
					}
					intent = new Intent(WoCloudMyContactsActivity.this,
							WoCloudSelectGroupMemberActivity.class);
					intent.putExtra("GRPID", group.getGrpId());
					intent.putExtra("GRPNAME", group.getGrpName());
					startActivity(intent);
					break;
				default:
					break;
				}
			} else if (positionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// long click a child view
				int grpPos = ExpandableListView
						.getPackedPositionGroup(packedPosition);
				FrdGrpBean frdGrp = frdGrpList.get(grpPos);
				List<FriendBean> friends = frdGrp.getFriends();
				// Uses the child row id as the index into the group's friend list, so child ids
				// must match child positions.
				FriendBean friend = friends.get((int) info.id);
				switch (item.getItemId()) {
				case R.id.update_friend_alias:
					oldAlias = friend.getAlias();
					aliasFrdId = friend.getFrdId();
					showDialog(ALIAS);
					break;
				case R.id.delete_friend:
					deleteFrdId = friend.getFrdId();
					deleteFrdMessage = String.format(deleteFrdMessageFormat,
							WoCloudUtils.getDisplayName(friend));
					showDialog(DELETE_FRIEND);
					break;
				default:
					break;
				}
			}
		}

		// Returns true for every item, so the event is always treated as handled here.
		return true;
	}

	/**
	 * 创建各个对话框
	 */
	protected Dialog onCreateDialog(int id) {
		// Runs only the first time each id is shown; later showings reuse the dialog after
		// onPrepareDialog. In each edit dialog, the button added as positive (labelled 取消) only
		// closes. The one added as negative (labelled 确定) validates the input and sends the
		// request.
		Dialog dialog;
		switch (id) {
		case CREATE_GROUP:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("添加分组");
			builder.setView(etCreateGroupName);
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setDialogCloseFlag(dialog, true);
						}
					});
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The network is checked before anything else. When offline, the
							// dialog closes with a toast and nothing is sent.
							if (WoCloudMyContactsActivity.this.controller
									.getNetworkStatus().isConnected()) {
								/* 获取输入的分组验证用户的合理性 */
								groupName = etCreateGroupName.getText()
										.toString().trim();
								// An empty name or one already used is rejected:
								// setDialogCloseFlag is called with false and no request is sent.
								// Otherwise the request is encoded, sent, and the progress dialog
								// stays up until a Handler message hides it.
								if (groupName.equals("")) {
									displayToast("分组名称不能为空");
									etCreateGroupName.setText("");
									setDialogCloseFlag(dialog, false);
								} else if (dao.isGroupNameUsed(groupName)) {
									displayToast("分组名称已经被使用");
									setDialogCloseFlag(dialog, false);
								} else {
									/* 否则运行到此处，将关闭此对话框，发送保存分组请求 */
									showProgressDialog("正在保存分组...");
									FriendGroupSaveRequest request = new FriendGroupSaveRequest();
									request.setGroupName(groupName);
									request.encoding();
									engine.sendRequest(
											WoCloudMyContactsActivity.this,
											request, 108, 3);
									setDialogCloseFlag(dialog, true);
								}
							} else {
								setDialogCloseFlag(dialog, true);
								displayToast("网络未连接！");
							}
						}
					});
			dialog = builder.create();
			break;
		case DELETE_GROUP:
			AlertDialog alert = new AlertDialog.Builder(this)
					.setTitle("删除分组")
					.setMessage(deleteGrpMessage)
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									setDialogCloseFlag(dialog, true);
								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									/* 发送删除分组请求，传递分组id */
									FriendGroupDeleteRequest request = new FriendGroupDeleteRequest();
									// Sends the id captured when the menu item was picked, wrapped
									// as a one-element array.
									request.setDeleteGrpId(new String[] { deleteGrpId });
									request.encoding();
									showProgressDialog("正在删除分组...");
									engine.sendRequest(
											WoCloudMyContactsActivity.this,
											request, 110, 3);
									setDialogCloseFlag(dialog, true);
								}
							}).create();
			dialog = alert;
			break;
		case RENAME_GROUP:
			alert = new AlertDialog.Builder(this)
					.setTitle("重命名分组")
					.setView(etRenameGrpName)
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									setDialogCloseFlag(dialog, true);
								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									/* 获取输入的新分组名称验证用户的合理性 */
									groupName = etRenameGrpName.getText()
											.toString().trim();
									if (groupName.equals("")) {
										displayToast("分组名称不能为空");
										etRenameGrpName.setText("");
										setDialogCloseFlag(dialog, false);
									} else if (groupName.equals(oldGrpName)) {
										setDialogCloseFlag(dialog, true);
									} else if (dao.isGroupNameUsed(groupName)) {
										displayToast("分组名称已经被使用");
										setDialogCloseFlag(dialog, false);
									} else {
										/*
										 * 否则运行到此处，将关闭此对话框，发送重命名分组请求
										 */
										FriendGroupUpdateRequest request = new FriendGroupUpdateRequest();
										request.setGrpId(renameGrpId);
										request.setGrpName(groupName);
										request.encoding();
										showProgressDialog("正在重命名分组...");
										engine.sendRequest(
												WoCloudMyContactsActivity.this,
												request, 109, 3);
										setDialogCloseFlag(dialog, true);
									}
								}
							}).create();
			dialog = alert;
			break;
		case DELETE_FRIEND:
			alert = new AlertDialog.Builder(this)
					.setTitle("删除好友")
					.setMessage(deleteFrdMessage)
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									setDialogCloseFlag(dialog, true);
								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									/* 发送删除好友请求，传递好友id */
									FriendDeleteRequest request = new FriendDeleteRequest();
									// Deletes on the server through the engine, unlike
									// deleteContact, which only removes local data.
									request.setDeleteFriendId(new String[] { deleteFrdId });
									request.encoding();
									showProgressDialog("正在删除好友...");
									engine.sendRequest(
											WoCloudMyContactsActivity.this,
											request, 115, 3);
									setDialogCloseFlag(dialog, true);
								}
							}).create();
			dialog = alert;
			break;
		case ALIAS:
			alert = new AlertDialog.Builder(this)
					.setTitle("修改备注")
					.setView(etAlias)
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									setDialogCloseFlag(dialog, true);
								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									/* 获取输入的新的备注验证用户的合理性，与老备注比较 */
									newAlias = etAlias.getText().toString()
											.trim();
									// An unchanged alias closes without a request. One longer than
									// 10 characters closes with a toast instead of being sent.
									if (newAlias.equals(oldAlias)) {
										setDialogCloseFlag(dialog, true);
									} else if (newAlias.length() > 10) {
										setDialogCloseFlag(dialog, true);
										displayToast("备注名称长度不能超过10位！");
									} else {
										FriendUpdateRequest request = new FriendUpdateRequest();
										request.setFrdId(aliasFrdId);
										request.setAliasName(newAlias);
										request.encoding();
										showProgressDialog("正在保存好友备注...");
										engine.sendRequest(
												WoCloudMyContactsActivity.this,
												request, 114, 3);
										setDialogCloseFlag(dialog, true);
									}
								}
							}).create();
			dialog = alert;
			break;
		case OPTIONS_MENU:
			alert = new AlertDialog.Builder(this).setView(popupMenuView)
					.create();
			dialog = alert;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 对话框显示前更新其内容
	 */
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		System.out.println("prepare");
		AlertDialog alert = null;
		switch (id) {
		case CREATE_GROUP:
			alert = (AlertDialog) dialog;
			etCreateGroupName.setText("");
			alert.setView(etCreateGroupName);
			break;
		case DELETE_GROUP:
			alert = (AlertDialog) dialog;
			alert.setMessage(deleteGrpMessage);
			break;
		case RENAME_GROUP:
			alert = (AlertDialog) dialog;
			String tempGrpName = "";
			if (!WoCloudUtils.isNullOrEmpty(oldGrpName)) {
				// Cut to 10 characters to match the field's length filter. Example: a 12-character
				// name is prefilled as its first 10 characters, with the cursor placed at the end.
				if (oldGrpName.length() > 10) {
					tempGrpName = oldGrpName.substring(0, 10);
				} else {
					tempGrpName = oldGrpName;
				}
			}
			etRenameGrpName.setText(tempGrpName);
			etRenameGrpName.setSelection(tempGrpName.length());
			alert.setView(etRenameGrpName);
			break;
		case DELETE_FRIEND:
			alert = (AlertDialog) dialog;
			alert.setMessage(deleteFrdMessage);
			break;
		case ALIAS:
			String tempAlias = "";
			// Same prefill as the rename case. Only the text changes, because the dialog already
			// holds etAlias.
			if (!WoCloudUtils.isNullOrEmpty(oldAlias)) {
				if (oldAlias.length() > 10) {
					tempAlias = oldAlias.substring(0, 10);
				} else {
					tempAlias = oldAlias;
				}
			}
			etAlias.setText(tempAlias);
			etAlias.setSelection(tempAlias.length());
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// 移除事件监听
		engine.removeListener(eventAdapter);
		getContentResolver().unregisterContentObserver(contactObserverListener);
	}

	//删除联系人
	protected void deleteContact(final FriendBean friend) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要删除当前会话吗?");
		builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 删除本地联系人数据
				engine.getFriendDAO().deleteContact(friend.getMobile(), friend.getEmail());
				listSortedFriends.remove(friend);
				// 刷新联系人通信录
				friendsAdapter.notifyDataSetChanged();
			}
		});
		builder.show();
	}	
	
	/**
	 * Keeps every list in step with the stored data whenever any of the three watched URIs
	 * changes.
	 */
	private class ContactObserverListener extends ContentObserver {
		public ContactObserverListener(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The hint switches to the friends_num string, formatted with the DAO's friend count.
			etSearch.setHint(String.format(
					getString(R.string.friends_num),
					dao.getFriendsCount()));
			// Clearing the search also runs the text watcher, which resets querycontact. The
			// reloads below then fetch unfiltered data for both lists.
			etSearch.setText("");
			dao.getFrdGrpList(frdGrpList);
			frdGrpListAdapter.notifyDataSetChanged();
			dao.getSortedFriendsList(listSortedFriends,null);
			friendsAdapter.notifyDataSetChanged();
		}
	}
}
