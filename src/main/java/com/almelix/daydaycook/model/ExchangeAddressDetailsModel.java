/*
 * Holds the delivery details for a redeemed item: code, contact, mobile, address and wxName. It
 * also has order and delivery numbers typed as Object, and sent and used flags stored as ints.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ExchangeAddressDetailsModel implements Serializable {

    public Object pageInfo;
    public int id;
    public long createTime;
    public String code;
    public long modifyTime;
    public String contact;
    public String mobile;
    public String address;
    public String wxName;
    public Object orderNum;
    public Object deliveryNum;
    public int isSend;
    public int isUsed;

}
