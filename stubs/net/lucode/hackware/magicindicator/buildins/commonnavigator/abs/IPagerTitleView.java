// Replacement for MagicIndicator's IPagerTitleView (not served; own code written from its callers): a tab title
// told when its page is selected, left or scrolled towards.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** fraction: how far the pager has moved towards (onEnter) or away from (onLeave) this title's page. */
    void onEnter(int index, int totalCount, float fraction);

    /**
     * No leftToRight flag, unlike the library.
     */
    void onLeave(int index, int totalCount, float fraction);
}
