/*
 * Declares the data operations the backup screens call: favorites, folders, files, privacy media,
 * user info, banners, shares, thumbnails and video URLs. It also declares the callback types that
 * carry their results. Most operations are asynchronous and report through a callback whose
 * onError receives an int code and a message. The favorite, emptiness, group and sub-folder
 * queries instead return their answer directly. Local and Remote are nested interfaces with no
 * methods, which the local and remote data source classes implement.
 */
package com.unicom.wocloud.mybackup.data.source;

import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.apis.OuterShareApi;
import com.evberia.wocloud.android.lib.apis.PrivacyApi;
import com.evberia.wocloud.android.lib.apis.VODApi;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityBannerResult;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareRequest;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.mybackup.data.ItemDataSet;

import java.util.List;

public interface MyBackupDataSourceContract {

    void refreshPrivacy();

    /**
     * Adding and removing favorites both take a batch of file ids. ExcuteCallback's onSuccess
     * carries no data, only the fact that the call finished without error.
     */
    void setFileFavorite(List<String> fileIds, ExcuteCallback callback);

    void removeFileFavorite(List<String> fileIds, ExcuteCallback callback);

    /**
     * The id of the newly created folder arrives through CreateFolderCallback.onSuccess.
     */
    void createFolder(String pid, String foldername, String deviceid, boolean isprivate, CreateFolderCallback callback);

    void deleteFolderAndFile(List<String> folderIds, List<String> fileIds, ExcuteCallback callback);

    void deletePrivacyMedia(String folderid, List<String> folderIds, List<String> fileIds, ExcuteCallback callback);

    void renameFolder(String folderid, String foldername, ExcuteCallback callback);

    void renameFile(String foldername, String filename, ExcuteCallback callback);

    void moveFoldersAndFiles(String topfolderid, List<String> folderIds, List<String> fileIds, ExcuteCallback callback);

    void createDeviceFolder(String pid, ExcuteCallback callback);

    void getUserInfo(UserInfoCallback callback);

    void getActivityBanner(ActivityBannerCallback callback);

    interface Local {

    }

    interface Remote {

    }

    //利用本地文件缓存加载完成对目录的加载
    ItemDataSet getCache();

    /**
     * Page size, page number and offset are passed as strings. The loaded folders and files come
     * back together as one ItemDataSet through LoadCallback, and getPrivacyMedia takes an extra
     * cacheKey.
     */
    void loadContentInOnePlace(String pageSize, String pageNo, String folderId, String offset, LoadCallback callback);

    void getPrivacyMedia(String pageSize, String pageNo, String folderId, String offset, String cacheKey, LoadCallback callback);

    boolean isFavorite(String fileId);
    
    boolean isFileEmpty();
    
    boolean isFolderEmpty();
    
    boolean isGroup(List<String> folderids, List<String> fileids);
    
	List<Folder> getSubFoldersByName(String pid, String name);
	
	/**
	 * These methods take the library's own listener types, so their results arrive through those
	 * library callbacks rather than the callback types declared here.
	 */
	void getOuterShare(GetOuterShareRequest getOuterShareRequest, OuterShareApi.GetOuterShareListener listener);
	
	void getFileThumbnail(String fileid, String width, String height, FileApi.GetFileThumbnailCallback callback);
	
	//获取隐私空间信息
	void getPrivacyInfo(PrivacyApi.GetInfoListener listener);

	//获取视频播放地址
	void getVedioPlayUrl(String fileid, String type, VODApi.GetVedioPlayUrlListener listener);
	
    interface CreateFolderCallback {
        void onSuccess(String folderId);
        void onError(int errorCode, String errorMessage);
    }

    interface LoadCallback {

        void onLoaded(ItemDataSet dataSet);

        void onError(int errorCode, String errorMessage);

    }

    interface UserInfoCallback {
        void onSuccess(UserInfoResult result);
        void onError(int errorCode, String errorMessage);
    }

    interface ActivityBannerCallback {
        void onSuccess(GetActivityBannerResult result);
        void onError(int errorCode, String errorMessage);
    }


    interface ExcuteCallback {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }

}
