/*
 * Keeps the unlocked chat users in memory. Before loading, it deletes database records through
 * deleteUnLockChatUser, passing today's date value. isUnlocked scans the list by user id,
 * addUnlockUser changes memory only, and clear empties both memory and database.
 */
package com.sydatro.mask.business.cache;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.database.entity.UnLockChatUser;
import com.sydatro.mask.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class UnlockChatCache {
    private static UnlockChatCache instance;

    private List<UnLockChatUser> unlockUsers = new ArrayList<>();

    public static UnlockChatCache getInstance() {
        if(instance == null){
            instance = new UnlockChatCache();
        }
        return instance;
    }

    public void loadFromDatabase(){
        AppDatabase.deleteUnLockChatUser(DateUtil.getTodayAsLong());
        List<UnLockChatUser> list = AppDatabase.getUnLockChatUsers();
        if(list != null && list.size() > 0){
            // Entries are appended without clearing first, so the list keeps whatever it already
            // held.
            unlockUsers.addAll(list);
        }
        FileLogger.logTagged("@cly_unlock",unlockUsers.size());
    }

    public boolean isUnlocked(String userId){
        for(UnLockChatUser unLockChatUser:unlockUsers){
            // Stored user ids must be non-null because equals is called on them; a null argument
            // simply returns false.
            if(unLockChatUser.getUserId().equals(userId)){
                return true;
            }
        }
        return false;
    }

    public void addUnlockUser(UnLockChatUser user){
        unlockUsers.add(user);
    }

    public void clear(){
        unlockUsers.clear();
        AppDatabase.clearUnLockChatUsers();
    }
}
