/*
 * Checks the turn-off screen, which shows the state of each window, door, trunk and hood for the
 * bound car and sends lock commands through two check boxes. Each test logs on a different user
 * through openWithCar, which binds the same car and waits for the first status reply to fill the
 * screen. Advancing the main looper by five seconds makes the screen poll again. The tests cover a
 * lock that the next poll confirms, a lock the server refuses after the car is unbound, and
 * locking again once the server address is restored after an outage.
 */
package com.weltatra.carinfo.main.turnoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivityTest;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.net.CarInfoHttpPost;

import java.time.Duration;

import org.junit.Test;

public class TurnOffInfoActivityTest extends AppTestCase {
    private static final String CAR1 = "LSVAU2180N2183294";

    /** Logs on with the sample car bound, lets the main screen load it, and opens the turn-off check. */
    private TurnOffInfoActivity openWithCar(String phone) {
        CarInfoManager.setsInstance(null);
        bindCar(logon(phone, "secret1"), CAR1, "浙A12345");
        MainActivityTest.openMain(true);
        TurnOffInfoActivity screen = start(TurnOffInfoActivity.class, new Intent());
        // Waiting for this text means the first status reply has arrived; the car starts with this
        // window reported open.
        waitUntil(() -> text(screen, R.id.tv_left_front_window).equals("左前窗：未关闭"));
        return screen;
    }

    private static String text(TurnOffInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStateAndLockingDoorsAndWindowsShowsOnTheNextPoll() {
        TurnOffInfoActivity screen = openWithCar("13800000076");
        // An open window is shown in red.
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.tv_left_front_window)).getCurrentTextColor());
        assertEquals("右前窗：关闭", text(screen, R.id.tv_right_front_window));
        assertEquals("天窗：未关闭", text(screen, R.id.tv_sky_window));
        assertEquals("左前门：关闭", text(screen, R.id.tv_left_front_door));
        assertEquals("后备箱未锁", text(screen, R.id.tv_back_trunk));
        assertEquals("引擎盖已锁", text(screen, R.id.tv_hood));
        CheckBox doors = screen.findViewById(R.id.cb_lock_door);
        CheckBox windows = screen.findViewById(R.id.cb_lock_window);
        // Before any command, both boxes start unticked and can be tapped.
        assertTrue(!doors.isChecked() && doors.isEnabled() && !windows.isChecked() && windows.isEnabled());

        doors.performClick();
        waitForToast("车门已上锁");
        // After a confirmed lock the box stays ticked and is disabled.
        assertTrue(doors.isChecked() && !doors.isEnabled());
        windows.performClick();
        waitForToast("车窗已关闭");
        // The server records commands in the order they were sent: C3 for the doors, then C1 for
        // the windows.
        assertEquals("[C3, C1]", server.state.carCommands.get(CAR1).toString());

        // Advancing the main looper five seconds runs the next status poll, which now reports the
        // windows closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> text(screen, R.id.tv_left_front_window).equals("左前窗：关闭"));
        assertEquals("天窗：关闭", text(screen, R.id.tv_sky_window));
        // The trunk line is unchanged by either command.
        assertEquals("后备箱未锁", text(screen, R.id.tv_back_trunk));
        // Both boxes stay ticked and disabled after the poll has refreshed the screen.
        assertTrue(doors.isChecked() && !doors.isEnabled() && windows.isChecked() && !windows.isEnabled());
    }

    @Test
    public void aRefusedLockUnticksTheBox() {
        // The car is unbound on the server, so the lock below is refused.
        TurnOffInfoActivity screen = openWithCar("13800000077");
        // the car is unbound elsewhere while the screen is open
        call("userUnBindCar", "{\"auth\":\"" + server.state.user("13800000077").token + "\",\"carSn\":\"" + CAR1 + "\"}");

        CheckBox doors = screen.findViewById(R.id.cb_lock_door);
        doors.performClick();

        waitForToast("未找到该车辆或无权操作该车辆");
        // A refused lock unticks the box and enables it again.
        assertFalse(doors.isChecked());
        assertTrue(doors.isEnabled());
    }

    @Test
    public void afterAnOutagePollingAndLockingGoOn() {
        TurnOffInfoActivity screen = openWithCar("13800000078");
        CheckBox doors = screen.findViewById(R.id.cb_lock_door);
        // Pointing the client at a closed local port makes each request fail until the property is
        // set back.
        System.setProperty(CarInfoHttpPost.SERVER_PROPERTY, "http://127.0.0.1:1"); // the network drops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next poll gets no reply
        doors.performClick(); // nor does the lock
        // A lock that gets no reply also ends with the box unticked.
        waitUntil(() -> !doors.isChecked());

        System.setProperty(CarInfoHttpPost.SERVER_PROPERTY, server.baseUrl());
        // Sending C1 straight to the server closes the windows, so the window text tells a
        // successful poll apart from the failed one.
        call("setCarStatus", "{\"auth\":\"" + server.state.user("13800000078").token + "\",\"carSn\":\"" + CAR1 + "\",\"controlType\":\"C1\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> text(screen, R.id.tv_left_front_window).equals("左前窗：关闭"));
        // The same box still works after the outage.
        doors.performClick();
        waitForToast("车门已上锁");
    }
}
