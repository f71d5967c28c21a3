package com.unicom.wocloud.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evberia.wocloud.R;
import com.unicom.wocloud.model.ContactBean;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择本地联系人: the phone's contacts that have a number; the one tapped goes back to the caller
 * as the result's "contact" (a ContactBean with its name and number).
 */
public class WoCloudLocalContactActivity extends WoCloudBaseActivity {

	/**
	 * Ties requestPermissionResult back to the contacts request; results with any other code go
	 * only to the base class.
	 */
	private static final int REQUEST_READ_CONTACTS = 1;

	/**
	 * contacts and rows are filled in step, so a list position indexes the same contact in both.
	 */
	private final List<ContactBean> contacts = new ArrayList<ContactBean>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_local_contact_screen);
		findViewById(R.id.local_contact_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.local_contact_list);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "name", "mobile" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The list has no header rows, so the tapped position is the index into contacts.
				data.putExtra("contact", contacts.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Contacts are read only after the permission is granted, in requestPermissionResult;
		// until then the list is empty.
		requestPermission(PermissionCode.READ_CONTACTS, REQUEST_READ_CONTACTS);
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
		if (requestCode != REQUEST_READ_CONTACTS) {
			return;
		}
		if (isSuccess) {
			loadContacts();
		} else {
			// On refusal the list stays empty and the base class shows its prompt for this
			// permission.
			showPromptDialog(PermissionCode.READ_CONTACTS, requestCode);
		}
	}

	private void loadContacts() {
		contacts.clear();
		rows.clear();
		// One cursor row per phone number, so a contact with two numbers shows twice; rows come
		// sorted by display name.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					// Spaces and dashes are dropped, e.g. "138 0013-8000" becomes "13800138000"; a
					// missing number becomes "".
					String mobile = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[\\s-]", "");
					ContactBean contact = new ContactBean();
					contact.setContactName(name);
					contact.setMobile(mobile);
					contacts.add(contact);
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", name);
					row.put("mobile", mobile);
					rows.add(row);
				}
			} finally {
				cursor.close();
			}
		}
		// Runs also when the cursor is null, so the list shows empty instead of the rows cleared
		// above.
		adapter.notifyDataSetChanged();
	}
}
