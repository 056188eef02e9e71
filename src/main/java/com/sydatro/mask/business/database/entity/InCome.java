package com.sydatro.mask.business.database.entity;

/**
 * Row of the income table, also parsed from the config reply. Unlike the other lists its code is
 * text. Sorted by sort.
 */
public class InCome implements Comparable<InCome> {
    private String code;
    private String desc;
    private int sort;

    @Override
    public int compareTo(InCome o) {
        return Integer.compare(sort, o.sort);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
