/*
 * Describes one lesson: images, level, participant and step counts, rank, text, video and share
 * data, plus the user's progress as a nested LessonUserInfoModel. toString lists every field and
 * prints userInfo through LessonUserInfoModel.toString, so the output nests that object's own
 * braces.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class LessonModel implements Serializable {


    /**
     * largeImgUrl : 图片地址
     * level : 3
     * participantCount : 0
     * totalStep : 6
     * lessonId : 1
     * rank : 6
     * title : 鲜味牛肉
     * subTitle : 6个基本动作 一次就轻松学会
     * id : 16
     * content : 牛肉你要切片，但不是要无味的片。
     * 腌制像是翻手掌一样容易。
     * 常用的中式烹调6个动作都能轻松掌握。
     * 鲜嫩多汁的牛肉。就是一种享受。
     */

    public String indexImgUrl;
    public String largeImgUrl;
    public int level;
    public int participantCount;
    public int totalStep;
    public int lessonId;
    public int rank;
    public String title;
    public String subTitle;
    public String videoUrl;
    public int id;
    public String shareDescription;
    public String content;
    public LessonUserInfoModel userInfo;
    public String multipleRateUrl;
    public String levelInfo;

    /**
     * Example: title 'A', level 3, totalStep 6 and no userInfo give LessonModel{levelInfo='null',
     * userInfo=null, ..., level=3, ..., totalStep=6, ..., title='A', ...}; levelInfo and userInfo
     * print first, ahead of declaration order.
     */
    @Override
    public String toString() {
        return "LessonModel{" +
                "levelInfo='" + levelInfo + '\'' +
                ", userInfo=" + userInfo +
                ", indexImgUrl='" + indexImgUrl + '\'' +
                ", largeImgUrl='" + largeImgUrl + '\'' +
                ", level=" + level +
                ", participantCount=" + participantCount +
                ", totalStep=" + totalStep +
                ", lessonId=" + lessonId +
                ", rank=" + rank +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", id=" + id +
                ", shareDescription='" + shareDescription + '\'' +
                ", content='" + content + '\'' +
                ", multipleRateUrl='" + multipleRateUrl + '\'' +
                '}';
    }
}
