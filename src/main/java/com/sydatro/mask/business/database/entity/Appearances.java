/*
 * Value object for one appearance option with code, description, gender, sort position and a
 * checked flag. As a Parcelable it can be passed between components, and it orders by sort. The
 * Parcel constructor and writeToParcel must handle the same five fields in the same order.
 */
package com.sydatro.mask.business.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Row of the appearances table, also parsed from the config reply. checked is a UI mark, not a
 * column. Sorted by sort.
 */
public class Appearances implements Comparable<Appearances>, Parcelable {
    private int code;
    private String desc;
    private int gender;
    private int sort;
    private boolean checked;

    public Appearances() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other mixes up the fields.
     */
    protected Appearances(Parcel in) {
        code = in.readInt();
        desc = in.readString();
        gender = in.readInt();
        sort = in.readInt();
        checked = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; the framework uses it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<Appearances> CREATOR = new Creator<Appearances>() {
        @Override
        public Appearances createFromParcel(Parcel in) {
            return new Appearances(in);
        }

        @Override
        public Appearances[] newArray(int size) {
            return new Appearances[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(desc);
        dest.writeInt(gender);
        dest.writeInt(sort);
        // Parcel has no boolean writer here, so checked travels as a byte, 1 for true and 0 for
        // false.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(Appearances o) {
        // Ascending by sort, and Integer.compare cannot overflow as a subtraction could. Sort 2
        // against 5 gives a negative result, so 2 comes first, and equal sort values compare as 0.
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
