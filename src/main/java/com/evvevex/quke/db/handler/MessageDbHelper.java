/*
 * Binds the inherited DBOperator operations to the MessageBean DAO and hands out one lazily
 * created instance through getInstance; it adds no queries of its own.
 */
package com.evvevex.quke.db.handler;

import com.evvevex.quke.db.DBOperator;

import org.greenrobot.greendao.AbstractDao;

/***
 * MessageBean操作类
 */
public class MessageDbHelper<T extends AbstractDao, E> extends DBOperator {
    private static MessageDbHelper sInstance;

    public MessageDbHelper() {
        setCustomDao(getDaoSession().getMessageBeanDao());
    }

    /**
     * 创建初始化
     *
     * @return
     */
    public static MessageDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageDbHelper();
        }
        return sInstance;
    }

}
