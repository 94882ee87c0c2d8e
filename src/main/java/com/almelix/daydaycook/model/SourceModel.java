/*
 * Describes an author source with isAttention and displayAuthor flags, a summary, a name,
 * authorId, roleId and an image URL.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class SourceModel implements Serializable {

    public boolean isAttention;
    public boolean displayAuthor;
    public String authorSummary;
    public String authorName;
    public int authorId;
    public int roleId;
    public String authorImageUrl;

    /**
     * Prints every field of this class on one line. Strings are quoted, while the booleans and
     * ints appear bare, as in isAttention=true or authorId=7.
     */
    @Override
    public String toString() {
        return "SourceModel{" +
                "isAttention=" + isAttention +
                ", displayAuthor=" + displayAuthor +
                ", authorSummary='" + authorSummary + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorId=" + authorId +
                ", roleId=" + roleId +
                ", authorImageUrl='" + authorImageUrl + '\'' +
                '}';
    }
}
