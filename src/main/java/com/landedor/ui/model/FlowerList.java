/*
 * Wraps the list of FlowerFlagUser entries, which is stored and returned by the same reference.
 */
package com.landedor.ui.model;

import java.util.List;

public class FlowerList {

   private List<FlowerFlagUser> flowerlist;

    public List<FlowerFlagUser> getFlowerlist() {
        return flowerlist;
    }

    public void setFlowerlist(List<FlowerFlagUser> flowerlist) {
        this.flowerlist = flowerlist;
    }
}
