/*
 * Robolectric test of the nearby petrol station screen. After logging on with a car bound, it
 * opens the screen from the main menu and reads the station list through fresh adapter views. Taps
 * on a row's position area and go area are checked against the map's marker and centre, against
 * the started navigation screen and against the positions stored in CarInfoManager.
 */
package com.weltatra.carinfo.main.oilpos;

import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.CAR1;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.ME;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.assertNear;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.bd;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.map;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.marker;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.openFromMain;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.turnoff.navi.SimulateNaviActivity;
import com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest;
import com.weltatra.carinfo.model.CarInfoManager;

import org.junit.Before;
import org.junit.Test;

public class OilPositionActivityTest extends AppTestCase {

    /**
     * Resets the map state kept by WhereIsCarActivityTest's helpers before each test.
     */
    @Before
    public void resetMaps() {
        WhereIsCarActivityTest.resetMapState();
    }

    /**
     * A fresh view of the row at the given position, built by the adapter without layout.
     */
    private static View row(OilPositionActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_oil_pos);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNearbyStationsNearestFirstShowsOneAndNavigatesToAnother() {
        bindCar(logon("13800000086", "secret1"), CAR1, "京A12345");
        OilPositionActivity screen = openFromMain(CAR1, 5, OilPositionActivity.class);
        ListView list = screen.findViewById(R.id.lv_oil_pos);

        // the petrol stations near Dongcheng, as the search answers them
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Titles carry a zero-based index prefix, and the nearer station comes first.
        assertEquals("0、中国石化加油站(东长安街站)", text(row(screen, 0), R.id.tv_title));
        assertEquals("1、中国石油加油站(前门大街站)", text(row(screen, 1), R.id.tv_title));
        // 527 m is shown in metres, while 1.77 km is shown in kilometres with two decimals.
        assertEquals("527m", text(row(screen, 0), R.id.tv_pos_name_dis));
        assertEquals("1.77km", text(row(screen, 1), R.id.tv_pos_name_dis));
        assertEquals("北京市东城区东长安街12号", text(row(screen, 0), R.id.tv_address));

        // Tapping a row's position area marks that station and moves the map centre onto it.
        row(screen, 1).findViewById(R.id.pl_pos).performClick();
        LatLng qianmen = new LatLng(39.9010, 116.4050);
        assertNear(qianmen, marker(map(screen), "中国石油加油站(前门大街站)").getPosition());
        assertNear(qianmen, map(screen).getMapStatus().target);

        // The go area of row 0 starts simulated navigation, storing that station's coordinates as
        // the car position and bd(ME) as the user's position.
        row(screen, 0).findViewById(R.id.pl_go).performClick();
        assertEquals(SimulateNaviActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertNear(new LatLng(39.9150, 116.4160), CarInfoManager.getInstance().getmCarLatlng());
        assertNear(bd(ME), CarInfoManager.getInstance().getmMyLatlng());
    }
}
