/*
 * Holds one follow relation between a user and a system user, with display fields and an
 * isAttention flag that starts true. Several fields are typed Object, so how they print depends on
 * the value stored.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class MyAttentionModel implements Serializable {


    /**
     * pageInfo : null
     * id : 0
     * user : null
     * systemUser : null
     * createDate : null
     * sysUserId : 6
     * userId : 21
     * nickName : null
     * imageUrl : null
     * summary : 宝贝你真漂亮
     * isAttention : true
     */

    public Object pageInfo;
    public int id;
    public Object user;
    public Object systemUser;
    public Object createDate;
    public int sysUserId;
    public int userId;
    public String nickName;
    public String imageUrl;
    public String summary;
    /**
     * Set to true by its initializer, so a newly constructed instance counts as followed until the
     * flag is set false.
     */
    public boolean isAttention = true;

    /**
     * Object fields print through their own toString, or as null; strings are quoted, e.g.
     * nickName='Bo'.
     */
    @Override
    public String toString() {
        return "MyAttentionModel{" +
                "pageInfo=" + pageInfo +
                ", id=" + id +
                ", user=" + user +
                ", systemUser=" + systemUser +
                ", createDate=" + createDate +
                ", sysUserId=" + sysUserId +
                ", userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", summary='" + summary + '\'' +
                ", isAttention=" + isAttention +
                '}';
    }
}
