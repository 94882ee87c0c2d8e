/*
 * Holds a prize from a points exchange: code, name, type and id, integer limit and deductible
 * amounts, and a voucher validity window given as long start and end times.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ExchangePrizeModel implements Serializable {

    public String code;
    public int deductibleAmount;
    public String name;
    public int limitAmount;
    public long voucherStartTime;
    public int id;
    public int type;
    public long voucherEndTime;

    /**
     * Prints all eight fields; the voucher times print as raw long numbers.
     */
    @Override
    public String toString() {
        return "ExchangePrizeModel{" +
                "code='" + code + '\'' +
                ", deductibleAmount=" + deductibleAmount +
                ", name='" + name + '\'' +
                ", limitAmount=" + limitAmount +
                ", voucherStartTime=" + voucherStartTime +
                ", id=" + id +
                ", type=" + type +
                ", voucherEndTime=" + voucherEndTime +
                '}';
    }
}
