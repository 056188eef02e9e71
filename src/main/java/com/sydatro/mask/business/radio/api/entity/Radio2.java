/*
 * Holds a single broadcast id, fixed at construction and exposed read-only.
 */
package com.sydatro.mask.business.radio.api.entity;

public class Radio2 {
    private String radioId;

    public Radio2(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioId() {
        return radioId;
    }
}
