/*
 * Contract for tracking chosen Photo items: toggle, clear, test one, count or list all.
 */
package com.almelix.daydaycook.event;

import com.almelix.daydaycook.entity.Photo;

import java.util.List;

public interface Selectable {

    void toggleSelection(Photo photo);

    void clearSelection();

    boolean isSelected(Photo photoPath);

    int  getSelectedItemCount();

    List<Photo> getSelectedPhotos();

}
