package com.evvevex.quke.db;

import com.evvevex.quke.db.handler.CommHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * Common operations over the DAO a subclass sets in its constructor.
 */
public class DBOperator<T extends AbstractDao, E> extends CommHelper {

    private T customDao;

    public void setCustomDao(T customDao) {
        this.customDao = customDao;
    }

    /**
     * Inserts the item, or replaces the row with the same key. Returns the row id, or -1 when the
     * write fails.
     */
    public long insertOrUpdate(E item) {
        try {
            return customDao.insertOrReplace(item);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Deletes every row that matches the condition.
     */
    public void deleteItemByField(WhereCondition where) {
        customDao.deleteInTx(customDao.queryBuilder().where(where).list());
    }

    /**
     * One page (page counts from 1) of the rows that match the condition, newest first by orderBy.
     */
    public List<E> getListByFieldAddPageOrder(int page, int pageSize, Property orderBy, WhereCondition where) {
        return customDao.queryBuilder().where(where).orderDesc(orderBy)
                .limit(pageSize).offset((page - 1) * pageSize).list();
    }
}
