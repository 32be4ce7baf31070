/*
 * Checks the message history screen against the push messages the app stores. Broadcasts received
 * before or during the read of the stored file must each be listed once, newest first, and each
 * row must open a detail screen with the same title, text and date. It uses the message file,
 * reset and broadcast helpers of JPushReceiverTest, so each test starts from an empty file and a
 * new message manager. The second test restarts with a cut-off line in the file and holds back the
 * background reader to check a push that arrives during the read.
 */
package com.weltatra.carinfo.msg;

import static com.weltatra.carinfo.share.JPushReceiverTest.broadcast;
import static com.weltatra.carinfo.share.JPushReceiverTest.fileLines;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivity;
import com.weltatra.carinfo.share.JPushReceiverTest;
import com.weltatra.carinfo.share.model.JPushMessageManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;

public class MessageHistoryActivityTest extends AppTestCase {

    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    @Before
    public void freshMessages() throws Exception {
        // Sets the shared field so fileLines in the other test class reads this test's file.
        JPushReceiverTest.messageFile = JPushReceiverTest.resetMessages();
        logon("13800000092", "abc123");
    }

    /** Opens the history from the main screen's message button. */
    private MessageHistoryActivity openHistory(MainActivity main) {
        click(main, R.id.iv_msg);
        Intent intent = nextStarted(main);
        assertEquals(MessageHistoryActivity.class.getName(), intent.getComponent().getClassName());
        MessageHistoryActivity history = start(MessageHistoryActivity.class, intent);
        // Idling the main looper lets the list fill before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Checks the rows top down (title, text), then opens the row at index and checks the detail. */
    private void checkRowsAndDetail(MessageHistoryActivity history, int index, String... rows) {
        ListView list = (ListView) history.findViewById(R.id.lv_msg);
        // rows holds pairs of title and text, so the row count is half its length; four strings
        // mean two rows.
        assertEquals(rows.length / 2, list.getCount());
        for (int i = 0; i < rows.length / 2; i++) {
            assertEquals(rows[2 * i], text(list.getChildAt(i), R.id.tv_msg_title));
            assertEquals(rows[2 * i + 1], text(list.getChildAt(i), R.id.tv_msg_content));
        }
        // The index is passed as the row's position and also as its id.
        list.performItemClick(list.getChildAt(index), index, index);
        Intent intent = nextStarted(history);
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        MessageDetailActivity detail = start(MessageDetailActivity.class, intent);
        assertEquals(rows[2 * index], text(detail.getWindow().getDecorView(), R.id.tv_msg_title));
        assertEquals(rows[2 * index + 1], text(detail.getWindow().getDecorView(), R.id.tv_msg_content));
        // The date is taken from the manager's list at the same index, so the manager's order must
        // match the screen's.
        String date = JPushMessageManager.getInstance().getMessages().get(index).getDate();
        assertEquals(date, text(list.getChildAt(index), R.id.tv_msg_date));
        assertEquals(date, text(detail.getWindow().getDecorView(), R.id.tv_msg_date));
    }

    /** Whether the manager has finished reading the stored messages. */
    private static boolean readDone() {
        try {
            // The flag is private and read by reflection; if the field is renamed this throws an
            // AssertionError instead of waiting forever.
            Field done = JPushMessageManager.class.getDeclaredField("mHasFinishRead");
            done.setAccessible(true);
            return done.getBoolean(JPushMessageManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void historyListsMessagesNewestFirstAndOpensDetail() {
        // two pushes before the main screen opens and reads the stored ones: each is listed once
        broadcast(RECEIVED, "保养提醒", "请及时保养");
        broadcast(RECEIVED, "违章提醒", "您有一条新的违章记录");
        // Waits until both pushes are written to the file.
        fileLines(2);
        MainActivity main = start(MainActivity.class, new Intent());
        waitUntil(MessageHistoryActivityTest::readDone);

        // Index 1 is the older message, so the detail check uses the second row.
        checkRowsAndDetail(openHistory(main), 1, "违章提醒", "您有一条新的违章记录", "保养提醒", "请及时保养");
    }

    @Test
    public void storedMessagesAreListedAfterRestart() throws Exception {
        start(MainActivity.class, new Intent());
        broadcast(RECEIVED, "空消息", "");
        broadcast(RECEIVED, "保养提醒", "请及时保养");
        broadcast(RECEIVED, "违章提醒", "您有一条新的违章记录");
        // Two lines after three pushes: the push with empty text is not stored.
        List<String> lines = fileLines(2);
        // a line cut short between the two, as when the app was killed while writing it
        Files.write(JPushReceiverTest.messageFile.toPath(), Arrays.asList(lines.get(0),
                lines.get(1).substring(0, 20), lines.get(1)), StandardCharsets.UTF_8);

        // Dropping the manager makes the next main screen read the file again, as after a restart.
        JPushReceiverTest.newProcess();
        // a push that arrives while the stored messages are read (held back here) is listed too
        CountDownLatch held = new CountDownLatch(1);
        // This task blocks the serial AsyncTask executor until the latch is released; work queued
        // behind it waits.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        MainActivity main = start(MainActivity.class, new Intent());
        // This push arrives while the read is still held back.
        broadcast(RECEIVED, "年检提醒", "请按时年检");
        held.countDown();
        waitUntil(MessageHistoryActivityTest::readDone);
        // The three lines written above plus the held-back push make four.
        fileLines(4);
        // The cut line is not listed, the other two are listed once each, and the newest push is
        // on top.
        checkRowsAndDetail(openHistory(main), 0, "年检提醒", "请按时年检",
                "违章提醒", "您有一条新的违章记录", "保养提醒", "请及时保养");
    }
}
