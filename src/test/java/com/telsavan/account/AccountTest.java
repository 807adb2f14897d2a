package com.telsavan.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsavan.AppHost;
import com.telsavan.AppTest;
import com.telsavan.R;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs' tests: accounts made on the stand-in server, the screens driven as a user would. */
public abstract class AccountTest extends AppTest {
    static final String API = "http://localhost:8765/api/";
    static final String PASSWORD = "secret-1";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String newEmail(String tag) {
        return tag + System.nanoTime() + "@example.com";
    }

    /** A new account on the server, its PIN confirmed when asked; returns its userId. */
    static String newAccount(String email, boolean confirmed) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", CommonUtils.MD5Encrypt(PASSWORD));
        user.addProperty("name", "Ann Example");
        String userId = call("POST", "registration", user, 200).get("userId").getAsString();
        if (confirmed) {
            JsonObject pin = new JsonObject();
            pin.addProperty("userId", userId);
            pin.addProperty("pin", pinFor(email));
            call("POST", "confirmation", pin, 200);
        }
        return userId;
    }

    /** Whether the server lets this email and password log in. */
    static boolean serverLogin(String email, String password) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("email", email);
        login.addProperty("password", CommonUtils.MD5Encrypt(password));
        return call("POST", "login", login, -1).has("token");
    }

    static JsonObject call(String method, String path, JsonObject body, int expected) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(API + path).openConnection();
        http.setRequestMethod(method);
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (expected > 0) {
            assertTrue(method + " " + path + " answered " + http.getResponseCode(), http.getResponseCode() == expected);
        }
        return JsonParser.parseString(read(http)).getAsJsonObject();
    }

    static String read(HttpURLConnection http) throws Exception {
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        return new String(data.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The login screen filled in and sent; returns the screen it moves on to. */
    static Activity logIn(String email, String password) throws Exception {
        Activity login = AppHost.start(new Intent(app(), LoginActivity.class));
        type(login, R.id.edEmail, email);
        type(login, R.id.edPassword, password);
        click(login, R.id.btnLogin);
        return AppHost.next(login, 10000);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work, server answers). */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    static void awaitToast(int stringId) throws Exception {
        awaitToast(app().getString(stringId));
    }

    static void awaitToast(final String text) throws Exception {
        await("the toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }
}
