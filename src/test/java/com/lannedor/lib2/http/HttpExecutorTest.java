/*
 * Tests HttpExecutor against a local JDK HttpServer, started on a free port before each test and
 * stopped after it. Each context answers in a fixed way: it echoes the raw query, returns 404,
 * returns 500 that turns into 200 on the third call, always returns 500, echoes the method, or
 * returns a gzip-compressed echo of the POST body and two headers. The tests pin which request
 * variants give null and which throw on a non-200 status, how many attempts a lasting error gets,
 * and that posts send form encoding and headers and their replies are read through gzip.
 */
package com.lannedor.lib2.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.lannedor.lib2.util.NetworkException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {

    private final HttpExecutor http = HttpExecutor.createInstance();
    private final AtomicInteger flakyCalls = new AtomicInteger();
    private final AtomicInteger downCalls = new AtomicInteger();
    private HttpServer server;
    private String base;

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick any free port, which is then read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // String.valueOf turns a missing query into the text null instead of throwing.
        server.createContext("/get", e -> reply(e, 200, String.valueOf(e.getRequestURI().getRawQuery()).getBytes()));
        server.createContext("/missing", e -> reply(e, 404, "gone".getBytes()));
        // Calls 1 and 2 get 500; call 3 and later get 200.
        server.createContext("/flaky", e -> reply(e, flakyCalls.incrementAndGet() < 3 ? 500 : 200, "ok".getBytes()));
        // Always answers 500 and counts each attempt, so the test can check how many were made.
        server.createContext("/down", e -> {
            downCalls.incrementAndGet();
            reply(e, 500, "error page".getBytes());
        });
        server.createContext("/method", e -> reply(e, 200, e.getRequestMethod().getBytes()));
        server.createContext("/post", e -> {
            // The reply is body|X-Token|Content-Type, so one assertion checks the body and both
            // headers; a missing header shows as null.
            String text = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + "|" + e.getRequestHeaders().getFirst("X-Token")
                    + "|" + e.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            // The encoding header on compressed bytes means the assertions pass only if the
            // executor decompresses the reply.
            e.getResponseHeaders().set("Content-Encoding", "gzip");
            reply(e, 200, zipped.toByteArray());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void getRequestsSendEncodedParamsAndGiveNullOnAnotherStatus() throws Exception {
        // The space is form-encoded as a plus sign, the same way by all three GET variants.
        assertEquals("q=a+b", http.openUrl(base + "/get", bundle("q", "a b")));
        assertEquals("q=a+b", http.openUrl2(base + "/get", bundle("q", "a b"), false));
        assertEquals("q=a+b", http.openUrl3(base + "/get", bundle("q", "a b"), false));

        // On 404, openUrl and openUrl3 return null, while openUrl2 throws NetworkException.
        assertNull(http.openUrl(base + "/missing", null));
        assertNull(http.openUrl3(base + "/missing", null, false));
        try {
            http.openUrl2(base + "/missing", null, false);
            fail();
        } catch (NetworkException expected) {
        }
    }

    @Test
    public void openUrlRetriesAServerErrorAndGivesNullWhenItLasts() throws Exception {
        // Two 500 replies and then success make three requests in all, so openUrl retries server
        // errors.
        assertEquals("ok", http.openUrl(base + "/flaky", null));
        assertEquals(3, flakyCalls.get());

        // A lasting 500 stops after four requests in all, and the result is null.
        assertNull(http.openUrl(base + "/down", null));
        assertEquals(4, downCalls.get());
    }

    @Test
    public void postsSendAFormBodyWithHeadersAndReadAGzipReply() throws Exception {
        Bundle headers = bundle("X-Token", "secret");
        // A string body is sent as it is; a bundle body is form-encoded the same way as a GET
        // query.
        assertEquals("a=1&b=2|secret|application/x-www-form-urlencoded",
                http.doPostUrl(base + "/post", "a=1&b=2", headers));
        assertEquals("a=x+y|secret|application/x-www-form-urlencoded",
                http.doPostUrl(base + "/post", bundle("a", "x y"), headers));
        // Passing true makes openUrl3 send POST, which /method echoes back.
        assertEquals("POST", http.openUrl3(base + "/method", null, true));
    }
}
