/*
 * Bundles a LessonModel with the user's LessonUserInfoModel, a participant list, and join, share
 * and multi-rate URLs.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class LessonDetailsModel implements Serializable {
    public LessonModel lesson;

    public String joinLessonUrl;
    public LessonUserInfoModel userInfo;
    public List<ParticipantModel> participants;
    public String shareLessonUrl;
    // 是否存在多宝视频，0 不存在，1 存在
    public boolean isVideoMultiple;
    public String multipleRateUrl;
}
