/*
 * Lets the user pick entries from the phone's contacts and add them as members of a group. On each
 * resume it asks for the contacts permission. When that is granted, ContactsTask loads and sorts
 * the contacts into fullFriends off the UI thread, and setData shows cloned copies through a
 * FriendsAdapter. Searching swaps filtered clones into the adapter, and a side letter bar jumps
 * the list. Row toggles come back through the handler as message 102, and the confirm button sends
 * the picked mobiles or mails to GroupApi.addGroupMembers, showing failures as a toast or a
 * member-limit dialog.
 */
package com.unicom.wocloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.apis.GroupApi.AddGroupIdsMemberLinstener;
import com.evberia.wocloud.android.lib.pojos.ErrorPojo;
import com.evberia.wocloud.android.lib.pojos.groups.AddGroupsIdMembersRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.adapter.FriendsAdapter;
import com.unicom.wocloud.database.LocalContentResolver;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog.OnClickDefaultLinstener;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.group.FriendBean;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录添加成员
 * 
 */
public class WoCloudContactsActivity extends WoCloudStausLabelBaseActivity {

	/**
	 * Set false in onCreate and true in onDestroy; setData checks it so a contact load that
	 * finishes after the screen is gone does not touch its views.
	 */
	private boolean isActivityDestroyFlag;
	private Context mContext;

	/**
	 * The list being shown. It is replaced by fresh clones on every load and every search change,
	 * so selection flags live on these copies and never on fullFriends.
	 */
	private List<FriendBean> listSortedFriends = new ArrayList<FriendBean>();
	/**
	 * Rebuilt from the isSelect flags on every toggle; its size drives the confirm label and the
	 * members sent to the server.
	 */
	private List<FriendBean> addSelectFriends = new ArrayList<FriendBean>();
	
	/**
	 * All contacts, sorted by pinyin in the background task; only clones of it are ever handed to
	 * the adapter.
	 */
	private List<FriendBean> fullFriends = new ArrayList<FriendBean>();

	private EditText etSearch;
	private String searchStr;
	private TextWatcher mTextWatcher;
	private ImageView ivClearInput;
	private TextView tvCatalog;

	private ListView lvSortedFriends;
	private FriendsAdapter friendsAdapter;

	/**
	 * Taken lazily from the list's adapter on the first index-bar touch, so that adapter must
	 * implement SectionIndexer or the cast fails.
	 */
	private SectionIndexer sectionIndexter = null;
	private TextView wocloud_friends_add_member_textview;
	
	private LinearLayout homeBtn;
	
	// 加载数据layout
	private LinearLayout linContacts;
	
	private WoCloudProgressBarDialog mProgressDialog;
	
	// 组的id
	private String groupId;
	private String ownerId;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj carries a row's hashCode; matching rows flip their flag, then the selection
			// is rebuilt from all rows. For example, with two rows picked, tapping a third gives
			// three entries and the label "确定（3）".
			case 102:
				String selectNumber = String.valueOf(msg.obj);
				addSelectFriends.clear();
				for(int i=0;i<listSortedFriends.size();i++){
					// Matching is by hashCode text, so every row whose hashCode equals the sent
					// value is flipped.
					if (selectNumber.equals(String.valueOf(listSortedFriends.get(i).hashCode()))) {
						if(listSortedFriends.get(i).getIsSelect()){
							listSortedFriends.get(i).setIsSelect(false);
						}else {
							listSortedFriends.get(i).setIsSelect(true);
						}
					}
					if (listSortedFriends.get(i).getIsSelect()) {
						addSelectFriends.add(listSortedFriends.get(i));
					}
				}
				//更新选择的好友
				if(null != friendsAdapter){
					friendsAdapter.notifyDataSetChanged();
				}
				wocloud_friends_add_member_textview.setText("确定（"+addSelectFriends.size()+"）");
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
		isActivityDestroyFlag = false;
		mContext = this;
		mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
		// groupId is the target of the add request; ownerId is dereferenced in the member-limit
		// branch, so callers are expected to pass both extras.
		groupId = getIntent().getStringExtra("groupId");
		ownerId = getIntent().getStringExtra("ownerId");
		((TextView)this.findViewById(R.id.backup_title_tv)).setText(R.string.my_contacts);
		initControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityDestroyFlag = true;
		// Detaches the watcher so later text events cannot reach the list or adapter of a
		// destroyed screen.
		etSearch.removeTextChangedListener(mTextWatcher);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (null != friendsAdapter && listSortedFriends.size() > 0) {
			friendsAdapter.notifyDataSetChanged();
		}
		//权限提示框未显示时才请求权限
		if(dialog == null || !dialog.isShowing()){
			requestPermission(PermissionCode.READ_CONTACTS, 10);
		}	
	}
	
	/**
	 * A null message makes the call do nothing, even when hiding, which is why callers hide with
	 * "". Any showing dialog is dismissed first and shown again only when action is true.
	 */
	public void displayProgressDialog(boolean action, String message) {
		if (mProgressDialog != null && message != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (action) {
				mProgressDialog.setMessage(message);
				mProgressDialog.show();
			}
		}
	}

	/**
	 * initSearchFriends must run before any load finishes, because setData writes the hint into
	 * etSearch.
	 */
	private void initControl() {
		initHeader();
		this.displayProgressDialog(true, "加载数据...");
		initGroupsAndFriendsData();
		initSearchFriends();
		initSecondView();
		initBottomButtons();
	}
	
	private void initHeader(){
		
		homeBtn = (LinearLayout)this.findViewById(R.id.home);
		homeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initBottomButtons() {
		wocloud_friends_add_member_textview = (TextView) findViewById(R.id.wocloud_friends_add_member_textview);
		wocloud_friends_add_member_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addSelectFriends.size() <= 0) {
					WoCloudUtils.displayToast("请选择要添加的好友");
				} else {
					
					// 选择的电话号码或者mail地址
					List<String> frdendArray = new ArrayList<String>();
					// Each pick contributes its mobile with spaces removed (for example "123 456"
					// becomes "123456"), else its mail. Picks with neither are skipped, so the
					// request can hold fewer entries than were selected.
					for (int index = 0; index < addSelectFriends.size(); index++) {
						FriendBean friend = addSelectFriends.get(index);
						if(!WoCloudUtils.isNullOrEmpty(friend.getMobile())){
							frdendArray.add(friend.getMobile().replace(" ", ""));
						}else if(!WoCloudUtils.isNullOrEmpty(friend.getMail())){
							String dispalyMoble = friend.getMail();
							frdendArray.add(dispalyMoble);
						}
					}
					WoCloudContactsActivity.this.displayProgressDialog(true, "正在添加到分组...");
					final AddGroupsIdMembersRequest data = new AddGroupsIdMembersRequest();
					data.setFriends(frdendArray);
					GroupApi.getInstance().addGroupMembers(data, groupId, new AddGroupIdsMemberLinstener() {
						
						@Override
						public String toString() {
							return "$classname{}";
						}
						
						@Override
						public void onSuccess() {
							WoCloudContactsActivity.this.displayProgressDialog(false, "");
							WoCloudUtils.displayToast("添加成员成功");
							// RESULT_OK lets the calling screen know members were added.
							WoCloudContactsActivity.this.setResult(Activity.RESULT_OK);
							WoCloudContactsActivity.this.finish();
						}
						
						@Override
						public void onError(int errcode, String errmsg) {
							WoCloudContactsActivity.this.displayProgressDialog(false, "");
							// Codes 1 and 4 show errmsg as is; every other code treats errmsg as
							// JSON of an ErrorPojo.
							switch (errcode) {
							case 1:
							case 4:
								Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
								break;
							default:
								Log.v("errordata", "resData = " + errmsg);
								Gson gson = new Gson();
								ErrorPojo err = null;
								try {
									err = gson.fromJson(errmsg, ErrorPojo.class);
								} catch (JsonParseException e) {
									e.printStackTrace();
								}
								// A message that is no such JSON, such as the network failure's,
								// is shown as it is.
								if (err == null || err.getErr_code() == null) {
									Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
									break;
								}
								switch (err.getErr_code()) {
								// Per the messages built below, this code means the group member
								// limit was exceeded. The VIP level (default "0") and the limit
								// (default "-1") come from shared data keyed by the current user
								// id, and only the owner sees a dialog.
								case "SNS-0019":
									
									String vip = DataTool
											.getShareData("vip_level" + AppInitializer.getUserId(), "0");
									String groupMemberLimit = DataTool
											.getShareData("group_member_limit" + AppInitializer.getUserId(), "-1");
									// 群主看到限制提示框，其他成员只看到错误信息
									if (ownerId.equals(String.valueOf(AppInitializer.getUserId()))) {
										// Level "2" is the platinum tier named in the comments.
										// For example, with level "1" and limit "200", the message
										// offers an upgrade, and the two-button dialog opens the
										// VIP page through listen.
										boolean isBJHY = vip.equals("2") ? true : false;
										String message;
										if (vip.equals("2")) {
											 message = "群组成员数量超过" + groupMemberLimit + "人限制";
										}else{
											message = "群组成员数量超过" + groupMemberLimit + "人限制，"
													+ "开通白金会员尊享超大权限，点击开通了解详情";
										}
										
										// 非白金会员可选择开通，白金会员只显示提示
										WoCloudDefaultDialog dialog;
										if (!isBJHY) {
											dialog = new WoCloudDefaultDialog(WoCloudContactsActivity.this.mContext,
													R.style.wocloud_dialog, message, "取消", "开通", listen);
										} else {
											dialog = new WoCloudDefaultDialog(WoCloudContactsActivity.this.mContext, R.style.dialog,
												message, false, noOpClickListener);
										}

										dialog.setCancelable(false);// 不可以用“返回键”取消
										dialog.setCanceledOnTouch(false);
										dialog.show();
									} else {
										Toast.makeText(mContext, err.getErr_message(), Toast.LENGTH_SHORT).show();
									}
									break;

								default:
									Toast.makeText(mContext, err.getErr_message(), Toast.LENGTH_SHORT).show();
									break;
								}
								break;
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Every callback is empty; it serves the platinum dialog, which only informs.
	 */
	WoCloudDefaultDialog.OnClickDefaultLinstener noOpClickListener = new OnClickDefaultLinstener() {

		@Override
		public void onTouchOutsideLintener() {
			
		}

		@Override
		public void onOtherClickLintener() {
			
		}

		@Override
		public void onOkClickLintener() {
			
		}

		@Override
		public void onCancelClickLintener() {
			
		}
	};
	
	/**
	 * Only OK acts: it hides the progress dialog and opens VipPreviewActivity while this screen
	 * stays open.
	 */
	OnClickDefaultLinstener listen = new OnClickDefaultLinstener() {
		
		@Override
		public void onTouchOutsideLintener() {
			
		}
		
		@Override
		public void onOtherClickLintener() {
			
		}
		
		@Override
		public void onOkClickLintener() {
			WoCloudContactsActivity.this.displayProgressDialog(false, "");
			mContext.startActivity(new Intent(mContext, VipPreviewActivity.class));
		}
		
		@Override
		public void onCancelClickLintener() {

		}
	};
	
	/**
	 * 第二屏自定义view初始化
	 */
	private void initSecondView() {
		lvSortedFriends = (ListView) findViewById(R.id.lv_sorted_friends);
	}

	/**
	 * 展示数据
	 */
	private void setData() {
		// The clone happens before the checks. An empty contact list returns before an adapter
		// exists, leaving search and the index bar without effect. Otherwise every flag is cleared
		// so a reload starts with nothing picked.
		listSortedFriends = cloneArray(fullFriends);

		if (isActivityDestroyFlag) {
			return;
		}
		if (listSortedFriends.size() == 0) {
			return;
		}

		// 不选择所有的好友
		for (int i = 0; i < listSortedFriends.size(); i++) {
			listSortedFriends.get(i).setIsSelect(false);
		}

		// 通讯录好友
		friendsAdapter = new FriendsAdapter(this, listSortedFriends, handler);
		lvSortedFriends.setAdapter(friendsAdapter);

		// 通讯录定位效果
		initContactsCatalog();
		// 设置搜索初始提示文字
		etSearch.setHint("共有" + listSortedFriends.size() + "位联系人");
	}

	/**
	 * 实现右侧快捷定位
	 */
	private void initContactsCatalog() {
		tvCatalog = (TextView) findViewById(R.id.tv_first_letter_overlay);
		tvCatalog.setVisibility(View.INVISIBLE);
		
		BitmapFactory.Options o = new BitmapFactory.Options();   
        o.inJustDecodeBounds = true;   
        BitmapFactory.decodeResource(getResources(), R.drawable.contact_list_index_normal, o);  
		final ImageView ivIndex = (ImageView) findViewById(R.id.iv_index);
		// measure(0, 0) asks for the natural size. Splitting its height over 26 letters gives one
		// row each; for example, 520 px gives 20 px rows, so a touch at y=45 maps to idx 2, 'C'.
		ivIndex.measure(0, 0);
		final int itemHeight = ivIndex.getMeasuredHeight() / 26;
		//Reverse query according to the subscript of the click 
		final char[] indexArray = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
				'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

		ivIndex.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 根据点击位置计算字母下标
				int y = (int) event.getY();
				// Integer division truncates toward zero, so small negative y values still map to
				// 'A'; touches past 'Z' hide the overlay.
				int idx = y / itemHeight;

				if (idx >= 0 && idx <= indexArray.length - 1) {
					char clickCh = indexArray[idx];
					// Down and move show the letter and jump; up, cancel and other actions hide
					// it.
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						tvCatalog.setVisibility(View.VISIBLE);
						tvCatalog.setText("" + clickCh);
						if (sectionIndexter == null) {
							sectionIndexter = (SectionIndexer) lvSortedFriends.getAdapter();
						}
						// The letter's char value is used as the section. A result of -1 means no
						// contact falls under that letter, so the list stays put while the letter
						// still shows.
						int position = sectionIndexter.getPositionForSection(clickCh);
						if (position == -1) {
							return true;
						}
						lvSortedFriends.setSelection(position);
					} else {
						tvCatalog.setVisibility(View.INVISIBLE);
					}
				} else {
					tvCatalog.setVisibility(View.INVISIBLE);
				}
				// Consuming every event keeps move and up events coming to this listener.
				return true;
			}
		});
	}

	/**
	 * 搜索好友
	 */
	private void initSearchFriends() {
		etSearch = (EditText) findViewById(R.id.et_search);
		ivClearInput = (ImageView) findViewById(R.id.iv_clear_input);
		ivClearInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty trimmed text filters fullFriends; empty text restores a full clone.
				// Only the adapter's contents change, and addSelectFriends keeps its earlier picks
				// until the next toggle.
				searchStr = s.toString().trim();
				if (searchStr.length() > 0) {
					ivClearInput.setVisibility(View.VISIBLE);

					listSortedFriends = getSearchFriends(fullFriends, searchStr);

					if (null != friendsAdapter) {
						friendsAdapter.clear();
						friendsAdapter.addAll(listSortedFriends);
						friendsAdapter.notifyDataSetChanged();
						linContacts.setVisibility(View.VISIBLE);
					}
				} else {
					ivClearInput.setVisibility(View.GONE);

					listSortedFriends = cloneArray(fullFriends);
					if (null != friendsAdapter) {
						friendsAdapter.clear();
						friendsAdapter.addAll(listSortedFriends);
						friendsAdapter.notifyDataSetChanged();
						linContacts.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		etSearch.addTextChangedListener(mTextWatcher);
	}

	private void initGroupsAndFriendsData() {
		linContacts = (LinearLayout) findViewById(R.id.lin_contacts);
	}
	
	/**
	 * fullFriends is assigned on the worker thread and read in onPostExecute on the UI thread,
	 * which then builds the list and hides the progress dialog.
	 */
	private class ContactsTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			fullFriends = LocalContentResolver.getContact(WoCloudContactsActivity.this);
			sortContacts(fullFriends);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setData();
			displayProgressDialog(false, "");
		}
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isGrantSucess) {
		// On grant the contacts are loaded; on refusal the inherited prompt explains the need for
		// the permission.
		super.requestPermissionResult(requestCode, isGrantSucess);
		switch(requestCode){
		case 10:
			if(isGrantSucess){
				displayProgressDialog(true, "正在获取好友列表...");
				new ContactsTask().execute();
			}else{
				showPromptDialog(PermissionCode.READ_CONTACTS, 10);
			}
			break;
		}
	}

	/**
	 * 排序(实现了中英文混排)
	 */
	public void sortContacts(List<FriendBean> list) {
		ListComparator listComparator = new ListComparator();
		Collections.sort(list, listComparator);
	}

	public class ListComparator implements Comparator<FriendBean> {
		public int compare(FriendBean user0, FriendBean user1) {
			// An English Collator orders pinyin by locale rules rather than raw char codes. A new
			// one is fetched on each comparison.
			Collator instance = Collator.getInstance(Locale.ENGLISH);
			return instance.compare(user0.getPinyin(), user1.getPinyin());
		}
	}

	/**
	 * 搜索相关联的联系人
	 * 
	 * @param friendsList
	 * @param searchString
	 * @return
	 */

	private List<FriendBean> getSearchFriends(List<FriendBean> friendsList, String searchString) {
		List<FriendBean> returnList = new ArrayList<FriendBean>();
		// When StringUtil.isNumeric accepts the query, name, mail and mobile are matched
		// case-sensitively. Otherwise the uppercased query, so "zh" becomes "ZH", is matched
		// against pinyin as stored and against uppercased name and mail; mobiles are not searched
		// then. Matches are clones.
		if (StringUtil.isNumeric(searchString)) {
			for (FriendBean fBean : friendsList) {
				if (fBean.getName().contains(searchString) || (fBean.getMail() != null && fBean.getMail().contains(searchString))
						|| (fBean.getMobile() != null && fBean.getMobile().contains(searchString))) {
					returnList.add(fBean.clone());
				}
			}
		} else {
			String searchStr = searchString.toUpperCase();
			for (FriendBean fBean : friendsList) {
				if (fBean.getPinyin().contains(searchStr) || fBean.getName().toUpperCase().contains(searchStr)
						|| (fBean.getMail() != null && fBean.getMail().toUpperCase().contains(searchStr))) {
					returnList.add(fBean.clone());
				}
			}
		}
		return returnList;
	}
	
	/**
	 * 复制数组
	 * @param friendsList
	 */
	private List<FriendBean> cloneArray(List<FriendBean> friendsList){
		// Each bean is cloned so that flag changes on the shown list do not touch fullFriends.
		List<FriendBean> returnList = new ArrayList<FriendBean>();
		for (FriendBean fBean : friendsList) {
			returnList.add(fBean.clone());
		}
		return returnList;
	}
}
