/*
 * Completion callback type taken by PushAgent's alias and tag calls; it adds no members of its
 * own.
 */
package com.jalnovia.android.push;

import com.jalnovia.android.push.net.CompletionListener;

public interface ExtendedPushCallback extends CompletionListener {
}
