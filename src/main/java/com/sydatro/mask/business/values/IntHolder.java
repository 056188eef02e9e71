/*
 * Mutable box around an int that callers read and write directly.
 */
package com.sydatro.mask.business.values;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
