/*
 * Serializable holder for one message record: id, content text, create and modify times as longs,
 * and an untyped pageInfo slot.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class XiaoZhuMsgModel implements Serializable {

    /**
     * id : 402
     * content : 从用户发的信息中提取菜谱关键字
     * createDate : 1489982774000
     * modifyDate : 1489982774000
     * pageInfo : null
     */

    public int id;
    public String content;
    public long createDate;
    public long modifyDate;
    public Object pageInfo;
}
