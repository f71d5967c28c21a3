package com.gallavio.android.services;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.gallavio.org.json.me.JSONArray;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.protocol.request.SearchUserReqeust;

/**
 * Starts the background syncs of the older screens through the SAPI engine: the pushed messages,
 * the match of the address book against the cloud's users, and the group shares. The results
 * reach the engine's listeners (events of activity flag 0).
 */
public class AutoSyncServiceHandler {

    /** The engine's operations (see AccessManager). */
    private static final int SYNC_MESSAGES = 124;
    private static final int SEARCH_CLOUD_USERS = 147;
    private static final int SYNC_GROUP_SHARES = 157;

    private final Context context;

    public AutoSyncServiceHandler(Context context) {
        this.context = context;
    }

    /** Fetches the messages the server has for the user. */
    public void startSyncPush() {
        // There is no request body; the operation number alone says what to fetch. Results reach
        // listeners under activity flag 0.
        Controller.getInstance().creatEngine().sendRequest(context, null, SYNC_MESSAGES, 0);
    }

    /** Asks which of the address book's numbers and mail addresses belong to cloud users. */
    public void startMatchContact() {
        JSONArray mobiles = new JSONArray();
        JSONArray mails = new JSONArray();
        // Numbers and mail addresses are read from every contact's data rows. If the provider
        // gives no cursor, that array stays empty and the request is still sent.
        readColumn(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER, mobiles);
        readColumn(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS, mails);
        SearchUserReqeust request = new SearchUserReqeust();
        request.setMobileArr(mobiles);
        request.setMailArr(mails);
        request.encoding();
        Controller.getInstance().creatEngine().sendRequest(context, request, SEARCH_CLOUD_USERS, 0);
    }

    /** Fetches the group shares. */
    public void startMatchGroupShare() {
        Controller.getInstance().creatEngine().sendRequest(context, null, SYNC_GROUP_SHARES, 0);
    }

    private void readColumn(android.net.Uri uri, String column, JSONArray into) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String value = cursor.getString(0);
                // Blank values are skipped, and spaces and dashes are dropped, e.g. "555-0100 22"
                // becomes "555010022". Duplicates are kept.
                if (value != null && value.trim().length() > 0) {
                    into.put(value.replace(" ", "").replace("-", ""));
                }
            }
        } finally {
            // The cursor is closed in finally, so a failing read still releases it.
            cursor.close();
        }
    }
}
