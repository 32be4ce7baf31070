/*
 * Drives a DownloadManager through whole downloads against a local HttpServer whose three paths
 * serve a small zip, a large body that stalls halfway, and a 404. setUp builds the server, creates
 * the service, routes the provider's bind to it and records every listener callback as a string in
 * heard. Each test starts an item with start(), which also hands the start intent to the service.
 * It then polls with waitFor(), which idles the main looper until an expected string appears in
 * heard. The release latch holds the slow path mid-transfer, so pause and resume can be tested in
 * the middle of a download.
 */
package com.android.loxl.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * DownloadManager with the real DownloadProvider and DownloadService, against an HTTP server on
 * 127.0.0.1. Robolectric starts no service itself: the test builds DownloadService, hands its
 * binder to the provider's bindService and passes it the manager's start intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Every download lands under this folder, which JUnit deletes after each test, so no file is
     * left for the next one.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 300000 bytes, so sendSlow's first part is 150000; the resumed file must match all of it byte
     * for byte.
     */
    private final byte[] data = new byte[300000];
    /**
     * Holds the slow response between its two halves until a test or tearDown counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * One line per listener callback, as "id state", "id state code value" or "id bytes
     * current/size"; the tests assert on these lines.
     */
    private final List<String> heard = new ArrayList<>();
    private byte[] zip;
    private HttpServer server;
    private Application app;
    private ServiceController<DownloadService> service;
    private DownloadManager manager;

    @Before
    public void setUp() throws IOException {
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the zip's central directory; reading the bytes before the
        // close would give an archive that cannot be unpacked.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("inner/hello.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        zip = bytes.toByteArray();
        // Port 0 lets the system choose a free port; item() reads the real one back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.zip", ex -> send(ex, 200, zip));
        server.createContext("/slow.bin", this::sendSlow);
        server.createContext("/missing.bin", ex -> send(ex, 404, "none".getBytes()));
        // A pool replaces the default single dispatcher thread, so a sendSlow blocked on the latch
        // does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownloadService.class).create();
        // The binder comes from the service the test created, so the manager talks to the same
        // instance that startCommand drives later.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.get().onBind(null));
        manager = new DownloadManager(app);
        manager.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
            @Override
            public void onDownloadStateUpdate(DownloadItem item, DownloadItem.DownloadState state,
                    DownloadManager.DownloadErrCode errCode) {
                // A state prints as its enum name; an error code adds its name and original value,
                // e.g. "3 downloadFail err_no_resource 404".
                heard.add(item.getmItemId() + " " + state
                        + (errCode == null ? "" : " " + errCode + " " + errCode.getOrignalValue()));
            }

            @Override
            public void onDownloading(DownloadItem item, long curSize) {
                heard.add(item.getmItemId() + " bytes " + curSize + "/" + item.getmSize());
            }

            // Left empty: no test checks the generated file url.
            @Override
            public void onGenerateLocalFileUrl(DownloadItem item, String saveUrl) {
            }
        });
    }

    @After
    public void tearDown() {
        // Frees a sendSlow still waiting on the latch, so its thread does not sit out the 10 s
        // timeout after the test ends.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void downloadsZipAndExtractsIt() throws Exception {
        // The expected list has one progress line, whose current and total sizes both equal the
        // zip's length.
        int size = zip.length;
        start(item(1, "/file.zip", "x/pack/file.zip"));
        waitFor(() -> heard.contains("1 downloaded"));

        // distinct() folds repeated identical callbacks, so the assertion checks the order of the
        // steps rather than how often each was reported.
        assertEquals(Arrays.asList("1 downloadWaiting", "1 downloading", "1 bytes " + size + "/" + size,
                "1 downloadZiping", "1 downloaded"), heard.stream().distinct().toList());
        // extractFile unpacks two folders above the zip and deletes the zip
        assertEquals("hello", read(new File(tmp.getRoot(), "x/inner/hello.txt")));
        assertFalse(new File(tmp.getRoot(), "x/pack/file.zip").exists());
    }

    @Test
    public void pausesResumesListsAndRemoves() throws Exception {
        DownloadItem item = item(2, "/slow.bin", "b/slow.bin");
        File file = new File(tmp.getRoot(), "b/slow.bin");
        start(item);
        // Waiting for bytes on disk makes sure the pause comes while the first half is being
        // written.
        waitFor(() -> heard.contains("2 downloading") && file.length() > 0);

        assertTrue(manager.pauseDownload(item));
        // The paused state is reported during pauseDownload itself, without idling the looper.
        assertEquals("2 downloadPaused", heard.get(heard.size() - 1));
        // the service stops at its next chunk; resume then asks for the rest with a Range header
        release.countDown();
        // The list is keyed by item id, hence get(2) below.
        SparseArray<DownloadItem> items = manager.getAllDownloadItem();
        assertEquals(1, items.size());
        assertEquals(DownloadItem.DownloadState.downloadPaused, items.get(2).getmDownloadState());

        assertTrue(manager.resumeDownload(item, false));
        waitFor(() -> heard.contains("2 downloaded"));
        // The whole file matching data shows the resumed part was appended at the right offset,
        // 150000 after the first half.
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals(DownloadItem.DownloadState.downloaded,
                manager.getAllDownloadItem().get(2).getmDownloadState());

        assertTrue(manager.removeDownload(item));
        assertFalse(file.exists());
        assertEquals(0, manager.getAllDownloadItem().size());
        // A fresh manager also lists nothing, so the removal reached stored state and not just
        // this instance's memory.
        assertEquals(0, new DownloadManager(app).getAllDownloadItem().size());
    }

    @Test
    public void missingFileFailsWithItsCode() throws Exception {
        DownloadItem item = item(3, "/missing.bin", "c/missing.bin");
        start(item);
        // A 404 maps to err_no_resource, and the listener line carries the original code 404.
        waitFor(() -> heard.contains("3 downloadFail err_no_resource 404"));

        // Compared without distinct(), so each step must be reported exactly once and no progress
        // line may appear.
        assertEquals(Arrays.asList("3 downloadWaiting", "3 downloading",
                "3 downloadFail err_no_resource 404"), heard);
        // The test's own item object is expected to carry the failed state.
        assertEquals(DownloadItem.DownloadState.downloadFail, item.getmDownloadState());
    }

    private DownloadItem item(int id, String path, String fileUrl) {
        DownloadItem item = new DownloadItem();
        item.setmItemId(id);
        // The port is read from the running server, so item() must only be called after setUp.
        item.setmUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        // Relative target paths resolve under the temporary folder.
        item.setmFileUrl(new File(tmp.getRoot(), fileUrl).getPath());
        return item;
    }

    /** Starts the download and passes the manager's start intent to the service. */
    private void start(DownloadItem item) {
        assertTrue(manager.startDownload(item));
        // getNextStartedService removes the intent it returns, so each start() sees only its own.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1; without this call the service would not begin the download,
        // since Robolectric does not deliver started intents itself.
        service.withIntent(started).startCommand(0, 1);
    }

    /** Runs the main looper, where the service reports, until the condition holds (10 s at most). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check, so reports already posted are counted before any
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // On timeout the failure message lists everything heard so far.
            assertTrue("timed out, heard " + heard, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first request gets half the data, then the rest once the test releases it; a Range request gets the rest. */
    private void sendSlow(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only an open-ended range parses this way: "bytes=150000-" loses its non-digits and
        // leaves 150000.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // The first reply declares the full 300000 bytes even though they are sent in two parts.
        ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            if (range == null) {
                out.write(data, 0, data.length / 2);
                // Flushing pushes the first half out now, so the client can write it to disk while
                // the handler waits.
                out.flush();
                // The wait's result is not checked: after 10 s the rest is sent anyway.
                release.await(10, TimeUnit.SECONDS);
                // From here the write below sends the second half, bytes 150000 to 300000.
                from = data.length / 2;
            }
            out.write(data, from, data.length - from);
        } catch (InterruptedException e) {
            // HttpHandler.handle may throw only IOException, so the interruption is wrapped.
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        // Content-Length is the exact body size, so the client reads to the end.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
