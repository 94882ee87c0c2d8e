package com.almelix.daydaycook.ui.likebutton;

/**
 * Told when the user turns a LikeButton on or off.
 */
public interface OnLikeListener {
    /**
     * Called after the button already shows its liked image.
     */
    void liked(LikeButton likeButton);

    /**
     * Called after the tap turned it off.
     */
    void unLiked(LikeButton likeButton);
}
