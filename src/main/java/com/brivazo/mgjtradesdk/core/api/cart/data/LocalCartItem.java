/*
 * One row of the local cart table held as a bean: row id, stock id, count, last add time and ptp.
 */
package com.brivazo.mgjtradesdk.core.api.cart.data;

/**
 * A row of the local cart table: what a logged-out user added.
 */
public class LocalCartItem {
    /**
     * Stays -1 until setId is called, so -1 means no row id has been assigned.
     */
    private long id = -1;
    private String stockId;
    /**
     * Stays 0 until setNumber; no range is checked.
     */
    private int number;
    private String lastCartTime;
    private String ptp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLastCartTime() {
        return lastCartTime;
    }

    public void setLastCartTime(String lastCartTime) {
        this.lastCartTime = lastCartTime;
    }

    public String getPtp() {
        return ptp;
    }

    public void setPtp(String ptp) {
        this.ptp = ptp;
    }
}
