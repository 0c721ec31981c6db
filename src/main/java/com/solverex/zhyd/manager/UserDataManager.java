package com.solverex.zhyd.manager;

import com.solverex.zhyd.db.cache.ResponseCache;

/**
 * Data kept for the logged-in user; cleared on logout so the next user does not see it.
 */
public class UserDataManager {

    private static UserDataManager instance;

    private UserDataManager() {
    }

    public static synchronized UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    /** Drops the cached answers (some are the user's own, e.g. income and invite code). */
    public void clear() {
        ResponseCache.getInstance().clear();
    }
}
