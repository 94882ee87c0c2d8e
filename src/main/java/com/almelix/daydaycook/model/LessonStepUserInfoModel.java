/*
 * Holds a user's nickname, id, int status, an int encourage value and a share URL.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class LessonStepUserInfoModel implements Serializable {
    public String nickName;
    public int userId;
    public int status;
    public int encourage;
    public String shareLessonUrl;
}
