/*
 * Checks the app's start in two cases. Launching on a fresh install must land on NewLoginActivity
 * with both the login and the get-started buttons shown. A SplashActivity whose permission request
 * is answered with every permission denied must finish.
 */
package com.telsavan.screens;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.view.activity.NewLoginActivity;
import com.telsavan.view.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher's splash lands on the logged-out screen on a fresh install. */
public class StartTest extends AppTest {
    @Test
    public void launcherLandsOnLoggedOutScreen() throws Exception {
        Activity shown = next(AppHost.launch());

        assertEquals(NewLoginActivity.class, shown.getClass());
        assertTrue(shown.findViewById(R.id.btnLogin).isShown());
        assertTrue(shown.findViewById(R.id.btnGetStart).isShown());
    }

    @Test
    public void deniedPermissionsCloseTheSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The denial answers exactly the permissions the splash last asked for, each set to
        // PERMISSION_DENIED, with request code 1.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(1, asked, denied);
        assertTrue(splash.isFinishing());
    }
}
