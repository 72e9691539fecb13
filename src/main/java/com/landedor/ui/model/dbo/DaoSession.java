/*
 * Holds one DAO for each of the four entity types, all using the same database. For each type, the
 * constructor clones the master's DaoConfig, gives the copy an identity scope of the requested
 * type, builds the DAO on it, and finally registers the entity class with its DAO. That
 * registration lets the base session's generic methods find the right DAO from an object's class.
 * clear() empties the four identity scopes, so later loads are read again from the database
 * instead of returned from the cache.
 */
package com.landedor.ui.model.dbo;

import android.database.sqlite.SQLiteDatabase;

import com.landedor.ui.model.dbmodel.ChatMemberModel;
import com.landedor.ui.model.dbmodel.LiveInfoModel;
import com.landedor.ui.model.dbmodel.PostFodderInfo;
import com.landedor.ui.model.dbmodel.RelationListModel;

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

    private final DaoConfig relationListDaoConfig;
    private final RelationListDao relationListDao;

    private final DaoConfig postFodderInfoDaoConfig;
    private final PostFodderInfoDao postFodderInfoDao;

    private final DaoConfig chatMemberDaoConfig;
    private final ChatMemberDao chatMemberDao;

    private final DaoConfig liveInfoDaoConfig;
    private final LiveInfoDao liveInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of sharing one with other
        // sessions from the same master; if DaoMaster did not register the class, get returns null
        // and clone throws.
        relationListDaoConfig = daoConfigMap.get(RelationListDao.class).clone();
        // The type decides the caching: Session keeps loaded entities by key within this session,
        // and None turns caching off.
        relationListDaoConfig.initIdentityScope(type);

        relationListDao = new RelationListDao(relationListDaoConfig, this);

        postFodderInfoDaoConfig = daoConfigMap.get(PostFodderInfoDao.class).clone();
        postFodderInfoDaoConfig.initIdentityScope(type);

        postFodderInfoDao = new PostFodderInfoDao(postFodderInfoDaoConfig, this);

        chatMemberDaoConfig = daoConfigMap.get(ChatMemberDao.class).clone();
        chatMemberDaoConfig.initIdentityScope(type);

        chatMemberDao = new ChatMemberDao(chatMemberDaoConfig, this);

        liveInfoDaoConfig = daoConfigMap.get(LiveInfoDao.class).clone();
        liveInfoDaoConfig.initIdentityScope(type);

        liveInfoDao = new LiveInfoDao(liveInfoDaoConfig, this);

        // Maps each entity class to its DAO for the base class's generic calls, such as
        // insert(Object); the DAOs are built before they are registered.
        registerDao(RelationListModel.class, relationListDao);
        registerDao(PostFodderInfo.class, postFodderInfoDao);
        registerDao(ChatMemberModel.class, chatMemberDao);
        registerDao(LiveInfoModel.class, liveInfoDao);
    }
    
    /**
     * Empties only the in-memory caches; rows in the database stay as they are.
     */
    public void clear() {
        relationListDaoConfig.getIdentityScope().clear();
        postFodderInfoDaoConfig.getIdentityScope().clear();
        chatMemberDaoConfig.getIdentityScope().clear();
        liveInfoDaoConfig.getIdentityScope().clear();
    }

    public ChatMemberDao getChatMemberDao() {
        return chatMemberDao;
    }

    public LiveInfoDao getLiveInfoDao() {
        return liveInfoDao;
    }

    public PostFodderInfoDao getPostFodderInfoDao() {
        return postFodderInfoDao;
    }

    public RelationListDao getRelationListDao() {
        return relationListDao;
    }

}
