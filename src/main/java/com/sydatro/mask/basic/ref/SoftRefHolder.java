package com.sydatro.mask.basic.ref;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.config.cache.ConfigCache;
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
        boolean flag = response != null && ((response.getCode() == -3 && !ConfigCache.isVisitorOpen()) || response.getCode() == -5);
        if (flag) {
            switch (response.getCode()) {
                case -5:
                    EventBus.getDefault().post(new IntValue(101));
                    return false;
                case -3:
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
