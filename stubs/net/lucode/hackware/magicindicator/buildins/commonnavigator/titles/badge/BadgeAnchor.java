// Replacement for MagicIndicator's BadgeAnchor (not served; own code written from its callers): the edge of the
// title's text that a badge is placed from.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    /**
     * The library has more anchors.
     */
    CONTENT_RIGHT,
    CONTENT_TOP
}
