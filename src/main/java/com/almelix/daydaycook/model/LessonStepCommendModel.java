/*
 * Holds one comment on a lesson step, with author, like count, images and liking users; equality
 * goes by lessonStepPostId.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class LessonStepCommendModel implements Serializable {


    /**
     * step : 2
     * content : 非常期待黄油到底是怎样的美味！
     * lessonId : 27
     * createTime : 1499144791000
     * title : 1
     * lessonStepPostId : 330693530
     * currentUserLike : false
     * likeCount : 6
     */

    public int step;
    public String content;
    public int lessonId;
    public long createTime;
    public String title;
    public int lessonStepPostId;
    public int likeCount;
    public String nickName;
    public String avatarImageUrl;
    public boolean isCurrentUserLike;
    public List<LessonImageUrlModel> imageUrls;
    public List<LessonLikeUserModel> likeUsers;


    /**
     * Two comments with post id 330 match even when their like counts differ, so indexOf on a list
     * finds the earlier copy of a refreshed comment.
     */
    @Override
    public boolean equals(Object o) {
        LessonStepCommendModel model = (LessonStepCommendModel) o;
        return model.lessonStepPostId == this.lessonStepPostId;
    }
}
