/*
 * Keeps a greenDAO-backed local copy of the user's backup folders and files, and serves views of
 * it to callers. Most write operations call a remote API first and apply the same change to the
 * local tables only after the server reports success; the caller's callback fires after the local
 * update. Reads go through loadContentInOnePlace, which picks either a per-folder listing or a
 * file-type view across all folders, and stores the result in mItemDataSetCache. getCache and
 * isGroup later read that cache. Privacy-space contents are fetched from the server only when
 * mCacheIsDirty is set or a folder is not yet marked as loaded.
 */
package com.unicom.wocloud.mybackup.data.source;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.apis.BannerApi;
import com.evberia.wocloud.android.lib.apis.FavoriteApi;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.apis.FolderApi;
import com.evberia.wocloud.android.lib.apis.MediaApi;
import com.evberia.wocloud.android.lib.apis.OuterShareApi;
import com.evberia.wocloud.android.lib.apis.PrivacyApi;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.apis.VODApi;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityBannerResult;
import com.evberia.wocloud.android.lib.pojos.files.RenameFileResult;
import com.evberia.wocloud.android.lib.pojos.folders.CreateFolderResult;
import com.evberia.wocloud.android.lib.pojos.folders.RenameFolderResult;
import com.evberia.wocloud.android.lib.pojos.medias.MoveFolderAndFileResult;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.GetInfoResult;
import com.evberia.wocloud.android.lib.pojos.privacy.GetMediaRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.GetMediaResult;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Favorite;
import com.unicom.wocloud.database.daos.FavoriteDao;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.mybackup.data.ItemDataSet;
import com.unicom.wocloud.mybackup.data.source.local.MyBackupLocalDataSource;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;
import com.unicom.wocloud.utils.DataTool;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete implementation to load data from the data sources into a cache.
 */
public class MyBackupRepository implements MyBackupDataSourceContract {

    private static MyBackupRepository INSTANCE = null;

    /**
     * Both sources are checked for null in the constructor, so a repository never holds a null
     * source.
     */
    private final MyBackupRemoteDataSource mRemoteDataSource;
    private final MyBackupLocalDataSource mLocalDataSource;

    /**
     * Holds the result of the most recent load; it is replaced on each load, read by getCache and
     * isGroup, and emptied by clearCache.
     */
    private ItemDataSet mItemDataSetCache;

    /**
     * Set by refreshPrivacy and cleared only after a successful privacy-media fetch; while true,
     * getPrivacyMedia fetches from the server even for folders already marked loaded.
     */
    private boolean mCacheIsDirty = false;



    private MyBackupRepository(@NonNull MyBackupRemoteDataSource tasksRemoteDataSource,
                               @NonNull MyBackupLocalDataSource tasksLocalDataSource) {
        mRemoteDataSource = Utils.checkNotNull(tasksRemoteDataSource);
        mLocalDataSource = Utils.checkNotNull(tasksLocalDataSource);
    }



    /**
     * Creates a new repository for the given data sources.
     *
     * @param tasksRemoteDataSource the backend data source
     * @param tasksLocalDataSource  the device storage data source
     * @return a new {@link MyBackupRepository}
     */
    public static MyBackupRepository getInstance(MyBackupRemoteDataSource tasksRemoteDataSource,
                                                 MyBackupLocalDataSource tasksLocalDataSource) {
        // Each call builds a new repository; the INSTANCE field is not read or written here, so
        // two calls give two objects with separate caches and dirty flags.
        return new MyBackupRepository(tasksRemoteDataSource, tasksLocalDataSource);
    }

    /**
     * Clears the stored instance.
     */
    public static void destroyInstance() {
        // Only resets the static field; it does not clear the cache of any repository already
        // handed out.
        INSTANCE = null;
    }

    /**
     * Marks the privacy cache stale without fetching; the next getPrivacyMedia call does the
     * network load.
     */
    @Override
    public void refreshPrivacy(){
        mCacheIsDirty = true;
    }

    /**
     * Loads synchronously from the local tables and delivers the result through the callback on
     * the calling thread. The order strings are raw SQL fragments. An orderBy of "name" gives
     * folders sorted by Name ascending and files by True_name ascending; any other value gives
     * newest Lastmod first for both.
     */
    @Override
    public void loadContentInOnePlace(String folderId, String viewType, String orderBy, String searchKey, LoadCallback callback) {
        /********整理排序字段数据************/
        String folderOrderStr = " Lastmod desc ";
        if (orderBy.equals("name")){
            folderOrderStr = " Name asc ";
        }
        String fileOrderStr = " Lastmod desc ";
        if (orderBy.equals("name")){
            fileOrderStr = " True_name asc ";
        }

        // The helpers fill these lists in place instead of returning new ones.
        List<Folder> folders = new ArrayList<>(0);
        List<File> files = new ArrayList<>(0);

        // An empty or null viewType lists one folder's direct children. Any other viewType ignores
        // folderId and searches files across all folders.
        if (TextUtils.isEmpty(viewType)){
            handleNoneViewType(folderId, searchKey, folderOrderStr, fileOrderStr, folders, files);
        }else {
            // handleViewType returns true when it has already called the callback itself or has
            // nothing to load. On false, only the file list has been filled, so the folder list
            // below stays empty.
            if (handleViewType(viewType, searchKey, callback, fileOrderStr, files))
                return;
        }

        // The lists are copied, so clearCache later empties these copies and not the lists built
        // above.
        mItemDataSetCache = new ItemDataSet(new ArrayList<Folder>(folders), new ArrayList<File>(files));

        callback.onLoaded(mItemDataSetCache);
    }

    // Returns true when the caller must not deliver the result itself.
    private boolean handleViewType(String viewType, String searchKey, LoadCallback callback, String fileOrderStr, List<File> files) {
        // Builds a greenDAO query from a table of LIKE patterns chosen by viewType. For "picture",
        // "video", "word", "music" and "app", the patterns are ORed and ANDed with the search
        // filter and a privacy filter, and the method returns false. "collect" and "other" run
        // their own query, set the cache, call the callback and return true. An unrecognized
        // viewType leaves selectionArgs null and returns true without loading anything. Every
        // branch here excludes rows whose IS_PRIVACY is "true".
        FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        String[] selectionArgs = null;

        // Each entry is a SQL LIKE pattern in which % matches any prefix. For example, "%.mp4"
        // matches "clip.mp4". Upper- and lower-case spellings are listed as separate entries.
        String[] selectionVideoArgs = new String[]{
                "%.TS",
                "%.VOB",
                "%.ts",
                "%.vob",
                "%.M4V",
                "%.m4v",
                "%.MPG",
                "%.mpg",
                "%.WTV",
                "%.wtv",
                "%.RM",
                "%.FLV",
                "%.RMVB",
                "%.MPEG",
                "%.MPEG2",
                "%.MPEG3",
                "%.MPEG4",
                "%.MOV",
                "%.MTV",
                "%.DAT",
                "%.WMV",
                "%.AVI",
                "%.3GP",
                "%.AMV",
                "%.DMV",
                "%.MP4",
                "%.rm",
                "%.flv",
                "%.rmvb",
                "%.mpeg",
                "%.mpeg2",
                "%.mpeg3",
                "%.mpeg4",
                "%.mkv",
                "%.mov",
                "%.mtv",
                "%.dat",
                "%.wmv",
                "%.avi",
                "%.3gp",
                "%.amv",
                "%.dmv"
        };

        String[] selectionPicArgs = new String[]{
                "%.BMP",
                "%.JPG",
                "%.JPEG",
                "%.PNG",
                "%.PCD",
                "%.PSD",
                "%.DXF",
                "%.TIFF",
                "%.PCX",
                "%.bmp",
                "%.jpg",
                "%.jpeg",
                "%.png",
                "%.pcd",
                "%.psd",
                "%.dxf",
                "%.tiff",
                "%.gif",
                "%.pcx",
                "%.heic",
                "%.HEIC"
        };

        String[] selectionDocArgs = new String[]{
                "%.DOCX",
                "%.DOC",
                "%.XLSX",
                "%.XLS",
                "%.WPS",
                "%.PDF",
                "%.PPT",
                "%.TXT",
                "%.ODT",
                "%.docx",
                "%.doc",
                "%.xlsx",
                "%.xls",
                "%.wps",
                "%.pdf",
                "%.ppt",
                "%.txt",
                "%.odt",
                "%.pptx",
                "%.PPTX",
                "%.md",
                "%.MD",
                "%.JSON",
                "%.json",
                "%.rtf",
                "%.RTF",
                "%.XML",
                "%.xml",
                "%.js",
                "%.JS"
        };

        String[] selectionMusicArgs = new String[]{
                "%.MP3",
                "%.ASF",
                "%.WMA",
                "%.AAC",
                "%.M4A",
                "%.MAV",
                "%.MOD",
                "%.FLAC",
                "%.mp3",
                "%.asf",
                "%.wma",
                "%.aac",
                "%.m4a",
                "%.mav",
                "%.mod",
                "%.flac",
                "%.wav"
        };

        String[] selectionAppArgs = new String[]{
                "%.apk",
                "%.exe",
                "%.ipa"
        };


        // The pattern tables are built on every call and chosen here by exact string match on
        // viewType.
        switch (viewType){
            case "picture":
                selectionArgs = selectionPicArgs;
                break;
            case "video":
                selectionArgs = selectionVideoArgs;
                break;
            case "word":
                selectionArgs = selectionDocArgs;
                break;
            case "music":
                selectionArgs = selectionMusicArgs;
                break;
            case "collect":
                // Mark_status "Y" is the value written by setFileFavorite and cleared to "N" by
                // removeFileFavorite. The search key is wrapped in %, so "ab" becomes "%ab%". An
                // empty key gives "%%", which matches any non-null name.
                List<File> fs = fileDao.queryBuilder().where(new WhereCondition.StringCondition("Mark_status = ? and True_name like ? and (IS_PRIVACY != ? or IS_PRIVACY is null)", "Y", "%" + searchKey + "%", "true")).orderRaw(fileOrderStr).list();
                files.addAll(fs);
                mItemDataSetCache = new ItemDataSet(new ArrayList<Folder>(0), new ArrayList<File>(files));
                callback.onLoaded(mItemDataSetCache);
                return true;
            case "app":
                selectionArgs = selectionAppArgs;
                break;
            // "other" means no pattern from any of the five tables matches. Each pattern becomes
            // its own NOT LIKE condition, and all of them are ANDed together.
            case "other":
                List<WhereCondition> properties = new ArrayList<>();
                List<String> selectionTothers = new ArrayList<>();
                selectionTothers.addAll(Arrays.asList(selectionPicArgs));
                selectionTothers.addAll(Arrays.asList(selectionVideoArgs));
                selectionTothers.addAll(Arrays.asList(selectionMusicArgs));
                selectionTothers.addAll(Arrays.asList(selectionDocArgs));
                selectionTothers.addAll(Arrays.asList(selectionAppArgs));
                QueryBuilder<File> qb = fileDao.queryBuilder();

                for (String str : selectionTothers){
                    properties.add(new WhereCondition.PropertyCondition(FileDao.Properties.True_name," NOT LIKE ?", str));
                }
                // This search condition and the privacy condition below are ANDed with all the NOT
                // LIKE conditions.
                properties.add(new WhereCondition.StringCondition("True_name like ?", "%" + searchKey + "%"));
                // A plain != alone would drop rows whose IsPrivacy is NULL, because a NULL
                // comparison is never true in SQL. The explicit isNull keeps those rows.
                properties.add(qb.or(FileDao.Properties.IsPrivacy.notEq("true"), FileDao.Properties.IsPrivacy.isNull()));


                // QueryBuilder.where takes its first condition separately from the varargs array,
                // so the first condition is moved out of the list before the rest is converted to
                // an array.
                WhereCondition one = properties.get(0);
                properties.remove(one);
                WhereCondition[] arr = properties.toArray(new WhereCondition[properties.size()]);
                fs = qb.where(one, arr).orderRaw(fileOrderStr).list();
                files.addAll(fs);

                mItemDataSetCache = new ItemDataSet(new ArrayList<Folder>(0), new ArrayList<File>(files));
                callback.onLoaded(mItemDataSetCache);
                return true;
            default:
                break;
        }

        // qb.or needs at least two separate conditions plus an optional array, so at least three
        // patterns are required. The smallest table, the app table, has exactly three entries and
        // passes this check.
        if (selectionArgs != null && selectionArgs.length >= 3){
            List<WhereCondition> properties = new ArrayList<>();
            for (String str : selectionArgs){
                properties.add(FileDao.Properties.True_name.like(str));
            }
            // The first two LIKE conditions become qb.or's two fixed arguments and the remainder
            // its varargs. For app, the result is (like apk OR like exe OR like ipa) with an empty
            // array.
            WhereCondition one = properties.get(0);
            WhereCondition two = properties.get(1);
            properties.remove(one);
            properties.remove(two);

            WhereCondition[] arr = properties.toArray(new WhereCondition[properties.size()]);
            QueryBuilder<File> qb = fileDao.queryBuilder();
            // The privacy and search filter is ANDed with the OR of type patterns, so a file must
            // match both the search key and at least one extension.
            qb.where(new WhereCondition.StringCondition("(IS_PRIVACY is null or IS_PRIVACY != ? ) and True_name like ?", "true", "%" + searchKey + "%"), qb.or(one, two, arr));
            qb.orderRaw(fileOrderStr);
            List<File> fs = qb.list();

            files.addAll(fs);
            // Only the file list has been filled, so the caller wraps it with an empty folder list
            // and calls the callback.
            return false;
        }

        // Reached only when selectionArgs is null, that is, for an unrecognized viewType.
        return true;
    }

    /**
     * Lists the direct children of folderId whose name contains searchKey. Unlike the viewType
     * branch, this path does not filter on IS_PRIVACY, so privacy rows stored under folderId are
     * included.
     */
    private void handleNoneViewType(String folderId, String searchKey, String folderOrderStr, String fileOrderStr, List<Folder> folders, List<File> files) {
        FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();

        List<WhereCondition.StringCondition> conditions = new ArrayList<>(0);

        // One query per Ftype value, run in this order: H, D, S, G, W, C, X, T. Folders therefore
        // come out grouped by Ftype in that order, and sorting applies only within each group.
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and Ftype = ? and Name like ?",
                folderId, "H","%"+searchKey+"%"));
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and Ftype = ? and Name like ?",
                folderId, "D","%"+searchKey+"%"));
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and Ftype = ? and Name like ?",
                folderId, "S","%"+searchKey+"%"));
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and Ftype = ? and Name like ?",
                folderId, "G","%"+searchKey+"%"));
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and Ftype = ? and Name like ?",
                folderId, "W","%"+searchKey+"%"));
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and Ftype = ? and Name like ?",
                folderId, "C","%"+searchKey+"%"));
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and Ftype = ? and Name like ?",
                folderId, "X","%"+searchKey+"%"));
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and Ftype = ? and Name like ?",
                folderId, "T","%"+searchKey+"%"));
        // Catches every folder whose Ftype is NULL or none of the eight listed codes, so that each
        // child appears exactly once. The nine arguments fill eight IN placeholders and then the
        // name pattern.
        conditions.add(new WhereCondition.StringCondition("Parentid = ? and (Ftype is null or Ftype not in (?,?,?,?,?,?,?,?)) and Name like ?",
                folderId, "H","D","S","G",
                "W","C","X","T","%"+searchKey+"%"));

        // Results are appended in condition order, so the position of a condition in the list
        // decides where its group appears on screen.
        for (int i = 0; i < conditions.size(); i++){
            List<Folder> f_backup = folderDao.queryBuilder().where(conditions.get(i)).orderRaw(folderOrderStr).list();
            folders.addAll(f_backup);
        }

        // Files are matched on Pid, whereas folders are matched on Parentid. All matching files
        // form one list sorted by fileOrderStr and are placed after all folders.
        List<File> fs = fileDao.queryBuilder().where(new WhereCondition.StringCondition("Pid = ? and True_name like ?", folderId, "%"+searchKey+"%")).orderRaw(fileOrderStr).list();

        files.addAll(fs);
    }

    @Override
    public boolean isFavorite(String fileId) {
        // Reads the Favorite table, not File.Mark_status, so the answer can differ from what the
        // favorite methods in this class write.
        FavoriteDao favoDao = GreenDaoHelper.getInstance().getDaoSession().getFavoriteDao();
        List<Favorite> favos = favoDao.queryBuilder().where(FavoriteDao.Properties.Favoid.eq(fileId)).list();
        if (favos.size() > 0){
            return true;
        }

        return false;
    }

    @Override
    public ItemDataSet getCache() {
        // Returns null before the first load and after clearCache.
        return mItemDataSetCache;
    }

    @Override
    public boolean isFolderEmpty() {
        // Loads every folder row just to test for emptiness. It reports on the whole table, not on
        // one folder.
        FolderDao fdao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        List<Folder> folders = fdao.queryBuilder().list();
        if (folders.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean isFileEmpty() {
        // Same approach as isFolderEmpty: loads all File rows and is true only when the table has
        // none.
        FileDao fdao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        List<File> files = fdao.queryBuilder().list();
        if (files.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public List<Folder> getSubFoldersByName(String folderId, String name) {
        FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        // Exact name match among the direct children of folderId, newest Lastmod first. The list
        // is copied before it is returned.
        List<Folder> folders = folderDao.queryBuilder().where(new WhereCondition.StringCondition("Parentid = ? and Name = ?", folderId, name)).
                orderDesc(FolderDao.Properties.Lastmod).list();

        return new ArrayList<Folder>(folders);
    }

    @Override
    public void createFolder(final String name, final String parentFolderid, final String type,final boolean isPrivacy, final CreateFolderCallback callback) {
        // The local row is written only after the server creates the folder, so the local table
        // never holds a folder the server did not confirm.
        FolderApi.getInstance().createFolder(name, parentFolderid, type, new FolderApi.CreateFolderListener() {
            @Override
            public void onSuccess(CreateFolderResult result) {
                // A null result is reported as HTTP 404 with a fixed message, and nothing is
                // inserted.
                if (result == null){
                    callback.onError(HttpURLConnection.HTTP_NOT_FOUND,"reuslt is null");
                    return;
                }

                // Every field comes from the server response; Lastmod is the server's response
                // time, not the device clock.
                Folder folder = new Folder();
                folder.setFolderid(result.getId());
                folder.setTenantid(result.getTenantid());
                folder.setAppid(result.getAppid());
                folder.setUserid(result.getUserid());
                folder.setName(result.getName());
                folder.setParentid(result.getParentid());
                folder.setFtype(result.getFtype());
                folder.setLastmod(result.getResponse_time());

                // PrivacyLoaded "false" makes the first getPrivacyMedia call on this folder fetch
                // its contents from the server.
                if (isPrivacy){
                    folder.setIsPrivacy("true");
                    folder.setPrivacyLoaded("false");
                }

                FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                folderDao.insert(folder);

                // The callback receives the server-assigned id, and callers store this id in
                // shared data.
                callback.onSuccess(result.getId());
            }

            @Override
            public void onError(int errcode, String errmsg) {
                callback.onError(errcode, errmsg);
            }
        });
    }

    @Override
    public void createDeviceFolder(final String devName, final ExcuteCallback callback) {
        // Callback null is checked up front, because every path below ends in a call to callback.
        Utils.checkNotNull(callback);
        //判断文件夹是否已经存在
        FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        // Matches on substring, so an existing Ftype "D" folder whose name merely contains devName
        // counts as a match. When several match, the one with the newest Lastmod is used.
        List<Folder> folders = folderDao.queryBuilder().where(new WhereCondition.StringCondition("Name like ? and Ftype = ?", "%"+devName+"%","D")).
                orderDesc(FolderDao.Properties.Lastmod).list();

        if (folders.isEmpty()){
            // The new folder's parent id is "-1" and its type is "D". Its name is a fixed prefix
            // followed by devName, so a later lookup for the same devName finds it by substring
            // match.
            createFolder("来自: "+devName, "-1", "D",false, new CreateFolderCallback() {
                @Override
                public void onSuccess(String folderId) {
                    // The contact and SMS backup keys both point at the device folder itself, and
                    // are set before the photo and video subfolders are checked.
                    DataTool.setShareData("auto_backup_contact_folderid",folderId);
                    DataTool.setShareData("auto_backup_sms_folderid",folderId);
                    CheckSystemFolders(folderId, callback);
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    // Any failure from createFolder is reported as 404 with the device name in the
                    // message, and the original code is dropped.
                    callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "创建设备文件夹："+devName+"失败");
                }
            });
        }else{
            String parentFolderid = folders.get(0).getFolderid();
            DataTool.setShareData("auto_backup_contact_folderid",parentFolderid);
            DataTool.setShareData("auto_backup_sms_folderid",parentFolderid);
            // Only this branch stores device_id, taken from the existing row. A freshly created
            // device folder leaves the stored device_id as it was.
            DataTool.setShareData("device_id", folders.get(0).getDeviceid());

            CheckSystemFolders(parentFolderid, callback);
        }
    }

    @Override
    public void deleteFolderAndFile(final List<String> fileids, final List<String> folderids, final ExcuteCallback callback) {
        // Local rows are deleted only after the server confirms. On failure nothing local changes,
        // and the error is always reported as 404 with a fixed message.
        MediaApi.getInstance().deleteFolderAndFile(fileids, folderids, new MediaApi.DeleteFolderAndFileListener() {
            @Override
            public void onSuccess() {
                // Each delete is guarded so that no delete runs with an empty id list.
                if (!fileids.isEmpty()){
                    FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
                    // executeDeleteWithoutDetachingEntities runs one SQL DELETE. Entities already
                    // loaded in the session keep existing as Java objects.
                    fileDao.queryBuilder().where(FileDao.Properties.Fileid.in(fileids)).buildDelete().executeDeleteWithoutDetachingEntities();

                    TransTaskDao taskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
                    // Besides the file rows, transfer tasks for those files are removed, but only
                    // those whose Action is "AUP" or "AUV"; tasks with other actions stay.
                    taskDao.queryBuilder().where(TransTaskDao.Properties.Fileid.in(fileids), TransTaskDao.Properties.Action.in(
                            "AUP", "AUV"
                    )).buildDelete().executeDeleteWithoutDetachingEntities();
                }

                if (!folderids.isEmpty()){
                    FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                    folderDao.queryBuilder().where(FolderDao.Properties.Folderid.in(folderids)).buildDelete().executeDeleteWithoutDetachingEntities();
                    //删除文件夹下的文件
                    FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
                    // Removes files whose Pid is one of the deleted folders. Only direct children
                    // are removed; files inside nested subfolders are not touched here.
                    fileDao.queryBuilder().where(FileDao.Properties.Pid.in(folderids)).buildDelete().executeDeleteWithoutDetachingEntities();
                }

                callback.onSuccess();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "删除失败");
            }
        });
    }

    @Override
    public void renameFolder(final String folderid, final String newName, final ExcuteCallback callback) {
        // On success the local name and Lastmod are taken from the server result, not from
        // newName.
        FolderApi.getInstance().renameFolder(folderid, newName, new FolderApi.RenameFolderListener() {
            @Override
            public void onSuccess(RenameFolderResult result) {
                if (result == null){
                    callback.onError(HttpURLConnection.HTTP_NOT_FOUND,"重命名失败");
                    return;
                }

                FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                List<Folder> list = folderDao.queryBuilder().where(FolderDao.Properties.Folderid.eq(folderid)).list();
                // If no local row exists, nothing is updated, but success is still reported.
                if (!list.isEmpty()){
                    Folder folder = list.get(0);
                    folder.setName(result.getName());
                    folder.setLastmod(result.getResponse_time());

                    folderDao.update(folder);
                }
                // Reached both when a row was updated and when none existed.
                callback.onSuccess();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "重命名失败");
            }
        });
    }

    @Override
    public void renameFile(final String fileid, final String newName, final ExcuteCallback callback) {
        // Any failure, including a null result, is reported as 404 with a fixed message.
        FileApi.getInstance().rename(fileid, newName, new FileApi.RenameFileCallback() {
            @Override
            public void onSuccess(RenameFileResult result) {
                if (result == null){
                    callback.onError(HttpURLConnection.HTTP_NOT_FOUND,"重命名失败");
                    return;
                }

                FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
                List<File> list = fileDao.queryBuilder().where(FileDao.Properties.Fileid.eq(fileid)).list();
                if (!list.isEmpty()){
                    File file = list.get(0);
                    // Unlike renameFolder, the stored name is the requested newName; only Lastmod
                    // comes from the server.
                    file.setTrue_name(newName);
                    file.setLastmod(result.getResponse_time());

                    fileDao.update(file);
                }

                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "重命名失败");
            }
        });
    }

    @Override
    public void setFileFavorite(final List<String> fileids, final ExcuteCallback callback) {
        // The server call comes first; the local flags change only after it succeeds.
        FavoriteApi.getInstance().addFavorite(fileids, new FavoriteApi.AddFavoriteListener() {
            @Override
            public void onSuccess() {
                FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
                // Each id is looked up separately. Ids without a local row are skipped, and when
                // several rows share an id only the first is changed.
                for (int i = 0; i < fileids.size(); i++){
                    String id = fileids.get(i);
                    List<File> list = fileDao.queryBuilder().where(FileDao.Properties.Fileid.eq(id)).list();
                    if (!list.isEmpty()){
                        File file = list.get(0);
                        file.setMark_status("Y");
                        fileDao.update(file);
                    }
                }

                callback.onSuccess();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                callback.onError(errcode, errmsg);
            }
        });
    }

    @Override
    public void removeFileFavorite(final List<String> fileids, final ExcuteCallback callback) {
        // Mirror of setFileFavorite: the server removal must succeed before any local flag
        // changes. It uses the same listener type as the add call.
        FavoriteApi.getInstance().removeFavorite(fileids, new FavoriteApi.AddFavoriteListener() {
            @Override
            public void onSuccess() {
                FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
                for (int i = 0; i < fileids.size(); i++){
                    String id = fileids.get(i);
                    List<File> list = fileDao.queryBuilder().where(FileDao.Properties.Fileid.eq(id)).list();
                    if (!list.isEmpty()){
                        File file = list.get(0);
                        // Writing "N" takes the file out of the "collect" view, which matches
                        // Mark_status = "Y".
                        file.setMark_status("N");
                        fileDao.update(file);
                    }
                }

                callback.onSuccess();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                callback.onError(errcode, errmsg);
            }
        });
    }

    @Override
    public void getPrivacyInfo(final PrivacyApi.GetInfoListener callback) {
        // On success, local Ftype "H" rows are rewritten before the caller's listener runs, so the
        // listener sees the updated table.
        PrivacyApi.getInstance().getPrivacyInfo(new PrivacyApi.GetInfoListener() {
            @Override
            public void onSuccess(GetInfoResult result) {
                FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                // Every local folder of Ftype "H" is replaced by one under the server's privacy-space
                // id, name, parent and device id. If no such row exists, nothing is inserted here.
                List<Folder> folders = folderDao.queryRaw("where Ftype = ?", "H");
                for (Folder f : folders){
                    // The row is deleted before its key fields change and is then inserted again
                    // under the server's values. Updating in place would not move it to the new
                    // folder id.
                    folderDao.delete(f);
                    f.setFolderid(result.getId());
                    f.setName(result.getName());
                    f.setParentid(result.getParentid());
                    f.setDeviceid(result.getDeviceid());

                    folderDao.insertOrReplaceInTx(f);
                }

                callback.onSuccess(result);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // Only a 400 whose body is JSON with err_code "MED-0000" is turned into code 100.
                // Every other failure, including an unparseable body, becomes 404.
                switch (errcode) {
                    case HttpURLConnection.HTTP_BAD_REQUEST://400错误

                        try {
                            JSONObject obj = new JSONObject(errmsg);
                            String code = obj.getString("err_code");
                            if (code.equals("MED-0000")) {
                                callback.onError(100, "MED-0000 隐私空间不存在");
                            }else{
                                callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "获取隐私空间信息失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "获取隐私空间信息失败");
                        }
                        break;
                    default:
                        callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "获取隐私空间信息失败");
                        break;
                }
            }
        });
    }

    @Override
    public void getPrivacyMedia(final String privacy_token, final String folderId, final String viewType, final String orderBy, final String searchKey, final LoadCallback callback) {
        FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        // folderId is passed as a raw query argument, so a folder with no local row yields an
        // empty list and finalFolder stays null.
        List<Folder> folders = folderDao.queryRaw("where Folderid = ?", folderId);
        final Folder finalFolder;
        boolean isLoaded = false;
        if (!folders.isEmpty()){
            finalFolder = folders.get(0);
            // A folder counts as loaded only when its PrivacyLoaded field is exactly "true"; null
            // or "false" both trigger a fetch.
            isLoaded = "true".equals(finalFolder.getPrivacyLoaded());
        }else
            finalFolder = null;


        // The server is queried when the whole privacy cache was marked dirty or when this folder
        // has never been loaded. Otherwise the local rows are used with no network call.
        if (mCacheIsDirty || !isLoaded){
            Log.v("tempa", "隐私空间--加载网络");
            // The request is built from the token and folderId only; viewType, orderBy and
            // searchKey are applied afterwards by the local query.
            GetMediaRequest request = new GetMediaRequest(privacy_token, "0", folderId, "", "");

            PrivacyApi.getInstance().getMedia(request, new PrivacyApi.GetMediaListener() {
                @Override
                public void onSuccess(GetMediaResult result) {
                    // The flag is cleared on the first successful fetch of any folder. Other
                    // folders that are already marked loaded then go back to reading locally.
                    mCacheIsDirty = false;

                    List<Folder> folders = new ArrayList<>(0);
                    List<File> files = new ArrayList<>(0);
                    MyBackupRemoteDataSource.remoteFolderToLocalFolder(result.getFolders(), folders);
                    MyBackupRemoteDataSource.remoteFileToLocalFile(result.getFiles(), files);

                    // Marking the folder loaded only on success means that a failed fetch leaves
                    // it unloaded, so the next call tries the server again.
                    if (finalFolder != null){
                        finalFolder.setPrivacyLoaded("true");
                        folderDao.update(finalFolder);
                    }

                    // The fetched rows must be written before the local query below, because
                    // loadContentInOnePlace reads only the database.
                    handlePrivacyFolderAndFile(folders, files);
                    // On an empty viewType the folder listing does not filter out privacy rows, so
                    // the rows just stored appear. On a file-type view, rows with IsPrivacy "true"
                    // are excluded.
                    loadContentInOnePlace(folderId, viewType, orderBy, searchKey, callback);
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    callback.onError(errcode, errmsg);
                }
            });
        }else{
            // Served entirely from the local tables, with no network call.
            Log.v("tempa", "隐私空间--加载本地");
            loadContentInOnePlace(folderId, viewType, orderBy, searchKey, callback);
        }
    }

    /**
     * Each fetched folder starts with PrivacyLoaded "false", so opening a child folder later
     * fetches its own contents. Rows that already exist are replaced with the server's version.
     */
    private void handlePrivacyFolderAndFile(List<Folder> folders, List<File> files) {
        for (int i = 0; i < folders.size(); i++){
            Folder f = folders.get(i);
            f.setIsPrivacy("true");
            f.setPrivacyLoaded("false");
        }

        for (int i = 0; i < files.size(); i++){
            File f = files.get(i);
            f.setIsPrivacy("true");
        }

        FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        // insertOrReplaceInTx writes each list in one transaction; empty lists write nothing.
        folderDao.insertOrReplaceInTx(folders);
        fileDao.insertOrReplaceInTx(files);
    }

    @Override
    public void deletePrivacyMedia(String privacy_token, final List<String> fileids, final List<String> folderids, final ExcuteCallback callback) {
        // Local rows are removed only after the server confirms the delete. Unlike
        // deleteFolderAndFile, child files of deleted folders and transfer tasks are left in
        // place.
        PrivacyApi.getInstance().deleteMedia(privacy_token, fileids, folderids, new PrivacyApi.DeleteMediaListener() {
            @Override
            public void onSuccess() {
                FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
                // The empty-list checks skip the delete entirely, so an empty selection touches
                // neither table.
                if (!folderids.isEmpty()){
                    folderDao.queryBuilder().where(FolderDao.Properties.Folderid.in(folderids)).buildDelete().executeDeleteWithoutDetachingEntities();
                }

                if (!fileids.isEmpty()){
                    fileDao.queryBuilder().where(FileDao.Properties.Fileid.in(fileids)).buildDelete().executeDeleteWithoutDetachingEntities();
                }

                callback.onSuccess();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                callback.onError(errcode, errmsg);
            }
        });
    }

    @Override
    public void getUserInfo(final UserInfoCallback callback) {
        // Passes the server result or error straight through, without touching local data.
        UserApi.getInstance().getUserInfo(new UserApi.UserInfoListener() {
            @Override
            public void onSuccess(UserInfoResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                callback.onError(errcode, errmsg);
            }
        });
    }

    @Override
    public void getVedioPlayUrl(String fileId, String userId, VODApi.GetVedioPlayUrlListener callback) {
        // This call and the next two hand the caller's own listener directly to the API and add no
        // local handling.
        VODApi.getInstance().getVedioPlayUrl(fileId, userId, callback);
    }

    @Override
    public void getOuterShare(GetOuterShareRequest request, OuterShareApi.GetOuterShareListener listener) {
        OuterShareApi.getInstance().getOuterShare(request, listener);
    }

    @Override
    public void getFileThumbnail(String fileid, String thumbnail, String userid, FileApi.GetFileThumbnailCallback listener) {
        FileApi.getInstance().getFileThumbnail(fileid, thumbnail, userid, listener);
    }

    @Override
    public void moveFoldersAndFiles(String mDestFolderId, final List<String> fileids, final List<String> folderids, final ExcuteCallback callback) {
        // The server returns the moved folders and files, and they are upserted locally so their
        // new parent fields replace the old rows.
        MediaApi.getInstance().moveFolderAndFile(mDestFolderId, fileids, folderids, new MediaApi.MoveFolderAndFileListener() {
            @Override
            public void onSuccess(MoveFolderAndFileResult result) {
                List<Folder> folders = new ArrayList<>();
                MyBackupRemoteDataSource.remoteFolderToLocalFolder(result.getFolders(), folders);
                List<File> files = new ArrayList<>();
                MyBackupRemoteDataSource.remoteFileToLocalFile(result.getFiles(), files);
                FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();


                // A moved row has the same key as its old row, so insertOrReplace updates it in
                // place instead of leaving a duplicate.
                folderDao.insertOrReplaceInTx(folders);
                fileDao.insertOrReplaceInTx(files);

                callback.onSuccess();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // For a 400, the server's err_message from the JSON body is passed on with code
                // 400. Any other code keeps its value and gets a fixed message.
                switch (errcode) {
                    case HttpURLConnection.HTTP_BAD_REQUEST://400错误
                        try {
                            JSONObject obj = new JSONObject(errmsg);
                            obj.getString("err_code");
                            String message = obj.getString("err_message");

                            callback.onError(HttpURLConnection.HTTP_BAD_REQUEST, message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        callback.onError(errcode, "移动失败");
                        break;
                }
            }
        });
    }

    @Override
    public boolean isGroup(List<String> folders, List<String> files) {


        // Only ids present in the cached folder and file lists are checked, so the method requires
        // a prior load. A selected id that is missing from the cache adds nothing to the result.
        if (!folders.isEmpty()) {
            for (int i = 0; i < folders.size(); i++){
                String folderid = folders.get(i);

                // A selected folder counts when its own Ftype is "G".
                for (int j = 0; j < mItemDataSetCache.getmFolders().size(); j++){
                    Folder folder = mItemDataSetCache.getmFolders().get(j);
                    if (folderid.equals(folder.getFolderid())){
                        if ("G".equals(folder.getFtype()))
                            return true;
                    }
                }
            }
        }

        // A selected file counts when its parent folder, looked up in the database by Pid, has
        // Ftype "G". Files whose Pid is "-1" are not looked up.
        if (!files.isEmpty()) {
            for (int i = 0; i < files.size(); i++){
                String fileId = files.get(i);
                for (int j = 0; j < mItemDataSetCache.getmFiles().size(); j++){
                    File file = mItemDataSetCache.getmFiles().get(j);
                    if (fileId.equals(file.getFileid())){
                        String pId = file.getPid();
                        if (!pId.equals("-1")) {
                            FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                            List<Folder> fs = folderDao.queryBuilder().where(FolderDao.Properties.Folderid.eq(pId)).list();
                            if (!fs.isEmpty()) {
                                if ("G".equals(fs.get(0).getFtype()))
                                    return true;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no selected folder and no parent of a selected file has Ftype "G",
        // including when both lists are empty.
        return false;
    }

    @Override
    public void getActivityBanner(final ActivityBannerCallback callback) {
        // Passes the banner result or error straight to the caller.
        BannerApi.getInstance().getActivityBanner(new BannerApi.GetBannerActivityListener() {
            @Override
            public void onSuccess(GetActivityBannerResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                callback.onError(errcode, errmsg);
            }
        });
    }

    /**
     * 判断照片、视频备份文件夹是否存在，不存在则创建。
     */
    private void CheckSystemFolders(final String parentFolderId, final ExcuteCallback callback){
        //照片备份文件夹
        FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        // Both lookups run before any folder is created and need an exact name, Ftype "S" and the
        // given parent. When several rows match, the newest is used.
        final List<Folder> p_folders = folderDao.queryBuilder().where(new WhereCondition.StringCondition("Name = ? and Ftype = ? and Parentid = ?",
                "备份图片文件夹", "S",parentFolderId)).
                orderDesc(FolderDao.Properties.Lastmod).list();

        //视频备份文件夹
        final List<Folder> v_folders = folderDao.queryBuilder().where(new WhereCondition.StringCondition("Name = ? and Ftype = ? and Parentid = ?",
                "备份视频文件夹", "S",parentFolderId)).
                orderDesc(FolderDao.Properties.Lastmod).list();

        // Four cases, handled in sequence: photo folder missing or present, then video folder
        // missing or present. A missing folder is created on the server, and the video step waits
        // for the photo step. For example, if both exist, the two stored ids are saved and success
        // is reported with no network call.
        if (p_folders.isEmpty()){
            createFolder("备份图片文件夹",
                    parentFolderId,
                    "S",false,
                    new CreateFolderCallback() {
                        @Override
                        public void onSuccess(String folderId) {
                            // The photo id is stored before the video step starts, so it is kept
                            // even if creating the video folder then fails.
                            DataTool.setShareData("auto_backup_photo_folderid", folderId);

                            //创建视频备份文件夹
                            if (v_folders.isEmpty()){
                                // Runs only inside the photo-creation success callback, so at most
                                // one create request is in flight at a time.
                                createFolder("备份视频文件夹",
                                        parentFolderId,
                                        "S", false,
                                        new CreateFolderCallback() {
                                            @Override
                                            public void onSuccess(String folderId) {
                                                DataTool.setShareData("auto_backup_video_folderid", folderId);
                                                callback.onSuccess();
                                            }

                                            @Override
                                            public void onError(int errcode, String errmsg) {
                                                callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "创建备份视频文件夹失败");
                                            }
                                        });
                            }else{
                                String fid = v_folders.get(0).getFolderid();
                                DataTool.setShareData("auto_backup_video_folderid", fid);

                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int errcode, String errmsg) {
                            callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "创建备份图片文件夹失败");
                        }
                    });
        }else {
            // The photo folder already exists, so no server call is needed for it; only the video
            // folder may still need creating.
            String fid = p_folders.get(0).getFolderid();
            DataTool.setShareData("auto_backup_photo_folderid", fid);

            //创建视频备份文件夹
            if (v_folders.isEmpty()){
                createFolder("备份视频文件夹",
                        parentFolderId,
                        "S", false,
                        new CreateFolderCallback() {
                            @Override
                            public void onSuccess(String folderId) {
                                DataTool.setShareData("auto_backup_video_folderid", folderId);
                                callback.onSuccess();
                            }

                            @Override
                            public void onError(int errcode, String errmsg) {
                                callback.onError(HttpURLConnection.HTTP_NOT_FOUND, "创建备份视频文件夹失败");
                            }
                        });
            }else{
                // Neither folder needed creating, so success is reported synchronously on the
                // calling thread.
                String fid1 = v_folders.get(0).getFolderid();
                DataTool.setShareData("auto_backup_video_folderid", fid1);

                callback.onSuccess();
            }
        }
    }

    /**
     * The lists held by the cache are emptied in place before the reference is dropped. Anyone
     * still holding the set returned by getCache sees empty lists afterwards.
     */
    public void clearCache() {
        if (mItemDataSetCache != null){
            // Either list may be null, so each is checked separately before it is cleared.
            if (mItemDataSetCache.getmFolders() != null)
                mItemDataSetCache.getmFolders().clear();

            if (mItemDataSetCache.getmFiles() != null){
                mItemDataSetCache.getmFiles().clear();
            }

            mItemDataSetCache = null;
        }
    }
}
