/*
 * Shows the user's contacts as a letter-sorted, checkable list with an A–Z touch index, plus a
 * search box that refilters that list, and an expandable friend-group list whose context menus
 * open create, rename, delete and alias dialogs. Checking rows builds a selection that the bottom
 * confirm label sends as a join request for the group id given by the launching intent. Results
 * from the inherited engine arrive at eventAdapter, which only posts codes to handler, so toasts,
 * navigation and finish run on the main thread. A ContentObserver on the three FriendProvider URIs
 * reloads both lists from FriendDAO when local data changes. Dialog ids and handler codes are
 * separate int spaces that reuse values, e.g. 2 is RENAME_GROUP as a dialog but EXCEPTION_CAUGHT
 * as a message.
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
import android.util.Log;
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
import com.gallavio.android.App;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudFriendInfoActivity;
import com.unicom.wocloud.activity.WoCloudSelectGroupMemberActivity;
import com.unicom.wocloud.activity.adapter.FrdGrpListAdapter;
import com.unicom.wocloud.activity.adapter.FriendSearchAdapter;
import com.unicom.wocloud.activity.adapter.FriendsAdapter;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FrdGrpBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.GroupBean;
import com.unicom.wocloud.protocol.request.FriendDeleteRequest;
import com.unicom.wocloud.protocol.request.FriendGroupDeleteRequest;
import com.unicom.wocloud.protocol.request.FriendGroupSaveRequest;
import com.unicom.wocloud.protocol.request.FriendGroupUpdateRequest;
import com.unicom.wocloud.protocol.request.FriendJoinGroupRequest;
import com.unicom.wocloud.protocol.request.FriendUpdateRequest;
import com.unicom.wocloud.providers.FriendProvider;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * engine, controller, the progress dialog, toast and setDialogCloseFlag helpers are not declared
 * here, so they come from WoCloudBaseActivity.
 */
public class WoCloudContactsActivity extends WoCloudBaseActivity {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog;
	 * DELETE_GROUP, declared further down with value 1, belongs to the same set.
	 */
	private static final int CREATE_GROUP = 0;
	private static final int RENAME_GROUP = 2;
	private static final int DELETE_FRIEND = 4;
	private static final int ALIAS = 5;
	/**
	 * tabTag starts at CONTACT_TAB; FRIEND_TAB selects the friend-search branch of the text
	 * watcher and the inflated friend menu in onCreateContextMenu.
	 */
	private static final int FRIEND_TAB = 1;
	private static final int CONTACT_TAB = 2;
	private static final int OPTIONS_MENU = 6;
	/**
	 * State handed from onContextItemSelected to the dialogs: ids, old names and messages are
	 * stored here before showDialog, then read by onPrepareDialog and by the confirm buttons.
	 */
	private String searchStr;
	private String oldGrpName;
	private String oldAlias;
	private String newAlias;
	private String groupName;
	private String renameGrpId;
	private String deleteGrpId;
	private String deleteGrpName;
	private String deleteFrdId;
	private String aliasFrdId;
	/**
	 * Group the selected friends are joined to; read from the "groupId" intent extra, so it is
	 * null when the launcher sends no such extra.
	 */
	private String groupId;

	private LinearLayout homeBtn;
	private Button addFrindButton;
	private Button contactBtn;
	private LinearLayout bottom;

	private FriendDAO dao;
	private FriendsAdapter friendsAdapter;
	private FriendSearchAdapter searchAdapter;
	private WoCloudEventAdapter eventAdapter;
	/**
	 * frdGrpList is the same list object FrdGrpListAdapter holds, so FriendDAO refills it in
	 * place; assigning a new list would leave the adapter showing stale rows.
	 */
	private List<FrdGrpBean> frdGrpList = new ArrayList<FrdGrpBean>();
	private List<FriendBean> searchResults = new ArrayList<FriendBean>();
	/**
	 * listSortedFriends is likewise shared with FriendsAdapter and refilled in place by
	 * getSortedFriendsList; addSelectFriends is rebuilt from its isSelect flags on every checkbox
	 * toggle.
	 */
	private List<FriendBean> listSortedFriends = new ArrayList<FriendBean>();
	private List<FriendBean> addSelectFriends = new ArrayList<FriendBean>();
	private FrdGrpListAdapter frdGrpListAdapter;
	private ExpandableListView frdGrpListView;
	private ListView lvSortedFriends;
	private ListView lvSearchResults;
	private EditText etSearch;
	private EditText etCreateGroupName;
	private EditText etRenameGrpName;
	/**
	 * Cast lazily from lvSortedFriends' adapter on the first index touch, so FriendsAdapter must
	 * implement SectionIndexer.
	 */
	private SectionIndexer sectionIndexter;
	private EditText etAlias;
	private PopupWindow popupMenu;
	private View popupMenuView;
	private ImageView ivClearInput;
	private TextView tvGroupMemberCount;
	private TextView tvGroupName;
	private LinearLayout linGroupPin;
	private FrameLayout defaultView;
	private FrameLayout secondView;
	private LinearLayout linContacts;
	private ContactObserverListener contactObserverListener;
	/**
	 * %1$s is filled with the group name or the friend's display name just before the matching
	 * dialog is shown.
	 */
	private String deleteGrpMessageFormat = "确定要删除%1$s分组吗？";
	private String deleteGrpMessage = "";
	private TextView tvCatalog;
	private String deleteFrdMessageFormat = "确定要删除好友%1$s吗？";
	private String deleteFrdMessage = "";
	private TextView wocloud_friends_add_member_textview;
	private int tabTag = CONTACT_TAB;
	/**
	 * Handler message codes, a numbering separate from the dialog ids above.
	 */
	private static final int GET_GROUPANDFRIEND_SUCCESS = 0;
	private static final int CREATE_GROUP_SUCCESS = 1;
	private static final int EXCEPTION_CAUGHT = 2;
	private static final int NOCONNECTION = 3;
	private static final int DELETE_FRIEND_SUCCESS = 4;
	private static final int UPDATE_FRIEND_SUCCESS = 5;
	private static final int DELETE_GROUP_SUCCESS = 6;
	private static final int RENAME_GROUP_SUCCESS = 7;
	private static final int DELETE_GROUP = 1;

	/**
	 * Current filter for the sorted contact list; null means unfiltered. matchContactSuccess
	 * reloads with it so an active search survives a refresh.
	 */
	private String querycontact = null;

	/**
	 * Every message first hides the progress dialog, so each request's result, success or failure,
	 * ends the spinner started before sending.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case RENAME_GROUP_SUCCESS:
				displayToast("分组修改成功");
				break;
			case UPDATE_FRIEND_SUCCESS:
				displayToast("备注修改成功");
				break;
			case DELETE_GROUP_SUCCESS:
				displayToast("分组删除成功");
				break;
			case DELETE_FRIEND_SUCCESS:
				displayToast("好友删除成功");
				break;
			case CREATE_GROUP_SUCCESS:

				Intent intent = new Intent();
				intent.setClass(WoCloudContactsActivity.this,
						WoCloudSelectGroupMemberActivity.class);
				// The new group id is read from the engine's last result object, so this relies on
				// that result still being the create-group response when the message is handled.
				String newGrpId = (String) engine.getResultObject();
				intent.putExtra("GRPID", newGrpId);
				// groupName is set by the create dialog before the request; the edit text is a
				// fallback if it is empty.
				if (WoCloudUtils.isNullOrEmpty(groupName)) {
					groupName = etCreateGroupName.getText().toString().trim();
				}
				intent.putExtra("GRPNAME", groupName);
				startActivity(intent);
				break;
			case NOCONNECTION:
				hideProgressDialog();
				displayToast("网络未连接");
				break;
			case EXCEPTION_CAUGHT:
				Bundle bundle = msg.getData();
				String error = bundle.getString("error");
				displayToast(error);
				break;
			case GET_GROUPANDFRIEND_SUCCESS:
				hideProgressDialog();
				break;
			// Flips the row whose id equals msg.obj and rebuilds the selection in list order.
			// Example: rows a, b, c with a checked and msg.obj "c" gives c checked,
			// addSelectFriends = [a, c] and the label 确定（2）. String.valueOf turns a null obj into
			// "null", which matches no row.
			case HandlerCode.GROUP_ADD_MEMBER_CHECKBOX_SELECT: {
				String selectId = String.valueOf(msg.obj);
				addSelectFriends.clear();
				for (int i = 0; i < listSortedFriends.size(); i++) {
					if (selectId.equals(listSortedFriends.get(i).get_id())) {
						if (listSortedFriends.get(i).getIsSelect()) {
							listSortedFriends.get(i).setIsSelect(false);
						} else {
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

				wocloud_friends_add_member_textview
						.setText("确定（" + addSelectFriends.size() + "）");
				break;
			}
			// A successful join closes this screen after the toast.
			case HandlerCode.JOIN_MEMBER_SUCCESS: {
				displayToast("添加成员成功");
				finish();
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_friends);
		groupId = getIntent().getStringExtra("groupId");
		TextView backupTitleTv = (TextView) this.findViewById(R.id.backup_title_tv);
		backupTitleTv.setText(R.string.my_contacts);
		// dao must exist before initControl, which reads groups, contacts and counts through it;
		// the default group is ensured first so the group list loads with it.
		dao = new FriendDAO(this);
		dao.createDefaultGroupIfNotExist();

		// One observer instance watches the friend, group and friend-group URIs with descendants
		// included; the single unregister call in onDestroy removes all three registrations.
		contactObserverListener = new ContactObserverListener(new Handler());
		this.getContentResolver().registerContentObserver(
				FriendProvider.Friend.CONTENT_URI, true,
				contactObserverListener);
		this.getContentResolver().registerContentObserver(
				FriendProvider.Group.CONTENT_URI, true,
				contactObserverListener);
		this.getContentResolver().registerContentObserver(
				FriendProvider.FrdGrp.CONTENT_URI, true,
				contactObserverListener);

		// The listener is built and added before any request can be sent, so no callback is
		// missed.
		initEventAdapter();
		engine.addListener(eventAdapter);

		// initGroupsAndFriendsData hides this dialog at its end, so it only covers the synchronous
		// setup below.
		showProgressDialog("加载数据...");

		initControl();

		// The default frame is hidden and the second frame, holding the contact list, is shown.
		defaultView.setVisibility(View.GONE);
		secondView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the popup only when it exists and is showing.
		if (popupMenu != null) {
			if (popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// friendsAdapter is created during onCreate via initControl, so it is non-null by the
		// first onResume.
		friendsAdapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);
	}

	/**
	 * Order matters: initGroupsAndFriendsData finds linContacts, which the search watcher from
	 * initSearchFriends later toggles, and initSecondView creates friendsAdapter, which that
	 * watcher also uses.
	 */
	private void initControl() {

		initHeader();

		initGroupsAndFriendsData();

		initSecondView();


		initSearchFriends();
		// Dialog edit texts are built once and reused on every showing; each LengthFilter caps
		// input at 10 characters, matching the truncation in onPrepareDialog.
		etCreateGroupName = new EditText(this);
		etCreateGroupName.setHint("请输入分组名称");
		etCreateGroupName.setSingleLine(true);
		etCreateGroupName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });

		etRenameGrpName = new EditText(this);
		etRenameGrpName.setHint("请输入分组名称");
		etRenameGrpName.setSingleLine(true);
		etRenameGrpName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });

		etAlias = new EditText(this);
		etAlias.setHint("请输入好友备注");
		etAlias.setSingleLine(true);
		etAlias.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		initBottomButtons();
	}

	private void initHeader() {

		homeBtn = (LinearLayout) findViewById(R.id.home);
		homeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void initBottomButtons() {
		wocloud_friends_add_member_textview = (TextView) findViewById(R.id.wocloud_friends_add_member_textview);
		wocloud_friends_add_member_textview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each selected friend is sent as its mobile, else its email, else a fixed
						// placeholder. Example: a friend with no mobile and email x@y gives "x@y"
						// in the array.
						if (addSelectFriends.size() > 0) {
							String[] frdendArray = new String[addSelectFriends
									.size()];
							for (int i = 0; i < addSelectFriends.size(); i++) {
								FriendBean friend = addSelectFriends.get(i);
								String dispalyMoble;
								if (!WoCloudUtils
										.isNullOrEmpty(friend.getMobile())) {
									dispalyMoble = friend.getMobile();

								} else if (!WoCloudUtils.isNullOrEmpty(friend
										.getEmail())) {
									dispalyMoble = friend.getEmail();
								} else {
									dispalyMoble = "未获取到手机号和邮箱地址";
								}
								frdendArray[i] = dispalyMoble;
							}
							FriendJoinGroupRequest request = new FriendJoinGroupRequest();
							request.setGroupId(groupId);
							request.setFriendNumbers(frdendArray);
							// encoding is called on the filled request before it is sent.
							request.encoding();
							showProgressDialog("正在添加到分组...");
							engine.addListener(eventAdapter);
							engine.sendRequest(WoCloudContactsActivity.this,
									request, 116, 3);
						} else {
							displayToast("请选择要添加的好友");
						}
					}
				});

	}

	/**
	 * Loads the unfiltered list at startup since querycontact is still null, then clears every
	 * isSelect flag so no row starts checked.
	 */
	private void initSecondView() {

		lvSortedFriends = (ListView) findViewById(R.id.lv_sorted_friends);
		dao.getSortedFriendsList(listSortedFriends, querycontact);
		for (int i = 0; i < listSortedFriends.size(); i++) {
			listSortedFriends.get(i).setIsSelect(false);
		}
		if (App.ISDEUG)
			Log.i("xxc", "contact listSortedFriends." + "size()=>"
					+ listSortedFriends.size());
		friendsAdapter = new FriendsAdapter(this, listSortedFriends, handler, 3);
		lvSortedFriends.setAdapter(friendsAdapter);
		initContactsCatalog();
	}

	private void initContactsCatalog() {
		tvCatalog = (TextView) findViewById(R.id.tv_first_letter_overlay);
		tvCatalog.setVisibility(View.INVISIBLE);
		// init list index image
		BitmapFactory.Options o = new BitmapFactory.Options();
		// inJustDecodeBounds makes this decode read only the image size without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.contact_list_index_normal, o);
		ImageView ivIndex = (ImageView) findViewById(R.id.iv_index);
		// measure(0, 0) passes UNSPECIFIED specs, giving the index strip's natural height; it is
		// split evenly over 26 letters. Example: 520 px gives itemHeight 20.
		ivIndex.measure(0, 0);
		final int itemHeight = ivIndex.getMeasuredHeight() / 26;

		final char[] indexArray = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' };
		ivIndex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Maps the touch to a letter: with itemHeight 20, y = 65 gives idx 3, 'D'. Java
				// division truncates toward zero, so a small negative y still gives 'A'; idx above
				// 25 hides the overlay.
				int y = (int) event.getY();
				int idx = y / itemHeight;
				if (idx >= 0 && idx <= 25) {
					char clickCh = indexArray[idx];
					// Down and move show the letter and jump the list; up or cancel hides the
					// overlay.
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						tvCatalog.setVisibility(View.VISIBLE);
						tvCatalog.setText(clickCh + "");

						if (sectionIndexter == null) {
							sectionIndexter = (SectionIndexer) lvSortedFriends
									.getAdapter();
						}
						// The letter's char code is passed as the section number ('D' is 68); -1
						// means no row for that letter and the list stays where it is.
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
				// Returning true consumes every touch so the strip keeps receiving move events.
				return true;
			}
		});
	}

	/**
	 * Each callback only posts a code to handler; the toasts, navigation and list work happen
	 * there.
	 */
	private void initEventAdapter() {
		eventAdapter = new WoCloudEventAdapter(3) {

			@Override
			public void renameGroupSuccess() {
				handler.sendEmptyMessage(RENAME_GROUP_SUCCESS);
			}

			@Override
			public void deleteGroupSuccess() {
				handler.sendEmptyMessage(DELETE_GROUP_SUCCESS);
			}

			@Override
			public void updateFriendSuccess() {
				handler.sendEmptyMessage(UPDATE_FRIEND_SUCCESS);
			}

			@Override
			public void deleteFriendSuccess() {
				handler.sendEmptyMessage(DELETE_FRIEND_SUCCESS);
			}

			@Override
			public void createGroupSuccess() {
				handler.sendEmptyMessage(CREATE_GROUP_SUCCESS);
			}

			@Override
			public void getGroupsAndFriendsDataSuccess() {
				handler.sendEmptyMessage(GET_GROUPANDFRIEND_SUCCESS);
			}

			@Override
			public void noConnection(int actionCode) {
				// Connection loss and errors are reported only for action codes 0 and 3; all
				// others are ignored here.
				if (actionCode == 0 || actionCode == 3) {
					handler.sendEmptyMessage(NOCONNECTION);
				}

			}

			@Override
			public void friendJoinSuccess() {
				handler.sendEmptyMessage(HandlerCode.JOIN_MEMBER_SUCCESS);
			}

			@Override
			public void exceptionCaught(String msg, int actionCode) {
				if (actionCode == 0 || actionCode == 3) {
					Bundle bundle = new Bundle();
					bundle.putString("error", msg);
					Message message = new Message();
					message.what = EXCEPTION_CAUGHT;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}

			@Override
			public void matchContactSuccess() {
				// Runs on the UI thread because it touches the search hint and the adapter; it
				// reloads with querycontact so an active filter is kept.
				WoCloudContactsActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (tabTag == CONTACT_TAB) {
							etSearch.setHint("共有" + dao.getContactCount() + "位联系人");
						}
						dao.getSortedFriendsList(listSortedFriends, querycontact);
						friendsAdapter.notifyDataSetChanged();
					}
				});

			}

		};
	}

	private void initSearchFriends() {
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setHint(String.format(
				getString(R.string.source_count_title_1),
				dao.getContactCount()));

		ivClearInput = (ImageView) findViewById(R.id.iv_clear_input);
		// Clearing the text also fires onTextChanged with an empty string, which resets
		// querycontact and reloads the full list.
		ivClearInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etSearch.setText("");
				querycontact = null;
			}
		});

		for (int i = 0; i < searchResults.size(); i++) {
			searchResults.get(i).setIsSelect(false);
		}
		lvSearchResults = (ListView) findViewById(R.id.lv_search_results);
		searchAdapter = new FriendSearchAdapter(this, searchResults, handler);
		lvSearchResults.setAdapter(searchAdapter);
		lvSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes searchResults, the list FriendSearchAdapter shows.
				FriendBean friend = searchResults.get(position);
				Intent intent = new Intent(WoCloudContactsActivity.this,
						WoCloudFriendInfoActivity.class);
				intent.putExtra("FRDID", friend.getFrdId());
				startActivity(intent);
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// searchStr is trimmed, so "  li " searches for "li" and blank input counts as
				// empty.
				searchStr = s.toString().trim();
				// Friend tab: non-empty text swaps the contact area for the search results list,
				// filled by getFriendList; empty text swaps back.
				if (tabTag == FRIEND_TAB) {
					if (searchStr != null
							&& !"".equals(searchStr)) {
						lvSearchResults.setVisibility(View.VISIBLE);
						linContacts.setVisibility(View.GONE);
						ivClearInput.setVisibility(View.VISIBLE);
						dao.getFriendList(searchResults, searchStr);
						searchAdapter.notifyDataSetChanged();
					} else {
						lvSearchResults.setVisibility(View.GONE);
						linContacts.setVisibility(View.VISIBLE);
						ivClearInput.setVisibility(View.GONE);
					}
				} else {

					// Contact tab: the sorted list is refiltered in place and the contact area
					// stays visible; the filter is remembered in querycontact.
					if (searchStr != null && searchStr.length() > 0) {
						querycontact = searchStr;
						ivClearInput.setVisibility(View.VISIBLE);
						dao.getSortedFriendsList(listSortedFriends, searchStr);
						friendsAdapter.notifyDataSetChanged();
						linContacts.setVisibility(View.VISIBLE);
					} else {
						querycontact = null;
						ivClearInput.setVisibility(View.GONE);
						dao.getSortedFriendsList(listSortedFriends, querycontact);
						friendsAdapter.notifyDataSetChanged();
						linContacts.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The view lookups here feed later steps: linContacts is used by the search watcher and the
	 * pin views by the scroll listener below.
	 */
	private void initGroupsAndFriendsData() {
		linContacts = (LinearLayout) findViewById(R.id.lin_contacts);// 联系人ll
		defaultView = (FrameLayout) findViewById(R.id.view_default);// 默认展示
		secondView = (FrameLayout) findViewById(R.id.view_second);// 通讯录或者联系人tab上点击展示
		linGroupPin = (LinearLayout) findViewById(R.id.lin_group_pin);
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
		tvGroupMemberCount = (TextView) findViewById(R.id.tv_group_member_count);
		dao.getFrdGrpList(frdGrpList);
		frdGrpListView = (ExpandableListView) findViewById(R.id.elv_frdgrp);
		frdGrpListAdapter = new FrdGrpListAdapter(this, frdGrpList);
		frdGrpListView.setAdapter(frdGrpListAdapter);
		// Registering the group list makes long presses on it call onCreateContextMenu.
		registerForContextMenu(frdGrpListView);
		ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition and childPosition index frdGrpList and that group's friend list
				// directly.
				FrdGrpBean frdGrp = frdGrpList.get(groupPosition);
				List<FriendBean> friends = frdGrp.getFriends();
				FriendBean friend = friends.get(childPosition);
				Intent intent = new Intent(WoCloudContactsActivity.this,
						WoCloudFriendInfoActivity.class);
				intent.putExtra("FRDID", friend.getFrdId());
				startActivity(intent);
				return true;
			}
		};
		frdGrpListView.setOnChildClickListener(onChildClickListener);
		frdGrpListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pinned header: the first visible flat row is mapped to its group; if that group
				// is expanded its name and member count are pinned above the list, e.g. "Family"
				// and "[4]".
				long flatPos = frdGrpListView
						.getExpandableListPosition(firstVisibleItem);
				final int groupPosition = ExpandableListView
						.getPackedPositionGroup(flatPos);

				boolean isGroupExpanded = frdGrpListView
						.isGroupExpanded(groupPosition);
				if (isGroupExpanded) {
					FrdGrpBean frdGrp = frdGrpList.get(groupPosition);
					GroupBean group = frdGrp.getGroup();
					tvGroupName.setText(group.getGrpName());
					tvGroupMemberCount.setText("[" + frdGrp.getFriends().size()
							+ "]");
					linGroupPin.setVisibility(View.VISIBLE);
					// groupPosition is final so this click collapses the group that was topmost
					// when the pin was last set.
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
		// Ends the loading dialog shown in onCreate.
		hideProgressDialog();
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// Sorted-list rows get a single "删除联系人" item with id 101 on the contact tab, otherwise the
		// inflated friend menu.
		if (v.getId() == R.id.lv_sorted_friends) {
			menu.setHeaderTitle("好友操作");
			if (tabTag == CONTACT_TAB) {
				menu.add(0, 101, 0, "删除联系人");
			} else {
				inflater.inflate(R.menu.friend_oper_menu, menu);
			}
		} else {
			// On the group list the menuInfo is an ExpandableListContextMenuInfo whose
			// packedPosition encodes the row type.
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

			// 在ExpandableListVIew中
			// 可以通过getPackedPositionType,getPackedPositionGroup(long pos)
			// and
			// getPackedPositionChild方法来的到选中Item的类型，以及Group和Item的位置。
			// packedPosition是一个打包的型号类型和位置的值。
			long packedPosition = info.packedPosition;
			int positionType = ExpandableListView
					.getPackedPositionType(packedPosition);

			// Group rows get the group menu only when their id is not 0, so the row with id 0 gets
			// no group actions.
			if (positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP
					&& info.id != 0) {
				menu.setHeaderTitle("分组操作");
				inflater.inflate(R.menu.group_oper_menu, menu);
			}

			if (positionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				menu.setHeaderTitle("好友操作");
				inflater.inflate(R.menu.friend_oper_menu, menu);
			}
		}

	}

	/**
	 * An AdapterContextMenuInfo means the press came from the sorted list, whose info.position
	 * indexes listSortedFriends; otherwise it came from the group list.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			FriendBean friend = this.listSortedFriends.get(info.position);
			switch (item.getItemId()) {
			case R.id.update_friend_alias:
				oldAlias = friend.getAlias();
				aliasFrdId = friend.getFrdId();
				this.showDialog(ALIAS);
				break;

			case R.id.delete_friend:
				deleteFrdId = friend.getFrdId();
				deleteFrdMessage = String.format(deleteFrdMessageFormat,
						WoCloudUtils.getDisplayName(friend));
				this.showDialog(DELETE_FRIEND);
				break;

			case 101:
				deleteContact(friend);
				break;
			default:
				break;
			}
		} else {
			/*
			 * 在通讯录tab键选择对话框布局
			 */
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
					.getMenuInfo();

			long packedPosition = info.packedPosition;
			int positionType = ExpandableListView
					.getPackedPositionType(packedPosition);
			if (positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				// info.id is used as the index into frdGrpList, which holds only while
				// FrdGrpListAdapter returns group positions as ids.
				FrdGrpBean frdGrp = frdGrpList.get((int) info.id);
				GroupBean group = frdGrp.getGroup();
				switch (item.getItemId()) {
				case R.id.delete_group:
					deleteGrpId = group.getGrpId();
					deleteGrpName = group.getGrpName();
					deleteGrpMessage = String.format(deleteGrpMessageFormat,
							deleteGrpName);
					this.showDialog(DELETE_GROUP);
					break;
				case R.id.add_group_member: {
					// The selection screen is opened only when it has friends to show: not already
					// in the group for adding, in the group for removing.
					int count = dao
							.getFriendCountNotInGroup(group.getGrpId());
					if (count == 0) {
						displayToast("该分组已经包含了所有好友");
					} else {
						Intent intent = new Intent(this,
								WoCloudSelectGroupMemberActivity.class);
						intent.putExtra("GRPID", group.getGrpId());
						intent.putExtra("GRPNAME", group.getGrpName());
						startActivity(intent);
					}
					break;
				}
				case R.id.remove_group_member: {
					int count = dao.getFriendCountInGroup(group.getGrpId());
					if (count == 0) {
						displayToast("分组成员个数为0");
					} else {
						Intent intent = new Intent(this,
								WoCloudSelectGroupMemberActivity.class);
						intent.putExtra("GRPID", group.getGrpId());
						intent.putExtra("GRPNAME", group.getGrpName());
						startActivity(intent);
					}
					break;
				}
				case R.id.rename_group:
					renameGrpId = group.getGrpId();
					oldGrpName = group.getGrpName();
					this.showDialog(RENAME_GROUP);
					break;
				default:
					break;
				}
			} else if (positionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

				// The group comes from packedPosition while the friend index comes from info.id,
				// again relying on child ids equal to child positions.
				int grpPos = ExpandableListView
						.getPackedPositionGroup(packedPosition);

				FrdGrpBean frdGrp = frdGrpList.get(grpPos);
				List<FriendBean> friends = frdGrp.getFriends();

				FriendBean friend = friends.get((int) info.id);
				switch (item.getItemId()) {
				case R.id.update_friend_alias:
					oldAlias = friend.getAlias();
					aliasFrdId = friend.getFrdId();
					this.showDialog(ALIAS);
					break;
				case R.id.delete_friend:
					deleteFrdId = friend.getFrdId();
					deleteFrdMessage = String.format(deleteFrdMessageFormat,
							WoCloudUtils.getDisplayName(friend));
					this.showDialog(DELETE_FRIEND);
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Runs on every showDialog, whereas onCreateDialog runs once per id, so current names and
	 * messages must be pushed into the cached dialogs here.
	 */
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		System.out.println("prepare");
		switch (id) {
		case CREATE_GROUP:
			etCreateGroupName.setText("");
			((AlertDialog) dialog).setView(etCreateGroupName);
			break;

		case RENAME_GROUP:
			String tempGrpName = "";
			if (!WoCloudUtils.isNullOrEmpty(oldGrpName)) {
				// Old names are cut to the 10-character input limit before being shown. Example: a
				// 12-character name keeps its first 10 characters.
				if (oldGrpName.length() > 10) {
					tempGrpName = oldGrpName.substring(0, 10);
				} else {
					tempGrpName = oldGrpName;
				}
			}
			// The cursor is placed at the end of the prefilled text.
			etRenameGrpName.setText(tempGrpName);
			etRenameGrpName.setSelection(tempGrpName.length());

			((AlertDialog) dialog).setView(etRenameGrpName);
			break;

		case ALIAS:
			String tempAlias = "";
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
		case DELETE_GROUP:
			((AlertDialog) dialog).setMessage(deleteGrpMessage);
			break;

		case DELETE_FRIEND:
			((AlertDialog) dialog).setMessage(deleteFrdMessage);
			break;
		}
	}

	/**
	 * The positive slot holds 取消 and the negative slot holds 确定 in each edit dialog;
	 * setDialogCloseFlag gets false on rejected input and true otherwise.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		/*
		 * 在通讯录tab主页面点击分组，然后再点击添加分组按钮的Dialog对话框布局
		 */
		case CREATE_GROUP:

			AlertDialog.Builder builder = new AlertDialog.Builder(
					WoCloudContactsActivity.this);
			builder.setTitle("添加分组").setView(etCreateGroupName);
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setDialogCloseFlag(dialog, true);
				}
			});
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The network is checked before the name; with no connection the dialog closes
					// with a toast and nothing is sent.
					if (controller.getNetworkStatus().isConnected()) {// 网络已经连接
						groupName = etCreateGroupName.getText().toString()
								.trim();
						if (groupName.equals("")) {
							displayToast("分组名称不能为空");
							etCreateGroupName.setText("");
							setDialogCloseFlag(dialog, false);
						} else if (dao.isGroupNameUsed(groupName)) {
							displayToast("分组名称已经被使用");
							setDialogCloseFlag(dialog, false);
						} else {
							showProgressDialog("正在保存分组...");
							FriendGroupSaveRequest request = new FriendGroupSaveRequest();
							request.setGroupName(groupName);
							request.encoding();
							engine.sendRequest(
									WoCloudContactsActivity.this,
									request,
									108,
									3);
							setDialogCloseFlag(dialog, true);
						}
					} else {// 没有连接
						setDialogCloseFlag(dialog, true);
						displayToast("网络未连接！");
					}
				}
			});
			dialog = builder.create();
			break;
		case RENAME_GROUP:
			dialog = new AlertDialog.Builder(this).setTitle("重命名分组")
					.setView(etRenameGrpName)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setDialogCloseFlag(dialog, true);
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							groupName = etRenameGrpName.getText().toString()
									.trim();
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
								FriendGroupUpdateRequest request = new FriendGroupUpdateRequest();
								request.setGrpId(renameGrpId);
								request.setGrpName(groupName);
								request.encoding();
								showProgressDialog("正在重命名分组...");
								engine.sendRequest(
										WoCloudContactsActivity.this,
										request,
										109,
										3);
								setDialogCloseFlag(dialog, true);
							}
						}
					}).create();
			break;

		case DELETE_GROUP:
			dialog = new AlertDialog.Builder(this)
					.setTitle("删除分组")
					.setMessage(deleteGrpMessage)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setDialogCloseFlag(dialog, true);
						}

					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FriendGroupDeleteRequest request = new FriendGroupDeleteRequest();
							// The delete requests take arrays; this dialog sends one id at a time.
							request.setDeleteGrpId(new String[] { deleteGrpId });
							request.encoding();
							showProgressDialog("正在删除分组...");
							engine.sendRequest(
									WoCloudContactsActivity.this,
									request,
									110,
									3);
							setDialogCloseFlag(dialog, true);
						}

					}).create();
			break;
		case DELETE_FRIEND:
			dialog = new AlertDialog.Builder(this)
					.setTitle("删除好友")
					.setMessage(deleteFrdMessage)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setDialogCloseFlag(dialog, true);
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							FriendDeleteRequest request = new FriendDeleteRequest();
							request.setDeleteFriendId(new String[] { deleteFrdId });
							request.encoding();
							showProgressDialog("正在删除好友...");
							engine.sendRequest(
									WoCloudContactsActivity.this,
									request,
									115,
									3);
							setDialogCloseFlag(dialog, true);
						}

					}).create();
			break;
		case ALIAS:
			dialog = new AlertDialog.Builder(this)
					.setTitle("修改备注")
					.setView(etAlias)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setDialogCloseFlag(dialog, true);
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							newAlias = etAlias.getText().toString().trim();
							// An unchanged alias closes without a request; an alias longer than 10
							// characters closes with a toast instead of being sent.
							if (newAlias.equals(oldAlias)) {
								setDialogCloseFlag(dialog, true);
							} else {
								if (newAlias.length() > 10) {
									setDialogCloseFlag(dialog, true);
									displayToast("备注名称长度不能超过10位！");
								} else {
									FriendUpdateRequest request = new FriendUpdateRequest();
									request.setFrdId(aliasFrdId);
									request.setAliasName(newAlias);
									request.encoding();
									showProgressDialog("正在保存好友备注...");
									engine.sendRequest(
											WoCloudContactsActivity.this,
											request,
											114,
											3);
									setDialogCloseFlag(dialog, true);
								}
							}
						}

					}).create();
			break;
		// Wraps popupMenuView, so that view must be set before this dialog is shown.
		case OPTIONS_MENU:
			dialog = new AlertDialog.Builder(this).setView(popupMenuView)
					.create();
			break;
		default:

			// Unknown ids go to the superclass.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the two registrations from onCreate so callbacks stop reaching this activity's
		// views.
		engine.removeListener(eventAdapter);
		this.getContentResolver().unregisterContentObserver(
				contactObserverListener);
	}

	/**
	 * Deletes only the local record, matched by mobile and email through the engine's FriendDAO,
	 * then drops the same FriendBean instance from the shown list.
	 */
	protected void deleteContact(final FriendBean friend) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要删除当前会话吗?");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				engine.getFriendDAO().deleteContact(
						friend.getMobile(), friend.getEmail());
				listSortedFriends.remove(friend);
				friendsAdapter.notifyDataSetChanged();
			}
		});
		builder.show();
	}

	/**
	 * Built with a Handler created in onCreate, so onChange runs on the main thread and may touch
	 * views.
	 */
	private class ContactObserverListener extends ContentObserver {
		public ContactObserverListener(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The hint switches to the friends count, and clearing the text runs the search
			// watcher, which drops any filter.
			etSearch.setHint(String.format(
					getString(R.string.friends_num), dao.getFriendsCount()));

			etSearch.setText("");
			// Both shared lists are refilled in place and their adapters notified; the sorted list
			// is reloaded unfiltered.
			dao.getFrdGrpList(frdGrpList);
			frdGrpListAdapter.notifyDataSetChanged();
			dao.getSortedFriendsList(listSortedFriends, null);
			friendsAdapter.notifyDataSetChanged();
		}
	}

}
