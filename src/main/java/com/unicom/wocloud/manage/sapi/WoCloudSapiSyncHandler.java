package com.unicom.wocloud.manage.sapi;

import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.ProgressResultCallback;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.source.util.DownloadException;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.SyncListener;
import com.gallavio.util.Log;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.MediaUploadRequest;
import com.unicom.wocloud.protocol.request.MediaUploadRequest2;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.utils.FileDownloader;
import com.unicom.wocloud.utils.FileUploader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class WoCloudSapiSyncHandler {

	private static final String TAG_LOG = "WoCloudSapiSyncHandler";

	// SAPI constants
	private static final String JSON_OBJECT_DATA = "data";
	private static final String JSON_OBJECT_DATA_FIELD_JSESSIONID = "jsessionid";

	private static final String JSON_OBJECT_ERROR = "error";
	private static final String JSON_OBJECT_ERROR_FIELD_CODE = "code";
	private static final String JSON_OBJECT_ERROR_FIELD_MESSAGE = "message";
	private static final String JSON_OBJECT_ERROR_FIELD_CAUSE = "cause";

	// It's the total number of tries including the first one
	private static final int MAX_RETRIES = 2;

	private WoCloudSapiHandler woCloudSapiHandler = null;

	/**
	 * Public constructor
	 * 
	 * @param hostUrl the server url
	 * @param username the username used to authenticate
	 * @param password the password used to authenticate
	 */
	public WoCloudSapiSyncHandler(String hostUrl, String username, String password, TaskEngine taskEngine) {
		// The handler built here holds the session state used by all the other methods. login,
		// logout and setAuthenticationMethod change that state for every later call.
		woCloudSapiHandler = new WoCloudSapiHandler(hostUrl, username, password);
		woCloudSapiHandler.setTaskEngine(taskEngine);
	}

	/**
	 * Perform a SAPI login using the credentials configured. The result can be one of:
	 * <ul>
	 * <li>If the returned id is not negative, the user has been authenticated.</li>
	 * <li>If the id is -1 the user is not authorized</li>
	 * <li>If the id is -2 the server doesn't support SAPI calls</li>
	 * <li>If the id is -3 an unknown error happened (network issue, no connection, etc.)</li>
	 * </ul>
	 * @param syncdeviceid The device id for the authentication. If null the deviceid will not be sent
	 *                     to the server.
	 * @return the user unique id
	 */
	public long login(String syncdeviceid) throws SapiException {
		return login(syncdeviceid, 0);
	}

	/**
	 * The implementation of the login method
	 */
	protected long login(String syncdeviceid, int tries) throws SapiException {

		// -3 is the default result. Only a path that reaches the end with a stored session returns
		// the parsed userid.
		long userId = -3;

		try {
			woCloudSapiHandler.setAuthenticationMethod(0);
			Vector params = new Vector();
			params.addElement("responsetime=true");
			if (syncdeviceid != null) {
				params.addElement("syncdeviceid=" + syncdeviceid);
			}
			JSONObject sapiResponse = sapiQueryWithRetries("POST", "login", "login", params, null,null);
			// Check if we have data in the sapi response
			if (sapiResponse == null) {
				return -3;
			}
			if (SapiResultError.hasError(sapiResponse)) {
				if (Log.isLoggable(1)) {
					Log.info(TAG_LOG, "login returned an error "+sapiResponse.toString());
				}
				try {
					// With forGenericSapiError set to true, this call always throws, so an error
					// response never reaches the data parsing below. Every error ends either in
					// the single retry or in -3.
					checkForCommonSapiErrorCodesAndThrowSapiException(sapiResponse, null, true);
				} catch (SapiException se) {
					// Only the first attempt may recover from SEC-1002, an already open session:
					// it logs out and calls itself with tries set to 1. A second SEC-1002, or any
					// other code, makes login return -3.
					if ((tries == 0) && ("SEC-1002".equals(se.getCode()))) {
						if (Log.isLoggable(1)) {
							Log.info(TAG_LOG, "logging out");
						}
						logout();
						if (Log.isLoggable(1)) {
							Log.info(TAG_LOG, "logging in");
						}
						return login(syncdeviceid, tries + 1);
					} else {
						if (Log.isLoggable(1)) {
							Log.info(TAG_LOG, "login error code "+se.getCode());
						}
						return -3;
					}
				}
			}

			JSONObject data = sapiResponse.getJSONObject(JSON_OBJECT_DATA);
			if (data == null) {
				return -3;
			}
			if (!data.has("userid")) {
				return -3;
			}

			// Long.valueOf throws NumberFormatException for a non-numeric userid. That exception
			// is not one of the types caught below, so it escapes login instead of producing -3.
			userId = Long.valueOf(data.getString("userid"));
			// AppInitializer is updated before the session id is read. If jsessionid is missing,
			// the getString call below throws JSONException and login returns -3, but these fields
			// stay set.
			AppInitializer.userId = data.getString("userid");
			if(data.has("access_token"))
			AppInitializer.access_token = data.getString("access_token");

			// The sessionId in the json response is different from the one in
			// the
			// headers, look for it
			JSONObject jsonObjectData = sapiResponse.getJSONObject(JSON_OBJECT_DATA);
			if (jsonObjectData != null) {
				String sessionId = jsonObjectData.getString(JSON_OBJECT_DATA_FIELD_JSESSIONID);
				// The steps run in this order: enable jsession authentication, store the id, then
				// switch the method to -1. The login query itself was sent with the method set to
				// 0.
				woCloudSapiHandler.enableJSessionAuthentication(true);

				woCloudSapiHandler.forceJSessionId(sessionId);
				System.out.println("login jsessionid===>"+sessionId);
				woCloudSapiHandler.setAuthenticationMethod(-1);
			} else {
				return -3;
			}

		} catch (NotSupportedCallException nse) {
			Log.error(TAG_LOG, "Server doesn't support the SAPI call", nse);
			// The return codes match the contract of login(String): -2 means unsupported, -1 means
			// not authorized, and -3 means any other failure.
			return -2;
		} catch (NotAuthorizedCallException nae) {
			return -1;
		} catch (IOException ex) {
			Log.error(TAG_LOG, "Failed to login", ex);
			System.out.println("登录失败 异常信息是--->"+ex.getMessage());
			return -3;
		} catch (JSONException ex) {
			Log.error(TAG_LOG, "Failed to login", ex);
			return -3;
		}

		return userId;
	}

	/**
	 * Perform a logout by closing the current SAPI session. The logout call can fail with one of
	 * the following errors:
	 * <ul>
	 * <li>SAPI_EXCEPTION_CALL_NOT_SUPPORTED if the server does not support the logout method</li>
	 * <li>SAPI_EXCEPTION_NO_CONNECTION if there is no internet connection</li>
	 * </ul>
	 * @throws SapiException
	 */
	public void logout() throws SapiException {
		try {
			JSONObject sapiResponse = sapiQueryWithRetries("POST", "login", "logout", null, null,null);
			// hasError treats a null response as no error, so a null reply from the logout call
			// ends silently.
			if (SapiResultError.hasError(sapiResponse)) {
				checkForCommonSapiErrorCodesAndThrowSapiException(sapiResponse, "Cannot logout", true);
			}
		} catch (NotSupportedCallException nse) {
			Log.error(TAG_LOG, "Server doesn't support the SAPI call", nse);
			throw SapiException.SAPI_EXCEPTION_CALL_NOT_SUPPORTED;
		} catch (IOException ioe) {
			throw SapiException.SAPI_EXCEPTION_NO_CONNECTION;
		} catch (JSONException jse) {
			throw SapiException.SAPI_EXCEPTION_UNKNOWN;
		}
		finally {
			woCloudSapiHandler.enableJSessionAuthentication(false);
			woCloudSapiHandler.forceJSessionId(null);
			woCloudSapiHandler.setAuthenticationMethod(-1);
		}
	}

	/**
	 * It does stop the current (long lasting) SAPI seesion.
	 */
	public void cancel() {

		if (Log.isLoggable(2)) {
			Log.debug(TAG_LOG, "Cancelling any current operation");
		}

		// cancel forwards to the handler only when one exists, so calling it with no running
		// operation is harmless.
		if (woCloudSapiHandler != null) {
			System.out.println("取消上传第二步");
			woCloudSapiHandler.cancel();
		}
	}

	/**
	 * Performs a SAPI query and retries it in case there is a not authorized exception or
	 * an IO error. After a given number of retries it gives up. To retry 
	 * the call in case of different errors more has to be implemented here.
	 * 
	 * @param method the method used in the request. Basic HTTP methods like GET, POST, etc.
	 * @param actionName the name of the action to be executed. This is used to build
	 *                   the URL for the REST request.
	 * @param action the action to be called into the SAPI module
	 * @param params 	the parameters passed in the command string of the URL
	 * @param headers the HTTP headers for the request
	 * @param jsonBody the JSON body of the request
	 * @return the JSON response from the sapi query
	 */
	private JSONObject sapiQueryWithRetries(String method, String actionName,
			String action, Vector params, Hashtable headers,JSONObject jsonBody) 
	throws NotSupportedCallException, JSONException, IOException, NotAuthorizedCallException {
		JSONObject result = null;
		boolean last = false;
		int tries = 0;
		do {
			++tries;
			// MAX_RETRIES counts every attempt, so tries 1 retries and tries 2 gives up. A first
			// NotAuthorizedCallException or IOException leads to one more identical query. On the
			// second failure, the IOException is rethrown and a not-authorized failure is thrown
			// as a new exception.
			boolean lastTry = tries >= MAX_RETRIES;
			try {
				result = woCloudSapiHandler.query(method, actionName, action, params, headers,jsonBody);
				last = true;
			} catch (NotSupportedCallException nse) {
				throw SapiException.SAPI_EXCEPTION_CALL_NOT_SUPPORTED;
			} catch (NotAuthorizedCallException nae) {
				if (lastTry) {
					// A fresh exception is thrown here, so the original exception object does not
					// reach the caller.
					throw new NotAuthorizedCallException();
				} else {
					Log.error(TAG_LOG, "Not authorized error, login again");
				}
			} catch (IOException ioe) {
				if (lastTry) {
					throw ioe;
				}
			}
		} while (!last);

		return result;
	}
	
	public  String getJsessionId(){
		
		return woCloudSapiHandler.getJsessionId();
	}

	/**
	 * Performs a SAPI query and retries it in case there is a not authorized exception or
	 * an IO error. After a given number of retries it gives up. To retry 
	 * the call in case of different errors more has to be implemented here.
	 * 
	 * @param actionName the name of the action to be executed. This is used to build
	 *                   the URL for the REST request.
	 * @param action the action to be called into the SAPI module
	 * @param params 	the parameters passed in the command string of the URL
	 * @param headers the HTTP headers for the request
	 * @param json the JSON payload of the request, sent as UTF-8 bytes; it can be null
	 * @return the boolean result of the sapi query
	 */
	
	private boolean sapiQueryWithRetriesBoolean(String actionName, String action, Vector params,
			Hashtable headers, JSONObject json) throws NotSupportedCallException, JSONException, IOException, NotAuthorizedCallException {

		boolean result = false;
		boolean last = false;
		int tries = 0;
		do {
			++tries;
			boolean lastTry = tries >= MAX_RETRIES;
			// The payload stream is rebuilt inside the loop on every attempt. A stream consumed by
			// a failed attempt would otherwise send an empty or partial body on the retry. When
			// json is null, no body is sent and the length is 0.
			ByteArrayInputStream payload = null;
			int payloadLength = 0;
			try {
				if(json != null){
					byte[] bb = json.toString().getBytes("UTF-8");
					payloadLength = bb.length;
					payload = new ByteArrayInputStream(bb);
				}
				result = woCloudSapiHandler.query(actionName, action, params, headers, payload,
						"application/octet-stream", payloadLength);
				last = true;
			} catch (NotSupportedCallException nse) {
				throw SapiException.SAPI_EXCEPTION_CALL_NOT_SUPPORTED;
			} catch (NotAuthorizedCallException nae) {
				if (lastTry) {
					throw nae;
				} else {
					Log.error(TAG_LOG, "Not authorized error, login again");
				}
			} catch (IOException ioe) {
				if (lastTry) {
					throw ioe;
				}
			}
		} while (!last);

		return result;
	}

	/**
	 * It does execute the SAPI call to retrieve the total size of the media
	 * content that has been received for the given parameters.
	 */
	public long getMediaPosition(String actionName, String action,
			String pathField, String pathValue, long timestamp)
			throws NotSupportedCallException, IOException,
			NotAuthorizedCallException {

		int tries = 0;
		boolean last = false;
		long result = 0;

		do {
			++tries;
			// This check uses '>' where the other retry loops use '>='. With MAX_RETRIES at 2, up
			// to three calls are made. The loop retries only while the server answers -2. The
			// result of the last call, including -2, is returned as is.
			boolean lastTry = tries > MAX_RETRIES;
			result = woCloudSapiHandler.getMediaPartialUploadLength(actionName,
					action, pathField, pathValue, timestamp);
			// -2 is answered when the request was not authorized: retry
			if (result != -2L) {
				last = true;
			} else if (lastTry) {
				last = true;
			}

		} while (!last);

		return result;
	}

	/**
	 * This is an inner class, not static, so instances need an enclosing WoCloudSapiSyncHandler. A
	 * timeStamp of -1 is the value before one is assigned.
	 */
	public class ChangesSet {
		public JSONArray added = null;
		public JSONArray updated = null;
		public JSONArray deleted = null;
		public long timeStamp = -1;
	}

	/**
	 * This is an inner class like ChangesSet. items and serverUrl start as null and timeStamp as
	 * -1.
	 */
	public class FullSet {
		public JSONArray items = null;
		public long timeStamp = -1;
		public String serverUrl = null;
	}

	/**
	 * It returns the data JSON object from a JSON response.
	 * 
	 * @param response the JSON response from the SAPI
	 * @return the JSON object that is inside the data
	 * @throws SapiException if the response doesn't contain a data object
	 */
	private JSONObject getDataFromResponse(JSONObject response) throws SapiException {
		JSONObject data = null;
		try {
			// A missing or non-object "data" field becomes SAPI_EXCEPTION_UNKNOWN, so callers see
			// a SapiException instead of a JSONException.
			data = response.getJSONObject(JSON_OBJECT_DATA);
		} catch (JSONException e) {
			Log.debug(TAG_LOG, "Sapi response doesn't contain data object");
			throw SapiException.SAPI_EXCEPTION_UNKNOWN;
		}
		return data;
	}

	/**
	 * SapiResultError maps the fields of the SAPI result error.
	 */
	static class SapiResultError {

		public String code;
		public String message;
		public String cause;

		public SapiResultError() {
		}

		public SapiResultError(String code, String message, String cause) {
			this.code = code;
			this.message = message;
			this.cause = cause;
		}

		/**
		 * Verify is the given sapi response has errors.
		 * 
		 * @param sapiResponse the sapi response to check (null is treated as no error)
		 * @return true only if the sapi response contains one (or more) errors
		 */
		public static boolean hasError(JSONObject sapiResponse) {
			return (sapiResponse == null) ? false : sapiResponse.has(JSON_OBJECT_ERROR);
		}

		/**
		 * Create a SapiResultError object from a SAPI response.
		 * 
		 * @param sapiResponse the response from the SAPI
		 */
		public static SapiResultError extractFromSapiResponse(JSONObject sapiResponse) {

			if (sapiResponse == null) {
				throw new IllegalArgumentException("SAPI response cannot be null");
			}

			SapiResultError sapiResultError = new SapiResultError();

			// Each field is read on its own, so a missing code, message or cause leaves only that
			// field null.
			if (sapiResponse.has(JSON_OBJECT_ERROR)) {

				JSONObject sapiError = null;
				try {
					sapiError = sapiResponse.getJSONObject(JSON_OBJECT_ERROR);
				} catch (JSONException e) {
				}

				try {
					sapiResultError.code = sapiError
					.getString(JSON_OBJECT_ERROR_FIELD_CODE);
				} catch (JSONException e) {
				}

				try {
					sapiResultError.message = sapiError
					.getString(JSON_OBJECT_ERROR_FIELD_MESSAGE);
				} catch (JSONException e) {
				}

				try {
					sapiResultError.cause = sapiError
					.getString(JSON_OBJECT_ERROR_FIELD_CAUSE);
				} catch (JSONException e) {
				}
			}

			if (Log.isLoggable(2)) {
				StringBuffer debugMessage = new StringBuffer()
				.append("Error in SAPI response").append("\r\n")
				.append("code: ").append(sapiResultError.code)
				.append("\r\n").append("cause: ")
				.append(sapiResultError.cause).append("\r\n")
				.append("message: ").append(sapiResultError.message)
				.append("\r\n");
				Log.debug(TAG_LOG, debugMessage.toString());
			}

			return sapiResultError;
		}
	}

	/**
	 * It examines the return of a Sapi query and it checks if it is an error.
	 * 
	 * @param sapiResponse the object containing the sapi response
	 * @param fallbackStandardError a standard error message. Its goal is only to supply
	 *        the exception constructor with a message. If it is null or empty a default message is used.
	 * @param forGenericSapiError if it is set the true and a unrecognized error is found
	 *        then the SapiException returned tore brings the code from the original error.
	 * @throws SapiException if an error means that something went wrong and further actions should be stopped.
	 */
	private SapiResultError checkForCommonSapiErrorCodesAndThrowSapiException(JSONObject sapiResponse,
			String fallbackStandardError, boolean forGenericSapiError) throws SapiException {

		if (sapiResponse == null) {
			Log.error(TAG_LOG, "Null response from sapi call");
			throw SapiException.SAPI_EXCEPTION_UNKNOWN;
		}

		SapiResultError resultError = SapiResultError.extractFromSapiResponse(sapiResponse);
		// A response without an "error" object gives a SapiResultError whose fields are all null.
		// It ends here as SAPI_EXCEPTION_UNKNOWN, not as a coded exception.
		if (StringUtil.isNullOrEmpty(resultError.code)) {
			Log.error(TAG_LOG, "Invalid return code from sapi call");
			throw SapiException.SAPI_EXCEPTION_UNKNOWN;
		}
		// Each known code keeps its own default message. A non-empty fallbackStandardError
		// replaces that message. COM-1005 ignores the fallback and always throws the shared
		// not-supported exception.
		if ("NO_CONNECTION".equals(resultError.code)) {
			throw new SapiException(resultError.code, StringUtil
					.isNullOrEmpty(fallbackStandardError) ? "Connection with server not found" : fallbackStandardError,
					resultError.cause);
		}

		if ("COM-1005".equals(resultError.code)) {
			throw SapiException.SAPI_EXCEPTION_CALL_NOT_SUPPORTED;
		}

		if ("PAPI-0000".equals(resultError.code)) {
			throw new SapiException(resultError.code, StringUtil
					.isNullOrEmpty(fallbackStandardError) ? "Unrecognized error" : fallbackStandardError,
					resultError.cause);
		}

		if ("SEC-1001".equals(resultError.code)) {
			throw new SapiException(resultError.code, StringUtil
					.isNullOrEmpty(fallbackStandardError) ? "The administrator must specify the userid to perform the action." : fallbackStandardError,
					resultError.cause);
		}

		if ("SEC-1002".equals(resultError.code)) {
			throw new SapiException(resultError.code, StringUtil
					.isNullOrEmpty(fallbackStandardError) ? "A session is already open. To provide new credentials please logout first." : fallbackStandardError,
					resultError.cause);
		}

		if ("SEC-1003".equals(resultError.code)) {
			throw new SapiException(resultError.code, StringUtil
					.isNullOrEmpty(fallbackStandardError) ? "Invalid mandatory validation key" : fallbackStandardError,
					resultError.cause);
		}

		if ("SEC-1004".equals(resultError.code)) {
			throw new SapiException(resultError.code, StringUtil
					.isNullOrEmpty(fallbackStandardError) ? "Both header and parameter credentials provided, please use only one authentication schema." : fallbackStandardError,
					resultError.cause);
		}

		// When forGenericSapiError is false, an unrecognized code is returned to the caller
		// instead of thrown. The caller then decides whether that code stops the operation.
		if (forGenericSapiError) {
			throw new SapiException(resultError.code, StringUtil
					.isNullOrEmpty(fallbackStandardError) ? "Unmanager SAPI error" : fallbackStandardError,
					resultError.cause);
		}
		return resultError;
	}

	private class SapiUploadSyncListener implements WoCloudSapiHandler.SapiQueryListener {

		private SyncListener syncListener = null;
		private SyncItem item = null;

		public SapiUploadSyncListener(SyncItem item, SyncListener syncListener) {
			this.syncListener = syncListener;
			this.item = item;
		}

		public void queryStarted(long size) {
		}

		public void queryProgress(long size) {
			if (syncListener != null) {
				// Progress is reported only for items in state 'N' (sent as an add) or 'U' (sent
				// as a replace). Items in other states report nothing. A null syncListener
				// disables reporting, but item must be non-null.
				if (item.getState() == 'N') {
					syncListener.itemAddSendingProgress(item.getKey(), item
							.getParent(), size);
				} else if (item.getState() == 'U') {
					syncListener.itemReplaceSendingProgress(item.getKey(), item.getParent(), size);
				}
			}
		}

		public void queryEnded() {
		}
	}

	public JSONObject request(Request request) throws NotSupportedCallException, JSONException, IOException, NotAuthorizedCallException {
		JSONObject result = null;

		// The call gets the same two-attempt retry for not-authorized and IO failures.
		result = sapiQueryWithRetries(request.getMethod(),request.getName(), request.getAction(), request.getParams(), request.getHeaders(),request.getRequestJson());

		return result;
	}

	public void setAuthenticationMethod(int status){
		woCloudSapiHandler.setAuthenticationMethod(status);
	}

	public byte[] dowloadbyteStream(String path,MediaMeta meta){
		return woCloudSapiHandler.downloadByteStream(path,meta);
	}

	public boolean deleteRequest(Request request) throws NotSupportedCallException, JSONException, IOException, NotAuthorizedCallException {
		boolean result = false;

		// The request JSON is sent as the body with content type application/octet-stream. The
		// call uses the same two-attempt retry rule as the other queries.
		result = sapiQueryWithRetriesBoolean(request.getName(), request.getAction(), request.getParams(), request.getHeaders(),request.getRequestJson());

		return result;
	}

	/**
	 * Not implemented: always returns null.
	 */
	public JSONObject sendGroupRequst(Request request) throws Exception {
		JSONObject result = null;
		return result;
	}

	public JSONObject uploadStream(Request request)  throws Exception {
		JSONObject result = null;

		MediaUploadRequest mediaRequest = (MediaUploadRequest)request;
		try {
			// The content length is passed in two argument positions here. A null reply from the
			// handler gives a null result, not an exception.
			String json = woCloudSapiHandler.uploadStream_action(mediaRequest.getName(), mediaRequest.getAction(), mediaRequest.getParams(),
					mediaRequest.getHeaders(),mediaRequest.getFromByte(), mediaRequest.getContentLength(), mediaRequest.getContentLength(),
					mediaRequest.getMeta(),mediaRequest.getAccessFile(),null);
			if(App.ISDEUG)
			android.util.Log.i("xxc","s--->"+json);

			if(json != null){
				result = new JSONObject(json);
			}
		}
		catch (Exception nae) {
			// Any failure, including one from parsing the reply, is replaced by
			// SAPI_EXCEPTION_UNKNOWN, so callers cannot tell the cause from the exception type.
			nae.printStackTrace();
			throw SapiException.SAPI_EXCEPTION_UNKNOWN;
		}
		if(result == null){
			result = null;
		}
		return result;
	}

	public Object uploadStream2(Request request,ProgressResultCallback progressResultCallback)  throws Exception {
		Object result = Integer.valueOf(0);

		MediaUploadRequest2 mediaRequest = (MediaUploadRequest2)request;
		try {
			// This call passes the upload range from getFromByte to getToByte together with the
			// total content length. Failures become SAPI_EXCEPTION_UNKNOWN.
			result = woCloudSapiHandler.uploadStream2(mediaRequest.getName(), mediaRequest.getAction(), mediaRequest.getParams(),
					mediaRequest.getHeaders(),mediaRequest.getFromByte(), mediaRequest.getToByte(), mediaRequest.getContentLength(),
					mediaRequest.getMeta(),mediaRequest.getAccessFile(),progressResultCallback);
		}
		catch (Exception nae) {
			new MyException(nae);
			nae.printStackTrace();
			throw SapiException.SAPI_EXCEPTION_UNKNOWN;
		}
		return result;

	}

	public Object uploadStream3(Request request,ProgressResultCallback progressResultCallback)  throws Exception {
		Object result = Integer.valueOf(0);

		MediaUploadRequest2 mediaRequest = (MediaUploadRequest2)request;
		try {
			// This call is the same as uploadStream2, but the data comes from request.getStream()
			// instead of the access file.
			result = woCloudSapiHandler.uploadStream3(mediaRequest.getName(), mediaRequest.getAction(), mediaRequest.getParams(),
					mediaRequest.getHeaders(),mediaRequest.getFromByte(), mediaRequest.getToByte(), mediaRequest.getContentLength(),
					mediaRequest.getMeta(),mediaRequest.getStream(),progressResultCallback);
		}
		catch (Exception nae) {
			new MyException(nae);
			nae.printStackTrace();
			throw SapiException.SAPI_EXCEPTION_UNKNOWN;
		}
		return result;

	}

	public JSONObject uploadFile(Request request,FileUploader.UploadListener uploadListener)  throws Exception {
		JSONObject result = null;

		MediaUploadRequest mediaRequest = (MediaUploadRequest)request;
		try {
			// This call passes the content type and length, then the start offset. Any failure
			// becomes SAPI_EXCEPTION_UNKNOWN.
			result = woCloudSapiHandler.uploadFile(mediaRequest.getName(), mediaRequest.getAction(), mediaRequest.getParams(),
					mediaRequest.getHeaders(), mediaRequest.getContentType(),mediaRequest.getContentLength(), mediaRequest.getFromByte(),
					mediaRequest.getMeta(),mediaRequest.getAccessFile(),uploadListener);
		}
		catch (Exception nae) {
			nae.printStackTrace();
			throw SapiException.SAPI_EXCEPTION_UNKNOWN;
		}
		if(result == null){
			result = null;
		}
		return result;
	}
	
	public long downloadStream(String redirectUrl,long from,MediaMeta meta,RandomAccessFile accessFile) throws DownloadException, IOException{
		
		long result = woCloudSapiHandler.downloadStream(redirectUrl,from,meta,accessFile);
		
		return result;
		
	}
	
	public long downloadStreamForContact(String redirectUrl,long from,Map<String, String> meta,RandomAccessFile accessFile) throws DownloadException, IOException{
		long result = woCloudSapiHandler.downloadStreamForContact(redirectUrl,from,meta,accessFile);
		
		return result;
	}
	public long downloadFile(String path,long from,long to,String fid,RandomAccessFile accessFile,FileDownloader.DownloadListener downloadListener) throws DownloadException, IOException{
		long result = woCloudSapiHandler.downloadFile(path,from,to,fid,accessFile,downloadListener);
		
		return result;
	}

	/**
	 * Downloads into the given file, sending the request JSON as UTF-8 payload.
	 */
	public long downloadByParameters(Request request, long from,MediaMeta meta,RandomAccessFile accessFile) throws IOException, JSONException, DownloadException {
		ByteArrayInputStream payload = null;
		int payloadLength = 0;
		if(request != null){
			// The request JSON is encoded as UTF-8, and its byte count is passed as the payload
			// length. For a payload with non-ASCII text, this byte count is larger than the string
			// length.
			byte[] bb = request.getRequestJson().toString().getBytes("UTF-8");
			payloadLength = bb.length;
			payload = new ByteArrayInputStream(bb);
		}
		long length = woCloudSapiHandler.downloadByParameters(request.getName(),request.getAction(),request.getParams(),request.getHeaders(),
				payload,"application/octet-stream",payloadLength,0,null,meta,accessFile);
		return length;

	}
	 
	public ByteArrayOutputStream getStream(String name) throws NotSupportedCallException, IOException, JSONException {
		return woCloudSapiHandler.streamQuery(name);
	}

	public Object downloadStream2(String redirectUrl,long from,MediaMeta meta,RandomAccessFile accessFile) throws DownloadException, IOException{
		return woCloudSapiHandler.downloadStream2(redirectUrl,from,meta,accessFile);
	}
}
