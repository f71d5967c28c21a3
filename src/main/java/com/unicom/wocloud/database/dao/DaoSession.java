/*
 * Builds one DAO per entity for a single session and exposes them through getters. The constructor
 * copies each registered DaoConfig from the master's map, gives the copy an identity scope of the
 * requested type, then builds the DAO on that copy and registers it against its entity class.
 * Because the copies belong to one session, entities cached by one session are not visible to
 * another, and clear empties only this session's caches.
 */
package com.unicom.wocloud.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.unicom.wocloud.database.entity.Contact;
import com.unicom.wocloud.database.entity.Group;
import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.database.entity.GroupShare;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.SMS;
import com.unicom.wocloud.database.entity.Task;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the master's configurations; each holds the identity scope that its
     * DAO reads and writes.
     */
    private final DaoConfig mediaMetaDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig groupShareDaoConfig;
    private final DaoConfig sMSDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig groupFriendDaoConfig;
    private final DaoConfig localContactsFriendDaoConfig;

    /**
     * Built once in the constructor and returned by the getters, so every caller of a getter
     * shares the same DAO and cache.
     */
    private final MediaMetaDao mediaMetaDao;
    private final TaskDao taskDao;
    private final GroupDao groupDao;
    private final GroupShareDao groupShareDao;
    private final SMSDao sMSDao;
    private final ContactDao contactDao;
    private final GroupFriendDao groupFriendDao;
    private final LocalContactsFriendDao localContactsFriendDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's template unchanged, so each new session starts with a fresh
        // identity scope; the lookup finds only classes registered in DaoMaster's constructor.
        mediaMetaDaoConfig = daoConfigMap.get(MediaMetaDao.class).clone();
        // The type chosen in DaoMaster.newSession decides whether entities loaded by this DAO are
        // cached and reused.
        mediaMetaDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        groupShareDaoConfig = daoConfigMap.get(GroupShareDao.class).clone();
        groupShareDaoConfig.initIdentityScope(type);

        sMSDaoConfig = daoConfigMap.get(SMSDao.class).clone();
        sMSDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        groupFriendDaoConfig = daoConfigMap.get(GroupFriendDao.class).clone();
        groupFriendDaoConfig.initIdentityScope(type);

        localContactsFriendDaoConfig = daoConfigMap.get(LocalContactsFriendDao.class).clone();
        localContactsFriendDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are ready, each on its own session copy.
        mediaMetaDao = new MediaMetaDao(mediaMetaDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        groupShareDao = new GroupShareDao(groupShareDaoConfig, this);
        sMSDao = new SMSDao(sMSDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        groupFriendDao = new GroupFriendDao(groupFriendDaoConfig, this);
        localContactsFriendDao = new LocalContactsFriendDao(localContactsFriendDaoConfig, this);

        // Registration maps an entity class to its DAO, so the session's generic entity methods
        // can find the DAO by the object's type.
        registerDao(MediaMeta.class, mediaMetaDao);
        registerDao(Task.class, taskDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupShare.class, groupShareDao);
        registerDao(SMS.class, sMSDao);
        registerDao(Contact.class, contactDao);
        registerDao(GroupFriend.class, groupFriendDao);
        registerDao(GroupFriend.class, localContactsFriendDao);
    }
    
    /**
     * Empties each identity scope so later loads read fresh rows from the database instead of
     * cached objects; the tables themselves are untouched.
     */
    public void clear() {
        mediaMetaDaoConfig.getIdentityScope().clear();
        taskDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
        groupShareDaoConfig.getIdentityScope().clear();
        sMSDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        groupFriendDaoConfig.getIdentityScope().clear();
        localContactsFriendDaoConfig.getIdentityScope().clear();
    }

    public MediaMetaDao getMediaMetaDao() {
        return mediaMetaDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupShareDao getGroupShareDao() {
        return groupShareDao;
    }

    public SMSDao getSMSDao() {
        return sMSDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public GroupFriendDao getGroupFriendDao() {
        return groupFriendDao;
    }

    public LocalContactsFriendDao getLocalContactsFriendDao() {
        return localContactsFriendDao;
    }

}
