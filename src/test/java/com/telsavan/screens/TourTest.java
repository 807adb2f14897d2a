/*
 * Follows the tour from the logged-out screen. Its pager shows the start button only on the last
 * page, and that button opens MainActivity with the map fragment visible. From the tour, the
 * register button opens the terms screen, and its join button opens registration. clickThrough
 * checks that each tapped view is shown and handles the click before the test takes the next
 * started activity.
 */
package com.telsavan.screens;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.view.activity.AgreementActivity;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.RegisterActivity;
import com.telsavan.view.activity.TakeTourActivity;
import com.telsavan.view.fragment.GoogleMapFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The logged-out screen's Get started: the tour, and from it the terms. */
public class TourTest extends AppTest {
    @Test
    public void tourEndsOnTheMap() throws Exception {
        locateAt(10.7769, 106.7009);

        Activity start = next(AppHost.launch());
        Activity tour = clickThrough(start, R.id.btnGetStart);
        assertEquals(TakeTourActivity.class, tour.getClass());

        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        View btnStart = tour.findViewById(R.id.btnStartExplore);
        // The last index comes from the adapter's count, so a three-page tour gives last = 2; last
        // > 0 makes sure at least one page is without the button.
        int last = pager.getAdapter().getCount() - 1;
        assertTrue(last > 0);
        for (int page = 0; page <= last; page++) {
            pager.setCurrentItem(page, false);
            assertEquals(page, pager.getCurrentItem());
            assertEquals("page " + page, page == last, btnStart.isShown());
        }
        // Going back to the first page must hide the button as GONE, not just invisible; the pager
        // is then moved to the last page again so the button can be tapped.
        pager.setCurrentItem(0, false);
        assertEquals(View.GONE, btnStart.getVisibility());
        pager.setCurrentItem(last, false);

        Activity main = clickThrough(tour, R.id.btnStartExplore);
        assertEquals(MainActivity.class, main.getClass());
        Fragment map = ((AppCompatActivity) main).getSupportFragmentManager()
                .findFragmentByTag("MAP_CONTAINER_FRAGMENT_TAG");
        assertTrue(map instanceof GoogleMapFragment);
        assertTrue(map.isVisible());
        assertTrue(main.findViewById(R.id.map).isShown());
    }

    @Test
    public void registerShowsTermsThenJoinOpensRegistration() throws Exception {
        Activity tour = AppHost.start(new Intent(app(), TakeTourActivity.class));

        Activity terms = clickThrough(tour, R.id.btnRegister);
        assertEquals(AgreementActivity.class, terms.getClass());
        assertTrue(terms.findViewById(R.id.tvTerm).isShown());

        assertEquals(RegisterActivity.class, clickThrough(terms, R.id.btnJoin).getClass());
    }

    /** Taps the shown view and follows the screen it opens. */
    private static Activity clickThrough(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        assertTrue(view.isShown());
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here rather than at next.
        assertTrue(view.performClick());
        return next(activity);
    }
}
