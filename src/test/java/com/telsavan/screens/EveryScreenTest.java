/*
 * Opens every activity in the app's manifest after signing up through the register and PIN
 * screens, and collects failures instead of stopping at the first. Each intent gets the extras
 * that extrasFor builds from the activity's simple class name. Each activity is then started
 * through AppHost, flagged if it is finishing, and drawn to a PNG named after its class. Any
 * throwable is recorded with its stack trace, and the single final assertion prints every
 * collected failure.
 */
package com.telsavan.screens;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.PinVerificationActivity;
import com.telsavan.view.activity.RegisterActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every activity of the manifest, opened with the extras its callers give, is created, started,
 * resumed and drawn (target/screen-NAME.png) without failing and without finishing itself.
 */
public class EveryScreenTest extends AppTest {
    /**
     * Base of the image URLs placed in the deal and gallery extras.
     */
    private static final String SERVER = "http://localhost:8765/";

    @Test
    public void everyActivityOpens() throws Exception {
        Application app = app();
        signUp(app, "screens@example.com");
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against an empty or short manifest read, which would let the loop pass without
        // checking anything.
        assertTrue(activities.length > 20);
        List<String> failures = new ArrayList<String>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(app, info.name);
            // The switch in extrasFor keys on the simple name, so
            // com.telsavan.view.activity.RegisterActivity becomes RegisterActivity; a null result
            // leaves the intent without extras.
            Bundle extras = extrasFor(info.name.substring(info.name.lastIndexOf('.') + 1), app);
            if (extras != null) {
                intent.putExtras(extras);
            }
            try {
                Activity activity = AppHost.start(intent);
                // A screen that finishes itself on start counts as a failure even though it threw
                // nothing.
                if (activity.isFinishing()) {
                    failures.add(info.name + " finished itself");
                }
                // Drawing still happens for a finishing activity, so its image is written as well.
                AppHost.png(activity, "screen-" + activity.getClass().getSimpleName());
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failures.add(info.name + ": " + trace);
            }
        }
        // The message joins every failure with newlines, so one run reports all broken screens.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** Signs up through the app's screens, as the screens past the start need a signed-in user. */
    private static void signUp(Application app, String email) throws Exception {
        // Sign-up fills in email, phone and password, expects the PIN screen, enters the PIN that
        // pinFor gives for that email, and expects MainActivity.
        Activity register = AppHost.start(new Intent(app, RegisterActivity.class));
        type(register, R.id.edEmail, email);
        type(register, R.id.edPhone, "+84901234567");
        type(register, R.id.edPassword, "secret12");
        click(register, R.id.btnRegister);
        Activity pin = next(register);
        assertEquals(PinVerificationActivity.class, pin.getClass());
        type(pin, R.id.edInputPin, pinFor(email));
        click(pin, R.id.btnVerify);
        assertEquals(MainActivity.class, next(pin).getClass());
    }

    /** The extras each screen's callers put in its intent. */
    private static Bundle extrasFor(String screen, Application app) throws Exception {
        // A fresh Bundle is made on each call; screens not listed return null, so their intent
        // carries nothing.
        Bundle extras = new Bundle();
        switch (screen) {
            // Besides the merchant, the detail page also gets FROM_CLASS set to MainActivity's
            // class name.
            case "MerchantDetailActivity":
                extras.putSerializable("MERCHANT_OBJECT", merchant());
                extras.putSerializable("FROM_CLASS", MainActivity.class.getName());
                return extras;
            case "MerchantDetailDealsActivity":
            case "MerchantDetailFilesActivity":
            case "MerchantDetailPhotosActivity":
            case "MerchantDetailUserListActivity":
            case "MerchantShoutActivity":
            case "MyShareNetworkSettingActivity":
                extras.putSerializable("MERCHANT_OBJECT", merchant());
                return extras;
            case "DealDetailActivity":
                // The deal is parsed from JSON with Gson into MerchantDealResponseModel and sent
                // together with the merchant.
                extras.putSerializable("MERCHANT_DEAL_OBJECT", new Gson().fromJson("{\"dealId\":\"d11\","
                        + "\"subject\":\"Half-price second latte\",\"detail\":\"Buy one latte, get one half price.\","
                        + "\"image\":\"" + SERVER + "media/m1-deal-latte.jpeg\",\"endDate\":\"2030-12-31\",\"enable\":true}",
                        MerchantDealResponseModel.class));
                extras.putSerializable("MERCHANT_OBJECT", merchant());
                return extras;
            case "AllDealsActivity":
                extras.putDouble("MERCHANT_CURRENT_LOCATION_LAT", 10.7769);
                extras.putDouble("MERCHANT_CURRENT_LOCATION_LONG", 106.7009);
                return extras;
            case "ImageGalleryActivity":
                // Two image URLs with selection index 1 open the gallery on the second one.
                extras.putSerializable("LIST_IMAGE", new ArrayList<String>(Arrays.asList(
                        SERVER + "media/m1-photo-art.jpeg", SERVER + "media/m1-photo-bar.jpeg")));
                extras.putSerializable("LIST_IMAGE_SELECTION", 1);
                return extras;
            case "WebViewActivity":
                // The web view gets the terms-of-use URL from the app's own string resources.
                extras.putString("WEBVIEW", app.getString(R.string.term_of_use_url));
                return extras;
            case "SendFeedbackPreviewActivity":
                extras.putString("MESSAGE_FEED_BACK", "The map is great");
                return extras;
            case "MyShareNetworkNewSetupActivityConfirm":
                extras.putBoolean("IS_BSSID_IN_USES", false);
                return extras;
            case "MyShareNetworkNewSetupActivityDetailOwner":
            case "MyShareNetworkNewSetupActivityDetailBusiness":
                // Both setup steps get the same kind of network model, with name, Wi-Fi name and
                // BSSID set.
                MyNetworkCreateNewModel network = new MyNetworkCreateNewModel();
                network.setNetworkName("Corner Cafe");
                network.setNetworkWifiName("CornerCafe");
                network.setNetworkBssid("00:11:22:33:44:55");
                extras.putSerializable("NEW_NETWORK_MODEL", network);
                return extras;
            case "ImageCropActivity":
                // A 64x48 ARGB bitmap is written as PNG at quality 100 into the cache directory,
                // so SOURCE points at a real file; OUTPUT names a file in the same directory.
                File picture = new File(app.getCacheDir(), "picture.png");
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // ACTION carries the framework attribute id android.R.attr.action as an int.
                extras.putInt("ACTION", android.R.attr.action);
                extras.putParcelable("SOURCE", Uri.fromFile(picture));
                extras.putParcelable("OUTPUT", Uri.fromFile(new File(app.getCacheDir(), "cropped.jpg")));
                return extras;
            default:
                return null;
        }
    }

    /**
     * Builds merchant m1 with its location and with hotspot, hours, phones, emails, categories and
     * owner held as JSON strings on the DTO; each caller gets a new instance.
     */
    private static MerchantDto merchant() {
        MerchantDto merchant = new MerchantDto();
        merchant.setMerchantId("m1");
        merchant.setName("Lumen Coffee");
        merchant.setDesc("Free Wi-Fi with every cup.");
        merchant.setAddress("18 Riverside Walk, District 1");
        merchant.setLatitude(10.7769);
        merchant.setLongitude(106.7009);
        merchant.setSparkCount("3");
        merchant.setHotSpot("{\"bssid\":\"00:11:22:33:44:55\",\"name\":\"CornerCafe\",\"security\":\"WPA\"}");
        merchant.setWorkingTime("[{\"day\":\"Mon-Fri\",\"time\":\"7:00-19:00\"}]");
        merchant.setPhone("[\"+84 28 1234 5678\"]");
        merchant.setEmail("[\"cafe@example.com\"]");
        merchant.setCategories("[\"Coffee\"]");
        merchant.setMerchantOwner("{\"name\":\"Lan\",\"email\":\"lan@example.com\",\"phone\":\"+84 90 123 4567\"}");
        return merchant;
    }
}
