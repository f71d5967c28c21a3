package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (not served by any registry): the app's share result listener.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
