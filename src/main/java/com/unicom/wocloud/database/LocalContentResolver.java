/*
 * Queries the phone-number rows of the device contacts provider and wraps each as a FriendBean for
 * the contacts picker. No sort order is passed, so rows arrive in the provider's default order.
 * Only the first row per distinct number is kept.
 */
package com.unicom.wocloud.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.obj.group.FriendBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the phone's own contacts (name and number) for the contacts picker.
 */
public class LocalContentResolver {

    /**
     * One entry per phone number; the pinyin is the contact's sort key in upper case (the name
     * itself when there is none).
     */
    public static List<FriendBean> getContact(Context context) {
        List<FriendBean> list = new ArrayList<>();
        // Holds numbers with spaces removed, so "138 0000" and "1380000" count as one entry.
        Set<String> seen = new HashSet<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        // A null cursor yields an empty list instead of an error.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // Rows without a number are skipped. add returns false for a number already seen,
                // so only the first contact with that number is kept.
                if (number == null || !seen.add(number.replace(" ", ""))) {
                    continue;
                }
                String sortKey = cursor.getString(2);
                GroupFriend friend = new GroupFriend();
                // A contact without a name is shown by its number.
                friend.setUsername(name == null ? number : name);
                friend.setMobile(number);
                // Locale.ROOT keeps the upper-casing the same whatever the device language.
                friend.setPinyin((sortKey == null ? friend.getUsername() : sortKey).toUpperCase(Locale.ROOT));
                friend.setType("contact");
                list.add(new FriendBean(friend));
            }
        } finally {
            // Closed in finally so the cursor is released even if a row throws.
            cursor.close();
        }
        return list;
    }
}
