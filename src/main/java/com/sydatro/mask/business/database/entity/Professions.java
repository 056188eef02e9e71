/*
 * Value object for one profession option with code, description, gender and sort position, ordered
 * by sort.
 */
package com.sydatro.mask.business.database.entity;

/**
 * Row of the professions table, also parsed from the config reply. Sorted by sort.
 */
public class Professions implements Comparable<Professions> {
    private int code;
    private String desc;
    private int gender;
    private int sort;

    @Override
    public int compareTo(Professions o) {
        // Ascending by sort using Integer.compare, which cannot overflow; equal sort values
        // compare as 0.
        return Integer.compare(sort, o.sort);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
