package com.unicom.wocloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.utils.WoCloudUtils;

/**
 * 好友信息：the friend the contact lists hand on by its id (extra "FRDID"), as the friend table
 * holds it: the name, mobile, mail, province and city.
 */
public class WoCloudFriendInfoActivity extends WoCloudBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes in first, since every findViewById below looks inside it.
		setContentView(R.layout.wocloud_friend_info);
		// The contact lists pass the friend's id as the "FRDID" extra; the friend table is looked
		// up by it.
		FriendBean friend = new FriendDAO(this).getFriend(getIntent().getStringExtra("FRDID"));
		((TextView) findViewById(R.id.tv_frd_name)).setText(WoCloudUtils.getDisplayName(friend));
		((TextView) findViewById(R.id.tv_mobile)).setText(friend.getMobile());
		((TextView) findViewById(R.id.tv_email)).setText(friend.getEmail());
		((TextView) findViewById(R.id.tv_province)).setText(friend.getProvince());
		((TextView) findViewById(R.id.tv_city)).setText(friend.getCity());
		// The home button only closes this screen and returns nothing to the caller.
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
