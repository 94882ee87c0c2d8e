/*
 * Holds one comment read through Gson-annotated fields: the author and reply users, text with its
 * translations, images, likes, language and region, and child comments of the same type. Besides
 * the server data it carries display-state fields whose int flags start at 0 and whose texts start
 * as an empty string. Comments compare equal by id.
 */
package com.almelix.daydaycook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {

    public String recipe;

    public String pageInfo;
    public int id;
    public long createDate;
    public AccountModel user;
    public AccountModel replyUser;
    public AccountModel ordinaryUser;
    public AccountModel systemUser;
    public String content;
    public long beginTime;
    public long endTime;
    public List<ImageModel> images;
    public String translateContent;
    /**
     * Gson reads the flag from either a "like" or an "isLike" key. When writing, it uses only
     * "like".
     */
    @SerializedName(value = "like", alternate = "isLike")
    public boolean like;
    public int parentId;

    public int regionCode;
    public int languageId;
    public int likes;
    public String replyContent;
    public String networkTranslateReplyContent;
    public String replyUserName;//评论回复人
    public String replyUserUrl;//评论回复人头像
    public long replyDate;
    /**
     * Replies nest as CommentModel, so a thread forms a tree of comments.
     */
    public List<CommentModel> children;
    public LanguageModel language;
    public boolean isPGC;//是否是普通课程的评论

    /**
     * These display fields start at 0 or "" rather than null, so they can be read or concatenated
     * before anything sets them.
     */
    public int isVisableGone = 0;
    public String networkTranslateContent = "";
    public int isVisabledFirstReply = 0;
    public String firstReplyContent = "";

    public int isVisabledSecondReply = 0;
    public String secondReplyContent = "";

    public ActivityDetailsModel activity;

    /**
     * Matches on id only. Two comments with id 12 but different content or likes count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        CommentModel commentModel = (CommentModel) obj;
        return (commentModel.id == id);
    }

    public int newParent;

    /**
     * Prints most fields, but leaves out replyUser, ordinaryUser, systemUser, activity and
     * newParent. user, images, children and language print through their own toString, so printing
     * a thread prints every nested reply as well.
     */
    @Override
    public String toString() {
        return "CommentModel{" +
                "pageInfo='" + pageInfo + '\'' +
                ", id=" + id +
                ", createDate=" + createDate +
                ", user=" + user +
                ", content='" + content + '\'' +
                ", recipe='" + recipe + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", images=" + images +
                ", replyContent='" + replyContent + '\'' +
                ", networkTranslateReplyContent='" + networkTranslateReplyContent + '\'' +
                ", replyDate=" + replyDate +
                ", children=" + children +
                ", language=" + language +
                ", languageId=" + languageId +
                ", translateContent='" + translateContent + '\'' +
                ", parentId=" + parentId +
                ", regionCode=" + regionCode +
                ", likes=" + likes +
                ", like=" + like +
                ", replyUserName='" + replyUserName + '\'' +
                ", replyUserUrl='" + replyUserUrl + '\'' +
                ", isPGC=" + isPGC +
                ", isVisableGone=" + isVisableGone +
                ", networkTranslateContent='" + networkTranslateContent + '\'' +
                ", isVisabledFirstReply=" + isVisabledFirstReply +
                ", firstReplyContent='" + firstReplyContent + '\'' +
                ", isVisabledSecondReply=" + isVisabledSecondReply +
                ", secondReplyContent='" + secondReplyContent + '\'' +
                '}';
    }
}
