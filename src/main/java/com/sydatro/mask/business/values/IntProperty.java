/*
 * Mutable int reached through a getter and setter, starting at zero.
 */
package com.sydatro.mask.business.values;

public class IntProperty {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
