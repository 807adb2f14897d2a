package com.telsavan.screens;

import android.app.Activity;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.view.activity.NewLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher's splash lands on the logged-out screen on a fresh install. */
public class StartTest extends AppTest {
    @Test
    public void launcherLandsOnLoggedOutScreen() throws Exception {
        Activity shown = next(AppHost.launch());

        assertEquals(NewLoginActivity.class, shown.getClass());
        assertTrue(shown.findViewById(R.id.btnLogin).isShown());
        assertTrue(shown.findViewById(R.id.btnGetStart).isShown());
    }
}
