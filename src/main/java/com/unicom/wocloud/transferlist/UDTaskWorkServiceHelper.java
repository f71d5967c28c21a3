/*
 * Singleton that holds the application Context and drives UDTaskWorkService. The add methods write
 * TransTask rows through greenDAO, post TransTaskChanged on EventBus and then start the service.
 * Control commands are sent as startService intents that carry a "service_action" extra. init must
 * run before any instance method, because it is the only place mContext is set. Static helpers
 * collect candidate files for automatic picture and video backup, and write or read small text
 * files.
 */
package com.unicom.wocloud.transferlist;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.events.TransTaskChanged;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The lint suppression covers the static instance keeping a Context; init stores only the
 * application context in it.
 */
@SuppressLint("StaticFieldLeak")
public class UDTaskWorkServiceHelper {


    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static UDTaskWorkServiceHelper mInstance = null;

    private Context mContext;

    public synchronized static UDTaskWorkServiceHelper getInstance() {
        if(mInstance == null)
            mInstance = new UDTaskWorkServiceHelper();
        return mInstance;
    }

    public void init(Context context){
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // never holds an Activity.
        mContext = context.getApplicationContext();
        mContext.startService(new Intent(mContext, UDTaskWorkService.class));
    }

    public void release(){
        // Relies on init having set mContext.
        mContext.stopService(new Intent(mContext, UDTaskWorkService.class));
    }

    /**
     * 添加下载任务
     * @param fileIds
     */
    public void addNewDownloadTask(List<String> fileIds,boolean isPrivacy){
        // A null or empty list returns at once, with no toast, no event and no service start.
        if(fileIds == null || fileIds.isEmpty())
            return;
        FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        // Only ids that have a row in the File table are processed; unknown ids are skipped
        // silently.
        List<com.unicom.wocloud.database.daos.File> fileList =  fileDao.queryBuilder().where(FileDao.Properties.Fileid.in(fileIds)).list();

        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        boolean canBeDown = false;
        boolean hasComplete = false;  // 是否有已下载完成的文件
        for (int i = 0; i < fileList.size(); i++) {
            com.unicom.wocloud.database.daos.File file = fileList.get(i);
            String fileId = file.getFileid();
            // First checks whether a download of this file, under any of the actions D, PD, GD or
            // ZD, is already marked C.
            List<TransTask> transTaskList =  transTaskDao.queryBuilder().where(TransTaskDao.Properties.Fileid.eq(fileId),
                    TransTaskDao.Properties.Action.in("D", "PD", "GD", "ZD"),TransTaskDao.Properties.Status.eq("C")).list();
            if (!transTaskList.isEmpty()){
                String fileName = file.getTrue_name();
                // The expected saved path uses true_name, or falls back to the file id when the
                // name is empty.
                String destFilePath = Constants.BACKUP_FILESAVE_PATH + java.io.File.separator + (TextUtils.isEmpty(fileName)?fileId:fileName);
                java.io.File destFile = new java.io.File(destFilePath);
                // Counts as done only if the saved file exists and its length equals object_size
                // exactly. For example, size "1024" with a 1024-byte file skips the file, while a
                // 1000-byte file falls through and may get a new task. A non-numeric size throws
                // NumberFormatException.
                if (destFile.exists() && destFile.length() ==  Long.parseLong(file.getObject_size())){
                    hasComplete = true;
                    continue;
                }
            }


            // Second check: any download row for this file that is not C means a task already
            // exists, so none is duplicated.
            transTaskList =  transTaskDao.queryBuilder().where(TransTaskDao.Properties.Fileid.eq(fileId),
                    TransTaskDao.Properties.Action.in("D", "PD", "GD", "ZD"),TransTaskDao.Properties.Status.notEq("C")).list();
            if (!transTaskList.isEmpty()){
                canBeDown = true;
            }else {
                // Otherwise a fresh row is inserted with status N, finished size "0" and the
                // creation time in milliseconds as a string. The action is PD when isPrivacy is
                // true, otherwise D.
                TransTask transTask = new TransTask();
                transTask.setFileid(file.getFileid());
                transTask.setName(file.getTrue_name());
                transTask.setTotlesize(file.getObject_size());
                if (isPrivacy){
                    transTask.setAction("PD");
                }else {
                    transTask.setAction("D");
                }
                transTask.setStatus("N");
                transTask.setCreateTime(""+System.currentTimeMillis());
                transTask.setFinishedSize("0");
                transTask.setTypestr(file.getTypestr());
                transTaskDao.insert(transTask);
            }

        }

        // Shows the first message if any file was skipped, even when others in the same call were
        // added.
        if (canBeDown || hasComplete){
            Toast.makeText(mContext,"\u5b58\u5728\u6b63\u5728\u4e0b\u8f7d\u6216\u5df2\u5b8c\u6210\u7684\u4efb\u52a1\uff0c\u8bf7\u5230\u4f20\u8f93\u5217\u8868\u4e2d\u67e5\u770b",Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(mContext,"\u5df2\u6dfb\u52a0\u5230\u4f20\u8f93\u5217\u8868\u4e2d",Toast.LENGTH_SHORT).show();
        }

        // Subscribers are told the task table changed, and then the service gets a start request.
        // Starting an already running service just delivers another start.
        EventBus.getDefault().post(new TransTaskChanged());
        mContext.startService(new Intent(mContext, UDTaskWorkService.class));
    }


    /**
     * 添加文件夹下载任务
     * @param list
     */
    public void addNewGroupDownloadTask(List<TransTask> list) {
        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        // insertOrReplaceInTx writes the list in one transaction and replaces rows whose keys
        // already exist. Unlike addNewDownloadTask, this method and the zip and upload methods do
        // no duplicate check and show no toast.
        transTaskDao.insertOrReplaceInTx(list);

        EventBus.getDefault().post(new TransTaskChanged());
        mContext.startService(new Intent(mContext, UDTaskWorkService.class));
    }


    /**
     * 添加文件Zip下载任务
     * @param transTaskList
     */
    public void addNewZipDownloadTask(List<TransTask> transTaskList) {
        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        transTaskDao.insertOrReplaceInTx(transTaskList);

        EventBus.getDefault().post(new TransTaskChanged());
        mContext.startService(new Intent(mContext, UDTaskWorkService.class));
    }

    /**
     * 添加新的上传任务
     * @param transTaskList  需要上传的任务
     */
    public void addNewUploadTask(List<TransTask> transTaskList){
        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        transTaskDao.insertOrReplaceInTx(transTaskList);

        EventBus.getDefault().post(new TransTaskChanged());
        mContext.startService(new Intent(mContext, UDTaskWorkService.class));
    }

    public void clearTransTaskHistory() {
        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        // Deletes rows with status C, A or M in one SQL statement. Entities already loaded in the
        // DAO session stay cached, and no TransTaskChanged is posted.
        transTaskDao.queryBuilder().where(TransTaskDao.Properties.Status.in("C", "A", "M")).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void stopTask() {
        // Commands travel in the "service_action" extra; the service must recognise each of these
        // exact strings.
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_normal_pause");
        mContext.startService(i);
    }

    public void startTask(long fileId) {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_normal_start");
        // The id is put as a long extra, so it has to be read back with getLongExtra.
        i.putExtra("fileid", fileId);
        mContext.startService(i);
    }

    public void startAutoPictureTask() {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_auto_picture_start");
        mContext.startService(i);
    }

    public void stopAutoPictureTask() {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_auto_picture_stop");
        mContext.startService(i);
    }

    public void startAutoVideoTask() {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_auto_video_start");
        mContext.startService(i);
    }

    public void stopAutoVideoTask() {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_auto_video_stop");
        mContext.startService(i);
    }

    public void startUploadWoPrintTask() {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_woprint_start");
        mContext.startService(i);
    }

    public void stopUploadWoPrintTask() {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_woprint_stop");
        mContext.startService(i);
    }

    public void startUploadContactTask() {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_auto_contact_start");
        mContext.startService(i);
    }

    public void startUploadSMSTask() {
        Intent i = new Intent(mContext, UDTaskWorkService.class);
        i.putExtra("service_action", "action_auto_sms_start");
        mContext.startService(i);
    }

    public void refresh() {
        // Same notify-and-start step as the add methods, without writing to the database.
        EventBus.getDefault().post(new TransTaskChanged());
        mContext.startService(new Intent(mContext, UDTaskWorkService.class));
    }

    @NonNull
    public static List<java.io.File> getAutoBackupPictureList() {
        // The albums are stored as a comma-separated list of directory paths under
        // "auto_backup_albums". For example, "/a,/b" yields two directories, and an empty value
        // yields an empty list.
        String backupdirs = DataTool.getShareData("auto_backup_albums", "");
        List<java.io.File> fileList = new ArrayList<java.io.File>(0);
        if (TextUtils.isEmpty(backupdirs)){
            return fileList;
        }
        String[] autoBackupAlbums;

        if (backupdirs.contains(",")){
            autoBackupAlbums = backupdirs.split(",");
        }else {
            autoBackupAlbums = new String[]{backupdirs};
        }
        for (String albums : autoBackupAlbums) {
            Log.v("tempa","autoBackupAlbums = "+albums);

            java.io.File dir = new java.io.File(albums);
            if(dir.exists()){
                // listFiles returns null when the path cannot be listed, and such entries are
                // skipped. Only the top level of each album is scanned, with no recursion.
                java.io.File[] files = dir.listFiles();
                if (files == null) {
                    continue;
                }
                for (java.io.File file : files) {
                    // Subdirectories and zero-length files are left out.
                    if(!file.isDirectory() && file.length() > 0){
                        String filename = file.getName();
                        int idx = filename.lastIndexOf(".");
                        // idx > 0 rejects names with no dot and names that start with their only
                        // dot, such as ".png". "a.JPG" gives the suffix "JPG", which matches once
                        // lowercased.
                        if (idx > 0) {
                            String suffix = filename.substring(idx+1, filename.length());
                            if (suffix.toLowerCase().equals("jpg")||suffix.toLowerCase().equals("jpeg")||suffix.toLowerCase().equals("bmp")||suffix.toLowerCase().equals("png")||suffix.toLowerCase().equals("gif")||suffix.toLowerCase().equals("pcd")||suffix.toLowerCase().equals("psd")||suffix.toLowerCase().equals("dxf")||suffix.toLowerCase().equals("tiff")||suffix.toLowerCase().equals("pcx")){
                                fileList.add(file);
                            }
                        }
                    }
                }
            }
        }
        return fileList;
    }

    @NonNull
    public static List<java.io.File> getAutoBackupVideoList(Context mContext) {
        List<java.io.File> fileList = new ArrayList<java.io.File>(0);
        ContentResolver cr = mContext.getContentResolver();
        // Asks MediaStore for every external video, newest first by DATE_ADDED. The null
        // projection returns all columns.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null,
                MediaStore.Video.VideoColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 视频文件绝对路径
                String filePath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA));

                // Keeps only paths that are non-empty and point to existing non-empty files. A
                // null cursor gives an empty list.
                if (!TextUtils.isEmpty(filePath)) {
                    java.io.File file = new java.io.File(filePath);
                    if (file.exists() && file.length() > 0) {
                        fileList.add(file);
                    }
                }

            }
            cursor.close();
        }

        return fileList;
    }

    /**
     *
     * @param string  需要写入的内容
     * @param filepath  文件路径
     * @return 对应的文件，创建失败时为null
     */
    public static java.io.File string2file(String string,String filepath){

        // Writes only when the file does not exist yet. An existing file is returned unchanged,
        // with its old content. If creating or writing fails with an IOException, null is
        // returned.
        java.io.File file = new java.io.File(filepath);

        if (!file.exists()) {
            // Creates any missing parent directories first; the result of mkdirs is not checked,
            // and createNewFile fails if they are still missing.
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();

                PrintWriter output = new PrintWriter(file);
                output.print(string);
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    /**
     * 读取指定文件的内容
     * @param filePath 文件路径
     * @return String 文件内容
     */
    public static String file2string(String filePath){

        // Returns null when the file is missing or reading fails.
        java.io.File jsFile = new java.io.File(filePath);
        String result = null;
        if(!jsFile.exists()){
            return result;
        }
        try {
            InputStream is = new FileInputStream(jsFile);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String readLine = "";
            StringBuilder sb = new StringBuilder();

            // Lines are joined without separators, so "a\nb" is returned as "ab". The reader uses
            // the platform default charset.
            while ((readLine = br.readLine()) != null) {
                sb.append(readLine);
            }
            is.close();
            result = sb.toString();

        } catch (Exception e) {
            Log.e("login activity", "File not found: " + e.toString());
        }
        return result;
    }
}
