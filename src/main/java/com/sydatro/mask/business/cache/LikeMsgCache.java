/*
 * Keeps an in-memory list of like records, at most one per user id, that mirrors a table in the
 * app database. loadFromDatabase fills the list from the DAO, addLike writes a new record to both
 * memory and the database, findByUserId reads from memory only, and clear empties both. The single
 * instance is created on the first getInstance call.
 */
package com.sydatro.mask.business.cache;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.database.entity.LikeImMsg;

import java.util.ArrayList;
import java.util.List;

public class LikeMsgCache {
    private static LikeMsgCache instance;

    private List<LikeImMsg> likeMsgList = new ArrayList<>();

    public static LikeMsgCache getInstance(){
        if(instance == null){
            instance = new LikeMsgCache();
        }
        return instance;
    }

    public void loadFromDatabase(){
        List<LikeImMsg> list = AppDatabase.getInstance().likeImMsgDao().getLikeImMsgs();
        // A null or empty query result leaves the current list as it is rather than clearing it.
        if(list != null && list.size() > 0){
            likeMsgList.clear();
            likeMsgList.addAll(list);
        }
        FileLogger.logTagged("@cly_like_db","size = "+likeMsgList.size());
    }

    /**
     * 添加一个喜欢消息
     * @param userId 喜欢用户id
     */
    public void addLike(String userId){
        // userId must not be null, since equals is called on it. A repeat id adds nothing: liking
        // the same user twice stores only the first record and its time.
        boolean isAdd = true;
        for(LikeImMsg msg:likeMsgList){
            if(userId.equals(msg.getUserId())){
                isAdd = false;
                break;
            }
        }
        if(isAdd){
            LikeImMsg likeImMsg = new LikeImMsg();
            likeImMsg.setUserId(userId);
            likeImMsg.setTimeIndex(System.currentTimeMillis());
            likeMsgList.add(likeImMsg);
            AppDatabase.insertLikeImMsg(likeImMsg);
            FileLogger.logTagged("@cly_like_db","time = "+ likeImMsg.getTimeIndex() +" -- userID = "+ likeImMsg.getUserId());
        }
    }

    /**
     * Linear scan returning the first record whose user id matches, or null when none does; userId
     * must not be null.
     */
    public LikeImMsg findByUserId(String userId){
        for(LikeImMsg msg:likeMsgList){
            if(userId.equals(msg.getUserId())){
               return msg;
            }
        }
        return null;
    }

    public void clear(){
        likeMsgList.clear();
        AppDatabase.clearLikeImMsg();
    }
}
