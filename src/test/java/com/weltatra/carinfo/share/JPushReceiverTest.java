/*
 * Tests the push receiver. A received notification is posted to the notification manager and kept
 * both in the message manager's list and as one JSON line in its file. An opened notification
 * starts the main screen in a new task, and that screen then opens the message history. The class
 * also holds helpers the history tests use: resetting the process-wide manager by reflection,
 * sending a push broadcast that the manifest filter matches, and waiting until the file has a
 * given number of lines.
 */
package com.weltatra.carinfo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.main.MainActivity;
import com.weltatra.carinfo.msg.MessageHistoryActivity;
import com.weltatra.carinfo.share.model.JPushMessage;
import com.weltatra.carinfo.share.model.JPushMessageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JPushReceiverTest extends AppTestCase {

    /**
     * Actions the push service broadcasts; broadcast adds the app's package as category so the
     * receiver's filter matches them.
     */
    static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** The manager's file; the in-memory list is dropped and the file removed as on a fresh install. */
    public static File messageFile;

    @Before
    public void freshMessages() throws Exception {
        messageFile = resetMessages();
    }

    /** Drops the process-wide manager (a new process) and deletes its file; returns the file. */
    public static File resetMessages() throws Exception {
        newProcess();
        // The file path is a private static field read by reflection, so the test uses whatever
        // path the manager writes to.
        Field path = JPushMessageManager.class.getDeclaredField("FILE_MESSAGE_FILE");
        path.setAccessible(true);
        File file = new File((String) path.get(null));
        // The result of delete is ignored, because on a first run the file may not exist.
        file.delete();
        // The external storage root exists on a device (the path was fixed by an earlier test).
        file.getParentFile().getParentFile().mkdirs();
        return file;
    }

    /** Drops the process-wide manager, as when the app's process starts again. */
    public static void newProcess() throws Exception {
        Field instance = JPushMessageManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Nulling the static singleton makes getInstance create a new manager that reads the file
        // again.
        instance.set(null, null);
    }

    /** The push service's broadcast for one action, as the manifest's filter takes it. */
    public static void broadcast(String action, String title, String alert) {
        Intent intent = new Intent(action).addCategory("com.weltatra.carinfo")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "maintain")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling runs the receiver on the main looper before returning, so callers can check its
        // effects at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines of the message file once it holds this many. */
    public static List<String> fileLines(int count) {
        // Waits for the file to exist and for an exact line count, so an extra write keeps it
        // waiting instead of passing.
        waitUntil(() -> messageFile.exists() && lines().size() == count);
        return lines();
    }

    private static List<String> lines() {
        try {
            return Files.readAllLines(messageFile.toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void receivedNotificationIsPostedAndStored() {
        broadcast(RECEIVED, "保养提醒", "您的爱车已行驶5000公里，请及时保养");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification is looked up with id 1, not the push's notification id.
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("保养提醒", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您的爱车已行驶5000公里，请及时保养",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        JPushMessage kept = JPushMessageManager.getInstance().getMessages().get(0);
        assertEquals("保养提醒", kept.getTitle());
        assertEquals("您的爱车已行驶5000公里，请及时保养", kept.getMessage());
        assertEquals("maintain", kept.getType());
        // The stored line parses back to the same title, text and date as the copy in memory.
        JPushMessage stored = new Gson().fromJson(fileLines(1).get(0), JPushMessage.class);
        assertEquals("保养提醒", stored.getTitle());
        assertEquals("您的爱车已行驶5000公里，请及时保养", stored.getMessage());
        assertEquals(kept.getDate(), stored.getDate());
    }

    @Test
    public void openedNotificationShowsMessageHistory() {
        logon("13800000091", "abc123");
        broadcast(OPENED, "保养提醒", "请及时保养");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the activity from a context that is not an activity, which needs the
        // new-task flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity main = start(MainActivity.class, started);
        // When started from the opened notification, the main screen goes straight on to the
        // history.
        assertEquals(MessageHistoryActivity.class.getName(),
                nextStarted(main).getComponent().getClassName());
    }
}
