package com.telsavan.stubserver;

import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static fi.iki.elonen.NanoHTTPD.Method.GET;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP + WebSocket server on one
 * port that keeps its data in memory and answers the app's calls as its clients read them. The
 * REST base is http://localhost:PORT/api/ (the app's host_release and pri_host_release), the
 * captive-portal probe is /webhost, stored pictures are served from /media/, the chat socket is
 * /socket/{token}/{merchantId}; the merchants come from stubs/server/data/merchants.json. PINs
 * and temporary passwords, which the real service would text or mail, go to this server's log on
 * stdout.
 * Start it with: java -cp CLASSPATH com.telsavan.stubserver.StubServer [port]
 * (or -Dstubserver.port=PORT); the port defaults to 8765.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8765;

    /** An image name as the app asks for it: the stored name, maybe a size variant, then an extension. */
    private static final Pattern MEDIA_NAME = Pattern.compile("(.+?)(-(small|medium|large))?(-\\d+x\\d+)?\\.\\w+");

    /** Long enough for the app's idle chat socket, whose client pings each minute. */
    private static final int READ_TIMEOUT = 10 * 60 * 1000;

    private final Store store = new Store();
    private final Router router = new Router(store);
    private final MerchantStore merchants = new MerchantStore(store);
    private Http http;

    public StubServer() {
        router.add(GET, "webhost", Router.PUBLIC, this::webhost);
        router.add(GET, "media/{name}", Router.PUBLIC, this::media);
        MerchantRoutes discover = new MerchantRoutes(merchants);
        SharingStore sharing = new SharingStore();
        new AccountRoutes(store).register(router);
        discover.register(router);
        new ContentRoutes(merchants, discover).register(router);
        new NetworkRoutes(store, merchants, sharing, discover).register(router);
        new ServiceRoutes(merchants, sharing).register(router);
    }

    /** Starts listening on localhost; port 0 picks a free port (see getPort). */
    public synchronized void start(int port) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started");
        }
        Http server = new Http(port);
        server.start(READ_TIMEOUT, true);
        http = server;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop();
            http = null;
        }
    }

    public synchronized int getPort() {
        return http == null ? -1 : http.getListeningPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_PORT);
        final StubServer server = new StubServer();
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        log("listening on http://localhost:" + server.getPort() + "/api/");
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private Response webhost(Call call) {
        return Replies.text("OK");
    }

    private Response media(Call call) {
        Matcher name = MEDIA_NAME.matcher(call.param("name"));
        Store.Media media = name.matches() ? store.media(name.group(1)) : null;
        if (media == null) {
            throw ApiError.notFound("No file " + call.param("name"));
        }
        return Replies.bytes(media.type, media.data);
    }

    private final class Http extends NanoWSD {

        Http(int port) {
            super("localhost", port);
        }

        /** The chat socket's upgrade at /socket/{token}/{merchantId}; every other request goes to the router. */
        @Override
        public Response serve(IHTTPSession session) {
            return isWebsocketRequested(session) ? super.serve(session) : router.dispatch(session);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new ChatSocket(handshake, store, merchants);
        }
    }
}
