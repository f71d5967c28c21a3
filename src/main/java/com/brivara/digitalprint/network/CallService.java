package com.brivara.digitalprint.network;

import android.os.Handler;
import android.os.Looper;

import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.PPtakeLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends one HTTP POST per call on a worker thread and hands the answer to the listener on the
 * main thread. Each call gets a new id (from Global.CALL_ID, never 0), returned at once, so a
 * listener tells its answers apart by CallData.id. A cancelled call reports nothing.
 */
public class CallService {

	public static final String TAG = CallService.class.getSimpleName();
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	public interface CallServiceListener {
		public void callFinish(CallData callData);
	}

	/**
	 * One finished call: responseCode is the HTTP status, or 0 when no answer came (errorMsg
	 * then says why).
	 */
	public static class CallData {
		public int id;
		public int responseCode;
		public byte[] responseBody;
		public String errorMsg;
	}

	private static Handler mainHandler;
	private final CallServiceListener listener;
	/**
	 * Holds ids whose answer must be dropped. It is touched from callers and from the main thread,
	 * hence synchronized.
	 */
	private final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());

	public CallService(CallServiceListener listener) {
		this.listener = listener;
	}

	public void cancelCallService(int id) {
		cancelled.add(id);
	}

	/**
	 * Locks on the class, so two calls started together never get the same id.
	 */
	private static synchronized int nextCallId() {
		Global.CALL_ID += 1;
		return Global.CALL_ID;
	}

	/**
	 * Created lazily once; the lock keeps two worker threads from each making one.
	 */
	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/** Starts the POST and returns its id; a url of "" or null fails with errorMsg set. */
	protected int post(final String url, final String contentType, final byte[] body) {
		final int id = nextCallId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A call that reaches the worker thread always produces a CallData: transport
				// errors come back as data, not exceptions.
				final CallData data = execute(url, contentType, body);
				data.id = id;
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// remove() both checks and clears the mark, so a cancelled id leaves the
						// set once its answer arrives.
						if (!cancelled.remove(id) && listener != null) {
							listener.callFinish(data);
						}
					}
				});
			}
		}, TAG + "-" + id).start();
		return id;
	}

	/** Hands a failed call to the listener without sending anything. */
	protected int fail(String errorMsg) {
		final int id = nextCallId();
		final CallData data = new CallData();
		data.id = id;
		data.errorMsg = errorMsg;
		// Posted even when called on the main thread, so the caller has the id before callFinish
		// runs.
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled.remove(id) && listener != null) {
					listener.callFinish(data);
				}
			}
		});
		return id;
	}

	private static CallData execute(String url, String contentType, byte[] body) {
		CallData data = new CallData();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Sends a Content-Length and streams the body without buffering it again. The body
			// must be exactly this many bytes.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			data.responseCode = conn.getResponseCode();
			// Statuses of 400 and up carry their body on the error stream, which may be null; that
			// case gives an empty body.
			InputStream in = data.responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			data.responseBody = in == null ? new byte[0] : readAll(in);
		} catch (IOException e) {
			PPtakeLog.e(TAG, url + " : " + e);
			data.responseCode = 0;
			data.responseBody = new byte[0];
			data.errorMsg = "网络连接失败";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return data;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Closes the stream it was given once the end is reached.
		in.close();
		return out.toByteArray();
	}
}
