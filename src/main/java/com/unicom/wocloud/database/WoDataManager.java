/*
 * Implements the data agent by forwarding every call to the DAOs of the shared DaoUtil session, so
 * DaoUtil must be initialized first. Writes use greenDAO insert-or-replace in one transaction, and
 * reads build query builders filtered by the current user id.
 */
package com.unicom.wocloud.database;

import com.unicom.wocloud.database.dao.MediaMetaDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.database.out.IWoDataAgent;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class WoDataManager implements IWoDataAgent {


    @Override
    public void saveOrUpdate_MediaMeta(MediaMeta... mediaMetas)
    {
        // insertOrReplaceInTx writes all items in one transaction and replaces any row that has
        // the same key.
        DaoUtil.getInstance().getDaoSession().getMediaMetaDao().insertOrReplaceInTx(mediaMetas);
    }
    @Override
    public void saveOrUpdate_MediaMeta(List<MediaMeta> mediaMetas)
    {
        DaoUtil.getInstance().getDaoSession().getMediaMetaDao().insertOrReplaceInTx(mediaMetas);
    }
    @Override
    public QueryBuilder<MediaMeta>  queryBuilder_MediaMeta()
    {
        return DaoUtil.getInstance().getDaoSession().getMediaMetaDao().queryBuilder();
    }

    @Override
    public void saveOrUpdate_Task(Task... task)
    {

        DaoUtil.getInstance().getDaoSession().getTaskDao().insertOrReplaceInTx(task);
    }

    @Override
    public List<MediaMeta> getMediaList(String folderid,SyncType syncType) {

        List<MediaMeta> list = null;
        QueryBuilder<MediaMeta> queryBuilder = queryBuilder_MediaMeta();

        // A null or empty folder id skips the query and returns null, not an empty list.
        if (!StringUtil.isNullOrEmpty(folderid)) {
            queryBuilder.where(MediaMetaDao.Properties.Folderid.eq(folderid),
                    MediaMetaDao.Properties.Userid.eq(Long.valueOf(AppInitializer.getUserId())),
                    MediaMetaDao.Properties.Mediatype.eq(SyncType.valueOfTypeString(syncType)));
            list = queryBuilder.list();
        }

        return list;
    }

    @Override
    public boolean isExitsSameName(String name,String meidatype,String folderid)
    {
        QueryBuilder<MediaMeta> queryBuilder= DaoUtil.getInstance().getDaoSession().getMediaMetaDao().queryBuilder();
        // greenDAO joins every where call with AND, so the branches below only add media type and
        // folder conditions to name and user. For example, a FOLDER check with folderid null
        // matches name, user and media type, while any other type with folderid null matches name
        // and user alone.
        queryBuilder.where(MediaMetaDao.Properties.Name.eq(name),MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId()));
        // meidatype must not be null, since equals is called on it.
        if(meidatype.equals(SyncType.valueOfTypeString(SyncType.FOLDER))) {
            if(folderid!=null)
                queryBuilder.where(MediaMetaDao.Properties.Name.eq(name),
                        MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId()),
                        MediaMetaDao.Properties.Mediatype.eq(meidatype),
                        MediaMetaDao.Properties.Folderid.eq(folderid));
            else
                queryBuilder.where(MediaMetaDao.Properties.Name.eq(name),
                        MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId()),
                        MediaMetaDao.Properties.Mediatype.eq(meidatype));

        }
        else
        {
            if(folderid!=null)
                queryBuilder.where(MediaMetaDao.Properties.Name.eq(name),
                        MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId()),
                        MediaMetaDao.Properties.Folderid.eq(folderid));
        }
        // Counts the matches without loading them; any match means the name is already taken.
        long count=queryBuilder.count();
        return count>0;

    }

}
