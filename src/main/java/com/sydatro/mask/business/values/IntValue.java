/*
 * Mutable int box whose public field starts at the constructor's value.
 */
package com.sydatro.mask.business.values;

/**
 * no thread safe
 */
public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
