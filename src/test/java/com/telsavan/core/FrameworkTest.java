/*
 * Exercises the framework under the app without its screens. The queue tests hand ITask objects to
 * the shared QueueManager or to separate TaskQueue instances, record names in a synchronized list,
 * and use latches to learn when the last task ran. The database test opens helpers on one file
 * with a class that cannot map to a table and expects the next open to redo the creation or
 * upgrade. The HTTP tests call HttpTemplate against the server on localhost port 8765, and against
 * a local HTTPS server whose key comes from a PKCS12 resource. URL building and JSON conversion
 * are checked directly.
 */
package com.telsavan.core;

import com.fenrotor.converter.Converter;
import com.fenrotor.database.helper.DBHelper;
import com.fenrotor.network.HttpTemplate;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;
import com.fenrotor.taskqueue.TaskQueue;
import com.fenrotor.taskqueue.TaskRunnable;
import com.fenrotor.utils.RestfulUtils;
import com.telsavan.AppTest;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.dto.TokenDto;
import com.telsavan.entities.dto.UserDto;
import com.telsavan.entities.models.MapResponseModel;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The framework parts under the app: the task queue, the HTTP template, the URL builder and the converter. */
public class FrameworkTest extends AppTest {

    @Test
    public void queuedTasksRunInOrderPastAFailingOne() throws Exception {
        // Synchronized because the worker thread adds names while the test thread reads the list.
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(1);
        QueueManager queue = QueueManager.getInstance();
        queue.addTask(record(ran, "a", null));
        // This throwing task must not stop the tasks queued after it.
        queue.addTask(new ITask() {
            @Override
            public void action() {
                throw new IllegalStateException("task failed");
            }
        });
        queue.addTask(record(ran, "b", null));
        queue.addTask(record(ran, "c", done));
        // Only c counts down; the order check then shows a and b ran before it and the failure
        // skipped nothing else.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a", "b", "c"), ran);
    }

    @Test
    public void priorityTasksGoFirstAndTaggedOnesCanBeRemoved() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final Thread[] worker = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        QueueManager queue = QueueManager.getInstance();
        // Holds the worker until release, so the tasks added below queue up behind it and can be
        // reordered or removed before any runs.
        queue.addTask(new ITask() {
            @Override
            public void action() {
                worker[0] = Thread.currentThread();
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        try {
            assertTrue(started.await(5, TimeUnit.SECONDS));
            queue.addTask(record(ran, "normal", done));
            // Tagged "refresh" but removed with "REFRESH"; dropped never runs, so tag matching
            // ignores case.
            queue.addTask(record(ran, "dropped", null), "refresh");
            // true puts urgent ahead of normal, though it was added later.
            queue.addTask(record(ran, "urgent", null), true);
            queue.removeTaskByTag("REFRESH");
        } finally {
            // Released in finally, so a failed assertion does not leave the worker blocked.
            release.countDown();
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("urgent", "normal"), ran);
        // The tasks ran on a worker thread, not on the caller's.
        assertNotSame(Thread.currentThread(), worker[0]);
    }

    /** A queue of its own: its one worker outlives a removal of the task it woke for, removals as it runs, and a restart. */
    @Test
    public void theWorkerOutlivesTagRemovalsAndARestart() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        TaskQueue woken = new TaskQueue();
        woken.start();
        Thread worker = waiting(woken);
        // Holding the queue's tasks lock across the add and the remove means the worker, once
        // woken, finds the queue empty.
        synchronized (AppTest.<Object>field(woken, "tasks")) {
            woken.addTask(new TaskRunnable(record(ran, "dropped", null), "refresh"));
            woken.removeTaskByTag("refresh");
        }
        // Waiting again, or ended, shows the empty wake-up was handled. The task after it must
        // still run.
        waitFor("the worker woken to nothing", () -> worker.getState() == Thread.State.WAITING
                || worker.getState() == Thread.State.TERMINATED);
        CountDownLatch next = new CountDownLatch(1);
        woken.addTask(new TaskRunnable(record(ran, "next", next)));
        assertTrue("a task after the removal runs", next.await(5, TimeUnit.SECONDS));

        TaskQueue busy = new TaskQueue();
        CountDownLatch all = new CountDownLatch(200);
        // 200 tasks are queued before start, each sleeping 1 ms, while another thread keeps
        // removing a tag none of them carries.
        for (int i = 0; i < 200; i++) {
            busy.addTask(new TaskRunnable(() -> {
                pause(1);
                all.countDown();
            }));
        }
        busy.start();
        Thread remover = new Thread(() -> {
            // Removes every 0.1 ms until all tasks have run or the finally interrupts it.
            while (all.getCount() > 0 && !Thread.interrupted()) {
                busy.removeTaskByTag("refresh");
                LockSupport.parkNanos(100000);
            }
        });
        remover.start();
        try {
            assertTrue("every task runs while tags are removed", all.await(10, TimeUnit.SECONDS));
        } finally {
            remover.interrupt();
        }

        TaskQueue restarted = new TaskQueue();
        restarted.start();
        waiting(restarted);
        // Stop then start on one queue; the long task must end before after begins, so only one
        // worker runs them. The final list holds next from the first queue but not dropped.
        restarted.stop();
        restarted.start();
        CountDownLatch done = new CountDownLatch(1);
        restarted.addTask(new TaskRunnable(() -> {
            ran.add("long");
            pause(300);
            ran.add("long ends");
        }));
        restarted.addTask(new TaskRunnable(record(ran, "after", done)));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("next", "long", "long ends", "after"), ran);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The queue's worker, once it waits for a task. */
    private static Thread waiting(TaskQueue queue) throws Exception {
        // Reads the private onlyThread field through AppTest.field.
        Thread worker = field(queue, "onlyThread");
        waitFor("the worker waiting", () -> worker.getState() == Thread.State.WAITING);
        return worker;
    }

    /** A table that cannot be made (a class with no mapped field) fails the open and is rolled back, a creation or an upgrade. */
    @Test
    public void aFailedCreateOrUpgradeIsDoneAgainAtTheNextOpen() throws Exception {
        try {
            // Object has no mapped field, so the creation throws IllegalStateException. The open
            // after it, with valid classes at version 1, must create the tables.
            database(1, UserDto.class, Object.class).getWritableDatabase();
            fail("the creation failed");
        } catch (IllegalStateException expected) {
            // the open failed
        }
        DBHelper created = database(1, UserDto.class, TokenDto.class);
        assertEquals(0, created.getDao(TokenDto.class).countOf());
        created.close();

        try {
            // An upgrade to version 2 with a bad table fails the same way. Reopening at 2 with
            // valid classes must reach version 2 with both tables empty.
            database(2, TokenDto.class, Object.class).getWritableDatabase();
            fail("the upgrade failed");
        } catch (IllegalStateException expected) {
            // the open failed
        }
        DBHelper upgraded = database(2, UserDto.class, TokenDto.class);
        assertEquals(2, upgraded.getReadableDatabase().getVersion());
        assertEquals(0, upgraded.getDao(TokenDto.class).countOf());
        assertEquals(0, upgraded.getDao(UserDto.class).countOf());
    }

    private static DBHelper database(int version, Class<?>... tables) {
        // Every helper uses the same file name, so each open finds what the one before left.
        DBHelper helper = new DBHelper(app(), "framework.db", version, true) {
        };
        helper.insertTables(tables);
        return helper;
    }

    @Test
    public void createUrlJoinsActionAndEncodedParams() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("address", "1 Main St & Co");
        // The null value is dropped; spaces become + and & becomes %26, in the LinkedHashMap's
        // insertion order.
        params.put("skip", null);
        params.put("page", 2);
        assertEquals("http://localhost:8765/api/merchants?address=1+Main+St+%26+Co&page=2",
                RestfulUtils.createURL("http://localhost:8765/api/", "merchants", params));
        assertEquals("http://h/geo?key=k&address=1+Main+St+%26+Co&page=2",
                RestfulUtils.createURL("http://h/geo?key=k", null, params));
        // Null params add no ? at all.
        assertEquals("http://h/api/me", RestfulUtils.createURL("http://h/api/", "me", null));
    }

    @Test
    public void converterFillsMissingFieldsAndRejectsBadJson() {
        // usersOnline lands in connectPeople. With false, a missing String comes back as "", a
        // missing Integer as 0, and hotSpot stays null.
        MapResponseModel model = Converter.convertToEntity("{\"merchantId\":\"m1\",\"usersOnline\":4}", MapResponseModel.class);
        MerchantDto dto = Converter.convertToEntity(model, MerchantDto.class, false);
        assertEquals("m1", dto.getMerchantId());
        assertEquals(4, dto.getConnectPeople());
        assertEquals("", dto.getStringTestValue());
        assertEquals(Integer.valueOf(0), dto.getIntTestValue());
        assertNull(dto.getHotSpot());
        // Malformed JSON gives null, and a null entity converts to "".
        assertNull(Converter.convertToEntity("{not json", MapResponseModel.class));
        assertEquals("", Converter.convertEntityToString(null));
    }

    /** As the feed's two tabs do: two threads ask one template at once, and each gets its own page. */
    @Test
    public void oneTemplateAskedFromTwoThreadsAnswersEachItsOwn() throws Exception {
        final HttpTemplate template = new HttpTemplate();
        final AtomicInteger mixedUp = new AtomicInteger();
        // The mix-up needs the two threads to meet inside the template, which a few rounds in a hundred do.
        for (int i = 0; i < 250; i++) {
            final CyclicBarrier start = new CyclicBarrier(2);
            Thread terms = new Thread(() -> ask(template, start, "terms", "Terms of use", mixedUp));
            Thread privacy = new Thread(() -> ask(template, start, "privacy", "Privacy policy", mixedUp));
            terms.start();
            privacy.start();
            terms.join();
            privacy.join();
        }
        // Any reply that is null or lacks its own page's title counts as a mix-up.
        assertEquals(0, mixedUp.get());
    }

    /** A request that cannot be built (an address with no scheme) fails; the one before it is not sent again. */
    @Test
    public void aRequestThatCannotBeBuiltIsNotReplacedByTheLastOne() {
        HttpTemplate template = new HttpTemplate();
        assertTrue(template.get("http://localhost:8765/", "terms", null, 10).contains("Terms of use"));
        // An address with no scheme gives null, not the terms page fetched just before.
        assertNull(template.get("localhost:8765/", "privacy", null, 10));
    }

    /** A template given a certificate store trusts its certificates: it reaches a server whose certificate the store holds. */
    @Test
    public void aTemplateTrustsItsCertificateStore() throws Exception {
        char[] password = "fitest".toCharArray();
        KeyStore server = KeyStore.getInstance("PKCS12");
        // The resource holds the server's key and certificate under the alias localhost, opened
        // with the same password as the key manager.
        try (InputStream in = FrameworkTest.class.getResourceAsStream("/localhost.p12")) {
            server.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(server, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free loopback port, read back from getAddress below.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/hello", exchange -> {
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls starts an empty store, so the one certificate added is all the
            // template trusts.
            trusted.load(null, null);
            trusted.setCertificateEntry("localhost", server.getCertificate("localhost"));
            assertEquals("hello", new HttpTemplate(trusted).get("https://localhost:" + https.getAddress().getPort() + "/",
                    "hello", null, 10));
        } finally {
            https.stop(0);
        }
    }

    private static void ask(HttpTemplate template, CyclicBarrier start, String page, String title, AtomicInteger mixedUp) {
        try {
            start.await();
        } catch (Exception e) {
            // The barrier's checked exceptions are rethrown unchecked, since the lambda cannot
            // throw them.
            throw new IllegalStateException(e);
        }
        String reply = template.get("http://localhost:8765/", page, null, 10);
        if (reply == null || !reply.contains(title)) {
            mixedUp.incrementAndGet();
        }
    }

    private static ITask record(final List<String> ran, final String name, final CountDownLatch done) {
        return new ITask() {
            @Override
            public void action() {
                // The name is added before the count down, so a thread woken by the latch already
                // sees it.
                ran.add(name);
                if (done != null) {
                    done.countDown();
                }
            }
        };
    }
}
