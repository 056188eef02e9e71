package com.sydatro.mask.basic.ref;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.constant.STATUS_CODE;
import com.sydatro.mask.business.values.IntValue;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds its target softly. The target can be collected under memory pressure, or dropped
 * explicitly through clear().
 */
public abstract class SoftRefHolder<T> {

    protected SoftReference<T> referent;

    public SoftRefHolder(T ref) {
        referent = new SoftReference<T>(ref);
    }

    public void clear() {
        referent = null;
    }

    /**
     * If the code is -3 and visitor mode is off, IntValue(100) is posted and false is returned; for
     * -5 (banned), IntValue(101).
     * Otherwise the result is true only while the target is still reachable.
     */
    protected boolean checkResponse(@Nullable BaseResponse response) {
        boolean flag = response != null && ((response.getCode() == STATUS_CODE.NEED_LOGIN && !ConfigCache.isVisitorOpen()) || response.getCode() == STATUS_CODE.BANNED);
        if (flag) {
            switch (response.getCode()) {
                case STATUS_CODE.BANNED:
                    EventBus.getDefault().post(new IntValue(101));
                    return false;
                case STATUS_CODE.NEED_LOGIN:
                    EventBus.getDefault().post(new IntValue(100));
                    return false;
            }
        }
        // A local copy keeps a concurrent clear() from nulling the field between the check and
        // get().
        SoftReference<T> current = referent;
        return current != null && current.get() != null;
    }
}
