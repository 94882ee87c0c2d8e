/*
 * Holds an author's id, name, image, summary, an attention count kept as a string, and an
 * isAttention flag.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class PGCInfoModel implements Serializable {
    public String authorId;
    public String authorName;
    public String authorImageUrl;
    public String authorAttentionCount;
    public String authorSummary;
    public boolean isAttention;
}
