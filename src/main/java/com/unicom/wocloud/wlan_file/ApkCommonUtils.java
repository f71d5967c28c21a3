/*
 * Builds the list of installed-application archives offered for transfer and reads package names
 * from standalone archive files. createApk walks the installed packages from the PackageManager
 * and filters them three ways: isUserApp, the caller's list of excluded package names, and whether
 * the archive file exists. Each package that passes becomes a FileEntity with flag 2 and its size.
 * getPackageNameByApk parses one archive on its own, and no state is kept between calls.
 */
package com.unicom.wocloud.wlan_file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：apk共通
 */

public class ApkCommonUtils {
	
	/**
	 * selected holds package names to leave out. The result follows the order the PackageManager
	 * returns packages in, and an entry that throws while being built is logged and dropped.
	 */
	public List<FileEntity> createApk(Context context, List<String> selected){
		List<FileEntity> selectList = new ArrayList<FileEntity>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		PackageInfo packageInfo;
		
		
		for (int i = 0; i < packages.size(); i++) {
			packageInfo = packages.get(i);
			String file = packageInfo.applicationInfo.sourceDir;
			String name = packageInfo.applicationInfo.loadLabel(pm).toString();
			String packageName = packageInfo.applicationInfo.packageName;
			
			// Packages without a sourceDir have no archive to list.
			if(file == null){
				continue;
			}
			File apkFile = new File(file);
			// A package is kept only when isUserApp is false, its name is not in selected and its
			// archive file is present.
			if(!isUserApp(packageInfo)&&!selected.contains(packageName)&&apkFile.exists()){
				try {
					FileEntity fileEntity = new FileEntity();
					long time = System.currentTimeMillis();
					fileEntity.flag = 2;
					fileEntity.path = file;
					fileEntity.name = name;
					fileEntity.numSize = apkFile.length();
					fileEntity.size = WoCloudUtils.size2format(fileEntity.numSize);
					selectList.add(fileEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		return selectList;
	}
	/**
	 * 判断是否为未更新过的系统安装包
	 * @param pInfo 已安装包信息
	 */
	public boolean isUserApp(PackageInfo pInfo) {
	 // An updated system app has FLAG_UPDATED_SYSTEM_APP set and gives false. A normal installed
	 // app has FLAG_SYSTEM clear and also gives false, so only un-updated system packages give
	 // true.
	 return (((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) 
	 && ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0));
	}

	/**
	 * Returns null when apkpath is null or the archive cannot be parsed.
	 */
	public String getPackageNameByApk(PackageManager pm, String apkpath){
		String packageName = null;
		if(apkpath != null){
			PackageInfo info = pm.getPackageArchiveInfo(apkpath, PackageManager.GET_ACTIVITIES);
			if(info != null){
				ApplicationInfo appInfo = info.applicationInfo;
				packageName = appInfo.packageName; //得到包名
			}
		}
		return packageName;
	}

}
