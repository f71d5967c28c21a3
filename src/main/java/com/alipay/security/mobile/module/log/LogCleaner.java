/*
 * Uploads one log file from a directory and deletes the older ones. File names are sorted
 * lexically, so the last one is taken to be the newest. When the newest is today's log, the
 * second-newest is uploaded instead and today's file is kept. The uploaded file's content is sent
 * as the "error" field of a JSON object. Files up to and including the uploaded one are then
 * deleted, or up to but excluding it when the upload fails. start2 hands this instance to a
 * LogCleanTask on a new thread.
 */
package com.alipay.security.mobile.module.log;

import com.alipay.security.mobile.module.common.LogReader;
import com.alipay.security.mobile.module.http.v2.LogUploader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogCleaner {
  private File   logDir   = null;
  private LogUploader uploader = null;

  public LogCleaner(String logFileDir, LogUploader logUploader) {
      logDir = new File(logFileDir);
      uploader = logUploader;
  }
  
  /**
   * Returns an empty string if building the JSON throws.
   */
  private static String buildErrorJson(String error) {
      JSONObject json = new JSONObject();
      String result = "";
      try {
          json.put("type", "");
          json.put("error", error);
          result = json.toString();
      } catch (Exception e) {
      }
      return result;
  }

  final synchronized void cleanOldLogs() throws JSONException {
      //获取日志目录中所有文件的名字，并按升序排列
    if (logDir == null || !logDir.exists() || !logDir.isDirectory()  || logDir.list().length == 0) return; 

    List<String> logFiles = new ArrayList<String>();
    for (String log : logDir.list()) logFiles.add(log);
    Collections.sort(logFiles);
    
      //判断最后一个日志文件的时间是否是今天，如果是，则不上传该文件，上传倒数第二个文件。
    // not final, need to be reused
    String logToUpload = logFiles.get(logFiles.size() - 1);
    int uploadNum = logFiles.size();
    Date today = Calendar.getInstance().getTime();
    SimpleDateFormat dateFormat = new SimpleDateFormat("");
    String todayString = dateFormat.format(today) + ".log";
    // Example: with [a.log, b.log, today's log], b.log is uploaded and uploadNum becomes 2, so
    // today's file is never deleted.
    if (logToUpload.equals(todayString)) {
      if (logFiles.size() < 2) return;// 仅有一个文件，并且是当天的，则不进行上传
      logToUpload = logFiles.get(logFiles.size() - 2);
      uploadNum = logFiles.size() - 1;
    }
    
    // make build json
    String logContent = LogReader.read(logDir.getAbsolutePath(), logToUpload);
    String postJson = buildErrorJson(logContent);
    
    // upload
    if (!uploader.upload(postJson)) {
        // Example: if uploading b.log fails, uploadNum drops from 2 to 1, so only a.log is deleted
        // and b.log stays for the next run.
        --uploadNum;
    }
    // clean old log file
    for (int i = 0; i < uploadNum; ++i) {
      String log = logFiles.get(i);
      File file = new File(logDir, log);
      file.delete();
    }
  }

  public final void start2() {
    new Thread(new LogCleanTask(this)).start();
  }
}
