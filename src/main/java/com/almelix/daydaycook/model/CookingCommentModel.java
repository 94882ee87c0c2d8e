/*
 * Holds a comment on a cooking class: author, text, status, images, reply text and user, like
 * state and count, region, language and translated text. Unlike CommentModel, it defines no equals
 * or toString.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class CookingCommentModel implements Serializable {

    public int id;
    public long createDate;
    public AccountModel user;
    public String content;
    public String status;
    public List<ImageModel> images;
    /**
     * Replies nest as the same type, so a thread forms a tree.
     */
    public List<CookingCommentModel> children;
    public String replyContent;
    public long replyDate;
    public String replyUserName;
    public String replyUserUrl;
    public boolean like;
    public int likes;
    public boolean isPGC;
    public int regionCode;
    public String translateContent;
    public int languageId;


}
