/*
 * Talks HTTP to the WoCloud server in two ways. Static helpers send form, JSON or download
 * requests carrying the version, network-access, session cookie and access-token headers.
 * Instances download one file in the background through their own WoCloudSapiSyncHandler. An
 * instance is built with the file's URL, id, size, name, type and media type and given a
 * DownloadListener. download() then logs in, resolves a missing URL through getMeta, writes into a
 * file chosen by getAccessFile, records the path in the database and logs out.
 */
package com.unicom.wocloud.utils;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.source.util.DownloadException;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.SmsMetaBean;
import com.unicom.wocloud.protocol.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.protocol.response.MediaGetResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public final class FileDownloader {
	private WoCloudSapiSyncHandler sapiSyncHandler;
	private DownloadListener listener;
	private Controller controller;
	private Thread downloadThread;
	private String fileurl;
	private String _id;
	/**
	 * Passed, with a start of 0, to sapiSyncHandler.downloadFile.
	 */
	private long size;
	/**
	 * Chooses the target directory in getAccessFile: 201, 202, 204 and 205 each map to their own
	 * path constant, and any other value maps to DEFAULT_PATH.
	 */
	private int type;
	private String fileName;
	/**
	 * When fileurl is empty, this value prefixed with "b" becomes the request type for getMeta.
	 */
	private String mediaType;
	
	/**
	 * Set by getAccessFile as a side effect and read afterwards by download() for the database
	 * update and for onComplete.
	 */
	private String filePath;
	
	public FileDownloader(String fileurl,
							String _id,
							long size,
							String fileName,
							int type,
							String mediaType	){
		this.fileurl = fileurl;
		this._id = _id;
		this.size = size;
		this.fileName = fileName;
		this.type = type;
		this.mediaType = mediaType;
		// Each instance builds its own sync handler from the credentials held in AppInitializer,
		// so the login and logout in download() apply only to it.
		this.sapiSyncHandler = new WoCloudSapiSyncHandler(Constants.SERVERIP, AppInitializer.username,AppInitializer.password,null);
		this.controller = Controller.getInstance();
	}
	
	/**
	 * Streams the POST response body into filePath in 2048-byte chunks. It returns false only when
	 * an exception is thrown, because the HTTP status is not read; an empty entity leaves an empty
	 * file and still returns true.
	 */
	public static boolean downloadFile(String srcUrl, String filePath,
			String sessionId) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				timeout);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				timeout);
		HttpPost httppost = new HttpPost(srcUrl);
		httppost.addHeader("x-wocloud-version-v", "2.0");
		httppost.addHeader("x-wocloud-net-access", "ETHER");
		httppost.addHeader("Cookie", "JSESSIONID=" + sessionId);
		httppost.addHeader("access-token", AppInitializer.access_token);
		FileOutputStream out = null;
		boolean rtn = true;

		try {
			File wdFile = new File(filePath);
			wdFile.mkdirs();
			if(wdFile.exists()){
				wdFile.delete();
			}
			// The output file is opened, and so truncated, before the request is sent, so it
			// exists even when the request then fails.
			out = new FileOutputStream(wdFile);
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				int l;
				byte[] tmp = new byte[2048];
				while ((l = instream.read(tmp)) != -1) {
					out.write(tmp, 0, l);
				}

			}
		} catch (Exception e) {
			rtn = false;
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rtn;
	}
	
	//传递上传的json signature
	public static String UploadJsonStream(String uploadaddress, String sessionId,SmsMetaBean sm){
		// Posts one metadata record as JSON shaped like
		// {"data":{"name":...,"folderId":"-1","contenttype":...,"size":...}}, with folderId always
		// "-1", and returns the reply text.
		String responseData = "";
		URL uploadurl = null;
		HttpURLConnection conn = null;
		OutputStream os = null;
		try {
			uploadurl = new URL(uploadaddress);
			// 生成上行连接字符串
		    JSONObject clientKey = new JSONObject();
		   
		    clientKey.put("name", sm.getFileName());
		    clientKey.put("folderId", "-1");
		    clientKey.put("contenttype", sm.getContentType());
		    clientKey.put("size", sm.getSize());
		    clientKey.put("creationdate", sm.getCreationdate());
		    clientKey.put("modificationdate", sm.getModificationdate());
		    clientKey.put("encrypt", sm.getEncrypt());
		    
		    JSONObject params = new JSONObject();
		    params.put("data", clientKey);
		   
			String uploadinfo = String.valueOf(params);
			conn = (HttpURLConnection) uploadurl.openConnection();
			// Only the connect timeout is set here, so reads use the connection's default.
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("x-wocloud-version-v", "2.0");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("x-wocloud-net-access", "ETHER");
			conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			// The token header is left off when no token is held, whereas the HttpClient helpers
			// below always add it.
			if(AppInitializer.access_token !=null )
			conn.setRequestProperty("access-token", AppInitializer.access_token);
			os = conn.getOutputStream();
			os.write((uploadinfo).getBytes());
			os.close();
			int code = conn.getResponseCode();
			System.out.println(code + "uploadcode");
			// Only a 200 reply is read, and its lines are joined without separators, so "a\nb"
			// becomes "ab". Any other code, or any exception, leaves the result as the empty
			// string.
			if (code == 200) {
				String retData = null;
				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "utf-8"));
				while ((retData = in.readLine()) != null) {
					responseData += retData;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		System.out.println(responseData + "dass");
		return responseData;
	}
	
	
	/**
	 * Connect and socket timeout, in milliseconds, for every HttpClient-based helper. Static
	 * initialisation sets it before any method can run.
	 */
	private static int timeout = 5000;
	/**
	 * Written only by Logoutget, which keeps its last response and body here instead of returning
	 * them.
	 */
	private static HttpResponse response;
	private static String body;

	/**
	 * Form-encodes param as UTF-8 and returns the reply body, or null when anything throws. A null
	 * entity makes EntityUtils.toString throw, which also ends in null.
	 */
	public static String post(String url, List<BasicNameValuePair> param,
			String sessionId) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				timeout);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				timeout);
		String body = null;
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("x-wocloud-version-v", "2.0");
			httppost.addHeader("x-wocloud-net-access", "ETHER");
			httppost.addHeader("Cookie", "JSESSIONID=" + sessionId);
			httppost.addHeader("access-token", AppInitializer.access_token);
			if (param != null) {
				UrlEncodedFormEntity uefEntity;
				uefEntity = new UrlEncodedFormEntity(param, "UTF-8");
				httppost.setEntity(uefEntity);
			}
			HttpResponse response = httpclient.execute(httppost);
			 
			HttpEntity entity = response.getEntity();
			body = EntityUtils.toString(entity);
			if (entity != null) {
				entity.consumeContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return body;

	}
	
	public static String get(String url, List<BasicNameValuePair> param) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				timeout);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				timeout);
		String body = null;
		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader("x-wocloud-version-v", "2.0");
			httpget.addHeader("x-wocloud-net-access", "ETHER");
			httpget.addHeader("access-token", AppInitializer.access_token);
			String ss = httpget.getURI().toString();
			if (param != null) {
				UrlEncodedFormEntity uefEntity;
				uefEntity = new UrlEncodedFormEntity(param, "UTF-8");
				String ssss = EntityUtils.toString(uefEntity);
				ss = httpget.getURI().toString() + "?" + ssss;
			}
			httpget.setURI(new URI(ss));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			body = entity != null ? EntityUtils.toString(entity) : null;
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return body;

	}
	
	/**
	 * Builds the query string the same way get does, but also adds the session cookie and encodes
	 * the parameters with the entity's default charset instead of UTF-8. It returns nothing; the
	 * reply goes to the static response and body fields.
	 */
	public static void Logoutget(String url, List<BasicNameValuePair> param,
			String sessionId) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				timeout);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				timeout);
		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader("x-wocloud-version-v", "2.0");
			httpget.addHeader("x-wocloud-net-access", "ETHER");
			httpget.addHeader("Cookie", "JSESSIONID=" + sessionId);
			httpget.addHeader("access-token", AppInitializer.access_token);
			String ss = httpget.getURI().toString();
			if (param != null) {
				UrlEncodedFormEntity uefEntity;
				uefEntity = new UrlEncodedFormEntity(param);
				String ssss = EntityUtils.toString(uefEntity);
				ss = httpget.getURI().toString() + "?" + ssss;
			}
			httpget.setURI(new URI(ss));
			response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			body = EntityUtils.toString(entity);
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same as the session variant of post, but without the Cookie header.
	 */
	public static String post(String url, List<BasicNameValuePair> param) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				timeout);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				timeout);
		String body = null;
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("x-wocloud-version-v", "2.0");
			httppost.addHeader("x-wocloud-net-access", "ETHER");
			httppost.addHeader("access-token", AppInitializer.access_token);
			if (param != null) {
				UrlEncodedFormEntity uefEntity;
				uefEntity = new UrlEncodedFormEntity(param, "UTF-8");
				httppost.setEntity(uefEntity);
			}
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			body = EntityUtils.toString(entity);
			if (entity != null) {
				entity.consumeContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return body;

	}
	
	
	/**
	 * The thread reads the listener only when it reports, so set it before download(). With no
	 * listener, the download still runs but reports nothing.
	 */
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs the whole transfer on a new thread and returns at once.
	 */
	public void download() {
		downloadThread = new Thread() {
			public void run() {

				// When login fails, nothing is downloaded and the listener is never called, but
				// logout below still runs.
				boolean isLogin = handlerLogin();

				if (isLogin) {
					try {

						// The file is opened before the URL lookup, so filePath is already fixed
						// by the time of the database update.
						RandomAccessFile accessFile = getAccessFile();
						// A missing URL is looked up by id; for mediaType "x" the request type is
						// "bx". A non-numeric id makes getMeta throw NumberFormatException, which
						// lands in the generic catch.
						if(WoCloudUtils.isNullOrEmpty(fileurl) && !WoCloudUtils.isNullOrEmpty(mediaType)){
							fileurl = getMeta(_id,"b" + mediaType);
						}
						// Writes from offset 0 up to size into the RandomAccessFile, and hands the
						// listener on to the sync handler.
						sapiSyncHandler.downloadFile(fileurl,0, size, 
								_id, accessFile, listener);
						//更新本地文件的路径
						if(!WoCloudUtils.isNullOrEmpty(_id)){
							// This update is skipped when _id is empty, but onComplete below still
							// fires.
							controller.getDbAdapter().updataBackupPath(_id,filePath);
						}
						if (listener != null)
							listener.onComplete(filePath, _id);

					} catch (DownloadException e) {
						// Every failure path prints the trace and calls onError without any
						// detail.
						e.printStackTrace();
						if (listener != null)
							listener.onError();

					} catch (IOException e) {
						e.printStackTrace();
						if (listener != null)
							listener.onError();
					}catch (JSONException e1) {
						e1.printStackTrace();
						if (listener != null)
							listener.onError();
					}catch (Exception e2) {
						e2.printStackTrace();
						if (listener != null)
							listener.onError();
					}
				}

				// Logout runs after success and after failure, and also when login failed.
				handlerLogout();

				// 当下载结束时将线程置空
				downloadThread = null;

			}
			
		};

		downloadThread.start();
	}

	/**
	 * Picks the directory from type, creates it when it is missing, and opens fileName inside it
	 * for read-write. A name that resolves outside that directory raises FileNotFoundException
	 * before anything is opened.
	 */
	private RandomAccessFile getAccessFile() throws FileNotFoundException{
		File dir = null;
		File file = null;	
		RandomAccessFile randomFile = null;
		if (null == file) {
			if (type == 201) {
				dir = new File(Constants.BACKUP_DEFAULT_PATH);
			}else if(type == 202){
				dir = new File(Constants.SHARE_DEFAULT_PATH);
			}else if(type == 204){
				dir = new File(Constants.BACKUP_SMS_PATH);
			}else if(type == 205){
				dir = new File(Constants.BACKUP_CONTACT_PATH);
			}else {
				dir = new File(Constants.DEFAULT_PATH);
			}
			if (!dir.exists()){
				dir.mkdirs();
			}
				
		}
		if(null == file){
			file = new File(dir, fileName);
			// For example, dir /sd/backup with fileName "../x" resolves to /sd/x, which fails this
			// check.
			if (!isInsideDir(dir, file)) {
				throw new FileNotFoundException(file.getPath());
			}
		}

		if(null == randomFile){
			// Mode "rw" creates the file when it is absent and keeps any existing content rather
			// than truncating it.
			randomFile = new RandomAccessFile(file, "rw");
		}
		//---更新本地文件的路径----
		filePath = file.getPath();

		return randomFile;
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
	 * separator stops a sibling such as /sd/backup2 from matching /sd/backup. Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Uses the same rule as CookieUtils.login: -1, -2 and -3 mean failure and any other value
	 * means success. A SapiException leaves the result false.
	 */
	protected boolean handlerLogin(){
		boolean loggedIn = false;
		long _LoginResult = 0;
		try {
			_LoginResult =  sapiSyncHandler.login(AppInitializer.deviceId);
			if(_LoginResult == -1   ){
				loggedIn=false;
			}else if (_LoginResult == -2) {
				loggedIn=false;
			}else if (_LoginResult == -3) {
				loggedIn=false;
			}else{
				loggedIn=true;
			}
		} catch (SapiException e) {
			e.printStackTrace();
		}
		return loggedIn;
	}
	/**
	 * Fetches metadata for one id, which must parse as a long or a NumberFormatException is
	 * thrown. The URL is taken from every returned entry. Null is returned when there is no
	 * response, an error response, or no such entry.
	 */
	private String getMeta(String id , String type) throws NotSupportedCallException, JSONException, IOException{
		// Stays null unless a valid response holds at least one entry. Each entry overwrites it,
		// so the last entry's URL is the one returned.
		String url = null;
		JSONArray ids = new JSONArray();
		ids.put(Long.valueOf(id));
		MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
		addRequest.setIds(ids);
		addRequest.setType(type);
		addRequest.encoding();
		JSONObject addResponse;

		addResponse = sapiSyncHandler.request(addRequest);

		if (addResponse != null && !addResponse.has("error")) {
			MediaGetResponse media = new MediaGetResponse();
			// The response decoder gets the request type with "s" appended, so "bx" becomes "bxs".
			media.setMediaType(type+"s");
			media.decoding(addResponse);
			for (MediaMeta meta : media.getDataList()) {
				url = meta.getUrl();
				// Each returned entry is also stored in the backup table, through insertBackup or
				// updateBackup depending on what isExitsBackups returns.
				if (controller.getDbAdapter().isExitsBackups(meta.getId(),
						"file")) {
					controller.getDbAdapter().insertBackup(meta);
				} else {
					controller.getDbAdapter().updateBackup(meta);
				}
			}
		}
		return url;
	}
	
	
	
	/**
	 * Failures here are only printed, so download() always goes on to clear downloadThread.
	 */
	private void handlerLogout(){
		try {
			sapiSyncHandler.logout();
		} catch (SapiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * download() calls these methods on its background thread, not on the thread that started it.
	 */
	public interface DownloadListener {
		
		public void onComplete(String filePath,String id);
		
		public void onTransferred(int transferred,String id);
		
		public void onError();
	}
	
}
