/*
 * Holds a recipe-list entry with counts, release time and favorite state. equals and hashCode are
 * both keyed on id, so instances behave consistently in HashSet and HashMap.
 */
package com.almelix.daydaycook.model;

public class NewRecipesModel {

    /**
     * shareCount : 0
     * clickCount : 0
     * releaseDate : 1538147967276
     * description : 虽然有点牵强，但凑个10一条吧
     * id : 765335132
     * title : 猪肉炒玉米笋(大侦探的口味)
     * type : course
     * favorite : false
     * favoriteCount : 29
     */

    public int shareCount;
    public int clickCount;
    public long releaseDate;
    public String imageUrl;
    public String description;
    public int id;
    public String title;
    public String type;
    public boolean favorite;
    public int favoriteCount;

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        // The getClass check rejects null and subclasses, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        NewRecipesModel that = (NewRecipesModel) o;

        return this.id == that.id;
    }

    /**
     * Returns id directly, which agrees with equals: equal objects share an id and so a hash, e.g.
     * id 7 hashes to 7.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public String toString() {
        return "NewRecipesModel{" + "shareCount=" + shareCount + ", clickCount=" + clickCount + ", releaseDate=" + releaseDate + ", imageUrl='" + imageUrl + '\'' + ", description='" + description + '\'' + ", id=" + id + ", title='" + title + '\'' + ", type='" + type + '\'' + ", favorite=" + favorite + ", favoriteCount=" + favoriteCount + '}';
    }
}
