package com.almelix.daydaycook.entity;

/**
 * A picture on the device that the user can pick; two Photo objects with the same path are the
 * same photo, so a selection can be kept in a list or set of them.
 */
public class Photo {

    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * Equality uses only path and ignores id, so Photo(1, "/a.jpg") equals Photo(7, "/a.jpg"). Two
     * null paths are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        Photo photo = (Photo) o;
        return path != null ? path.equals(photo.path) : photo.path == null;
    }

    @Override
    public int hashCode() {
        // Hashes the path alone, consistent with equals.
        return path != null ? path.hashCode() : 0;
    }
}
