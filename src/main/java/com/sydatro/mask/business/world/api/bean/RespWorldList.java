package com.sydatro.mask.business.world.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.database.entity.User;

import java.util.List;

/**
 * One page of the world list: the users and the total count of the whole list.
 */
public class RespWorldList extends BaseResponse {
    private WorldList data;

    public WorldList getData() {
        return data;
    }

    public static class WorldList {
        private List<User> list;
        private int total;

        public List<User> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
