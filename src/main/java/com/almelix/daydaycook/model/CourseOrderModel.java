/*
 * Holds a course purchase order: id, creation and update dates, serial number, buying member,
 * status, points, supplier id, an integer amount and the course id.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CourseOrderModel implements Serializable {

    public String id;
    public String createDate;
    public String updateDate;
    public String sn;
    public MemberModel member;
    public String orderStatus;
    public int point;
    public String supplierId;
    public int amount;
    public int courseId;


    /**
     * Prints every field, with strings single-quoted and member printed through its own toString.
     */
    @Override
    public String toString() {
        return "CourseOrderModel{" +
                "id='" + id + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", sn='" + sn + '\'' +
                ", member=" + member +
                ", orderStatus='" + orderStatus + '\'' +
                ", point=" + point +
                ", supplierId='" + supplierId + '\'' +
                ", amount=" + amount +
                ", courseId=" + courseId +
                '}';
    }
}
