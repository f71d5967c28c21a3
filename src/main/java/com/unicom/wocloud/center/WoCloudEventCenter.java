/*
 * Singleton hub between screens and server. Most calls build a request and send it through
 * WoCloudNetManager; getVideoPlayUrl goes through VODApi instead. The answer is wrapped in a
 * result and handed to every listener in eventListeners, or to an explicit callback where one is
 * given. Failures fan out through httpExceptionError, or through httpExceptionError2 with a tag
 * for backup-page and device calls. State shared across asynchronous answers: moveFile counts
 * outstanding per-type requests, syncPage chains pages into one MediaSyncResult, and runningTasks
 * lets taskRemove cancel downloads.
 */
package com.unicom.wocloud.center;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.evberia.wocloud.android.lib.apis.VODApi;
import com.evberia.wocloud.android.lib.pojos.vod.GetVedioPlayUrlResult;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.database.WoDataManager;
import com.unicom.wocloud.database.out.IWoDataAgent;
import com.unicom.wocloud.net.WoCloudFileDownloadRequest;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.FolderCreateRequest;
import com.unicom.wocloud.request.ForgetPasswordRequest;
import com.unicom.wocloud.request.GroupShareDumpRequest;
import com.unicom.wocloud.request.MediaSlowSyncRequest;
import com.unicom.wocloud.request.MoveFileRequest;
import com.unicom.wocloud.request.RegistRequest;
import com.unicom.wocloud.request.RegistVerifyReuqest;
import com.unicom.wocloud.request.SimpleRequest;
import com.unicom.wocloud.request.TvLoginRequest;
import com.unicom.wocloud.response.ErrorResponse;
import com.unicom.wocloud.response.FolderCreateResponse;
import com.unicom.wocloud.response.ForgetPasswordResponse;
import com.unicom.wocloud.response.GroupShareDumpResponse;
import com.unicom.wocloud.response.MediaSlowSyncResponse;
import com.unicom.wocloud.response.MoveFileResponse;
import com.unicom.wocloud.response.RegistResponse;
import com.unicom.wocloud.response.RegistVerifyResponse;
import com.unicom.wocloud.response.TvLoginResponse;
import com.unicom.wocloud.result.FolderCreateResult;
import com.unicom.wocloud.result.ForgetPasswordResult;
import com.unicom.wocloud.result.GroupShareDumpResult;
import com.unicom.wocloud.result.MediaSyncResult;
import com.unicom.wocloud.result.MoveFileResult;
import com.unicom.wocloud.result.RegistResult;
import com.unicom.wocloud.result.RegistVerifyResult;
import com.unicom.wocloud.result.TvLoginResult;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.SyncType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class WoCloudEventCenter implements IWoCloudEvent
{
	/**
	 * Created on the first getInstance call; the private constructor makes this the only instance.
	 */
	private static WoCloudEventCenter instance;
	/**
	 * Guards add, remove and clear, and some of the notify loops. The list is copy-on-write, so
	 * loops run without this lock still iterate a stable snapshot.
	 */
	private final byte[] listenerLock = new byte[0];
	private final CopyOnWriteArrayList<IWoCloudEventCallback> eventListeners = new CopyOnWriteArrayList<IWoCloudEventCallback>();
	private final IWoDataAgent dataAgent;

	protected ErrorResponse error;
	/** Transfers running now, by task id, so that taskRemove can stop one. */
	private final Map<String, Request<?>> runningTasks = new ConcurrentHashMap<String, Request<?>>();
	/** A page of a media list sync: the server is asked again while pages come back full. */
	private static final long SYNC_PAGE = 500L;
	public static enum ActiveType
	{
		P, N
	}
	private WoCloudEventCenter()
	{
		dataAgent = new WoDataManager();
	}
	public static WoCloudEventCenter getInstance()
	{
		if (instance == null)
		{
			instance = new WoCloudEventCenter();
		}
		return instance;
	}
	/**
	 * 添加监听回调
	 */
	@Override
	public void addListener(IWoCloudEventCallback event)
	{
		synchronized (listenerLock)
		{
			// Null and duplicate listeners are ignored, so a listener added twice still hears each
			// event once.
			if (event != null && !eventListeners.contains(event))
			{
				eventListeners.add(event);
			}
		}
	}

	/**
	 * 移除监听回调
	 */
	@Override
	public void removeListener(IWoCloudEventCallback event)
	{
		synchronized (listenerLock)
		{
			if (event != null && eventListeners.contains(event))
			{
				eventListeners.remove(event);

			}
		}
	}
	/**
	 * 网络事件回调统一处理
	 * 
	 * @param error
	 * @param msg
	 */
	private void netExceptionCallback(NetroidError error, final BaseRequest msg)
	{
		synchronized (listenerLock)
		{
			// The error's own message is passed as errMsg, so error must not be null here.
			for (IWoCloudEventCallback event : eventListeners)
				event.httpExceptionError(msg, error, error.getMessage());
		}
	}
	/**
	 * 登录Tv,登录调用此接口,登录成功后,获取登录的返回值
	 */
	@Override
	public void loginTv(String token) {
		final TvLoginRequest request = new TvLoginRequest(token);
		WoCloudNetManager.getInstance().sendRequest(request, TvLoginResponse.class, new Listener<TvLoginResponse>()
		{
			@Override
			public void onSuccess(TvLoginResponse response)
			{
				TvLoginResult result = new TvLoginResult();
				result.addSelfResult(request, response);
				synchronized (listenerLock)
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.tvLoginResult(result);
				}
			}

			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});

	}
	
	/**
	 * 页面初始化时，获取图形验证码
	 * @param img
	 */
	@Override
	public void secucode(final NetworkImageView img){

		final String url = RequestURL.createUrl("profile", "secucode", null);
		
		// The listener reads the headers of this one image response to keep the session id.
		// checksecucode and getRegistVerify later send that id with their requests.
		img.setNetworkImageListener(new NetworkImageView.NetworkImageListener()
		{
			@Override
			public void onGetResponseHeaders(Header[] headers) 
			{
				for (Header header : headers)
				{
					if (header.getName().equalsIgnoreCase("Set-Cookie"))							
					{
						// Only the first Set-Cookie header is used. Of its first ";"-separated
						// part, the text after the 11th character is stored; shorter parts store
						// nothing.
						String arr[] = header.getValue().split(";");
						if( arr[0].length() > 11){
							String jsessionId = arr[0].substring(11);
							DataTool.setShareData("jsessionId", jsessionId);
						}
						break;
					}
				}
				// The listener is detached after the first response, so later loads into the same
				// view do not overwrite the stored id.
				img.setNetworkImageListener(null);
			}
		});
		
		ImageLoader.loadNetImage(img,url, true, null);
	}
	
	/**
	 * 检验图形验证码的正确性
	 */
	@Override
	public void checksecucode(String username,String code, String type ){
		
		// Sends the session id that secucode stored, or "" if it never ran. The answer reaches
		// listeners through registVerifyResult, not through the checksecucode callback.
		String jsessionId = DataTool.getShareData("jsessionId", "");
		final RegistVerifyReuqest request = new RegistVerifyReuqest(username,type,code,jsessionId);
		WoCloudNetManager.getInstance().sendRequest(request, RegistVerifyResponse.class, new Listener<RegistVerifyResponse>()
		{
			@Override
			public void onSuccess(RegistVerifyResponse response)
			{
				RegistVerifyResult result = new RegistVerifyResult();
				result.addSelfResult(request, response);
				synchronized (listenerLock)
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.registVerifyResult(result);
				}
			}

			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});

	}

	@Override
	public IWoDataAgent dataAgent()
	{
		return this.dataAgent;
	}
	@Override
	public void removeAllListener()
	{
		synchronized (listenerLock)
		{
			eventListeners.clear();
		}
	}

	/**
	 *	获取验证码
	 *
	 */
	@Override
	public void getRegistVerify(String mobile, String type) {
		String jsessionId = DataTool.getShareData("jsessionId", "");
		// Same request as checksecucode with a null code.
		final RegistVerifyReuqest request = new RegistVerifyReuqest(mobile, type, null, jsessionId);
		WoCloudNetManager.getInstance().sendRequest(request, RegistVerifyResponse.class, new Listener<RegistVerifyResponse>()
		{
			@Override
			public void onSuccess(RegistVerifyResponse response)
			{
				RegistVerifyResult result = new RegistVerifyResult();
				result.addSelfResult(request, response);
				synchronized (listenerLock)
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.registVerifyResult(result);
				}
			}
			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});
	}
	/**
	 *	注册
	 *
	 */
	@Override
	public void regist(String mobile, String password, String secucode) {
		final RegistRequest request = new RegistRequest(mobile, password, secucode);
		WoCloudNetManager.getInstance().sendRequest(request, RegistResponse.class, new Listener<RegistResponse>()
		{
			@Override
			public void onSuccess(RegistResponse response)
			{
				RegistResult result = new RegistResult();
				result.addSelfResult(request, response);
				synchronized (listenerLock)
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.registResult(result);
				}
			}
			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});
	}

	//忘记密码
	@Override
	public void forgetPassword(String username,String validcode,String password,String confpassword, final IWoCloudEventCallback callback)
	{

		final ForgetPasswordRequest request = new ForgetPasswordRequest(username,validcode,password,confpassword);
		WoCloudNetManager.getInstance().sendRequest(request, ForgetPasswordResponse.class, new Listener<ForgetPasswordResponse>()
		{
			@Override
			public void onSuccess(ForgetPasswordResponse response)
			{
				ForgetPasswordResult result = new ForgetPasswordResult();
				result.addSelfResult(request, response);
				// Success goes only to the given callback, which must not be null; a failure still
				// goes to every listener.
				callback.forgetPasswordResult(result);
			}
			
			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);	
			}
		});

	}

	/**
	 * Whether every flag is set (true for none): a sync of several types has ended when each
	 * type's finish flag is.
	 */
	public boolean getValueBool(Collection<Boolean> values) {
		for (Boolean value : values) {
			// A null flag counts as not set; for example, {true, null} gives false.
			if (value == null || !value) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sends a SAPI request and hands its answer, read into responseClass, to done; a network
	 * failure goes to every listener's httpExceptionError.
	 */
	private <T> void send(final BaseRequest request, Class<T> responseClass, final Listener<T> done)
	{
		WoCloudNetManager.getInstance().sendRequest(request, responseClass, new Listener<T>()
		{
			@Override
			public void onSuccess(T response)
			{
				done.onSuccess(response);
			}

			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback(error, request);
				// The listeners hear the failure first, then done gets it as well.
				done.onError(error);
			}
		});
	}

	/** The same failure by tag, for calls whose listeners tell them apart by a name. */
	private void netExceptionCallback2(String tag, NetroidError error)
	{
		// Iterates the copy-on-write list directly, without listenerLock.
		for (IWoCloudEventCallback event : eventListeners)
			event.httpExceptionError2(tag, error, error.getMessage());
	}

	/**
	 * Moves files and folders into a folder: one request for each media type; the listeners hear
	 * one result once all have answered (failed when any failed).
	 */
	public void moveFile(ArrayList<MediaMeta> metas, String folderId)
	{
		// Ids are grouped by "b" plus the media type, in first-seen order. For example, metas of
		// types x, x, y give keys bx with two ids and by with one.
		Map<String, List<String>> idsByType = new LinkedHashMap<String, List<String>>();
		for (MediaMeta meta : metas)
		{
			String type = "b" + meta.getMediatype();
			if (!idsByType.containsKey(type))
				idsByType.put(type, new ArrayList<String>());
			idsByType.get(type).add(meta.getId());
		}
		final MoveFileResult result = new MoveFileResult();
		// The counter sits in a one-element array so the listeners can decrement it. Success and
		// failure both count down, and the listeners hear once when it reaches 0. An empty metas
		// list sends nothing and never notifies.
		final int[] left = { idsByType.size() };
		// The first type's answer fills result itself. Each later type gets a fresh
		// MoveFileResult, attached to result through addOtherResult before sending. With three
		// types, result holds its own answer plus two others.
		MoveFileResult next = result;
		for (Map.Entry<String, List<String>> entry : idsByType.entrySet())
		{
			final MoveFileRequest request = new MoveFileRequest(entry.getValue(), folderId, entry.getKey());
			final MoveFileResult part = next;
			next = new MoveFileResult();
			if (part != result)
				result.addOtherResult(part);
			send(request, MoveFileResponse.class, new Listener<MoveFileResponse>()
			{
				@Override
				public void onSuccess(MoveFileResponse response)
				{
					part.addSelfResult(request, response);
					if (--left[0] == 0)
						for (IWoCloudEventCallback event : eventListeners)
							event.moveFileResult(result);
				}

				@Override
				public void onError(NetroidError error)
				{
					// A failure marks the whole combined result, and that type's part stays
					// unfilled.
					result.setException(error);
					if (--left[0] == 0)
						for (IWoCloudEventCallback event : eventListeners)
							event.moveFileResult(result);
				}
			});
		}
	}

	/** Creates a folder; every listener hears the result. */
	public void createFolder(String name, String parentId, String ftype)
	{
		createFolderFromSelectFolder(name, parentId, ftype, null);
	}

	/** Creates a folder; the result goes to callback only, or to every listener when it is null. */
	public void createFolderFromSelectFolder(String name, String parentId, String ftype, final IWoCloudEventCallback callback)
	{
		final FolderCreateRequest request = new FolderCreateRequest(name, parentId, ftype);
		send(request, FolderCreateResponse.class, new Listener<FolderCreateResponse>()
		{
			@Override
			public void onSuccess(FolderCreateResponse response)
			{
				FolderCreateResult result = new FolderCreateResult();
				result.addSelfResult(request, response);
				if (callback != null)
					callback.createFolderResult(result);
				else
					for (IWoCloudEventCallback event : eventListeners)
						event.createFolderResult(result);
			}
		});
	}

	/** Copies files shared in a group into one of the user's folders. */
	public void groupShareDump(ArrayList<String> shareIds, String groupId, String folderId)
	{
		final GroupShareDumpRequest request = new GroupShareDumpRequest(shareIds, folderId, groupId);
		send(request, GroupShareDumpResponse.class, new Listener<GroupShareDumpResponse>()
		{
			@Override
			public void onSuccess(GroupShareDumpResponse response)
			{
				GroupShareDumpResult result = new GroupShareDumpResult();
				result.addSelfResult(request, response);
				for (IWoCloudEventCallback event : eventListeners)
					event.groupShareDumpResult(result);
			}
		});
	}

	/** Asks the play address of a video; the answer (type, url, tips) goes to callback. */
	public void getVideoPlayUrl(String fileId, final IWoCloudEventCallback callback)
	{
		// On success the answer object is converted to a JSONObject through JSON.toJSON. On
		// failure the callback gets a null request and an error built from msg; code is not passed
		// on.
		VODApi.getInstance().getVedioPlayUrl(fileId, null, new VODApi.GetVedioPlayUrlListener()
		{
			@Override
			public void onSuccess(GetVedioPlayUrlResult data)
			{
				callback.getVideoPlayUrl((com.alibaba.fastjson.JSONObject) JSON.toJSON(data));
			}

			@Override
			public void onError(int code, String msg)
			{
				callback.httpExceptionError(null, new NetroidError(msg), msg);
			}
		});
	}

	/** Reloads one media type's list from the server into the local table. */
	public void mediaPullRefresh(SyncType type)
	{
		syncMedia(type);
	}

	/** Reloads the lists of folders and of every media type from the server. */
	public void mediaSync()
	{
		syncMedia(SyncType.FOLDER, SyncType.PIC, SyncType.VIDEO, SyncType.MUSIC, SyncType.FILE);
	}

	private void syncMedia(SyncType... types)
	{
		// Every type's first request and type entry are put into the result before any is sent.
		// The result therefore lists all pending work before the first answer can arrive.
		MediaSyncResult result = new MediaSyncResult();
		List<MediaSlowSyncRequest> requests = new ArrayList<MediaSlowSyncRequest>();
		for (SyncType type : types)
		{
			MediaSlowSyncRequest request = new MediaSlowSyncRequest(type, SYNC_PAGE, 0L);
			result.addToRequestSets(request);
			result.getTypes().add(type);
			requests.add(request);
		}
		for (MediaSlowSyncRequest request : requests)
			syncPage(request, result);
	}

	/** Saves a page of a type's list, asks the next while pages are full, then tells the listeners. */
	private void syncPage(final MediaSlowSyncRequest request, final MediaSyncResult result)
	{
		final SyncType type = request.getSyncType();
		WoCloudNetManager.getInstance().sendJsonRequest(request, new Listener<JSONObject>()
		{
			@Override
			public void onSuccess(JSONObject json)
			{
				MediaSlowSyncResponse response = new MediaSlowSyncResponse(json, type);
				List<MediaMeta> list = response.getDataList();
				// An unreadable page takes the same path as a network error.
				if (list == null)
				{
					// An unreadable page fails the sync, as a network error does.
					onError(new NetroidError("media list unreadable"));
					return;
				}
				if (!list.isEmpty())
					dataAgent.saveOrUpdate_MediaMeta(list);
				int count = list.size();
				// Counts add up per type across pages: 500 + 500 + 37 gives 1037.
				Integer before = result.getCountmap().get(type);
				result.getCountmap().put(type, (before == null ? 0 : before) + count);
				// A full page asks for the next one at offset plus count; a shorter page sets the
				// type's finish flag. For example, a 1037-entry list takes offsets 0, 500 and
				// 1000. A list of exactly 1000 needs a third request that returns nothing.
				if (count == request.getLimit())
				{
					MediaSlowSyncRequest next = new MediaSlowSyncRequest(type, SYNC_PAGE, request.getOffset() + count);
					// The next page is added before this one is removed, so the request set never
					// goes empty between pages of a type.
					result.addToRequestSets(next);
					syncPage(next, result);
				}
				else
				{
					result.getFinishmap().put(type, true);
				}
				result.removeFromRequestSets(request);
				// Listeners hear after every page, not only the last, and must check for
				// completion themselves.
				for (IWoCloudEventCallback event : eventListeners)
					event.mediaSyncResult(result);
			}

			@Override
			public void onError(NetroidError error)
			{
				// A failed page leaves its type's finish flag unset and sends no mediaSyncResult;
				// only httpExceptionError reports it.
				result.removeFromRequestSets(request);
				netExceptionCallback(error, request);
			}
		});
	}

	/** A first page (ten entries) of a type's backups, e.g. the contact backups. */
	public void commonSlowSync(SyncType type)
	{
		commonSlowSync(type, 10L, 0L);
	}

	/** A page of a type's backups; listeners get the answer's data as JSON text, or the type's name on failure. */
	public void commonSlowSync(final SyncType type, long limit, long offset)
	{
		MediaSlowSyncRequest request = new MediaSlowSyncRequest(type, limit, offset);
		WoCloudNetManager.getInstance().sendJsonRequest(request, new Listener<JSONObject>()
		{
			@Override
			public void onSuccess(JSONObject json)
			{
				JSONObject data = json.optJSONObject("data");
				if (data == null)
				{
					// A reply without "data" is reported by type name. The message is taken from
					// error.message when present, otherwise "no data".
					netExceptionCallback2(type.name(), new NetroidError(json.optJSONObject("error") == null ? "no data" : json.optJSONObject("error").optString("message")));
					return;
				}
				for (IWoCloudEventCallback event : eventListeners)
					event.slowSyncResult(data.toString(), type);
			}

			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback2(type.name(), error);
			}
		});
	}

	/** The user's devices (id to name), which the backups name as their origin. */
	public void getDeviceList()
	{
		SimpleRequest request = new SimpleRequest(RequestURL.createUrl("profile/device", "get", null), null);
		WoCloudNetManager.getInstance().sendJsonRequest(request, new Listener<JSONObject>()
		{
			@Override
			public void onSuccess(JSONObject json)
			{
				JSONObject data = json.optJSONObject("data");
				if (data == null)
				{
					netExceptionCallback2("getDeviceList", new NetroidError("no data"));
					return;
				}
				// The org.json data is turned into a fastjson object by reparsing its text.
				com.alibaba.fastjson.JSONObject devices = JSON.parseObject(data.toString());
				for (IWoCloudEventCallback event : eventListeners)
					event.getDeviceList(devices);
			}

			@Override
			public void onError(NetroidError error)
			{
				netExceptionCallback2("getDeviceList", error);
			}
		});
	}

	/** Starts the transfers of these tasks, kept in the task table. */
	public void downloadOrUploadTask(Task... tasks)
	{
		downloadOrUploadTask(true, tasks);
	}

	/**
	 * Starts the downloads (action 101) of these tasks, going on from each task's position; keep
	 * says whether the tasks are kept in the task table. Listeners hear each task start, finish
	 * or fail.
	 */
	public void downloadOrUploadTask(boolean keep, Task... tasks)
	{
		for (final Task task : tasks)
		{
			// Only tasks with action "101" are started; null tasks and any other action are
			// skipped without notice.
			if (task == null || !"101".equals(task.getAction()))
				continue;
			if (keep)
				dataAgent.saveOrUpdate_Task(task);
			// The task's stored position is passed in, so the download resumes from there.
			WoCloudFileDownloadRequest request = new WoCloudFileDownloadRequest(task.getPath(), task.getUrl(), task.getPosition());
			request.setListener(new Listener<Void>()
			{
				@Override
				public void onPreExecute()
				{
					for (IWoCloudEventCallback event : eventListeners)
						event.onTaskPreExecute(task);
				}

				@Override
				public void onProgressChange(long fileSize, long downloadedSize)
				{
					// Progress only updates the task in memory; it is neither saved nor passed to
					// listeners.
					task.setPosition(String.valueOf(downloadedSize));
				}

				@Override
				public void onSuccess(Void response)
				{
					runningTasks.remove(task.getId());
					// The final position is taken from the file's length on disk. The status
					// becomes "F" here and "E" on error, without being saved to the table.
					task.setPosition(String.valueOf(new File(task.getPath()).length()));
					task.setTaskStatus("F");
					for (IWoCloudEventCallback event : eventListeners)
						event.taskOnFinish(task);
				}

				@Override
				public void onError(NetroidError error)
				{
					runningTasks.remove(task.getId());
					task.setTaskStatus("E");
					for (IWoCloudEventCallback event : eventListeners)
						event.taskOnError(task, error);
				}
			});
			// The request is recorded before it is queued, so a fast completion cannot remove it
			// before it is put.
			runningTasks.put(task.getId(), request);
			WoCloudNetManager.getInstance().addCustomCommonRequest(request);
		}
	}

	/** Stops a task's transfer and drops it from the task table; deleteFile also deletes its file. */
	public void taskRemove(boolean deleteFile, Task task)
	{
		// A running transfer is cancelled. The task row is then deleted whether or not a transfer
		// was running.
		Request<?> request = runningTasks.remove(task.getId());
		if (request != null)
			request.cancel();
		com.unicom.wocloud.database.DaoUtil.getInstance().getDaoSession().getTaskDao().deleteByKey(task.getId());
		if (deleteFile && task.getPath() != null)
			new File(task.getPath()).delete();
	}
}
