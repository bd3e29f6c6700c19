/*
 * Drives the first-run guide activity under Robolectric and walks its four-page pager. It checks
 * that the enter button shows only on the last page, then taps it. The tap must write the
 * "is_frist" flag, start MainActivity and finish the guide.
 */
package com.ds.eyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.ds.eyougame.utils.SharedBoolPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide pages, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * setup() runs create, start and resume, so the guide's views are inflated and can be found by
     * id.
     */
    private Activity_pilot open() {
        return Robolectric.buildActivity(Activity_pilot.class).setup().get();
    }

    @Test
    public void lastPageShowsEnterWhichStoresTheFlagAndOpensMain() {
        Activity_pilot guide = open();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        View enter = guide.findViewById(R.id.btn_guide);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Lets the page change settle before the enter button's visibility is read.
        AppRun.run(100);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        AppRun.run(100);
        // The flag is checked as false before the click, so the true value read afterwards can
        // only come from this tap.
        assertFalse(SharedBoolPrefs.getSharedBoolean(guide, "is_frist", false));
        enter.performClick();
        assertTrue(SharedBoolPrefs.getSharedBoolean(guide, "is_frist", false));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
