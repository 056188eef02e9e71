/*
 * Declares age-based and full deletion plus full retrieval of UnLockChatUser entries, which
 * UnLockChatUserDaoImpl implements.
 */
package com.sydatro.mask.business.database.dao;

import com.sydatro.mask.business.database.entity.UnLockChatUser;

import java.util.List;

public interface UnLockChatUserDao {
    void deleteOlderThan(long time);

    void deleteAll();

    List<UnLockChatUser> getUnLockChatUsers();
}
