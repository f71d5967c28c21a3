package com.gallavio.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

/**
 * The device account the sync framework works under.
 */
public final class AndroidAccountManager {

    public static final String ACCOUNT_TYPE = "com.evberia.wocloud";

    private AndroidAccountManager() {
    }

    /**
     * Adds the user's account to the device's accounts, unless it is there. Where the device
     * refuses (no authenticator for the type), the refusal is logged and nothing is added.
     */
    public static void addNewGallavioAccount(String username, Context context) {
        AccountManager am = AccountManager.get(context);
        // Matching by name makes a repeat call for the same user add nothing. An empty list means
        // no account of this type exists yet.
        for (Account a : am.getAccountsByType(ACCOUNT_TYPE)) {
            if (a.name.equals(username)) {
                return;
            }
        }
        try {
            // The account is added with no password and no extras.
            am.addAccountExplicitly(new Account(username, ACCOUNT_TYPE), null, null);
        } catch (SecurityException e) {
            Log.w("AndroidAccountManager", "account not added: " + e.getMessage());
        }
    }
}
