/*
 * Holds one reminder as id, name and start time, which are set only by the constructor and have no
 * setters, so a reminder cannot change once built.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 已预约课程的开课提醒: saved as JSON per user and checked by CourseTimeService.
 */
public class CourseTimeModel implements Serializable {

    private int id;
    private String name;
    /**
     * A long, so it is compared as a number when the reminder is checked, not parsed from text.
     */
    private long startTime;

    public CourseTimeModel(int id, String name, long startTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }
}
