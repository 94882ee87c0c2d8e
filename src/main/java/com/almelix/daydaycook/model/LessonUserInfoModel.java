/*
 * Holds one user's progress in a lesson: two step counters, two status codes, the join time,
 * identity and supervisor state.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * userInfo": {
 *		"userCurrentStep": 2,
 *		"userStatus": 0,
 *		"currentStep": 0,
 *		"participateTime": "2017-03-05 16:07:06",
 *		"userId": 6,
 *		"status": 0,
 *		"supervisor": -1 // 督导状态， -1-表示未入群 2-表示已发送入群消息 1-入群
 *	}
 */
public class LessonUserInfoModel implements Serializable {
    /**
     * userCurrentStep and currentStep are separate ints; nothing in this class keeps them in step
     * with each other.
     */
    public int userCurrentStep;
    public int userStatus;
    public int currentStep;
    public String participateTime;
    public String nickName;
    public String avatarImageUrl;
    public int userId;
    public int supervisor;
    public int status;

    /**
     * Prints every field in declaration order, e.g. LessonUserInfoModel{userCurrentStep=2,
     * userStatus=0, ...}. LessonModel.toString embeds this output.
     */
    @Override
    public String toString() {
        return "LessonUserInfoModel{" +
                "userCurrentStep=" + userCurrentStep +
                ", userStatus=" + userStatus +
                ", currentStep=" + currentStep +
                ", participateTime='" + participateTime + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarImageUrl='" + avatarImageUrl + '\'' +
                ", userId=" + userId +
                ", supervisor=" + supervisor +
                ", status=" + status +
                '}';
    }
}
