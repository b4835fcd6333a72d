/*
 * Builds one DAO per entity from the master's config map. Each config is cloned before its
 * identity scope is set up, so one session's cache is not shared with another session. Each DAO is
 * then registered under its entity class, so the generic session methods can find it.
 */
package com.evvevex.quke.db;

import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.db.model.MessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mapBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;

    private final MapBeanDao mapBeanDao;
    private final MessageBeanDao messageBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If MapBeanDao were missing from the map, get would return null and clone would throw, so
        // these lookups must match the classes DaoMaster registers.
        mapBeanDaoConfig = daoConfigMap.get(MapBeanDao.class).clone();
        mapBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        mapBeanDao = new MapBeanDao(mapBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);

        registerDao(MapBean.class, mapBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
    }

    public MapBeanDao getMapBeanDao() {
        return mapBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }
}
