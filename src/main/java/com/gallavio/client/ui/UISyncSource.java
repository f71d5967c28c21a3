/*
 * The screen's view of one sync source: it is bound to its AppSyncSource and container, shows
 * title, icons and status, holds enabled and selected state, and hears sync start and end.
 */
package com.gallavio.client.ui;

import com.gallavio.client.source.AppSyncSource;

/**
 * The view of one sync source.
 */
public interface UISyncSource {

    void setSource(AppSyncSource source);

    AppSyncSource getSource();

    void setContainer(UISyncSourceContainer container);

    void setTitle(String value);

    void setIcon(Bitmap image);

    void setStatusIcon(Bitmap image);

    void setStatusString(String value);

    void setEnabled(boolean flag);

    boolean isDisabled();

    void setSelection(boolean selected, boolean fromUi);

    void redraw();

    void syncStarted();

    void syncEnded();
}
