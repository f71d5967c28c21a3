/*
 * Converts server-side pojo lists of files, folders and favorites into the app's database dao
 * objects by copying fields one by one. The public converters are static and need no instance, and
 * getInstance builds a new, field-free object on each call. Each converter first empties its
 * target list, then appends one new dao object per source item, keeping source order.
 */
package com.unicom.wocloud.mybackup.data.source.remote;

import com.evberia.wocloud.android.lib.pojos.favorites.Favorite;
import com.evberia.wocloud.android.lib.pojos.files.File;
import com.evberia.wocloud.android.lib.pojos.folders.Folder;
import com.unicom.wocloud.mybackup.data.source.MyBackupDataSourceContract;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class MyBackupRemoteDataSource implements MyBackupDataSourceContract.Remote {
    private static MyBackupRemoteDataSource INSTANCE;
    public static MyBackupRemoteDataSource getInstance() {
        return new MyBackupRemoteDataSource();
    }
    private MyBackupRemoteDataSource() {
    }
    /**
     * 转换remote Files 为local Files
     * @param rfiles
     * @param lfiles
     */
    public static void remoteFileToLocalFile(List<File> rfiles , List<com.unicom.wocloud.database.daos.File> lfiles){
        // Clearing first means lfiles ends up holding exactly the converted items, whatever it
        // held before. For example, three remote files give three local files in the same order. A
        // null list on either side throws a NullPointerException.
        lfiles.clear();
        for(int i = 0 ; i < rfiles.size(); i++){
            File rfile = rfiles.get(i);
            com.unicom.wocloud.database.daos.File lfile = new com.unicom.wocloud.database.daos.File();
            // The remote id is stored as the local fileid; the other fields are copied into the
            // setters of the same name.
            lfile.setFileid(rfile.getId());
            lfile.setTenantid(rfile.getTenantid());
            lfile.setAppid(rfile.getAppid());
            lfile.setType(rfile.getType());
            lfile.setDeviceid(rfile.getDeviceid());
            lfile.setPid(rfile.getPid());
            lfile.setLastmod(rfile.getLastmod());
            lfile.setCtime(rfile.getCtime());
            lfile.setStatus(rfile.getStatus());
            lfile.setUpload_status(rfile.getUpload_status());
            lfile.setEncrypt_status(rfile.getEncrypt_status());
            lfile.setMark_status(rfile.getMark_status());
            lfile.setInner_shared_status(rfile.getInner_shared_status());
            lfile.setOuter_shared_status(rfile.getOuter_shared_status());
            lfile.setTrue_name(rfile.getTrue_name());
            lfile.setObject_size(rfile.getObject_size());
            lfile.setCttype(rfile.getCttype());
            lfile.setStorage_size(rfile.getStorage_size());
            lfile.setImg_width(rfile.getImg_width());
            lfile.setImg_height(rfile.getImg_height());
            // typestr is not copied from the server. It is derived from the true name through
            // WoCloudUtils.getMediaType, so it follows the file name.
            lfile.setTypestr(WoCloudUtils.getMediaType(rfile.getTrue_name()));
            lfiles.add(lfile);
        }
    }
    /**
     * 转换remote folders 为local folders
     * @param rfolders
     * @param lfolders
     */
    public static void remoteFolderToLocalFolder(List<Folder> rfolders , List<com.unicom.wocloud.database.daos.Folder> lfolders){

        // Same clear-then-append rule as the file converter: the target ends with one new dao
        // Folder per remote folder, in order.
        lfolders.clear();
        for(int i = 0 ; i < rfolders.size(); i++){
            Folder rfolder = rfolders.get(i);
            com.unicom.wocloud.database.daos.Folder lfolder = new com.unicom.wocloud.database.daos.Folder();
            // The remote id becomes folderid, while parentid, leaf and deviceid are carried over
            // unchanged.
            lfolder.setFolderid(rfolder.getId());
            lfolder.setTenantid(rfolder.getTenantid());
            lfolder.setAppid(rfolder.getAppid());
            lfolder.setUserid(rfolder.getUserid());
            lfolder.setName(rfolder.getName());
            lfolder.setParentid(rfolder.getParentid());
            lfolder.setFtype(rfolder.getFtype());
            lfolder.setLastmod(rfolder.getLastmod());
            lfolder.setInner_shared_status(rfolder.getInner_shared_status());
            lfolder.setLeaf(rfolder.getLeaf());
            lfolder.setDeviceid(rfolder.getDeviceid());

            lfolders.add(lfolder);
        }
    }
    /**
     * 转换remote favorites 为local favorites
     * @param rfavorites
     * @param lfavorites
     */
    private void remoteFavosToLocalFavos(List<Favorite> rfavorites , List<com.unicom.wocloud.database.daos.Favorite> lfavorites){

        // Favorites follow the same pattern. The target is cleared, then each remote favorite
        // becomes a new dao Favorite whose favoid is the remote id, with name, size, uri, folder,
        // device, status and date fields copied.
        lfavorites.clear();
        for(int i = 0 ; i < rfavorites.size(); i++){
            Favorite rfavo = rfavorites.get(i);
            com.unicom.wocloud.database.daos.Favorite lfolder = new com.unicom.wocloud.database.daos.Favorite();
            lfolder.setFavoid(rfavo.getId());
            lfolder.setName(rfavo.getName());
            lfolder.setSize(rfavo.getSize());
            lfolder.setUri(rfavo.getUri());
            lfolder.setFolderid(rfavo.getFolderid());
            lfolder.setDeviceid(rfavo.getDeviceid());
            lfolder.setEncrypt_status(rfavo.getEncrypt_status());
            lfolder.setShare_status(rfavo.getShare_status());
            lfolder.setUpload_status(rfavo.getUpload_status());
            lfolder.setDate(rfavo.getDate());
            lfavorites.add(lfolder);
        }
    }
}
