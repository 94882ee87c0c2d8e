/*
 * Holds a user who liked a post, with equality that prefers the nickname and falls back to the
 * user id.
 */
package com.almelix.daydaycook.model;

import android.text.TextUtils;

import java.io.Serializable;

public class LessonLikeUserModel implements Serializable {

    /**
     * userId : 7
     */

    public String avatarUrl;
    public int userId;
    public String nickName;

    @Override
    public boolean equals(Object o) {

        // TextUtils.isEmpty treats null and empty alike. Nicks 'amy' with ids 1 and 2 are equal,
        // while a missing nick on either side forces the id check.
        LessonLikeUserModel model = (LessonLikeUserModel) o;

        // compare by nickname when both have one, otherwise by user id
        if (!TextUtils.isEmpty(model.nickName) && !TextUtils.isEmpty(this.nickName)) {

            return model.nickName.equals(this.nickName);
        }

        return model.userId == this.userId;
    }
}
