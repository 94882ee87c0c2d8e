/*
 * Holds one recipe tag record: id, two long timestamps, pageInfo and two int counters.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class RecipeTag implements Serializable {
    public int id;
    public long createDate;
    public long modifyDate;
    public String pageInfo;
    public int clickCount;
    public int cnt;
}
