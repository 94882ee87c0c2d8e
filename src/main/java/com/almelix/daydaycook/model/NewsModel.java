/*
 * Holds one news or notice item: id, type, owner id, text, URL and reply status.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class NewsModel implements Serializable {

    /**
     * id : 235321349
     * title : 自制番茄沙司，你值得拥有！
     * createDate : 1428558990949
     * url : recipe_document/2016/03/142831778001_7466770f1a10e64b584bd2106e748ead6d7305784.jpg?x-oss-process=image/resize,h_310,m_fill,w_485/format,jpg
     * userid : 门店或用户ID
     */

    public int id;
    public int type;
    public String userid;
    public String content;
    /**
     * A boxed Long may be null, and unboxing null into a long throws NullPointerException.
     */
    public Long createDate;
    public String url;

    public String title;
    public String description;

    public int replyStatus;

}
