/*
 * Value object for one dating-program option with code, description, sort position and a checked
 * flag. It orders by sort and travels as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the same four fields in the same order.
 */
package com.sydatro.mask.business.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Row of the datingPrograms table, also parsed from the config reply. checked is a UI mark, not
 * a column. Sorted by sort.
 */
public class DatingPrograms implements Comparable<DatingPrograms>, Parcelable {
    private int code;
    private String desc;
    private int sort;
    private boolean checked;

    public DatingPrograms() {
    }

    /**
     * Same field order as writeToParcel; checked arrives as a byte and any non-zero value means
     * true.
     */
    protected DatingPrograms(Parcel in) {
        code = in.readInt();
        desc = in.readString();
        sort = in.readInt();
        checked = in.readByte() != 0;
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<DatingPrograms> CREATOR = new Creator<DatingPrograms>() {
        @Override
        public DatingPrograms createFromParcel(Parcel in) {
            return new DatingPrograms(in);
        }

        @Override
        public DatingPrograms[] newArray(int size) {
            return new DatingPrograms[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(desc);
        dest.writeInt(sort);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(DatingPrograms o) {
        // Ascending by sort; sort 1 against 3 is negative, so 1 comes first, and equal values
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
