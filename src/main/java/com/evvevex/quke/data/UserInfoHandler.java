package com.evvevex.quke.data;

import com.evvevex.quke.db.CacheCenter;

/**
 * Login state of the current user.
 */
public class UserInfoHandler {

    private static UserInfoHandler instance;

    public static UserInfoHandler getInstance() {
        if (instance == null) {
            instance = new UserInfoHandler();
        }
        return instance;
    }

    /**
     * Forgets the stored user and token, so the app is logged out.
     */
    public void clearLoginInfo() {
        CacheCenter.getInstance().clearnCacheData();
    }
}
