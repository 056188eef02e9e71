/*
 * Declares inserting, reading and deleting a User record.
 */
package com.sydatro.mask.business.database.dao;

import com.sydatro.mask.business.database.entity.User;

public interface UserDao {

    void insertUser(User user);

    User getUser();

    void deleteUser(User user);
}
