/*
 * Declares single-row insert, full clear and full read of LikeImMsg records, which
 * LikeImMsgDaoImpl implements.
 */
package com.sydatro.mask.business.database.dao;

import com.sydatro.mask.business.database.entity.LikeImMsg;

import java.util.List;

public interface LikeImMsgDao {

    void insertLikeImMsg(LikeImMsg likeImMsg);

    void deleteAll();

    List<LikeImMsg> getLikeImMsgs();
}
