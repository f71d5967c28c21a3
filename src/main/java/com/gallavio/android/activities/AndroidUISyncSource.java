package com.gallavio.android.activities;

import android.app.Activity;

import com.gallavio.client.ui.HomeScreen;

/**
 * The row of a sync source on the home screen: the settings row, made for the given screen.
 */
public class AndroidUISyncSource extends AndroidUISyncSourceSetting {

    public AndroidUISyncSource(Activity activity) {
        super(activity);
        // The row is set up for the same activity it was built with.
        setAndroidUISyncSourceSetting(activity);
    }

    /** Refreshes the source's item count, then the home screen's list. */
    @Override
    public void syncEnded() {
        // The count is refreshed before the home screen's list, so the list shows the new number.
        // Other containers get only the count.
        setSourceCount();
        if (container instanceof HomeScreen) {
            ((HomeScreen) container).updateVisibleItems();
        }
    }
}
