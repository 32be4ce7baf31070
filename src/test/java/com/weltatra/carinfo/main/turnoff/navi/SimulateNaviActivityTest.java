/*
 * Checks the navigation screen reached from the where-is-car map. It first draws a driving route
 * from the device to the car, switches to a walking route and back with the two mode buttons, and
 * hands start and end points to the navigation manager. It reuses the where-is-car test's fixed
 * positions, map lookups and reset, so both tests see the same device position and no cached car.
 * Route lines are found by colour, so the two constants must match the colours the screen draws.
 */
package com.weltatra.carinfo.main.turnoff.navi;

import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.CAR;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.CAR1;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.ME;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.assertNear;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.bd;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.lineOfColour;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.map;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.marker;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.openFromMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.whereiscar.WhereIsCarActivity;
import com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SimulateNaviActivityTest extends AppTestCase {
    /**
     * ARGB colours, alpha included, that lineOfColour matches exactly against each polyline on the
     * map.
     */
    private static final int DRIVING_LINE = 0xCC3A7BD5, WALKING_LINE = 0xCC2EAD5A;

    @Before
    public void resetMaps() {
        // Runs before each test, so a location client left running by an earlier screen does not
        // report an old position.
        WhereIsCarActivityTest.resetMapState();
    }

    private static int image(SimulateNaviActivity screen, int id) {
        // Returns the resource id the view's drawable was created from, which tells the checked
        // and unchecked mode icons apart.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawsTheDrivingAndWalkingRoutesFromMeToTheCarAndPlansTheNavigation() {
        bindCar(logon("13800000083", "secret1"), CAR1, "京A12345");
        WhereIsCarActivity whereIsCar = openFromMain(CAR1, 1, WhereIsCarActivity.class);
        // Both the car marker and a device fix must be on the map before the distance tile is
        // tapped.
        waitUntil(() -> marker(map(whereIsCar), "车") != null && map(whereIsCar).getLocationData() != null);
        click(whereIsCar, R.id.pl_whereiscar_distance);
        SimulateNaviActivity screen = start(SimulateNaviActivity.class, nextStarted(whereIsCar));
        BaiduMap map = map(screen);

        waitUntil(() -> lineOfColour(map, DRIVING_LINE) != null);
        // Markers hold positions converted to the map's coordinates, so the expected GPS points go
        // through bd first.
        assertNear(bd(ME), marker(map, "起点").getPosition());
        assertNear(bd(CAR), marker(map, "终点").getPosition());
        assertEquals(R.mipmap.ic_drive_car_checked, image(screen, R.id.iv_drive_car));
        // The navigation manager is initialised as soon as the screen opens.
        assertTrue(BDNaviManager.getInstance().hasInit());

        click(screen, R.id.pl_drive_walk);
        waitUntil(() -> lineOfColour(map, WALKING_LINE) != null);
        Polyline walk = lineOfColour(map, WALKING_LINE);
        assertNear(bd(ME), walk.getPoints().get(0));
        assertNear(bd(CAR), walk.getPoints().get(walk.getPoints().size() - 1));
        assertEquals(R.mipmap.ic_walking_checked, image(screen, R.id.iv_drive_walk));
        assertEquals(R.mipmap.ic_drive_car, image(screen, R.id.iv_drive_car));
        // The last planned route holds two nodes, the start and then the end.
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getLastRoute();
        assertNear(bd(ME), new LatLng(route.get(0).getLatitude(), route.get(0).getLongitude()));
        assertNear(bd(CAR), new LatLng(route.get(1).getLatitude(), route.get(1).getLongitude()));

        click(screen, R.id.pl_drive_drive);
        assertEquals(R.mipmap.ic_drive_car_checked, image(screen, R.id.iv_drive_car));
        assertEquals(R.mipmap.ic_walking, image(screen, R.id.iv_drive_walk));
        waitUntil(() -> lineOfColour(map, DRIVING_LINE) != null);
        // Three overlays show the walking line was removed, not left under the new driving line.
        assertEquals(3, map.getOverlays().size()); // one route: its line, 起点 and 终点
    }
}
