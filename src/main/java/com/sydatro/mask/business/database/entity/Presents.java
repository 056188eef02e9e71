/*
 * Value object for one present option: code, description, price, url, sort position and a select
 * flag. It is neither Parcelable nor Serializable and orders by sort.
 */
package com.sydatro.mask.business.database.entity;

/**
 * Row of the presents table, also parsed from the config reply. select is a UI mark, not a
 * column. Sorted by sort.
 */
public class Presents implements Comparable<Presents> {
    private int code;
    private String desc;
    private int price;
    private String url;
    private int sort;
    private boolean select;

    @Override
    public int compareTo(Presents o) {
        // Ascending by sort, so 1 comes before 4. Equal sort values compare as 0, and a stable
        // sort such as Collections.sort keeps their input order.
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
