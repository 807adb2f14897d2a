/*
 * Routes the app's HTTP through a local proxy that answers the webhost probe with a redirect and a
 * sign-in page. Each API call behind it returns null; a WebViewActivity showing that page must be
 * started only while none is up, and again once that page is closed by its back arrow or by
 * finish. The default ProxySelector is restored afterwards, and a password change with a wrong
 * current password must then show the server's message as a toast.
 */
package com.telsavan.device;

import android.content.Intent;

import com.telsavan.R;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server errors and the Wi-Fi login page: HttpTemplate's probe of webhost and MainActivity's error handling. */
public class LoginPageTest extends OnPhone {

    @Test
    public void aLoginPageOpensOnceAndAnErrorCodeReachesMainActivity() throws Exception {
        signIn("portal@example.com", "Device Test");
        MainActivity main = main();
        // The default selector is kept so the finally block can put it back; otherwise later
        // requests would still go to the closed portal.
        ProxySelector direct = ProxySelector.getDefault();
        try (LoginPortal portal = new LoginPortal()) {
            ProxySelector.setDefault(portal);
            // The page is handed over as data in WEBVIEW, with the flag saying to load it from
            // data rather than from a URL.
            assertNull(new DiscoverApi().getStaticAd("m1"));
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(LoginPortal.PAGE, opened.getStringExtra("WEBVIEW"));
            assertTrue(opened.getBooleanExtra("WEBVIEW_LOAD_URL_FROM_DATA", false));
            ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, opened).setup();

            // While the first page is up, another failing call starts no screen.
            assertNull(new DiscoverApi().getStaticAd("m1"));
            assertNull(shadowOf(app()).getNextStartedActivity());

            // A second ask replaces the page: the system destroys the first once the second is up.
            ActivityController<WebViewActivity> second = Robolectric.buildActivity(WebViewActivity.class, opened).setup();
            page.destroy();
            assertNull(new DiscoverApi().getStaticAd("m1"));
            assertNull(shadowOf(app()).getNextStartedActivity());

            // Closed by its back arrow, or by the app, the next portal gets its page.
            second.get().findViewById(R.id.imgBack).performClick();
            second.destroy();
            assertNull(new DiscoverApi().getStaticAd("m1"));
            Intent third = shadowOf(app()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), third.getComponent().getClassName());
            // Closed by finish rather than the back arrow, the page again lets the next call start
            // one.
            ActivityController<WebViewActivity> closed = Robolectric.buildActivity(WebViewActivity.class, third).setup();
            closed.get().finish();
            closed.destroy();
            assertNull(new DiscoverApi().getStaticAd("m1"));
            assertEquals(WebViewActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so a failed test leaves no proxy behind.
            ProxySelector.setDefault(direct);
        }

        new UserApi().changePassword("newsecret12", "not-the-password");
        // Only the toast's text is checked, and it must match the server's message exactly.
        waitFor("the server's message", () -> "The password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A Wi-Fi network behind a login page, as the phone's proxy: the probe of webhost is answered
     * with a redirect to the sign-in page, every other request is dropped.
     */
    private static final class LoginPortal extends ProxySelector implements AutoCloseable {
        static final String PAGE = "<html><body>Sign in to CafeNet</body></html>";
        /**
         * Port 0 takes any free port on the loopback address, with a backlog of 50.
         */
        private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        LoginPortal() throws IOException {
            // Connections are served one at a time, and only the request line is read; through an
            // HTTP proxy that line carries the full URL, so the probe matches on "/webhost", while
            // any other request gets no reply and its socket is closed at the end of the try.
            Thread thread = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket client = server.accept()) {
                        String request = new BufferedReader(new InputStreamReader(client.getInputStream(),
                                StandardCharsets.UTF_8)).readLine();
                        if (request != null && request.contains("/webhost")) {
                            OutputStream out = client.getOutputStream();
                            out.write(("HTTP/1.1 302 Found\r\nLocation: https://login.cafenet.example/\r\n"
                                    + "Content-Type: text/html\r\nContent-Length: " + PAGE.length()
                                    + "\r\nConnection: close\r\n\r\n" + PAGE).getBytes(StandardCharsets.UTF_8));
                            out.flush();
                        }
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
            // A daemon thread does not keep the JVM alive once the tests end.
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public List<Proxy> select(URI uri) {
            // Every URI, of any scheme, is sent to the portal.
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        @Override
        public void close() throws IOException {
            // Closing the socket makes the blocked accept throw, and the loop then ends on
            // isClosed.
            server.close();
        }
    }
}
