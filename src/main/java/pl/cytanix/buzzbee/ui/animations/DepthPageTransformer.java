/*
 * Animates ViewPager page changes by position, where 0 is the page on screen and -1 or 1 is a page
 * one full width to either side.
 */
package pl.cytanix.buzzbee.ui.animations;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages to the left slide off as usual; the page coming from the right rises from behind,
 * fading in and growing from MIN_SCALE.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // Cancels the pager's own slide, so the page stays in place under the current one.
            page.setTranslationX(page.getWidth() * -position);
            // At position 0.5 the page is 0.875 of full size and half transparent; at 1 it is 0.75
            // of full size and invisible.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
