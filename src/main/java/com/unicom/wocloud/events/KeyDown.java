/*
 * Bundles a key code, its KeyEvent and a page index, all passed to the constructor, into public
 * fields.
 */
package com.unicom.wocloud.events;

import android.view.KeyEvent;

public class KeyDown {
    public int keyCode;
    public KeyEvent event;
    public int currentPageIndex;

    public KeyDown(int keyCode, KeyEvent event, int currentPageIndex) {
        this.keyCode = keyCode;
        this.event = event;
        this.currentPageIndex = currentPageIndex;
    }
}
