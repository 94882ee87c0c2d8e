package com.almelix.daydaycook.event;

import com.almelix.daydaycook.entity.Photo;

/**
 * Called before a photo's check state changes, letting the listener refuse the change, for example
 * when a selection limit is reached.
 */
public interface OnItemCheckListener {

    /**
     * @param position
     * @param photo
     * @param isCheck
     * @param selectedItemCount 当前已选的个数
     * @return true表示可以选中当前不；false表示不可选中当前
     */
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);

}
