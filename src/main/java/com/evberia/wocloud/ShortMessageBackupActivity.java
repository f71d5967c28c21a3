/*
 * Backs up and restores the device's SMS messages against a remote "bsms" media service, running
 * each network step on a worker thread whose result is posted to a dedicated Handler that starts
 * the next step. Both the upload path (flag 1) and the restore path (flag 2) begin with login,
 * logout and login again, so every later request carries the second session id. A first run for a
 * new user drops and rebuilds the local SmsFile and ShortMessage tables and does a full "slow"
 * sync. Later runs do an incremental "fast" sync from the date of the newest SmsFile row. The
 * activity fields carry state between steps: the session id, the JSON envelope maps, the download
 * id and name lists, and the shared download index i.
 */
package com.evberia.wocloud;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.service.MessageNotifyService;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.storage.StringKeyValueSQLiteStore;
import com.gallavio.util.DateUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.service.utils.Sms;
import com.unicom.wocloud.model.SmsFileBean;
import com.unicom.wocloud.model.SmsMetaBean;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.FileDownloader;
import com.unicom.wocloud.utils.FileUploader;
import com.unicom.wocloud.utils.ImportSms;
import com.unicom.wocloud.utils.SmsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with an auto-backup toggle (upload) and a restore row (download); the chained Handlers
 * below all run on the main thread, so the fields they share are only written from there, except
 * where worker threads read them.
 */
public class ShortMessageBackupActivity extends WoCloudBaseActivity{
	private ImageView sb  = null;
	private RelativeLayout downloadlay = null;
	private RelativeLayout uploadlay = null;
	
	private TextView localsmstime;
	private TextView remotesmstime;
	
	/**
	 * Set from the second login's response in reloginHandler and read by the later worker threads
	 * and handlers of the same run.
	 */
	private String sessionId = null;
	
	private String deviceFolderId;
	private String deviceId;
	
	private FileUploader uploader = null;
	private ImageView contact_backup_activity_cancel_imageview;
	/**
	 * Only flips the toggle image; turning it on starts an upload run, and turning it off sends no
	 * request.
	 */
	private boolean IsAutoBackupStatus = false;
	private ProgressDialog waitDialog;
	private StringKeyValueSQLiteStore store;
	private ProgressDialog dialog;
 
	Map<String,String> telstatus;
	
	private String result;
	/**
	 * File ids whose SmsFile rows have downloadflag "0", loaded at the start of a restore and
	 * added to the fast-sync download list.
	 */
	private ArrayList<String> undownloadfilelist = new ArrayList<String>();
    List<String> fileids ;
    /**
     * Sent as the "offset" of the full metadata fetch; nothing in this class changes it, so that
     * fetch always starts at 0.
     */
    private Integer  off = 0;
    private String url;
    private String id;
    private TaskEngine taskEngine;
    private List<Integer> fileIdList;
    private List<String> fileNameList;
    /**
     * Put in front of the device id to form the "syncdeviceid" sent on login and the deviceId
     * stored with uploaded records.
     */
    private static final String prefix = "fac-";
    /**
     * Local paths of the downloaded backup files, parsed once every download has finished; failed
     * downloads are removed so they are not parsed.
     */
    private List<String> filePathList = new ArrayList<String>();
    /**
     * Ids whose download failed, subtracted from fileIdList before the server is asked for those
     * files' metadata, then cleared.
     */
    private List<Integer> failedFileIdList = new ArrayList<Integer>();
    /**
     * mapobj and map form the {"data":{"smsmsg":[...]}} envelope that Gson writes into each backup
     * file, the same shape parseJson reads back; each run replaces the "smsmsg" list.
     */
    Map<String, Map<String,List<Sms>>> mapobj = new HashMap<String, Map<String,List<Sms>>>();
    Map<String,List<Sms>> map = new HashMap<String, List<Sms>>();
    /**
     * Remote backup file records collected by slowSyncHandler; each slow sync appends to this
     * list.
     */
    private List<SmsFileBean> smsslowsynclist = new ArrayList<SmsFileBean>();
    @Override
    protected void onResume() {
        super.onResume();      
        MobclickAgent.onResume(this);  
    }
    
    @Override  
    protected void onPause() {  
    	super.onPause();  
        MobclickAgent.onPause(this);  
    }
	/**
	 * Reads a backup file of shape {"data":{"smsmsg":[...]}} into Sms objects. Every field except
	 * date uses opt, so a missing key becomes null. On a JSONException the list built so far is
	 * returned, so a file that breaks at the third entry still gives two messages.
	 */
	public List<Sms> parseJson(String json){
		List<Sms> smslist = new ArrayList<Sms>();
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject data = jo.getJSONObject("data");
			JSONArray jarray = data.getJSONArray("smsmsg");
			for(int i=0;i<jarray.length();i++){
				JSONObject j = jarray.getJSONObject(i);
				Sms s = new Sms();
				String address = (String) j.opt("address");
				s.setAddress(address);
				String content = (String) j.opt("content");
				s.setContent(content);
				String userId = (String) j.opt("userId");
				s.setUserId(userId);
				String deviceId = (String) j.opt("deviceId");
				s.setDeviceId(deviceId);
				String type = (String) j.opt("type");
				s.setType(type);
				// date is read with get and cast to Long, so unlike the other fields it must be
				// present and stored as a long.
				long date = (Long) j.get("date");
				s.setDate(date);
				String person = (String) j.opt("person");
				s.setPerson(person);
				String protocol = (String) j.opt("protocol");
				s.setProtocol(protocol);
				String read = (String) j.opt("read");
				s.setRead(read);
				String status = (String) j.opt("status");
				s.setStatus(status);
			
				String reply = (String) j.opt("reply_path_present");
				s.setReply_path_present(reply);
				String error_code = (String) j.opt("error_code");
				s.setError_code(error_code);
				String locked = (String) j.opt("locked");
				s.setLocked(locked);
				String seen = (String) j.opt("seen");
				s.setSeen(seen);		
				smslist.add(s);
			}
			return smslist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return smslist;
	}
	
	//-------读取SDCard文本-----------
	 public static String ReadFile(String strFilePath)
	    {
	    	// Returns the whole text with "\n" after every line, so the lines "a" and "b" give
	    	// "a\nb\n". A directory, a missing file or a read error returns an empty string, which
	    	// is only logged.
	    	String path =strFilePath;
	    	String content = ""; 
	    	File file = new File(path);
	    	
	    
	    // A directory is not read; the empty content is returned as it is.
	    if (file.isDirectory())
	    {
		    Log.d("TestFile", "The File doesn't not exist.");
	    }
	    else
	    {
		    try {
		    InputStream instream = new FileInputStream(file); 
		    if (instream != null) 
		    {
		   	 InputStreamReader inputreader = new InputStreamReader(instream);
		    	 BufferedReader buffreader = new BufferedReader(inputreader);
		         String line = "";
		         //分行读取
		         while (( line = buffreader.readLine()) != null) {
		        	content += line + "\n";
		         } 
		         instream.close();//关闭输入流
		    }
		    }
		 catch (FileNotFoundException e) 
		 {
		    Log.d("TestFile", "The File doesn't not exist.");
		 } catch (IOException e) 
		 {
		    Log.d("TestFile", e.getMessage());
		 }
	    }
		    return content;
	    }

    /**
     * Package of the SMS app that was default before this app asked to become default, so that
     * remoteSMSApp can hand the role back.
     */
    private String defaultSmsApp = "";
    /**
     * Records the current default SMS package and, if it is not this app, opens the system dialog
     * that asks the user to make this app the default.
     */
    public void settingWocloudDefaultSMSApp() {
          String myPackageName = getPackageName();
          defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
          if (!defaultSmsApp.equals(myPackageName)) {
           // App is not default.
           // Show the "not currently set as the default SMS app" interface
           Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
           intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,getPackageName());
           startActivity(intent);
          } 
        }
    
    /**
     * Reverses the switch: if the current default is not the package recorded in defaultSmsApp, it
     * asks the system to make that package the default again.
     */
    public void remoteSMSApp()
    {
    	String packageName = Telephony.Sms.getDefaultSmsPackage(ShortMessageBackupActivity.this);
    	if(!packageName.equals(defaultSmsApp))
        {
    		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsApp);                    
            startActivity(intent);
        }
    }
    

     /**
      * Wires the UI: it shows the stored last local and remote update times, computes the device
      * id, and attaches the upload toggle, the local-backup broadcast and the restore click
      * handlers.
      */
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortmessage_backup);
        dialog = new ProgressDialog(this);
        // Replaces the static listener on MessageNotifyService so the service can show this
        // screen's progress dialog and, when it finishes, refresh both stored update times.
        MessageNotifyService.mListener = new MessageNotifyService.DialogListener() {
        	
        	@Override
        	public void showDialog(String msg) {
        		dialog.setTitle(msg);
 	         
        		dialog.show();
        	}
        	
        	@Override
        	public void disMiss() {
        		 // The views are only touched inside runOnUiThread, so disMiss may be called from
        		 // any thread.
        		 runOnUiThread(new Runnable() {
	        		 	public void run() {
		        			 dialog.dismiss();
		        			 String localtime = PhoneBaseUtil.getShareUpdateDate(ShortMessageBackupActivity.this, "localupdatetime");
		        	         String remotetime = PhoneBaseUtil.getShareUpdateDate(ShortMessageBackupActivity.this, "remoteupdatetime");
		        	         if(localtime!=null)
		        	         {
		        	        	 localsmstime.setText("最后更新时间:"+localtime);
		        	         }
		        	         
		        	         if(remotetime!=null)
		        	         {
		        	        	 remotesmstime.setText("最后更新时间:"+remotetime);
		        	         }
		        		 }
        			 }
        		 );
        	}
        	
        };
        
        // taskEngine is handed to every FileUploader made in metadataHandler.
        taskEngine = controller.createTaskEngine();
        localsmstime = (TextView) findViewById(R.id.localsmstime);
        remotesmstime = (TextView) findViewById(R.id.remotesmstime);
        
        String localtime = PhoneBaseUtil.getShareUpdateDate(ShortMessageBackupActivity.this, "localupdatetime");
        String remotetime = PhoneBaseUtil.getShareUpdateDate(ShortMessageBackupActivity.this, "remoteupdatetime");
        if(localtime!=null)
        {
        	localsmstime.setText("最后更新时间:"+localtime);
        }
        
        if(remotetime!=null)
        {
        	remotesmstime.setText("最后更新时间:"+remotetime);
        } 
        contact_backup_activity_cancel_imageview = (ImageView) findViewById(R.id.contact_backup_activity_cancel_imageview);
        contact_backup_activity_cancel_imageview.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) { 
         finish();
         }
   });
      
        // Remote folder id used as the SmsMetaBean folder of every upload; Integer.parseInt later
        // needs it to be numeric.
        deviceFolderId = PhoneBaseUtil.getShareData(ShortMessageBackupActivity.this, "devices_folder_id");
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
        deviceId = tm.getDeviceId();
 
        // From here on deviceId carries the "fac-" prefix; SmsUtil and the stored SmsFileBean
        // records receive this prefixed form.
        deviceId = prefix + deviceId;
        waitDialog = new ProgressDialog(ShortMessageBackupActivity.this);
    	waitDialog.setCancelable(true);  
    	waitDialog.setCanceledOnTouchOutside(false); 
    	
      // IsAutoBackupStatus starts false and is not restored from storage, so the toggle always
      // opens in the off state.
      sb = (ImageView) findViewById(R.id.toggleButton);
      if(IsAutoBackupStatus){
			sb.setBackgroundResource(R.drawable.switch_on);
			
		}else{
			sb.setBackgroundResource(R.drawable.switch_off);
		}
		
		// Turning the switch on starts the login chain with flag 1 (upload) and shows the wait
		// dialog, which a later handler dismisses.
		sb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsAutoBackupStatus) {
					IsAutoBackupStatus = false;
					v.setBackgroundResource(R.drawable.switch_off);
				}else{
					IsAutoBackupStatus = true;
					v.setBackgroundResource(R.drawable.switch_on);
					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair("action","login"));
 					pairs.add(new BasicNameValuePair("login",AppInitializer.username));
 					pairs.add(new BasicNameValuePair("password",AppInitializer.password));
 					pairs.add(new BasicNameValuePair("responsetime","true"));
 					pairs.add(new BasicNameValuePair("syncdeviceid", prefix+deviceId));
 					// flag travels unchanged through every thread and handler of the chain: 1
 					// selects backup, 2 selects restore.
 					int flag = 1;
 					waitDialog.setTitle("正在上传数据......");
                    waitDialog.show();
 					UploadThread ut = new UploadThread(Constants.SERVERIP+"/sapi/login",pairs,flag);
 					ut.start();
				}
			}
		});
		telstatus = PhoneBaseUtil.getLoginData(ShortMessageBackupActivity.this);
		uploadlay = (RelativeLayout) findViewById(R.id.contact_smstxt_lay);	
             
		RelativeLayout contact_backuplocalsms_lay = (RelativeLayout) findViewById(R.id.contact_backuplocalsms_lay);
		// Backing up to local storage is only requested by broadcast: an intent with action
		// "backupAction" and actionStatus 1 goes out while the network is connected.
		contact_backuplocalsms_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(controller.getNetworkStatus().isConnected()){
					Intent intent = new Intent();  
			        intent.setAction("backupAction");  
			        intent.putExtra("actionStatus", 1);
			        sendBroadcast(intent);  
				}else{
					displayToast("网络未连接！");
				}
			}
		});
		
		downloadlay = (RelativeLayout) findViewById(R.id.contact_backupremotesms_lay);
		// Restore row: the same login chain as the toggle, but with flag 2. Without a connection
		// it shows a toast and sends nothing.
		downloadlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(controller.getNetworkStatus().isConnected()){
					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair("action","login"));
 					pairs.add(new BasicNameValuePair("login",AppInitializer.username));
 					pairs.add(new BasicNameValuePair("password",AppInitializer.password));
 					pairs.add(new BasicNameValuePair("responsetime","true"));
 					pairs.add(new BasicNameValuePair("syncdeviceid", prefix+deviceId));
 					int flag = 2;
 					waitDialog.setTitle("正在恢复数据，请不要退出......");
                    waitDialog.show();
 					UploadThread ut = new UploadThread(Constants.SERVERIP+"/sapi/login",pairs,flag);
 					ut.start();
				}else{
					displayToast("网络未连接！");
				}
			}
		});
    }
     
   
	/**
	 * Joins the items' toString values with commas and no spaces, so [12, 34, 56] gives
	 * "12,34,56". A null or empty list gives "".
	 */
	public static String listToString(List lists) {
		StringBuilder sb = new StringBuilder();
		if (lists != null && lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				if (i < lists.size() - 1) {
					sb.append(lists.get(i) + ",");
				} else {
					sb.append(lists.get(i));
				}
			}
		}
		return sb.toString();
	}
    
    /**
     * Receiver for the action "text" that copies the intent's "text" extra into the local
     * update-time label.
     */
    public class setTextBrocastCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if ("text".equals(action)){
				String text = intent.getStringExtra("text");
				localsmstime.setText(text);
			}
		}
	}
    /**
     * First login of the chain; it runs the GET on its own thread and posts the raw response with
     * what=1 to loginHandler, along with the flag.
     */
    public class UploadThread extends Thread{
    	private String uploadurl ; 
    	private List<BasicNameValuePair> pairs ; 
    	int flag;
    	
    	public UploadThread(String uploadurl,List<BasicNameValuePair> pairs,int flag){
    		this.uploadurl = uploadurl;
    		this.pairs = pairs;
    		this.flag = flag;
    	}
    	public void run(){
    		// The response may be null or not JSON; loginHandler's catch then ends the chain with
    		// only a stack trace.
    		String json = FileDownloader.get(uploadurl, pairs);
    		Message msg = new Message();
    		Bundle b = new Bundle();
    		b.putString("json", json);
    		b.putInt("flag", flag);
    		msg.what = 1;
    		msg.setData(b);
    		loginHandler.sendMessage(msg);
    	}
    	
    }
    /**
     * Reads data.jsessionid from the first login and logs that session out with a LogoutThread;
     * any parsing error is only printed.
     */
    Handler loginHandler = new Handler(){
		public void handleMessage(Message msg)
	    {
	       switch(msg.what){
	       	case 1:
	       		try{
	       			Bundle b = msg.getData();
	       			String json = b.getString("json");
	       			
	       			int flag  = b.getInt("flag");
	       			JSONObject jo = new JSONObject(json);
	       			JSONObject js = jo.getJSONObject("data");
	       			// This local sessionId hides the field of the same name, so the first session
	       			// is used only for the logout.
	       			String sessionId = (String) js.get("jsessionid");
	       			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
	       			pairs.add(new BasicNameValuePair("action","logout"));
	       			
	        		LogoutThread out = new LogoutThread(Constants.SERVERIP+"/sapi/login",pairs,sessionId,flag);
	        		out.start();
	       		}catch(Exception e){
	       			e.printStackTrace();
	       		}
	       }
		}
	};
	
	
	/**
	 * Logs out the given session on a worker thread and then posts what=2 with the flag, whatever
	 * the logout returned.
	 */
	public class LogoutThread extends Thread{
		private String logouturl ;
		private String sessionId;
		private List<BasicNameValuePair> pairs;
	 
		int flag;
		
		public LogoutThread(String logouturl,List<BasicNameValuePair> pairs,String sessionId,int flag){
			this.logouturl = logouturl ;
			this.pairs = pairs;
			this.sessionId = sessionId;
			this.flag  = flag;
		}
		
		public void run(){
			//退出请求
			FileDownloader.Logoutget(logouturl,pairs,sessionId);
			// The logout result is not checked; the chain always goes on to the second login.
			Message m = new Message();
			m.what = 2;
			Bundle b = new Bundle();
			b.putInt("flag", flag);
			m.setData(b);
			logoutHandler.sendMessage(m);
		}
	}
	
	/**
	 * Starts the second login with a ReUploadThread; its session is the one every later request
	 * uses.
	 */
	Handler logoutHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 2:
				Bundle b = msg.getData();
				int flag =b.getInt("flag");
    			
    			// Reads the raw device id again, so syncdeviceid here carries the prefix once.
    			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    			String deviceId = tm.getDeviceId();	
    			
    			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        	    pairs.add(new BasicNameValuePair("action","login"));
      	 	 	pairs.add(new BasicNameValuePair("login",AppInitializer.username));
      	 	 	pairs.add(new BasicNameValuePair("password",AppInitializer.password));
      	 	 	pairs.add(new BasicNameValuePair("responsetime","true"));
      	 	 	pairs.add(new BasicNameValuePair("syncdeviceid", prefix+deviceId));
      	 	 	ReUploadThread ut = new ReUploadThread(Constants.SERVERIP+"/sapi/login",pairs,flag);
      	 	 	ut.start();
				break;
			}
		}
	};
    
    
	/**
	 * Second login; it posts the response with what=3 to reloginHandler.
	 */
	public class ReUploadThread extends Thread{
		private String uploadurl ;
		private List<BasicNameValuePair> pairs;
		
		int flag;
		
		public ReUploadThread(String uploadurl,List<BasicNameValuePair> pairs,int flag){
			this.uploadurl = uploadurl ;
			this.pairs = pairs ;
			this.flag = flag;
		}
		
		public void run(){
			String json = FileDownloader.get(uploadurl,pairs);
			Message msg = new Message();
			msg.what = 3;
			Bundle b = new Bundle();
			b.putString("json", json);
			b.putInt("flag", flag);
			msg.setData(b);
			reloginHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Decides the route from the second login. A user who differs from the stored "userid" gets
	 * fresh tables and the full sync. Otherwise flag 1 uploads the messages newer than the last
	 * SmsFile date, and flag 2 asks the server for changes since that date. Any exception
	 * dismisses the dialog and shows a backup or restore failure toast chosen by flag.
	 */
	Handler reloginHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 3:
					Bundle b = msg.getData();
					int flag = b.getInt("flag");
					try {

 						String json = b.getString("json");
						JSONObject jo = new JSONObject(json);
						JSONObject js = jo.getJSONObject("data");
						// Assigns the activity field, so every later step of this run sends this
						// session id.
						sessionId = (String) js.get("jsessionid");
 						
						
						store = new StringKeyValueSQLiteStore(ShortMessageBackupActivity.this);
						String userid = PhoneBaseUtil.getShareData(ShortMessageBackupActivity.this,"userid");
						String date = null;	
						// A different account means the local records belong to someone else: the
						// tables are dropped and rebuilt, and the full metadata list is fetched.
						if(!userid.equals(AppInitializer.userId)){
							
							PhoneBaseUtil.setShareData(ShortMessageBackupActivity.this, "userid", AppInitializer.userId);
							// CreateTable is used to run these DROP statements as well as the
							// CREATE statements below.
							String deleteSmssql  = "DROP TABLE IF EXISTS `SmsFile`";
							String deleteSql  = "DROP TABLE IF EXISTS `ShortMessage`";
									
							store.CreateTable(deleteSmssql);
							store.CreateTable(deleteSql);		
							
							// SmsFile holds one row per remote backup file; its downloadflag marks
							// whether the file has been restored here.
							String smssql ="create table if not exists SmsFile(Id integer primary key autoincrement,date text,deviceId text,encryptStatus text,folderId text,fileId text,fileName text,fileSize Integer,uploadStatus text,url text,downloadflag Integer,userId text)"; 
							
							String sql = "create table if not exists ShortMessage (id integer primary key autoincrement,address text ,content text,date text ,deviceId text ,type text,person text,protocol text,read text,status text,reply_path_present text,error_code text,locked text,seen text, userId text)";
							store.CreateTable(sql);
							store.CreateTable(smssql);
							
								List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
								// limit 10000000 together with offset 0 asks for the whole list in
								// one response.
								pairs.add(new BasicNameValuePair("offset",String.valueOf(off)));
								pairs.add(new BasicNameValuePair("limit","10000000"));
								UploadSyncThread ut = new UploadSyncThread(Constants.SERVERIP+"/sapi/media/bsms?action=get&responsetime=true" ,pairs,sessionId,flag);
								ut.start();
						}else{
							store = new StringKeyValueSQLiteStore(ShortMessageBackupActivity.this);
							// Date of the newest SmsFile record; it is the lower bound for the
							// messages to upload and the "from" time for the restore.
							date = store.getSmsFileLastRecord(ShortMessageBackupActivity.this,"SmsFile");
							if(flag ==1){
								//上传
								SmsUtil su = new SmsUtil(ShortMessageBackupActivity.this,deviceId,AppInitializer.username);
								// Only the messages newer than the last recorded backup go into
								// this upload.
								ArrayList<Sms> smslist = (ArrayList) su.getSmsAfterDate(date);
								// With no new messages nothing is uploaded, but the local update
								// time is still set to now, as after a successful upload.
								if(smslist.size()>0){
									map.put("smsmsg", smslist);
									mapobj.put("data", map);
									Gson gson = new Gson();
									result =gson.toJson(mapobj);
									
									//生成文件名称
									long name = System.currentTimeMillis();
									// The name is the current time in milliseconds plus ".sms",
									// for example "T.sms" at time T.
									String fileName = String.valueOf(name)+".sms";
									String filepath = createSDCardFile(fileName);
									saveFile(result, filepath);
									
									// Size and timestamps come from the file just written, so the
									// metadata describes the exact bytes that will be uploaded.
									File f = new File(filepath);
									SmsMetaBean sb = new SmsMetaBean();
									sb.setFolderId(Integer.parseInt(deviceFolderId));
									sb.setContentType("application/octet-stream");
									sb.setFileName(fileName);
									sb.setFilePath(filepath);
									sb.setSize(f.length());
									sb.setCreationdate(String.valueOf(f.lastModified()));
									sb.setModificationdate(String.valueOf(f.lastModified()));
									sb.setEncrypt("N");
									
									
									BackupShortMsgThread ut = new BackupShortMsgThread(Constants.SERVERIP+"/sapi/upload/bsms?action=save-metadata&responsetime=true",sessionId,sb,smslist);
									ut.start();
									
								 
								}else{
									
									// Nothing to send: the dialog is closed here because no later
									// handler will run for this upload.
									waitDialog.dismiss();
									//显示最后上传时间
									String time = DateUtil.getCurrentDate();
									localsmstime.setText("最后更新时间:"+time);
									PhoneBaseUtil.setUpdateTimeData(ShortMessageBackupActivity.this, time,"localupdatetime");
								}
							}else if(flag ==2){
								
								//下载
								 undownloadfilelist = store.getUndownloadFileId(ShortMessageBackupActivity.this,"SmsFile","0"); 
								 // When the stored date does not parse as milliseconds, the
								 // exception is printed and "from" stays an empty string.
								 String d = "";
				 					try {
						 					d = DateUtil.formatMillisecondToDate(Long.parseLong(date));
				 					} catch (Exception e) {
				 						e.printStackTrace();
				 					}
				 					
				 					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				 					pairs.add(new BasicNameValuePair("type","bsms"));
				 					// "from" limits the change query to changes after the last
				 					// SmsFile date.
				 					pairs.add(new BasicNameValuePair("from",d));
				 					 
				 					UploadFastSyncThread ut = new UploadFastSyncThread(Constants.SERVERIP+"/sapi/profile/changes?action=get&responsetime=true",pairs,sessionId,flag,url,id);
				 					 ut.start();				
							}
						}
					} catch (Exception e) {
						// Any failure in this branch, including a bad session response, ends the
						// run with a failure toast chosen by flag.
						e.printStackTrace();
						
						waitDialog.dismiss();
						if(flag==1){
							displayToast("备份失败");
						}else{
							displayToast("恢复失败");
						}
					}
			} 
		}
	};
	
	/**
	 * 上传短信json文件元数据
	 *
	 */
	public class BackupShortMsgThread extends Thread{
		
		/**
		 * Sends the metadata of one backup file, then posts the response with the bean and the
		 * message list as what=6 to metadataHandler.
		 */
		private String uploadurl;
		private String sessionId;
		private SmsMetaBean sm;
		private ArrayList<Sms> smslist;
 		
		public BackupShortMsgThread(String uploadurl,String sessionId,SmsMetaBean sm,List<Sms> phone){
			this.sm = sm;
			this.uploadurl = uploadurl;
			this.sessionId = sessionId;
			this.smslist = (ArrayList<Sms>) phone;
		}
		
		/**
		 * The message list is put in the Bundle with putSerializable, so the ArrayList of Sms must
		 * be serializable.
		 */
		public void run(){
			String js = FileDownloader.UploadJsonStream(uploadurl,sessionId,sm);
			 
			 
			Message msg = new Message();
			msg.what = 6;
			Bundle b = new Bundle();
			b.putString("json", js);
			b.putSerializable("sms", sm);
			b.putSerializable("smslist", smslist);
			msg.setData(b);
			metadataHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Gets the remote file id from the metadata response, rewrites the backup file, and starts the
	 * content upload with a MediaMeta for that id together with the SmsFileBean to record once it
	 * succeeds.
	 */
	Handler metadataHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 6:
				Bundle b = msg.getData();
 				SmsMetaBean sm = (SmsMetaBean)b.getSerializable("sms");
				List<Sms> smslist = (List<Sms>)b.getSerializable("smslist");
 				String json = b.getString("json");
 				String fileId = null;
 				try{
 					JSONObject jo = new JSONObject(json);
 					// If the response is not JSON, fileId stays null and the upload still goes
 					// ahead with a null id.
 					fileId = (String) jo.get("id");
 				}catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// The raw metadata response is written to backmeta.txt in the app's sms folder;
				// each run overwrites it.
				String filepath = createSDCardFile("backmeta.txt");
				saveFile(json, filepath);
				
				// The same message list is serialized again into the file named in the metadata,
				// so the uploaded content matches the list that uploadHandler stores.
				map.put("smsmsg", smslist);
				mapobj.put("data", map);
				Gson gson = new Gson();
				result =gson.toJson(mapobj);
				
				
				String filepath1 = createSDCardFile(sm.getFileName());
				saveFile(result, filepath1);
				//文件上传
 			
 				uploader = new FileUploader(listener,taskEngine);	
				// The MediaMeta names the local file, its size and the server id from the metadata
				// step; position 0 starts the upload from the first byte.
				MediaMeta meta = new MediaMeta();
				meta.setContenttype("application/octet-stream");
				meta.setName(sm.getFileName());	
				meta.setPath(sm.getFilePath());
				meta.setSize(String.valueOf(sm.getSize()));
				meta.setMediatype("sms");
				meta.setEncryptStatus("N");
				meta.setId(fileId);
				// Task type 201 and the "JSESSIONID=" cookie value are read by FileUploader and
				// taskEngine.
				meta.setTaskType(201);		
				meta.setPosition(0L);
				meta.setSessionId("JSESSIONID="+sessionId);
				
				// Record stored in SmsFile only after the upload succeeds; its date is the upload
				// time in milliseconds, which the next incremental backup reads as its lower
				// bound.
				SmsFileBean smb = new SmsFileBean();
 				long uploadDate = System.currentTimeMillis();
 				smb.setDate(String.valueOf(uploadDate));
 				smb.setDeviceId(deviceId);
 				smb.setEncryptStatus("N");
 				smb.setUploadFlag("1");
 				smb.setFileId(fileId);
 				smb.setFileName(sm.getFileName());
 				smb.setFileSize((int)sm.getSize());
 				smb.setFolderId(deviceFolderId);
 				smb.setUploadStatus("U");
 				smb.setUserId(AppInitializer.username);
 				// The stored url is the "save" endpoint, not the "save-metadata" endpoint used
 				// above.
 				smb.setUrl(Constants.SERVERIP+"/sapi/upload/bsms?action=save&responsetime=true");
				UploadFileThread ft = new UploadFileThread(meta,smb,smslist);
				ft.start();	
			}
		}
		
	};
	 
	/**
	 * Returns the absolute path of filename inside getFilesDir()/sms and creates the folder and an
	 * empty file when they are missing. It returns null when external storage is not mounted
	 * (although the file lives in internal storage) or when the name resolves outside the folder.
	 */
	public String createSDCardFile(String filename)
	{  
		String p= null;
		// The mount check gates the whole method, so an unmounted card gives null even though
		// getFilesDir is internal storage.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){ 
		File sdcardDir = getFilesDir(); 
		String path = sdcardDir.getPath()+"/sms"; 
		File path1 = new File(path); 
		if (!path1.exists()) { 
			//若不存在，创建目录
			path1.mkdirs();
		} 
		String dir = path1.getAbsolutePath();
		String filepath = dir+"/"+filename;
		 
		File f = new File(filepath);
		// A name such as "../x.txt" resolves outside the sms folder and returns null before any
		// file is created.
		if(!isInsideFolder(path1, f)){
			return null;
		}
		if(!f.exists()){
			//创建文件
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		p = f.getAbsolutePath();
		}
		return p;
	}
	
	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved first. The separator
	 * appended to the base stops a sibling such as "sms2" from matching "sms". An IOException
	 * counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
 
	
	/**
	 * 存入txt文件
	 * @param toSaveString   json字符串
	 * @param filePath       文件路径
	 */
	public static void saveFile(String toSaveString, String filePath) {
		// Overwrites the file with the string. A null path or write failure is only printed, for
		// example when createSDCardFile returned null.
		FileWriter fwriter = null;
		try {
			fwriter = new FileWriter(filePath);
			fwriter.write(toSaveString);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fwriter != null) {
				try {
					fwriter.flush();
					fwriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private FileUploader.UploadListener listener = null;
    
	/**
	 * Runs the content upload on a worker thread and posts what=7 with the returned guid; if
	 * upload throws, the exception is printed and no message is posted.
	 */
	public class UploadFileThread extends Thread{
		private MediaMeta m;
		private SmsFileBean sfb;
		private List<Sms> smslist;
		
		public UploadFileThread(MediaMeta m,SmsFileBean sfb,List<Sms> smslist){
			this.m = m ;
			this.sfb = sfb ;
			this.smslist = smslist;
		}
		
		public void run(){
			try	{
				// Upload starts at offset 0; a non-empty guid is what uploadHandler treats as
				// success.
				String guid = uploader.upload(m, 0L);
				Message msg = new Message();
				msg.what = 7;
				Bundle b = new Bundle();
				b.putSerializable("sfb", sfb);
				b.putSerializable("smslist", (Serializable) smslist);
				b.putString("guid", guid);
				msg.setData(b);
				uploadHandler.sendMessage(msg);
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * On success it stores the SmsFile record and the uploaded messages locally, then updates and
	 * saves the local update time; an empty or null guid only shows the failure toast.
	 */
	Handler uploadHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 7:
				List<SmsFileBean> smsfilelist = new ArrayList<SmsFileBean>();
				Bundle b = msg.getData();
				String guid = (String) b.get("guid");
				// Success is judged by a non-empty guid alone, with no further check on its
				// content.
				if(guid!=null&&guid.length()>0){
					SmsFileBean sfb = (SmsFileBean) b.getSerializable("sfb");
					smsfilelist.add(sfb);
					List<Sms> smslist = (List<Sms>) b.getSerializable("smslist");
					//成功，记录数据库			
 					store = new StringKeyValueSQLiteStore(ShortMessageBackupActivity.this);
 					// The SmsFile row must be written, because its date is the lower bound for the
 					// next incremental backup.
 					store.InsertSmsFileData(smsfilelist, ShortMessageBackupActivity.this);
 					store.InsertSmsData(smslist, ShortMessageBackupActivity.this);

 					waitDialog.dismiss();
					//显示最后上传时间
					String time = DateUtil.getCurrentDate();
					localsmstime.setText("最后更新时间:"+time);
					PhoneBaseUtil.setUpdateTimeData(ShortMessageBackupActivity.this, time,"localupdatetime");
					Toast.makeText(getApplicationContext(),"上传成功",Toast.LENGTH_LONG).show();
				}else{
					
					waitDialog.dismiss();
					Toast.makeText(getApplicationContext(),"上传失败",Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
    
	
	/**
	 * Downloads one backup file to filesavepath and posts what=10 with the success flag and the
	 * path; downloadHandler then starts the next file.
	 */
	public class DownloadThread extends Thread{
		private String downloadurl; 
		private String filesavepath; 
		private String sessionId; 
		private List<Integer> fileIdList;
		private int count;
		
		public DownloadThread(String downloadurl,String filesavepath,String sessionId){
			this.downloadurl = downloadurl; 
			this.filesavepath = filesavepath ;
			this.sessionId = sessionId ;
		}
		
		public void run(){
			// The download uses the session id from the second login.
			boolean b = FileDownloader.downloadFile(downloadurl, filesavepath, sessionId);
			Message m = new Message();
			m.what = 10;
		    Bundle bu = new Bundle();
		    bu.putBoolean("successflag", b);
		    bu.putString("filepath", filesavepath);
			m.setData(bu);
			downloadHandler.sendMessage(m);
		}
	}
	
	
	/**
	 * Downloads the files one at a time, using the field i as the index into fileIdList and
	 * fileNameList. When the last one finishes it parses every file into the ShortMessage table
	 * and asks the server for the metadata of the files that arrived.
	 */
	Handler downloadHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 10:
				// i still points at the file that just finished, so the failed id is
				// fileIdList.get(i), and its path is taken out of the parse list.
				if(!msg.getData().getBoolean("successflag")){
					failedFileIdList.add(fileIdList.get(i));
					filePathList.remove(msg.getData().getString("filepath"));
				}
				// i is advanced only here, so each download must finish before the next starts;
				// the chain is strictly sequential.
				i ++ ;
				// Example: with ids [5, 7, 9], i goes 0, 1, 2 through three DownloadThreads, and
				// the else branch runs when i reaches 3.
				if(i<fileIdList.size()){
					//下一个文件下载
					String smsfilepath = createSDCardFile(fileNameList.get(i));
					filePathList.add(smsfilepath);
					DownloadThread dt = new DownloadThread(Constants.SERVERIP+"/sapi/media/bsms?action=download&id="+fileIdList.get(i),smsfilepath,sessionId);
					dt.start();
				}else{
					
					// Each file is read and parsed whole; a file that is not valid JSON is
					// skipped, and its exception is written to exception.txt.
					for(String path:filePathList){
						String jsontxt = ReadFile(path);
						JSONObject jt;
						try {
							jt = new JSONObject(jsontxt);
							JSONObject data = jt.getJSONObject("data");
							JSONArray jarray = data.getJSONArray("smsmsg");
							// A file whose smsmsg array is empty adds nothing to the local table.
							if(jarray.length()>0){
								List<Sms> smslist = parseJson(jsontxt);
								store = new StringKeyValueSQLiteStore(ShortMessageBackupActivity.this);
								store.InsertSmsData(smslist, ShortMessageBackupActivity.this);		
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
		       				String filepath1 = createSDCardFile("exception.txt");
		        			saveFile(e+"",filepath1);
						}		
					}
					
					// Only the ids that downloaded: with [5, 7, 9] and 7 failed, okIdList is [5,
					// 9] and the request value is {"ids":[5,9]}.
					List<Integer> okIdList = new ArrayList<Integer>(fileIdList);
					okIdList.removeAll(failedFileIdList);
					failedFileIdList.clear();
					String fileId =  listToString(okIdList);
					// The ids are built by hand into a JSON array and sent as the single form
					// field "id".
					String value = "{\"ids\":["+fileId+"]}";
					String key = "id";
					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair(key,value));
					DownloadSmsThread sms = new DownloadSmsThread(Constants.SERVERIP+"/sapi/media/bsms?action=get&responsetime=true",pairs,sessionId,url,id,filePathList);
					sms.start();
				}
				
			}
		}
	};
	
	
	/**
	 * Posts the id list to the "get" endpoint and passes the response to smsListHandler as what=8;
	 * the url and id fields travel along unchanged.
	 */
	public class DownloadSmsThread extends Thread{
		String downloadUrl ;
		List<BasicNameValuePair> pairs;
		String sessionId ;
		String url;
		String id;
		 
	 
		public DownloadSmsThread(String downloadurl, List<BasicNameValuePair> pairs,String sessionId,String url,String id,List<String> filePathList) {
			this.downloadUrl = downloadurl;
			this.pairs = pairs;
			this.sessionId = sessionId;
			 this.url = url;
			 this.id = id;
			 
		}
		
		public void run(){
			try {
				// Exceptions are printed and no message is posted, so smsListHandler does not run
				// for that request.
				String json = FileDownloader.post(downloadUrl,pairs,sessionId);
				Message msg = new Message();
				msg.what = 8;
				Bundle b = new Bundle();
				b.putString("json", json);
				b.putString("url", url);
				b.putString("id", id);
 				msg.setData(b);
				smsListHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
						
		}
		 
	}

	/**
	 * Stores the restored files as SmsFile rows with downloadflag 1 and then starts
	 * InsertSmsThread to write the stored messages into the phone. A JSON error closes the dialog
	 * with the restore failure toast.
	 */
	Handler smsListHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 8:
				fileids = new ArrayList<String>();
				List<SmsFileBean> smsFileList = new ArrayList<SmsFileBean>();
				Bundle b = msg.getData();
				String json = b.getString("json");
				
				// The raw response is saved to backup.txt and overwritten on each restore.
				String filepath = createSDCardFile("backup.txt");
				saveFile(json, filepath);
				
				try {
					JSONObject js = new JSONObject(json);
					JSONObject jo = js.getJSONObject("data");
					JSONArray ja = jo.getJSONArray("bsmss");			 
					for(int i =0;i<ja.length();i++){
						SmsFileBean sfb = new SmsFileBean();
						JSONObject job = ja.getJSONObject(i);
						String fileId = (String) job.get("id");
						sfb.setFileId(fileId);
						// date, folderId and size must be JSON integers; the casts to Integer fail
						// on any other number type.
						int date = (Integer) job.get("date");
						sfb.setDate(String.valueOf(date));
						int folderId = (Integer) job.get("folderId");
						sfb.setFolderId(String.valueOf(folderId));
						String fileName = (String) job.get("name");
						sfb.setFileName(fileName);
						int size = (Integer) job.get("size");
						sfb.setFileSize(size);
						String uploadStatus = (String) job.get("uploadStatus");
						sfb.setUploadStatus(uploadStatus);
						String deviceId = (String) job.get("deviceid");
						sfb.setDeviceId(deviceId);
						String encryptStatus = (String) job.get("encryptStatus");
						sfb.setEncryptStatus(encryptStatus);
						String url = (String) job.get("url");
						sfb.setUrl(url);
						// downloadflag 1 marks these files as restored, so getUndownloadFileId
						// (which asks for "0") will not return them again.
						sfb.setDownloadFlag(1);
						sfb.setUserId(AppInitializer.username);
						smsFileList.add(sfb);
					}
					// InsertUnrepeatDta is given the SmsFile table and the new rows together.
					store.InsertUnrepeatDta(smsFileList, ShortMessageBackupActivity.this,"SmsFile");
					// The import runs on a worker thread because it writes every stored message
					// into the phone.
					InsertSmsThread insertSmsThread = new InsertSmsThread();
					insertSmsThread.start();		
				}catch (JSONException e) {
					e.printStackTrace();
					waitDialog.dismiss();
					displayToast("恢复失败");
				}
			}
		}
	};
	
	
	/**
	 * Reads every ShortMessage row of the current username from the local store and writes them
	 * into the phone's SMS store through ImportSms, then posts what=1 to handler.
	 */
	public class InsertSmsThread extends Thread{
		public void run(){
			super.run();
			store = new StringKeyValueSQLiteStore(ShortMessageBackupActivity.this);
			//插入数据
			List<Sms> smslist = store.getSmsQueryList(AppInitializer.username,ShortMessageBackupActivity.this);
			// The whole stored list for this user is imported, not only the messages from this
			// restore's files.
			ImportSms is = new ImportSms(ShortMessageBackupActivity.this,smslist);
			is.InsertSMS();
       	    handler.sendEmptyMessage(1);	
			
		}
	}

	/**
	 * Ends a restore: it closes the wait dialog, stores and shows the remote update time, and on
	 * KitKat and later hands the default SMS role back through remoteSMSApp.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				if(waitDialog!=null&&waitDialog.isShowing()){
					waitDialog.dismiss();
				}
				//显示最后恢复时间
				String time = DateUtil.getCurrentDate();
				remotesmstime.setText("最后更新时间:"+time);
				PhoneBaseUtil.setUpdateTimeData(ShortMessageBackupActivity.this, time,"remoteupdatetime");
		  		// The default SMS app role exists only from KitKat, so before KitKat there is
		  		// nothing to restore.
		  		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
		         		remoteSMSApp();
		     	} 
				break;
			}
		}
	};
	
	/**
	 * 快速同步，获取多定的文件Id
	 *
	 */
	public class UploadFastSyncThread extends Thread{
		private String uploadSyncurl ; 
		private String sessionId;
		private String id;
		private String url;
		private List<BasicNameValuePair> pairs ;
		private List<String> undownloadlist;
		int flag;
		
		/**
		 * Carries the changes query; the url and id arguments are accepted but not stored.
		 */
		public UploadFastSyncThread(String uploadsyncurl,List<BasicNameValuePair> pairs,String sessionId,int flag,String url,String id){
			this.uploadSyncurl = uploadsyncurl;
			this.pairs = pairs;
			this.sessionId = sessionId ;
			this.flag = flag;
 		}
		/**
		 * Posts the change-query response with what=5 to fastSyncHandler.
		 */
		public void run(){
			String json = FileDownloader.post(uploadSyncurl, pairs,sessionId);
			Message msg = new Message();
			msg.what = 5;
			Bundle b = new Bundle();
			b.putString("json", json);
			b.putInt("flag", flag);
			msg.setData(b);
			fastSyncHandler.sendMessage(msg);
		}
	}
	
    /**
     * Shared download index: fastSyncHandler resets it to 0 and downloadHandler advances it after
     * each file.
     */
    private int i = 0;
  
	/**
	 * Builds the download list from the server's changes plus the files not yet downloaded, gives
	 * each a unique local name, and starts the first download. An empty list still imports the
	 * stored messages, and then records the restore time.
	 */
	Handler fastSyncHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				 case 5:
					 Bundle b = msg.getData();
					 String json = b.getString("json");
					 String filepath1 = createSDCardFile("fastsync.txt");
					 saveFile(json, filepath1);
					 
					 fileIdList = new ArrayList<Integer>();
					 fileNameList = new ArrayList<String>();
					   
				     try {
						JSONObject jo = new JSONObject(json);
						JSONObject jsonobj = jo.getJSONObject("data");
						JSONObject obj = jsonobj.getJSONObject("bsms");
						// data.bsms.U holds the ids of files changed since "from"; when the key is
						// missing, no new ids are added.
						if(obj.has("U")){
							JSONArray ja = obj.getJSONArray("U"); 
							for(int i= 0;i<ja.length();i++){
								int fileId = ja.getInt(i);
								fileIdList.add(fileId);
							}	
						}
						// Ids already recorded with downloadflag "0" are appended, so a file may
						// appear both here and under "U".
						if(undownloadfilelist.size()>0){
							for(String s :undownloadfilelist){
								fileIdList.add(Integer.parseInt(s));
							}
						}
						
						
						// With nothing to download, InsertSmsThread still writes the stored
						// messages into the phone.
						if(fileIdList.size()==0){
	 						InsertSmsThread insertSmsThread = new InsertSmsThread();
	 						insertSmsThread.start();
	 					}
						
					 
					 if(fileIdList.size()>0){
						 for(int i=0;i<fileIdList.size();i++){
							    // The loop index is added to the current millis, so names differ
							    // inside one run: T.sms, (T+1).sms, (T+2).sms.
							    long filePrefix = System.currentTimeMillis()+i;
								String fileName = String.valueOf(filePrefix)+".sms";			 
								fileNameList.add(fileName);
							}
					  }
					 // This i is the field, not the loop variable above; it must be 0 before
					 // downloadHandler indexes the lists.
					 i=0;
					 
					  
				     if(fileIdList.size()>0&&fileNameList.size()>0){			 
							
					   	   // Writing messages needs this app to be the default SMS app. When it is
					   	   // not, the current default is remembered, the user is asked to switch,
					   	   // and the run stops without downloading, so the restore must be started
					   	   // again.
					   	   if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
					     	String myPackageName = getPackageName();
					     	String defaultSmsAppPackage = Telephony.Sms.getDefaultSmsPackage(ShortMessageBackupActivity.this);
					     	if(!defaultSmsAppPackage.equals(myPackageName)){
			   	           	defaultSmsApp = defaultSmsAppPackage;
			   	            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			   	            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,getPackageName());
			   	            startActivity(intent);
			   	            if(waitDialog!=null&&waitDialog.isShowing()){
					 			waitDialog.dismiss();
					 			}
					 		return;
					     }
					    }
				          
					 // Only the first file is started here; downloadHandler starts the rest one by
					 // one.
					 String smsfilepath = createSDCardFile(fileNameList.get(i));
					 filePathList.add(smsfilepath);
					 DownloadThread dt = new DownloadThread(Constants.SERVERIP+"/sapi/media/bsms?action=download&id="+fileIdList.get(i),smsfilepath,sessionId);
					 dt.start();
							 
				}else{
					// Nothing to download: the remote update time is still set to now, while
					// InsertSmsThread runs separately.
					waitDialog.dismiss();					 
					String time = DateUtil.getCurrentDate();
					remotesmstime.setText("最后更新时间:"+time);
					PhoneBaseUtil.setUpdateTimeData(ShortMessageBackupActivity.this, time,"remoteupdatetime");
					
					 
				}	
	} catch (JSONException e) {
		e.printStackTrace();
		
		waitDialog.dismiss();
		displayToast("恢复失败");
	} 
}
}
    };
	 
    /**
     * 
     * 获取短信元数据信息
     *
     */
    public class UploadSyncThread extends Thread{
	
		private String uploadSyncurl ; 
		private String sessionId;
		private List<BasicNameValuePair> pairs ;
		int flag;
		
		/**
		 * Carries the full metadata fetch used after the user changes.
		 */
		public UploadSyncThread(String uploadsyncurl,List<BasicNameValuePair> pairs,String sessionId,int flag){
			this.uploadSyncurl = uploadsyncurl;
			this.pairs = pairs;
			this.sessionId = sessionId ;
			this.flag = flag;
		}
		/**
		 * Posts the response with what=9 to slowSyncHandler together with the flag.
		 */
		public void run(){
			String json = FileDownloader.post(uploadSyncurl, pairs,sessionId);
			Message msg = new Message();
			msg.what = 9;
			Bundle b = new Bundle();
			b.putString("json", json);
			b.putInt("flag", flag);
			msg.setData(b);
			slowSyncHandler.sendMessage(msg);
		}
	}
   
	/**
	 * Collects every remote backup file record with downloadflag 0. With records, flag 1 stores
	 * them and uploads the messages newer than the latest one, and flag 2 downloads them all.
	 * Without records, both flags upload every SMS on the phone as a first full backup.
	 */
	Handler slowSyncHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
					case 9:
						Bundle b = msg.getData();
						String json = b.getString("json");
						int flag = b.getInt("flag");
						
					 
						try {
							JSONObject jo = new JSONObject(json);
							JSONObject j = jo.getJSONObject("data");
							JSONArray jarray = j.getJSONArray("bsmss");
							// An empty bsmss array leaves smsslowsynclist unchanged and falls
							// through to the size check below.
							if(jarray.length()>0){
								for(int i=0;i<jarray.length();i++){
 									JSONObject js = jarray.getJSONObject(i);
									SmsFileBean sfb = new SmsFileBean();
									int date = (Integer) js.get("date");
									sfb.setDate(String.valueOf(date));
									String deviceid= (String) js.get("deviceid");
									sfb.setDeviceId(deviceid);
									String encrypt = (String) js.get("encryptStatus");
									sfb.setEncryptStatus(encrypt);
									int folderId = (Integer) js.get("folderId");
									sfb.setFolderId(String.valueOf(folderId));
									String id = (String)js.get("id");
									sfb.setFileId(id);
									String name = (String) js.get("name");
									sfb.setFileName(name);
									int size = (Integer) js.get("size");
									sfb.setFileSize(size);
									String uploadStatus = (String) js.get("uploadStatus");
									sfb.setUploadStatus(uploadStatus);
									String url = (String) js.get("url");
									sfb.setUrl(url);
									// downloadflag 0 marks these files as not yet restored on this
									// device.
									sfb.setDownloadFlag(0);
									sfb.setUserId(AppInitializer.username);
									smsslowsynclist.add(sfb);
									
								}
							}
							
							// This size check sees the whole field, including any records added by
							// earlier runs.
							if(smsslowsynclist.size()>0){
								if(flag==1){								
	  								store = new StringKeyValueSQLiteStore(ShortMessageBackupActivity.this);
	  								store.InsertSmsFileData(smsslowsynclist, ShortMessageBackupActivity.this);
	  								
									// Read after the records are inserted, so the date is that of
									// the newest remote backup file.
									String date = store.getSmsFileLastRecord(ShortMessageBackupActivity.this,"SmsFile");
					 				SmsUtil su = new SmsUtil(ShortMessageBackupActivity.this,deviceId,AppInitializer.username);
					 				ArrayList<Sms> smslist = (ArrayList<Sms>) su.getSmsAfterDate(date);
									// An empty list is not null, so a backup file is built and
									// uploaded even when there are no new messages.
									if(smslist!=null){						
										
										map.put("smsmsg", smslist);
										mapobj.put("data", map);
										Gson gson = new Gson();
										result =gson.toJson(mapobj);
										
										//生成文件名称
									    long name = System.currentTimeMillis();
										String fileName = String.valueOf(name)+".sms";
										
										String filepath = createSDCardFile(fileName);
										saveFile(result, filepath);
										
										File f = new File(filepath);
										SmsMetaBean sb = new SmsMetaBean();
										sb.setFolderId(Integer.parseInt(deviceFolderId));
										sb.setContentType("application/octet-stream");
										sb.setFileName(fileName);
										sb.setFilePath(filepath);
										sb.setSize(f.length());
										sb.setCreationdate(String.valueOf(f.lastModified()));
										sb.setModificationdate(String.valueOf(f.lastModified()));
										sb.setEncrypt("N");
										//备份json文件的元数据信息
										
										BackupShortMsgThread ut = new BackupShortMsgThread(Constants.SERVERIP+"/sapi/upload/bsms?action=save-metadata&responsetime=true",sessionId,sb,smslist);
										ut.start();
										
									}
								}else if(flag==2){
									// The ids and names come from the same bean list in the same
									// order, so index i points to matching entries.
									fileIdList = new ArrayList<Integer>();
									 fileNameList = new ArrayList<String>();
									for(SmsFileBean bean:smsslowsynclist){
										String id = bean.getFileId();
										fileIdList.add(Integer.parseInt(id));
									}
									for(SmsFileBean bean:smsslowsynclist){
										String fileName = bean.getFileName();									 
										fileNameList.add(fileName);
									}
									
									// Same default-SMS-app check as the fast path; if this app is
									// not the default, the restore stops after asking the user to
									// switch.
									if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
								     	String myPackageName = getPackageName();
								     	String defaultSmsAppPackage = Telephony.Sms.getDefaultSmsPackage(ShortMessageBackupActivity.this);
								     	if(!defaultSmsAppPackage.equals(myPackageName)){
						   	           	defaultSmsApp = defaultSmsAppPackage;
						   	            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
						   	            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,getPackageName());
						   	            startActivity(intent);
						   	            if(waitDialog!=null&&waitDialog.isShowing()){
								 			waitDialog.dismiss();
								 			}
								 		return;
								     }
								    }
								          
									 // Starts the download at the current value of the field i;
									 // downloadHandler moves it forward.
									 String smsfilepath = createSDCardFile(fileNameList.get(i));
									 filePathList.add(smsfilepath);
									 DownloadThread dt = new DownloadThread(Constants.SERVERIP+"/sapi/media/bsms?action=download&id="+fileIdList.get(i),smsfilepath,sessionId);
									 dt.start();
									
								}
									
							}else{
								// No remote backups exist yet, so every message on the phone is
								// uploaded whatever the flag, through the same
								// metadata-then-content chain.
								List<Sms> phone = new SmsUtil(ShortMessageBackupActivity.this,deviceId,AppInitializer.username).getSmsInPhone();
								map.put("smsmsg", phone);
								mapobj.put("data", map);
								Gson gson = new Gson();
								result =gson.toJson(mapobj);
								
								//生成文件名称
								long filename = System.currentTimeMillis();
								String file = String.valueOf(filename)+".sms";
								String filepath = createSDCardFile(file);
								saveFile(result, filepath);
								File f = new File(filepath);
								SmsMetaBean sb = new SmsMetaBean();
								sb.setFolderId(Integer.parseInt(deviceFolderId));
								sb.setContentType("application/octet-stream");
								sb.setFileName(file);
								sb.setFilePath(filepath);
								sb.setSize(f.length());
								sb.setCreationdate(String.valueOf(f.lastModified()));
								sb.setModificationdate(String.valueOf(f.lastModified()));
								sb.setEncrypt("N");
								//备份json文件的元数据信息			
								BackupShortMsgThread ut = new BackupShortMsgThread(Constants.SERVERIP+"/sapi/upload/bsms?action=save-metadata&responsetime=true",sessionId,sb,phone);
								ut.start();
							}
 						} catch (JSONException e) {
							e.printStackTrace();
							
							waitDialog.dismiss();
							if(flag==1){
								displayToast("备份失败");
							}else{
								displayToast("恢复失败");
							}
						}
						
						
			}
		}
	};
	
    /**
     * Inflates the contact_backup menu; returning true lets the menu be shown.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contact_backup, menu);
		return true;
	}
	
}
