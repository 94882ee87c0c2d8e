// Replacement for MagicIndicator's ViewPagerHelper (not served; own code written from its callers): keeps the
// indicator in step with the pager, starting from the pager's current page.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            // Scroll-state changes are dropped, unlike the library, which forwards them.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager sends no event for the page it starts on.
        magicIndicator.post(new Runnable() {
            @Override
            public void run() {
                magicIndicator.onPageSelected(viewPager.getCurrentItem());
            }
        });
    }
}
