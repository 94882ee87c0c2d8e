/*
 * Holds a favorite that points at a recipe or a video, with type, creation date, id and a delete
 * status.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class FavoriteModel implements Serializable {

    public String deleteStatus;
    public String createDate;
    public SearchModel recipeId;
    public int id;
    public String type;
    public VideoModel.VideosBean video;

    /**
     * Matches by id only, so two entries with the same id but different targets count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        FavoriteModel favoriteModel = (FavoriteModel) obj;
        return (favoriteModel.id == id);
    }

}
