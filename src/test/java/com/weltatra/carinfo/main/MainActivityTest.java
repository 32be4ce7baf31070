/*
 * Robolectric tests of the main screen: the selected car's figures and today's trips, choosing
 * among bound and shared cars, the nine feature tiles, and the behaviour without a car. Each test
 * logs on a user and binds cars on the server first, then starts MainActivity and waits until the
 * CarInfoManager singleton holds what the screen loaded. openMain, waitForTheDay and text are
 * public so that other screen tests can load a car through the main screen before opening their
 * own.
 */
package com.weltatra.carinfo.main;

import static com.weltatra.carinfo.logon.LogonTest.waitForShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.addcar.AddCarActivity;
import com.weltatra.carinfo.main.carscan.CarScanActivity;
import com.weltatra.carinfo.main.carservice.CarServiceActivity;
import com.weltatra.carinfo.main.controlcenter.ControlCenterActivity;
import com.weltatra.carinfo.main.drivedatacenter.DriveDataCenterActivity;
import com.weltatra.carinfo.main.drivetrack.DriveTrackActivity;
import com.weltatra.carinfo.main.oilpos.OilPositionActivity;
import com.weltatra.carinfo.main.roadservice.RoadServiceActivity;
import com.weltatra.carinfo.main.turnoff.TurnOffInfoActivity;
import com.weltatra.carinfo.main.whereiscar.WhereIsCarActivity;
import com.weltatra.carinfo.model.CarInfoManager;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {
    /** Sample cars of the stand-in's data file (README). */
    public static final String CAR1 = "LSVAU2180N2183294", CAR2 = "LFV3A23C8J3001520";

    @Before
    public void resetCache() {
        // The singleton caches the car list and day data; without resetting it, openMain's wait
        // could pass at once on an earlier test's data.
        CarInfoManager.setsInstance(null);
    }

    /** Opens the main screen and waits for its car list (and, with a car, the day's trips and statistics). */
    public static MainActivity openMain(boolean withCar) {
        MainActivity main = start(MainActivity.class, new Intent());
        // With a car the wait covers today's trips and statistics; without one the car list
        // message alone marks the end of the load.
        if (withCar) {
            waitForTheDay();
        } else {
            waitUntil(() -> CarInfoManager.getInstance().getmCarBaseInfoServerMessage() != null);
        }
        return main;
    }

    /** Waits for the selected car's trips and statistics of today. */
    public static void waitForTheDay() {
        // Trips are cached per day under LocalDate.now().toString(), so this must run on the same
        // day the screen loaded them.
        waitUntil(() -> CarInfoManager.getInstance().getmTravelRecords(LocalDate.now().toString()) != null
                && CarInfoManager.getInstance().getCurCarStatisticsInfo() != null);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCarsFiguresAndTheDaysTrips() {
        bindCar(logon("13800000001", "secret1"), CAR1, "浙A12345");

        MainActivity main = openMain(true);

        assertEquals("浙A12345", text(main, R.id.tv_choose_car));
        assertEquals("总行程：12563.5KM", text(main, R.id.tv_drive_total_miles));
        assertEquals("32.6 L", text(main, R.id.tv_oil_left));
        assertEquals("452KM", text(main, R.id.tv_oil_distance_left));
        assertEquals("86", text(main, R.id.tv_drive_score));
        // today: 23.5 + 12.1 + 24.4 km on 2.0 + 1.1 + 2.3 L
        assertEquals("60.00KM", text(main, R.id.tv_drive_distance));
        // 5.4 L over 60 km, times 100, gives 9.00 L per 100 km.
        assertEquals("9.00 L/100KM", text(main, R.id.tv_avg_oil_use));
        // 5.4 L at 7.45
        assertEquals("40元", text(main, R.id.tv_drive_spend));
    }

    @Test
    public void aCarWithoutTripsShowsZerosAndTheNoTripToast() {
        bindCar(logon("13800000002", "secret1"), "LGXP58Q65CT295722", "京B00001");

        MainActivity main = openMain(true);

        // A car with no trips today gets a toast naming it and the date, and every figure falls
        // back to zero.
        waitForShown("未找到LGXP58Q65CT295722 号 " + LocalDate.now() + " 驾驶信息");
        assertEquals("京B00001", text(main, R.id.tv_choose_car));
        assertEquals("总行程：0KM", text(main, R.id.tv_drive_total_miles));
        assertEquals("0 L", text(main, R.id.tv_oil_left));
        assertEquals("0KM", text(main, R.id.tv_oil_distance_left));
        assertEquals("0 KM", text(main, R.id.tv_drive_distance));
        assertEquals("0元", text(main, R.id.tv_drive_spend));
    }

    @Test
    public void choosingACarSavesItAndReloadsTheDay() {
        // User ...04 binds a car and grants it to user ...03 through carEmpower, with the code the
        // server sent to ...03; user ...03 then binds two cars of its own.
        String other = logon("13800000004", "secret1");
        bindCar(other, "LVHRU1867L5000456", "沪C88888");
        register("13800000003", "secret1");
        call("getVerifyCode", "{\"userPhone\":\"13800000003\"}");
        call("carEmpower", "{\"auth\":\"" + other + "\",\"empowerUser\":\"13800000003\",\"verifyCode\":\""
                + server.state.verifyCode("13800000003") + "\",\"carSn\":[\"LVHRU1867L5000456\"]}");
        String auth = logon("13800000003", "secret1");
        bindCar(auth, CAR1, "浙A12345");
        bindCar(auth, CAR2, "浙A67890");
        MainActivity main = openMain(true);

        click(main, R.id.tv_choose_car);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The choice dialog lists the user's own cars first, as bound, then the granted one.
        List<String> plates = Arrays.asList("浙A12345", "浙A67890", "沪C88888");
        for (int i = 0; i < plates.size(); i++) {
            assertEquals(plates.get(i), dialog.getListView().getAdapter().getItem(i));
        }
        // Choosing item 1 must store its car number under selectCarId and switch the plate and
        // mileage at once; the day's trips reload later, hence the wait below.
        shadowOf(dialog).clickOnItem(1);

        assertEquals(CAR2, ShareSaveData.getsInstance().getString("selectCarId", null));
        assertEquals("浙A67890", text(main, R.id.tv_choose_car));
        assertEquals("总行程：48210.2KM", text(main, R.id.tv_drive_total_miles));
        // today: 18.7 + 41.2 km on 1.8 + 3.9 L
        waitUntil(() -> text(main, R.id.tv_drive_distance).equals("59.90KM") && text(main, R.id.tv_drive_spend).equals("43元"));
        // 5.7 L over 59.9 km, times 100, is 9.516, shown as 9.52.
        assertEquals("9.52 L/100KM", text(main, R.id.tv_avg_oil_use));
    }

    /** Clicks the tile at index (the grid's row view for it) and returns the screen it started. */
    private static Intent clickTile(MainActivity main, int index) {
        GridView grid = main.findViewById(R.id.gv_main);
        // A row view is built from the adapter and its mask clicked, which runs the listener the
        // adapter set on it without laying out the grid.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.pl_mask).performClick();
        return nextStarted(main);
    }

    @Test
    public void withACarEachTileOpensItsScreen() {
        bindCar(logon("13800000005", "secret1"), CAR1, "浙A12345");
        MainActivity main = openMain(true);

        List<Class<?>> screens = Arrays.asList(TurnOffInfoActivity.class, WhereIsCarActivity.class,
                DriveTrackActivity.class, DriveDataCenterActivity.class, CarServiceActivity.class,
                OilPositionActivity.class, RoadServiceActivity.class, CarScanActivity.class, ControlCenterActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            assertEquals(screens.get(i).getName(), clickTile(main, i).getComponent().getClassName());
        }
    }

    @Test
    public void withoutACarTilesAskToAddOneUntilACarIsBound() {
        String auth = logon("13800000006", "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        waitUntil(() -> CarInfoManager.getInstance().getmCarBaseInfoServerMessage() != null);

        // Without a car, tile 0 toasts and starts the add-car screen with type add instead of its
        // own screen, while tile 8 still opens the control center.
        Intent intent = clickTile(main, 0);
        assertEquals("还未添加车辆，请添加车辆", ShadowToast.getTextOfLatestToast());
        assertEquals(AddCarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("add", intent.getStringExtra("type"));
        assertEquals(ControlCenterActivity.class.getName(), clickTile(main, 8).getComponent().getClassName());

        // the car bound on the add-car screen shows when the user comes back, without a restart
        bindCar(auth, CAR1, "浙A12345");
        // Pausing and resuming the same activity makes it load the car list again and pick up the
        // car bound meanwhile.
        controller.pause().resume();
        waitForTheDay();
        assertEquals("浙A12345", text(main, R.id.tv_choose_car));
        assertEquals(TurnOffInfoActivity.class.getName(), clickTile(main, 0).getComponent().getClassName());
    }
}
