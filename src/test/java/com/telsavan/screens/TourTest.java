package com.telsavan.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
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
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logged-out screen's Get started: the tour, and from it the terms. */
public class TourTest extends AppTest {
    @Test
    public void tourEndsOnTheMap() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(10.7769);
        location.setLongitude(106.7009);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Activity start = AppHost.next(AppHost.launch(), 10000);
        Activity tour = click(start, R.id.btnGetStart);
        assertEquals(TakeTourActivity.class, tour.getClass());

        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        View btnStart = tour.findViewById(R.id.btnStartExplore);
        int last = pager.getAdapter().getCount() - 1;
        assertTrue(last > 0);
        for (int page = 0; page <= last; page++) {
            pager.setCurrentItem(page, false);
            assertEquals(page, pager.getCurrentItem());
            assertEquals("page " + page, page == last, btnStart.isShown());
        }
        pager.setCurrentItem(0, false);
        assertEquals(View.GONE, btnStart.getVisibility());
        pager.setCurrentItem(last, false);

        Activity main = click(tour, R.id.btnStartExplore);
        assertEquals(MainActivity.class, main.getClass());
        Fragment map = ((AppCompatActivity) main).getSupportFragmentManager()
                .findFragmentByTag("MAP_CONTAINER_FRAGMENT_TAG");
        assertTrue(map instanceof GoogleMapFragment);
        assertTrue(map.isVisible());
        assertTrue(main.findViewById(R.id.map).isShown());
    }

    @Test
    public void registerShowsTermsThenJoinOpensRegistration() throws Exception {
        Activity tour = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TakeTourActivity.class));

        Activity terms = click(tour, R.id.btnRegister);
        assertEquals(AgreementActivity.class, terms.getClass());
        assertTrue(terms.findViewById(R.id.tvTerm).isShown());

        assertEquals(RegisterActivity.class, click(terms, R.id.btnJoin).getClass());
    }

    private static Activity click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        assertTrue(view.isShown());
        assertTrue(view.performClick());
        return AppHost.next(activity, 10000);
    }
}
