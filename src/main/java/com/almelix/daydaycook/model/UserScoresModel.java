/*
 * Serializable holder for one user's score figures: user id, current score, total score and
 * attention count.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class UserScoresModel implements Serializable {

    /**
     * uid : 60
     * currentScore : 31
     * totalScore : 33
     * attentionCount : 3
     */

    public int uid;
    public int currentScore;
    public int totalScore;
    public int attentionCount;
}
