/*
 * Tests the car-management screen, which lists the user's own bound cars and the cars lent to
 * them; each row has a swipe menu to view, edit or delete. @Before builds that state over the API:
 * 13800000022 binds LENT and empowers 13800000021, who then logs on and binds CAR1. The public
 * static helpers are also used by the authorize screen's test. startPaused pauses frames, frames
 * and await advance the main looper clock, and menu and confirm drive the swipe menu and the
 * confirm dialog. Server effects are checked through server.state.
 */
package com.weltatra.carinfo.main.controlcenter.carmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.weltatra.carinfo.addcar.AddCarActivityTest.spinner;
import static com.weltatra.carinfo.main.MainActivityTest.text;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.addcar.AddCarActivity;
import com.weltatra.carinfo.main.MainActivityTest;
import com.weltatra.carinfo.main.controlcenter.BrowserCarActivity;
import com.weltatra.carinfo.model.CarInfoManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

public class CarManageActivityTest extends AppTestCase {
    /**
     * LENT belongs to 13800000022 and is only lent to the logged-on user.
     */
    private static final String CAR1 = MainActivityTest.CAR1, LENT = "LVHRU1867L5000456";

    /** 13800000021 has CAR1 bound and LENT (of 13800000022) empowered; the screen is open with its car list. */
    private CarManageActivity manage;

    @Before
    public void openManage() {
        // Reset so the screen loads its lists into a new CarInfoManager.
        CarInfoManager.setsInstance(null);
        String lender = logon("13800000022", "secret1");
        bindCar(lender, LENT, "沪C88888");
        register("13800000021", "secret1");
        call("getVerifyCode", "{\"userPhone\":\"13800000021\"}");
        call("carEmpower", "{\"auth\":\"" + lender + "\",\"empowerUser\":\"13800000021\",\"verifyCode\":\""
                + server.state.verifyCode("13800000021") + "\",\"carSn\":[\"" + LENT + "\"]}");
        // This is the last logon, so the session the screen uses belongs to 13800000021.
        bindCar(logon("13800000021", "secret1"), CAR1, "浙A12345");
        manage = startPaused(CarManageActivity.class, new Intent());
        // the screen asks for the car list itself
        await(() -> rows(R.id.lv_addcar) == 1 && rows(R.id.lv_authcar) == 1);
    }

    /** The rows a list shows. */
    private int rows(int listId) {
        // Counts laid-out children, so it stays 0 until frames have run, whatever the adapter
        // holds.
        return ((SwipeMenuListView) manage.findViewById(listId)).getChildCount();
    }

    /**
     * Starts this screen or the authorize screen. They resize a list from a global-layout listener
     * that asks for a new layout on every frame, so frames are paused and run only as far as the
     * clock is moved ({@link #frames}, {@link #await}): idling alone would never end.
     */
    public static <T extends Activity> T startPaused(Class<T> cls, Intent intent) {
        // Frames stay paused for the rest of the test; the helpers below move the clock
        // themselves.
        ShadowChoreographer.setPaused(true);
        return start(cls, intent);
    }

    /** Lets 200 ms of frames run (lays the screen out). */
    public static void frames() {
        // Advances the looper clock 200 ms, running every task and frame callback due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** As waitUntil, moving the clock on so that paused frames (and what waits on them) run. */
    public static void await(BooleanSupplier condition) {
        // A wall-clock deadline of 10 s. Each round takes at least 10 ms, so there are at most
        // about 1000 rounds.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Real time passes here so background request threads can post their replies before
            // the next round.
            LockSupport.parkNanos(10_000_000);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        // Rechecked so a condition that came true on the last round passes, and a timeout fails
        // with this message.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    public static void awaitToast(String text) {
        // Only the most recent toast is compared.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Swipes a row open and clicks its menu item with this title. */
    static void menu(Activity activity, int listId, int position, String title) {
        SwipeMenuListView list = activity.findViewById(listId);
        // Lays out the list so the row has a position and a size.
        frames();
        View row = list.getChildAt(position);
        // The row's vertical middle; for example, a row at top 100 with height 60 gives y = 130.
        float y = row.getTop() + row.getHeight() / 2f;
        // A down at 80% of the width and an up 100 ms later at 20% make a right-to-left swipe,
        // which opens the row's menu.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() * 0.8f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, list.getWidth() * 0.2f, y, 0));
        ArrayList<View> found = new ArrayList<>();
        // Menu items are matched by text or content description; get(0) throws if none carries the
        // title.
        list.getChildAt(position).findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(found.get(0).performClick());
    }

    /** Clicks "确定" on the app's confirm dialog. */
    public static void confirm(Activity activity) {
        // The dialog is a fragment tagged "提示", and its view exists only later, so both are
        // awaited.
        await(() -> activity.getFragmentManager().findFragmentByTag("提示") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("提示");
        await(() -> dialog.getView() != null);
        Button ok = dialog.getView().findViewById(R.id.btn_cancel);
        // The label is asserted so that the click lands on the 确定 button, which here has the id
        // btn_cancel.
        assertEquals("确定", ok.getText().toString());
        assertTrue(ok.performClick());
    }

    private static void pickPaused(Activity activity, int id, int position) {
        // AddCarActivityTest.spinner needs an AddCarActivity, hence the cast. The new position is
        // awaited rather than assumed.
        spinner((AddCarActivity) activity, id).setSelection(position);
        await(() -> spinner((AddCarActivity) activity, id).getSelectedItemPosition() == position);
    }

    @Test
    public void boundCarIsViewedAndDeleted() {
        // "查看" on row 0 starts BrowserCarActivity for CAR1.
        menu(manage, R.id.lv_addcar, 0, "查看");
        Intent browse = nextStarted(manage);
        assertEquals(BrowserCarActivity.class.getName(), browse.getComponent().getClassName());
        BrowserCarActivity browser = start(BrowserCarActivity.class, browse);
        assertEquals(CAR1, text(browser, R.id.tv_car_code));
        assertEquals("浙A12345", text(browser, R.id.tv_car_licence_plate));
        assertEquals("中国人民财产保险", text(browser, R.id.tv_insurrance_co));
        // each date's label names what the date is
        int[][] dates = {{R.id.tv_car_tcitme, R.string.tciTime}, {R.id.tv_car_vcitme, R.string.vciTime},
                {R.id.tv_car_warranty_period_time, R.string.warrantyPeriodTime}};
        // Each pair is a date view and the string resource that its label, the parent's first
        // child, must show.
        for (int[] date : dates) {
            TextView label = (TextView) ((ViewGroup) browser.findViewById(date[0]).getParent()).getChildAt(0);
            assertEquals(browser.getString(date[1]), label.getText().toString());
        }

        // Deleting unbinds the car on the server and removes both the row and the CarInfoManager
        // entry.
        menu(manage, R.id.lv_addcar, 0, "删除");
        confirm(manage);

        awaitToast("解绑车辆成功");
        assertFalse(server.state.cars.containsKey(CAR1));
        await(() -> rows(R.id.lv_addcar) == 0);
        assertEquals(0, CarInfoManager.getInstance().getBindListEntitys().size());
    }

    @Test
    public void empoweredCarIsViewedAndItsEmpowermentDropped() {
        menu(manage, R.id.lv_authcar, 0, "查看");
        BrowserCarActivity browser = start(BrowserCarActivity.class, nextStarted(manage));
        assertEquals(LENT, text(browser, R.id.tv_car_code));
        assertEquals("沪C88888", text(browser, R.id.tv_car_licence_plate));

        // For a lent car, delete drops the empowerment rather than the car: LENT stays in
        // server.state.cars with an empty empowerPhone.
        menu(manage, R.id.lv_authcar, 0, "删除");
        confirm(manage);

        awaitToast("取消授权成功");
        assertTrue(server.state.cars.get(LENT).empowerPhone.isEmpty());
        await(() -> rows(R.id.lv_authcar) == 0);
    }

    @Test
    public void editChangesTheCar() {
        menu(manage, R.id.lv_addcar, 0, "修改");
        Intent intent = nextStarted(manage);
        // Editing reuses AddCarActivity with the extra type "edit", prefilled from CAR1.
        assertEquals("edit", intent.getStringExtra("type"));
        AddCarActivity edit = start(AddCarActivity.class, intent);
        assertEquals("修改信息", text(edit, R.id.tv_title));
        assertEquals(CAR1, text(edit, R.id.et_car_code));
        assertEquals("2024-03-01", text(edit, R.id.tv_car_last_maintain));
        ((EditText) edit.findViewById(R.id.et_car_licence_plate)).setText("浙B54321");
        // Insurance choices arrive asynchronously; a count of 4 means they have loaded.
        await(() -> spinner(edit, R.id.sp_iInsurrance_co).getCount() == 4);
        // The picks cascade. Type 2 loads its series, whose item 1 must be 雅阁 before it is picked.
        // That pick loads the volumes, whose item 1 must be 2.0L.
        pickPaused(edit, R.id.sp_car_type, 2);
        await(() -> "雅阁".equals(spinner(edit, R.id.sp_car_serices).getItemAtPosition(1)));
        pickPaused(edit, R.id.sp_car_serices, 1);
        await(() -> "2.0L".equals(spinner(edit, R.id.sp_car_swept_vollume).getItemAtPosition(1)));
        pickPaused(edit, R.id.sp_car_swept_vollume, 1);
        pickPaused(edit, R.id.sp_iInsurrance_co, 1);
        click(edit, R.id.tv_car_last_maintain);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 10 is shown as 2025-11-20.
        picker.updateDate(2025, 10, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "2025-11-20".equals(text(edit, R.id.tv_car_last_maintain)));
        click(edit, R.id.btn_add_car);

        awaitToast("修改车辆信息成功");
        State.Car car = server.state.cars.get(CAR1);
        // The server record holds all six edited values, joined with / so one comparison checks
        // them.
        assertEquals("浙B54321/本田/雅阁/2.0L/中国平安财产保险/2025-11-20", car.licensePlate + "/"
                + car.carType + "/" + car.carSeries + "/" + car.sweptVolume + "/" + car.insuranceCo + "/" + car.lastMaintain);
        menu(manage, R.id.lv_addcar, 0, "查看");
        BrowserCarActivity browser = start(BrowserCarActivity.class, nextStarted(manage));
        assertEquals("浙B54321/本田/雅阁/2025-11-20", text(browser, R.id.tv_car_licence_plate) + "/" + text(browser, R.id.tv_car_type)
                + "/" + text(browser, R.id.tv_car_serices) + "/" + text(browser, R.id.tv_car_last_maintain));

        // edited again, the form opens on the car's own values, and a date-only edit keeps them
        menu(manage, R.id.lv_addcar, 0, "修改");
        AddCarActivity again = start(AddCarActivity.class, nextStarted(manage));
        // The form fills its spinners in stages. The last two being set shows that the car's
        // stored values came back.
        await(() -> "2.0L".equals(spinner(again, R.id.sp_car_swept_vollume).getSelectedItem())
                && "中国平安财产保险".equals(spinner(again, R.id.sp_iInsurrance_co).getSelectedItem()));
        assertEquals("本田/雅阁", spinner(again, R.id.sp_car_type).getSelectedItem() + "/"
                + spinner(again, R.id.sp_car_serices).getSelectedItem());
        click(again, R.id.tv_car_tcitme);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form shows month and day unpadded (2027-1-15), while the server stores 2027-01-15.
        await(() -> "2027-1-15".equals(text(again, R.id.tv_car_tcitme)));
        click(again, R.id.btn_add_car);
        await(() -> "2027-01-15".equals(server.state.cars.get(CAR1).tciTime));
        // car was fetched after the first save; after the date-only edit its other fields still
        // hold the first edit's values.
        assertEquals("本田/雅阁/2.0L/中国平安财产保险", car.carType + "/" + car.carSeries + "/" + car.sweptVolume + "/" + car.insuranceCo);
    }
}
