/*
 * Holds a member account's profile, credentials, scores and message-read times, all as strings
 * even where the values are numeric or boolean.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class MemberModel implements Serializable {

    public String id;

    public String createDate;

    public String modifyDate;

    public String username;

    public String password;

    /**
     * Scores are strings, so "10" sorts before "9" unless they are parsed first.
     */
    public String totalScore;

    public String currentScore;


    public String nickName;

    public String sex;
    /**
     * 生日
     * 140956800000
     */
    public String birthday;

    public String image;


    /**
     * 注册码
     */
    public String type;

    /**
     * 登录方式
     * wx
     */
    public String loginType;
    /**
     * 是否禁言
     * true
     */
    public String gag;

    /**
     * 最后读取最新消息的时间
     */
    public String lastReadTime;

    /**
     * 最后通知最新消息的时间
     */
    public String lastNotifyTime;
}
