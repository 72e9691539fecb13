/*
 * Serializable balance record with two int counts, coinnum and moneynum, exposed through getters
 * and setters with no range checks.
 */
package com.landedor.ui.model;

import java.io.Serializable;

/**
 * 金币余额信息
 */
public class Coin implements Serializable {

    /**
     * 金币数量
     */
    private int coinnum;

    private int moneynum;

    public int getCoinnum() {
        return coinnum;
    }

    public int getMoneynum() {
        return moneynum;
    }

    public void setCoinnum(int coinnum) {
        this.coinnum = coinnum;
    }

    public void setMoneynum(int moneynum) {
        this.moneynum = moneynum;
    }
}
