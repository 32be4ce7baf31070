/*
 * Runs HttpUtils.doGet and doPost against a local server that echoes each request, and checks
 * Utils.isPhone on landline numbers.
 */
package com.android.loxl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.loxl.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /** The server answers with what it got: method, query or form body. */
    @Test
    public void doGetAndDoPostReturnTheReply() throws Exception {
        // Port 0 picks a free port, read back below for the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // Absent parts print as "null", so the reply shows exactly what the client sent.
            byte[] reply = ("收到 " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
                    + " " + type + " " + body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            HttpParams get = new HttpParams();
            get.setmUrl(url);
            // Without params the GET has no query, no content type and an empty body, hence the
            // trailing space.
            assertEquals("收到 GET null null ", HttpUtils.doGet(get));
            get.addParam("城市", "杭州 西湖");
            // The param is UTF-8 percent-encoded with its space as '+', and stays in the query.
            assertEquals("收到 GET %E5%9F%8E%E5%B8%82=%E6%9D%AD%E5%B7%9E+%E8%A5%BF%E6%B9%96 null ", HttpUtils.doGet(get));
            HttpParams post = new HttpParams();
            post.setmUrl(url);
            post.addParam("name", "张 三");
            // POST moves the same encoding into a form body with the urlencoded content type and
            // no query.
            assertEquals("收到 POST null application/x-www-form-urlencoded name=%E5%BC%A0+%E4%B8%89",
                    HttpUtils.doPost(post));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    /** Landline numbers with an area code, also those with a zero after the leading one (010, 0310). */
    @Test
    public void landlineNumbersWithAreaCodeAreValid() {
        assertTrue(Utils.isPhone("010-62345678"));
        assertTrue(Utils.isPhone("0310-3456789"));
        assertTrue(Utils.isPhone("0571-87654321"));
        // A code starting with two zeros is rejected.
        assertFalse(Utils.isPhone("001-62345678"));
    }
}
