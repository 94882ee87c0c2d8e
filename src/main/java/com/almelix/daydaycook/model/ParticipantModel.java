/*
 * Holds a participant's avatar URL, nickname and int user id.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ParticipantModel implements Serializable {
    public String avatarUrl;
    public String nickName;
    public int userId;
}
