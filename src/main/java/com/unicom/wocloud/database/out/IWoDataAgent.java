/*
 * Declares the data-access calls for media metadata and tasks: bulk save-or-update, a same-name
 * check, a listing by path and sync type, and a raw greenDAO query builder.
 */
package com.unicom.wocloud.database.out;

import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.utils.SyncType;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public interface IWoDataAgent {
	public void saveOrUpdate_MediaMeta(MediaMeta... mediaMetas);
	public void saveOrUpdate_MediaMeta(List<MediaMeta> mediaMetas);
	public void saveOrUpdate_Task(Task... tasks);
	public boolean isExitsSameName(String Name, String Path, String userId);
	public List<MediaMeta> getMediaList(String path, SyncType sourcetype);
	public QueryBuilder<MediaMeta> queryBuilder_MediaMeta();
}
