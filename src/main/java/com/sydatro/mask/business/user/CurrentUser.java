/*
 * Holds one process-wide User in a static field, loaded lazily from the local database and written
 * back by saveUser. getCurrentUser never returns null, and clearUser drops the cache so the next
 * read queries the database again.
 */
package com.sydatro.mask.business.user;

import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.constant.Constants;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.database.entity.User;

public class CurrentUser {
    private static User currentUser;

    public synchronized static User getCurrentUser() {
        if (currentUser == null) {
            // The database is queried only while the cache is empty; once a visitor fallback is
            // cached, later calls skip the database until clearUser runs.
            currentUser = AppDatabase.getInstance().userDao().getUser();
        }
        // Nothing stored yet: fall back to an anonymous visitor
        if (currentUser == null) {
            currentUser = new User();
            currentUser.setUserId("");
            currentUser.setToken("");
            currentUser.setVisitor(true);
        }
        return currentUser;
    }

    public synchronized static void saveUser(User user) {
        if (currentUser != null) {
            // The incoming user's token is replaced by the cached one, even if the caller set its
            // own.
            user.setToken(currentUser.getToken());
        }
        if (StringUtil.isNotEmpty(user.getUserId())) {
            Constants.Strings.baseUrlPrimary = "profile_dot_red" + user.getUserId();
            Constants.Strings.baseUrlSecondary = "date_wish_dot_red" + user.getUserId();
            user.setVisitor(false);
        }
        currentUser = user;
        AppDatabase.insertUser(user);

    }

    public static void setCurrentUser(User currentUser) {
        CurrentUser.currentUser = currentUser;
    }

    public synchronized static void clearUser() {
        AppDatabase.updateCurrentUser();
        currentUser = null;
    }
}
