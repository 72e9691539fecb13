/*
 * Holds a single int flower value, read and written through its getter and setter with no checks.
 */
package com.landedor.ui.model;

public class AddCancelFlower {
    private int flower;

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flowerFlagInfo) {
        this.flower = flowerFlagInfo;
    }
}
