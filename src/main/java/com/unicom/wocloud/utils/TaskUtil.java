/*
 * Builds download and upload Task records in a fixed starting state and builds the JSON metadata
 * strings sent with uploads. It also reads and writes small files, checks the wifi-only setting,
 * and computes percentages. Task fields are all strings: action "101" marks a download and "102"
 * an upload, status starts at "R" and position at "0". The upload metadata methods either return
 * JSON at once or, when given an md5LoadListener, hash the file on Ion's I/O executor and hand the
 * JSON to the listener on that thread.
 */
package com.unicom.wocloud.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.util.AQUtility;
import com.koushikdutta.ion.Ion;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class TaskUtil {
	
	/**
	 * The path must contain a parent directory, since getParentFile() is dereferenced. The
	 * creation date is local time formatted as "yyyy-MM-dd HH:mm:ss".
	 */
	public static Task CreateDLTaskAction(String url, String id, String path,String name, String filesize, String type,String catogary,String mediatype,boolean isFolder){
		//判断文件父目录是否存在
        File file = new File(path);
        // Creates the missing parent directories up front so the later download can open the
        // target file.
        if (!file.equals(null) && !file.getParentFile().exists()) {
        	file.getParentFile().mkdirs();
        }
        Task task = new Task();
		task.setAction(String.valueOf(101));
		task.setCreationdate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		task.setDone(String.valueOf(301));
		task.setUrl(url);
		task.setDownload_data_type("0");
		task.setId(id);
		task.setName(name);
		// The owner is read from the app-wide user id when the task is built, not when it runs.
		task.setUserid(String.valueOf(AppInitializer.getUserId()));
		task.setTaskStatus("R");
		task.setType(type);
		task.setTask_category(catogary);
		task.setSize(filesize);
		task.setPosition("0");//文件下载位置
		task.setIsshow(String.valueOf(true));
		task.setPath(path);
		task.setMediatype(mediatype);
		return task;
	}
	
	/**
	 * Convenience overload that passes false for isFolder.
	 */
	public static Task CreateDLTask(String url, String id, String path, String name, String filesize, String type, String catogary, String mediatype) {
		return CreateDLTaskAction(url, id, path, name, filesize, type, catogary, mediatype, false);
	}

	/**
	 * Whether task is of this type (e.g. "205", a contact backup) and action ("101" download,
	 * "102" upload); false for no task.
	 */
	public static boolean checkTask(Task task, String type, String action) {
		// Returns false for a null task; type and action must be non-null because equals is called
		// on them.
		return task != null && type.equals(task.getType()) && action.equals(task.getAction());
	}

	/**
	 * Returns null when meta or its URL is null. A URL starting with "http" is kept as is, which
	 * also covers "https". Any other URL is treated as relative and prefixed with
	 * RequestURL.SERVERIP.
	 */
	public static Task CreateDLTask(MediaMeta meta, String type,String catogary) {

		Task task = null;
		String url = "";
		if (meta != null && meta.getUrl() != null ) {
			if (meta.getUrl().startsWith("http")) {
				url = meta.getUrl();
			} else {
				url = RequestURL.SERVERIP + meta.getUrl();
			}

			// A missing path is written back into meta itself as BACKUP_FILESAVE_PATH + "/" +
			// name, so the caller's object changes.
			if(meta.getPath() == null){
				meta.setPath(Constants.BACKUP_FILESAVE_PATH+"/"+meta.getName());
			}
			task = CreateDLTaskAction(url, meta.getId(), meta.getPath(), meta.getName(), meta.getSize(), type,catogary,meta.getMediatype(), false);
		}
		return task;
	}
	
	/**
	 * Name and size come from the file on disk when the task is built. If the file does not exist,
	 * File.length() gives 0 and the size is stored as "0".
	 */
	public static Task CreateUPTask(String id, String path, String type,String catogary,String mediatype) {
        File file = new File(path);
        Task task = new Task();
		task.setAction(String.valueOf(102));
		task.setCreationdate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		task
				.setDone(String.valueOf(301));
		task.setDownload_data_type("0");

		task.setId(id);
		task.setName(file.getName());
		task.setUserid(String.valueOf(AppInitializer.getUserId()));
		task.setTaskStatus("R");
		task.setType(type);
		task.setTask_category(catogary);
		task.setSize(String.valueOf(file.length()));// 文件大小
		task.setPosition("0");// 文件上传位置
		task.setIsshow(String.valueOf(true));
		task.setPath(file.getPath());
		task.setMediatype(mediatype);
		return task;
	}
   
	/**
	 * inJustDecodeBounds reads only the image header, so no bitmap is allocated. If decoding
	 * fails, Android leaves the dimensions at -1, and the result is {"-1", "-1"}.
	 */
	public static String[] getImageinfoByOptions(String image_path){
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(image_path, options);
		int width=options.outWidth;
		int height=options.outHeight;
		return new String[]{String.valueOf(width),String.valueOf(height)};
	}
	
	public interface md5LoadListener{
		public void metaString(String data);
	}
	/**
	 * Returns null at once for a missing file. With a listener it computes the full-file MD5 in
	 * the background, adds it as "filemd5", calls the listener from the executor thread and
	 * returns null. Without a listener it returns the JSON directly, with no hash.
	 */
	public static String getUploadMeta(final String path, final String type,final String folderid,final md5LoadListener listener) {

		final File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		if(listener!=null){
			Ion.getIoExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					
					long start=System.currentTimeMillis();
					String filemd5 = MD5Util.getFileMd5(file);
					long end=System.currentTimeMillis()-start;
					Log.i("xxc", "getUploadMeta path=>"+path+",filemd5=>"+filemd5+",time=>"+end);
					// The md5 flag set to true selects the "content_type"/"folderid" spellings
					// that go with the hashed request.
					JSONObject datainfo=getUploadMetaParams(path, folderid, type, true);
					datainfo.put("filemd5", filemd5);
					JSONObject data = new JSONObject();
					data.put("data", datainfo);
					Log.i("xxc", "getUploadMeta folderid=>"+folderid);
					Log.i("xxc", "getUploadMeta JSON.toJSONString(data)=>"+JSON.toJSONString(data));
					listener.metaString(JSON.toJSONString(data));
				}
			});
			return null;
		}else{
			JSONObject datainfo=getUploadMetaParams(path, folderid, type, false);
			JSONObject data = new JSONObject();
			data.put("data", datainfo);
			Log.i("xxc", "getUploadMeta folderid=>"+folderid);
			Log.i("xxc", "getUploadMeta JSON.toJSONString(data)=>"+JSON.toJSONString(data));
			return JSON.toJSONString(data);
		}
	}
	/**
	 * The md5 flag switches key spellings: true gives "content_type" and "folderid"; false gives
	 * "contenttype" and "folderId" plus creation and modification timestamps. type must be
	 * non-null.
	 */
	public static JSONObject getUploadMetaParams(String path, String folderid,String type, boolean md5){
		final File file = new File(path);
		JSONObject datainfo = new JSONObject();
		datainfo.put("name", file.getName());
		if(md5){
			datainfo.put("content_type", "application/octet-stream");
			datainfo.put("folderid", folderid);
		}else{
			datainfo.put("contenttype", "application/octet-stream");
			datainfo.put("folderId", folderid);
			datainfo.put("creationdate", WoCloudUtils.getTimeStringTZ());
			datainfo.put("modificationdate", WoCloudUtils.getTimeStringTZ());
		}
		datainfo.put("size", file.length());
		datainfo.put("encrypt", "N");
		LogUtil.d("xxc", "getUploadMeta type=>"+type);
		// Only the "picture" type word (the valueOfTypeString form of PIC) adds image width and
		// height.
		if(type.equals("picture")){
			String[] arrs=getImageinfoByOptions(path);
			datainfo.put("img_width", arrs[0]);
			datainfo.put("img_height", arrs[1]);
			
			LogUtil.d("xxc", "getUploadMeta "+path+" width,height=>"+arrs[0]+","+arrs[1]);
		}
		
		return datainfo;
	}
	
	
	/**
	 * Hashes len bytes starting at pos in the task's file, so the server can check a random slice.
	 * pos and len must be numeric strings; otherwise parsing throws inside the background task.
	 * With a null listener nothing happens.
	 */
	public static void getUploadMetaValidate(final Task task, final String filemd5,final String pos,final String len,final md5LoadListener listener){
		if(listener!=null){
			Ion.getIoExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					
					String rmd5 = MD5Util.getFileMd5Random(task.getPath(), Long.valueOf(pos), Integer.valueOf(len));
					JSONObject datainfo = new JSONObject();
					datainfo.put("fileid", task.getId());
					datainfo.put("filemd5", filemd5);
					datainfo.put("file_size", task.getSize());
					datainfo.put("pos", pos);
					datainfo.put("length", len);
					datainfo.put("rmd5", rmd5);
					
					JSONObject data = new JSONObject();
					data.put("data", datainfo);
					Log.i("xxc", "getUploadMetaValidate JSON.toJSONString(data)=>"+JSON.toJSONString(data));
					listener.metaString(JSON.toJSONString(data));
				}
			});
		}
		
		
		
		
	}
	/**
	 * Reads the "auto_wifi_switch" shared setting, which defaults to false.
	 */
	public static boolean only_wifi_check(Context context){
		boolean is_autoset_wifi=  DataTool.getShareData("auto_wifi_switch", false);
		return is_autoset_wifi;
	}
	
	
	/**
	 * True means the transfer should wait: wifi-only is on and wifi is not connected. For example,
	 * with the setting on and only mobile data, this returns true.
	 */
	public static boolean wait_wifi_env(Context context){
		boolean is_autoset_wifi=  only_wifi_check(context);
		boolean connect_wifi = (  PhoneBaseUtil.isWifiConnected(context)  );
		return is_autoset_wifi&&!connect_wifi;
		
		
	}
	
	/**
	 * Serializes obj to JSON bytes with fastjson and writes them to the path node, creating parent
	 * directories and the file first. If createNewFile fails, the error is printed and the write
	 * is still attempted.
	 */
	public static File string2file(Object obj,String node){
		File file= new File(node);
		if(!file.exists()){
			file.getParentFile().mkdirs();
			 try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AQUtility.write(file, JSON.toJSONBytes(obj));
		return file;
	}
	/**
	 * Same as string2file but writes the given bytes unchanged.
	 */
	public static File byte2file(byte[] data,String node){
		File file= new File(node);
		if(!file.exists()){
			file.getParentFile().mkdirs();
			 try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AQUtility.write(file, data);
		return file;
	}
	/**
	 * Returns null for a missing file or an open failure. Bytes are decoded with the platform
	 * default charset, and the stream is closed in finally.
	 */
	public static String file2string(String fname){
		File file= new File(fname);
		if(!file.exists()){
			return null;
		}
		FileInputStream fis=null;
		try {
			 fis = new FileInputStream(file);
			 return new String(AQUtility.toBytes(fis));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * max must parse as a long; otherwise Long.parseLong throws NumberFormatException.
	 */
	public static long getPrecent(String max, long current) {
		return getPrecent(Long.parseLong(max), current);
	}

	/**
	 * Integer division truncates: max 300 and current 100 gives 10000 / 300 = 33. A max of 0
	 * throws ArithmeticException, and 100 * current overflows once current exceeds Long.MAX_VALUE
	 * / 100.
	 */
	public static long getPrecent(long max, long current) {
		long precent = 0L;
		precent = (100L * current) / max;
		return precent;
	}
	/**
	 * The whole string must match, and the digits are optional, so "", "-" and "+" also return
	 * true. A null str throws.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[-+]?\\d*");
		return pattern.matcher(str).matches();
	}
}
