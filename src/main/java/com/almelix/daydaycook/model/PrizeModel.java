/*
 * Carries one prize record as public fields with no logic. Times are longs, while codeCount,
 * deductibleAmount, limitAmount, pageInfo and requiredCouponCount are typed Object. Whatever value
 * is assigned to those is kept as is, so readers must check its runtime type before use.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class PrizeModel implements Serializable {
    public Object codeCount;
    public long createTime;
    public Object deductibleAmount;
    public int enable;
    public long endTime;
    public boolean exchangeable;
    public int id;
    public String imageUrl;
    public String imageUrlIpadX;
    public String imageUrlIpadY;
    public int inventory;
    public String itemName;
    public Object limitAmount;
    public int maxExchangeNum;
    public long modifyTime;
    public Object pageInfo;
    public String prizeContent;
    public String prizeName;
    public Object requiredCouponCount;
    public int requiredScoreCount;
    public int sendCount;
    public long startTime;
    public int type;
    public long voucherEndTime;
    public String voucherRule;
    public long voucherStartTime;
    public boolean activityPrize;
}
