/*
 * Contract for a cancellable pending result: request cancellation, block for the value, or just
 * wait.
 */
package com.unicom.wocloud.image;

import java.util.concurrent.ExecutionException;

public interface Cancelable<T> {

	public boolean requestCancel();

	public T get() throws InterruptedException, ExecutionException;

	public void await() throws InterruptedException;

}
