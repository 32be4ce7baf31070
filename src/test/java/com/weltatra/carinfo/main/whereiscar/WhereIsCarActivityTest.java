/*
 * Checks the where-is-car map screen and holds the helpers the navigation test also uses: fixed
 * device and car positions, a reset of the cached car and the location client, opening a screen by
 * tapping a main-screen tile, and lookups of markers and lines on a map. The device position is
 * read from a system property, so clearing or changing that property controls the next fix the
 * screen gets. The tests cover showing and centring on the car and the device, drawing a route,
 * horn and flash commands, and the messages shown for a car with no position or no car at all.
 */
package com.weltatra.carinfo.main.whereiscar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.location.CarInfoLocationManager;
import com.weltatra.carinfo.main.MainActivity;
import com.weltatra.carinfo.main.MainActivityTest;
import com.weltatra.carinfo.main.turnoff.navi.SimulateNaviActivity;
import com.weltatra.carinfo.model.CarInfoManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WhereIsCarActivityTest extends AppTestCase {
    public static final String CAR1 = "LSVAU2180N2183294";
    /** Where the stand-in device is (WGS-84): Dongcheng, Beijing; the sample car is parked in Wangjing. */
    public static final LatLng ME = new LatLng(39.9087, 116.3975), CAR = new LatLng(39.9965, 116.4705);

    @Before
    public void resetMaps() {
        resetMapState();
    }

    /** Forgets the cached car and stops the shared location client (a screen starts it again); the device stands at ME. */
    public static void resetMapState() {
        CarInfoManager.setsInstance(null);
        LocationClient client = CarInfoLocationManager.getsInstance().getmLocationClient();
        if (client != null) {
            client.stop();
        }
        // The third value is the heading in degrees; the first test checks that 90 reaches the
        // map's location data.
        System.setProperty(LocationClient.LOCATION_PROPERTY, ME.latitude + "," + ME.longitude + ",90");
    }

    /** Opens the main screen, waits for the car (bound beforehand) and taps the tile at index; returns its screen. */
    public static <T extends Activity> T openFromMain(String carSn, int tile, Class<T> screen) {
        return start(screen, tapTile(carSn, tile, screen));
    }

    /** As openFromMain, but returns the intent the tile started. */
    public static Intent tapTile(String carSn, int tile, Class<? extends Activity> screen) {
        MainActivity main = start(MainActivity.class, new Intent());
        // The main screen loads the bound car asynchronously, so the tile is tapped only once that
        // car is selected.
        waitUntil(() -> carSn.equals(CarInfoManager.getInstance().getmSelectCarCode()));
        MainActivityTest.waitForTheDay();
        GridView grid = main.findViewById(R.id.gv_main);
        // Builds the tile's view from the grid adapter and clicks its mask, rather than looking
        // for a laid-out child.
        grid.getAdapter().getView(tile, null, grid).findViewById(R.id.pl_mask).performClick();
        Intent intent = nextStarted(main);
        // Fails if the tile at that index opens a different screen, so a change in tile order
        // shows up here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    public static LatLng bd(LatLng gps) {
        // Converts a WGS-84 point to the map SDK's coordinates. The tests compare map positions
        // with this converted point, not with the raw one.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(gps).convert();
    }

    /** Same place within about a metre (the app rounds the car's position through a float). */
    public static void assertNear(LatLng expected, LatLng actual) {
        // A tolerance of 1e-5 degrees is about 1.1 m of latitude.
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }

    public static Marker marker(BaiduMap map, String title) {
        // Returns the first marker with that title, or null if there is none, so waitUntil can
        // poll until a marker appears.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        return null;
    }

    public static Polyline lineOfColour(BaiduMap map, int colour) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline && ((Polyline) o).getColor() == colour) {
                return (Polyline) o;
            }
        }
        return null;
    }

    @Test
    public void showsTheCarAndMeCentresEachAndDrawsTheRoute() {
        bindCar(logon("13800000081", "secret1"), CAR1, "京A12345");
        // clearProperty returns the old value, which is kept to restore the fix later.
        String device = System.clearProperty(LocationClient.LOCATION_PROPERTY); // no fix yet
        ActivityController<WhereIsCarActivity> controller = Robolectric.buildActivity(WhereIsCarActivity.class,
                tapTile(CAR1, 1, WhereIsCarActivity.class)).setup();
        WhereIsCarActivity screen = controller.get();
        BaiduMap map = map(screen);
        waitForToast("获取车辆位置成功");
        click(screen, R.id.iv_car_to_me);
        // With no device fix yet, asking for the route ends in the no-result toast.
        waitForToast("抱歉，未找到结果");
        System.setProperty(LocationClient.LOCATION_PROPERTY, device);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next fix
        waitUntil(() -> marker(map, "车") != null && map.getLocationData() != null);
        assertNear(bd(CAR), marker(map, "车").getPosition());
        assertNear(bd(ME), new LatLng(map.getLocationData().latitude, map.getLocationData().longitude));
        // The heading from the property reaches the map as 90 degrees.
        assertEquals(90f, map.getLocationData().direction, 0f);
        Polyline carToMe = lineOfColour(map, screen.getResources().getColor(R.color.speed_120));
        // The straight car-to-me line has only its two end points, unlike a planned route.
        assertEquals(2, carToMe.getPoints().size());

        click(screen, R.id.iv_where_is_car);
        // The centre buttons move the map target at once, with no waiting.
        assertNear(bd(CAR), map.getMapStatus().target);
        click(screen, R.id.iv_where_is_me);
        assertNear(bd(ME), map.getMapStatus().target);

        click(screen, R.id.iv_car_to_me);
        waitUntil(() -> marker(map, "终点") != null);
        assertNear(bd(ME), marker(map, "起点").getPosition());
        assertNear(bd(CAR), marker(map, "终点").getPosition());
        // A planned route has points in between, so more than two shows it is not the straight
        // line.
        assertTrue(lineOfColour(map, 0xCC3A7BD5).getPoints().size() > 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next fix keeps the route
        assertNear(bd(CAR), marker(map, "终点").getPosition());

        click(screen, R.id.pl_whereiscar_distance);
        assertEquals(SimulateNaviActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Tapping the distance tile leaves both converted positions in the car manager.
        assertNear(bd(CAR), CarInfoManager.getInstance().getmCarLatlng());
        assertNear(bd(ME), CarInfoManager.getInstance().getmMyLatlng());

        // back from navigation, the device has walked to the car: the next fix moves "me" there
        controller.pause().stop();
        // Heading 0 marks the new fix, so the wait below can tell it from the old one at 90.
        System.setProperty(LocationClient.LOCATION_PROPERTY, CAR.latitude + "," + CAR.longitude + ",0");
        controller.restart().resume();
        waitUntil(() -> map.getLocationData().direction == 0f);
        assertNear(bd(CAR), new LatLng(map.getLocationData().latitude, map.getLocationData().longitude));
    }

    /** Opens the find-car helper dialog and taps one of its buttons. */
    private static void tapHelperButton(WhereIsCarActivity screen, int button, String word) {
        click(screen, R.id.pl_whereiscar_speaker);
        // The dialog is added through the fragment manager. The test waits for it to be added and
        // then for its view before reading any button.
        waitUntil(() -> screen.getFragmentManager().findFragmentByTag("找车助手") != null);
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("找车助手");
        waitUntil(() -> dialog.getView() != null);
        Button b = dialog.getView().findViewById(button);
        // The label check confirms which command each button sends.
        assertEquals(word, b.getText().toString());
        b.performClick();
        // Waiting for the dialog to be removed lets the next tap open a new one.
        waitUntil(() -> screen.getFragmentManager().findFragmentByTag("找车助手") == null);
    }

    @Test
    public void hornAndFlashAreSentToTheCar() {
        bindCar(logon("13800000087", "secret1"), CAR1, "京A12345");
        WhereIsCarActivity screen = openFromMain(CAR1, 1, WhereIsCarActivity.class);
        waitForToast("获取车辆位置成功");

        tapHelperButton(screen, R.id.btn_cancel, "鸣笛");
        waitForToast("鸣笛指令已发送");
        tapHelperButton(screen, R.id.btn_ok, "闪灯");
        waitForToast("闪灯指令已发送");
        // The cancel button sends D1 and the ok button sends D0, recorded in that order.
        assertEquals(Arrays.asList("D1", "D0"), server.state.carCommands.get(CAR1));
    }

    @Test
    public void aCarWithoutAPositionOrNoCarAtAllIsToldSo() {
        bindCar(logon("13800000082", "secret1"), "LGXP58Q65CT295722", "京B00001");
        WhereIsCarActivity screen = openFromMain("LGXP58Q65CT295722", 1, WhereIsCarActivity.class);
        // This car is bound but the server has no position for it.
        waitForToast("暂无该车辆的位置信息");
        // The device fix still arrives, so only the car marker is missing.
        waitUntil(() -> map(screen).getLocationData() != null);
        assertNull(marker(map(screen), "车"));
        click(screen, R.id.pl_whereiscar_distance);
        assertEquals("尚未获取到位置，请稍后再查看", ShadowToast.getTextOfLatestToast());
        // No screen is started while the car position is unknown.
        assertNull(nextStarted(screen));

        // Clearing the selected car makes a fresh screen act as if no car had been added.
        CarInfoManager.getInstance().setmSelectCarCode(null);
        WhereIsCarActivity noCar = start(WhereIsCarActivity.class, new Intent());
        assertEquals("还未添加车辆，请添加车辆", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts proves the next toast comes from the button and not from startup.
        ShadowToast.reset();
        click(noCar, R.id.iv_where_is_car);
        assertEquals("还未添加车辆，请添加车辆", ShadowToast.getTextOfLatestToast());
        click(noCar, R.id.iv_back);
        assertTrue(noCar.isFinishing());
    }
}
