/*
 * Holds one activity, Serializable: name and code, phone and tablet images, a start and end time,
 * award number and type, a share link, finish and click counters, whether the user joined, and its
 * list of subjects.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class ActivityDetailsModel implements Serializable {


    public int id;
    public String name;
    public String activityCode;
    public String imageUrl;
    public String imageUrlIpad;
    public long startTime;
    public long endTime;
    public String description;
    public int awardNum;
    public int awardType;
    public String shareUrl;
    public int finishCount;
    public int clickCount;
    public boolean isJoined;
    public List<SubjectModel> subjects;

}
