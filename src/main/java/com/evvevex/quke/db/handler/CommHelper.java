/*
 * Lazily fetches the DaoSession from the DatabaseManager singleton on first use and caches it for
 * later calls.
 */
package com.evvevex.quke.db.handler;

import com.evvevex.quke.db.DaoSession;

public class CommHelper {
    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = DatabaseManager.getInstance().getDaoSession();
        }
        return daoSession;
    }
}
