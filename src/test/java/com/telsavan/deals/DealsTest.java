package com.telsavan.deals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.view.activity.MerchantDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the deals tests: a user signed in on the stand-in server (whose data file gives Lumen
 * Coffee m1 two deals, two photos and a PDF, and Green Bowl m3 none), the merchants' pages and
 * the screens they open.
 */
public abstract class DealsTest extends AppTest {
    /** Lumen Coffee (m1); Harbor Books (m2) and Pixel Arcade (m4) are within 2 km. */
    static final double LAT = 10.7769;
    static final double LNG = 106.7009;

    /** A confirmed account on the server, logged in on this device as the app logs in. */
    static void signIn() throws Exception {
        signIn(newEmail("deals"), "Dee Deals");
    }

    /** A merchant's page opened by id (as a feed row opens it), once the merchant has come. */
    static MerchantDetailActivity merchantPage(String merchantId) throws Exception {
        final MerchantDetailActivity page = (MerchantDetailActivity) AppHost.start(
                new Intent(app(), MerchantDetailActivity.class).putExtra("MERCHANT_ID", merchantId));
        waitFor("the merchant " + merchantId, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return field(page.getSupportFragmentManager().findFragmentByTag("merchant_detail"), "mMerchant") != null;
            }
        });
        return page;
    }

    /** Taps an item of the page's spark menu and follows the screen it opens. */
    static Activity spark(MerchantDetailActivity page, int itemId) throws Exception {
        page.getSupportFragmentManager().findFragmentByTag("merchant_detail").getView().findViewById(itemId).performClick();
        return next(page);
    }

    /** The app's download folder on the device's storage. */
    static File downloaded(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/Fi/" + name);
    }

    /** Lets the app run on for half a second, for work that should not happen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** The next intent the screen started (a chooser, say), waited for. */
    static Intent started(final Activity from) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return intent[0];
    }

    /** Closes the screen as Back does. */
    static void close(Activity activity) {
        activity.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        idle();
    }
}
