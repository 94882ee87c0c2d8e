package com.almelix.daydaycook.ui.materialdialogs;

/**
 * The dialog button that was pressed.
 */
public enum DialogAction {
    /**
     * The press was on the positive button.
     */
    POSITIVE,
    /**
     * Every other press.
     */
    NEGATIVE
}
