/*
 * Writes agent messages to the Android log under one tag; logDebug discards its input.
 * logErrorReport formats a crash or exception into a block of error-level lines. It picks a label
 * and, for crashes, splits the reason off the stack trace, then gathers device metrics from the
 * JSON and details from errorInfo, AgentCore.config and PermissionHelper. The first log line is
 * written only after all of this parsing. Any exception is swallowed, so a malformed trace or a
 * missing JSON key means the report logs nothing.
 */
package com.testin.agent.sysinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.testin.agent.core.AgentCore;
import com.testin.agent.model.ErrorInfo;

import org.json.JSONObject;

public class Logger {

  public static void logInfo(String msg) {
    Log.i("CrashMonitor", msg);
  }

  public static void logDebug(String msg) {
  }

	public static void logErrorReport(Context context,int reportType,int excType,String reason,String stackTrace,ErrorInfo errorInfo,JSONObject jo) {

		try{
			String uuidStr = "";
			String reportTypeStr = "";
			String crashReason = "";

			// excType 10 is a crash whose reason is cut from the trace and replaces the reason
			// argument. 11 keeps the caller's reason. Any other value blanks the reason and leaves
			// the label empty.
			switch(excType){
				case 10:
					switch(reportType){
						case 0: {
							reportTypeStr= "Java crash";
							// The first trace line becomes the reason and the remainder keeps its
							// leading newline; "E: boom\n at A" gives reason "E: boom" and trace
							// "\n at A".
							int index=stackTrace.indexOf("\n");
							crashReason = stackTrace.substring(0, index);
							stackTrace = stackTrace.substring(index, stackTrace.length());
							break;
						}
						case 1: {
							reportTypeStr= "NDK crash";
							// skips fixed-length prefixes before each of the two reason lines
							String temp2 = stackTrace.substring(15, stackTrace.length());
							int index1 = temp2.indexOf("\n");
							String firstLine = temp2.substring(0, index1);
							String temp3 =temp2.substring(index1, temp2.length());
							// The remainder still starts with the newline, so skipping 7
							// characters drops that newline plus six more before the second reason
							// line.
							String temp4 = temp3.substring(7,temp3.length());
							int index2 = temp4.indexOf("\n");
							crashReason = firstLine+"\n"+temp4.substring(0, index2);
							stackTrace = temp4.substring(index2, temp4.length());
							// Only this branch reads the UUID text, so only NDK crashes can print
							// the UUIDinfo line.
							uuidStr = AgentCore.context.getSharedPreferences("TestinCrash", Context.MODE_PRIVATE).getString("uuidInfo", "");
							break;
						}
						default:
							break;
					}
					// For a crash reportType other than 0 or 1, crashReason stays empty, so the
					// logged reason is blank.
					reason = crashReason;
					break;
				case 11:
					switch(reportType){
						case 0:
							reportTypeStr= "user-handled exception";
							break;
						case 3:
							reportTypeStr= "Lua exception";
							break;
						case 4:
							reportTypeStr= "JavaScript exception";
							break;
						case 5:
							reportTypeStr= "C# exception";
							break;
						default:
							break;
					}
					break;
				default:
					reason = "";
					break;
			}

			String packageName = errorInfo.getPackageName();
			String deviceName = errorInfo.getDeviceModel();
			String osVersion = Build.VERSION.RELEASE;
			String appVersion = errorInfo.getAppVersion();
			String projectName = errorInfo.getPackageName();
			String activity = PermissionHelper.getCurrentActivityName(context);
			// Each metric is the first element of a JSON array, read as a string. Byte counts are
			// integer-divided by 1024 twice, so 5,500,000 bytes prints as 5 MB.
			String totalSD = ""+Long.parseLong(jo.getJSONArray("tssd").getString(0))/1024/1024;
			String freeSD = ""+Long.parseLong(jo.getJSONArray("assd").getString(0))/1024/1024;
			String totalExSD = ""+Long.parseLong(jo.getJSONArray("tsd").getString(0))/1024/1024;
			String freeExSD = ""+Long.parseLong(jo.getJSONArray("asd").getString(0))/1024/1024;
			// The CPU value is taken as a fraction: 0.25 prints as 25.0 %.
			String cpuRate = ""+Float.parseFloat(jo.getJSONArray("cpu").getString(0))*100;
			String memUsage = ""+Long.parseLong(jo.getJSONArray("mem").getString(0))/1024/1024;
			String userInfo = AgentCore.config.getUserInfo();

			Log.e("CrashMonitor","****************************************\n");
			Log.e("CrashMonitor","A " + reportTypeStr + " caught by " + "CrashMonitor" +", pkg=" + packageName+" \n");
			Log.e("CrashMonitor","----------------------------------------\n");
			Log.e("CrashMonitor","reason: " + reason+" \n");
			Log.e("CrashMonitor","----------------------------------------\n");
			Log.e("CrashMonitor","stacktrace: \n" + stackTrace);
			Log.e("CrashMonitor","----------------------------------------\n");
			Log.e("CrashMonitor","deviceinfo: \n\tDevice: " + deviceName+"\n\tOS: "+osVersion+"\n\tAppVersion: "+appVersion+"\n\tPackageName: "+projectName+"\n\tActivity: "+activity+"\n\tTotal Disk Space: "+totalSD+" MB ; Free Disk Space: "+freeSD +" MB \n\tTotal SD Space: "+totalExSD+" MB ; Free SD Space: "+freeExSD +" MB \n\tCPU Usage: "+ cpuRate +" % \n\tMemory Usage: "+memUsage+" MB\n\tUserinfo: " + userInfo+ " \n");

			if(!TextUtils.isEmpty(uuidStr)){
				Log.e("CrashMonitor","\tUUIDinfo: " + uuidStr+"\n");
			}

			Log.e("CrashMonitor","****************************************\n");
		}catch(Exception e){
			//ignore
		}
	}
}
