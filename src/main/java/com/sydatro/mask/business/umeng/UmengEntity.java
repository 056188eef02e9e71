package com.sydatro.mask.business.umeng;

/** One key/value attribute of an analytics event. */
public class UmengEntity {
    public final String key;
    public final String value;

    public UmengEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
