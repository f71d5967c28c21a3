/*
 * Lets the user pick individual friends to share an item with, and passes the selection to
 * WoCloudShareMsgActivity. onCreate registers a ContentObserver on the friend, group and
 * friend-group URIs and creates the FriendDAO. It then reads the ShareBean from the "meta" extra
 * and calls initalizer, which loads friends into listData and binds ShareFriendAdapter. Each row
 * shows a display name, a mobile or email line, and an avatar loaded asynchronously. Ticking a row
 * updates checkedList, and OK sends that list on with type "friend". Engine error callbacks are
 * passed as messages to the main-thread handler.
 */
package com.unicom.wocloud.activity;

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
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.providers.FriendProvider;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

public class WoCloudShareFriendActivity extends WoCloudBaseActivity {
	private static final int EXCEPTION_CAUGHT = 0;
	private static final int NOCONNECTION=1;

	/**
	 * Arrives at the handler's default branch, where it only removes the engine listener and hides
	 * the progress dialog.
	 */
	private static final int GET_GROUPANDFRIEND_SUCCESS = 2;

	private Button cancel;
	private Button ok;

	private List<FriendBean> listData = new ArrayList<FriendBean>();
	/**
	 * Friends currently ticked. A friend already in the list is not added again.
	 */
	private List<FriendBean> checkedList = new ArrayList<FriendBean>();
	private ShareBean share;

	private ShareFriendAdapter friendAdapter;
	private ListView sharefriendList;

	/**
	 * Created in onCreate before initalizer and before any provider change can reach the observer,
	 * both of which call getFriendList on it.
	 */
	private FriendDAO dao;
	private ContactObserverListener contactObserverListener;

	private WoCloudEventAdapter eventAdapter;

	private class ContactObserverListener extends ContentObserver {

		public ContactObserverListener(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Refills the same list the adapter holds, so notifyDataSetChanged redraws the new
			// contents.
			dao.getFriendList(listData, null);
			friendAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WoCloudShareFriendActivity.this.finish();
		}
	};

	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty selection opens dialog 0, which tells the user that no friend was chosen,
			// instead of starting the message screen.
			if (checkedList.size() > 0) {

				Intent intent = new Intent(WoCloudShareFriendActivity.this,
						WoCloudShareMsgActivity.class);
				share.setFriendList(checkedList);
				intent.putExtra("share", share);
				intent.putExtra("type", "friend");
				startActivity(intent);
			} else {
				showDialog(0);
			}
		}
	};

	/**
	 * Created on the main thread with the activity, so its toasts and the progress-dialog call run
	 * on the UI thread. Each message also detaches eventAdapter from the engine, so later engine
	 * events are not delivered here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			engine.removeListener(eventAdapter); 
			hideProgressDialog();
			switch (msg.what) {
			case EXCEPTION_CAUGHT:
				String error = msg.getData().getString("error");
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
		this.setContentView(R.layout.wocloud_share_friend_screen);

		// A Handler made here on the main thread makes onChange run on the UI thread, where the
		// adapter can be notified.
		this.contactObserverListener = new ContactObserverListener(new Handler());
		getContentResolver().registerContentObserver(FriendProvider.Friend.CONTENT_URI, true, contactObserverListener);
		getContentResolver().registerContentObserver(FriendProvider.Group.CONTENT_URI, true, contactObserverListener);
		getContentResolver().registerContentObserver(FriendProvider.FrdGrp.CONTENT_URI, true, contactObserverListener);
		
		dao = new FriendDAO(WoCloudShareFriendActivity.this);
		controller.addShareActivity(this);
		share = (ShareBean) this.getIntent().getSerializableExtra("meta");
		this.initalizer();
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

	private void initalizer() {
		cancel = (Button) this.findViewById(R.id.cancle);
		cancel.setOnClickListener(cancelListener);
		ok = (Button) this.findViewById(R.id.ok);
		ok.setOnClickListener(okListener);

		sharefriendList = (ListView) this.findViewById(R.id.sharefriendlist);

		// The second argument is passed as null, and the result fills listData in place, which the
		// adapter then wraps without copying.
		dao.getFriendList(listData, null);
		friendAdapter = new ShareFriendAdapter(this, listData);
		sharefriendList.setAdapter(friendAdapter);

		dao.createDefaultGroupIfNotExist();

		initEventAdapter();
		engine.addListener(eventAdapter); 
	}

	/**
	 * Only id 0 has a dialog. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = showNoDialog();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	private Dialog showNoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(
				this, R.style.settings_alertdialog_style)).setTitle("分享提示")
				.setMessage("    没有选择好友      ").setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		return dialog;
	}

	private void initEventAdapter() {
		// The adapter is constructed with 31, while noConnection and exceptionCaught pass events
		// on only when activityFlag is 0 or 32.
		eventAdapter = new WoCloudEventAdapter(31) {

			@Override
			public void getGroupsAndFriendsDataSuccess() {
				handler.sendEmptyMessage(GET_GROUPANDFRIEND_SUCCESS);
			}
			
			@Override
			public void noConnection(int activityFlag){
				if(activityFlag==0
						||activityFlag==32)
				handler.sendEmptyMessage(NOCONNECTION);
			}

			@Override
			public void exceptionCaught(String error, int activityFlag) {
				if(activityFlag==0
						||activityFlag==32){
				// The error text travels in the message Bundle under "error", which is the key
				// handleMessage reads back.
				Bundle bundle = new Bundle();
				bundle.putString("error", error);
				Message msg = new Message();
				msg.what = EXCEPTION_CAUGHT;
				msg.setData(bundle);
				handler.sendMessage(msg);
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the observer once detaches it from all three URIs.
		getContentResolver().unregisterContentObserver(contactObserverListener);
	}

	private class ShareFriendAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<FriendBean> listData;

		public ShareFriendAdapter(Context context, List<FriendBean> listData) {
			inflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FriendBean friend = listData.get(position);
			if (friend != null) {
				// A new row is inflated on every call and convertView is not reused, so an old
				// row's checkbox listener cannot act on another friend.
				convertView = inflater.inflate(R.layout.wocloud_share_friend_item, null);
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				TextView fname = (TextView) convertView.findViewById(R.id.frdname);
				TextView mobile = (TextView) convertView.findViewById(R.id.mobile);

				// The name falls back in order: nick, then alias, then mobile, then email. For
				// example, with no nick and an alias of "Amy", the row shows "Amy".
				if (!WoCloudUtils.isNullOrEmpty(friend.getNick())) {
					fname.setText(friend.getNick());
				} else if (!WoCloudUtils.isNullOrEmpty(friend.getAlias())) {
					fname.setText(friend.getAlias());
				} else if (!WoCloudUtils.isNullOrEmpty(friend.getMobile())) {
					fname.setText(friend.getMobile());
				} else {
					fname.setText(friend.getEmail());
				}

				// A null mobile shows the email instead. An empty mobile shows a placeholder text.
				if (friend.getMobile() != null) {
					if (friend.getMobile().length() > 0) {
						mobile.setText(friend.getMobile());
					} else {
						mobile.setText("未设");
					}
				} else {
					mobile.setText(friend.getEmail());
				}
				//加载好友logo
				final ImageView ivFrdLogo = (ImageView) convertView.findViewById(R.id.iv_frd_logo);
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				final FrdFaceBean faceBean = friend.getFrdFace();
				// loadDrawable returns a bitmap straight away when it has one. Otherwise its
				// callback later sets the image through ImageManager2, and until then the album
				// drawable is shown.
				Bitmap bitmap = asyncImageLoader.loadDrawable(WoCloudShareFriendActivity.this, faceBean, "1",
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(String fcodeid) {
								ImageManager2.from(WoCloudShareFriendActivity.this).getUserLogo(ivFrdLogo, faceBean, "1");
							}
						});
				if (bitmap == null) {
					loadBitmapFromResID(ivFrdLogo, R.drawable.album);
				} else {
					ivFrdLogo.setImageBitmap(bitmap);
				}

				// The checked state is restored from checkedList before the listener is attached,
				// so drawing the row does not change the selection.
				checkBox.setChecked(checkedList.contains(friend));
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							// A friend is added only once, so a single remove undoes it.
							if (!checkedList.contains(friend)) {
								checkedList.add(friend);
							}
						} else {
							checkedList.remove(friend);
						}
					}
				});
			}
			return convertView;
		}
	}
}
