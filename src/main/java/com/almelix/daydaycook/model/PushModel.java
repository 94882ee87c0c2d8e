package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 推送信息
 */
public class PushModel implements Serializable {

    public PushModel() {
    }

    /**
     * Fills only the course fields; every other push target stays null.
     */
    public PushModel(String courseId, String courseName) {
        this.courseId = courseId;
        this.courseName = courseName;
    }

    public String courseId;
    public String courseName;

    //push 到商品详情
    public String goodsDetail;
    //push 视频详情
    public String recipe;
    //push 话题详情
    public String theme;
    //push 水货专区
    public String marketPlace;
    //push 专题活动
    public String campaignDetail;
    //push 单个评论
    public String recipeComment;
    //push 单个话题评论
    public String themeComment;
    /**
     * Target fields for the other push types; they are left null when absent.
     */
    public String xiaoZhuReply;
    public String xiaoZhuReply_Video;
    //push 二维码
    public String repice;
    public String repiceComment;
    public String orderId;
    public String toUserCenter;
}
