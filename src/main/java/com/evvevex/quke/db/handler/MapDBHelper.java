/*
 * Provides a shared key/value store over the MapBean table. The constructor points the inherited
 * DBOperator operations at the MapBean DAO, and getInstance hands out one lazily created instance.
 * getItemByKey and removeItemByKey then read or delete rows whose Key column equals a given
 * string.
 */
package com.evvevex.quke.db.handler;

import com.evvevex.quke.db.DBOperator;
import com.evvevex.quke.db.MapBeanDao;
import com.evvevex.quke.db.model.MapBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/***
 * 缓存数据操作辅助类
 */
public class MapDBHelper<T extends AbstractDao, E> extends DBOperator {
    private static MapDBHelper sInstance;

    /**
     * Points the inherited DBOperator operations at the MapBean DAO.
     */
    public MapDBHelper() {
        setCustomDao(getDaoSession().getMapBeanDao());
    }

    /**
     * 创建初始化
     *
     * @return
     */
    public static MapDBHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MapDBHelper();
        }
        return sInstance;
    }

    /**
     * 根据key获取对应的值
     *
     * @param key 值
     * @return
     */
    public MapBean getItemByKey(String key) {
        // The key is bound as the ? argument rather than spliced into the SQL text; when several
        // rows share a key the first row returned is used, and no match yields null.
        List<MapBean> list = getDaoSession().getMapBeanDao().queryRaw(" where " + MapBeanDao.Properties.Key.columnName + " = ? ", key);
        if (list == null || list.size() == 0) {
            return null;
        }
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 根据key删除元素
     *
     * @param key 值
     */
    public void removeItemByKey(String key) {
        // Passes a Key-equals condition to the inherited field-based delete.
        deleteItemByField(MapBeanDao.Properties.Key.eq(key));
    }
}
