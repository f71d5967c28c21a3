/*
 * Moves text messages between the device SMS provider and backup data. getSmsInLocal reads every
 * row, newest first, into Sms objects stamped with the device and user ids given to the
 * constructor, turning null columns into empty strings. InsertSMS writes such objects back,
 * mapping those empty strings to null again and skipping any message whose date already exists,
 * and it reports progress to an optional handler. buildSmsFilePath runs the read, writes the
 * result as JSON to a file in app-private storage and returns its path.
 */
package com.unicom.wocloud.service.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmsUtil {
    
    /**
     * Column names of the SMS provider; the same names appear as literals in the projection and
     * the ContentValues below.
     */
    private class SmsField {
        static final String ADDRESS = "address";

        static final String PERSON = "person";

        static final String BODY = "body";

        static final String PROTOCOL = "protocol";

        static final String READ = "read";

        static final String STATUS = "status";

        public static final String TYPE = "type";

        static final String REPLY_PATH_PRESENT = "reply_path_present";

        static final String ERROR_CODE = "error_code";

        static final String LOCKED = "locked";

        static final String DATE = "date";

        static final String SEEN = "seen";
    }

    private Context con;
    private String deviceId;
    private String userId;

    /**
     * Both ids are copied into every Sms that getSmsInLocal builds.
     */
    public SmsUtil(Context con, String deviceId,String userId){
        this.con = con;
        this.deviceId = deviceId;
        this.userId=userId;
    }

    
    public List<Sms>  getSmsInLocal(){
        List<Sms> list=new ArrayList<Sms>();
        Cursor cur=null;
        try {
        	ContentResolver cr = con.getContentResolver();
               String[] projection = new String[] { "_id","address",
            		   "body","date","type","person",
            		   "protocol","read","status","reply_path_present",
            		   "error_code","locked","seen"};
            // Sorted by date descending, so the list starts with the newest message.
            Uri uri = Uri.parse("content://sms/");
              cur = cr.query(uri, projection, null, null, "date desc");
              // A null cursor or an empty table both yield an empty list.
              if (cur != null) {
                if (cur.moveToFirst()) {
                   // Column indexes are looked up once, before the row loop.
                   int phoneNumberColumn = cur.getColumnIndex("address");
                   int smsbodyColumn = cur.getColumnIndex("body");
                   int dateColumn = cur.getColumnIndex("date");
                   int typeColumn =cur.getColumnIndex("type");
                   int personColumn=cur.getColumnIndex("person");
                   int protocolColumn=cur.getColumnIndex("protocol");
                   int readColumn=cur.getColumnIndex("read");
                   int statusColumn=cur.getColumnIndex("status");
                   int replyPathPresentColumn=cur.getColumnIndex("reply_path_present");
                   int errorcodeColumn=cur.getColumnIndex("error_code");
                   int lockedColumn=cur.getColumnIndex("locked");
                   int seenColumn=cur.getColumnIndex("seen");
                   do {
                       Sms s=new Sms();
                       s.setUserId(this.userId);
                       String phoneNumber = cur.getString(phoneNumberColumn);
                       // Null columns become empty strings here; InsertSMS calls equals on these
                       // values and maps empty strings back to null.
                       phoneNumber=phoneNumber == null ? "" : phoneNumber;
                       s.setAddress(phoneNumber);
                       
                       String smsbody = cur.getString(smsbodyColumn);
                       smsbody=smsbody == null ? "" : smsbody;
                       s.setContent(smsbody);
                       
                       String date=cur.getString(dateColumn);
                       // isEmpty covers both null and empty, so the stored date is never null.
                       date= TextUtils.isEmpty(date) ? "" : date;
                       s.setDate(date);
                       
                       // The type is read as an int and stored as its decimal string.
                       int typeId=cur.getInt(typeColumn);
                       s.setType(Integer.toString(typeId));
                       
                       
                       String person=cur.getString(personColumn);
                       person= person == null ? "" : person; 
                       s.setPerson(person);
                       
                       String protocol=cur.getString(protocolColumn);
                       protocol= protocol == null ? "" : protocol;
                       s.setProtocol(protocol);
                       
                       String read=cur.getString(readColumn);
                       read= read == null ? "" : read;
                       s.setRead(read);
                       
                       String status=cur.getString(statusColumn);
                       status= status == null ? "" : status;
                       s.setStatus(status);
                       
                       String replyPathPresent=cur.getString(replyPathPresentColumn);
                       replyPathPresent= replyPathPresent == null ? "" : replyPathPresent;
                       s.setReply_path_present(replyPathPresent);
                       
                       String errorcode=cur.getString(errorcodeColumn);
                       errorcode= errorcode == null ? "" : errorcode;
                       s.setError_code(errorcode);
                       
                       String locked=cur.getString(lockedColumn);
                       locked= locked == null ? "" : locked;
                       s.setLocked(locked);
                       
                       
                       String seen=cur.getString(seenColumn);
                       seen= seen == null ? "" : seen;
                       s.setSeen(seen);
                       
                       s.setDeviceId(this.deviceId);
                       list.add(s);
                   } while (cur.moveToNext());
                }
             }
        }catch (SQLiteException ex) {      
            // On a SQLite error the rows read so far are returned; the finally block still closes
            // the cursor, and any other exception propagates after the close.
            return list;
        }finally {
          if (cur != null) {
             cur.close();
          }
       }
      return list;
    }

    

    /**
     * Inserts each message into the SMS provider unless a row with the same date value exists.
     * Items with a null address are skipped and are not counted in progress.
     */
    public static void InsertSMS(Context ctx, List<Sms> smslist, Handler handler) {
        ContentResolver conResolver = ctx.getContentResolver();
        int size = smslist.size();
        int c = 0;
        for (Sms item : smslist) {
            Log.v("tempa", "InsertSMS = " + item.toString());
            if (item.getAddress() != null) {
                try {
                    //查询是否存在重复短信
                    Uri uri = Uri.parse("content://sms");
                    // Only the date is compared, so two different messages with the same timestamp
                    // count as duplicates and the second is not inserted.
                    Cursor cursor = conResolver.query(uri, new String[]{"date"}, "date=?", new String[]{item.getDate()}, null);
                    if (cursor != null) {
                        //没有读取到重复的短信时插入
                        if (!cursor.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            // Empty strings from getSmsInLocal go back as null; a null person,
                            // protocol or similar field throws here, is caught below and logged,
                            // and that item is skipped.
                            values.put("address", item.getAddress().equals("") ? null : item.getAddress());
                            values.put("person", item.getPerson().equals("") ? null : item.getPerson());
                            values.put("date", item.getDate());
                            values.put("protocol", item.getProtocol().equals("") ? null : item.getProtocol());
                            // read, status, type and body are stored as given, empty or not.
                            values.put("read", item.getRead());
                            values.put("status", item.getStatus());
                            values.put("type", item.getType());
                            values.put("reply_path_present", item.getReply_path_present().equals("") ? null : item.getReply_path_present());
                            values.put("body", item.getContent());
                            values.put("locked", item.getLocked().equals("") ? null : item.getLocked());
                            values.put("error_code", item.getError_code().equals("") ? null : item.getError_code());
                            values.put("seen", item.getSeen().equals("") ? null : item.getSeen());

                            Uri uri2 = conResolver.insert(uri, values);


                            // insert may return null; when it does not, the row id is parsed only
                            // for logging.
                            if (uri2 != null) {
                                long uriId = ContentUris.parseId(uri2);
                                Log.d("tempa", "insert ok uriId=>" + uriId);
                            }
                        }
                        // c counts every item that got a cursor, inserted or duplicate. With 4
                        // such items the messages carry getPrecent(4,1) up to getPrecent(4,4),
                        // each followed by a percent sign, under what 100.
                        if (handler != null) {
                            ++c;
                            Message msg = new Message();
                            msg.what = 100;
                            msg.obj = TaskUtil.getPrecent(size, c) + "%";
                            handler.sendMessage(msg);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    // A failure on one item is logged and the loop moves on to the next item.
                    Log.e("tempa", "insert error = " + e.getMessage());
                }
            }
        }
    }


    /**
     * 短信文件生成路径
     * @param ctx
     * @return
     */
    public static String buildSmsFilePath(Context ctx){
        SmsUtil smsUtil =null;
        // The numeric user id is turned into its string form for the Sms records.
        smsUtil = new SmsUtil(ctx, AppInitializer.getDeviceid(), AppInitializer.getUserId() + "");

        List<Sms> smslist = smsUtil.getSmsInLocal();


        JSON.toJSONString(smslist);

        // Files live under wocloud/sms in the app's private files directory, created with its
        // parents when missing.
        String path = ctx.getFilesDir().getAbsolutePath() + "/wocloud/sms";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        SimpleDateFormat ds = new SimpleDateFormat("yyyyMMddHHmm");
        String smswlan = ds.format(new Date());

        //生成短信文件名
        String fileName = "wlanFile_sms_" + smslist.size() + ".sms";
        // The file name depends only on the message count: 37 messages give wlanFile_sms_37.sms,
        // so builds with equal counts share one path.
        String filepath = path + "/" + fileName;
        // 生成短信文件
        JSONObject json = new JSONObject();
        // The file body nests the message list under smsmsg, inside an object held under data.
        JSONObject json2 = new JSONObject();
        json2.put("smsmsg",smslist);
        json.put("data",json2);

        File file = TaskUtil.string2file(json,filepath);
        if (file != null) {
            String mStrData = TaskUtil.file2string(file.getPath());
        }


        // The path is returned only when string2file produced a file that now exists; otherwise
        // null.
        if (file!=null&&file.exists()){
            return filepath;
        }else {
            return null;
        }



    }

}
