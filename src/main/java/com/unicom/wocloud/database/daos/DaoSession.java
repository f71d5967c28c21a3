/*
 * Holds one DAO per table for a single session, each built from its own copy of the configuration
 * that DaoMaster registered. The constructor clones each DaoConfig, gives the copy an identity
 * scope of the requested type, builds the DAO on that copy and registers it under its entity
 * class, so the base session can route entity-level calls to the right DAO. clear empties all
 * seven identity scopes at once, and the getters return the DAOs created here for as long as the
 * session lives.
 */
package com.unicom.wocloud.database.daos;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These per-session copies are kept so that clear can reach each DAO's identity scope later.
     */
    private final DaoConfig fileDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig groupFileDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig transTaskDaoConfig;
    private final DaoConfig favoriteDaoConfig;

    private final FileDao fileDao;
    private final FolderDao folderDao;
    private final GroupDao groupDao;
    private final GroupFileDao groupFileDao;
    private final GroupMemberDao groupMemberDao;
    private final TransTaskDao transTaskDao;
    private final FavoriteDao favoriteDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The session works on a clone so that the scope set up on the next line belongs to this
        // session and not to the config map held by the master.
        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        // With IdentityScopeType.None no scope is created, so each load returns a new object.
        fileDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        groupFileDaoConfig = daoConfigMap.get(GroupFileDao.class).clone();
        groupFileDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        transTaskDaoConfig = daoConfigMap.get(TransTaskDao.class).clone();
        transTaskDaoConfig.initIdentityScope(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        // Each DAO gets this session, together with the config copy prepared above.
        fileDao = new FileDao(fileDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        groupFileDao = new GroupFileDao(groupFileDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        transTaskDao = new TransTaskDao(transTaskDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);

        // The map key is the entity class, so a call such as insert(entity) on the session finds
        // the DAO from the object's runtime class.
        registerDao(File.class, fileDao);
        registerDao(Folder.class, folderDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupFile.class, groupFileDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(TransTask.class, transTaskDao);
        registerDao(Favorite.class, favoriteDao);
    }

    /**
     * Drops the cached entities from every scope; a later load then builds new instances instead
     * of returning the cached ones.
     */
    public void clear() {
        fileDaoConfig.clearIdentityScope();
        folderDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        groupFileDaoConfig.clearIdentityScope();
        groupMemberDaoConfig.clearIdentityScope();
        transTaskDaoConfig.clearIdentityScope();
        favoriteDaoConfig.clearIdentityScope();
    }

    /**
     * The same DAO instance is returned for the whole life of the session.
     */
    public FileDao getFileDao() {
        return fileDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupFileDao getGroupFileDao() {
        return groupFileDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public TransTaskDao getTransTaskDao() {
        return transTaskDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }
}
